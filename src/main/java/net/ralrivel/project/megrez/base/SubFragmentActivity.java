/*
 * Frames each subclass screen inside a shared root layout holding a header bar, a one-line notice
 * strip, a no-network panel and a content container. onCreate builds all of these pieces. Each
 * setContentView override puts the subclass view into the container, then initView attaches the
 * pieces to the root in an arrangement chosen by mIsHiddenHeaderLayout and
 * mIsBackgroundTransparent. After that, initContent shows either the content or the no-network
 * panel. Because initView reads the flags only then, a subclass must set them before calling
 * setContentView. A broadcast receiver, registered in onCreate and removed in onDestroy, shows a
 * success or failure notice in the strip for five seconds.
 */
package net.ralrivel.project.megrez.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.dictionary.FileTypeEnum;
import net.ralrivel.project.megrezlib.utils.AndroidUtils;
import net.ralrivel.project.megrezlib.utils.NetWorkUtils;
import net.ralrivel.project.megrezlib.utils.StringUtil;

/**
 * @ClassName SubFragmentActivity
 * @Description Activity基类
 */
public class SubFragmentActivity extends BaseActivity implements android.view.View.OnClickListener {
    /**
     * @Fields ACTION_RECV_MSG 接收消息 Action
     */
    private static final String ACTION_RECV_MSG = "net.ralrivel.project.intent.action.RECEIVE_MESSAGE";

    /**
     * 
     * @Fields mContentParent 内容容器
     */
    private FrameLayout mContentParent;

    /**
     * 
     * @Fields mRootView 根容器
     */
    private RelativeLayout mRootView;

    /**
     * 
     * @Fields headerRootView 标题内容
     */
    private RelativeLayout headerRootView;

    /**
     * 
     * @Fields mIsBackgroundTransparent 背景透明
     */
    protected boolean mIsBackgroundTransparent = false;

    /**
     * 
     * @Fields mIsHiddenHeaderLayout 隐藏标题栏
     */
    protected boolean mIsHiddenHeaderLayout = false;

    /**
     * 
     * @Fields mIsShowReload 触屏加载
     */
    protected boolean mIsShowReload = false;

    /**
     * 
     * @Fields broadcastReceiver 广播消息
     */
    private BroadcastReceiver broadcastReceiver;

    /**
     * @Fields mTitle 标题
     */
    protected TextView mTitle;

    /**
     * @Fields mLeftView 左侧控件
     */
    protected RelativeLayout mLeftView;

    /**
     * @Fields mLeftAvatarView 左侧头像
     */
    protected ImageView mLeftAvatarView;

    /**
     * @Fields mBackBtn 返回按纽
     */
    protected ImageButton mBackBtn;

    /**
     * @Fields mLeftBtn 左侧按纽
     */
    protected Button mLeftBtn;

    /**
     * @Fields mRightImageBtn 右侧图片按纽
     */
    protected ImageButton mRightImageBtn;

    /**
     * 
     * @Fields mRightBtn 右侧按纽
     */
    protected Button mRightBtn;

    /**
     * 
     * @Fields mLeftImageBtn 左侧图片按纽
     */
    protected ImageButton mLeftImageBtn;

    /**
     * 
     * @Fields mNoticeTipTxt 通知提示
     */
    private TextView mNoticeTipTxt;

    /**
     * 
     * @Fields mNoNetworkContent 无网络样式
     */
    private LinearLayout mNoNetworkContent;

    /**
     * 页面无数据时显示提示语
     */
    private RelativeLayout mLayoutNoData;

