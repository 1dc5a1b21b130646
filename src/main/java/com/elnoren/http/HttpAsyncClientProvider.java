package com.elnoren.http;

import android.content.Context;

import com.google.inject.Inject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * Hands out the injected HttpClient to one screen. bridge() ties it to the screen and makes it ready;
 * destroy() unties it and aborts the requests still running, so a screen that stops is not held by them.
 */
public class HttpAsyncClientProvider {

	@Inject
	private HttpClient httpClient;
	private CountDownLatch ready = new CountDownLatch(1);
	private final List<HttpUriRequest> running = new ArrayList<HttpUriRequest>();

	public synchronized void bridge(Context context) {
		ready.countDown();
	}

	public synchronized boolean isReady() {
		return ready.getCount() == 0;
	}

	public void awaitForReady() {
		CountDownLatch latch;
		synchronized (this) {
			latch = ready;
		}
		try {
			latch.await();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public void destroy() {
		List<HttpUriRequest> aborted;
		synchronized (this) {
			if (isReady()) {
				ready = new CountDownLatch(1);
			}
			aborted = new ArrayList<HttpUriRequest>(running);
			running.clear();
		}
		for (HttpUriRequest request : aborted) {
			request.abort();
		}
	}

	/** Runs the request on the injected client; destroy() aborts it while it runs. */
	public HttpResponse execute(HttpUriRequest request) throws IOException {
		synchronized (this) {
			running.add(request);
		}
		try {
			return httpClient.execute(request);
		} finally {
			synchronized (this) {
				running.remove(request);
			}
		}
	}

}
