/* Stand-in for the native liveness engine (FaceDetector): it works on the frames it is given.
 * Each NV21 frame becomes a face frame with a centred face rect in the valid region and the
 * brightness, contrast and sharpness measured from its luma plane; a frame darker than
 * DARK_LEVEL or too small for the minimum face size has no face. Each detect type other than
 * AIMLESS and DONE succeeds after STEP_FRAMES face frames, a frame without a face fails it, and
 * a type still running after the config's timeout fails with TIMEOUT. The images are encoded
 * from the best (highest contrast) frame since the last reset. */
package app.detect.chain;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;

import com.alibaba.security.biometrics.build.DetectResult;
import com.alibaba.security.biometrics.liveness.face.LivenessDetector;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import app.detect.image.ImageUtils;
import app.frame.model.FaceFrame;

public class FaceDetector extends LivenessDetector {
    static final int STEP_FRAMES = 3;
    static final int DARK_LEVEL = 40;

    final DetectConfig config;
    DetectListener listener;
    float validTop = 0f;
    float validBottom = 1f;
    DetectType type = DetectType.AIMLESS;
    int typeFrames;
    long typeStart = System.currentTimeMillis();
    DetectFrame best;
    final LinkedList<FaceFrame> actionFrames = new LinkedList<>();
    Rect faceRect;

    public FaceDetector(DetectConfig config) {
        this.config = config;
    }

    @Override
    public void setDetectListener(DetectListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean init(Context context, Bundle params) {
        if (context == null) {
            return false;
        }
        if (params != null) {
            validTop = params.getFloat("validRegionTop", 0f);
            validBottom = params.getFloat("validRegionBottom", 1f);
        }
        return true;
    }

    @Override
    public void reset() {
        best = null;
        faceRect = null;
        actionFrames.clear();
        setDetectType(DetectType.AIMLESS);
    }

    @Override
    public void setDetectType(DetectType type) {
        this.type = type;
        typeFrames = 0;
        typeStart = System.currentTimeMillis();
    }

    @Override
    public boolean doDetect(byte[] nv21, int width, int height, int rotation) {
        if (nv21 == null || width <= 0 || height <= 0 || nv21.length < width * height * 3 / 2) {
            return false;
        }
        long begin = System.currentTimeMillis();
        long sum = 0;
        long sumSq = 0;
        long grad = 0;
        int n = width * height;
        for (int i = 0; i < n; i++) {
            int y = nv21[i] & 0xff;
            sum += y;
            sumSq += (long) y * y;
            if (i % width != 0) {
                grad += Math.abs(y - (nv21[i - 1] & 0xff));
            }
        }
        float mean = sum / (float) n;
        float deviation = (float) Math.sqrt(Math.max(0, sumSq / (double) n - mean * mean));
        boolean swap = rotation == 90 || rotation == 270;
        int uprightW = swap ? height : width;
        int uprightH = swap ? width : height;
        int side = Math.min(uprightW, uprightH) / 2;

        FaceFrame frame;
        if (mean < DARK_LEVEL || side < config.minFaceSize) {
            frame = new NoFaceFrame(nv21, width, height, rotation, 0);
            frame.getDetectInfo().setBrightness(mean);
        } else {
            DetectResult info = new DetectResult();
            info.hasFace = true;
            int cx = uprightW / 2;
            int cy = (int) (uprightH * (validTop + validBottom) / 2);
            cy = Math.max(side / 2, Math.min(uprightH - side / 2, cy));
            info.faceRect = new Rect(cx - side / 2, cy - side / 2, cx + side / 2, cy + side / 2);
            info.points[8] = info.faceRect.left;
            info.points[11] = info.faceRect.top;
            info.points[12] = info.faceRect.right;
            info.points[15] = info.faceRect.bottom;
            info.points[16] = info.faceRect.left + side / 8f;
            info.points[19] = info.faceRect.top + side / 5f;
            info.points[20] = info.faceRect.right - side / 8f;
            info.points[23] = info.faceRect.top + side * 2 / 5f;
            info.status = type;
            info.brightness = mean;
            info.sharpness = grad / (float) n / 255f;
            info.faceScore = Math.min(1f, deviation / 64f);
            DetectFrame detectFrame = new DetectFrame(info, nv21, width, height, rotation);
            detectFrame.getBundle().putBoolean("K_RESULT", true);
            if (best == null || info.faceScore >= best.detectResult.faceScore) {
                best = detectFrame;
            }
            actionFrames.add(detectFrame);
            while (actionFrames.size() > 2) {
                actionFrames.removeFirst();
            }
            frame = detectFrame;
        }
        if (listener == null) {
            return true;
        }
        listener.onFrameDetected(System.currentTimeMillis() - begin, frame);
        if (type == DetectType.AIMLESS || type == DetectType.DONE) {
            return true;
        }
        Bundle data = new Bundle();
        if (System.currentTimeMillis() - typeStart > config.timeout) {
            DetectType timedOut = type;
            listener.onDetectFailed(DetectFailedType.TIMEOUT.getValue(), data);
            if (type == timedOut) {
                setDetectType(DetectType.DONE);
            }
        } else if (!frame.isFaceDetected()) {
            typeFrames = 0;
            listener.onDetectFailed(DetectFailedType.UNKNOWN.getValue(), data);
        } else if (++typeFrames >= STEP_FRAMES) {
            DetectType next = listener.onDetectSuccess(frame, type);
            if (next != null) {
                setDetectType(next);
            }
        }
        return true;
    }

    @Override
    public void release() {
        listener = null;
        reset();
    }

    /** The best frame with its own face rect, as cropping rewrites the rect it is given. */
    DetectFrame bestCopy() {
        if (best == null) {
            return null;
        }
        DetectResult info = best.detectResult;
        DetectResult copy = new DetectResult();
        copy.hasFace = info.hasFace;
        copy.points = info.points.clone();
        copy.faceRect = new Rect(info.faceRect);
        copy.status = info.status;
        copy.brightness = info.brightness;
        copy.sharpness = info.sharpness;
        copy.faceScore = info.faceScore;
        return new DetectFrame(copy, best.imageData, best.imageWidth, best.imageHeight, best.imageAngle);
    }

    byte[] faceImage(Bitmap.CompressFormat format, int quality) {
        DetectFrame frame = bestCopy();
        if (frame == null) {
            return null;
        }
        byte[] bytes = ImageUtils.compressFaceBitmap(frame, format, quality);
        faceRect = frame.getFaceSize();
        return bytes;
    }

    @Override
    public byte[] getQualityImage() {
        return faceImage(Bitmap.CompressFormat.JPEG, 90);
    }

    @Override
    public byte[] getLessQualityImage() {
        return faceImage(Bitmap.CompressFormat.JPEG, 75);
    }

    @Override
    public byte[] getGlobalImage() {
        DetectFrame frame = bestCopy();
        return frame == null ? null : ImageUtils.compressGlobalImage(frame, Bitmap.CompressFormat.PNG, 100);
    }

    @Override
    public byte[] getLocalImage() {
        DetectFrame frame = bestCopy();
        return frame == null ? null : ImageUtils.compressFaceBitmap(frame, Bitmap.CompressFormat.PNG, 100);
    }

    @Override
    public Rect getFaceRect() {
        return faceRect;
    }

    @Override
    public List<FaceFrame> getActionFrames() {
        return new ArrayList<>(actionFrames);
    }
}
