/*
 * Creates and migrates the per-user SQLite schema for notices, reminders, datume records, contact
 * status and study courses, and hands out one shared helper that DAOs use for connections.
 * getInstance builds the helper lazily and fixes the database file name from whichever user is
 * logged in at that moment. closeDB closes the connection and clears the helper, so the next
 * getInstance opens the file of the user current then. onCreate builds all tables on a fresh file,
 * while onUpgrade applies versioned steps to older files.
 */
package net.ralrivel.project.megrez.db.base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.easemob.chatuidemo.domain.User;

import net.ralrivel.project.megrez.global.UserManager;

public class DbOpenHelper extends SQLiteOpenHelper {

	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade with the stored version on the next open,
	 * so each raise needs a matching oldVersion block in onUpgrade.
	 */
	private static final int DATABASE_VERSION = 13;
	
	/**
	 * The single shared helper, replaced only after closeDB sets it back to null.
	 */
	private static DbOpenHelper instance;
    
	/**
	 * NOT NULL ON CONFLICT ROLLBACK means a null in these columns aborts and rolls back the whole
	 * enclosing transaction, not just the one insert. The sequence column aliases the rowid and
	 * orders rows, while id holds the caller's own key.
	 */
	private static final String NOTICE_TABLE_CREATE = 
			"CREATE TABLE IF NOT EXISTS notice(" +
			"id CHAR(36) NOT NULL ON CONFLICT ROLLBACK, " +
			"res_id CHAR(36) NOT NULL ON CONFLICT ROLLBACK, " +
			"type  TINYINT(4) NOT NULL ON CONFLICT ROLLBACK DEFAULT 2, " +
			"title CHAR(100) NOT NULL ON CONFLICT ROLLBACK, " +
			"avt CHAR(100), " +
			"real_name CHAR(60), " +
			"location CHAR(100), " +
			"need_sign TINYINT(4) NOT NULL ON CONFLICT ROLLBACK, " +
			"content_type TINYINT(4) NOT NULL ON CONFLICT ROLLBACK, " +
			"content VARCHAR(1000), " +
			"is_local TINYINT(4), " +
			"voice_length INT(10), " +
			"voice_url VARCHAR(100), " +
			"attach_count INT(10), " +
			"attach_size INT(10), " +
			"release_state TINYINT(4), " +
			"sign_flag TINYINT(4) DEFAULT 2, " +
			"read_flag TINYINT(4) DEFAULT 2, " +
			"sequence INTEGER PRIMARY KEY AUTOINCREMENT," +
			"create_user CHAR(36) NOT NULL ON CONFLICT ROLLBACK, " +
			"create_time DATETIME);";
	
	private static final String NOTICE_USER_TABLE_CREATE = 
			"CREATE TABLE IF NOT EXISTS  notice_user (\n" +
			"id INTEGER PRIMARY KEY AUTOINCREMENT, \n" +
			"notice_id CHAR(36) NOT NULL ON CONFLICT ROLLBACK, \n" +
			"target_id CHAR(36) NOT NULL ON CONFLICT ROLLBACK, \n" +
			"org_code CHAR(30), \n" +
			"name VARCHAR(60) NOT NULL ON CONFLICT ROLLBACK, \n" +
			"receive_type TINYINT(4) NOT NULL ON CONFLICT ROLLBACK, "
			+ "create_user CHAR(36) NOT NULL ON CONFLICT ROLLBACK);"; 
	
	
	private static final String NOTICE_ATTACH_TABLE_CREATE = 
			"CREATE TABLE IF NOT EXISTS notice_attach (\n" +
			"id  INTEGER PRIMARY KEY AUTOINCREMENT, \n" +
			"notice_id  CHAR(36) NOT NULL ON CONFLICT ROLLBACK, \n" +
			"name  VARCHAR(60) NOT NULL ON CONFLICT ROLLBACK, \n" +
			"path  VARCHAR(100) NOT NULL ON CONFLICT ROLLBACK, \n" +
			"file_type  TINYINT(4) NOT NULL ON CONFLICT ROLLBACK, \n" +
			"is_local  TINYINT(4) DEFAULT 2, \n" +
			"create_user  CHAR(36) NOT NULL ON CONFLICT ROLLBACK, \n" +
			"create_time  TIMESTAMP NOT NULL ON CONFLICT ROLLBACK, attach_size attach_size INT(11));"; 
	
