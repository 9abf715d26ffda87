/*
 * Checks that an ACache entry saved with a time limit is gone after that time, while an entry
 * saved without one survives.
 */
package com.belbera.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ACacheTest {

	@Test
	public void timedEntryExpiresAndUntimedEntryStays() throws Exception {
		ACache cache = ACache.get(RuntimeEnvironment.getApplication());
		String url = "http://127.0.0.1/page/unitv/index.jsp?jsonFormat=true&mode=2";
		// Saved for 1 s; the 1.1 s sleep below is just past that.
		cache.put(url, "{\"a\":1}", 1);
		cache.put("property_selects&7", "kept");
		assertEquals("{\"a\":1}", cache.getAsString(url));
		assertNull(cache.getAsString("missing"));

		Thread.sleep(1100);
		assertNull(cache.getAsString(url));
		// A fresh ACache.get still reads the untimed entry.
		assertEquals("kept", ACache.get(RuntimeEnvironment.getApplication()).getAsString("property_selects&7"));
	}
}
