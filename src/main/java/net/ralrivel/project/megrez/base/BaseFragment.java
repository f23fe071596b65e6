/*
 * Base fragment that works only inside MainActivity. onCreate casts the host to MainActivity,
 * switches its slide menu to full-screen touch, and copies the shared header views into fields for
 * subclasses. It also shows a long toast when NetWorkUtils reports no network. The layout and
 * header helpers hold no state of their own and forward straight to MainActivity. Any change they
 * make therefore applies to the whole activity and to every fragment that shares its header.
 */
package net.ralrivel.project.megrez.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.function.main.MainActivity;
import net.ralrivel.project.megrez.global.AppContext;
import net.ralrivel.project.megrez.global.MegrezApplication;
import net.ralrivel.project.megrez.global.NotifationManager;
import net.ralrivel.project.megrez.utils.PreferenceService;
import net.ralrivel.project.megrezlib.utils.NetWorkUtils;

/**
 * Fragment基类
 */
public class BaseFragment extends Fragment {

    protected AppContext appContext;
    protected MainActivity mainActivity;
    protected PreferenceService preference;
    protected NotifationManager notifationManager;
    
    protected RelativeLayout mLeftView;
    protected ImageView mLeftAvatarView;
    protected ImageButton mLeftBtn;
    protected ImageButton mBackBtn;
    protected ImageButton mRightImageBtn;
    protected Button mRightBtn;


    public BaseFragment() {
        super();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        appContext = AppContext.getInstance();
        preference = appContext.getPreference();
        notifationManager = NotifationManager.getInstance();
        // Throws ClassCastException if the fragment is attached to any activity other than
        // MainActivity; getActivity is already set here because onCreate follows attach.
        mainActivity = (MainActivity) getActivity();
        // Runs each time a fragment is created, so a new fragment resets the touch mode even if an
        // earlier one turned it off.
        mainActivity.setSlideMenuTouchModeFullScreen();
        // These are MainActivity's own view instances, fetched once; changing them changes the
        // header seen by every fragment.
        mLeftView = mainActivity.getLeftView();
        mLeftAvatarView = mainActivity.getLeftAvatarView();
        mLeftBtn = mainActivity.getLeftBtn();
        mBackBtn = mainActivity.getBackBtn();
        mRightImageBtn = mainActivity.getRightImageBtn();
        mRightBtn = mainActivity.getRightBtn();
        
        // Checked each time a fragment is created; the toast uses the application instance, so it
        // does not depend on this fragment's host.
        if (!NetWorkUtils.checkNetworkStatus(mainActivity)) {
            Toast.makeText(MegrezApplication.getInstance(), getString(R.string.no_network), Toast.LENGTH_LONG).show();
        }
        
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_base, container, false);
        
        return view;
    }

    /**
     * 初始化布局
     * @param isBackgroundTransparent true: 背景为透明; false: 背景使用XML中配置的
     */
    public void initLayout(boolean isBackgroundTransparent) {
        mainActivity.initLayout(isBackgroundTransparent);
    }

    /**
     * 控件的显示设置
     * @param leftDefaultButtonVisible
     * @param backButtonVisible
     * @param titleVisible
     * @param rightImageButtonVisible
     * @param rightButtonVisible
     */
    public void setControlVisible(int leftDefaultButtonVisible, int backButtonVisible, int titleVisible,
            int rightImageButtonVisible, int rightButtonVisible) {
        // All five values pass through unchanged and in the same order.
        mainActivity.setControlVisible(leftDefaultButtonVisible, backButtonVisible, titleVisible, rightImageButtonVisible, rightButtonVisible);
    }
    
    /**
     * 根据资源ID设置标题
     * @param resId 标题Title的资源ID
     */
    public void setHeaderTitle(int resId) {
        mainActivity.setHeaderTitle(resId);
    }
    
    /**
     * 设置标题
     * @param title 标题
     */
    public void setHeaderTitle(CharSequence title) {
        mainActivity.setHeaderTitle(title);
    }
}
