/*
 * Base activity that ties each screen into the shared singletons and Umeng analytics. A fresh
 * onCreate locks the screen to portrait, caches AppContext, ActivityManager, UserManager,
 * NotifationManager and the preference service, and registers the activity with ActivityManager. A
 * create with saved state instead relaunches SplashActivity and finishes. onResume marks the
 * activity current and reports to MobclickAgent, onPause reports the pause, and onDestroy undoes
 * the registration and any receiver. The dialog helpers use the cached AppContext: the login-error
 * dialog logs out and returns to the splash screen, and the quit dialog closes the app.
 */
package net.ralrivel.project.megrez.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.umeng.analytics.MobclickAgent;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.function.main.SplashActivity;
import net.ralrivel.project.megrez.global.ActivityManager;
import net.ralrivel.project.megrez.global.AppContext;
import net.ralrivel.project.megrez.global.MegrezApplication;
import net.ralrivel.project.megrez.global.NotifationManager;
import net.ralrivel.project.megrez.global.UserManager;
import net.ralrivel.project.megrez.utils.PreferenceService;

/**
 * Activity基类
 */
@SuppressLint("HandlerLeak")
public class BaseActivity extends FragmentActivity {

    protected AppContext appContext;
    protected ActivityManager activityManager;
    protected UserManager userManager;
    protected NotifationManager notifationManager;
    protected PreferenceService preference;
    private boolean isExit;// 用来判断是否退出应用程序的参数
    private Handler mHandler;

    private IntentFilter mIntentFilter;
    /**
     * Unregistered in onDestroy only when it is non-null.
     */
    private BroadcastReceiver broadcastReceiver;

    // username在不同的地方登录，会被挤掉线，账号被移除的dialog
    private android.app.AlertDialog.Builder conflictBuilder;
    /**
     * 程序初始化方法
     * 
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	Log.d("onCreate==========", this.getLocalClassName());
        super.onCreate(savedInstanceState);
        // 保存数据被销毁后最后一个activity显示的页面
        if (savedInstanceState != null) {
            // A non-null bundle means the system is re-creating this activity from saved state.
            // Instead of restoring it, the code restarts at SplashActivity in a new task and
            // finishes. The cached fields are then left null, so subclasses and onDestroy must
            // tolerate that.
            Log.d("onCreate==========", "Activity\u88ab\u540e\u53f0\u6e05\u7406");
            Intent intent = new Intent(this, SplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        } else {
            // This runs inside super.onCreate, so every subclass is forced to portrait before its
            // own onCreate code continues.
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            
            getWindow().getDecorView().setFitsSystemWindows(true);
            
            appContext = AppContext.getInstance();
            preference = appContext.getPreference();
            activityManager = ActivityManager.getInstance();
            userManager = UserManager.getInstance();
            notifationManager = NotifationManager.getInstance();
            ActivityManager.getInstance().addActivity(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        
        Log.d("onResume==========", getLocalClassName());
        // Runs on every resume, so ActivityManager tracks whichever activity came to the front
        // last, including one returning from the back stack.
        ActivityManager.getInstance().setCurrentActivity(this);
        
        // 友盟统计
        MobclickAgent.onResume(MegrezApplication.getInstance());

    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // Matches the MobclickAgent.onResume call in onResume; both pass the application instance
        // rather than this activity.
        MobclickAgent.onPause(MegrezApplication.getInstance());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("onDestroy==========", this.getLocalClassName());
        // Skipped when onCreate took the restore path and never added this activity to the
        // stack.
        if (activityManager != null) {
            ActivityManager.getInstance().removeActivity();
        }

        if (null != broadcastReceiver) {
            // The null check matters because unregistering a receiver that was never registered
            // throws IllegalArgumentException.
            unregisterReceiver(broadcastReceiver);
        }

    }

    /**
     * Dialog对话框
     * 
     * @param strTitle
     * @param strMessage
     * @param positiveResId
     * @param negativeResId
     * @param listener
     */
    public void popupDialog(String strTitle, String strMessage,String positiveResId, String negativeResId,
            DialogInterface.OnClickListener listener) {
        // One listener serves both buttons, so it must check its which argument (BUTTON_POSITIVE
        // or BUTTON_NEGATIVE) to tell them apart. The two ResId parameters are passed as button
        // text strings, not resource ids.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(strTitle);
        builder.setMessage(strMessage);
        builder.setPositiveButton(positiveResId, listener);
        builder.setNegativeButton(negativeResId, listener);
        builder.create().show();
    }

    /**
     * 显示用户登录错误并退出确认Dialog
     */
    public void showLoginErrorConfirm() {
        // Skips the dialog while the activity is finishing, so no dialog is attached to a window
        // that is going away.
        if (!this.isFinishing()) {
            try {
                // The builder is kept between calls and cleared only when the user confirms, so
                // repeated calls before that reuse the same builder.
                if (conflictBuilder == null) {
					conflictBuilder = new android.app.AlertDialog.Builder(
							this);
				}
                String st = "\u767b\u9646\u5931\u6548";
                conflictBuilder.setTitle(st);
                conflictBuilder.setMessage("\u5bc6\u7801\u5df2\u4fee\u6539\u6216\u5df2\u5728\u5176\u4ed6\u8bbe\u5907\u767b\u9646\uff01");
                conflictBuilder.setPositiveButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override  
                            public void onClick(DialogInterface dialog, int which) {
                                // Order matters here: the builder is cleared for the next call,
                                // this activity finishes, the session is logged out through
                                // AppContext, and only then is SplashActivity started.
                                conflictBuilder = null;
                                dialog.dismiss();
                                finish();
                                appContext.loginOut();
                                startActivity(new Intent(BaseActivity.this,SplashActivity.class));
                                
                            }  
                        });
                // Not cancelable, so back presses and outside touches cannot dismiss it; the OK
                // button is the only way out, and it always logs out.
                conflictBuilder.setCancelable(false);
                conflictBuilder.create().show();
                
            } catch (Exception e) {
                // Any failure while building or showing the dialog is only printed, and the user
                // then sees no dialog.
                e.printStackTrace();
            }

        }
    }

    /**
     * 显示确认退出的Dialog
     */
    protected void showQuitConfirm(int keyCode, KeyEvent event) {
        // Reacts only to the first event of a back press, so holding the key does not stack
        // several dialogs; other keys do nothing.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The negative button reaches this same listener and is ignored, and the
                    // dialog then closes on its own.
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        appContext.closeApp(BaseActivity.this);
                    }
                }
            };
            this.popupDialog("", "\u662f\u5426\u8981\u9000\u51fa\u7a0b\u5e8f?", "\u786e\u5b9a", "\u53d6\u6d88", onClickListener);
        }
    }

    protected void startActivity(Class<?> activity, Intent intent) {

    }

    /**
     * 接收到推送过来的消息
     */
    public void hxRefreshUI() {
    }

    /**
     * 隐藏软键盘
     * 
     * @param activity
     */
    protected void hideSoftKeyboard(Activity activity) {
        InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Nothing is hidden when the window's soft input mode equals SOFT_INPUT_STATE_HIDDEN or
        // when no view has focus. The focused view's window token tells the input method which
        // window to act on. HIDE_NOT_ALWAYS leaves open a keyboard that was shown with
        // SHOW_FORCED.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                im.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    
    public InputMethodManager getSoftKeyBorad() {
    	return (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    }

}
