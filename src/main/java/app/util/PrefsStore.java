/*
 * Reads and writes strings in private preference files, named on each call, through RPSDK's
 * context, which must already be set. putString saves asynchronously with apply, so a read right
 * after it still sees the new value. getString returns null for a missing key.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.security.rp.RPSDK;

/**
 * String values in named preference files of the SDK's application context.
 */
public class PrefsStore {

    private static SharedPreferences prefs(String file) {
        return RPSDK.getContext().getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static void putString(String file, String key, String value) {
        prefs(file).edit().putString(key, value).apply();
    }

    public static String getString(String file, String key) {
        return prefs(file).getString(key, null);
    }
}
