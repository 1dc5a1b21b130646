/*
 * Plays a card's video through the card script bridge and the player screen against the local test
 * server, and checks each progress report. setUp registers a standard line and a high-definition
 * line of a 100-second video with the shadow player, keeps each MediaPlayer that is created, and
 * saves user u1. play builds the card JSON and has CardJsCall start the player. watch advances the
 * main looper's clock, and report waits for the nth report and fails on any extra. Each report's
 * answer reaches the card page as a javascript call whose last argument says whether the video is
 * passed.
 */
package com.elnoren.fanya.aphone.ui.video;

import static com.elnoren.fanya.hehai.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.CheckedTextView;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.elnoren.fanya.aphone.R;
import com.elnoren.fanya.aphone.ui.chapter.CardJsCall;
import com.elnoren.fanya.common.MoocConfig;
import com.elnoren.fanya.common.model.User;
import com.elnoren.standin.StandInServer;
import com.elnoren.standin.VideoEndpoints;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {

	private String sd, hd;
	private WebView webView;
	private MediaPlayer player;
	/**
	 * Report interval in seconds, put into the card JSON; a test may lower it before calling play.
	 */
	private int interval = 60;

	@BeforeClass
	public static void server() {
		StandInServer.start();
	}

	@Before
	public void setUp() {
		VideoEndpoints.reset();
		sd = VideoEndpoints.addVideo("obj1_sd");
		hd = VideoEndpoints.addVideo("obj1_hd");
		for (String url : new String[] {sd, hd}) {
			// Both lines are 100000 ms long and prepare with no delay, matching the card's
			// duration of 100 s.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(100000, 0));
		}
		// player always points to the most recently created MediaPlayer, so a line switch is
		// checked against the player in use.
		ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = mediaPlayer);
		User user = new User();
		user.userid = "u1";
		MoocConfig.setUser(RuntimeEnvironment.getApplication(), user);
	}

	/** A video card's script asks to play; the player it starts opens. Times are seconds. */
	private VideoPlayerActicity play(boolean withJob) throws Exception {
		JSONObject json = new JSONObject().put("objectid", "obj1").put("title", "第一讲").put("duration", 100)
				.put("playTime", 30).put("headOffset", 50).put("fastforward", false).put("reportTimeInterval", interval)
				.put("reportUrl", VideoEndpoints.REPORT_URL).put("lines", new JSONArray()
						.put(new JSONObject().put("name", "标清").put("url", sd))
						.put(new JSONObject().put("name", "高清").put("url", hd)));
		if (withJob) {
			// Reports are sent only when the card has a job id; without one the player sends none.
			json.put("jobid", "job1");
		}
		// A plain activity with a WebView stands for the card page; the next activity it starts is
		// the player.
		Activity page = Robolectric.buildActivity(Activity.class).setup().get();
		webView = new WebView(page);
		page.setContentView(webView);
		new CardJsCall(page, webView, "kn1", "c1").playVideo(json.toString());
		Intent intent = shadowOf(page).getNextStartedActivity();
		assertEquals("obj1", intent.getStringExtra("objectid"));
		assertEquals("kn1", intent.getStringExtra("knowledgeId"));
		assertEquals("c1", intent.getStringExtra("clazzId"));
		VideoPlayerActicity activity = Robolectric.buildActivity(VideoPlayerActicity.class, intent).setup().get();
		// Preparation is asynchronous, so play returns only once the player is actually playing.
		waitFor(() -> player != null && player.isPlaying());
		return activity;
	}

	private static void watch(int seconds) {
		// idleFor moves the main looper's clock forward and runs what falls due, so playback
		// advances without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	private static Map<String, String> report(int count) throws InterruptedException {
		waitFor(() -> VideoEndpoints.reports().size() >= count);
		List<Map<String, String>> reports = VideoEndpoints.reports();
		// The exact count is asserted, so a surplus report fails the test even when the one wanted
		// is there.
		assertEquals(count, reports.size());
		return reports.get(count - 1);
	}

	/** The first report and its answer handed to the card page. */
	private Map<String, String> firstReport() throws InterruptedException {
		Map<String, String> first = report(1);
		waitFor(() -> shadowOf(webView).getLastLoadedUrl() != null);
		Thread.sleep(100);	// the answer also resumes play, posted right after
		shadowOf(Looper.getMainLooper()).idle();
		return first;
	}

	private static String md5(String s) throws Exception {
		// BigInteger(1, ...) reads the digest as positive, and %032x pads it to 32 hex digits with
		// leading zeros.
		return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))));
	}

	@Test
	public void cardVideoPlaysFirstLineReportsAndSwitchesLine() throws Exception {
		VideoPlayerActicity activity = play(true);
		assertEquals(DataSource.toDataSource(sd), shadowOf(player).getDataSource());
		assertEquals(25, player.getCurrentPosition() / 1000);	// 5 s before the saved 30 s

		Map<String, String> first = firstReport();
		assertEquals("nodeId_kn1", first.get("otherInfo"));
		assertEquals("25", first.get("playingTime"));
		assertEquals("100", first.get("duration"));
		assertEquals("job1", first.get("jobid"));
		assertEquals("c1", first.get("clazzId"));
		assertEquals("obj1", first.get("objectId"));
		assertEquals("u1", first.get("userid"));
		assertEquals("0", first.get("isdrag"));
		// enc is the MD5 hex of this text, which ends in 25000 for a report at 25 s.
		assertEquals(md5("ENC_KEY_PLACEHOLDER25000"), first.get("enc"));
		assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("javascript:proxy_completed({\"objectid\":\"obj1\""));
		// The first answer marks the video as not yet passed.
		assertTrue(shadowOf(webView).getLastLoadedUrl().endsWith(",{\"isPassed\":false});"));

		// Within the 60 s interval nothing more is reported.
		watch(10);
		// The sleep gives any stray report time to reach the server before the count stays at 1.
		Thread.sleep(300);
		assertEquals(1, VideoEndpoints.reports().size());

		Spinner lines = (Spinner) activity.findViewById(R.id.video_sp_url_sel);
		// Choosing the second line reloads the player with the high-definition source and checks
		// that line in the selector.
		lines.setSelection(1);
		waitFor(() -> DataSource.toDataSource(hd).equals(shadowOf(player).getDataSource()) && player.isPlaying());
		assertEquals(30, player.getCurrentPosition() / 1000);	// 5 s before the 35 s reached
		assertTrue(((CheckedTextView) lines.getAdapter().getView(1, null, lines)).isChecked());
		assertFalse(((CheckedTextView) lines.getAdapter().getView(0, null, lines)).isChecked());

		// This broadcast closes the player.
		activity.sendBroadcast(new Intent("com.elnoren.fanya.aphone.bcr.close.video"));
		waitFor(activity::isFinishing);
	}

	@Test
	public void reportsDragPauseAndEndButNeverTheSameSecondTwice() throws Exception {
		VideoPlayerActicity activity = play(true);
		firstReport();
		SeekBar bar = (SeekBar) activity.findViewById(R.id.video_sb_progress);
		// The drag starts in the second already reported: no second report of it.
		activity.onStartTrackingTouch(bar);
		Thread.sleep(300);	// a drag takes a moment
		assertEquals(1, VideoEndpoints.reports().size());
		// The bar asks for 80 s, beyond the 50 s head offset.
		bar.setProgress(80000);
		// No fast-forward: the drag stops at the furthest point watched (50 s).
		activity.onStopTrackingTouch(bar);
		Map<String, String> drag = report(2);
		// A drag reports its start and end as "25-50", with isdrag 1.
		assertEquals("25-50", drag.get("playingTime"));
		assertEquals("1", drag.get("isdrag"));
		waitFor(() -> player.getCurrentPosition() / 1000 == 50);

		watch(3);
		activity.findViewById(R.id.video_btn_play).performClick();
		// 50 s plus 3 s watched is reported as 53 when play is paused, marked with isdrag 2.
		assertEquals("53", report(3).get("playingTime"));
		assertEquals("2", report(3).get("isdrag"));
		activity.findViewById(R.id.video_btn_play).performClick();	// play again in the same second
		Thread.sleep(300);
		assertEquals(3, VideoEndpoints.reports().size());

		// 53 + 50 passes the 100 s end, so the end is reported as 100 with isdrag 4, and the
		// player closes.
		watch(50);
		Map<String, String> end = report(4);
		assertEquals("100", end.get("playingTime"));
		assertEquals("4", end.get("isdrag"));
		waitFor(activity::isFinishing);
		// The answer to the end report marks the video passed on the card page.
		waitFor(() -> shadowOf(webView).getLastLoadedUrl().endsWith(",{\"isPassed\":true});"));
	}

	@Test
	public void noReportWithoutJobAndTheEndCloses() throws Exception {
		VideoPlayerActicity activity = play(false);
		watch(3);
		activity.findViewById(R.id.video_btn_play).performClick();
		activity.findViewById(R.id.video_btn_play).performClick();
		// From 25 s, 3 + 80 seconds passes the 100 s end, so the player closes even though it
		// never reports.
		watch(80);
		waitFor(activity::isFinishing);
		Thread.sleep(300);
		assertTrue(VideoEndpoints.reports().isEmpty());
	}

	@Test
	public void unansweredReportPausesAndRetrySendsItAgain() throws Exception {
		// A 1 s interval makes the next report due after a single second.
		interval = 1;
		VideoPlayerActicity activity = play(true);
		firstReport();
		// While it is down, the report endpoint gives no answer.
		VideoEndpoints.setDown(true);
		Thread.sleep(1000);
		watch(1);	// the interval (real time) is over: the next second is reported
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.please_check_network), shadowOf(dialog).getMessage().toString());
		// An unanswered report pauses playback and shows a network dialog.
		assertFalse(player.isPlaying());

		VideoEndpoints.setDown(false);
		// The positive button sends the report again: 25 + 1 second gives 26, an ordinary report
		// with isdrag 0, and then play resumes.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Map<String, String> again = report(2);
		assertEquals("26", again.get("playingTime"));
		assertEquals("0", again.get("isdrag"));
		waitFor(player::isPlaying);
	}
}
