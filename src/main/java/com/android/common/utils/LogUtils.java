/*
 * Writes debug and error messages to Android's log under one tag, so the app's output can be
 * filtered together.
 */
package com.android.common.utils;

import android.util.Log;

/**
 * 日志
 */
public class LogUtils {

	private static final String TAG = "fanya";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void e(String msg, Throwable tr) {
		Log.e(TAG, msg, tr);
	}
}
