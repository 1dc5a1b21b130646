/*
 * Side menu fragment that shows the signed-in user's name, email and avatar, opens screens for
 * menu items and the settings button, and sends users who are not signed in to login. setAvatar
 * picks an avatar source in this order: the cached mini PNG, then the path saved at login, then
 * the user's image URL. It loads the image with the image loader and saves the loaded bitmap as
 * the mini PNG when that file is missing. getInstance stores each new instance in the static
 * sMenuFragment field. Menu items are matched by comparing the clicked item's text with string
 * resources.
 */
package com.elnoren.fanya.aphone.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;

import com.elnoren.fanya.aphone.R;
import com.elnoren.fanya.aphone.ui.user.BaseUserInfoActivity;
import com.elnoren.fanya.common.MoocConfig;
import com.elnoren.fanya.common.model.User;
import com.gartetor.ApplicationConfig;
import com.gartetor.WebInterfaces;
import com.gartetor.imagecache.util.PathUtil;
import com.gartetor.messagecenter.MessageCenterActivity;
import com.gartetor.school.SaveLoginInfo;
import com.gartetor.ui.BorrowingInformationLoading;
import com.gartetor.ui.MenuFragment;
import com.gartetor.ui.settings.FeedbackActivity;
import com.gartetor.ui.settings.LearningPortfolio;
import com.gartetor.ui.settings.RssFavoriteActivity;
import com.gartetor.ui.settings.ScannedRecordsActivity;
import com.gartetor.util.ProductConfig;
import com.gartetor.util.StatWrapper;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

public class FyMenuFragment extends MenuFragment {

	public static MenuFragment getInstance() {
		// Each call replaces the static sMenuFragment reference with a fresh instance.
		sMenuFragment = new FyMenuFragment();
		return sMenuFragment;
	}

	@Override
	protected void headerViewOnClicked() {
		Intent intent = new Intent();
		// Signed-in users go to their profile, with the User passed as the "user" extra. Everyone
		// else gets an intent with the login action and no target class.
		if (MoocConfig.isLogin(mActivity)) {
			intent.setClass(mActivity, BaseUserInfoActivity.class);
			intent.putExtra("user", MoocConfig.getUser(mActivity));
		} else {
			intent.setAction(ApplicationConfig.LoginAction);
		}
		mActivity.startActivity(intent);
		mActivity.overridePendingTransition(R.anim.slide_in_bottom, R.anim.hold);
	}

	@Override
	protected void initHeaderInfo() {
		setAvatar();

		loadMessageCenterUnreadMsgCount();

		loadFeedbackUnReadMsgCount();

		// The texts are cleared as well as hidden, so a previous user's name and email do not
		// remain in the views.
		if (!MoocConfig.isLogin(mActivity)) {
			mTvUserName.setVisibility(View.GONE);
			mTvEmail.setVisibility(View.GONE);
			mTvUserName.setText("");
			mTvEmail.setText("");
			mTvHint.setVisibility(View.VISIBLE);
		} else {
			User user = MoocConfig.getUser(mActivity);
			String uname = user.name;
			String uemail = user.email;
			mTvUserName.setText(uname);
			mTvEmail.setText(uemail);
			mTvHint.setVisibility(View.GONE);
			mTvUserName.setVisibility(View.VISIBLE);
			mTvEmail.setVisibility(View.VISIBLE);
		}
	}

	
	protected void setAvatar() {
		if (!MoocConfig.isLogin(mActivity))
			mIvAvatar.setImageResource(R.drawable.default_head);
		else
		{
			final User user = MoocConfig.getUser(mActivity);
			// 依次尝试本地小头像、登录时保存的头像、网络头像
			String url = getMiniAvatarPath(mActivity, user);
			// getMiniAvatarPath returns "" when external storage is not mounted. A File for that
			// path never exists, so the code falls through to the path saved at login.
			File fileMyAvatar = new File(url);
			if(fileMyAvatar!=null && fileMyAvatar.exists()){
				url = Uri.fromFile(fileMyAvatar).toString();
			}
			if(fileMyAvatar==null || !fileMyAvatar.exists()){
				url = SaveLoginInfo.getAvatarPath(mActivity);
				File file = new File(url);
				if(file!=null && file.exists()){
					url = Uri.fromFile(file).toString();
				}
				if(file==null || !file.exists()){
					url = user.imageurl;
				}
			}
			// A null or blank result after all three choices shows the default head without
			// calling the loader.
			if (url == null || url.trim().equals(""))
			{
				mIvAvatar.setImageResource(R.drawable.default_head);
			}
			else
			{
				mImageLoader.loadImage(url, new ImageLoadingListener(){

					@Override
					public void onLoadingCancelled(String imageUri, View view)
					{
					}

					@Override
					public void onLoadingComplete(String url, View view, Bitmap bitmap)
					{
						if (bitmap != null)
						{
							mIvAvatar.setImageBitmap(bitmap);
							// The mini path is recomputed, and the PNG is written only when that
							// file is missing. An avatar that was loaded from the cached file is
							// therefore not rewritten, and refreshGallery runs only after a new
							// save.
							File file = new File(getMiniAvatarPath(mActivity, user));
							if(file==null || !file.exists()){
								savePNGToSD(bitmap,file);
								refreshGallery(file);
							}
						}
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason)
					{
						mIvAvatar.setImageResource(R.drawable.default_head);
					}

					@Override
					public void onLoadingStarted(String imageUri, View view)
					{
					}
				});
			}
		}
	}
	
