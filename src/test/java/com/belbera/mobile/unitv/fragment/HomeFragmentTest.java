package com.belbera.mobile.unitv.fragment;

import static com.belbera.mobile.AppTests.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.belbera.mobile.AppTests;
import com.belbera.mobile.bean.Channel;
import com.belbera.mobile.bean.DetailBean;
import com.belbera.mobile.unitv.R;
import com.belbera.mobile.unitv.activity.MovieListActivity;
import com.belbera.mobile.unitv.activity.Screens;
import com.belbera.mobile.unitv.activity.UnitvDetailActivity;
import com.belbera.mobile.unitv.activity.UnitvMainActivity;
import com.belbera.mobile.unitv.activity.WebViewActivity;
import com.belbera.portal.PortalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
	private PortalServer portal;

	@Before
	public void setUp() throws Exception {
		portal = AppTests.portal();
		Screens.signIn(portal, "13900000007");
	}

	@After
	public void tearDown() {
		portal.stop();
	}

	@Test
	public void phoneHomeInTheMainTabHostLinksToWebPagesDetailAndMovieList() throws Exception {
		UnitvMainActivity main = Screens.main();
		FragmentTabHost tabs = main.getFgtHost();
		tabs.addTab(tabs.newTabSpec("phone").setIndicator("phone"), HomeFragment.class, null);
		tabs.setCurrentTabByTag("phone");
		main.getSupportFragmentManager().executePendingTransactions();
		View home = main.getSupportFragmentManager().findFragmentByTag("phone").getView();
		assertFalse("a waiting dialog covers the page", ShadowDialog.getLatestDialog().isShowing());
		assertEquals("欢迎使用，本周推出科幻特辑。", ((TextView) home.findViewById(R.id.home_tv_marquee)).getText().toString());

		// The special-topic poster opens the topic page; a movie link there comes back to the home page.
		home.findViewById(R.id.iv_fragment_home_zhuanti_poster).performClick();
		ShadowActivity.IntentForResult sent = shadowOf(main).getNextStartedActivityForResult();
		WebViewActivity web = Screens.open(WebViewActivity.class, sent.intent);
		WebView page = (WebView) web.findViewById(R.id.zhuanti_WebView);
		Matcher link = Pattern.compile("href=\"([^\"]+)\">星海彼岸").matcher(Screens.get(shadowOf(page).getLastLoadedUrl()));
		assertTrue(link.find());
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link.group(1));
		assertTrue(web.isFinishing());
		nextStarted(0);
		shadowOf(main).receiveResult(sent.intent, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
		Intent detail = nextStarted(5000);
		assertEquals(UnitvDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("星海彼岸", ((DetailBean) detail.getParcelableExtra("detailBean")).getContent().getMEDIA_NAME());

		// A channel row's "more" opens the movie list of that channel.
		ViewGroup rows = (ViewGroup) home.findViewById(R.id.ll_fragment_home);
		View more = null;
		for (int i = 0; more == null && i < rows.getChildCount(); i++) {
			more = rows.getChildAt(i).findViewById(R.id.iv_fragment_home_item_more);
		}
		more.performClick();
		MovieListActivity list = Screens.open(MovieListActivity.class, nextStarted(1000));
		Channel channel = list.channel;
		assertEquals("电影", channel.getName());
		list.findViewById(R.id.iv_movie_list_tabs_1).performClick();
		assertTrue(list.isFinishing());
	}
}
