package com.gartetor.cloud;

import android.content.Context;

import com.elnoren.download.DownloadListener;
import com.elnoren.download.DownloadManager;
import com.elnoren.download.book.BookDownloadProvider;
import com.elnoren.other.util.ConstantModule;

import java.io.File;

/**
 * Downloads a cloud file into the app's home folder ("cloud/<id>.<suffix>").
 */
public class CloudFileDownload {

	/**
	 * This build has no book download service behind the provider; downloads run in DownloadManager.
	 */
	public CloudFileDownload(Context context, BookDownloadProvider bookDownloadProvider) {
	}

	public void download(CloudFile cloudFile, DownloadListener listener) {
		File file = new File(new File(ConstantModule.homeFolder, "cloud"), cloudFile.getId() + "." + cloudFile.getSuffix());
		DownloadManager.addTask(cloudFile.getId(), cloudFile.getUrl(), file, listener);
	}
}
