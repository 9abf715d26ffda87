package com.belbera.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belbera.mobile.dialog.MessageBox;
import com.belbera.mobile.params.ComParams;
import com.belbera.mobile.unitv.utils.User;
import com.belbera.mobile.view.ProgressDialog;
import com.belbera.portal.PortalServer;
import com.belbera.rms.VideoQualityTools;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Shared steps of the app-level tests: the portal stand-in as the app's server, and waiting on the app's threads. */
public final class AppTests {
	private AppTests() {
	}

	public static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Starts a portal stand-in on a free port and points the app's server setting at it. */
	public static PortalServer portal() throws IOException {
		PortalServer portal = PortalServer.start(0);
		useServer(portal.base());
		return portal;
	}

	/** A portal stand-in whose billing answers "paid" for every content: this test's own answer, not the stand-in's. */
	public static PortalServer paidPortal(int port) throws IOException {
		PortalServer portal = new PortalServer(port) {
			@Override
			protected boolean paid(String phone, String contentId) {
				return true;
			}
		};
		useServer(portal.base());
		return portal;
	}

	/** Points the app's server setting, and the quality-report collector's, at this machine. */
	public static void useServer(String base) {
		User.saveHttpBase(context(), base);
		ComParams.setHttpBase(base);
		VideoQualityTools.serverAddr = "127.0.0.1";
	}

	/** Runs the main looper (advancing its clock) and lets worker threads answer until the condition holds. */
	public static boolean waitFor(BooleanSupplier condition, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return false;
	}

	/** The next activity the app started, waited for. */
	public static Intent nextStarted(long timeoutMs) {
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, timeoutMs);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The message box the app shows, waited for (not the progress dialog shown around requests); null if none came. */
	public static Dialog messageBox(long timeoutMs) {
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof MessageBox && ShadowDialog.getLatestDialog().isShowing(), timeoutMs);
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog instanceof MessageBox && dialog.isShowing() ? dialog : null;
	}

	/** Whether a waiting dialog (the progress dialog shown around requests) is showing. */
	public static boolean waitingDialogShows() {
		return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing());
	}

	/** The visible texts of a view tree, one per line. */
	public static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	public static String texts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	private static void collect(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), sb);
			}
		}
	}
}
