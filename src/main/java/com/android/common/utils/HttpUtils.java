/*
 * Small blocking HTTP client built on HttpURLConnection: httpGet appends the encoded Bundle to the
 * URL, httpPost sends it as a form body, and both go through request(), which returns the UTF-8
 * body on 200 and null on any other status or exception. Calls block, so they must not run on the
 * main thread.
 */
package com.android.common.utils;

import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * HTTP请求，成功（200）时返回响应正文，否则返回null
 */
public class HttpUtils {

	/**
	 * Used both for URL-encoding the parameters and for the request and response bodies.
	 */
	private static final String CHARSET = "UTF-8";

	public static String httpGet(String url, Bundle params) {
		String query = encode(params);
		if (query.length() > 0) {
			url += (url.contains("?") ? "&" : "?") + query;
		}
		return request(url, null);
	}

	/**
	 * 以表单（application/x-www-form-urlencoded）方式提交params
	 */
	public static String httpPost(String url, Bundle params) {
		// A non-null form is what makes request() send a POST, so even an empty Bundle posts an
		// empty body.
		return request(url, encode(params));
	}

	private static String encode(Bundle params) {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			try {
				for (String key : params.keySet()) {
					Object value = params.get(key);
					if (sb.length() > 0) {
						sb.append('&');
					}
					// Values are sent through toString(), and a null value gives "key=", so a key
					// with no value is still sent.
					sb.append(URLEncoder.encode(key, CHARSET)).append('=')
							.append(value == null ? "" : URLEncoder.encode(value.toString(), CHARSET));
				}
			} catch (Exception e) {
				LogUtils.e(e.toString(), e);
			}
		}
		return sb.toString();
	}

	private static String request(String url, String form) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			// With no form the connection keeps its default GET method.
			if (form != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
				OutputStream out = conn.getOutputStream();
				out.write(form.getBytes(CHARSET));
				out.close();
			}
			// Any status other than 200, including other 2xx codes such as 204, is treated as
			// failure.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				LogUtils.d("http " + conn.getResponseCode() + " " + url);
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
			in.close();
			// The body is decoded only after all bytes are collected, so a multibyte character
			// split across two 4096-byte reads still decodes correctly.
			return bos.toString(CHARSET);
		} catch (Exception e) {
			LogUtils.e(e.toString(), e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
