/*
 * Checks the purchase gate on the live screen with a portal whose billing is not paid: opening a
 * channel starts OrderAcitivity instead of playback. Only the result that screen returns decides
 * whether a trial plays. orderScreen takes the next started intent and checks its target and
 * extras. orderAndReturn then runs that order screen and hands its result back to the live
 * activity, so the intent has to be captured first. Trial lengths are checked in wall-clock
 * milliseconds, and the DLNA test also checks that the renderer is stopped when the trial ends.
 */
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
import com.belbera.mobile.unitv.activity.Screens;
import com.belbera.mobile.unitv.activity.UnitvMainActivity;
import com.belbera.portal.PortalServer;

import org.fourthline.cling.standin.StandInRenderer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Live screen: with the purchase check on, an unpaid channel goes to the order screen and only a trial plays. */
@RunWith(RobolectricTestRunner.class)
public class LivePurchaseTest {
	/**
	 * Portal for the current test, started unpaid in setUp and stopped in tearDown.
	 */
	private PortalServer portal;

	@Before
	public void setUp() throws Exception {
		portal = LiveScreen.start(false);
	}

	@After
	public void tearDown() {
		portal.stop();
	}

	/** The order screen the unpaid channel opened (request 1002 for a live channel). */
	private static Intent orderScreen(String contentId) {
		// Waits up to 10 s for the next started intent and fails if none comes or if it targets
		// another activity.
		Intent order = nextStarted(10000);
		assertEquals(OrderAcitivity.class.getName(), order.getComponent().getClassName());
		assertEquals(contentId, order.getStringExtra("connentId"));
		assertEquals("live", order.getStringExtra("movieType"));
		return order;
	}

	/** Opens the order screen the live screen sent, follows its page as a user who does not pay, and hands its result back. */
	private static void orderAndReturn(UnitvLivePlaybackFragment f, Intent sent) throws Exception {
		// followOrderPage goes through the order page without paying, so the result code and
		// intent are whatever that page's failure path sets.
		OrderAcitivity order = Screens.open(OrderAcitivity.class, sent);
		Screens.followOrderPage(order);
		// Delivers the order screen's result to the live activity as the answer to the request
		// carried by the sent intent.
		shadowOf(f.getActivity()).receiveResult(sent, shadowOf(order).getResultCode(), shadowOf(order).getResultIntent());
	}

	@Test
	public void playbackTabSendsUnpaidChannelToOrderScreenAndItsTrialPlaysForTheTrialLength() throws Exception {
		String live = LiveScreen.live(portal, 5001);
		UnitvMainActivity screen = MainScreen.open(); // the start saves the portal's willCheckPlayAuth "true"
		UnitvLivePlaybackFragment f = (UnitvLivePlaybackFragment) MainScreen.tab(screen, "2");
		// The playback tab opens channel 5001 first; with the check on, its order screen comes
		// before any player is made.
		Intent order = orderScreen("5001");
		assertNull(f.getMediaPlayer());

		orderAndReturn(f, order); // the page's failure link carries the channel's 5 s trial
		assertTrue(waitFor(() -> LiveScreen.playing(f, live), 10000));
		// Timed from the moment playback is seen; the lower bound of 4000 ms leaves 1 s of slack
		// on the 5 s trial.
		long started = System.currentTimeMillis();
		assertTrue(waitFor(() -> "试播结束".equals(LiveScreen.text(f, R.id.tvTryDur)), 15000));
		assertTrue(System.currentTimeMillis() - started >= 4000);
		// At the trial's end the player still exists but no longer plays.
		assertFalse(f.getMediaPlayer().isPlaying());
	}

	@Test
	public void channelWithoutTrialAndNoResultPlayNothing() throws Exception {
		LiveScreen.live(portal, 5001);
		UnitvLivePlaybackFragment f = LiveScreen.openFromTile("15884424", "央视");
		// The tile's own channel first sends its order screen; that intent is taken here and no
		// result is returned for it.
		orderScreen("5001");
		ListView channels = LiveScreen.list(f, R.id.live_lv_channels);
		channels.performItemClick(null, 2, 0); // 电影频道: no trial, the page gives 500
		orderAndReturn(f, orderScreen("5003"));
		// Lets 2 s pass so a late start would show; with no trial the player stays null.
		waitFor(() -> false, 2000);
		assertNull(f.getMediaPlayer());

		channels.performItemClick(null, 2, 0);
		// A cancelled result with no data leaves the channel unpaid, so the screen checks again
		// and sends a new order screen for 5003.
		shadowOf(f.getActivity()).receiveResult(orderScreen("5003"), Activity.RESULT_CANCELED, null);
		orderScreen("5003"); // checked again: still unpaid
		assertNull(f.getMediaPlayer());
	}

	@Test
	public void trialPushedToTheTvStopsTheTvAtItsEnd() throws Exception {
		// The renderer is a single shared instance, so it is reset here to clear transport state
		// left by other tests.
		StandInRenderer tv = StandInRenderer.get();
		tv.reset();
		String live = LiveScreen.live(portal, 5001);
		UnitvLivePlaybackFragment f = LiveScreen.openFromTile("15884424", "央视");
		Intent order = orderScreen("5001");
		f.getView().findViewById(R.id.iv_controller_mini_fullscreen).performClick();
		f.getView().findViewById(R.id.iv_dlna).performClick();
		ListView devices = LiveScreen.list(f, R.id.lvDlnaDevices);
		// getChildCount counts the rows laid out, so this also waits for the list to draw its
		// renderer row.
		assertTrue("renderer not listed", waitFor(() -> devices.getChildCount() == 1, 10000));

		orderAndReturn(f, order); // the 5 s trial
		assertTrue(waitFor(() -> LiveScreen.playing(f, live), 10000));
		// Choosing the first row pushes the trial being played to that renderer.
		devices.performItemClick(devices.getChildAt(0), 0, 0);
		assertTrue("not pushed", waitFor(() -> "PLAYING".equals(tv.getTransportState()), 10000));
		assertTrue(waitFor(() -> "试播结束".equals(LiveScreen.text(f, R.id.tvTryDur)), 15000));
		// When the trial ends the screen stops the renderer as well as its own player.
		assertEquals("STOPPED", tv.getTransportState());
		assertFalse(f.getMediaPlayer().isPlaying());
	}
}
