package com.belbera.mobile.unitv.fragment;

import static com.belbera.mobile.AppTests.context;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.belbera.mobile.AppTests;
import com.belbera.mobile.bean.Channel;
import com.belbera.mobile.unitv.R;
import com.belbera.mobile.unitv.activity.Screens;
import com.belbera.mobile.unitv.activity.UnitvLiveActivity;
import com.belbera.portal.PortalServer;

import org.fourthline.cling.android.AndroidUpnpServiceImpl;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

/** Steps the live screen tests share: a signed-in user on Wi-Fi, the host's player and UPnP service, the screen as a live tile opens it. */
final class LiveScreen {
	private LiveScreen() {
	}

	/** Starts the portal stand-in (its billing paid or not), signs a user in and runs the app's start, which turns the purchase check on. */
	static PortalServer start(boolean paid) throws Exception {
		PortalServer portal = paid ? AppTests.paidPortal(0) : AppTests.portal();
		MainScreen.signIn(portal, "13900000007");
		shadowOf(context().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// Android binds the UPnP service the manifest declares.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(new ComponentName(context(), AndroidUpnpServiceImpl.class),
				Robolectric.setupService(AndroidUpnpServiceImpl.class).onBind(null));
		Screens.start();
		return portal;
	}

	/** Registers a stream of the portal stand-in with the host's media player; a negative duration is a live stream. */
	static String stream(PortalServer portal, String path, int durationMs) {
		String url = portal.base() + "/stream/" + path;
		ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(durationMs, 0);
		if (durationMs < 0) { // no end: the next event never comes
			info.events.clear();
			info.scheduleEventAtOffset(Integer.MAX_VALUE, (mp, smp) -> {
			});
		}
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), info);
		return url;
	}

	static String live(PortalServer portal, int contentId) {
		return stream(portal, contentId + "/1/Media_Url_Source.m3u8", -1);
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

	static ListView list(UnitvLivePlaybackFragment f, int id) {
		return (ListView) f.getView().findViewById(id);
	}

	static String text(UnitvLivePlaybackFragment f, int id) {
		return ((TextView) f.getView().findViewById(id)).getText().toString();
	}
}
