/*
 * A title row and a page stack kept in step by index: pages holds the page views, the adapter's
 * data list holds the titles, and showPage makes one page visible and tells the adapter which
 * title is selected. The adapter's notifyDataSetChanged reaches refreshTitles through the
 * registered observer. refreshTitles rebuilds the whole title row and hooks each title's click to
 * backTo.
 */
package net.ralrivel.project.megrezlib.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 导航分页视图
 * 
 * A breadcrumb title row above a stack of pages. Title i belongs to page i. The row is filled
 * from a {@link TitleAdapter}; only the selected page is shown. Tapping title i goes back to
 * page i: the titles and pages after it are dropped.
 */
public class NavigationPagesView extends LinearLayout {

	private HorizontalScrollView titleScrollView;
	private LinearLayout titleRow;
	private FrameLayout pageContainer;

	/**
	 * Index i is level i; every page in this list is also a child of pageContainer, and the two
	 * are trimmed together.
	 */
	private List<View> pages = new ArrayList<View>();

	private TitleAdapter navigationAdapter;

	/**
	 * Rebuilds the title row whenever the adapter reports a change, including the change that
	 * showPage triggers.
	 */
	private DataSetObserver titleObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			refreshTitles();
		}
	};

	public NavigationPagesView(Context context) {
		super(context);
		init(context);
	}

	public NavigationPagesView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		titleScrollView = new HorizontalScrollView(context);
		titleScrollView.setHorizontalScrollBarEnabled(false);
		titleRow = new LinearLayout(context);
		titleRow.setOrientation(HORIZONTAL);
		titleScrollView.addView(titleRow, new HorizontalScrollView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		addView(titleScrollView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		pageContainer = new FrameLayout(context);
		// Zero height with weight 1 makes the pages fill whatever height the title row leaves.
		addView(pageContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
	}

	public void setNavigationAdapter(TitleAdapter adapter) {
		if (navigationAdapter != null) {
			// The old adapter is detached so that its later changes no longer rebuild this row.
			navigationAdapter.unregisterDataSetObserver(titleObserver);
		}
		navigationAdapter = adapter;
		// The adapter must not be null; the refresh that follows builds the row right away.
		navigationAdapter.registerDataSetObserver(titleObserver);
		refreshTitles();
	}

	public TitleAdapter getNavigationAdapter() {
		return navigationAdapter;
	}

	/**
	 * 设置第index级的页面并显示它。该级原有的页面及其后各级页面被替换。
	 * 
	 * @param page 页面
	 * @param index 页面级别，最大为当前页数（追加在最后）
	 */
	public void addContentView(View page, int index) {
		// Drops the page at index and every deeper one: with pages at levels 0 to 2,
		// addContentView(p, 1) removes levels 2 and 1, and p becomes level 1.
		while (pages.size() > index) {
			pageContainer.removeView(pages.remove(pages.size() - 1));
		}
		pages.add(page);
		pageContainer.addView(page, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		showPage(index);
	}

	public int getPageCount() {
		return pages.size();
	}

	private void showPage(int index) {
		for (int i = 0; i < pages.size(); i++) {
			pages.get(i).setVisibility(i == index ? View.VISIBLE : View.GONE);
		}
		if (navigationAdapter != null) {
			navigationAdapter.setSelectIndex(index);
			navigationAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 返回到第index级：其后的标题和页面都被移除
	 */
	private void backTo(int index) {
		// Keeps levels 0 to index. This needs an adapter, since its title list is trimmed to the
		// same length.
		while (pages.size() > index + 1) {
			pageContainer.removeView(pages.remove(pages.size() - 1));
		}
		List<String> titles = navigationAdapter.getDataList();
		while (titles.size() > index + 1) {
			titles.remove(titles.size() - 1);
		}
		// The notify inside showPage rebuilds the title row from the trimmed list.
		showPage(index);
	}

	private void refreshTitles() {
		// Title views are created anew each time, with no view reuse.
		titleRow.removeAllViews();
		for (int i = 0; i < navigationAdapter.getCount(); i++) {
			View titleView = navigationAdapter.getView(i, null, titleRow);
			// Copied into a final local so that each listener keeps its own level.
			final int index = i;
			titleView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A title whose page has not arrived yet has nothing to show.
					if (index < pages.size()) {
						backTo(index);
					}
				}
			});
			titleRow.addView(titleView);
		}
		// Keeps the deepest level in sight.
		titleScrollView.post(new Runnable() {
			@Override
			public void run() {
				titleScrollView.fullScroll(View.FOCUS_RIGHT);
			}
		});
	}

	/**
	 * 标题栏适配器：第i项是第i级页面的标题
	 */
	public static abstract class TitleAdapter extends BaseAdapter {

		/** 设置选中（当前显示）的级别 */
		public abstract void setSelectIndex(int index);

		/** 标题列表（可修改，修改后调用notifyDataSetChanged） */
		public abstract List<String> getDataList();
	}
}
