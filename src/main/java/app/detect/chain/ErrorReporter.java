/*
 * Keeps one shared ErrorReporter; once its authContext is set, events reach that context's
 * callback, while errors only go to Logger.
 */
package app.detect.chain;

import android.os.Bundle;

import com.alibaba.security.biometrics.AuthContext;

import app.detect.log.Logger;

/**
 * Logs the face flow's errors and hands its events (code and eventId plus data) to the
 * callback of the running AuthContext.
 */
public class ErrorReporter {
    public static ErrorReporter instance;
    public AuthContext authContext;

    public static synchronized ErrorReporter getInstance() {
        if (instance == null) {
            instance = new ErrorReporter();
        }
        return instance;
    }

    public void setAuthContext(AuthContext authContext) {
        this.authContext = authContext;
    }

    public void recordError(Throwable t) {
        Logger.exception(t);
    }

    public void record(String code, Bundle data) {
        // A new Bundle, so the caller's data is never changed; code and eventId are put after the
        // copy and so override any same keys in data.
        Bundle event = new Bundle();
        if (data != null) {
            event.putAll(data);
        }
        event.putString("code", code);
        event.putString("eventId", code);
        Logger.debug("event " + event);
        // Without a context or a callback, the event is only logged.
        if (authContext != null && authContext.getAuthCallback() != null) {
            authContext.getAuthCallback().onEvent(event);
        }
    }
}
