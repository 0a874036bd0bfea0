/*
 * Implements every xUtils CommonCallback method as a no-op, so a caller such as FileDownloader
 * overrides only the events it needs.
 */
package app.legal.callback;

import org.xutils.common.Callback;

/** A download's callback (xUtils 3 shape); every method may be overridden. */
public class FileCallback<T> implements Callback.CommonCallback<T> {

    @Override
    public void onSuccess(T result) {
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
    }

    @Override
    public void onCancelled(CancelledException cex) {
    }

    @Override
    public void onFinished() {
    }
}
