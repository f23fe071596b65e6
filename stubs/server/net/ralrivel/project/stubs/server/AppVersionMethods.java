/*
 * Stand-in for the school's backend: the app version of megrez.appversion.*.
 */
package net.ralrivel.project.stubs.server;

import com.google.gson.JsonObject;

import java.util.Map;

import net.ralrivel.project.stubs.server.ServerState.AppVersion;

public class AppVersionMethods {

	static void register(Map<String, RouterMethod> methods) {
		methods.put("megrez.appversion.findNew", AppVersionMethods::findNew);
	}

	/** appType: the newest version for it, as AppVersionResponseEntity {packageUrl, versionCode, versionName, forceUpdate}. */
	static Reply findNew(Map<String, String> p, ServerState s) {
		AppVersion version = s.appVersion(Integer.parseInt(p.get("appType")));
		if (version == null) {
			return Reply.fail(1005, "查询不到版本");
		}
		JsonObject json = new JsonObject();
		json.addProperty("packageUrl", BackendServer.sfsUrl(version.packageUrl));
		json.addProperty("versionCode", version.versionCode);
		json.addProperty("versionName", version.versionName);
		json.addProperty("forceUpdate", version.forceUpdate);
		return Reply.ok(json);
	}
}
