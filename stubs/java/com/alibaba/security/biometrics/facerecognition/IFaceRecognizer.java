/* Stand-in for the face recogniser SDK's interface (status 0 ready, 10004 not initialised). */
package com.alibaba.security.biometrics.facerecognition;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

public interface IFaceRecognizer {
    int getStatus();

    int init(Context context, Bundle params);

    FaceRecognitionResult recognize(byte[] nv21, int width, int height, int rotation, byte[] template);

    FaceFeature extractFeature(Bitmap bitmap);

    String getVersion();
}
