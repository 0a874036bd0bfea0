/*
 * Stand-in for the WebView container's action dispatcher base (not served). The host sets context and pageContext and
 * adds the dispatcher to the page as a JS interface; the page calls call(action, paramsJson, callId), and the action
 * runs on the main thread with a ResultCallback that answers that call id.
 */
package hybrid.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import hybrid.webview.PageContext;

public abstract class BaseDispatcher {
    public Context context;
    public PageContext pageContext;

    public abstract boolean dispatch(String action, String param, ResultCallback callback);

    @JavascriptInterface
    public void call(final String action, final String param, final String callId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ResultCallback callback = new ResultCallback(pageContext, callId);
                if (!dispatch(action, param, callback)) {
                    callback.error();
                }
            }
        });
    }
}
