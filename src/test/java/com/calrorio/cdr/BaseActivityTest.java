/*
 * Checks the shared base screen: it sets a translucent status bar, it hides the soft keyboard when
 * a touch lands outside the focused field, and exit through AppManager finishes the screens still
 * alive.
 */
package com.calrorio.cdr;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.legal.AppManager;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Test
    public void touchOutsideTheFieldHidesTheKeyboardAndExitFinishesEveryScreen() {
        // A first screen is built here and destroyed later, to show that exit reaches only screens
        // that are still running.
        ActivityController<BaseActivity> first = Robolectric.buildActivity(BaseActivity.class).setup();
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0);

        LinearLayout root = new LinearLayout(activity);
        EditText field = new EditText(activity);
        root.addView(field, 200, 50);
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();
        field.requestFocus();
        // The current focus is set on the shadow as well, so the activity reports the field as
        // focused.
        shadowOf(activity).setCurrentFocus(field);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(field, 0);
        assertTrue(shadowOf(imm).isSoftInputVisible());

        int[] at = new int[2];
        field.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        // The field is 200 by 50, so (100, 25) from its corner is inside and keeps the keyboard,
        // while (300, 600) is outside and hides it.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + 100, at[1] + 25, 0));
        assertTrue(shadowOf(imm).isSoftInputVisible());
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + 300, at[1] + 600, 0));
        assertFalse(shadowOf(imm).isSoftInputVisible());

        first.pause().stop().destroy();
        AppManager.getInstance().exit();
        assertTrue(activity.isFinishing());
        // The destroyed first screen is not finished again by exit.
        assertFalse(first.get().isFinishing());
    }
}
