/*
 * Parses a JSON object into a Serializable map of its top-level keys, each value made a string by
 * optString and kept in the order keys() returned them.
 */
package com.gartetor.bookstore.document;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 分享链接中以JSON给出的一本书，保留其中的各项。
 */
public class BookInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private final LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();

	/**
	 * JSON无法解析时返回null。
	 */
	public static BookInfo getObjectByJson(String json) {
		try {
			JSONObject jo = new JSONObject(json);
			BookInfo bookInfo = new BookInfo();
			Iterator<String> keys = jo.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				// Nested objects or arrays are kept as their JSON text, not parsed further.
				bookInfo.values.put(key, jo.optString(key));
			}
			return bookInfo;
		} catch (JSONException e) {
			return null;
		}
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : values.entrySet()) {
			// Joins entries as key=value separated by ", ": {"a":1,"b":"x"} gives a=1, b=x, and an
			// empty object gives an empty string.
			sb.append(sb.length() == 0 ? "" : ", ").append(entry.getKey()).append('=').append(entry.getValue());
		}
		return sb.toString();
	}
}
