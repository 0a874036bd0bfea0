/*
 * Controls the activity's status bar through its window. One method sets or clears the
 * translucent-status flag, and another sets layout flags on the decor view. The third adds a
 * coloured view to the decor and tags it with the class, so later calls find that view and
 * recolour it instead of adding more.
 */
package common.app.base.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/** The screen's status bar: transparent, content laid out under it, and a coloured strip in its place. */
public class StatusBarHelper {

    private final Activity activity;

    public StatusBarHelper(Activity activity) {
        this.activity = activity;
    }

    public void setTransparent(boolean transparent) {
        Window window = activity.getWindow();
        if (transparent) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public void setFullScreen(boolean fullScreen) {
        View decor = activity.getWindow().getDecorView();
        // LAYOUT_FULLSCREEN lets content draw beneath the status bar, and LAYOUT_STABLE keeps
        // insets steady. The other branch replaces all flags with VISIBLE, which clears both.
        decor.setSystemUiVisibility(fullScreen
                ? View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                : View.SYSTEM_UI_FLAG_VISIBLE);
    }

    /** Colours the status bar from a colour resource with a strip of its height over the content. */
    public void setStatusBarColor(int colorRes) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The class object serves as the tag, so a second call finds the strip added before and
        // only changes its colour. Without the lookup, every call would stack another view on the
        // decor.
        View bar = decor.findViewWithTag(StatusBarHelper.class);
        if (bar == null) {
            bar = new View(activity);
            bar.setTag(StatusBarHelper.class);
            // The strip is as tall as the status bar. If the platform dimension is missing, the
            // height is 0 and the strip does not show.
            decor.addView(bar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight()));
        }
        bar.setBackgroundColor(activity.getResources().getColor(colorRes));
    }

    private int statusBarHeight() {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when no such resource exists, so any id of 0 or less yields a
        // height of 0.
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
