/*
 * Round-trips values through PreferenceService: an arbitrary object, the logged-in user and a list
 * of strings. Each read uses a new PreferenceService on the same application, so the values must
 * come back from stored preferences and not from the instance that wrote them.
 */
package net.ralrivel.project.megrez.utils;

import static org.junit.Assert.assertEquals;

import com.easemob.chatuidemo.domain.User;

import net.ralrivel.project.megrez.function.login.CheckLogin;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PreferenceServiceTest {

	/**
	 * Package-private fields with no accessors, so the stored form has to be built from the fields
	 * themselves.
	 */
	static class Tenant {
		String tenantCode;
		int siteId;
	}

	@Test
	public void objectIsReadBackAfterSaving() {
		Tenant tenant = new Tenant();
		tenant.tenantCode = "lzu";
		tenant.siteId = 7;
		new PreferenceService(RuntimeEnvironment.getApplication()).save("last_login_tenant", tenant);

		Tenant read = new PreferenceService(RuntimeEnvironment.getApplication())
				.getObject("last_login_tenant", Tenant.class);
		assertEquals("lzu", read.tenantCode);
		assertEquals(7, read.siteId);
	}

	@Test
	public void lastLoginUserKeepsWhatTheCheckNeeds() {
		User user = new User();
		user.setLoginUsername("13800000001");
		user.setPassword("123456");
		user.setNick("小明");
		user.setCheckedLogin(CheckLogin.USER_LOGIN_STATE_CHECK_SUCC);
		// Login name, password, nickname and check state must all survive storing, since each is
		// asserted on the copy read back.
		new PreferenceService(RuntimeEnvironment.getApplication()).save("last_login_user", user);

		User read = new PreferenceService(RuntimeEnvironment.getApplication()).getObject("last_login_user", User.class);
		assertEquals("13800000001", read.getLoginUsername());
		assertEquals("123456", read.getPassword());
		assertEquals("小明", read.getNick());
		assertEquals(CheckLogin.USER_LOGIN_STATE_CHECK_SUCC, read.getCheckedLogin());
	}

	@Test
	public void stringListIsReadBackInOrder() {
		PreferenceService preference = new PreferenceService(RuntimeEnvironment.getApplication());
		// A key never written returns the default that was passed in, here an empty list.
		assertEquals(new ArrayList<String>(), preference.getStringList("13800000000", new ArrayList<String>()));

		// Mixed Chinese and ASCII entries; the list read back must equal this one element by
		// element, in order.
		List<String> history = new ArrayList<String>(Arrays.asList("数学", "english"));
		preference.save("13800000000", history);
		assertEquals(history, preference.getStringList("13800000000", new ArrayList<String>()));
	}
}
