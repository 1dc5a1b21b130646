/*
 * Runs a subclass's data fetch on a background thread through AsyncLoader and hands the outcome
 * back on the main thread. All three load overloads funnel into the private load(what,
 * showLoading), which finds the loading view lazily, starts it, and later ends it with either
 * success or an error message. The what code is passed unchanged to doInBackground and
 * loadSuccess, so one screen can tell several kinds of request apart.
 */
package com.android.common;

import android.view.View;
import android.widget.Toast;

import com.android.common.content.AsyncLoader;
import com.android.common.utils.LogUtils;
import com.android.common.utils.NetworkUtils;
import com.android.common.widget.LoadingView;
import com.elnoren.fanya.aphone.R;

/**
 * 带后台加载的界面：load(what)在后台调用doInBackground(what)，非null结果交给loadSuccess(what, result)，
 * null结果显示错误（loadingView或Toast），点击loadingView重试。
 */
public abstract class BaseHttpLoadActivity<Params, Result> extends BaseActivity {

	/**
	 * Looked up on the first load and then reused; it stays null when the layout has no
	 * R.id.loading_view, and errors then fall back to a Toast.
	 */
	protected LoadingView loadingView;

	protected void load() {
		load(0, true);
	}

	/**
	 * @param showLoading 是否显示加载视图
	 */
	protected void load(boolean showLoading) {
		load(0, showLoading);
	}

	protected void load(int what) {
		load(what, true);
	}

	private void load(final int what, final boolean showLoading) {
		if (loadingView == null) {
			loadingView = (LoadingView) findViewById(R.id.loading_view);
		}
		if (showLoading && loadingView != null) {
			loadingView.loadStart();
		}
		new AsyncLoader<Void, Void, Result>() {
			@Override
			protected Result doInBackground(Void... params) {
				try {
					// Any exception is logged and turned into null, so it takes the same error
					// path as a null result.
					return BaseHttpLoadActivity.this.doInBackground(what);
				} catch (Exception e) {
					LogUtils.e(e.toString(), e);
					return null;
				}
			}

			@Override
			protected void onPostExecute(Result result) {
				// Once the activity is finishing, no view or subclass callback is touched.
				if (isFinishing()) {
					return;
				}
				if (result != null) {
					// With showLoading false the view is left alone on success, but a failure
					// still shows the error on it when it exists.
					if (showLoading && loadingView != null) {
						loadingView.loadEnd(true, null);
					}
					loadSuccess(what, result);
				} else {
					// Connected means the request reached the network but gave no data, so
					// error_data; otherwise error_network.
					String msg = getString(NetworkUtils.isNetworkAvailable(BaseHttpLoadActivity.this)
							? R.string.error_data : R.string.error_network);
					if (loadingView != null) {
						loadingView.loadEnd(false, msg);
						loadingView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// A retry always shows the loading state, even if the first call
								// passed showLoading false.
								load(what, true);
							}
						});
					} else {
						Toast.makeText(BaseHttpLoadActivity.this, msg, Toast.LENGTH_LONG).show();
					}
				}
			}
		}.execute();
	}

	protected abstract Result doInBackground(int what);

	protected abstract void loadSuccess(int what, Result result);
}
