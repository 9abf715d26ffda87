/*
 * Drives the video player through casting a paid film to a UPnP renderer and back, under
 * Robolectric. setUp prepares a connected Wi-Fi network, a bound UPnP service whose registry the
 * test shares with the app, and media durations for both the local and the renderer stream, then
 * starts local playback and shows the controller. Each test starts from this state. Tests that
 * cast first call pushToTv, then act on the controller's buttons and check the renderer's
 * transport state, URI, position, mute and volume.
 */
package com.belbera.upnp;

import static com.belbera.mobile.AppTests.context;
import static com.belbera.mobile.AppTests.nextStarted;
import static com.belbera.mobile.AppTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;

import com.belbera.mobile.AppTests;
import com.belbera.mobile.lib.BaseActivity;
import com.belbera.mobile.unitv.R;
import com.belbera.mobile.unitv.activity.Screens;
import com.belbera.mobile.unitv.utils.User;
import com.belbera.portal.PortalServer;
import com.belbera.rms.VideoControllerView;
import com.belbera.rms.VideoPlayerActivity;

import org.fourthline.cling.android.AndroidUpnpService;
import org.fourthline.cling.android.AndroidUpnpServiceImpl;
import org.fourthline.cling.model.meta.DeviceDetails;
import org.fourthline.cling.model.meta.Icon;
import org.fourthline.cling.model.meta.RemoteDevice;
import org.fourthline.cling.model.meta.RemoteService;
import org.fourthline.cling.model.types.DeviceType;
import org.fourthline.cling.standin.StandInRenderer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

/** DLNA from the player: find the renderer, push the film to it, control it there, come back. */
@RunWith(RobolectricTestRunner.class)
public class PlayerDlnaTest {
	/**
	 * 6,300 s (105 min). The same length is given to the local stream and the renderer stream, so
	 * positions and seek-bar fractions agree between the two.
	 */
	private static final long FILM_MS = 6300 * 1000L;
	private final StandInRenderer tv = StandInRenderer.get();
	private PortalServer portal;
	private ActivityController<VideoPlayerActivity> screen;
	private VideoControllerView controller;
	private AndroidUpnpService upnp;

	@Before
	public void setUp() throws Exception {
		portal = AppTests.paidPortal(0); // this test's billing answers "paid"
		// Clears whatever an earlier test left on the renderer, such as its state, position or
		// volume.
		tv.reset();
		// Sets the active network to a connected Wi-Fi before the player starts, so any code that
		// checks the active network sees one.
		shadowOf(context().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// Builds the service and registers its binder with the shadow application, so the app's
		// bindService connects to this same instance. The test can then add devices to the
		// registry the app reads.
		Intent bind = new Intent(context(), AndroidUpnpServiceImpl.class);
		IBinder binder = Robolectric.buildService(AndroidUpnpServiceImpl.class, bind).create().get().onBind(bind);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(context(), AndroidUpnpServiceImpl.class), binder);
		upnp = (AndroidUpnpService) binder;
		String stream = portal.base() + "/stream/3002/1/Media_Url_Source";
		// Gives the local HLS URL a duration; the cast is a different URL (.mp4), which only the
		// renderer knows. The cast to int is safe because 6,300,000 fits.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream + ".m3u8"), new ShadowMediaPlayer.MediaInfo((int) FILM_MS, 0));
		tv.addMedia(stream + ".mp4", FILM_MS);
		Screens.start(); // the portal's token check turns the purchase check on
		// as the detail screen plays a film: the purchase check, then the player
		Robolectric.buildActivity(BaseActivity.class).create().get().toPlayAuth("937376411", "3002", "Media_Url_Source", 1);
		// setup() runs create, start and resume on the player, built from the intent that
		// nextStarted returns.
		screen = Robolectric.buildActivity(VideoPlayerActivity.class, nextStarted(10000)).setup();
		assertTrue("no local playback", waitFor(() -> screen.get().isPlaying(), 10000));
		// A touch shows the controller, so the dlna button is attached and parentOf can climb from
		// it to the VideoControllerView.
		screen.get().onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		controller = (VideoControllerView) parentOf(screen.get().findViewById(R.id.dlna), VideoControllerView.class);
	}

	@After
	public void tearDown() {
		portal.stop();
	}

	/**
	 * Walks up the parents until one is of the given type. If no ancestor matches, the loop ends
	 * in an exception rather than returning null.
	 */
	private static View parentOf(View view, Class<?> type) {
		while (!type.isInstance(view)) {
			view = (View) view.getParent();
		}
		return view;
	}

