/*
 * Tests casting a live channel from UnitvLiveActivity to the renderer that StandInRenderer
 * provides. setUp signs in, reports Wi-Fi, binds AndroidUpnpServiceImpl and registers the
 * channel's stream as media that never ends. It then opens the live screen, waits until its
 * fragment plays the stream locally and switches to full screen, where the DLNA button is.
 * pushToTv lists the renderer, picks it and waits until its transport state is PLAYING. The tests
 * then check pause and play, return to local playback and the back key, whose effect on the
 * renderer depends on the quit-DLNA setting.
 */
package com.belbera.upnp;

import static com.belbera.mobile.AppTests.context;
import static com.belbera.mobile.AppTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belbera.mobile.AppTests;
import com.belbera.mobile.bean.Channel;
import com.belbera.mobile.unitv.R;
import com.belbera.mobile.unitv.activity.Screens;
import com.belbera.mobile.unitv.activity.UnitvLiveActivity;
import com.belbera.mobile.unitv.fragment.UnitvLivePlaybackFragment;
import com.belbera.mobile.unitv.utils.User;
import com.belbera.portal.PortalServer;

import org.fourthline.cling.android.AndroidUpnpServiceImpl;
import org.fourthline.cling.standin.StandInRenderer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

/** DLNA from the live screen: list the renderer in full screen, push the channel, control it, come back. */
@RunWith(RobolectricTestRunner.class)
public class LiveDlnaTest {
	/**
	 * get() returns one shared renderer, so setUp resets it to drop state left by earlier tests.
	 */
	private final StandInRenderer tv = StandInRenderer.get();
	private PortalServer portal;
	private String stream;
	private UnitvLiveActivity screen;
	private UnitvLivePlaybackFragment live;

	@Before
	public void setUp() throws Exception {
		portal = AppTests.paidPortal(0); // this test's billing answers "paid"
		tv.reset();
		Screens.signIn(portal, "13900000008");
		shadowOf(context().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		Intent bind = new Intent(context(), AndroidUpnpServiceImpl.class);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(context(), AndroidUpnpServiceImpl.class),
				Robolectric.buildService(AndroidUpnpServiceImpl.class, bind).create().get().onBind(bind));
		Screens.start(); // the portal's token check turns the purchase check on
		stream = portal.base() + "/stream/5002/1/Media_Url_Source.m3u8";
		// Duration -1 with no preparation delay; clearing the default events leaves only a no-op
		// scheduled far beyond any test's run time.
		ShadowMediaPlayer.MediaInfo endless = new ShadowMediaPlayer.MediaInfo(-1, 0);
		endless.events.clear();
		endless.scheduleEventAtOffset(Integer.MAX_VALUE, (mp, shadow) -> { }); // a live stream never completes
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream), endless);

		// The extras use the keys "channelBean" and "connentId" as the activity reads them;
		// content 5002 matches the stream path above.
		Intent intent = new Intent(context(), UnitvLiveActivity.class).putExtra("channelBean", new Channel("15884424", "央视"))
				.putExtra("connentId", 5002L);
		screen = Robolectric.buildActivity(UnitvLiveActivity.class, intent).setup().get();
		// This fragment owns the local player, the DLNA list and the controller buttons used
		// below.
		live = (UnitvLivePlaybackFragment) screen.getSupportFragmentManager().findFragmentById(R.id.frag_live_playback_fragment);
		assertTrue("no local playback", waitFor(this::playsLocally, 10000));
		// The DLNA controls are used in full screen, so every test starts there.
		click(R.id.iv_controller_mini_fullscreen);
	}

	@After
	public void tearDown() {
		portal.stop();
	}

	private void click(int id) {
		live.getView().findViewById(id).performClick();
	}

	private boolean playsLocally() {
		// The player is created asynchronously, so it may still be null while polling.
		return live.getMediaPlayer() != null && live.getMediaPlayer().isPlaying()
				&& DataSource.toDataSource(stream).equals(shadowOf(live.getMediaPlayer()).getDataSource());
	}

	private ListView devices() {
		return (ListView) live.getView().findViewById(R.id.lvDlnaDevices);
	}

	private void pushToTv() {
		click(R.id.iv_dlna);
		// Exactly one row is expected, since one renderer is on the network.
		assertTrue("renderer not listed", waitFor(() -> devices().getChildCount() == 1, 10000));
		View row = devices().getChildAt(0);
		assertEquals("Living Room TV", ((TextView) row.findViewById(R.id.unitvDlnaDeviceName)).getText().toString());
		devices().performItemClick(row, 0, 0);
		// The push is confirmed by the renderer's own transport state, not by the screen.
		assertTrue("not pushed", waitFor(() -> "PLAYING".equals(tv.getTransportState()), 10000));
	}

	@Test
	public void dlnaButtonListsTheRenderer() {
		click(R.id.iv_dlna);
		assertTrue(waitFor(() -> devices().getChildCount() == 1, 10000));
		View row = devices().getChildAt(0);
		assertEquals("Living Room TV", ((TextView) row.findViewById(R.id.unitvDlnaDeviceName)).getText().toString());
	}

	@Test
	public void choosingTheRendererPlaysTheChannelThereAndStopsLocal() {
		pushToTv();
		assertEquals(stream, tv.getCurrentURI());
		// Local playback must stop once the renderer takes the channel.
		assertFalse(live.getMediaPlayer().isPlaying());
	}

	@Test
	public void playPauseActsOnTheRenderer() {
		pushToTv();
		waitFor(() -> false, 1500); // the screen polls the renderer's state once a second
		click(R.id.iv_controller_mini_play_pause);
		// The renderer's state is checked straight after the click, with no polling.
		assertEquals("PAUSED_PLAYBACK", tv.getTransportState());
		waitFor(() -> false, 1500);
		click(R.id.iv_controller_mini_play_pause);
		assertEquals("PLAYING", tv.getTransportState());
	}

	@Test
	public void returningToLocalStopsTheRendererAndPlaysHere() {
		pushToTv();
		click(R.id.unitvBtnReturnLocal);
		assertTrue(waitFor(this::playsLocally, 10000));
		// Going back to local both plays here again and stops the renderer.
		assertEquals("STOPPED", tv.getTransportState());
	}

	@Test
	public void leavingFullScreenStopsTheRendererOnlyWithQuitDlnaOn() {
		pushToTv();
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(waitFor(this::playsLocally, 10000));
		// With the setting at its default, leaving full screen keeps the renderer playing.
		assertEquals("PLAYING", tv.getTransportState());

		// The setting is stored as the string "true".
		User.saveQuitDlnaWhenClientQuit(context(), "true");
		tv.reset(); // switched off and on: the next push is seen anew
		// Full screen is entered again to reach the DLNA button for the second push.
		click(R.id.iv_controller_mini_fullscreen);
		pushToTv();
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// With the setting on, the same back key now stops the renderer.
		assertEquals("STOPPED", tv.getTransportState());
	}
}
