/*
 * Guice module that builds one shared HTTP client and one thread pool, keeps both in static fields
 * and binds them for injection. configure must run before onTerminate has anything to release.
 * onTerminate shuts the pool down, closes the client's connection manager and skips whichever
 * field is still null.
 */
package com.elnoren.http;

import com.elnoren.core.SetupTask;
import com.elnoren.core.util.HBRunnable;
import com.elnoren.other.util.ConstantModule;
import com.google.inject.AbstractModule;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class HttpModule extends AbstractModule {

	public static final int DEFAULT_CONNECTION_TIMEOUT = 30 * 1000;
	public static final int DEFAULT_SO_TIMEOUT = 30 * 1000;

	/**
	 * Assigned in configure; the same instance is bound for injection and is closed in
	 * onTerminate.
	 */
	private static HttpClient httpClient;

	public static final int OPDS_CONNECTION_TIMEOUT = 60 * 1000;
	public static final int OPDS_SO_TIMEOUT = 90 * 1000;

	public static ExecutorService executorService;

	@Override
	protected void configure() {
		// Shared settings: an 8192-byte socket buffer, at most 64 connections in total and 32 per
		// route, browser-compatible cookies, and HTTP/1.1 with the app's user agent.
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setSocketBufferSize(params, 8192);
		ConnManagerParams.setMaxTotalConnections(params, 64);
		ConnManagerParams.setMaxConnectionsPerRoute(params,
				new ConnPerRouteBean(32));
		HttpClientParams.setCookiePolicy(params,
				CookiePolicy.BROWSER_COMPATIBILITY);
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setUserAgent(params, ConstantModule.USER_AGENT);

		// Connect and read timeouts are both 30000 ms.
		HttpConnectionParams.setConnectionTimeout(params,
				DEFAULT_CONNECTION_TIMEOUT);
		HttpConnectionParams.setLinger(params, 8 * 1000);
		HttpConnectionParams.setSoTimeout(params, DEFAULT_SO_TIMEOUT);
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory
				.getSocketFactory(), 443));

		// The thread-safe manager pools connections across threads, so pool threads can use the
		// single client concurrently.
		ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(
				params, schemeRegistry);
		httpClient = new DefaultHttpClient(cm, params);

		// With a core size of 0 and a SynchronousQueue, no task waits in a queue. Each submission
		// reuses an idle thread or starts a new one, up to 256; with 256 busy, the default handler
		// rejects it. Idle threads end after 300000 ms, which is 5 minutes.
		executorService = new ThreadPoolExecutor(0, 256, 300000L,
				TimeUnit.MILLISECONDS, new SynchronousQueue<Runnable>(),
				new ThreadFactory() {
					// Each thread gets a new ThreadGroup. An HBRunnable handed to the factory
					// supplies its own daemon flag and priority, and any other runnable gets a
					// daemon thread at normal priority.
					public Thread newThread(Runnable r) {
						Thread t = new Thread(new ThreadGroup(
								"ssreader-thread-pool"), r);
						if (r instanceof HBRunnable) {
							HBRunnable hbr = (HBRunnable) r;
							t.setDaemon(hbr.isDaemon());
							t.setPriority(hbr.getPriority());
						} else {
							t.setDaemon(true);
							t.setPriority(Thread.NORM_PRIORITY);
						}
						return t;
					}
				});

		// Both interfaces resolve to the same pool instance.
		bind(ExecutorService.class).toInstance(executorService);
		bind(Executor.class).toInstance(executorService);

		// Untargeted bindings let Guice construct these classes itself.
		bind(HttpAsyncClientProvider.class);
		bind(HttpClient.class).toInstance(httpClient);

		bind(SetupTask.class);

	}

	public static void onTerminate() {
		if (executorService != null)
			executorService.shutdown();
		if (httpClient != null)
			httpClient.getConnectionManager().shutdown();
	}

}
