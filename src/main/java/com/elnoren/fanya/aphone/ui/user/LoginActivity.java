/*
 * Collects a username, password and school, logs in through Api.login on a background Loader, and
 * on success stores the account and reports RESULT_OK to its caller. When FyConstantModule.SCHOOL
 * is set, the school is fixed and its picker is hidden. Otherwise the school and saved account
 * come from MoocConfig, and tapping the school opens AreaActivity, whose result returns a school.
 * onClick validates the inputs and starts at most one Loader at a time; onPostExecute then sorts
 * the response into rejected credentials, non-student role, success or failure, updating
 * SaveLoginInfo's login mode accordingly.
 */
package com.elnoren.fanya.aphone.ui.user;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.common.BaseActivity;
import com.android.common.content.AsyncLoader;
import com.android.common.utils.LogUtils;
import com.android.common.utils.NetworkUtils;
import com.elnoren.fanya.aphone.R;
import com.elnoren.fanya.common.FyConstantModule;
import com.elnoren.fanya.common.MoocConfig;
import com.elnoren.fanya.common.http.Api;
import com.elnoren.fanya.common.model.Site;
import com.elnoren.fanya.common.model.User;
import com.gartetor.school.LoginHelper;
import com.gartetor.school.SaveLoginInfo;

public class LoginActivity extends BaseActivity implements View.OnClickListener{
	
	/** 已保存的登录账号 */
	private User mUser;
	/** 学校 */
	private Site mSchool;
	
	private ProgressDialog dialog;
	private Loader loader;

	/**
	 * Kept from the click that started the login, so onPostExecute saves exactly the values that
	 * were sent.
	 */
	private String username;
	private String password;
	
