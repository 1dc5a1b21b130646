/*
 * Every public method goes through onEvent, which writes one info line tagged "Stat" made of the
 * package name, the event name and, if given, a value.
 */
package com.gartetor.util;

import android.content.Context;
import android.util.Log;

/**
 * Usage statistics. This build has no statistics service, so each event is written to the log.
 */
public class StatWrapper {

	private static final String TAG = "Stat";

	private static void onEvent(Context context, String event, String value) {
		Log.i(TAG, context.getPackageName() + " " + event + (value == null ? "" : " " + value));
	}

	public static void onStartApplication(Context context) {
		// The event carries whatever ProductConfig.version holds at call time; if it is still
		// null, the line has no value part.
		onEvent(context, "start_application", ProductConfig.version);
	}

	public static void onGetDeviceInfo(Context context, String deviceInfo) {
		onEvent(context, "device_info", deviceInfo);
	}

	public static void onAppUpdate(Context context) {
		onEvent(context, "app_update", null);
	}

	public static void onOpenRssFavorite(Context context) {
		onEvent(context, "open_rss_favorite", null);
	}

	public static void onOpenScanHistory(Context context) {
		onEvent(context, "open_scan_history", null);
	}

	public static void onOpenBorrowInfo(Context context) {
		onEvent(context, "open_borrow_info", null);
	}
}