	private ListView devices() {
		return (ListView) controller.findViewById(R.id.mediaControllerListViewDlnaDevice);
	}

	private void pushToTv() {
		controller.findViewById(R.id.dlna).performClick();
		// Requires exactly one listed device, named as the renderer, before clicking position 0.
		assertTrue("renderer not listed", waitFor(() -> devices().getCount() == 1
				&& "Living Room TV".equals(devices().getItemAtPosition(0).toString()), 10000));
		devices().performItemClick(null, 0, 0);
		assertTrue("not pushed", waitFor(() -> "PLAYING".equals(tv.getTransportState()), 10000));
		// The condition is never true, so this always waits the full 2.5 s and the false result is
		// ignored.
		waitFor(() -> false, 2500); // the controller takes over the local position and follows the renderer
	}

	@Test
	public void dlnaButtonListsTheRendererOnly() {
		// a media server on the network too: not a place to play on
		upnp.getRegistry().addDevice(new RemoteDevice(new DeviceType("schemas-upnp-org", "MediaServer", 1),
				new DeviceDetails("NAS", "Example", "Media Server"), new Icon[0], new RemoteService[0]));
		controller.findViewById(R.id.dlna).performClick();
		assertTrue(waitFor(() -> "Living Room TV".equals(devices().getItemAtPosition(0).toString()), 10000));
		// The count is read only after the renderer has appeared, so a MediaServer listed later
		// would still fail here.
		assertEquals(1, devices().getCount());
	}

	@Test
	public void choosingTheRendererPlaysTheHttpStreamThereAndStopsLocal() {
		pushToTv();
		// The renderer gets the .mp4 form of the stream, not the .m3u8 that plays locally.
		assertEquals(portal.base() + "/stream/3002/1/Media_Url_Source.mp4", tv.getCurrentURI());
		assertFalse(screen.get().isPlaying());
	}

	@Test
	public void controllerActsOnTheRendererAndFollowsItsPosition() {
		pushToTv();
		SeekBar progress = (SeekBar) controller.findViewById(R.id.mediacontroller_progress);
		long before = tv.getPositionMillis();
		controller.findViewById(R.id.ffwd).performClick();
		long after = tv.getPositionMillis();
		// Fast-forward must move the renderer about 60 s. The window 59–65 s allows for playback
		// advancing between the two reads.
		assertTrue(before + " -> " + after, after >= before + 59000 && after < before + 65000);
		// Assumes a seek bar scale of 1000 per film: for after = 60,000 ms, 1000 × 60000 / 6300000
		// gives 9 in integer division.
		assertTrue("seek bar did not follow", waitFor(() -> progress.getProgress() >= 1000L * after / FILM_MS, 15000));

		controller.findViewById(R.id.pause).performClick();
		// Each pause click toggles the renderer: the first click pauses it, the second resumes it.
		assertEquals("PAUSED_PLAYBACK", tv.getTransportState());
		controller.findViewById(R.id.pause).performClick();
		assertEquals("PLAYING", tv.getTransportState());

		controller.findViewById(R.id.mediaControllerButtonMute).performClick();
		assertTrue(tv.isMute());
		SeekBar volume = (SeekBar) controller.findViewById(R.id.mediaControllerSeekBarVolume);
		volume.setProgress(volume.getMax() / 2);
		// Calling setProgress does not fire onStopTrackingTouch, so the listener is called
		// directly, as a finished drag would. Half the bar is expected to set volume 25 on the
		// renderer.
		shadowOf(volume).getOnSeekBarChangeListener().onStopTrackingTouch(volume);
		assertEquals(25, tv.getVolume());
	}

	@Test
	public void returningToLocalStopsTheRendererAndResumesAtItsPosition() {
		pushToTv();
		controller.findViewById(R.id.ffwd).performClick();
		long there = tv.getPositionMillis();
		controller.findViewById(R.id.btnReturnLocalPlay).performClick();
		assertTrue("local did not resume there", waitFor(() -> screen.get().isPlaying()
				&& screen.get().getCurrentPosition() >= there - 1000, 15000));
		assertTrue(screen.get().getCurrentPosition() < there + 15000);
		assertEquals("STOPPED", tv.getTransportState());
	}

	@Test
	public void leavingWithQuitDlnaOnStopsTheRenderer() {
		// Saved before casting, so the setting is in place when the activity is destroyed.
		User.saveQuitDlnaWhenClientQuit(context(), "true");
		pushToTv();
		screen.pause().stop().destroy();
		assertEquals("STOPPED", tv.getTransportState());
	}
}
