/*
 * Converts NV21 camera frames: toJpeg hands the whole frame to YuvImage, while toArgb does the
 * colour maths itself in integer fixed point.
 */
package app.detect.chain;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import java.io.ByteArrayOutputStream;

/**
 * NV21 camera frames to JPEG and to RGBA pixels.
 */
public class YuvConverter {
    public static byte[] toJpeg(byte[] nv21, int width, int height, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new YuvImage(nv21, ImageFormat.NV21, width, height, null).compressToJpeg(new Rect(0, 0, width, height), quality, out);
        return out.toByteArray();
    }

    /** Writes R, G, B, A per pixel, row after row, into rgba (at least width*height*4 bytes). */
    public static void toArgb(byte[] rgba, byte[] nv21, int width, int height) {
        int frameSize = width * height;
        for (int j = 0; j < height; j++) {
            // NV21 stores all Y bytes first, then one row of interleaved V and U bytes for every
            // two rows, each pair shared by two columns; (j >> 1) and (i & ~1) find that pair.
            int uv = frameSize + (j >> 1) * width;
            for (int i = 0; i < width; i++) {
                int y = Math.max(0, (nv21[j * width + i] & 0xff) - 16);
                int v = (nv21[uv + (i & ~1)] & 0xff) - 128;
                int u = (nv21[uv + (i & ~1) + 1] & 0xff) - 128;
                // The coefficients are scaled by 1024 and shifted back by 10. Example: Y 235 with
                // V and U 128 gives y 219 and 219 * 1192 >> 10 = 254, a near-white grey; clamp
                // keeps each result within 0 to 255.
                int y1192 = 1192 * y;
                int r = clamp((y1192 + 1634 * v) >> 10);
                int g = clamp((y1192 - 833 * v - 400 * u) >> 10);
                int b = clamp((y1192 + 2066 * u) >> 10);
                int o = (j * width + i) * 4;
                rgba[o] = (byte) r;
                rgba[o + 1] = (byte) g;
                rgba[o + 2] = (byte) b;
                rgba[o + 3] = (byte) 0xff;
            }
        }
    }

    static int clamp(int c) {
        return c < 0 ? 0 : (c > 255 ? 255 : c);
    }
}
