/*
 * Starts com.calrorio.cdr.WebActivityNew by class name, passing the page as the extras url and
 * title; ctx is expected to be an Activity, since no new-task flag is added.
 */
package app.legal.util;

import android.content.Context;
import android.content.Intent;

/** Opens a page in the app's web screen. */
public class WebPageLauncher {

    public static void open(Context ctx, String title, String url) {
        ctx.startActivity(new Intent().setClassName(ctx, "com.calrorio.cdr.WebActivityNew").putExtra("url", url).putExtra("title", title));
    }
}
