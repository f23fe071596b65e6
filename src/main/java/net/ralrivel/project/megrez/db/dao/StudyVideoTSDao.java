/*
 * Records downloaded video fragments in study_video_ts, tagged with user and resource.
 * StudyCourseDao reads this table directly: it counts and sums ts_size over the rows for each
 * resource and user to decide download size and completion. Every fragment row saved here
 * therefore raises that count. Update, delete and the existence check here match on resource_id
 * only, not on user.
 */
package net.ralrivel.project.megrez.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import net.ralrivel.project.megrez.db.base.BaseDao;
import net.ralrivel.project.megrez.entity.StudyVideoTSEntity;

/**
 * 课程下载片段data access 层
 */
public class StudyVideoTSDao extends BaseDao {
    /**
     * ts表
     */
    public final static String TABLE_NAME = "study_video_ts";
    /**
     * 用户标识 字段名
     */
    public final static String COLUMN_USER_ID = "user_id";
    /**
     * 资源标识 字段名
     */
    public final static String COLUMN_RESOURCE_ID = "resource_id";
    /**
     * 视频片段名称 字段名
     */
    public final static String COLUMN_TS_NAME = "ts_name";
    /**
     * 课程分片视频大小 字段名
     */
    public final static String COLUMN_TS_SIZE = "ts_size";

    /**
     * Hands the context to BaseDao, whose inherited dbHelper every method uses.
     */
    public StudyVideoTSDao(Context context) {
        super(context);
    }


    /**
     * 保存课程下载片段信息
     *
     * @param mStudyVideoTSEntity 课程下载片段实体
     * @throws Exception
     */
    public synchronized void save(StudyVideoTSEntity mStudyVideoTSEntity) throws Exception {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_USER_ID, mStudyVideoTSEntity.getUserId());
        values.put(COLUMN_RESOURCE_ID, mStudyVideoTSEntity.getResourceId());
        values.put(COLUMN_TS_NAME, mStudyVideoTSEntity.getTsName());
        // ts_size is the value StudyCourseDao.findDownloadSize adds up for the displayed size.
        values.put(COLUMN_TS_SIZE, mStudyVideoTSEntity.getTsSize());
        if (db.isOpen()) {
            // A row colliding on a unique or primary key is replaced instead of added; this
            // matters because each extra row raises the count compared against
            // study_course.ts_count.
            db.replace(TABLE_NAME, null, values);
        }
    }

    /**
     * 修改下载课程片段状态
     *
     * @param resourceId
     * @param values
     * @throws Exception
     */
    public synchronized void update(String resourceId, ContentValues values) throws Exception {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            // Applies the values to the fragment rows of this resource for every user.
            db.update(TABLE_NAME, values, COLUMN_RESOURCE_ID + " = ?", new String[]{resourceId});
        }
    }

    /**
     * 根据resourceId 删除全部课程下载片段
     *
     * @param resourceId
     * @throws Exception
     */
    public synchronized void delete(String resourceId) throws Exception {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            // Removes every user's fragments for this resource, so its fragment count drops to 0
            // and StudyCourseDao reports it as incomplete.
            db.delete(TABLE_NAME, COLUMN_RESOURCE_ID + " = ?", new String[]{resourceId});
        }
    }

    /**
     * 根据resourceId查询是否存在课程下载片段记录
     *
     * @param resourceId
     * @return
     * @throws Exception
     */
    public synchronized boolean isExist(String resourceId) throws Exception {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        int status = 0;
        if (db.isOpen()) {
            // Returns true when any user has at least one fragment row for this resource.
            String sql = "select 1 from " + TABLE_NAME + " where " + COLUMN_RESOURCE_ID + " = ? ";
            Cursor c = db.rawQuery(sql, new String[]{resourceId});
            status = c.getCount();
            c.close();
        }

        return status > 0 ? true : false;
    }
}
