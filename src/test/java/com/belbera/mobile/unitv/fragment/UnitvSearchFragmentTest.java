/*
 * Tests the search tab, tag "5", against the portal's 30 VOD movies. openTab waits for the grid,
 * the keyword list and the channel list to load, and keeps the tab and grid in fields for the
 * helpers. Searches come from the text box, hot words, search history or a channel filter. expect
 * polls for the grid's movie names in order, because each search answers asynchronously. Pulls on
 * the grid repeat a search or load the next page of 15.
 */
package com.belbera.mobile.unitv.fragment;

import static com.belbera.mobile.AppTests.context;
import static com.belbera.mobile.AppTests.nextStarted;
import static com.belbera.mobile.AppTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.belbera.mobile.AppTests;
import com.belbera.mobile.bean.DetailBean;
import com.belbera.mobile.bean.Movie;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The search tab against the portal's 30 VOD movies. */
@RunWith(RobolectricTestRunner.class)
public class UnitvSearchFragmentTest {
	private PortalServer portal;
	/**
	 * Tab view set by openTab; the helpers below read it and assume openTab has run.
	 */
	private View tab;
	/**
	 * Result grid of the open tab, set by openTab.
	 */
	private GridView grid;

	@Before
	public void setUp() throws Exception {
		portal = AppTests.portal();
	}

	@After
	public void tearDown() {
		portal.stop();
	}

	private void openTab(UnitvMainActivity screen) {
		tab = MainScreen.tab(screen, "5").getView();
		grid = (GridView) tab.findViewById(R.id.gv_search_result);
		ListView words = (ListView) tab.findViewById(R.id.search_keywords);
		ListView channels = (ListView) tab.findViewById(R.id.search_channelList);
		// Requires more than one entry in each list, so later clicks can find the words and
		// channels they look for.
		assertTrue(waitFor(() -> grid.getCount() > 0 && words.getCount() > 1 && channels.getCount() > 1, 5000));
	}

	private String names() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Names of all adapter items, each followed by a comma, e.g. "A,B,"; this reads the
			// adapter, not only the rows laid out.
			sb.append(((Movie) grid.getAdapter().getItem(i)).getName()).append(',');
		}
		return sb.toString();
	}

	private void expect(String names) {
		// Polls first, then asserts, so a timeout still fails with the names actually shown.
		waitFor(() -> names.equals(names()), 5000);
		assertEquals(names, names());
	}

	private String total() {
		return ((TextView) tab.findViewById(R.id.tvTotalNumber)).getText().toString();
	}

	private void click(int listId, String entry) {
		ListView list = (ListView) tab.findViewById(listId);
		for (int i = 0; i < list.getCount(); i++) {
			if (list.getItemAtPosition(i).toString().equals(entry)) {
				// Clicks the first row whose item text matches, passing a freshly made view;
				// AssertionError if no row matches.
				list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getItemIdAtPosition(i));
				return;
			}
		}
		throw new AssertionError("no entry " + entry);
	}

	@Test
	public void keywordHotWordHistoryAndChannelGiveMatchingPosters() throws Exception {
		MainScreen.signIn(portal, "13900000003");
		openTab(MainScreen.open());
		// Before any search the grid shows these six posters in this order.
		assertEquals("星海彼岸,长安月,铁拳少年,欢乐周末,机甲少年,城市之光,", names());

		EditText box = (EditText) tab.findViewById(R.id.search_text);
		box.setText("星");
		// The search action runs the search and saves the keyword as the user's search history.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		expect("星海彼岸,星星魔法屋,第九号星球,");
		assertEquals("星", User.getSearchHistory(context()));
		MainScreen.pull(tab.findViewById(R.id.ptrv_search_result), grid, 400); // a pull-down repeats the last search
		expect("星海彼岸,星星魔法屋,第九号星球,");

		// A hot-word click also writes the word into the box.
		click(R.id.search_keywords, "长安月");
		expect("长安月,");
		assertEquals("长安月", box.getText().toString());

		// This button switches the keyword list to search history, where the earlier keyword is
		// listed.
		tab.findViewById(R.id.search_btn_SearchHistory).performClick();
		click(R.id.search_keywords, "星");
		expect("星海彼岸,星星魔法屋,第九号星球,");
		// The channel filter narrows the last keyword's results to one poster.
		click(R.id.search_channelList, "动漫");
		expect("星星魔法屋,");

		grid.getChildAt(0).performClick();
		Intent detail = nextStarted(5000);
		assertEquals(UnitvDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("星星魔法屋", ((DetailBean) detail.getParcelableExtra("detailBean")).getContent().getMEDIA_NAME());
	}

	@Test
	public void emptyKeywordListsEverythingFifteenAPageUntilTheEnd() {
		openTab(MainScreen.open());
		View pullView = tab.findViewById(R.id.ptrv_search_result);
		tab.findViewById(R.id.search_btn_doSearch).performClick();
		// An empty keyword lists every movie 15 at a time, and the label shows the total and the
		// count shown.
		assertTrue(waitFor(() -> total().equals("共有30条，已显示15"), 5000));
		assertEquals(15, grid.getCount());

		// A pull upwards, negative dy, loads the next page; at 30 of 30 another pull only shows a
		// toast.
		MainScreen.pull(pullView, grid, -400);
		assertTrue(waitFor(() -> grid.getCount() == 30, 5000));
		assertEquals("共有30条，已显示30", total());
		MainScreen.pull(pullView, grid, -400);
		assertEquals("没有更多内容啦O(∩_∩)O", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void mainScreenClosedWhileASearchIsPending() {
		// Built through a controller so the test can destroy the screen itself; the test passes if
		// nothing fails when results arrive for the destroyed screen.
		ActivityController<UnitvMainActivity> main = Robolectric.buildActivity(UnitvMainActivity.class, Screens.start()).setup();
		openTab(main.get());
		tab.findViewById(R.id.search_btn_doSearch).performClick();
		main.pause().stop().destroy();
		waitFor(() -> false, 1000); // the results come after the screen is gone
	}
}
