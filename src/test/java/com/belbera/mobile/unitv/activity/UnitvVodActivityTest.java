package com.belbera.mobile.unitv.activity;

import static com.belbera.mobile.AppTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.belbera.mobile.AppTests;
import com.belbera.mobile.bean.Channel;
import com.belbera.mobile.bean.Movie;
import com.belbera.mobile.unitv.R;
import com.belbera.portal.PortalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UnitvVodActivityTest {
	private PortalServer portal;

	@Before
	public void setUp() throws Exception {
		portal = AppTests.portal();
	}

	@After
	public void tearDown() {
		portal.stop();
	}

	static String names(GridView grid) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			sb.append(((Movie) grid.getAdapter().getItem(i)).getName()).append(',');
		return sb.toString();
	}

	/** A finger drag over the view: down, moves of dy in steps, up. */
	static void pull(View view, int dy) {
		long t = SystemClock.uptimeMillis();
		int y = view.getHeight() / 2;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		for (int i = 1; i <= 10; i++)
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 10, y + dy * i / 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 11, MotionEvent.ACTION_UP, 10, y + dy, 0));
	}

	@Test
	public void explore() throws Exception {
		Intent intent = new Intent(AppTests.context(), UnitvVodActivity.class);
		intent.putExtra("channelBean", new Channel("937376410", "电影"));
		UnitvVodActivity vod = Robolectric.buildActivity(UnitvVodActivity.class, intent).setup().get();
		GridView grid = (GridView) vod.findViewById(R.id.gv_search_result);
		TextView total = (TextView) vod.findViewById(R.id.tvTotalNumber);
		waitFor(() -> grid.getAdapter().getCount() > 0, 5000);
		System.out.println("P0 " + total.getText() + " " + names(grid));
		View ptr = vod.findViewById(R.id.ptrv_search_result);
		System.out.println("ptr h " + ptr.getHeight() + " grid h " + grid.getHeight() + " children " + grid.getChildCount());
		pull(ptr, -400);
		waitFor(() -> grid.getAdapter().getCount() > 12, 5000);
		System.out.println("P1 " + total.getText() + " " + names(grid));
		System.out.println("vis " + grid.getFirstVisiblePosition() + "-" + grid.getLastVisiblePosition() + " kids " + grid.getChildCount() + " lastbottom " + grid.getChildAt(grid.getChildCount()-1).getBottom()+ " h " + grid.getHeight());
		pull(ptr, -400);
		waitFor(() -> false, 1500);
		System.out.println("P2 " + total.getText() + " " + names(grid) + " toast " + ShadowToast.getTextOfLatestToast());
		pull(ptr, 400);
		waitFor(() -> false, 1500);
		System.out.println("P-head " + total.getText() + " " + names(grid));
		vod.findViewById(R.id.btn_vod_filter).performClick();
		ListView area = (ListView) vod.findViewById(R.id.lv_vod_area);
		waitFor(() -> area.getAdapter() != null, 5000);
		System.out.println("areas " + area.getAdapter().getCount() + " " + area.getAdapter().getItem(2));
		area.performItemClick(area.getAdapter().getView(2, null, area), 2, area.getAdapter().getItemId(2));
		waitFor(() -> false, 1500);
		System.out.println("F " + total.getText() + " " + names(grid));
		ListView type = (ListView) vod.findViewById(R.id.lv_vod_type);
		type.performItemClick(type.getAdapter().getView(1, null, type), 1, type.getAdapter().getItemId(1));
		waitFor(() -> false, 1500);
		System.out.println("F2 " + total.getText() + " " + names(grid));
		vod.findViewById(R.id.tv_vod_filter_order_by_score_desc).performClick();
		waitFor(() -> false, 1500);
		System.out.println("S " + total.getText() + " " + names(grid));
		vod.findViewById(R.id.btn_vod_all).performClick();
		waitFor(() -> false, 1500);
		System.out.println("ALL " + total.getText() + " " + names(grid));
	}
}
