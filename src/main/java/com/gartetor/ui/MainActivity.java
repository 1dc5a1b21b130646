/*
 * onCreate sets the layout, then in order has the subclass set up the menu, places or recovers the
 * home fragment, reads the launch intent through the subclass, and starts the push service with a
 * new listener on every run. Whether the menu is open is only the visibility of its container:
 * toggleMenu flips it, and Back first closes an open menu and leaves the screen only when the menu
 * is already hidden.
 */
package com.gartetor.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.elnoren.core.DefaultActivity;
import com.gartetor.push.PushMessageListener;
import com.gartetor.push.PushProxy;
import com.gartetor.R;

/**
 * 主界面：左侧菜单（R.id.flMenu）与首页（R.id.flHome）。菜单、首页和启动数据由子类给出。
 * Manifest 中的 activity-alias 让直接打开本类的 Intent 进入本应用的主界面。
 */
public abstract class MainActivity extends DefaultActivity {

	protected MenuFragment mMenuFragment;
	protected SubscriptionFragment mHomeFragment;
	private View vMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		vMenu = findViewById(R.id.flMenu);
		initMenuFragment(savedInstanceState);
		initHomeFragment(savedInstanceState);
		getIntentData();
		PushProxy.getInstance().initPushService(this, new PushMessageListener());
	}

	protected abstract void initMenuFragment(Bundle savedInstanceState);

	protected abstract SubscriptionFragment getSubscriptionFragment();

	protected abstract void getIntentData();

	private void initHomeFragment(Bundle savedInstanceState) {
		FragmentManager fm = getSupportFragmentManager();
		// Only a fresh start adds a new home fragment; after recreation the restored one is looked
		// up, so flHome never gets a second copy.
		if (savedInstanceState == null) {
			mHomeFragment = getSubscriptionFragment();
			fm.beginTransaction().replace(R.id.flHome, mHomeFragment).commit();
		} else {
			mHomeFragment = (SubscriptionFragment) fm.findFragmentById(R.id.flHome);
		}
	}

	/**
	 * 打开或收起菜单。
	 */
	public void toggleMenu() {
		vMenu.setVisibility(vMenu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onBackPressed() {
		if (vMenu.getVisibility() == View.VISIBLE) {
			vMenu.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}
}
