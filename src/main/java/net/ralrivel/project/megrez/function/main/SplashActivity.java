package net.ralrivel.project.megrez.function.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.easemob.chatuidemo.domain.User;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.function.login.CheckLogin;
import net.ralrivel.project.megrez.global.ActivityManager;
import net.ralrivel.project.megrez.global.AppContext;
import net.ralrivel.project.megrez.global.TenantManager;
import net.ralrivel.project.megrez.global.UserManager;

/**
 * 启动页：显示租户图标，恢复上次登录的用户并在后台重新验证，然后进入主界面
 * 
 * Not a BaseActivity: it is never pushed onto the activity stack (ActivityManager keeps it in
 * splashActivity instead). The main screen is entered with or without a user (guest mode).
 */
public class SplashActivity extends Activity {

	// 启动页显示时间
	private static final int SPLASH_DELAY = 1000;

	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance().splashActivity = this;
		setContentView(R.layout.activity_splash);
		ImageView logo = (ImageView) findViewById(R.id.splash_logo_iv);
		logo.setImageResource(TenantManager.getInstance().getCurrentTennat().getImageId());

		restoreUser();

		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				startMain();
			}
		}, SPLASH_DELAY);
	}

	/**
	 * 恢复上次登录的用户，并在后台验证登录
	 */
	private void restoreUser() {
		UserManager userManager = UserManager.getInstance();
		if (userManager.getCurrentUser() != null) {
			return;
		}
		User user = AppContext.getInstance().getPreference().getObject("last_login_user", User.class);
		if (user != null) {
			user.setCheckedLogin(CheckLogin.USER_LOGIN_STATE_UNCHECK);
			userManager.setCurrentUser(user);
			AppContext.getInstance().executeThread(new CheckLogin());
		}
	}

	/**
	 * 进入主界面，传递通知的参数
	 */
	private void startMain() {
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("isNotification", getIntent().getBooleanExtra("isNotification", false));
		if (getIntent().getSerializableExtra("notifationMessage") != null) {
			intent.putExtra("notifationMessage", getIntent().getSerializableExtra("notifationMessage"));
		}
		startActivity(intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mHandler.removeCallbacksAndMessages(null);
		if (ActivityManager.getInstance().splashActivity == this) {
			ActivityManager.getInstance().splashActivity = null;
		}
	}
}
