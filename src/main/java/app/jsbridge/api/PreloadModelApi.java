/*
 * Starts RPVerifyManager verification with the page's token and model path, and reports every
 * status code as a success under "auditStatus".
 */
package app.jsbridge.api;

import com.alibaba.security.rp.RPSDK;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import hybrid.web.core.result.ApiResult;
import app.verify.api.ResultCallback;
import app.verify.rp.RPVerifyManager;

/**
 * 预加载刷脸账号
 */
public class PreloadModelApi extends BridgeApi {

    @Override
    public boolean handle(String input) {
        String verifyToken = "";
        String modelPath = "";
        try {
            JSONObject jsonObject = new JSONObject(input);
            verifyToken = jsonObject.getString("verifyToken");
            modelPath = jsonObject.optString("localModelPath", "");
            // An empty or missing localModelPath falls back to the app's files dir plus
            // "tbrpsdk/". If that directory does not exist, it falls back to
            // "/sdcard/tbrpsdk/model/".
            if (modelPath == null || modelPath.isEmpty()) {
                modelPath = RPSDK.getContext().getFilesDir().getAbsolutePath() + File.separator + "tbrpsdk/";
                File file = new File(modelPath);
                if (!file.exists()) {
                   modelPath = "/sdcard/tbrpsdk/model/";
                }
            }
        } catch (JSONException e) {
        }

        RPVerifyManager.startVerify(context, verifyToken, modelPath, new ResultCallback() {
            @Override
            public void onResult(int statusCode) {
                JSONObject data = new JSONObject();
                try {
                    data.put("auditStatus", statusCode);
                } catch (JSONException e) {}
                ApiResult apiResult = new ApiResult();
                apiResult.setData(data);
                // Every status code, whatever its value, goes to success.
                resultCallback.success(apiResult);
            }
        });
        return  true;
    }
}
