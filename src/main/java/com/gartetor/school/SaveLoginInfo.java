/*
 * Static helpers over two SharedPreferences files. "user_info" holds one account's login and
 * profile data: username, password, area and school ids, mode, phone, email, name, department with
 * their editable flags, uid and a cached login result. "gartetor" holds per-account values such as
 * feedback and message counts and avatar URLs. Their keys append the current school id and
 * username, or area, school and uid for the message-center count, re-read on each call. Every
 * write opens the file and commits at once, and passwords pass through SecurityUtils with a flag
 * marking them encrypted.
 */
package com.gartetor.school;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.gartetor.R;
import com.gartetor.resource.ResourceManager;
import com.gartetor.util.SecurityUtils;

import java.io.File;

/**
 * 
 * @description 保存登录与模式选择信息
 *
 */
public class SaveLoginInfo {

	/**
	 * Keys inside the user_info file.
	 */
	private static final String VERSION = "version";
	private static final String USERNAME = "username";
	private static final String PASSWORD = "password";
	private static final String AREAID = "areaid";
	private static final String SCHOOLID = "schoolid";
	private static final String MODE = "mode";
	private static final String FILENAME = "user_info";
	private static final String PHONE = "phone";
	private static final String PHONE_EDITABLE = "phoneEditable";
	private static final String EMAIL = "email";
	private static final String EMAIL_EDITABLE = "emailEditable";
	private static final String SCHOOL = "school";
	private static final String SCHOOL_EDITABLE = "schoolEditable";
	private static final String NAME = "name";
	private static final String NAME_EDITABLE = "nameEditable";
	private static final String UID = "uid";
	private static final String LOGIN_RESULT_STR = "loginResultStr";
	
	/**
	 * Key prefixes in the gartetor file; the account part is appended on each call.
	 */
	private static final String SP_KEY_MESSAGE_CENTER_UN_READ_MSG_COUNT = "message_center_un_read_msg_count_";
	private static final String SP_KEY_FEEDBACK_MESSAGE_LAST_LOAD_ID = "feedback_last_load_id_";
	private static final String SP_KEY_FEEDBACK_MESSAGE_UN_READ_MSG_COUNT = "feedback_un_read_msg_count_";
	private static final String SP_KEY_FEEDBACK_MESSAGE_READ_MARK_FAILED_ID = "read_mark_failed_id_";

	private static final String SP_KEY_MINI_AVATAR_URL = "user_mini_avatar_";
	private static final String SP_KEY_AVATAR_URL = "user_avatar_";
	
	public static final String APP_SP_NAME = "gartetor";
	public static final String SP_KEY_FIRST_LAUNCH_TIME = "first_launch_time";
	
	/**
	 * Used by SecurityUtils both to encrypt in the save methods and to decrypt in getPassword, so
	 * a password saved under one key cannot be read back with another.
	 */
	private static final String DES_KEY = "CHANGEME";
	/**
	 * Flag saved as true next to each encrypted password; getPassword decrypts only when it is
	 * set.
	 */
	private static final String ENCRYPTED_PASSWORD = "encryptedPassword";
	
	/**
	 * Login state codes; these are public and not final.
	 */
	public static int LOGIN_OFFLINE = 1;
	public static int LOGIN_ONLINE = 2;
	public static int UNLOGIN = 0;
	public static int LOGIN_OFFLINE_HASCOOKIE = 3;

	/**
	 * Writes every listed field in one commit and marks the password as encrypted. The shorter
	 * overloads below write subsets and leave the other stored fields unchanged.
	 */
	public static void saveUserInfo(Context con, String username, 
			String password, int areaid, int schoolid, long phone, String email) {
		SharedPreferences sp = con.getSharedPreferences(FILENAME, 
				Context.MODE_PRIVATE);
		String encryptedPassword = SecurityUtils.encryptDES_Base64(password, DES_KEY);
		sp.edit().putString(USERNAME, username).
				 putString(PASSWORD, encryptedPassword).
				 putInt(AREAID, areaid).
				 putInt(SCHOOLID, schoolid).
				 putLong(PHONE, phone).
				 putString(EMAIL, email).
				 putBoolean(ENCRYPTED_PASSWORD, true).
				 commit();
	}
	
