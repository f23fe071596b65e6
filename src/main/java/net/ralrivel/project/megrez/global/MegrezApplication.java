/*
 * Runs start-up work when Android creates the application object, and exposes that object through
 * a static accessor.
 */
package net.ralrivel.project.megrez.global;

import android.app.Application;
import android.util.Log;

import com.sina.sinavideo.sdk.utils.VDApplication;
import com.sina.sinavideo.sdk.utils.VDResolutionManager;

import net.ralrivel.project.megrez.log.LogcatFileManager;

public class MegrezApplication extends Application {

	/**
	 * Set in onCreate and cleared by destory, so getInstance returns null before onCreate or after
	 * destory.
	 */
	private static MegrezApplication instance;

	private static String TAG = "MegrezApplicationContext";

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i(TAG, "应用启动！");
		// Runs before instance is assigned, so getInstance still returns null during this call.
		AppContext.getInstance().init(this);
		instance = this;
		LogcatFileManager logcatFileManager = LogcatFileManager.getInstance();
		logcatFileManager.startLogcatManager(this);
		// Becomes the handler for uncaught exceptions on any thread that has no handler of its
		// own.
		Thread.setDefaultUncaughtExceptionHandler(new MegrezExceptionHandler(this, null));
		// 视频播放
		VDApplication.getInstance().initPlayer(this);  //初始化 SDK 中的 播放器相关对象
		int decodingMode = 1; //解码方式
		VDResolutionManager.getInstance(this).init(decodingMode);

	}

	// Returns the application instance
	public static synchronized MegrezApplication getInstance() {
		return instance;
	}

	public static synchronized void destory() {
		instance = null;
	}
}
