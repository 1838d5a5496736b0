/*
 * Turns a string into its MD5 digest as hex text; the image file cache uses this to name its
 * files.
 */
package com.norreno.wintreasure.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

// MD5 摘要
public class EncryDecry {

	/**
	 * MD5 of the UTF-8 bytes, as 32 lower-case hex digits.
	 */
	public static String string2MD5(String inStr) {
		try {
			byte[] md5Bytes = MessageDigest.getInstance("MD5").digest(inStr.getBytes("UTF-8"));
			StringBuilder hexValue = new StringBuilder();
			for (byte b : md5Bytes) {
				int val = b & 0xff;
				// toHexString drops leading zeros, so 0x0a would give "a"; the padding makes it
				// "0a" and keeps every byte at two characters.
				if (val < 16) {
					hexValue.append("0");
				}
				hexValue.append(Integer.toHexString(val));
			}
			return hexValue.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Reached only if MD5 or UTF-8 is not available.
		return "";
	}
}
