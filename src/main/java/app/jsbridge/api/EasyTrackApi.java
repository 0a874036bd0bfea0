/*
 * Forwards a tracking event from the page to ReportLogger.trackEvent. Only unparseable input
 * fails.
 */
package app.jsbridge.api;

import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import hybrid.web.core.result.ApiResult;
import app.report.ReportLogger;

public class EasyTrackApi extends BridgeApi {
    @Override
    public boolean handle(String params) {
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        JSONObject jsonObject;
        String eventId = null;
        String pageName = null;
        try {
            jsonObject = new JSONObject(params);
        } catch (JSONException e) {
            ApiResult apiResult = new ApiResult();
            apiResult.addData("errorMsg", "UNKNOWN_ERROR");
            String error = "EasyTrack:JSONException;apiName:EasyTrackApi";
            Log.i("EasyTrackApi", error);
            resultCallback.error(apiResult);
            return false;
        }
        // Each field is read in its own try, so a missing pageName leaves it null without stopping
        // the eventId and params reads.
        try {
            pageName = jsonObject.getString("pageName");
        } catch (Exception e) {
        }
        try {
            eventId = jsonObject.getString("eventId");
        } catch (Exception e) {
        }

        // When "params" is missing the map stays empty. When a value fails to read, the entries
        // read before it are kept; with keys a, b, c and a failure at b, only a is sent.
        try {
            JSONObject itemJSON = jsonObject.getJSONObject("params");
            Iterator<String> keys = itemJSON.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = itemJSON.getString(key);
                paramsMap.put(key, value);
            }
        } catch (Exception e) {
        }

        // pageName and eventId may be null here.
        ReportLogger.trackEvent(pageName, eventId, paramsMap);
        // Success is reported whether or not the optional fields were present.
        resultCallback.success();
        return true;
    }
}
