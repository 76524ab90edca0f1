/*
 * Hashes a string's UTF-8 bytes with MD5 and hex-encodes the 16-byte digest through
 * JumperConstants.toHex.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

	/**
	 * MD5 of the UTF-8 bytes, 32 lower-case hex digits.
	 */
	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return JumperConstants.toHex(digest);
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so this is not expected to happen.
			throw new IllegalStateException(e);
		}
	}
}
