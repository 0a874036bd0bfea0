/*
 * Turns a native detection result and its image into the app's FaceFrame model. The constructor
 * copies the detector's scores into a DetectInfo, converts the face rectangle into fractions of
 * the frame, and builds padded face and eye boxes from landmark points. The getters then serve the
 * stored image and metadata to consumers of FaceFrame.
 */
package app.detect.chain;

import android.graphics.Rect;
import android.graphics.RectF;

import com.alibaba.security.biometrics.build.DetectResult;

import app.frame.model.DetectInfo;
import app.frame.model.FaceFrame;
import app.detect.log.Logger;

public class DetectFrame extends FaceFrame {
    public byte[] imageData;
    public int imageWidth;
    public int imageHeight;
    public int imageAngle;
    public DetectResult detectResult;

    public DetectFrame(DetectResult detectResult, byte[] imageData, int imageWidth, int imageHeight,
                       int imageAngle) {
        this.detectResult = detectResult;
        this.imageData = imageData;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.imageAngle = imageAngle;
        // w and h are the upright frame size, used only to normalise the face position below.
        int w = imageWidth;
        int h = imageHeight;
        // rotated frames swap width and height
        if (imageAngle == 90 || imageAngle == 270) {
            h = imageWidth;
            w = imageHeight;
        }
        // DetectInfo is set before the null check, so even a frame without a detection result has
        // a non-null, default DetectInfo.
        setDetectInfo(new DetectInfo());
        if (detectResult == null) {
            return;
        }
        Rect faceSize = detectResult.faceRect;
        Logger.debug("faceSize=" + detectResult.faceRect);
        detectInfo.setFaceSize(detectResult.faceRect);

        RectF facePosition = new RectF();
        // Each edge is divided by the upright size, so a face from x 160 to 480 in a 640-wide
        // frame gives left 0.25 and right 0.75. When either side is 1 or less, the position stays
        // an all-zero RectF.
        if (w > 1 && h > 1) {
            facePosition.left = faceSize.left / (float) w;
            facePosition.right = faceSize.right / (float) w;
            facePosition.top = faceSize.top / (float) h;
            facePosition.bottom = faceSize.bottom / (float) h;
        }
        detectInfo.setFacePosition(facePosition);


        Logger.debug("facePosition=" + facePosition);

        Rect faceBox = new Rect();
        faceBox.left = (int) detectResult.points[8];
        faceBox.right = (int) detectResult.points[12];
        faceBox.top = (int) detectResult.points[11];
        faceBox.bottom = (int) detectResult.points[15];
        // The box is widened by one eighth of its larger side on every edge. For an 80x100 box the
        // margin is 12, and edges are then clamped to 0 and to the unrotated imageWidth and
        // imageHeight.
        int margin = Math.max(faceBox.width(), faceBox.height()) / 8;
        faceBox.left = Math.max(0, faceBox.left - margin);
        faceBox.right = Math.min(imageWidth, faceBox.right + margin);
        faceBox.top = Math.max(0, faceBox.top - margin);
        faceBox.bottom = Math.min(imageHeight, faceBox.bottom + margin);
        detectInfo.setFaceBox(faceBox);

        Rect eyeBox = new Rect();
        eyeBox.left = (int) detectResult.points[16];
        eyeBox.right = (int) detectResult.points[20];
        eyeBox.top = (int) detectResult.points[19];
        eyeBox.bottom = (int) detectResult.points[23];
        // The same one-eighth margin and clamping as the face box, applied to the eye landmarks.
        int marginEye = Math.max(eyeBox.width(), eyeBox.height()) / 8;
        eyeBox.left = Math.max(0, eyeBox.left - marginEye);
        eyeBox.right = Math.min(imageWidth, eyeBox.right + marginEye);
        eyeBox.top = Math.max(0, eyeBox.top - marginEye);
        eyeBox.bottom = Math.min(imageHeight, eyeBox.bottom + marginEye);
        detectInfo.setEyeBox(eyeBox);


        detectInfo.setBrightness(detectResult.brightness);

        detectInfo.setCheckResult(detectResult.checkResult);
        detectInfo.setMouthScore(detectResult.mouthScore);

        detectInfo.setStatus(detectResult.getStatus()
                .getValue());
        // Marks the info valid only on this path, after a non-null result has been copied; the
        // early return above leaves the default DetectInfo untouched.
        detectInfo.setValid(true);
        detectInfo.setSharpness(detectResult.sharpness);
        detectInfo.setPitchScore(detectResult.pitchScore);
        detectInfo.setLandmarkScore(detectResult.landmarkScore);
        detectInfo.setBlinkScore(detectResult.blinkScore);
        detectInfo.setFaceSpeed(detectResult.faceSpeed); // 人脸的移动速度
        detectInfo.setBrightDiff(detectResult.brightDiff); // 明暗差分
        detectInfo.setBackHightLight(detectResult.backHightLight); // 背光高亮比例
        detectInfo.setFaceScore(detectResult.faceScore); // 人脸质量

        Logger.debug("backHightlight=" + detectResult.backHightLight);
    }

    @Override
    public int getFaceFlag() {
        // Returns 1 only when a result exists and reports a face, so a frame built without a
        // result always reads as no face.
        if (detectResult != null)
            return detectResult.hasFace ? 1 : 0;
        return 0;
    }

    @Override
    public byte[] getImageData(int flag) {
        return imageData;
    }

    @Override
    public RectF getFacePosition() {
        if (getDetectInfo() == null)
            return null;
        return getDetectInfo().getFacePosition();
    }

    @Override
    public float getFaceScore() {
        return detectInfo.getFaceScore();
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
}
