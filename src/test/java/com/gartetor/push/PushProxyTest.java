/*
 * Robolectric tests of push registration and notification handling. Building FyMainActivity starts
 * registration. The token comes back through PushMessageManager.onBindSuccess, and PushProxy adds
 * it on the server at ADD. Token and state are kept in PushSharedPreferences, and the "push"
 * preferences can turn push off. Received messages and local notifications become Android
 * notifications. A tap is simulated by sending the notification's contentIntent, and the activity
 * started depends on the tasks ActivityManager reports.
 */
package com.gartetor.push;

import static com.elnoren.fanya.hehai.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.elnoren.fanya.aphone.ui.FyLogo;
import com.elnoren.fanya.aphone.ui.FyMainActivity;
import com.elnoren.standin.PushEndpoints;
import com.elnoren.standin.StandInServer;
import com.qq.xg.PushMessageManager;
import com.tencent.android.tpush.XGLocalMessage;
import com.tencent.android.tpush.XGPushManager;

import java.util.Collections;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class PushProxyTest {

	/**
	 * The server's add-client URL; counting requests to it shows whether a repeated bind posts
	 * again.
	 */
	private static final String ADD = PushEndpoints.HOST + "/push/addClient";

	private Application app;

	@BeforeClass
	public static void server() {
		StandInServer.start();
	}

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Clears the push endpoint data before each test, so registrations from an earlier test do
		// not carry over.
		PushEndpoints.reset();
	}

	/** Starts the main screen as the app does and waits until its token is on the server. */
	private String startAndRegister() throws InterruptedException {
		Robolectric.buildActivity(FyMainActivity.class).setup();
		// Polls until the add has succeeded, so the token read next is the one sent to the server.
		waitFor(() -> PushProxy.getInstance().checkAddClientSuccess(app));
		return PushSharedPreferences.getString(app, "token");
	}

	@Test
	public void mainScreenRegistersTokenUnlessPushIsTurnedOff() throws Exception {
		app.getSharedPreferences("push", Context.MODE_PRIVATE).edit().putBoolean("accept_push_msg", false).commit();
		Robolectric.buildActivity(FyMainActivity.class).setup();
		// registerPush posts the bind result to the main looper, so the test waits and then idles
		// the looper to run anything posted. An empty token then shows that nothing registered.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", PushSharedPreferences.getString(app, "token"));

		app.getSharedPreferences("push", Context.MODE_PRIVATE).edit().putBoolean("accept_push_msg", true).commit();
		String token = startAndRegister();
		// registerPush strips the dashes from a 36-character UUID, which leaves 32 hex characters.
		assertEquals(32, token.length());
		assertEquals("51", PushEndpoints.productOf(token));
	}

	@Test
	public void onlyANewTokenRegistersAgainAndCancelRemovesIt() throws Exception {
		String token = startAndRegister();
		int adds = StandInServer.requests(ADD).size();
		// Binding again with the same token must not send a second add request.
		PushMessageManager.getInstance().onBindSuccess(app, token);
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(adds, StandInServer.requests(ADD).size());

		// Clearing the saved add state keeps the wait below from passing on the earlier success,
		// so it passes only once the new token is added.
		PushSharedPreferences.saveInt(app, "add_client_state", 0);
		PushMessageManager.getInstance().onBindSuccess(app, "newtoken");
		waitFor(() -> PushProxy.getInstance().checkAddClientSuccess(app));
		assertEquals("newtoken", PushSharedPreferences.getString(app, "token"));
		assertEquals("51", PushEndpoints.productOf("newtoken"));

		// Cancelling removes the token from the server, so productOf returns null afterwards.
		PushProxy.getInstance().cancelClient(app);
		waitFor(() -> PushProxy.getInstance().checkCancelClientSuccess(app));
		assertNull(PushEndpoints.productOf("newtoken"));
	}

	private Notification lastNotification() {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification posted most recently is the last one in the manager's list.
		return shadowOf(nm).getAllNotifications().get(shadowOf(nm).size() - 1);
	}

	/** Taps the notification; gives the last activity started. */
	private Intent clickAndGetStarted(Notification notification) throws Exception {
		ShadowApplication shadowApp = shadowOf(app);
		// Clearing first means only activities started by this tap are returned. send() broadcasts
		// to XGPushReceiver, and idling the main looper runs it, which reports the click through
		// onNotifactionClicked.
		shadowApp.clearNextStartedActivities();
		notification.contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowApp.getNextStartedActivity();
	}

	@Test
	public void receivedMessageIsNotifiedAndOpensThroughTheListener() throws Exception {
		startAndRegister();
		PushMessageManager.getInstance().onMessageReceived(app, "明天停课");
		Notification notification = lastNotification();
		assertEquals("明天停课", shadowOf(notification).getContentText());

		Intent opened = clickAndGetStarted(notification);
		assertEquals(PushNotificationActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("明天停课", opened.getStringExtra("message"));
		// Building PushNotificationActivity with the tapped intent checks that it starts from that
		// intent.
		Robolectric.buildActivity(PushNotificationActivity.class, opened).setup();
	}

	@Test
	public void notificationWithoutCustomContentOpensTheApp() throws Exception {
		startAndRegister();
		// No custom content is set, so getCustomContent stays null, which leads to the app being
		// opened.
		XGLocalMessage message = new XGLocalMessage();
		message.setTitle("通知");
		message.setContent("选课开始");
		XGPushManager.addLocalNotification(app, message);
		Notification notification = lastNotification();

		// App not running: its launcher opens and shows the notification.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.emptyList());
		Intent launcher = clickAndGetStarted(notification);
		assertEquals(FyLogo.class.getName(), launcher.getComponent().getClassName());
		assertTrue(launcher.getBooleanExtra("isFromPush", false));
		assertEquals("选课开始", launcher.getStringExtra("message"));

		// App running: its top activity comes to the front, then PushNotificationActivity.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, FyMainActivity.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		// The first getNextStartedActivity gives the latest start, PushNotificationActivity; the
		// next call gives the one before it, the running top activity.
		Intent dialog = clickAndGetStarted(notification);
		Intent top = shadowOf(app).getNextStartedActivity();
		assertEquals(task.topActivity, top.getComponent());
		assertEquals(PushNotificationActivity.class.getName(), dialog.getComponent().getClassName());
		assertEquals("通知", dialog.getStringExtra("title"));
		// When the app is already running, the intent does not set isFromPush.
		assertFalse(dialog.getBooleanExtra("isFromPush", false));
	}
}
