/*
 * Drives the notice features end to end through a DeviceSession. Each test opens the splash
 * activity, logs in by mobile number, and sends text commands such as click, type, swipe, wait and
 * back. Each command returns a dump of the screen, which the test searches for texts and view ids.
 * Outcomes are also checked against the BackendServer's state through saved(). Static state that
 * would survive between tests is reset before each one: the IM cloud's account map, the
 * notification manager's cached service and the app's checked-receiver list. After each test the
 * server is stopped and the shared database is closed, so the tests do not depend on each other's
 * order.
 */
package net.ralrivel.project.megrez.function.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.db.base.DbOpenHelper;
import net.ralrivel.project.megrez.function.notice.list.NoticeReceivedDetailActivity;
import net.ralrivel.project.megrez.function.notice.list.NoticeReleasedDetailActivity;
import net.ralrivel.project.megrez.function.notice.list.NoticeSignReadActivity;
import net.ralrivel.project.megrez.global.AppContext;
import net.ralrivel.project.megrez.global.Configs;
import net.ralrivel.project.megrez.global.NotifationManager;
import net.ralrivel.project.stubs.device.DeviceSession;
import net.ralrivel.project.stubs.device.ShadowMicrophone;
import net.ralrivel.project.stubs.server.BackendServer;
import net.ralrivel.project.stubs.server.ServerState;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The notice jobs, driven through the start harness as a user would, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowMicrophone.class)
public class NoticeJobsTest {

	/**
	 * Passed to session.open as a class name; every test starts from this activity and then logs
	 * in.
	 */
	static final String SPLASH = "net.ralrivel.project.megrez.function.main.SplashActivity";

	/**
	 * JUnit builds a new instance for each test method, so each test gets its own session.
	 */
	DeviceSession session = new DeviceSession();

	@Before
	public void freshStart() throws Exception {
		// The reset runs before anything is opened, so messages queued in an earlier test are not
		// handed to this test's login.
		freshImCloud();
		DeviceSession.forgetApp();
		AppContext.getInstance().getCheckedReceiveList().clear();
	}

	@After
	public void stop() {
		// Stops the server first, then closes the database held by the DbOpenHelper singleton, so
		// the next test does not inherit this test's open handle.
		BackendServer.stop();
		DbOpenHelper.getInstance(RuntimeEnvironment.getApplication()).closeDB();
	}

	/**
	 * Static state outlives a test in the sandbox: the IM stand-in's cloud drops what earlier tests queued, and the
	 * notification manager singleton lets go of the earlier test's system service, as in a new run.
	 */
	static void freshImCloud() throws Exception {
		// The field is private and static (read with a null target), hence setAccessible; its map
		// is cleared in place rather than replaced.
		Field accounts = Class.forName("com.easemob.chat.EMCloud").getDeclaredField("accounts");
		accounts.setAccessible(true);
		((Map<?, ?>) accounts.get(null)).clear();
		Field system = NotifationManager.class.getDeclaredField("notificationManager");
		system.setAccessible(true);
		system.set(NotifationManager.getInstance(), null);
	}

	static String logIn(DeviceSession session, String mobile) {
		// Every login in these tests uses this one password; the returned dump is the screen after
		// login, which the student test reads for unread counts.
		return session.logIn(mobile, "123456");
	}

	/** The saved notices with this title, read from the backend's state. */
	static List<ServerState.Notice> saved(String title) {
		// Filled from inside the change callback, which is handed the server state; matches keep
		// the server's list order, so after a forward, index 0 is the seeded notice and index 1 is
		// the copy.
		List<ServerState.Notice> found = new ArrayList<ServerState.Notice>();
		BackendServer.change(s -> s.notices.stream().filter(n -> n.title.equals(title)).forEach(found::add));
		return found;
	}

	/** Opens the composer as the signed-in staff member, with study team t101 as receiver, at the settings screen. */
	static void composeToTeam(DeviceSession session, String title, String text) {
		// Opens the notice tab, then the composer from the header's right button, then the
		// receiver chooser; picking the team and pressing the header button again confirms the
		// choice.
		session.run("click 通知");
		session.run("click base_header_right_image_btn");
		session.run("click activity_release_notice_receiver_parent");
		session.run("click 计算机16级1班");
		session.run("click base_header_right_image_btn");
		session.run("type activity_release_notice_title " + title);
		// A null text skips the switch to text/image mode, which lets publishVoiceNotice use the
		// record button instead.
		if (text != null) {
			session.run("click activity_release_notice_txt_img_parent");
			session.run("type activity_release_notice_txt_content " + text);
		}
	}

