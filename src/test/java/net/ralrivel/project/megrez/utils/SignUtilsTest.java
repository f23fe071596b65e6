/*
 * Pins SignUtils.sign to a known SHA-1 digest and checks which parameters change it.
 */
package net.ralrivel.project.megrez.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class SignUtilsTest {

	/**
	 * Keys left out of the signature whatever their values.
	 */
	private static final List<String> IGNORE = Arrays.asList("title", "content");

	@Test
	public void signsSortedParamsSkippingIgnoredAndNullValues() {
		// The keys go in unsorted; deviceId carries null and title is ignored, so neither reaches
		// the signed string.
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("v", "1.0");
		params.put("method", "m.x");
		params.put("title", "Hello");
		params.put("appKey", "key");
		params.put("deviceId", null);
		params.put("timestamp", "1");
		params.put("format", "json");

		// SHA-1 of "secret" + "appKeykeyformatjsonmethodm.xtimestamp1v1.0" + "secret"
		String sign = SignUtils.sign(params, IGNORE, "secret");
		assertEquals("C8DF0A11D648C51E0CB873FBD96FF04B33CD57AF", sign);

		// A HashMap with the same signed pairs in another order, plus a different ignored key,
		// must give the same digest, so keys are sorted and content is dropped.
		Map<String, String> other = new HashMap<String, String>();
		other.put("format", "json");
		other.put("timestamp", "1");
		other.put("appKey", "key");
		other.put("method", "m.x");
		other.put("v", "1.0");
		other.put("content", "any text");
		assertEquals(sign, SignUtils.sign(other, IGNORE, "secret"));

		// Changing any signed value, here the timestamp, changes the digest.
		other.put("timestamp", "2");
		assertNotEquals(sign, SignUtils.sign(other, IGNORE, "secret"));
	}
}
