/*
 * Copies this process's logcat output into a daily file under the app's files/log directory on a
 * background daemon thread. startLogcatManager names the file from the current date and starts a
 * LogDumper for this process id. The LogDumper runs logcat and appends each matching line until
 * the stream ends. Each call starts a new thread.
 */
package net.ralrivel.project.megrez.log;

import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * 把本进程的logcat日志写入应用files目录下的文件（files/log/logcat-yyyyMMdd.log），在后台线程中运行
 */
public class LogcatFileManager {

	private static final String TAG = "LogcatFileManager";

	private static LogcatFileManager instance;

	private LogcatFileManager() {
	}

	public static synchronized LogcatFileManager getInstance() {
		if (instance == null) {
			instance = new LogcatFileManager();
		}
		return instance;
	}

	/**
	 * 开始记录logcat日志
	 */
	public void startLogcatManager(Context context) {
		File dir = new File(context.getFilesDir(), "log");
		// The date is fixed when this call runs, so a thread still running after midnight keeps
		// writing to the file it started with.
		String fileName = "logcat-" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".log";
		Thread thread = new LogDumper(new File(dir, fileName), Process.myPid());
		// As a daemon thread it does not keep the process alive.
		thread.setDaemon(true);
		thread.start();
	}

	private static class LogDumper extends Thread {

		private File logFile;

		private int pid;

		LogDumper(File logFile, int pid) {
			super("LogcatFileManager");
			this.logFile = logFile;
			this.pid = pid;
		}

		@Override
		public void run() {
			java.lang.Process logcat = null;
			try {
				// If the directory cannot be made, opening the file throws, and the catch below
				// ends the thread.
				logFile.getParentFile().mkdirs();
				// Android 7.0以上logcat可以按进程过滤，以下版本按行中的pid过滤
				boolean pidOption = Build.VERSION.SDK_INT >= 24;
				ProcessBuilder builder = pidOption
						? new ProcessBuilder("logcat", "-v", "time", "--pid=" + pid)
						: new ProcessBuilder("logcat", "-v", "time");
				// With stderr merged, logcat's own error lines are copied as well whenever they
				// pass the filter.
				builder.redirectErrorStream(true);
				logcat = builder.start();
				// Matches the pid inside parentheses as the time format prints it, padded, for
				// example "(  1234)". The pattern is only used on releases below API 24.
				Pattern pidPattern = Pattern.compile("\\(\\s*" + pid + "\\)");
				BufferedReader reader = new BufferedReader(new InputStreamReader(logcat.getInputStream()));
				// The file is opened in append mode, so a restart on the same day adds to the
				// existing file.
				FileOutputStream out = new FileOutputStream(logFile, true);
				try {
					String line;
					// readLine blocks until logcat prints more, so the loop normally runs as long
					// as logcat does.
					while ((line = reader.readLine()) != null) {
						if (pidOption || pidPattern.matcher(line).find()) {
							out.write((line + "\n").getBytes());
						}
					}
				} finally {
					reader.close();
					out.close();
				}
			} catch (Exception e) {
				// 没有logcat程序时（例如在电脑上运行测试）不记录日志
				Log.w(TAG, "logcat不可用，不记录日志文件: " + e);
			} finally {
				if (logcat != null) {
					// The logcat child process is destroyed once reading stops or fails, so it
					// does not outlive the thread.
					logcat.destroy();
				}
			}
		}
	}
}
