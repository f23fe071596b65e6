package net.ralrivel.project.megrez.function.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.easemob.chatuidemo.DemoHXSDKHelper;

import net.ralrivel.project.megrez.global.ActivityManager;
import net.ralrivel.project.megrez.global.AppContext;
import net.ralrivel.project.megrez.global.UserManager;
import net.ralrivel.project.stubs.device.DeviceSession;
import net.ralrivel.project.stubs.server.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The contacts and chat jobs, driven through the start harness as users would, one phone passed between two users.
 * The IM stand-in keeps its accounts for the whole run, so each test uses its own pair of users.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

	private DeviceSession session = new DeviceSession();
	private boolean opened;

	@Before
	public void freshStart() {
		UserManager.getInstance().setCurrentUser(null);
		ActivityManager.getInstance().finishAllActivity();
		DemoHXSDKHelper.getInstance(RuntimeEnvironment.getApplication()).setHXId(null);
	}

	@After
	public void stopBackend() {
		BackendServer.stop();
	}

	private String logIn(String mobile) {
		if (!opened) {
			session.open("net.ralrivel.project.megrez.function.main.SplashActivity");
			opened = true;
		}
		session.run("menu");
		session.run("click 通讯录");
		session.run("type phoneNumber " + mobile);
		session.run("type user_pwd 123456");
		return session.run("click user_login_bt");
	}

	private void logOut() {
		session.run("menu");
		session.run("click 设置");
		session.run("click 退出");
		session.run("click 退出登录");
	}

	/** From the contacts page: search, open the first match's card, send a friend request. */
	private String addFriend(String keyWord) {
		session.run("click layout_search");
		session.run("type et_content " + keyWord);
		session.run("wait 2500");
		session.run("item lv_result 0");
		session.run("click btn_add_friend");
		session.run("type add_friend_reason 请加我");
		String screen = session.run("click 发送");
		session.run("back");
		session.run("back");
		return screen;
	}

	/** A message from the chat screen that is open. */
	private String send(String text) {
		session.run("type chat_content_et " + text);
		return session.run("click chat_send_bt");
	}

	@Test
	public void job1_afterLoginContactsAreSyncedWithLetters() {
		logIn("13800000003");
		session.run("click 通讯录");
		addFriend("张小明");
		logOut();
		logIn("13800000002");
		session.run("click 通讯录");
		addFriend("张小明");
		logOut();
		// friend validation off (privacy setting): both requests are accepted without asking
		AppContext.getInstance().getPreference().save("friendsValidation" + "u1001", false);
		logIn("13800000001");
		session.run("click 通讯录");
		String contacts = session.run("click 我的好友");
		assertTrue(contacts, contacts.matches("(?s).*\"申请与通知\".*\"L  李老师\".*\"W  王老师\".*"));
		assertTrue(EMContactsOf("zhangxm").contains("wanghai"));
	}

	private static java.util.List<String> EMContactsOf(String username) {
		return new java.util.ArrayList<String>(((DemoHXSDKHelper) DemoHXSDKHelper.getInstance()).getContactList().keySet());
	}
}
