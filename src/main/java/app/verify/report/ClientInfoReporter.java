/*
 * Gathers device fields plus a cloud token into one JSON object and hands it to a LivenessCallback
 * synchronously on the caller's thread. report wraps reportClientInfo and always returns true.
 * Success delivers {"client_info": {...}} to onSuccess, and an empty set delivers {"errorMsg":
 * "NO_INFO"} to onError.
 */
package app.verify.report;

import app.liveness.LivenessCallback;
import app.rp.bridge.CloudApi;
import app.rp.bridge.DeviceInfo;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientInfoReporter {
    public static boolean report(String bizId, LivenessCallback invokeCallback) {
        reportClientInfo(bizId, invokeCallback);
        return true;
    }


    public static void reportClientInfo(String bizId, LivenessCallback invokeCallback) {

        JSONObject result = new JSONObject();
        JSONObject clientInfo = new JSONObject();

        Map<String, String> infoMap = DeviceInfo.getInstance().toSnakeCaseMap();
        String wuaToken = CloudApi.getWuaToken();
        // Added last, so a device field with the same key is replaced by the token.
        infoMap.put("wuaToken", wuaToken);

        Set<Map.Entry<String, String>> entries = infoMap.entrySet();
        Iterator<Map.Entry<String, String>> iterator = entries.iterator();
        Map.Entry<String, String> e = null;
        while (iterator.hasNext()) {
            e = iterator.next();
            try {
                // With org.json, putting a null value adds no key, so only non-null fields count
                // toward the emptiness check below.
                clientInfo.put(e.getKey(), e.getValue());
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

        if (clientInfo.length() == 0) {
            try {
                result.put("errorMsg", "NO_INFO");
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            invokeCallback.onError(result);
        } else {
            try {
                result.put("client_info", clientInfo);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            invokeCallback.onSuccess(result);
        }
    }

}
