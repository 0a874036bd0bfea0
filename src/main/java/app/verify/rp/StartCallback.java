/*
 * Receives the client info and calls the start API with it and the verify token. On a usable
 * answer it launches LivenessComponent with a config and a SubmitStep as its callback. A null or
 * error answer, an error or a cancel ends the flow with -2 or -1.
 */
package app.verify.rp;

import app.liveness.LivenessCallback;
import app.liveness.LivenessComponent;
import app.verify.config.VerifyConfig;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第二步：携带端上信息请求开始认证，如果成功，就启动本地活体检测，
 * 否则直接返回失败
 */
public class StartCallback implements LivenessCallback {
    public final VerifyTask verifyTask;

    public StartCallback(VerifyTask verifyTask) {
        this.verifyTask = verifyTask;
    }

    @Override
    public void onSuccess(JSONObject obj) {
        HashMap<String, String> signParam = new HashMap<>();
        signParam.put("verify_token", verifyTask.verifyToken);
        // client_info holds a JSONObject, and optString returns its JSON text, so the start API
        // receives it as a string.
        signParam.put("client_info", obj.optString("client_info"));
        JSONObject startObj = RPVerifyManager.getVerifyInfo(signParam);
        if (startObj == null || startObj.optBoolean("error")) {
            verifyTask.listener.onResult(-2);
            return;
        }

        VerifyConfig config = new VerifyConfig();
        config.verifyToken = verifyTask.verifyToken;
        config.modelPath = verifyTask.modelPath;

        // 第三步：开始启动本地活体检测
        // parseStartResponse already put the keys of extra_info at the top level of startObj.
        String startJson = startObj.toString();
        // Round-tripping through text reads livenessConfig from a separate copy; startObj itself
        // is passed on unchanged.
        if (startJson != null) {
            try {
                JSONObject startInfo = new JSONObject(startJson);

                config.livenessConfig = startInfo.optString("livenessConfig");
            } catch (JSONException ignored) {
            }
        }
        new LivenessComponent().start(verifyTask.context, startObj, config, new SubmitStep(this));
    }

    @Override
    public void onError(JSONObject obj) {
        verifyTask.listener.onResult(-2);
    }

    @Override
    public void onCancel(JSONObject obj) {
        verifyTask.listener.onResult(-1);
    }
}
