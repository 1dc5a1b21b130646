/*
 * Plays an online course video and reports play progress to the video's report URL, passing each
 * server reply into the video's WebView through proxy_completed. Choosing a line in the spinner
 * sets the remote URL and resume point and starts a 30-second timer that shows a check-network
 * dialog if playback has not become prepared. Player events call commitPlayProgressInThread with
 * an isdrag code: 0 periodic tick or drag start, 1 drag stop, 2 pause or stop, 3 play, 4
 * completion. That method updates the stored play time and sends the report on a new thread; code
 * 4 finishes the screen afterwards. Failed reports retry, then pause playback behind a retry
 * dialog.
 */
package com.elnoren.fanya.aphone.ui.video;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.android.common.utils.HttpUtils;
import com.elnoren.fanya.aphone.R;
import com.elnoren.fanya.aphone.ui.chapter.CardJsCall;
import com.elnoren.fanya.common.MoocConfig;
import com.elnoren.fanya.common.model.VideoBean;
import com.elnoren.video.database.SSVideoPlayListBean;
import com.elnoren.video.document.AudioActionModule;
import com.elnoren.video.player.BaseSSVideoPlayer;
import com.elnoren.video.player.SSMediaPlayer;
import com.gartetor.util.Md5Util;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class VideoPlayerActicity extends BaseSSVideoPlayer {
	public static final String TAG = "VideoPlayerActicity";
	private BroadcastReceiver bcr;
	private Context context;
	private AlertDialog loadTipDialog;
	private AlertDialog retryDialog;
	/**
	 * Wall-clock ms of the last periodic report; starting at 0 makes the first progress tick
	 * report at once.
	 */
	private long commitProgressTime = 0;
	private VideoLineBean vlb;
	private String knowledgeId;
	private String clazzId;
	/**
	 * Position in ms where the last drag began, sent as the start of the range in the drag-stop
	 * report.
	 */
	private int dragStartTime = 0;
	/**
	 * Last reported second, guarded by synchronized(this); -1 ensures the first report always goes
	 * out.
	 */
	private int lastCommitProgress = -1;
	private VideoBean video;
	/**
	 * Failed retries for the current URL; reset to 0 at the end of each commitPlayProgress(url)
	 * call.
	 */
	private int errorCount = 0;
	/**
	 * While true, the next successful report resumes playback and clears it; a failed report sets
	 * it back to true.
	 */
	private boolean canTouch = true;
	private VideoLineAdapter vlAdapter;
	private Spinner video_sp_url_sel;
	private Timer loadingTimer;
	private TimerTask loadingTimerTask;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		IntentFilter inf = new IntentFilter(
				"com.elnoren.fanya.aphone.bcr.close.video");
		Intent intent = getIntent();
		String objectid = intent.getStringExtra("objectid");
		knowledgeId = intent.getStringExtra("knowledgeId");
		clazzId = intent.getStringExtra("clazzId");
		// The rest of the screen dereferences this bean without checks, so the lookup must find
		// the video.
		video = CardJsCall.getVideoBean(objectid, knowledgeId);
		
		initVideoLine();
		
		bcr = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				finish();
			}

		};
		// Any broadcast of this action closes the player; it is unregistered in onDestroy.
		registerReceiver(bcr, inf);
		videoType = 1;
		playOnlineVideo();
		sendBroadcast(AudioActionModule.PAUSE_ACTION);
		vMenuHandle.setVisibility(View.GONE);
	}
	/**
	 * 初始化VideoLine
	 */
	private void initVideoLine(){
		ArrayList<VideoLineBean> list = video.getVideoLines();
		// With no lines, the spinner stays hidden and no line listener is set.
		if (list == null || list.size() == 0) {
			return;
		}
		video_sp_url_sel = (Spinner) findViewById(R.id.video_sp_url_sel);
		video_sp_url_sel.setVisibility(View.VISIBLE);
		vlAdapter = new VideoLineAdapter(this, list);
		video_sp_url_sel.setAdapter(vlAdapter);
		video_sp_url_sel
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// Cleared so the loading timer started below can detect that the new line
						// never became ready.
						isPrepared = false;
						
						vlb = vlAdapter.getItem(position);
						mCurPlayBean.setStrVideoRemoteUrl(vlb.getLineUrl());
						vlAdapter.setSelPosition(position);
						pbWait.setVisibility(View.VISIBLE);
						// Resumes 5 seconds before the saved play time, in ms, floored at 0: a
						// saved 12 s gives 7000 ms, while 3 s gives -2000, which becomes 0.
						int playTime = ((video.getPlayTime() - 5) * 1000);
						if (playTime < 0) {
							playTime = 0;
						}
						curVideoProcess = playTime;
						mCurPlayBean.setnCurrentPlayTime(curVideoProcess);
						videoReady = true;
						videoHandler.sendEmptyMessage(3);
						Log.d(TAG, "onItemSelected:" + position);
						execLoadingTimer();
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
	}
	private void execLoadingTimer(){
		if (loadingTimer == null) {
			loadingTimer = new Timer();
		}
		// Cancelling the pending task means only the latest line switch can raise the loading
		// dialog.
		if (loadingTimerTask != null) {
			loadingTimerTask.cancel();
		}
		loadingTimerTask = new TimerTask() {
			@Override
			public void run() {
				if (!isPrepared) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (!isFinishing()) {
								showLoadingTipDialog();
							}
						}
					});
				}
			}
		};
		// One-shot check after 30 s; if still not prepared, the dialog is shown on the UI thread
		// unless the activity is finishing.
		loadingTimer.schedule(loadingTimerTask, 30 * 1000);
	}
	
	@Override
	protected void playOnlineVideo() {
		mCurPlayBean = new SSVideoPlayListBean();
		// The head offset is kept in seconds (updatePlayProgress raises it to the furthest
		// reported second), so it is scaled to ms here.
		lastSavedProgressMax = video.getHeadOffset() * 1000;
		mCurPlayBean.setnVideoType(1);
		mCurPlayBean.setStrVideoId(video.getObjectid());
		mCurPlayBean.setStrVideoFileName(video.getTitle());
		canTraceAfter = video.isFastforward();
		// Within 10 s of the end, play restarts from 0: duration 300 and play time 295 leave 5, so
		// the play time is reset.
		if (video.getDuration() - video.getPlayTime() < 10) {
			video.setPlayTime(0);
			
		}
		
	}
	
	
	@Override
	protected void showCtrlView(int conditionId) {
		super.showCtrlView(conditionId);
		// Keeps the menu handle hidden each time the base class shows the controls.
		vMenuHandle.setVisibility(View.GONE);
	}

	private void updatePlayProgress(int progress) {
		// Converts ms to whole seconds; the head offset only grows, so progress 65400 with offset
		// 60 makes both values 65.
		int sec_progress = progress / 1000;
		video.setPlayTime(sec_progress);
		if (sec_progress > video.getHeadOffset()) {
			
			video.setHeadOffset(sec_progress);
		}
	}
	
	private void commitPlayProgressInThread(final int isdrag,
			final int progress) {
		
		// Reports only positive positions on videos with a job id, and only while changeing is
		// false; otherwise completion code 4 still closes the screen.
		if (progress > 0 && !TextUtils.isEmpty(video.getJobid())) {
			if (!changeing) {
				updatePlayProgress(progress);
				new Thread() {

					@Override
					public void run() {
						commitPlayProgress(isdrag, progress, dragStartTime);
					}

				}.start();
			}
		} else if (isdrag == 4) {
			finish();
		}
	}

	private void commitPlayProgress(int isdrag, final int progress,
			int startDragTime) {
		Log.d("PlayerActivity", "commitPlayProgress:" + progress);
		int i = progress / 1000;
		if (MoocConfig.isLogin(this)) {
			
			// Each report runs on its own thread: the check and the update are done as one step.
			synchronized (this) {
				// Reports within the same second are dropped: events at 12100 and 12900 ms both
				// give 12, so only the first is sent.
				if (i == lastCommitProgress) {
					// The end of play still closes the screen.
					if (isdrag == 4) {
						finish();
					}
					return;
				} else {
					lastCommitProgress = i;
				}
			}
			
			
			String playTime = String.valueOf(i);
			// A drag stop sends a "start-end" range in seconds: a drag from 30000 to 95000 ms
			// gives "30-95".
			if (isdrag == 1) {
				playTime = String.valueOf(startDragTime / 1000) + "-"
						+ playTime;
			}

			String reportUrl = video.getReportUrl();
			if (reportUrl == null || "".equals(reportUrl.trim())) {
				if (isdrag == 4) {
					finish();
				}
				return;
			}
			
			String begin = "null";
			// The clip start is sent only when the clip bounds differ from the whole video;
			// otherwise the text "null" is sent.
			if (video.getVbegin() != 0 || video.getVend() != video.getDuration()) {
				begin = String.valueOf(video.getVbegin());
			}
			String staticKey = "ENC_KEY_PLACEHOLDER";
			// The check value is an MD5 digest of the fixed key followed by the position in
			// whole-second ms: progress 12345 appends 12000.
			String enc = Md5Util.strToMd5_32(new StringBuilder(staticKey).append
					(i * 1000).toString());
			String url = reportUrl
					+ String.format(
							"?otherInfo=nodeId_%s&playingTime=%s&duration=%d&akid=null&jobid=%s&clipStartTime=%s&clazzId=%s&objectId=%s&userid=%s&isdrag=%d&enc=%s&dtype=Video",
							 knowledgeId, playTime, video.getDuration(), video.getJobid(), begin,
							clazzId, video.getObjectid(), MoocConfig.getUserid(this), isdrag, enc);
			// A blocking GET, run on the worker thread started by commitPlayProgressInThread.
			commitPlayProgress(url);
		}
		if (isdrag == 4) {
			finish();
		}
	}

	private void commitPlayProgress(final String url) {
		String result = HttpUtils.httpGet(url, null);
		if (result == null) {
			// Retries while errorCount is below 3, incrementing it after each miss; with
			// errorCount at 0 that is up to three more tries.
			for (int i = errorCount; i < 3; i++) {
				result = HttpUtils.httpGet(url, null);
				if (result != null) {
					break;
				}
				errorCount++;
			}
		}
		if (result == null) {
			// When every try fails, playback is paused, canTouch is set so a later success resumes
			// play, and one reused retry dialog re-sends the same URL on a new thread.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (!videoPlayer.isPaused()) {
						clickVideoPause();
					}
					canTouch = true;
					if (retryDialog == null) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								VideoPlayerActicity.this)
								.setTitle(R.string.tip_title)
								.setMessage(R.string.please_check_network)
								.setPositiveButton(
										R.string.retry,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												pbWait.setVisibility(View.VISIBLE);
												new Thread() {
													@Override
													public void run() {
														commitPlayProgress(url);
													}
												}.start();

											}
										})
								.setNegativeButton(
										R.string.back,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
												onBackPressed();
											}
										}).setCancelable(false);
						retryDialog = builder.create();
					}
					if (!retryDialog.isShowing()) {
						retryDialog.show();
					}
					pbWait.setVisibility(View.GONE);
				}
			});

		} else {

			final String logResult = result;
			// The page script runs on the WebView's own thread and gets the video's JSON with the
			// server reply.
			video.getWebView().post(new Runnable() {
				@Override
				public void run() {
					String scriptUrl = String.format(
							"javascript:proxy_completed(%s,%s);",
							video.getJsonStr(), logResult);
					video.getWebView().loadUrl(scriptUrl);
				}
			});
			// Since canTouch starts true, the first successful report also resumes playback, as
			// does the first success after a failure.
			if (canTouch) {
				canTouch = false;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						pbWait.setVisibility(View.GONE);
						
						clickScreenVideoPlay();
					}
				});
			}
			
		}
		errorCount = 0;
	}

	public void showLoadingTipDialog() {
		if (loadTipDialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this)
					.setTitle(R.string.tip_title)
					.setMessage(R.string.please_check_network_or_change_line)
					.setPositiveButton(R.string.retry,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Retry restarts the 30-second wait if still loading, or
									// resumes a paused player that is already prepared.
									if (!isPrepared) {
										execLoadingTimer();
									} else if (videoPlayer.isPaused()) {
										clickVideoPlay();
									}

								}
							})
					.setNegativeButton(R.string.back,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									onBackPressed();
								}
							}).setCancelable(false);
			loadTipDialog = builder.create();
		}
		// Shown only while the wait indicator is visible, that is, while the line is still
		// loading.
		if (!loadTipDialog.isShowing() && pbWait.getVisibility() == View.VISIBLE) {
			loadTipDialog.show();
		
		}
	}

	@Override
	public void onPrepared() {
		super.onPrepared();
	}

	@Override
	public void onPlayProgress(int progress) {
		super.onPlayProgress(progress);
		// Playback is kept paused while the loading dialog is up.
		if (loadTipDialog != null && loadTipDialog.isShowing()) {
			clickVideoPause();
		}
		if (!changeing) {
			updatePlayProgress(progress);
			
			long curTime = System.currentTimeMillis();
			// Reports every getReportTimeInterval seconds: an interval of 60 needs 60000 ms since
			// the last report.
			if (curTime - commitProgressTime >= (video.getReportTimeInterval() * 1000)) {

				commitPlayProgressInThread(0, progress);
				commitProgressTime = curTime;
			}
		}
		
	}
	@Override
	protected void clickVideoPause() {
		super.clickVideoPause();
		commitPlayProgressInThread(2, videoPlayer.getCurrentPlayPosition());
	}
	@Override
	protected void clickVideoPlay() {
		super.clickVideoPlay();
		commitPlayProgressInThread(3, videoPlayer.getCurrentPlayPosition());
	}
	
	@Override
	protected void clickScreenVideoPlay() {
		
		super.clickScreenVideoPlay();
		commitPlayProgressInThread(3, videoPlayer.getCurrentPlayPosition());
	}
	@Override
	protected void stopPlayer() {
		// Reports before the base class stops the player, while the current position can still be
		// read.
		commitPlayProgressInThread(2, videoPlayer.getCurrentPlayPosition());
		super.stopPlayer();
	}
	@Override
	protected void onPlayProgressDragStart(int progress) {
		super.onPlayProgressDragStart(progress);
		// Saves the start for the range sent by the drag-stop report, then reports the start
		// position itself.
		dragStartTime = progress;
		commitPlayProgressInThread(0, progress);
		
	}
	@Override
	protected void onPlayProgressDragStop(int progress) {
		super.onPlayProgressDragStop(progress);
		commitPlayProgressInThread(1, progress);
	}
	@Override
	public void setPlayCompeted() {
		videoPlayer.stop();
		// Reports the full length with code 4, which finishes the screen once the report is
		// handled.
		commitPlayProgressInThread(4, videoPlayer.getVideoLength());
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	public void onPlayerPause(int currentPosition) {
		super.onPlayerPause(currentPosition);
		commitPlayProgressInThread(2, currentPosition);
	}
	
	@Override
	public void finish() {
		// Stopping first makes stopPlayer send a final pause report for any player not yet
		// stopped.
		if (videoPlayer != null && videoPlayer.getState() != SSMediaPlayer.STATE_STOPPED) {
			stopPlayer();
		}
		super.finish();
	}

	@Override
	protected void onDestroy() {
		// Pairs with registerReceiver in onCreate; cancelling the timer drops any pending loading
		// check.
		unregisterReceiver(bcr);
		if (loadingTimer != null) {
			loadingTimer.cancel();
		}
		super.onDestroy();
	}
}
