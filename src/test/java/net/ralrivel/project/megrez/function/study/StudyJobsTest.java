package net.ralrivel.project.megrez.function.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import net.ralrivel.project.megrez.db.base.DbOpenHelper;
import net.ralrivel.project.megrez.db.dao.StudyCourseDao;
import net.ralrivel.project.megrez.function.datumbase.FileFormatActivity;
import net.ralrivel.project.megrez.function.datumbase.PictureActivity;
import net.ralrivel.project.megrez.function.educational.StudyInfoActivity;
import net.ralrivel.project.megrez.function.notice.release.NoticeReleaseActivity;
import net.ralrivel.project.megrez.global.ActivityManager;
import net.ralrivel.project.megrez.global.Configs;
import net.ralrivel.project.stubs.device.DeviceSession;
import net.ralrivel.project.stubs.device.ShadowPhoneToast;
import net.ralrivel.project.stubs.server.BackendServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The study, academic-affairs, "my" and file-library jobs, driven through the start harness as a user would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPhoneToast.class)
public class StudyJobsTest {

	private DeviceSession session = new DeviceSession();

	@Before
	public void freshStart() {
		// Clears the current user, the app's activity list, the open chat, the IM id and
		// listeners, and the notifier singleton, which the Robolectric sandbox would otherwise
		// carry into this test.
		DeviceSession.forgetApp();
	}

	@Before
	public void emptyStorage() {
		// Configs keeps the first test's storage folder: empty it
		deleteTree(new File(Configs.STUDY_LOCAL_FILES_SAVE_PATH).getParentFile().getParentFile());
	}

