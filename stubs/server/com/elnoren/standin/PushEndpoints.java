package com.elnoren.standin;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * STAND-IN push-registration server: add-client keeps a device token for a product, cancel-client
 * removes it. Both answer {"result":1} when done and {"result":0} when there was nothing to do.
 */
public final class PushEndpoints {

	public static final String HOST = "push.school.example";

	/** token -> product id. */
	private static final Map<String, String> clients = new HashMap<String, String>();

	private PushEndpoints() {
	}

	static void register() {
		StandInServer.on(HOST + "/push/addClient", request -> {
			String token = request.param("token");
			boolean added = token != null && !token.isEmpty();
			if (added) {
				synchronized (clients) {
					clients.put(token, request.param("productId"));
				}
			}
			return StandInServer.Reply.json(new JSONObject().put("result", added ? 1 : 0));
		});
		StandInServer.on(HOST + "/push/cancelClient", request -> {
			String token = request.param("token");
			boolean removed;
			synchronized (clients) {
				removed = token != null && clients.remove(token) != null;
			}
			return StandInServer.Reply.json(new JSONObject().put("result", removed ? 1 : 0));
		});
	}

	/** The product id the token is registered for, or null when it is not registered. */
	public static String productOf(String token) {
		synchronized (clients) {
			return clients.get(token);
		}
	}

	public static void reset() {
		synchronized (clients) {
			clients.clear();
		}
	}
}
