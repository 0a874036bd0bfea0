/*
 * Parses a method name and a flat params object from the page and copies the params into a string
 * map. It then calls CloudApi.callTop on a new thread and passes the returned string back through
 * a Handler as message 10. An empty result becomes an UNKNOWN_ERROR error and anything else a
 * success carrying the raw string. Parse failures report UNKNOWN_ERROR at once and return false.
 */
package app.jsbridge.api;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import hybrid.web.core.result.ApiResult;
import app.rp.bridge.CloudApi;

public class CallTopApi extends BridgeApi {

    public static final String TAG = "CallTopApi";

    @Override
    public boolean handle(String input) {
        HashMap<String, String> arrParams = new HashMap<>();
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(input);
        } catch (JSONException e) {
            ApiResult apiResult = new ApiResult();
            apiResult.addData("errorMsg", "UNKNOWN_ERROR");
            String error = "call top api: parse params json error;apiName:CallTopApi";
            Log.i(TAG, error);
            resultCallback.error(apiResult);
            return false;
        }

        // 解析传入参数
        String methodName;
        try {
            // A missing "methodName" or "params" key throws here and ends in the UNKNOWN_ERROR
            // branch below.
            methodName = jsonObject.getString("methodName");
            Log.i("callTop", "method:" + methodName);

            JSONObject paramsJson = jsonObject.getJSONObject("params");
            Log.i("callTop", "arrParams:" + paramsJson);
            Iterator<String> keyItr = paramsJson.keys();
            while (keyItr.hasNext()) {
                Log.i("callTop", "nameItr:" + keyItr.hasNext());
                String propName = keyItr.next();
                Log.i("callTop", "nameItr:" + propName + "{" + paramsJson.getString(propName) + "}");
                arrParams.put(propName, paramsJson.getString(propName));
            }
        } catch (JSONException e) {
            ApiResult apiResult = new ApiResult();
            apiResult.addData("errorMsg", "UNKNOWN_ERROR");
            String error = "call top api: parse json error;apiName:CallTopApi";
            Log.i(TAG, error);
            resultCallback.error(apiResult);
            return false;
        }

        // The no-argument Handler binds to the Looper of the thread calling handle, so
        // handleMessage, and with it resultCallback, runs on that thread. handle must therefore be
        // called on a thread that has a Looper.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                ApiResult apiResult = new ApiResult();
                // Only what == 10, the value networkTask sets, produces a callback.
                if (msg.what == 10) {
                    String ret = (String) msg.obj;
                    Log.d("sync_calltop_result.", "" + ret);
                    if (TextUtils.isEmpty(ret)) {
                        apiResult.addData("errorMsg", "UNKNOWN_ERROR");
                        String error = "call top api: result is null;apiName:CallTopApi";
                        Log.i(TAG, error);
                        resultCallback.error(apiResult);
                    } else {
                        apiResult.setSuccess();
                        apiResult.addData("response", ret);
                        resultCallback.success(ret);
                    }
                }
            }
        };

        // A shallow copy of the map for the worker thread. Its String keys and values are
        // immutable.
        HashMap<String, String> copyArrParams = (HashMap<String, String>) arrParams.clone();

        Runnable networkTask = new Runnable() {

            @Override
            public void run() {
                // Runs on the new thread, so the calling thread is not held while callTop works.
                String ret = CloudApi.callTop(methodName, copyArrParams);
                Log.i("callTop", "method:" + methodName + " result:" + ret);

                Message msg = Message.obtain();
                msg.what = 10;
                msg.obj = ret;
                handler.sendMessage(msg);
            }
        };
        new Thread(networkTask).start();
        // Returns before the call finishes; the outcome reaches the page later through the
        // Handler.
        return true;
    }
}
