/*
 * Exercises VideoPlayerActivity as BaseActivity.toPlayAuth launches it. Each test asks for
 * playback, catches the started Intent with nextStarted and builds the player from it. It then
 * polls with waitFor until Robolectric's ShadowMediaPlayer reports the expected data source
 * playing. setUp starts a portal whose billing answers paid, reports connected Wi-Fi and registers
 * a bound AndroidUpnpServiceImpl so the player's bind succeeds. media and episode register each
 * stream URL with a duration so the shadow player can prepare it.
 */
package com.belbera.rms;

import static com.belbera.mobile.AppTests.context;
import static com.belbera.mobile.AppTests.nextStarted;
import static com.belbera.mobile.AppTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belbera.mobile.AppTests;
import com.belbera.mobile.lib.BaseActivity;
import com.belbera.mobile.unitv.R;
import com.belbera.mobile.unitv.activity.OrderAcitivity;
import com.belbera.mobile.unitv.activity.Screens;
import com.belbera.portal.PortalServer;

import org.fourthline.cling.android.AndroidUpnpServiceImpl;
import org.json.JSONArray;
import org.json.JSONObject;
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

/** The player as the detail screen starts it, against the portal stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {
	/**
	 * 45 minutes in ms; the seek-bar check expects a half-way seek near EPISODE_MS / 2 = 1,350,000
	 * ms.
	 */
	private static final int EPISODE_MS = 2700 * 1000;
	private PortalServer portal;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the server pick a free port; the retry test reads it back from base() to
		// restart on the same one.
		portal = AppTests.paidPortal(0);
		// Starting on Wi-Fi keeps the mobile-data warning out of the way; the off-Wi-Fi test
		// overrides this before it plays.
		network(ConnectivityManager.TYPE_WIFI);
		// Android creates the UPnP service the player binds to
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(context(), AndroidUpnpServiceImpl.class),
				Robolectric.buildService(AndroidUpnpServiceImpl.class).create().get().onBind(null));
		Screens.start(); // the portal's token check turns the purchase check on
	}

	@After
	public void tearDown() {
		portal.stop();
	}

	private static void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connected, available network of the given type becomes the active one that
		// ConnectivityManager reports.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
				NetworkInfo.State.CONNECTED));
	}

	/** The host's part: Android's (shadow) MediaPlayer knows the stand-in's stream; it takes 3 s to prepare. */
	private static DataSource media(String url, int durationMs) {
		DataSource source = DataSource.toDataSource(url);
		// A URL never passed here has no media info, which is how the ad tests leave an ad
		// unplayable.
		ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(durationMs, 3000));
		return source;
	}

	private DataSource episode(String contentId, int clip, String band) {
		// The path must match what the player requests, e.g. content 3014, clip 3, band
		// Media_Url_SD gives /stream/3014/3/Media_Url_SD.m3u8.
		return media(portal.base() + "/stream/" + contentId + "/" + clip + "/" + band + ".m3u8", EPISODE_MS);
	}

	/** Asks to play as the detail screen does: the purchase check first, then the player. */
	private static void toPlayAuth(String contentId, String band, int clip) {
		// A fresh BaseActivity does the asking, so no screen needs to exist first; every caller
		// here passes the same first argument.
		Robolectric.buildActivity(BaseActivity.class).create().get().toPlayAuth("937376421", contentId, band, clip);
	}

	/** Plays through the purchase check, which the billing of this test's portal answers "paid". */
	private ActivityController<VideoPlayerActivity> play(String contentId, String band, int clip) {
		toPlayAuth(contentId, band, clip);
		// Waits up to 10 s for the next activity start; null means the purchase check never
		// launched the player.
		Intent intent = nextStarted(10000);
		assertNotNull("the player was not started", intent);
		// setup() runs create, start and resume, so the player begins preparing as soon as this
		// returns.
		return Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
	}

	private static boolean plays(VideoPlayerActivity p, DataSource source) {
		// The data source is compared too, because isPlaying alone would also hold for an ad or
		// another band.
		return p.isPlaying() && source.equals(shadowOf(p.player).getDataSource());
	}

	@SuppressWarnings("unchecked")
	private static <T extends View> T view(VideoPlayerActivity p, int id) {
		// Controls live in the player's controller view, so lookups go through it rather than the
		// activity.
		return (T) p.controller.findViewById(id);
	}

	/** The text of the controller's text view with the given id. */
	private static String text(VideoPlayerActivity p, int id) {
		return ((TextView) view(p, id)).getText().toString();
	}

	private static void forward(VideoPlayerActivity p, int minutes) {
		// Each ffwd click is counted as one minute (two clicks must move at least 120,000 ms); the
		// 100 ms wait lets each seek land before the next click.
		for (int i = 0; i < minutes; i++) {
			view(p, R.id.ffwd).performClick();
			waitFor(() -> false, 100);
		}
	}

	@Test
	public void playsTheChosenEpisodeAndBandwidthWithTheControls() {
		DataSource sd3 = episode("3014", 3, "Media_Url_SD");
		VideoPlayerActivity p = play("3014", "Media_Url_SD", 3).get();
		// 10 s covers the 3 s preparation every registered stream takes.
		assertTrue(waitFor(() -> plays(p, sd3), 10000));
		assertEquals("  我的邻居 第3集", text(p, R.id.mediaName));
		assertEquals("清晰", text(p, R.id.mediaControllerSelectBandwidth));

		view(p, R.id.pause).performClick();
		assertFalse(p.isPlaying());
		view(p, R.id.pause).performClick();
		assertTrue(p.isPlaying());

		int at = p.getCurrentPosition();
		forward(p, 2);
		assertTrue(p.getCurrentPosition() >= at + 120000);
		view(p, R.id.rew).performClick();
		waitFor(() -> false, 300);
		// One rewind must bring the position back below the two-minute mark.
		assertTrue(p.getCurrentPosition() < at + 120000);

		SeekBar progress = view(p, R.id.mediacontroller_progress);
		progress.setProgress(500);
		// The listener's onStopTrackingTouch is called by hand, as when a drag ends; 500 is
		// treated as half the bar, so the check allows 5 s around 1,350,000 ms.
		shadowOf(progress).getOnSeekBarChangeListener().onStopTrackingTouch(progress);
		waitFor(() -> false, 300);
		assertTrue(Math.abs(p.getCurrentPosition() - EPISODE_MS / 2) < 5000);

		// Mute is turned on first, so the volume check below also covers setting the volume while
		// muted.
		view(p, R.id.mediaControllerButtonMute).performClick();
		assertTrue(p.isMute());
		SeekBar volume = view(p, R.id.mediaControllerSeekBarVolume);
		volume.setProgress(100);
		shadowOf(volume).getOnSeekBarChangeListener().onStopTrackingTouch(volume);
		AudioManager audio = (AudioManager) context().getSystemService(Context.AUDIO_SERVICE);
		// Progress 100 must map to the music stream's own maximum, whatever that maximum is.
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void lookupRetriesAfterAFailureAndShowsTheServersRefusal() throws Exception {
		DataSource source = episode("3014", 3, "Media_Url_SD");
		int port = Integer.parseInt(portal.base().replaceAll(".*:", ""));
		toPlayAuth("3014", "Media_Url_SD", 3);
		Intent intent = nextStarted(10000);
		// The server goes down after the player's Intent exists but before the player is built, so
		// its first stream lookup fails.
		portal.stop();
		VideoPlayerActivity p = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
		assertFalse(waitFor(() -> p.isPlaying(), 2000));
		// Restarting on the same port lets a retry with the player's stored address succeed.
		portal = AppTests.paidPortal(port);
		assertTrue("no retry", waitFor(() -> plays(p, source), 10000));

		VideoPlayerActivity refused = play("3014", "Media_Url_FHD", 3).get();
		// A band the server refuses shows the server's message in the loading text instead of
		// playing.
		assertTrue(waitFor(() -> "该清晰度的内容还没有编码完成".equals(text(refused, R.id.video_loading_percent_4_dlna)), 10000));
		assertFalse(refused.isPlaying());
	}

	@Test
	public void aPlayRequestShowsItsWaitOnTheScreenThatAsks() {
		// The first request's screen is never shown on screen, so a later request must not reuse
		// it for its wait.
		toPlayAuth("3014", "Media_Url_SD", 3); // from a screen that then finishes
		assertNotNull(nextStarted(10000));
		BaseActivity second = Robolectric.buildActivity(BaseActivity.class).create().get();
		second.toPlayAuth("937376421", "3014", "Media_Url_SD", 3);
		assertNotNull(nextStarted(10000));
		// The static progDialog must wrap the second asking activity, not the first.
		assertSame(second, ((ContextWrapper) VideoPlayerActivity.progDialog.getContext()).getBaseContext());
	}

	@Test
	public void adsPlayFirstWithCountdownAndOneNotStartingIsSkipped() {
		// ad1 plays 5 s after its 3 s preparation, so its countdown can only show 1 to 4 seconds
		// when polled.
		DataSource ad1 = media(portal.base() + "/ad/1.mp4", 5000); // ad 2 never starts
		DataSource film = episode("3009", 1, "Media_Url_Source");
		VideoPlayerActivity p = play("3009", "Media_Url_Source", 1).get();
		TextView countdown = p.findViewById(R.id.tvTryDur);
		assertTrue(waitFor(() -> plays(p, ad1), 10000));
		assertTrue(waitFor(() -> countdown.getText().toString().matches("广告还有[1-4]秒"), 5000));
		// 20 s leaves room for ad 1's preparation and play, the failed start of ad 2, and the
		// film's own preparation.
		assertTrue(waitFor(() -> plays(p, film), 20000));
		assertEquals(View.GONE, countdown.getVisibility());
	}

	@Test
	public void bitrateSwitchResumesTheSameEpisodeAtTheSamePosition() {
		DataSource sd3 = episode("3014", 3, "Media_Url_SD");
		DataSource source3 = episode("3014", 3, "Media_Url_Source");
		VideoPlayerActivity p = play("3014", "Media_Url_SD", 3).get();
		assertTrue(waitFor(() -> plays(p, sd3), 10000));
		// Ten one-minute steps give a position far from the start, so a restart at zero would fail
		// the check below.
		forward(p, 10);
		int at = p.getCurrentPosition();

		view(p, R.id.mediaControllerSelectBandwidth).performClick();
		ListView bands = view(p, R.id.mediaControllerListViewBandwidth);
		assertEquals(View.VISIBLE, bands.getVisibility());
		bands.performItemClick(null, 0, 0); // 流畅
		// The new band must resume within 1 s of the old position, with no saved prompt in
		// between.
		assertTrue(waitFor(() -> plays(p, source3) && p.getCurrentPosition() >= at - 1000, 10000));
		assertEquals("流畅", text(p, R.id.mediaControllerSelectBandwidth));
	}

	@Test
	public void episodeSwitchResumesEachEpisodeAtItsOwnPosition() {
		DataSource e3 = episode("3014", 3, "Media_Url_SD");
		DataSource e5 = episode("3014", 5, "Media_Url_SD");
		VideoPlayerActivity p = play("3014", "Media_Url_SD", 3).get();
		assertTrue(waitFor(() -> plays(p, e3), 10000));
		forward(p, 10);
		int at3 = p.getCurrentPosition();

		ListView clips = view(p, R.id.mediaControllerListViewClips);
		// The clip list holds 30 entries, indexed from 0.
		assertEquals(30, clips.getCount());
		clips.performItemClick(null, 4, 0); // 第5集
		assertTrue(waitFor(() -> plays(p, e5), 10000));
		// Episode 5 has no resume point, so it starts within its first minute.
		assertTrue(p.getCurrentPosition() < 60000);
		assertEquals("  我的邻居 第5集", text(p, R.id.mediaName));

		clips.performItemClick(null, 2, 0); // back to 第3集
		// Episode 3's own position, saved when leaving it, is restored rather than episode 5's.
		assertTrue(waitFor(() -> plays(p, e3) && p.getCurrentPosition() >= at3 - 1000, 10000));
	}

	@Test
	public void leavingSavesAndReportsThePositionAndComingBackOffersToResume() throws Exception {
		// Signing in gives the phone and token that history() queries with.
		Screens.signIn(portal, "13900000006");
		DataSource e3 = episode("3014", 3, "Media_Url_SD");
		ActivityController<VideoPlayerActivity> first = play("3014", "Media_Url_SD", 3);
		assertTrue(waitFor(() -> plays(first.get(), e3), 10000));
		forward(first.get(), 2);
		// After full teardown the shadow player must be released, which shows as the END state.
		first.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first.get().player).getState());
		// The history report is sent asynchronously; polling treats a failed request as not there
		// yet.
		assertTrue(waitFor(() -> {
			try {
				return history().length() > 0;
			} catch (Exception e) {
				return false;
			}
		}, 10000));
		JSONObject seen = history().getJSONObject(0);
		assertEquals(3, seen.getInt("clipId"));
		// Positions are reported in seconds: two minutes forward gives at least 120.
		assertTrue(seen.getInt("position") >= 120);

		VideoPlayerActivity p = play("3014", "Media_Url_SD", 3).get();
		Dialog prompt = AppTests.messageBox(10000);
		assertNotNull(prompt);
		TextView msg = prompt.findViewById(R.id.tv_msg);
		// The prompt shows 02:0x and a countdown that starts at 10 but may already read 9 when
		// read.
		assertTrue(msg.getText().toString(), msg.getText().toString().matches("您上次看到02:0\\d,继续观看吗？\\((10|9)\\)"));
		assertTrue(waitFor(() -> msg.getText().toString().endsWith("(7)"), 5000));
		prompt.findViewById(R.id.btn_ok).performClick();
		// Confirming seeks to the saved point, at least 120,000 ms.
		assertTrue(waitFor(() -> p.getCurrentPosition() >= 120000, 5000));
	}

	/** A resume point as the player keeps it (content_clip), saved at the given time; returns the key prefix. */
	private static String savedPosition(String id, int positionMs, long savedAt) {
		// Entries are "ALL_ID" holding ";id;" plus "_LAST_POS_id" and "_CREATE_TIME_id" per id,
		// e.g. 3014_3; the prefix ends in "_", so those keys hold a double underscore.
		String key = "VideoControllerView_SHARE_PREFRENCES_HISTORY_";
		// commit() writes synchronously, so the values are stored before the player starts.
		context().getSharedPreferences("VideoControllerView_SHARE_PREFRENCES", 0).edit().putString(key + "ALL_ID", ";" + id + ";")
				.putInt(key + "_LAST_POS_" + id, positionMs).putLong(key + "_CREATE_TIME_" + id, savedAt).commit();
		return key;
	}

	@Test
	public void positionsOlderThanThirtyDaysArePurged() {
		// 31 days is 2,678,400,000 ms, past int's 2,147,483,647, hence the long 31L.
		String key = savedPosition("3014_3", 600000, System.currentTimeMillis() - 31L * 24 * 3600 * 1000);
		DataSource e3 = episode("3014", 3, "Media_Url_SD");
		VideoPlayerActivity p = play("3014", "Media_Url_SD", 3).get();
		assertTrue(waitFor(() -> plays(p, e3), 10000));
		waitFor(() -> false, 2000);
		assertTrue(p.getCurrentPosition() < 60000);
		// The expired entry is also removed, not merely ignored.
		assertFalse(context().getSharedPreferences("VideoControllerView_SHARE_PREFRENCES", 0).contains(key + "_LAST_POS_3014_3"));
	}

	private JSONArray history() throws Exception {
		// The listing comes back under listData.objs, newest first as index 0 is read.
		return new JSONObject(Screens.get(portal.base() + "/page/unitv/userOptions.jsp?command=listPlayHistory&phone=13900000006&token="
				+ com.belbera.mobile.unitv.utils.User.getToken(context()))).getJSONObject("listData").getJSONArray("objs");
	}

	@Test
	public void trialStopsAtItsLimitWithTheMessage() throws Exception {
		portal.stop();
		portal = AppTests.portal(); // billing unpaid: the order page grants the film's 300 s trial
		DataSource film = episode("3001", 1, "Media_Url_Source"); // its ad is left unplayable
		toPlayAuth("3001", "Media_Url_Source", 1);
		// Unpaid billing sends the request to the order page first; the player starts only after
		// that page is followed.
		Screens.followOrderPage(Screens.open(OrderAcitivity.class, nextStarted(10000)));
		VideoPlayerActivity p = Robolectric.buildActivity(VideoPlayerActivity.class, nextStarted(10000)).setup().get();
		TextView trial = p.findViewById(R.id.tvTryDur);
		assertTrue(waitFor(() -> plays(p, film), 20000));
		// Five minutes forward passes the 300 s trial, so playback must stop on its own.
		forward(p, 5);
		assertTrue(waitFor(() -> !p.isPlaying(), 15000));
		assertEquals("试播结束！", trial.getText().toString());
		assertEquals(View.VISIBLE, trial.getVisibility());
		assertEquals("试播结束", text(p, R.id.video_loading_percent_4_dlna));
	}

	@Test
	public void offWifiTheWarningIsConfirmedBeforePlaying() {
		network(ConnectivityManager.TYPE_MOBILE);
		DataSource e3 = episode("3014", 3, "Media_Url_SD");
		VideoPlayerActivity p = play("3014", "Media_Url_SD", 3).get();
		Dialog warning = AppTests.messageBox(5000);
		assertEquals(p.getString(R.string.unWIFIWarning), ((TextView) warning.findViewById(R.id.tv_msg)).getText().toString());
		// Playback stays held while the warning is unanswered.
		assertFalse(waitFor(() -> p.isPlaying(), 2000));
		warning.findViewById(R.id.btn_ok).performClick();
		assertTrue(waitFor(() -> plays(p, e3), 10000));
	}

	@Test
	public void losingWifiWhilePlayingPausesWithTheWarning() {
		DataSource e3 = episode("3014", 3, "Media_Url_SD");
		VideoPlayerActivity p = play("3014", "Media_Url_SD", 3).get();
		assertTrue(waitFor(() -> plays(p, e3), 10000));
		NetworkInfo lost = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, false,
				NetworkInfo.State.DISCONNECTED);
		// A Wi-Fi disconnect broadcast while playing raises the same warning and pauses at once.
		context().sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, lost));
		Dialog warning = AppTests.messageBox(5000);
		assertEquals(p.getString(R.string.unWIFIWarning), ((TextView) warning.findViewById(R.id.tv_msg)).getText().toString());
		assertFalse(p.isPlaying());
	}

	@Test
	public void resumePointSurvivesAPreRollAd() {
		savedPosition("3001_1", 600000, System.currentTimeMillis());
		// This ad is still running when its 5 s slot ends, yet the resume point must survive the
		// cut to the film.
		media(portal.base() + "/ad/1.mp4", 20000); // still playing when its 5 s are up
		DataSource film = episode("3001", 1, "Media_Url_Source");
		VideoPlayerActivity p = play("3001", "Media_Url_Source", 1).get();
		Dialog prompt = AppTests.messageBox(20000);
		assertNotNull(prompt);
		// The film is already playing from the start when the prompt appears.
		assertTrue("prompted before the film", plays(p, film));
		prompt.findViewById(R.id.btn_ok).performClick();
		// Confirming jumps to the saved 600,000 ms.
		assertTrue(waitFor(() -> plays(p, film) && p.getCurrentPosition() >= 600000, 5000));
	}
}
