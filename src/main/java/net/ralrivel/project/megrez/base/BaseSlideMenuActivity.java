package net.ralrivel.project.megrez.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import net.ralrivel.project.megrez.widget.slidemenu.activity.SlideActivityHelper;

/**
 * 带左侧滑菜单的Activity基类
 * 
 * The slide-menu API is that of BaseFragmentActivity1; here the helper is created in onCreate, so
 * that a subclass can set the menu (setBehindContentView) and then its own content view
 * (setContentView(View, LayoutParams), registered as the content above the menu) while it is
 * created. onPostCreate puts the SlideMenu in place of the content view.
 */
public class BaseSlideMenuActivity extends BaseFragmentActivity1 {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper exists only from this point on, which is why findViewById checks it for null.
        mHelper = new SlideActivityHelper(this);
        mHelper.onCreate(savedInstanceState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after super.onPostCreate, by which time the subclass's onCreate has set both the
        // menu and the content view.
        mHelper.onPostCreate(savedInstanceState);
    }

    /**
     * 设置内容视图，并登记为侧滑菜单的上层视图
     */
    @Override
    public void setContentView(View v, ViewGroup.LayoutParams params) {
        super.setContentView(v, params);
        mHelper.registerAboveContentView(v, params);
    }

    /**
     * Until onPostCreate the menu is not in the window yet, so a view of the menu (the container
     * main_left_menu of the menu fragment) is looked up in the helper.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        T view = super.findViewById(id);
        // The helper is asked only when the window has no such view, so a view found in the window
        // always wins.
        if (view == null && mHelper != null) {
            view = (T) mHelper.findViewById(id);
        }
        return view;
    }
}
