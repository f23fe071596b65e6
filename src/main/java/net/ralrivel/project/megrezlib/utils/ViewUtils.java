/*
 * Sets a ListView's height to the sum of its items' heights, so every row shows inside a scrolling
 * parent.
 */
package net.ralrivel.project.megrezlib.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * View相关工具类
 */
public class ViewUtils {

	/**
	 * 按所有子项的高度设置ListView的高度（嵌套在ScrollView中时使用）
	 */
	public static void getListViewHight(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// One divider is added between each pair of items: four 50px items with a 1px divider give
		// 200 + 3 = 203.
		params.height = totalHeight + listView.getDividerHeight() * (adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}
}
