/*
 * Robolectric tests of MainActivity's tab host and of the VerifyFragment page it hosts.
 * personalCentre saves 1 as "currentPage" so that a newly built MainActivity opens on its second
 * tab, and keeps that activity's controller so a test can pause and resume the same screen. Tests
 * that need a signed-in user first call Screens.signUp, which runs the register screens against
 * the local server and leaves a LoginToken in prefs. Each page URL is then expected to carry that
 * token as an ltoken query parameter. The tests idle the main looper themselves after each step
 * that posts work, then assert on the toasts, URLs and started intents that result.
 */
package com.calrorio.cdr;

import static com.calrorio.cdr.Screens.await;
import static com.calrorio.cdr.Screens.clickToast;
import static com.calrorio.cdr.Screens.nextStarted;
import static com.calrorio.cdr.Screens.set;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import app.legal.ApiClient;
import app.legal.PrefsUtil;
import app.legal.VerifyFragment;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Sends both halves of a back press, down then up, then idles the main looper so that work
     * posted by the key handler, such as the toast, has run before the caller asserts.
     */
    private static void back(Activity a) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reports what the shadow recorded from loadUrl. Calling the WebViewClient's onPageStarted
     * directly leaves it unchanged, which the exit tests rely on.
     */
    private static String url(WebView webView) {
        return shadowOf(webView).getLastLoadedUrl();
    }

    /**
     * Set by personalCentre and reused so a test can move the same MainActivity through pause and
     * resume. It is null until personalCentre runs.
     */
    private ActivityController<MainActivity> controller;

    /**
     * The preference is written before the activity is built, because the restored tab is read
     * during setup. The cast throws ClassCastException if tab 1 holds some other fragment.
     */
    private VerifyFragment personalCentre() {
        PrefsUtil.put(RuntimeEnvironment.getApplication(), "currentPage", 1);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = controller.get();
        assertEquals(1, a.tabHost.getCurrentTab());
        return (VerifyFragment) a.getSupportFragmentManager().findFragmentById(R.id.tabcontent);
    }

    @Test
    public void startsOnThePrefsTabAndExitsOnBackTwiceWithinTwoSeconds() {
        // With nothing saved yet, the activity is expected to start on tab 0 with HomeFragment in
        // tabcontent.
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = first.get();
        assertEquals(0, a.tabHost.getCurrentTab());
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.tabcontent) instanceof app.legal.HomeFragment);
        a.tabHost.setCurrentTab(1); // the tab shown comes back after the screen was left
        first.pause().resume();
        assertEquals(1, a.tabHost.getCurrentTab());
        // Switching back to 0 shows that the second activity's tab 1 comes from the preference
        // that personalCentre writes, not from this activity.
        a.tabHost.setCurrentTab(0);
        assertTrue(personalCentre() != null);
        MainActivity b = controller.get();

        // The first press only shows the toast and must not finish the activity.
        back(b);
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        // 2100 ms is just past the two-second window. The next press therefore opens a new window
        // instead of exiting, and only the press after it, with no clock change between them,
        // finishes the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        back(b);
        assertFalse(b.isFinishing());
        back(b);
        assertTrue(b.isFinishing());
        assertTrue(a.isFinishing()); // AppManager finishes every screen
    }

    @Test
    public void pageLoadsWithTheTokenAndItsFileInputQueryAndExitCallsWork() throws Exception {
        // Signing up first means the fragment already finds a token when it loads its page.
        String token = Screens.signUp();
        VerifyFragment f = personalCentre();
        MainActivity a = controller.get();
        // The token is appended with '&', so homeUrl is expected to carry a query string already.
        assertEquals(ApiClient.homeUrl + "&ltoken=" + token, url(f.webView));
        // Any progress below 100 keeps the loading view visible, and reaching 100 hides it.
        a.chooserClient.onProgressChanged(f.webView, 60);
        assertEquals(View.VISIBLE, f.loadingView.getVisibility());
        a.chooserClient.onProgressChanged(f.webView, 100);
        assertEquals(View.GONE, f.loadingView.getVisibility());

        List<Uri> chosen = new ArrayList<>();
        // The lambda acts as the ValueCallback for Uri[] and the params are null. The activity
        // must start an ACTION_CHOOSER intent, and receiveResult delivers RESULT_OK to its
        // onActivityResult, which passes the picked Uri as the first array element.
        a.chooserClient.onShowFileChooser(f.webView, uris -> chosen.add(uris[0]), null);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri file = Uri.parse("content://docs/photo.png");
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(file));
        assertEquals(List.of(file), chosen);

        // The home URL is kept so the page can later be reported as back on it through
        // onPageStarted.
        String home = url(f.webView);
        shadowOf(f.webView).getWebViewClient().onPageStarted(f.webView, "https://www.example.com/", null); // a link to an outside page
        // While an outside page is current, goGDCX must start nothing and exitBtnClick must leave
        // the stored token in place.
        f.goGDCX();
        assertFalse(Screens.peekStarted(WebActivityNew.class));
        f.exitBtnClick();
        assertEquals(token, PrefsUtil.get(a, "LoginToken", ""));
        // Once the page is reported back on home, goGDCX starts WebActivityNew with the
        // token-bearing gdcxUrl in the "url" extra, and that screen loads exactly this URL.
        shadowOf(f.webView).getWebViewClient().onPageStarted(f.webView, home, null);
        f.goGDCX();
        Intent query = nextStarted();
        assertEquals(ApiClient.gdcxUrl + "&ltoken=" + token, query.getStringExtra("url"));
        WebActivityNew web = Robolectric.buildActivity(WebActivityNew.class, query).setup().get();
        assertEquals(ApiClient.gdcxUrl + "&ltoken=" + token, url(web.webView));
        web.findViewById(R.id.back).performClick();
        assertTrue(web.isFinishing());

        // Exiting from the home page opens LoginActivity and clears LoginToken. The resume then
        // reloads the page with an empty ltoken and leaves isExit false.
        f.exitBtnClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("", PrefsUtil.get(a, "LoginToken", ""));
        controller.pause().resume();
        assertEquals(ApiClient.homeUrl + "&ltoken=", url(f.webView));
        assertFalse(((DemoApplication) a.getApplication()).isExit);
    }

    @Test
    public void modifyIdentityAndFaceVerificationReloadThePage() throws Exception {
        String token = Screens.signUp();
        VerifyFragment f = personalCentre();
        MainActivity a = controller.get();

        // The save button checks the name, then whether an ID is present, then whether it is
        // valid, each with a toast and no request.
        f.goToModifyIdentity();
        ModifyIdentityActivty m = Robolectric.buildActivity(ModifyIdentityActivty.class, nextStarted()).setup().get();
        clickToast(m.btn_save, "请输入真实姓名");
        set(m, R.id.edt_name, "王五");
        clickToast(m.btn_save, "请输入身份证号");
        set(m, R.id.edt_identityNo, "110105194912310021");
        // This 18-character number fails validation and the X-ending one passes, so the last
        // character acts as a check character.
        clickToast(m.btn_save, "请输入正确的身份证号");
        set(m, R.id.edt_identityNo, "11010519491231002X");
        m.btn_save.performClick();
        // The second click must show the in-progress toast rather than send a second request.
        // await then waits until the first request's answer finishes the screen.
        m.btn_save.performClick(); // while the first is on its way
        await(m::isFinishing);
        assertTrue(ShadowToast.showedToast("正在执行中..."));
        // The page is blanked so that the reload on resume shows up as a change in the last loaded
        // URL.
        f.webView.loadUrl("about:blank");
        // Resuming is expected to reload the token URL and reset isModifyIdentity. The page body
        // fetched from the server must then show the saved name.
        controller.pause().resume();
        assertEquals(ApiClient.homeUrl + "&ltoken=" + token, url(f.webView));
        assertFalse(((DemoApplication) a.getApplication()).isModifyIdentity);
        assertTrue(page(url(f.webView)).contains("王五"));

        f.webView.loadUrl("about:blank");
        // Face verification follows the same double-tap rule. The wait ends once the page is
        // reloaded, and the reloaded page must contain the verified marker.
        f.goToAuthen();
        f.goToAuthen(); // while the first is on its way
        await(() -> !"about:blank".equals(url(f.webView)));
        assertTrue(ShadowToast.showedToast("实名认证进行中..."));
        assertEquals(ApiClient.homeUrl + "&ltoken=" + token, url(f.webView));
        assertTrue(page(url(f.webView)).contains("已认证"));
    }

    /**
     * Fetches the URL over HTTP with java.net.URL and decodes the whole body as UTF-8. It needs
     * the local server to be reachable, and any I/O failure is thrown out of the test.
     */
    private static String page(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
