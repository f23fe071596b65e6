/*
 * Declares what an activity with a slide menu must offer: setting the menu view from a view or a
 * layout resource, reaching the SlideMenu, and switching between menu and content.
 */
package net.ralrivel.project.megrez.widget.slidemenu.activity;

import android.view.View;
import android.view.ViewGroup;

import net.ralrivel.project.megrez.widget.slidemenu.SlideMenu;

/**
 * 带侧滑菜单的Activity需实现的方法（通常交给SlideActivityHelper完成）
 */
public interface SlideActivityBase {

	void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams);

	void setBehindContentView(View view);

	void setBehindContentView(int layoutResID);

	SlideMenu getSlideMenu();

	void toggle();

	void showContent();

	void showMenu();

	void showSecondaryMenu();

	/**
	 * @param slidingActionBarEnabled true时标题栏（整个窗口）随内容一起滑动
	 */
	void setSlidingActionBarEnabled(boolean slidingActionBarEnabled);
}
