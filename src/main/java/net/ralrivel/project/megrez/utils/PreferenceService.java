/*
 * Wraps one private SharedPreferences file named megrez_preferences. String lists and other
 * objects are stored as JSON strings under their key and read back with Gson. A key must therefore
 * be read with the getter that matches the save overload used.
 */
package net.ralrivel.project.megrez.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;

import net.ralrivel.project.megrezlib.utils.GsonUtils;
import net.ralrivel.project.megrezlib.utils.StringUtil;

import java.util.List;

/**
 * SharedPreferences封装，对象和字符串列表以JSON保存
 */
public class PreferenceService {

	private static final String PREFERENCE_NAME = "megrez_preferences";

	private SharedPreferences preferences;

	public PreferenceService(Context context) {
		preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	public void save(String key, String value) {
		// commit writes synchronously and blocks until the value is stored. Each save is its own
		// edit.
		preferences.edit().putString(key, value).commit();
	}

	public void save(String key, boolean value) {
		preferences.edit().putBoolean(key, value).commit();
	}

	public void save(String key, int value) {
		preferences.edit().putInt(key, value).commit();
	}

	/**
	 * Java picks this overload over save(String, Object) whenever the argument's static type is
	 * List<String>. Both write the same JSON text.
	 */
	public void save(String key, List<String> value) {
		preferences.edit().putString(key, GsonUtils.toJson(value)).commit();
	}

	public void save(String key, Object value) {
		preferences.edit().putString(key, GsonUtils.toJson(value)).commit();
	}

	public String getString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return preferences.getBoolean(key, defValue);
	}

	public int getInt(String key, int defValue) {
		return preferences.getInt(key, defValue);
	}

	public List<String> getStringList(String key, List<String> defValue) {
		String json = preferences.getString(key, null);
		// A missing or empty entry returns defValue, which may itself be null.
		if (StringUtil.isEmpty(json)) {
			return defValue;
		}
		// The anonymous TypeToken keeps the element type, so Gson builds a List<String> and not a
		// raw list.
		return GsonUtils.fromJson(json, new TypeToken<List<String>>() {
		});
	}

	public <T> T getObject(String key, Class<T> clazz) {
		String json = preferences.getString(key, null);
		if (StringUtil.isEmpty(json)) {
			// Unlike getStringList, there is no default value: a missing or empty entry gives
			// null.
			return null;
		}
		return GsonUtils.fromJson(json, clazz);
	}
}