	private static final String NEW_MESSAGE_REMIND_TABLE_CREATE = 
		"CREATE TABLE IF NOT EXISTS new_message_remind(" +
		"id CHAR(36) NOT NULL ON CONFLICT ROLLBACK, " +
		"name CHAR(60) NOT NULL ON CONFLICT ROLLBACK, " +
		"state TINYINT(4) NOT NULL ON CONFLICT ROLLBACK DEFAULT 2, " +
		"type TINYINT(4) NOT NULL ON CONFLICT ROLLBACK);";
	
	private static final String DATUME_BASE_TABLE_CREATE = 
			"CREATE TABLE IF NOT EXISTS datume_base(" +
			"id CHAR(36) NOT NULL ON CONFLICT ROLLBACK," +
			"res_id CHAR(36) NOT NULL ON CONFLICT ROLLBACK, " +
			"user_id CHAR(36) NOT NULL ON CONFLICT ROLLBACK," +
			"name CHAR(60) NOT NULL ON CONFLICT ROLLBACK," +
			"file_type TINYINT(4) NOT NULL ON CONFLICT ROLLBACK," +
			"size TINYINT(11) NOT NULL ON CONFLICT ROLLBACK," +
			"path VARCHAR(100) NOT NULL ON CONFLICT ROLLBACK," +
			"create_time DATETIME NOT NULL ON CONFLICT ROLLBACK);";
	// 创建联系人
	private static final String CONTACT_STATUS_TABLE_CREATE = 
			"CREATE TABLE IF NOT EXISTS [m_contact_status] (\n" + "    [phone_no] VARCHAR(20) NOT NULL CONSTRAINT [primary_key] UNIQUE ON CONFLICT ROLLBACK,\n"
					+ "    [status] SMALLINT(1) NOT NULL DEFAULT 0,\n" + "    [same_group] SMALLINT(1) NOT NULL ON CONFLICT ROLLBACK,\n" + "    [user_id] VARCHAR(40) ,\n"
					+ "    [username] VARCHAR(100) );\n" + "    CREATE INDEX [index_phone_no] ON [phone_no] ([phone_no]);";
	
	/**
	 * 学习课程表创建 
	 * */
	private static final String STUDY_COURSE_TABLE_CREATE = 
			"CREATE TABLE IF NOT EXISTS study_course(\n" +
		    "user_id CHAR(36) NOT NULL ON CONFLICT ROLLBACK, " +
		    "course_name CHAR(50) NOT NULL ON CONFLICT ROLLBACK, \n" +
		    "course_version_id CHAR(36) NOT NULL ON CONFLICT ROLLBACK, \n" +
		    "resource_id CHAR(50) NOT NULL ON CONFLICT ROLLBACK, \n" +
		    "group_name VARCHAR(50) NOT NULL ON CONFLICT ROLLBACK, \n" +
		    "video_url VARCHAR(100) NOT NULL ON CONFLICT ROLLBACK, \n" +
		    "video_name CHAR(50) NOT NULL ON CONFLICT ROLLBACK, [ts_count] INT(11) NOT NULL ON CONFLICT ROLLBACK);"; 

	/**
	 * 本地视频表创建
	 * */
	private static final String STUDY_VIDEO_TABLE_CREATE = 
			"CREATE TABLE IF NOT EXISTS study_video_ts(\n" +
	        "user_id CHAR(36) NOT NULL ON CONFLICT ROLLBACK, " +
	        "resource_id CHAR(50) NOT NULL ON CONFLICT ROLLBACK, \n" +
	        "ts_name VARCHAR(100) NOT NULL ON CONFLICT ROLLBACK, \n" +
	        "ts_size TINYINT(11) NOT NULL ON CONFLICT ROLLBACK);"; 
	
