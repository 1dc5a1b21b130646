/*
 * Runs as a bound service that lets clients control uploads. onBind returns one UploadBinder,
 * whose methods pass task ids, file infos and listeners on to UploadManager. Android calls
 * onCreate before any bind, so the manager instance is built before a client can use it.
 */
package com.elnoren.upload.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.elnoren.download.DownloadListener;
import com.elnoren.upload.UploadManager;
import com.elnoren.upload.entity.UploadFileInfo;

/**
 * Keeps uploads running apart from the screens; clients reach UploadManager through UploadBinder.
 */
public class UploadService extends Service {

	private UploadManager uploadManager;
	/**
	 * One binder is held per service, so every client bound to it gets the same object.
	 */
	private final UploadBinder binder = new UploadBinder();

	@Override
	public void onCreate() {
		super.onCreate();
		uploadManager = new UploadManager(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	public class UploadBinder extends Binder {

		public void addTask(UploadFileInfo fileInfo, DownloadListener... listeners) {
			// Only addTask goes through the instance built in onCreate; the other binder methods
			// call UploadManager statically by task id.
			uploadManager.addTask(fileInfo, listeners);
		}

		public void cancelTask(String taskId) {
			UploadManager.cancelTask(taskId);
		}

		public void deleteTask(String taskId) {
			UploadManager.deleteTask(taskId);
		}

		public boolean isRunningTask(String taskId) {
			return UploadManager.hasRunningTask(taskId);
		}

		public void addListener(String taskId, DownloadListener listener) {
			UploadManager.addListener(taskId, listener);
		}

		public void removeListener(String taskId, DownloadListener listener) {
			UploadManager.removeListener(taskId, listener);
		}
	}
}
