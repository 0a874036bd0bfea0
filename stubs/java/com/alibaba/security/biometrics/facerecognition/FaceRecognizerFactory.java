/* Stand-in for the face recogniser SDK: a plain recogniser that compares 16x16 grey thumbnails
 * of the two images (template from a Bitmap, probe from the NV21 luma plane) by correlation. */
package com.alibaba.security.biometrics.facerecognition;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

public class FaceRecognizerFactory {
    static final int SIDE = 16;
    private static IFaceRecognizer instance;

    public static synchronized IFaceRecognizer getInstance() {
        if (instance == null) {
            instance = new Recognizer();
        }
        return instance;
    }

    static class Recognizer implements IFaceRecognizer {
        private int status = 10004;

        @Override
        public int getStatus() {
            return status;
        }

        @Override
        public int init(Context context, Bundle params) {
            status = 0;
            return 0;
        }

        @Override
        public FaceFeature extractFeature(Bitmap bitmap) {
            if (bitmap == null) {
                return null;
            }
            byte[] f = new byte[SIDE * SIDE];
            for (int y = 0; y < SIDE; y++) {
                for (int x = 0; x < SIDE; x++) {
                    int c = bitmap.getPixel(x * bitmap.getWidth() / SIDE, y * bitmap.getHeight() / SIDE);
                    f[y * SIDE + x] = (byte) ((Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000);
                }
            }
            return new FaceFeature(f);
        }

        @Override
        public FaceRecognitionResult recognize(byte[] nv21, int width, int height, int rotation, byte[] template) {
            if (status != 0) {
                return new FaceRecognitionResult(status, 0);
            }
            if (nv21 == null || template == null || template.length != SIDE * SIDE || nv21.length < width * height) {
                return new FaceRecognitionResult(-1, 0);
            }
            boolean swap = rotation == 90 || rotation == 270;
            int uw = swap ? height : width;
            int uh = swap ? width : height;
            byte[] probe = new byte[SIDE * SIDE];
            for (int y = 0; y < SIDE; y++) {
                for (int x = 0; x < SIDE; x++) {
                    int ux = x * uw / SIDE;
                    int uy = y * uh / SIDE;
                    int sx = ux, sy = uy;
                    if (rotation == 90) {
                        sx = uy;
                        sy = height - 1 - ux;
                    } else if (rotation == 270) {
                        sx = width - 1 - uy;
                        sy = ux;
                    } else if (rotation == 180) {
                        sx = width - 1 - ux;
                        sy = height - 1 - uy;
                    }
                    probe[y * SIDE + x] = nv21[sy * width + sx];
                }
            }
            return new FaceRecognitionResult(0, Math.max(0f, correlation(template, probe)));
        }

        static float correlation(byte[] a, byte[] b) {
            double ma = 0, mb = 0;
            for (int i = 0; i < a.length; i++) {
                ma += a[i] & 0xff;
                mb += b[i] & 0xff;
            }
            ma /= a.length;
            mb /= b.length;
            double ab = 0, aa = 0, bb = 0;
            for (int i = 0; i < a.length; i++) {
                double da = (a[i] & 0xff) - ma, db = (b[i] & 0xff) - mb;
                ab += da * db;
                aa += da * da;
                bb += db * db;
            }
            return aa == 0 || bb == 0 ? 0f : (float) (ab / Math.sqrt(aa * bb));
        }

        @Override
        public String getVersion() {
            return "stand-in";
        }
    }
}
