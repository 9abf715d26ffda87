package com.belbera.upnp;

import static com.belbera.mobile.AppTests.context;
import static com.belbera.mobile.AppTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;

import com.belbera.mobile.AppTests;
import com.belbera.mobile.params.ComParams;
import com.belbera.mobile.unitv.R;
import com.belbera.mobile.unitv.utils.User;
import com.belbera.portal.PortalServer;
import com.belbera.rms.VideoControllerView;
import com.belbera.rms.VideoPlayerActivity;

import org.fourthline.cling.android.AndroidUpnpServiceImpl;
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
import org.robolectric.shadows.util.DataSource;

/** DLNA from the player: find the renderer, push the film to it, control it there, come back. */
@RunWith(RobolectricTestRunner.class)
public class PlayerDlnaTest {
	private static final long FILM_MS = 6300 * 1000L;
	private final StandInRenderer tv = StandInRenderer.get();
	private PortalServer portal;
	private ActivityController<VideoPlayerActivity> screen;
	private VideoControllerView controller;

	@Before
	public void setUp() throws Exception {
		portal = AppTests.portal();
		tv.reset();
		Intent bind = new Intent(context(), AndroidUpnpServiceImpl.class);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(context(), AndroidUpnpServiceImpl.class),
				Robolectric.buildService(AndroidUpnpServiceImpl.class, bind).create().get().onBind(bind));
		String stream = portal.base() + "/stream/3002/1/Media_Url_Source";
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream + ".m3u8"), new ShadowMediaPlayer.MediaInfo((int) FILM_MS, 0));
		tv.addMedia(stream + ".mp4", FILM_MS);
		Intent intent = new Intent(context(), VideoPlayerActivity.class).putExtra("videoURL", ComParams.HTTP_PLAYURL
				+ "token=t&phone=13900000001&contentId=3002&bandwidth=Media_Url_Source&clipId=1&tryDur=0");
		screen = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
		assertTrue("no local playback", waitFor(() -> screen.get().isPlaying(), 10000));
		controller = (VideoControllerView) parentOf(screen.get().findViewById(R.id.dlna), VideoControllerView.class);
	}

	@After
	public void tearDown() {
		portal.stop();
	}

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
		assertTrue("renderer not listed", waitFor(() -> devices().getCount() == 1
				&& "Living Room TV".equals(devices().getItemAtPosition(0).toString()), 10000));
		devices().performItemClick(null, 0, 0);
		assertTrue("not pushed", waitFor(() -> "PLAYING".equals(tv.getTransportState()), 10000));
	}

	@Test
	public void dlnaButtonListsTheRenderer() {
		controller.findViewById(R.id.dlna).performClick();
		assertTrue(waitFor(() -> devices().getCount() == 1, 10000));
		assertEquals("Living Room TV", devices().getItemAtPosition(0).toString());
	}

	@Test
	public void choosingTheRendererPlaysTheHttpStreamThereAndStopsLocal() {
		pushToTv();
		assertEquals(portal.base() + "/stream/3002/1/Media_Url_Source.mp4", tv.getCurrentURI());
		assertFalse(screen.get().isPlaying());
	}

	@Test
	public void controllerActsOnTheRendererAndFollowsItsPosition() {
		pushToTv();
		SeekBar progress = (SeekBar) controller.findViewById(R.id.mediacontroller_progress);
		controller.findViewById(R.id.ffwd).performClick();
		assertTrue(waitFor(() -> tv.getPositionMillis() >= 60000, 5000));
		assertTrue("seek bar did not follow", waitFor(() -> progress.getProgress() >= 1000L * 60000 / FILM_MS, 15000));

		controller.findViewById(R.id.pause).performClick();
		assertEquals("PAUSED_PLAYBACK", tv.getTransportState());
		controller.findViewById(R.id.pause).performClick();
		assertEquals("PLAYING", tv.getTransportState());

		controller.findViewById(R.id.mediaControllerButtonMute).performClick();
		assertTrue(tv.isMute());
		SeekBar volume = (SeekBar) controller.findViewById(R.id.mediaControllerSeekBarVolume);
		volume.setProgress(volume.getMax() / 2);
		shadowOf(volume).getOnSeekBarChangeListener().onStopTrackingTouch(volume);
		assertEquals(25, tv.getVolume());
	}

	@Test
	public void returningToLocalResumesAtTheRendererPosition() {
		pushToTv();
		controller.findViewById(R.id.ffwd).performClick();
		assertTrue(waitFor(() -> tv.getPositionMillis() >= 60000, 5000));
		controller.findViewById(R.id.btnReturnLocalPlay).performClick();
		assertTrue("local did not resume there", waitFor(() -> screen.get().isPlaying()
				&& screen.get().getCurrentPosition() >= 55000, 15000));
	}

	@Test
	public void leavingWithQuitDlnaOnStopsTheRenderer() {
		User.saveQuitDlnaWhenClientQuit(context(), "true");
		pushToTv();
		screen.pause().stop().destroy();
		assertEquals("STOPPED", tv.getTransportState());
	}
}
