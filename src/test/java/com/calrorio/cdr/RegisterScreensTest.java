/*
 * Robolectric tests of the three-step registration flow against the in-process server that Screens
 * starts when the class is loaded. Step 1 checks the phone, captcha, SMS code, name, passwords and
 * agreement box. Local checks are read at once with clickToast, and server answers are waited for
 * with awaitToast, while the captcha and SMS codes are read from the server's log through
 * Screens.logged. Steps 2 and 3 check the real-name form, the certificate-type and gender dialogs,
 * the auto-login and the delayed start of MainActivity. Screens.unique keeps names and phone
 * numbers distinct between runs so the server's name check does not reject them.
 */
package com.calrorio.cdr;

import static com.calrorio.cdr.Screens.await;
import static com.calrorio.cdr.Screens.awaitToast;
import static com.calrorio.cdr.Screens.clickToast;
import static com.calrorio.cdr.Screens.logged;
import static com.calrorio.cdr.Screens.nextStarted;
import static com.calrorio.cdr.Screens.set;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import app.legal.PrefsUtil;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RegisterScreensTest {

    @Test
    public void step1GetsTheCodeAndRegistersAfterEveryFieldCheck() {
        String id = Screens.unique(); // starts the server
        // The permission is granted before the activity is built, so the screen's setup already
        // holds it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // The captcha image arrives from the server, so the test waits for its drawable.
        await(() -> a.img_tupian.getDrawable() != null);
        // "138" plus the eight digits from unique makes 11 digits; for example, 01234567 gives
        // 13801234567.
        String phone = "138" + id;
        View getCode = a.sendCodeButton;
        clickToast(getCode, "请输入手机号");
        set(a, R.id.edt_phone, "12345");
        clickToast(getCode, "请输入正确的手机号格式");
        set(a, R.id.edt_phone, phone);
        // The get-code checks run in order: empty phone, phone format, then empty captcha.
        clickToast(getCode, "请输入图片验证码");
        set(a, R.id.edt_name, "r" + id);
        set(a, R.id.edt_tupian, "wrong");
        // A wrong captcha passes the local checks, so the rejection is a server answer and has to
        // be awaited rather than read at once.
        getCode.performClick();
        awaitToast("图片验证码错误");
        await(a.img_tupian::isEnabled); // the wrong code reloads the captcha
        set(a, R.id.edt_tupian, logged("captcha: "));
        getCode.performClick();
        // The button stays disabled while the countdown runs, and its label carries the seconds
        // left.
        await(() -> !a.sendCodeButton.isEnabled());
        assertTrue(a.sendCodeButton.getText().toString().endsWith("s后重新发送"));

        View register = a.findViewById(R.id.btn_register);
        set(a, R.id.edt_phone, "");
        set(a, R.id.edt_name, "");
        // With the phone and name cleared, register checks in order: the name, an empty password,
        // the password format, the match between the two passwords, the phone, the SMS code, and
        // finally the agreement box.
        clickToast(register, "请输入用户名");
        set(a, R.id.edt_name, "r" + id);
        clickToast(register, "请输入密码");
        set(a, R.id.edt_pas, "12345");
        // Both five characters and eight digits alone are rejected, while "pass1234" with letters
        // and digits passes.
        clickToast(register, "密码格式不正确");
        set(a, R.id.edt_pas, "12345678"); // digits only
        clickToast(register, "密码格式不正确");
        set(a, R.id.edt_pas, "pass1234");
        set(a, R.id.edt_pas2, "pass12345");
        clickToast(register, "2次密码不一致");
        set(a, R.id.edt_pas2, "pass1234");
        clickToast(register, "请输入手机号");
        set(a, R.id.edt_phone, "2381234567");
        clickToast(register, "请输入正确的手机号格式");
        set(a, R.id.edt_phone, phone);
        clickToast(register, "请输入验证码");
        set(a, R.id.edt_num, "000000".equals(logged("SMS code for " + phone + ": ")) ? "111111" : "000000");
        clickToast(register, "请勾选条款");
        a.agreementCheckBox.setChecked(true);
        register.performClick();
        awaitToast("短信验证码错误");

        set(a, R.id.edt_num, logged("SMS code for " + phone + ": "));
        // The correct code starts Register2, and the name and password are kept in prefs for the
        // later steps.
        register.performClick();
        await(() -> Screens.peekStarted(Register2Activity.class));
        assertEquals("r" + id, PrefsUtil.get(a, "name", ""));
        assertEquals("pass1234", PrefsUtil.get(a, "pass", ""));
        // The name is now registered, so the server rejects a new code request for it.
        getCode.performClick(); // the name is taken now
        awaitToast("用户名已存在");
    }

    @Test
    public void steps2And3CheckTheRealNameDataThenLogInAndGoHome() {
        String id = Screens.unique();
        // Step 1 is run through the shared helper with distinct name, phone and password prefixes,
        // and the intent it started is popped to build Register2.
        Screens.registerStep1("s" + id, "137" + id, "word" + id);
        Register2Activity r2 = Robolectric.buildActivity(Register2Activity.class, nextStarted()).setup().get();
        View next = r2.findViewById(R.id.btn_register);
        clickToast(next, "请填写真实姓名");
        set(r2, R.id.edt_name, "李四");
        clickToast(next, "请填写正确的身份证号码");
        set(r2, R.id.edt_num, "110105194912310021"); // wrong check digit
        clickToast(next, "请填写正确的身份证号码");
        set(r2, R.id.edt_num, "11010519491231002X");
        set(r2, R.id.edt_mail, "li@");
        clickToast(next, "邮箱格式不正确");
        set(r2, R.id.edt_mail, "li@example.com");

        // Choosing item 1 switches the certificate type and shows detailLayout. The 18-character
        // ID rule then no longer applies, so "J123456" is accepted, and age and gender become
        // required in that order.
        r2.certTypeView.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("中华人民共和国军官证", r2.certTypeView.getText().toString());
        assertEquals(View.VISIBLE, r2.detailLayout.getVisibility());
        set(r2, R.id.edt_num, "J123456");
        clickToast(next, "请填写真实年龄");
        set(r2, R.id.age_name, "30");
        clickToast(next, "请选择性别");
        r2.genderView.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("女", r2.genderView.getText().toString());
        // The filled form is sent to the server, and success starts Register3.
        next.performClick();
        await(() -> Screens.peekStarted(Register3Activity.class));

        Register3Activity r3 = Robolectric.buildActivity(Register3Activity.class, nextStarted()).setup().get();
        // Register3 logs in on its own, so the test waits for isLogin and then expects a non-empty
        // token.
        await(() -> Boolean.TRUE.equals(PrefsUtil.get(r3, "isLogin", false)));
        assertFalse("".equals(PrefsUtil.get(r3, "LoginToken", "")));
        assertEquals("", PrefsUtil.get(r3, "pass", "")); // the auto-login was its one reader
        // Six seconds on the paused looper clock covers the screen's delayed start of
        // MainActivity, which must carry FLAG_ACTIVITY_CLEAR_TOP.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Intent home = nextStarted();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
