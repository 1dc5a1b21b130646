/*
 * Fragment counterpart of the activity loader, but with a single request kind and a hook that lets
 * a subclass take over failures. load() makes sure a LoadingView exists, runs doInBackground on
 * AsyncLoader's pool, and on the main thread either ends the view as successful and calls
 * loadSuccess, or offers the failure to loadErrorData before showing a tap-to-retry error.
 */
package com.android.common;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import com.android.common.content.AsyncLoader;
import com.android.common.utils.LogUtils;
import com.android.common.utils.NetworkUtils;
import com.android.common.widget.LoadingView;
import com.elnoren.fanya.aphone.R;

/**
 * 带后台加载的Fragment：load()在后台调用doInBackground()，非null结果交给loadSuccess(result)，
 * null结果先交给loadErrorData()，未处理时在loadingView显示错误。
 * loadingView取自视图中的R.id.loading_view，没有时自建一个（不在界面上）。
 */
public abstract class BaseHttpLoadFragment<Params, Result> extends Fragment {

	protected LoadingView loadingView;

	protected void load() {
		// Before onCreateView getView() is null, so a detached view is built; it is kept, and
		// later loads never look up the real one.
		if (loadingView == null) {
			View view = getView();
			loadingView = view == null ? null : (LoadingView) view.findViewById(R.id.loading_view);
			if (loadingView == null) {
				loadingView = new LoadingView(getActivity());
			}
		}
		loadingView.loadStart();
		new AsyncLoader<Void, Void, Result>() {
			@Override
			protected Result doInBackground(Void... params) {
				try {
					return BaseHttpLoadFragment.this.doInBackground();
				} catch (Exception e) {
					LogUtils.e(e.toString(), e);
					return null;
				}
			}

			@Override
			protected void onPostExecute(Result result) {
				// The success path does not check that the fragment is still attached.
				if (result != null) {
					loadingView.loadEnd(true, null);
					loadSuccess(result);
				} else if (!loadErrorData() && getActivity() != null) {
					loadingView.loadEnd(false, getString(NetworkUtils.isNetworkAvailable(getActivity())
							? R.string.error_data : R.string.error_network));
					loadingView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							load();
						}
					});
				}
			}
		}.execute();
	}

	protected abstract Result doInBackground();

	protected abstract void loadSuccess(Result result);

	/**
	 * 加载失败（结果为null）时调用
	 * 
	 * @return true表示已处理，不再显示默认的错误提示
	 */
	protected boolean loadErrorData() {
		return false;
	}
}
