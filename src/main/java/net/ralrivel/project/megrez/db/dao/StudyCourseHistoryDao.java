/*
 * Keeps video playback history in the studyCourseHistory table, addressed by resourceId. save
 * writes all seven columns of a StudyCourseHistoryEntity, and each reader maps every column back
 * into a new entity in the same way, so a new column has to be added to save and to all three
 * readers. Unlike the download DAOs, no query here filters by user. Methods are synchronized on
 * the instance; when the database is not open each operation is skipped, and readers return null,
 * an empty list or false.
 */
package net.ralrivel.project.megrez.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import net.ralrivel.project.megrez.db.base.BaseDao;
import net.ralrivel.project.megrez.entity.StudyCourseHistoryEntity;

/**
 * 课程观看记录data access 层
 */
public class StudyCourseHistoryDao extends BaseDao {
    /**
     * 课程表
     */
    public final static String TABLE_NAME = "studyCourseHistory";
    /**
     * 课程视频名称 字段名
     */
    public final static String COURSE_NAME = "name";
    /**
     * 课程资源ID 字段名
     */
    public final static String COURSE_RESOURCE_ID = "resourceId";
    /**
     * 课程视频链接 字段名
     */
    public final static String COURSE_URL = "url";
    /**
     * 播放记录时间 字段名
     */
    public final static String COURSE_HISTORY_TIME = "historyPosition";
    /**
     * 观看记录  字段名
     */
    public final static String COURSE_WATCHED = "watched";
    /**
     * 观看记录日期  字段名
     */
    public final static String COURSE_WATCHED_DATE = "playdate";
    /**
     * 课程名称 字段名
     */
    public final static String COURSE_CHN_NAME = "courseName";

    /**
     * Hands the context to BaseDao, whose inherited dbHelper every method uses to reach the
     * database.
     */
    public StudyCourseHistoryDao(Context context) {
        super(context);
    }

