/*
 * Stores and reads a notice's attachments in the notice_attach table, one row per attachment tied
 * to the notice by its notice id. save writes a row, findAttachListByNoticeId rebuilds entities
 * from the rows of one notice, isExist checks a notice id and name pair, and
 * deleteAttachByNoticeId drops every row of a notice. All methods are synchronized on the DAO
 * object, so calls on one instance run one at a time. Each gets its database from the inherited
 * dbHelper and does nothing when that database is not open.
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
import net.ralrivel.project.megrez.dictionary.BooleanEnum;
import net.ralrivel.project.megrez.entity.NoticeAttachEntity;

/**
 * 通知附件数据access层
 */
public class NoticeAttachDao extends BaseDao {

    /**
     * 通知附件表
     */
    public final static String TABLE_NAME = "notice_attach";
    /**
     * 附件标识 字段名
     */
    public final static String COLUMN_ID = "id";
    /**
     * 通知标识 字段名
     */
    public final static String COLUMN_NOTICE_ID = "notice_id";
    /**
     * 附件名称 字段名
     */
    public final static String COLUMN_NAME = "name";
    /**
     * 附件路径（本地附件为本地文件名，否则为服务器地址） 字段名
     */
    public final static String COLUMN_PATH = "path";
    /**
     * 文件类型 字段名
     */
    public final static String COLUMN_FILE_TYPE = "file_type";
    /**
     * 是否本地附件 字段名
     */
    public final static String COLUMN_IS_LOCAL = "is_local";
    /**
     * 创建人 字段名
     */
    public final static String COLUMN_CREATE_USER = "create_user";
    /**
     * 创建时间 字段名
     */
    public final static String COLUMN_CREATE_TIME = "create_time";
    /**
     * 附件大小 字段名
     */
    public final static String COLUMN_ATTACH_SIZE = "attach_size";

    /**
     * 时间保存格式
     */
    private final static String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public NoticeAttachDao(Context context) {
        super(context);
    }

    /**
     * 保存通知附件
     *
     * @param entity 附件实体
     * @throws Exception
     */
    public synchronized void save(NoticeAttachEntity entity) throws Exception {
        // The values are built before the open check, so with a closed database the insert is
        // skipped and the method returns without error.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_NOTICE_ID, entity.getNoticeId());
        values.put(COLUMN_NAME, entity.getAttachName());
        // Only the value of BooleanEnum.True (1) picks the local file name; 2, 0 or any other
        // value stores the server url instead.
        values.put(COLUMN_PATH, entity.getIsLocal() == BooleanEnum.True.getValue() ? entity.getLocalUrl() : entity.getUrl());
        values.put(COLUMN_FILE_TYPE, entity.getFileType());
        values.put(COLUMN_IS_LOCAL, entity.getIsLocal());
        values.put(COLUMN_CREATE_USER, entity.getCreateUser());
        // A new SimpleDateFormat is made on each call because that class keeps state and is not
        // thread-safe; findAttachListByNoticeId parses this text back with the same pattern.
        values.put(COLUMN_CREATE_TIME, new SimpleDateFormat(DATE_FORMAT).format(entity.getCreateTime()));
        values.put(COLUMN_ATTACH_SIZE, entity.getAttachSize());
        if (db.isOpen()) {
            db.insert(TABLE_NAME, null, values);
        }
    }

    /**
     * 根据通知标识查询附件，按保存顺序
     *
     * @param noticeId 通知标识
     * @return 附件list
     * @throws Exception
     */
    public synchronized List<NoticeAttachEntity> findAttachListByNoticeId(String noticeId) throws Exception {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<NoticeAttachEntity> attachList = new ArrayList<NoticeAttachEntity>();
        if (db.isOpen()) {
            // The notice id is bound as an argument rather than joined into the SQL, and rows come
            // in ascending id order.
            String sql = "select * from " + TABLE_NAME + " where " + COLUMN_NOTICE_ID + " = ? order by " + COLUMN_ID;
            Cursor c = db.rawQuery(sql, new String[]{noticeId});
            while (c.moveToNext()) {
                NoticeAttachEntity entity = new NoticeAttachEntity();
                entity.setNoticeId(c.getString(c.getColumnIndex(COLUMN_NOTICE_ID)));
                entity.setAttachName(c.getString(c.getColumnIndex(COLUMN_NAME)));
                int isLocal = c.getInt(c.getColumnIndex(COLUMN_IS_LOCAL));
                entity.setIsLocal(isLocal);
                // Mirrors save: is_local 1 fills localUrl and anything else fills url, so an
                // entity read back has only one of the two set.
                if (isLocal == BooleanEnum.True.getValue()) {
                    entity.setLocalUrl(c.getString(c.getColumnIndex(COLUMN_PATH)));
                } else {
                    entity.setUrl(c.getString(c.getColumnIndex(COLUMN_PATH)));
                }
                entity.setFileType(c.getInt(c.getColumnIndex(COLUMN_FILE_TYPE)));
                entity.setCreateUser(c.getString(c.getColumnIndex(COLUMN_CREATE_USER)));
                // The text written by save is parsed back; a value that does not match the pattern
                // makes parse throw, and the exception leaves the method.
                entity.setCreateTime(new SimpleDateFormat(DATE_FORMAT).parse(c.getString(c.getColumnIndex(COLUMN_CREATE_TIME))));
                entity.setAttachSize(c.getLong(c.getColumnIndex(COLUMN_ATTACH_SIZE)));
                attachList.add(entity);
            }
            c.close();
        }
        return attachList;
    }

    /**
     * 根据通知标识删除附件
     *
     * @param noticeId 通知标识
     * @throws Exception
     */
    public synchronized void deleteAttachByNoticeId(String noticeId) throws Exception {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            // Removes every attachment row of the notice; a notice with no rows is not an error,
            // because delete simply affects zero rows.
            db.delete(TABLE_NAME, COLUMN_NOTICE_ID + " = ?", new String[]{noticeId});
        }
    }

    /**
     * 根据通知标识和附件名称查询附件是否已经保存
     *
     * @param noticeId 通知标识
     * @param fileName 附件名称
     * @return
     * @throws Exception
     */
    public synchronized boolean isExist(String noticeId, String fileName) throws Exception {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        int status = 0;
        if (db.isOpen()) {
            String sql = "select 1 from " + TABLE_NAME + " where " + COLUMN_NOTICE_ID + " = ? and " + COLUMN_NAME + " = ? ";
            Cursor c = db.rawQuery(sql, new String[]{noticeId, fileName});
            // getCount is the number of matching rows, so several rows with the same notice and
            // name still give true, and a closed database gives false.
            status = c.getCount();
            c.close();
        }

        return status > 0 ? true : false;
    }
}
