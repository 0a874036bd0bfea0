package app.jsbridge.api;

import com.alibaba.security.rp.activity.RPH5Activity;

import org.json.JSONException;
import org.json.JSONObject;

import a.a.a.m.j;
import app.rp.sdk.core.track.ReportLogger;
import app.rp.bridge.DeviceInfo;

/**
 * 获取 SDK 的版本信息
 */
public class SdkInfoApi extends BridgeApi {
    @Override
    public boolean handle(String input) {
        // A missing or malformed verifyToken leaves the empty string, which is still passed to
        // ReportLogger.
        String verifyToken = "";
        try {
            JSONObject jsonObject = new JSONObject(input);
            verifyToken = jsonObject.getString("verifyToken");
        } catch (JSONException e) {
           e.printStackTrace();
        }
        ReportLogger.setVerifyToken(verifyToken);
        j apiResult = new j();
        DeviceInfo info = DeviceInfo.getInstance();
        String rpSdkName = info.rpSdkName;
        String rpSdkVersion = info.rpSdkVersion;
        String livenessSdkName = info.livenessSdkName;
        String livenessSdkVersion = info.livenessSdkVersion;


        // Only the rp SDK name and version are required. The liveness fields may be null and are
        // passed through as they are.
        if (rpSdkName == null || rpSdkVersion == null) {
            apiResult.a("errorMsg", "NO_INFO");
            resultCallback.a(apiResult);
        } else {
            apiResult.a("rpSdkName", rpSdkName);
            apiResult.a("rpSdkVersion", rpSdkVersion);
            apiResult.a("livenessSdkName", livenessSdkName);
            apiResult.a("livenessSdkVersion", livenessSdkVersion);
            // sdkNoUI is the string "true" or "false". It is "false" only when running inside
            // RPH5Activity.
            if (context != null && context instanceof RPH5Activity) {
                apiResult.a("sdkNoUI", "false");
            } else {
                apiResult.a("sdkNoUI", "true");
            }
            resultCallback.b(apiResult);
        }
        return true;
    }
}