	@Test
	public void staffSeeThreeTabsAndPullForOlderNotices() {
		session.open(SPLASH);
		logIn(session, "13800000003");
		// The staff account sees all three tabs; the first page holds the recent notice with its
		// unsigned count, but not the older one.
		String list = session.run("click 通知");
		assertTrue(list.contains("\"已发布\"") && list.contains("\"未发布\"") && list.contains("\"收到的\""));
		assertTrue(list.contains("\"期末考试安排\"") && list.contains("4人未签收"));
		assertFalse(list.contains("开学报到通知"));

		// A downward swipe only refreshes, and the dump is expected to say there is no more data;
		// older pages come only from upward swipes.
		assertTrue(session.run("swipe notice_released_pullToRefreshRecyclerView down").contains("没有更多的数据了"));
		String older = "";
		// Up to four upward swipes, stopping as soon as the older notice shows, so loading that
		// takes several pages still passes.
		for (int i = 0; i < 4 && !older.contains("开学报到通知"); i++) {
			older = session.run("swipe notice_released_pullToRefreshRecyclerView up");
		}
		assertTrue(older.contains("开学报到通知"));
	}

	@Test
	public void publishTextNoticeWithPhotosToTeacherInOrganisationAndTeam() throws Exception {
		session.open(SPLASH);
		logIn(session, "13800000003");
		session.run("click 通知");
		session.run("click base_header_right_image_btn");
		session.run("click activity_release_notice_txt_img_parent");
		// Validation order: with content mode chosen but no receivers, the receiver toast comes
		// first.
		assertTrue(session.run("click base_header_right_image_btn").contains("toast: 请选择接收人！"));
		session.run("click activity_release_notice_receiver_parent");
		session.run("click notice_choose_receiver_list_item_arrow_parent");
		session.run("click 李建国");
		session.run("click 教务处");
		// One person, one organisation and one team are picked; the chooser reports five people in
		// all.
		assertTrue(session.run("click 计算机16级1班").contains("已选择5人"));
		session.run("click base_header_right_image_btn");
		// Receivers are now set, so the empty content triggers the next toast.
		assertTrue(session.run("click base_header_right_image_btn").contains("toast: 请输入通知内容！"));
		session.run("type activity_release_notice_title 这个标题超过了二十个字所以发不出去的一条通知");
		session.run("type activity_release_notice_txt_content 请各班于周五前提交课程设计报告。");
		// The title length check fires only once content is present; the title is then shortened
		// and the header button moves on to the settings screen.
		assertTrue(session.run("click base_header_right_image_btn").contains("通知标题最多只能输入20个字"));
		session.run("type activity_release_notice_title 课程设计提交通知");
		session.run("click base_header_right_image_btn");

		// Turns on signing, then adds one attachment from the camera (the result command returns
		// OK to the capture) and one from the album.
		session.run("click activity_setting_attachment_notice_need_sign_btn");
		session.run("click activity_setting_attachment_notice_attachment_parent");
		session.run("click dialog_notice_choose_attachment_photograph");
		session.run("result OK");
		session.run("click activity_notice_photograph_choose_attachment_sure");
		session.run("click activity_setting_attachment_notice_attachment_parent");
		session.run("click dialog_notice_choose_attachment_album");
		session.run("click notice_album_choose_attachment_list_item_img");
		assertTrue(session.run("click base_header_right_image_btn").contains("附件2个文件"));
		// On the settings screen the first header click confirms the attachments; this second
		// click sends the notice.
		String sent = session.run("click base_header_right_image_btn");

		assertTrue(sent.contains("通知“课程设计提交通知”发送成功"));
		assertTrue(sent.contains("\"课程设计提交通知\"") && sent.contains("4人未签收"));
		// The saved notice must carry both attachments and the signing flag, and each attachment's
		// url must be a key in the server's stored files.
		ServerState.Notice n = saved("课程设计提交通知").get(0);
		assertEquals(2, n.attachments.size());
		assertEquals(1, n.needSign);
		BackendServer.change(s -> n.attachments.forEach(a -> assertTrue(s.files.containsKey(a.url))));
	}

