/*
 * Reads a whole file into memory and returns it as one Base64 string.
 */
package net.ralrivel.project.megrezlib.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;

/**
 * Base64工具类
 */
public class Base64Utils {

	/**
	 * 把文件内容编码为Base64字符串
	 */
	public static String encodeBase64File(String path) throws Exception {
		FileInputStream in = new FileInputStream(path);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			// Closed in finally, so a failed read still releases the file.
			in.close();
		}
		// NO_WRAP keeps the output on one line, with no line breaks inserted.
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}
}
