/*
 * Turns a camera frame into a bitmap: YUV bytes are converted to ARGB, then rotated by the frame's
 * rotation. From there, cropFaceBitmap crops and shrinks around the face box, and
 * compressGlobalImage cuts a width-sized square and scales it to 160 pixels; both paths can end in
 * encoded bytes. Intermediate bitmaps are recycled in finally blocks.
 */
package app.detect.image;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;

import app.detect.chain.BitmapUtils;
import app.detect.chain.ErrorReporter;
import app.detect.chain.YuvConverter;
import app.frame.model.FaceFrame;
import app.detect.log.Logger;

import java.nio.ByteBuffer;

/**
 * 图片工具类
 */
public class ImageUtils {

  /**
   * Crops a margin of one face-width above the face box and half a face-width to the left, right
   * and below, and caps the face at 256 pixels. The caller owns the returned bitmap.
   */
  public static Bitmap cropFaceBitmap(FaceFrame frame) {
    Bitmap bmp = null;
    Bitmap face = null;
    try {
      bmp = decodeFrame(frame);

      face = cropFace(bmp, frame.getFaceInfo().getRect(), 0.5f, 1, 0.5f, 0.5f, 256);
      return face;
    } catch (Throwable e) {
      throw e;
    } finally {
      // Skips recycling when cropAndScale handed back the source itself, which would otherwise be
      // returned already recycled.
      if (bmp != null && bmp != face) {
        bmp.recycle();
      }
    }
  }


  /**
   * Margins are multiples of the face width only, and the crop is clamped to the image. Example on
   * a 480x640 source with face box (100,200,300,400) and margins 0.5,1,0.5,0.5: face size 200,
   * crop (0,0)-(400,500), scale 1. The box inside the crop is then (100,200,300,400).
   */
  public static Bitmap cropFace(Bitmap source, Rect faceRect, float left, float top, float right,
      float bottom, int maxSize) {
    int faceSize = faceRect.width();

    int srcW = source.getWidth();
    int srcH = source.getHeight();

    int cropLeft = (int) Math.max(faceRect.left - (faceSize * left), 0);
    int cropRight = (int) Math.min(srcW, (faceRect.right + (faceSize * right)));
    int cropTop = (int) Math.max(faceRect.top - (faceSize * top), 0);
    int cropBottom = (int) Math.min(srcH, (faceRect.bottom + (faceSize * bottom)));

    float scale = 1;
    // Only shrinks: a 512-pixel face with maxSize 256 gives scale 0.5, while faces at or below
    // maxSize keep 1.
    if (faceSize > maxSize) {
      scale = maxSize/(float) faceSize;
    }

    Logger.log("resizing, w="+srcW+",h="+srcH+",left=" + faceRect.left + ", top=" + faceRect.top + ",right=" + faceRect.right + ", bottom" +  faceRect.bottom);
    Logger.log("resizing left=" + cropLeft + ", top=" + cropTop + ",right=" + cropRight + ", bottom=" + cropBottom + ",scale=" + scale);

    Bitmap bitmap = BitmapUtils.cropAndScale(source, cropLeft, cropTop, cropRight - cropLeft,
        cropBottom - cropTop, scale);

    // On success the Rect passed in is overwritten with the face box in the cropped, scaled
    // bitmap's coordinates; on null it is left unchanged.
    if (null != bitmap) {
      // 裁剪后人脸框坐标
      int bkLeft = faceRect.left > cropLeft ? faceRect.left - cropLeft : 0;
      // A box starting outside the image, with a negative left or top, is pinned to 0 in the crop.
      int bkTop = faceRect.top > cropTop ? faceRect.top - cropTop : 0;

      // Width and height come from the original rect, so the box keeps its size before scaling.
      int bkRight = faceRect.width() + bkLeft;
      int bkBottom = faceRect.height() + bkTop;

      faceRect.left = (int) (bkLeft * scale);
      faceRect.right = (int) (bkRight * scale);
      faceRect.top = (int) (bkTop * scale);
      faceRect.bottom = (int) (bkBottom * scale);
    }

    return bitmap;
  }


