/*
 * Tests how the liveness action list is chosen from face parameters. An explicit K_STRATEGY array
 * or a livenessConfig actions string gives fixed actions in order. With neither, one eye-or-mouth
 * action and one head action are drawn in random order. The params helper puts into the bundle
 * only the keys passed as non-null, so the defaults can be checked as well.
 */
package app.liveness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.alibaba.security.biometrics.liveness.face.LivenessDetector.DetectType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.detect.chain.DetectorFactory;
import app.face.config.FaceParamsHelper;

@RunWith(RobolectricTestRunner.class)
public class ActionListTest {

    static FaceParamsHelper params(int[] strategy, String livenessConfig) {
        Bundle bundle = new Bundle();
        if (strategy != null) {
            bundle.putIntArray("K_STRATEGY", strategy);
        }
        if (livenessConfig != null) {
            bundle.putString("livenessConfig", livenessConfig);
        }
        return FaceParamsHelper.fromBundle(bundle);
    }

    @Test
    public void aStrategyGivesItsActionsInOrderAndKeepsTheDefaults() {
        FaceParamsHelper params = params(new int[] {1, 3, 11, 99}, null);
        // Setting a strategy leaves the other defaults in place, such as K_RT_THRESHOLD 4.
        assertEquals(4, params.getParams().getInt("K_RT_THRESHOLD"));
        // Codes 1 and 3 give BLINK then POS_YAW, and a count of 2 stops the list there.
        assertEquals(Arrays.asList(DetectType.BLINK, DetectType.POS_YAW),
                DetectorFactory.createStrategy(params).toDetectTypes(2));
        // With a count of 6, four strategy entries yield only four types ending in DONE, so the
        // count is an upper limit and not an exact length.
        assertEquals(Arrays.asList(DetectType.BLINK, DetectType.POS_YAW, DetectType.KEEP_STILL, DetectType.DONE),
                DetectorFactory.createStrategy(params).toDetectTypes(6));
        // The actions string is split on '|'; 2 and 10 give MOUTH then POS_PITCH.
        assertEquals(Arrays.asList(DetectType.MOUTH, DetectType.POS_PITCH),
                DetectorFactory.createStrategy(params(null, "{\"actions\":\"2|10\"}")).toDetectTypes(2));
    }

    @Test
    public void withoutAStrategyOneEyeOrMouthActionAndOneHeadActionComeInRandomOrder() {
        Set<List<DetectType>> seen = new HashSet<>();
        // 200 draws make it all but certain that every possible pair and order appears.
        for (int i = 0; i < 200; i++) {
            List<DetectType> types = DetectorFactory.createStrategy(params(null, null)).toDetectTypes(2);
            assertEquals(2, types.size());
            DetectType face = types.contains(DetectType.BLINK) ? DetectType.BLINK : DetectType.MOUTH;
            DetectType head = types.contains(DetectType.POS_YAW) ? DetectType.POS_YAW : DetectType.POS_PITCH_UP;
            assertTrue(types.contains(face) && types.contains(head));
            seen.add(types);
        }
        // Eight distinct lists: BLINK or MOUTH, times POS_YAW or POS_PITCH_UP, times two orders.
        assertEquals(8, seen.size());
        // Counts below 2 trim the list: 1 gives one action, and 0 gives an empty list.
        assertEquals(1, DetectorFactory.createStrategy(params(null, null)).toDetectTypes(1).size());
        assertEquals(0, DetectorFactory.createStrategy(params(null, null)).toDetectTypes(0).size());
    }
}
