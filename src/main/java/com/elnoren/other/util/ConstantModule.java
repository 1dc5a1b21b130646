package com.elnoren.other.util;

import java.io.File;

/**
 * Settings the shared modules read. The application class sets packageName, provider_package_name
 * and homeFolder for its build, and FanyaRoboApplication sets USER_AGENT, before anything reads them.
 */
public class ConstantModule {

	public static String packageName;
	public static String provider_package_name;
	/** Folder of the books and the files that belong to them. */
	public static File homeFolder;
	/** User agent of the shared HttpClient (HttpModule). */
	public static String USER_AGENT;
	/** Class of the screen that shows the shelf: in this build the main screen. */
	public static String BookShelfAction = "com.elnoren.fanya.aphone.ui.FyMainActivity";
	/** The action UploadService answers (see the manifest). */
	public static final String BookUploadManagerAction = "com.elnoren.upload.action.BOOK_UPLOAD";
}
