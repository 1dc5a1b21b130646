package com.elnoren.bookshelf;

import android.content.Context;
import android.text.TextUtils;

import com.gartetor.school.SaveLoginInfo;

/**
 * Who the shelf belongs to: the school and user of the saved login.
 */
public class BookShelfManager {

	private static final BookShelfManager instance = new BookShelfManager();

	public static BookShelfManager getInstance() {
		return instance;
	}

	public int getSchoolId(Context context) {
		return SaveLoginInfo.getSchoolId(context);
	}

	public String getUserName(Context context) {
		return SaveLoginInfo.getUsername(context);
	}

	/** The user's name, or the user name when no name is saved. */
	public String getDisplayName(Context context) {
		String name = SaveLoginInfo.getName(context);
		return TextUtils.isEmpty(name) ? getUserName(context) : name;
	}
}
