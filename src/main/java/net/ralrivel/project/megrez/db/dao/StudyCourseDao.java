/*
 * Persists one study_course row per downloaded course video and answers download questions by
 * querying it together with the fragment rows in study_video_ts for the user returned by
 * UserManager. save stores a video's metadata, including ts_count, the number of fragments it
 * should have. findDownloadHistoryforCourse groups the user's videos by course name and, for each
 * video, calls findDownloadSize and findDownloadCount to build its size text and completion state.
 * checkVideoForTopic applies the same completion rule to one resource. Every method is
 * synchronized on the DAO instance, and Java's reentrant monitors let these nested calls run while
 * the lock is already held.
 */
package net.ralrivel.project.megrez.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.megrez.db.base.BaseDao;
import net.ralrivel.project.megrez.entity.CourseCacheEntity;
import net.ralrivel.project.megrez.entity.CourseEntity;
import net.ralrivel.project.megrez.entity.StudyCouseVideoListEntity;
import net.ralrivel.project.megrez.global.UserManager;
import net.ralrivel.project.megrezlib.utils.FileSizeUtil;

/**
 * 学习课程数据access层
 */
public class StudyCourseDao extends BaseDao {

    /**
     * 课程视频表
     */
    public final static String TABLE_NAME = "study_course";
    /**
     * 用户标识 字段名
     */
    public final static String COLUMN_USER_ID = "user_id";
    /**
     * 课程名称 字段名
     */
    public final static String COLUMN_COURSE_NAME = "course_name";
    /**
     * 课程版本标识 字段名
     */
    public final static String COLUMN_COURSE_VERSION_ID = "course_version_id";
    /**
     * 课程视频地址 字段名
     */
    public final static String COLUMN_VIDEO_URL = "video_url";
    /**
     * 话题资源标识 字段名
     */
    public final static String COLUMN_RESOURCE_ID = "resource_id";
    /**
     * TS分隔片段数 字段名
     */
    public final static String COLUMN_TS_COUNT = "ts_count";
    /**
     * 课程知识点视频 字段名
     */
    public final static String COLUMN_VIDEO_NAME = "video_name";
    /**
     * 知识点分组 字段名
     */
    public final static String COLUMN_GROUP_NAME = "group_name";

    /**
     * Hands the context to BaseDao; every method here opens its database through the inherited
     * dbHelper.
     */
    public StudyCourseDao(Context context) {
        super(context);
    }

