package com.belbera.mobile.unitv.fragment;

import static com.belbera.mobile.AppTests.context;
import static com.belbera.mobile.AppTests.nextStarted;
import static com.belbera.mobile.AppTests.waitFor;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.belbera.mobile.unitv.activity.LoadingAcitivity;
import com.belbera.mobile.unitv.activity.UnitvMainActivity;
import com.belbera.mobile.unitv.utils.User;
import com.belbera.portal.PortalServer;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Steps the tab tests share: the main screen as the start opens it, a tab's fragment, a signed-in user. */
public final class MainScreen {
	private MainScreen() {
	}

	/** Runs the start screen and opens the main screen with the intent (and home data) it sends. */
	public static UnitvMainActivity open() {
		Robolectric.buildActivity(LoadingAcitivity.class).setup();
		Intent main = nextStarted(15000);
		assertNotNull("the start opened nothing", main);
		return Robolectric.buildActivity(UnitvMainActivity.class, main).setup().get();
	}

	/** Switches to a tab and waits until its fragment has a view. */
	public static Fragment tab(UnitvMainActivity screen, String tag) {
		screen.getFgtHost().setCurrentTabByTag(tag);
		waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag(tag) != null
				&& screen.getSupportFragmentManager().findFragmentByTag(tag).getView() != null, 5000);
		return screen.getSupportFragmentManager().findFragmentByTag(tag);
	}

	/** Signs a phone in at the portal (verify code, then login) and saves it as the app's user. */
	public static void signIn(PortalServer portal, String phone) throws IOException {
		get(portal.base() + "/user/user!createVerifyCode.action?phone=" + phone);
		String reply = get(portal.base() + "/user/user!phoneLogin.action?phone=" + phone + "&verifyCode=" + portal.issuedCode(phone));
		User.savePhone(context(), phone);
		User.saveToken(context(), reply.replaceAll(".*\"token\":\"([0-9a-f]+)\".*", "$1"));
	}

	private static String get(String url) throws IOException {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** The fragment's view, for lookups. */
	public static View view(Fragment f) {
		return f.getView();
	}
}
