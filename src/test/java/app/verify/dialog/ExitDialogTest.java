/*
 * Checks that the exit button asks again with a toast, forgets that request after two seconds, and
 * on a second press within the window kills the process and calls System.exit(0). A temporary
 * security manager turns the exit into a SecurityException, so the JVM running the tests survives,
 * and the previous manager is put back in a finally block.
 */
package app.verify.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.Process;
import com.calrorio.cdr.R;
import java.security.Permission;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExitDialogTest {

    /** Turns the dialog's System.exit into an exception the test can see. */
    static class NoExit extends SecurityManager {
        /**
         * Left empty so that every other permission check passes, including setting the previous
         * manager back in the finally block.
         */
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkPermission(Permission perm, Object context) {
        }

        @Override
        public void checkExit(int status) {
            // The status goes into the message, so the test can check that exit was asked for with
            // 0.
            throw new SecurityException("exit " + status);
        }
    }

    @Test
    public void secondPressWithinTwoSecondsExitsAndALaterOneAsksAgain() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ExitDialog dialog = new ExitDialog(activity, R.layout.dialog_exit);
        dialog.show();

        dialog.exitButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        // Two seconds after the first press the pending exit has expired, so the next press only
        // asks again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(dialog.exitPending);

        dialog.exitButton.performClick();
        assertTrue(dialog.exitPending);
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new NoExit());
        try {
            assertEquals("exit 0", assertThrows(SecurityException.class, dialog.exitButton::performClick).getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        // The kill is recorded even though exit threw, so the process is killed before System.exit
        // is reached.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
