package com.elnoren.standin;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * STAND-IN school server the start asks (UpdateSchoolManager): it holds the list of schools with a version
 * and sends the list only to a client whose version is older.
 */
public final class StartEndpoints {

	public static final String HOST = "library.school.example";

	private static final int VERSION = 2;
	/** id, name, area id */
	private static final String[][] schools = { { "374", "示例学院", "0" }, { "375", "示例师范学院", "0" } };

	private StartEndpoints() {
	}

	static void register() {
		StandInServer.on(HOST + "/school/update", request -> {
			JSONObject reply = new JSONObject().put("version", VERSION);
			if (Integer.parseInt(request.param("version")) < VERSION) {
				JSONArray list = new JSONArray();
				for (String[] school : schools) {
					list.put(new JSONObject().put("id", Integer.parseInt(school[0])).put("name", school[1])
							.put("areaid", Integer.parseInt(school[2])));
				}
				reply.put("schools", list);
			}
			return StandInServer.Reply.json(reply);
		});
	}
}
