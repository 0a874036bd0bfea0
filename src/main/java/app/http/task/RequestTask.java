/*
 * Cancellation state for one OkHttp call. Both fields are volatile so other threads see changes.
 */
package app.http.task;

import okhttp3.Call;

public class RequestTask {
    public volatile boolean canceled = false;
    public volatile Call call;

    public void cancel() {
        if (call != null) {
            call.cancel();
        }
        // The flag is set even when no call is attached yet.
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setCall(Call call) {
        this.call = call;
    }
}
