package com.gartetor.dao;

import android.content.Context;
import android.content.SharedPreferences;

/** Small settings of the app kept in the shared preferences "rss". */
public class RssSharedData {

	private static final String SP_NAME = "rss";
	private static final String MY_STYLE = "myStyle";
	private static final String IGNORE_VERSION_NAME = "ignoreVersionName";

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	public static void saveMyStyle(Context context, int style) {
		sp(context).edit().putInt(MY_STYLE, style).commit();
	}

	/** The version the user chose not to be offered again. */
	public static void saveIgnoreVersionName(Context context, String versionName) {
		sp(context).edit().putString(IGNORE_VERSION_NAME, versionName).commit();
	}

	public static String getIgnoreVersionName(Context context) {
		return sp(context).getString(IGNORE_VERSION_NAME, "");
	}
}
