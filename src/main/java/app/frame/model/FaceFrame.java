/*
 * Describes one detector frame to the rest of the app: subclasses supply the NV21 bytes, the frame
 * size and rotation, and the face flag, position and score. The concrete methods here are aliases
 * that forward to those abstract getters or to the detectInfo field. detectInfo is set from
 * outside, through the public field or setDetectInfo, and the face rectangle is read through it,
 * so the rectangle is null until then. compress passes getRawImage with the reported width and
 * height to YuvImage, so the array must hold a full NV21 frame of that size.
 */
package app.frame.model;

import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.YuvImage;
import android.graphics.ImageFormat;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;

/**
 * One camera frame as the face detector saw it: the NV21 image, its rotation and the
 * detection values (DetectInfo).
 */
public abstract class FaceFrame {
    public DetectInfo detectInfo;
    public Bundle bundle = new Bundle();

    public abstract int getFaceFlag();

    public abstract byte[] getImageData(int flag);

    public abstract RectF getFacePosition();

    public abstract float getFaceScore();

    public abstract int getImageAngle();

    public abstract byte[] getRawImage();

    public abstract int getImageHeight();

    public abstract int getImageWidth();

    public DetectInfo getDetectInfo() {
        return detectInfo;
    }

    public void setDetectInfo(DetectInfo detectInfo) {
        this.detectInfo = detectInfo;
    }

    public boolean isFaceDetected() {
        // The flag counts as a detection only when it is positive; getFaceCount returns the same
        // raw flag unchanged.
        return getFaceFlag() > 0;
    }

    public Rect getFaceSize() {
        // Returns null instead of throwing while no DetectInfo has been assigned.
        return detectInfo == null ? null : detectInfo.getFaceSize();
    }

    /** K_RESULT (boolean) and K_ERRORCODE (int[]) of the detector for this frame. */
    public Bundle getBundle() {
        return bundle;
    }

    public int getFaceCount() {
        return getFaceFlag();
    }

    public boolean hasFace() {
        return isFaceDetected();
    }

    public Rect getFaceRect() {
        return getFaceSize();
    }

    public byte[] getYuvData() {
        return getRawImage();
    }

    public byte[] getData() {
        return getRawImage();
    }

    public int getWidth() {
        return getImageWidth();
    }

    public int getHeight() {
        return getImageHeight();
    }

    public int getRotation() {
        return getImageAngle();
    }

    public float getQuality() {
        return getFaceScore();
    }

    public DetectInfo getAttributes() {
        return getDetectInfo();
    }

    public DetectInfo getFaceInfo() {
        return getDetectInfo();
    }

    /** The frame as a JPEG; a quality above 100 is taken as 100. */
    public byte[] compress(int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The crop rectangle covers the whole frame; Math.min only caps the high end, so a
        // negative quality reaches compressToJpeg unchanged.
        new YuvImage(getRawImage(), ImageFormat.NV21, getImageWidth(), getImageHeight(), null)
                .compressToJpeg(new Rect(0, 0, getImageWidth(), getImageHeight()), Math.min(quality, 100), out);
        return out.toByteArray();
    }
}
