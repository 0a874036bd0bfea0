/*
 * Base class that connects an auth pipeline step to a liveness detector. handle reads the image
 * and its geometry from the context parameters and passes them to the detector that the subclass
 * returns from getDetector. The detector reports frames back through onFrameDetected, which
 * flattens each frame into a FaceDetectResult and hands it to the context's callback when that
 * callback is a DetectCallback. onDetectSuccess returns null.
 */
package app.detect.chain;

import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import com.alibaba.security.biometrics.AuthContext;
import com.alibaba.security.biometrics.face.FaceDetectResult;
import com.alibaba.security.biometrics.liveness.face.LivenessDetector;

import app.detect.callback.DetectCallback;
import app.frame.model.FaceFrame;

public abstract class FaceDetectProcessor extends AuthHandler implements LivenessDetector.DetectListener {

    public FaceDetectProcessor() {
    }

    //region 处理图片
    @Override
    public boolean handle(AuthContext authContext) {
        try {
            // K_IMG_DATA, K_IMG_ROTATION, K_IMG_WIDTH and K_IMG_HEIGHT must all be in the params.
            // Missing ints read as 0, and any exception, including one thrown by the detector,
            // makes handle return false.
            byte[] pic = authContext.getParams().getByteArray("K_IMG_DATA");
            int angle = authContext.getParams().getInt("K_IMG_ROTATION");
            // getDetector is called twice, once for this check and once for the detect call.
            // Subclasses must return the same usable detector both times.
            if (getDetector(authContext) == null) {
                Log.e("FaceDetectProcessor", "getDetector() fail");
                return false;
            }
            getDetector(authContext).doDetect(pic, authContext.getParams().getInt("K_IMG_WIDTH"), authContext.getParams().getInt("K_IMG_HEIGHT"), angle);
            return true;
        } catch (Exception e) {
            Log.e("FaceDetectProcessor", e.getMessage());
            e.printStackTrace();
            return false;
        }
    }
    //endregion

    //region 检测回调
    @Override
    public void onFrameDetected(long processTime, FaceFrame frame) {
        // The authContext field comes from the parent handler. A callback of another type gets
        // nothing, and a DetectCallback is called even when frame is null, with an empty result.
        if (authContext.getAuthCallback() != null) {
            if (authContext.getAuthCallback() instanceof DetectCallback) {
                DetectCallback callback = (DetectCallback) authContext.getAuthCallback();
                FaceDetectResult result = new FaceDetectResult();

                if (frame != null && frame.getDetectInfo() != null) {
                    // A positive face quality wins. Otherwise a face score of 0 or more is used,
                    // so the -1 markers set by NoFaceFrame leave the result's default in place.
                    if (frame.getDetectInfo().getFaceQuality() > 0) {
                        result.setFaceQuality(frame.getDetectInfo().getFaceQuality());
                    } else if (frame.getDetectInfo().getFaceScore() >= 0) {
                        result.setFaceQuality(frame.getDetectInfo().getFaceScore());
                    }

                    if (frame.getDetectInfo().getBrightness() >= 0) {
                        result.setBrightness(frame.getDetectInfo().getBrightness());
                    }

                    if (frame.getDetectInfo().getGaussianBlur() >= 0) {
                        result.setGaussianBlur(frame.getDetectInfo().getGaussianBlur());
                    }

                    result.setImageWidth(frame.getImageWidth());
                    result.setImageHeight(frame.getImageHeight());

                    result.setPitchScore(frame.getDetectInfo().getPitchScore());//抬头
                    result.setYawScore(frame.getDetectInfo().getYawScore());//摇头
                    result.setMouthScore(frame.getDetectInfo().getMouthScore());//张嘴
                    result.setBlinkScore(frame.getDetectInfo().getBlinkScore());//眨眼
                    result.setLandmarkScore(frame.getDetectInfo().getLandmarkScore());//关键点
                    result.setBrightDiff(frame.getDetectInfo().getBrightDiff());//明暗差分
                    result.setBackHightLight(frame.getDetectInfo().getBackHightLight());//背光高亮
                    result.setFaceSpeed(frame.getDetectInfo().getFaceSpeed());//速度
                }


                // Face geometry, success and error codes are filled only when the frame reports a
                // detected face.
                if (frame != null && frame.isFaceDetected()) {
                    result.setFacesDetected(frame.getFaceFlag());


                    if (frame.getFacePosition() != null) {
                        // The rectangles are copied, so changes to the result never reach the
                        // frame's own objects.
                        result.setFacePosition(new RectF(frame.getFacePosition()));
                    }

                    if (frame.getFaceSize() != null) {
                        result.setFaceSize(new Rect(frame.getFaceSize()));
                    }

                    if (frame.getDetectInfo() != null) {
                        result.setCheckResult(frame.getDetectInfo().getCheckResult());
                    }
                    // Success is read only when K_RESULT is present. On success, the first frame
                    // in the detector's getActionFrames() list supplies the best image bytes.
                    if (frame.getBundle() != null && frame.getBundle().containsKey("K_RESULT")) {
                        result.setSuccess(frame.getBundle().getBoolean("K_RESULT", false));
                        if (result.isSuccess()) {
                            if (getDetector(authContext).getActionFrames() != null && getDetector(authContext).getActionFrames().size() > 0) {
                                result.setBestImageData(getDetector(authContext).getActionFrames().get(0).getRawImage());
                            }
                        }
                    }

                    if (frame.getBundle() != null && frame.getBundle().containsKey("K_ERRORCODE")) {
                        // K_ERRORCODE is copied as the frame's int array, when that key is
                        // present.
                        result.setErrors(frame.getBundle().getIntArray("K_ERRORCODE"));
                    }
                }
                callback.onDetectResult(authContext, result, frame);
            }
        }
    }
    //endregion


    @Override
    public LivenessDetector.DetectType onDetectSuccess(FaceFrame frame, LivenessDetector.DetectType currentDetectType) {
        return null;
    }

    public abstract LivenessDetector getDetector(AuthContext authContext);
}
