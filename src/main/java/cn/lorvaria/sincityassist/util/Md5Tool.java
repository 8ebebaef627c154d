/*
 * Computes MD5 digests as 32-character lowercase hex strings. time holds Unix time in seconds,
 * read once when the class loads, so it does not advance afterwards.
 */
package cn.lorvaria.sincityassist.util;

import java.security.MessageDigest;

public class Md5Tool {
	// The server's signing keys are not known here: they stay empty settings.
	public static String keyvalue = "";
	public static long time = System.currentTimeMillis() / 1000;

	public static String md5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest)
				hex.append(String.format("%02x", b & 0xff));
			return hex.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static String linghao() {
		return "";
	}

	public static String getprisignid() {
		return "";
	}
}