	/**
	 * Area and school only; phone and email keep their stored values.
	 */
	public static void saveUserInfo(Context con, String username, String password, int areaid, int schoolid) {
		SharedPreferences sp = con.getSharedPreferences(FILENAME, 
				Context.MODE_PRIVATE);
		String encryptedPassword = SecurityUtils.encryptDES_Base64(password, DES_KEY);
		sp.edit().putString(USERNAME, username).
				 putString(PASSWORD, encryptedPassword).
				 putInt(AREAID, areaid).
				 putInt(SCHOOLID, schoolid).
				 putBoolean(ENCRYPTED_PASSWORD, true).
				 commit();
	}
	
	/**
	 * Phone and email only; area and school ids keep their stored values.
	 */
	public static void saveUserInfo(Context con, String username, 
			String password, long phone, String email) {
		SharedPreferences sp = con.getSharedPreferences(FILENAME, 
				Context.MODE_PRIVATE);
		String encryptedPassword = SecurityUtils.encryptDES_Base64(password, DES_KEY);
		sp.edit().putString(USERNAME, username).
				 putString(PASSWORD, encryptedPassword).
				 putLong(PHONE, phone).
				 putString(EMAIL, email).
				 putBoolean(ENCRYPTED_PASSWORD, true).
				 commit();
	}
	
	/**
	 * Each single-field saver below opens the file and commits one key on its own.
	 */
	public static void saveAreaId(Context con, int areaId) {
		SharedPreferences sp = con.getSharedPreferences(FILENAME, 
				Context.MODE_PRIVATE);
		sp.edit().putInt(AREAID, areaId).commit();
	}
	
	public static void saveSchoolId(Context con, int schoolId) {
		SharedPreferences sp = con.getSharedPreferences(FILENAME, 
				Context.MODE_PRIVATE);
		sp.edit().putInt(SCHOOLID, schoolId).commit();
	}
	
	public static void saveVersionCode(Context con, String version) {
		SharedPreferences sp = con.getSharedPreferences(FILENAME, 
				Context.MODE_PRIVATE);
		sp.edit().putString(VERSION, version).commit();
	}
	
	public static void saveMode(Context con, int mode) {
		SharedPreferences sp = con.getSharedPreferences(FILENAME, 
				Context.MODE_PRIVATE);
		sp.edit().putInt(MODE, mode).commit();
	}

	/**
	 * Returns "" when no version has been saved.
	 */
	public static String getVersionCode(Context con) {
		SharedPreferences sp = con.getSharedPreferences(FILENAME, 
				Context.MODE_PRIVATE);
		String version = sp.getString(VERSION, "");
		return version;
	}

	public static String getUsername(Context con) {
		SharedPreferences sp = con.getSharedPreferences(FILENAME, 
				Context.MODE_PRIVATE);
		// Defaults to "guest", so per-account keys built before any login use that name, e.g.
		// feedback_un_read_msg_count_12_guest.
		String userName = sp.getString(USERNAME, "guest");
		return userName;
	}

	public static String getPassword(Context con) {
		SharedPreferences sp = con.getSharedPreferences(FILENAME, 
				Context.MODE_PRIVATE);
		// A password stored without the flag is returned unchanged; a missing one comes back as
		// "".
		boolean isEncryptedPassword = sp.getBoolean(ENCRYPTED_PASSWORD, false);
		String password = sp.getString(PASSWORD, "");
		if (isEncryptedPassword) {
			password = SecurityUtils.decryptDES_Base64(password, DES_KEY);
		}
		return password;
	}
	
	public static void removePassword(Context con) {
		SharedPreferences sp = con.getSharedPreferences(FILENAME, 
				Context.MODE_PRIVATE);
		// Only the password is removed; the encrypted flag and the username stay.
		sp.edit().remove(PASSWORD).commit();
	}

	public static int getAreaId(Context con) {
		SharedPreferences sp = con.getSharedPreferences(FILENAME, 
				Context.MODE_PRIVATE);
		// The default comes from the area_id string resource parsed by Integer.valueOf, which
		// throws NumberFormatException if the text is not a number. The resource is read on every
		// call, even when a stored value exists.
		int areaid = sp.getInt(AREAID, Integer.valueOf(con.getResources().getString(R.string.area_id)));
		return areaid;
	}
	
	public static int getSchoolId(Context con) {
		SharedPreferences sp = con.getSharedPreferences(FILENAME, 
				Context.MODE_PRIVATE);
		// Same default rule as getAreaId, using the school_id resource.
		int schoolid = sp.getInt(SCHOOLID, Integer.valueOf(con.getResources().getString(R.string.school_id)));
		return schoolid;
	}

