/*
 * Downloads one file on a new background thread and reports the outcome to the Handler passed to
 * the constructor. The report is a single Message with arg1 set to DOWNLOAD_RESULT and arg2 left
 * at its default of 0. It also carries a Bundle int "result": 0 when the download succeeds and -1
 * when it fails.
 */
package net.ralrivel.project.megrez.function.notice.voice;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.File;

import net.ralrivel.project.megrezlib.utils.HttpDownLoadUtil;

/**
 * 通知语音下载工具类
 *
 * 在子线程中下载语音文件，结果通过Handler返回：
 * arg1 = 9999，arg2 = 0，getData().getInt("result")：0 下载成功，-1 下载失败
 */
public class UploadUtils {

	/**
	 * 下载反馈消息标识（Message.arg1）
	 */
	public static final int DOWNLOAD_RESULT = 9999;

	/**
	 * The code that handles the result runs on the thread this Handler belongs to, not on the
	 * download thread.
	 */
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
		// Each call starts its own thread, so concurrent downloads each send their own result
		// message.
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.arg1 = DOWNLOAD_RESULT;
				Bundle bundle = new Bundle();
				// This call blocks the worker thread until the download ends, and a false return
				// becomes result -1.
				boolean saved = new HttpDownLoadUtil(url, dir).download(new File(dir, fileName));
				bundle.putInt("result", saved ? 0 : -1);
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}
		}.start();
	}
}
