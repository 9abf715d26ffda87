/*
 * Checks the home tab (tag 3) of a main screen built in mode MODE_HUAXUWANG for a signed-in user,
 * against a local portal. setUp keeps the controller, the activity and the home view in fields for
 * the tests. tearDown sets the mode back to MODE_UNITV, because ComParams.setMode is a static call
 * whose effect outlives the test unless it is reset. followWebPage and movieList open the screens
 * the home starts and read them, and detailName checks that an intent goes to the detail screen.
 * The tests cover the marquee, the slider dots, the topic page, the more and VIP lists, a live
 * tile's purchase check, the download page and the movie list buttons that switch tabs.
 */
package com.belbera.mobile.unitv.fragment;

import static com.belbera.mobile.AppTests.nextStarted;
import static com.belbera.mobile.AppTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.belbera.mobile.AppTests;
import com.belbera.mobile.bean.DetailBean;
import com.belbera.mobile.dialog.UpdateDialog;
import com.belbera.mobile.params.ComParams;
import com.belbera.mobile.unitv.R;
import com.belbera.mobile.unitv.activity.MovieListActivity;
import com.belbera.mobile.unitv.activity.OrderAcitivity;
import com.belbera.mobile.unitv.activity.Screens;
import com.belbera.mobile.unitv.activity.UnitvDetailActivity;
import com.belbera.mobile.unitv.activity.UnitvMainActivity;
import com.belbera.mobile.unitv.activity.WebViewActivity;
import com.belbera.portal.PortalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The phone home, as the launcher opens it in mode 1 (MODE_HUAXUWANG). */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
	private PortalServer portal;
	private ActivityController<UnitvMainActivity> controller;
	private UnitvMainActivity main;
	private View home;

	@Before
	public void setUp() throws Exception {
		portal = AppTests.portal();
		Screens.signIn(portal, "13900000007");
		// The mode is set before the activity is built, so the home is laid out in this mode.
		ComParams.setMode(ComParams.MODE_HUAXUWANG);
		controller = Robolectric.buildActivity(UnitvMainActivity.class, Screens.start()).setup();
		main = controller.get();
		home = ((HomeFragment) MainScreen.tab(main, "3")).getView();
	}

	@After
	public void tearDown() {
		ComParams.setMode(ComParams.MODE_UNITV);
		portal.stop();
	}

	/** Opens the web page the home sent, follows its link named text and hands the page's result back to the home. */
	private void followWebPage(String text) throws Exception {
		// Takes the activity the home started for a result, so that receiveResult can answer that
		// same request intent.
		ShadowActivity.IntentForResult sent = shadowOf(main).getNextStartedActivityForResult();
		WebViewActivity web = Screens.open(WebViewActivity.class, sent.intent);
		Screens.followLink((WebView) web.findViewById(R.id.zhuanti_WebView), text);
		// Following the link must finish the web page before its result is handed back to the
		// home.
		assertTrue(web.isFinishing());
		nextStarted(0);
		shadowOf(main).receiveResult(sent.intent, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
	}

	/** The movie list a "more" or VIP entry opened, once its posters have come. */
	private static GridView movieList(String channelName) {
		MovieListActivity list = Screens.open(MovieListActivity.class, nextStarted(1000));
		// The list screen's channel field shows which channel the entry sent.
		assertEquals(channelName, list.channel.getName());
		GridView grid = (GridView) list.findViewById(R.id.fragment_type);
		assertTrue(waitFor(() -> grid.getCount() > 0, 5000));
		return grid;
	}

	private static String detailName(Intent detail) {
		assertEquals(UnitvDetailActivity.class.getName(), detail.getComponent().getClassName());
		return ((DetailBean) detail.getParcelableExtra("detailBean")).getContent().getMEDIA_NAME();
	}

	@Test
	public void homeShowsMarqueeAndSliderAndItsTopicLinksToTheDetail() throws Exception {
		assertFalse("a waiting dialog covers the page", AppTests.waitingDialogShows());
		assertEquals("欢迎使用，本周推出科幻特辑。", ((TextView) home.findViewById(R.id.home_tv_marquee)).getText().toString());
		assertEquals(5, ((ViewGroup) home.findViewById(R.id.imageGallery_ll_fling_desc_image)).getChildCount()); // a dot per slide

		home.findViewById(R.id.iv_fragment_home_zhuanti_poster).performClick();
		// once loaded, the page shows no waiting dialog when the screen comes back
		ActivityController<WebViewActivity> page = Robolectric.buildActivity(WebViewActivity.class,
				shadowOf(main).peekNextStartedActivityForResult().intent).setup();
		WebView web = page.get().findViewById(R.id.zhuanti_WebView);
		// Robolectric does not load pages, so the test calls onPageFinished itself with the last
		// loaded URL to mark the page as loaded.
		shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
		// Pausing and resuming stands for the return to the screen, which must not bring the
		// waiting dialog back.
		page.pause().resume();
		assertFalse("a waiting dialog covers the loaded page", AppTests.waitingDialogShows());
		followWebPage("星海彼岸");
		assertEquals("星海彼岸", detailName(nextStarted(5000)));
	}

	@Test
	public void channelMoreAndVipEntriesOpenMovieListsWhosePostersOpenTheDetail() {
		ViewGroup rows = (ViewGroup) home.findViewById(R.id.ll_fragment_home);
		View more = null;
		// Stops at the first row that holds a more button; if no row has one, more stays null and
		// the click below throws.
		for (int i = 0; more == null && i < rows.getChildCount(); i++) {
			more = rows.getChildAt(i).findViewById(R.id.iv_fragment_home_item_more);
		}
		more.performClick();
		GridView movies = movieList("电影");
		// Position 0 is built twice by the adapter: the first view is clicked to open the detail,
		// and the second supplies the title to compare.
		movies.getAdapter().getView(0, null, movies).performClick();
		assertEquals(((TextView) movies.getAdapter().getView(0, null, movies).findViewById(R.id.fragment_home_tv_item_myimage)).getText().toString(),
				detailName(nextStarted(5000)));

		home.findViewById(R.id.fragment_home_iv_huashu).performClick();
		// The list that the huashu image opens, titled 华数专区, holds one movie.
		assertEquals(1, movieList("华数专区").getCount());
	}

	@Test
	public void liveTileGoesThroughThePurchaseCheck() {
		ViewGroup tiles = (ViewGroup) home.findViewById(R.id.ll_fragment_home_live_line1);
		tiles.getChildAt(0).performClick();
		Intent order = nextStarted(5000);
		assertEquals(OrderAcitivity.class.getName(), order.getComponent().getClassName());
		// The order screen receives the live content id 5001 under the extra "connentId".
		assertEquals("5001", order.getStringExtra("connentId"));
	}

	@Test
	public void downloadImageOpensTheDownloadPageAndItsLinkTheDownloadDialog() throws Exception {
		home.findViewById(R.id.fragment_home_iv_woxin).performClick();
		followWebPage("woxin.apk");
		// Following the woxin.apk link, once its result reaches the home, shows an UpdateDialog.
		assertTrue(ShadowDialog.getLatestDialog() instanceof UpdateDialog);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
	}

	@Test
	public void movieListLiveButtonAndVipMoreShowTheirTabs() {
		home.findViewById(R.id.fragment_home_iv_huashu).performClick();
		ShadowActivity.IntentForResult sent = shadowOf(main).getNextStartedActivityForResult();
		MovieListActivity list = Screens.open(MovieListActivity.class, sent.intent);
		// The second tab button finishes the movie list with a result; handed back to the main
		// screen, that result selects tab 1.
		list.findViewById(R.id.iv_movie_list_tabs_2).performClick();
		assertTrue(list.isFinishing());
		// The main screen is paused and resumed around receiveResult, in the order an activity
		// receives a result.
		controller.pause();
		shadowOf(main).receiveResult(sent.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		controller.resume();
		assertEquals("1", main.getFgtHost().getCurrentTabTag());

		// The VIP more link on the home selects tab 4.
		MainScreen.tab(main, "3").getView().findViewById(R.id.fragment_home_tv_vip_item_more).performClick();
		assertEquals("4", main.getFgtHost().getCurrentTabTag());
	}
}
