package com.gartetor.push;

import android.content.Context;

/**
 * The program's handling of push messages: one that arrives, and one the user opened from its
 * notification.
 */
public interface MessageReceivedListener {

	void onMessageReceived(Context context, String customMessage);

	void onMessageOpened(Context context, String title, String message, String customMessage);
}
