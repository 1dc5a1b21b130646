package com.qq.xg;

import android.content.Context;

/**
 * Told of what the push SDK reports through PushMessageManager.
 */
public interface PushActionListener {

	void onBindSuccess(Context context, String token);

	void onBindFaild(Context context, int errorCode);

	void onNotifactionClicked(Context context, String title, String message, String customerMessage);

	void onMessageReceived(Context context, String customMessage);
}
