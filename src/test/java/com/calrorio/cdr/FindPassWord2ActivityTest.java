/*
 * Walks the forgotten-password flow end to end against the in-process server. The login screen
 * checks the user name, and the reset screen takes a new password typed on its own keyboard and
 * checks its strength. The reset works only once, and the new password then logs in. Screen
 * changes are read from the shadow's queue of started activities, and server replies are awaited
 * by running the main looper.
 */
package com.calrorio.cdr;

import static com.calrorio.cdr.AppTestSupport.touch;
import static com.calrorio.cdr.AppTestSupport.type;
import static com.calrorio.cdr.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.inputmethodservice.KeyboardView;
import android.os.Looper;
import android.text.InputType;
import android.widget.EditText;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.legal.PrefsUtil;
import localserver.AppApi;

@RunWith(RobolectricTestRunner.class)
public class FindPassWord2ActivityTest {

    private static void click(android.app.Activity a, int id) {
        a.findViewById(id).performClick();
        // Runs the work the click posted to the main looper, so toasts raised at once can be
        // checked right after.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent waitForNext(android.app.Activity a, Class<?> screen) {
        // Peeks without removing until the next queued start is this screen, then takes it off the
        // queue.
        waitFor(() -> {
            Intent next = shadowOf(a).peekNextStartedActivity();
            return next != null && screen.getName().equals(next.getComponent().getClassName());
        });
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void forgotPasswordSetsANewPasswordThatLogsIn() {
        AppTestSupport.startServer();
        AppApi.addUser("wangwu", "old123", "13900000003");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText name = login.findViewById(R.id.edt_name);
        click(login, R.id.tv_ps);
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        name.setText("nobody");
        click(login, R.id.tv_ps);
        // An empty name is refused at once; an unknown name needs the server, so its toast is
        // awaited.
        waitFor(() -> "用户名不存在".equals(ShadowToast.getTextOfLatestToast()));
        name.setText("wangwu");
        click(login, R.id.tv_ps);
        Intent reset = waitForNext(login, FindPassWord2Activity.class);

        FindPassWord2Activity find = Robolectric.buildActivity(FindPassWord2Activity.class, reset).setup().get();
        // Typing waits until the screen's static public key has been fetched.
        waitFor(() -> !FindPassWord2Activity.publicKey.isEmpty());
        EditText pas = find.findViewById(R.id.edt_num);
        KeyboardView keyboard = find.findViewById(R.id.keyboardview);
        touch(pas);
        type(keyboard, "new");
        click(find, R.id.btn_register);
        // "new" is three characters, below the minimum of six, so it is refused.
        assertEquals("密码6-16位，至少包括字母、数字", ShadowToast.getTextOfLatestToast());
        type(keyboard, "pas");
        // The keyboard appends, so "pas" after "new" gives "newpas".
        assertEquals("newpas", pas.getText().toString());

        // The first tap on the icon shows the password; a second tap restores text-password input.
        click(find, R.id.image_num);
        assertFalse((pas.getInputType() & InputType.TYPE_MASK_VARIATION) == InputType.TYPE_TEXT_VARIATION_PASSWORD);
        click(find, R.id.image_num);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, pas.getInputType());
        // Both pass the length rule, so the refusal comes from the mix rule; ShadowToast.reset
        // makes each check see a fresh toast.
        for (String weak : new String[]{"newpas", "12345678"}) { // letters only, digits only
            pas.setText(weak);
            ShadowToast.reset();
            click(find, R.id.btn_register);
            assertEquals("密码6-16位，至少包括字母、数字", ShadowToast.getTextOfLatestToast());
        }
        pas.setText("newpas1");

        click(find, R.id.btn_register);
        waitForNext(find, LoginActivity.class);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // Pressing again after success is refused, so a reset works only once.
        click(find, R.id.btn_register);
        waitFor(() -> "修改密码已失效，请重新找回".equals(ShadowToast.getTextOfLatestToast()));

        // Back on the first login screen the new password logs in, and isLogin is stored.
        waitFor(() -> !LoginActivity.publicKey.isEmpty());
        ((EditText) login.findViewById(R.id.edt_pas)).setText("newpas1");
        click(login, R.id.btn_login);
        waitForNext(login, MainActivity.class);
        assertEquals(true, PrefsUtil.get(login, "isLogin", false));
    }
}
