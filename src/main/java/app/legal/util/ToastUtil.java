/*
 * Shows toasts from any thread by posting them to the main Looper through a new Handler. show and
 * showInfo behave the same (short), showLong uses the long duration, and even a call made on the
 * main thread shows the toast only after the current message finishes.
 */
package app.legal.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/** Toasts, posted to the main thread so callers on other threads may use them. */
public class ToastUtil {

    public static void show(Context context, String msg) {
        toast(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showInfo(Context context, String msg) {
        toast(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showLong(Context context, String msg) {
        toast(context, msg, Toast.LENGTH_LONG);
    }

    private static void toast(final Context context, final String msg, final int duration) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, duration).show();
            }
        });
    }
}
