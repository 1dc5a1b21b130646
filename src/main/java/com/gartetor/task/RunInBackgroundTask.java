package com.gartetor.task;

/**
 * Runs its callback off the main thread, then tells the listener on the main thread.
 */
public class RunInBackgroundTask extends MyAsyncTask<Void, Void, Void> {

	public interface RunCallBack {
		void run();
	}

	private RunCallBack runCallBack;
	private AsyncTaskListener listener;

	public void setRunCallBack(RunCallBack runCallBack) {
		this.runCallBack = runCallBack;
	}

	public void setAsyncTaskListener(AsyncTaskListener listener) {
		this.listener = listener;
	}

	@Override
	protected Void doInBackground(Void... params) {
		if (runCallBack != null) {
			runCallBack.run();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		if (listener != null) {
			listener.onPostExecute(result);
		}
	}
}
