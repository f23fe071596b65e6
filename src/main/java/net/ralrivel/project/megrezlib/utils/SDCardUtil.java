/*
 * Free bytes on primary external storage that are available to the app, computed as available
 * blocks times block size, both as longs.
 */
package net.ralrivel.project.megrezlib.utils;

import android.os.Environment;
import android.os.StatFs;

/**
 * SD卡工具类
 */
public class SDCardUtil {

	/**
	 * SD卡剩余空间（字节）
	 */
	public static long getSDFreeSize() {
		StatFs sf = new StatFs(Environment.getExternalStorageDirectory().getPath());
		return sf.getAvailableBlocksLong() * sf.getBlockSizeLong();
	}
}
