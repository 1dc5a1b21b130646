/*
 * Runs a video screen around SSMediaPlayer, which calls back onPrepared and setPlayCompeted.
 * startPlay runs on MSG_START_PLAY and needs videoReady and mCurPlayBean; it shows the wait view
 * and starts async preparing. onPrepared then seeks to the bean's start time, plays, and starts a
 * one-second progress loop on videoHandler. The same handler hides the controls five seconds after
 * showCtrlView(CTRL_AUTO_HIDE). While the seek bar is dragged, changeing keeps progress ticks off
 * the bar, and with canTraceAfter false a drop past lastSavedProgressMax is pulled back to it.
 */
package com.elnoren.video.player;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elnoren.core.Res;
import com.elnoren.video.database.SSVideoPlayListBean;

/**
 * 视频播放界面：用 android.media.MediaPlayer 在 SurfaceView 上播放 mCurPlayBean，子类接收播放事件
 */
public abstract class BaseSSVideoPlayer extends Activity implements SurfaceHolder.Callback,
		SeekBar.OnSeekBarChangeListener, View.OnClickListener {
	private static final int MSG_PROGRESS = 1;
	private static final int MSG_HIDE_CTRL = 2;
	/** 播放 mCurPlayBean */
	private static final int MSG_START_PLAY = 3;
	/** showCtrlView 的条件：一直显示 / 5秒后隐藏 */
	protected static final int CTRL_KEEP = 0;
	protected static final int CTRL_AUTO_HIDE = 1;

	protected SSMediaPlayer videoPlayer;
	protected SSVideoPlayListBean mCurPlayBean;
	protected View pbWait;
	protected View vMenuHandle;
	protected boolean isPrepared;
	/** mCurPlayBean 已可播放 */
	protected boolean videoReady;
	/** 正在拖动进度条 */
	protected boolean changeing;
	protected int curVideoProcess;
	/** 能否拖动到看过的最远位置之后 */
	protected boolean canTraceAfter = true;
	/** 看过的最远位置，毫秒 */
	protected int lastSavedProgressMax;
	/** 1 为在线视频 */
	protected int videoType;
	private View ctrlView;
	private SeekBar sbProgress;
	private TextView tvTime;
	private TextView tvTitle;
	private Button btnPlay;

	protected Handler videoHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_PROGRESS:
					// Only a playing video reports progress; a paused one keeps the loop ticking
					// without moving the bar.
					if (videoPlayer.getState() == SSMediaPlayer.STATE_PLAYING) {
						onPlayProgress(videoPlayer.getCurrentPlayPosition());
					}
					// The loop ends only once state is STATE_STOPPED, which stop() sets.
					if (videoPlayer.getState() != SSMediaPlayer.STATE_STOPPED) {
						sendEmptyMessageDelayed(MSG_PROGRESS, 1000);
					}
					break;
				case MSG_HIDE_CTRL:
					// The control bar and the menu handle are hidden together, just as
					// showCtrlView shows them together.
					ctrlView.setVisibility(View.GONE);
					vMenuHandle.setVisibility(View.GONE);
					break;
				case MSG_START_PLAY:
					startPlay();
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Res.getLayoutId(this, "activity_ss_video_player"));
		SurfaceView surfaceView = (SurfaceView) findViewById(Res.getId(this, "video_surface"));
		surfaceView.getHolder().addCallback(this);
		surfaceView.setOnClickListener(this);
		pbWait = findViewById(Res.getId(this, "video_pb_wait"));
		vMenuHandle = findViewById(Res.getId(this, "video_menu_handle"));
		ctrlView = findViewById(Res.getId(this, "video_ctrl"));
		sbProgress = (SeekBar) findViewById(Res.getId(this, "video_sb_progress"));
		sbProgress.setOnSeekBarChangeListener(this);
		tvTime = (TextView) findViewById(Res.getId(this, "video_tv_time"));
		tvTitle = (TextView) findViewById(Res.getId(this, "video_tv_title"));
		btnPlay = (Button) findViewById(Res.getId(this, "video_btn_play"));
		btnPlay.setOnClickListener(this);
		videoPlayer = new SSMediaPlayer(this);
	}

	/** 子类在此准备 mCurPlayBean */
	protected abstract void playOnlineVideo();

	private void startPlay() {
		// Without a ready bean nothing happens, so a MSG_START_PLAY that arrives too early is
		// dropped, not queued.
		if (!videoReady || mCurPlayBean == null) {
			return;
		}
		// Stays false until SSMediaPlayer reports preparation through onPrepared.
		isPrepared = false;
		tvTitle.setText(mCurPlayBean.getStrVideoFileName());
		pbWait.setVisibility(View.VISIBLE);
		try {
			// Preparing runs asynchronously and ends in onPrepared. An exception while setting up
			// the source is only logged, so playback does not start.
			videoPlayer.play(mCurPlayBean.getStrVideoRemoteUrl());
		} catch (Exception e) {
			Log.w("BaseSSVideoPlayer", "cannot play " + mCurPlayBean.getStrVideoRemoteUrl(), e);
		}
	}

	public void onPrepared() {
		isPrepared = true;
		pbWait.setVisibility(View.GONE);
		// The bar and the player share milliseconds, so bar positions go straight to seekTo; a
		// 90000 ms video gives max 90000.
		sbProgress.setMax(videoPlayer.getVideoLength());
		// Playback resumes at the bean's saved start, which is 0 for a fresh bean.
		videoPlayer.seekTo(mCurPlayBean.getnCurrentPlayTime());
		videoPlayer.start();
		setPlayButton();
		// Removing first leaves a single progress loop even when onPrepared runs again for another
		// video.
		videoHandler.removeMessages(MSG_PROGRESS);
		videoHandler.sendEmptyMessage(MSG_PROGRESS);
		showCtrlView(CTRL_AUTO_HIDE);
	}

	/** 播放中每秒调用一次 */
	public void onPlayProgress(int progress) {
		curVideoProcess = progress;
		// Only ever grows, so it holds the furthest point reached while this screen lives;
		// onStopTrackingTouch reads it.
		if (progress > lastSavedProgressMax) {
			lastSavedProgressMax = progress;
		}
		// While a drag is in progress, the bar shows the finger's position, not playback.
		if (!changeing) {
			sbProgress.setProgress(progress);
		}
		showTime(progress);
	}

	private void showTime(int progress) {
		// Whole seconds are truncated and minutes do not roll into hours: 125400 ms shows 02:05,
		// and 3725 s shows 62:05.
		int length = videoPlayer.getVideoLength() / 1000;
		int p = progress / 1000;
		tvTime.setText(String.format("%02d:%02d/%02d:%02d", p / 60, p % 60, length / 60, length % 60));
	}

	private void setPlayButton() {
		btnPlay.setText(Res.getStringId(this, videoPlayer.getState() == SSMediaPlayer.STATE_PLAYING ? "video_pause" : "video_play"));
	}

	protected void showCtrlView(int conditionId) {
		ctrlView.setVisibility(View.VISIBLE);
		vMenuHandle.setVisibility(View.VISIBLE);
		// Any pending hide is cancelled, so CTRL_KEEP leaves the bar up and CTRL_AUTO_HIDE
		// restarts a full five-second wait.
		videoHandler.removeMessages(MSG_HIDE_CTRL);
		if (conditionId == CTRL_AUTO_HIDE) {
			videoHandler.sendEmptyMessageDelayed(MSG_HIDE_CTRL, 5000);
		}
	}

	protected void clickVideoPause() {
		videoPlayer.pause();
		setPlayButton();
		showCtrlView(CTRL_KEEP);
	}

	protected void clickVideoPlay() {
		videoPlayer.start();
		setPlayButton();
		showCtrlView(CTRL_AUTO_HIDE);
	}

	/** 暂停时点击画面继续播放 */
	protected void clickScreenVideoPlay() {
		videoPlayer.start();
		setPlayButton();
		// Hides the controls at once instead of waiting for the timer.
		videoHandler.sendEmptyMessage(MSG_HIDE_CTRL);
	}

	/** 不是用户点击造成的暂停 */
	public void onPlayerPause(int currentPosition) {
		setPlayButton();
		showCtrlView(CTRL_KEEP);
	}

	public void setPlayCompeted() {
		// stop() sets STATE_STOPPED, which also ends the progress loop.
		videoPlayer.stop();
		setPlayButton();
		showCtrlView(CTRL_KEEP);
	}

	protected void stopPlayer() {
		videoHandler.removeMessages(MSG_PROGRESS);
		videoPlayer.stop();
	}

	protected void onPlayProgressDragStart(int progress) {
		// Keeps the controls from hiding while the finger is on the bar.
		videoHandler.removeMessages(MSG_HIDE_CTRL);
	}

	protected void onPlayProgressDragStop(int progress) {
		// SSMediaPlayer skips the seek if the video is not prepared.
		videoPlayer.seekTo(progress);
		changeing = false;
		showCtrlView(CTRL_AUTO_HIDE);
	}

	@Override
	public void onClick(View v) {
		// The play button toggles on isPaused: idle or stopped counts as not paused, so such a tap
		// goes to clickVideoPause. A tap elsewhere resumes a paused video or else just shows the
		// controls.
		if (v == btnPlay && !videoPlayer.isPaused()) {
			clickVideoPause();
		} else if (v == btnPlay) {
			clickVideoPlay();
		} else if (videoPlayer.isPaused()) {
			clickScreenVideoPlay();
		} else {
			showCtrlView(CTRL_AUTO_HIDE);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		onPlayProgressDragStart(videoPlayer.getCurrentPlayPosition());
		// Stops onPlayProgress from moving the bar under the finger until onPlayProgressDragStop
		// clears the flag.
		changeing = true;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser) {
			// Only user moves update the text here, because programmatic setProgress calls already
			// come with showTime from onPlayProgress.
			showTime(progress);
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		int progress = seekBar.getProgress();
		// With canTraceAfter false, a drop past the furthest point watched snaps back: with a max
		// of 60000, a drop at 80000 seeks to 60000.
		if (!canTraceAfter && progress > lastSavedProgressMax) {
			progress = lastSavedProgressMax;
			seekBar.setProgress(progress);
		}
		onPlayProgressDragStop(progress);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Only a playing video is paused here, and onPlayerPause then keeps the controls visible.
		if (videoPlayer.getState() == SSMediaPlayer.STATE_PLAYING) {
			videoPlayer.pause();
			onPlayerPause(videoPlayer.getCurrentPlayPosition());
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// SSMediaPlayer stores the holder, so the surface reaches the MediaPlayer whether it is
		// created before or after play().
		videoPlayer.setDisplay(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		videoPlayer.setDisplay(null);
	}

	@Override
	protected void onDestroy() {
		// Pending ticks and hides are dropped first, so none runs against the released player.
		videoHandler.removeCallbacksAndMessages(null);
		videoPlayer.release();
		super.onDestroy();
	}
}
