/*
 * Writes plugin loader messages, with their throwable, to the Android log as warnings under one
 * tag.
 */
package app.security.plugin.log;

import android.util.Log;

/**
 * Log of the security plugin loader.
 */
public class Logger {

    public static final String TAG = "SecurityPlugin";

    public static void log(String msg, Throwable t) {
        Log.w(TAG, msg, t);
    }
}
