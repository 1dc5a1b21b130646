/*
 * Formats millisecond timestamps as text, in the default time zone.
 */
package com.android.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

	/**
	 * 毫秒时间转为“yyyy-MM-dd HH:mm”
	 */
	public static String getDateStr(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
	}

	/**
	 * 笔记的修改时间，未保存过（0）的笔记为空串
	 */
	public static String getDateForNoteStr(long time) {
		// Zero or negative, for example 0, gives "" instead of a 1970 date.
		return time <= 0 ? "" : getDateStr(time);
	}
}
