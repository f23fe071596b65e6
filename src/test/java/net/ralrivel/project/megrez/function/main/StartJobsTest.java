/*
 * Drives the app's start, login, logout, close and password-reset flows through a DeviceSession
 * opened at the splash screen, checking its text dumps of the screen, toasts and dialogs and the
 * app's singletons. Each test gets its own session; the backend is stopped after it, and any
 * security manager it installed is removed. Only the close-app test installs ProcessEnd, so that
 * the app's exit request is caught and counted instead of ending the JVM that runs the tests.
 */
package net.ralrivel.project.megrez.function.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.domain.User;

import net.ralrivel.project.megrez.function.login.LoginActivity;
import net.ralrivel.project.megrez.function.retrievepassword.RetrievePasswordNextActivity;
import net.ralrivel.project.megrez.global.AppContext;
import net.ralrivel.project.megrez.global.UserManager;
import net.ralrivel.project.stubs.device.DeviceSession;
import net.ralrivel.project.stubs.server.BackendServer;

import java.security.Permission;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start jobs, driven through the start harness as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

	/**
	 * Given to DeviceSession.open as a class name, not as a Class object.
	 */
	private static final String SPLASH = "net.ralrivel.project.megrez.function.main.SplashActivity";

	/**
	 * JUnit builds a new test instance per test method, so each test starts with a new session.
	 */
	private DeviceSession session = new DeviceSession();

	@Before
	public void freshStart() {
		// Runs before any screen opens; the saved-user test writes its preference after this and
		// before opening the splash screen.
		DeviceSession.forgetApp();
	}

	@After
	public void stopBackend() {
		BackendServer.stop();
		// Removes the ProcessEnd installed by closeAppFromSettings so that later tests may exit
		// and change threads again; for tests that installed none this changes nothing.
		System.setSecurityManager(null);
	}

	/**
	 * AppContext.closeApp ends the process a second after closing the screens (it shuts its thread pool down,
	 * then calls System.exit): that thread's last steps are noted and refused, so the test JVM and the pool live on.
	 */
	static class ProcessEnd extends SecurityManager {
		/**
		 * Count of one: the first refused request opens the latch, and later countDown calls on
		 * the opened latch change nothing.
		 */
		final CountDownLatch requested = new CountDownLatch(1);

		@Override
		public void checkPermission(Permission p) {
			// && binds tighter than ||, so every exitVM request is refused whoever makes it, while
			// modifyThread is refused only with an AppContext nested class on the stack. All other
			// permissions pass, because the method returns without calling super.
			if (p.getName().startsWith("exitVM") || p.getName().equals("modifyThread") && byAppContext()) {
				// Counted before throwing, so the test sees the request even though it is refused.
				requested.countDown();
				throw new SecurityException("the app ends its process");
			}
		}

		private static boolean byAppContext() {
			for (StackTraceElement e : Thread.currentThread().getStackTrace()) {
				// The "$" suffix matches only classes nested in AppContext, such as its runnables,
				// not AppContext itself.
				if (e.getClassName().startsWith(AppContext.class.getName() + "$")) {
					return true;
				}
			}
			return false;
		}
	}

	/** Opens the login screen as a guest tapping a menu entry, then logs in. */
	private static String logIn(DeviceSession session, String mobile, String password) {
		// Guest start lands on the main screen; the string returned is whatever logIn leaves on
		// screen, a dialog for an inactive account.
		session.open(SPLASH);
		return session.logIn(mobile, password);
	}

	@Test
	public void guestStartShowsMainScreenWithMenuAndHome() {
		String home = session.open(SPLASH);
		assertTrue(session.top() instanceof MainActivity);
		assertTrue(home.contains("base_header_title TextView \"首页\""));
		assertTrue(home.contains("main_university_logo_iv"));

		assertTrue(session.run("menu").contains("left_menu_name_txt TextView \"登录\""));
	}

	@Test
	public void guestLogsInFromMenuEntry() {
		session.open(SPLASH);
		session.run("menu");
		session.run("click 通讯录");
		assertTrue(session.top() instanceof LoginActivity);

		// An empty form is rejected before any password check; the wrong password is then rejected
		// with its own toast.
		assertTrue(session.run("click user_login_bt").contains("toast: 用户名密码不能为空"));
		session.run("type phoneNumber 13800000001");
		session.run("type user_pwd 654321");
		assertTrue(session.run("click user_login_bt").contains("toast: 密码错误"));

		session.run("type user_pwd 123456");
		String screen = session.run("click user_login_bt");
		assertTrue(session.top() instanceof MainActivity);
		assertTrue(screen.contains("left_menu_name_txt TextView \"小明\""));
		assertEquals("zhangxm", DemoHXSDKHelper.getInstance(RuntimeEnvironment.getApplication()).getUserName());
	}

	@Test
	public void inactiveAccountIsActivatedWithNewPassword() {
		String dialog = logIn(session, "13800000004", "000004");
		assertTrue(dialog.contains("您的账号尚未激活"));

		// Activation goes through the password screen and ends back on the login screen.
		assertTrue(session.run("click immedially_modified_bt").contains("base_header_title TextView \"激活账号\""));
		session.run("type update_password_new_et abc123");
		session.run("type update_password_again_et abc123");
		assertTrue(session.run("click update_password_sure_bt").contains("toast: 新密码设置成功，请重新登录"));
		assertTrue(session.top() instanceof LoginActivity);

		// Only the password is typed again before logging in with the new one.
		session.run("type user_pwd abc123");
		String screen = session.run("click user_login_bt");
		assertTrue(screen.contains("toast: 账号激活成功"));
		assertTrue(screen.contains("left_menu_name_txt TextView \"赵雪\""));
	}

	@Test
	public void savedUserWhosePasswordChangedIsLoggedOut() {
		User saved = new User();
		saved.setUsername("zhangxm");
		saved.setLoginUsername("13800000001");
		saved.setPassword("123456");
		saved.setRealName("张小明");
		saved.setNick("小明");
		// Saved under the key the start reads, so the splash start restores this user without a
		// login.
		AppContext.getInstance().getPreference().save("last_login_user", saved);
		// The server's password no longer matches the saved one, so the background check must
		// fail.
		BackendServer.change(s -> s.userByMobile("13800000001").password = "654321");

		session.open(SPLASH);
		// The menu already shows the restored user before the check has reported.
		assertTrue(session.run("menu").contains("left_menu_name_txt TextView \"小明\""));
		String dialog = session.run("wait 3500");
		assertTrue(dialog.contains("登陆失效"));

		session.run("click 确定");
		assertNull(UserManager.getInstance().getCurrentUser());
		assertTrue(session.run("menu").contains("left_menu_name_txt TextView \"登录\""));
	}

	@Test
	public void logOutFromSettings() {
		logIn(session, "13800000001", "123456");
		session.run("click 设置");
		session.run("click setting_log_out_txt");
		session.run("click log_out_login_txt");

		assertTrue(session.top() instanceof MainActivity);
		assertNull(UserManager.getInstance().getCurrentUser());
		assertTrue(session.run("menu").contains("left_menu_name_txt TextView \"登录\""));
	}

	@Test
	public void closeAppFromSettings() throws Exception {
		ProcessEnd processEnd = new ProcessEnd();
		System.setSecurityManager(processEnd);
		logIn(session, "13800000001", "123456");
		session.run("click 设置");
		session.run("click setting_log_out_txt");
		assertTrue(session.run("click close_app_bt").contains("确定要关闭应用吗？"));

		// No activity is left once the confirm button is tapped.
		assertTrue(session.run("click confirm_the_shut_down_bt").contains("== (no activity)"));
		// await returns false after three seconds with no request, which fails the test.
		assertTrue(processEnd.requested.await(3, TimeUnit.SECONDS));
		// Closing is not logging out: the next start restores the user.
		assertNotNull(AppContext.getInstance().getPreference().getObject("last_login_user", User.class));
	}

	@Test
	public void forgottenPasswordIsResetWithVerificationCode() {
		session.open(SPLASH);
		session.run("menu");
		session.run("click 通讯录");
		session.run("type phoneNumber 13800000001");
		session.run("click phonenumber_image_prompt1");
		session.run("click login_help_retrieve_txt");
		session.run("click the_next_one_step_bt");
		assertTrue(session.top() instanceof RetrievePasswordNextActivity);

		// A wrong code first; the server's real code is then read back for the same number.
		session.run("type validation_edittext_txt 12345");
		assertTrue(session.run("click the_next_two_step_bt").contains("toast: 验证码错误"));

		session.run("type validation_edittext_txt " + BackendServer.lastVerifyCode("13800000001"));
		session.run("click the_next_two_step_bt");
		session.run("type enter_a_new_password abc123");
		session.run("type retrieve_three_validation_edittext_txt abc123");
		assertTrue(session.run("click retrieve_finish_bt").contains("toast: 新密码设置成功"));

		session.run("menu");
		session.run("click 通讯录");
		// The number typed before the reset is not typed again; only the new password is entered.
		session.run("type user_pwd abc123");
		assertTrue(session.run("click user_login_bt").contains("left_menu_name_txt TextView \"小明\""));
	}
}
