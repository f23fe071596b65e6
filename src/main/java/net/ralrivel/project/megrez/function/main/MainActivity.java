/*
 * Hosts the app's main screen: a content area whose fragment can be replaced or swapped, a shared
 * header bar, a strip that reports notice send results, and a left sliding menu. On create it
 * builds these views, registers two broadcast receivers and routes a tapped system notification to
 * a notice detail or chat screen; onNewIntent repeats that routing for later taps. Each resume
 * registers for chat SDK events, refreshes user data in the hosted fragments and compares the
 * installed version code with the server's to show a forced or optional update dialog. Login
 * results, new-message events and the conflict and account-removed dialogs all feed back into the
 * same fragment refresh and logout paths.
 */
package net.ralrivel.project.megrez.function.main;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.db.DemoDBManager;
import com.easemob.chatuidemo.domain.User;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.BaseSlideMenuActivity;
import net.ralrivel.project.megrez.dictionary.NoticeCmdTypeEnum;
import net.ralrivel.project.megrez.dictionary.NotifationTypeEnum;
import net.ralrivel.project.megrez.entity.MessageCmdEntity;
import net.ralrivel.project.megrez.entity.NoticeCmdEntity;
import net.ralrivel.project.megrez.entity.NotifationMessage;
import net.ralrivel.project.megrez.function.chat.ChatActivity;
import net.ralrivel.project.megrez.function.chat.MobMainActivity;
import net.ralrivel.project.megrez.function.common.Vars;
import net.ralrivel.project.megrez.function.login.LoginActivity;
import net.ralrivel.project.megrez.function.message.MessageSumFragment;
import net.ralrivel.project.megrez.function.notice.list.NoticeReceivedDetailActivity;
import net.ralrivel.project.megrez.function.notice.list.NoticeReleasedDetailActivity;
import net.ralrivel.project.megrez.function.slidemenu.LeftSlideMenuFragment;
import net.ralrivel.project.megrez.function.team.TeamFragment;
import net.ralrivel.project.megrez.global.ActivityManager;
import net.ralrivel.project.megrez.global.AppContext;
import net.ralrivel.project.megrez.global.NotifationManager;
import net.ralrivel.project.megrez.global.Urls;
import net.ralrivel.project.megrez.widget.dialog.LoadingProgressDialog;
import net.ralrivel.project.megrez.widget.slidemenu.SlideMenu;
import net.ralrivel.project.megrezlib.utils.AndroidUtils;
import net.ralrivel.project.megrezlib.utils.StringUtil;
import net.ralrivel.project.megrezlib.widget.AsyncImageLoader;

/**
 * 整个应用程序的主Activity，负责展示fragment 容器和侧滑菜单
 *
 */
public class MainActivity extends BaseSlideMenuActivity implements View.OnClickListener, EMEventListener {
    /**
     * Log tag for this activity; not read anywhere in the code shown here.
     */
    private static String TAG = "MainActivity";
    /**
     * Inflated from common_header in initHeader; initLayout places it above or over the content
     * depending on the background mode.
     */
    private RelativeLayout headerRootView;
    // Fragment，左侧导航
    private LeftSlideMenuFragment mLeftSlideMenuFragment;
    // Fragment，放置主要内容
    private Fragment mContentFragment;
    // SlideMenu，侧滑菜单
    private SlideMenu mSlideMenu;
    // RelativeLayout，左侧头像父布局
    private RelativeLayout mLeftView;
    // ImageView，左侧头像图片
    private ImageView mLeftAvatarView;
    // 返回按钮
    private ImageButton mBackBtn;

    // 显示标题Title
    private TextView mTitle;
    // 通知发送结果提示文字
    private TextView mNoticeTipTxt;

    private ImageButton mLeftBtn;
    private ImageButton mRightImageBtn;
    private Button mRightBtn;
    /**
     * Container built in onCreate with the fixed id content_parent, so every fragment transaction
     * here can target it by that id.
     */
    private FrameLayout mContentParent;
    /**
     * Root inflated from activity_main; initLayout clears it and re-adds the header, the tip strip
     * and the content container in the order each mode needs.
     */
    private RelativeLayout mRootView;

    //提示消息广播
    private BroadcastReceiver broadcastReceiver;
    /**
     * Kept between calls so showConflictDialog reuses one builder; the dialog's OK button sets it
     * back to null.
     */
    private AlertDialog.Builder conflictBuilder;
    private AlertDialog.Builder accountRemovedBuilder;
    /**
     * Set when the conflict dialog starts to show; it is only written here.
     */
    private boolean isConflictDialogShow;
    private boolean isAccountRemovedDialogShow;
    /**
     * Public so other code can tell that the conflict dialog has been shown; it becomes true only
     * after create().show() returns without throwing.
     */
    public boolean isConflict = false;
    /**
     * Exposed through getCurrentAccountRemoved; set only after the account-removed dialog has been
     * shown.
     */
    private boolean isCurrentAccountRemoved = false;

