/*
 * Keeps notices created on the device in the notice table, writing and reading whole rows through
 * one column mapping. save inserts a row whose id is supplied by the caller. getNoticeEntity turns
 * the current cursor row back into an entity for the three queries. update, updateReleaseState and
 * delete change rows by id or by release state. The list queries select rows of type UnReleased
 * whose release state is not ReleasedSuccess, largest sequence first, and the sequence query pages
 * that list from a boundary row. Every public method is synchronized on the DAO and skips its work
 * when the database is not open.
 */
package net.ralrivel.project.megrez.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import net.ralrivel.project.megrez.db.base.BaseDao;
import net.ralrivel.project.megrez.dictionary.NoticeTypeEnum;
import net.ralrivel.project.megrez.dictionary.ReleaseStateEnum;
import net.ralrivel.project.megrez.entity.NoticeEntity;

/**
 * 通知数据access层（本地保存的未发布通知：草稿、发布中、发布失败）
 */
public class NoticeDao extends BaseDao {

    /**
     * 通知表
     */
    public final static String TABLE_NAME = "notice";
    /**
     * 通知标识 字段名
     */
    public final static String COLUMN_ID = "id";
    /**
     * 服务器端通知标识 字段名
     */
    public final static String COLUMN_RES_ID = "res_id";
    /**
     * 通知类型 字段名
     */
    public final static String COLUMN_TYPE = "type";
    /**
     * 通知标题 字段名
     */
    public final static String COLUMN_TITLE = "title";
    /**
     * 是否需要回执 字段名
     */
    public final static String COLUMN_NEED_SIGN = "need_sign";
    /**
     * 内容类型（文字、语音） 字段名
     */
    public final static String COLUMN_CONTENT_TYPE = "content_type";
    /**
     * 文字内容 字段名
     */
    public final static String COLUMN_CONTENT = "content";
    /**
     * 是否本地语音 字段名
     */
    public final static String COLUMN_IS_LOCAL = "is_local";
    /**
     * 语音时长 字段名
     */
    public final static String COLUMN_VOICE_LENGTH = "voice_length";
    /**
     * 语音地址 字段名
     */
    public final static String COLUMN_VOICE_URL = "voice_url";
    /**
     * 附件个数 字段名
     */
    public final static String COLUMN_ATTACH_COUNT = "attach_count";
    /**
     * 附件大小 字段名
     */
    public final static String COLUMN_ATTACH_SIZE = "attach_size";
    /**
     * 发布状态 字段名
     */
    public final static String COLUMN_RELEASE_STATE = "release_state";
    /**
     * 序号 字段名
     */
    public final static String COLUMN_SEQUENCE = "sequence";
    /**
     * 创建人 字段名
     */
    public final static String COLUMN_CREATE_USER = "create_user";
    /**
     * 创建时间 字段名
     */
    public final static String COLUMN_CREATE_TIME = "create_time";

    /**
     * 时间保存格式
     */
    private final static String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * 下拉刷新（取序号更大的通知）
     */
    private final static int PULL_DOWN = 1;

    public NoticeDao(Context context) {
        super(context);
    }

    /**
     * 保存通知
     *
     * @param entity 通知实体
     * @throws Exception
     */
    public synchronized void save(NoticeEntity entity) throws Exception {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        // Unlike the attachment and receiver tables, the id here is supplied by the caller, so
        // isExist, update and delete can find the row by an id the caller already holds.
        values.put(COLUMN_ID, entity.getId());
        values.put(COLUMN_RES_ID, entity.getResId());
        values.put(COLUMN_TYPE, entity.getType());
        values.put(COLUMN_TITLE, entity.getTitle());
        values.put(COLUMN_NEED_SIGN, entity.getNeedSign());
        values.put(COLUMN_CONTENT_TYPE, entity.getContentType());
        values.put(COLUMN_CONTENT, entity.getContent());
        // This table's is_local column holds the entity's isLocalVoice flag, and voice_url holds
        // the entity's url.
        values.put(COLUMN_IS_LOCAL, entity.getIsLocalVoice());
        values.put(COLUMN_VOICE_LENGTH, entity.getVoiceLength());
        values.put(COLUMN_VOICE_URL, entity.getUrl());
        values.put(COLUMN_ATTACH_COUNT, entity.getAttachCount());
        values.put(COLUMN_ATTACH_SIZE, entity.getAttachSize());
        values.put(COLUMN_RELEASE_STATE, entity.getReleaseState());
        values.put(COLUMN_CREATE_USER, entity.getCreateUser());
        // A new formatter is made per call because SimpleDateFormat keeps state; getNoticeEntity
        // parses this text back with the same pattern.
        values.put(COLUMN_CREATE_TIME, new SimpleDateFormat(DATE_FORMAT).format(entity.getCreateTime()));
        if (db.isOpen()) {
            // sequence is left out, so SQLite numbers the row; later saves get larger numbers.
            db.insert(TABLE_NAME, null, values);
        }
    }