	@Test
	public void publishVoiceNotice() {
		session.open(SPLASH);
		logIn(session, "13800000002");
		composeToTeam(session, "语音通知测试", null);
		// Starts recording, lets 2000 ms pass, then taps the record area to stop, which shows the
		// ended message.
		session.run("click activity_release_notice_record_btn");
		session.run("wait 2000");
		assertTrue(session.run("click activity_release_notice_record_parent").contains("录音已结束"));
		session.run("click activity_release_notice_try_listen_play_btn");
		// Waiting 5500 ms lets the trial playback run to its finish message.
		assertTrue(session.run("wait 5500").contains("语音播放完毕"));
		session.run("click base_header_right_image_btn");
		assertTrue(session.run("click base_header_right_image_btn").contains("通知“语音通知测试”发送成功"));

		ServerState.Notice n = saved("语音通知测试").get(0);
		// The notice is expected to be stored with content type 1, a positive voice length and an
		// uploaded voice file.
		assertEquals(1, n.contentType);
		assertTrue(n.voiceLength > 0);
		BackendServer.change(s -> assertTrue(s.files.containsKey(n.voiceUrl)));
	}

	@Test
	public void draftIsSavedEditedSentAndDeleted() {
		session.open(SPLASH);
		logIn(session, "13800000002");
		composeToTeam(session, "草稿一", "草稿内容");
		session.run("click base_header_right_image_btn");
		// Backing out of the settings screen brings up the save choice; saving keeps the draft on
		// the device only, so the server has no notice with this title.
		session.run("back");
		String drafts = session.run("click 保存");
		assertTrue(drafts.contains("toast: 保存成功！") && drafts.contains("notice_unreleased_list_item_title TextView \"草稿一\""));
		assertTrue(saved("草稿一").isEmpty());

		// Reopening the draft restores its typed content.
		assertTrue(session.run("click 草稿一").contains("activity_release_notice_txt_content EditText \"草稿内容\""));
		session.run("click base_header_right_image_btn");
		assertTrue(session.run("click base_header_right_image_btn").contains("通知“草稿一”发送成功"));
		assertEquals(1, saved("草稿一").size());
		// Once the draft is sent, the unreleased tab no longer lists it.
		assertFalse(session.run("click 未发布").contains("notice_unreleased_list_item_title"));

		// Saves two drafts one after the other; the delete below hits the first row, which the
		// assertion expects to be the later draft.
		for (String[] draft : new String[][] {{"草稿二", "留下的草稿"}, {"草稿三", "要删的草稿"}}) {
			composeToTeam(session, draft[0], draft[1]);
			session.run("click base_header_right_image_btn");
			session.run("back");
			session.run("click 保存");
		}
		session.run("click notice_unreleased_list_item_delete");
		assertFalse(session.run("click 确定").contains("草稿三"));
		// the row below the deleted one opens its own draft
		assertTrue(session.run("click 草稿二").contains("activity_release_notice_txt_content EditText \"留下的草稿\""));
		// Saves again instead of sending, so the draft remains for the list check.
		session.run("click 保存");
		drafts = session.run("click 未发布");
		assertTrue(drafts.contains("草稿二") && !drafts.contains("草稿三"));
	}

