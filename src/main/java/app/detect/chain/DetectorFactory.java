/*
 * Builds the liveness detector and the action strategy from a parameter bundle wrapped by
 * FaceParamsHelper. Each setting reads a keyed value and falls back to a DetectParams default or a
 * fixed number when the key is missing. The detector gets its thresholds, and the strategy is
 * either a fixed action list from the parameters or a random one.
 */
package app.detect.chain;

import com.alibaba.security.biometrics.liveness.face.LivenessDetector;

import java.util.ArrayList;

import app.detect.image.DetectParams;
import app.face.config.FaceParamsHelper;
import app.detect.log.Logger;

public class DetectorFactory {

    public static LivenessDetector createDetector(FaceParamsHelper params) {
        DetectConfig config = new DetectConfig();
        config.setMinFaceSize(100.0F);//最小人脸检测尺寸
        // The parameter is in seconds and the config expects milliseconds, so 20 becomes 20000.
        config.setTimeout(1000L * params.getParams().getInt("K_TIMEOUT", DetectParams.timeoutSeconds));//检测超时
        config.setVerbose(Logger.isVerbose);//是否打印日志

        config.setMotionBlur(params.getParams().getFloat("KEY_ACTIVE_ACTION_THRESHOLD", DetectParams.activeActionThreshold));

        config.setGaussianBlur(params.getParams().getFloat("KEY_NOTACTIVE_ACTION_THRESHOLD", DetectParams.notActiveActionThreshold));

        config.setMinBrightness(params.getParams().getInt("K_NF_T", DetectParams.noFaceThreshold));

        config.setYawAngle(params.getParams().getFloat("KEY_YAW_THRESHOLD", DetectParams.yawThreshold));//摇头角度

        config.setPitchAngle(params.getParams().getFloat("KEY_PITCH_THRESHOLD", DetectParams.pitchThreshold));//抬头角度

        // The maximum brightness comes from the KEY_COMPRESS_QUALITY entry, with 75 when it is
        // absent.
        config.setMaxBrightness(params.getParams().getInt("KEY_COMPRESS_QUALITY", 75));
        return new FaceDetector(config);
    }

    public static ActionProvider createStrategy(FaceParamsHelper params) {
        // A fixed provider is used only when K_STRATEGY exists and holds a non-null int array.
        // Values keep their array order, and an empty array gives a fixed provider with an empty
        // list. Otherwise the random provider is returned.
        if (params.getParams().containsKey("K_STRATEGY")) {
            ArrayList<LivenessDetector.DetectType> list = new ArrayList<>();
            int[] strategy = params.getParams().getIntArray("K_STRATEGY");
            if (strategy != null) {
                for (int value : strategy) {
                    list.add(LivenessDetector.DetectType.valueOf(value));
                }
                return new FixedActionProvider(list);
            }
        }
        return new RandomActionProvider();
    }
}
