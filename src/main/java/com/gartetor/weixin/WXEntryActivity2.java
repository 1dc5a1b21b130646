/*
 * Passes only the "extInfo" string extra on to an activity named by a class-name string under this
 * package, then finishes. Without extInfo it just closes.
 */
package com.gartetor.weixin;

import android.content.Intent;
import android.os.Bundle;

import com.elnoren.core.DefaultActivity;

/**
 * 微信打开本应用的入口：把分享消息的"extInfo"交给本应用 wxapi 包中的 WxDataGetActivity。
 */
public class WXEntryActivity2 extends DefaultActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String extInfo = getIntent().getStringExtra("extInfo");
		if (extInfo != null) {
			Intent intent = new Intent();
			intent.setClassName(this, getPackageName() + ".wxapi.WxDataGetActivity");
			intent.putExtra("extInfo", extInfo);
			startActivity(intent);
		}
		finish();
	}
}
