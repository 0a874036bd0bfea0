/*
 * Exercises the login screen against the in-process server: password login, phone login with an
 * image captcha and an SMS code, the permission prompt around the captcha, the hand-back from the
 * wx entry screen, the links to the legal pages and the password keyboard. Each test adds its
 * users to the server, and captcha and SMS codes are read from what the server prints to standard
 * output. A login counts as done when MainActivity is started and the isLogin and LoginToken
 * preferences are set.
 */
package com.calrorio.cdr;

import static com.calrorio.cdr.AppTestSupport.lastLogged;
import static com.calrorio.cdr.AppTestSupport.touch;
import static com.calrorio.cdr.AppTestSupport.type;
import static com.calrorio.cdr.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.inputmethodservice.KeyboardView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.calrorio.cdr.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import app.legal.LegalTexts;
import app.legal.PrefsUtil;
import localserver.AppApi;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * The permissions the screen asks for. open(false) leaves them ungranted so the prompt shows,
     * and the same array fills the simulated grant result.
     */
    static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA};

    @Before
    public void setUp() {
        AppTestSupport.startServer();
    }

    private LoginActivity open(boolean granted) {
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        }
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The screen fetches a public key when it starts, and every test waits for it before
        // logging in.
        waitFor(() -> !LoginActivity.publicKey.isEmpty());
        return activity;
    }

    private static void click(LoginActivity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static void text(LoginActivity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    /**
     * Home is reached only when MainActivity is the next started screen; the login state and a
     * non-empty token must also be saved.
     */
    private static void waitForHome(LoginActivity a) {
        waitFor(() -> {
            Intent next = shadowOf(a).peekNextStartedActivity();
            return next != null && MainActivity.class.getName().equals(next.getComponent().getClassName());
        });
        assertTrue((Boolean) PrefsUtil.get(a, "isLogin", false));
        assertFalse(((String) PrefsUtil.get(a, "LoginToken", "")).isEmpty());
    }

    @Test
    public void passwordLoginChecksItsFieldsAndGoesHomeWithAToken() {
        AppApi.addUser("zhangsan", "abc123", "13900000001");
        LoginActivity a = open(true);
        click(a, R.id.btn_login);
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        text(a, R.id.edt_name, "zhangsan");
        click(a, R.id.btn_login);
        // An empty name and an empty password are caught locally, so their toasts are there right
        // after the click.
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        text(a, R.id.edt_pas, "wrong1");
        click(a, R.id.btn_login);
        // A wrong password needs the server's reply, and no screen is started.
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(a).peekNextStartedActivity());

        text(a, R.id.edt_pas, "abc123");
        click(a, R.id.btn_login);
        waitForHome(a);
        assertEquals("zhangsan", PrefsUtil.get(a, "name", ""));
        assertEquals("", PrefsUtil.get(a, "pass", "")); // no plain password kept
    }

    @Test
    public void phoneLoginSendsTheSmsCodeOnTheCaptchaSessionAndLogsIn() {
        AppApi.addUser("lisi", "abc123", "13900000002");
        LoginActivity a = open(true);
        ImageView captcha = a.findViewById(R.id.login_user_code_img);
        // Waits until the captcha image has loaded and the view is enabled again before using it.
        waitFor(() -> captcha.getDrawable() instanceof BitmapDrawable && captcha.isEnabled());

        // Switching to phone login shows the phone fields, hides the password ones and relabels
        // the button that switches back.
        click(a, R.id.btn_other);
        assertEquals(View.VISIBLE, a.findViewById(R.id.enter_three).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.enter_two).getVisibility());
        assertEquals(a.getString(R.string.login_type_userno), ((TextView) a.findViewById(R.id.btn_other)).getText().toString());

        click(a, R.id.get_code_tv);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        text(a, R.id.edt_tel, "13900000002");
        click(a, R.id.get_code_tv);
        assertEquals("请输入图片验证码", ShadowToast.getTextOfLatestToast());

        String code = lastLogged("captcha: ");
        // Picks a code that surely differs from the real one: "1111" when the real one is "0000",
        // otherwise "0000".
        text(a, R.id.edt_img_code, code.equals("0000") ? "1111" : "0000");
        click(a, R.id.get_code_tv);
        waitFor(() -> "图片验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong captcha brings a new one, which shows up as a different value in the log.
        waitFor(() -> captcha.isEnabled() && !code.equals(lastLogged("captcha: ")));

        text(a, R.id.edt_img_code, lastLogged("captcha: "));
        click(a, R.id.get_code_tv);
        TextView getCode = a.findViewById(R.id.get_code_tv);
        // Once the SMS is sent, the button is disabled and shows a countdown that ends with the
        // resend text.
        waitFor(() -> !getCode.isEnabled());
        assertTrue(getCode.getText().toString().endsWith("s后重新发送"));

        click(a, R.id.btn_login);
        assertEquals("请输入短信验证码", ShadowToast.getTextOfLatestToast());
        // The SMS code comes from the server log line for this number.
        text(a, R.id.edt_msg_code, lastLogged("SMS code for 13900000002: "));
        click(a, R.id.btn_login);
        waitForHome(a);
    }

    @Test
    public void grantingThePermissionsLoadsTheCaptcha() {
        LoginActivity a = open(false);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The positive button leads to a permission request with code 1; an all-granted result is
        // then fed straight back to the screen.
        assertEquals(1, shadowOf(a).getLastRequestedPermission().requestCode);
        int[] granted = new int[PERMISSIONS.length];
        java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        a.onRequestPermissionsResult(1, PERMISSIONS, granted);
        ImageView captcha = a.findViewById(R.id.login_user_code_img);
        waitFor(() -> captcha.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void refusingThePermissionsStillLoadsTheCaptcha() {
        LoginActivity a = open(false);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ImageView captcha = a.findViewById(R.id.login_user_code_img);
        waitFor(() -> captcha.getDrawable() instanceof BitmapDrawable);
        String shown = lastLogged("captcha: ");
        click(a, R.id.login_user_code_img); // asks again, as nothing was granted
        // Refused a second time, the screen still fetches a new captcha that differs from the one
        // shown.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(() -> captcha.isEnabled() && !shown.equals(lastLogged("captcha: ")));
    }

    @Test
    public void wechatLoginWithoutWechatToastsAndTheHandBackLogsIn() {
        // Built without granting permissions or waiting for the key, since this path needs
        // neither.
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity a = controller.get();
        click(a, R.id.wechat_login);
        // No wx client is installed on the test device, so the screen shows a toast instead.
        assertEquals("您的设备未安装微信客户端", ShadowToast.getTextOfLatestToast());

        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = "wx-code-1";
        // errCode 0 means success; the entry screen stores the code under wechat_back and
        // finishes.
        entry.onResp(resp);
        assertTrue(entry.isFinishing());
        assertEquals("wx-code-1", PrefsUtil.get(a, "wechat_back", ""));

        // On resume the login screen takes the stored code, clears it and logs in with it.
        controller.pause().resume();
        assertEquals("", PrefsUtil.get(a, "wechat_back", ""));
        waitForHome(a);
    }

    @Test
    public void legalPagesOpenInTheWebScreen() {
        LoginActivity a = open(true);
        click(a, R.id.tv_xieyi);
        // getNextStartedActivity takes each intent off the queue, so the two reads get the two
        // pages in order.
        Intent privacy = shadowOf(a).getNextStartedActivity();
        click(a, R.id.tv_yhxy);
        Intent notice = shadowOf(a).getNextStartedActivity();
        assertEquals("com.calrorio.cdr.WebActivityNew", privacy.getComponent().getClassName());
        assertEquals(LegalTexts.privacyPolicy, privacy.getStringExtra("url"));
        assertEquals(LegalTexts.userNotice, notice.getStringExtra("url"));
    }

    @Test
    public void thePasswordTypesThroughTheSafeKeyboard() {
        LoginActivity a = open(true);
        EditText pas = a.findViewById(R.id.edt_pas);
        KeyboardView keyboard = a.findViewById(R.id.keyboardview);
        // Hidden until the field is touched. The field never shows the system soft input, so text
        // comes only from this keyboard.
        assertEquals(View.GONE, keyboard.getVisibility());
        touch(pas);
        assertEquals(View.VISIBLE, keyboard.getVisibility());
        assertFalse(pas.getShowSoftInputOnFocus());
        type(keyboard, "ab");
        // The ⌫ key deletes the last character, so "ab", delete, "c" gives "ac".
        type(keyboard, "⌫");
        type(keyboard, "c");
        assertEquals("ac", pas.getText().toString());
        assertNotNull(keyboard.getKeyboard());
    }
}
