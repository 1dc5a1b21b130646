/*
 * Loads one server answer off the main thread and keeps it. onStartLoading hands back the kept
 * answer or forces a load. loadInBackground fetches url, by GET or POST, and parses result and
 * errorMsg into a new TMsg. deliverResult stores every answer it passes on, so a restarted loader
 * reuses it without another request.
 */
package com.gartetor.loader;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

import com.gartetor.to.TMsg;
import com.gartetor.util.NetUtil;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Requests args' "url" (by POST when isPost) and reads the answer's "result" and "errorMsg" into a
 * TMsg. No answer gives result 0.
 */
public class MsgLoader<T> extends AsyncTaskLoader<TMsg<T>> {

	private final String url;
	private final boolean isPost;
	private TMsg<T> data;

	public MsgLoader(Context context, Bundle args, Class<T> clazz, boolean isPost) {
		super(context);
		this.url = args.getString("url");
		this.isPost = isPost;
	}

	@Override
	protected void onStartLoading() {
		// An answer that was already delivered is returned at once instead of asking the server
		// again.
		if (data != null) {
			deliverResult(data);
		} else {
			forceLoad();
		}
	}

	@Override
	public TMsg<T> loadInBackground() {
		TMsg<T> tMsg = new TMsg<T>();
		// The POST carries an empty parameter list, so everything the server needs has to be in
		// url.
		String jsonStr = isPost ? NetUtil.getStringByPost(url, new ArrayList<NameValuePair>()) : NetUtil.getString(url);
		if (jsonStr != null) {
			try {
				JSONObject json = new JSONObject(jsonStr);
				// optInt gives 0 when "result" is missing or not a number, the same value as when
				// there is no answer at all.
				tMsg.setResult(json.optInt("result"));
				// The null fallback keeps errorMsg null rather than an empty string when the key
				// is missing.
				tMsg.setErrorMsg(json.optString("errorMsg", null));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return tMsg;
	}

	@Override
	public void deliverResult(TMsg<T> data) {
		// Stored before being passed on, which is what onStartLoading checks.
		this.data = data;
		super.deliverResult(data);
	}
}
