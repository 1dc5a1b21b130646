/*
 * Keeps a static queue of waiting uploads and a static list of running ones, shared by every
 * instance, and runs at most one upload at a time. addTask persists the file info, queues a task
 * and starts it when nothing is running, otherwise reporting it as pending. Each task gets a
 * DownloadMananerListenerProxy whose completion, error and cancel handlers remove it from the
 * running list and start the next queued task, so the queue advances through those callbacks.
 * Static synchronized methods and explicit blocks lock on UploadManager.class, while startTask
 * locks on the manager object.
 */
package com.elnoren.upload;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.elnoren.download.DownloadListener;
import com.elnoren.download.DownloadListenerProxy;
import com.elnoren.upload.dao.SqliteUploadingDao;
import com.elnoren.upload.entity.UploadFileInfo;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * 上传异步线程管理类
 */
public class UploadManager {

	/**
	 * 队列最多上传文件个数
	 */
	private static final int MAX_TASK_COUNT = 100;
	/**
	 * 当前上传任务数(上传同时只支持１个文件上传)
	 */
	private static final int MAX_DOWNLOAD_THREAD_COUNT = 1;

	private static List<UpLoadTask> uploadingTasks = new ArrayList<UpLoadTask>();
	/**
	 * 上传文件任务队列
	 */
	private static Queue<UpLoadTask> taskQueue = new LinkedList<UpLoadTask>();
	private static String TAG = UploadManager.class.getName();

	/**
	 * Looks up stored upload info by id through the upload DAO.
	 */
	public static UploadFileInfo getDownloadFileInfo(Context context, String uuid) {
		SqliteUploadingDao uploadingDao = SqliteUploadingDao
				.getInstance(context.getApplicationContext());
		return uploadingDao.get(uuid);
	}

	private Context mContext;

	public UploadManager(Context context) {
		mContext = context;
	}

