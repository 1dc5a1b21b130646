/*
 * Wraps one android.media.MediaPlayer at a time for BaseSSVideoPlayer. play builds a fresh player
 * for each URL, prepares it asynchronously and sends prepared and completed events to the host.
 * Its own state (idle, playing, paused, stopped) and a prepared flag guard start, pause, seekTo,
 * stop and the position getters, so calls made before preparing are skipped or answer 0.
 */
package com.elnoren.video.player;

import android.media.MediaPlayer;
import android.util.Log;
import android.view.SurfaceHolder;

/**
 * android.media.MediaPlayer 的包装，记录播放状态并把事件交给播放界面
 */
public class SSMediaPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener {
	public static final int STATE_IDLE = 0;
	public static final int STATE_PLAYING = 1;
	public static final int STATE_PAUSED = 2;
	public static final int STATE_STOPPED = 3;

	private final BaseSSVideoPlayer host;
	private MediaPlayer mediaPlayer;
	private SurfaceHolder display;
	private boolean prepared;
	private int state = STATE_IDLE;

	SSMediaPlayer(BaseSSVideoPlayer host) {
		this.host = host;
	}

	/** 释放当前视频，开始准备新地址 */
	void play(String url) throws Exception {
		// The previous player is released first, so only one MediaPlayer is live at a time.
		release();
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
		// A surface that setDisplay already received is attached now; a later one is attached by
		// setDisplay itself.
		if (display != null) {
			mediaPlayer.setDisplay(display);
		}
		state = STATE_IDLE;
		mediaPlayer.setDataSource(url);
		mediaPlayer.prepareAsync();
	}

	void setDisplay(SurfaceHolder holder) {
		display = holder;
		if (mediaPlayer != null) {
			mediaPlayer.setDisplay(holder);
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		prepared = true;
		host.onPrepared();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		host.setPlayCompeted();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// The video stays unprepared; the player screen offers another try or line.
		Log.w("SSMediaPlayer", "play error " + what + "/" + extra);
		prepared = false;
		state = STATE_IDLE;
		// Returning true marks the error as handled, so MediaPlayer does not call onCompletion as
		// well.
		return true;
	}

	void start() {
		if (prepared && state != STATE_PLAYING) {
			mediaPlayer.start();
			state = STATE_PLAYING;
		}
	}

	void pause() {
		if (state == STATE_PLAYING) {
			mediaPlayer.pause();
			state = STATE_PAUSED;
		}
	}

	void seekTo(int msec) {
		if (prepared) {
			mediaPlayer.seekTo(msec);
		}
	}

	public void stop() {
		if (prepared && state != STATE_STOPPED) {
			mediaPlayer.stop();
		}
		// State becomes STOPPED even when nothing was prepared, which ends the host's progress
		// loop.
		state = STATE_STOPPED;
	}

	void release() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		prepared = false;
	}

	public boolean isPaused() {
		return state == STATE_PAUSED;
	}

	public int getState() {
		return state;
	}

	/** 当前播放位置，毫秒 */
	public int getCurrentPlayPosition() {
		return prepared ? mediaPlayer.getCurrentPosition() : 0;
	}

	/** 视频长度，毫秒 */
	public int getVideoLength() {
		return prepared ? mediaPlayer.getDuration() : 0;
	}
}
