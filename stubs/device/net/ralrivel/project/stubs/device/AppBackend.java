/*
 * Start harness (test scope): starts the backend stand-in and points the app at it.
 * Tests call AppBackend.start() before they launch an activity.
 */
package net.ralrivel.project.stubs.device;

import net.ralrivel.project.megrez.function.common.MegrezHttpUtil;
import net.ralrivel.project.megrez.global.Urls;
import net.ralrivel.project.stubs.server.BackendServer;

public class AppBackend {

	/**
	 * Starts the backend stand-in with its seed state and points Urls.APP_ROOT_HTTP, SFS_ROOT_HTTP,
	 * UPLOAD_HTTP and MegrezHttpUtil.URL (a copy of APP_ROOT_HTTP made when that class loads) at it.
	 * Returns the server's base URL.
	 */
	public static String start() {
		String base = BackendServer.start();
		Urls.APP_ROOT_HTTP = base + BackendServer.ROUTER_PATH + "?";
		Urls.SFS_ROOT_HTTP = base + BackendServer.SFS_PATH;
		Urls.UPLOAD_HTTP = base + BackendServer.UPLOAD_PATH;
		MegrezHttpUtil.URL = Urls.APP_ROOT_HTTP;
		return base;
	}
}
