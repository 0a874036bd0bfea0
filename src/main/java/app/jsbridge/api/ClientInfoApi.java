/*
 * Copies every entry of DeviceInfo's map into a JSON object and returns it to the page under
 * "clientInfo".
 */
package app.jsbridge.api;

import android.text.TextUtils;
import android.util.Log;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import hybrid.web.core.result.ApiResult;
import app.rp.bridge.DeviceInfo;

/**
 * 客户端机器信息
 */
public class ClientInfoApi extends BridgeApi {

    public static final String TAG = "ClientInfoApi";

    @Override
    public boolean handle(String input) {
        ApiResult wvResult = new ApiResult();
        JSONObject clientInfoJson = new JSONObject();
        Map<String, String> result = DeviceInfo.getInstance().toMap();
        for (Map.Entry<String, String> entry : result.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            try {
                // An entry that put rejects is logged and skipped, and the remaining entries are
                // still copied.
                clientInfoJson.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(clientInfoJson.toString())) {
            wvResult.addData("errorMsg", "NO_INFO");
        } else {
            wvResult.setSuccess();
            wvResult.addData("clientInfo", clientInfoJson);
            Log.i(TAG, "clientInfo:" + wvResult.toJsonString());
            // The whole ApiResult is passed, carrying success status and the clientInfo object.
            resultCallback.success(wvResult);
        }
        return true;
    }
}