    /**
     * 
     * @Fields handlerFinishNoticeTip 广播消息处理
     */
    private final Handler handlerFinishNoticeTip = new Handler() {
        // The no-argument Handler binds to the thread that constructs the activity, so the strip
        // is hidden on that thread rather than on the Timer thread that sends the message.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mNoticeTipTxt.setVisibility(View.GONE);
        }
    };

    /**
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event finishes the activity; auto-repeats while the key is held, and
        // every other key, return false without calling super.onKeyDown.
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
        // Calls super directly because this class's setContentView overrides would try to put the
        // root into mContentParent, which is still null at this point.
        super.setContentView(mRootView, lp);
        // 初始化标题控件
        initHeader();
        // 初始化无网络连接样式
        initNoNetworkContent();
        // 初始化内容容器
        mContentParent = new FrameLayout(this);
        // The container needs an id so that its state can be tied to a stable view id.
        mContentParent.setId(R.id.content_parent);
        // 初始化标题通知栏
        mNoticeTipTxt = new TextView(this);
        // The id is required because initView and showNoDataLayout place views with
        // RelativeLayout.BELOW this strip.
        mNoticeTipTxt.setId(R.id.notice_tip_txt);
        // Five dp of padding on every side, converted to pixels for the current screen density.
        mNoticeTipTxt.setPadding(AndroidUtils.dip2px(this, 5), AndroidUtils.dip2px(this, 5),
                AndroidUtils.dip2px(this, 5), AndroidUtils.dip2px(this, 5));
        mNoticeTipTxt.setBackgroundColor(getResources().getColor(R.color.notice_release_tip_bg_color));
        mNoticeTipTxt.setTextColor(getResources().getColor(R.color.white));
        mNoticeTipTxt.setTextSize(16);
        mNoticeTipTxt.setSingleLine(true);
        mNoticeTipTxt.setGravity(Gravity.CENTER);
        // The strip stays hidden until a broadcast arrives.
        mNoticeTipTxt.setVisibility(View.GONE);
        // 注册接收广播
        registerReceiver();
    }

    /**
     * 
     * @Description 注册接收消息
     */
    private void registerReceiver() {
        // Only broadcasts with this action, carrying the default category, reach the receiver.
        IntentFilter intentfilter = new IntentFilter(ACTION_RECV_MSG);
        intentfilter.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing sendSuccess extra reads as false, so the failure wording is used.
                boolean sendSuccess = intent.getBooleanExtra("sendSuccess", false);
                String noticeTitle = intent.getStringExtra("noticeTitle");
                String noticeMsg = "";
                if (sendSuccess) {
                    noticeMsg =
                            String.format(SubFragmentActivity.this.getResources().getString(
                                    R.string.common_notice_tip_success), noticeTitle);
                } else {
                    noticeMsg =
                            String.format(SubFragmentActivity.this.getResources().getString(
                                    R.string.common_notice_tip_fail), noticeTitle);
                }
                // The receiver runs on the main thread, so the strip can be changed here directly.
                mNoticeTipTxt.setText(noticeMsg);
                mNoticeTipTxt.setVisibility(View.VISIBLE);
                // Each message gets its own Timer, and each timer hides the strip after five
                // seconds. If notices arrive at 0 s and at 3 s, the second one disappears at 5 s,
                // when the first timer fires.
                Timer timer = new Timer();
                TimerTask timerTask = new TimerTask() {

                    @Override
                    public void run() {
                        // 5秒后取消提醒提示框
                        handlerFinishNoticeTip.sendEmptyMessage(0);
                    }
                };
                // Fires once, after 5000 ms.
                timer.schedule(timerTask, 5000);
            }
        };
        // 注册广播，并用IntentFilter指定需要接受的广播
        registerReceiver(broadcastReceiver, intentfilter);
    }

    /**
     * @Title setControlVisible
     * @Description 设置抬头控件显示
     * @param leftDefaultButtonVisible
     * @param backButtonVisible
     * @param leftButtonVisible
     * @param titleVisible
     * @param rightImageButtonVisible
     * @param rightButtonVisible
     */
    public void setControlVisible(int leftDefaultButtonVisible, int backButtonVisible, int leftButtonVisible,
            int titleVisible, int rightImageButtonVisible, int rightButtonVisible) {
        // Each argument is passed straight to setVisibility, so it must be View.VISIBLE,
        // View.INVISIBLE or View.GONE. The avatar view is not changed here.
        mLeftView.setVisibility(leftDefaultButtonVisible);
        mBackBtn.setVisibility(backButtonVisible);
        mLeftBtn.setVisibility(leftButtonVisible);
        mTitle.setVisibility(titleVisible);
        mRightImageBtn.setVisibility(rightImageButtonVisible);
        mRightBtn.setVisibility(rightButtonVisible);
    }

    /**
     * 
     * @Title setContentView
     * @Description 设置内容属性
     * @param v 设置内容
     * @param isHeaderBackgroundTransparent 是否背景透明
     * @param isShowReload 是否显示重新加载效果
     */
    public void setContentView(View v, boolean isHeaderBackgroundTransparent, boolean isShowReload) {
        // The flags are stored before delegating because the delegated setContentView runs
        // initView and initContent, which read them.
        mIsBackgroundTransparent = isHeaderBackgroundTransparent;
        mIsShowReload = isShowReload;
        setContentView(v);
    }

    /**
     * 
     * @Title setContentView
     * @Description 设置内容属性
     * @param layoutResID layout的ID
     * @param isHeaderBackgroundTransparent 是否背景透明
     * @param isShowReload 是否显示重新加载效果
     */
    public void setContentView(int layoutResID, boolean isHeaderBackgroundTransparent, boolean isShowReload) {
        mIsBackgroundTransparent = isHeaderBackgroundTransparent;
        mIsShowReload = isShowReload;
        setContentView(layoutResID);
    }

    /**
     * 
     * @Title setContentView
     * @Description 设置内容属性
     * @param v 内容控件
     * @param params 布局属性
     * @param isHeaderBackgroundTransparent 是否背景透明
     * @param isShowReload 是否显示重新加载效果
     */
    public void setContentView(View v, ViewGroup.LayoutParams params, boolean isHeaderBackgroundTransparent,
            boolean isShowReload) {
        mIsBackgroundTransparent = isHeaderBackgroundTransparent;
        mIsShowReload = isShowReload;
        setContentView(v, params);
    }

    /**
     * 
     * @Title setContentView
     * @Description 设置内容属性
     * @param isHiddenHeaderLayout 是否隐藏标题栏
     * @param v 内容控件
     */
    public void setContentView(boolean isHiddenHeaderLayout, View v) {
        // Only the header flag changes here; transparency and reload keep their current values.
        mIsHiddenHeaderLayout = isHiddenHeaderLayout;
        setContentView(v);
    }

    /**
     * @Description 设置Activity显示的内容
     * @param v 内容
     */
    @Override
    public void setContentView(View v) {
        // Clearing first means the new view replaces any earlier content instead of stacking on
        // it.
        mContentParent.removeAllViews();
        mContentParent.addView(v);
        initView();
        initContent();
    }

    /**
     * @Description 设置Activity显示的内容
     * @param layoutResID 布局ID
     */
    @Override
    public void setContentView(int layoutResID) {
        mContentParent.removeAllViews();
        // Inflating with the container as root attaches the layout's views to it and applies the
        // container's layout params.
        getLayoutInflater().inflate(layoutResID, mContentParent);
        initView();
        initContent();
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
        initContent();
    }

    /**
     * 
     * @Description 初始化控件属性
     */
    private void initView() {
        // One params object is shared by the content container and the no-network panel, so both
        // occupy the same area below the notice strip. initContent keeps only one of them visible.
        RelativeLayout.LayoutParams notice_tip_lp =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams content_lp =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
        RelativeLayout.LayoutParams header_lp =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AndroidUtils.dip2px(this, 50));
        // 不显示 标题控件时，提示语放到屏幕最上面，不需要标题
        if (mIsHiddenHeaderLayout) { // 不显示标题
            // In this mode the header is never added to the root, so its controls exist but are
            // not shown, and the notice strip sits at the top.
            mRootView.addView(mNoticeTipTxt, notice_tip_lp); // 放入提示通知
            content_lp.addRule(RelativeLayout.BELOW, mNoticeTipTxt.getId()); // 放在提示通知下方
            mRootView.addView(mContentParent, content_lp);
            mRootView.addView(mNoNetworkContent, content_lp);
            // 背景透明时
        } else if (mIsBackgroundTransparent) { // 背景透明的标题栏
            mRootView.addView(mNoticeTipTxt, notice_tip_lp);
            content_lp.addRule(RelativeLayout.BELOW, mNoticeTipTxt.getId());
            mRootView.addView(mContentParent, content_lp);
            mRootView.addView(mNoNetworkContent, content_lp);
            // The header is added after the content, so it is drawn on top and overlaps the top 50
            // dp of the content.
            headerRootView.setBackgroundColor(getResources().getColor(R.color.transparent)); // 透明背景
            header_lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            mRootView.addView(headerRootView, header_lp);
        } else { // 非背景透明标题栏
            // In this mode the layout stacks from the top: a 50 dp header, the notice strip below
            // it, then the content below the strip.
            header_lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            headerRootView.setBackgroundColor(getResources().getColor(R.color.common_header_color)); // 使用默认背景色
            mRootView.addView(headerRootView, header_lp);
            notice_tip_lp.addRule(RelativeLayout.BELOW, headerRootView.getId());
            mRootView.addView(mNoticeTipTxt, notice_tip_lp);
            content_lp.addRule(RelativeLayout.BELOW, mNoticeTipTxt.getId());
            mRootView.addView(mNoNetworkContent, content_lp);
            mRootView.addView(mContentParent, content_lp);
        }
    }

    /**
     * 
     * @Description 处理网络链接 加载样式显示
     */
    private void initContent() {
        // With no network a toast is always shown. The reload panel replaces the content only when
        // mIsShowReload is true; otherwise the code falls through and the content stays visible
        // while offline.
        if (!NetWorkUtils.checkNetworkStatus(this)) { // 网络判断
            Toast.makeText(getApplicationContext(), getString(R.string.no_network), Toast.LENGTH_LONG).show();
            if (mIsShowReload) { // 是否重新加载
                mNoNetworkContent.setVisibility(View.VISIBLE);
                mContentParent.setVisibility(View.GONE);
                return;
            }
        }
        mNoNetworkContent.setVisibility(View.GONE);
        mContentParent.setVisibility(View.VISIBLE);
    }

    /**
     * 
     * @Description 设置Activity显示的标题
     * @param title 标题
     */
    public void setHeaderTitle(CharSequence title) {
        mTitle.setText(title);
    }

    /**
     * 
     * @Description 设置Activity显示的标题
     * @param resid 标题ID
     */
    public void setHeaderTitle(int resid) {
        mTitle.setText(getResources().getString(resid));
    }

    @Override
    public void onClick(View v) {
        // The header's left view and right button also send their clicks here, but they reach the
        // default branch and do nothing unless a subclass overrides onClick.
        switch (v.getId()) {
            case R.id.base_back_btn:
                finish();
                break;
            case R.id.common_no_network_LinearLayout:
                // Rechecks the network before reloading. reloadData runs even if the check fails
                // again, in which case the panel stays visible.
                initContent();
                reloadData();
                break;
            default:
                break;
        }
    }

    /**
     * 
     * @Title reloadData
     * @Description 重新加载数据
     */
    protected void reloadData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is null only if onCreate did not reach registerReceiver.
        if (null != broadcastReceiver) {
            unregisterReceiver(broadcastReceiver);
        }
    }

    /**
     * 
     * @Title initHeader
     * @Description 加载标题页面布局
     */
    private void initHeader() {
        // Inflating with a null parent drops the root's layout_* attributes from the XML, so the
        // header's size comes only from the 50 dp params built in initView.
        headerRootView = (RelativeLayout) getLayoutInflater().inflate(R.layout.common_header, null);
        mLeftView = (RelativeLayout) headerRootView.findViewById(R.id.base_header_left_view_parent);
        mLeftView.setOnClickListener(this);
        mLeftAvatarView = (ImageView) headerRootView.findViewById(R.id.base_header_left_avatar_view);
        mBackBtn = (ImageButton) headerRootView.findViewById(R.id.base_back_btn);
        mBackBtn.setOnClickListener(this);
        mLeftBtn = (Button) headerRootView.findViewById(R.id.base_header_left_btn);
        mRightImageBtn = (ImageButton) headerRootView.findViewById(R.id.base_header_right_image_btn);
        mRightBtn = (Button) headerRootView.findViewById(R.id.base_header_right_btn);
        mRightBtn.setOnClickListener(this);
        mTitle = (TextView) headerRootView.findViewById(R.id.base_header_title);
    }

    /**
     * 
     * @Title initNoNetworkContent
     * @Description 初始化无网络页面
     */
    private void initNoNetworkContent() {
        mNoNetworkContent = (LinearLayout) getLayoutInflater().inflate(R.layout.common_no_network, null);
        // This listener makes a tap on the no-network panel reach the reload branch of onClick.
        mNoNetworkContent.setOnClickListener(this);
    }

    /**
     * @param path
     * @Description 根据路径得到文件类型
     * @return 文件类型值，无法识别时为0
     */
    protected int getFileType(String path) {
        // Returns 0 after a toast for an empty path, an empty extension or an unknown extension.
        // The label is the text after the last dot. For example, "a/b.mp4" gives "mp4", "file."
        // gives "" and is rejected, and "readme" has no dot, so lastIndexOf returns -1 and the
        // whole path is used as the label.
        if (StringUtil.isEmpty(path)) {
            Toast.makeText(getApplicationContext(), "不合法的文件", Toast.LENGTH_SHORT).show();
        } else {
            String label = path.substring(path.lastIndexOf(".") + 1);
            if (StringUtil.isEmpty(label)) {
                Toast.makeText(getApplicationContext(), "不合法的文件", Toast.LENGTH_SHORT).show();
            } else {
                FileTypeEnum fileTypeEnum = FileTypeEnum.parseFromLabel(label);
                if (fileTypeEnum == null) {
                    Toast.makeText(getApplicationContext(), "不合法的文件类型", Toast.LENGTH_SHORT).show();
                } else {
                    return fileTypeEnum.getValue();
                }
            }
        }
        return 0;
    }

    /**
     * 显示没有数据的布局
     * @param showText
     * @Title showNoDataLayout
     */
    protected void showNoDataLayout(String showText) {
        // The no-data view is inflated once and reused. New text replaces the old only when
        // showText is non-empty; otherwise the previous text stays.
        mContentParent.setVisibility(View.GONE);
        if (null == mLayoutNoData) {
            mLayoutNoData = (RelativeLayout) View.inflate(this, R.layout.layout_no_data, null);
        }
        if (!StringUtil.isEmpty(showText)) {
            TextView tv = (TextView) mLayoutNoData.findViewById(R.id.tv_no_data_text);
            tv.setText(showText);
        }
        // 已经显示时不再重复添加
        if (mLayoutNoData.getParent() == null) {
            RelativeLayout.LayoutParams content_lp =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
            content_lp.addRule(RelativeLayout.BELOW, mNoticeTipTxt.getId());
            // The view is added last, so it is drawn above the other children and sits below the
            // notice strip.
            mRootView.addView(mLayoutNoData, content_lp);
        }
    }

    /**
     * 显示带有数据的布局
     * @Title showContentParentLayout
     */
    protected void showContentParentLayout() {
        // Only the content and the no-data view are switched here; the no-network panel keeps its
        // current visibility.
        mContentParent.setVisibility(View.VISIBLE);
        if (null != mLayoutNoData) {
            try {
                mRootView.removeView(mLayoutNoData);
            } catch (Exception e) {
            }
        }
    }

    /**
     * @return the mBackBtn
     */
    public ImageButton getBackBtn() {
        return mBackBtn;
    }

    /**
     * @return the mRightBtn
     */
    public Button getRightBtn() {
        return mRightBtn;
    }

    /**
     * @return the mRightImageBtn
     */
    public ImageButton getRightImageBtn() {
        return mRightImageBtn;
    }
}
