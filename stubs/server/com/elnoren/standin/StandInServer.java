package com.elnoren.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * STAND-IN, not the real servers: one small HTTP server (com.sun.net.httpserver) on 127.0.0.1:80 that answers for the
 * course, passport, library, cloud, push-registration and path servers of the app. The app keeps its host names;
 * stubs/hosts maps them to 127.0.0.1. Each area registers its endpoints in registerAll(); they hold their data in
 * memory and answer from their input.
 */
public final class StandInServer {

	public interface Endpoint {
		Reply handle(Request request) throws Exception;
	}

	/** One request: host (without port), path, method, query and form parameters, raw body. */
	public static final class Request {
		public final String host;
		public final String path;
		public final String method;
		public final String contentType;
		public final byte[] body;
		public final Map<String, String> params = new LinkedHashMap<String, String>();

		Request(HttpExchange exchange) throws IOException {
			String h = exchange.getRequestHeaders().getFirst("Host");
			host = h == null ? "" : h.replaceAll(":\\d+$", "");
			path = exchange.getRequestURI().getRawPath();
			method = exchange.getRequestMethod();
			contentType = exchange.getRequestHeaders().getFirst("Content-Type");
			body = readAll(exchange.getRequestBody());
			parse(exchange.getRequestURI().getRawQuery());
			if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
				parse(new String(body, StandardCharsets.UTF_8));
			}
		}

		private void parse(String query) throws IOException {
			if (query == null || query.isEmpty()) {
				return;
			}
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
				params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}

		public String param(String name) {
			return params.get(name);
		}
	}

	/** An answer: status, content type and body. */
	public static final class Reply {
		final int status;
		final String type;
		final byte[] body;

		public Reply(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}

		/** A JSON answer from a JSONObject, JSONArray or JSON text. */
		public static Reply json(Object json) {
			return new Reply(200, "application/json; charset=utf-8", String.valueOf(json).getBytes(StandardCharsets.UTF_8));
		}

		public static Reply text(int status, String text) {
			return new Reply(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
		}
	}

	private static HttpServer server;
	private static final Map<String, Endpoint> routes = new LinkedHashMap<String, Endpoint>();
	private static final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());

	private StandInServer() {
	}

	/** Registers every area's endpoints. */
	private static void registerAll() {
		DiscussEndpoints.register();
		VideoEndpoints.register();
		PathEndpoints.register();
		CourseEndpoints.register();
		PushEndpoints.register();
		StartEndpoints.register();
		CloudEndpoints.register();
		UploadEndpoints.register();
	}

	/**
	 * Routes "host/path" to an endpoint; a route ending in '*' takes every path that starts with what stands before it.
	 */
	public static synchronized void on(String hostAndPath, Endpoint endpoint) {
		routes.put(hostAndPath, endpoint);
	}

	/** Starts the server once; later calls do nothing. */
	public static synchronized void start() {
		if (server != null) {
			return;
		}
		try {
			registerAll();
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
			server.createContext("/", StandInServer::serve);
			server.setExecutor(Executors.newCachedThreadPool());
			server.start();
		} catch (IOException e) {
			throw new IllegalStateException("stand-in server could not start on 127.0.0.1:80", e);
		}
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
			routes.clear();
		}
	}

	/** The requests received so far whose "host/path" starts with the given text. */
	public static List<Request> requests(String hostAndPathPrefix) {
		List<Request> found = new ArrayList<Request>();
		synchronized (requests) {
			for (Request r : requests) {
				if ((r.host + r.path).startsWith(hostAndPathPrefix)) {
					found.add(r);
				}
			}
		}
		return found;
	}

	private static Endpoint find(String key) {
		synchronized (StandInServer.class) {
			Endpoint exact = routes.get(key);
			if (exact != null) {
				return exact;
			}
			Endpoint best = null;
			int bestLength = -1;
			for (Map.Entry<String, Endpoint> route : routes.entrySet()) {
				String r = route.getKey();
				if (r.endsWith("*") && key.startsWith(r.substring(0, r.length() - 1)) && r.length() > bestLength) {
					best = route.getValue();
					bestLength = r.length();
				}
			}
			return best;
		}
	}

	private static void serve(HttpExchange exchange) throws IOException {
		Reply reply;
		try {
			Request request = new Request(exchange);
			requests.add(request);
			Endpoint endpoint = find(request.host + request.path);
			reply = endpoint == null ? Reply.text(404, "no such page: " + request.host + request.path)
					: endpoint.handle(request);
		} catch (Exception e) {
			reply = Reply.text(500, String.valueOf(e));
		}
		exchange.getResponseHeaders().set("Content-Type", reply.type);
		exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(reply.body);
		out.close();
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	/** Runs the server alone until the process is stopped (the README's run command starts it this way too). */
	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("stand-in server on 127.0.0.1:80");
		Thread.currentThread().join();
	}
}
