/*
 * Tests two page actions, liveness and startVerifyByNative, sent through the page's bridge to the
 * local gateway. Each test posts a request, waits for the liveness screen, then feeds it frames or
 * backs out. It then checks the JSON answer and the parameters the screen received. The answer is
 * an array whose first item is a boolean and whose second is an object carrying errorCode,
 * upload_status or auditStatus. The rig's screen is destroyed before each new one opens and after
 * every test.
 */
package app.liveness;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;

import com.alibaba.security.rp.RpPage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** J18 (the page's liveness action) and J19 (startVerifyByNative), called through rpBridge against the local gateway. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RpPage.RecordingWebView.class})
public class PageVerifyTest {
    private RpPage page;
    private final LivenessRig rig = new LivenessRig();

    @Before
    public void open() throws Exception {
        LivenessRig.device(true);
        // The page gets a new token for each test, and the actions send it as their verifyToken.
        page = RpPage.open(RpPage.newToken("rp-native"), null);
    }

    /** Closes the last screen, so that it no longer takes the retry requests of later runs. */
    @After
    public void close() {
        // screen is null when a test never opened one, as with a refused start.
        if (rig.screen != null) {
            rig.screen.pause().stop().destroy();
        }
    }

    /** Waits for the liveness screen the flow starts (the native flow starts it from its own thread). */
    private void awaitScreen() throws Exception {
        close();
        // Polls at most 200 times, about 10 seconds in all, and only peeks at the intent so that
        // rig.open can still take it.
        for (int i = 0; i < 200 && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null; i++) {
            RpPage.idle();
            Thread.sleep(50);
        }
        rig.open();
    }

    /** The liveness parameters the screen was started with. */
    private Bundle params() {
        return rig.screen.get().getIntent().getBundleExtra("KEY_FACE_PARAMS");
    }

    @Test
    public void livenessActionAnswersWithTheAcceptedUpload() throws Exception {
        // identityInfo is a JSON string inside the request, and its name must reach the screen as
        // KEY_USERNAME.
        String id = page.post("liveness", new JSONObject().put("verifyToken", page.token)
                .put("identityInfo", "{\"name\":\"张三\"}").put("bioSteps", new JSONArray("[1,3]")).toString());
        awaitScreen();
        assertEquals("张三", params().getString("KEY_USERNAME"));
        // Eight well-lit frames carry the flow through both steps to the upload whose status the
        // answer reports.
        rig.frames(8, 120);

        JSONArray answer = page.answer(id);
        // The answer's text is the failure message, so a false first item shows the whole reply.
        assertTrue(answer.toString(), answer.getBoolean(0));
        assertEquals(0, answer.getJSONObject(1).getInt("errorCode"));
        assertEquals("UPLOAD_STATUS_SUCCESS", answer.getJSONObject(1).getJSONObject("upload_status").getString("name"));
    }

    @Test
    public void startVerifyByNativeAnswersTheAuditOfWhatWasUploaded() throws Exception {
        String id = page.post("startVerifyByNative", "{\"verifyToken\":\"" + page.token + "\"}");
        awaitScreen();
        // With the gateway's usual start answer, the screen gets an empty livenessConfig object
        // and strategy 1, 2.
        assertEquals("{}", params().getString("livenessConfig"));
        assertArrayEquals(new int[] {1, 2}, params().getIntArray("K_STRATEGY"));
        rig.frames(8, 120);

        // A completed upload gives auditStatus 1, a refused start gives -2, and a cancel gives -1.
        assertEquals(1, page.answer(id).getJSONObject(1).getInt("auditStatus"));
    }

    @Test
    public void aRefusedStartFailsWithoutOpeningTheScreen() throws Exception {
        String id = page.post("startVerifyByNative", "{\"verifyToken\":\"no-such-token\"}");

        // A token the gateway does not know fails the start with auditStatus -2, before any screen
        // is started.
        assertEquals(-2, page.answer(id).getJSONObject(1).getInt("auditStatus"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aCancelledLivenessAnswersCancelToBothActions() throws Exception {
        String id = page.post("liveness", "{\"verifyToken\":\"" + page.token + "\",\"bioSteps\":[1]}");
        awaitScreen();
        // Pressing back cancels the screen. The liveness action still answers true, with errorCode
        // 4, while the native action answers auditStatus -1.
        rig.screen.get().onBackPressed();
        JSONArray answer = page.answer(id);
        assertTrue(answer.getBoolean(0));
        assertEquals(4, answer.getJSONObject(1).getInt("errorCode"));

        id = page.post("startVerifyByNative", "{\"verifyToken\":\"" + page.token + "\"}");
        awaitScreen();
        rig.screen.get().onBackPressed();
        assertEquals(-1, page.answer(id).getJSONObject(1).getInt("auditStatus"));
    }

    @Test
    public void aStartWithoutExtraInfoOrAssistStartsTheDefaultLiveness() throws Exception {
        // Makes the gateway's start answer for this token carry neither extra info nor assist
        // data, so livenessConfig is left unset instead of being an empty object.
        localserver.StartAnswer.bare(page.token);
        page.post("startVerifyByNative", "{\"verifyToken\":\"" + page.token + "\"}");
        awaitScreen();
        assertNull(params().getString("livenessConfig"));
    }
}
