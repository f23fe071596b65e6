/*
 * Runs NoticeDao, NoticeAttachDao and NoticeUserDao against a real SQLite database under
 * Robolectric. Each test saves rows through a helper and reads them back through the DAO queries,
 * checking filtering by release state, ordering by sequence, state updates and deletion by notice
 * id. All DAOs in one test share the application context, so they see the same database.
 */
package net.ralrivel.project.megrez.db.dao;

import android.content.ContentValues;
import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.ralrivel.project.megrez.db.base.DbOpenHelper;
import net.ralrivel.project.megrez.dictionary.BooleanEnum;
import net.ralrivel.project.megrez.dictionary.NoticeTypeEnum;
import net.ralrivel.project.megrez.dictionary.ReleaseStateEnum;
import net.ralrivel.project.megrez.entity.NoticeAttachEntity;
import net.ralrivel.project.megrez.entity.NoticeChooseReceiverEntity;
import net.ralrivel.project.megrez.entity.NoticeEntity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The local notice rows the draft box, the release service and logout rely on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NoticeDaoTest {

    private Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // DbOpenHelper is a static singleton; drop it so the next test opens its own database.
        DbOpenHelper.getInstance(context).closeDB();
    }

    /** Saves a notice the way NoticeSettingAttachmentActivity.saveLocalData and ReleaseService do. */
    private NoticeEntity saveNotice(NoticeDao dao, String id, ReleaseStateEnum state) throws Exception {
        // Id and resId are set to the same value, and title and content are built from it, so a
        // test can check "title draft" for id "draft".
        NoticeEntity entity = new NoticeEntity();
        entity.setId(id);
        entity.setResId(id);
        // Every row gets the UnReleased type; only the release state tells a draft from a sent
        // notice here.
        entity.setType(NoticeTypeEnum.UnReleased.getValue());
        entity.setTitle("title " + id);
        entity.setNeedSign(BooleanEnum.True.getValue());
        entity.setContentType(0);
        entity.setContent("content " + id);
        entity.setIsLocalVoice(BooleanEnum.False.getValue());
        entity.setReleaseState(state.getValue());
        entity.setCreateUser("u1");
        entity.setCreateTime(new Date());
        // The sequence is not set here, so it is assigned on save; the ordering tests rely on
        // that.
        dao.save(entity);
        return entity;
    }

    @Test
    public void savedDraftIsFoundAndSentNoticeLeavesTheDraftList() throws Exception {
        NoticeDao dao = new NoticeDao(context);
        saveNotice(dao, "draft", ReleaseStateEnum.Draft);
        saveNotice(dao, "sent", ReleaseStateEnum.ReleasedSuccess);

        // A draft can be looked up by id, and an unknown id gives null.
        NoticeEntity found = dao.findUnReleasedNotice("draft");
        assertEquals("title draft", found.getTitle());
        assertEquals("content draft", found.getContent());
        assertEquals(BooleanEnum.True.getValue(), found.getNeedSign());
        assertNull(dao.findUnReleasedNotice("missing"));

        // The two saved rows differ only in id and release state, so the single result shows the
        // list keeps the Draft row and drops the ReleasedSuccess one.
        List<NoticeEntity> list = dao.findUnReleasedNoticeList();
        assertEquals(1, list.size());
        assertEquals("draft", list.get(0).getId());
        assertEquals(ReleaseStateEnum.Draft.getValue(), list.get(0).getReleaseState());
    }

    @Test
    public void pullDownReturnsNewerAndPullUpReturnsOlder() throws Exception {
        NoticeDao dao = new NoticeDao(context);
        saveNotice(dao, "a", ReleaseStateEnum.Draft);
        saveNotice(dao, "b", ReleaseStateEnum.Draft);
        saveNotice(dao, "c", ReleaseStateEnum.Draft);

        // Saved as a, b, c, they come back newest first: c at index 0, a at index 2.
        List<NoticeEntity> list = dao.findUnReleasedNoticeList();
        assertEquals("c", list.get(0).getId());
        assertEquals("a", list.get(2).getId());
        int middle = list.get(1).getSequence();

        // With b's sequence, flag 1 returns only newer rows ([c]) and flag 2 only older rows
        // ([a]); the row at the given sequence itself is excluded both times.
        List<NoticeEntity> newer = dao.findUnReleasedNoticeListBySequence(middle, 1);
        assertEquals(1, newer.size());
        assertEquals("c", newer.get(0).getId());
        List<NoticeEntity> older = dao.findUnReleasedNoticeListBySequence(middle, 2);
        assertEquals(1, older.size());
        assertEquals("a", older.get(0).getId());
    }

    @Test
    public void updateReleaseStateChangesOnlyRowsInTheOldState() throws Exception {
        NoticeDao dao = new NoticeDao(context);
        saveNotice(dao, "releasing", ReleaseStateEnum.Releasing);
        saveNotice(dao, "draft", ReleaseStateEnum.Draft);

        // The key must match the table's column name; the update applies to rows whose current
        // state equals the first argument.
        ContentValues cv = new ContentValues();
        cv.put("release_state", ReleaseStateEnum.ReleaseFailed.getValue());
        dao.updateReleaseState(ReleaseStateEnum.Releasing.getValue(), cv);

        // findUnReleasedNotice also finds a row in ReleaseFailed state, and the Draft row keeps
        // its state.
        assertEquals(ReleaseStateEnum.ReleaseFailed.getValue(), dao.findUnReleasedNotice("releasing").getReleaseState());
        assertEquals(ReleaseStateEnum.Draft.getValue(), dao.findUnReleasedNotice("draft").getReleaseState());
    }

    @Test
    public void attachmentsAndReceiversRoundTripAndAreDeletedByNoticeId() throws Exception {
        NoticeAttachDao attachDao = new NoticeAttachDao(context);
        // The local attachment carries a local file name and a size; the forwarded one below
        // carries a remote URL and no size.
        NoticeAttachEntity local = new NoticeAttachEntity();
        local.setNoticeId("n");
        local.setAttachName("photo.jpg");
        local.setIsLocal(BooleanEnum.True.getValue());
        local.setLocalUrl("0a1b.jpg");
        local.setFileType(5);
        local.setAttachSize(1234L);
        local.setCreateUser("u1");
        local.setCreateTime(new Date());
        attachDao.save(local);
        NoticeAttachEntity forwarded = new NoticeAttachEntity();
        forwarded.setNoticeId("n");
        forwarded.setAttachName("plan.pdf");
        forwarded.setIsLocal(BooleanEnum.False.getValue());
        forwarded.setUrl("http://files.example/plan.pdf");
        forwarded.setFileType(2);
        forwarded.setCreateUser("u1");
        forwarded.setCreateTime(new Date());
        attachDao.save(forwarded);

        List<NoticeAttachEntity> attachList = attachDao.findAttachListByNoticeId("n");
        // Rows come back in insertion order, so index 0 is the local photo.
        assertEquals(2, attachList.size());
        assertEquals("0a1b.jpg", attachList.get(0).getLocalUrl());
        assertEquals(1234L, attachList.get(0).getAttachSize());
        assertEquals("http://files.example/plan.pdf", attachList.get(1).getUrl());
        assertEquals(BooleanEnum.False.getValue(), attachList.get(1).getIsLocal());
        // isExist matches on notice id together with attachment name.
        assertTrue(attachDao.isExist("n", "photo.jpg"));

        NoticeUserDao userDao = new NoticeUserDao(context);
        List<NoticeChooseReceiverEntity> receivers = new ArrayList<NoticeChooseReceiverEntity>();
        // Receivers of two notices are saved in one call, so the lookup has to filter by notice
        // id.
        receivers.add(receiver("n", "org-1", "一年级"));
        receivers.add(receiver("other", "org-2", "二年级"));
        userDao.saveList(receivers);

        ArrayList<NoticeChooseReceiverEntity> found = userDao.findListByNoticeId("n");
        assertEquals(1, found.size());
        assertEquals("org-1", found.get(0).getId());
        // The helper derives orgCode as "code-" plus the id, and receive type is always 3.
        assertEquals("code-org-1", found.get(0).getOrgCode());
        assertEquals("一年级", found.get(0).getName());
        assertEquals(3, found.get(0).getReceiveType());

        // Both deletes work per notice, so the receiver of notice "other" must survive.
        attachDao.deleteAttachByNoticeId("n");
        userDao.deleteReceiversByNoticeId("n");
        assertTrue(attachDao.findAttachListByNoticeId("n").isEmpty());
        assertFalse(attachDao.isExist("n", "photo.jpg"));
        assertTrue(userDao.findListByNoticeId("n").isEmpty());
        assertEquals(1, userDao.findListByNoticeId("other").size());
    }

    private NoticeChooseReceiverEntity receiver(String noticeId, String id, String name) {
        NoticeChooseReceiverEntity entity = new NoticeChooseReceiverEntity();
        entity.setNoticeId(noticeId);
        entity.setId(id);
        entity.setOrgCode("code-" + id);
        entity.setName(name);
        entity.setReceiveType(3);
        entity.setCreateUser("u1");
        return entity;
    }
}
