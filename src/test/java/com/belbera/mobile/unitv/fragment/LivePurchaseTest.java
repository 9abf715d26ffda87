package com.belbera.mobile.unitv.fragment;

import static com.belbera.mobile.AppTests.nextStarted;
import static com.belbera.mobile.AppTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.belbera.mobile.unitv.R;
import com.belbera.mobile.unitv.activity.OrderAcitivity;
import com.belbera.mobile.unitv.activity.UnitvMainActivity;
import com.belbera.portal.PortalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Live screen job 4: with the purchase check on, an unpaid channel goes to the order screen and only a trial plays. */
@RunWith(RobolectricTestRunner.class)
public class LivePurchaseTest {
	private PortalServer portal;

	@Before
	public void setUp() throws Exception {
		portal = LiveScreen.start("true");
	}

	@After
	public void tearDown() {
		portal.stop();
	}

	/** The order screen the unpaid channel opened (request 1002 for a live channel). */
	private static Intent orderScreen(String contentId) {
		Intent order = nextStarted(10000);
		assertEquals(OrderAcitivity.class.getName(), order.getComponent().getClassName());
		assertEquals(contentId, order.getStringExtra("connentId"));
		assertEquals("live", order.getStringExtra("movieType"));
		return order;
	}

	@Test
	public void playbackTabSendsUnpaidChannelToOrderScreenAndItsTrialResultPlaysForTheTrialLength() {
		String live = LiveScreen.live(portal, 5001);
		UnitvMainActivity screen = MainScreen.open(); // the start saves the portal's willCheckPlayAuth "true"
		UnitvLivePlaybackFragment f = (UnitvLivePlaybackFragment) MainScreen.tab(screen, "2");
		Intent order = orderScreen("5001");
		assertNull(f.getMediaPlayer());

		// the order page's failure URL carries the content's trial length; 3 s keeps the wait short
		shadowOf(f.getActivity()).receiveResult(order, 10000 + 3, null);
		assertTrue(waitFor(() -> LiveScreen.playing(f, live), 10000));
		long started = System.currentTimeMillis();
		assertTrue(waitFor(() -> "试播结束".equals(LiveScreen.text(f, R.id.tvTryDur)), 10000));
		assertTrue(System.currentTimeMillis() - started >= 2000);
		assertFalse(f.getMediaPlayer().isPlaying());
	}

	@Test
	public void failureResultAndNoResultPlayNothing() {
		LiveScreen.live(portal, 5001);
		UnitvLivePlaybackFragment f = LiveScreen.openFromTile("15884424", "央视");
		shadowOf(f.getActivity()).receiveResult(orderScreen("5001"), 500, null);
		waitFor(() -> false, 2000);
		assertNull(f.getMediaPlayer());

		ListView channels = LiveScreen.list(f, R.id.live_lv_channels);
		channels.performItemClick(null, 0, 0);
		shadowOf(f.getActivity()).receiveResult(orderScreen("5001"), Activity.RESULT_CANCELED, null);
		orderScreen("5001"); // checked again: still unpaid
		assertNull(f.getMediaPlayer());
	}
}
