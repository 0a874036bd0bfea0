package app.camera.util;

import android.util.Base64;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public abstract class DesUtil {
	public static String encodeBase64(byte[] target) {
		return Base64.encodeToString(target, android.util.Base64.DEFAULT);
	}
	public static byte[] decodeBase64(String target) {
		return Base64.decode(target, android.util.Base64.DEFAULT);
	}
	public static Key toDesKey(byte[] target) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException {
		DESKeySpec keySpec = new DESKeySpec(target);
		return SecretKeyFactory.getInstance("DES").generateSecret(keySpec);
	}
	public static byte[] encrypt(byte[] sourceBytes, String key) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		Key keyValue = toDesKey(decodeBase64(key));
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		byte[] myIv = new byte[8];
		for (int i = 0; i < 8 && i < key.getBytes().length; i++) {
			myIv[i] = key.getBytes()[i];
		}
		IvParameterSpec ips = new IvParameterSpec(myIv);
		cipher.init(Cipher.ENCRYPT_MODE, keyValue, ips);
		return cipher.doFinal(sourceBytes);
	}

	public static byte[] decrypt(byte[] sourceBytes, String key) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		Key keyValue = toDesKey(decodeBase64(key));
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		byte[] myIv = new byte[8];
		for (int i = 0; i < 8 && i < key.getBytes().length; i++) {
			myIv[i] = key.getBytes()[i];
		}
		IvParameterSpec ips = new IvParameterSpec(myIv);

		cipher.init(Cipher.DECRYPT_MODE, keyValue, ips);
		return cipher.doFinal(sourceBytes);
	}

	public static String toDesKeyString(String key) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException {
		DESKeySpec keySpec = new DESKeySpec(key.getBytes());
		return encodeBase64(SecretKeyFactory.getInstance("DES").generateSecret(keySpec).getEncoded());
	}
}
