/*
 * Checks UploadManager's shared task queue: one upload runs at a time, a second task with the same
 * upid is dropped, and cancelling a queued or running task removes it. Cancelling the running task
 * promotes the next queued one. Listener callbacks are recorded as strings so their order can be
 * asserted.
 */
package com.elnoren.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.elnoren.download.DownloadListener;
import com.elnoren.upload.entity.UploadFileInfo;
import com.gartetor.bookstore.BookWebInterfaces;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The main looper is not run here, so a started upload does not end and stays the running one.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadManagerTest {

	/**
	 * A new list per test instance, filled in callback order as "listener event upid".
	 */
	private final List<String> events = new ArrayList<String>();

	/**
	 * Only start, pending and cancel are recorded; progress, completion and error never fire
	 * because the looper does not run.
	 */
	private DownloadListener listener(final String name) {
		return new DownloadListener() {
			public void onStart(String id) {
				events.add(name + " start " + id);
			}

			public void onPending(String id) {
				events.add(name + " pending " + id);
			}

			public void onCancel(String id) {
				events.add(name + " cancel " + id);
			}

			public void onProgress(String id, long exists, long complete, long current) {
			}

			public void onCompleted(String id) {
			}

			public void onError(String id, Throwable error) {
			}

			public boolean onTotalLength(String id, Context context, long exists, long totalLength) {
				return false;
			}

			public void onCoverFinished() {
			}
		};
	}

	/**
	 * The upid is the task key used by hasTask, hasRunningTask and cancelTask.
	 */
	private static UploadFileInfo info(String upid) {
		UploadFileInfo info = new UploadFileInfo();
		info.setUpid(upid);
		info.setUploadUrl(BookWebInterfaces.CLOUD_UPLOAD_URL);
		return info;
	}

	/**
	 * The queue is static and outlives the manager instance, so every task is stopped to keep
	 * later tests from seeing it.
	 */
	@After
	public void tearDown() {
		UploadManager.stopAllTask();
	}

	@Test
	public void runsOneAtATimeDropsDuplicatesAndCancelsQueuedOrRunningTasks() {
		UploadManager manager = new UploadManager(RuntimeEnvironment.getApplication());
		manager.addTask(info("q1"), listener("A"));
		manager.addTask(info("q2"), listener("B"));
		// A second q1 is dropped: listener C gets no callback and the count stays 2.
		manager.addTask(info("q1"), listener("C"));
		assertTrue(UploadManager.hasRunningTask("q1"));
		assertTrue(UploadManager.hasPendingTask("q2"));
		assertEquals(2, UploadManager.getTotalTaskCount());
		assertEquals("[A start q1, B pending q2]", events.toString());

		// Cancelling the pending q2 reports cancel to B and leaves q1 running.
		UploadManager.cancelTask("q2");
		assertFalse(UploadManager.hasTask("q2"));
		assertTrue(UploadManager.hasRunningTask("q1"));
		// q3 waits because q1 still runs, so D first gets pending.
		manager.addTask(info("q3"), listener("D"));

		// Cancelling the running q1 starts q3; the events show D's start arriving before A's
		// cancel.
		UploadManager.cancelTask("q1");
		assertFalse(UploadManager.hasTask("q1"));
		assertTrue(UploadManager.hasRunningTask("q3"));
		assertEquals("[A start q1, B pending q2, B cancel q2, D pending q3, D start q3, A cancel q1]", events.toString());
	}
}
