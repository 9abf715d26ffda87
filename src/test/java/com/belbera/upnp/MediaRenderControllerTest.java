/*
 * Exercises the MediaRenderController singleton against the renderer device over a freshly bound
 * AndroidUpnpServiceImpl. Actions return 0 on success or a status such as 500 or -1, and
 * getPosition returns null when refused. The tests cover UPnP time conversion, refusals answered
 * quickly, a timed-out action whose late reply must not be taken for the next one, and
 * SystemMediaPlayer's volume scale.
 */
package com.belbera.upnp;

import static com.belbera.mobile.AppTests.context;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.util.concurrent.CountDownLatch;

import org.fourthline.cling.android.AndroidUpnpService;
import org.fourthline.cling.android.AndroidUpnpServiceImpl;
import org.fourthline.cling.model.meta.RemoteDevice;
import org.fourthline.cling.standin.StandInRenderer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules DLNA play rests on: UPnP times both ways, an action the renderer refuses or answers late, and the local volume. */
@RunWith(RobolectricTestRunner.class)
public class MediaRenderControllerTest {
	private static final String FILM = "http://127.0.0.1:1/stream/3002/1/Media_Url_Source.mp4";
	private final StandInRenderer tv = StandInRenderer.get();
	/**
	 * getInstance is shared across tests, so setUp hands it a new UPnP service each time.
	 */
	private final MediaRenderController controller = MediaRenderController.getInstance();
	private RemoteDevice device;

	@Before
	public void setUp() {
		tv.reset();
		Intent bind = new Intent(context(), AndroidUpnpServiceImpl.class);
		controller.setUpnpService((AndroidUpnpService) Robolectric.buildService(AndroidUpnpServiceImpl.class, bind).create().get().onBind(bind));
		device = tv.getDevice();
	}

	@Test
	public void seekSendsHoursMinutesSecondsAndPositionIsReadBack() {
		// 6300 s, that is 1:45:00, given in ms.
		tv.addMedia(FILM, 6300 * 1000L);
		assertEquals(0, controller.openUrl(device, FILM, 0));
		assertEquals(0, controller.play(device, 0));
		// 3725 s is 1 × 3600 + 2 × 60 + 5, sent as 1:02:05.
		assertEquals(0, controller.seek(device, 3725, 0)); // 1:02:05
		// The 2 s window allows for playback advancing after the seek.
		assertTrue(tv.getPositionMillis() >= 3725000 && tv.getPositionMillis() < 3727000);
		PositionInfo position = controller.getPosition(device, 0);
		assertTrue(position.getRelTime().getSeconds() >= 3725 && position.getRelTime().getSeconds() < 3727);
		// The duration read back must convert to exactly 6300 s.
		assertEquals(6300, position.getTrackDuration().getSeconds());
	}

	@Test
	public void refusedActionGivesItsStatusAndNoResult() {
		long start = System.currentTimeMillis();
		assertEquals(500, controller.pause(device, 0)); // nothing to pause
		assertEquals(-1, controller.getVolumeDB(device, 0)); // an action the renderer lacks
		assertNull(controller.getPosition(device, 7)); // an instance it does not have
		// All three refusals are answered well within 4 s, so none waited out a timeout.
		assertTrue("waited for the timeout", System.currentTimeMillis() - start < 4000);
		// None of the refused actions changed the renderer's state.
		assertEquals("NO_MEDIA_PRESENT", tv.getTransportState());
	}

	@Test
	public void lateAnswerToATimedOutActionIsNotTheNextActionsAnswer() throws Exception {
		CountDownLatch busy = new CountDownLatch(1);
		CountDownLatch timedOut = new CountDownLatch(1);
		// Holding tv's monitor keeps the renderer from answering, so getVolume times out with -1.
		// The monitor is then held 1 s longer while getPosition runs, so the stale volume reply
		// can only arrive during it; null shows it was not taken as a position.
		Thread renderer = new Thread(() -> {
			synchronized (tv) { // the renderer is busy for longer than the controller waits
				busy.countDown();
				try {
					timedOut.await();
					Thread.sleep(1000); // then answers while the next action waits
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		});
		renderer.start();
		busy.await();
		assertEquals(-1, controller.getVolume(device, 0));
		timedOut.countDown();
		assertNull(controller.getPosition(device, 7)); // an instance it does not have
		renderer.join();
	}

	@Test
	public void localVolumeIsSetAndReadOnTheStreamsOwnScale() {
		SystemMediaPlayer player = new SystemMediaPlayer(context());
		player.setVolume(player.getMaxVolume() / 2);
		// Integer division is used on both sides, e.g. a maximum of 15 sets and reads back 7.
		assertEquals(player.getMaxVolume() / 2, player.getCurrentVolume());
	}
}
