/*
 * FaceFrame for an image with no usable detection result. It carries the raw image, its size,
 * angle and a caller-chosen face flag, and stores -1 in its DetectInfo scores. FaceDetectProcessor
 * skips negative brightness and Gaussian blur values, so these markers mean "not measured".
 */
package app.detect.chain;

import android.graphics.RectF;

import app.frame.model.DetectInfo;
import app.frame.model.FaceFrame;

public class NoFaceFrame extends FaceFrame {
    public byte[] imageData;
    public int imageWidth;
    public int imageHeight;
    public int imageAngle;
    public int faceDetected;

    public NoFaceFrame(byte[] imageData, int imageWidth, int imageHeight, int imageAngle, int faceDetected) {
        this.imageData = imageData;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.imageAngle = imageAngle;
        // Stored as given and returned unchanged by getFaceFlag, so a caller can pass a non-zero
        // flag even without face data.
        this.faceDetected = faceDetected;
        this.detectInfo = new DetectInfo();
        detectInfo.setCheckResult(-1f);
        detectInfo.setMouthScore(-1f);
        detectInfo.setBrightness(-1f);
        detectInfo.setMotionScore(-1f);
        detectInfo.setGaussianBlur(-1f);
    }

    @Override
    public int getFaceFlag() {
        return faceDetected;
    }

    @Override
    public byte[] getImageData(int flag) {
        return imageData;
    }

    @Override
    public RectF getFacePosition() {
        // No face rectangle exists here, and FaceDetectProcessor checks for null before copying a
        // position.
        return null;
    }

    @Override
    public float getFaceScore() {
        return -1f;
    }

    @Override
    public int getImageAngle() {
        return imageAngle;
    }

    @Override
    public byte[] getRawImage() {
        return imageData;
    }

    @Override
    public int getImageHeight() {
        return imageHeight;
    }

    @Override
    public int getImageWidth() {
        return imageWidth;
    }

    @Override
    public String toString() {
        // The printed label differs from the class name, and the image bytes are left out of the
        // text.
        return "ResultFaceFrame{" +
                "imageWidth=" + imageWidth +
                ", imageHeight=" + imageHeight +
                ", imageAngle=" + imageAngle +
                ", faceDetected=" + faceDetected +
                ", detectInfo=" + detectInfo +
                '}';
    }
}
