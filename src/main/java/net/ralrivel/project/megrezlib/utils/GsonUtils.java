/*
 * Wraps one shared Gson instance, so all JSON reading and writing uses the same date pattern.
 */
package net.ralrivel.project.megrezlib.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

/**
 * JSON转换工具类，日期统一使用 yyyy-MM-dd HH:mm:ss
 */
public class GsonUtils {

	public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	private static final Gson gson = new GsonBuilder().setDateFormat(DATE_FORMAT).create();

	public static <T> T fromJson(String json, Class<T> cls) {
		return gson.fromJson(json, cls);
	}

	/**
	 * For generic targets such as List<CommonEntity>, which a Class object cannot express; pass an
	 * anonymous TypeToken subclass.
	 */
	public static <T> T fromJson(String json, TypeToken<T> typeToken) {
		return gson.fromJson(json, typeToken.getType());
	}

	public static String toJson(Object obj) {
		return gson.toJson(obj);
	}
}
