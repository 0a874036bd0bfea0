/*
 * Launches RPTakePhotoActivity with the requested photo types and normalized gesture hint URLs,
 * then waits for its result broadcast through BridgeApi. onIntentResult caches each returned photo
 * in PhotoCache and adds an entry keyed "callBackPhoto_<type>" with its id and URL. The call
 * succeeds only when the number of photos matches the number of requested types. Otherwise it
 * reports error with whatever entries were built.
 */
package app.jsbridge.api;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.security.rp.activity.RPTakePhotoActivity;
import com.alibaba.security.rp.utils.PhotoItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import hybrid.web.core.result.ApiResult;
import app.rp.bridge.PhotoCache;

public class TakePhotoApi extends BridgeApi {
    @Override
    public boolean handle(String input) {
        JSONObject jsonObject;
        JSONArray typeJsonArray, gestureUrlJsonArray;
        int[] typeArray = null;
        String[] gestureArray = null;

        try {
            jsonObject = new JSONObject(input);
            // Both arrays are required. A missing one, or a non-int type, ends with error and
            // false.
            typeJsonArray = jsonObject.getJSONArray("takePhotoType");
            gestureUrlJsonArray = jsonObject.getJSONArray("gestureUrlArray");

            typeArray = new int[typeJsonArray.length()];
            for (int i = 0; i < typeJsonArray.length(); i++) {
                typeArray[i] = typeJsonArray.getInt(i);
                Log.i("typeArray", typeArray[i] + "");
            }
            gestureArray = new String[gestureUrlJsonArray.length()];
            for (int i = 0; i < gestureUrlJsonArray.length(); i++) {
                gestureArray[i] = normalizeUrl(gestureUrlJsonArray.getString(i));
            }
        } catch (JSONException e) {
            resultCallback.error();
            return false;
        }

        // An empty takePhotoType array returns false without starting the activity or calling
        // resultCallback.
        if (typeArray != null && typeArray.length > 0) {
            Intent intent = new Intent();
            intent.setClass(context, RPTakePhotoActivity.class);
            intent.putExtra("urlArray", gestureArray);
            intent.putExtra("typeArray", typeArray);
            // Passing true registers the receiver, so the activity's result broadcast reaches
            // onIntentResult.
            startActivityWithResult(intent, true);
            return true;
        }
        return false;
    }

    public final String normalizeUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                return url;
            } else if (url.startsWith("//")) {
                return "http:" + url;
            } else {
                return "http://" + url;
            }
        }
        return url;
    }

    @Override
    public void onIntentResult(Intent intent) {
        // A missing "ret" extra reads as RESULT_OK, and only that value goes on to build photo results.
        // Any other value ends the call with no data.
        int resultCode = intent.getIntExtra("ret", Activity.RESULT_OK);
        if (resultCode != Activity.RESULT_OK) {
            resultCallback.error();
            return;
        }
        String error = intent.getStringExtra("errorMsg");
        // Either extra may be absent and read as null, which the branches below handle.
        ArrayList<PhotoItem> list = intent.getParcelableArrayListExtra("imageList");
        int[] typeArray = intent.getIntArrayExtra("typeArray");

        ApiResult apiResult = new ApiResult();
        if (typeArray != null) {
            if (list != null) {
                PhotoCache photoCache = PhotoCache.getInstance();
                for (int i = 0; i < list.size(); i++) {
                    PhotoItem photo = list.get(i);
                    // cacheFile returns an id, and a null or "0" id is treated below as a failed
                    // cache.
                    String photoId = photoCache.cacheFile(photo.getImage());
                    String gestureHintUrl = photo.getGestureUrl();
                    JSONObject data = new JSONObject();
                    try {
                        data.put("photoType", String.valueOf(photo.getPhotoType()));
                        if (!TextUtils.isEmpty(gestureHintUrl)) {
                            data.put("gestureUrl", gestureHintUrl);
                        }
                        // One failed photo ends the call with a LOW_MEMORY entry for it. Entries
                        // built for earlier photos stay in the result.
                        if (photoId == null || "0".equals(photoId) ) {
                            data.put("errorMsg", "LOW_MEMORY");
                            apiResult.addData("callBackPhoto_" + photo.getPhotoType(), data);
                            resultCallback.error(apiResult);
                            return;
                        }
                        data.put("photoId", photoId);
                        data.put("urlPhoto", photoCache.formatKey(photoId));
                        apiResult.addData("callBackPhoto_" + photo.getPhotoType(), data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // When photos are missing or the counts differ, one entry is added for the first type
            // above -1, carrying the activity's errorMsg, which may be null. For types [-1, 2, 3]
            // the entry is callBackPhoto_2.
            if (list == null || typeArray.length != list.size()) {
                for (int i = 0; i < typeArray.length; i++) {
                    if (typeArray[i] > -1) {
                        Log.i("resultCode", i + "");
                        JSONObject data = new JSONObject();
                        try {
                            data.put("photoType", typeArray[i]);
                            data.put("errorMsg", error);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        apiResult.addData("callBackPhoto_" + typeArray[i], data);
                        break;
                    }
                }
            }
            // With 3 types and 3 photos this succeeds. With 3 types and 2 photos it reports error
            // with both photo entries plus the error entry.
            if (list != null && typeArray.length == list.size()) {
                resultCallback.success(apiResult);
                Log.i("TakePhotoApi.wvResult", apiResult.toJsonString());
            } else {
                resultCallback.error(apiResult);
                Log.i("TakePhotoApi.wvResult", apiResult.toJsonString());
            }
        } else {
            // Without a typeArray extra the call ends with a bare error.
            resultCallback.error();
        }
    }
}
