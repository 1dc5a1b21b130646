package com.gartetor.task;

/**
 * A listener that ignores every step; subclasses override the steps they follow.
 */
public class AsyncTaskListenerImpl implements AsyncTaskListener {

	@Override
	public void onPreExecute() {
	}

	@Override
	public void onUpdateProgress(Object progress) {
	}

	@Override
	public void onPostExecute(Object result) {
	}
}