	private EditText usernameEditText;
	private EditText passwordEditText;
	private TextView schoolTextView;
	private View schoolBgView, selectSchoolView;
	private Button btn_login;
	private TextView tv_cancel;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
        injectViews();
        btn_login.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
		dialog = new ProgressDialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
        // Only in this branch is the school area clickable and the saved account loaded. With a
        // fixed school, mUser stays null, so updateUserName clears the username box.
        if (FyConstantModule.SCHOOL == null) {
            schoolBgView.setOnClickListener(this);
            
    		mSchool = MoocConfig.getSchool(this);
    		mUser = MoocConfig.getUsernameAndPassword(this);
            
            updateSchool();
        } else {
            mSchool = FyConstantModule.SCHOOL;
            schoolTextView.setText(mSchool.name);
            // Resource 0 removes the background, so the fixed school no longer looks tappable.
            schoolBgView.setBackgroundResource(0);
            selectSchoolView.setVisibility(View.GONE);
        }
        updateUserName();
	}
	
	private void injectViews(){
        usernameEditText = (EditText) findViewById(R.id.username);
        passwordEditText = (EditText) findViewById(R.id.password);
        schoolTextView = (TextView) findViewById(R.id.school_name);
        
		schoolBgView = findViewById(R.id.school_bg);
		selectSchoolView = findViewById(R.id.login_select);
		
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		btn_login = (Button) findViewById(R.id.login);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 0 && resultCode == RESULT_OK) {
			// The school arrives under the key school in the data that AreaActivity forwards from
			// SchoolActivity.
			Site school = (Site) data.getSerializableExtra("school");
			mSchool = school;
			updateSchool();
		}
	}
	
	private void updateSchool() {
		schoolTextView.setText(mSchool.name);
	}
	
	private void updateUserName(){
		if (mUser != null) {
			// The saved account's email field fills the username box.
			usernameEditText.setText(mUser.email);
		}else{
			usernameEditText.setText(null);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == btn_login) {
	        // Ignores taps while a login is in flight; onPostExecute resets loader to null.
	        if (loader == null) {
	            username = usernameEditText.getText().toString().trim();
	            password = passwordEditText.getText().toString().trim();
	            
	            // The school is checked first, then the username, then the password. Only the
	            // first missing value is flagged and focused, and no request starts.
	            if (mSchool == null || TextUtils.isEmpty(mSchool.id)) {
	                Toast.makeText(LoginActivity.this, "请选择学校", Toast.LENGTH_SHORT).show();
	                return;
	            }
	            
	            CharSequence nullTip = Html.fromHtml("<font color=#cc0000>不能为空</font>");
	            if (TextUtils.isEmpty(username)) {
	                usernameEditText.setError(nullTip);
	                usernameEditText.requestFocus();
	                usernameEditText.requestFocusFromTouch();
	            } else if (TextUtils.isEmpty(password)) {
	                passwordEditText.setError(nullTip);
	                passwordEditText.requestFocus();
	                passwordEditText.requestFocusFromTouch();
	            } else {
	                loader = new Loader();
	                // The argument order must match doInBackground, which reads params[0] as the
	                // username, params[1] as the password and params[2] as the school id.
	                loader.execute(username, password, mSchool.id);
	            }
	        }
		}else if (v == schoolBgView) {
            startActivityForResult(new Intent(LoginActivity.this, AreaActivity.class), 0);
        }else if (v == tv_cancel) {
        	onBackPressed();
		}
	}

	private class Loader extends AsyncLoader<String, Void, User> {

		@Override
		protected User doInBackground(String... params) {
			User result = null;
			try {
				// Any exception is logged and becomes a null result, which onPostExecute reports
				// as a data or network error.
				result = Api.login(LoginActivity.this, params[0], params[1],
						params[2]);
			} catch (Exception e) {
				LogUtils.e(e.toString(), e);
			}
			return result;
		}

		@Override
		protected boolean onPreExecute() {
			// Shows the progress dialog and returns true only when the activity is alive, this
			// loader is idle and the network is up. Offline, it runs onPostExecute(null) at once,
			// which gives the network error toast.
			if (isFinishing()) {
				LogUtils.d("isFinishing()");
			} else if (isRunning()) {
				LogUtils.d("isRunning");
			} else if (!NetworkUtils.isNetworkAvailable(LoginActivity.this)) {
				LogUtils.d("无网络");
				onPostExecute(null);
			} else {
				dialog.show();
				return true;
			}
			return false;

		}

		@Override
		protected void onPostExecute(User result) {
			dialog.dismiss();
			loader = null;
			if (result != null) {
				// A response without a user id means the credentials were rejected. A role id
				// other than "3" is refused next, so only role "3" reaches the success branch.
				if (TextUtils.isEmpty(result.userid)) {
					// 用户名或密码不正确
					if (isFinishing()) {
						LogUtils.d("isFinishing()");
					} else {
						Toast.makeText(LoginActivity.this, getString(R.string.login_error), Toast.LENGTH_LONG).show();
						// The login mode is reset only while the activity is still showing; when
						// it is finishing, this branch just logs.
						SaveLoginInfo.saveMode(LoginActivity.this, SaveLoginInfo.UNLOGIN);
					}
				} else if (!"3".equals(result.roleid)) {
					// 仅允许学生账号登录
					if (isFinishing()) {
						LogUtils.d("isFinishing()");
					} else {
						Toast.makeText(LoginActivity.this, getString(R.string.login_only_stu), Toast.LENGTH_LONG).show();
						SaveLoginInfo.saveMode(LoginActivity.this, SaveLoginInfo.UNLOGIN);
					}
				} else {
					MoocConfig.setUser(LoginActivity.this, result);// 已登录用户
					MoocConfig.setUsernameAndPassword(LoginActivity.this, username, password);// 登录用户用户名和密码
					
					// Stays 0 when no school is set or its id isn't an integer; for id "1024" it
					// becomes 1024, while for "abc" it remains 0.
					int schoolId = 0;
					if (mSchool != null) {
					    MoocConfig.setSchool(LoginActivity.this, mSchool);
					    try {
                            schoolId = Integer.parseInt(mSchool.id);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
					}

					// Set before finish so the caller's onActivityResult receives RESULT_OK.
					LoginActivity.this.setResult(RESULT_OK);
					SaveLoginInfo.saveUserInfo(LoginActivity.this, username, password, 0, schoolId, 0L, result.email);
					// After a successful login the stored mode becomes LOGIN_OFFLINE, while the
					// rejected and failed paths store UNLOGIN.
					SaveLoginInfo.saveMode(LoginActivity.this, SaveLoginInfo.LOGIN_OFFLINE);
					//更新Web通用数据
					LoginHelper lgHelper = LoginHelper.getInstance();
					int areaId = SaveLoginInfo.getAreaId(LoginActivity.this);
					// The area id is read from what SaveLoginInfo already holds, since this screen
					// never sets an area id itself.
					lgHelper.getWebAppString(areaId, schoolId, username, LoginActivity.this);
					finish();
				}

			} else {
				// Unlike the rejection branches, this reset happens even while the activity is
				// finishing.
				SaveLoginInfo.saveMode(LoginActivity.this, SaveLoginInfo.UNLOGIN);
				LogUtils.d("失败");
				if (isFinishing()) {
					LogUtils.d("isFinishing()");
				} else {
					// Rechecks the network now to decide between a data error and a network error
					// message.
					Toast.makeText(
							LoginActivity.this,
							NetworkUtils.isNetworkAvailable(LoginActivity.this) ? getString(R.string.error_data)
									: getString(R.string.error_network),
							Toast.LENGTH_LONG).show();
				}
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Closes with the hold and slide_out_bottom animations after the default back handling;
		// tapping cancel takes this same path.
		overridePendingTransition(R.anim.hold, R.anim.slide_out_bottom);
	}
	
}