	/**
	 * Stores playback progress per resource; its camelCase column names differ from the snake_case
	 * tables, and queries must match them exactly.
	 */
	private static final String COURSE_HISTOYR_TABLE_CREATE = 
			"CREATE TABLE IF NOT EXISTS studyCourseHistory (\n" +
		    "resourceId VARCHAR(100) NOT NULL ON CONFLICT ROLLBACK, \n" +
		    "url VARCHAR(200) NOT NULL ON CONFLICT ROLLBACK, \n" +
		    "name VARCHAR(50) NOT NULL ON CONFLICT ROLLBACK, \n" +
		    "historyPosition INTEGER NOT NULL ON CONFLICT ROLLBACK, \n" +
		    "watched INT(10) NOT NULL ON CONFLICT ROLLBACK, \n" +
		    "playdate DATETIME NOT NULL ON CONFLICT ROLLBACK, \n" +
		    "courseName VARCHAR(50) NOT NULL ON CONFLICT ROLLBACK);"; 
	
	/**
	 * Private, so instances come only through getInstance.
	 */
	private DbOpenHelper(Context context) {
		super(context, getUserDatabaseName(), null, DATABASE_VERSION);
	}
	
	public static DbOpenHelper getInstance(Context context) {

		if (instance == null) {
			// Uses the application context so the cached helper does not keep an activity alive.
			instance = new DbOpenHelper(context.getApplicationContext());
		}

		return instance;
	}

	/**
	 * Example: a current user with id abc gives abc_demo.db; with no logged-in user, all data goes
	 * to megrez_demo.db.
	 */
	private static String getUserDatabaseName() {
		User user = UserManager.getInstance().getCurrentUser();
		return user != null ? user.getUserId() + "_demo.db" : "megrez_demo.db";
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the file has no schema yet; each CREATE TABLE also uses IF NOT EXISTS.
		db.execSQL(NEW_MESSAGE_REMIND_TABLE_CREATE);
		db.execSQL(DATUME_BASE_TABLE_CREATE);
		db.execSQL(CONTACT_STATUS_TABLE_CREATE);
		db.execSQL(NOTICE_TABLE_CREATE);
		db.execSQL(NOTICE_ATTACH_TABLE_CREATE);
		db.execSQL(NOTICE_USER_TABLE_CREATE);
		db.execSQL(STUDY_COURSE_TABLE_CREATE);
		db.execSQL(STUDY_VIDEO_TABLE_CREATE);
		db.execSQL(COURSE_HISTOYR_TABLE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Tables whose structure changed before version 12 are dropped and rebuilt, so their
		// stored rows are lost. Example: a file at version 11 runs this block and then the version
		// 13 block, while a file at version 12 runs only the next block.
		if(oldVersion < 12){
			/** 表结构更改需要删除旧表 */
			db.execSQL("DROP TABLE IF EXISTS study_course");
			db.execSQL(STUDY_COURSE_TABLE_CREATE);
			
			db.execSQL("DROP TABLE IF EXISTS study_video_ts");
			db.execSQL(STUDY_VIDEO_TABLE_CREATE);
			
		}
		
		if(oldVersion < 13){
			// Adds the column that the current notice_attach definition already contains; existing
			// rows get null.
			db.execSQL("alter table notice_attach add attach_size INT(11)");
		}
	}
	
	/**
	 * Closes the shared connection and forgets the helper, so after the current user changes, the
	 * next getInstance opens that user's file.
	 */
	public void closeDB() {
		if (instance != null) {
			try {
				// getWritableDatabase returns the open connection or opens one, so close has a
				// handle; failures are only printed.
				SQLiteDatabase db = instance.getWritableDatabase();
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Cleared even when closing fails, so the next getInstance builds a fresh helper.
			instance = null;
		}
	}
}
