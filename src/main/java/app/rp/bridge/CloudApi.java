/*
 * Sends gateway calls over HttpURLConnection as UTF-8 form data and returns the response body as
 * text. request builds the form from a copy of the params and chooses GET, with the form in the
 * query, or POST, with the form in the body. It maps any non-200 status or I/O failure to the
 * ERROR constant, so callers always get a string. callTop is a plain pass-through to request.
 * getWuaToken reads a device token through DeviceSecurity using RPSDK's context.
 */
package app.rp.bridge;

import android.util.Log;

import com.alibaba.security.rp.RPSDK;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import app.legal.ApiClient;
import devicesecurity.DeviceSecurity;

/**
 * 认证网关：把 API 名和参数发到网关，返回应答原文
 */
public class CloudApi {
  private static final String TAG = "CloudApi";
  /** The answer when the gateway cannot be reached; callers take their error path on it. */
  public static final String ERROR = "{\"error\":true}";

  /**
   * The params key REQUEST_TYPE ("GET" or "POST", POST when absent) picks the HTTP method and is not sent.
   * Never returns null.
   */
  public static String request(String apiName, HashMap<String, String> params) {
    // Works on a copy so that removing REQUEST_TYPE leaves the caller's map untouched.
    HashMap<String, String> sent = new HashMap<>(params);
    boolean get = "GET".equals(sent.remove("REQUEST_TYPE"));
    StringBuilder form = new StringBuilder();
    HttpURLConnection conn = null;
    try {
      for (Map.Entry<String, String> e : sent.entrySet()) {
        // Entries with a null value are dropped, so {a=1, b=null} sends only a=1; keys and values
        // are URL-encoded, for example a space becomes +.
        if (e.getValue() != null) {
          form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
              .append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
      }
      String url = ApiClient.SERVER + "/gateway/" + apiName;
      // A GET with no remaining entries uses the bare URL, with no trailing question mark.
      conn = (HttpURLConnection) new URL(get && form.length() > 0 ? url + "?" + form : url).openConnection();
      conn.setConnectTimeout(15000);
      conn.setReadTimeout(15000);
      if (!get) {
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = conn.getOutputStream()) {
          out.write(form.toString().getBytes("UTF-8"));
        }
      }
      // Any status other than 200 is logged and answered with ERROR, so the body of an error reply
      // is never read.
      if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
        Log.w(TAG, apiName + ": HTTP " + conn.getResponseCode());
        return ERROR;
      }
      try (InputStream in = conn.getInputStream()) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
          body.write(buf, 0, n);
        }
        return body.toString("UTF-8");
      }
    } catch (IOException e) {
      Log.w(TAG, apiName + ": " + e);
      return ERROR;
    } finally {
      // Runs on every exit path, including both early ERROR returns and the successful return.
      if (conn != null) {
        conn.disconnect();
      }
    }
  }

  /**
   * A gateway method the page names, sent like request.
   */
  public static String callTop(String method, HashMap<String, String> params) {
    return request(method, params);
  }

  /**
   * The device risk token of this install.
   */
  public static String getWuaToken() {
    return DeviceSecurity.getDeviceToken(RPSDK.getContext());
  }
}
