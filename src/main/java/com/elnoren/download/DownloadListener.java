package com.elnoren.download;

import android.content.Context;

/**
 * Events of one transfer task, keyed by the task id.
 */
public interface DownloadListener {

	void onStart(String id);

	void onProgress(String id, long exists, long complete, long current);

	void onCompleted(String id);

	void onError(String id, Throwable error);

	void onCancel(String id);

	void onPending(String id);

	boolean onTotalLength(String id, Context context, long exists, long totalLength);

	void onCoverFinished();
}
