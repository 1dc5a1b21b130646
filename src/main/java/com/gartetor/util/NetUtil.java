package com.gartetor.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * Plain HTTP requests that give the response body as text.
 */
public class NetUtil {

	private static final int TIMEOUT = 30 * 1000;
	private static final String CHARSET = "utf-8";

	/** The body of a GET of url, or null when the request fails or the status is not 200. */
	public static String getString(String url) {
		return request(new HttpGet(url));
	}

	/** The body of a form POST of params to url, or null when it fails. */
	public static String getStringByPost(String url, List<NameValuePair> params) {
		HttpPost post = new HttpPost(url);
		try {
			post.setEntity(new UrlEncodedFormEntity(params, CHARSET));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
		return request(post);
	}

	private static String request(HttpUriRequest request) {
		DefaultHttpClient client = new DefaultHttpClient();
		HttpParams params = client.getParams();
		HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, TIMEOUT);
		try {
			HttpResponse response = client.execute(request);
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				return null;
			}
			return EntityUtils.toString(response.getEntity(), CHARSET);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	/** The text URL-encoded in UTF-8 for use as one query value. */
	public static String encodeParamter(String value) {
		try {
			return URLEncoder.encode(value, CHARSET);
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/** The pairs as one URL-encoded query string, e.g. "a=1&b=x+y". */
	public static String encodeParams(List<NameValuePair> params) {
		return URLEncodedUtils.format(params, CHARSET);
	}
}
