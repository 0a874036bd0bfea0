/*
 * Encrypts a UTF-8 string with an RSA public key given as Base64 X.509 bytes. The input is cut
 * into chunks that fit PKCS#1 padding, each chunk is encrypted on its own, and the ciphertexts are
 * joined and Base64-encoded without line breaks. Any failure, a null argument included, makes
 * encrypt return null.
 */
package app.legal.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/** RSA/ECB/PKCS1Padding with a Base64 X.509 public key; longer input is encrypted block by block. */
public class RsaUtils {

    /** Returns the Base64 ciphertext, or null when the key is missing or invalid. */
    public static String encrypt(String plain, String publicKeyBase64, int keySize) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKeyBase64, Base64.DEFAULT)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] data = plain.getBytes(StandardCharsets.UTF_8);
            // PKCS#1 padding takes 11 bytes, so keySize must equal the key's modulus size in bits:
            // 2048 gives 245-byte chunks, and 500 input bytes become chunks of 245, 245 and 10 and
            // three 256-byte ciphertexts.
            int block = keySize / 8 - 11;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Empty input runs no loop and yields an empty Base64 string, not null.
            for (int i = 0; i < data.length; i += block) {
                out.write(cipher.doFinal(data, i, Math.min(block, data.length - i)));
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }
}
