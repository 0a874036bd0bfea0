/*
 * Drives each bridge action of the verification screen the way the page script does, against a
 * token issued by the in-process server, and checks both the answer and its side effects. Every
 * call goes through RpPage, which records the scripts the host evaluates, so each answer is read
 * back from the recorded callback for its call id. The camera shadow supplies a fixed 13-byte
 * JPEG, so the photo, upload and audit tests can compare sizes and digests with it. Uploads can be
 * held through UploadGate, which lets the cancel test catch one while it is running.
 */
package com.alibaba.security.rp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.alibaba.security.rp.activity.RPTakePhotoActivity;

import java.io.InputStream;
import java.security.MessageDigest;
import java.util.List;

import localserver.UploadGate;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.rp.bridge.CallbackRegistry;

/** J17: each action of the verification page, called through rpBridge as the page calls it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RpPage.RecordingWebView.class, RpPage.JpegCamera.class})
public class RPH5ActivityTest {
    private RpPage page;

    // Runs before every test, so each one gets a fresh token, a fresh screen and an empty script
    // record, and its call ids start again at c1.
    @Before
    public void open() throws Exception {
        page = RpPage.open(RpPage.newToken("rp-user"), null);
    }

    @Test
    public void optionAnswersTheSdkInfo() throws Exception {
        JSONArray answer = page.call("option", "{\"verifyToken\":\"" + page.token + "\"}");
        assertTrue(answer.getBoolean(0));
        assertEquals("rpsdk", answer.getJSONObject(1).getString("rpSdkName"));
        assertEquals("false", answer.getJSONObject(1).getString("sdkNoUI"));
    }

    @Test
    public void setTitleShowsTheTitleAndAnswersOnce() throws Exception {
        JSONArray answer = page.call("setTitle", "{\"navTitle\":\"实人认证\"}");
        assertTrue(answer.getBoolean(0));
        // The first call of a page gets id c1, so this shows that setTitle answered exactly once.
        assertEquals(1, RpPage.answers("c1").size());
        assertEquals("实人认证", page.activity.titleView.getText().toString());
        // Without navTitle the action answers false.
        assertFalse(page.call("setTitle", "{}").getBoolean(0));
    }

    @Test
    public void deviceInfoAnswersTheAppAndRuntimeInfo() throws Exception {
        JSONObject info = page.call("deviceInfo", "{}").getJSONObject(1).getJSONObject("clientInfo");
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), info.getString("appPackName"));
        assertFalse(info.getString("totalMemory").isEmpty());
        assertEquals("Hisign", info.getString("livenessSdkName"));
    }

    @Test
    public void rpTraceAcceptsAnEventAndRefusesBadJson() throws Exception {
        assertTrue(page.call("rpTrace", "{\"pageName\":\"verify\",\"eventId\":\"start\",\"params\":{\"a\":1}}").getBoolean(0));
        JSONArray bad = page.call("rpTrace", "not json");
        assertFalse(bad.getBoolean(0));
        // Text that is not JSON answers false with the generic error, and an unknown action name
        // also gets a false answer instead of none.
        assertEquals("UNKNOWN_ERROR", bad.getJSONObject(1).getString("errorMsg"));
        assertFalse(page.call("noSuchAction", "{}").getBoolean(0));
    }

    @Test
    public void getWuaTokenAnswersThisInstallsToken() throws Exception {
        String token = page.call("getWuaToken", "{}").getJSONObject(1).getString("wuaToken");
        assertFalse(token.isEmpty());
        // A second call returns the same token, so it stays fixed for the install and is not made
        // per call.
        assertEquals(token, page.call("getWuaToken", "{}").getJSONObject(1).getString("wuaToken"));
    }

    @Test
    public void callTopAnswersTheGatewayAndRefusesMissingParams() throws Exception {
        JSONArray answer = page.call("callTop", "{\"methodName\":\"alibaba.security.jaq.rp.cloud.submit\","
                + "\"params\":{\"verify_token\":\"" + page.token + "\"}}");
        assertTrue(answer.getBoolean(0));
        // nothing uploaded yet: the audit fails
        assertEquals(2, answer.getJSONObject(1).getJSONObject("rp_audit_result").getJSONObject("audit_status").getInt("code"));
        JSONArray missing = page.call("callTop", "{\"methodName\":\"alibaba.security.jaq.rp.cloud.submit\"}");
        assertFalse(missing.getBoolean(0));
        // Without params the submit answers false with the generic error.
        assertEquals("UNKNOWN_ERROR", missing.getJSONObject(1).getString("errorMsg"));
    }

    @Test
    public void takePhotoAnswersTheCachedPhotoThePageCanShow() throws Exception {
        JSONObject photo = page.takePhoto();
        assertEquals("1", photo.getString("photoType"));
        assertEquals("https://h5.example/hint.png", photo.getString("gestureUrl"));
        // The page shows the photo through the URL in urlPhoto, and the activity serves it back;
        // its length must match the JPEG from the camera shadow.
        try (InputStream served = page.activity.photo(photo.getString("urlPhoto")).getData()) {
            assertEquals(RpPage.JpegCamera.JPEG.length, served.readAllBytes().length);
        }
    }

    @Test
    public void takePhotoCancelledOrBadJsonAnswersAnError() throws Exception {
        // a type that is no number: one error answer, and no camera
        assertFalse(page.call("takePhoto", "{\"takePhotoType\":[\"front\"],\"gestureUrlArray\":[\"\"]}").getBoolean(0));
        // No camera screen was started.
        assertNull(shadowOf(page.activity).getNextStartedActivity());
        // Posted without waiting, because the answer only comes after the camera screen closes;
        // idle lets the activity start that screen.
        String id = page.post("takePhoto", "{\"takePhotoType\":[1],\"gestureUrlArray\":[\"\"]}");
        RpPage.idle();
        // Backing out of the camera screen cancels the photo, which answers false on the posted
        // id.
        Robolectric.buildActivity(RPTakePhotoActivity.class, shadowOf(page.activity).getNextStartedActivity())
                .setup().get().onBackPressed();
        assertFalse(page.answer(id).getBoolean(0));
        // Cut-off JSON also answers false.
        assertFalse(page.call("takePhoto", "{\"takePhotoType\":").getBoolean(0));
    }

    @Test
    public void uploadPhotoPutsThePhotoToStorageWithProgress() throws Exception {
        JSONObject photo = page.takePhoto();
        JSONArray answer = page.call("uploadPhoto", page.uploadParams(photo));
        assertTrue(answer.toString(), answer.getBoolean(0));
        // The source URL must start with the bucket and the verify token, and end with the hex MD5
        // of the stored bytes after "@sign%3D", where %3D is a URL-encoded '='.
        String md5 = hex(MessageDigest.getInstance("MD5").digest(RpPage.JpegCamera.JPEG));
        String sourceUrl = answer.getJSONObject(1).getString("sourceUrl");
        assertTrue(sourceUrl, sourceUrl.startsWith("oss://rp-photos:" + page.token + "/"));
        assertTrue(sourceUrl, sourceUrl.endsWith("@sign%3D" + md5));
        // The last progress event must report all 13 bytes as sent.
        List<JSONObject> progress = RpPage.events("rpUploadProgress");
        assertEquals(String.valueOf(RpPage.JpegCamera.JPEG.length),
                progress.get(progress.size() - 1).getString("totalBytesSent"));
        // the gateway accepts the stored photo as the page's material
        JSONObject audit = new JSONObject(page.call("callTop", "{\"methodName\":\"alibaba.security.jaq.rp.cloud.submit\","
                + "\"params\":{\"verify_token\":\"" + page.token + "\",\"materials\":\"[\\\"" + sourceUrl + "\\\"]\"}}")
                .getJSONObject(1).toString());
        assertEquals(1, audit.getJSONObject("rp_audit_result").getJSONObject("audit_status").getInt("code"));
    }

    @Test
    public void uploadPhotoOfAnUnknownPhotoOrWithoutKeysAnswersParamsMissing() throws Exception {
        // The settings are copied through toString, so page.sts itself never changes; photo id
        // 12345 was never taken, so the upload answers PARAMS_MISSING.
        JSONArray unknown = page.call("uploadPhoto", new JSONObject(page.sts.toString())
                .put("photoType", "1").put("photoId", "12345").toString());
        assertFalse(unknown.getBoolean(0));
        assertEquals("PARAMS_MISSING", unknown.getJSONObject(1).getString("errorMsg"));
        // A photo that was taken, sent without accessKey, is refused the same way.
        JSONObject noKey = new JSONObject(page.uploadParams(page.takePhoto()));
        noKey.remove("accessKey");
        assertEquals("PARAMS_MISSING", page.call("uploadPhoto", noKey.toString()).getJSONObject(1).getString("errorMsg"));
    }

    @Test
    public void cancelUploadCancelsTheRunningUpload() throws Exception {
        JSONObject photo = page.takePhoto();
        // hold comes before the post so the cancel arrives while the upload runs; release sits in
        // finally so a failed assertion does not leave later uploads held.
        UploadGate.hold();
        String upload = page.post("uploadPhoto", page.uploadParams(photo));
        RpPage.idle();
        try {
            UploadGate.awaitArrival();
            String cancel = page.post("cancelUpload", "{\"photoId\":\"" + photo.getString("photoId") + "\"}");
            assertTrue(page.answer(cancel).getBoolean(0));
        } finally {
            UploadGate.release();
        }
        // The cancelled upload answers false with its photo id. Its callback entry is removed, and
        // a second cancel of the same id answers false.
        JSONArray uploaded = page.answer(upload);
        assertFalse(uploaded.getBoolean(0));
        assertEquals(photo.getString("photoId"), uploaded.getJSONObject(1).getString("photoId"));
        assertNull(CallbackRegistry.getInstance().get(photo.getString("photoId")));
        assertFalse(page.call("cancelUpload", "{\"photoId\":\"" + photo.getString("photoId") + "\"}").getBoolean(0));
    }

    // Lower-case hex, two digits per byte. Masking with 0xff keeps each value in 0..255, so 0xD8
    // becomes "d8" and the 13-byte JPEG gives 26 characters.
    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
