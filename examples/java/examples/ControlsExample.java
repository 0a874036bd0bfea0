/*
 * Builds a plain activity holding the app's ChangeView, ChangeView2 and NoScrollListView, flips
 * the two switches, and prints their scale field and the list's measured height. It then opens
 * ExitDialog and presses its exit button twice. The first press is followed by reading the latest
 * toast. The second press reaches System.exit(0), which a temporary SecurityManager turns into a
 * SecurityException, so the JVM keeps running; the previous manager is put back afterwards.
 */
package examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import com.calrorio.cdr.ChangeView;
import com.calrorio.cdr.ChangeView2;
import com.calrorio.cdr.NoScrollListView;
import com.calrorio.cdr.R;
import app.verify.dialog.ExitDialog;
import java.security.Permission;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The app's own controls laid out in a plain activity: mvn -B test -Dtest=ControlsExample */
@RunWith(RobolectricTestRunner.class)
public class ControlsExample {

    @Test
    public void run() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        ChangeView changeView = new ChangeView(activity);
        ChangeView2 changeView2 = new ChangeView2(activity);
        NoScrollListView list = new NoScrollListView(activity);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1,
                new String[] {"one", "two", "three", "four", "five"}));
        root.addView(changeView);
        root.addView(changeView2);
        root.addView(list);
        activity.setContentView(root);

        changeView.setChecked(true);
        changeView2.setChecked(true);
        // Robolectric's main looper is paused, so posted and delayed work runs only when it is
        // idled; one second of simulated time lets any work setChecked posted finish before scale
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println("ChangeView checked, scale " + changeView.scale);
        System.out.println("ChangeView2 checked, scale " + changeView2.scale);
        changeView.setChecked(false);
        // Read without idling, so this shows scale as it stands right after the call, before any
        // posted work runs.
        System.out.println("ChangeView unchecked, scale " + changeView.scale);
        // Comparing the list's measured height with the height of one row shows whether all five
        // rows got room.
        System.out.println("NoScrollListView " + list.getCount() + " rows, measured height " + list.getMeasuredHeight()
                + " (one row " + list.getChildAt(0).getHeight() + ")");

        ExitDialog exitDialog = new ExitDialog(activity, R.layout.dialog_exit);
        exitDialog.show();
        exitDialog.exitButton.performClick();
        // Idles so anything the click posted runs before the latest toast text is read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("ExitDialog first press: " + ShadowToast.getTextOfLatestToast());
        // the second press ends the process with System.exit(0); held back here so the example can report it
        SecurityManager before = System.getSecurityManager();
        // Both checkPermission overrides allow everything, so installing this manager blocks
        // nothing but exit.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                // Throwing here stops System.exit before the process ends; the message carries the
                // status.
                throw new SecurityException("System.exit(" + status + ")");
            }
        });
        try {
            exitDialog.exitButton.performClick();
        } catch (SecurityException exit) {
            System.out.println("ExitDialog second press within 2 s: " + exit.getMessage());
        } finally {
            // Restored in finally so the blocking manager never outlives this run, even if the
            // click throws something else.
            System.setSecurityManager(before);
        }
    }
}
