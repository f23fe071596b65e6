/*
 * Installs the shared activity_subfragment layout as the window content on top of
 * BaseSlideMenuActivity. The first back key press finishes the activity. Of the clicks routed to
 * onClick, only the one from the back button id is acted on, and it also finishes the activity.
 */
package net.ralrivel.project.megrez.base;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import net.ralrivel.project.megrez.R;

/**
 * @ClassName SubFragmentActivity1
 */
public class SubFragmentActivity1 extends BaseSlideMenuActivity implements android.view.View.OnClickListener {

    /**
     * 
     * @Fields mRootView 根容器
     */
    private View mRootView;

    /**
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event finishes the activity; repeats and other keys return false
        // without calling super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            return true;
        } else {
            return false;
        }
    }

    /**
     * @Description 在一个Activity中setContentView()方法，完成View的显示，整个过程为：
     *              控制权由Activity（即由框架代码）转交到useClass（即用户写的代码），在useClass中，用户又把控制权交给了框架代码的
     *              View（完成布局）。
     * @param savedInstanceState
     * @see android.app.Activity#onCreate(Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 加载输出布局
        mRootView = getLayoutInflater().inflate(R.layout.activity_subfragment, null);
        FrameLayout.LayoutParams lp =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Calls super directly so that this class's own setContentView overrides are bypassed when
        // the root is installed.
        super.setContentView(mRootView, lp);
        // 初始化标题控件
        initHeaderBtn();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * @Description 设置抬头控件显示
     * @param leftDefaultButtonVisible
     * @param backButtonVisible
     * @param titleVisible
     * @param rightImageButtonVisible
     * @param rightButtonVisible
     */
    public void setControlVisible(int leftDefaultButtonVisible, int backButtonVisible, int titleVisible,
            int rightImageButtonVisible, int rightButtonVisible) {

    }

    /**
     * @Description 设置Activity显示的内容
     * @param v 内容
     */
    @Override
    public void setContentView(View v) {

    }

    /**
     * @Description 设置Activity显示的内容
     * @param layoutResID 布局ID
     */
    @Override
    public void setContentView(int layoutResID) {

    }

    /**
     * @Description 设置Activity显示的内容
     * @param v 内容
     * @param params 内容属性
     */
    @Override
    public void setContentView(View v, ViewGroup.LayoutParams params) {

    }

    /**
     * @Description 初始化标题按钮
     */
    private void initHeaderBtn() {

    }

    @Override
    public void onClick(View v) {
        // Only the back button id is handled; every other view's click falls to the default branch
        // and is ignored.
        switch (v.getId()) {
            case R.id.base_back_btn:
                finish();
                break;
            default:
                break;
        }
    }

}
