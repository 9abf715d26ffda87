package com.belbera.mobile.unitv.fragment;

import static com.belbera.mobile.AppTests.context;
import static com.belbera.mobile.AppTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListView;

import com.belbera.mobile.AppTests;
import com.belbera.mobile.bean.Channel;
import com.belbera.mobile.bean.EPG;
import com.belbera.mobile.unitv.R;
import com.belbera.mobile.unitv.activity.UnitvLiveActivity;
import com.belbera.portal.PortalServer;
import com.belbera.util.Util;

import org.fourthline.cling.android.AndroidUpnpServiceImpl;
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

/** The live screen against the portal stand-in: channel list, EPG, live play. */
@RunWith(RobolectricTestRunner.class)
public class LivePlaybackTest {
	private PortalServer portal;

	@Before
	public void setUp() throws Exception {
		portal = AppTests.portal();
		MainScreen.signIn(portal, "13900000007");
		// The host is on Wi-Fi and its player knows the stand-in's live streams.
		shadowOf(context().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// Android binds the UPnP service the manifest declares.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(new ComponentName(context(), AndroidUpnpServiceImpl.class),
				Robolectric.setupService(AndroidUpnpServiceImpl.class).onBind(null));
		for (int id = 5001; id <= 5004; id++)
			stream(portal.base() + "/stream/" + id + "/1/Media_Url_Source.m3u8", -1);
	}

	@After
	public void tearDown() {
		portal.stop();
	}

	static void stream(String url, int durationMs) {
		ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(durationMs, 0);
		if (durationMs < 0)
			info.events.clear(); // a live stream never completes
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), info);
	}

	/** The live screen as a live tile opens it. */
	static UnitvLivePlaybackFragment openFromTile(String channelId, String name) {
		Intent intent = new Intent(context(), UnitvLiveActivity.class);
		intent.putExtra("channelBean", new Channel(channelId, name));
		UnitvLiveActivity screen = Robolectric.buildActivity(UnitvLiveActivity.class, intent).setup().get();
		return (UnitvLivePlaybackFragment) screen.getSupportFragmentManager().findFragmentById(R.id.frag_live_playback_fragment);
	}

	static boolean playing(UnitvLivePlaybackFragment f, String url) {
		MediaPlayer p = f.getMediaPlayer();
		return p != null && p.isPlaying() && DataSource.toDataSource(url).equals(shadowOf(p).getDataSource());
	}

	@Test
	public void tileOpensChannelListPlaysFirstChannelAndShowsTodaysEpg() {
		Util.saveNeedCheckPlayAuth(context(), "false");
		UnitvLivePlaybackFragment f = openFromTile("15884424", "央视");
		String url = portal.base() + "/stream/5001/1/Media_Url_Source.m3u8";
		assertTrue(waitFor(() -> playing(f, url), 10000));
		ListView channels = (ListView) f.getView().findViewById(R.id.live_lv_channels);
		assertEquals(4, channels.getAdapter().getCount());
		ListView epgs = (ListView) f.getView().findViewById(R.id.lv_epgs);
		assertTrue(waitFor(() -> epgs.getAdapter().getCount() > 0, 5000));
		EPG first = (EPG) epgs.getAdapter().getItem(0);
		System.out.println(first.getName() + " " + first.getBeginTime() + " " + AppTests.texts(f.getView()));
	}
}
