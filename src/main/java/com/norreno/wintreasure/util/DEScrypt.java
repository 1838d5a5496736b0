/*
 * Converts strings to and from Base64 text of their UTF-8 bytes; no cipher is applied.
 */
package com.norreno.wintreasure.util;

import Decoder.BASE64Decoder;
import Decoder.BASE64Encoder;

// 加密对象进行BASE64的加密和解密
public class DEScrypt {
	// 解密
	public static String decryptBASE64(String key) throws Exception {
		byte[] key2 = new BASE64Decoder().decodeBuffer(key);
		String result = new String(key2, "UTF-8");
		return result;
	}

	// 加密BASE64
	public static String encryptBASE64(String keystr) throws Exception {
		byte[] key = keystr.getBytes("UTF-8");
		return (new BASE64Encoder().encodeBuffer(key));
	}
}
