/*
 * Passes a tag and message straight to the Android debug log.
 */
package app.util;

import android.util.Log;

/**
 * Debug trace to the log.
 */
public class TraceLog {

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
