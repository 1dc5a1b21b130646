package com.gartetor.task;

/**
 * Told of a task's steps on the main thread.
 */
public interface AsyncTaskListener {

	void onPreExecute();

	void onUpdateProgress(Object progress);

	void onPostExecute(Object result);
}
