/*
 * Emptiness checks that accept null, and a 32-character hex UUID, which is the 36-character form
 * without its four hyphens.
 */
package net.ralrivel.project.megrezlib.utils;

import java.util.UUID;

/**
 * 字符串工具类
 */
public class StringUtil {

	public static boolean isEmpty(CharSequence str) {
		// Text made only of whitespace counts as not empty.
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(CharSequence str) {
		return !isEmpty(str);
	}

	/**
	 * 生成不带“-”的UUID
	 */
	public static String getUUID() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
