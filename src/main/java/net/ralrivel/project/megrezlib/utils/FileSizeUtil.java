/*
 * File size helpers: reading a file's length, turning byte counts into KB/MB/GB text or into
 * rounded numbers in 1024-based units, and copying one file to another path.
 */
package net.ralrivel.project.megrezlib.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;

/**
 * 文件大小工具类
 */
public class FileSizeUtil {

	public static final int SIZETYPE_B = 1;// 获取文件大小单位为B的double值
	public static final int SIZETYPE_KB = 2;// 获取文件大小单位为KB的double值
	public static final int SIZETYPE_MB = 3;// 获取文件大小单位为MB的double值
	public static final int SIZETYPE_GB = 4;// 获取文件大小单位为GB的double值

	/**
	 * 获取文件大小（字节）
	 */
	public static long getFileSize(String filePath) throws Exception {
		File file = new File(filePath);
		// A missing file throws here instead of letting length() report 0.
		if (!file.exists()) {
			throw new FileNotFoundException(filePath);
		}
		return file.length();
	}

	/**
	 * 转换文件大小为可读文本，例如“1.50MB”
	 */
	public static String FormetFileSize(long fileS) {
		DecimalFormat df = new DecimalFormat("0.00");
		// Units step by 1024: 1572864 bytes is not below 1048576, so it prints as 1572864 /
		// 1048576 = 1.50MB; below 1024 the raw byte count is printed with no decimals.
		if (fileS < 1024) {
			return fileS + "B";
		} else if (fileS < 1048576) {
			return df.format((double) fileS / 1024) + "KB";
		} else if (fileS < 1073741824) {
			return df.format((double) fileS / 1048576) + "MB";
		} else {
			return df.format((double) fileS / 1073741824) + "GB";
		}
	}

	/**
	 * 按指定单位转换文件大小，保留两位小数
	 * 
	 * @param sizeType 1:B 2:KB 3:MB 4:GB
	 */
	public static double FormetFileSize(long fileS, int sizeType) {
		double size = 0;
		// Any sizeType other than the four constants leaves size at 0, so the result is 0.0.
		switch (sizeType) {
		case SIZETYPE_B:
			size = (double) fileS;
			break;
		case SIZETYPE_KB:
			size = (double) fileS / 1024;
			break;
		case SIZETYPE_MB:
			size = (double) fileS / 1048576;
			break;
		case SIZETYPE_GB:
			size = (double) fileS / 1073741824;
			break;
		}
		// Rounds to two decimals: 1536000 bytes in MB is 1.4648..., which times 100 rounds to 146,
		// giving 1.46.
		return Math.round(size * 100) / 100.0;
	}

	/**
	 * 复制文件
	 * 
	 * @return 0成功，-1失败
	 */
	public static int saveFile(String fromFile, String toFile) {
		// A failure at any step, including opening either file, is printed and reported as -1
		// instead of being thrown.
		try {
			File target = new File(toFile);
			if (target.getParentFile() != null && !target.getParentFile().exists()) {
				target.getParentFile().mkdirs();
			}
			InputStream in = new FileInputStream(fromFile);
			OutputStream out = new FileOutputStream(target);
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
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}
}
