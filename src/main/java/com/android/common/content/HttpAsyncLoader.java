/*
 * Loader for network requests that reports only through three callbacks. execute first checks
 * connectivity, stores params and forces a load; loadInBackground reads the stored params, and
 * deliverResult sorts the outcome into loadSuccess, loadErrorData (connected but null) or
 * errorNetwork.
 */
package com.android.common.content;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.android.common.utils.NetworkUtils;

/**
 * 网络请求的Loader：execute(params)在后台执行doInBackground，结果为null时按网络状态回调errorNetwork或loadErrorData，否则回调loadSuccess。
 */
public abstract class HttpAsyncLoader<Params, Progress, Result> extends AsyncTaskLoader<Result> {

	protected Context context;
	private Params[] params;

	public HttpAsyncLoader(Context context) {
		super(context);
		this.context = context;
	}

	public void execute(Params... params) {
		// With no connection nothing is loaded, and any earlier params stay stored.
		if (!NetworkUtils.isNetworkAvailable(context)) {
			errorNetwork();
			return;
		}
		// Kept in a field because loadInBackground takes no arguments.
		this.params = params;
		forceLoad();
	}

	@Override
	public Result loadInBackground() {
		return doInBackground(params);
	}

	@Override
	public void deliverResult(Result result) {
		if (result != null) {
			loadSuccess(result);
		} else if (NetworkUtils.isNetworkAvailable(context)) {
			loadErrorData();
		} else {
			errorNetwork();
		}
	}

	protected abstract Result doInBackground(Params... params);

	protected abstract void loadSuccess(Result result);

	protected abstract void loadErrorData();

	protected abstract void errorNetwork();
}
