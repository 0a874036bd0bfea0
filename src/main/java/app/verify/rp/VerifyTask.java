/*
 * Holds the caller's inputs for one verification. When run on the worker thread, it starts the
 * callback chain by reporting client info to a new StartCallback.
 */
package app.verify.rp;

import android.content.Context;

import app.verify.api.ResultCallback;
import app.verify.report.ClientInfoReporter;

public final class VerifyTask implements Runnable {
    public final ResultCallback listener;
    public final String verifyToken;
    public final String modelPath;
    public final Context context;

    public VerifyTask(final ResultCallback listener, String verifyToken, String modelPath, Context context) {
        this.listener = listener;
        this.verifyToken = verifyToken;
        this.modelPath = modelPath;
        this.context = context;
    }

    @Override
    public void run() {
        ClientInfoReporter.report(null,new StartCallback(this));
    }
}
