/* Stand-in for the WebView container's page events (not served): fires a DOM CustomEvent whose detail is the JSON data. */
package hybrid.web.core.event;

import org.json.JSONObject;

import hybrid.webview.PageContext;

public class ZimJSEventDispatcher {
    public static void dispatchEvent(PageContext page, String event, String json) {
        page.evaluate("document.dispatchEvent(new CustomEvent(" + JSONObject.quote(event)
                + ",{detail:JSON.parse(" + JSONObject.quote(json) + ")}))");
    }
}
