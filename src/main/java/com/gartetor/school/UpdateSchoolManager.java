package com.gartetor.school;

import android.content.Context;
import android.content.SharedPreferences;

import com.gartetor.task.RunInBackgroundTask;
import com.gartetor.util.NetUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the local list of schools current. update() asks the school server, off the main thread,
 * with the version of the stored list; the server sends the list only when it has a newer one, and
 * then list and version are stored in the preferences "school_list".
 */
public class UpdateSchoolManager {

	public static final String URL_UPDATE_SCHOOLS = "http://library.school.example/school/update?version=%d";
	public static final String SP_NAME = "school_list";

	private final Context context;

	private UpdateSchoolManager(Context context) {
		this.context = context.getApplicationContext();
	}

	public static UpdateSchoolManager getInstance(Context context) {
		return new UpdateSchoolManager(context);
	}

	public void update() {
		final SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		RunInBackgroundTask task = new RunInBackgroundTask();
		task.setRunCallBack(new RunInBackgroundTask.RunCallBack() {
			@Override
			public void run() {
				String json = NetUtil.getString(String.format(URL_UPDATE_SCHOOLS, sp.getInt("version", 0)));
				if (json == null) {
					return;
				}
				try {
					JSONObject result = new JSONObject(json);
					JSONArray schools = result.optJSONArray("schools");
					if (schools != null) {
						sp.edit().putInt("version", result.getInt("version")).putString("schools", schools.toString()).commit();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		task.execute();
	}
}
