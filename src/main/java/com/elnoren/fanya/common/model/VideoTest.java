/*
 * Holds one question attached to a video, turning its JSON "options" array into a list of string
 * maps that tag each option as right or wrong and carry the question type.
 */
package com.elnoren.fanya.common.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoTest extends BaseGearBean {
	private static final long serialVersionUID = 6978815009946354540L;
	
	public int resourceId;
	public String description;
	public ArrayList<Map<String, String>> options;
	public String validationUrl;

	public String questionType;
	public boolean answered;

	public int startTime;
	public int endTime;

	@Override
	public void parseJsonData() {
		// Replaced on every call, so an absent or empty array leaves an empty list rather than
		// earlier options.
		options = new ArrayList<Map<String, String>>();
		JSONArray ja= getJsonData().optJSONArray("options");
		if (ja != null && ja.length() > 0) {
			for (int i = 0; i < ja.length(); i++) {
				Map<String, String> map = new HashMap<String, String>();
				JSONObject jo = ja.optJSONObject(i);
				String answer;
				String name = jo.optString("name");
				String description=jo.optString("description");
				// A missing flag reads as false, so that option is recorded as "wrong".
				boolean isRight=jo.optBoolean("isRight");
				if (isRight) {
					answer = "right";
				} else {
					answer = "wrong";
				}
				map.put("name", name);
				map.put("description", description);
				map.put("answer", answer);
				// Copies the field's value at parse time, so questionType must be set before
				// parsing.
				map.put("questionType", questionType);
				options.add(map);
			}
		}
		
		
	}
	
	
}
