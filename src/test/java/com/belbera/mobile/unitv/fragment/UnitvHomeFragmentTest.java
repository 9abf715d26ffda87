/*
 * Tests the home tab's poster wall on the main screen against a portal started fresh for each
 * test. Clicking a poster starts the detail screen or the topic screen, or, after a confirm box, a
 * view intent for a portal page. Without a signed-in user, a poster click starts the login screen
 * instead, carrying what it was about to open.
 */
package com.belbera.mobile.unitv.fragment;

import static com.belbera.mobile.AppTests.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belbera.mobile.AppTests;
import com.belbera.mobile.bean.DetailBean;
import com.belbera.mobile.unitv.R;
import com.belbera.mobile.unitv.activity.Screens;
import com.belbera.mobile.unitv.activity.UnitvDetailActivity;
import com.belbera.mobile.unitv.activity.UnitvLoginActivity;
import com.belbera.mobile.unitv.activity.UnitvMainActivity;
import com.belbera.mobile.unitv.activity.UnitvTopicActivity;
import com.belbera.portal.PortalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Poster wall tests; each test starts its own portal and stops it in tearDown.
 */
@RunWith(RobolectricTestRunner.class)
public class UnitvHomeFragmentTest {
	private PortalServer portal;

	@Before
	public void setUp() throws Exception {
		portal = AppTests.portal();
	}

	@After
	public void tearDown() {
		portal.stop();
	}

	/**
	 * The container that holds one child view per poster.
	 */
	private static ViewGroup wall(UnitvMainActivity main) {
		return (ViewGroup) main.findViewById(R.id.ll_fragment_unitv_home_item_contain);
	}

	@Test
	public void postersOpenDetailTopicAndLink() throws Exception {
		Screens.signIn(portal, "13900000001");
		UnitvMainActivity main = Screens.main();
		ViewGroup wall = wall(main);
		// The portal's home data gives exactly five posters; the indexes clicked below depend on
		// this order.
		assertEquals(5, wall.getChildCount());

		wall.getChildAt(0).performClick();
		Intent detail = nextStarted(5000);
		assertEquals(UnitvDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("星海彼岸", ((DetailBean) detail.getParcelableExtra("detailBean")).getContent().getMEDIA_NAME());

		// Poster 3 opens the topic screen with topic id 702; -1 is only the default returned if
		// the extra is missing.
		wall.getChildAt(3).performClick();
		Intent topic = nextStarted(1000);
		assertEquals(UnitvTopicActivity.class.getName(), topic.getComponent().getClassName());
		assertEquals(702L, topic.getLongExtra("topicId", -1));

		// Poster 4 first shows a message box; only OK starts the view intent.
		wall.getChildAt(4).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("查看全部专题", ((TextView) confirm.findViewById(R.id.tv_msg)).getText().toString());
		confirm.findViewById(R.id.btn_ok).performClick();
		Intent link = nextStarted(1000);
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		// The page URL starts with the portal's base and special.jsp and ends with the
		// fromClient=true parameter.
		assertTrue(link.getDataString(), link.getDataString().startsWith(portal.base() + "/page/unitv/special.jsp?"));
		assertTrue(link.getDataString().endsWith("&fromClient=true"));
	}

	@Test
	public void posterAsksForLoginFirst() {
		UnitvMainActivity main = Screens.main();
		wall(main).getChildAt(1).performClick();
		Intent login = nextStarted(1000);
		assertEquals(UnitvLoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("ToDetailAsyncTask", login.getStringExtra("TODO"));
		assertEquals(3017L, login.getLongExtra("connentId", -1));
	}
}