    //强制更新对话框
    private AlertDialog mForceUpdateDialog;
    //是否已经登录
    private boolean isLogin;
    //EM登录用户名
    private String mLoginUsername;
    //EM登录密码
    private String mPassword;
    private String mUsername;
    private View mForceUpdateView;
    /**
     * Guards the optional update dialog so that it appears at most once for this activity
     * instance, however many times onResume runs updateVersion.
     */
    private boolean isShowVersion = false;
    /**
     * Latest version code reported by the server, copied from appContext in updateVersion.
     */
    private int mGetVersionCode;
    /**
     * Optional update dialog; onClick dismisses it from both of its buttons.
     */
    private AlertDialog mUpdateDialog;
    private View mUpdateView;

    /**
     * Reports whether showAccountRemovedDialog has already shown its dialog.
     */
    public boolean getCurrentAccountRemoved() {
    	return isCurrentAccountRemoved;
    }
    @Override
	public void onCreate(Bundle savedInstanceState) {
        // The superclass must run first because it sets up the sliding-menu host that getSlideMenu
        // and setBehindContentView use later in initLeftSlideMenu.
        super.onCreate(savedInstanceState);
        // Publishes this instance through the ActivityManager singleton; onResume sets it again
        // and onDestroy clears it.
        ActivityManager.getInstance().mainActivity = this;
        mRootView = (RelativeLayout) getLayoutInflater().inflate(R.layout.activity_main, null);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
        // The content container and the tip strip are built in code and given resource ids so
        // RelativeLayout BELOW rules and fragment transactions can refer to them; neither is added
        // to mRootView here, initLayout does that.
        mContentParent = new FrameLayout(this);
        mContentParent.setId(R.id.content_parent);
        mNoticeTipTxt = new TextView(this);
        mNoticeTipTxt.setId(R.id.notice_tip_txt);
        // Each side gets 5dp of padding, converted to pixels for the current screen density by
        // AndroidUtils.dip2px.
        mNoticeTipTxt.setPadding(AndroidUtils.dip2px(this, 5), AndroidUtils.dip2px(this, 5), AndroidUtils.dip2px(this, 5), AndroidUtils.dip2px(this, 5));
        mNoticeTipTxt.setBackgroundColor(getResources().getColor(R.color.notice_release_tip_bg_color));
        mNoticeTipTxt.setTextColor(getResources().getColor(R.color.white));
        mNoticeTipTxt.setTextSize(16);
        mNoticeTipTxt.setSingleLine(true);
        mNoticeTipTxt.setGravity(Gravity.CENTER);
        // Hidden until the RECEIVE_MESSAGE broadcast shows it; the 5-second timer in
        // registerReceiver hides it again.
        mNoticeTipTxt.setVisibility(View.GONE);
        // initHeader has to run before anything that touches mLeftView, mTitle or the header
        // buttons, because it is where those fields are assigned.
        initHeader();
        // init default slide menu
        initLeftSlideMenu();
        // Installs the root with match-parent size on both axes through the superclass, skipping
        // any setContentView override lower in the chain.
        super.setContentView(mRootView, lp);
        registerReceiver();
        registerNoticeReceiver();
        
        // Launch from a system notification: the serialized NotifationMessage is cast to
        // NoticeCmdEntity or MessageCmdEntity according to its type value and routed to the
        // matching screen.
        if(getIntent().getBooleanExtra("isNotification", false)){
    	NotifationMessage notifationMessage=(NotifationMessage)getIntent().getSerializableExtra("notifationMessage");
        	if(notifationMessage!=null){
        		int notifationType=notifationMessage.getNotifationType();
        		if(notifationType==NotifationTypeEnum.Notice.getValue()){
            		receiveNoticeNotification((NoticeCmdEntity)notifationMessage);
            	}
            	if(notifationType==NotifationTypeEnum.Message.getValue()){
            		// Chat messages open ChatActivity with the sender's username placed under both
            		// userId and groupId, along with the chat type, so ChatActivity can choose
            		// which key to read.
            		Intent intent = new Intent(this,ChatActivity.class);
                	MessageCmdEntity messageCmdEntity=(MessageCmdEntity)notifationMessage;
                	intent.putExtra("userId",messageCmdEntity.getUsername());
                	intent.putExtra("groupId", messageCmdEntity.getUsername());
                	intent.putExtra("chatType", messageCmdEntity.getChatType());
	                startActivity(intent);
            	}
        	}
        }
    }