	public static int getMode(Context con) {
		SharedPreferences sp = con.getSharedPreferences(FILENAME, 
				Context.MODE_PRIVATE);
		// -1 means no mode has been saved.
		int mode = sp.getInt(MODE, -1);
		return mode;
	}

	public static long getPhoneNumber(Context con) {
		SharedPreferences sp = con.getSharedPreferences(FILENAME, 
				Context.MODE_PRIVATE);
		// -1 means no phone number has been saved.
		long phone = sp.getLong(PHONE, -1);
		return phone;
	}

	public static boolean getPhoneNumberEditable(Context con) {
		SharedPreferences sp = con.getSharedPreferences(FILENAME, 
				Context.MODE_PRIVATE);
		// Each editable flag defaults to true when it has never been saved.
		boolean phoneEditable = sp.getBoolean(PHONE_EDITABLE, true);
		return phoneEditable;
	}

	public static String getEmail(Context con) {
		SharedPreferences sp = con.getSharedPreferences(FILENAME, 
				Context.MODE_PRIVATE);
		String email = sp.getString(EMAIL, "");
		return email;
	}
	
	public static boolean getEmailEditable(Context con) {
		SharedPreferences sp = con.getSharedPreferences(FILENAME, 
				Context.MODE_PRIVATE);
		boolean emailEditable = sp.getBoolean(EMAIL_EDITABLE, true);
		return emailEditable;
	}

	public static String getName(Context con) {
		SharedPreferences sp = con.getSharedPreferences(FILENAME, 
				Context.MODE_PRIVATE);
		String name = sp.getString(NAME, "");
		return name;
	}
	
	public static boolean getNameEditable(Context con) {
		SharedPreferences sp = con.getSharedPreferences(FILENAME, 
				Context.MODE_PRIVATE);
		boolean nameEditable = sp.getBoolean(NAME_EDITABLE, true);
		return nameEditable;
	}

	public static String getDepartment(Context con) {
		SharedPreferences sp = con.getSharedPreferences(FILENAME, 
				Context.MODE_PRIVATE);
		// The department value shares the SCHOOL and SCHOOL_EDITABLE keys.
		String school = sp.getString(SCHOOL, "");
		return school;
	}
	
	public static boolean getDepartmentEditable(Context con) {
		SharedPreferences sp = con.getSharedPreferences(FILENAME, 
				Context.MODE_PRIVATE);
		boolean schoolEditable = sp.getBoolean(SCHOOL_EDITABLE, true);
		return schoolEditable;
	}
	
	public static String getUid(Context con) {
		SharedPreferences sp = con.getSharedPreferences(FILENAME, 
				Context.MODE_PRIVATE);
		String uid = sp.getString(UID, "");
		return uid;
	}
	
	public static void saveDepartment(Context con, String school) {
		SharedPreferences sp = con.getSharedPreferences(FILENAME, 
				Context.MODE_PRIVATE);
		sp.edit().putString(SCHOOL, school).commit();
	}
	
	public static void saveDepartmentEditable(Context con, boolean editable) {
		SharedPreferences sp = con.getSharedPreferences(FILENAME, 
				Context.MODE_PRIVATE);
		sp.edit().putBoolean(SCHOOL_EDITABLE, editable).commit();
	}
	
	public static void saveName(Context con, String name) {
		SharedPreferences sp = con.getSharedPreferences(FILENAME, 
				Context.MODE_PRIVATE);
		sp.edit().putString(NAME, name).commit();
	}
	
	public static void saveNameEditable(Context con, boolean editable) {
		SharedPreferences sp = con.getSharedPreferences(FILENAME, 
				Context.MODE_PRIVATE);
		sp.edit().putBoolean(NAME_EDITABLE, editable).commit();
	}
	
	public static void saveEmail(Context con, String email) {
		SharedPreferences sp = con.getSharedPreferences(FILENAME, 
				Context.MODE_PRIVATE);
		sp.edit().putString(EMAIL, email).commit();
	}
	
	public static void saveEmailEditable(Context con, boolean editable) {
		SharedPreferences sp = con.getSharedPreferences(FILENAME, 
				Context.MODE_PRIVATE);
		sp.edit().putBoolean(EMAIL_EDITABLE, editable).commit();
	}
	
	public static void savePhoneNum(Context con, long phoneNum) {
		SharedPreferences sp = con.getSharedPreferences(FILENAME, 
				Context.MODE_PRIVATE);
		sp.edit().putLong(PHONE, phoneNum).commit();
	}
	
