/*
 * Fetches a wua token with CloudApi.getWuaToken on a new thread and passes it as message 11 to a
 * Handler on the calling thread. A non-empty token is returned under "wuaToken" and an empty or
 * null one reports UNKNOWN_ERROR. The input string is not read.
 */
package app.jsbridge.api;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import hybrid.web.core.result.ApiResult;
import app.rp.bridge.CloudApi;

/**
 * 获取用户行为安全
 */
public class WuaTokenApi extends BridgeApi {
    public static final String TAG = "WuaTokenApi";

    @Override
    public boolean handle(String input) {
        // The no-argument Handler binds to the calling thread's Looper, so handle must run on a
        // thread with one, and resultCallback runs there too.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Log.i("getWuaToken handler:", "getWuaToken-handleMsg:" + msg.what);
                super.handleMessage(msg);
                ApiResult apiResult = new ApiResult();
                // Only what == 11, the value networkTask sets, produces a callback.
                if (msg.what == 11) {
                    String ret = (String) msg.obj;
                    if (!TextUtils.isEmpty(ret)) {
                        apiResult.addData("wuaToken", ret);
                        apiResult.setSuccess();
                        // 不在日志中输出 token
                        Log.i("getWuaToken", "wuaToken received");
                        resultCallback.success(apiResult);
                    } else {
                        apiResult.addData("errorMsg", "UNKNOWN_ERROR");
                        String error = "get WuaToken:result is null;apiName:GetWuaTokenApi";
                        Log.i(TAG, error);
                        resultCallback.error(apiResult);
                    }
                }
            }
        };

        Runnable networkTask = new Runnable() {

            @Override
            public void run() {
                String ret = CloudApi.getWuaToken();
                // Logs only whether a token came back and masks its value.
                Log.i("GetWuaToken", "result--:" + (ret == null ? "null" : "***"));

                Message msg = Message.obtain();
                msg.what = 11;
                msg.obj = ret;
                handler.sendMessage(msg);
            }
        };
        new Thread(networkTask).start(); // 启动我们定义的线程。
        // Returns before the token arrives; the page is answered later through the Handler.
        return true;
    }
}
