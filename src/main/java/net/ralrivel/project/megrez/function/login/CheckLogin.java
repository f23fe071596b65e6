/*
 * Checks the stored credentials of the current user against the login endpoint again on a
 * background thread, then signs the user in to the chat service. run posts the request over and
 * over while the user's check state is USER_LOGIN_STATE_UNCHECK. The callbacks end that loop by
 * changing the state or clearing the user. On an accepted reply, onSuccess starts the chat login
 * and waits on mLock. The chat callback synchronizes on the same lock, records the result and
 * calls notifyAll.
 */
package net.ralrivel.project.megrez.function.login;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.domain.User;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import net.ralrivel.project.megrez.dictionary.AppTypeEnum;
import net.ralrivel.project.megrez.dictionary.BooleanEnum;
import net.ralrivel.project.megrez.function.common.MegrezHttpUtil;
import net.ralrivel.project.megrez.global.ActivityManager;
import net.ralrivel.project.megrez.global.AppContext;
import net.ralrivel.project.megrez.global.MegrezApplication;
import net.ralrivel.project.megrez.global.NotifationManager;
import net.ralrivel.project.megrez.global.Urls;
import net.ralrivel.project.megrez.global.UserManager;
import net.ralrivel.project.megrezlib.network.http.CommonServiceCallback;
import net.ralrivel.project.megrezlib.network.http.HttpMessage;

public class CheckLogin implements Runnable,CommonServiceCallback{
	/**
	 * Monitor shared by the request loop and the chat-login callbacks. It keeps them from running
	 * at the same time and carries the wait/notify handshake between them.
	 */
	private Object mLock = new Object();
	
	/**用户没有登陆*/
	public static final int  USER_LOGIN_STATE_NO_LOGIN = 0;
	/**用户已经登陆，尚未验证*/
	public static final int  USER_LOGIN_STATE_LOGIN = 1;
	/**用户已经登陆，正在验证*/
	public static final int  USER_LOGIN_STATE_UNCHECK = 2;
	/**验证用户成功*/
	public static final int  USER_LOGIN_STATE_CHECK_SUCC = 3;
	/**验证用户失败*/
	public static final int  USER_LOGIN_STATE_CHECK_FAIL = 4;
	/**验证失败的提示已经显示过*/
	public static final int  USER_LOGIN_STATE_CHECK_ARELADY_FAIL = 5;
	@Override
	public void run() {
		// Credentials are read from the current user once, before the loop, so a current user must
		// be set when run starts. needCheckDevice is sent by this check and not by the interactive
		// login request.
		Map<String, String> params = new HashMap<String, String>();
		params.put("loginUsername", UserManager.getInstance().getCurrentUser().getLoginUsername());
		params.put("password", UserManager.getInstance().getCurrentUser().getPassword());
		params.put("needCheckDevice", "1");
		params.put("appType", String.valueOf(AppTypeEnum.Android.getValue()));

		//如果用户已登录且尚未验证，进行循环验证。
		while(UserManager.getInstance().getCurrentUser() != null && UserManager.getInstance().getCurrentUser().getCheckedLogin() == USER_LOGIN_STATE_UNCHECK){
			// The loop ends when the user is cleared or the check state leaves UNCHECK: CHECK_SUCC
			// or CHECK_FAIL from the chat callbacks, or CHECK_FAIL or CHECK_ARELADY_FAIL after a
			// 1001 or 1014 reply. Holding mLock around the synchronous request lets onSuccess call
			// mLock.wait on this same thread.
			synchronized (mLock) {
				MegrezHttpUtil.sendSyncPostRequest(Urls.LOGIN_URI, params, this,
						new TypeToken<User>(){});
			}
		}
	}

