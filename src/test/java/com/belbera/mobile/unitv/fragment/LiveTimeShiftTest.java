/*
 * Tests time-shift and catch-up on the live screen with paid billing. Each test registers the
 * exact stream URLs it expects, the delayed or catch-up ones carrying query parameters, and waits
 * for the player to switch to that URL. The seek bar's range is 7200 and its progress sits at the
 * maximum while live; dragging it back 1800 is expected to select the delay=1800 stream. Clock
 * labels are compared as local HH:mm, with room for the minute to change during the test.
 */
package com.belbera.mobile.unitv.fragment;

import static com.belbera.mobile.AppTests.waitFor;
import static com.belbera.mobile.unitv.fragment.LiveScreen.list;
import static com.belbera.mobile.unitv.fragment.LiveScreen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.SeekBar;

import com.belbera.mobile.bean.EPG;
import com.belbera.mobile.unitv.R;
import com.belbera.portal.PortalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Live screen: time-shift by dragging the bar back, catch-up of a past programme. */
@RunWith(RobolectricTestRunner.class)
public class LiveTimeShiftTest {
	/**
	 * Portal for the current test, started paid in setUp and stopped in tearDown.
	 */
	private PortalServer portal;

	@Before
	public void setUp() throws Exception {
		portal = LiveScreen.start(true);
	}

	@After
	public void tearDown() {
		portal.stop();
	}

	/**
	 * Local-time HH:mm text of an epoch millisecond value, the format the EPG labels are compared
	 * in.
	 */
	private static String hhmm(long millis) {
		return new SimpleDateFormat("HH:mm").format(new Date(millis));
	}

	/** The clock half an hour before some moment between the given one and now. */
	private static void assertHalfAnHourAgo(long since, String label) {
		// The label is computed at some moment between since and now, so either minute passes; for
		// example since at 10:29:59 gives 09:59 and a now of 10:30:01 gives 10:00.
		assertTrue(label, label.equals(hhmm(since - 1800_000L)) || label.equals(hhmm(System.currentTimeMillis() - 1800_000L)));
	}

	/** A user drag of the bar, as the seek bar reports it to the screen. */
	private static void drag(UnitvLivePlaybackFragment f, SeekBar bar, int progress) {
		// Calls the screen's listener in the order a real drag reports: start tracking, a progress
		// change with fromUser true, then stop tracking.
		f.onSeekbarChanged.onStartTrackingTouch(bar);
		// The bar already holds the new progress when the callbacks run, as it does on a real
		// drag.
		bar.setProgress(progress);
		f.onSeekbarChanged.onProgressChanged(bar, progress, true);
		f.onSeekbarChanged.onStopTrackingTouch(bar);
	}

	@Test
	public void draggingBackPlaysTheDelayedStreamAndLabelsItsTime() {
		String live = LiveScreen.live(portal, 5001);
		String shifted = LiveScreen.stream(portal, "5001/1/Media_Url_Source.m3u8?delay=1800", -1);
		UnitvLivePlaybackFragment f = LiveScreen.openFromTile("15884424", "央视");
		assertTrue(waitFor(() -> LiveScreen.playing(f, live), 10000));
		SeekBar bar = (SeekBar) f.getView().findViewById(R.id.seekbar_media_controller);
		// A maximum of 7200 with progress at the maximum is the live position.
		assertEquals(7200, bar.getMax());
		assertEquals(7200, bar.getProgress());

		long before = System.currentTimeMillis();
		// Dragging to 7200 - 1800 = 5400 is half an hour behind live, which should select the
		// delay=1800 stream registered above.
		drag(f, bar, 7200 - 1800);
		// The end label is checked right after the drag and again once the delayed stream plays,
		// so the switch must not reset it.
		assertHalfAnHourAgo(before, text(f, R.id.tv_epg_end));
		assertTrue(waitFor(() -> LiveScreen.playing(f, shifted), 10000));
		assertHalfAnHourAgo(before, text(f, R.id.tv_epg_end));
		assertEquals(7200 - 1800, bar.getProgress());
	}

	@Test
	public void pastProgrammePlaysFromItsStartForItsDuration() {
		String first = LiveScreen.live(portal, 5001);
		UnitvLivePlaybackFragment f = LiveScreen.openFromTile("15884424", "央视");
		assertTrue(waitFor(() -> LiveScreen.playing(f, first), 10000)); // the tile's own play, through the check
		ListView epgs = list(f, R.id.lv_epgs);
		assertTrue(waitFor(() -> epgs.getCount() > 0, 10000));
		// The date button for yesterday makes every listed programme a past one, so item 0 can be
		// caught up.
		f.getView().findViewById(R.id.unitv_live_date3).performClick(); // yesterday: all past
		EPG past = (EPG) epgs.getItemAtPosition(0);
		// The catch-up URL carries the programme's begin string and duration; its media length is
		// the duration in ms, for example 1800 s gives 1800000.
		String catchUp = LiveScreen.stream(portal, "5001/1/Media_Url_Source.m3u8?stime=" + past.getBeginStr() + "&dur=" + past.getDur(),
				(int) past.getDur() * 1000);

		epgs.performItemClick(null, 0, 0);
		assertTrue(waitFor(() -> LiveScreen.playing(f, catchUp), 10000));
		assertEquals(past.getName(), text(f, R.id.unitv_live_tv_current_program));
		assertEquals(hhmm(past.getBeginTime().getTime()), text(f, R.id.tv_epg_begin));
		assertEquals(hhmm(past.getEndTime().getTime()), text(f, R.id.tv_epg_end));
		SeekBar bar = (SeekBar) f.getView().findViewById(R.id.seekbar_media_controller);
		// Once prepared, the bar's maximum becomes the programme length in milliseconds rather
		// than the 7200 live range.
		assertTrue(waitFor(() -> bar.getMax() == past.getDur() * 1000, 5000));
	}

	@Test
	public void channelWithoutPlayBackHasNoEpgAndNoTimeShift() {
		String first = LiveScreen.live(portal, 5001);
		String kids = LiveScreen.live(portal, 5004);
		UnitvLivePlaybackFragment f = LiveScreen.openFromTile("15884424", "央视");
		assertTrue(waitFor(() -> LiveScreen.playing(f, first), 10000)); // the tile's own play, through the check
		ListView channels = list(f, R.id.live_lv_channels), epgs = list(f, R.id.lv_epgs);
		assertTrue(waitFor(() -> epgs.getCount() > 0, 10000));
		// Position 3 of the channel list is content 5004, registered above as a live stream.
		channels.performItemClick(null, 3, 0);
		assertTrue(waitFor(() -> LiveScreen.playing(f, kids), 10000));
		// After the switch, the EPG list is empty and the seek bar is disabled, so that channel
		// offers no catch-up and no time-shift.
		assertEquals(0, epgs.getCount());
		SeekBar bar = (SeekBar) f.getView().findViewById(R.id.seekbar_media_controller);
		assertFalse(bar.isEnabled());
	}
}
