/*
 * One Robolectric test that follows RenLianActivity from fetching a verify token through RPSDK's
 * verification page to the audit result, with RpPage's recording WebView and camera shadows in
 * place. It polls until the activity holds a token, then taps, and wraps the SDK's audit callback
 * so results are recorded while still reaching the activity. It then replays the page's bridge
 * calls in the order the page makes them. At the end it checks that one pass result arrived, that
 * the callback was cleared, that the page is finishing and that the image cache is gone.
 */
package com.calrorio.cdr.avtivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.security.rp.RPSDK;
import com.alibaba.security.rp.RpPage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.legal.PrefsUtil;
import app.rp.bridge.ImageBytesDecoder;
import localserver.LocalServer;

/** J16: from the tap on RenLianActivity through the verification page to the audit result. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RpPage.RecordingWebView.class, RpPage.JpegCamera.class})
public class RenLianActivityTest {
    @Test
    public void tapVerifiesThroughThePageToTheAuditResult() throws Exception {
        LocalServer.ensureStarted();
        PrefsUtil.put(RuntimeEnvironment.getApplication(), "name", "renlian-user");
        RenLianActivity activity = Robolectric.buildActivity(RenLianActivity.class).setup().get();
        // Polls at most 200 times at 50 ms, about ten seconds, and runs RpPage.idle each round so
        // pending work can deliver the token. The activity is expected to toast the token it
        // received.
        for (int i = 0; i < 200 && activity.token == null; i++) {
            Thread.sleep(50);
            RpPage.idle();
        }
        assertEquals(activity.token, ShadowToast.getTextOfLatestToast());

        activity.tv.performClick();
        // The callback installed by the tap is captured and replaced with a wrapper that records
        // each result and forwards it, so the activity still receives it.
        RPSDK.AuditCallback renLian = RPSDK.getAuditCallback();
        List<RPSDK.AUDIT> results = new ArrayList<>();
        RPSDK.setAuditCallback(audit -> {
            results.add(audit);
            renLian.onAuditResult(audit);
        });
        RpPage page = RpPage.started();
        assertEquals(activity.token, page.token);

        // the page's own order: option, photo, upload, submit through callTop, finish
        assertTrue(page.call("option", "{\"verifyToken\":\"" + page.token + "\"}").getBoolean(0));
        JSONObject photo = page.takePhoto();
        // Each call returns a JSON array. Here element 1 holds the uploaded photo's sourceUrl,
        // which becomes the only entry in the submitted materials.
        String sourceUrl = page.call("uploadPhoto", page.uploadParams(photo)).getJSONObject(1).getString("sourceUrl");
        JSONObject params = new JSONObject().put("verify_token", page.token)
                .put("materials", new JSONArray().put(sourceUrl).toString());
        JSONObject submitted = page.call("callTop", new JSONObject().put("methodName", "alibaba.security.jaq.rp.cloud.submit")
                .put("params", params).toString()).getJSONObject(1);
        assertEquals(1, submitted.getJSONObject("rp_audit_result").getJSONObject("audit_status").getInt("code"));
        assertTrue(page.call("finish", "{\"auditStatus\":\"AUDIT_PASS\"}").getBoolean(0));

        // Exactly one AUDIT_PASS means finish delivered the result once and then cleared the
        // callback.
        assertEquals(List.of(RPSDK.AUDIT.AUDIT_PASS), results);
        assertNull(RPSDK.getAuditCallback());
        assertTrue(page.activity.isFinishing());
        assertFalse(new File(ImageBytesDecoder.getCachePath()).exists());
    }
}
