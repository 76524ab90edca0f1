/*
 * Encrypts a string with DES under a text key and returns it as hex. toHex is shared with Md5Util.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.util;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class JumperConstants {

	/**
	 * DES/CBC/PKCS5Padding with the key's first 8 bytes as key and IV; the result in lower-case
	 * hex, so it goes into a URL as it is.
	 */
	public static String encrypt(String data, String key) throws UnsupportedEncodingException,
			InvalidKeyException, InvalidKeySpecException, NoSuchAlgorithmException,
			NoSuchPaddingException, InvalidAlgorithmParameterException,
			IllegalBlockSizeException, BadPaddingException {
		// A key of fewer than 8 UTF-8 bytes makes DESKeySpec throw InvalidKeyException; bytes
		// after the eighth are unused.
		byte[] keyBytes = key.getBytes("UTF-8");
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE,
				SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyBytes)),
				new IvParameterSpec(keyBytes, 0, 8));
		// PKCS5 always pads to the next multiple of 8 bytes: 10 bytes of data become 16, and 8
		// bytes also become 16, so each gives 32 hex digits.
		return toHex(cipher.doFinal(data.getBytes("UTF-8")));
	}

	static String toHex(byte[] bytes) {
		StringBuilder hex = new StringBuilder();
		for (byte b : bytes) {
			// The mask turns the signed byte into 0 to 255, so -1 prints as ff and every byte
			// gives exactly two digits.
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}
}
