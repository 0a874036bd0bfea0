/*
 * Builds a VerifyConfig from the page's params and starts LivenessComponent with it. Each JSON
 * object the component reports is wrapped in an ApiResult: onSuccess and onCancel go to success
 * and onError goes to error. Input that is not valid JSON reports INPUT_PARAM_ERROR instead.
 */
package app.jsbridge.api;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import hybrid.web.core.result.ApiResult;
import app.liveness.LivenessCallback;
import app.liveness.LivenessComponent;
import app.verify.config.VerifyConfig;

/**
 * Liveness 的 api.
 */
public class LivenessApi extends BridgeApi {

    public static final String TAG = "LivenessApi";

    /**
     * 解析name
     */
    public final String parseName(String identityInfo) {
        // Returns null for null or empty input and for text that is not JSON. For JSON without
        // "name" it returns "" from optString. For example, {"name":"x"} gives "x", {} gives ""
        // and abc gives null.
        if (identityInfo == null || identityInfo.isEmpty()) {
            return null;
        }
        String name = null;
        try {
            JSONObject jsonObject = new JSONObject(identityInfo);
            name = jsonObject.optString("name");
        } catch (Exception e) {
        }
        return name;
    }

    @Override
    public boolean handle(String input) {
        // input must be non-null, since length() is called on it. Only the length is logged, not
        // the content.
        Log.i("LivenessApi", "input params: " + input.length() + " chars");
        JSONObject params = null;
        try {
            params = new JSONObject(input);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (params == null) {
            ApiResult apiResult = new ApiResult();
            apiResult.addData("errorMsg", "INPUT_PARAM_ERROR");
            resultCallback.error(apiResult);
            // Returns true even on bad input; the caller learns of the failure only through the
            // error callback.
            return true;
        }

        // optString yields "" for missing keys, so token, modelPath and livenessConfig are empty
        // strings rather than null.
        String token = params.optString("verifyToken");
        String identityInfo = params.optString("identityInfo");
        VerifyConfig config = new VerifyConfig();
        config.verifyToken = token;
        // bizId holds the "name" parsed from the nested identityInfo string, which may be null or
        // "".
        config.bizId = parseName(identityInfo);
        config.modelPath = params.optString("localModelPath");
        config.livenessConfig = params.optString("livenessConfig");

        // The callback may fire after handle has returned. onCancel reports the object the same
        // way onSuccess does.
        new LivenessComponent().start(context, params, config, new LivenessCallback() {
            @Override
            public void onSuccess(JSONObject object) {
                Log.d(TAG, "onSuccess: " + object.toString());
                ApiResult apiResult = new ApiResult();
                apiResult.setData(object);
                resultCallback.success(apiResult);
            }

            @Override
            public void onError(JSONObject object) {
                Log.d(TAG, "onError: " + object.toString());
                ApiResult apiResult = new ApiResult();
                apiResult.setData(object);
                resultCallback.error(apiResult);
            }

            @Override
            public void onCancel(JSONObject object) {
                ApiResult apiResult = new ApiResult();
                apiResult.setData(object);
                resultCallback.success(apiResult);
            }
        });
        return true;
    }
}
