/*
 * Checks the live playback fragment against a portal started by LiveScreen.start(true). Opening it
 * from the 央视 tile plays the first channel and shows four channels and a day's EPG of eight
 * programmes. Choosing another channel switches the play, the EPG and the channel title, and a
 * date tab shows an earlier day. A second test fills the channel list and the EPG, stops the
 * portal and reopens the screen. It expects the cached list with the last chosen channel selected,
 * and that channel's EPG.
 */
package com.belbera.mobile.unitv.fragment;

import static com.belbera.mobile.AppTests.waitFor;
import static com.belbera.mobile.unitv.fragment.LiveScreen.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.belbera.mobile.bean.EPG;
import com.belbera.mobile.bean.Movie;
import com.belbera.mobile.unitv.R;
import com.belbera.portal.PortalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Live screen: the channel list, live play of the chosen channel and its EPG by day. */
@RunWith(RobolectricTestRunner.class)
public class LiveChannelsTest {
	private PortalServer portal;

	@Before
	public void setUp() throws Exception {
		portal = LiveScreen.start(true);
	}

	@After
	public void tearDown() {
		portal.stop();
	}

	private static String day(int daysAgo) {
		// Formats the local date daysAgo days back as month-day, so 0 gives today. The long
		// constant of 86,400,000 ms per day keeps the product from overflowing int; at 25 days, an
		// int product would pass 2^31-1.
		return new SimpleDateFormat("MM-dd").format(new Date(System.currentTimeMillis() - daysAgo * 86400_000L));
	}

	/**
	 * Requires all eight rows to belong to contentId and to begin on the given MM-dd day.
	 */
	private static void assertEpgDay(ListView epgs, long contentId, String day) {
		assertEquals(8, epgs.getCount()); // the news schedule has eight programmes a day
		for (int i = 0; i < epgs.getCount(); i++) {
			EPG e = (EPG) epgs.getItemAtPosition(i);
			assertEquals(contentId, (long) e.getContentId());
			assertEquals(day, new SimpleDateFormat("MM-dd").format(e.getBeginTime()));
		}
	}

	@Test
	public void tilePlaysFirstChannelLiveAndChoosingAnotherPlaysItWithItsEpg() {
		// The strings LiveScreen.live returns for content 5001 and 5002 are what playing later
		// looks for.
		String first = LiveScreen.live(portal, 5001), second = LiveScreen.live(portal, 5002);
		UnitvLivePlaybackFragment f = LiveScreen.openFromTile("15884424", "央视");
		assertTrue(waitFor(() -> LiveScreen.playing(f, first), 10000));
		ListView channels = list(f, R.id.live_lv_channels), epgs = list(f, R.id.lv_epgs);
		assertEquals(4, channels.getCount());
		assertTrue(waitFor(() -> epgs.getCount() > 0, 5000));
		assertEpgDay(epgs, 5001, day(0));

		// Chooses the second channel in the list, content 5002.
		channels.performItemClick(null, 1, 0);
		assertTrue(waitFor(() -> LiveScreen.playing(f, second), 10000));
		// The EPG is replaced only after the portal answers, so the first row's content id is
		// polled until it becomes 5002.
		assertTrue(waitFor(() -> ((EPG) epgs.getItemAtPosition(0)).getContentId() == 5002, 5000));
		assertEquals("新闻频道", LiveScreen.text(f, R.id.tvCurrentChannelName));
		// the day tabs: today first, then the catch-up days before it
		f.getView().findViewById(R.id.unitv_live_date3).performClick();
		// The third date tab shows the day before today, day(1).
		assertEpgDay(epgs, 5002, day(1));
		// back to the first channel: its cached EPG names the programme at once
		channels.performItemClick(null, 0, 0);
		assertFalse(LiveScreen.text(f, R.id.unitv_live_tv_current_program).isEmpty());
	}

	@Test
	public void reopenedOfflineShowsCachedListAndEpgWithLastChannelSelected() {
		String second = LiveScreen.live(portal, 5002);
		String first = LiveScreen.live(portal, 5001);
		UnitvLivePlaybackFragment f = LiveScreen.openFromTile("15884424", "央视");
		assertTrue(waitFor(() -> LiveScreen.playing(f, first), 10000)); // the tile's own play, through the check
		ListView channels = list(f, R.id.live_lv_channels);
		assertTrue(waitFor(() -> channels.getCount() == 4, 10000));
		channels.performItemClick(null, 1, 0);
		assertTrue(waitFor(() -> LiveScreen.playing(f, second) && list(f, R.id.lv_epgs).getCount() > 0
				&& ((EPG) list(f, R.id.lv_epgs).getItemAtPosition(0)).getContentId() == 5002, 20000));
		// With the portal stopped, anything the reopened screen shows must come from what the
		// first opening stored.
		portal.stop();

		UnitvLivePlaybackFragment again = LiveScreen.openFromTile("15884424", "央视");
		ListView cached = list(again, R.id.live_lv_channels);
		assertTrue(waitFor(() -> cached.getCount() == 4, 5000));
		assertTrue(((Movie) cached.getItemAtPosition(1)).isSelected());
		// The EPG shown is the second channel's for today, the last one on screen before the
		// portal stopped.
		assertEpgDay(list(again, R.id.lv_epgs), 5002, day(0));
	}
}
