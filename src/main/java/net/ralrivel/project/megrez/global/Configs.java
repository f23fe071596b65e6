/*
 * Gathers app-wide settings as mutable static fields: a logging switch, an encryption key,
 * interface keys, preference and database names, the platform tag and storage folders. Each
 * storage path is built once, when the class is initialised, by appending a fixed folder under
 * /megrez/ to the external storage directory. Each path ends with a slash, so a file name can be
 * appended directly. The folders cover notice voice files, notice files, database images and
 * files, and study files.
 */
package net.ralrivel.project.megrez.global;

import android.os.Environment;

/**
 * 类描述:系统基本信息
 */
public class Configs {

	/**
	 * 是否开始日志输出
	 */
	public static boolean debug = true;

	/**
	 * DES加密解密密钥
	 */
	public static String desKey = "DES_KEY_PLACEHOLDER";

	/**
	 * userIntfo xml文件中用户的信息
	 */
	public static String userInfoPreference = "userInfo";

	/**
	 * 数据库关键配置 DATABASENAME 数据库名称 DATABASENAMEVERSION 数据库版本
	 */
	public static String DATABASENAME = "dayi_im_database";

	public static int DATABASENAMEVERSION = 1;

	/**
	 * 平台信息
	 */
	public static String platform = "student-android";

	/**
	 * 接口调用信息
	 */
	public static String APP_KEY = "APP_KEY_PLACEHOLDER";
	public static String SECRET_KEY = "SECRET_KEY_PLACEHOLDER";
	/**
	 * This is the interface call version, kept apart from DATABASENAMEVERSION, which numbers the
	 * database.
	 */
	public static String VERSION = "1.0";
	public static String FORMAT = "json";

	/**
	 * 通知中的语音临时保存地址
	 */
	public static String VOICE_LOCAL_TEMP_SAVE_PATH = Environment
			.getExternalStorageDirectory() + "/megrez/notice/voice/local/temp/";

	/**
	 * 通知中的语音本地保存地址
	 */
	public static String VOICE_LOCAL_SAVE_PATH = Environment
			.getExternalStorageDirectory() + "/megrez/notice/voice/local/";

	/**
	 * 通知中需要下载的语音保存地址
	 */
	public static String VOICE_DOWNLOAD_SAVE_PATH = Environment
			.getExternalStorageDirectory()
			+ "/megrez/notice/voice/download/";

	/**
	 * 通知中需要下载的文件保存地址
	 */
	public static String NOTICE_FILE_LOCAL_SAVE_PATH = Environment
			.getExternalStorageDirectory() + "/megrez/notice/file/";

	/**
	 * 数据库中需要下载的图片保存地址
	 */
	public static String DATABASE_LOCAL_IMAGES_SAVE_PATH = Environment
			.getExternalStorageDirectory() + "/megrez/database/images/";

	/**
	 * 数据库中需要下载的文件保存地址
	 */
	public static String DATABASE_LOCAL_FILES_SAVE_PATH = Environment
			.getExternalStorageDirectory() + "/megrez/database/files/";

	/**
	 * 学习流程中需要下载的文件保存地址
	 */
	public static String STUDY_LOCAL_FILES_SAVE_PATH = Environment
			.getExternalStorageDirectory() + "/megrez/study/files/";

}
