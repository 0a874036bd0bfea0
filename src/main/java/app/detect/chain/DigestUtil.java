/*
 * Hashes bytes with SHA-1 and returns the 20-byte digest as 40 lowercase hex characters through
 * HashUtil.toHex.
 */
package app.detect.chain;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-1 of bytes, as hex.
 */
public class DigestUtil {
    public static String digest(byte[] bytes) {
        try {
            return HashUtil.toHex(MessageDigest.getInstance("SHA-1").digest(bytes));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
