/*
 * Names the datume_base table and its columns as constants and passes the context to BaseDao; it
 * defines no reads or writes of its own.
 */
package net.ralrivel.project.megrez.db.dao;

import android.content.Context;

import net.ralrivel.project.megrez.db.base.BaseDao;

/**
 * 资料库数据access层
 */
public class DatumeBaseDao extends BaseDao {

    /**
     * 资料库表
     */
    public final static String TABLE_NAME = "datume_base";
    /**
     * 标识 字段名
     */
    public final static String COLUMN_ID = "id";
    /**
     * 资源标识 字段名
     */
    public final static String COLUMN_RES_ID = "res_id";
    /**
     * 用户标识 字段名
     */
    public final static String COLUMN_USER_ID = "user_id";
    /**
     * 文件名称 字段名
     */
    public final static String COLUMN_NAME = "name";
    /**
     * 文件类型 字段名
     */
    public final static String COLUMN_FILE_TYPE = "file_type";
    /**
     * 文件大小 字段名
     */
    public final static String COLUMN_SIZE = "size";
    /**
     * 文件路径 字段名
     */
    public final static String COLUMN_PATH = "path";
    /**
     * 创建时间 字段名
     */
    public final static String COLUMN_CREATE_TIME = "create_time";

    /**
     * The context goes unchanged to BaseDao, which supplies the dbHelper field the other DAOs
     * read.
     */
    public DatumeBaseDao(Context context) {
        super(context);
    }
}
