/*
 * Shared helpers that drive the register screens in Robolectric against the local server, which
 * the static block starts as soon as the class is first used. clickToast serves checks that finish
 * on the main looper, while await and awaitToast poll through AppTestSupport.waitFor for answers
 * from background requests. registerStep1 and signUp chain the screens, read captcha and SMS codes
 * from the server's log, and pass work along through the queue of started intents. peekStarted
 * only looks at the queue, while nextStarted pops from it, so each screen is built from the intent
 * the screen before it started.
 */
package com.calrorio.cdr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Drives the register screens against the in-process local server. */
final class Screens {
    static {
        // It runs on the first use of any member, so even unique() starts the server.
        AppTestSupport.startServer();
    }

    /**
     * Returns what the server last logged after this prefix, such as the current captcha or the
     * SMS code for a phone.
     */
    static String logged(String prefix) {
        return AppTestSupport.lastLogged(prefix);
    }

    static void await(BooleanSupplier condition) {
        AppTestSupport.waitFor(condition);
    }

    /**
     * The recorded toast is reset after a match, so a later wait cannot match the same toast
     * again.
     */
    static void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    /** Clicks and expects that toast at once (a local check, no request). */
    static void clickToast(View view, String text) {
        view.performClick();
        // Idling runs the work the click posted before the toast is read. The reset afterwards
        // stops the next check from seeing this toast.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(text, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
    }

    static void set(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static String unique() {
        // Keeps the last eight decimal digits of nanoTime, zero-padded; for example, 1234567890123
        // % 100000000 gives "67890123".
        return String.format("%08d", System.nanoTime() % 100000000L);
    }

    static Intent nextStarted() {
        // Pops the oldest intent started through the application, or returns null when none is
        // queued.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Register step 1 with a captcha loaded and a fresh SMS code: returns the screen once Register2 is started. */
    static RegisterActivity registerStep1(String user, String phone, String pass) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Waits for both the captcha image and the static publicKey before any field is filled.
        await(() -> a.img_tupian.getDrawable() != null && !RegisterActivity.publicKey.isEmpty());
        set(a, R.id.edt_name, user);
        set(a, R.id.edt_phone, phone);
        set(a, R.id.edt_tupian, logged("captcha: "));
        a.sendCodeButton.performClick();
        // The button being disabled means the code request succeeded, so the server has logged the
        // SMS code read below.
        await(() -> !a.sendCodeButton.isEnabled());
        set(a, R.id.edt_pas, pass);
        set(a, R.id.edt_pas2, pass);
        set(a, R.id.edt_num, logged("SMS code for " + phone + ": "));
        a.agreementCheckBox.setChecked(true);
        a.findViewById(R.id.btn_register).performClick();
        // Only peeks, leaving the Register2 intent queued for the caller's nextStarted.
        await(() -> peekStarted(Register2Activity.class));
        return a;
    }

    static boolean peekStarted(Class<?> screen) {
        // Peeks without removing. It is false on an empty queue or on an intent with no explicit
        // component.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        return next != null && next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName());
    }

    /** A new account through the three register screens; returns the login token Register3 stored. */
    static String signUp() {
        String id = unique();
        // The password is "secret" plus the first four digits of id.
        registerStep1("u" + id, "139" + id, "secret" + id.substring(0, 4));
        Register2Activity r2 = Robolectric.buildActivity(Register2Activity.class, nextStarted()).setup().get();
        set(r2, R.id.edt_name, "张三");
        set(r2, R.id.edt_num, "11010519491231002X");
        r2.findViewById(R.id.btn_register).performClick();
        await(() -> peekStarted(Register3Activity.class));
        // Building Register3 triggers its auto-login, and the token it stores is what the method
        // waits for and returns.
        Robolectric.buildActivity(Register3Activity.class, nextStarted()).setup();
        await(() -> !"".equals(app.legal.PrefsUtil.get(RuntimeEnvironment.getApplication(), "LoginToken", "")));
        return (String) app.legal.PrefsUtil.get(RuntimeEnvironment.getApplication(), "LoginToken", "");
    }

    private Screens() {
    }
}
