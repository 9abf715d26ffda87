/*
 * Drives the live playback screen's controls against a portal whose billing is paid, so a channel
 * opened from the tile plays without any order step. Each test first waits until the fragment's
 * media player plays the URL registered for content 5001. It then clicks views and checks the
 * layout, a message box, the request handed to the share SDK, the renderer list or a started
 * activity. setUp signs a user in on Wi-Fi before each test and tearDown stops the portal, so
 * tests share no server.
 */
package com.belbera.mobile.unitv.fragment;

import static com.belbera.mobile.AppTests.context;
import static com.belbera.mobile.AppTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belbera.mobile.AppTests;
import com.belbera.mobile.dialog.ShareDialog;
import com.belbera.mobile.unitv.R;
import com.belbera.mobile.unitv.activity.Screens;
import com.belbera.mobile.unitv.activity.UnitvTestActivity;
import com.belbera.portal.PortalServer;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Live screen: full screen and stretch, the Wi-Fi-lost pause, share, the DLNA renderer list; the speed test's entry. */
@RunWith(RobolectricTestRunner.class)
public class LiveControlsTest {
	/**
	 * Portal for the current test, created in setUp and stopped in tearDown.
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
	 * Throws NullPointerException if root has no view with this id, so a missing view fails the
	 * test there.
	 */
	private static int visibility(View root, int id) {
		return root.findViewById(id).getVisibility();
	}

