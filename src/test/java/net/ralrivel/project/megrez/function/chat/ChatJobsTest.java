/*
 * Drives the app end to end through DeviceSession, sending text commands such as click, type,
 * item, wait and back; each command returns a text dump of the screen, which the assertions match
 * against quoted labels and view ids. Users log in by mobile number with one shared password, and
 * several users take turns on the same session within a test. The per-user preference key
 * "friendsValidation" plus a user id decides whether incoming friend requests wait for an answer,
 * so tests set it before the receiving user logs in. The backend is stopped after every test.
 */
package net.ralrivel.project.megrez.function.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.easemob.chatuidemo.DemoHXSDKHelper;

import net.ralrivel.project.megrez.global.AppContext;
import net.ralrivel.project.stubs.device.DeviceSession;
import net.ralrivel.project.stubs.server.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The contacts and chat jobs, driven through the start harness as users would, one phone passed between two users.
 * The IM stand-in keeps its accounts for the whole run, so each test uses its own pair of users.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

	/**
	 * JUnit makes a new instance for each test, so the session and the opened flag start fresh
	 * every time.
	 */
	private DeviceSession session = new DeviceSession();
	private boolean opened;

	@Before
	public void freshStart() {
		DeviceSession.forgetApp();
	}

	@After
	public void stopBackend() {
		BackendServer.stop();
	}

	private String logIn(String mobile) {
		// The splash activity is opened only for the first login in a test; later logins follow a
		// logOut on the same running app.
		if (!opened) {
			session.open("net.ralrivel.project.megrez.function.main.SplashActivity");
			opened = true;
		}
		// The returned dump is the screen after login, which job5 checks for unread badges.
		return session.logIn(mobile, "123456");
	}

	/** From the contacts page: search, open the first match's card, send a friend request. */
	private String addFriend(String keyWord) {
		session.run("click layout_search");
		session.run("type et_content " + keyWord);
		// the search waits for the typing to stop; on a busy machine its reply can take longer
		for (int i = 0; i < 10 && !session.run("wait 1000").matches("(?s).*lv_result ListView\\s+row 0:.*"); i++) {
		}
		session.run("item lv_result 0");
		session.run("click btn_add_friend");
		session.run("type add_friend_reason 请加我");
		// The dump after sending is returned to callers, and the two backs leave the card and the
		// search screens.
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
		session.logOut();
		logIn("13800000002");
		session.run("click 通讯录");
		addFriend("张小明");
		session.logOut();
		// friend validation off (privacy setting): both requests are accepted without asking
		AppContext.getInstance().getPreference().save("friendsValidation" + "u1001", false);
		logIn("13800000001");
		session.run("click 通讯录");
		// each accepted request fetches its user from the server; on a busy machine that can take longer
		for (int i = 0; i < 10 && !EMContactsOf("zhangxm").containsAll(java.util.Arrays.asList("wanghai", "lijg")); i++) {
			session.run("wait 1000");
		}
		String contacts = session.run("click 我的好友");
		// The invitation entry comes first, then the friends in letter order, each row followed by
		// its initial letter: L before W.
		assertTrue(contacts, contacts.matches("(?s).*\"申请与通知\".*\"李老师\"\\s+team_list_item_info TextView \"L\".*\"王老师\"\\s+team_list_item_info TextView \"W\".*"));
		assertTrue(EMContactsOf("zhangxm").contains("wanghai"));
	}

	private static java.util.Set<String> EMContactsOf(String username) {
		// The contact list is read from the IM helper, so it belongs to the user who is logged in
		// at the time of the call.
		return ((DemoHXSDKHelper) DemoHXSDKHelper.getInstance()).getContactList().keySet();
	}

	@Test
	public void job2_browseOrganisationStudyGroupsAndSearch() {
		logIn("13800000001");
		session.run("click 通讯录");
		String dept = session.run("click 我的部门");
		assertTrue(dept, dept.contains("\"软件工程系\"") && dept.contains("\"1人\"") && dept.contains("\"李老师\""));
		// Opening the first sub-department lists a different member and no longer the department's
		// own one.
		String sub = session.run("item rv_parent 0");
		assertTrue(sub, sub.contains("\"陈老师\"") && !sub.contains("\"李老师\""));
		session.run("back");
		String groups = session.run("click 学习组");
		assertTrue(groups, groups.contains("\"计算机16级1班\""));
		String members = session.run("item lv_study_group 0");
		assertTrue(members, members.contains("\"芳芳\"") && members.contains("\"李老师\"") && !members.contains("\"小明\""));
		session.run("back");
		session.run("back");
		session.run("click layout_search");
		session.run("type et_content 李");
		// The search runs once typing pauses, so the test waits instead of pressing anything.
		String found = session.run("wait 2500");
		assertTrue(found, found.contains("tv_name TextView \"李老师\""));
		session.run("type et_content 不存在的人");
		String none = session.run("wait 2500");
		// With no match the empty layout shows and the result list is gone.
		assertTrue(none, none.contains("layout_no_search_data") && !none.contains("lv_result"));
		String history = session.run("click iv_cancel");
		// Cancelling shows the history with the latest query first, followed by the clear-history
		// control, and not the no-result text.
		assertTrue(history, history.matches("(?s).*lv_result.*\"不存在的人\".*\"李\".*clean_history.*") && !history.contains("没有找到"));
	}

	@Test
	public void job3_contactCardActions() {
		logIn("13800000006");
		session.run("click 通讯录");
		session.run("click layout_search");
		session.run("type et_content 刘芳");
		session.run("wait 2500");
		String card = session.run("item lv_result 0");
		// The two are not friends yet, so the card offers add friend together with call and SMS.
		assertTrue(card, card.contains("tv_name TextView \"刘芳\"") && card.contains("btn_add_friend") && card.contains("\"打电话\""));
		// handed over to the phone's SMS and dialer screens
		assertTrue(session.printed("click tv_send_sms").contains("act=android.intent.action.SENDTO dat=smsto:"));
		assertTrue(session.printed("click tv_call").contains("act=android.intent.action.DIAL dat=tel:"));
		String notice = session.run("click tv_send_notice");
		assertTrue(notice, notice.contains("activity_release_notice_receiver TextView \"刘芳\""));
		session.run("back");
		session.run("click 确定");
		session.run("click btn_add_friend");
		session.run("click 发送");
		session.run("back");
		session.run("back");
		session.logOut();
		// The receiver's validation is off, so the request becomes a friendship at that login and
		// the card then offers a message instead of add friend.
		AppContext.getInstance().getPreference().save("friendsValidation" + "u1005", false);
		logIn("13800000005");
		session.run("click 通讯录");
		session.run("click layout_search");
		session.run("type et_content 陈");
		session.run("wait 2500");
		String friend = session.run("item lv_result 0");
		assertTrue(friend, friend.contains("\"发消息\"") && !friend.contains("btn_add_friend"));
		session.run("click base_header_right_image_btn");
		session.run("click delete_friend");
		String deleted = session.run("click shut_down_delete_bt");
		assertTrue(deleted, deleted.contains("toast: 删除联系人成功"));
		// Deleting also removes the friend from the IM contact list.
		assertFalse(EMContactsOf("liufang").contains("chenjing"));
	}

	@Test
	public void job4_friendRequestAcceptedOrRefused() {
		// Validation is on for both receivers, so the requests wait for an answer.
		AppContext.getInstance().getPreference().save("friendsValidation" + "u1001", true);
		AppContext.getInstance().getPreference().save("friendsValidation" + "u1005", true);
		logIn("13800000002");
		session.run("click 通讯录");
		addFriend("刘芳");
		session.logOut();
		logIn("13800000006");
		session.run("click 通讯录");
		addFriend("张小明");
		session.logOut();
		logIn("13800000001");
		session.logOut();
		// unanswered, the request comes again at each login and is kept once
		logIn("13800000001");
		String team = session.run("click 通讯录");
		assertTrue(team, team.contains("team_unread_address_txt TextView \"1\""));
		String list = session.run("click 新朋友");
		assertTrue(list, list.contains("\"陈老师\"") && list.contains("\"请加我\"") && list.contains("\"待处理\"") && !list.contains("row 1:"));
		session.run("item list 0");
		// Accepting opens a chat with the requester and adds them to the IM contacts.
		String chat = session.run("click btn_argee");
		assertTrue(chat, chat.contains("chat_title_txt TextView \"陈老师\""));
		assertTrue(EMContactsOf("zhangxm").contains("chenjing"));
		session.run("back");
		session.run("back");
		session.logOut();
		logIn("13800000005");
		session.run("click 通讯录");
		session.run("click 新朋友");
		session.run("item list 0");
		// Refusing marks the request and adds no contact.
		String refused = session.run("click btn_refuse");
		assertTrue(refused, refused.contains("\"已拒绝\""));
		assertFalse(EMContactsOf("liufang").contains("lijg"));
	}

	@Test
	public void job5_chatReachesTheOtherUserAtLogin() {
		// The receiver accepts automatically at its next login, so the two can chat without a
		// prompt.
		AppContext.getInstance().getPreference().save("friendsValidation" + "u1003", false);
		logIn("13800000002");
		session.run("click 通讯录");
		addFriend("王海");
		session.logOut();
		logIn("13800000003");
		session.run("click 通讯录");
		session.run("click 我的好友");
		String chat = session.run("click 李建国");
		assertTrue(chat, chat.contains("chat_title_txt TextView \"李建国\""));
		assertTrue(send("李老师好").contains("\"我: 李老师好\""));
		session.run("back");
		session.run("back");
		session.logOut();
		String home = logIn("13800000002");
		// One unread message shows on both the side menu badge and the main badge.
		assertTrue(home, home.contains("left_menu_message_unread_txt TextView \"1\"") && home.contains("main_message_unread_txt TextView \"1\""));
		assertTrue(session.run("notifications").contains("wanghai 李老师好"));
		String opened = session.run("tapnotification 0");
		assertTrue(opened, opened.contains("\"王海: 李老师好\""));
		assertTrue(send("收到").contains("\"我: 收到\""));
		String after = session.run("back");
		// After the chat is read and answered, the main badge is gone.
		assertFalse(after, after.contains("main_message_unread_txt"));
	}

	/** A message to the study team's group chat, from the contact list's group row. */
	private void sendToGroup(String mobile, String text) {
		// Each call logs in and out again, so one test can chain several senders.
		logIn(mobile);
		session.run("click 通讯录");
		session.run("click 我的好友");
		session.run("click 计算机16级1班");
		// Group messages carry a sender prefix, so only ": " plus the text is checked.
		assertTrue(send(text).contains(": " + text));
		session.run("back");
		session.run("back");
		session.logOut();
	}

	@Test
	public void job6_groupMessageReachesMembers() {
		sendToGroup("13800000001", "大家好");
		logIn("13800000005");
		assertTrue(session.run("notifications").contains("计算机16级1班 大家好"));
		String chat = session.run("tapnotification 0");
		assertTrue(chat, chat.contains("chat_title_txt TextView \"计算机16级1班\"") && chat.contains("大家好\""));
		assertTrue(send("你好").contains("\"我: 你好\""));
	}

	@Test
	public void job7_messageCentreListsNoticesAndConversations() {
		sendToGroup("13800000002", "下午开会");
		logIn("13800000001");
		// unread counts: this message and any earlier test's group messages
		String centre = session.run("click 聊天消息");
		// The centre lists the notice entry before the chat entry, with a numeric unread count.
		assertTrue(centre, centre.matches("(?s).*message_sum_rv.*\"通知\".*tv_unread_num TextView \"\\d+\".*\"聊天消息\".*"));
		assertTrue(session.run("item message_sum_rv 0").contains("NoticeListActivity"));
		session.run("back");
		// The group row's count depends on earlier tests, so the exact label is captured by regex
		// and then clicked.
		java.util.regex.Matcher row = java.util.regex.Pattern.compile("\"(计算机16级1班 \\(\\d+\\))\"").matcher(session.run("item message_sum_rv 1"));
		assertTrue(row.find());
		assertTrue(session.run("click " + row.group(1)).contains("下午开会\""));
	}
}
