/*
 * Opens detail pages from posters on the main screen's home wall, signed in as one phone at a
 * fresh portal, and checks what the detail shows and what its buttons do. That covers episodes and
 * related titles, the order screen for unpaid play and the player once billing answers paid,
 * adding and removing a favourite, and posting and listing a comment. detailFromHome is also used
 * by the order-screen tests to reach the same pages. The text helpers give an empty string when a
 * view is missing, so an assertion reports a mismatch instead of a NullPointerException.
 */
package com.belbera.mobile.unitv.activity;

import static com.belbera.mobile.AppTests.nextStarted;
import static com.belbera.mobile.AppTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belbera.mobile.AppTests;
import com.belbera.mobile.unitv.R;
import com.belbera.portal.PortalServer;
import com.belbera.rms.VideoPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UnitvDetailActivityTest {
	private PortalServer portal;

	@Before
	public void setUp() throws Exception {
		portal = AppTests.portal();
		Screens.signIn(portal, "13900000003");
	}

	@After
	public void tearDown() {
		portal.stop();
	}

	/** The detail page of the home wall's poster at index i, as the poster opens it. */
	static UnitvDetailActivity detailFromHome(int i) {
		// Runs the full start to the main screen on every call, so each detail opened here comes
		// with its own main screen.
		UnitvMainActivity main = Screens.main();
		((ViewGroup) main.findViewById(R.id.ll_fragment_unitv_home_item_contain)).getChildAt(i).performClick();
		// Screens.open throws an AssertionError if the poster started any other screen.
		return Screens.open(UnitvDetailActivity.class, nextStarted(5000));
	}

	private static String text(View root, int id) {
		TextView view = (TextView) root.findViewById(id);
		return view == null ? "" : view.getText().toString();
	}

	private static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	@Test
	public void detailShowsTheMovieReloadsRelatedAndSendsAnUnpaidEpisodeToTheOrderScreen() {
		UnitvDetailActivity detail = detailFromHome(1);
		assertEquals("长安月", text(detail, R.id.detail_movie_name));
		assertEquals("主演：沈浩,苏婉清", text(detail, R.id.detail_text_actors));
		assertEquals("盛世长安的一段传奇。", text(detail, R.id.detail_movie_intro));
		ViewGroup episodes = (ViewGroup) detail.findViewById(R.id.detail_ll_juji_contain_for_tv);
		// The movie at poster 1 is expected to list four episode items.
		assertEquals(4, episodes.getChildCount());
		// The buy hint may become visible only after the page is built, so it is polled.
		assertTrue(waitFor(() -> detail.findViewById(R.id.tvShouldBuy).getVisibility() == View.VISIBLE, 5000));

		((ViewGroup) episodes.getChildAt(0)).getChildAt(1).performClick();
		// Clicking child 1 of the first episode item should send content 3017 and clip 2 to the
		// order screen.
		Intent order = nextStarted(5000);
		assertEquals(OrderAcitivity.class.getName(), order.getComponent().getClassName());
		assertEquals("3017", order.getStringExtra("connentId"));
		assertEquals(2, order.getIntExtra("clipId", 0));

		ViewGroup related = (ViewGroup) detail.findViewById(R.id.detail_ll_also_like_contain_0);
		// The related item's name is taken before the click, so the wait can compare the reloaded
		// title against it.
		String name = text(related.getChildAt(0), R.id.fragment_home_tv_item_myimage);
		related.getChildAt(0).performClick();
		assertTrue(waitFor(() -> name.equals(text(detail, R.id.detail_movie_name)), 5000));
		// A related title reloads this same screen instead of starting a new detail.
		assertTrue(nextStarted(0) == null);
	}

	@Test
	public void playGoesToTheOrderScreenUntilBillingAnswersPaid() throws Exception {
		UnitvDetailActivity detail = detailFromHome(0);
		detail.findViewById(R.id.btnPlayNow).performClick();
		assertEquals(OrderAcitivity.class.getName(), nextStarted(5000).getComponent().getClassName());

		// The portal is replaced with AppTests.paidPortal(0), under which billing answers paid,
		// and the same detail screen is tapped again.
		portal.stop();
		portal = AppTests.paidPortal(0);
		detail.findViewById(R.id.btnPlayNow).performClick();
		Intent play = nextStarted(5000);
		assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
		assertTrue(play.getStringExtra("videoURL").contains("contentId=3009&"));
		// The play address must carry contentId 3009 as a parameter and end with tryDur=0.
		assertTrue(play.getStringExtra("videoURL").endsWith("&tryDur=0"));
	}

	@Test
	public void favouriteIsAddedAndRemoved() {
		UnitvDetailActivity detail = detailFromHome(0);
		TextView favourite = (TextView) detail.findViewById(R.id.detail_btn_favorite);
		assertEquals("收藏", favourite.getText().toString());
		favourite.performClick();
		// Adding completes asynchronously, so the label change is polled.
		assertTrue(waitFor(() -> "已收藏".equals(favourite.getText().toString()), 5000));

		favourite.performClick();
		// Removing asks for confirmation first, and the latest dialog is that confirm box.
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.btn_ok).performClick();
		assertTrue(waitFor(() -> "收藏".equals(favourite.getText().toString()), 5000));

		// The portal keeps the state: a fresh detail of the same movie shows it not collected.
		assertEquals("收藏", text(detailFromHome(0), R.id.detail_btn_favorite));
	}

	@Test
	public void commentIsPostedForReviewAndListed() {
		UnitvDetailActivity detail = detailFromHome(0);
		detail.findViewById(R.id.detail_btn_bbs).performClick();
		// The comment list loads with no records, and the content info is hidden while the list
		// shows.
		assertTrue(waitFor(() -> text(detail, R.id.tvTotalNumber).equals("共有0条记录"), 5000));
		assertEquals(View.GONE, detail.findViewById(R.id.llContentInfo).getVisibility());

		detail.findViewById(R.id.detail_btn_let_me_say).performClick();
		((EditText) detail.findViewById(R.id.etBBSContent)).setText("好看");
		detail.findViewById(R.id.buttonPostBBS).performClick();
		// Confirming sends the post. The review notice then arrives in a later message box, read
		// from its tv_msg view.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		assertTrue(waitFor(() -> text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_msg).equals("已经提交，请耐心等待审核！"), 5000));

		// Reopening the list reloads it, and it must now count one record containing the posted
		// text.
		detail.findViewById(R.id.detail_btn_bbs).performClick();
		assertTrue(waitFor(() -> text(detail, R.id.tvTotalNumber).equals("共有1条记录"), 5000));
		assertTrue(AppTests.texts(detail.findViewById(R.id.llBBSList)).contains("好看"));

		// Back while the comment list shows brings the content info back and leaves the screen
		// open.
		detail.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.llContentInfo).getVisibility());
		assertTrue(!detail.isFinishing());
	}
}
