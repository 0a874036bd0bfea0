/*
 * A mutable holder that detection fills through setters and the callback then reads. It computes
 * nothing and checks no ranges, so every value is whatever the detector set. Several fields have
 * only a setter and are read through the public field. Arrays and rectangles are kept by
 * reference, so changing them later also changes this result.
 */
package com.alibaba.security.biometrics.face;

import android.graphics.Rect;
import android.graphics.RectF;

/**
 * What face detection found in one frame, handed to DetectCallback.onDetectResult.
 */
public class FaceDetectResult {
    /**
     * All fields start at 0, false or null until set, so an unset score cannot be told apart from
     * a real zero.
     */
    public float faceQuality;
    public float brightness;
    public float gaussianBlur;
    public int imageWidth;
    public int imageHeight;
    public float pitchScore;
    public float yawScore;
    public float mouthScore;
    public float blinkScore;
    public float landmarkScore;
    public float brightDiff;
    public float backHightLight;
    public float faceSpeed;
    /**
     * Number of faces the detector reported for the frame; nothing here ties it to facePosition or
     * faceSize being set.
     */
    public int facesDetected;
    public RectF facePosition;
    public Rect faceSize;
    public float checkResult;
    /**
     * Defaults to false, so a result that is never marked keeps reporting failure.
     */
    public boolean success;
    /**
     * The array given is stored as it is, and getBestImageData returns that same array.
     */
    public byte[] bestImageData;
    /**
     * Has a setter but no getter, so readers use the public field.
     */
    public int[] errors;

    public float getFaceQuality() { return faceQuality; }
    public void setFaceQuality(float faceQuality) { this.faceQuality = faceQuality; }
    public float getBrightness() { return brightness; }
    public void setBrightness(float brightness) { this.brightness = brightness; }
    public void setGaussianBlur(float gaussianBlur) { this.gaussianBlur = gaussianBlur; }
    public int getImageWidth() { return imageWidth; }
    public void setImageWidth(int imageWidth) { this.imageWidth = imageWidth; }
    public int getImageHeight() { return imageHeight; }
    public void setImageHeight(int imageHeight) { this.imageHeight = imageHeight; }
    public void setPitchScore(float pitchScore) { this.pitchScore = pitchScore; }
    public void setYawScore(float yawScore) { this.yawScore = yawScore; }
    public void setMouthScore(float mouthScore) { this.mouthScore = mouthScore; }
    public void setBlinkScore(float blinkScore) { this.blinkScore = blinkScore; }
    public void setLandmarkScore(float landmarkScore) { this.landmarkScore = landmarkScore; }
    public void setBrightDiff(float brightDiff) { this.brightDiff = brightDiff; }
    public void setBackHightLight(float backHightLight) { this.backHightLight = backHightLight; }
    public void setFaceSpeed(float faceSpeed) { this.faceSpeed = faceSpeed; }
    public int getFacesDetected() { return facesDetected; }
    public void setFacesDetected(int facesDetected) { this.facesDetected = facesDetected; }
    public void setFacePosition(RectF facePosition) { this.facePosition = facePosition; }
    public Rect getFaceSize() { return faceSize; }
    public void setFaceSize(Rect faceSize) { this.faceSize = faceSize; }
    public void setCheckResult(float checkResult) { this.checkResult = checkResult; }
    public boolean isSuccess() { return success; }
    public void setSuccess(boolean success) { this.success = success; }
    public byte[] getBestImageData() { return bestImageData; }
    public void setBestImageData(byte[] bestImageData) { this.bestImageData = bestImageData; }
    public void setErrors(int[] errors) { this.errors = errors; }
}
