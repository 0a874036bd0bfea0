/*
 * Plain holder of one frame's detection values. Every field is public, so the accessors are
 * optional and code may read or write the fields directly; fields stay 0, false or null until set.
 */
package app.frame.model;

import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Detection values of one frame.
 */
public class DetectInfo {
    public Rect faceSize;
    public RectF facePosition;
    public Rect faceBox;
    public Rect eyeBox;
    public float brightness;
    public float checkResult;
    public float mouthScore;
    public int status;
    public boolean valid;
    public float sharpness;
    public float pitchScore;
    public float yawScore;
    public float landmarkScore;
    public float blinkScore;
    public float faceSpeed;
    public float brightDiff;
    public float backHightLight;
    public float faceScore;
    public float faceQuality;
    public float motionScore;
    public float gaussianBlur;
    public boolean td;

    public Rect getFaceSize() { return faceSize; }
    public void setFaceSize(Rect faceSize) { this.faceSize = faceSize; }
    public RectF getFacePosition() { return facePosition; }
    public void setFacePosition(RectF facePosition) { this.facePosition = facePosition; }
    public void setFaceBox(Rect faceBox) { this.faceBox = faceBox; }
    public void setEyeBox(Rect eyeBox) { this.eyeBox = eyeBox; }
    public float getBrightness() { return brightness; }
    public void setBrightness(float brightness) { this.brightness = brightness; }
    public float getCheckResult() { return checkResult; }
    public void setCheckResult(float checkResult) { this.checkResult = checkResult; }
    public float getMouthScore() { return mouthScore; }
    public void setMouthScore(float mouthScore) { this.mouthScore = mouthScore; }
    public void setStatus(int status) { this.status = status; }
    public void setValid(boolean valid) { this.valid = valid; }
    public void setSharpness(float sharpness) { this.sharpness = sharpness; }
    public float getPitchScore() { return pitchScore; }
    public void setPitchScore(float pitchScore) { this.pitchScore = pitchScore; }
    public float getYawScore() { return yawScore; }
    public float getLandmarkScore() { return landmarkScore; }
    public void setLandmarkScore(float landmarkScore) { this.landmarkScore = landmarkScore; }
    public float getBlinkScore() { return blinkScore; }
    public void setBlinkScore(float blinkScore) { this.blinkScore = blinkScore; }
    public float getFaceSpeed() { return faceSpeed; }
    public void setFaceSpeed(float faceSpeed) { this.faceSpeed = faceSpeed; }
    public float getBrightDiff() { return brightDiff; }
    public void setBrightDiff(float brightDiff) { this.brightDiff = brightDiff; }
    public float getBackHightLight() { return backHightLight; }
    public void setBackHightLight(float backHightLight) { this.backHightLight = backHightLight; }
    public float getFaceScore() { return faceScore; }
    public void setFaceScore(float faceScore) { this.faceScore = faceScore; }
    /**
     * faceQuality has no setter, so getFaceQuality returns 0 unless the field is written directly;
     * yawScore and td are the same.
     */
    public float getFaceQuality() { return faceQuality; }
    public void setMotionScore(float motionScore) { this.motionScore = motionScore; }
    public float getGaussianBlur() { return gaussianBlur; }
    public void setGaussianBlur(float gaussianBlur) { this.gaussianBlur = gaussianBlur; }

    /**
     * These read other fields: motion blur is motionScore and quality is faceScore, so
     * setMotionScore and setFaceScore feed them.
     */
    public float getMotionBlur() { return motionScore; }
    public float getQuality() { return faceScore; }
    public boolean isTd() { return td; }
    /**
     * getFaceRegion and getRect both return faceSize, not faceBox; faceBox and eyeBox have setters
     * only.
     */
    public Rect getFaceRegion() { return faceSize; }
    public Rect getRect() { return faceSize; }

    @Override
    public String toString() {
        // Only six fields are printed; the other scores, the boxes and the valid flag are left
        // out.
        return "DetectInfo{faceSize=" + faceSize + ", brightness=" + brightness + ", faceScore=" + faceScore
                + ", gaussianBlur=" + gaussianBlur + ", motionScore=" + motionScore + ", status=" + status + "}";
    }
}
