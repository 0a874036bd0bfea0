/*
 * Decodes Base64 text from the liveness config into raw bytes; malformed input makes Base64.decode
 * throw.
 */
package app.detect.chain;

import android.util.Base64;

/**
 * Bytes carried as text in the liveness config (Base64).
 */
public class StringCodec {
    public static byte[] toBytes(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
