/*
 * Login screen. It checks that a phone number and password were entered, posts them to the login
 * endpoint asynchronously and handles the reply in a Handler keyed by request code. A successful
 * reply becomes the current user. Inactive accounts get a dialog that leads to the password update
 * screen. Active accounts update the app-update and unread-notice data, then sign in to the chat
 * service, whose success callback finishes the activity with result 1002. The one onClick handles
 * every button, including those inside the dialogs.
 */
package net.ralrivel.project.megrez.function.login;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.domain.User;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.BaseActivity;
import net.ralrivel.project.megrez.dictionary.AppTypeEnum;
import net.ralrivel.project.megrez.function.common.MegrezHttpUtil;
import net.ralrivel.project.megrez.function.common.Vars;
import net.ralrivel.project.megrez.function.retrievepassword.RetrievePasswordActviity;
import net.ralrivel.project.megrez.function.set.updatepassword.UpdatePasswordActivity;
import net.ralrivel.project.megrez.global.AppContext;
import net.ralrivel.project.megrez.global.Urls;
import net.ralrivel.project.megrez.widget.dialog.LoadingProgressDialog;
import net.ralrivel.project.megrezlib.utils.StringUtil;

public class LoginActivity extends BaseActivity implements View.OnClickListener{

	private EditText mPhoneNumber, mUserPwd;
	private ImageView mPhoneNumberTs, mPwdTs;
	private Button mUserLoginBt;
	
	private TextView mForgetNumber;
	private ImageView mUserImg;
	private ImageView mCancel;
	private String phoneNumber;/**当前输入的电话号码*/
	/**各种对话框*/
	private AlertDialog mRetrievePasswordDialog,inactiveDialog;
	/**尝试登录的次数*/
	private int theNumberFalse = 0;
	/**手机号对应的帐户状态，2 为未激活*/
	private int state ;
	
	/**手机号*/
	private String mobile;
	/**密码*/
	private String pwd;
	
	//是否自动登录
	private boolean autoLogin = false;
	