    /**
     * 根据通知标识查询未发布的通知
     *
     * @param id 通知标识
     * @return 未发布的通知，不存在时返回null
     * @throws Exception
     */
    public synchronized NoticeEntity findUnReleasedNotice(String id) throws Exception {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        NoticeEntity entity = null;
        if (db.isOpen()) {
            // Unlike the list queries, release state is not checked here, so a notice of type
            // UnReleased is returned whatever its state.
            String sql = "select * from " + TABLE_NAME + " where " + COLUMN_ID + " = ? and " + COLUMN_TYPE + " = ? ";
            Cursor c = db.rawQuery(sql, new String[]{id, String.valueOf(NoticeTypeEnum.UnReleased.getValue())});
            // Only the first matching row is used. If no row matches, or the database is not open,
            // null is returned.
            if (c.moveToNext()) {
                entity = getNoticeEntity(c);
            }
            c.close();
        }
        return entity;
    }

    /**
     * 查询全部未发布的通知（发布成功的不在其中），序号大的在前
     *
     * @return 通知list
     * @throws Exception
     */
    public synchronized List<NoticeEntity> findUnReleasedNoticeList() throws Exception {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<NoticeEntity> noticeList = new ArrayList<NoticeEntity>();
        if (db.isOpen()) {
            // Both enum values are bound as decimal strings, and there is no limit, so every
            // matching row is loaded.
            String sql = "select * from " + TABLE_NAME + " where " + COLUMN_TYPE + " = ? and " + COLUMN_RELEASE_STATE + " <> ? "
                    + " order by " + COLUMN_SEQUENCE + " desc";
            Cursor c = db.rawQuery(sql, new String[]{String.valueOf(NoticeTypeEnum.UnReleased.getValue()),
                    String.valueOf(ReleaseStateEnum.ReleasedSuccess.getValue())});
            while (c.moveToNext()) {
                noticeList.add(getNoticeEntity(c));
            }
            c.close();
        }
        return noticeList;
    }

    /**
     * 根据序号查询未发布的通知，序号大的在前
     *
     * @param sequence  下拉时为列表第一条的序号，上拉时为列表最后一条的序号
     * @param pullState 1-下拉（取序号更大的），2-上拉（取序号更小的）
     * @return 通知list
     * @throws Exception
     */
    public synchronized List<NoticeEntity> findUnReleasedNoticeListBySequence(int sequence, int pullState) throws Exception {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<NoticeEntity> noticeList = new ArrayList<NoticeEntity>();
        if (db.isOpen()) {
            // pullState 1 (PULL_DOWN) compares with > and any other value compares with <. For a
            // list showing sequences 9 down to 5, a pull down with 9 returns the larger ones such
            // as 12 and 10, and a pull up with 5 returns 4, 3 and so on. In both cases the largest
            // comes first and there is no page limit.
            String sql = "select * from " + TABLE_NAME + " where " + COLUMN_TYPE + " = ? and " + COLUMN_RELEASE_STATE + " <> ? "
                    + " and " + COLUMN_SEQUENCE + (pullState == PULL_DOWN ? " > ? " : " < ? ")
                    + " order by " + COLUMN_SEQUENCE + " desc";
            Cursor c = db.rawQuery(sql, new String[]{String.valueOf(NoticeTypeEnum.UnReleased.getValue()),
                    String.valueOf(ReleaseStateEnum.ReleasedSuccess.getValue()), String.valueOf(sequence)});
            while (c.moveToNext()) {
                noticeList.add(getNoticeEntity(c));
            }
            c.close();
        }
        return noticeList;
    }

