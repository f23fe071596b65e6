/*
 * Signs a user in against a school (tenant) picked on a separate screen, then opens the main tabs
 * or an agreement-signing screen. Tapping login checks the tenant, username and password, points
 * the shared session and HttpRequester at the tenant's app URL and posts the login request. The
 * reply arrives in loginHandler, which stores the user, caches update and notice data, starts the
 * chat login and calls navigateAfterLogin. The tenant picker and the agreement screen report back
 * through onActivityResult with request codes 1001 and 99. The loginUsername and password fields
 * are captured on every click and reused later by the handler and the result callback.
 */
package net.ralrivel.project.megrez.function.login;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.domain.User;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.BaseActivity;
import net.ralrivel.project.megrez.config.impl.CjtybConfig;
import net.ralrivel.project.megrez.config.AppConfig;
import net.ralrivel.project.megrez.config.ConfigManager;
import net.ralrivel.project.megrez.dictionary.AppTypeEnum;
import net.ralrivel.project.megrez.session.UserSession;
import net.ralrivel.project.megrez.entity.TenantEntity;
import net.ralrivel.project.megrez.function.common.HttpRequester;
import net.ralrivel.project.megrez.function.main.MainTabActivity;
import net.ralrivel.project.megrez.function.retrievepassword.RetrievePasswordActviity;
import net.ralrivel.project.megrez.function.set.LoginHelpActivity;
import net.ralrivel.project.megrez.function.set.updatepassword.UpdatePasswordActivity;
import net.ralrivel.project.megrez.global.ApiConstants;
import net.ralrivel.project.megrez.global.ApiUrls;
import net.ralrivel.project.megrez.global.GlobalConfig;
import net.ralrivel.project.megrez.global.GlobalManager;
import net.ralrivel.project.megrez.utils.SiteManager;
import net.ralrivel.project.megrez.widget.dialog.LoadingDialog;
import net.ralrivel.project.megrezlib.util.StringUtils;

public class LoginCjtybActivity extends BaseActivity implements View.OnClickListener {
	
	private ImageView userPhoto;
	
	private EditText phoneNumberEdit;
	private EditText passwordEdit;
	private TextView tenantText;
	private Button loginButton;
	
	private TextView helpText;
	
	private LinearLayout tenantSelectLayout;
	
	private ImageView phoneNumberCancel;
	
	private String phoneNumber;
	
	private AlertDialog promptDialog;
	
	 private AlertDialog retrieveDialog;
	 
	 private int state;
	 private User loginUser;
	 private AppConfig userProfile;
	 
	 private boolean loginPending = false;
	 private int loginAttempts = 0;
	 private TenantEntity tenant;
	
