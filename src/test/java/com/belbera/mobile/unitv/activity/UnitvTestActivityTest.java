package com.belbera.mobile.unitv.activity;

import static com.belbera.mobile.AppTests.waitFor;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.belbera.mobile.AppTests;
import com.belbera.mobile.unitv.R;
import com.belbera.portal.PortalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The bandwidth test screen against the portal's speed-test stream. */
@RunWith(RobolectricTestRunner.class)
public class UnitvTestActivityTest {
	private PortalServer portal;

	@After
	public void tearDown() {
		portal.stop();
	}

	@Test
	public void startedTestShowsTheRateMeasuredOnTheStandInPlaylist() throws Exception {
		portal = AppTests.portal();
		UnitvTestActivity screen = Robolectric.buildActivity(UnitvTestActivity.class).setup().get();
		screen.findViewById(R.id.btn_start_test).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		TextView average = screen.findViewById(R.id.textViewSpeedAVG);
		assertTrue("no rate shown", waitFor(() -> average.getText().toString().matches("[1-9][0-9.]*[KMG]?bps"), 20000));
		assertTrue(((TextView) screen.findViewById(R.id.textViewSpeedCurrent)).getText().toString().endsWith("bps"));
	}
}
