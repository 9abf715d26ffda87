/*
 * Calls GslbWorker.getGslbPlayUrlOfMedia with a query address and collects the player callback's
 * result into answers, polling until something arrives. The expected addresses show how the clip
 * number and bandwidth name given by the caller end up in the stream path, whatever the query
 * address already carries.
 */
package com.belbera.mobile.lib;

import static com.belbera.mobile.AppTests.context;
import static com.belbera.mobile.AppTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belbera.mobile.AppTests;
import com.belbera.mobile.params.ComParams;
import com.belbera.portal.PortalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The address lookup the live screen uses, against the portal stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GslbWorkerTest {
	private PortalServer portal;
	/**
	 * Errors are stored as text beginning with "error", so a failed lookup shows up as a wrong
	 * first answer rather than a timeout.
	 */
	private final List<String> answers = new ArrayList<>();
	private final GslbPlayer player = new GslbPlayer() {
		@Override
		public void onGSLBSuccess(String url) {
			answers.add(url);
		}

		@Override
		public void onGSLBError(String srcUrl, String msg) {
			answers.add("error " + msg);
		}
	};

	@Before
	public void setUp() throws Exception {
		portal = AppTests.portal();
	}

	@After
	public void tearDown() {
		portal.stop();
	}

	@Test
	public void theCallersClipWinsOverTheOneInTheAddress() {
		// HTTP_PLAYURL already carries clipId=1
		GslbWorker.getGslbPlayUrlOfMedia(ComParams.HTTP_PLAYURL + "contentId=3014", 4, null, "m3u8", player, context());
		assertTrue(waitFor(() -> !answers.isEmpty(), 10000));
		// Clip 4 from the arguments wins over clipId=1 in the address, and with a null bandwidth
		// the file name is Media_Url_Source.
		assertEquals(portal.base() + "/stream/3014/4/Media_Url_Source.m3u8", answers.get(0));
	}

	@Test
	public void theCallersBandwidthAndClientTypeAreSent() {
		GslbWorker.getGslbPlayUrlOfMedia(portal.base() + "/user/getPlayUrl.jsp?contentId=3001", 1, "Media_Url_HD", "m3u8", player, context());
		assertTrue(waitFor(() -> !answers.isEmpty(), 10000));
		// Bandwidth Media_Url_HD becomes the file name in the returned stream address.
		assertEquals(portal.base() + "/stream/3001/1/Media_Url_HD.m3u8", answers.get(0));
	}
}
