package com.elnoren.other.document;

/**
 * The newest app version an update check learnt: its name, what it changes, where to get it, and
 * whether it must be installed.
 */
public class Global {

	public static String verName;
	public static String updateInfo;
	public static String downloadUrl;
	public static boolean isForcedUpdate;
}
