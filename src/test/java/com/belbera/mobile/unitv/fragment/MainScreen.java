package com.belbera.mobile.unitv.fragment;

import static com.belbera.mobile.AppTests.waitFor;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.belbera.mobile.unitv.activity.Screens;
import com.belbera.mobile.unitv.activity.UnitvMainActivity;
import com.belbera.portal.PortalServer;

/** Steps the tab tests share: the main screen as the start opens it, a tab's fragment, a signed-in user, a pull. */
public final class MainScreen {
	private MainScreen() {
	}

	public static UnitvMainActivity open() {
		return Screens.main();
	}

	/** Chooses a tab and waits until its fragment has made its view. */
	public static Fragment tab(UnitvMainActivity screen, String tag) {
		screen.getFgtHost().setCurrentTabByTag(tag);
		waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag(tag) != null
				&& screen.getSupportFragmentManager().findFragmentByTag(tag).getView() != null, 5000);
		return screen.getSupportFragmentManager().findFragmentByTag(tag);
	}

	public static void signIn(PortalServer portal, String phone) throws Exception {
		Screens.signIn(portal, phone);
	}

	/** A finger drag of dy pixels on a pull-to-refresh view, its grid first scrolled to the end the drag pulls at. */
	public static void pull(View pullView, GridView grid, int dy) {
		grid.setSelection(dy > 0 ? 0 : grid.getCount() - 1);
		waitFor(() -> false, 100);
		long t = SystemClock.uptimeMillis();
		int y = pullView.getHeight() / 2;
		pullView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		for (int i = 1; i <= 10; i++) {
			pullView.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 10, y + dy * i / 10, 0));
		}
		pullView.dispatchTouchEvent(MotionEvent.obtain(t, t + 11, MotionEvent.ACTION_UP, 10, y + dy, 0));
	}
}
