/* Stand-in for the WebView container's call result (not served): the JSON data of one answer to the page. */
package hybrid.web.core.result;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiResult {
    private JSONObject data = new JSONObject();
    private boolean success;

    public void addData(String key, String value) {
        put(key, value);
    }

    public void addData(String key, JSONObject value) {
        put(key, value);
    }

    public void setData(JSONObject data) {
        this.data = data == null ? new JSONObject() : data;
    }

    public void setSuccess() {
        success = true;
    }

    public boolean isSuccess() {
        return success;
    }

    public String toJsonString() {
        return data.toString();
    }

    private void put(String key, Object value) {
        try {
            data.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
