/*
 * Stand-in for the school's backend: the router's reply envelope,
 * {"code":0,"msg":"...","data":...} on success and {"code":N,"msg":"text"} on failure.
 */
package net.ralrivel.project.stubs.server;

import com.google.gson.JsonObject;

public class Reply {
	public int code;
	public String msg;
	public Object data;

	public static Reply ok(Object data) {
		Reply r = new Reply();
		r.code = 0;
		r.msg = "操作成功";
		r.data = data;
		return r;
	}

	/** A success whose data the app does not read: an empty object, as data is always sent. */
	public static Reply ok() {
		return ok(new JsonObject());
	}

	public static Reply fail(int code, String msg) {
		Reply r = new Reply();
		r.code = code;
		r.msg = msg;
		return r;
	}
}
