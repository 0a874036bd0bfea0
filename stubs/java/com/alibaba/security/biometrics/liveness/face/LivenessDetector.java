/* Stand-in for the native liveness engine's Java face: its detect types, fail types, listener
 * and calls. app.detect.chain.FaceDetector is the working stand-in behind it. */
package com.alibaba.security.biometrics.liveness.face;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;

import java.util.List;

import app.frame.model.FaceFrame;

public abstract class LivenessDetector {

    /** What the detector looks for. The still forms share the value of their action. */
    public enum DetectType {
        DONE(-1), AIMLESS(0), BLINK(1), MOUTH(2), POS_YAW(3), POS_YAW_LEFT(4), POS_YAW_RIGHT(5),
        POS_PITCH_UP(6), POS_PITCH_DOWN(7), POS_PITCH(10), KEEP_STILL(11),
        BLINK_STILL(1), MOUTH_STILL(2), YAW_STILL(3), PITCH_STILL(10);

        private final int value;

        DetectType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** The first type of that value, DONE for an unknown one. */
        public static DetectType valueOf(int value) {
            for (DetectType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return DONE;
        }
    }

    public enum DetectFailedType {
        UNKNOWN(0), TIMEOUT(1);

        private final int value;

        DetectFailedType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public interface DetectListener {
        void onFrameDetected(long processTime, FaceFrame frame);

        /** Returns the type to detect next (AIMLESS idles, DONE stops). */
        DetectType onDetectSuccess(FaceFrame frame, DetectType type);

        void onDetectFailed(int failedType, Bundle data);

        void onError(int errorCode, Bundle data);

        void onMessage(int code, Bundle data);
    }

    public abstract void setDetectListener(DetectListener listener);

    public abstract boolean init(Context context, Bundle params);

    public abstract void reset();

    public abstract void setDetectType(DetectType type);

    public abstract boolean doDetect(byte[] nv21, int width, int height, int rotation);

    public abstract void release();

    public abstract byte[] getQualityImage();

    public abstract byte[] getLessQualityImage();

    public abstract byte[] getGlobalImage();

    public abstract byte[] getLocalImage();

    public abstract Rect getFaceRect();

    public abstract List<FaceFrame> getActionFrames();
}
