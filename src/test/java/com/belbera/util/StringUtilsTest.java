/*
 * Checks that StringUtils reads query parameters from both full URLs and bare "a=b&c=d" push
 * strings, and falls back when a name or the URL is missing.
 */
package com.belbera.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class StringUtilsTest {

	@Test
	public void getParameterReadsUrlsAndBarePushContent() {
		String push = "contentId=1&channelId=2&message=hello";
		assertEquals("1", StringUtils.getParameter(push, "contentId"));
		assertEquals("hello", StringUtils.getParameter(push, "message"));
		assertEquals(2L, StringUtils.getLongParameter(push, "channelId", -1));

		String url = "http://127.0.0.1/play.jsp?token=abc&clipId=x";
		assertEquals("abc", StringUtils.getParameter(url, "token"));
		// "x" is not an integer, so the default 1 comes back.
		assertEquals(1, StringUtils.getIntParameter(url, "clipId", 1));
	}

	@Test
	public void getParameterGivesNullForAbsentNameOrNullUrl() {
		assertNull(StringUtils.getParameter("contentId=1&channelId=2", "message"));
		assertNull(StringUtils.getParameter("http://127.0.0.1/a.jsp?phone=1", "token"));
		assertNull(StringUtils.getParameter(null, "token"));
		// A null URL gives the default, -1, instead of throwing.
		assertEquals(-1L, StringUtils.getLongParameter(null, "contentId", -1));
	}
}
