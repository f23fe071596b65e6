/*
 * Logs every uncaught exception with the package name and thread name, then hands it on. The
 * handler it passes to is the one given to the constructor, or, if none was given, the default
 * handler installed when this object is built.
 */
package net.ralrivel.project.megrez.global;

import android.content.Context;
import android.util.Log;

/**
 * 未捕获异常处理：记录日志后交给原来的处理器（没有指定时为系统默认的处理器）
 */
public class MegrezExceptionHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "MegrezExceptionHandler";

	private Context mContext;
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	/**
	 * @param context 应用程序上下文
	 * @param defaultHandler 记录后交给它处理；为null时使用系统默认的处理器
	 */
	public MegrezExceptionHandler(Context context, Thread.UncaughtExceptionHandler defaultHandler) {
		mContext = context;
		// The fallback default is read once, here. Installing this object as the default later
		// does not change the handler stored.
		mDefaultHandler = defaultHandler != null ? defaultHandler : Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, "uncaught exception in " + mContext.getPackageName() + ", thread " + thread.getName(), ex);
		// Comparing with this stops the handler from calling itself without end when it is its own
		// fallback. If there is nothing to pass to, the exception is only logged.
		if (mDefaultHandler != null && mDefaultHandler != this) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
