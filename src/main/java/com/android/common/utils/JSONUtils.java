/*
 * Reads an optional string field from JSON, returning null instead of "" or the text "null".
 */
package com.android.common.utils;

import org.json.JSONObject;

public class JSONUtils {

	/**
	 * 取字符串值，键不存在或为null时返回null
	 */
	public static String getString(JSONObject jo, String key) {
		if (jo == null || jo.isNull(key)) {
			return null;
		}
		// optString converts non-string values, for example the number 5 to "5".
		return jo.optString(key);
	}
}