	public static void savePhoneEditable(Context con, boolean editable) {
		SharedPreferences sp = con.getSharedPreferences(FILENAME, 
				Context.MODE_PRIVATE);
		sp.edit().putBoolean(PHONE_EDITABLE, editable).commit();
	}
	
	public static void saveUid(Context con, String uid) {
		SharedPreferences sp = con.getSharedPreferences(FILENAME, 
				Context.MODE_PRIVATE);
		sp.edit().putString(UID, uid).commit();
	}
	
	public static String getFeedbackLastLoadId(Context context) {
		SharedPreferences sp = context.getSharedPreferences(APP_SP_NAME, Context.MODE_PRIVATE);
		// The key is the prefix, then the school id, "_" and the username. School 12 and user
		// stu01 give feedback_last_load_id_12_stu01, so each account at each school keeps its own
		// value.
		String key = SP_KEY_FEEDBACK_MESSAGE_LAST_LOAD_ID + getSchoolId(context) + "_" + getUsername(context);
		return sp.getString(key, "");
	}
	
	public static void saveFeedbackLastLoadId(Context context, String lastLoadId) {
		SharedPreferences sp = context.getSharedPreferences(APP_SP_NAME, Context.MODE_PRIVATE);
		// Must build the key exactly as getFeedbackLastLoadId does, or the saved id is never read
		// back.
		String key = SP_KEY_FEEDBACK_MESSAGE_LAST_LOAD_ID + getSchoolId(context) + "_" + getUsername(context);
		sp.edit().putString(key, lastLoadId).commit();
	}

	/**
	 * 获取个人消息提醒的未读消息数
	 * 
	 * @param context
	 * @return
	 */
	public static int getMessageCenterUnReadCount(Context context) {
		// Non-positive ids and a null uid become empty parts: area 3, school 0 and uid u9 give
		// message_center_un_read_msg_count_3__u9. Each getter is called twice, reading preferences
		// again.
		String areaId = getAreaId(context) <= 0 ? "" : getAreaId(context) + ""; 
		String unitId = getSchoolId(context) <= 0 ? "" : getSchoolId(context) + ""; 
		String uid = getUid(context) == null ? "" : getUid(context);
		SharedPreferences sp = context.getSharedPreferences(APP_SP_NAME, Context.MODE_PRIVATE);
		String key = SP_KEY_MESSAGE_CENTER_UN_READ_MSG_COUNT + areaId + "_" + unitId + "_" + uid;
		// 0 when no count has been saved under this key.
		return sp.getInt(key, 0);
	}
	
	/**
	 * 保存个人消息提醒的未读消息数
	 *
	 * @param context
	 */
	public static void saveMessageCenterUnReadCount(Context context, int count) {
		String areaId = getAreaId(context) <= 0 ? "" : getAreaId(context) + ""; 
		String unitId = getSchoolId(context) <= 0 ? "" : getSchoolId(context) + ""; 
		String uid = getUid(context) == null ? "" : getUid(context);
		SharedPreferences sp = context.getSharedPreferences(APP_SP_NAME, Context.MODE_PRIVATE);
		// Must build the key exactly as getMessageCenterUnReadCount does, or the saved count is
		// never read back.
		String key = SP_KEY_MESSAGE_CENTER_UN_READ_MSG_COUNT + areaId + "_" + unitId + "_" + uid;
		sp.edit().putInt(key, count).commit();
	}
	
	public static int getFeedbackUnReadCount(Context context) {
		SharedPreferences sp = context.getSharedPreferences(APP_SP_NAME, Context.MODE_PRIVATE);
		// Unlike the message-center count, feedback keys use the school id and username, not the
		// area or uid.
		String key = SP_KEY_FEEDBACK_MESSAGE_UN_READ_MSG_COUNT + getSchoolId(context) + "_" + getUsername(context);
		return sp.getInt(key, 0);
	}
	
	public static void saveFeedbackUnReadCount(Context context, int count) {
		SharedPreferences sp = context.getSharedPreferences(APP_SP_NAME, Context.MODE_PRIVATE);
		String key = SP_KEY_FEEDBACK_MESSAGE_UN_READ_MSG_COUNT + getSchoolId(context) + "_" + getUsername(context);
		sp.edit().putInt(key, count).commit();
	}
	
