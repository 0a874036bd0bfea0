/*
 * Static helpers that write to Android's log under the FaceLiveness tag; log, d, i, e and
 * logException only forward to debug, info, error and exception.
 */
package app.detect.log;

import android.util.Log;

/**
 * Log wrapper of the face flow: the chain, camera and controller write through it.
 */
public class Logger {
    public static final String TAG = "FaceLiveness";
    public static boolean isVerbose = false;

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    public static void exception(Throwable t) {
        // The throwable's string form becomes the message, and its stack trace follows.
        Log.e(TAG, String.valueOf(t), t);
    }

    public static void log(String msg) {
        debug(msg);
    }

    public static void d(String msg) {
        debug(msg);
    }

    public static void i(String msg) {
        info(msg);
    }

    public static void e(String msg) {
        error(msg);
    }

    public static void logException(Exception e) {
        exception(e);
    }
}
