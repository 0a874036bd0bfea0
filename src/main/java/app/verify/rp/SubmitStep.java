/*
 * Handles the liveness component's outcome. Unless the result carries errorCode 5, it submits an
 * audit request for the verify token and hands the answer to a ResultForwarder. An error maps to
 * -2 and a cancel to -1.
 */
package app.verify.rp;

import app.liveness.LivenessCallback;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 第三步：本地活体检测完成后，判断本地检测是否存在异常情况，
 * 如果存在，直接返回，否则提交审核
 */
public class SubmitStep implements LivenessCallback {
    public final StartCallback startCallback;

    public SubmitStep(StartCallback startCallback) {
        this.startCallback = startCallback;
    }

    @Override
    public void onSuccess(JSONObject obj) {
        // A null result skips the errorCode check and still goes to audit.
        if (obj != null) {
            // errorCode为5时不提交审核，直接返回失败
            int errorCode = obj.optInt("errorCode");
            if (errorCode == 5) {
                startCallback.verifyTask.listener.onResult(-2);
                return;
            }
        }
        HashMap<String, String> auditParam = new HashMap<>();
        // Only the verify token is sent with the audit request.
        auditParam.put("verify_token", startCallback.verifyTask.verifyToken);
        RPVerifyManager.submitVerify(startCallback.verifyTask.context, auditParam, new ResultForwarder(this));
    }

    @Override
    public void onError(JSONObject obj) {
        startCallback.verifyTask.listener.onResult(-2);
    }

    @Override
    public void onCancel(JSONObject obj) {
        startCallback.verifyTask.listener.onResult(-1);
    }
}
