/*
 * Builds a request signature: the sorted parameter names with their values, wrapped in the secret
 * on both sides, hashed with SHA-1 and written as uppercase hex.
 */
package net.ralrivel.project.megrez.utils;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 接口参数签名工具类（ROP方式）
 * 
 * 参数名排序后，跳过不签名的参数和空值，拼成 secret+name1+value1+name2+value2...+secret，
 * 取SHA-1摘要并转为大写十六进制
 */
public class SignUtils {

	/**
	 * @param paramValues 参数集合
	 * @param ignoreParamNames 不参与签名的参数名
	 * @param secret 密钥
	 */
	public static String sign(Map<String, String> paramValues, List<String> ignoreParamNames, String secret) {
		List<String> paramNames = new ArrayList<String>(paramValues.keySet());
		if (ignoreParamNames != null) {
			// removeAll works on the copied name list, so the caller's map is left untouched.
			paramNames.removeAll(ignoreParamNames);
		}
		// Sorting uses String natural order, which is case-sensitive, so Zeta comes before alpha.
		Collections.sort(paramNames);

		StringBuilder sb = new StringBuilder();
		sb.append(secret);
		for (String paramName : paramNames) {
			String value = paramValues.get(paramName);
			// A null value drops its name as well, while an empty string still adds the name.
			if (value != null) {
				sb.append(paramName).append(value);
			}
		}
		sb.append(secret);

		try {
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			// SHA-1 yields 20 bytes, so the signature is always 40 hex characters.
			return byte2hex(md.digest(sb.toString().getBytes("UTF-8")));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static String byte2hex(byte[] bytes) {
		StringBuilder sign = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			// Masking with 0xFF turns a negative byte such as -1 into 255, which prints as ff. A
			// value below 16, such as 10, prints as a and gets a leading 0 to become 0A.
			String hex = Integer.toHexString(bytes[i] & 0xFF);
			if (hex.length() == 1) {
				sign.append("0");
			}
			sign.append(hex.toUpperCase());
		}
		return sign.toString();
	}
}
