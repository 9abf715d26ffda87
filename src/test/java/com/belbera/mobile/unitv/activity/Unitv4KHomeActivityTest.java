/*
 * Starts the app in MODE_4K and checks the 4K home: one row per channel with a name label and a
 * strip of posters, and the label's text scaling. It also checks that a poster opens login until a
 * phone is signed in and then opens the detail, while the channel name opens that channel's list.
 * Each test sets ComParams.MODE itself before starting the portal and app, and tearDown sets it
 * back to MODE_UNITV for the tests that follow.
 */
package com.belbera.mobile.unitv.activity;

import static com.belbera.mobile.AppTests.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belbera.mobile.AppTests;
import com.belbera.mobile.bean.Channel;
import com.belbera.mobile.bean.DetailBean;
import com.belbera.mobile.bean.Movie;
import com.belbera.mobile.params.ComParams;
import com.belbera.mobile.unitv.R;
import com.belbera.portal.PortalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class Unitv4KHomeActivityTest {
	private PortalServer portal;

	@After
	public void tearDown() {
		ComParams.MODE = ComParams.MODE_UNITV;
		portal.stop();
	}

	/**
	 * The xhdpi qualifier fixes the density at 2, so the text-size check below divides by a known
	 * density.
	 */
	@Test
	@Config(qualifiers = "xhdpi")
	public void fourKStartShowsOneRowPerChannel() throws Exception {
		ComParams.MODE = ComParams.MODE_4K;
		portal = AppTests.portal();
		Unitv4KHomeActivity home = Screens.open(Unitv4KHomeActivity.class, Screens.start());
		ViewGroup rows = (ViewGroup) home.findViewById(R.id.ll_channels);
		// The home data is expected to give four channels, the first 电影 and the last 动漫.
		assertEquals(4, rows.getChildCount());
		assertEquals("电影", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_channel)).getText().toString());
		assertEquals("动漫", ((TextView) rows.getChildAt(3).findViewById(R.id.tv_channel)).getText().toString());
		// the name is scaled once by the screen's rate (its height / 62) and keeps room in its width
		TextView name = rows.getChildAt(0).findViewById(R.id.tv_channel);
		float density = home.getResources().getDisplayMetrics().density;
		// Worked example: a label 124 pixels high gives a rate of 124 / 62 = 2, so its text size
		// should be 14 × 2 × density 2 = 56 pixels. A second scaling would give a ratio of 4, far
		// outside the 0.05 tolerance.
		assertEquals(name.getLayoutParams().height / 62f, name.getTextSize() / (14 * density), 0.05);
		// The width must exceed the horizontal padding so some room is left for the text.
		assertTrue(name.getLayoutParams().width > name.getPaddingLeft() + name.getPaddingRight());
		ViewGroup posters = (ViewGroup) rows.getChildAt(0).findViewById(R.id.ll_movies);
		// Each row is expected to hold six posters.
		assertEquals(6, posters.getChildCount());
	}

	@Test
	public void posterOpensLoginThenDetailAndChannelTitleOpensItsVodList() throws Exception {
		ComParams.MODE = ComParams.MODE_4K;
		portal = AppTests.portal();
		Unitv4KHomeActivity home = Screens.open(Unitv4KHomeActivity.class, Screens.start());
		View row = ((ViewGroup) home.findViewById(R.id.ll_channels)).getChildAt(0);
		View poster = ((ViewGroup) row.findViewById(R.id.ll_movies)).getChildAt(0);
		poster.performClick();
		// While signed out, the poster starts the login screen instead of the detail.
		Intent login = nextStarted(1000);
		assertEquals(UnitvLoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("ToDetailAsyncTask", login.getStringExtra("TODO"));

		// Signing in stores the phone and token directly, so the same poster click now goes
		// straight to the detail.
		Screens.signIn(portal, "13900000005");
		poster.performClick();
		Intent detail = nextStarted(5000);
		assertEquals(UnitvDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The poster's tag is its Movie, whose id must match the content id of the detail bean.
		assertEquals(String.valueOf(((Movie) poster.getTag()).getId()), ((DetailBean) detail.getParcelableExtra("detailBean")).getContent().getId());

		row.findViewById(R.id.tv_channel).performClick();
		// The channel name opens the VOD list for that channel, passed under channelBean.
		Intent vod = nextStarted(1000);
		assertEquals(UnitvVodActivity.class.getName(), vod.getComponent().getClassName());
		assertEquals("电影", ((Channel) vod.getParcelableExtra("channelBean")).getName());
	}
}
