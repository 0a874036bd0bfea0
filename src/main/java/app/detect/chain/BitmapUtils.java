/*
 * Static bitmap helpers for horizontal mirroring, cropping with scaling, and encoding to
 * compressed bytes. Each method works on a bitmap it is given and returns a new result, except
 * that cropAndScale can return its input unchanged.
 */
package app.detect.chain;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import app.detect.log.Logger;

public class BitmapUtils {

    /**
     * Flips the source around its vertical axis with a -1 x-scale matrix, then draws the flipped
     * copy into a fresh ARGB_8888 bitmap of the same size, so the result is always ARGB_8888
     * whatever the source config.
     */
    public static Bitmap mirror(Bitmap src) {
        int width = src.getWidth();
        int height = src.getHeight();
        Bitmap mirrored = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mirrored);
        Matrix mirrorMatrix = new Matrix();
        mirrorMatrix.postScale(-1.0f, 1.0f);
        Bitmap mirrorBitmap = Bitmap.createBitmap(src, 0, 0, width, height, mirrorMatrix, true);
        Rect srcRect = new Rect(0, 0, mirrorBitmap.getWidth(), mirrorBitmap.getHeight());
        Rect desRect = new Rect(0, 0, width, height);
        canvas.drawBitmap(mirrorBitmap, srcRect, desRect, null);
        return mirrored;
    }

    public static Bitmap cropAndScale(Bitmap src, final int x, final int y, final int w, final int h, float factor) {
        Logger.debug("resizing, x=" + x + ",y=" + y + ",w=" + w + ",h=" + h + "scale=" + factor);
        // Any zero dimension in the source or the requested region skips the crop, and the
        // original bitmap is returned as is. With factor 0.5 and a 200x100 region, the result is
        // 100x50.
        if (src.getWidth() > 0 && src.getHeight() > 0 && w > 0 && h > 0) {
            Matrix scalematrix = new Matrix();
            scalematrix.postScale(factor, factor);
            src = Bitmap.createBitmap(src, x, y, w, h, scalematrix, true);
        }
        return src;
    }

    /**
     * Compresses into an in-memory stream and returns its bytes. The stream is closed in the
     * finally block, and a close failure is only printed, so it never replaces the result.
     */
    public static byte[] toByteArray(Bitmap bmp, Bitmap.CompressFormat compressFormat, int quality) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            bmp.compress(compressFormat, quality, baos);
            return baos.toByteArray();
        } finally {
            try {
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
