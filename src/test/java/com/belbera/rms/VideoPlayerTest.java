package com.belbera.rms;

import static com.belbera.mobile.AppTests.context;
import static com.belbera.mobile.AppTests.nextStarted;
import static com.belbera.mobile.AppTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.belbera.mobile.AppTests;
import com.belbera.mobile.lib.BaseActivity;
import com.belbera.portal.PortalServer;

import org.fourthline.cling.android.AndroidUpnpServiceImpl;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The player as the detail screen starts it, against the portal stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {
	private PortalServer portal;

	@Before
	public void setUp() throws Exception {
		portal = AppTests.portal();
		VideoQualityTools.serverAddr = "127.0.0.1";
		ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// Android creates the UPnP service the player binds to
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(context(), AndroidUpnpServiceImpl.class),
				Robolectric.buildService(AndroidUpnpServiceImpl.class).create().get().onBind(null));
	}

	@After
	public void tearDown() {
		portal.stop();
	}

	/** The host's part: the stand-in's stream is known to Android's (shadow) MediaPlayer. */
	private String stream(String contentId, int clip, String band, int durationMs) {
		String url = portal.base() + "/stream/" + contentId + "/" + clip + "/" + band + ".m3u8";
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(durationMs, 100));
		return url;
	}

	/** Play as the detail screen does (BaseActivity.toPlay, no bean yet). */
	private VideoPlayerActivity play(String contentId, String band, int clip, int tryDur) {
		BaseActivity detail = Robolectric.buildActivity(BaseActivity.class).create().get();
		detail.toPlay(contentId, band, clip, tryDur);
		Intent intent = nextStarted(10000);
		assertNotNull(intent);
		return Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
	}

	private String playing(VideoPlayerActivity player) {
		waitFor(() -> player.isPlaying(), 10000);
		return shadowOf(player.player).getDataSource() == null ? null : shadowOf(player.player).getDataSource().toString();
	}

	@Test
	public void playsTheChosenClipAndBandwidthFromTheDetail() {
		String url = stream("3014", 3, "Media_Url_SD", 2700000);
		VideoPlayerActivity player = play("3014", "Media_Url_SD", 3, 0);
		assertTrue(waitFor(() -> player.isPlaying(), 10000));
		assertEquals(DataSource.toDataSource(url), shadowOf(player.player).getDataSource());
	}
}
