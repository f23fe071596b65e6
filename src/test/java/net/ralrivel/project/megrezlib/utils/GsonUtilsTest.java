/*
 * Checks that GsonUtils writes and reads Date fields in the yyyy-MM-dd HH:mm:ss form.
 */
package net.ralrivel.project.megrezlib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

public class GsonUtilsTest {

	static class Item {
		Date createTime;
	}

	@Test
	public void dateIsWrittenAndReadAsYmdHms() {
		Calendar calendar = Calendar.getInstance();
		// clear zeroes the milliseconds, which the format cannot carry, so the parsed date can
		// equal the original; writing and reading both use the default time zone.
		calendar.clear();
		calendar.set(2016, Calendar.MAY, 3, 14, 20, 5);
		Item item = new Item();
		item.createTime = calendar.getTime();

		String json = GsonUtils.toJson(item);
		assertTrue(json, json.contains("\"2016-05-03 14:20:05\""));

		Item read = GsonUtils.fromJson("{\"createTime\":\"2016-05-03 14:20:05\"}", Item.class);
		assertEquals(calendar.getTime(), read.createTime);
	}
}
