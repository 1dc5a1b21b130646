package com.elnoren.pathserver;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.elnoren.core.Res;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Runs one path request on the calling thread and hands the answer to proccesPathResponse, or a
 * refusal (status code and the server's error, if it sent one) to onException. With alert on, a
 * refusal is also shown as a toast.
 */
public abstract class AsynPathRequestHelper {

	private Context context;
	private AsynPathRequest pathClient;
	private boolean alert = true;

	public AsynPathRequestHelper setContext(Context context) {
		this.context = context;
		return this;
	}

	public AsynPathRequestHelper setPathClient(AsynPathRequest pathClient) {
		this.pathClient = pathClient;
		return this;
	}

	public AsynPathRequestHelper setAlert(boolean alert) {
		this.alert = alert;
		return this;
	}

	public void blockRequest(String bookProtocol) throws Exception {
		HttpResponse httpResponse = pathClient.request(bookProtocol);
		int statusCode = httpResponse.getStatusLine().getStatusCode();
		HttpEntity entity = httpResponse.getEntity();
		String body = entity == null ? "" : EntityUtils.toString(entity, "utf-8").trim();
		if (statusCode == HttpStatus.SC_OK) {
			proccesPathResponse(bookProtocol, new PathResponse(new JSONObject(body)));
			return;
		}
		final PathResponse response = body.startsWith("{") ? new PathResponse(new JSONObject(body)) : null;
		if (alert) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					String msg = response != null && response.getErrorMsg() != null ? response.getErrorMsg()
							: context.getString(Res.getResourceId(context, "string", "pathserver_error"));
					Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				}
			});
		}
		onException(statusCode, response);
	}

	protected abstract void proccesPathResponse(String bookProtocol, PathResponse pathResponse);

	protected abstract void onException(int statusCode, PathResponse pathResponse);

}
