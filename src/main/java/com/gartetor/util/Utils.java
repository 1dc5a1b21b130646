package com.gartetor.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

public class Utils {

	/**
	 * The activity on top of the first running task that belongs to the package, or null when the
	 * package has no task.
	 */
	public static ComponentName getAppTopActivity(Context context, String packageName) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(100);
		if (tasks != null) {
			for (ActivityManager.RunningTaskInfo task : tasks) {
				if (task.topActivity != null && packageName.equals(task.topActivity.getPackageName())) {
					return task.topActivity;
				}
			}
		}
		return null;
	}
}
