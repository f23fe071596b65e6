/*
 * Drives the settings and profile screens through a DeviceSession: message and privacy switches,
 * help tips, version checks and updates, and editing one's own or another user's profile. Screens
 * are reached by tapping, or started straight from the top screen when the app opens them from
 * elsewhere; notices arrive as pushed IM command messages and versions as entries added to the
 * backend's state. Some tests restart mid-way by stopping the backend, forgetting the app and
 * taking a new session, then log in as another account or against changed server state.
 */
package net.ralrivel.project.megrez.function.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.DatePicker;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.DemoApplication;

import net.ralrivel.project.megrez.dictionary.NoticeCmdTypeEnum;
import net.ralrivel.project.megrez.dictionary.ToggleButtonTypeEnum;
import net.ralrivel.project.megrez.function.persionalinformation.ContactInformationActivity;
import net.ralrivel.project.megrez.function.persionalinformation.PersionalInformationActivity;
import net.ralrivel.project.megrez.global.AppContext;
import net.ralrivel.project.megrez.global.NotifationManager;
import net.ralrivel.project.stubs.device.DeviceSession;
import net.ralrivel.project.stubs.server.BackendServer;
import net.ralrivel.project.stubs.server.ServerState;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The settings and profile jobs, driven through the start harness as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

	private static final String SPLASH = "net.ralrivel.project.megrez.function.main.SplashActivity";

	/**
	 * Not final: two tests replace it with a new session after restarting.
	 */
	private DeviceSession session = new DeviceSession();

	@Before
	public void freshStart() {
		DeviceSession.forgetApp();
	}

	@After
	public void stopBackend() {
		BackendServer.stop();
	}

	private String logIn(String mobile) {
		session.open(SPLASH);
		// All accounts used here share this password.
		return session.logIn(mobile, "123456");
	}

	/** Starts a screen from the top one as its entry in the app does (MyActivity, ActivityContactDetail). */
	private String start(Class<? extends Activity> screen, String... extra) {
		Intent intent = new Intent(session.top(), screen);
		// An extra is added only when exactly a key and a value are given; any other count adds
		// none.
		if (extra.length == 2) {
			intent.putExtra(extra[0], extra[1]);
		}
		session.top().startActivity(intent);
		return session.run("screen");
	}

	/** A new notice, as the backend pushes it, then lets the app take it in. */
	private void pushNotice() {
		EMChatManager.getInstance().pushCmdMessage("wanghai", "zhangxm", NoticeCmdTypeEnum.Received.getLabel(), Collections
				.singletonMap("notice", "{\"resId\":\"n1\",\"title\":\"期末考试安排\",\"sendUserRealName\":\"王海\"}"));
		session.run("screen");
	}

	@Test
	public void messageSwitchesKeepTheirStateAndAct() {
		logIn("13800000001");
		session.run("click 设置");
		session.run("click setting_message_warining_txt");
		// Turns off the notice and private-message switches and leaves the new-message switch as
		// it is.
		session.run("click togglebt_notice_message");
		session.run("click toggle_private_online");
		session.run("back");
		String again = session.run("click setting_message_warining_txt");
		// A line ending right after "ImageView" means the switch is not selected; the new-message
		// switch is still selected.
		assertTrue(again.contains("togglebt_notice_message ImageView\n"));
		assertTrue(again.contains("togglebt_show_newmessage ImageView [selected]"));

		pushNotice();
		EMMessage chat = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		chat.setChatType(EMMessage.ChatType.Chat);
		chat.setFrom("liufang");
		chat.addBody(new TextMessageBody("你好"));
		NotifationManager.getInstance().sendMessageNotification(chat);
		// With both switches off, neither the notice nor the chat message produces a notification.
		assertTrue(session.run("notifications").startsWith("no notifications"));

		session.run("click togglebt_notice_message");
		session.run("click toggle_private_online");
		// With the new-message switch off, the notice appears only as the generic text, without
		// its title.
		session.run("click togglebt_show_newmessage");
		pushNotice();
		NotifationManager.getInstance().sendMessageNotification(chat);
		String shown = session.run("notifications");
		assertTrue(shown.contains("liufang 你好"));
		assertTrue(shown.contains("您收到一条新通知"));
		assertFalse(shown.contains("期末考试安排"));
	}

	@Test
	public void friendValidationSwitchedOff() {
		logIn("13800000001");
		session.run("click 设置");
		session.run("click setting_privacy_txt");
		// The switch shows as not selected at once and again after the screen is reopened.
		assertTrue(session.run("click toggle_bt_newmessage_warning").contains("toggle_bt_newmessage_warning ImageView\n"));
		session.run("back");

		assertTrue(session.run("click setting_privacy_txt").contains("toggle_bt_newmessage_warning ImageView\n"));
		// AppContext.onContactInvited accepts a friend request without asking when this is off.
		assertFalse(AppContext.getInstance().getSettingState(ToggleButtonTypeEnum.FriendsValidation.getValue()));
	}

	@Test
	public void helpShowsTheServersTipsOrNoData() {
		logIn("13800000001");
		session.run("click 设置");
		assertTrue(session.run("click setting_help_txt").contains("help_tip_title_txt TextView \"忘记密码怎么办？\""));
		session.run("back");

		// Clearing the server's tips switches the help screen to its no-data text.
		BackendServer.change(s -> s.helpTips.clear());
		assertTrue(session.run("click setting_help_txt").contains("暂无帮助信息"));
	}

	/**
	 * Adds a version entry whose only varying field is forceUpdate; 0 and 1 give the two dialog
	 * texts checked in mainScreenOffersTheUpdateAfterLogin.
	 */
	private static void newerVersion(int forceUpdate) {
		BackendServer.change(s -> {
			ServerState.AppVersion v = new ServerState.AppVersion();
			v.appType = 2;
			v.versionCode = 2;
			v.packageUrl = "app/megrez-2.0.apk";
			v.forceUpdate = forceUpdate;
			s.appVersions.add(v);
		});
	}

	@Test
	public void aboutChecksTheServersVersion() {
		logIn("13800000001");
		session.run("click 设置");
		session.run("click setting_about_hongxin_txt");
		// Before any newer entry is added, the check reports the version as current.
		assertTrue(session.run("click new_version_arrow_rel").contains("toast: 已是最新版本!"));
		session.run("back");

		newerVersion(0);
		assertTrue(session.run("click setting_about_hongxin_txt").contains("have_new_version_txt TextView \"有新版本\""));
		assertTrue(session.run("click new_version_arrow_rel").contains("update_sure_bt Button \"立即更新\""));
		// The update opens a VIEW intent whose data starts with the local backend's address.
		assertTrue(session.printed("click update_sure_bt").contains("act=android.intent.action.VIEW dat=http://127.0.0.1"));
	}

	@Test
	public void mainScreenOffersTheUpdateAfterLogin() {
		newerVersion(0);
		assertTrue(logIn("13800000001").contains("发现新版本，是否现在更新？"));
		assertTrue(session.printed("click update_sure_bt").contains("act=android.intent.action.VIEW dat=http://127.0.0.1"));

		// Restarts within the test so the forced version is offered at a new login.
		stopBackend();
		freshStart();
		newerVersion(1);
		session = new DeviceSession();
		assertTrue(logIn("13800000001").contains("发现新版本，更新后才能继续使用"));
	}

	@Test
	public void myProfileIsEditedOnTheServer() {
		logIn("13800000001");
		String profile = start(PersionalInformationActivity.class);
		assertTrue(profile.contains("signature_information_txt TextView \"好好学习，天天向上\""));
		// "item professional_sp 3" picks spinner position 3; the spinner sends position + 1, so
		// the server stores 4, checked below.
		for (String command : new String[] { "click nickname_information_txt", "type persional_information_update_nickname_et 明明",
				"click update_nickname_sure_bt", "click signature_information_txt", "type persional_information_update_signal_et 天天向上",
				"click update_signal_sure_bt", "click sex_information_txt", "click persional_information_woman_rb",
				"click persional_information_sex_sure_bt", "click marriage_information_txt", "click persional_information_marragefinish_rb",
				"click persional_information_marrage_sure_bt", "click region_information_txt", "item professional_sp 3",
				"click professional_sure_bt", "back" }) {
			session.run(command);
		}
		assertEquals("明明", DemoApplication.currentUserNick);
		// The assertion runs inside change, so it reads the backend's state as it is now.
		BackendServer.change(s -> assertEquals(4, s.userById("u1001").profession));
		profile = start(PersionalInformationActivity.class);
		for (String shown : new String[] { "\"明明\"", "\"天天向上\"", "\"女\"", "\"已婚\"", "\"制药/医疗\"" }) {
			// The expected text is the failure message, naming the value that is missing.
			assertTrue(shown, profile.contains(shown));
		}

		session.run("click area_information_txt");
		session.run("click 北京市");
		session.run("click 北京市");
		// Province, city and district are clicked in turn; the long area text is cut off with
		// "...".
		assertTrue(session.run("click 海淀区").contains("area_information_txt TextView \"北京市-北京市-海淀...\""));

		session.run("click birthday_information_txt");
		((DatePicker) ShadowDialog.getLatestDialog().findViewById(net.ralrivel.project.megrez.R.id.persional_date_picker)).updateDate(1999, 0, 2);
		// The dialog's confirm button carries this label.
		assertTrue(session.run("click 设置").contains("birthday_information_txt TextView \"1999-01-02\""));

		session.run("click personal_information_picture_img_rel");
		session.run("click 拍照");
		// An OK result for the camera leads on to the crop screen.
		assertTrue(session.run("result OK").contains("crop_image_sure_bt"));
		session.run("click crop_image_sure_bt");
		session.run("click personal_information_picture_img_rel");
		session.run("click 从相册选择");
		session.run("result OK");
		// After the second crop the profile screen is back on top.
		assertTrue(session.run("click crop_image_sure_bt").contains("== " + PersionalInformationActivity.class.getName()));
	}

	@Test
	public void contactProfileAsAdministratorAndAsStudent() {
		logIn("13800000002");
		String full = start(ContactInformationActivity.class, "username", "zhangxm");
		assertTrue(full.contains("contact_information_txt TextView \"张小明\""));
		// Logged in as this account, the contact's real name and phone number are shown.
		assertTrue(full.contains("phone_contact_information_txt TextView \"13800000001\""));

		stopBackend();
		freshStart();
		session = new DeviceSession();
		logIn("13800000005");
		String part = start(ContactInformationActivity.class, "username", "zhangxm");
		assertTrue(part.contains("contact_information_txt TextView \"小明\""));
		assertFalse(part.contains("13800000001"));
		// Another account sees only the nickname and gender, and no phone number.
		assertTrue(part.contains("sex_contact_information_txt TextView \"男\""));
	}
}
