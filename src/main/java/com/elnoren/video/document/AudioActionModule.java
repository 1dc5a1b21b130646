package com.elnoren.video.document;

import android.content.Intent;

/**
 * 音频播放的广播动作
 */
public class AudioActionModule {

	/** 视频开始播放时发出，正在播放的音频收到后暂停 */
	public static final Intent PAUSE_ACTION = new Intent("com.elnoren.video.action.AUDIO_PAUSE");
}
