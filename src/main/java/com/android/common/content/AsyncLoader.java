/*
 * Lightweight AsyncTask replacement that, unlike AsyncTask, can be executed again on the same
 * instance. Every instance shares one cached thread pool; results are posted back through a
 * main-looper Handler, so onPostExecute runs on the main thread whichever thread called execute.
 */
package com.android.common.content;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 可重复执行的异步任务：onPreExecute返回true时在后台线程执行doInBackground，结果回到主线程的onPostExecute。
 */
public abstract class AsyncLoader<Params, Progress, Result> {

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

	/**
	 * Volatile because it is set on the calling thread and cleared on the main thread; it reads
	 * true from just before the task is queued until just before onPostExecute.
	 */
	private volatile boolean running;

	public boolean isRunning() {
		return running;
	}

	public void execute(final Params... params) {
		// A false from onPreExecute cancels this run, and nothing is queued.
		if (!onPreExecute()) {
			return;
		}
		running = true;
		final Handler handler = new Handler(Looper.getMainLooper());
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final Result result = doInBackground(params);
				handler.post(new Runnable() {
					@Override
					public void run() {
						running = false;
						onPostExecute(result);
					}
				});
			}
		});
	}

	protected boolean onPreExecute() {
		return true;
	}

	protected abstract Result doInBackground(Params... params);

	protected void onPostExecute(Result result) {
	}
}
