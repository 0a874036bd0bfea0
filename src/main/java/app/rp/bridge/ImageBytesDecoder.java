/*
 * Helpers for the verification photos: a cache folder under the app context, a recursive delete,
 * an MD5 hex digest, decoding of base64 text or AES-encrypted files to bytes, and base64 encoding
 * back. Failing reads and decodes are logged or swallowed and return null, so callers must check
 * for null rather than catch exceptions.
 */
package app.rp.bridge;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.alibaba.security.rp.RPSDK;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import app.camera.util.AesUtil;

/**
 * 认证图片的缓存目录、摘要与编解码
 */
public class ImageBytesDecoder {
  private static final String TAG = "ImageBytesDecoder";
  private static final String BASE64_SCHEME = "base64://";

  /**
   * The photo directory under the app's cache; null before RPSDK has an app context.
   */
  public static String getCachePath() {
    Context context = RPSDK.getContext();
    if (context == null) {
      return null;
    }
    return new File(context.getCacheDir(), "rpsdk_photo").getAbsolutePath();
  }

  /**
   * Deletes depth first so that each directory is empty before its own delete. A plain file has no
   * children because listFiles gives null, so it is deleted directly. The boolean results are not
   * checked.
   */
  public static void deleteFile(File file) {
    File[] children = file.listFiles();
    if (children != null) {
      for (File child : children) {
        deleteFile(child);
      }
    }
    file.delete();
  }

  /**
   * Hex MD5 of the file's bytes, null when it cannot be read.
   */
  public static String computeMd5(File file) {
    try (InputStream in = new FileInputStream(file)) {
      MessageDigest digest = MessageDigest.getInstance("MD5");
      byte[] buf = new byte[8192];
      for (int n; (n = in.read(buf)) > 0; ) {
        digest.update(buf, 0, n);
      }
      StringBuilder sb = new StringBuilder();
      for (byte b : digest.digest()) {
        // b & 0xff turns the signed byte into a value from 0 to 255 so that %02x always prints two
        // digits; for example -1 gives ff. The 16-byte digest becomes 32 characters.
        sb.append(String.format("%02x", b & 0xff));
      }
      return sb.toString();
    } catch (IOException | NoSuchAlgorithmException e) {
      Log.w(TAG, "md5 fail: " + e);
      return null;
    }
  }

  /**
   * Base64 text, with or without the "base64://" prefix; null when it is not base64.
   */
  public static byte[] decode(String base64) {
    if (base64 == null) {
      return null;
    }
    if (base64.startsWith(BASE64_SCHEME)) {
      base64 = base64.substring(BASE64_SCHEME.length());
    }
    try {
      return Base64.decode(base64, Base64.DEFAULT);
    } catch (IllegalArgumentException e) {
      return null;
    }
  }

  /**
   * Reads an image file the liveness controller wrote encrypted (AesUtil) with this key; null when it cannot.
   */
  public static byte[] decode(String filePath, String key) {
    try {
      File file = new File(filePath);
      byte[] bytes = new byte[(int) file.length()];
      try (InputStream in = new FileInputStream(file)) {
        // Loops because a single read may return fewer bytes than asked. It stops when the buffer
        // is full or the stream ends; any unfilled tail stays zero.
        for (int off = 0, n; off < bytes.length && (n = in.read(bytes, off, bytes.length - off)) > 0; off += n) {
        }
      }
      // The key string is converted by AesUtil.toAesKeyString before decrypting. Any exception
      // from reading or decrypting ends in the catch below and returns null.
      return AesUtil.decrypt(bytes, AesUtil.toAesKeyString(key));
    } catch (Exception e) {
      Log.w(TAG, "decode fail: " + e);
      return null;
    }
  }

  public static String encodeBase64(byte[] bytes) {
    // NO_WRAP produces a single line of text with no line breaks.
    return Base64.encodeToString(bytes, Base64.NO_WRAP);
  }
}
