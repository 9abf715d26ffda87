/*
 * Exercises OrderAcitivity for live channels, opened the way the playback tab opens it, and for
 * movies reached from a detail page. It follows the order WebView's page link through
 * Screens.followOrderPage and reads the result code the screen finishes with. Each test signs a
 * phone in at a fresh portal in setUp. tearDown stops the portal and sets USE_WEB_VIEW_FOR_ORDER
 * back to true, which the product-list test switches off to get the native list and the code
 * dialog.
 */
package com.belbera.mobile.unitv.activity;

import static com.belbera.mobile.AppTests.nextStarted;
import static com.belbera.mobile.AppTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.belbera.mobile.AppTests;
import com.belbera.mobile.params.ComParams;
import com.belbera.mobile.unitv.R;
import com.belbera.portal.PortalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OrderAcitivityTest {
	private PortalServer portal;

	@Before
	public void setUp() throws Exception {
		portal = AppTests.portal();
		Screens.signIn(portal, "13900000006");
	}

	@After
	public void tearDown() {
		portal.stop();
		ComParams.USE_WEB_VIEW_FOR_ORDER = true;
	}

	/** The order screen as the live playback tab opens it (UnitvLivePlaybackFragment.toOrder) for a channel. */
	private static OrderAcitivity liveOrder(String contentId) {
		// Runs the app's start first and ignores the main-screen intent it returns.
		Screens.start();
		Intent intent = new Intent(AppTests.context(), OrderAcitivity.class);
		intent.putExtra("channelId", "15884424");
		// connentId is the same key the detail screen uses for the content on the order intent, as
		// UnitvDetailActivityTest checks.
		intent.putExtra("connentId", contentId);
		intent.putExtra("movieType", "live");
		return Robolectric.buildActivity(OrderAcitivity.class, intent).setup().get();
	}

	@Test
	public void unpaidLiveChannelReturnsTheTrialResult() throws Exception {
		OrderAcitivity order = liveOrder("5001");
		Screens.followOrderPage(order);
		assertTrue(order.isFinishing());
		// Following the page link for 5001 finishes the screen with result 10005.
		assertEquals(10000 + 5, shadowOf(order).getResultCode());
	}

	@Test
	public void channelWithoutTrialReturnsFailureAndBackNeverReturnsSuccess() throws Exception {
		OrderAcitivity order = liveOrder("5003");
		Screens.followOrderPage(order);
		// For 5003 the same link gives result 500. A second order screen is then left by the back
		// key instead.
		assertEquals(500, shadowOf(order).getResultCode());

		OrderAcitivity left = liveOrder("5003");
		// Both the down and up events are dispatched, so a handler on either is covered. Leaving
		// by back is expected to give code 8, not a success code.
		left.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		left.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(left.isFinishing());
		assertEquals(8, shadowOf(left).getResultCode());
	}

	@Test
	public void unpaidMovieWithoutTrialClosesWithoutPlaying() throws Exception {
		// Poster 0 of the home wall is a movie whose play button leads to the order screen while
		// it is unpaid.
		UnitvDetailActivity detail = UnitvDetailActivityTest.detailFromHome(0);
		detail.findViewById(R.id.btnPlayNow).performClick();
		OrderAcitivity order = Screens.open(OrderAcitivity.class, nextStarted(5000));
		Screens.followOrderPage(order);
		assertTrue(order.isFinishing());
		// No player may start after the order screen closes. A short wait suffices, since the
		// finish was already checked.
		assertNull(nextStarted(500));
	}

	@Test
	public void productListOrderFailsAtTheBillingStandIn() {
		// Switches the order screen to its native product list, which tearDown undoes.
		ComParams.USE_WEB_VIEW_FOR_ORDER = false;
		UnitvDetailActivity detail = UnitvDetailActivityTest.detailFromHome(0);
		detail.findViewById(R.id.btnPlayNow).performClick();
		OrderAcitivity order = Screens.open(OrderAcitivity.class, nextStarted(5000));
		// The latest dialog must be hidden by now, so a waiting dialog from the screen's own fetch
		// has closed before the list is read.
		assertFalse("a waiting dialog covers the list", ShadowDialog.getLatestDialog().isShowing());
		ListView list = (ListView) order.findViewById(R.id.order_listview);
		// The ListView shadow creates the adapter's item views so they can be counted and clicked.
		// Two products are expected.
		shadowOf(list).populateItems();
		assertEquals(2, list.getChildCount());
		assertTrue(AppTests.texts(list).contains("影视月包"));

		((ViewGroup) list.getChildAt(0)).findViewById(R.id.order_tv_sub).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The subscription dialog fills the user name with the phone signed in during setUp.
		assertEquals("13900000006", ((EditText) dialog.findViewById(R.id.order_et_userName)).getText().toString());
		dialog.findViewById(R.id.order_tv_get_authcode).performClick();
		// issuedCode stays null until the code request reaches the portal, hence the poll before
		// the code is typed in.
		assertTrue(waitFor(() -> portal.issuedCode("13900000006") != null, 5000));
		((EditText) dialog.findViewById(R.id.order_et_authCode)).setText(portal.issuedCode("13900000006"));
		dialog.findViewById(R.id.order_btn_ok).performClick();
		// The order is expected to fail at billing: the screen finishes and no further activity
		// starts.
		assertTrue(waitFor(order::isFinishing, 5000));
		assertNull(nextStarted(500));
	}
}
