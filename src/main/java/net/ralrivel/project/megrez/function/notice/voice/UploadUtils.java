package net.ralrivel.project.megrez.function.notice.voice;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 通知语音下载工具类
 *
 * 在子线程中下载语音文件，结果通过Handler返回：
 * arg1 = 9999；arg2 < 0 表示出错，obj为错误信息；否则 getData().getInt("result")，-1表示下载失败
 */
public class UploadUtils {

	/**
	 * 下载反馈消息标识（Message.arg1）
	 */
	public static final int DOWNLOAD_RESULT = 9999;

	private static final int TIMEOUT = 10000;

	private Handler mHandler;

	public UploadUtils(Handler handler, Context context) {
		this.mHandler = handler;
	}

	/**
	 * 下载文件
	 * @param url 文件地址
	 * @param dir 保存目录
	 * @param fileName 保存文件名
	 */
	public void downLoad(final String url, final String dir, final String fileName) {
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.arg1 = DOWNLOAD_RESULT;
				try {
					Bundle bundle = new Bundle();
					bundle.putInt("result", download(url, new File(dir, fileName)) ? 0 : -1);
					msg.arg2 = 0;
					msg.setData(bundle);
				} catch (Exception e) {
					e.printStackTrace();
					msg.arg2 = -1;
					msg.obj = String.valueOf(e.getMessage());
				}
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 先写入临时文件，完成后再改名，未下载完的文件不会被当成已存在
	 */
	private boolean download(String url, File file) throws Exception {
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		File tempFile = new File(file.getPath() + ".tmp");
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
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
		} finally {
			conn.disconnect();
			if (tempFile.exists()) {
				tempFile.delete();
			}
		}
	}
}