	@Test
	public void togglesFullScreenAndStretchAndPausesWhenWifiIsLost() {
		String live = LiveScreen.live(portal, 5001);
		UnitvLivePlaybackFragment f = LiveScreen.openFromTile("15884424", "央视");
		assertTrue(waitFor(() -> LiveScreen.playing(f, live), 10000));
		Activity screen = f.getActivity();
		View root = screen.getWindow().getDecorView();

		// Full screen hides the channel and EPG panels and shows the DLNA button; the other tests
		// click this first to reach that button.
		root.findViewById(R.id.iv_controller_mini_fullscreen).performClick();
		assertTrue(f.isFullscreening());
		assertEquals(View.GONE, visibility(root, R.id.ll_unitv_channels_contain));
		assertEquals(View.GONE, visibility(root, R.id.ll_unitv_live_epg_contain));
		assertEquals(View.VISIBLE, visibility(root, R.id.iv_dlna));

		// the player reports a 16:9 picture: it keeps its aspect until stretched to the whole player
		f.onVideoSizeChanged(f.getMediaPlayer(), 640, 360);
		// A 640x360 picture keeps its aspect by filling the player's width and scaling the height
		// by 360/640; a 1080-pixel player gives 1080 * 360 / 640 = 607 under integer division.
		View surface = root.findViewById(R.id.unitv_live_VideoView);
		ViewGroup.LayoutParams player = root.findViewById(R.id.playerContainer).getLayoutParams();
		ViewGroup.LayoutParams kept = surface.getLayoutParams();
		assertEquals(player.width, kept.width);
		assertEquals(player.width * 360 / 640, kept.height);
		// Stretch drops the aspect and sets both surface dimensions to the container's.
		root.findViewById(R.id.iv_strechall).performClick();
		assertEquals(player.width, surface.getLayoutParams().width);
		assertEquals(player.height, surface.getLayoutParams().height);

		// The key goes to the activity's onKeyDown; while in full screen it returns to the normal
		// layout, and the channel list shows again.
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(f.isFullscreening());
		assertEquals(View.VISIBLE, visibility(root, R.id.ll_unitv_channels_contain));

		// A broadcast of a disconnected Wi-Fi NetworkInfo makes the screen pause playback and show
		// a message box; messageBox waits up to 5000 ms for it.
		NetworkInfo lost = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, false,
				NetworkInfo.State.DISCONNECTED);
		context().sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, lost));
		Dialog confirm = AppTests.messageBox(5000);
		assertFalse(f.getMediaPlayer().isPlaying());
		// Pressing OK on the box resumes the same player.
		confirm.findViewById(R.id.btn_ok).performClick();
		assertTrue(f.getMediaPlayer().isPlaying());
	}

	@Test
	public void shareAsksThePortalForTheUrlThenSharesItFromTheDialog() {
		String live = LiveScreen.live(portal, 5001);
		UnitvLivePlaybackFragment f = LiveScreen.openFromTile("15884424", "央视");
		assertTrue(waitFor(() -> LiveScreen.playing(f, live), 10000));
		// The share URL comes from the portal asynchronously, so the dialog is polled for until it
		// is showing.
		f.getView().findViewById(R.id.iv_share).performClick();
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShareDialog && ShadowDialog.getLatestDialog().isShowing(), 5000));
		ShadowDialog.getLatestDialog().findViewById(R.id.ivShareToWeChat).performClick();
		// getLastSentReq gives the last request sent through the API factory; its webpage URL must
		// equal the live URL registered for content 5001.
		SendMessageToWX.Req sent = (SendMessageToWX.Req) WXAPIFactory.getLastSentReq();
		assertEquals(live, ((WXWebpageObject) sent.message.mediaObject).webpageUrl);
		assertEquals("综合频道", sent.message.title);
	}

	@Test
	public void dlnaButtonListsTheRenderersFound() {
		String live = LiveScreen.live(portal, 5001);
		UnitvLivePlaybackFragment f = LiveScreen.openFromTile("15884424", "央视");
		assertTrue(waitFor(() -> LiveScreen.playing(f, live), 10000));
		// The DLNA button is reached from full screen only, so full screen comes first.
		f.getView().findViewById(R.id.iv_controller_mini_fullscreen).performClick();
		f.getView().findViewById(R.id.iv_dlna).performClick();
		assertEquals(View.VISIBLE, visibility(f.getView(), R.id.ll_dlna_box));
		ListView devices = LiveScreen.list(f, R.id.lvDlnaDevices);
		// The UPnP service bound in LiveScreen.start finds renderers in the background; the list
		// is polled until it holds exactly one.
		assertTrue(waitFor(() -> devices.getCount() == 1, 5000));
		assertTrue(AppTests.texts(devices.getAdapter().getView(0, null, devices)).contains("Living Room TV"));
	}

	@Test
	public void nextProgrammeLongClickOpensTheSpeedTestWhoseStopKeepsTheLastRate() {
		String first = LiveScreen.live(portal, 5001);
		UnitvLivePlaybackFragment f = LiveScreen.openFromTile("15884424", "央视");
		// A long click on the next-programme label starts the speed-test activity, which is then
		// built from that intent.
		assertTrue(waitFor(() -> LiveScreen.playing(f, first), 10000)); // the tile's own play, through the check
		f.getView().findViewById(R.id.tvNextProgramLabel).performLongClick();
		UnitvTestActivity test = Screens.open(UnitvTestActivity.class, AppTests.nextStarted(5000));
		test.findViewById(R.id.btn_start_test).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TextView average = test.findViewById(R.id.textViewSpeedAVG), current = test.findViewById(R.id.textViewSpeedCurrent);
		// The pattern takes a rate that starts with a non-zero digit and has an optional unit
		// letter before bps, such as 2.5Mbps or 800bps; "0bps" fails it.
		assertTrue("no rate shown", waitFor(() -> average.getText().toString().matches("[1-9][0-9.]*[KMG]?bps"), 20000));

		// Stopping also asks for confirmation through an AlertDialog's positive button.
		test.findViewById(R.id.btn_stop_test).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// A condition that is never true just lets 1000 ms pass, so an update arriving after the
		// stop would land before the check.
		waitFor(() -> false, 1000);
		assertTrue(current.getText().toString(), current.getText().toString().matches("[1-9][0-9.]*[KMG]?bps"));
	}
}