	public static int getFeedbackMsgMarkFailedId(Context context) {
		SharedPreferences sp = context.getSharedPreferences(APP_SP_NAME, Context.MODE_PRIVATE);
		String key = SP_KEY_FEEDBACK_MESSAGE_READ_MARK_FAILED_ID + getSchoolId(context) + "_" + getUsername(context);
		// 0 when no failed id has been saved.
		return sp.getInt(key, 0);
	}
	
	public static void saveFeedbackMsgMarkFailedId(Context context, int id) {
		SharedPreferences sp = context.getSharedPreferences(APP_SP_NAME, Context.MODE_PRIVATE);
		String key = SP_KEY_FEEDBACK_MESSAGE_READ_MARK_FAILED_ID + getSchoolId(context) + "_" + getUsername(context);
		sp.edit().putInt(key, id).commit();
	}
	
	public static String getMiniAvatarUrl(Context context) {
		SharedPreferences sp = context.getSharedPreferences(APP_SP_NAME, Context.MODE_PRIVATE);
		// Avatar URLs use the same school-and-username key scheme, with "" when unset.
		String key = SP_KEY_MINI_AVATAR_URL + getSchoolId(context) + "_" + getUsername(context);
		return sp.getString(key, "");
	}
	
	public static void saveMiniAvatarUrl(Context context, String miniAvatarUrl) {
		SharedPreferences sp = context.getSharedPreferences(APP_SP_NAME, Context.MODE_PRIVATE);
		String key = SP_KEY_MINI_AVATAR_URL + getSchoolId(context) + "_" + getUsername(context);
		sp.edit().putString(key, miniAvatarUrl).commit();
	}
	
	public static String getAvatarUrl(Context context) {
		SharedPreferences sp = context.getSharedPreferences(APP_SP_NAME, Context.MODE_PRIVATE);
		String key = SP_KEY_AVATAR_URL + getSchoolId(context) + "_" + getUsername(context);
		return sp.getString(key, "");
	}
	
	public static void saveAvatarUrl(Context context, String avatarUrl) {
		SharedPreferences sp = context.getSharedPreferences(APP_SP_NAME, Context.MODE_PRIVATE);
		String key = SP_KEY_AVATAR_URL + getSchoolId(context) + "_" + getUsername(context);
		sp.edit().putString(key, avatarUrl).commit();
	}
	
	public static String getAvatarPath(Context context) {
		String sdState = Environment.getExternalStorageState();
		// Returns "" when external storage is not mounted, so callers must handle an empty path.
		if (!Environment.MEDIA_MOUNTED.equals(sdState)) {
			return "";
		}
		String avatarPath = "";
		File path = ResourceManager.getInstance().getResourceDirectoryByType("images");
		// Creates the images directory if it is missing; only the path is returned, and no file is
		// written.
		if (!path.exists()) {
			path.mkdirs();
		}
		// Example: school 12 and user stu01 give avatar_12_stu01.jpg in that directory.
		File avatarSaveFile = new File(path, "avatar_" + getSchoolId(context) + "_" + getUsername(context) + ".jpg");
		avatarPath = avatarSaveFile.toString();
		return avatarPath;
	}
	
	public static String getMiniAvatarPath(Context context) {
		String sdState = Environment.getExternalStorageState();
		if (!Environment.MEDIA_MOUNTED.equals(sdState)) {
			return "";
		}
		String avatarPath = "";
		File path = ResourceManager.getInstance().getResourceDirectoryByType("images");
		if (!path.exists()) {
			path.mkdirs();
		}
		// Same as getAvatarPath but with the avatar_mini_ prefix, e.g. avatar_mini_12_stu01.jpg.
		File avatarSaveFile = new File(path, "avatar_mini_" + getSchoolId(context) + "_" + getUsername(context) + ".jpg");
		avatarPath = avatarSaveFile.toString();
		return avatarPath;
	}
	
	/**
	 * 用户帐号登录失败，保存缓存的result信息<br>
	 * 以便再次使用后不需要重连接口获取用户信息
	 * 
	 * @param context
	 * @param loginResult
	 */
	public static void saveLoginResultStr(Context context, String loginResult) {
		SharedPreferences sp = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
		// Stored in user_info under one key, not per account, so a later save overwrites the
		// earlier result.
		sp.edit().putString(LOGIN_RESULT_STR, loginResult).commit();
	}
	
	public static String getLoginResultStr(Context context) {
		SharedPreferences sp = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
		// Returns null, not "", when nothing has been saved, unlike the other string getters here.
		return sp.getString(LOGIN_RESULT_STR, null);
	}
	
}
