/*
 * Records one upload's progress in the upload database and tells the user how it ended. onStart
 * and onPending insert the file's record if it is not stored yet. onCompleted, for the bound file
 * only, shows a toast, sets the completed flag to 1 with a timestamp, saves it and broadcasts the
 * file. onError shows a failure toast and then runs the same path as onCancel, which sets the flag
 * to 2 in memory and in the database.
 */
package com.gartetor.cloud.upload;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.elnoren.download.DownloadListener;
import com.elnoren.upload.entity.UploadFileInfo;
import com.gartetor.cloud.dao.SqliteUploadDao;

public final class BookUploadListenerDefault implements DownloadListener {
	/**
	 * Action of the broadcast that onCompleted sends, with the finished file under the
	 * "uploadFile" extra.
	 */
	public static String UploadBroadcastAction = "com.superlib.uploadSuccess";

	private String TAG = BookUploadListenerDefault.class.getName();

	private Context context;
	private UploadFileInfo book;
	private SqliteUploadDao uploadDao;

	public BookUploadListenerDefault(Context context, UploadFileInfo book,
			SqliteUploadDao uploadDao) {
		this.context = context;
		this.book = book;
		this.uploadDao = uploadDao;
	}

	@Override
	public void onStart(String id) {
		Log.i(TAG, "onStart" + id);
		// The existence check keeps a second start, or a pending call followed by a start, from
		// inserting the same upid twice.
		if (uploadDao != null && !uploadDao.exist(book.getUpid())) {
			uploadDao.insert(book);
		}
	}

	@Override
	public void onProgress(String id, long exists, long complete, long current) {
	}

	@Override
	public void onCompleted(String id) {
		Log.i(TAG, id + "onCompleted");
		// Callbacks for any other id are ignored here, so neither toast, update nor broadcast
		// happens for them.
		if (book != null && TextUtils.equals(book.getUpid(), id)) {

			if (book.getFileType() == UploadFileInfo.bookType) {
				Toast.makeText(context, "恭喜,图书上传成功了!", Toast.LENGTH_SHORT).show();
			} else if (book.getFileType() == UploadFileInfo.audioType) {
				Toast.makeText(context, "恭喜,有声读物上传成功了!", Toast.LENGTH_SHORT).show();
			}
			// The file is changed in place before saving, so the broadcast extra carries the
			// completed flag and the upload time.
			book.setCompleted(1);
			book.setUploadTime(System.currentTimeMillis());

			if (uploadDao != null) {
				uploadDao.update(book);
			}

			Intent intent = new Intent(UploadBroadcastAction);
			intent.putExtra("uploadFile", book);
			context.sendBroadcast(intent);
		}
	}

	@Override
	public void onError(String id, Throwable error) {
		Log.i(TAG, id + "onError");
		if (book != null && TextUtils.equals(book.getUpid(), id)) {
			if (book.getFileType() == UploadFileInfo.bookType) {
				Toast.makeText(context, "图书上传出错!", Toast.LENGTH_SHORT).show();
			} else if (book.getFileType() == UploadFileInfo.audioType) {
				Toast.makeText(context, "有声读物上传出错!", Toast.LENGTH_SHORT).show();
			}
		}
		// This runs whether or not the id matched, so an error is always stored as state 2, the
		// same as a cancel.
		onCancel(id);
	}

	@Override
	public void onCancel(String id) {
		book.setCompleted(2);
		if (uploadDao != null) {
			// The database row is chosen by the callback id, not by the bound file's upid.
			uploadDao.updateComplete(id, 2);
		}
	}

	@Override
	public void onPending(String id) {
		// A pending task gets the same one-time insert as a started one.
		onStart(id);
	}

	@Override
	public int hashCode() {
		// The hash follows the wrapped file, so two listeners for the same file hash alike.
		return book.hashCode();
	}

	@Override
	public boolean onTotalLength(String id, Context context, long exists,
			long totalLength) {
		return false;
	}

	@Override
	public void onCoverFinished() {
	}
}
