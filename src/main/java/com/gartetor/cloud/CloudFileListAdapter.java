/*
 * Binds CloudFile items to CloudFileView rows and keeps each row's download listener attached to
 * the file it currently shows. Each row also gets the shared book DAO and download helper. Delete
 * events from a row are forwarded to one adapter-level OnItemDeleteListener.
 */
package com.gartetor.cloud;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.elnoren.core.Res;
import com.elnoren.download.DownloadManager;
import com.elnoren.other.dao.IBookDao;
import com.gartetor.cloud.view.CloudFileView;
import com.gartetor.ui.AbsListAdapter;

import java.util.List;

public class CloudFileListAdapter extends AbsListAdapter<CloudFile> {

	private CloudFileDownload fileDownload;
	private IBookDao bookDao;
	private OnItemDeleteListener onItemDeleteListener;

	public CloudFileListAdapter(Context context, List<CloudFile> dataList) {
		super(context, dataList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated when nothing is recycled or the recycled view isn't a CloudFileView,
		// so the cloudFileView lookup below runs on a row built from cloud_file_list_item.
		if (convertView == null || !(convertView instanceof CloudFileView)) {
			convertView = inflater.inflate(Res.getLayoutId(context, "cloud_file_list_item"),
					null);
		}
		CloudFile cloudFile = dataList.get(position);
		CloudFileView fileView = (CloudFileView) convertView
				.findViewById(Res.getId(context, "cloudFileView"));
		// A recycled view stops listening to the previous file's download task. The view is then
		// registered on its new file's task, if one exists.
		CloudFile oldCloudFile = fileView.getCloudFile();
		if (oldCloudFile != null) {
			if (DownloadManager.hasTask(oldCloudFile.getId())) {
				DownloadManager.removeListener(oldCloudFile.getId(), fileView);
			}
		}
		if (DownloadManager.hasTask(cloudFile.getId())) {
			DownloadManager.addListener(cloudFile.getId(), fileView);
		}
		fileView.setBookDao(bookDao);
		fileView.changeOutInfo(cloudFile);
		fileView.setFileDownload(fileDownload);
		// The row listener is rebuilt on each bind but reads onItemDeleteListener only when a
		// delete happens, so a listener set later still receives it, and while none is set the
		// event is dropped.
		fileView.setOnDeleteListener(new CloudFileView.OnDeleteListener() {
			public void onDelete(CloudFile cloudFile) {
				if (onItemDeleteListener != null) {
					onItemDeleteListener.onItemDelete(cloudFile);
				}
			}
		});
		return convertView;
	}

	public CloudFileDownload getFileDownload() {
		return fileDownload;
	}

	public void setFileDownload(CloudFileDownload fileDownload) {
		this.fileDownload = fileDownload;
	}

	public IBookDao getBookDao() {
		return bookDao;
	}

	public void setBookDao(IBookDao bookDao) {
		this.bookDao = bookDao;
	}

	public void setOnItemDeleteListener(OnItemDeleteListener onItemDeleteListener) {
		this.onItemDeleteListener = onItemDeleteListener;
	}

	/**
	 * Implemented by the adapter's owner to react when a row reports a deleted file.
	 */
	public interface OnItemDeleteListener {
		abstract void onItemDelete(CloudFile cloudFile);
	}
}
