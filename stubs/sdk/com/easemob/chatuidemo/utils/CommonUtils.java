// Stand-in for the project's copy of the EaseMob demo module (chatuidemo): its utilities; the app uses only
// getTopActivity.
package com.easemob.chatuidemo.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class CommonUtils {

	/**
	 * @return the class name of the activity on top of the task, or "" when it is not known
	 */
	public static String getTopActivity(Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
		if (tasks != null && tasks.size() > 0 && tasks.get(0).topActivity != null) {
			return tasks.get(0).topActivity.getClassName();
		}
		return "";
	}
}
