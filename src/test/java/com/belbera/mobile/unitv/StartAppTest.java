/*
 * Launches whichever activity the manifest marks as launcher and follows the app to its first main
 * screen, checking the home data passed along and, outside 4K mode, the tab host and the exit menu
 * item. Other tests check that pausing and resuming the splash starts the main screen only once,
 * and that a refused token ends on an alert. launch reads the mode and portal system properties
 * before building the activity. tearDown puts the mode back to MODE_UNITV and stops the portal
 * only if one was started here.
 */
package com.belbera.mobile.unitv;

import static com.belbera.mobile.AppTests.context;
import static com.belbera.mobile.AppTests.nextStarted;
import static com.belbera.mobile.AppTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.widget.TextView;

import com.belbera.mobile.AppTests;
import com.belbera.mobile.bean.HomeBean;
import com.belbera.mobile.params.ComParams;
import com.belbera.mobile.unitv.activity.LoadingAcitivity;
import com.belbera.mobile.unitv.activity.Unitv4KHomeActivity;
import com.belbera.mobile.unitv.activity.UnitvMainActivity;
import com.belbera.mobile.unitv.utils.User;
import com.belbera.portal.PortalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The app as Android starts it: the launcher activity from the manifest, against the portal stand-in.
 * With -Dportal=URL (the README's start command) it uses that server and prints the screen it reaches;
 * -Dmode=N starts the app as built for mode N (ComParams.MODE).
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {
	private PortalServer portal;

	@After
	public void tearDown() {
		// The mode is static, so it is reset for later tests even when this one failed.
		ComParams.setMode(ComParams.MODE_UNITV);
		// portal stays null when launch used a given server through AppTests.useServer, leaving
		// nothing to stop.
		if (portal != null) {
			portal.stop();
		}
	}

	private Activity launch() throws Exception {
		String mode = System.getProperty("mode");
		if (mode != null && !mode.isEmpty()) {
			// A mode value that is not a number makes parseInt throw NumberFormatException, and
			// the test fails before anything starts.
			ComParams.setMode(Integer.parseInt(mode));
		}
		String given = System.getProperty("portal");
		if (given == null || given.isEmpty()) {
			portal = AppTests.portal();
		} else {
			AppTests.useServer(given);
		}
		Intent launcher = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
		assertNotNull("no launcher in the manifest", launcher);
		// The class comes from the manifest's launcher intent rather than being named here.
		// asSubclass throws ClassCastException if it is not an Activity.
		Class<? extends Activity> cls = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, launcher).setup().get();
	}

	@Test
	public void launcherOpensMainScreenWithHomeData() throws Exception {
		launch();
		// The first intent the start sends is expected to be the home screen, carrying a HomeBean
		// under homebean with at least one slider item.
		Intent main = nextStarted(15000);
		assertNotNull("the start opened nothing", main);
		HomeBean home = main.getParcelableExtra("homebean");
		assertFalse(home.getSlider().isEmpty());
		if (ComParams.MODE == ComParams.MODE_4K) { // the 4K home has no tabs
			Unitv4KHomeActivity fourK = Robolectric.buildActivity(Unitv4KHomeActivity.class, main).setup().get();
			// In 4K mode the test only prints the screen's texts and returns, without the tab
			// checks.
			System.out.println("Screen: " + fourK.getClass().getName() + "\n" + AppTests.texts(fourK));
			return;
		}
		assertEquals(UnitvMainActivity.class.getName(), main.getComponent().getClassName());

		UnitvMainActivity screen = Robolectric.buildActivity(UnitvMainActivity.class, main).setup().get();
		FragmentTabHost tabs = screen.getFgtHost();
		// Tab 3 is expected to be selected at start, with tags 1 to 6 all registered.
		assertEquals("3", tabs.getCurrentTabTag());
		// Robolectric's TabHost keeps the specs itself instead of adding indicator views.
		for (String tab : new String[] { "1", "2", "3", "4", "5", "6" }) {
			assertNotNull("no tab " + tab, shadowOf(tabs).getSpecByTag(tab));
		}
		System.out.println("Screen: " + screen.getClass().getName() + "\n" + AppTests.texts(screen));

		// the menu's exit sends the close broadcast every screen listens to
		shadowOf(screen).clickMenuItem(R.id.menu_item_exit);
		// The exit goes through a broadcast, so finishing is polled instead of checked at once.
		assertTrue(waitFor(screen::isFinishing, 2000));
	}

	@Test
	public void aReturnToTheSplashOpensTheMainScreenOnce() throws Exception {
		portal = AppTests.portal();
		ActivityController<LoadingAcitivity> loading = Robolectric.buildActivity(LoadingAcitivity.class).setup();
		// Pausing and resuming the splash mid-load must not lead to a second start. The first
		// nextStarted call takes the one expected intent.
		loading.pause().resume(); // the user switches away and back while it loads
		assertNotNull(nextStarted(15000));
		// waitFor with a condition that never holds just waits out its whole timeout, giving a
		// late second start time to appear before the null check.
		waitFor(() -> false, 4000);
		assertNull("the main screen opened twice", nextStarted(0));
	}

	@Test
	public void refusedTokenEndsOnTheAlert() throws Exception {
		// A stored phone and token that the portal is expected to refuse, so the splash clears the
		// token and shows an alert instead of going on.
		User.savePhone(context(), "13800000000");
		User.saveToken(context(), "t");
		Activity loading = launch();
		Dialog alert = AppTests.messageBox(15000);
		assertNotNull(alert);
		assertEquals("", User.getToken(context()));
		waitFor(() -> false, 4000);
		assertNull("the main screen opened", nextStarted(0));
		alert.findViewById(R.id.btn_ok).performClick();
		// Confirming the alert finishes the splash itself.
		assertTrue(loading.isFinishing());
	}
}
