/*
 * Receives liveness results as JSON on success, error or cancel.
 */
package app.liveness;

import org.json.JSONObject;

public interface LivenessCallback {
    void onSuccess(JSONObject callbackData);

    void onError(JSONObject callbackData);

    void onCancel(JSONObject callbackData);
}
