/*
 * Fans one download task's events out to any number of listeners, so several screens can follow
 * the same transfer. Calls go to listeners in the order they were added.
 */
package com.elnoren.download;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands every event on to all listeners added to it.
 */
public class DownloadListenerProxy implements DownloadListener {

	/**
	 * Copy-on-write so listeners can add or remove themselves during a callback; each loop works
	 * on a snapshot taken when it starts.
	 */
	private List<DownloadListener> listeners = new CopyOnWriteArrayList<DownloadListener>();

	public void add(DownloadListener listener) {
		// Null and already-registered listeners, compared by equals, are ignored.
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void remove(DownloadListener listener) {
		listeners.remove(listener);
	}

	public void removeAll() {
		listeners.clear();
	}

	@Override
	public void onStart(String id) {
		for (DownloadListener l : listeners) {
			l.onStart(id);
		}
	}

	@Override
	public void onProgress(String id, long exists, long complete, long current) {
		for (DownloadListener l : listeners) {
			l.onProgress(id, exists, complete, current);
		}
	}

	@Override
	public void onCompleted(String id) {
		for (DownloadListener l : listeners) {
			l.onCompleted(id);
		}
	}

	@Override
	public void onError(String id, Throwable error) {
		for (DownloadListener l : listeners) {
			l.onError(id, error);
		}
	}

	@Override
	public void onCancel(String id) {
		for (DownloadListener l : listeners) {
			l.onCancel(id);
		}
	}

	@Override
	public void onPending(String id) {
		for (DownloadListener l : listeners) {
			l.onPending(id);
		}
	}

	@Override
	public boolean onTotalLength(String id, Context context, long exists, long totalLength) {
		// The non-short-circuit |= calls every listener even after one returns true; the result is
		// true if any listener handled it, and false when there are none.
		boolean handled = false;
		for (DownloadListener l : listeners) {
			handled |= l.onTotalLength(id, context, exists, totalLength);
		}
		return handled;
	}

	@Override
	public void onCoverFinished() {
		for (DownloadListener l : listeners) {
			l.onCoverFinished();
		}
	}
}
