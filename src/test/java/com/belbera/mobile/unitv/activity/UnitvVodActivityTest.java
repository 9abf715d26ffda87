/*
 * Drives the VOD list of a category against a local portal. show opens the screen from an intent
 * and puts the activity and its poster grid into the vod and grid fields that every other helper
 * reads, so it runs first in each test. names, total, expect and choose then read the grid, the
 * total label and the filter lists. The tests cover opening from the VOD tab's tile, loading pages
 * by pulling the grid, filters, sorting and the all button, and the search button handing the main
 * screen back to tab 5.
 */
package com.belbera.mobile.unitv.activity;

import static com.belbera.mobile.AppTests.nextStarted;
import static com.belbera.mobile.AppTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.belbera.mobile.AppTests;
import com.belbera.mobile.bean.Channel;
import com.belbera.mobile.bean.DetailBean;
import com.belbera.mobile.bean.Movie;
import com.belbera.mobile.unitv.R;
import com.belbera.mobile.unitv.adapter.Adapterable;
import com.belbera.mobile.unitv.fragment.MainScreen;
import com.belbera.portal.PortalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The VOD list of a category (the portal's 电影 holds 14 movies): pages, filters, sort, the search button. */
@RunWith(RobolectricTestRunner.class)
public class UnitvVodActivityTest {
	private PortalServer portal;
	private UnitvVodActivity vod;
	private GridView grid;

	@Before
	public void setUp() throws Exception {
		portal = AppTests.portal();
	}

	@After
	public void tearDown() {
		portal.stop();
	}

	private void show(Intent sent) {
		vod = Screens.open(UnitvVodActivity.class, sent);
		grid = (GridView) vod.findViewById(R.id.gv_search_result);
		// Fails the test if no poster arrives from the portal within five seconds.
		assertTrue("no posters", waitFor(() -> grid.getCount() > 0, 5000));
	}

	/** The list as the VOD tab's 电影 tile opens it. */
	private void showMovies() {
		Intent sent = new Intent(AppTests.context(), UnitvVodActivity.class);
		// This is the same channel id and name that the VOD tab's first tile sends, so a test can
		// skip the main screen.
		sent.putExtra("channelBean", new Channel("937376410", "电影"));
		show(sent);
	}

	/**
	 * Joins every adapter item's name with a trailing comma, so two movies A and B give "A,B,",
	 * the form that expect compares against.
	 */
	private String names() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			sb.append(((Movie) grid.getAdapter().getItem(i)).getName()).append(',');
		}
		return sb.toString();
	}

	private String total() {
		return ((TextView) vod.findViewById(R.id.tvTotalNumber)).getText().toString();
	}

	/** Waits for the grid to hold these names, as the portal answers. */
	private void expect(String names) {
		// The wait's result is ignored so that a timeout fails on the assertEquals below, whose
		// message shows the names actually on screen.
		waitFor(() -> names.equals(names()), 5000);
		assertEquals(names, names());
	}

	private void choose(int listId, String name) {
		ListView list = (ListView) vod.findViewById(listId);
		// A filter list gets its adapter only after the portal answers.
		assertTrue(waitFor(() -> list.getAdapter() != null, 5000));
		for (int i = 0; i < list.getCount(); i++) {
			// Clicks the first item whose name matches and returns; if no item matches, the test
			// fails with the name that was sought.
			if (((Adapterable) list.getItemAtPosition(i)).getName().equals(name)) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getItemIdAtPosition(i));
				return;
			}
		}
		throw new AssertionError("no filter " + name);
	}

	@Test
	public void vodTileListsPostersAndSearchButtonOpensSearchTab() throws Exception {
		Screens.signIn(portal, "13900000002");
		ActivityController<UnitvMainActivity> main = Robolectric.buildActivity(UnitvMainActivity.class, Screens.start()).setup();
		ViewGroup tiles = (ViewGroup) MainScreen.tab(main.get(), "4").getView().findViewById(R.id.fragment_unitv_live_item_contain);
		assertTrue(waitFor(() -> tiles.getChildCount() > 0, 5000));
		tiles.getChildAt(0).performClick();
		Intent sent = nextStarted(2000);
		show(sent);
		assertEquals("电影", ((TextView) vod.findViewById(R.id.tv_banner_center_top)).getText().toString());
		// The first page holds 12 of the 14 movies, which the label reports as 共有14条，已显示12.
		assertEquals(12, grid.getCount());
		assertEquals("共有14条，已显示12", total());

		grid.getChildAt(2).performClick();
		Intent detail = nextStarted(5000);
		assertEquals(UnitvDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("夜行者", ((DetailBean) detail.getParcelableExtra("detailBean")).getContent().getMEDIA_NAME());

		vod.findViewById(R.id.btn_vod_search).performClick();
		assertTrue(vod.isFinishing());
		main.pause();
		// The main screen is paused around receiveResult, because an activity receives its result
		// before it resumes. The request intent and the VOD screen's result code are passed back
		// by hand.
		shadowOf(main.get()).receiveResult(sent, shadowOf(vod).getResultCode(), null);
		main.resume();
		assertEquals("5", main.get().getFgtHost().getCurrentTabTag());
	}

	@Test
	public void pagesLoadUntilTheLastThenNoMore() {
		showMovies();
		View pullView = vod.findViewById(R.id.ptrv_search_result);
		// Pulling by -400 loads the next page, and pulling by 400 (below) goes back to the first.
		// The second page brings the last 2 movies, so the grid shows 12 + 2 = 14.
		MainScreen.pull(pullView, grid, -400);
		assertTrue(waitFor(() -> grid.getCount() == 14, 5000));
		assertEquals("共有14条，已显示14", total());

		MainScreen.pull(pullView, grid, -400);
		// With all 14 shown, another pull only shows the toast.
		assertEquals("没有更多内容啦O(∩_∩)O", ShadowToast.getTextOfLatestToast());
		// A condition that is never true just lets a second pass, so any late reply would have
		// changed the label before it is checked.
		waitFor(() -> false, 1000);
		assertEquals("共有14条，已显示14", total());

		MainScreen.pull(pullView, grid, 400);
		assertTrue(waitFor(() -> grid.getCount() == 12, 5000));
		assertEquals("共有14条，已显示12", total());
	}

	@Test
	public void filtersNarrowSortOrdersAndAllClearsTheFilters() {
		showMovies();
		vod.findViewById(R.id.btn_vod_filter).performClick();
		assertEquals(View.VISIBLE, vod.findViewById(R.id.ll_vod_filter_container).getVisibility());
		choose(R.id.lv_vod_area, "香港");
		// Each choice narrows the list, and the grid changes only when the portal answers, so
		// expect polls for the new names.
		expect("边城追击,夜行者,糊涂侦探,");
		vod.findViewById(R.id.tv_vod_filter_order_by_score_desc).performClick();
		expect("夜行者,糊涂侦探,边城追击,");
		choose(R.id.lv_vod_type, "动作");
		expect("夜行者,边城追击,");
		choose(R.id.lv_vod_age, "1997");
		expect("夜行者,");

		// "All" drops the filters and keeps the sort.
		vod.findViewById(R.id.btn_vod_all).performClick();
		// Twelve of the 14 movies are listed in score order, because the sort chosen above still
		// holds.
		expect("星海彼岸,夜行者,糊涂侦探,铁拳少年,时间折叠,第九号星球,深空信号,小镇大厨,边城追击,机械之心,飞驰人生路,假日奇遇,");
		assertEquals(View.GONE, vod.findViewById(R.id.ll_vod_filter_container).getVisibility());
		assertEquals("共有14条，已显示12", total());
		ListView area = (ListView) vod.findViewById(R.id.lv_vod_area);
		// After the filters are cleared, the first item of the area list is selected again.
		assertTrue(((Adapterable) area.getItemAtPosition(0)).isSelected());
	}
}
