/*
 * Handles face contexts that ask for detection only, the case FaceLivenessProcessor's canHandle
 * rejects. It lazily builds one detector, and each of its listener callbacks does nothing.
 */
package app.detect.chain;

import android.os.Bundle;

import com.alibaba.security.biometrics.AuthContext;
import com.alibaba.security.biometrics.liveness.face.LivenessDetector;
import com.alibaba.security.biometrics.liveness.face.LivenessDetector.DetectType;

public class FaceLivenessSession extends FaceDetectProcessor implements LivenessDetector.DetectListener {
    /**
     * Built once by getDetector and then reused for every later call.
     */
    public LivenessDetector detector;

    public FaceLivenessSession() {
    }

    @Override
    public boolean canHandle(AuthContext authContext) {
        return authContext != null && authContext.getParams() != null
                && authContext.getAuthType() == AuthContext.AuthType.BIO_FACE &&
                authContext.getParams().getBoolean("K_FACEDETECT_ONLY");
    }

    @Override
    public void onDetectFailed(int failedType, Bundle data) {

    }

    @Override
    public void onError(int errorCode, Bundle data) {
    }

    @Override
    public void onMessage(int code, Bundle data) {
    }

    @Override
    public LivenessDetector getDetector(AuthContext authContext) {
        // Without NEON support every call returns null and nothing is cached.
        if (!DeviceSupport.supportsNeon()) {
            return null;
        }
        if (detector == null) {
            DetectConfig config = new DetectConfig();
            // Minimum face size 100 and a timeout of 60 * 1000 = 60 000 ms, one minute.
            config.setMinFaceSize(100.0F);
            config.setTimeout(60 * 1000);

            detector = new FaceDetector(config);
            detector.setDetectListener(this);
            Bundle bundle = new Bundle();
            // Region bounds 0.15 and 0.85 go to init under the validRegion keys.
            bundle.putFloat("validRegionTop", 0.15F);
            bundle.putFloat("validRegionBottom", 0.85F);
            boolean res = detector.init(authContext.getContext(), bundle);
            // retry the initialisation once
            if (!res) {
                res = detector.init(authContext.getContext(), bundle);
            }
            if (!res) {
                throw new RuntimeException("Unable to init FaceLivenessDetector");
            }
            // The reset and the AIMLESS type happen only when the detector is first built; later
            // calls return it as it is.
            detector.reset();
            detector.setDetectType(DetectType.AIMLESS);
        }
        return detector;
    }
}