	@Test
	public void receiverGetsPushPlaysVoicePreviewsSignsAndSenderSeesWhoSigned() {
		session.open(SPLASH);
		logIn(session, "13800000002");
		composeToTeam(session, "周五班会", "周五下午开班会。");
		session.run("click base_header_right_image_btn");
		// Turns signing on so the receiver can sign and the sender is then told.
		session.run("click activity_setting_attachment_notice_need_sign_btn");
		assertTrue(session.run("click base_header_right_image_btn").contains("通知“周五班会”发送成功"));
		session.logOut();

		logIn(session, "13800000001");
		// The wait is repeated after the sender logs back in, for the same reason.
		session.run("wait 2000");// the IM stand-in hands over what waited once contacts and groups are synced
		assertTrue(session.run("notifications").contains("李建国发来通知：周五班会"));
		// Tapping the first notification opens the received detail for this notice.
		assertTrue(session.run("tapnotification 0").contains("activity_notice_received_detail_title TextView \"周五班会\""));
		assertTrue(session.top() instanceof NoticeReceivedDetailActivity);
		assertTrue(session.run("click activity_notice_received_detail_sign").contains("\"已签收\""));
		session.run("back");

		// The seeded notice with a voice, an image and a file.
		session.run("click 通知");
		// A seeded notice that has a voice, an image and a file attached.
		session.run("click 期末考试安排");
		session.run("click activity_notice_received_detail_voice_parent");
		// A second of playback must not report a failure.
		assertFalse(session.run("wait 1000").contains("失败"));
		session.run("click activity_notice_received_detail_attachment_parent");
		// The image preview shows a page counter of 1/1, and the image is expected to be saved
		// under the local images path.
		assertTrue(session.run("click 考场平面图.png").contains("base_header_title TextView \"1/1\""));
		assertTrue(new File(Configs.DATABASE_LOCAL_IMAGES_SAVE_PATH, "考场平面图.png").exists());
		session.run("back");
		session.run("click 考试安排.txt");
		// Opening the file preview and its open button is expected to leave the file under the
		// local files path.
		assertTrue(session.run("click activity_notice_preview_file_open_btn").contains("\"打开\""));
		assertTrue(new File(Configs.DATABASE_LOCAL_FILES_SAVE_PATH, "考试安排.txt").exists());
		session.run("back");
		session.run("back");
		session.logOut();

		logIn(session, "13800000002");
		session.run("wait 2000");
		assertTrue(session.run("notifications").contains("张小明签收了通知：周五班会"));
		String detail = session.run("tapnotification 0");
		assertTrue(session.top() instanceof NoticeReleasedDetailActivity);
		// One member has signed and two have not, so the team has three receivers.
		assertTrue(detail.contains("1人已签收") && detail.contains("2人未签收"));
		String who = session.run("click activity_notice_released_detail_sign_parent");
		assertTrue(session.top() instanceof NoticeSignReadActivity);
		// Names of members who signed come before the unsigned-count header; unsigned members are
		// listed after it.
		assertTrue(who.indexOf("张小明") < who.indexOf("2人未签收") && who.indexOf("刘芳") > who.indexOf("2人未签收"));
	}

	@Test
	public void organisationUserUncheckedOnASecondVisitIsNoLongerChosen() {
		session.open(SPLASH);
		logIn(session, "13800000003");
		session.run("click 通知");
		session.run("click base_header_right_image_btn");
		session.run("click activity_release_notice_receiver_parent");
		// Expands the organisations and picks two, then opens the full member list; the chooser
		// reports two people.
		session.run("click notice_choose_receiver_list_item_arrow_parent");
		session.run("click 教务处");
		session.run("click 信息科学与工程学院");
		session.run("click notice_choose_receiver_list_item_show_all_parent");
		assertTrue(session.run("click base_header_right_image_btn").contains("已选择2人"));
		// On a second visit the earlier picks are shown again; unchecking one member must drop
		// that member, leaving one.
		session.run("click notice_choose_receiver_list_item_show_all_parent");
		session.run("click 李建国");
		assertTrue(session.run("click base_header_right_image_btn").contains("已选择1人"));
	}

	@Test
	public void receivedNoticeIsForwardedAndDeleted() {
		session.open(SPLASH);
		logIn(session, "13800000002");
		session.run("click 通知");
		session.run("click 收到的");
		session.run("click 期中教学检查");
		// The header's right button on a received notice opens the composer with the title filled
		// in.
		assertTrue(session.run("click base_header_right_btn").contains("activity_release_notice_title EditText \"期中教学检查\""));
		session.run("click activity_release_notice_receiver_parent");
		session.run("click 刘芳");
		session.run("click base_header_right_image_btn");
		session.run("click base_header_right_image_btn");
		assertTrue(session.run("click base_header_right_image_btn").contains("通知“期中教学检查”发送成功"));
		// Index 1 is the forwarded copy; it must be created by the logged-in account and addressed
		// to the one receiver picked.
		ServerState.Notice forwarded = saved("期中教学检查").get(1);
		assertEquals("u1002", forwarded.createUserId);
		assertEquals("u1005", forwarded.receivers.get(0).userId);

		session.run("back");
		session.run("click 收到的");
		// Deletes the first received row; button1 is the dialog's positive button.
		session.run("click notice_received_list_item_delete");
		String after = session.run("click button1");
		assertFalse(after.contains("notice_received_list_item_title TextView \"期末考试安排\""));
		// On the server the deletion only flags this user's receiver entry; the notice itself
		// stays, at the receiver position the seed data gives this user.
		assertTrue(saved("期末考试安排").get(0).receivers.get(3).deleted);
	}

