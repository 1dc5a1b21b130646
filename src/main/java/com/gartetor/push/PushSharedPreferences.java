package com.gartetor.push;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The push settings and state: whether push is accepted (yes unless turned off), the token and the
 * server's answers.
 */
public class PushSharedPreferences {

	private static final String FILENAME = "push";

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
	}

	public static boolean getBoolean(Context context, String key) {
		return sp(context).getBoolean(key, true);
	}

	/** "" when unset. */
	public static String getString(Context context, String key) {
		return sp(context).getString(key, "");
	}

	/** 0 when unset. */
	public static int getInt(Context context, String key) {
		return sp(context).getInt(key, 0);
	}

	/** Saves the push token. */
	public static void saveData(Context context, String token) {
		sp(context).edit().putString("token", token).commit();
	}

	public static void saveInt(Context context, String key, int value) {
		sp(context).edit().putInt(key, value).commit();
	}
}
