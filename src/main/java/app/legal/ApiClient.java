/*
 * Holds every server endpoint as a string built on SERVER and sends form requests through xUtils.
 * Loading the class installs one process-wide CookieManager, so the captcha download and later
 * calls share a session. params splits a URL into its base and query parameters, and request and
 * FileDownloader both build on it. request picks GET or POST by whether a body map is given and
 * adapts the xUtils callback to ResponseCallback.
 */
package app.legal;

import android.content.Context;
import android.net.Uri;

import com.google.gson.Gson;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.HashMap;
import java.util.Map;

public class ApiClient {

    /** The server's address: the one setting of the app (system property cdr.server; the local server by default). */
    public static final String SERVER = System.getProperty("cdr.server", "http://127.0.0.1:18080");

    public static final String GET_PUBLIC_KEY = SERVER + "/api/publicKey";
    /**
     * Several constants are aliases of one endpoint: PUBLIC_KEY_API equals GET_PUBLIC_KEY,
     * CAPTCHA_API equals CAPTCHA_IMAGE and LOGIN_BY_PHONE equals LOGIN_BY_PASSWORD.
     */
    public static final String PUBLIC_KEY_API = GET_PUBLIC_KEY;
    public static final String CAPTCHA_IMAGE = SERVER + "/api/captcha";
    public static final String CAPTCHA_API = CAPTCHA_IMAGE;
    public static final String SEND_SMS_CODE = SERVER + "/api/sendSmsCode";
    public static final String LOGIN_BY_PASSWORD = SERVER + "/api/login";
    public static final String LOGIN_BY_PHONE = LOGIN_BY_PASSWORD;
    public static final String LOGIN_URL = SERVER + "/api/appLogin";
    public static final String WECHAT_LOGIN = SERVER + "/api/wechatLogin";
    public static final String USER_NAME_CHECK = SERVER + "/api/userNameCheck";
    public static final String CHANGE_PASSWORD = SERVER + "/api/changePassword";
    public static final String USER_CHECK_API = SERVER + "/api/register/userCheck";
    public static final String SMS_CODE_API = SERVER + "/api/register/phoneCheck";
    public static final String CAPTCHA_VERIFY_API = SERVER + "/api/register/smsCode";
    public static final String REGISTER_API = SERVER + "/api/register";
    public static final String REGISTER_URL = SERVER + "/api/register/realName";
    public static final String BASE_URL = SERVER + "/api/modifyIdentity";
    public static final String TOKEN_URL = SERVER + "/gateway/rpToken";
    public static final String authInitUrl = SERVER + "/api/auth/init";
    public static final String homeUrl = SERVER + "/h5/home?platform=app";
    public static final String gdcxUrl = SERVER + "/h5/gdcx?platform=app";

    private static final Gson GSON = new Gson();

    static {
        // One cookie session for every request of the app, the captcha download included.
        if (CookieHandler.getDefault() == null) {
            // Runs once when the class loads; a CookieHandler already installed is kept, otherwise
            // an in-memory manager that accepts every cookie becomes the default.
            CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
        }
    }

    public abstract static class ResponseCallback {
        public abstract void onSuccess(String response, Gson gson);

        public abstract void onFailure(String msg);
    }

    /** Params built on the app's one cookie session; the url's query is percent-encoded. */
    public static RequestParams params(String url) {
        Uri uri = Uri.parse(url);
        // The query is cut off and re-added parameter by parameter, so ".../h5/home?platform=app"
        // becomes the base ".../h5/home" plus platform=app.
        RequestParams params = new RequestParams(url.contains("?") ? url.substring(0, url.indexOf('?')) : url);
        // xUtils' own cookie store is switched off, which leaves the session to the default
        // CookieHandler installed in the static block.
        params.setUseCookie(false);
        for (String name : uri.getQueryParameterNames()) {
            // getQueryParameter returns only the first value of a name, so "a=1&a=2" is sent as
            // a=1 alone.
            params.addQueryStringParameter(name, uri.getQueryParameter(name));
        }
        return params;
    }

    /** POSTs params as a form (GET when params is null); the callback runs on the main thread. */
    public static void request(Context ctx, String url, HashMap<String, Object> map, final ResponseCallback cb) {
        RequestParams params = params(url);
        Callback.CommonCallback<String> callback = new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // A null body is handed on as the empty string, so onSuccess never receives null.
                cb.onSuccess(result == null ? "" : result, GSON);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // An exception without a message reaches onFailure as the text "null".
                cb.onFailure(String.valueOf(ex.getMessage()));
            }

            // A cancelled request calls neither onSuccess nor onFailure.
            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        };
        // With no map the request is a GET carrying only the URL's own query.
        if (map == null) {
            x.http().get(params, callback);
            return;
        }
        for (Map.Entry<String, Object> e : map.entrySet()) {
            // Entries whose value is null are left out; every other value is sent as its
            // String.valueOf text.
            if (e.getValue() != null) {
                params.addBodyParameter(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        x.http().post(params, callback);
    }
}
