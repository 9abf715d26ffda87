package com.belbera.mobile.unitv.fragment;

import static com.belbera.mobile.AppTests.nextStarted;
import static com.belbera.mobile.AppTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belbera.mobile.AppTests;
import com.belbera.mobile.unitv.R;
import com.belbera.mobile.unitv.activity.UnitvMainActivity;
import com.belbera.portal.PortalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The live and VOD tabs of the main screen: category tiles from the portal, a tile opens its screen. */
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

	@Test
	public void liveTabShowsTiles() throws Exception {
		MainScreen.signIn(portal, "13900000001");
		UnitvMainActivity screen = MainScreen.open();
		Fragment live = MainScreen.tab(screen, "1");
		ViewGroup tiles = (ViewGroup) live.getView().findViewById(R.id.fragment_unitv_live_item_contain);
		assertTrue(waitFor(() -> tiles.getChildCount() > 0, 5000));
		System.out.println("TILES " + AppTests.texts(tiles));
		for (int i = 0; i < tiles.getChildCount(); i++) {
			TextView t = (TextView) tiles.getChildAt(i).findViewById(R.id.tvForTitle);
			System.out.println(t.getText() + " " + Integer.toHexString(t.getCurrentTextColor()));
		}
		tiles.getChildAt(1).performClick();
		Intent next = nextStarted(2000);
		System.out.println("NEXT " + next);
	}

	@Test
	public void vodTab() throws Exception {
		UnitvMainActivity screen = MainScreen.open();
		Fragment vod = MainScreen.tab(screen, "4");
		ViewGroup tiles = (ViewGroup) vod.getView().findViewById(R.id.fragment_unitv_live_item_contain);
		assertTrue(waitFor(() -> tiles.getChildCount() > 0, 5000));
		System.out.println("TILES " + AppTests.texts(tiles));
		tiles.getChildAt(1).performClick();
		Intent next = nextStarted(2000);
		System.out.println("NEXT " + next + " " + next.getExtras());
	}
}
