package com.elnoren.video.util;

import android.app.Application;

import com.elnoren.video.document.AudioActionModule;

/**
 * 视频模块的初始化，应用启动时调用一次
 */
public class VideoModuleConfig {

	public static void initialize(Application application) {
		// The module's broadcasts stay inside the application that uses it.
		AudioActionModule.PAUSE_ACTION.setPackage(application.getPackageName());
	}
}
