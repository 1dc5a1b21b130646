/*
 * Each method returns a fresh list of name/value pairs that describes one side of the device, for
 * callers to merge into request parameters. The values come from the display metrics, Build fields
 * and the active network, and every value is turned into a string.
 */
package com.gartetor.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The device's display, system, hardware and network as request parameters.
 */
public class DeviceUtil {

	/**
	 * The sizes are in pixels for the current orientation, so width and height swap when the
	 * screen turns. density is the dpi value, for example 480 on an xxhdpi screen.
	 */
	public static List<NameValuePair> getDisplayParams(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("screenWidth", String.valueOf(dm.widthPixels)));
		params.add(new BasicNameValuePair("screenHeight", String.valueOf(dm.heightPixels)));
		params.add(new BasicNameValuePair("density", String.valueOf(dm.densityDpi)));
		return params;
	}

	public static List<NameValuePair> getOSParams(Context context) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("os", "android"));
		// osVersion is the release name, such as "4.4", while sdk is the numeric API level, such
		// as "19".
		params.add(new BasicNameValuePair("osVersion", Build.VERSION.RELEASE));
		params.add(new BasicNameValuePair("sdk", String.valueOf(Build.VERSION.SDK_INT)));
		return params;
	}

	public static List<NameValuePair> getHardwareParams(Context context) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("manufacturer", Build.MANUFACTURER));
		params.add(new BasicNameValuePair("model", Build.MODEL));
		return params;
	}

	public static List<NameValuePair> getNetworkParams(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service and no active network both give "none"; otherwise the
		// value is the type name, such as "WIFI" or "MOBILE".
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("network", info == null ? "none" : info.getTypeName()));
		return params;
	}
}
