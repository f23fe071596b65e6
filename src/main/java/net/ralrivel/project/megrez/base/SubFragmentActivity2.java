/*
 * Puts subclass content under a header bar inflated from common_header, on top of
 * BaseSlideMenuActivity. onCreate installs the root layout and creates the header and the content
 * container. Each setContentView override fills the container and then calls initView, which
 * attaches the header and the container to the root. In transparent mode the container fills the
 * root and the header overlays its top 50 dp; otherwise the header sits at the top and the
 * container sits below it. Because initView reads the flag only then, setHeaderStyle must be
 * called before setContentView.
 */
package net.ralrivel.project.megrez.base;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrezlib.utils.AndroidUtils;

/**
 * @ClassName SubFragmentActivity2
 * @Description 自定义标题样式
 */
public class SubFragmentActivity2 extends BaseSlideMenuActivity implements android.view.View.OnClickListener {

    /**
     * 
     * @Fields mContentParent 子窗体容器
     */
    private FrameLayout mContentParent;

    /**
     * 
     * @Fields mRootView 根容器
     */
    private RelativeLayout mRootView;

    /**
     * 
     * @Fields headerRootView 标题容器
     */
    private RelativeLayout headerRootView;

    /**
     * 
     * @Fields mIsBackgroundTransparent 是否透明背景
     */
    private boolean mIsBackgroundTransparent = false;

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
        mRootView = (RelativeLayout) getLayoutInflater().inflate(R.layout.activity_subfragment, null);
        FrameLayout.LayoutParams lp =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Calls super directly because this class's overrides would put the root into
        // mContentParent, which is still null here.
        super.setContentView(mRootView, lp);
        // 初始化标题控件
        initHeader();
        // 初始化内容容器
        mContentParent = new FrameLayout(this);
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
     * 
     * @Title setHeaderStyle
     * @Description 设置标题样式
     * @param isBackgroundTransparent
     */
    public void setHeaderStyle(boolean isBackgroundTransparent) {
        // Takes effect only for a later setContentView call, because the flag is read only in
        // initView.
        mIsBackgroundTransparent = isBackgroundTransparent;
    }

    /**
     * @Description 设置Activity显示的内容
     * @param v 内容
     */
    @Override
    public void setContentView(View v) {
        // Clearing first means the new content replaces the old content instead of being added
        // beside it.
        mContentParent.removeAllViews();
        mContentParent.addView(v);
        initView();
    }

    /**
     * @Description 设置Activity显示的内容
     * @param layoutResID 布局ID
     */
    @Override
    public void setContentView(int layoutResID) {
        mContentParent.removeAllViews();
        // Inflating with the container as root attaches the inflated views to it.
        getLayoutInflater().inflate(layoutResID, mContentParent);
        initView();
    }

    /**
     * @Description 设置Activity显示的内容
     * @param v 内容
     * @param params 内容属性
     */
    @Override
    public void setContentView(View v, ViewGroup.LayoutParams params) {
        mContentParent.removeAllViews();
        mContentParent.addView(v, params);
        initView();
    }

    /**
     * 
     * @Description 初始化控件属性
     */
    private void initView() {
        // Both params objects are new on every call; the header is a fixed 50 dp tall.
        RelativeLayout.LayoutParams content_lp =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
        RelativeLayout.LayoutParams header_lp =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AndroidUtils.dip2px(this, 50));
        // 背景透明时
        if (mIsBackgroundTransparent) { // 背景透明的标题栏
            // The container is added before the header, so the header is drawn over the content's
            // top edge.
            mRootView.addView(mContentParent, content_lp);
            headerRootView.setBackgroundColor(getResources().getColor(R.color.transparent)); // 透明背景
            header_lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            mRootView.addView(headerRootView, header_lp);
        } else { // 非背景透明标题栏
            header_lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            headerRootView.setBackgroundColor(getResources().getColor(R.color.common_header_color)); // 使用默认背景色
            mRootView.addView(headerRootView, header_lp);
            // Placing the container below the header's id keeps the two from overlapping.
            content_lp.addRule(RelativeLayout.BELOW, headerRootView.getId());
            mRootView.addView(mContentParent, content_lp);
        }
    }

    /**
     * 
     * @Title initHeader
     * @Description 加载标题页面布局
     */
    private void initHeader() {
        // Inflating with a null parent drops the root's layout_* attributes from the XML, so the
        // header's size comes from the params built in initView.
        headerRootView = (RelativeLayout) getLayoutInflater().inflate(R.layout.common_header, null);
    }

    @Override
    public void onClick(View v) {
        // Only the back button id finishes the activity; all other clicks are ignored.
        switch (v.getId()) {
            case R.id.base_back_btn:
                finish();
                break;
            default:
                break;
        }
    }

}
