package com.gartetor.util;

import android.util.Log;

public class L {

	private static final String TAG = "gartetor";

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	/** Logs msg as an error when obj is null; nothing is thrown. */
	public static void assertNull(String msg, Object obj) {
		if (obj == null) {
			Log.e(TAG, msg);
		}
	}
}