    /**
     * 根据通知标识查询通知是否已经保存
     *
     * @param id 通知标识
     * @return
     * @throws Exception
     */
    public synchronized boolean isExist(String id) throws Exception {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        int status = 0;
        if (db.isOpen()) {
            String sql = "select 1 from " + TABLE_NAME + " where " + COLUMN_ID + " = ? ";
            Cursor c = db.rawQuery(sql, new String[]{id});
            // The count of rows with this id is used; any count above zero gives true, and a
            // closed database gives false.
            status = c.getCount();
            c.close();
        }

        return status > 0 ? true : false;
    }

    /**
     * 根据通知标识修改通知
     *
     * @param id     通知标识
     * @param values 修改的字段
     * @throws Exception
     */
    public synchronized void update(String id, ContentValues values) throws Exception {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            // Only the columns present in values change; an unknown id updates no row and raises
            // no error.
            db.update(TABLE_NAME, values, COLUMN_ID + " = ?", new String[]{id});
        }
    }

    /**
     * 修改处于某一发布状态的全部通知
     *
     * @param oldState 原发布状态
     * @param values   修改的字段
     * @throws Exception
     */
    public synchronized void updateReleaseState(int oldState, ContentValues values) throws Exception {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            // Rows are matched by release state alone, with no type filter, so every row in
            // oldState receives values; values need not contain release_state itself.
            db.update(TABLE_NAME, values, COLUMN_RELEASE_STATE + " = ?", new String[]{String.valueOf(oldState)});
        }
    }

    /**
     * 根据通知标识删除通知
     *
     * @param id 通知标识
     * @throws Exception
     */
    public synchronized void delete(String id) throws Exception {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            // Only the notice row is removed; its attachment and receiver rows go through
            // deleteAttachByNoticeId and deleteReceiversByNoticeId of the other DAOs.
            db.delete(TABLE_NAME, COLUMN_ID + " = ?", new String[]{id});
        }
    }

    /**
     * 由当前行生成通知实体
     *
     * @param c 游标
     * @return 通知实体
     * @throws Exception
     */
    private NoticeEntity getNoticeEntity(Cursor c) throws Exception {
        // This relies on the queries using select *, so every column name resolves; getColumnIndex
        // gives -1 for a column that is absent from the cursor.
        NoticeEntity entity = new NoticeEntity();
        entity.setId(c.getString(c.getColumnIndex(COLUMN_ID)));
        entity.setResId(c.getString(c.getColumnIndex(COLUMN_RES_ID)));
        entity.setType(c.getInt(c.getColumnIndex(COLUMN_TYPE)));
        entity.setTitle(c.getString(c.getColumnIndex(COLUMN_TITLE)));
        entity.setNeedSign(c.getInt(c.getColumnIndex(COLUMN_NEED_SIGN)));
        entity.setContentType(c.getInt(c.getColumnIndex(COLUMN_CONTENT_TYPE)));
        entity.setContent(c.getString(c.getColumnIndex(COLUMN_CONTENT)));
        entity.setIsLocalVoice(c.getInt(c.getColumnIndex(COLUMN_IS_LOCAL)));
        entity.setVoiceLength(c.getInt(c.getColumnIndex(COLUMN_VOICE_LENGTH)));
        entity.setUrl(c.getString(c.getColumnIndex(COLUMN_VOICE_URL)));
        entity.setAttachCount(c.getInt(c.getColumnIndex(COLUMN_ATTACH_COUNT)));
        entity.setAttachSize(c.getLong(c.getColumnIndex(COLUMN_ATTACH_SIZE)));
        entity.setReleaseState(c.getInt(c.getColumnIndex(COLUMN_RELEASE_STATE)));
        // save never writes sequence, so a value only reaches an entity here, and it is the number
        // that findUnReleasedNoticeListBySequence compares against.
        entity.setSequence(c.getInt(c.getColumnIndex(COLUMN_SEQUENCE)));
        entity.setCreateUser(c.getString(c.getColumnIndex(COLUMN_CREATE_USER)));
        // A create_time that does not match DATE_FORMAT makes parse throw, which ends the whole
        // query that called this method.
        entity.setCreateTime(new SimpleDateFormat(DATE_FORMAT).parse(c.getString(c.getColumnIndex(COLUMN_CREATE_TIME))));
        return entity;
    }
}
