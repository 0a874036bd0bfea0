/*
 * One shared instance that writes each statistics event number to the Android log at info level;
 * it keeps no state between calls.
 */
package app.stat;

import android.util.Log;

/**
 * Reports statistics events (6002: every config of an update round finished) to the log.
 */
public class StatReporter {

    private static final StatReporter INSTANCE = new StatReporter();

    public static StatReporter getInstance() {
        return INSTANCE;
    }

    public void report(int eventId) {
        Log.i("StatReporter", "event " + eventId);
    }
}
