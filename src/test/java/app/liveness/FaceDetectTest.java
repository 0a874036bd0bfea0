/*
 * Tests the face-detect-only mode of AuthContext. It takes one NV21 frame from the params bundle
 * and, instead of opening a screen, reports a single FaceDetectResult through the callback. The
 * value start returns tells whether detection ran, and the results list gathers every result the
 * callback receives.
 */
package app.liveness;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.os.Bundle;

import com.alibaba.security.biometrics.AuthContext;
import com.alibaba.security.biometrics.face.FaceDetectResult;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.detect.callback.DetectCallback;
import app.frame.model.FaceFrame;

@RunWith(RobolectricTestRunner.class)
public class FaceDetectTest {
    final List<FaceDetectResult> results = new ArrayList<>();
    final DetectCallback callback = new DetectCallback() {
        public void a(Bundle bundle) { }
        public void onEvent(Bundle event) { }
        public int getFailReason(AuthContext c, Bundle bundle) { return 0; }
        public void onDetectResult(AuthContext c, FaceDetectResult result, FaceFrame frame) { results.add(result); }
    };

    @Before
    public void setUp() {
        LivenessRig.device(true);
    }

    boolean detect(byte[] nv21) {
        Bundle params = new Bundle();
        // K_FACEDETECT_ONLY makes the start a single detection on this frame; width, height and
        // rotation tell how to read the bytes.
        params.putInt("SDK_TYPE", 2);
        params.putBoolean("K_FACEDETECT_ONLY", true);
        params.putByteArray("K_IMG_DATA", nv21);
        params.putInt("K_IMG_WIDTH", LivenessRig.W);
        params.putInt("K_IMG_HEIGHT", LivenessRig.H);
        params.putInt("K_IMG_ROTATION", 0);
        return new AuthContext(RuntimeEnvironment.getApplication()).start(AuthContext.AuthType.BIO_FACE, params, callback);
    }

    @After
    public void tearDown() {
        LivenessRig.abi("armeabi-v7a");
    }

    @Test
    public void aFrameWithAFaceGivesItsRectBrightnessAndBestImage() {
        // frame(120) rises from luma 100 at the left edge to 139 at the right, a mean of 119.5,
        // which the result must report as 120 within 1.
        byte[] nv21 = LivenessRig.frame(120);
        assertTrue(detect(nv21));
        FaceDetectResult result = results.get(0);
        assertTrue(result.isSuccess());
        assertEquals(1, result.getFacesDetected());
        // The expected rect spans 200 to 440 by 120 to 360: a 240-pixel square centred on (320,
        // 240) in the 640x480 frame.
        assertEquals(new Rect(200, 120, 440, 360), result.getFaceSize());
        assertEquals(120, result.getBrightness(), 1f);
        // The frame passed in must come back unchanged as the best image.
        assertArrayEquals(nv21, result.getBestImageData());
    }

    @Test
    public void aDarkFrameHasNoFaceAndNoEngineNoAnswer() {
        // frame(30) spans luma 10 to 49. Detection still runs and returns true, but it finds no
        // face and reports failure.
        assertTrue(detect(LivenessRig.frame(30)));
        assertEquals(0, results.get(0).getFacesDetected());
        assertFalse(results.get(0).isSuccess());

        // On mips, start returns false and adds no result, so the list still holds the single
        // earlier one.
        LivenessRig.abi("mips");
        assertFalse(detect(LivenessRig.frame(120)));
        assertEquals(1, results.size());
    }
}
