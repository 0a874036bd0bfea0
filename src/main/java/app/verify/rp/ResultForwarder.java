/*
 * Last link of the chain: turns the submit result into a ResultCallback code by walking SubmitStep
 * and StartCallback back to VerifyTask's listener. Success passes retCode, while a null result or
 * an error gives -2 and a cancel gives -1.
 */
package app.verify.rp;

import app.liveness.LivenessCallback;

import org.json.JSONObject;

/**
 * 第四步：所有步骤完成，将检测结果回调出去
 */
public class ResultForwarder implements LivenessCallback {
    public final SubmitStep submitStep;

    public ResultForwarder(SubmitStep submitStep) {
        this.submitStep = submitStep;
    }

    @Override
    public void onSuccess(JSONObject obj) {
        if (obj != null) {
            // A missing retCode reads as 0.
            int statusCode = obj.optInt("retCode");
            submitStep.startCallback.verifyTask.listener.onResult(statusCode);
        } else {
            submitStep.startCallback.verifyTask.listener.onResult(-2);
        }
    }

    @Override
    public void onError(JSONObject obj) {
        submitStep.startCallback.verifyTask.listener.onResult(-2);
    }

    @Override
    public void onCancel(JSONObject obj) {
        submitStep.startCallback.verifyTask.listener.onResult(-1);
    }
}