    /**
     * 保存一条播放记录
     *
     * @param history
     * @throws Exception
     */
    public synchronized void save(StudyCourseHistoryEntity history) throws Exception {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COURSE_NAME, history.getName());
        values.put(COURSE_RESOURCE_ID, history.getResourceId());
        values.put(COURSE_URL, history.getVideoUrl());
        // historyPosition holds the saved playback position and is read back with getInt.
        values.put(COURSE_HISTORY_TIME, history.getHistoryPosition());
        // watched is written from isWatched and read back as an int through getInt and setWatched.
        values.put(COURSE_WATCHED, history.isWatched());
        // playdate is also the sort key used by findAllCourseHistory.
        values.put(COURSE_WATCHED_DATE, history.getPlaydate());
        values.put(COURSE_CHN_NAME, history.getCourseName());
        if (db.isOpen()) {
            // A row that collides on a unique or primary key is replaced, otherwise a new one is
            // inserted, so repeated saves for one resource collapse to one row only if the table
            // declares such a key.
            db.replace(TABLE_NAME, null, values);
        }
    }

    /**
     * 根据resourceId查询历史记录
     *
     * @param resourceId
     * @return
     * @throws Exception
     */
    public synchronized StudyCourseHistoryEntity findCourseHistory(String resourceId) throws Exception {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        StudyCourseHistoryEntity mStudyCourseHistoryEntity = null;
        if (db.isOpen()) {
            String sql = "select * from " + TABLE_NAME + " where " + COURSE_RESOURCE_ID + " = ? ";
            Cursor c = db.rawQuery(sql, new String[]{resourceId});
            // Each matching row overwrites the entity, so with several rows the last one in cursor
            // order is returned; with no match the result is null.
            while (c.moveToNext()) {
                mStudyCourseHistoryEntity = new StudyCourseHistoryEntity();
                mStudyCourseHistoryEntity.setName(c.getString(c.getColumnIndex(COURSE_NAME)));
                mStudyCourseHistoryEntity.setVideoUrl(c.getString(c.getColumnIndex(COURSE_URL)));
                mStudyCourseHistoryEntity.setResourceId(c.getString(c.getColumnIndex(COURSE_RESOURCE_ID)));
                mStudyCourseHistoryEntity.setHistoryPosition(c.getInt(c.getColumnIndex(COURSE_HISTORY_TIME)));
                mStudyCourseHistoryEntity.setWatched(c.getInt(c.getColumnIndex(COURSE_WATCHED)));
                mStudyCourseHistoryEntity.setPlaydate(c.getString(c.getColumnIndex(COURSE_WATCHED_DATE)));
                mStudyCourseHistoryEntity.setCourseName(c.getString(c.getColumnIndex(COURSE_CHN_NAME)));
            }
            c.close();
        }
        return mStudyCourseHistoryEntity;
    }

    /**
     * 查询出全部的观看记录
     *
     * @return
     * @throws Exception
     */
    public synchronized List<StudyCourseHistoryEntity> findAllCourseHistory() throws Exception {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        StudyCourseHistoryEntity mStudyCourseHistoryEntity;
        List<StudyCourseHistoryEntity> historyList = new ArrayList<StudyCourseHistoryEntity>();
        if (db.isOpen()) {
            // ORDER BY with no direction sorts ascending on the stored playdate value, so entries
            // come earliest first as long as the stored strings sort in time order.
            String sql = "select * from " + TABLE_NAME + " order by " + COURSE_WATCHED_DATE;
            Cursor c = db.rawQuery(sql, null);
            while (c.moveToNext()) {
                // A fresh entity is created for each row before it is added, so list elements
                // never share one object.
                mStudyCourseHistoryEntity = new StudyCourseHistoryEntity();
                mStudyCourseHistoryEntity.setName(c.getString(c.getColumnIndex(COURSE_NAME)));
                mStudyCourseHistoryEntity.setVideoUrl(c.getString(c.getColumnIndex(COURSE_URL)));
                mStudyCourseHistoryEntity.setResourceId(c.getString(c.getColumnIndex(COURSE_RESOURCE_ID)));
                mStudyCourseHistoryEntity.setHistoryPosition(c.getInt(c.getColumnIndex(COURSE_HISTORY_TIME)));
                mStudyCourseHistoryEntity.setWatched(c.getInt(c.getColumnIndex(COURSE_WATCHED)));
                mStudyCourseHistoryEntity.setPlaydate(c.getString(c.getColumnIndex(COURSE_WATCHED_DATE)));
                mStudyCourseHistoryEntity.setCourseName(c.getString(c.getColumnIndex(COURSE_CHN_NAME)));
                historyList.add(mStudyCourseHistoryEntity);
            }
            c.close();
        }
        return historyList;
    }

    /**
     * 根据resourceId查询最后一次播放记录
     *
     * @param resourceId
     * @return
     * @throws Exception
     */
    public synchronized StudyCourseHistoryEntity findLastHistory(String resourceId) throws Exception {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        StudyCourseHistoryEntity mStudyCourseHistoryEntity = null;
        if (db.isOpen()) {
            // Same query and mapping as findCourseHistory: with several rows the last one in
            // cursor order wins, and with no match the result is null; nothing sorts by playdate
            // here, so last means last in cursor order.
            String sql = "select * from " + TABLE_NAME + " where " + COURSE_RESOURCE_ID + " = ? ";
            Cursor c = db.rawQuery(sql, new String[]{resourceId});
            while (c.moveToNext()) {
                mStudyCourseHistoryEntity = new StudyCourseHistoryEntity();
                mStudyCourseHistoryEntity.setName(c.getString(c.getColumnIndex(COURSE_NAME)));
                mStudyCourseHistoryEntity.setVideoUrl(c.getString(c.getColumnIndex(COURSE_URL)));
                mStudyCourseHistoryEntity.setResourceId(c.getString(c.getColumnIndex(COURSE_RESOURCE_ID)));
                mStudyCourseHistoryEntity.setHistoryPosition(c.getInt(c.getColumnIndex(COURSE_HISTORY_TIME)));
                mStudyCourseHistoryEntity.setWatched(c.getInt(c.getColumnIndex(COURSE_WATCHED)));
                mStudyCourseHistoryEntity.setPlaydate(c.getString(c.getColumnIndex(COURSE_WATCHED_DATE)));
                mStudyCourseHistoryEntity.setCourseName(c.getString(c.getColumnIndex(COURSE_CHN_NAME)));
            }
            c.close();
        }
        return mStudyCourseHistoryEntity;
    }

    /**
     * 根据resourceid修改记录
     *
     * @param resourceId
     * @param values
     * @throws Exception
     */
    public synchronized void update(String resourceId, ContentValues values) throws Exception {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            // Applies the caller's ContentValues to every row with this resourceId; its keys must
            // be this table's column names, such as COURSE_HISTORY_TIME.
            db.update(TABLE_NAME, values, COURSE_RESOURCE_ID + " = ?", new String[]{resourceId});
        }
    }

    /**
     * 根据resourceId删除记录
     *
     * @param resourceId
     * @throws Exception
     */
    public synchronized void delete(String resourceId) throws Exception {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            // Removes every history row that carries this resourceId.
            db.delete(TABLE_NAME, COURSE_RESOURCE_ID + " = ?", new String[]{resourceId});
        }
    }

    /**
     * 根据resourceid查询记录是否存在
     *
     * @param resourceId
     * @return
     * @throws Exception
     */
    public synchronized boolean isExist(String resourceId) throws Exception {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        int status = 0;
        if (db.isOpen()) {
            // Returns true when at least one row carries this resourceId; getCount on the select 1
            // result is the number of matches.
            String sql = "select 1 from " + TABLE_NAME + " where " + COURSE_RESOURCE_ID + " = ? ";
            Cursor c = db.rawQuery(sql, new String[]{resourceId});
            status = c.getCount();
            c.close();
        }

        return status > 0 ? true : false;
    }
}
