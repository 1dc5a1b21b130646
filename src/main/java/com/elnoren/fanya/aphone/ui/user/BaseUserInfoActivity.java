/*
 * Shows the signed-in user's profile and offers logout and an edit screen. A User passed in the
 * starting intent is drawn at once by loadSuccess. Each onResume then starts the Loader, which
 * logs in again with the saved credentials and school, stores the returned user with
 * MoocConfig.setUser and redraws the profile. loadSuccess rebuilds the account and info sections
 * from scratch each time, using getInfoView to inflate one key-and-value row per field. Logout
 * resets the saved login state to a guest account before closing.
 */
package com.elnoren.fanya.aphone.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.common.BaseActivity;
import com.android.common.content.AsyncLoader;
import com.android.common.utils.LogUtils;
import com.android.common.utils.NetworkUtils;
import com.elnoren.fanya.aphone.R;
import com.elnoren.fanya.aphone.view.AsyncImageView;
import com.elnoren.fanya.common.MoocConfig;
import com.elnoren.fanya.common.http.Api;
import com.elnoren.fanya.common.model.User;
import com.gartetor.school.LoginHelper;
import com.gartetor.school.SaveLoginInfo;

public class BaseUserInfoActivity extends BaseActivity implements View.OnClickListener {

	private AsyncImageView imageView;
	private TextView nameTextView;
	private LinearLayout userAccount;
	private LinearLayout userInfoLinearLayout;

	private Loader loader;
	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_user_info);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.logout).setOnClickListener(this);
		findViewById(R.id.edit).setOnClickListener(this);

		imageView = (AsyncImageView) findViewById(R.id.icon);
		nameTextView = (TextView) findViewById(R.id.tv_name);
		userAccount = (LinearLayout) findViewById(R.id.user_account);
		userInfoLinearLayout = (LinearLayout) findViewById(R.id.user_info);

		// If the intent carries no user, the screen stays empty until the Loader's first success.
		user = (User) getIntent().getSerializableExtra("user");
		if (user != null) {
			loadSuccess();
		}
	}

	/**
	 * Each view is null-checked, so a layout lacking one of them just skips that part. The
	 * containers are cleared first so repeated calls don't stack duplicate rows.
	 */
	private void loadSuccess() {
		if (imageView != null) {
			imageView.setImageUrl(user.imageurl);
		}
		if (nameTextView != null) {
			String name = user.name;
			if (!TextUtils.isEmpty(user.title)) {
				// The title, when present, is joined with a full-width comma, so name A and title
				// B show as A，B.
				name = name + "，" + user.title;
			}
			nameTextView.setText(name);
		}
		if (userAccount != null) {
			userAccount.removeAllViews();
			userAccount
					.addView(getInfoView(R.string.account2, user.username, true, true, false));
		}
		if (userInfoLinearLayout != null) {
			userInfoLinearLayout.removeAllViews();
			// The school row reads the saved school from MoocConfig, not from the user.
			userInfoLinearLayout.addView(getInfoView(R.string.school, MoocConfig.getSchool(this).name, true, false, true));
			userInfoLinearLayout.addView(getInfoView(R.string.departments, user.department));// 院系
			userInfoLinearLayout.addView(getInfoView(R.string.clazz, user.clazz, false, true, false));// 班级
		}
	}

	/**
	 * Shorthand for a row whose only line view made visible is line3, as used for the department
	 * row.
	 */
	private View getInfoView(int key, String value) {
		return getInfoView(key, value, false, false, true);
	}

	/**
	 * Each true flag makes the matching line1, line2 or line3 view visible; a false flag leaves it
	 * as the layout defines it. For example, the account row passes true, true, false, which shows
	 * line1 and line2.
	 */
	private View getInfoView(int key, String value, boolean isShow1, boolean isShow2, boolean isShow3) {
		View view = LayoutInflater.from(this).inflate(R.layout.user_info, null);
		TextView keyTextView = (TextView) view.findViewById(R.id.user_key);
		keyTextView.setText(key);
		TextView valueTextView = (TextView) view.findViewById(R.id.user_value);
		valueTextView.setText(value);
		if(isShow1)
			view.findViewById(R.id.line1).setVisibility(View.VISIBLE);
		if(isShow2)
			view.findViewById(R.id.line2).setVisibility(View.VISIBLE);
		if(isShow3)
			view.findViewById(R.id.line3).setVisibility(View.VISIBLE);
		return view;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.logout) {
			MoocConfig.setUser(this, null);// 清空登录用户
			// The school id for the guest account comes from the school_id string resource and
			// must parse as an integer, otherwise Integer.valueOf throws.
			SaveLoginInfo.saveUserInfo(this, "guest", "", Integer.valueOf(getString(R.string.school_id)), "");
			SaveLoginInfo.saveUid(this, "");
			SaveLoginInfo.saveMode(this, SaveLoginInfo.UNLOGIN);
			LoginHelper lgHelper = LoginHelper.getInstance();
			int areaId = SaveLoginInfo.getAreaId(this);
			int schoolId = SaveLoginInfo.getSchoolId(this);
			// The area and school ids are read back after the guest info has been saved, so this
			// request uses the values now stored.
			lgHelper.getWebAppString(areaId, schoolId, "guest", this);
			finish();
		} else if (v.getId() == R.id.edit) {
			startActivity(new Intent(this, UserEditActivity.class));
		} else if (v.getId() == R.id.back) {
			onBackPressed();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		load();
	}

	private void load() {
		// Starts a load when there is no loader or the existing one isn't running; a loader that
		// exists but is idle is executed again rather than replaced.
		if (loader == null || !loader.isRunning()) {
			if (loader == null) {
				loader = new Loader();
			}
			loader.execute();
		}
	}

	private class Loader extends AsyncLoader<Void, Void, User> {

		@Override
		protected User doInBackground(Void... params) {
			User result = null;
			try {
				// The login name is taken from the saved account's email field, the same field
				// LoginActivity fills its username box from. Any exception, such as there being no
				// saved account, is logged and gives a null result.
				User _user = MoocConfig.getUsernameAndPassword(BaseUserInfoActivity.this);
				result = Api.login(BaseUserInfoActivity.this, _user.email, _user.password, MoocConfig.getSchool(BaseUserInfoActivity.this).id);
			} catch (Exception e) {
				LogUtils.e(e.toString(), e);
			}
			return result;
		}

		@Override
		protected boolean onPreExecute() {
			// Proceeds only when the activity is alive, the loader isn't already running and the
			// device is online. Offline, it calls onPostExecute(null) itself, which here only
			// logs.
			if (isFinishing()) {
				LogUtils.d("isFinishing()");
			} else if (isRunning()) {
				LogUtils.d("isRunning");
			} else if (!NetworkUtils.isNetworkAvailable(BaseUserInfoActivity.this)) {
				LogUtils.d("无网络");
				onPostExecute(null);
			} else {
				return true;
			}
			return false;

		}

		@Override
		protected void onPostExecute(User result) {
			loader = null;
			if (result != null) {
				LogUtils.d("成功：");
				// The refreshed user is saved even when the activity is finishing; only the redraw
				// is skipped then.
				MoocConfig.setUser(BaseUserInfoActivity.this, result);
				user = result;
				if (!isFinishing()) {
					loadSuccess();
				}
			} else {
				LogUtils.d("失败");
			}
		}

	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after the default back handling, closing the screen with the hold and
		// slide_out_bottom animations.
		overridePendingTransition(R.anim.hold, R.anim.slide_out_bottom);
	}

}
