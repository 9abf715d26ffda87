/*
 * Checks the main screen's tab host against a local portal. Selecting tab 6 while signed out
 * starts login. Back from tab 5 returns to tab 3, and a second back shows a quit dialog whose OK
 * finishes the activity. A rightward drag on the home tab's view switches to tab 1. Six header
 * clicks open a server dialog prefilled with the portal's base address; a changed address is saved
 * for the user and becomes the prefix of ComParams.HTTP_DETAIL.
 */
package com.belbera.mobile.unitv.activity;

import static com.belbera.mobile.AppTests.context;
import static com.belbera.mobile.AppTests.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belbera.mobile.AppTests;
import com.belbera.mobile.params.ComParams;
import com.belbera.mobile.unitv.R;
import com.belbera.mobile.unitv.utils.User;
import com.belbera.portal.PortalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UnitvMainActivityTest {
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
	public void tabsAskForLoginAndBackGoesHomeThenAsksToQuit() {
		UnitvMainActivity main = Screens.main();
		FragmentTabHost tabs = main.getFgtHost();

		tabs.setCurrentTabByTag("6");
		Intent login = nextStarted(2000);
		assertEquals(UnitvLoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("UnitvMainActivity", login.getStringExtra("TODO"));

		tabs.setCurrentTabByTag("5");
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// From another tab, the first back press lands on tab 3 instead of asking to quit.
		assertEquals("3", tabs.getCurrentTabTag());

		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog quit = ShadowDialog.getLatestDialog();
		assertTrue(quit.isShowing());
		// The quit dialog shows the time as two-digit hours and minutes, for example 09:05.
		assertTrue(((TextView) quit.findViewById(R.id.tv_now_time)).getText().toString().matches("\\d\\d:\\d\\d"));
		quit.findViewById(R.id.btn_ok).performClick();
		// The finish may come after the click returns, so the test waits up to a second before the
		// assertion.
		AppTests.waitFor(main::isFinishing, 1000);
		assertTrue(main.isFinishing());
	}

	@Test
	public void pushingAgainstTheEdgeMovesToTheNextTab() {
		UnitvMainActivity main = Screens.main();
		View home = main.getSupportFragmentManager().findFragmentByTag("3").getView();
		long t = SystemClock.uptimeMillis();
		// The wall starts scrolled to its left end: a finger moving right pushes against it.
		home.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
		// Ten moves of 30 pixels each carry the finger from x=10 to x=310, a 300-pixel push past
		// the wall's left end.
		for (int i = 1; i <= 10; i++) {
			home.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 10 + 30 * i, 100, 0));
		}
		assertEquals("1", main.getFgtHost().getCurrentTabTag());
	}

	@Test
	public void sixTapsOnTheHeaderSetTheServer() {
		UnitvMainActivity main = Screens.main();
		// The dialog is read only after the loop, once all six clicks are done.
		for (int i = 0; i < 6; i++) {
			main.findViewById(R.id.rl_header_containner).performClick();
		}
		Dialog setup = ShadowDialog.getLatestDialog();
		EditText base = (EditText) setup.findViewById(R.id.editTextBaseHttp);
		assertEquals(portal.base(), base.getText().toString());
		String other = portal.base().replace("127.0.0.1", "localhost");
		base.setText(other);
		setup.findViewById(R.id.btn_ok).performClick();
		assertEquals(other, User.getHttpBase(context()));
		assertTrue(ComParams.HTTP_DETAIL.startsWith(other + "/"));
	}
}
