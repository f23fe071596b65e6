/*
 * Stand-in for the school's backend: the settings and profile methods (help tips, a user's profile and its
 * updates, privacy settings, areas, changing the bound mobile).
 */
package net.ralrivel.project.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import net.ralrivel.project.stubs.server.ServerState.Area;
import net.ralrivel.project.stubs.server.ServerState.HelpTip;
import net.ralrivel.project.stubs.server.ServerState.User;

public class SettingMethods {

	/** The privacy settings SettingEntity carries: 1 everyone, 2 friends, 3 only me (addMeNeedVerify: 1 yes). */
	static final String[] SETTING_KEYS = { "addMeNeedVerify", "seeMyInfo", "seeMySns", "seeMyChatGroup", "seeMySnsMsg" };

	/** updateUserInfo: request parameter -> user field. */
	private static final String[][] PROFILE_FIELDS = { { "signature", "siganature" }, { "nickName", "nick" },
			{ "gender", "gender" }, { "marriage", "marriage" }, { "profession", "profession" }, { "birthday", "birthday" },
			{ "provinceName", "provinceName" }, { "cityName", "cityName" }, { "countyName", "countyName" }, { "avatar", "avatar" } };

	static void register(Map<String, RouterMethod> methods) {
		methods.put("megrez.help.find", SettingMethods::findHelp);
		methods.put("megrez.user.findUserInfo", SettingMethods::findUserInfo);
		methods.put("megrez.user.updateUserInfo", SettingMethods::updateUserInfo);
		methods.put("megrez.userSetting.findSetting", SettingMethods::findSetting);
		methods.put("megrez.userSetting.setting", SettingMethods::setting);
		methods.put("megrez.area.findByParentId", SettingMethods::findAreas);
		methods.put("megrez.verifyCode.sendVerifyCodeForChangeMobile", SettingMethods::sendVerifyCodeForChangeMobile);
		methods.put("megrez.user.changeMobile", SettingMethods::changeMobile);
	}

	/** appType: the help tips for that app type, as HelpTipEntity {title, content}. */
	static Reply findHelp(Map<String, String> p, ServerState s) {
		JsonArray tips = new JsonArray();
		for (HelpTip tip : s.helpTips) {
			if (String.valueOf(tip.appType).equals(p.get("appType"))) {
				tips.add(BackendServer.GSON.toJsonTree(tip));
			}
		}
		return Reply.ok(tips);
	}

	/** userId, username or mobile: that user's profile. */
	static Reply findUserInfo(Map<String, String> p, ServerState s) {
		User u = s.findUser(p);
		if (u == null) {
			return Reply.fail(1001, "用户不存在");
		}
		return Reply.ok(UserMethods.userJson(u, s));
	}

	/** userId and any of the PROFILE_FIELDS parameters: saves them, replies the user. */
	static Reply updateUserInfo(Map<String, String> p, ServerState s) {
		User u = s.userById(p.get("userId"));
		if (u == null) {
			return Reply.fail(1001, "用户不存在");
		}
		JsonObject json = BackendServer.GSON.toJsonTree(u).getAsJsonObject();
		for (String[] field : PROFILE_FIELDS) {
			if (p.get(field[0]) != null) {
				json.addProperty(field[1], p.get(field[0]));
			}
		}
		User updated;
		try {
			updated = BackendServer.GSON.fromJson(json, User.class);
		} catch (RuntimeException e) {
			return Reply.fail(1010, "参数错误");
		}
		u.siganature = updated.siganature;
		u.nick = updated.nick;
		u.gender = updated.gender;
		u.marriage = updated.marriage;
		u.profession = updated.profession;
		u.birthday = updated.birthday;
		u.provinceName = updated.provinceName;
		u.cityName = updated.cityName;
		u.countyName = updated.countyName;
		u.avatar = updated.avatar;
		return Reply.ok(UserMethods.userJson(u, s));
	}

	private static Map<String, Integer> settings(User u, ServerState s) {
		Map<String, Integer> settings = s.userSettings.get(u.userId);
		if (settings == null) {
			settings = new HashMap<String, Integer>();
			for (String key : SETTING_KEYS) {
				settings.put(key, 1);
			}
			s.userSettings.put(u.userId, settings);
		}
		return settings;
	}

	private static JsonObject settingJson(User u, ServerState s) {
		JsonObject json = BackendServer.GSON.toJsonTree(settings(u, s)).getAsJsonObject();
		json.addProperty("userId", u.userId);
		return json;
	}

	/** userId: the user's privacy settings (SettingEntity). */
	static Reply findSetting(Map<String, String> p, ServerState s) {
		User u = s.userById(p.get("userId"));
		return u == null ? Reply.fail(1001, "用户不存在") : Reply.ok(settingJson(u, s));
	}

	/** userId and one or more of SETTING_KEYS = 1, 2 or 3: saves them, replies the settings. */
	static Reply setting(Map<String, String> p, ServerState s) {
		User u = s.userById(p.get("userId"));
		if (u == null) {
			return Reply.fail(1001, "用户不存在");
		}
		for (String key : SETTING_KEYS) {
			if (p.get(key) != null) {
				settings(u, s).put(key, Integer.valueOf(p.get(key)));
			}
		}
		return Reply.ok(settingJson(u, s));
	}

	/** parentId (0 for the provinces): the areas under it, as AppAreaEntity {areaId, name}. */
	static Reply findAreas(Map<String, String> p, ServerState s) {
		JsonArray areas = new JsonArray();
		for (Area a : s.areas) {
			if (a.parentId.equals(p.get("parentId"))) {
				areas.add(BackendServer.GSON.toJsonTree(a));
			}
		}
		return Reply.ok(areas);
	}

	/** userId, mobile (the new one): a code to that mobile; 1010 when another user has it. */
	static Reply sendVerifyCodeForChangeMobile(Map<String, String> p, ServerState s) {
		User other = s.userByMobile(p.get("mobile"));
		if (other != null) {
			return Reply.fail(1010, "该手机号码已被绑定");
		}
		return VerifyCodeMethods.sendVerifyCode(p, s);
	}

	/** userId, mobile (the new one), verifyCode: the user's mobile becomes the new one. */
	static Reply changeMobile(Map<String, String> p, ServerState s) {
		User u = s.userById(p.get("userId"));
		if (u == null) {
			return Reply.fail(1001, "用户不存在");
		}
		Reply check = VerifyCodeMethods.isVerifyCodeRight(p, s);
		if (check.code != 0) {
			return check;
		}
		if (s.userByMobile(p.get("mobile")) != null) {
			return Reply.fail(1010, "该手机号码已被绑定");
		}
		u.mobile = p.get("mobile");
		return Reply.ok();
	}
}
