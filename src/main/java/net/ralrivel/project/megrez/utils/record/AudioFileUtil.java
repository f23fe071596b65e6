/*
 * Builds the fixed paths for the raw PCM recording and the WAV file made from it inside a given
 * directory.
 */
package net.ralrivel.project.megrez.utils.record;

/**
 * 录音文件路径（原始pcm录音和转码后的wav文件）
 */
public class AudioFileUtil {

	private static final String AUDIO_PCM_FILENAME = "RawAudio.pcm";

	private static final String AUDIO_WAV_FILENAME = "FinalAudio.wav";

	/**
	 * 原始pcm录音文件路径
	 */
	public static String getPcmFilePath(String dir) {
		// The name is appended directly, so dir must end with a separator: rec/ gives
		// rec/RawAudio.pcm.
		return dir + AUDIO_PCM_FILENAME;
	}

	/**
	 * wav文件路径
	 */
	public static String getWavFilePath(String dir) {
		return dir + AUDIO_WAV_FILENAME;
	}
}
