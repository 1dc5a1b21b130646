package com.gartetor.push;

public class PushConfig {

	/** Whether the app uses the push service. */
	public static final boolean OPEN_PUSH = true;

	/** The screen a notification opens when the app is not running: this build's launcher. */
	public static final String APP_MAIN_ACTIVITY = "com.elnoren.fanya.aphone.ui.FyLogo";
}