	/**
	 * Builds <image folder>/avatar_mini_<school id>_<userid>.png and creates the folder if needed.
	 * Example: school 7 and user 42 give avatar_mini_7_42.png. Returns "" when external storage is
	 * not mounted, and in that case no folder is created.
	 */
	public static String getMiniAvatarPath(Context context,User user){
		String path = "";
		String storageState = Environment.getExternalStorageState();
		if(!Environment.MEDIA_MOUNTED.equals(storageState)){
			return path;
		}
		File dir = new File(PathUtil.getImgFolderPath());
		if(!dir.exists()){
			dir.mkdirs();
		}
		File file = new File(dir,"avatar_mini_" + MoocConfig.getSchool(context).id + "_" + user.userid+".png");
		path = file.toString();
		return path;
	}

	
	/**
	 * 列表项点击处理
	 * 
	 * @param position
	 */
	@Override
	public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
		// Items are matched by their displayed text against string resources, so a click on an
		// item whose text matches none of them does nothing.
		String item = (String) parent.getItemAtPosition(position);
		if (mActivity.getString(R.string.setting_my_favorites).equals(item)) {

			Intent intent = new Intent(mActivity, RssFavoriteActivity.class);
			mActivity.startActivity(intent);
			mActivity.overridePendingTransition(R.anim.slide_in_bottom, R.anim.hold);
			StatWrapper.onOpenRssFavorite(mActivity);
		} else if (mActivity.getString(R.string.setting_scan_history).equals(item)) {

			mActivity.startActivity(new Intent(mActivity, ScannedRecordsActivity.class));
			mActivity.overridePendingTransition(R.anim.slide_in_bottom, R.anim.hold);
			StatWrapper.onOpenScanHistory(mActivity);
		} else if (mActivity.getString(R.string.setting_study_process).equals(item)) {

			// This item and borrow info are gated by pleaseLoginFirst. When it returns false,
			// nothing is opened.
			if (pleaseLoginFirst()) {
				Intent intent = new Intent(mActivity, LearningPortfolio.class);
				intent.putExtra("title", "学习历程");
				intent.putExtra("useClientTool", 1);
				// WebInterfaces.LEARNING_PORTFOLIO is used as a format string filled with
				// ProductConfig.productId.
				intent.putExtra("url", String.format(WebInterfaces.LEARNING_PORTFOLIO, ProductConfig.productId));
				startActivity(intent);
				mActivity.overridePendingTransition(R.anim.slide_in_bottom, R.anim.hold);
			}
		} else if (mActivity.getString(R.string.setting_borrow_info).equals(item)) {

			if (pleaseLoginFirst()) {
				Intent intent = new Intent(mActivity, BorrowingInformationLoading.class);
				// Request code 500 is started on the host activity. If that host is
				// FyMainActivity, 500 is not 1001, so the result is forwarded to mHomeFragment.
				mActivity.startActivityForResult(intent,500);
				mActivity.overridePendingTransition(R.anim.alpha_in, R.anim.hold);
				StatWrapper.onOpenBorrowInfo(mActivity);
			}
		} else if (mActivity.getString(R.string.setting_message_center).equals(item)) {
			mActivity.startActivity(new Intent(mActivity, MessageCenterActivity.class));
			mActivity.overridePendingTransition(R.anim.slide_in_bottom, R.anim.hold);
			// Marks the message center read state as changed in the "gartetor" preferences.
			SharedPreferences sp = getActivity().getSharedPreferences("gartetor", Context.MODE_PRIVATE);
			Editor editor = sp.edit();
			editor.putBoolean("message_center_read_state_changed", true);
			editor.commit();
		} else if (mActivity.getString(R.string.setting_feedback).equals(item)) {

			mActivity.startActivity(new Intent(mActivity, FeedbackActivity.class));
			mActivity.overridePendingTransition(R.anim.slide_in_bottom, R.anim.hold);
			// Sets feedback_read_state_changed in the same "gartetor" preferences. commit writes
			// synchronously, so the flag is stored before this click handler returns.
			SharedPreferences sp = getActivity().getSharedPreferences("gartetor", Context.MODE_PRIVATE);
			Editor editor = sp.edit();
			editor.putBoolean("feedback_read_state_changed", true);
			editor.commit();
		}
	}

	@Override
	protected void findViews() {
		super.findViews();
		// The settings button listener is attached after super.findViews has run. It opens
		// FySettingsActivity with the same slide-in animation as the menu items.
		mBtnSetting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, FySettingsActivity.class);
				mActivity.startActivity(intent);
				mActivity.overridePendingTransition(R.anim.slide_in_bottom,
						R.anim.hold);
			}
		});
	}

}