  public static byte[] compressFaceBitmap(FaceFrame frame, Bitmap.CompressFormat compressFormat, int quality) {
    // Errors while cropping propagate, because this call sits outside the try; only encoding
    // exceptions yield null.
    Bitmap bmp = cropFaceBitmap(frame);
    try {
      return BitmapUtils.toByteArray(bmp, compressFormat, quality);
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (bmp != null) {
        bmp.recycle();
      }
    }
    return null;
  }

  /**
   * 转化yuv数据转化成bmp图片
   *
   * @param yuvData yuv数据
   * @param w 宽度
   * @param h 高度
   * @return bitmap
   */
  public static Bitmap yuvToBitmap(byte[] yuvData, int w, int h) {
    //实例化图片数据 一个像素4 byte
    int stride3RGBW = w * 3 % 4 != 0 ? 4 - w * 3 % 4 : 0;

    // Allocates 4 bytes per pixel plus row padding that rounds w*3 up to a multiple of 4. For w=5,
    // 15%4=3 gives padding 1, so (1+20)*h bytes.
    byte[] rgbData = new byte[(stride3RGBW + w * 4) * h];

    YuvConverter.toArgb(rgbData, yuvData, w, h);
    ByteBuffer buffer = ByteBuffer.wrap(rgbData);

    //创建bmp 并将buffer数据导入
    Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    // The buffer holds at least w*h*4 bytes, enough for the ARGB_8888 bitmap; the padding bytes at
    // the end are not read.
    bmp.copyPixelsFromBuffer(buffer);
    return bmp;
  }

  /**
   * Returns null after recording any Throwable, including one thrown while decoding.
   */
  public static byte[] compressGlobalImage(FaceFrame frame, Bitmap.CompressFormat compressFormat,
      int quality) {
    Bitmap bmp = null;
    Bitmap globalImg = null;
    try {
      bmp = decodeFrame(frame);

      int faceCenter = frame.getFaceRect().centerY();
      int imgWidth = bmp.getWidth();
      int faceP = imgWidth * 3 / 5;

      // The square's top sits 3/5 of the width above the face centre, clamped at 0, then pulled up
      // so the square ends at the bottom edge. For 480x640 with centreY 500: 500-288=212, and
      // 212+480>640, so y=160.
      int y = faceCenter - faceP > 0 ? faceCenter - faceP : 0;
      if (y + imgWidth > bmp.getHeight()) {
        y = bmp.getHeight() - imgWidth;
      }

      // Maps the width to 160, e.g. 480 becomes a scale of about 0.333.
      float scale = 160/(float)imgWidth; //压缩成160x160

      Logger.log("getGlobalImage x=0,y="+y+",w="+imgWidth+",h="+imgWidth+", centerY=" + faceCenter +",facesize=" +frame.getFaceRect());
      globalImg = BitmapUtils.cropAndScale(bmp, 0, y, imgWidth, imgWidth, scale);
      return BitmapUtils.toByteArray(globalImg, compressFormat, quality);

    } catch (Throwable e) {
      ErrorReporter.getInstance().recordError(e);
    } finally {
      if (bmp != null) {
        bmp.recycle();
      }
      if (globalImg != null) {
        globalImg.recycle();
      }
    }

    return null;
  }



  /**
   * 解码帧数据
   *
   * @param frame frame
   * @return 图片数据
   */
  public static Bitmap decodeFrame(FaceFrame frame) {
    byte[] dataBuf = frame.getData();
    final Bitmap bmp = ImageUtils.yuvToBitmap(dataBuf, frame.getWidth(), frame.getHeight());
    if (bmp == null || bmp.getWidth() <= 0 || bmp.getHeight() <= 0) {
      return bmp;
    }
    Matrix matrix = null;
    // Only 90 and 270 are applied; any other rotation returns the bitmap as decoded.
    if (frame.getRotation() == 270) {
      matrix = new Matrix();
      matrix.preRotate(270);
    } else if (frame.getRotation() == 90) {
      matrix = new Matrix();
      matrix.preRotate(90);
    } else {
      return bmp;
    }
    Bitmap rotated = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
    // Guards against createBitmap returning the source itself, so the result is never recycled.
    if (rotated != bmp) {
      bmp.recycle();
    }
    return rotated;
  }

}
