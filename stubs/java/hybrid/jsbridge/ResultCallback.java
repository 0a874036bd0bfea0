/*
 * Stand-in for the WebView container's answer channel (not served): one per page call. It answers into the page's
 * callback window.rpCallback(callId, ok, jsonText) on the main thread.
 */
package hybrid.jsbridge;

import org.json.JSONObject;

import hybrid.web.core.result.ApiResult;
import hybrid.webview.PageContext;

public class ResultCallback {
    private final PageContext page;
    private final String callId;

    public ResultCallback(PageContext page, String callId) {
        this.page = page;
        this.callId = callId;
    }

    public void success() {
        answer(true, "{}");
    }

    public void success(ApiResult result) {
        answer(true, result.toJsonString());
    }

    public void success(String json) {
        answer(true, json);
    }

    public void error() {
        answer(false, "{}");
    }

    public void error(ApiResult result) {
        answer(false, result.toJsonString());
    }

    private void answer(boolean ok, String json) {
        page.evaluate("window.rpCallback(" + JSONObject.quote(callId) + "," + ok + "," + JSONObject.quote(json) + ")");
    }
}
