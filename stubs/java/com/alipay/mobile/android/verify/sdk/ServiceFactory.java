/*
 * Stand-in for the face-verification SDK's entry point (the native SDK and its app cannot be had here).
 * getBizCode gives the code the app hands to its back end; startService opens the certify page
 * (request "url", served by the local server, which records the certification) and reports
 * resultStatus 9000 when the page answered, 4000 otherwise, on the main thread.
 */
package com.alipay.mobile.android.verify.sdk;

import android.app.Activity;
import android.content.Context;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class ServiceFactory {

    public interface ICallback {
        void onResponse(Map<String, String> response);
    }

    public static ServiceFactory build() {
        return new ServiceFactory();
    }

    public String getBizCode(Context context) {
        return "FACE_SDK";
    }

    public void startService(final Activity activity, final Map<String, String> request, final ICallback callback) {
        new Thread(() -> {
            String status = "4000";
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(request.get("url")).openConnection();
                try (InputStream in = connection.getInputStream()) {
                    in.readAllBytes();
                }
                if (connection.getResponseCode() == 200) {
                    status = "9000";
                }
            } catch (Exception e) {
                status = "4000";
            }
            final Map<String, String> response = new HashMap<>();
            response.put("resultStatus", status);
            activity.runOnUiThread(() -> callback.onResponse(response));
        }).start();
    }
}
