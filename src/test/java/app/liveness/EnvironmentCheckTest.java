/*
 * Tests the checks AuthContext runs before face liveness starts. A missing camera permission, no
 * camera, or an unsupported ABI each send event 10031 with a reason, then onError with that same
 * code. A device that passes every check reports nothing and starts the liveness activity. Each
 * condition is made by changing shared Robolectric state in place, so the order of the steps
 * matters, and the ABI is reset after each test.
 */
package app.liveness;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;

import com.alibaba.security.biometrics.AuthContext;
import com.alibaba.security.biometrics.face.auth.FaceLivenessActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import java.util.ArrayList;
import java.util.List;

import app.face.config.FaceParamsHelper;

@RunWith(RobolectricTestRunner.class)
public class EnvironmentCheckTest {
    final List<String> answers = new ArrayList<>();
    final AuthContext.AuthCallback callback = new AuthContext.AuthCallback() {
        public void a(Bundle bundle) { }
        public void a(AuthContext c, String step, Bundle bundle) { }
        // Events and errors go into one list, so the string shows both their order and their
        // codes.
        public void onEvent(Bundle event) { answers.add(event.getString("code") + ":" + event.getInt("reason")); }
        public void onError(AuthContext c, int errorCode, Bundle bundle) { answers.add("error " + errorCode); }
        public void onFinish(AuthContext c, Bundle bundle) { }
        public int getFailReason(AuthContext c, Bundle bundle) { return 0; }
    };

    String check() {
        answers.clear();
        new AuthContext(RuntimeEnvironment.getApplication())
                .start(AuthContext.AuthType.BIO_FACE, new FaceParamsHelper().copyParams(), callback);
        return answers.toString();
    }

    @After
    public void tearDown() {
        LivenessRig.abi("armeabi-v7a");
    }

    @Test
    public void eachFailedConditionReachesTheCallerWithItsCode() {
        LivenessRig.device(false);
        // Without the permission, the check fails with 102, after a 10000 event with reason 0.
        assertEquals("[10000:0, 10031:102, error 102]", check());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA");
        // With permission granted, clearing the camera info removes the front camera that device()
        // added, which gives 103.
        ShadowCamera.clearCameraInfo();
        assertEquals("[10000:0, 10031:103, error 103]", check());

        // The camera is still absent here, yet x86 gives 154, so the ABI check takes effect ahead
        // of the camera check; mips has its own code, 170.
        LivenessRig.abi("x86");
        assertEquals("[10000:0, 10031:154, error 154]", check());

        LivenessRig.abi("mips");
        assertEquals("[10000:0, 10031:170, error 170]", check());
    }

    @Test
    public void aPassedCheckOpensTheLivenessScreen() {
        LivenessRig.device(true);
        // A passing check sends no event and no error through the callback.
        assertEquals("[]", check());
        assertEquals(FaceLivenessActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
