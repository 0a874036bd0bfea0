/*
 * Seals and opens byte arrays with AES in GCM mode. encrypt and decrypt both take the key as
 * Base64 text and use its decoded bytes as the AES key, so the decoded length must be 16, 24 or 32
 * bytes. toAesKeyString makes such a text from any string by hashing it with SHA-256, which gives
 * a 32-byte key. The sealed form is the 12-byte IV followed by GCM's ciphertext and 128-bit tag,
 * and decrypt splits it apart again.
 */
package app.camera.util;

import android.util.Base64;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-GCM with the SHA-256 of the key text as its key; the ciphertext starts with its random 12-byte IV.
 */
public abstract class AesUtil {
	public static String encodeBase64(byte[] target) {
		return Base64.encodeToString(target, android.util.Base64.DEFAULT);
	}
	public static byte[] decodeBase64(String target) {
		return Base64.decode(target, android.util.Base64.DEFAULT);
	}
	public static Key toAesKey(byte[] target) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException {
		return new SecretKeySpec(target, "AES");
	}
	public static byte[] encrypt(byte[] sourceBytes, String key) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		Key keyValue = toAesKey(decodeBase64(key));
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		byte[] myIv = new byte[12];
		new SecureRandom().nextBytes(myIv);
		// A fresh random IV on every call, so the same input never seals to the same bytes.
		cipher.init(Cipher.ENCRYPT_MODE, keyValue, new GCMParameterSpec(128, myIv));
		byte[] sealed = cipher.doFinal(sourceBytes);
		// The result is the IV followed by the sealed data: a 5-byte input gives 12 + 5 + 16 = 33
		// bytes.
		byte[] result = Arrays.copyOf(myIv, myIv.length + sealed.length);
		System.arraycopy(sealed, 0, result, myIv.length, sealed.length);
		return result;
	}

	public static byte[] decrypt(byte[] sourceBytes, String key) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		Key keyValue = toAesKey(decodeBase64(key));
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		// The first 12 bytes are read back as the IV; input shorter than that throws before any
		// decryption.
		cipher.init(Cipher.DECRYPT_MODE, keyValue, new GCMParameterSpec(128, sourceBytes, 0, 12));
		// doFinal checks the tag over the remaining bytes; altered bytes or the wrong key make it
		// throw a BadPaddingException (AEADBadTagException) instead of returning data.
		return cipher.doFinal(sourceBytes, 12, sourceBytes.length - 12);
	}

	public static String toAesKeyString(String key) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException {
		// getBytes uses the platform's default charset, so non-ASCII text can hash differently
		// where that charset differs.
		return encodeBase64(MessageDigest.getInstance("SHA-256").digest(key.getBytes()));
	}
}
