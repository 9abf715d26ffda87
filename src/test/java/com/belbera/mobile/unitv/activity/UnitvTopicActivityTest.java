/*
 * Checks the topic screen a signed-in user reaches from the fourth home poster. Once the portal
 * answers, the screen shows the topic's name, its description and four posters. Clicking a
 * poster's image opens the detail screen for that poster's content id.
 */
package com.belbera.mobile.unitv.activity;

import static com.belbera.mobile.AppTests.nextStarted;
import static com.belbera.mobile.AppTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belbera.mobile.AppTests;
import com.belbera.mobile.bean.DetailBean;
import com.belbera.mobile.unitv.R;
import com.belbera.portal.PortalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnitvTopicActivityTest {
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
	public void topicFromHomeShowsItsPostersAndOpensDetail() throws Exception {
		// The user is signed in before the main screen is built, so the home starts with a
		// logged-in user.
		Screens.signIn(portal, "13900000002");
		UnitvMainActivity main = Screens.main();
		((ViewGroup) main.findViewById(R.id.ll_fragment_unitv_home_item_contain)).getChildAt(3).performClick();
		UnitvTopicActivity topic = Screens.open(UnitvTopicActivity.class, nextStarted(1000));

		ViewGroup row = (ViewGroup) topic.findViewById(R.id.topicContainor);
		// The row fills only after the portal replies, so the count is polled for up to five
		// seconds before any text is read.
		assertTrue(waitFor(() -> row.getChildCount() == 4, 5000));
		assertEquals("港片回忆", ((TextView) topic.findViewById(R.id.tvTopicName)).getText().toString());
		assertTrue(((TextView) topic.findViewById(R.id.tvTopicDesp)).getText().toString().contains("那些年的香港电影与剧集。"));
		assertEquals("边城追击", ((TextView) row.getChildAt(0).findViewById(R.id.movieTitle)).getText().toString());

		// The click goes to the poster image inside the first row child, not to the child itself.
		row.getChildAt(0).findViewById(R.id.fragment_home_iv_item_myimage).performClick();
		Intent detail = nextStarted(5000);
		assertEquals(UnitvDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("3002", ((DetailBean) detail.getParcelableExtra("detailBean")).getContent().getId());
	}
}
