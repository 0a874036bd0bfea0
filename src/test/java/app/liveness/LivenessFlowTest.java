package app.liveness;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.alibaba.security.biometrics.AuthContext;
import com.alibaba.security.biometrics.face.auth.result.LivenessResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.camera.util.DesUtil;
import app.face.config.FaceParamsHelper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LivenessFlowTest {
    final List<Object> results = new ArrayList<>();
    final List<String> events = new ArrayList<>();
    int failReason;

    final AuthContext.a_2 callback = new AuthContext.a_2() {
        public void a(Bundle bundle) { }
        public void a(AuthContext c, String step, Bundle bundle) { }
        public synchronized void b(Bundle event) { events.add(event.getString("code")); }
        public void a(AuthContext c, int errorCode, Bundle bundle) { results.add(errorCode); }
        public void a(AuthContext c, Bundle bundle) { results.add(bundle.getSerializable("K_RESULT_DATA")); }
        public int b(AuthContext c, Bundle bundle) { return failReason; }
    };

    @Before
    public void setUp() {
        LivenessRig.device(true);
    }

    Bundle params(int... actions) {
        FaceParamsHelper params = new FaceParamsHelper();
        params.getParams().putInt("KEY_ACTION_COUNT", actions.length);
        params.getParams().putIntArray("K_STRATEGY", actions);
        params.getParams().putBoolean("KEY_STEP_ADJUST", false);
        params.getParams().putBoolean("SHOW_CHECK_DIALOG", true);
        return params.copyParams();
    }

    @Test
    public void actionsPassAndTheEncryptedImagesComeBack() throws Exception {
        new AuthContext(RuntimeEnvironment.getApplication()).a(AuthContext.AuthType.BIO_FACE, params(1, 3), callback);
        LivenessRig rig = new LivenessRig();
        rig.open();
        rig.frames(8, 120);

        assertEquals(1, results.size());
        LivenessResult result = (LivenessResult) results.get(0);
        assertEquals(2, result.getAs().size());
        assertEquals(1, result.getAs().get(0).getAt());
        assertEquals(3, result.getAs().get(1).getAt());
        assertEquals(2, result.getAs().get(1).getIs().size());
        byte[] best = DesUtil.decrypt(Files.readAllBytes(new File(result.getQi().getP()).toPath()),
                DesUtil.toDesKeyString(result.getK()));
        assertArrayEquals(new byte[] {(byte) 0xff, (byte) 0xd8}, new byte[] {best[0], best[1]});
        assertNotNull(result.getGi().getP());
        assertNotNull(result.getLi().getP());
        assertEquals(4, result.getQi().getFr().length);
        assertTrue(events.contains("10014"));
        assertTrue(rig.screen.get().isFinishing());
    }
}
