package com.gartetor.push;

import android.content.Context;
import android.content.Intent;

/**
 * Shows a received message as a local notification under the app's name; opening it shows the
 * message in PushNotificationActivity.
 */
public class PushMessageListener implements MessageReceivedListener {

	@Override
	public void onMessageReceived(Context context, String customMessage) {
		String title = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
		PushProxy.getInstance().pushMessage(context, title, customMessage, customMessage);
	}

	@Override
	public void onMessageOpened(Context context, String title, String message, String customMessage) {
		Intent intent = new Intent(context, PushNotificationActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("title", title);
		intent.putExtra("message", customMessage);
		context.startActivity(intent);
	}
}
