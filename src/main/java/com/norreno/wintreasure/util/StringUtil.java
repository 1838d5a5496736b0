package com.norreno.wintreasure.util;

// 字符串工具
public class StringUtil {

	/**
	 * A string holding only whitespace counts as not empty.
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * Length of the string, 0 for null.
	 */
	public static int length(String str) {
		return str == null ? 0 : str.length();
	}
}
