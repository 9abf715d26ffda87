/*
 * Hosts MediaPlayerFragment in a 200 by 200 frame of a plain FragmentActivity and drives it with
 * Robolectric's shadow media player. The test makes connected Wi-Fi the active network, registers
 * media info for one stream address so the shadow player can prepare it, and records every
 * MediaPlayer created, so a restart shows up as a second player. It then checks play and pause
 * through the mini controller, a new player after the stream ends, and the video view's layout in
 * windowed and full-screen modes.
 */
package com.belbera.mobile.lib;

import static com.belbera.mobile.AppTests.context;
import static com.belbera.mobile.AppTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.belbera.mobile.unitv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/** The embeddable mini player, in a bare activity (no screen of the app hosts it). */
@RunWith(RobolectricTestRunner.class)
public class MediaPlayerFragmentTest {

	@Test
	public void playsPausesRestartsADroppedStreamAndCentresTheVideo() {
		ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		String url = "http://127.0.0.1:1/stream/3002/1/Media_Url_Source.m3u8";
		// MediaInfo(2000, 100) gives the shadow player a 2000 ms duration and a 100 ms preparation
		// delay, so playback reaches its end while the test waits below.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(2000, 100));
		List<MediaPlayer> players = new ArrayList<>();
		// Every MediaPlayer created is appended in order, so players.get(1) is the one made for
		// the restart.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		MediaPlayerFragment mini = new MediaPlayerFragment();
		FrameLayout window = new FrameLayout(host); // the windowed player is smaller than the display
		window.setId(View.generateViewId());
		// A fixed 200 by 200 content size keeps the window smaller than the display, which the
		// full-screen height check depends on.
		host.setContentView(window, new ViewGroup.LayoutParams(200, 200));
		host.getSupportFragmentManager().beginTransaction().add(window.getId(), mini).commit();
		// Runs the pending add now, so the fragment's views exist before tryToPlay and the clicks
		// below.
		host.getSupportFragmentManager().executePendingTransactions();
		mini.tryToPlay(url);
		// Expects exactly one player, playing once its preparation delay has passed.
		assertTrue(waitFor(() -> players.size() == 1 && players.get(0).isPlaying(), 5000));

		host.findViewById(R.id.iv_controller_mini_play_pause).performClick();
		assertFalse(players.get(0).isPlaying());
		host.findViewById(R.id.iv_controller_mini_play_pause).performClick();
		assertTrue(players.get(0).isPlaying());

		// the stream ends without a stop: it is played again
		assertTrue(waitFor(() -> players.size() == 2 && players.get(1).isPlaying(), 10000));

		// The size callback is called directly with 640 by 360, after which the video view should
		// be centred in its frame.
		mini.onVideoSizeChanged(players.get(1), 640, 360);
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) host.findViewById(R.id.unitv_live_VideoView).getLayoutParams();
		assertEquals(Gravity.CENTER, lp.gravity);

		// in full screen a new video size fits the display, not the windowed player
		host.findViewById(R.id.iv_controller_mini_fullscreen).performClick();
		// A portrait 360 by 640 video is taller than it is wide, so fitting it to the display
		// makes its height equal the display height, not the 200-pixel frame.
		mini.onVideoSizeChanged(players.get(1), 360, 640);
		lp = (FrameLayout.LayoutParams) host.findViewById(R.id.unitv_live_VideoView).getLayoutParams();
		assertEquals(host.getResources().getDisplayMetrics().heightPixels, lp.height);
	}
}
