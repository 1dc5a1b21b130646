/*
 * STAND-IN for the Tencent XG push SDK (not the real SDK): receives the click on a notification
 * posted by XGPushManager and reports it through com.qq.xg.PushMessageManager.
 */
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qq.xg.PushMessageManager;

public class XGPushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		PushMessageManager.getInstance().onNotifactionClicked(context,
				intent.getStringExtra(XGPushManager.EXTRA_TITLE),
				intent.getStringExtra(XGPushManager.EXTRA_CONTENT),
				intent.getStringExtra(XGPushManager.EXTRA_CUSTOM_CONTENT));
	}
}
