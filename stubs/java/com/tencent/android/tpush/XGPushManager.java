/*
 * STAND-IN for the Tencent XG push SDK (not the real SDK), compiled with the app. registerPush
 * gives a token derived from the device and reports it, like the SDK's receiver, through
 * com.qq.xg.PushMessageManager; a local message becomes an Android notification whose click
 * XGPushReceiver reports back through PushMessageManager.onNotifactionClicked.
 */
package com.tencent.android.tpush;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.qq.xg.PushMessageManager;

import java.util.UUID;

public class XGPushManager {

	static final String EXTRA_TITLE = "xg_title";
	static final String EXTRA_CONTENT = "xg_content";
	static final String EXTRA_CUSTOM_CONTENT = "xg_custom_content";
	private static final String PREFS = "xg_push";
	private static final String CHANNEL = "xg_push";
	private static int notificationId;

	/** Registers the device; the token is reported on the main thread, as the SDK does after its network call. */
	public static void registerPush(final Context context) {
		final Context app = context.getApplicationContext();
		String device = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
		final String token = UUID.nameUUIDFromBytes((device + "/" + app.getPackageName()).getBytes()).toString().replace("-", "");
		app.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("token", token).commit();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				PushMessageManager.getInstance().onBindSuccess(app, token);
			}
		});
	}

	/** Forgets the device's registration. */
	public static void unregisterPush(Context context) {
		context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove("token").commit();
	}

	/** Posts the message as a notification; tapping it reports the click. */
	public static void addLocalNotification(Context context, XGLocalMessage message) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.createNotificationChannel(new NotificationChannel(CHANNEL, CHANNEL, NotificationManager.IMPORTANCE_DEFAULT));
		int id = ++notificationId;
		Intent click = new Intent(context, XGPushReceiver.class);
		click.putExtra(EXTRA_TITLE, message.getTitle());
		click.putExtra(EXTRA_CONTENT, message.getContent());
		click.putExtra(EXTRA_CUSTOM_CONTENT, message.getCustomContent());
		PendingIntent pi = PendingIntent.getBroadcast(context, id, click,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification notification = new Notification.Builder(context, CHANNEL)
				.setSmallIcon(context.getApplicationInfo().icon)
				.setContentTitle(message.getTitle())
				.setContentText(message.getContent())
				.setContentIntent(pi)
				.setAutoCancel(true)
				.build();
		nm.notify(id, notification);
	}
}