	@Override
	public void onSuccess(String request, Map<String, String> params, HttpMessage message, Object data) {
		// A non-zero code means the server refused the login. Only 1001 and 1014 change the check
		// state, so any other code leaves it at UNCHECK and run sends the request again with no
		// pause.
		if (message.code != 0) {
			/*
			 *当验证失败的时候，进行提示。
			 */
			if (message.code == 1001 || message.code == 1014) {
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// If an activity is in front, the error dialog is shown on its UI thread and the
				// state becomes CHECK_ARELADY_FAIL, meaning the prompt was shown. Without one the
				// state is CHECK_FAIL, meaning the prompt has not been shown yet.
				if (ActivityManager.getInstance().currentActivity != null) {
					UserManager.getInstance().getCurrentUser().setCheckedLogin(USER_LOGIN_STATE_CHECK_ARELADY_FAIL);
					ActivityManager.getInstance().currentActivity.runOnUiThread(new Runnable(){

						@Override
						public void run() {
							ActivityManager.getInstance().currentActivity.showLoginErrorConfirm();
				
						}
						
					});
				}else{
					UserManager.getInstance().getCurrentUser().setCheckedLogin(USER_LOGIN_STATE_CHECK_FAIL);
				}
			}

		} else {
			User user = (User) data;
			// A user whose state equals BooleanEnum.False is logged out by clearing the current
			// user, which also ends run's loop.
			if (user.getState() == BooleanEnum.False.getValue()) {
				UserManager.getInstance().setCurrentUser(null);
			} else {
				NotifationManager.getInstance().setNoticeUnReadNum(user.getUnreadNoticeCount());
				loginHX(user);
				try {
					// This needs mLock to be held, as it is when the reply arrives inside run's
					// synchronized block. wait releases the lock so the chat callback can take it.
					// The thread resumes after that callback's notifyAll, by which point the state
					// has left UNCHECK.
					mLock.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

		}

	}
	
	@Override
	public void onFailure(String request, HttpMessage message) {
		try {
			// On a transport failure the state is left alone, so run tries again after this
			// five-second pause.
			Thread.sleep(5000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}	
	}

	/**
	 * Signs in to the chat service under the server's username. The callbacks run later, and each
	 * of them must call notifyAll on mLock, or onSuccess keeps waiting.
	 */
	public void loginHX(final User user) {
		EMChatManager.getInstance().login(user.getUsername(), "HX_PASSWORD_PLACEHOLDER", new EMCallBack() {

            @Override
            public void onSuccess() {
                synchronized (mLock) {
                	
                	DemoHXSDKHelper.getInstance(
                			MegrezApplication.getInstance()).setHXId(user.getUsername());
                	DemoHXSDKHelper.getInstance(MegrezApplication.getInstance()).setPassword("HX_PASSWORD_PLACEHOLDER");

                	// The login name and password are copied from the previous current user onto
                	// the server's User before it replaces the current user. This way, requests
                	// later built from the current user still carry them.
                	user.setLoginUsername(UserManager.getInstance().getCurrentUser().getLoginUsername());
                	user.setPassword(UserManager.getInstance().getCurrentUser().getPassword());
                	// CHECK_SUCC makes run's loop condition false once the waiting thread wakes.
                	user.setCheckedLogin(CheckLogin.USER_LOGIN_STATE_CHECK_SUCC);
                	UserManager.getInstance().setCurrentUser(user);
                	AppContext appContext = AppContext.getInstance();
                	appContext.setPackageUrl(user.getAppPackageUrl());
                	appContext.setVersionCode(user.getAppVersionCode());
                	appContext.setForceUpdate(user.getForceUpdate());     	
                	AppContext.getInstance().initHx();
                	mLock.notifyAll();
                }
               
            }

            @Override
            public void onProgress(int progress, String status) {
            }

            @Override
            public void onError(int code, String message) {
            	synchronized (mLock) {
            		// Marking CHECK_FAIL and notifying lets the waiting thread return and ends the
            		// loop.
            		UserManager.getInstance().getCurrentUser().setCheckedLogin(CheckLogin.USER_LOGIN_STATE_CHECK_FAIL);
            		mLock.notifyAll();
            	}
            }
        }); 
		
	}

}
