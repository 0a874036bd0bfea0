/*
 * Cancels a running OSS upload for the page: the photoId from the JSON input selects the task kept
 * in CallbackRegistry, which is cancelled and then removed, and the outcome goes to
 * resultCallback. Input that is not JSON, lacks photoId or names no registered task reports error
 * and returns false.
 */
package app.jsbridge.api;

import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

import app.rp.bridge.CallbackRegistry;

/**
 * 取消照片上传
 */
public class CancelUploadApi extends BridgeApi {
    @Override
    public boolean handle(String input) {
        OSSAsyncTask<?> task;
        String photoId;
        try {
            photoId = new JSONObject(input).getString("photoId");
            task = CallbackRegistry.getInstance().get(photoId);
        } catch (JSONException e) {
            resultCallback.error();
            return false;
        }
        if (task == null) {
            resultCallback.error();
            return false;
        }
        task.cancel();
        // Removing the entry after cancelling means a second cancel for the same photoId finds no
        // task and reports error.
        CallbackRegistry.getInstance().unregister(photoId);
        resultCallback.success();
        return true;
    }
}
