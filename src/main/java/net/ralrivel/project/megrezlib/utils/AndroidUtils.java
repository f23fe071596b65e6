/*
 * Static helpers over the Android framework: dp-to-pixel conversion, reading the ANDROID_ID
 * setting, finding the class of the top activity in the most recent task, and stretching a
 * ListView to the summed height of all its items.
 */
package net.ralrivel.project.megrezlib.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * Android相关工具类
 */
public class AndroidUtils {

	/**
	 * dp转px
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to nearest for positive input: 10dp at density
		// 2.75 gives 27.5 + 0.5 = 28px.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 获取设备标识（ANDROID_ID）
	 */
	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * 获取当前任务栈顶Activity的完整类名
	 */
	public static String getTopActivityName(Activity activity) {
		ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		// At most one task is asked for, the most recent one; null is returned when the list is
		// null or empty or its top activity is missing.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null) {
			return tasks.get(0).topActivity.getClassName();
		}
		return null;
	}

	/**
	 * 按所有子项的高度设置ListView的高度（嵌套在ScrollView中时使用）
	 */
	public static void adapterListViewHeight(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each item is built fresh with no recycled view, then measured with spec 0, which is
			// unspecified mode.
			View item = adapter.getView(i, null, listView);
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers fall only between items: three 100px items with a 2px divider give 300 + 2 × 2
		// = 304.
		params.height = totalHeight + listView.getDividerHeight() * (adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}
}
