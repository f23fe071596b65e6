/*
 * Checks the rules the notice jobs rest on through the app's own parts: ReleaseService started
 * with a hand-built release, drafts written straight into the notice, receiver and attachment DAOs
 * and then opened on screen, and IM command messages pushed through EMChatManager. Results are
 * read from the backend's saved notices, the local notice table, toasts, the notification list and
 * the home screen's unread count. Each test resets the IM cloud, forgets the app, empties
 * AppContext's checked receiver list and opens the splash screen; afterwards the backend stops and
 * the database closes.
 */
package net.ralrivel.project.megrez.function.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.easemob.chat.EMChatManager;

import net.ralrivel.project.megrez.db.base.DbOpenHelper;
import net.ralrivel.project.megrez.db.dao.NoticeAttachDao;
import net.ralrivel.project.megrez.db.dao.NoticeDao;
import net.ralrivel.project.megrez.db.dao.NoticeUserDao;
import net.ralrivel.project.megrez.dictionary.BooleanEnum;
import net.ralrivel.project.megrez.dictionary.FileTypeEnum;
import net.ralrivel.project.megrez.dictionary.NoticeReceiveTypeEnum;
import net.ralrivel.project.megrez.dictionary.NoticeTypeEnum;
import net.ralrivel.project.megrez.dictionary.ReleaseStateEnum;
import net.ralrivel.project.megrez.entity.NoticeAttachEntity;
import net.ralrivel.project.megrez.entity.NoticeChooseReceiverEntity;
import net.ralrivel.project.megrez.entity.NoticeEntity;
import net.ralrivel.project.megrez.entity.NoticeReleaseDataEntity;
import net.ralrivel.project.megrez.function.notice.list.NoticeReleasedDetailActivity;
import net.ralrivel.project.megrez.global.AppContext;
import net.ralrivel.project.stubs.device.DeviceSession;
import net.ralrivel.project.stubs.server.BackendServer;
import net.ralrivel.project.stubs.server.ServerState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The rules the notice jobs rest on: the receivers' split, the attachment limits, and pushes becoming notifications.
 * (The DAOs' draft round trip is NoticeDaoTest.)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NoticeRulesTest {

	/**
	 * A new session and application context per test instance.
	 */
	DeviceSession session = new DeviceSession();
	Context context = RuntimeEnvironment.getApplication();

	@Before
	public void freshStart() throws Exception {
		NoticeJobsTest.freshImCloud();
		DeviceSession.forgetApp();
		// AppContext is a singleton that outlives a test, so receivers checked in an earlier test
		// are dropped here.
		AppContext.getInstance().getCheckedReceiveList().clear();
		session.open(NoticeJobsTest.SPLASH);
	}

	@After
	public void stop() {
		BackendServer.stop();
		DbOpenHelper.getInstance(context).closeDB();
	}

	/**
	 * The id doubles as the display name; a team receiver is given a null organisation code.
	 */
	static NoticeChooseReceiverEntity receiver(String id, String orgCode, NoticeReceiveTypeEnum type) {
		NoticeChooseReceiverEntity r = new NoticeChooseReceiverEntity();
		r.setId(id);
		r.setName(id);
		r.setOrgCode(orgCode);
		r.setReceiveType(type.getValue());
		return r;
	}

	/** lijg's text notice with these receivers, handed to ReleaseService as the attachment settings screen does. */
	private NoticeReleaseDataEntity release(String title, List<NoticeAttachEntity> attachments, NoticeChooseReceiverEntity... receivers) {
		// The login comes first, so the service runs with a current user.
		NoticeJobsTest.logIn(session, "13800000002");
		NoticeReleaseDataEntity data = new NoticeReleaseDataEntity();
		data.setId("rule-" + title);
		data.setTitle(title);
		data.setNeedSign(BooleanEnum.False.getValue());
		data.setContentType(0);
		data.setNoticeContentTxt("内容");
		// List.of gives immutable lists; copying them gives the entity its own modifiable lists.
		data.setAttachList(new ArrayList<NoticeAttachEntity>(attachments));
		data.setReceivers(new ArrayList<NoticeChooseReceiverEntity>(List.of(receivers)));
		// The release is passed in the "releaseData" extra, and the wait then gives the service
		// time to finish before the test reads results.
		context.startService(new Intent(context, ReleaseService.class).putExtra("releaseData", data));
		session.run("wait 1500");
		return data;
	}

	@Test
	public void receiversSplitIntoUserIdsOrganisationCodesAndTeamIds() {
		// One receiver of each of the four receive types.
		release("分组规则", List.of(), receiver("u1001", "lzu-cs", NoticeReceiveTypeEnum.Student),
				receiver("u1005", "lzu-cs", NoticeReceiveTypeEnum.OrgUser), receiver("lzu-jwc", "lzu-jwc", NoticeReceiveTypeEnum.Org),
				receiver("t101", null, NoticeReceiveTypeEnum.StudyTeam));

		Set<String> got = new TreeSet<String>();
		for (ServerState.Notice n : NoticeJobsTest.saved("分组规则")) {
			// A TreeSet, so the order of notices and receivers and any duplicate user ids do not
			// affect the comparison.
			n.receivers.forEach(r -> got.add(r.userId));
		}
		// Users by id, the office's administrator through its code, the team's members (not the sender) through its id.
		assertEquals(new TreeSet<String>(List.of("u1001", "u1003", "u1004", "u1005")), got);
	}

	@Test
	public void releaseWithAnAttachmentThatCannotBeUploadedFailsAndFinishes() throws Exception {
		NoticeAttachEntity gone = new NoticeAttachEntity();
		gone.setAttachName("gone.png");
		// Nothing is written to this path, so the upload of the attachment fails.
		gone.setLocalUrl(context.getCacheDir() + "/gone.png");
		gone.setIsLocal(BooleanEnum.True.getValue());
		gone.setFileType(FileTypeEnum.Png.getValue());
		NoticeReleaseDataEntity data = release("附件丢失", List.of(gone), receiver("t101", null, NoticeReceiveTypeEnum.StudyTeam));

		assertTrue(ReleaseService.hasFinish());
		assertTrue(NoticeJobsTest.saved("附件丢失").isEmpty());
		// The failed release stays in the local table under its own id, marked ReleaseFailed.
		assertEquals(ReleaseStateEnum.ReleaseFailed.getValue(), new NoticeDao(context).findUnReleasedNotice(data.getId()).getReleaseState());
	}

	/** A draft of lijg's with these attachments, opened at its attachment settings. */
	private String draftWith(int images, int files) throws Exception {
		NoticeJobsTest.logIn(session, "13800000002");
		NoticeEntity draft = new NoticeEntity();
		draft.setId("rule-draft");
		draft.setResId("rule-draft");
		// UnReleased type and Draft state together put the draft in the unreleased list opened
		// below.
		draft.setType(NoticeTypeEnum.UnReleased.getValue());
		draft.setTitle("附件上限");
		draft.setNeedSign(BooleanEnum.False.getValue());
		draft.setContent("内容");
		draft.setIsLocalVoice(BooleanEnum.False.getValue());
		draft.setReleaseState(ReleaseStateEnum.Draft.getValue());
		draft.setCreateUser("u1002");
		draft.setCreateTime(new Date());
		new NoticeDao(context).save(draft);
		NoticeChooseReceiverEntity team = receiver("t101", null, NoticeReceiveTypeEnum.StudyTeam);
		team.setNoticeId("rule-draft");
		team.setCreateUser("u1002");
		new NoticeUserDao(context).saveList(Collections.singletonList(team));
		// Images come first, then files: draftWith(1, 10) writes p0.png, then f1.txt to f10.txt,
		// eleven attachments in all.
		for (int i = 0; i < images + files; i++) {
			NoticeAttachEntity a = new NoticeAttachEntity();
			a.setNoticeId("rule-draft");
			a.setAttachName(i < images ? "p" + i + ".png" : "f" + i + ".txt");
			a.setLocalUrl(a.getAttachName());
			a.setIsLocal(BooleanEnum.True.getValue());
			a.setFileType((i < images ? FileTypeEnum.Png : FileTypeEnum.Txt).getValue());
			a.setCreateUser("u1002");
			a.setCreateTime(new Date());
			new NoticeAttachDao(context).save(a);
		}
		session.run("click 通知");
		session.run("click 未发布");
		session.run("click 附件上限");
		// Captured at the settings screen, before the chooser below opens over it.
		String settings = session.run("click base_header_right_image_btn");
		session.run("click activity_setting_attachment_notice_attachment_parent");
		return settings;
	}

	@Test
	public void nineImagesAtMost() throws Exception {
		// Nine images fill the limit, so both the album and the camera are refused.
		assertTrue(draftWith(9, 0).contains("附件9个文件"));
		assertTrue(session.run("click dialog_notice_choose_attachment_album").contains("toast: 最多只能选择9张图片！"));
		session.run("click activity_setting_attachment_notice_attachment_parent");
		assertTrue(session.run("click dialog_notice_choose_attachment_photograph").contains("toast: 最多只能选择9张图片！"));
	}

	@Test
	public void tenFilesAtMost() throws Exception {
		// One image stays under the image limit, but ten files fill the file limit.
		assertTrue(draftWith(1, 10).contains("附件11个文件"));
		assertTrue(session.run("click dialog_notice_choose_attachment_sdcard").contains("toast: 最多只能选择10个文件！"));
	}

	@Test
	public void pushesBecomeNoticeNotifications() {
		String home = NoticeJobsTest.logIn(session, "13800000001");
		// Two unread notices before any push.
		assertTrue(home.contains("main_notice_unread_txt TextView \"2\""));
		String notice = "{\"resId\":\"n11\",\"title\":\"期中教学检查\",\"sendUserRealName\":\"王海\",\"needSign\":2,\"sendNum\":4}";
		EMChatManager.getInstance().pushCmdMessage("wanghai", "zhangxm", "notice_received", Collections.singletonMap("notice", notice));
		session.run("wait 300");
		assertTrue(session.run("notifications").contains("王海发来通知：期中教学检查"));
		assertTrue(session.run("screen").contains("main_notice_unread_txt TextView \"3\""));

		// The same notice JSON with a different sender and resource id, sent under the sign
		// action.
		String signed = notice.replace("王海", "刘芳").replace("n11", "n09");
		EMChatManager.getInstance().pushCmdMessage("liufang", "zhangxm", "notice_sign", Collections.singletonMap("notice", signed));
		session.run("wait 300");
		String list = session.run("notifications");
		assertTrue(list.contains("刘芳签收了通知：期中教学检查"));
		// A sign push adds a notification but leaves the unread count at three.
		assertTrue(session.run("screen").contains("main_notice_unread_txt TextView \"3\""));
		// The signing notification's index is 0 when its line comes first in the list text and 1
		// otherwise.
		session.run("tapnotification " + (list.indexOf("刘芳") < list.indexOf("王海") ? 0 : 1));
		assertTrue(session.top() instanceof NoticeReleasedDetailActivity);
	}
}
