/*
 * Builds the main screen's content. It inflates the tab layout at full screen height, places a
 * left-side menu fragment into its container with a committed transaction, and then configures the
 * inherited slide menu's mode, offset, fading, touch mode and scroll scale.
 */
package net.ralrivel.project.megrez.function.main;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;

import com.hyphenate.EMMessageListener;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.function.slidemenu.LeftSlideMenuFragment;
import net.ralrivel.project.megrez.utils.ScreenHelper;

/**
 * 
 * 应用主界面
 *
 */
public class MainTabCjtybActivity extends MainTabActivity implements View.OnClickListener, EMMessageListener{
	
    /** 初始化ContentView */
    @Override
    public void initContentView(){
        //        加载activity_main_tab
        rootView = getLayoutInflater().inflate(R.layout.activity_main_tab, null);
        // ScreenHelper supplies the measured screen height for the layout parameters below.
        ScreenHelper screenHelper = new ScreenHelper(this);
        // The width fills the parent, while the height is fixed to the screen height measured by
        // ScreenHelper rather than matching the parent.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, screenHelper.getScreenHeight());
        // rootView is an inherited field; the content view is set before the menu layout is
        // attached and the fragment transaction runs below.
        setContentView(rootView, params);
        /*********设置左侧主菜单开始*******/
//        加载main_left_menu
        setMenuLayout(R.layout.main_left_menu);
//        获取FragmentManager
        FragmentManager fm = getSupportFragmentManager();
//        开启一个Fragment事务
        FragmentTransaction transaction = fm.beginTransaction();
//        创建左侧菜单Fragment
        leftMenuFragment = new LeftSlideMenuFragment();
//        替换 main_left_menu中的Fragment
        transaction.replace(R.id.main_left_menu, leftMenuFragment);
//        提交修改
        transaction.commit();
//        得到侧滑菜单控件
        slideMenu = getSlideMenu();
//        设置的slidemenu打开的模式
        slideMenu.setMode(0);
//        设置的slidemenu打开后,内容页剩余的宽度
        slideMenu.setBehindOffsetRes(R.dimen.main_slidemenu_offset);
//        设置滑动菜单的渐变值
        slideMenu.setFadeDegree(0.35f);
//        设置内容页上触摸打开菜单的模式
        slideMenu.setTouchModeAbove(1);
//        设置是否启用根据dragpercent设置的淡化
        slideMenu.setFadeEnabled(true);
//        设置滑动缩放的缩放系数
        slideMenu.setBehindScrollScale(0.5f);
    }
    
    /**
     * This override adds nothing beyond the parent's onCreate.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
}
