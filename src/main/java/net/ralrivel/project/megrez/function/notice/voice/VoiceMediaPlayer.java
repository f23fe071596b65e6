/*
 * Keeps at most one MediaPlayer alive in static state, paired with the listener that started it.
 * Starting a new voice therefore first stops and releases the old player and resets the old
 * listener's animation. play builds and starts a player, and isPlaying answers for a given
 * listener. pauseCurrentMediaResource tears down both the player and the animation, and the end of
 * playback calls the same teardown.
 */
package net.ralrivel.project.megrez.function.notice.voice;

import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * 通知语音播放器，全局同时只播放一条语音
 */
public class VoiceMediaPlayer {

	/**
	 * This is non-null only between a successful play and the next teardown, and isPlaying relies
	 * on that.
	 */
	private static MediaPlayer sMediaPlayer;

	/**
	 * 当前正在播放的语音的点击监听，播放结束或暂停时由它停止动画
	 */
	private static VoicePlayListener sCurrentListener;

	/**
	 * 播放本地语音文件，先停止正在播放的语音
	 * @param path 本地语音文件路径
	 * @param listener 发起播放的监听
	 */
	static void play(String path, final VoicePlayListener listener) throws Exception {
		// Any previous voice is torn down before the new player is created, so two voices never
		// overlap.
		pauseCurrentMediaResource();
		MediaPlayer mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setDataSource(path);
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				pauseCurrentMediaResource();
			}
		});
		// prepare runs synchronously. If it or start fails, only the new player is released and
		// the error is rethrown. The static fields stay null because the earlier teardown already
		// cleared them.
		try {
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (Exception e) {
			mediaPlayer.release();
			throw e;
		}
		// The player and listener are stored only after start succeeds, so a failed play leaves no
		// stale state.
		sMediaPlayer = mediaPlayer;
		sCurrentListener = listener;
		listener.startAnim();
	}

	/**
	 * @return 该监听的语音是否正在播放
	 */
	static boolean isPlaying(VoicePlayListener listener) {
		return sMediaPlayer != null && sCurrentListener == listener;
	}

	/**
	 * 暂停（停止）当前播放的语音
	 */
	public static void pauseCurrentMediaResource() {
		if (sMediaPlayer != null) {
			try {
				// stop can throw IllegalStateException when the player is in an unsuitable state.
				// The exception is logged so that release still runs.
				sMediaPlayer.stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			sMediaPlayer.release();
			sMediaPlayer = null;
		}
		if (sCurrentListener != null) {
			sCurrentListener.stopAnim();
			sCurrentListener = null;
		}
	}
}
