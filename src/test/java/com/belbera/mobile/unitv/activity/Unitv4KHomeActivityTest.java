package com.belbera.mobile.unitv.activity;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import com.belbera.mobile.AppTests;
import com.belbera.mobile.params.ComParams;
import com.belbera.mobile.unitv.R;
import com.belbera.portal.PortalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Unitv4KHomeActivityTest {
	private PortalServer portal;

	@After
	public void tearDown() {
		ComParams.MODE = ComParams.MODE_UNITV;
		portal.stop();
	}

	@Test
	public void fourKStartShowsOneRowPerChannel() throws Exception {
		ComParams.MODE = ComParams.MODE_4K;
		portal = AppTests.portal();
		Unitv4KHomeActivity home = Screens.open(Unitv4KHomeActivity.class, Screens.start());
		ViewGroup rows = (ViewGroup) home.findViewById(R.id.ll_channels);
		assertEquals(4, rows.getChildCount());
		assertEquals("电影", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_channel)).getText().toString());
		assertEquals("动漫", ((TextView) rows.getChildAt(3).findViewById(R.id.tv_channel)).getText().toString());
		ViewGroup posters = (ViewGroup) rows.getChildAt(0).findViewById(R.id.ll_movies);
		assertEquals(6, posters.getChildCount());
		posters.getChildAt(0).performClick();
	}
}
