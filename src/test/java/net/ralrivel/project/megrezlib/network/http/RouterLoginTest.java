package net.ralrivel.project.megrezlib.network.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.easemob.chatuidemo.domain.User;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import net.ralrivel.project.stubs.server.BackendServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The router protocol every job rests on: a login through HttpUtil, as MegrezHttpUtil sends it, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RouterLoginTest {

	/**
	 * Records what HttpUtil reports; onFailure sets only msg, so result stays null on a refused
	 * login.
	 */
	static class Recorder implements CommonServiceCallback {
		HttpMessage msg;
		Object result;

		public void onSuccess(String url, Map<String, String> map, HttpMessage msg, Object result) {
			this.msg = msg;
			this.result = result;
		}

		public void onFailure(String url, HttpMessage msg) {
			this.msg = msg;
		}
	}

	private String url;

	@Before
	public void startServer() {
		// BackendServer.start returns the base address, and requests go to its router path, which
		// ends in a question mark.
		url = BackendServer.start() + "/router?";
	}

	@After
	public void stopServer() {
		BackendServer.stop();
	}

	/**
	 * The parameters a client login sends, all as strings: credentials, app type, method name,
	 * format, version, timestamp, tenant and sign.
	 */
	private Recorder login(String loginUsername, String password) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("loginUsername", loginUsername);
		params.put("password", password);
		params.put("appType", "2");
		params.put("appKey", "APP_KEY_PLACEHOLDER");
		params.put("method", "megrez.user.login");
		params.put("format", "json");
		params.put("v", "1.0");
		params.put("timestamp", "1700000000");
		params.put("tenantCode", "lzu");
		params.put("sign", "0123456789ABCDEF");
		Recorder recorder = new Recorder();
		// The TypeToken tells HttpUtil to parse the reply's data as a User, which onSuccess
		// receives as result.
		HttpUtil.sendSyncPostRequest(url, "megrez.user.login", params, recorder, new TypeToken<User>() {});
		return recorder;
	}

	@Test
	public void seededUserLogsIn() {
		Recorder r = login("13800000001", "123456");

		assertEquals(0, r.msg.code);
		User user = (User) r.result;
		assertEquals("u1001", user.getUserId());
		assertEquals("zhangxm", user.getUsername());
		assertEquals("张小明", user.getRealName());
		assertEquals(4, user.getRoleCode());
		assertEquals(1, user.getState());
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		Recorder r = login("13800000001", "654321");

		// A refused login carries code 1001, and msg.message holds the reply as JSON text whose
		// msg field gives the reason.
		assertEquals(1001, r.msg.code);
		assertNull(r.result);
		assertEquals("密码错误", new JSONObject(r.msg.message).getString("msg"));
	}
}