    //检测版本更新
    private void updateVersion() {
    	try {
			// Installed version code, read from the package manager under the fixed package name;
			// a NameNotFoundException is printed and ends the check.
			int currentVersionCode = this.getPackageManager().getPackageInfo("net.ralrivel.project.megrez", 0).versionCode;//当前版本号
			
			mGetVersionCode = appContext.getVersionCode();//获取服务器版本号
			//比较
			if(mGetVersionCode > currentVersionCode){
				if(AppContext.getInstance().getForceUpdate()==1){//强制更新
					// No guard flag is checked here, so each call that finds a newer version while
					// the force flag is 1 builds and shows a new forced dialog.
					forceUpdateDialog();
				}else{
					if(!isShowVersion){//选择更新
						updateAPKVersion();
					}
				}
			}
			
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	private void registerReceiver() {
        // Broadcast that reports the result of sending a notice; the sender supplies the boolean
        // extra sendSuccess and the string extra noticeTitle.
        final String ACTION_RECV_MSG = "net.ralrivel.project.intent.action.RECEIVE_MESSAGE";
        IntentFilter filter = new IntentFilter(ACTION_RECV_MSG);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                boolean sendSuccess = intent.getBooleanExtra("sendSuccess", false);
                String noticeTitle = intent.getStringExtra("noticeTitle");
                
                // Picks the success or failure template and formats the notice title into it; a
                // missing sendSuccess extra counts as failure.
                String sendNotice = String.format(sendSuccess 
                		? getResources().getString(R.string.common_notice_tip_success) : getResources().getString(R.string.common_notice_tip_fail), noticeTitle);
                
                mNoticeTipTxt.setText(sendNotice);
                mNoticeTipTxt.setVisibility(View.VISIBLE);
                // TimerTask runs on the timer's own thread, so it only posts a message and
                // handlerFinishNoticeTip hides the view on the main thread. A later broadcast
                // starts another timer without cancelling the first one.
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        handlerFinishNoticeTip.sendEmptyMessage(0);
                    }
                }, 5000);
            }
        };
        // Unregistered in onDestroy.
        registerReceiver(broadcastReceiver, filter);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        ActivityManager.getInstance().mainActivity = this;
        // Registers for new messages, offline messages and conversation list changes, though
        // onEvent only acts on new messages; other events reach the switch and nothing is done.
        hideSoftKeyboard(this);
        DemoHXSDKHelper sdkHelper = (DemoHXSDKHelper) DemoHXSDKHelper.getInstance();
        // 增加聊天消息监听，统一处理
        EMChatManager.getInstance().registerEventListener(
                this,
                new EMNotifierEvent.Event[]{EMNotifierEvent.Event.EventNewMessage, EMNotifierEvent.Event.EventOfflineMessage, EMNotifierEvent.Event.EventConversationListChanged});
        // initData does nothing for a null user, and the version check runs only when someone is
        // logged in.
        initData(userManager.getCurrentUser());
        if (userManager.getCurrentUser() != null) {
        	updateVersion();
		}
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
    	// Same routing as in onCreate, but it reads the new intent; receiveNoticeNotification
    	// still calls getIntent(), which keeps returning the launching intent because setIntent is
    	// not called here.
    	NotifationMessage notifationMessage=(NotifationMessage)intent.getSerializableExtra("notifationMessage");
    	if(notifationMessage!=null){
    		int notifationType=notifationMessage.getNotifationType();
    		if(notifationType==NotifationTypeEnum.Notice.getValue()){
        		receiveNoticeNotification((NoticeCmdEntity)notifationMessage);
        	}
        	if(notifationType==NotifationTypeEnum.Message.getValue()){
            	MessageCmdEntity messageCmdEntity=(MessageCmdEntity)notifationMessage;
            	Intent messageIntent = new Intent(this,ChatActivity.class);
            	messageIntent.putExtra("userId",messageCmdEntity.getUsername());
            	messageIntent.putExtra("groupId", messageCmdEntity.getUsername());
            	messageIntent.putExtra("chatType", messageCmdEntity.getChatType());
            	startActivity(messageIntent);
        	}
    	}
    }
    /**
     * Read and Sign command types open the released-notice detail, Received opens the
     * received-notice detail, and the notice's resId is passed in either case. For Received it
     * also passes along whether the activity was launched from a notification.
     */
    public void receiveNoticeNotification(NoticeCmdEntity noticeCmdEntity){
    	Intent intent = null;
    	int cmdType=noticeCmdEntity.getCmdType();
    	if(cmdType==NoticeCmdTypeEnum.Read.getValue()||cmdType==NoticeCmdTypeEnum.Sign.getValue()){
    		intent = new Intent(this,NoticeReleasedDetailActivity.class);
    	}
    	if(cmdType==NoticeCmdTypeEnum.Received.getValue()){
    		intent = new Intent(this,NoticeReceivedDetailActivity.class);
    		intent.putExtra("isNotification", getIntent().getBooleanExtra("isNotification", false));
    	}
    	intent.putExtra("resId", noticeCmdEntity.getResId());
    	startActivity(intent);
    }
    /**
     * Nothing is written to outState and the superclass is not called, so no view or fragment
     * state from this activity goes into the saved bundle.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared first so other code stops reaching this instance through ActivityManager while
        // it tears down.
        ActivityManager.getInstance().mainActivity = null;
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
        if(notifationBroadcastReceiver != null){
        	unregisterReceiver(notifationBroadcastReceiver);
        }
        if (conflictBuilder != null) {
        	// Builds a dialog from the stored builder and dismisses it, then drops the builder
        	// reference.
        	conflictBuilder.create().dismiss();
            conflictBuilder = null;
        }
        // internalDebugReceiver is never assigned in this code, so the exception from
        // unregistering it is caught and ignored.
        try {
            unregisterReceiver(internalDebugReceiver);
        } catch (Exception e) {
        }

    }

    private BroadcastReceiver internalDebugReceiver;
    /**
     * Created during field initialisation on the main thread, so handleMessage runs there and may
     * touch the tip view.
     */
    private final Handler handlerFinishNoticeTip = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mNoticeTipTxt.setVisibility(View.GONE);
        }
    };
    /**
     * Handles results posted to it: msg.arg1 names the request, msg.arg2 is zero on success, and
     * msg.obj carries a User on success or an error string on failure.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The loading dialog is cancelled for every message, whatever the request type.
            LoadingProgressDialog.cancelLoadingDialog();
            switch (msg.arg1) {
                // 登录请求返回
                case Vars.LOGIN_REQUEST:
                    // On failure the error is shown, the login screen opens and the chat SDK
                    // session is logged out; the break stops the success path from casting the
                    // string to a User.
                    if (msg.arg2 != 0) {
                        String errorMsg = (String) msg.obj;
                        Toast.makeText(MainActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                        Intent loginIntent = new Intent(MainActivity.this, LoginActivity.class);
                        startActivity(loginIntent);
                        DemoHXSDKHelper.getInstance().logout(false, null);
                        break;
                    }
                    User user = (User) msg.obj;
                    // Order matters: the user is stored and the chat SDK started before the
                    // package URL, version code and force flag are copied into appContext, because
                    // updateVersion reads those values on the next line.
                    userManager.setCurrentUser(user);
                    appContext.initHx();
                    appContext.setPackageUrl(user.getAppPackageUrl());
                    appContext.setVersionCode(user.getAppVersionCode());
                    appContext.setForceUpdate(user.getForceUpdate());
                    updateVersion();
                    if (mContentFragment instanceof MainFragment) {
                        ((MainFragment) mContentFragment).initUniversityLogo();
                    }
                    // The unread count is stored first so initData can hand it to MainFragment
                    // through notifationManager.
                    notifationManager.setNoticeUnReadNum(user.getUnreadNoticeCount());
                    initData(user);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * 初始化从服务得到的数据
     */
    private void initData(User user) {
        if (user != null) {
            // Only fragments the support manager currently holds are refreshed: the left menu
            // reloads the user's info and MainFragment gets the unread notice count.
            List<Fragment> fragments= getSupportFragmentManager().getFragments();
            if(fragments != null && !fragments.isEmpty()){
                Iterator<Fragment> iterator=fragments.iterator();
                while(iterator.hasNext()){
                    Fragment fragment=iterator.next();
                    if(fragment instanceof LeftSlideMenuFragment){
                        ((LeftSlideMenuFragment)fragment).initUserInfo();
                    }
                    if(fragment instanceof MainFragment){
                        ((MainFragment)fragment).initUnReadNum(notifationManager.getNoticeUnReadNum());
                    }
                }
                // Runs only when the fragment list is non-empty, so the header avatar is not
                // loaded while no fragment has been added.
                initHeaderAvt(user.getAvatar());
            }
        }
    }

    /**
     * 初始化头像
     */
    private void initHeaderAvt(String avtPath) {
        // An empty path leaves the current avatar image unchanged.
        if (!StringUtil.isEmpty(avtPath)) {
            // Image URL is Urls.SFS_ROOT_HTTP followed by the stored path; the callback sets the
            // image when a drawable arrives and ignores a null one.
            Drawable cacheAvtIcon = AsyncImageLoader.getInstance().loadDrawable(Urls.SFS_ROOT_HTTP + avtPath, new AsyncImageLoader.ImageCallback() {
                @Override
                public void imageLoaded(Drawable imageDrawable, String imageUrl, Object target) {
                    if (imageDrawable != null) {
                        mLeftAvatarView.setImageDrawable(imageDrawable);
                    }
                }
            }, mLeftAvatarView);
            // A non-null return value is shown at once; otherwise the avatar waits for the
            // callback.
            if(cacheAvtIcon != null){
                mLeftAvatarView.setImageDrawable(cacheAvtIcon);
            }
        }
    }

    /**
     * Each argument is a View visibility constant, applied in order to the avatar area, back
     * button, title, right image button and right text button.
     */
    public void setControlVisible(int leftView, int back, int title, int rightImage, int rightBtn) {
        mLeftView.setVisibility(leftView);
        mBackBtn.setVisibility(back);
        mTitle.setVisibility(title);
        mRightImageBtn.setVisibility(rightImage);
        mRightBtn.setVisibility(rightBtn);
    }
    private BroadcastReceiver notifationBroadcastReceiver;
    @Override
    public void onClick(View v) {
        // Serves both the header views and the update dialogs, which register this activity as
        // their click listener.
        switch (v.getId()) {
            case R.id.base_header_left_view_parent:
                mSlideMenu.showMenu();
                break;
            // Opens the package URL in whatever app handles ACTION_VIEW; the forced dialog stays
            // open because it is not dismissed here and cannot be cancelled.
            case R.id.force_update_sure_bt:
                 String packageUrl = AppContext.getInstance().getPackageUrl();
                 Uri uri = Uri.parse(packageUrl);
                 startActivity(new Intent(Intent.ACTION_VIEW, uri));
            	break;
            // Declining a forced update dismisses the dialog, drops the reference and closes the
            // whole app through AppContext.
            case R.id.force_update_cancel_bt:
            	mForceUpdateDialog.dismiss();
            	mForceUpdateDialog.cancel();
                mForceUpdateDialog = null;
            	AppContext.getInstance().closeApp(this);
            	break;
            case R.id.update_sure_bt://确定更新
            	String packageUrls = AppContext.getInstance().getPackageUrl();
            	Uri uris = Uri.parse(packageUrls);
                startActivity(new Intent(Intent.ACTION_VIEW, uris)); 
                mUpdateDialog.dismiss();
            	break;
            case R.id.update_cannel_bt://取消更新
            	mUpdateDialog.dismiss();
            	break;
        }
    }

    /**
     * With no logged-in user the login screen is started for result 1001 instead of switching;
     * otherwise the fragment replaces whatever the content container holds and the menu closes to
     * show it.
     */
    public void switchContent(Fragment fromFragment) {
        //还没有登录
        if (userManager.getCurrentUser() == null) {
            Intent loginIntent = new Intent(MainActivity.this, LoginActivity.class);
            startActivityForResult(loginIntent, 1001);
        } else {
            mContentFragment=fromFragment;
            getSupportFragmentManager().beginTransaction()
                    .replace(mContentParent.getId(), fromFragment)
                    .commit();
            getSlideMenu().showContent();
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1001 answered with result code 1002 reloads the user data; other results
        // are ignored.
        if (requestCode == 1001 && resultCode == 1002) {
            initData(userManager.getCurrentUser());
        }
    }
    /**
     * Swaps fragments by hiding and showing rather than replacing. Both fragments are looked up by
     * their class simple names as tags, which is why initLeftSlideMenu tags MainFragment with its
     * simple name.
     */
    private void turnToFragment(Class<? extends Fragment> fromFragmentClass,
                               Class<? extends Fragment> targetFragmentClass,
                               Bundle arguments) {
        FragmentManager manager = MainActivity.this.getSupportFragmentManager();
        String fromFragentClassName=	fromFragmentClass.getSimpleName();
        String targetFragmentName=targetFragmentClass.getSimpleName();
        Fragment fromFragment=manager.findFragmentByTag(fromFragentClassName);
        Fragment targetFragment=manager.findFragmentByTag(targetFragmentName);
        if(targetFragment==null){
            try {
                // Missing target fragments are created through their no-argument constructor;
                // instantiation errors are only printed.
                targetFragment=targetFragmentClass.newInstance();
                targetFragment.setArguments(arguments);
            } catch (java.lang.InstantiationException e){
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        // Extra arguments are merged into the target's existing bundle, so a target that has
        // already been added picks up new values instead of losing its old ones.
        if(arguments != null && !arguments.isEmpty()){
            targetFragment.getArguments().putAll(arguments);
        }
        FragmentTransaction ft= manager.beginTransaction();
        ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out );
        // 判断当前的Fragment是否已经被加入到Activity当中去了
        if(!targetFragment.isAdded()) {
            ft.hide(fromFragment).add(mContentParent.getId(),
                    targetFragment,targetFragmentName);
        } else {
            ft.hide(fromFragment).show(targetFragment);
        }
        // commitAllowingStateLoss lets the swap go through even after instance state has been
        // saved.
        ft.commitAllowingStateLoss();
    }
    public Fragment getContentFragment(){
    	return mContentFragment;
    }
    public void setHeaderTitle(int strId) {
        // Sets the title straight from a string resource, without the empty check the CharSequence
        // overload makes.
        mTitle.setText(MainActivity.this.getResources().getString(strId));
    }

    public void setHeaderTitle(CharSequence str) {
        // Empty text is ignored so the title is not blanked, and a null mTitle is skipped.
        if (!StringUtil.isEmpty(str) && mTitle != null) {
            mTitle.setText(str);
        }
    }

    /**
     * 将SlideMenu的触发方式设置为不响应触摸
     */
    public void setSlideMenuTouchModeNone() {
        if (mSlideMenu != null) {
        	// Mode 2 makes the content layer ignore drag gestures, so the menu can only be opened
        	// in code, for example by the avatar tap in onClick.
        	mSlideMenu.setTouchModeAbove(2);
        }
    }

    /**
     * 将SlideMenu的触发方式设置为全屏触发
     */
    public void setSlideMenuTouchModeFullScreen() {
        if (mSlideMenu != null) {
        	// Mode 1 lets a drag anywhere on the content open the menu.
        	mSlideMenu.setTouchModeAbove(1);
        }
    }
    /**
     * 将SlideMenu的触发方式设置为margin触发
     */
    public void setSlideMenuTouchModeMargin() {
        if (mSlideMenu != null) {
        	// Mode 0 only reacts to drags that start at the screen edge.
        	mSlideMenu.setTouchModeAbove(0);
        }
    }
    /**
     * 初始化头部按钮
     */
    private void initHeader() {
        // Inflated without a parent so initLayout can attach it with its own layout params.
        headerRootView = (RelativeLayout) getLayoutInflater().inflate(R.layout.common_header, null);
        mLeftView= (RelativeLayout) headerRootView.findViewById(R.id.base_header_left_view_parent);
        // Tapping the avatar area opens the sliding menu through onClick.
        mLeftView.setOnClickListener(this);
        mLeftAvatarView = (ImageView) headerRootView.findViewById(R.id.base_header_left_avatar_view);
        mBackBtn = (ImageButton) headerRootView.findViewById(R.id.base_back_btn);
        // Back and right buttons also route to onClick, but it has no case for their ids, so
        // clicks on them do nothing here.
        mBackBtn.setOnClickListener(this);
        mRightImageBtn = (ImageButton) headerRootView.findViewById(R.id.base_header_right_image_btn);
        mRightImageBtn.setOnClickListener(this);
        mRightBtn = (Button) headerRootView.findViewById(R.id.base_header_right_btn);
        mRightBtn.setOnClickListener(this);
        mTitle = (TextView) headerRootView.findViewById(R.id.base_header_title);
    }

    /**
     * 初始化页面背景
     *
     * @param isTransBackground true 头部透明背景，false 常规背景
     */
    public void initLayout(boolean isTransBackground) {
        // Tip strip takes full width and wraps its height, content fills the rest, and the header
        // is fixed at 50dp converted to pixels.
        RelativeLayout.LayoutParams notReleaseTipTxtParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams contentParentParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        RelativeLayout.LayoutParams headerRootViewParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, AndroidUtils.dip2px(this, 50));

        if (mRootView != null) {
            // Transparent mode lays out the tip and content from the top and adds the header last,
            // so it is drawn over the top of the content instead of pushing it down.
            if (isTransBackground) {
                mRootView.removeAllViews();
                mRootView.addView(mNoticeTipTxt, notReleaseTipTxtParam);
                contentParentParam.addRule(RelativeLayout.BELOW, mNoticeTipTxt.getId());
                mRootView.addView(mContentParent, contentParentParam);
                headerRootView.setBackgroundColor(getResources().getColor(R.color
                        .transparent));
                headerRootViewParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                mRootView.addView(headerRootView, headerRootViewParam);
            } else {
                // Normal mode stacks header, tip strip and content from top to bottom with BELOW
                // rules, and the header gets the standard header colour.
                headerRootViewParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                headerRootView.setBackgroundColor(getResources().getColor(R.color.common_header_color));
                mRootView.removeAllViews();
                mRootView.addView(headerRootView, headerRootViewParam);
                // Relies on the header view having an id; the tip strip is placed below that id.
                notReleaseTipTxtParam.addRule(RelativeLayout.BELOW, headerRootView.getId());
                mRootView.addView(mNoticeTipTxt, notReleaseTipTxtParam);
                contentParentParam.addRule(RelativeLayout.BELOW, mNoticeTipTxt.getId());
                mRootView.addView(mContentParent, contentParentParam);
            }
        }
    }

    public RelativeLayout getLeftView() {
        return mLeftView;
    }

    public ImageView getLeftAvatarView() {
        return mLeftAvatarView;
    }

    public ImageButton getLeftBtn() {
        return mLeftBtn;
    }

    public ImageButton getBackBtn() {
        return mBackBtn;
    }

    public ImageButton getRightImageBtn() {
        return mRightImageBtn;
    }

    public Button getRightBtn() {
        return mRightBtn;
    }

    private void initLeftSlideMenu() {
        // MainFragment is the first content page and is tagged with its simple class name so
        // turnToFragment can find it later by tag.
        mContentFragment = new MainFragment();
        String fragmentName = mContentFragment.getClass().getSimpleName();
        getSupportFragmentManager().beginTransaction()
                .add(mContentParent.getId(), mContentFragment, fragmentName)
                .commit();

        // 设置左滑菜单
        setBehindContentView(R.layout.main_left_menu);// 设置滑动菜单的视图界面
        FragmentTransaction mFragementTransaction = getSupportFragmentManager().beginTransaction();
        Fragment leftMenuFragment = mLeftSlideMenuFragment = new LeftSlideMenuFragment();
        mFragementTransaction.replace(R.id.main_left_menu, leftMenuFragment);
        mFragementTransaction.commit();

        // 设置滑动菜单参数
        mSlideMenu = getSlideMenu();
        // 设置滑动菜单的滑出方向（左侧）
        mSlideMenu.setMode(0);
        // The dimension resource sets how much of the content stays visible while the menu is
        // open.
        mSlideMenu.setBehindOffsetRes(R.dimen.main_slidemenu_offset);
        // 设置渐入渐出效果的值
        mSlideMenu.setFadeDegree(0.35f);
        // 设置触摸屏幕的模式
        // 1 全屏
        // 0 边缘
        // 2 不响应
        mSlideMenu.setTouchModeAbove(1);
        // 设置淡入淡出效果
        mSlideMenu.setFadeEnabled(true);
        // A scroll scale of 0.5 moves the menu at half the speed of the content while it slides.
        mSlideMenu.setBehindScrollScale(0.5f);
    }

    @Override
    public void onEvent(EMNotifierEvent event) {
    	switch (event.getEvent()) {
        // New-message handling is skipped while ChatActivity is in front, since the user is
        // already in a chat.
        case EventNewMessage:
            if (activityManager.getCurrentActivity() instanceof ChatActivity){
                break;
            }
            // 获取到message
            EMMessage message = (EMMessage) event.getData();
            // For group messages the sender is synced as a group contact before the notification
            // is sent.
            if(message.getChatType().toString().equals("GroupChat")) {
            	AppContext.getInstance().syncGroupContact(new String[]{message.getFrom()});
            }
            NotifationManager.getInstance().sendMessageNotification(message);
            // Looks up the sender among local contacts by username; when a match is found, its
            // display name becomes the app's last message sender.
            Map<String,User>  contectMap=DemoDBManager.getInstance().getContactList("username",message.getFrom());
            if(contectMap!=null&&contectMap.size()>0){
	            User user=contectMap.get(message.getFrom());
	            appContext.setLastSendMessageUser(userManager.getShowName(user));
            }
            // Unread labels are refreshed for every new message that reaches this point.
            hxRefreshUI();
            break;
        }
    }
    /**
     * 刷新各页面的未读消息数
     */
   @Override
   public void hxRefreshUI() {
	   // Each hosted MessageSumFragment, MainFragment, LeftSlideMenuFragment and TeamFragment
	   // updates its unread label, then any live MobMainActivity is refreshed too; nothing happens
	   // while logged out.
	   if(userManager.getCurrentUser()!=null){
	       List<Fragment> fragments=getSupportFragmentManager().getFragments();
	       for(int i=0;i<fragments.size();i++){
	           if(fragments.get(i) instanceof MessageSumFragment){
	               MessageSumFragment frag=(MessageSumFragment)fragments.get(i);
	               frag.updateUnreadLabel();
	           }else if(fragments.get(i) instanceof MainFragment){
	               MainFragment frag=(MainFragment)fragments.get(i);
	               frag.updateUnreadLabel();
	           }else if(fragments.get(i) instanceof LeftSlideMenuFragment){
	               LeftSlideMenuFragment frag=(LeftSlideMenuFragment)fragments.get(i);
	               frag.updateUnreadLabel();
	           }else if(fragments.get(i) instanceof TeamFragment){
	               TeamFragment frag=(TeamFragment)fragments.get(i);
	               frag.updateUnreadAddressLable();
	           }
	       }
	       if(MobMainActivity.activityInstance!= null){
	    	   MobMainActivity.activityInstance.hxRefreshUI();
	       }
       }
   }

    /**
     * 显示帐号在别处登录dialog
     */
    public void showConflictDialog() {
        isConflictDialogShow = true;
        // The chat SDK session is logged out before the dialog is built, so the user is already
        // signed out even if showing the dialog fails or the activity is finishing.
        DemoHXSDKHelper.getInstance().logout(false,null);
        String st = getResources().getString(R.string.Logoff_notification);
        if (!MainActivity.this.isFinishing()) {
            try {
                if (conflictBuilder == null){
                    conflictBuilder = new AlertDialog.Builder(this);
                }
                conflictBuilder.setTitle(st);
                conflictBuilder.setMessage(R.string.connect_conflict);
                // OK clears the stored login flag and password, closes this screen and runs the
                // app-wide logout; the dialog can't be cancelled, so OK is the only way out.
                conflictBuilder.setPositiveButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                conflictBuilder = null;
                                preference.save("islogin", false);
        						preference.save("password", "");
                                dialog.dismiss();
                                finish();
                                appContext.loginOut();
                            }
                        });
                conflictBuilder.setCancelable(false);
                conflictBuilder.create().show();
                // Exceptions from building or showing the dialog are swallowed, and in that case
                // isConflict stays unchanged.
                isConflict = true;
            } catch (Exception e) {
            }

        }
    }
    
    /**
     * 帐号被移除的dialog
     */
    public void showAccountRemovedDialog() {
    	isAccountRemovedDialogShow = true;
    	// Logs out with true instead of the false used for a conflict, then shows a dialog that
    	// can't be cancelled and whose OK runs the app-wide logout.
    	DemoHXSDKHelper.getInstance().logout(true,null);
    	String st5 = getResources().getString(R.string.Remove_the_notification);
        if(!MainActivity.this.isFinishing()){
        	try {
        		if (accountRemovedBuilder == null)
        			accountRemovedBuilder = new AlertDialog.Builder(this);
                accountRemovedBuilder.setTitle(st5);
                accountRemovedBuilder.setMessage(R.string.em_user_remove);
                accountRemovedBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					    dialog.dismiss();
					    // Unlike the conflict dialog, OK does not clear stored credentials or
					    // finish this activity before logging out.
					    accountRemovedBuilder = null;
					    appContext.loginOut();
					}
				});
                accountRemovedBuilder.setCancelable(false);
                accountRemovedBuilder.create().show();
                isCurrentAccountRemoved = true;
            } catch (Exception e) {
            }
        	
        }
        
    }

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Back is always consumed here and the superclass never sees it, so Back never finishes
        // this activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mContentFragment instanceof MainFragment) {
            	// On the main page, Back resets the saved isShowVersion preference and then closes
            	// the app when nobody is logged in, or sends the task to the background when
            	// someone is.
            	preference.save("isShowVersion", false);
            	if (userManager.getCurrentUser()==null) {
            		appContext.closeApp(this);
				}else{
					this.moveTaskToBack(false);
				}
            } else {
                // On any other page, Back returns to a new MainFragment through switchContent,
                // which sends a logged-out user to the login screen.
                switchContent(new MainFragment());
            }
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }
    
    /**
	 * 根据服务器返回的更新信息弹出更新框
	 * */
	private void updateAPKVersion() {
		if (!MainActivity.this.isFinishing()) {
			// Set before the dialog is built, so this dialog is offered only once for this
			// activity instance.
			isShowVersion = true;//每次版本更新之间只提示一次
			mUpdateView = LayoutInflater.from(this).inflate(R.layout.new_version_update_dialog, null);//获取升级版本Dialog
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			mUpdateDialog = builder.create();
			mUpdateDialog.setView(mUpdateView, 0, 0, 0, 0);
			// The buttons are looked up after show() because the custom view only becomes part of
			// the dialog's window once it is shown.
			mUpdateDialog.show();
			mUpdateDialog.setCancelable(false);
			// The dialog cannot be cancelled by touch, but this listener still lets Back dismiss
			// it.
			mUpdateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

	        	@Override
	        	public boolean onKey(DialogInterface dialog, int keyCode,
	        			KeyEvent event) {
	        		boolean handled = false;
	                if (keyCode == KeyEvent.KEYCODE_BACK) {
	                	dialog.dismiss();
	                    handled = true;
	                }
	        		return handled;
	        	}
	        });
			Button sureButton = (Button)mUpdateDialog.findViewById(R.id.update_sure_bt);
			sureButton.setOnClickListener(this);
			Button cancelButton = (Button)mUpdateDialog.findViewById(R.id.update_cannel_bt);
			cancelButton.setOnClickListener(this);
		}
	}
	/**
	 * 强制更新对话框
	 * */
	private void forceUpdateDialog() {
		// Forced dialog: not cancelable and with no key listener, so Back does not close it; only
		// its two buttons act.
		mForceUpdateView = LayoutInflater.from(this).inflate(R.layout.new_version_force_update_dialog, null);//获取强制更新版本Dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		mForceUpdateDialog = builder.create();
		mForceUpdateDialog.setView(mForceUpdateView, 0, 0, 0, 0);
		mForceUpdateDialog.show();
		mForceUpdateDialog.setCancelable(false);
		Button sureButton = (Button)mForceUpdateDialog.findViewById(R.id.force_update_sure_bt);
		sureButton.setOnClickListener(this);
		Button cancelButton = (Button)mForceUpdateDialog.findViewById(R.id.force_update_cancel_bt);
		cancelButton.setOnClickListener(this);
	}
	private void registerNoticeReceiver() {
        // Broadcast carrying a chat message as a Parcelable extra named message, which is handed
        // to notifationManager to post a notice notification; unregistered in onDestroy.
        final String ACTION_RECV_MSG = "net.ralrivel.project.intent.action.NOTICE_RECEIVE_MESSAGE";
        IntentFilter filter = new IntentFilter(ACTION_RECV_MSG);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        notifationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                 EMMessage message = (EMMessage)intent.getParcelableExtra("message");
                 notifationManager.sendNoticeNotification(message);
            }
        };
        registerReceiver(notifationBroadcastReceiver, filter);
    }
}
