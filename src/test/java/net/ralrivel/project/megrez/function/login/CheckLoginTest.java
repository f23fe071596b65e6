package net.ralrivel.project.megrez.function.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.domain.User;

import net.ralrivel.project.megrez.global.ActivityManager;
import net.ralrivel.project.megrez.global.UserManager;
import net.ralrivel.project.stubs.device.AppBackend;
import net.ralrivel.project.stubs.server.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The background re-check of a restored user, run as SplashActivity starts it but inline, with no screen up.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckLoginTest {

	@Before
	public void startBackend() {
		AppBackend.start();
		// The app's singletons outlive a test in the Robolectric sandbox.
		ActivityManager.getInstance().finishAllActivity();
		// Clears the IM id that an earlier test's login left in the helper singleton.
		DemoHXSDKHelper.getInstance(RuntimeEnvironment.getApplication()).setHXId(null);
	}

	@After
	public void stopBackend() {
		BackendServer.stop();
	}

	/** Restores a saved user as SplashActivity does, runs the check, and returns the current user after it. */
	private static User check(String mobile, String password) {
		User saved = new User();
		saved.setLoginUsername(mobile);
		saved.setPassword(password);
		// Starts unchecked, as a restored user does. Each test asserts the state the check moves
		// it to.
		saved.setCheckedLogin(CheckLogin.USER_LOGIN_STATE_UNCHECK);
		UserManager.getInstance().setCurrentUser(saved);
		// Called on the test thread, so the check is over when run returns.
		new CheckLogin().run();
		return UserManager.getInstance().getCurrentUser();
	}

	@Test
	public void rightPasswordIsCheckedAndLogsIntoIm() {
		User user = check("13800000001", "123456");
		assertEquals(CheckLogin.USER_LOGIN_STATE_CHECK_SUCC, user.getCheckedLogin());
		assertEquals("小明", user.getNick());
		assertEquals("123456", user.getPassword());
		assertEquals("zhangxm", DemoHXSDKHelper.getInstance(RuntimeEnvironment.getApplication()).getUserName());
	}

	@Test
	public void wrongPasswordEndsInLoginError() {
		// A wrong password keeps the user but marks the check failed.
		assertEquals(CheckLogin.USER_LOGIN_STATE_CHECK_FAIL, check("13800000001", "654321").getCheckedLogin());
	}

	@Test
	public void accountInStateFalseIsCleared() {
		// This is the account that is not yet activated. The check leaves no current user at all.
		assertNull(check("13800000004", "000004"));
	}
}
