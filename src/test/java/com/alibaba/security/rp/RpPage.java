/*
 * Test harness that opens the verification screen and talks to its "rpBridge" JavaScript interface
 * as the page script would. The WebView shadow records every evaluated script in a static list,
 * and answers and events are parsed back out of that list by their text prefix; the list is
 * cleared whenever a page is built. Each call gets an id c1, c2, … from a counter kept per page,
 * and answer runs the main looper until the matching callback shows up. The page config, which
 * holds the verify token and the storage settings, is read from the HTML the in-process server
 * returns for the loaded URL.
 */
package com.alibaba.security.rp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.alibaba.security.rp.activity.RPH5Activity;
import com.alibaba.security.rp.activity.RPTakePhotoActivity;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowWebView;

import app.legal.ApiClient;
import hybrid.jsbridge.BaseDispatcher;
import localserver.LocalServer;

/** The verification page as the tests drive it: it calls actions through rpBridge and reads the answers. */
public final class RpPage {
    /** Every script the host runs in a page: answers and events. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        /**
         * Static, so it outlives a single page. A copy-on-write list lets readers iterate while
         * other threads add scripts, without a ConcurrentModificationException.
         */
        public static final List<String> scripts = new CopyOnWriteArrayList<>();

        @Implementation
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            scripts.add(script);
            // Still hands the script on, so the shadow keeps its own behaviour.
            super.evaluateJavascript(script, callback);
        }
    }

    /** A camera whose picture is a small JPEG (Robolectric's gives no bytes). */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        public static final byte[] JPEG = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 0, 16, 'J', 'F', 'I', 'F',
            0, (byte) 0xFF, (byte) 0xD9};

        @Implementation
        protected void takePicture(Camera.ShutterCallback s, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // A fresh clone each time, so code that changes the bytes cannot alter the constant
            // the tests compare with.
            jpeg.onPictureTaken(JPEG.clone(), null);
        }
    }

    public final RPH5Activity activity;
    final BaseDispatcher bridge;
    /** The page's object-storage settings, as the server wrote them into the page. */
    public final JSONObject sts;
    public final String token;
    /**
     * Counter behind the call ids.
     */
    private int seq;

    private RpPage(Intent intent) throws Exception {
        // Clearing here drops answers from earlier pages, so a lookup such as c1 cannot match an
        // old page.
        RecordingWebView.scripts.clear();
        activity = Robolectric.buildActivity(RPH5Activity.class, intent).setup().get();
        // The bridge is the object the screen registered under "rpBridge", cast to the dispatcher
        // so tests call it directly.
        bridge = (BaseDispatcher) shadowOf(activity.webView).getJavascriptInterface("rpBridge");
        // Fetched again over HTTP, because the shadow only records which URL was loaded.
        String html = http(shadowOf(activity.webView).getLastLoadedUrl(), null);
        // 10 is the length of "var cfg = ", so at points at the first character of the object
        // literal, which ends at the next ";" followed by a newline.
        int at = html.indexOf("var cfg = ") + 10;
        JSONObject cfg = new JSONObject(html.substring(at, html.indexOf(";\n", at)));
        // optJSONObject gives null when the page has no sts; getString throws if the token is
        // missing.
        sts = cfg.optJSONObject("sts");
        token = cfg.getString("verifyToken");
    }

    public static String newToken(String userCode) throws Exception {
        LocalServer.ensureStarted();
        // A form POST to the token endpoint; the token is the "data" field of the reply.
        return new JSONObject(http(ApiClient.TOKEN_URL, "userCode=" + userCode)).getString("data");
    }

    /** What RPSDK.start opened from this context. */
    public static RpPage started() throws Exception {
        // getNextStartedActivity removes the intent from the queue, so each start can be read only
        // once.
        return new RpPage(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    public static RpPage open(String token, RPSDK.AuditCallback callback) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        RPSDK.start(token, app, callback);
        return started();
    }

    /** Calls the action as the page does and waits for its answer: [ok, data]. */
    public JSONArray call(String action, String params) throws Exception {
        // Pre-increment, so the first id of a page is c1.
        String id = "c" + (++seq);
        bridge.call(action, params, id);
        return answer(id);
    }

    /** Calls the action without waiting; the answer comes by answer(id). */
    public String post(String action, String params) {
        String id = "c" + (++seq);
        bridge.call(action, params, id);
        return id;
    }

    /** Takes one photo of type 1 as the page asks for it; returns the page's photo entry. */
    public JSONObject takePhoto() throws Exception {
        // Granted first so the camera screen can open.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        String id = post("takePhoto", "{\"takePhotoType\":[1],\"gestureUrlArray\":[\"https://h5.example/hint.png\"]}");
        // Lets the activity start the camera screen; its intent is then built into a real
        // activity, and the shutter click takes its picture through JpegCamera.
        idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        Robolectric.buildActivity(RPTakePhotoActivity.class, intent).setup().get().shutter.performClick();
        JSONArray answer = answer(id);
        if (!answer.getBoolean(0)) {
            throw new AssertionError("takePhoto failed: " + answer);
        }
        // For photo type 1 the data holds the entry under callBackPhoto_1.
        return answer.getJSONObject(1).getJSONObject("callBackPhoto_1");
    }

    /** The page's uploadPhoto parameters for this photo. */
    public String uploadParams(JSONObject photo) throws Exception {
        // Copies sts through toString, so the shared settings stay unchanged.
        return new JSONObject(sts.toString()).put("photoType", photo.getString("photoType"))
                .put("photoId", photo.getString("photoId")).toString();
    }

    public JSONArray answer(String id) throws Exception {
        // Up to 200 rounds of idle followed by a 50 ms sleep, about ten seconds in all; idle runs
        // answers posted to the main looper. Only the first answer for the id is returned.
        for (int i = 0; i < 200; i++) {
            idle();
            List<JSONArray> got = answers(id);
            if (!got.isEmpty()) {
                return got.get(0);
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no answer to " + id);
    }

    /** Every answer the page got for this call. */
    public static List<JSONArray> answers(String id) throws Exception {
        List<JSONArray> got = new ArrayList<>();
        // JSONObject.quote writes the id as a JSON string, giving for example
        // window.rpCallback("c1",
        String prefix = "window.rpCallback(" + JSONObject.quote(id) + ",";
        for (String s : RecordingWebView.scripts) {
            if (s.startsWith(prefix)) {
                // Drops the closing parenthesis and parses the arguments as an array. The second
                // argument is a JSON string, so window.rpCallback("c1",true,"{\"a\":1}") becomes
                // [true,{"a":1}].
                JSONArray args = new JSONArray("[" + s.substring(prefix.length(), s.length() - 1) + "]");
                got.add(new JSONArray().put(args.getBoolean(0)).put(new JSONObject(args.getString(1))));
            }
        }
        return got;
    }

    /** The detail of every page event of this name. */
    public static List<JSONObject> events(String name) throws Exception {
        List<JSONObject> got = new ArrayList<>();
        String prefix = "document.dispatchEvent(new CustomEvent(" + JSONObject.quote(name) + ",{detail:JSON.parse(";
        for (String s : RecordingWebView.scripts) {
            if (s.startsWith(prefix)) {
                // The four characters cut from the end close the parse call, the detail object and
                // both calls. What is left is a quoted JSON string, unwrapped through an array and
                // then parsed as the detail.
                got.add(new JSONObject(new JSONArray("[" + s.substring(prefix.length(), s.length() - 4) + "]").getString(0)));
            }
        }
        return got;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String http(String url, String form) throws Exception {
        // When form is set, writing output makes the connection a POST; otherwise it is a GET. The
        // body is read as UTF-8, and an error status throws from getInputStream.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
