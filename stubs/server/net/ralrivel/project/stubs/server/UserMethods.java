/*
 * Stand-in for the school's backend: login and password methods of megrez.user.*.
 * The user JSON carries the field names of com.easemob.chatuidemo.domain.User.
 */
package net.ralrivel.project.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

import net.ralrivel.project.stubs.server.ServerState.AppVersion;
import net.ralrivel.project.stubs.server.ServerState.Organisation;
import net.ralrivel.project.stubs.server.ServerState.User;

public class UserMethods {

	static void register(Map<String, RouterMethod> methods) {
		methods.put("megrez.user.login", UserMethods::login);
		methods.put("megrez.user.isExistedMobile", UserMethods::isExistedMobile);
		methods.put("megrez.user.updatePasswordByMobile", UserMethods::updatePasswordByMobile);
		methods.put("megrez.user.isPasswordRight", UserMethods::isPasswordRight);
		methods.put("megrez.user.updatePassword", UserMethods::updatePassword);
		methods.put("megrez.user.updatePasswordAndActivie", UserMethods::updatePasswordAndActivie);
		methods.put("megrez.user.findByUsernames", UserMethods::findByUsernames);
	}

	/** The user as the app's User entity reads it (no password). */
	public static JsonObject userJson(User u, ServerState s) {
		JsonObject json = BackendServer.GSON.toJsonTree(u).getAsJsonObject();
		json.remove("password");
		Organisation orga = s.organisation(u.orgaCode);
		json.addProperty("orgaName", orga == null ? "" : orga.orgaName);
		return json;
	}

	/**
	 * loginUsername (mobile or IM name), password, appType; needCheckDevice=1 (the background re-check)
	 * refuses a device other than the one of the last login. An inactive account logs in with state 2.
	 */
	static Reply login(Map<String, String> p, ServerState s) {
		User u = s.userByLogin(p.get("loginUsername"));
		if (u == null) {
			return Reply.fail(1001, "用户不存在");
		}
		if (!u.password.equals(p.get("password"))) {
			return Reply.fail(1001, "密码错误");
		}
		String deviceId = p.get("deviceId");
		if ("1".equals(p.get("needCheckDevice")) && u.deviceId != null && deviceId != null && !u.deviceId.equals(deviceId)) {
			return Reply.fail(1014, "您的账号已在其他设备登录");
		}
		u.deviceId = deviceId;
		JsonObject json = userJson(u, s);
		json.addProperty("unreadNoticeCount", unreadNoticeCount(u, s));
		AppVersion version = p.get("appType") == null ? null : s.appVersion(Integer.parseInt(p.get("appType")));
		if (version != null) {
			json.addProperty("appPackageUrl", BackendServer.sfsUrl(version.packageUrl));
			json.addProperty("appVersionCode", version.versionCode);
			json.addProperty("forceUpdate", version.forceUpdate);
		}
		return Reply.ok(json);
	}

	/** The user's unread received notices (NoticeMethods). */
	static int unreadNoticeCount(User u, ServerState s) {
		return NoticeMethods.unreadNoticeCount(u, s);
	}

	/** mobile: success when a user has it. */
	static Reply isExistedMobile(Map<String, String> p, ServerState s) {
		if (s.userByMobile(p.get("mobile")) == null) {
			return Reply.fail(1002, "该手机号码未注册");
		}
		return Reply.ok();
	}

	/** mobile, password (the new one). */
	static Reply updatePasswordByMobile(Map<String, String> p, ServerState s) {
		User u = s.userByMobile(p.get("mobile"));
		if (u == null) {
			return Reply.fail(1002, "该手机号码未注册");
		}
		u.password = p.get("password");
		return Reply.ok();
	}

	/** userId (or username, loginUsername, mobile), password: success when it is the user's password. */
	static Reply isPasswordRight(Map<String, String> p, ServerState s) {
		User u = s.findUser(p);
		if (u == null) {
			return Reply.fail(1001, "用户不存在");
		}
		if (!u.password.equals(p.get("password"))) {
			return Reply.fail(1004, "原密码错误");
		}
		return Reply.ok();
	}

	/** userId (or username, loginUsername, mobile), password (the new one); replies the user. */
	static Reply updatePassword(Map<String, String> p, ServerState s) {
		User u = s.findUser(p);
		if (u == null) {
			return Reply.fail(1001, "用户不存在");
		}
		u.password = p.get("password");
		return Reply.ok(userJson(u, s));
	}

	/** As updatePassword, and the account becomes active (state 1). */
	static Reply updatePasswordAndActivie(Map<String, String> p, ServerState s) {
		User u = s.findUser(p);
		if (u == null) {
			return Reply.fail(1001, "用户不存在");
		}
		u.password = p.get("password");
		u.state = ServerState.STATE_VALID;
		return Reply.ok(userJson(u, s));
	}

	/** usernames (a JSON array of IM names): the users that have them, for the contact lists. */
	static Reply findByUsernames(Map<String, String> p, ServerState s) {
		JsonArray users = new JsonArray();
		for (JsonElement name : JsonParser.parseString(p.get("usernames")).getAsJsonArray()) {
			User u = s.userByLogin(name.getAsString());
			if (u != null) {
				users.add(userJson(u, s));
			}
		}
		return Reply.ok(users);
	}
}
