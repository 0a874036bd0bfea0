/*
 * Runs the cloud side of a verification. It picks a model directory, starts a worker thread for
 * VerifyTask, calls the start API to build the liveness setup, and calls the submit API to read
 * the audit status. Both API calls block and report through a return value or a LivenessCallback.
 * getVerifyInfo and submitVerify are thin entry points used by StartCallback and SubmitStep.
 */
package app.verify.rp;

import android.content.Context;
import android.util.Log;

import app.liveness.LivenessCallback;
import app.rp.bridge.CloudApi;
import app.verify.api.ResultCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * RP 认证请求类。
 */
public class RPVerifyManager {

    public static JSONObject getVerifyInfo(HashMap<String, String> signParam) {
        return parseStartResponse(signParam);
    }

    public static void submitVerify(Context context, HashMap<String, String> auditParam, LivenessCallback invokeCallback) {
        submitAuditRequest(context, auditParam, invokeCallback);
    }

    /**
     * A null or empty modelPath falls back to a directory under the app's files dir, and to a
     * fixed external storage path when that directory does not exist; the external path itself is
     * not checked.
     */
    public static void startVerify(final Context context, final String verifyToken, String modelPath,
                                   final ResultCallback listener) {
        String localModelPath = modelPath;
        if (localModelPath == null || localModelPath.isEmpty()) {
            // Use directory tbrpsdk/ in internal file directory.
            localModelPath = context.getFilesDir().getAbsolutePath() + File.separator + "tbrpsdk/";
            if (!new File(localModelPath).exists()) {
                // Try to use model directory in external file storage.
                localModelPath = "/sdcard/tbrpsdk/model/";
            }
        }

        startVerifyAsync(context, verifyToken, localModelPath, listener);
    }

    public static void startVerifyAsync(final Context context, final String verifyToken, final String modelPath,
                                        final ResultCallback listener) {
        // Each call starts a new thread, so the network calls, and at least the early failure
        // results, reach the ResultCallback off the caller's thread.
        Thread thread = new Thread(new VerifyTask(listener, verifyToken, modelPath, context));
        thread.start();
    }

    /**
     * Returns a flat JSONObject with the error field, all extra_info keys and, for step code 10,
     * all json_assist keys of the first step item. It returns null when there is no answer or on
     * any JSON parse failure, including an empty rp_step_item array.
     */
    public static JSONObject parseStartResponse(HashMap<String, String> params) {
        JSONObject result = null;
        String startApi = "alibaba.security.jaq.rp.cloud.start";
        String returnValue = CloudApi.request(startApi, params);
        Log.d("RPVerifyMananger", "start answer: " + (returnValue == null ? null : returnValue.length() + " chars"));
        if (returnValue != null) {
            try {
                JSONObject jsonObject = new JSONObject(returnValue);

                JSONObject json = new JSONObject();
                json.putOpt("error", jsonObject.opt("error"));
                JSONArray jsonArray;
                JSONObject stepItem;

                // extra_info arrives as a JSON string, not a nested object, so it is parsed a
                // second time.
                String extraInfoText = jsonObject.optString("extra_info");

                if (!extraInfoText.isEmpty()) {

                    JSONObject extraInfo = new JSONObject(extraInfoText);
                    // Copy all keys from extra_info into the top level of the result.
                    Iterator<String> it = extraInfo.keys();
                    String key;
                    Object value;
                    while (it.hasNext()) {
                        key = it.next();
                        value = extraInfo.get(key);
                        // Keys copied here can replace the error value copied above.
                        json.put(key, value);
                    }

                }

                JSONObject steps = jsonObject.optJSONObject("steps");

                if (steps != null) {
                    jsonArray = steps.optJSONArray("rp_step_item");
                    if (jsonArray != null) {
                        // Only the first step item is used; later items are ignored.
                        stepItem = (JSONObject) jsonArray.get(0);
                        if (stepItem != null) {

                            JSONObject stepType = stepItem.optJSONObject("step_type");
                            int stepTypeCode = 0;
                            if (stepType != null) {
                                stepTypeCode = stepType.optInt("code");
                                // json_assist keys are copied after the extra_info keys, so they
                                // win on a clash: extra_info {"a":1} with json_assist {"a":2}
                                // leaves a=2.
                                if (stepTypeCode == 10) {
                                    String jsonAssistText = stepItem.optString("json_assist");

                                    if (!jsonAssistText.isEmpty()) {
                                        JSONObject jsonAssist = new JSONObject(jsonAssistText);

                                        Iterator<String> it = jsonAssist.keys();
                                        String key;
                                        Object value;
                                        while (it.hasNext()) {
                                            key = it.next();
                                            value = jsonAssist.get(key);
                                            json.put(key, value);
                                        }
                                    }
                                }
                            }

                        }
                    }
                }

                result = json;
            } catch (JSONException e) {
                Log.d("RPVerifyMananger", e.getMessage());
            }
        }
        return result;
    }

    /**
     * Calls onError(null) when the answer is missing, is not JSON, is flagged as an error, or
     * lacks rp_audit_result.audit_status. Otherwise onSuccess gets {"retCode": code}, where a
     * missing code reads as 0.
     */
    public static void submitAuditRequest(Context context, HashMap<String, String> params,
                                          LivenessCallback listener) {
        String submitApi = "alibaba.security.jaq.rp.cloud.submit";
        // A null answer reads as "null", which is no JSON object, so it ends in onError.
        String returnValue = String.valueOf(CloudApi.request(submitApi, params));
        Log.d("RPVerifyMananger", returnValue);

        try {
            JSONObject jsonObject = new JSONObject(returnValue);
            // optBoolean is false when the field is absent, so only an explicit true stops here.
            boolean error = jsonObject.optBoolean("error");
            if (error) {
                listener.onError(null);
                return;
            }
            JSONObject result = jsonObject.optJSONObject("rp_audit_result");
            if (result == null) {
                listener.onError(null);
                return;
            }
            JSONObject status = result.optJSONObject("audit_status");
            if (status == null) {
                listener.onError(null);
                return;
            }
            int retCode = status.optInt("code");

            JSONObject ret = new JSONObject();
            // ResultForwarder reads this key back to give the final code.
            ret.put("retCode", retCode);

            listener.onSuccess(ret);

        } catch (JSONException e) {
            listener.onError(null);
        }
    }

}
