/*
 * Null-tolerant string checks and trimming.
 */
package com.android.common.utils;

public class StringUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 去掉首尾的空白和换行
	 */
	public static String trimNewLine(String str) {
		// Inner whitespace is kept: "\n a b \r\n" gives "a b".
		return str == null ? null : str.replaceAll("^[\\s\\r\\n]+|[\\s\\r\\n]+$", "");
	}
}
