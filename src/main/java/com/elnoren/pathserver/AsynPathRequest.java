package com.elnoren.pathserver;

import com.elnoren.http.HttpAsyncClientProvider;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * Asks the path server at a book protocol URL, on behalf of the user, through the screen's client.
 */
public class AsynPathRequest {

	private HttpAsyncClientProvider client;
	private String userName;
	private String uniqueId;

	public void setClient(HttpAsyncClientProvider client) {
		this.client = client;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUniqueId(String uniqueId) {
		this.uniqueId = uniqueId;
	}

	/** Sends the protocol URL with the user name and unique id added to its query. */
	public HttpResponse request(String bookProtocol) throws IOException {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		if (userName != null) {
			params.add(new BasicNameValuePair("userName", userName));
		}
		if (uniqueId != null) {
			params.add(new BasicNameValuePair("uniqueId", uniqueId));
		}
		String url = bookProtocol;
		if (!params.isEmpty()) {
			url += (url.indexOf('?') < 0 ? "?" : "&") + URLEncodedUtils.format(params, "utf-8");
		}
		return client.execute(new HttpGet(url));
	}

}