	/**
	 * Receives the login reply under the same code 589825 that onClick passes with the request. A
	 * nonzero arg2 means failure, and obj then holds the message text: -1 prefixes it with the
	 * Login_failed string, and any other nonzero value shows it as is. A zero arg2 means obj is
	 * the parsed User.
	 */
	private Handler loginHandler = new Handler() {

		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			switch (msg.arg1) {
			case 589825:
				LoadingDialog.dismiss();
				if (msg.arg2 != 0) {
					String message = (String) msg.obj;
					if(msg.arg2 == -1){
						Toast.makeText(getApplicationContext(), getString(R.string.Login_failed) + message, Toast.LENGTH_SHORT).show();
					}else {
						Toast.makeText(LoginCjtybActivity.this, message, Toast.LENGTH_SHORT).show();
					}
					return;
					
				} 
				
				loginUser = (User) msg.obj;
				
				if(loginUser == null) {
					return;
				}

				// The username and password come from the fields captured in onClick, not from the
				// server reply, so they hold what was typed when login was tapped.
				loginUser.setLoginUsername(loginUsername);
				loginUser.setPassword(password);
				loginUser.setCheckedLogin(1);
				loginUser.setTenant(loginUser.getUniversityData());
				userManager.setCurrentUser(loginUser);
				
				// Credentials and tenant are saved only when no agreement is needed or the user
				// has already signed (getIsSignAgreement() == 1). For example, with signing
				// required and a value of 2, nothing is saved here; onActivityResult saves the
				// username and user once SignAgreementActivity returns RESULT_OK.
				if ((loginUser.getIsSignAgreement() == 1 && userProfile.isSignAgreementRequired()) || !userProfile.isSignAgreementRequired()) {
					userManager.setCurrentUser(loginUser);
					preferences.save("username", loginUsername);
					preferences.save("last_login_user", loginUser);
					preferences.save("last_login_tenant", loginUser.getTenant());
				}
				
				// 暂存下载地址和版本号
				appManager.setAppPackageUrl(loginUser.getAppPackageUrl());
				appManager.setAppVersionCode(loginUser.getAppVersionCode());
				appManager.setForceUpdate(loginUser.getForceUpdate());
				
				noticeManager.setUnreadCount(loginUser.getUnreadNoticeCount());

				MobclickAgent.onProfileSignIn(loginUser.getUsername());

				// The site id is kept as a string on the tenant and parsed with Integer.valueOf,
				// so it must hold a decimal integer; the step is skipped when the tenant or the id
				// is absent.
				if (loginUser.getTenant() != null && !StringUtils.isEmpty(loginUser.getTenant().getSiteId())) {
					SiteManager.getInstance().setSiteId(Integer.valueOf(loginUser.getTenant().getSiteId()));
				}
				
				// The chat login runs asynchronously, and navigation on the next line does not
				// wait for its outcome.
				loginChat(loginUser.getUsername(), password);
				
				navigateAfterLogin();
				break;
			}
		}
	};

	/**
	 * Looks up the views and routes their clicks to onClick. Both text watchers re-check the login
	 * button's look on each edit, and the phone field's watcher also shows the clear icon only
	 * while the field has text.
	 */
	private void initViews() {
		
		userPhoto = (ImageView) findViewById(R.id.user_phote_iv);
		userPhoto.setOnClickListener(this);
		
		phoneNumberEdit = (EditText) findViewById(R.id.phoneNumber);
		passwordEdit = (EditText) findViewById(R.id.user_pwd);
		loginButton = (Button) findViewById(R.id.user_login_bt);
		
		tenantText = (TextView) findViewById(R.id.tv_tenant_select);
		
		helpText = (TextView) findViewById(R.id.tv_help);
		
		
		loginButton.setOnClickListener(this);
		
		tenantSelectLayout = (LinearLayout) findViewById(R.id.ll_tenant_select);
		
		phoneNumberCancel = (ImageView) findViewById(R.id.iv_phoneNumber_cancel);
		
		tenantSelectLayout.setOnClickListener(this);
		helpText.setOnClickListener(this);
		
		phoneNumberEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				if (s.length() == 0) {
					phoneNumberCancel.setVisibility(View.GONE);
				}else if (s.length() > 0) {
					phoneNumberCancel.setVisibility(View.VISIBLE);
				}
				updateLoginButton();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		phoneNumberCancel.setOnClickListener(this);
		
		passwordEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				updateLoginButton();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	

	/**
	 * Only switches the background between the ready and not-ready drawables; the button stays
	 * clickable, so onClick repeats the checks itself. The tenant counts as chosen when its label
	 * has text.
	 */
	private void updateLoginButton() {
		if (tenantText.getText().length() > 0 && phoneNumberEdit.getText().length() > 0 && passwordEdit.getText().length() > 0) {
			loginButton.setBackgroundResource(R.drawable.btn_login_cjtyb_ok_button);
		} else {
			loginButton.setBackgroundResource(R.drawable.btn_login_cjtyb_button);
		}
	}
	
	/**
	 * Prefills the form from the last successful login: the saved username, with the cursor at its
	 * end, and the saved tenant. Restoring the tenant also sets the field that onClick requires
	 * before it sends a request.
	 */
	private void restoreLastLogin() {
		
		userPhoto.setClickable(false);
		
		if (preferences != null) {
			String username = preferences.getString("username", "");
			if (StringUtils.isNotEmpty(username)) {
				phoneNumberEdit.setText(username);
				phoneNumberEdit.setSelection(username.length());
				phoneNumberCancel.setVisibility(View.VISIBLE);
			}
			
			tenant = preferences.getObject("last_login_tenant", TenantEntity.class);
			if(tenant != null) {
				tenantText.setText(tenant.getName());
				
				((CjtybConfig)ConfigManager.getInstance().getConfig()).setTenantCode(((CjtybConfig)ConfigManager.getInstance().getConfig()).getTenantCode());
			}
		}
	}
	
	/**
	 * Without a signing requirement, goes straight to MainTabActivity and finishes. With the
	 * requirement, only getIsSignAgreement() == 2 opens SignAgreementActivity for request 99,
	 * which keeps this activity alive so onActivityResult can finish the flow; any other value,
	 * such as 1, goes to the main tabs.
	 */
	private void navigateAfterLogin() {				
		if (!userProfile.isSignAgreementRequired()) {
			startActivity(new Intent(this,MainTabActivity.class));
			finish();
		} else {
			if (loginUser.getIsSignAgreement() == 2 && userProfile.isSignAgreementRequired()) {
				Intent intent = new Intent(this, SignAgreementActivity.class);
				intent.putExtra("userName", loginUser.getUsername());
				startActivityForResult(intent, 99);
			} else {
				startActivity(new Intent(this,MainTabActivity.class));
				finish();
			}
		}
		
	}
	
	/**
	 * Does nothing for an empty username. On success it records the chat id on the helper,
	 * notifies GlobalConfig, then pushes DemoApplication.currentUserNick. Progress and errors are
	 * ignored, so a failed chat login leaves the app login unaffected.
	 */
	public void loginChat(final String username, String pwd) {
		if (!StringUtils.isEmpty(username)) {
			EMClient.getInstance().login(username, "CHAT_PASSWORD_PLACEHOLDER", new EMCallBack() {

				@Override
				public void onSuccess() {
					
					try {
						DemoHXSDKHelper.getInstance(LoginCjtybActivity.this).setHXId(username);
						
						DemoHXSDKHelper.getInstance(LoginCjtybActivity.this).setPassword("CHAT_PASSWORD_PLACEHOLDER");
						
						GlobalConfig.getInstance().onChatLoginSuccess();
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					boolean updatenick = EMClient.getInstance().updateCurrentUserNick(
							DemoApplication.currentUserNick.trim());
					if (!updatenick) {
						Log.e("LoginActivity", "update current user nick fail");
					}
				}

				@Override
				public void onProgress(int progress, String status) {
					
				}

				@Override
				public void onError(int code, String message) {
					
				}
			});
		}
	}
	
	/**
	 * Request 99 completes a login that was held back for the agreement: the user is made current
	 * and saved before the main tabs open. Request 1001 brings the tenant chosen in
	 * TenantSelectActivity through the "tenant" extra, shows its name and refreshes the button's
	 * look.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (requestCode == 99 && resultCode == RESULT_OK) {
			userManager.setCurrentUser(loginUser);
			preferences.save("username", loginUsername);
			preferences.save("last_login_user", loginUser);
			startActivity(new Intent(this,MainTabActivity.class));
			finish();
		} else if (requestCode == 1001 && resultCode == RESULT_OK) {
			tenant = (TenantEntity) data.getSerializableExtra("tenant");
			tenantText.setText(tenant.getName());
			((CjtybConfig)ConfigManager.getInstance().getConfig()).setTenantCode(((CjtybConfig)ConfigManager.getInstance().getConfig()).getTenantCode());
			updateLoginButton();
		}
	}

	/**
	 * Filled from the two inputs at the start of every onClick and read later by loginHandler and
	 * onActivityResult.
	 */
	private String loginUsername;
	private String password;
	
	@Override
	public void onClick(View v) {
		Intent intent = null;
		
		// Captured before the switch so that every branch, including the dialog buttons, sees the
		// current input.
		loginUsername = phoneNumberEdit.getText().toString();
		password = passwordEdit.getText().toString();
		
		switch (v.getId()) {
		case R.id.user_login_bt:
			// Counted before validation, so rejected taps are included.
			loginAttempts++;
			
			if (tenant == null) {
				Toast.makeText(this, "请先选择学校", Toast.LENGTH_SHORT).show();
				return;
			}
			
			if (StringUtils.isEmpty(loginUsername)) {
				Toast.makeText(this, "用户名密码不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			
			if(password.isEmpty()) {
				Toast.makeText(this, "用户名密码不能为空", Toast.LENGTH_SHORT).show();
				return;
			}

			LoadingDialog.show(this);
			if (!TextUtils.isEmpty(loginUsername) && !TextUtils.isEmpty(password)) {
				((CjtybConfig)ConfigManager.getInstance().getConfig()).setTenantCode(tenant.getCode());
				((UserSession)GlobalManager.getInstance().getSession()).setAppUrl(tenant.getAppUrl());
				((UserSession)GlobalManager.getInstance().getSession()).setAppUploadUrl(tenant.getAppUploadUrl());
				
				// The tenant's code and URLs have just been copied into the shared config and
				// session; the request is sent only when the tenant's app URL is non-empty.
				HttpRequester.baseUrl = tenant.getAppUrl();
				
				if (StringUtils.isEmpty(HttpRequester.baseUrl)) {
					return;
				}
				// Sends the username, the password and the Android app type; the reply is parsed
				// as a User and delivered to loginHandler.
				Map<String, String> params = new HashMap<String, String>();
				params.put("loginUsername", loginUsername);
				params.put("password", password);
				params.put("appType", String.valueOf(AppTypeEnum.Android.getValue()));
				HttpRequester.request(ApiUrls.LOGIN, ApiConstants.API_VERSION, params, loginHandler, 589825,
						new TypeToken<User>() {
						});
			} else {
				Toast.makeText(this, "帐号或密码不能为空！", Toast.LENGTH_SHORT).show();
			}
			return;
			
		case R.id.tv_help:
			startActivity(new Intent(this, LoginHelpActivity.class));
			return;
			
		case R.id.forgetpwd_txt:
			intent = new Intent(this, RetrievePasswordActviity.class);
			intent.putExtra("phoneNumber", loginUsername);
			break;
			
		case R.id.phonenumber_image_prompt1:
			intent = new Intent(this, PromptLoginActivity.class);
			phoneNumber = phoneNumberEdit.getText().toString();
			intent.putExtra("phoneNumber", phoneNumber);
			
			break;
		case R.id.pwd_image_prompt2:
			intent = new Intent(this, PromptLoginActivity.class);
			intent.putExtra("phoneNumber", loginUsername);
			
			break;
		// Opened for a result so that onActivityResult receives the chosen tenant under request
		// 1001.
		case R.id.ll_tenant_select:
			intent = new Intent(this, TenantSelectActivity.class);
			startActivityForResult(intent, 1001);
			return;
		case R.id.immedially_find_bt:
			intent = new Intent(this, RetrievePasswordActviity.class);
			phoneNumber = phoneNumberEdit.getText().toString();
			intent.putExtra("phoneNumber", phoneNumber);
			retrieveDialog.dismiss();
			break;
		case R.id.immedially_modified_bt:
			preferences.save("username", loginUsername);
			intent = new Intent(this, UpdatePasswordActivity.class);
			phoneNumber = phoneNumberEdit.getText().toString();
			intent.putExtra("phoneNumber", phoneNumber);
			intent.putExtra("state", state);
			promptDialog.dismiss();
			LoadingDialog.dismiss();
			break;
		case R.id.login_cancel_bt:
			retrieveDialog.dismiss();
			break;
		case R.id.iv_phoneNumber_cancel:
			phoneNumberEdit.setText("");
			return;
		}
		
		// Starts the intent built by a branch that ended in break; branches that return never
		// reach this point. This screen also finishes only when the "islogin" preference is true.
		if (intent != null) {
			startActivity(intent);
			if(preferences.getBoolean("islogin", false)){
				finish();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("Task", "getTaskId()=" + getTaskId()+",activity=" + this.toString());
		setContentView(R.layout.activity_login_cjtyb);
		
		userProfile = ConfigManager.getInstance().getConfig();

		initViews();
		
		restoreLastLogin();
	}
	
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

	}



	/**
	 * Back dismisses the prompt dialog if one exists and exits the whole app through appManager
	 * instead of returning to a previous screen.
	 */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	if(promptDialog != null){
        		promptDialog.dismiss();
        	}
        	appManager.exitApp(this);
        	return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
