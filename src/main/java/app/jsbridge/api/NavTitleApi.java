/*
 * Sets the title of the hosting RPH5Activity from "navTitle". Bad JSON or a missing key reports
 * error and returns false. Any other context reports error but returns true.
 */
package app.jsbridge.api;

import com.alibaba.security.rp.activity.RPH5Activity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态更改标题
 */
public class NavTitleApi extends BridgeApi {
    @Override
    public boolean handle(String input) {
        String navTitle = null;
        try {
            JSONObject jsonObject = new JSONObject(input);
            navTitle = jsonObject.getString("navTitle");
        } catch (JSONException e) {
            e.printStackTrace();
            resultCallback.error();
            return false;
        }
        if (context != null && context instanceof RPH5Activity) {
            RPH5Activity activity = ((RPH5Activity) context);
            activity.setNavTitle(navTitle);
            resultCallback.success();
        } else {
            resultCallback.error();
        }
        return true;
    }
}
