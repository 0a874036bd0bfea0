/*
 * Tests the liveness flow end to end against a local server. It covers comparing a captured face
 * with a reference picture, the error code for each fail reason, keeping the reference out of the
 * logs, prompt queue timing, reporting the start when the surface size comes late, and encrypting
 * saved images. Each flow test first resets the device and the shared face context through
 * LivenessRig. It then drives the started liveness screen with preview frames and reads the
 * outcome from a callback queue or list.
 */
package app.liveness;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import com.alibaba.security.biometrics.AuthContext;
import com.alibaba.security.biometrics.face.auth.result.LivenessResult;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.camera.util.AesUtil;
import app.detect.chain.FaceContext;
import app.detect.chain.SoundPlayer;
import app.detect.res.SoundIds;
import app.face.config.FaceParamsHelper;
import app.rp.bridge.CloudApi;
import app.rp.bridge.ImageBytesDecoder;
import app.verify.config.VerifyConfig;
import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class LivenessFlowTest {
    /**
     * A blocking queue lets the tests wait, with a timeout, for a callback that may arrive on
     * another thread.
     */
    final LinkedBlockingQueue<String> answers = new LinkedBlockingQueue<>();
    final LivenessCallback callback = new LivenessCallback() {
        public void onSuccess(JSONObject data) { answers.add("success " + data.optInt("errorCode")); }
        public void onError(JSONObject data) { answers.add("error " + data.optInt("errorCode")); }
        public void onCancel(JSONObject data) { answers.add("cancel " + data.optInt("errorCode")); }
    };

    @Before
    public void setUp() {
        LivenessRig.device(true);
    }

    void start(String step) throws Exception {
        LocalServer.ensureStarted();
        HashMap<String, String> params = new HashMap<>();
        params.put("userCode", "u1");
        VerifyConfig config = new VerifyConfig();
        // Gets a fresh verify token from the data field of the local server's rpToken answer; the
        // server must be running before this request.
        config.verifyToken = new JSONObject(CloudApi.request("rpToken", params)).getString("data");
        JSONObject stepItem = new JSONObject(step);
        new LivenessComponent().start(RuntimeEnvironment.getApplication(), stepItem, config, callback);
    }

    /** A reference picture of the upright frame: the same disc, or its negative. */
    static String reference(boolean like) {
        // The sizes are swapped because the reference matches the upright frame, which is 480 wide
        // and 640 high.
        int w = LivenessRig.H, h = LivenessRig.W;
        int[] pixels = new int[w * h];
        for (int i = 0; i < pixels.length; i++) {
            // A like reference has the same bright centre as the frames the tests push, while an
            // unlike one has a dark centre.
            int y = LivenessRig.radial(i % w, i / w, w, h, like);
            pixels[i] = Color.rgb(y, y, y);
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // Sends bioSteps [1,3] and retryCount 2, with the JPEG at quality 90, base64-encoded, as
        // the single referpic entry in jsonAssist.
        return "{\"bioSteps\":[1,3],\"retryCount\":2,\"localAccelerateOpen\":true,\"jsonAssist\":{\"referpic\":"
                + "[{\"picsign\":\"s\",\"piccontent\":\"" + ImageBytesDecoder.encodeBase64(jpeg.toByteArray()) + "\"}]}}";
    }

    @Test
    public void aFaceUnlikeTheReferenceIsTakenAgainAndALikeOneAtOnce() throws Exception {
        start(reference(false));
        LivenessRig rig = new LivenessRig();
        rig.open();
        // An unlike face makes the flow take the face again. Frames stop once the retry count
        // reaches 1, and by then no answer has arrived.
        rig.radialFrames(200, true, () -> FaceContext.getInstance().getRetryCount() == 1);
        assertEquals(1, FaceContext.getInstance().getRetryCount());
        assertTrue(answers.isEmpty());
        // More bright frames after the retry finish the flow with success and error code 0.
        rig.radialFrames(200, true, () -> !answers.isEmpty());
        assertEquals("success 0", answers.poll(20, TimeUnit.SECONDS));

        // Resets the device and the face context so the second run starts with a retry count of 0.
        LivenessRig.device(true);
        start(reference(true));
        rig = new LivenessRig();
        rig.open();
        // A like face needs no retry, so 40 frames are allowed instead of 200.
        rig.radialFrames(40, true, () -> !answers.isEmpty());
        assertEquals("success 0", answers.poll(20, TimeUnit.SECONDS));
        assertEquals(0, FaceContext.getInstance().getRetryCount());
        assertEquals(1, FaceContext.getInstance().getLivenessResult().getRecognizeResult());
    }

    @Test
    public void aFailedActionEndsWithTheCodeOfItsFailReason() throws Exception {
        // getFailReason returning 0, 1 and 2 must give codes 1012, 1071 and 1072 in that order,
        // both as the error and as the result's r.
        int[] codes = {1012, 1071, 1072};
        List<List<Object>> all = new ArrayList<>();
        for (int reason = 0; reason < 3; reason++) {
            LivenessRig.device(true);
            final int failReason = reason;
            final List<Object> results = new ArrayList<>();
            all.add(results);
            FaceParamsHelper params = new FaceParamsHelper();
            params.getParams().putIntArray("K_STRATEGY", new int[] {2, 3});
            params.getParams().putBoolean("SHOW_CHECK_DIALOG", true);
            new AuthContext(RuntimeEnvironment.getApplication()).start(AuthContext.AuthType.BIO_FACE, params.copyParams(),
                    new AuthContext.AuthCallback() {
                        public void a(Bundle bundle) { }
                        public void a(AuthContext c, String step, Bundle bundle) { }
                        public void onEvent(Bundle event) { }
                        public void onError(AuthContext c, int errorCode, Bundle bundle) {
                            results.add(errorCode);
                            results.add(bundle.getSerializable("K_RESULT_DATA"));
                        }
                        public void onFinish(AuthContext c, Bundle bundle) { results.add(0); }
                        public int getFailReason(AuthContext c, Bundle bundle) { return failReason; }
                    });
            LivenessRig rig = new LivenessRig();
            rig.open();
            // Four well-lit frames, near luma 120, start the first action, and then one dark
            // frame, near luma 30, ends the flow with the error.
            rig.frames(4, 120);
            rig.frames(1, 30);
            assertEquals(codes[reason], results.get(0));
            LivenessResult result = (LivenessResult) results.get(1);
            assertEquals(codes[reason], result.getR());
            // The first action record holds type 2, the first entry of the strategy.
            assertEquals(2, result.getAs().get(0).getAt());
        }
        for (List<Object> results : all) {
            // Each run must get exactly one onError, adding code and data, and no onFinish, which
            // would add a third entry.
            assertEquals(2, results.size());
        }
    }

    @Test
    public void theStepItemIsLoggedWithoutTheReferencePicture() throws Exception {
        start(reference(true));
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // No log line may carry the reference picture's keys. The log tag serves as the
            // failure message.
            assertFalse(item.tag, item.msg.contains("piccontent") || item.msg.contains("picsign"));
        }
    }

    @Test
    public void aPromptQueuedBehindAQueuedOneEndsAfterIt() {
        SoundPlayer player = new SoundPlayer(RuntimeEnvironment.getApplication());
        // With the player's thread quit, nothing plays, but play still returns a value for each
        // queued prompt.
        player.thread.quit(); // nothing plays: only the queue's timing is checked
        player.play(SoundIds.face_blink);
        int second = player.play(SoundIds.face_good);
        int third = player.play(SoundIds.face_blink);
        // The third prompt's value must be about 1400 after the second's, within 300, so it waits
        // behind the second prompt rather than behind only the first.
        assertEquals(second + 1400, third, 300);
    }

    @Test
    public void theStartIsReportedWhenTheSurfaceSizeComesAfterTheCameraStarted() {
        final List<String> events = new CopyOnWriteArrayList<>();
        new AuthContext(RuntimeEnvironment.getApplication()).start(AuthContext.AuthType.BIO_FACE,
                new FaceParamsHelper().copyParams(), new AuthContext.AuthCallback() {
                    public void a(Bundle bundle) { }
                    public void a(AuthContext c, String step, Bundle bundle) { }
                    public void onEvent(Bundle event) { events.add(event.getString("code")); }
                    public void onError(AuthContext c, int errorCode, Bundle bundle) { }
                    public void onFinish(AuthContext c, Bundle bundle) { }
                    public int getFailReason(AuthContext c, Bundle bundle) { return 0; }
                });
        LivenessRig rig = new LivenessRig();
        // The surface size arrives 500 ms after the camera starts, which is the late case under
        // test.
        rig.open(500);
        // Polls for event 10003 at most 20 times, each time 100 ms of real and looper time, so
        // about 2 seconds in all.
        for (int i = 0; i < 20 && !events.contains("10003"); i++) {
            LivenessRig.idle(100);
        }
        // The screen is torn down before the assertion, so it is destroyed whether or not the
        // event came.
        rig.screen.pause().stop().destroy();
        assertTrue(events.contains("10003"));
    }

    @Test
    public void aSavedImageEncryptsDifferentlyEachTimeAndOpensOnlyWithItsWholeKey() throws Exception {
        byte[] image = "image".getBytes();
        String key = AesUtil.toAesKeyString("0123456789abcdef0123456789abcdef");
        byte[] first = AesUtil.encrypt(image, key);
        // Encrypting the same bytes twice with one key must give different output, yet the first
        // output must still decrypt to the original.
        assertFalse(Arrays.equals(first, AesUtil.encrypt(image, key)));
        assertArrayEquals(image, AesUtil.decrypt(first, key));
        // A key that shares only its first 8 hex digits with the right one must fail with a
        // GeneralSecurityException, so decryption depends on the whole key, not a prefix.
        assertThrows(GeneralSecurityException.class,
                () -> AesUtil.decrypt(first, AesUtil.toAesKeyString("01234567ffffffffffffffffffffffff")));
    }
}
