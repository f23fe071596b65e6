/*
 * Activity base that builds a slide menu on top of BaseActivity. onCreate sets activity_base as
 * the root content. A subclass must then call initLeftSlideMenu with its view, which creates the
 * SlideActivityHelper, registers that view as the above content, fills the behind view with the
 * left menu layout and the LeftSlideMenuFragment from AppContext, and configures the SlideMenu.
 * The menu methods delegate to mHelper or mSlideMenu, both null until initLeftSlideMenu runs, so
 * calling them earlier throws NullPointerException.
 */
package net.ralrivel.project.megrez.base;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.function.slidemenu.LeftSlideMenuFragment;
import net.ralrivel.project.megrez.global.AppContext;
import net.ralrivel.project.megrez.utils.PreferenceService;
import net.ralrivel.project.megrez.widget.slidemenu.SlideMenu;
import net.ralrivel.project.megrez.widget.slidemenu.activity.SlideActivityBase;
import net.ralrivel.project.megrez.widget.slidemenu.activity.SlideActivityHelper;

public class BaseFragmentActivity1 extends BaseActivity implements SlideActivityBase {

    /**
     * Declares its own appContext, which hides the inherited field; on a fresh create both hold
     * AppContext.getInstance().
     */
    protected AppContext appContext;
    protected PreferenceService preferenceService;

    protected SlideMenu mSlideMenu;
    protected SlideActivityHelper mHelper;

    private View rootView;
    protected RelativeLayout mLeftView;
    protected ImageView mLeftAvatarView;
    protected ImageButton mLeftBtn;
    
    protected TextView mTitle;
    
    protected ImageButton mBackBtn;
    protected ImageButton mRightImageBtn;
    protected Button mRightBtn;

    private LeftSlideMenuFragment mLeftSlideMenuFragment;

    public BaseFragmentActivity1() {
        super();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs even when BaseActivity took the saved-state path and finished, so these fields and
        // the root view are set while the inherited ones stay null.
        appContext = AppContext.getInstance();
        preferenceService = appContext.getPreference();

        // Inflated with a null parent, so the explicit FILL_PARENT params below decide its size.
        rootView = getLayoutInflater().inflate(R.layout.activity_base, null);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);
        // Calls the inherited setContentView directly, bypassing any override in a subclass.
        super.setContentView(rootView, lp);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Each overload fills in a default and ends in mHelper.setBehindContentView: a layout id is
     * inflated without a parent, and a bare view gets FILL_PARENT params.
     */
    public void setBehindContentView(int id) {
        setBehindContentView(getLayoutInflater().inflate(id, null));
    }

    public void setBehindContentView(View v) {
        setBehindContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
    }

    public void setBehindContentView(View v, ViewGroup.LayoutParams params) {
        mHelper.setBehindContentView(v, params);
    }

    public SlideMenu getSlideMenu() {
        return mHelper.getSlideMenu();
    }

    public void toggle() {
        mHelper.toggle();
    }

    public void showContent() {
        mHelper.showContent();
    }

    public void showMenu() {
        mHelper.showMenu();
    }

    public void showSecondaryMenu() {
        mHelper.showSecondaryMenu();
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    public void setSlideActionBarEnabled(boolean b) {
        mHelper.setSlideActionBarEnabled(b);
    }

    @Override
    public void setSlidingActionBarEnabled(boolean slidingActionBarEnabled) {
    }

    /**
     * Returns the field cached by initLeftSlideMenu, which is null before that call; getSlideMenu
     * instead asks the helper each time.
     */
    public SlideMenu getBaseSlideMenu() {
        return mSlideMenu;
    }

    // 2: 不响应触摸滑动
    public void setSlideMenuTouchModeNone() {
        mSlideMenu.setTouchModeAbove(2);
    }

    // 1: 全屏响应触摸滑动
    public void setSlideMenuTouchModeFullScreen() {
        mSlideMenu.setTouchModeAbove(1);
    }
    
    public RelativeLayout getLeftView() {
        return mLeftView;
    }
    
    protected void initLeftSlideMenu(Bundle savedInstanceState, View view) {
        // The helper must exist and receive onCreate before any content is registered or the
        // behind view is set, since those calls go through it.
        mHelper = new SlideActivityHelper(this);
        mHelper.onCreate(savedInstanceState);

        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);
        mHelper.registerAboveContentView(view, lp);

        // The behind layout is set before the transaction below, which places the fragment into
        // the R.id.main_left_menu container.
        setBehindContentView(R.layout.main_left_menu);
        
        FragmentTransaction leftFragementTransaction = getSupportFragmentManager().beginTransaction();
        mLeftSlideMenuFragment = AppContext.getLeftSlideMenuFragmentInstance();
        leftFragementTransaction.replace(R.id.main_left_menu, mLeftSlideMenuFragment);
        leftFragementTransaction.commit();
        
        // Cached only after the helper holds both contents; the touch-mode setters above act on
        // this field.
        mSlideMenu = getSlideMenu();
        mSlideMenu.setMode(0);
        mSlideMenu.setBehindOffsetRes(R.dimen.main_slidemenu_offset);

        mSlideMenu.setFadeDegree(0.35f);
        mSlideMenu.setTouchModeAbove(1);

        mSlideMenu.setFadeEnabled(true);
        mSlideMenu.setBehindScrollScale(0.5f);
    }
}
