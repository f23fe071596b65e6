package net.ralrivel.project.megrezlib.widget.tabindicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 选项卡 + 可滑动页面
 * 
 * A {@link TabIndicatorView} above a ViewPager. Tab order is the map's iteration order (callers
 * pass a LinkedHashMap). Tapping a tab or swiping to a page selects it; every change of the
 * selected tab is reported to the listener set with {@link #setIndicateChangeListener}.
 */
public class ViewPagerIndicatorView extends LinearLayout implements TabIndicatorView.OnIndicateChangeListener {

	private TabIndicatorView tabIndicatorView;
	private ViewPager viewPager;

	private List<View> pages = new ArrayList<View>();
	private int currentIndex;

	private TabIndicatorView.OnIndicateChangeListener indicateChangeListener;

	public ViewPagerIndicatorView(Context context) {
		super(context);
		init(context);
	}

	public ViewPagerIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		tabIndicatorView = new TabIndicatorView(context);
		tabIndicatorView.setOnIndicateChangeListener(this);
		addView(tabIndicatorView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		viewPager = new ViewPager(context);
		// Height 0 with weight 1: the pager takes all the height left under the tabs.
		addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Set here, so currentIndex follows both taps and swipes.
				currentIndex = position;
				tabIndicatorView.setCurrentTab(position);
				if (indicateChangeListener != null) {
					indicateChangeListener.onTabChanged(position);
				}
			}
		});
	}

	/**
	 * 设置选项卡及其页面（标题 -> 页面），选中第一个。可重复调用，每次重建全部选项卡。
	 */
	public void setupLayout(Map<String, View> titleToPage) {
		pages = new ArrayList<View>(titleToPage.values());
		// The new adapter starts on page 0, and setTabs highlights tab 0 to match.
		currentIndex = 0;
		tabIndicatorView.setTabs(new ArrayList<String>(titleToPage.keySet()));
		viewPager.setAdapter(new ViewsPagerAdapter(pages));
	}

	/**
	 * 三个选项卡的布局：与setupLayout相同，但三个页面一直保留在ViewPager中，
	 * 不显示的页面也可以随时更新。
	 */
	public void setupLayout3(Map<String, View> titleToPage) {
		setupLayout(titleToPage);
		// Keeps every other page attached: 3 pages give a limit of 2. A single page gives 0, which
		// ViewPager raises to 1.
		viewPager.setOffscreenPageLimit(pages.size() - 1);
	}

	public void setIndicateChangeListener(TabIndicatorView.OnIndicateChangeListener listener) {
		this.indicateChangeListener = listener;
	}

	/**
	 * 选中第position个选项卡（点击选项卡或由代码调用）；选中项改变时通知监听器
	 */
	@Override
	public void onTabChanged(int position) {
		// Setting the page already shown fires no onPageSelected, so the listener hears only real
		// changes.
		viewPager.setCurrentItem(position);
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	/**
	 * @param tabIndex 选项卡
	 * @param clear true清除“新”标记，false显示“新”标记
	 */
	public void refreshViewNew(int tabIndex, boolean clear) {
		// clear is inverted: true hides the dot.
		tabIndicatorView.setNewVisible(tabIndex, !clear);
	}

	private static class ViewsPagerAdapter extends PagerAdapter {

		private List<View> views;

		ViewsPagerAdapter(List<View> views) {
			this.views = views;
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page view is its own key, since instantiateItem returns the view itself.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = views.get(position);
			// A page built again by a later setupLayout may still sit in the old pager.
			if (view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The view stays in the list and is added again when it comes back into range.
			container.removeView((View) object);
		}
	}
}
