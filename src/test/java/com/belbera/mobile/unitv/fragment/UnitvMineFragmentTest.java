/*
 * Tests the mine tab, tag "6", for a signed-in user. setUp signs PHONE in before each test.
 * Favourites and history are then seeded through the portal's userOptions.jsp commands with that
 * user's token, before the tab first loads. openTab makes the main screen once per test and
 * re-chooses the tab on each call. The dialog helpers wait for the app's message box and press OK,
 * returning its text so a test can check what was shown.
 */
package com.belbera.mobile.unitv.fragment;

import static com.belbera.mobile.AppTests.context;
import static com.belbera.mobile.AppTests.nextStarted;
import static com.belbera.mobile.AppTests.texts;
import static com.belbera.mobile.AppTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.belbera.mobile.AppTests;
import com.belbera.mobile.bean.DetailBean;
import com.belbera.mobile.dialog.UpdateDialog;
import com.belbera.mobile.unitv.R;
import com.belbera.mobile.unitv.activity.Screens;
import com.belbera.mobile.unitv.activity.UnitvDetailActivity;
import com.belbera.mobile.unitv.activity.UnitvMainActivity;
import com.belbera.mobile.unitv.utils.User;
import com.belbera.portal.PortalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The mine tab of a signed-in user: favourites and play history kept by the portal, settings, logout. */
@RunWith(RobolectricTestRunner.class)
public class UnitvMineFragmentTest {
	/**
	 * Phone number signed in by setUp and sent with each seeded portal command.
	 */
	private static final String PHONE = "13900000005";
	private PortalServer portal;
	/**
	 * Null at the start of every test, since JUnit makes a new instance per test; openTab fills
	 * it.
	 */
	private UnitvMainActivity screen;

	@Before
	public void setUp() throws Exception {
		portal = AppTests.portal();
		Screens.signIn(portal, PHONE);
	}

	@After
	public void tearDown() {
		portal.stop();
	}

	/**
	 * Reuses the screen within a test; re-choosing the tab after switching away returns the tab's
	 * current view, which may differ from the one returned earlier.
	 */
	private View openTab() {
		if (screen == null) {
			screen = MainScreen.open();
		}
		return MainScreen.tab(screen, "6").getView();
	}

	/**
	 * One line per adapter row, built from fresh row views, with each row's newlines turned into
	 * '|'; a row reading "X\nY\n" becomes "X|Y|" followed by a newline.
	 */
	private static String rows(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++) {
			sb.append(texts(list.getAdapter().getView(i, null, list)).replace('\n', '|')).append('\n');
		}
		return sb.toString();
	}

	private static Dialog dialog() {
		// Waits up to 5 s for a message box and fails if none appears.
		Dialog dialog = AppTests.messageBox(5000);
		assertNotNull(dialog);
		return dialog;
	}

	/** Presses OK on the message box showing, and returns its texts. */
	private static String ok() {
		Dialog dialog = dialog();
		// The texts are read before OK is pressed, since the click can dismiss the box.
		String shown = texts(dialog.getWindow().getDecorView());
		dialog.findViewById(R.id.btn_ok).performClick();
		return shown;
	}

	@Test
	public void removingAFavouriteReloadsTheListAndARowOpensDetail() throws Exception {
		// Seeds two favourites and one history entry through the portal before the tab opens, so
		// the lists load them.
		for (String command : new String[] { "addFavorite&contentId=3009", "addFavorite&contentId=3017", "addPlayHistory&contentId=3001" }) {
			Screens.get(portal.base() + "/page/unitv/userOptions.jsp?jsonFormat=true&command=" + command + "&phone=" + PHONE + "&token="
					+ User.getToken(context()));
		}
		View tab = openTab();
		// The tab's WebView page carries the phone and token as query parameters.
		String page = shadowOf((WebView) tab.findViewById(R.id.mineWebView)).getLastLoadedUrl();
		assertTrue(page, page.startsWith(portal.base() + "/page/unitv/activity.jsp?phone=" + PHONE + "&token="));
		ListView list = (ListView) tab.findViewById(R.id.lv_mine_movies);

		tab.findViewById(R.id.btn_mine_favorite).performClick();
		assertTrue(waitFor(() -> list.getCount() == 2, 5000));
		assertEquals("长安月|沈浩,苏婉清|盛世长安的一段传奇。|\n星海彼岸|James Hall,李薇|人类首次穿越星门的远征。|\n", rows(list));
		// Removing a favourite shows two boxes in turn: a confirmation, then the result, whose
		// text is checked; the list then reloads to one row.
		list.getAdapter().getView(0, null, list).findViewById(R.id.iv_hisotry_remove).performClick();
		ok();
		assertTrue(ok().startsWith("删除成功！"));
		assertTrue(waitFor(() -> list.getCount() == 1, 5000));
		assertTrue(rows(list).startsWith("星海彼岸|"));

		tab.findViewById(R.id.btn_mine_history).performClick();
		// History replaces the list's contents asynchronously, so rows are polled until the seeded
		// 3001 entry is first.
		assertTrue(waitFor(() -> rows(list).startsWith("铁拳少年|"), 5000));
		list.getAdapter().getView(0, null, list).performClick();
		Intent detail = nextStarted(5000);
		assertEquals(UnitvDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("3001", ((DetailBean) detail.getParcelableExtra("detailBean")).getContent().getId());
	}

	@Test
	public void settingsShowUserAndKeepTheToggles() {
		View tab = openTab();
		tab.findViewById(R.id.btn_mine_setup).performClick();
		assertTrue(texts(tab.findViewById(R.id.setup_container)).contains(PHONE + "\n"));
		// Each click flips a setting; going to tab "3" and back shows the values kept, read from
		// the switches' string tags.
		tab.findViewById(R.id.switchWARNINGwhenUnwifi).performClick();
		tab.findViewById(R.id.switchQuitDLNAWehnExit).performClick();
		MainScreen.tab(screen, "3");
		tab = openTab();
		assertEquals("false", tab.findViewById(R.id.switchWARNINGwhenUnwifi).getTag());
		assertEquals("true", tab.findViewById(R.id.switchQuitDLNAWehnExit).getTag());

		// The update check shows an UpdateDialog once the portal answers, with version 3.2.0 in
		// its text.
		tab.findViewById(R.id.btn_checkupdate).performClick();
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog && ShadowDialog.getLatestDialog().isShowing(), 5000));
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).startsWith("发现新版本\n新版本：3.2.0"));
	}

	@Test
	public void secondLogoutWithinADayHidesTheLogoutButton() throws Exception {
		// A first logout is confirmed with OK, signs the user out and moves the main screen to tab
		// "3".
		openTab().findViewById(R.id.btn_logout).performClick();
		ok();
		assertFalse(User.isLogined(context()));
		assertEquals("3", screen.getFgtHost().getCurrentTabTag());

		Screens.signIn(portal, PHONE);
		View tab = openTab();
		assertEquals(View.VISIBLE, tab.findViewById(R.id.btn_logout).getVisibility());
		tab.findViewById(R.id.btn_logout).performClick();
		// A second logout within a day shows this message, and after the next sign-in the logout
		// button is GONE.
		assertTrue(ok().contains("注销按钮将消24小时！"));

		Screens.signIn(portal, PHONE);
		assertEquals(View.GONE, openTab().findViewById(R.id.btn_logout).getVisibility());
	}
}
