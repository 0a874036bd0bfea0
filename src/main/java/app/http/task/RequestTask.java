package app.http.task;

import e.e_2;

public class RequestTask {
    public volatile boolean canceled = false;
    public volatile e_2 call;

    public void cancel() {
        if (call != null) {
            call.cancel();
        }
        // Set even when no call exists yet, so later checks still see the cancel.
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setCall(e_2 call) {
        this.call = call;
    }
}
