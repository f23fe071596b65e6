/*
 * Downloads one URL into a file under a fixed directory. downAndSavefile checks for an existing
 * file and otherwise calls download on a new thread, then sends the outcome as a Message to the
 * caller's Handler. download streams the response body into a temporary sibling file and renames
 * it into place only when the copy has finished.
 */
package net.ralrivel.project.megrezlib.utils;

import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP文件下载工具类
 * 
 * 在子线程中下载url指向的文件，保存到saveDir目录下，结果通过Handler返回：
 * arg1 = 629145，arg2 = 0保存成功 / 1文件已存在 / -1失败，obj = 文件名
 */
public class HttpDownLoadUtil {

	/**
	 * 下载结果消息标识（Message.arg1）
	 */
	public static final int DOWNLOAD_RESULT = 629145;

	/**
	 * Used for both the connect timeout and the per-read timeout, in milliseconds.
	 */
	private static final int TIMEOUT = 10000;

	private String url;

	private String saveDir;

	public HttpDownLoadUtil(String url, String saveDir) {
		this.url = url;
		this.saveDir = saveDir;
	}

	/**
	 * 下载并保存文件
	 * 
	 * @param fileName 保存的文件名
	 * @param handler 接收下载结果
	 */
	public void downAndSavefile(final String fileName, final Handler handler) {
		new Thread() {
			@Override
			public void run() {
				Message m = new Message();
				m.arg1 = DOWNLOAD_RESULT;
				m.obj = fileName;
				File file = new File(saveDir, fileName);
				// An existing file ends the call here, with no network request made.
				if (file.exists()) {
					m.arg2 = 1;
				} else {
					m.arg2 = download(file) ? 0 : -1;
				}
				// The message is handled on the Handler's own thread, not on this worker thread.
				handler.sendMessage(m);
			}
		}.start();
	}

	/**
	 * 先写入临时文件，完成后再改名，未下载完的文件不会被当成已存在
	 */
	public boolean download(File file) {
		// Runs on the calling thread. Any status other than 200 returns false before a temporary
		// file is created.
		File tempFile = new File(file.getPath() + ".tmp");
		HttpURLConnection conn = null;
		try {
			File dir = file.getParentFile();
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tempFile);
			try {
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
			} finally {
				in.close();
				out.close();
			}
			return tempFile.renameTo(file);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
			// Removes a partial copy, or one whose rename failed; after a successful rename the
			// temporary path no longer exists.
			if (tempFile.exists()) {
				tempFile.delete();
			}
		}
	}
}
