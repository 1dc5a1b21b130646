/*
 * Keeps login state in a private SharedPreferences file. The user and school objects are saved
 * with Java serialization and stored as Base64 strings by write, and read turns them back into
 * objects. read gives null when the key is missing or the stored data cannot be read. The username
 * and password are separate plain string entries that are not part of the user object.
 */
package com.elnoren.fanya.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.android.common.utils.LogUtils;
import com.elnoren.fanya.common.model.Site;
import com.elnoren.fanya.common.model.User;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 保存在SharedPreferences中的登录用户、学校、用户名和密码
 */
public class MoocConfig {

	private static final String PREFS = "mooc_config";
	private static final String KEY_USER = "user";
	private static final String KEY_SCHOOL = "school";
	private static final String KEY_USERNAME = "username";
	private static final String KEY_PASSWORD = "password";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/**
	 * @return 已登录的用户，未登录时为null
	 */
	public static User getUser(Context context) {
		return (User) read(context, KEY_USER);
	}

	/**
	 * @param user 为null时清空登录用户
	 */
	public static void setUser(Context context, User user) {
		// Clears the shared class list too, so the next user does not see the previous user's
		// classes.
		write(context, KEY_USER, user);
		// 班级列表属于取得它的用户
		Global.myClazzList = null;
	}

	public static boolean isLogin(Context context) {
		User user = getUser(context);
		// A stored user with a null or empty userid counts as logged out.
		return user != null && user.userid != null && user.userid.length() > 0;
	}

	/**
	 * @return 登录用户的id，未登录时为空串
	 */
	public static String getUserid(Context context) {
		User user = getUser(context);
		// Never null, so callers can put it into requests without a check.
		return user == null || user.userid == null ? "" : user.userid;
	}

	/**
	 * @return 保存的学校，没有时为本版本固定的学校，都没有时为空的Site
	 */
	public static Site getSchool(Context context) {
		Site school = (Site) read(context, KEY_SCHOOL);
		if (school == null) {
			// A new empty Site is returned when neither exists, so the result is never null.
			school = FyConstantModule.SCHOOL != null ? FyConstantModule.SCHOOL : new Site();
		}
		return school;
	}

	public static void setSchool(Context context, Site school) {
		write(context, KEY_SCHOOL, school);
	}

	/**
	 * @return 上次登录的用户名（email）和密码，没有时为null
	 */
	public static User getUsernameAndPassword(Context context) {
		SharedPreferences sp = prefs(context);
		// Only the username key decides; the password may still be null.
		if (!sp.contains(KEY_USERNAME)) {
			return null;
		}
		User user = new User();
		user.email = sp.getString(KEY_USERNAME, null);
		user.password = sp.getString(KEY_PASSWORD, null);
		return user;
	}

	public static void setUsernameAndPassword(Context context, String username, String password) {
		// commit writes synchronously, so the values are saved by the time this returns.
		prefs(context).edit().putString(KEY_USERNAME, username).putString(KEY_PASSWORD, password).commit();
	}

	private static Object read(Context context, String key) {
		String value = prefs(context).getString(key, null);
		if (value != null) {
			try {
				// Any failure, such as a stored class whose shape has changed, is logged, and null
				// is returned, so a broken entry acts like a missing one.
				ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(value, Base64.DEFAULT)));
				return in.readObject();
			} catch (Exception e) {
				LogUtils.e(e.toString(), e);
			}
		}
		return null;
	}

	private static void write(Context context, String key, Serializable value) {
		// A null value removes the key, so the matching getter then returns null.
		if (value == null) {
			prefs(context).edit().remove(key).commit();
			return;
		}
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bos);
			out.writeObject(value);
			// Closing flushes the object stream into bos before its bytes are taken.
			out.close();
			prefs(context).edit().putString(key, Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT)).commit();
		} catch (Exception e) {
			// On failure nothing is written and the earlier value stays.
			LogUtils.e(e.toString(), e);
		}
	}
}
