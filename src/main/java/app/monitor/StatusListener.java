/*
 * Callbacks for how each named config update ends: success, failure with code and message, or a
 * timed finish summary.
 */
package app.monitor;

/**
 * Told how each config update ends.
 */
public interface StatusListener {

    void onSuccess(String name);

    void onFailure(String name, int code, String msg);

    void onUpdateFinished(String name, int fromType, long ms, int ok, int code);
}
