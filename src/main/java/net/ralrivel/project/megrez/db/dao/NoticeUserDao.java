/*
 * Stores the receivers chosen for a notice in the notice_user table, one row per receiver, tied to
 * the notice by its notice id. saveList writes a batch, findListByNoticeId rebuilds the entities
 * of one notice, and deleteReceiversByNoticeId removes a notice's rows. All three methods are
 * synchronized on the DAO and skip their work when the database from dbHelper is not open.
 */
package net.ralrivel.project.megrez.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import net.ralrivel.project.megrez.db.base.BaseDao;
import net.ralrivel.project.megrez.entity.NoticeChooseReceiverEntity;

/**
 * 通知接收人数据access层
 */
public class NoticeUserDao extends BaseDao {

    /**
     * 通知接收人表
     */
    public final static String TABLE_NAME = "notice_user";
    /**
     * 接收人记录标识 字段名
     */
    public final static String COLUMN_ID = "id";
    /**
     * 通知标识 字段名
     */
    public final static String COLUMN_NOTICE_ID = "notice_id";
    /**
     * 接收对象标识（用户、机构或学习组） 字段名
     */
    public final static String COLUMN_TARGET_ID = "target_id";
    /**
     * 机构编码 字段名
     */
    public final static String COLUMN_ORG_CODE = "org_code";
    /**
     * 接收对象名称 字段名
     */
    public final static String COLUMN_NAME = "name";
    /**
     * 接收类型 字段名
     */
    public final static String COLUMN_RECEIVE_TYPE = "receive_type";
    /**
     * 创建人 字段名
     */
    public final static String COLUMN_CREATE_USER = "create_user";

    public NoticeUserDao(Context context) {
        super(context);
    }

    /**
     * 保存通知接收人
     *
     * @param list 接收人list
     * @throws Exception
     */
    public synchronized void saveList(List<NoticeChooseReceiverEntity> list) throws Exception {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            // Each entity is inserted on its own, with no transaction and no duplicate check.
            // Saving the same list twice gives two rows per receiver, and an empty list writes
            // nothing.
            for (NoticeChooseReceiverEntity entity : list) {
                ContentValues values = new ContentValues();
                values.put(COLUMN_NOTICE_ID, entity.getNoticeId());
                // The entity's id goes to target_id, not to the row id; findListByNoticeId maps
                // target_id back through setId, so a saved and reloaded receiver keeps its id.
                values.put(COLUMN_TARGET_ID, entity.getId());
                values.put(COLUMN_ORG_CODE, entity.getOrgCode());
                values.put(COLUMN_NAME, entity.getName());
                values.put(COLUMN_RECEIVE_TYPE, entity.getReceiveType());
                values.put(COLUMN_CREATE_USER, entity.getCreateUser());
                // SQLiteDatabase.insert returns -1 on failure instead of throwing, so a failed row
                // does not stop the loop from inserting the rest.
                db.insert(TABLE_NAME, null, values);
            }
        }
    }

    /**
     * 根据通知标识查询接收人，按保存顺序
     *
     * @param noticeId 通知标识
     * @return 接收人list
     * @throws Exception
     */
    public synchronized ArrayList<NoticeChooseReceiverEntity> findListByNoticeId(String noticeId) throws Exception {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ArrayList<NoticeChooseReceiverEntity> receiverList = new ArrayList<NoticeChooseReceiverEntity>();
        if (db.isOpen()) {
            // Rows come in ascending id order, and the notice id is bound as an argument.
            String sql = "select * from " + TABLE_NAME + " where " + COLUMN_NOTICE_ID + " = ? order by " + COLUMN_ID;
            Cursor c = db.rawQuery(sql, new String[]{noticeId});
            while (c.moveToNext()) {
                // The row's own id column is never read, so an entity loaded here does not record
                // which row it came from.
                NoticeChooseReceiverEntity entity = new NoticeChooseReceiverEntity();
                entity.setNoticeId(c.getString(c.getColumnIndex(COLUMN_NOTICE_ID)));
                entity.setId(c.getString(c.getColumnIndex(COLUMN_TARGET_ID)));
                entity.setOrgCode(c.getString(c.getColumnIndex(COLUMN_ORG_CODE)));
                entity.setName(c.getString(c.getColumnIndex(COLUMN_NAME)));
                entity.setReceiveType(c.getInt(c.getColumnIndex(COLUMN_RECEIVE_TYPE)));
                entity.setCreateUser(c.getString(c.getColumnIndex(COLUMN_CREATE_USER)));
                receiverList.add(entity);
            }
            c.close();
        }
        return receiverList;
    }

    /**
     * 根据通知标识删除接收人
     *
     * @param noticeId 通知标识
     * @throws Exception
     */
    public synchronized void deleteReceiversByNoticeId(String noticeId) throws Exception {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            // Removes all receiver rows of the notice; a notice with none is not an error.
            db.delete(TABLE_NAME, COLUMN_NOTICE_ID + " = ?", new String[]{noticeId});
        }
    }
}
