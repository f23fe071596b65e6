package net.ralrivel.project.megrez.widget.slidemenu.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import net.ralrivel.project.megrez.widget.slidemenu.SlideMenu;

/**
 * 侧滑菜单Activity的辅助类
 * 
 * Order of use: onCreate, then registerAboveContentView and setBehindContentView (while the
 * activity is created), then onPostCreate from the activity's onPostCreate, which puts the
 * SlideMenu in place of the content view (or of the whole window content, action bar included,
 * when setSlideActionBarEnabled(true) was called before). Until then the activity's
 * findViewById must also look here (see findViewById).
 */
public class SlideActivityHelper {

	private Activity mActivity;

	private SlideMenu mSlideMenu;

	private View mViewAbove;
	private ViewGroup.LayoutParams mViewAboveParams;
	private View mViewBehind;

	private boolean mSlideActionBarEnabled;

	public SlideActivityHelper(Activity activity) {
		mActivity = activity;
	}

	public void onCreate(Bundle savedInstanceState) {
		// Created here so that setBehindContentView and findViewById work during the activity's
		// onCreate.
		mSlideMenu = new SlideMenu(mActivity);
	}

	/**
	 * 把SlideMenu放到Activity中：内容视图的位置上（或整个窗口内容的位置上），内容视图成为它的上层
	 */
	public void onPostCreate(Bundle savedInstanceState) {
		if (mSlideActionBarEnabled) {
			ViewGroup decor = (ViewGroup) mActivity.getWindow().getDecorView();
			// The decor view's first child holds the action bar and the content, so both slide
			// together inside the SlideMenu.
			View decorChild = decor.getChildAt(0);
			decor.removeView(decorChild);
			decor.addView(mSlideMenu, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			mSlideMenu.setContent(decorChild);
		} else {
			// Needs registerAboveContentView first. An attached content view is swapped for the
			// SlideMenu at the same index with the same params.
			ViewGroup parent = (ViewGroup) mViewAbove.getParent();
			if (parent != null) {
				int index = parent.indexOfChild(mViewAbove);
				ViewGroup.LayoutParams params = mViewAbove.getLayoutParams();
				parent.removeView(mViewAbove);
				parent.addView(mSlideMenu, index, params);
			} else {
				// The view has no parent yet, so the SlideMenu becomes the activity's content with
				// the registered params.
				mActivity.setContentView(mSlideMenu, mViewAboveParams);
			}
			mSlideMenu.setContent(mViewAbove);
		}
	}

	/**
	 * Finds a view in the menu or the content before onPostCreate has put the SlideMenu into the
	 * activity. The activity's findViewById falls back to this, so that fragments can be placed
	 * in the menu during onCreate (the fragment manager looks for their container in onStart).
	 */
	public View findViewById(int id) {
		return mSlideMenu.findViewById(id);
	}

	/**
	 * 登记内容（上层）视图
	 */
	public void registerAboveContentView(View v, ViewGroup.LayoutParams params) {
		mViewAbove = v;
		mViewAboveParams = params;
	}

	/**
	 * 设置菜单（下层）视图
	 */
	public void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams) {
		mViewBehind = view;
		// layoutParams is not used; the SlideMenu measures the menu itself.
		mSlideMenu.setMenu(mViewBehind);
	}

	public SlideMenu getSlideMenu() {
		return mSlideMenu;
	}

	public void toggle() {
		mSlideMenu.toggle();
	}

	public void showContent() {
		mSlideMenu.showContent();
	}

	public void showMenu() {
		mSlideMenu.showMenu();
	}

	/**
	 * 这个侧滑菜单只有一个菜单（没有右侧的第二菜单），因此显示内容
	 */
	public void showSecondaryMenu() {
		mSlideMenu.showContent();
	}

	/**
	 * 须在onPostCreate之前调用
	 * 
	 * @param b true时标题栏（整个窗口）随内容一起滑动
	 */
	public void setSlideActionBarEnabled(boolean b) {
		mSlideActionBarEnabled = b;
	}
}
