/*
 * Builds the side menu from a fixed label array and routes its input: header taps go to
 * headerViewOnClicked and row clicks to onItemClick, both given by subclasses. Every resume asks
 * the subclass to refill the header, so login changes made on other screens show on return. Unread
 * badges come from counts kept by SaveLoginInfo. A count is zeroed when a one-shot preference flag
 * is found set, and it reaches the adapter keyed by the row's label text. Attaching needs a
 * FragmentActivity host, and it sets up the shared image loader if that is not yet initialised.
 */
package com.gartetor.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elnoren.fanya.common.MoocConfig;
import com.gartetor.ApplicationConfig;
import com.gartetor.R;
import com.gartetor.school.SaveLoginInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * 侧边菜单：头部（头像、姓名、邮箱或登录提示）、按文字区分的菜单项（带未读数）和设置按钮。
 */
public abstract class MenuFragment extends Fragment implements AdapterView.OnItemClickListener {

	protected static MenuFragment sMenuFragment;

	protected FragmentActivity mActivity;
	protected ImageLoader mImageLoader;
	protected ImageView mIvAvatar;
	protected TextView mTvUserName;
	protected TextView mTvEmail;
	protected TextView mTvHint;
	protected Button mBtnSetting;
	private View mRoot;
	private MenuAdapter mAdapter;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast fails unless the host is a FragmentActivity.
		mActivity = (FragmentActivity) activity;
		mImageLoader = ImageLoader.getInstance();
		// ImageLoader is a singleton, so it is initialised only once, with the application
		// context.
		if (!mImageLoader.isInited()) {
			mImageLoader.init(ImageLoaderConfiguration.createDefault(activity.getApplicationContext()));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRoot = inflater.inflate(R.layout.menu_frame, container, false);
		findViews();
		return mRoot;
	}

	/**
	 * Runs from onCreateView after mRoot is inflated; an override must still run it to get the
	 * fields and the adapter that the count loaders use.
	 */
	protected void findViews() {
		mIvAvatar = (ImageView) mRoot.findViewById(R.id.ivAvatar);
		mTvUserName = (TextView) mRoot.findViewById(R.id.tvUserName);
		mTvEmail = (TextView) mRoot.findViewById(R.id.tvEmail);
		mTvHint = (TextView) mRoot.findViewById(R.id.tvHint);
		mBtnSetting = (Button) mRoot.findViewById(R.id.btnSetting);
		mRoot.findViewById(R.id.vHeader).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				headerViewOnClicked();
			}
		});
		ListView lvMenu = (ListView) mRoot.findViewById(R.id.lvMenu);
		// Row labels come from R.array.menu_items, and the badge methods find rows by the same
		// strings.
		mAdapter = new MenuAdapter(getResources().getStringArray(R.array.menu_items));
		lvMenu.setAdapter(mAdapter);
		lvMenu.setOnItemClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		initHeaderInfo();
	}

	protected abstract void headerViewOnClicked();

	protected abstract void initHeaderInfo();

	/**
	 * 已登录时返回true；否则提示并打开登录界面，返回false。
	 */
	protected boolean pleaseLoginFirst() {
		if (MoocConfig.isLogin(mActivity)) {
			return true;
		}
		Toast.makeText(mActivity, R.string.please_login_first, Toast.LENGTH_SHORT).show();
		mActivity.startActivity(new Intent(ApplicationConfig.LoginAction));
		return false;
	}

	/**
	 * 显示消息中心的未读数；打开过消息中心后清零。
	 */
	protected void loadMessageCenterUnreadMsgCount() {
		// The flag is cleared as it is read, so one setting of it zeroes the stored count once.
		if (readStateChanged("message_center_read_state_changed")) {
			SaveLoginInfo.saveMessageCenterUnReadCount(mActivity, 0);
		}
		// If this label is not in R.array.menu_items, the count is stored but no row shows it.
		mAdapter.setCount(getString(R.string.setting_message_center), SaveLoginInfo.getMessageCenterUnReadCount(mActivity));
	}

	/**
	 * 显示意见反馈的未读数；打开过意见反馈后清零。
	 */
	protected void loadFeedbackUnReadMsgCount() {
		if (readStateChanged("feedback_read_state_changed")) {
			SaveLoginInfo.saveFeedbackUnReadCount(mActivity, 0);
		}
		mAdapter.setCount(getString(R.string.setting_feedback), SaveLoginInfo.getFeedbackUnReadCount(mActivity));
	}

	/**
	 * A missing key reads as false. A true flag is written back as false with a synchronous
	 * commit, so each setting of the flag reports true just once.
	 */
	private boolean readStateChanged(String key) {
		SharedPreferences sp = mActivity.getSharedPreferences(SaveLoginInfo.APP_SP_NAME, Context.MODE_PRIVATE);
		boolean changed = sp.getBoolean(key, false);
		if (changed) {
			sp.edit().putBoolean(key, false).commit();
		}
		return changed;
	}

	/**
	 * Writes the bitmap to the file as PNG, where the quality of 100 has no effect; I/O errors are
	 * only printed.
	 */
	protected void savePNGToSD(Bitmap bitmap, File file) {
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks the media scanner to index the file so that gallery apps list it.
	 */
	protected void refreshGallery(File file) {
		mActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
	}

	/**
	 * The labels are fixed for the adapter's life. counts maps a label to its unread number, and
	 * setCount redraws the list.
	 */
	private class MenuAdapter extends BaseAdapter {
		private final String[] items;
		private final HashMap<String, Integer> counts = new HashMap<String, Integer>();

		MenuAdapter(String[] items) {
			this.items = items;
		}

		void setCount(String item, int count) {
			counts.put(item, count);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return items.length;
		}

		@Override
		public Object getItem(int position) {
			return items[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_menu, parent, false);
			}
			((TextView) convertView.findViewById(R.id.tvLabel)).setText(items[position]);
			Integer count = counts.get(items[position]);
			TextView tvCount = (TextView) convertView.findViewById(R.id.tvCount);
			// A label with no entry, or with a count of 0 or less, hides the badge; for example,
			// setCount(label, 3) shows "3".
			tvCount.setVisibility(count != null && count > 0 ? View.VISIBLE : View.GONE);
			tvCount.setText(String.valueOf(count));
			return convertView;
		}
	}
}