	/**
	 * Deletes depth first, because File.delete removes a directory only when it is empty;
	 * listFiles gives null for a plain file or a missing path, which ends the recursion.
	 */
	private static void deleteTree(File f) {
		File[] files = f.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			deleteTree(files[i]);
		}
		f.delete();
	}

	@After
	public void stop() {
		// Finishing the app's activities and closing the database keep the next test from reusing
		// this user's screens and open helper; stopping the backend lets the next open start it
		// again with its seed state.
		ActivityManager.getInstance().finishAllActivity();
		DbOpenHelper.getInstance(RuntimeEnvironment.getApplication()).closeDB();
		BackendServer.stop();
	}

	/**
	 * Fails with the whole screen dump in the message, so the reader can see what was shown
	 * instead.
	 */
	private static void has(String screen, String part) {
		if (!screen.contains(part)) {
			throw new AssertionError("no " + part + " in\n" + screen);
		}
	}

	/**
	 * Every login uses the password 123456 and the mobile picks the seeded user; the file-library
	 * test shows that 13800000001 and 13800000002 get different rights.
	 */
	private void logIn(String mobile) {
		session.open("net.ralrivel.project.megrez.function.main.SplashActivity");
		// logged in, the slide menu stays open
		session.logIn(mobile, "123456");
		// a fresh helper opens the logged-in user's database
		DbOpenHelper.getInstance(RuntimeEnvironment.getApplication()).closeDB();
	}

	/** Opens 高等数学's catalogue with its first chapter expanded. */
	private String openCatalogue() {
		logIn("13800000001");
		// 课程 opens the course list, row 0 its detail and 看课 the catalogue, and tapping group 0
		// expands the first chapter so its lectures follow as rows 1 and 2.
		session.run("click 课程");
		session.run("item lv_sub_layout 0");
		session.run("click 看课");
		return session.run("item expendlist 0");
	}

	@Test
	public void coursesSummaryTabsAndNotStartedToast() {
		logIn("13800000001");
		// The tab titles carry counts: two courses in progress, one not started and, judging by
		// the tab clicked below, one finished.
		String screen = session.run("click 课程");
		has(screen, "tv_professional TextView \"计算机科学与技术\"");
		has(screen, "AccquiredCredit TextView \"2.0\"");
		has(screen, "\"在学课程(2)\"");
		has(screen, "\"未学课程(1)\"");
		has(session.run("click 已学课程(1)"), "study_score TextView \"成绩：86.5\"");
		session.run("click 未学课程(1)");
		// A course that has not started does not open; tapping its row only shows the toast, which
		// appears in this screen because it is new since the last one.
		has(session.run("item lv_sub_layout 0"), "toast: 课程还没开始，下学期在看吧");
	}

	@Test
	public void courseDetailIntroductionAndCatalogue() {
		logIn("13800000001");
		session.run("click 课程");
		String intro = session.run("item lv_sub_layout 0");
		has(intro, "course_content_txt TextView \"函数、极限、导数与积分的基础课程。\"");
		has(intro, "tv_techer_name TextView \"李建国\"");
		session.run("click 看课");
		String catalogue = session.run("item expendlist 0");
		has(catalogue, "tv_topic_name TextView \"第一章 函数、极限与导数\"");
		has(catalogue, "tv_video_name TextView \"第一讲 函数与极限\"");
	}

	@Test
	public void playsServerAddressResumesAndPlaysLast() {
		openCatalogue();
		String url = BackendServer.sfsUrl("video/c1t1/c1t1.m3u8");
		has(session.run("item expendlist 1"), "从0秒播放 第一讲 函数与极限 " + url);
		session.run("wait 2500");
		session.run("back");
		session.run("item lv_sub_layout 0");
		session.run("click 看课");
		session.run("item expendlist 0");
		assertFalse(session.run("item expendlist 1").contains("从0秒播放"));
		session.run("back");
		// After back, row 1 of lv_sub_layout leads to a play button that is expected to play the
		// lecture watched last, still from the server address.
		session.run("item lv_sub_layout 1");
		has(session.run("click video_play_btn"), "第一讲 函数与极限 " + url);
	}

	@Test
	public void downloadedVideoIsRecordedShownCachedAndPlayedLocally() throws Exception {
		openCatalogue();
		// tv_cache opens the download picker; checking the topic and confirming 继续下载 downloads the
		// playlist and its segment into a folder named after the topic under the study save path.
		session.run("click tv_cache");
		session.run("click topic_checkBox");
		session.run("click course_download");
		has(session.run("click 继续下载"), "toast: 视频下载成功");
		String dir = Configs.STUDY_LOCAL_FILES_SAVE_PATH + "c1t1/";
		assertTrue(new File(dir + "c1t1.m3u8").exists() && new File(dir + "seg1.ts").exists());
		// The download must also be recorded in the course database, read through StudyCourseDao
		// with the top activity as its context.
		assertTrue(new StudyCourseDao(session.top()).checkVideoForTopic("c1t2"));
		session.run("back");
		// Once downloaded, the topic's checkbox is disabled, so it cannot be picked for download
		// again.
		has(session.run("click tv_cache"), "topic_checkBox CheckBox \"\" [unchecked] [disabled]");
		session.run("back");
		// With the files present, the first lecture plays from the local m3u8 path instead of the
		// server address.
		has(session.run("item expendlist 1"), "第一讲 函数与极限 " + dir + "c1t1.m3u8");
	}

	@Test
	public void playHistoryRowOpensDetailWithThatVideo() {
		openCatalogue();
		// Row 2 is the second lecture; playing it for 1500 ms is expected to put it in the play
		// history, and two backs return to a screen whose slide menu the menu command opens.
		session.run("item expendlist 2");
		session.run("wait 1500");
		session.run("back");
		session.run("back");
		session.run("menu");
		session.run("click left_menu_user_rel");
		String history = session.run("click view_history_lesson");
		has(history, "play_history_content_txt TextView \"第二讲 导数与微分\"");
		// Tapping the history row reopens the course detail on that lecture, from the server
		// address.
		String detail = session.run("click parent_rel");
		assertTrue(session.top() instanceof ActivityStudyDetail);
		has(detail, "第二讲 导数与微分 " + BackendServer.sfsUrl("video/c1t2/c1t2.m3u8"));
	}

	@Test
	public void teachingPlanByTerm() {
		logIn("13800000001");
		session.run("click 教务");
		String plan = session.run("click teaching_plan_rel");
		has(plan, "my_plan_course_txt TextView \"计算机科学与技术\"");
		has(plan, "my_plan_professional_txt TextView \"专科起点本科\"");
		has(plan, "my_plan_required_credits_txt TextView \"所需学分 80.0\"");
		has(plan, "my_plan_term_name_txt TextView \"2016-2017学年第一学期\"");
		has(plan, "my_plan_course_txt TextView \"大学英语\"");
	}

	@Test
	public void studentRecordFromMy() {
		logIn("13800000001");
		session.run("click left_menu_user_rel");
		String record = session.run("click student_information_lin");
		assertTrue(session.top() instanceof StudyInfoActivity);
		has(record, "study_info_name_txt TextView \"张小明\"");
		has(record, "study_info_student_id_txt TextView \"201509001\"");
		has(record, "entrance_study_info_batch_txt TextView \"2015年秋季招生\"");
	}

	private static void put(String path) throws Exception {
		// Creates the save folders first, because FileOutputStream does not create parent
		// directories.
		new File(path).getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(path)) {
			out.write("saved by a notice preview".getBytes("UTF-8"));
		}
	}

	@Test
	public void fileLibraryViewsDeletesAndSendsForStaffOnly() throws Exception {
		// Seeds one image and two files in the file library's save paths before login, so the
		// library lists them when it first opens.
		put(Configs.DATABASE_LOCAL_IMAGES_SAVE_PATH + "campus.png");
		put(Configs.DATABASE_LOCAL_FILES_SAVE_PATH + "exam.txt");
		put(Configs.DATABASE_LOCAL_FILES_SAVE_PATH + "plan.doc");
		logIn("13800000001");
		session.run("click 文件库");
		session.run("click notice_database_choose_attachment_photo_list_item_img");
		assertTrue(session.top() instanceof PictureActivity);
		session.run("back");
		session.run("click 文件");
		// Under the 文件 kind, the first row, exam.txt, opens in the file viewer.
		has(session.run("click parent"), "file_name_kind_txt TextView \"exam.txt\"");
		assertTrue(session.top() instanceof FileFormatActivity);
		session.run("click by_other_app_open_lin");
		session.run("back");
		// For this user, the header's right button enters edit mode without the send-to-notice
		// action.
		assertFalse(session.run("click base_header_right_btn").contains("file_send_to_notice_lin_two"));
		session.run("click parent");
		session.run("click delete_file_lin");
		// Deleting removes both the row and the file on disk.
		assertFalse(session.run("click delete_file_bt").contains("exam.txt"));
		assertFalse(new File(Configs.DATABASE_LOCAL_FILES_SAVE_PATH + "exam.txt").exists());

		// freshStart is called directly to drop the first user's singletons before a second login
		// in the same test; logIn then reopens the splash and starts the backend again.
		freshStart();
		logIn("13800000002");
		session.run("click 文件库");
		session.run("click base_header_right_btn");
		session.run("click notice_database_choose_attachment_photo_list_item_img");
		// The second user has the send action, and the picked image's path reaches the notice
		// release screen in the imagePaths extra.
		session.run("click file_send_to_notice_lin_two");
		Intent sent = session.top().getIntent();
		assertTrue(session.top() instanceof NoticeReleaseActivity);
		ArrayList<String> images = sent.getStringArrayListExtra("imagePaths");
		assertEquals(Configs.DATABASE_LOCAL_IMAGES_SAVE_PATH + "campus.png", images.get(0));
	}
}
