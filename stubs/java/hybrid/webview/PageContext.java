/* Stand-in for the WebView container's page handle (not served): the WebView a page runs in, to which answers and events go. */
package hybrid.webview;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

public class PageContext {
    public final WebView webView;

    public PageContext(WebView webView) {
        this.webView = webView;
    }

    /** Runs the script in the page on the main thread. */
    public void evaluate(final String script) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(script, null);
            }
        });
    }
}
