package com.belbera.mobile.unitv.activity;

import static com.belbera.mobile.AppTests.context;
import static com.belbera.mobile.AppTests.nextStarted;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.belbera.mobile.unitv.R;
import com.belbera.mobile.unitv.utils.User;
import com.belbera.portal.PortalServer;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Steps shared by the screen tests: the app's start up to the main screen, and a sign-in at the portal stand-in. */
public final class Screens {
	private Screens() {
	}

	/** Starts the launcher activity and returns the intent it sends to the main screen. */
	public static Intent start() {
		Intent launcher = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
		Robolectric.buildActivity(LoadingAcitivity.class, launcher).setup();
		return nextStarted(15000);
	}

	public static UnitvMainActivity main() {
		return Robolectric.buildActivity(UnitvMainActivity.class, start()).setup().get();
	}

	/** Builds and shows the screen an intent the app sent names. */
	public static <T extends Activity> T open(Class<T> cls, Intent sent) {
		if (!cls.getName().equals(sent.getComponent().getClassName())) {
			throw new AssertionError("opened " + sent.getComponent().getClassName() + " instead of " + cls.getName());
		}
		return Robolectric.buildActivity(cls, sent).setup().get();
	}

	/** Signs a phone in at the portal (verify code, then login) and stores it as the app's user. */
	public static void signIn(PortalServer portal, String phone) throws Exception {
		get(portal.base() + "/user/user!createVerifyCode.action?phone=" + phone);
		JSONObject login = new JSONObject(get(portal.base() + "/user/user!phoneLogin.action?phone=" + phone + "&verifyCode=" + portal.issuedCode(phone)));
		User.savePhone(context(), phone);
		User.saveToken(context(), login.getString("token"));
	}

	/** Loads the order page the order screen's WebView was given and follows its link, as the page's own script does. */
	public static void followOrderPage(OrderAcitivity order) throws Exception {
		followLink((WebView) order.findViewById(R.id.wvOrder), "返回");
	}

	/** Loads the page a WebView was given and follows its link named text, as a tap on it does. */
	public static void followLink(WebView web, String text) throws Exception {
		Matcher link = Pattern.compile("href=\"([^\"]+)\">" + text).matcher(get(shadowOf(web).getLastLoadedUrl()));
		if (!link.find()) {
			throw new AssertionError("no link " + text + " on " + shadowOf(web).getLastLoadedUrl());
		}
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1));
	}

	public static String get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