    /**
     * 保存课程信息
     *
     * @param mStudyCouseVideoListEntity 课程实体
     * @throws Exception
     */
    public synchronized void save(StudyCouseVideoListEntity mStudyCouseVideoListEntity) throws Exception {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_USER_ID, mStudyCouseVideoListEntity.getUserId());
        values.put(COLUMN_COURSE_NAME, mStudyCouseVideoListEntity.getCourseName());
        values.put(COLUMN_COURSE_VERSION_ID, mStudyCouseVideoListEntity.getCourseVersionId());
        values.put(COLUMN_VIDEO_URL, mStudyCouseVideoListEntity.getVideoUrl());
        values.put(COLUMN_RESOURCE_ID, mStudyCouseVideoListEntity.getResourceId());
        values.put(COLUMN_GROUP_NAME, mStudyCouseVideoListEntity.getGroupName());
        values.put(COLUMN_VIDEO_NAME, mStudyCouseVideoListEntity.getName());
        // ts_count is the expected number of fragments; the completion checks compare it with the
        // number of fragment rows, so a 0 here means the video never counts as complete.
        values.put(COLUMN_TS_COUNT, mStudyCouseVideoListEntity.getTsCount());
        // If the database is not open the row is dropped without an error, so the caller gets no
        // sign that nothing was stored.
        if (db.isOpen()) {
            // replace runs SQLite INSERT OR REPLACE: a row that collides with an existing one on a
            // unique or primary key is removed and written again with these values, otherwise a
            // new row is added.
            db.replace(TABLE_NAME, null, values);
        }
    }

    /**
     * 查询以课程分组的全部下载历史
     *
     * @return 以课程为单位的课程实体list，知识点封装在课程实体中
     * @throws Exception
     */
    public synchronized List<CourseEntity> findDownloadHistoryforCourse() throws Exception {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<CourseEntity> courseList = new ArrayList<CourseEntity>();
        //定义分组map
        Map<String, List<CourseCacheEntity>> courseMapping = new HashMap<String, List<CourseCacheEntity>>();
        //查询课程表与usermanager中当前用户 下载的课程
        if (db.isOpen()) {
            String sql = "select * from " + TABLE_NAME + " where " + COLUMN_USER_ID + " = ? ";
            // Only rows of the current user are read, so getCurrentUser must return a user here or
            // the getUserId call throws.
            Cursor c = db.rawQuery(sql, new String[]{UserManager.getInstance().getCurrentUser().getUserId()});
            while (c.moveToNext()) {
                // The grouping key is the course_name column, not group_name, so all videos of one
                // course end up in a single CourseEntity.
                String groupName = c.getString(c.getColumnIndex(COLUMN_COURSE_NAME));
                String resourceId = c.getString(c.getColumnIndex(COLUMN_RESOURCE_ID));
                int tsCount = c.getInt(c.getColumnIndex(COLUMN_TS_COUNT));
                CourseCacheEntity mCourseCacheEntity = new CourseCacheEntity();
                mCourseCacheEntity.setVideoName(c.getString(c.getColumnIndex(COLUMN_VIDEO_NAME)));
                // Each row triggers two more queries on study_video_ts, one for size and one for
                // count, so N videos cost 2N+1 queries.
                int fileSize = findDownloadSize(resourceId);
                // The summed ts_size of the fragments stored so far is passed to
                // FileSizeUtil.FormetFileSize to get the size text.
                mCourseCacheEntity.setSize(FileSizeUtil.FormetFileSize(fileSize));
                //根据ts片段总数和resource_id已下载的ts片段数量来判断是否下载完成（1：已完成，2：未完成）
                mCourseCacheEntity.setCacheState(tsCount != 0 && tsCount == findDownloadCount(resourceId) ? 1 : 2);
                // The first video of a course creates that course's list; later videos of the same
                // course are appended to the same list.
                if (!courseMapping.containsKey(groupName)) {
                    //如果该课程名称为新名称，则为该名称添加一对多关系
                    List<CourseCacheEntity> courseCacheList = new ArrayList<CourseCacheEntity>();
                    courseCacheList.add(mCourseCacheEntity);
                    courseMapping.put(groupName, courseCacheList);
                } else {
                    //如果已知该课程名称，则为该课程名称添加一对多关系
                    if (courseMapping.containsKey(groupName)) {
                        List<CourseCacheEntity> courseCacheList = courseMapping.get(groupName);
                        courseCacheList.add(mCourseCacheEntity);
                        courseMapping.put(groupName, courseCacheList);
                    }
                }
            }
            //遍历分组结果 封装为课程实体list
            Iterator mapIterator = courseMapping.entrySet().iterator();
            while (mapIterator.hasNext()) {
                Map.Entry<String, List<CourseCacheEntity>> listEntry = (Map.Entry<String, List<CourseCacheEntity>>) mapIterator.next();
                CourseEntity mCourseEntity = new CourseEntity();
                String courseName = listEntry.getKey();
                List<CourseCacheEntity> kownledgeList = listEntry.getValue();
                mCourseEntity.setCourseName(courseName);
                mCourseEntity.setKnowledgeList(kownledgeList);
                courseList.add(mCourseEntity);
            }
            // The result is an empty list when the user has no rows or the database is not open.
            c.close();
        }
        return courseList;
    }

    /**
     * 根据resourceId 和 usermanger当前用户 查询已经下载完成的课程视频大小
     *
     * @param resourceId
     * @return
     * @throws Exception
     */
    public synchronized int findDownloadSize(String resourceId) throws Exception {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        int size = 0;
        if (db.isOpen()) {
            // Sums ts_size over the current user's fragment rows for this resource; the aggregate
            // yields one row, so the loop reads a single value.
            String sql = "select sum(ts_size) size from study_video_ts where resource_id = ? and user_id = ? ";
            Cursor c = db.rawQuery(sql, new String[]{resourceId, UserManager.getInstance().getCurrentUser().getUserId()});
            while (c.moveToNext()) {
                size = c.getInt(c.getColumnIndex("size"));
            }
            c.close();
        }
        return size;
    }

    /**
     * 根据resourceId 和 usermanger当前用户 查询已下载的视频片段数量
     *
     * @param resourceId
     * @return
     * @throws Exception
     */
    public synchronized int findDownloadCount(String resourceId) throws Exception {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        int count = 0;
        if (db.isOpen()) {
            // count(*) yields exactly one row, holding 0 when no fragment has been stored yet.
            String sql = "select count(*) count from study_video_ts where resource_id = ? and user_id = ? ";
            Cursor c = db.rawQuery(sql, new String[]{resourceId, UserManager.getInstance().getCurrentUser().getUserId()});
            while (c.moveToNext()) {
                count = c.getInt(c.getColumnIndex("count"));
            }
            c.close();
        }
        return count;
    }

    /**
     * 根据resourceId 和 usermanger当前用户 查询课程的所有片段是否下载完成
     *
     * @param resourceId
     * @return
     * @throws Exception
     */
    public synchronized boolean checkVideoForTopic(String resourceId) throws Exception {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        int tsCount = 0;
        if (db.isOpen()) {
            // If several rows match, the loop keeps the last ts_count; if none match, tsCount
            // stays 0 and the method returns false.
            String sql = "select ts_count from study_course where resource_id = ? and user_id = ? ";
            Cursor c = db.rawQuery(sql, new String[]{resourceId, UserManager.getInstance().getCurrentUser().getUserId()});
            while (c.moveToNext()) {
                tsCount = c.getInt(c.getColumnIndex(COLUMN_TS_COUNT));
            }
            c.close();
        }
        // Uses the same rule as the cache state in findDownloadHistoryforCourse: complete only
        // when a nonzero total equals the stored fragment count.
        return tsCount != 0 && tsCount == findDownloadCount(resourceId);
    }

    /**
     * 修改下载课程状态
     *
     * @param resourceId
     * @param values
     * @throws Exception
     */
    public synchronized void update(String resourceId, ContentValues values) throws Exception {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            // Matches on resource_id alone, so the given values reach this resource's rows for
            // every user.
            db.update(TABLE_NAME, values, COLUMN_RESOURCE_ID + " = ?", new String[]{resourceId});
        }
    }

    /**
     * 根据resourceId 删除课程信息
     *
     * @param resourceId
     * @throws Exception
     */
    public synchronized void delete(String resourceId) throws Exception {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            // Deletes this resource's rows for every user; the fragment rows in study_video_ts
            // stay until StudyVideoTSDao.delete removes them.
            db.delete(TABLE_NAME, COLUMN_RESOURCE_ID + " = ?", new String[]{resourceId});
        }
    }

    /**
     * 根据resourceId查询课程信息是否已经保存
     *
     * @param resourceId
     * @return
     * @throws Exception
     */
    public synchronized boolean isExist(String resourceId) throws Exception {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        int status = 0;
        if (db.isOpen()) {
            // Not filtered by user: the result is true when any row holds this resource_id, and
            // getCount gives the number of matches.
            String sql = "select 1 from study_course where resource_id = ? ";
            Cursor c = db.rawQuery(sql, new String[]{resourceId});
            status = c.getCount();
            c.close();
        }

        return status > 0 ? true : false;
    }

}
