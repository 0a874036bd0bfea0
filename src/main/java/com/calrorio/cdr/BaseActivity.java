/*
 * Base activity for the app's screens. On creation it makes the status bar translucent and
 * full-screen, stores itself as the static current activity and registers with ActivityStack; on
 * destruction it undoes both registrations. While it is alive, a touch outside a focused EditText
 * hides the soft keyboard. Static helpers clear WebView cookies and delete directory trees, and
 * instance helpers build a login-token query fragment and read the app's version code.
 */
package com.calrorio.cdr;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import common.app.base.ActivityStack;
import app.legal.PrefsUtil;
import common.app.base.util.StatusBarHelper;

import java.io.File;

public class BaseActivity extends FragmentActivity {


    /**
     * Holds the most recently created instance; it is assigned in onCreate and cleared when that
     * instance is destroyed.
     */
    public static Activity currentActivity;
    /**
     * Set to this activity in onCreate, so addToken and addTokenAnd need onCreate to have run
     * first.
     */
    public Activity context;

    public static void clearCookies(Context context) {
        // A CookieSyncManager instance is created before CookieManager is used, then the cookies
        // of every site are removed.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
    }


    public static void deleteDirWithFile(File dir) {
        // A null, missing or non-directory argument is ignored without error.
        if (dir == null || !dir.exists() || !dir.isDirectory())
            return;
        // Depth-first: plain files are deleted and subdirectories are emptied recursively before
        // the directory itself is removed, because File.delete fails on a non-empty directory.
        for (File file : dir.listFiles()) {
            if (file.isFile())
                file.delete();
            else if (file.isDirectory())
                deleteDirWithFile(file);
        }
        dir.delete();
    }

    @TargetApi(19)
    public final void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // Only the translucent-status bit is set or cleared; the other window flags are kept.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    public static Activity getContextObject() {
        return currentActivity;
    }

    public String addToken() {
        StringBuffer sb = new StringBuffer();
        // Starts a query string, giving "?ltoken=abc" when the stored LoginToken is "abc";
        // addTokenAnd gives "&ltoken=abc" for a URL that already has parameters.
        sb.append("?ltoken=").append(PrefsUtil.get(context, "LoginToken", ""));
        return sb.toString();
    }

    public String addTokenAnd() {
        StringBuffer sb = new StringBuffer();
        sb.append("&ltoken=").append(PrefsUtil.get(context, "LoginToken", ""));
        return sb.toString();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(true);
        }
        currentActivity = this;
        StatusBarHelper helper = new StatusBarHelper(this);
        helper.setTransparent(true);
        helper.setFullScreen(true);
        helper.setStatusBarColor(R.color.statusbar_bg);
        context = this;
        ActivityStack.getInstance().add(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
        // Cleared only if no newer activity has since taken the slot, so destroying an older
        // screen keeps the reference to the one in front.
        if (currentActivity == this) {
            currentActivity = null;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checked only on ACTION_DOWN, once per gesture; the event always goes on to super, so
        // normal dispatch still happens.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutsideEditText(v, ev)) {
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public final boolean isTouchOutsideEditText(View et, MotionEvent ev) {
        if ((et != null) && (et instanceof EditText)) {
            int[] l = {0, 0};
            et.getLocationInWindow(l);
            // Bounds are strict: for an EditText at (100, 200), 300 wide and 50 tall, a touch at
            // (250, 220) is inside, while x exactly 100 counts as outside. Null or non-EditText
            // focus returns false.
            int left = l[0], top = l[1], bottom = top + et.getHeight(), right = left
                    + et.getWidth();
            return !((ev.getX() > left) && (ev.getX() < right)
                    && (ev.getY() > top) && (ev.getY() < bottom));
        }
        return false;
    }

    public final void hideSoftInput(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS hides the keyboard only when the user did not explicitly force it
            // open.
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public int getVersionCode() throws PackageManager.NameNotFoundException {
        PackageInfo packageInfo =
                getPackageManager()
                        .getPackageInfo(this.getPackageName(), 0);
        int versionCode = packageInfo.versionCode;
        return versionCode;
    }
}
