/*
 * Records the page's verifyToken with ReportLogger and returns the rp and liveness SDK names and
 * versions from DeviceInfo, plus whether the SDK is running without its own H5 screen.
 */
package app.jsbridge.api;

import com.alibaba.security.rp.activity.RPH5Activity;

import org.json.JSONException;
import org.json.JSONObject;

import hybrid.web.core.result.ApiResult;
import app.report.ReportLogger;
import app.rp.bridge.DeviceInfo;

/**
 * 获取 SDK 的版本信息
 */
public class SdkInfoApi extends BridgeApi {
    @Override
    public boolean handle(String input) {
        String verifyToken = "";
        try {
            JSONObject jsonObject = new JSONObject(input);
            verifyToken = jsonObject.getString("verifyToken");
        } catch (JSONException e) {
           e.printStackTrace();
        }
        // A missing token or bad JSON passes "" here.
        ReportLogger.setVerifyToken(verifyToken);
        ApiResult apiResult = new ApiResult();
        DeviceInfo info = DeviceInfo.getInstance();
        String rpSdkName = info.rpSdkName;
        String rpSdkVersion = info.rpSdkVersion;
        String livenessSdkName = info.livenessSdkName;
        String livenessSdkVersion = info.livenessSdkVersion;


        // Only the rp SDK fields are checked. Null liveness fields are still added on the success
        // path.
        if (rpSdkName == null || rpSdkVersion == null) {
            apiResult.addData("errorMsg", "NO_INFO");
            resultCallback.error(apiResult);
        } else {
            apiResult.addData("rpSdkName", rpSdkName);
            apiResult.addData("rpSdkVersion", rpSdkVersion);
            apiResult.addData("livenessSdkName", livenessSdkName);
            apiResult.addData("livenessSdkVersion", livenessSdkVersion);
            // sdkNoUI is the string "false" inside RPH5Activity and "true" for any other context,
            // including null.
            if (context != null && context instanceof RPH5Activity) {
                apiResult.addData("sdkNoUI", "false");
            } else {
                apiResult.addData("sdkNoUI", "true");
            }
            resultCallback.success(apiResult);
        }
        return true;
    }
}
