/*
 * Checks two tabs of the main screen against a local portal: the live tab (tag 1) and the VOD tab
 * (tag 4). Each tab shows four category tiles from the portal. A live tile opens the live screen
 * with its channel. A VOD tile opens login first and carries the target screen's name and the
 * channel. Other tests come back to the live tab after the VOD tab and close the main screen while
 * tiles still load. They also check that tile titles and channel row names are drawn fully opaque.
 */
package com.belbera.mobile.unitv.fragment;

import static com.belbera.mobile.AppTests.context;
import static com.belbera.mobile.AppTests.nextStarted;
import static com.belbera.mobile.AppTests.texts;
import static com.belbera.mobile.AppTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belbera.mobile.AppTests;
import com.belbera.mobile.bean.Channel;
import com.belbera.mobile.unitv.R;
import com.belbera.mobile.unitv.activity.Screens;
import com.belbera.mobile.unitv.activity.UnitvLiveActivity;
import com.belbera.mobile.unitv.activity.UnitvLoginActivity;
import com.belbera.mobile.unitv.activity.UnitvMainActivity;
import com.belbera.mobile.unitv.adapter.ChannelAdp;
import com.belbera.portal.PortalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The live and VOD tabs of the main screen: category tiles from the portal; a tile opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class CategoryTabsTest {
	private PortalServer portal;

	@Before
	public void setUp() throws Exception {
		portal = AppTests.portal();
	}

	@After
	public void tearDown() {
		portal.stop();
	}

	/**
	 * Package-visible helper that waits up to five seconds for the portal's tiles in a tab's view
	 * and fails if none arrive.
	 */
	static ViewGroup tiles(Fragment tab) {
		ViewGroup tiles = (ViewGroup) tab.getView().findViewById(R.id.fragment_unitv_live_item_contain);
		assertTrue("no tiles", waitFor(() -> tiles.getChildCount() > 0, 5000));
		return tiles;
	}

	@Test
	public void liveTileOpensLiveScreen() throws Exception {
		MainScreen.signIn(portal, "13900000001");
		UnitvMainActivity screen = MainScreen.open();
		ViewGroup tiles = tiles(MainScreen.tab(screen, "1"));
		// The expected text lists the four tiles in order, each name followed by a newline.
		assertEquals("全部\n央视\n卫视\n地方\n", texts(tiles));
		TextView title = (TextView) tiles.getChildAt(1).findViewById(R.id.tvForTitle);
		// An alpha of 0xff means the title's text color is fully opaque.
		assertEquals(0xff, Color.alpha(title.getCurrentTextColor()));

		tiles.getChildAt(1).performClick();
		Intent next = nextStarted(2000);
		assertEquals(UnitvLiveActivity.class.getName(), next.getComponent().getClassName());
		// Tile 1, 央视, carries channel id 15884424 to the live screen.
		assertEquals("15884424", ((Channel) next.getParcelableExtra("channelBean")).getChannelId());
	}

	@Test
	public void liveTabReturnedToShowsItsTilesWithNoSpinnerLeft() {
		UnitvMainActivity screen = MainScreen.open();
		tiles(MainScreen.tab(screen, "1"));
		tiles(MainScreen.tab(screen, "4"));
		// Coming back to tab 1 must still show its four tiles and leave no waiting dialog showing.
		assertEquals("全部\n央视\n卫视\n地方\n", texts(tiles(MainScreen.tab(screen, "1"))));
		assertFalse(AppTests.waitingDialogShows());
	}

	@Test
	public void mainScreenClosedWhileTheLiveTilesLoad() {
		ActivityController<UnitvMainActivity> main = Robolectric.buildActivity(UnitvMainActivity.class, Screens.start()).setup();
		main.get().getFgtHost().setCurrentTabByTag("1");
		// Runs the tab switch now, so the live fragment exists and has started loading before the
		// screen is torn down.
		main.get().getSupportFragmentManager().executePendingTransactions();
		main.pause().stop().destroy();
		// The test passes if nothing throws during this second.
		waitFor(() -> false, 1000); // the tiles' answer comes after the screen is gone
	}

	@Test
	public void vodTileAsksForLoginFirst() {
		UnitvMainActivity screen = MainScreen.open();
		ViewGroup tiles = tiles(MainScreen.tab(screen, "4"));
		assertEquals("电影\n电视剧\n综艺\n动漫\n", texts(tiles));

		tiles.getChildAt(0).performClick();
		Intent next = nextStarted(2000);
		assertEquals(UnitvLoginActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("UnitvVodActivity", next.getStringExtra("TODO"));
		assertEquals("937376410", ((Channel) next.getParcelableExtra("channelBean")).getChannelId());
	}

	@Test
	public void channelRowNamesAreOpaque() {
		ChannelAdp adp = new ChannelAdp(context());
		adp.add(new Channel("15884424", "央视"));
		adp.add(new Channel("15884425", "卫视"));
		// One row is selected, so both the selected style and the unselected style are checked for
		// opacity.
		adp.setSelected(1);
		for (int i = 0; i < adp.getCount(); i++) {
			TextView name = (TextView) adp.getView(i, null, null).findViewById(R.id.unitvLiveChannelTitle);
			assertEquals(0xff, Color.alpha(name.getCurrentTextColor()));
		}
	}
}
