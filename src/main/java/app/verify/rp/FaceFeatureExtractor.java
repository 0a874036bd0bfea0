/*
 * Turns a Base64 image into a face feature with the face recognizer, keeping the last feature and
 * image key between calls. initRecognizer sets up the factory's recognizer with the model path.
 * extractFeature fetches a recognizer from the factory again rather than using the field, and
 * stores its output in faceFeature, which getFaceFeature reads back.
 */
package app.verify.rp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import app.rp.bridge.ImageBytesDecoder;

import com.alibaba.security.biometrics.facerecognition.FaceFeature;
import com.alibaba.security.biometrics.facerecognition.FaceRecognizerFactory;
import com.alibaba.security.biometrics.facerecognition.IFaceRecognizer;

/**
 * 离线人脸特征提取。由该类负责人脸识别模型的初始化和调用。
 */
public class FaceFeatureExtractor {
    public String modelPath;
    public IFaceRecognizer recognizer;
    public FaceFeature faceFeature;
    public String lastImageKey;

    public FaceFeature getFaceFeature() {
        return faceFeature;
    }

    /**
     * Returns true only when a new feature was stored; false means the key repeated, the image did
     * not decode, no recognizer was available or extraction gave null. A null key never counts as
     * a repeat.
     */
    public boolean extractFeature(String imageKey, String imageBase64) {

        boolean needExtractFeature = true;
        if (imageKey != null && imageKey.equals(lastImageKey)) {
            // No need to extract image if it's same with the last one.
            needExtractFeature = false;
        }

        // Recorded before decoding, so calling again with the same key returns false even if this
        // attempt fails, and faceFeature keeps whatever it held.
        lastImageKey = imageKey;

        if (!needExtractFeature) {
            return false;
        }

        // 1.decode image
        byte[] imageBytes = ImageBytesDecoder.decode(imageBase64);
        Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);

        if (bitmap == null) {
            return false;
        }

        boolean result = true;

        if (imageBytes != null) {
            // Get recognizer.
            IFaceRecognizer recognizer = FaceRecognizerFactory.getInstance();
            if (recognizer == null) {
                result = false;
            } else {
                faceFeature = recognizer.extractFeature(bitmap);
                if (faceFeature == null) {
                    result = false;
                }
            }
        }
        return result;
    }

    public FaceFeatureExtractor(String modelPath) {
        this.modelPath = modelPath;
    }

    /**
     * Creates and initialises the recognizer once, and later calls return the cached field. A
     * non-zero init result clears the field and returns null, so the next call tries again.
     */
    public IFaceRecognizer initRecognizer(Context context) {
        if (recognizer == null) {
            recognizer = FaceRecognizerFactory.getInstance();
            if (recognizer == null) {
                Log.e("FaceRecognizer", "Failed to init FaceRecognizer, FaceRecognizerFactory.getInstance() return null");
                return null;
            }

            Log.d("LocalRecognizer", " localModelPath " + modelPath);
            Bundle initParam = new Bundle();
            // A null path leaves the bundle without the model key rather than holding a null
            // entry.
            if (modelPath != null) {
                initParam.putString("KEY_FACEMODEL_PATH", modelPath);
            }
            int result = recognizer.init(context, initParam);
            if (result != 0) {
                // There is something wrong if result is not zero.
                Log.e("FaceRecognizer", "Failed to init FaceRecognizer, result=" + result + ", version=" + recognizer.getVersion());
                recognizer = null;
            }
        }
        return recognizer;
    }
}
