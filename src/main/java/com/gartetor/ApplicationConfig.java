package com.gartetor;

public class ApplicationConfig {

	/** Action of the login screen. */
	public static final String LoginAction = "com.gartetor.action.LOGIN";

	/** Whether the start shows the guide screen after the first part of the version name changed. */
	public static boolean isShowNewsNavigationActivity = false;
}
