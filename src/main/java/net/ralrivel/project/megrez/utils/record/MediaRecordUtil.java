/*
 * Records microphone audio to AMR narrowband files through one MediaRecorder held by a lazily
 * created singleton. startRecord stops any recording already in progress first, so only one file
 * is written at a time. stopRecord releases the recorder and may be called when nothing is
 * recording. isRecording reports whether start succeeded and no stop has happened since.
 */
package net.ralrivel.project.megrez.utils.record;

import android.media.MediaRecorder;
import android.util.Log;

import java.io.File;

/**
 * 录音工具类（AMR_NB格式），录音文件名为 通知ID.amr
 */
public class MediaRecordUtil {

	private static final String TAG = "MediaRecordUtil";

	private static MediaRecordUtil instance;

	private MediaRecorder mMediaRecorder;

	private boolean isRecording = false;

	private MediaRecordUtil() {
	}

	public static synchronized MediaRecordUtil getInstance() {
		if (instance == null) {
			instance = new MediaRecordUtil();
		}
		return instance;
	}

	/**
	 * 录音文件名
	 */
	public static String getVoiceFileName(String noticeId) {
		return noticeId + ".amr";
	}

	/**
	 * 录音文件完整路径
	 */
	public static String getVoiceFilePath(String dir, String noticeId) {
		// dir is joined without a separator, so it must end with one: noticeId n1 in voice/ gives
		// voice/n1.amr.
		return dir + getVoiceFileName(noticeId);
	}

	/**
	 * 开始录音
	 * 
	 * @param dir 保存目录
	 * @param fileName 文件名
	 */
	public void startRecord(String dir, String fileName) {
		if (isRecording) {
			stopRecord();
		}
		File dirFile = new File(dir);
		if (!dirFile.exists()) {
			// Missing directories are created, including any missing parents.
			dirFile.mkdirs();
		}
		try {
			mMediaRecorder = new MediaRecorder();
			// MediaRecorder needs the source, output format, encoder and output file set in this
			// order before prepare and start. Any other order makes the calls throw
			// IllegalStateException.
			mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mMediaRecorder.setOutputFile(new File(dirFile, fileName).getAbsolutePath());
			mMediaRecorder.prepare();
			mMediaRecorder.start();
			// The flag turns true only after start has succeeded.
			isRecording = true;
		} catch (Exception e) {
			Log.e(TAG, "录音启动失败", e);
			mMediaRecorder.release();
			mMediaRecorder = null;
			isRecording = false;
		}
	}

	/**
	 * 停止录音
	 */
	public void stopRecord() {
		if (mMediaRecorder != null) {
			try {
				mMediaRecorder.stop();
			} catch (RuntimeException e) {
				// 录音时间过短时stop会抛出异常
				Log.e(TAG, "录音停止失败", e);
			}
			// release runs even when stop threw, so the recorder is freed either way.
			mMediaRecorder.release();
			mMediaRecorder = null;
		}
		// The flag is cleared in every case, so calling stopRecord twice does no harm.
		isRecording = false;
	}

	public boolean isRecording() {
		return isRecording;
	}
}
