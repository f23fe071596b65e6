package net.ralrivel.project.megrez.utils;

import static org.junit.Assert.assertEquals;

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
	public void stringListIsReadBackInOrder() {
		PreferenceService preference = new PreferenceService(RuntimeEnvironment.getApplication());
		assertEquals(new ArrayList<String>(), preference.getStringList("13800000000", new ArrayList<String>()));

		List<String> history = new ArrayList<String>(Arrays.asList("数学", "english"));
		preference.save("13800000000", history);
		assertEquals(history, preference.getStringList("13800000000", new ArrayList<String>()));
	}
}
