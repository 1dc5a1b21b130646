package com.gartetor.logic;

import com.gartetor.task.AsyncTaskListener;
import com.gartetor.task.MyAsyncTask;
import com.gartetor.util.NetUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * GETs the URL and gives the listener the "result" number of the JSON answer; 0 when the request
 * or the JSON fails.
 */
public class VisitNetForResultTask extends MyAsyncTask<String, Void, Integer> {

	private AsyncTaskListener listener;

	public void setAsyncTaskListener(AsyncTaskListener listener) {
		this.listener = listener;
	}

	@Override
	protected Integer doInBackground(String... params) {
		String json = NetUtil.getString(params[0]);
		if (json != null) {
			try {
				return new JSONObject(json).optInt("result");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (listener != null) {
			listener.onPostExecute(result);
		}
	}
}
