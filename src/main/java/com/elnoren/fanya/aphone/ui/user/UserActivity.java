/*
 * Shows the signed-in user's avatar, name and account from the locally stored user, then refreshes
 * that user by logging in again in the background each time the screen resumes. The refresh uses
 * the saved credentials and school, stores the returned user and redraws the views. Taps on the
 * logout, back, basic-info and classmate views are routed through onClick. The loader field is
 * shared by load and the loader's callbacks, which clear it when a run ends so the next resume
 * builds a new one.
 */
package com.elnoren.fanya.aphone.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.common.BaseActivity;
import com.android.common.content.AsyncLoader;
import com.android.common.utils.LogUtils;
import com.android.common.utils.NetworkUtils;
import com.elnoren.fanya.aphone.R;
import com.elnoren.fanya.aphone.ui.courselist.OpenClassActivity;
import com.elnoren.fanya.aphone.view.AsyncImageView;
import com.elnoren.fanya.common.MoocConfig;
import com.elnoren.fanya.common.http.Api;
import com.elnoren.fanya.common.model.User;
import com.gartetor.school.SaveLoginInfo;

public class UserActivity extends BaseActivity implements View.OnClickListener
{

	/**
	 * Null when no refresh is pending; onPostExecute resets it, so a finished loader is never
	 * executed twice.
	 */
	private Loader loader;
	

	private AsyncImageView imageView;
	private TextView nameTextView;
	private TextView accountTextView;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user);
		findViewById(R.id.logout).setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		
		imageView = (AsyncImageView) findViewById(R.id.icon_user);
		nameTextView = (TextView) findViewById(R.id.tv_name);
		accountTextView = (TextView) findViewById(R.id.tv_account);
		findViewById(R.id.vg_base_info).setOnClickListener(this);
		findViewById(R.id.vg_classmate).setOnClickListener(this);
		
		// Fills the views from the stored copy right away, before the network refresh started in
		// onResume replaces it.
		loadSuccess();
	}
	

	private void loadSuccess() {

		// The result is dereferenced without a null check, so a stored user must exist when this
		// runs.
		User entity = MoocConfig.getUser(this);
		
		
		if (imageView != null) {
			imageView.setImageUrl(entity.imageurl);
		}
		nameTextView.setText(entity.name);
		accountTextView.setText(entity.username);
	}
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.logout) {
			// The stored user is cleared and the login mode set to logged-out before the next
			// screen starts, so that screen sees a signed-out state.
			MoocConfig.setUser(this, null);
			
			
			SaveLoginInfo.saveMode(this, SaveLoginInfo.UNLOGIN);
			startActivity(new Intent(this, OpenClassActivity.class));
			finish();
		} else if (v.getId() == R.id.vg_base_info) {
			Intent intent = new Intent(UserActivity.this, BaseUserInfoActivity.class);
			intent.putExtra("user", MoocConfig.getUser(this));
			startActivity(intent);
		} else if (v.getId() == R.id.vg_classmate) {
			startActivity(new Intent(UserActivity.this, ClassmateGroupActivity.class));
			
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
		// A running loader is left alone, so repeated resumes never stack login requests.
		if (loader == null || !loader.isRunning()) {
			if (loader == null) {
				loader = new Loader();
			}
			loader.execute();
		}
	}

	private class Loader extends AsyncLoader<Void, Void, User>
	{
		

		@Override
		protected User doInBackground(Void... params) {
			try {
				// Logs in again with the saved email and password for the saved school; any
				// exception becomes null, which onPostExecute treats as failure.
				User userEntity = MoocConfig.getUsernameAndPassword(UserActivity.this);
				return Api.login(UserActivity.this, userEntity.email, userEntity.password, MoocConfig.getSchool(UserActivity.this).id);
			} catch (Exception e) {
				LogUtils.e(e.toString(), e);
				return null;
			}
		}

		@Override
		protected boolean onPreExecute() {
			if (isFinishing()) {
				LogUtils.d("isFinishing()");
				return false;
			}
			if (isRunning()) {
				LogUtils.d("isRunning");
				return false;
			}
			// With no network, onPostExecute(null) is called directly so the loader field is still
			// cleared before the start is refused.
			if (!NetworkUtils.isNetworkAvailable(UserActivity.this)) {
				LogUtils.d("无网络");
				onPostExecute(null);
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(User result) {
			// Cleared first, on success and failure alike, so the next onResume can create a fresh
			// loader.
			loader = null;
			if (result != null) {
				LogUtils.d("成功：");

				MoocConfig.setUser(UserActivity.this, result);
				// The new user is stored even while finishing, but the views are only touched
				// while the activity is alive.
				if (!isFinishing()) {
					loadSuccess();
				}
			} else {
				LogUtils.d("失败");
			}
		}
	}

}