	/**
	 * User from the last successful login reply. loginHX's success callback reads it, so it must
	 * be set before loginHX runs.
	 */
	private User mUser;
	/**
	 * Receives the reply of sendAsyncPostRequest. arg1 is the request code, and arg2 is 0 on
	 * success, -1 on a network error, or another value carrying the server's message in obj.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.arg1) {
				case Vars.LOGIN_REQUEST:
					/**后台任务出现异常**/
					if(msg.arg2 != 0){
						LoadingProgressDialog.cancelLoadingDialog();
						String errorMsg =(String) msg.obj;
						// A Toast duration of 0 equals Toast.LENGTH_SHORT. In the network case the
						// Login_failed string is put before the error text.
						if (msg.arg2 == -1) {//参数为-1，说明是网络异常
							Toast.makeText(
									getApplicationContext(),
									getString(R.string.Login_failed) + errorMsg, 0)
									.show();
						} else {//否则直接显示服务器返回的Msg字段信息
							Toast.makeText(LoginActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
						}
					}else{     
	    				/*******登录成功*******/
	    				mUser = (User) msg.obj;
	    				// The typed mobile and password are attached to the user so the background
	    				// re-check can send them again. State LOGIN marks the user as logged in
	    				// but not yet checked.
	    				mUser.setLoginUsername(mobile);
	    				mUser.setPassword(pwd);
	    				mUser.setCheckedLogin(CheckLogin.USER_LOGIN_STATE_LOGIN);
	    				userManager.setCurrentUser(mUser);
	    				state = mUser.getState();
	    				// The phone number is saved before the branch, so initData fills it in
	    				// next time even for an inactive account.
	    				preference.save("username", mobile);
	    				// State 2 means an inactive account. On this path the loading dialog stays
	    				// up until the inactive dialog is left.
	    				if(state == 2){
	    					inactiveDialog();
	    				}else{
	    					//激活状态的处理
	    					appContext.setPackageUrl(mUser.getAppPackageUrl());
	    					appContext.setVersionCode(mUser.getAppVersionCode());
	    					appContext.setForceUpdate(mUser.getForceUpdate());
	    					notifationManager.setNoticeUnReadNum(mUser.getUnreadNoticeCount());
	    					//HX
	    					int activeState = preference.getInt("activeState",0);
	    					if(activeState == 1){
	    						preference.save("activeState", 2);
	    						Toast.makeText(LoginActivity.this, "账号激活成功", Toast.LENGTH_SHORT).show();
	    					}
	    					// On this path the loading dialog is closed only by the chat-login
	    					// callbacks.
	    					loginHX(mUser.getUsername(),pwd);
	    				}
					}
					break;
				default:
					break;
			}

		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_xml);
		initView();
		initData();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy(); 
	}
	private void initView() {
		mUserImg = ((ImageView) findViewById(R.id.user_phote_iv));
		mUserImg.setOnClickListener(this);
		mPhoneNumber = ((EditText) findViewById(R.id.phoneNumber));
		mUserPwd = ((EditText) findViewById(R.id.user_pwd));
		mPhoneNumberTs = ((ImageView) findViewById(R.id.phonenumber_image_prompt1));
		mPhoneNumberTs.setOnClickListener(this);
		mPwdTs = ((ImageView) findViewById(R.id.pwd_image_prompt2));
		mPwdTs.setOnClickListener(this);
		mUserLoginBt = ((Button) findViewById(R.id.user_login_bt));
		mUserLoginBt.setOnClickListener(this);
		mForgetNumber = ((TextView) findViewById(R.id.forgetpwd_txt));
		mForgetNumber.setText("");
		mCancel = ((ImageView) findViewById(R.id.login_cancel_imbt));
		mCancel.setOnClickListener(this);
	}

	private void initData() {
	
		// The avatar is registered as a click target in initView but made unclickable here.
		mUserImg.setClickable(false);
		String phoneNum = preference.getString(
				"username", "");
		if (StringUtil.isNotEmpty(phoneNum)) {
			mPhoneNumber.setText(phoneNum);
			mPhoneNumber.setSelection(phoneNum.length());
		}
	}

	/**
	 * Both fields are read on every click, whichever view was tapped, so later branches and the
	 * Handler use the latest input.
	 */
	@Override
	public void onClick(View v) {

		mobile = mPhoneNumber.getText().toString();
		pwd = mUserPwd.getText().toString();

		Intent intent = null;
		switch (v.getId()) {
		case R.id.login_cancel_imbt:
			this.finish();
			break;
		case R.id.phonenumber_image_prompt1:// 帐户提示
			intent = new Intent(this, PromptLoginActivity.class);
			phoneNumber = mPhoneNumber.getText().toString();
			intent.putExtra("phoneNumber", phoneNumber);
			break;
		case R.id.pwd_image_prompt2:// 密码提示
			intent = new Intent(this, PromptLoginActivity.class);
			intent.putExtra("phoneNumber", mobile);
			break;
		case R.id.user_login_bt:
			/*
			 * 记录尝试登录的次数
			 */
			theNumberFalse++;
			// Each tap counts an attempt. The loading dialog is shown only after both fields are
			// non-empty, and it is closed by the Handler on error or by the chat callbacks.
			if (StringUtil.isEmpty(mobile)) {
				Toast.makeText(this, "用户名密码不能为空", Toast.LENGTH_SHORT).show();
			} else if (pwd.isEmpty()) {
				Toast.makeText(this, "用户名密码不能为空", Toast.LENGTH_SHORT).show();
			} else {
					LoadingProgressDialog.showLoadingProgressDialog(this);									
					if(!TextUtils.isEmpty(mobile)
							&& !TextUtils.isEmpty(pwd)){
						Map<String, String> params = new HashMap<String, String>();
						params.put("loginUsername", mobile);
						params.put("password", pwd);
						params.put("appType", String.valueOf(AppTypeEnum.Android.getValue()));
						// This request does not send needCheckDevice. The reply comes to handler
						// with arg1 set to LOGIN_REQUEST.
						MegrezHttpUtil.sendAsyncPostRequest(Urls.LOGIN_URI, params,
								handler, Vars.LOGIN_REQUEST, new TypeToken<User>(){});
					}else{
						Toast.makeText(this, "帐号或密码不能为空！", Toast.LENGTH_SHORT).show();	
						}
					}
			break;

		case R.id.forgetpwd_txt:
			intent = new Intent(this, RetrievePasswordActviity.class);
			intent.putExtra("phoneNumber", mobile);
			break;
		// Reached from the inactive-account dialog. It saves the number, passes the account state
		// to the password update screen, and closes both the dialog and the loading indicator.
		case R.id.immedially_modified_bt: // 立即找回、修改密码
			preference.save("username", mobile);
			intent = new Intent(this, UpdatePasswordActivity.class);
			phoneNumber = mPhoneNumber.getText().toString();
			intent.putExtra("phoneNumber", phoneNumber);
			intent.putExtra("state", state);
			inactiveDialog.dismiss();
			LoadingProgressDialog.cancelLoadingDialog();
			break;
		case R.id.login_cancel_bt: // 选择登录、找回密码取消
			mRetrievePasswordDialog.dismiss();
			break;
		case R.id.immedially_find_bt: // 选择登录找回密码
			intent = new Intent(this, RetrievePasswordActviity.class);
			phoneNumber = mPhoneNumber.getText().toString();
			intent.putExtra("phoneNumber", phoneNumber);
			mRetrievePasswordDialog.dismiss();
			break;
		default:
			break;
		}
		// Any branch that built an intent starts it. The login screen itself closes only when the
		// islogin preference is true.
		if (intent != null) {
			startActivity(intent);
			if(preference.getBoolean("islogin",false)){
				this.finish();
			}
		}
	}

	/**
	 * 找回密码
	 **/
	private void retrievePasswordDialog() {
		View root = LayoutInflater.from(this).inflate(
				R.layout.dialog_retrievepwd, null);
		Button cancelBt = (Button) root.findViewById(R.id.login_cancel_bt);
		cancelBt.setOnClickListener(this);
		Button findBack = (Button) root.findViewById(R.id.immedially_find_bt);
		findBack.setOnClickListener(this);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		mRetrievePasswordDialog = builder.create();
		mRetrievePasswordDialog.setView(root, 0, 0, 0, 0);
		mRetrievePasswordDialog.show();
		mRetrievePasswordDialog.setCancelable(false);
	}


	/**
	 * 未激活账号提示
	 */
	private void inactiveDialog() {
		// Made non-cancelable so outside taps do not close it. Its key listener still lets the
		// back key dismiss it together with the loading dialog.
		View root = LayoutInflater.from(this).inflate(
				R.layout.dialog_inactive_account, null);
		Button findBack = (Button) root.findViewById(R.id.immedially_modified_bt);
		findBack.setOnClickListener(this);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		inactiveDialog = builder.create();
		inactiveDialog.setView(root, 0, 0, 0, 0);
		inactiveDialog.show();
		inactiveDialog.setCancelable(false);
		inactiveDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    LoadingProgressDialog.cancelLoadingDialog();
                    return true;
                }
                return false;
            }
        });
	}




	/**
	 * Signs in to the chat service under userName. The callbacks may arrive off the UI thread,
	 * which is why onError posts its toast through runOnUiThread.
	 */
	public void loginHX(final String userName,final String password) {
        EMChatManager.getInstance().login(userName, "HX_PASSWORD_PLACEHOLDER", new EMCallBack() {

            @Override
            public void onSuccess() {
            	
            	DemoHXSDKHelper.getInstance(
            			LoginActivity.this).setHXId(userName);
            	DemoHXSDKHelper.getInstance(LoginActivity.this).setPassword("HX_PASSWORD_PLACEHOLDER");
                try {
					AppContext.getInstance().initHx();
				
				// An exception in this block is only printed and skips finish. The nick update and
				// the closing of the loading dialog below still run.
				mUser.setCheckedLogin(CheckLogin.USER_LOGIN_STATE_LOGIN);
				userManager.setCurrentUser(mUser);  
	            int count = mUser.getUnreadNoticeCount();
	            notifationManager.setNoticeUnReadNum(count);
                MobclickAgent.onProfileSignIn(userName);
				
                // Result code 1002 tells the launching activity that login completed.
                setResult(1002);
				LoginActivity.this.finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
                
                // A failed nick update is only logged, not shown to the user.
                boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(
                        DemoApplication.currentUserNick.trim());
                if (!updatenick) {
                    Log.e("LoginActivity", "update current user nick fail");
                }
                LoadingProgressDialog.cancelLoadingDialog();
            }

            @Override
            public void onProgress(int progress, String status) {
            }

            @Override
            public void onError(int code, String message) {
            	LoadingProgressDialog.cancelLoadingDialog();
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(getApplicationContext(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }); 
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the inactive dialog if one exists and closes the whole app rather than this
		// screen. Returning true stops the default back handling.
		if(keyCode == KeyEvent.KEYCODE_BACK){
            if(inactiveDialog != null){
                inactiveDialog.dismiss();
            }
			appContext.closeApp(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}




}
