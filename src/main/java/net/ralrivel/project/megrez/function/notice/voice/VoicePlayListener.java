/*
 * Handles clicks on one voice item. A click while this item's own voice plays stops it. Otherwise
 * it stops any other voice and plays the local copy if the file exists. If not, it downloads the
 * file through UploadUtils and plays it once the Handler reports success. VoiceMediaPlayer calls
 * startAnim and stopAnim back to switch the ImageView between its saved drawable and the
 * voice_play_anim animation.
 */
package net.ralrivel.project.megrez.function.notice.voice;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;

import net.ralrivel.project.megrez.R;

/**
 * 通知语音点击播放：本地已下载时直接播放，否则先下载到下载目录再播放；再次点击停止
 */
public class VoicePlayListener implements View.OnClickListener {

	private Context mContext;
	private String mDownloadDir;
	private String mUrl;
	private ImageView mAnimImg;

	/**
	 * 播放前的图片，播放结束后恢复
	 */
	private Drawable mNormalDrawable;

	/**
	 * Runs on the thread that created this listener. Messages not tagged DOWNLOAD_RESULT are
	 * ignored, and a negative arg2 or a result of -1 counts as failure.
	 */
	private final Handler downloadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.arg1 != UploadUtils.DOWNLOAD_RESULT) {
				return;
			}
			if (msg.arg2 < 0 || msg.getData().getInt("result") == -1) {
				Toast.makeText(mContext, "语音加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
				return;
			}
			play();
		}
	};

	/**
	 * @param context 上下文
	 * @param downloadDir 语音下载保存目录
	 * @param url 语音地址
	 * @param voiceLength 语音时长（秒），时长由列表显示，播放以文件为准
	 * @param animImg 播放时显示动画的图片
	 */
	public VoicePlayListener(Context context, String downloadDir, String url, int voiceLength, ImageView animImg) {
		this.mContext = context;
		this.mDownloadDir = downloadDir;
		this.mUrl = url;
		this.mAnimImg = animImg;
	}

	@Override
	public void onClick(View v) {
		if (VoiceMediaPlayer.isPlaying(this)) {
			VoiceMediaPlayer.pauseCurrentMediaResource();
			return;
		}
		// Stops a voice started by another item before this one loads or plays.
		VoiceMediaPlayer.pauseCurrentMediaResource();
		File file = new File(getLocalPath());
		if (file.exists()) {
			play();
		} else {
			Toast.makeText(mContext, "语音加载中，请稍后...", Toast.LENGTH_SHORT).show();
			new UploadUtils(downloadHandler, mContext).downLoad(mUrl, mDownloadDir, getFileName());
		}
	}

	private String getFileName() {
		// Takes everything after the last '/', so "a/b/c.amr" gives "c.amr". With no '/',
		// lastIndexOf returns -1 and the whole URL is used as the name.
		return mUrl.substring(mUrl.lastIndexOf("/") + 1);
	}

	private String getLocalPath() {
		// The strings are joined with no separator, so this path only names the downloaded file
		// when mDownloadDir ends in a separator.
		return mDownloadDir + getFileName();
	}

	private void play() {
		try {
			VoiceMediaPlayer.play(getLocalPath(), this);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(mContext, "语音播放失败！", Toast.LENGTH_SHORT).show();
		}
	}

	void startAnim() {
		// The current drawable is saved before it is replaced, so stopAnim can put it back.
		mNormalDrawable = mAnimImg.getDrawable();
		mAnimImg.setImageResource(R.drawable.voice_play_anim);
		((AnimationDrawable) mAnimImg.getDrawable()).start();
	}

	void stopAnim() {
		// The animation is stopped only if the image still shows one.
		if (mAnimImg.getDrawable() instanceof AnimationDrawable) {
			((AnimationDrawable) mAnimImg.getDrawable()).stop();
		}
		mAnimImg.setImageDrawable(mNormalDrawable);
	}
}
