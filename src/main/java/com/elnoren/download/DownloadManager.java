/*
 * Keeps the running downloads in a static map keyed by task id, so a screen can later attach to a
 * transfer it did not start. addTask starts a DownloadTask on MyAsyncTask's pool; the task streams
 * the URL into its file, posts cumulative progress, and on finishing removes itself and reports
 * completion or error to its proxy. All map access holds the class lock.
 */
package com.elnoren.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * The running downloads by task id: each fetches its URL into a file and tells its listeners; a task
 * leaves the list when it ends.
 */
public class DownloadManager {

	private static final Map<String, DownloadTask> tasks = new HashMap<String, DownloadTask>();

	public static synchronized void addTask(String id, String url, File file, DownloadListener listener) {
		// A second addTask for a running id is ignored, including its listener; addListener is the
		// way to join it.
		if (!tasks.containsKey(id)) {
			DownloadTask task = new DownloadTask(id, url, file);
			task.proxy.add(listener);
			tasks.put(id, task);
			// onPreExecute runs synchronously here, so onStart is delivered on the caller's thread
			// while the lock is held.
			task.execute();
		}
	}

	public static synchronized boolean hasTask(String id) {
		return tasks.containsKey(id);
	}

	public static synchronized void addListener(String id, DownloadListener listener) {
		DownloadTask task = tasks.get(id);
		if (task != null) {
			task.proxy.add(listener);
		}
	}

	public static synchronized void removeListener(String id, DownloadListener listener) {
		DownloadTask task = tasks.get(id);
		if (task != null) {
			task.proxy.remove(listener);
		}
	}

	private static class DownloadTask extends MyAsyncTask<Void, Long, Boolean> {

		private final String id;
		private final String url;
		private final File file;
		private final DownloadListenerProxy proxy = new DownloadListenerProxy();
		/**
		 * Set on the background thread and read in onProgressUpdate on the main thread; it is -1
		 * when the server sends no length.
		 */
		private long total;

		DownloadTask(String id, String url, File file) {
			this.id = id;
			this.url = url;
			this.file = file;
		}

		@Override
		protected void onPreExecute() {
			proxy.onStart(id);
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				// Any non-200 status ends the task with onError.
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return false;
				}
				total = conn.getContentLength();
				file.getParentFile().mkdirs();
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(file);
				try {
					byte[] buffer = new byte[8192];
					long done = 0;
					int n;
					// Progress is posted once per chunk with the running byte count, so a
					// 20000-byte body gives 8192, 16384, 20000.
					while ((n = in.read(buffer)) > 0) {
						out.write(buffer, 0, n);
						done += n;
						publishProgress(done);
					}
				} finally {
					out.close();
					in.close();
				}
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		@Override
		protected void onProgressUpdate(Long... values) {
			// Listeners get bytes done, the total, and 0 as the last value.
			proxy.onProgress(id, values[0], total, 0L);
		}

		@Override
		protected void onPostExecute(Boolean ok) {
			// The id is removed before the callbacks, so a listener reacting to the end can start
			// a new task with the same id.
			synchronized (DownloadManager.class) {
				tasks.remove(id);
			}
			if (ok) {
				proxy.onCompleted(id);
			} else {
				// The failure cause is not passed on; listeners receive null.
				proxy.onError(id, null);
			}
		}
	}
}