	@Test
	public void studentSearchesReadsFromUnreadListAndCountsGoDown() {
		session.open(SPLASH);
		String home = logIn(session, "13800000001");
		// The student starts with two unread notices, shown both in the side menu and on the main
		// screen.
		assertTrue(home.contains("left_menu_notice_unread_txt TextView \"2\"") && home.contains("main_notice_unread_txt TextView \"2\""));

		String list = session.run("click 通知");
		// A student account gets only the received list, with no released tab.
		assertTrue(list.contains("notice_fragment_received_recyclerView") && !list.contains("\"已发布\""));
		session.run("swipe notice_fragment_received_pullToRefreshRecyclerView down");
		session.run("click notice_fragment_received_txt_parent");
		session.run("type activity_notice_search_edit 考试");
		String found = session.run("click activity_notice_search_btn");
		// Searching for this term matches the final-exam notice but not the mid-term one.
		assertTrue(found.contains("\"期末考试安排\"") && !found.contains("期中教学检查"));
		session.run("back");
		session.run("back");

		// Opens the notice from the chat screen's conversation instead of the notice list.
		session.run("click 聊天消息");
		session.run("click tv_title");
		assertTrue(session.run("click 期中教学检查").contains("activity_notice_received_detail_content"));
		// After reading, the notice drops out of the unread list, and the unread count drops to
		// one both in the conversation and in the side menu.
		assertFalse(session.run("back").contains("期中教学检查"));
		assertTrue(session.run("back").contains("tv_unread_num TextView \"1\""));
		assertTrue(session.run("menu").contains("left_menu_notice_unread_txt TextView \"1\""));
	}

	@Test
	public void searchRowsTappedBeforeTheRepliesAndRowsBelowADeleteOpenTheirOwnNotice() {
		session.open(SPLASH);
		logIn(session, "13800000001");
		session.run("click 通知");
		session.run("swipe notice_fragment_received_pullToRefreshRecyclerView down");
		session.run("click notice_fragment_received_txt_parent");
		session.run("type activity_notice_search_edit 期");
		session.run("click activity_notice_search_btn");
		// The search results are clicked directly on their views rather than through session.run,
		// so nothing is processed between the two taps.
		RecyclerView results = (RecyclerView) session.top().findViewById(R.id.activity_notice_search_result_recyclerView);
		// both rows are tapped before either read reply comes back
		results.getChildAt(0).findViewById(R.id.notice_received_list_item_content_container).performClick();
		results.getChildAt(1).findViewById(R.id.notice_received_list_item_content_container).performClick();
		// Lets the pending replies arrive; two detail activities should now be stacked.
		session.run("screen");
		String opened = session.top().getIntent().getStringExtra("resId");
		session.run("back");
		assertTrue(session.top() instanceof NoticeReceivedDetailActivity);
		// Comparing as a set accepts either stacking order but fails if both taps opened the same
		// notice.
		assertEquals(Set.of("n11", "n12"), new HashSet<String>(List.of(opened, session.top().getIntent().getStringExtra("resId"))));
		session.run("back");

		// After the first row is deleted, the row that moves up must still open its own notice.
		session.run("click notice_received_list_item_delete");
		String left = session.run("click button1");
		assertFalse(left.contains("\"期末考试安排\""));
		session.run("click 期中教学检查");
		assertEquals("n11", session.top().getIntent().getStringExtra("resId"));
	}

	@Test
	public void releasedNoticesDeletedBeforeTheFirstReplyEachRemoveTheirOwnRow() {
		session.open(SPLASH);
		logIn(session, "13800000003");
		session.run("click 通知");
		RecyclerView released = (RecyclerView) session.top().findViewById(R.id.notice_released_recyclerView);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < 3; i++) {
			// Records the first three titles before deleting, quoted as they appear in the dump.
			titles.add("\"" + ((TextView) released.getChildAt(i).findViewById(R.id.notice_released_list_item_title)).getText() + "\"");
		}
		// the second delete is confirmed before the first reply comes back
		for (int i = 0; i < 2; i++) {
			// Each delete and its confirmation are clicked directly, so both requests are pending
			// before any reply is handled.
			released.getChildAt(i).findViewById(R.id.notice_released_list_item_delete).performClick();
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		}
		// Processing the replies must remove exactly the two tapped rows and leave the third.
		String list = session.run("screen");
		assertFalse(list.contains(titles.get(0)) || list.contains(titles.get(1)));
		assertTrue(list.contains(titles.get(2)));
	}
}
