/*
 * Connects to the upload service through the base provider and forwards task calls to the binder
 * the service hands back. The binder is only set in onServiceConnected, so every task method needs
 * the connection to exist first. addTask pairs each file with a BookUploadListenerDefault that
 * keeps the database in step, next to the caller's own listener.
 */
package com.gartetor.cloud.upload;

import android.content.ComponentName;
import android.os.IBinder;

import com.elnoren.download.DownloadListener;
import com.elnoren.download.book.AbsServiceProvider;
import com.elnoren.other.util.ConstantModule;
import com.elnoren.upload.entity.UploadFileInfo;
import com.elnoren.upload.service.UploadService;
import com.gartetor.cloud.dao.SqliteUploadDao;

public class BookUploadProvider extends AbsServiceProvider{

	private UploadService.UploadBinder uploadBinder;
	
	@Override
	protected String getAction() {
		return ConstantModule.BookUploadManagerAction;
	}
	
	public void onServiceConnected(ComponentName className, IBinder service) {
		super.onServiceConnected(className, service);
		// The cast relies on the bound service returning an UploadService.UploadBinder.
		uploadBinder = (UploadService.UploadBinder) service;
	}
	
	public void addTask(SqliteUploadDao uploadDao, UploadFileInfo fileInfo, DownloadListener listener){
		// The default listener is always registered, so the database and the toasts are updated
		// even when the caller passes a null listener, as UploadFragment does.
		BookUploadListenerDefault defaultListener = new BookUploadListenerDefault(context, fileInfo, uploadDao);
		uploadBinder.addTask(fileInfo, defaultListener, listener);
	}
	public void cancelTask(String taskId){
		uploadBinder.cancelTask(taskId);
	}
	public void deleteTask(String taskId){
		uploadBinder.deleteTask(taskId);
	}
	public boolean isRunningTask(String taskId){
		return uploadBinder.isRunningTask(taskId);
	}
	public void removeListener(String taskId, DownloadListener listener){
		uploadBinder.removeListener(taskId, listener);
	}
	public void addListener(String taskId, DownloadListener listener){
		uploadBinder.addListener(taskId, listener);
	}

}