	public void addTask(UploadFileInfo uploadFileInfo,
			DownloadListener... downloadListeners) {
		// Queued and running tasks together count toward the limit of 100; when full only a toast
		// is shown.
		if (getTotalTaskCount() >= MAX_TASK_COUNT) {
			Toast.makeText(mContext, "任务列表已满", Toast.LENGTH_SHORT).show();
		} else {
			try {
				synchronized (UploadManager.class) {
					// The task is built before the duplicate check; when the id is already queued
					// or running it is discarded and nothing is written to the database.
					UpLoadTask uploadTask = newUploadTask(uploadFileInfo,
							downloadListeners);
					if (!hasTask(uploadFileInfo.getUpid())) {
						SqliteUploadingDao uploadingDao = SqliteUploadingDao
								.getInstance(mContext.getApplicationContext());
						uploadingDao.insertOrUpdate(uploadFileInfo);
						addTask(uploadTask);
					}
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
	}

	private void addTask(UpLoadTask task) {

		taskQueue.offer(task);
		Log.i(TAG, "taskid" + task.getId());
		// With the limit of 1, a second task added while one runs stays queued and its listeners
		// get onPending.
		if (getDownloadingTaskCount() < MAX_DOWNLOAD_THREAD_COUNT) {
			startTask();
		} else {
			DownloadListener listener = task.getListeners();
			listener.onPending(task.getId());
		}
	}

	public static boolean hasTask(String taskid) {
		Log.i("UploadManager", "hasTask taskid=" + taskid);
		// Not synchronized itself; each collection is searched under its own lock.
		return hasTask(taskQueue, taskid) || hasTask(uploadingTasks, taskid);
	}

	private static synchronized boolean hasTask(Collection<UpLoadTask> tasks,
			String taskid) {
		return getUploadTask(tasks, taskid) != null;
	}

	public synchronized void startTask() {
		// poll returns null on an empty queue; the task is listed as running before execute so
		// duplicate checks see it.
		UpLoadTask task = taskQueue.poll();
		if (task != null) {
			uploadingTasks.add(task);
			Log.i(TAG, "startTask uploadingTasks.size" + uploadingTasks.size());
			// An AsyncTask can be executed only once, so each queued task starts at most once.
			task.execute();
		}
	}

	public static synchronized boolean hasRunningTask(String taskid) {
		return hasTask(uploadingTasks, taskid);
	}

	public static synchronized boolean hasPendingTask(String taskid) {
		return hasTask(taskQueue, taskid);
	}

	public static synchronized void cancelTask(String taskid) {
		UpLoadTask task = getUploadTask(uploadingTasks, taskid);
		if (task != null) {
			// onCancelled is called directly to stop the transfer; the onCancel that follows
			// reaches the manager proxy, which may already remove the task and start the next one
			// before the remove below.
			task.onCancelled();
			task.getListeners().onCancel(taskid);
			task.removeAllListeners();
			uploadingTasks.remove(task);
			Log.i(TAG, "cancelTask  uploadingTasks size=" + uploadingTasks.size());
		} else {
			// A queued task never started, so it is only dropped from the queue.
			task = getUploadTask(taskQueue, taskid);
			if (task != null) {
				task.onCancelled();
				task.getListeners().onCancel(taskid);
				task.removeAllListeners();
				taskQueue.remove(task);
			}
		}
	}

	/**
	 * Follows the same steps as cancelTask.
	 */
	public static synchronized void deleteTask(String taskuuid) {
		UpLoadTask task = getUploadTask(uploadingTasks, taskuuid);
		if (task != null) {
			task.onCancelled();
			task.getListeners().onCancel(taskuuid);
			task.removeAllListeners();
			uploadingTasks.remove(task);
			Log.i(TAG, "deleteTask  uploadingTasks size=" + uploadingTasks.size());
		} else {
			task = getUploadTask(taskQueue, taskuuid);
			if (task != null) {
				task.onCancelled();
				task.getListeners().onCancel(taskuuid);
				task.removeAllListeners();
				taskQueue.remove(task);
			}
		}
	}

	/**
	 * Linear scan returning the first match; a task with a null id would throw on equals.
	 */
	private static UpLoadTask getUploadTask(Collection<UpLoadTask> tasks, String uuid) {
		for (UpLoadTask task : tasks) {
			if (task.getId().equals(uuid)) {
				return task;
			}
		}
		return null;
	}

	/**
	 * Searches running tasks before queued ones, without taking the lock.
	 */
	public static UpLoadTask getUploadTask(String taskid) {
		UpLoadTask task = getUploadTask(uploadingTasks, taskid);
		if (task == null) {
			task = getUploadTask(taskQueue, taskid);
		}
		return task;
	}

	public synchronized static int getQueueTaskCount() {
		return taskQueue.size();
	}

	public synchronized static int getDownloadingTaskCount() {
		return uploadingTasks.size();
	}

	public static int getTotalTaskCount() {
		return getQueueTaskCount() + getDownloadingTaskCount();
	}

	/**
	 * The task starts with no listener of its own; one manager proxy collecting the caller's
	 * listeners is added, and a null varargs array adds none.
	 */
	public UpLoadTask newUploadTask(UploadFileInfo uploadFileInfo,
			DownloadListener... downloadListeners)
			throws MalformedURLException {
		UpLoadTask task = new UpLoadTask(mContext,
				uploadFileInfo, null);
		DownloadMananerListenerProxy proxy = new DownloadMananerListenerProxy();
		if (downloadListeners != null) {
			for (DownloadListener dl : downloadListeners) {
				proxy.add(dl);
			}
		}
		task.addListener(proxy);
		return task;
	}

	public static synchronized void addListener(String taskid,
			DownloadListener listener) {
		UpLoadTask task = getUploadTask(uploadingTasks, taskid);
		if (task == null) {
			task = getUploadTask(taskQueue, taskid);
		}
		if (task != null) {
			task.addListener(listener);
		}
	}

	public static synchronized void removeListener(String taskid,
			DownloadListener listener) {
		UpLoadTask task = getUploadTask(uploadingTasks, taskid);
		if (task == null) {
			task = getUploadTask(taskQueue, taskid);
		}
		if (task != null) {
			task.removeListener(listener);
		}
	}

	public static synchronized void stopAllTask() {
		Log.i(TAG, "stopAllTask  uploadingTasks size=" + uploadingTasks.size());
		// Queued tasks get onCancel only; running tasks get onCancelled with no listener callback,
		// and both collections are then cleared without starting anything.
		if (!taskQueue.isEmpty() || !uploadingTasks.isEmpty()) {
			for (UpLoadTask task : taskQueue) {
				if (task != null) {
					task.getListeners().onCancel(task.getId());
				}
			}
			taskQueue.clear();
			if (!uploadingTasks.isEmpty()) {
			for (UpLoadTask task : uploadingTasks) {
				if (task != null) {
					task.onCancelled();
				}
				}
			}
			uploadingTasks.clear();
		}
	}
	
	// 任务结束后从上传列表移除，并启动队列中的下一个任务
	private class DownloadMananerListenerProxy extends DownloadListenerProxy {
		
		@Override
		public void onCompleted(String uuid) {
				// The finished task is removed before startTask so the running list holds at most
				// one task.
				synchronized (UploadManager.class) {
				UpLoadTask task = getUploadTask(uploadingTasks, uuid);
				uploadingTasks.remove(task);
				Log.i(TAG, "onCompleted  uploadingTasks size=" + uploadingTasks.size());
				startTask();
			}
			// Caller listeners are notified after the lock is released.
			super.onCompleted(uuid);
		}


		@Override
		public void onError(String uuid, Throwable e) {
			synchronized (UploadManager.class) {
				// If the task was already removed, remove(null) just returns false.
				UpLoadTask task = getUploadTask(uploadingTasks, uuid);
				uploadingTasks.remove(task);
				Log.i(TAG, "onError  uploadingTasks size=" + uploadingTasks.size());
				startTask();
			}
			super.onError(uuid, e);
		}

		@Override
		public void onCancel(String uuid) {
			synchronized (UploadManager.class) {
				UpLoadTask task = getUploadTask(uploadingTasks, uuid);
				// Only a running task triggers startTask, so cancelling a queued task does not
				// start another.
				if (task != null) {
					uploadingTasks.remove(task);
					Log.i(TAG, "onCancel  uploadingTasks size=" + uploadingTasks.size());
					startTask();
				}
			}
			super.onCancel(uuid);
		}
	}
}
