/*
 * Sends push broadcasts carrying a MiPushMessage to the app's receiver and checks which screen
 * each one starts, then checks what the main screen's push registration leaves behind: a
 * subscribed topic, the signed-in phone as user account and, after a delay, as alias. Each test
 * starts its own portal with AppTests.portal() in setUp and stops it in tearDown. deliver wraps a
 * message built by clicked into the broadcast, and the tests read back each started activity
 * intent with AppTests.nextStarted, which takes a timeout.
 */
package com.belbera.mobile.broadcast;

import static com.belbera.mobile.AppTests.context;
import static com.belbera.mobile.AppTests.nextStarted;
import static com.belbera.mobile.AppTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.belbera.mobile.AppTests;
import com.belbera.mobile.bean.DetailBean;
import com.belbera.mobile.bean.HomeBean;
import com.belbera.mobile.params.ComParams;
import com.belbera.mobile.unitv.activity.LoadingAcitivity;
import com.belbera.mobile.unitv.activity.UnitvDetailActivity;
import com.belbera.mobile.unitv.activity.UnitvMainActivity;
import com.belbera.mobile.unitv.utils.User;
import com.belbera.portal.PortalServer;
import com.belbera.util.net.HttpUtils;
import com.belbera.util.net.http.client.HttpRequest;
import com.google.gson.Gson;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.io.Serializable;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Push messages as the push service delivers them to the manifest's receiver. */
@RunWith(RobolectricTestRunner.class)
public class MessageReceiverTest {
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
	 * setPackage limits the broadcast to receivers in this app's package, and the message travels
	 * as a Serializable extra under the SDK's own key, the way the receiver reads it.
	 */
	private static void deliver(Serializable message) {
		context().sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE).setPackage(context().getPackageName())
				.putExtra(PushMessageReceiver.KEY_MESSAGE, message));
	}

	/**
	 * Only the content differs between tests, as key=value text. The topic is the same one the
	 * registration test expects to be subscribed.
	 */
	private static MiPushMessage clicked(String content) {
		MiPushMessage m = new MiPushMessage();
		m.setMessageId("m1");
		m.setTopic("unitv");
		m.setContent(content);
		return m;
	}

	@Test
	public void clickedPushWithContentIdOpensThatDetailAndBackReturnsThroughTheSplash() {
		// Content of the form contentId=N should lead to the detail screen for N. The title
		// asserted below must match the portal's record for 3002.
		deliver(clicked("contentId=3002"));
		// nextStarted gives null when nothing was started within the timeout, which the next
		// assertion reports as "the click opened nothing".
		Intent detail = nextStarted(10000);
		assertNotNull("the click opened nothing", detail);
		assertEquals(UnitvDetailActivity.class.getName(), detail.getComponent().getClassName());
		DetailBean bean = detail.getParcelableExtra(ComParams.INTENT_MOVIEDETAIL_BEAN);
		assertEquals("3002", bean.getContent().getId());
		assertEquals("边城追击", bean.getContent().getMEDIA_NAME());

		// The detail activity is built from the exact intent the receiver sent, so the back key
		// sees the same extras as a launch from a push.
		UnitvDetailActivity screen = Robolectric.buildActivity(UnitvDetailActivity.class, detail).setup().get();
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(screen.isFinishing());
		// Back on a detail opened by a push finishes the screen and also starts LoadingAcitivity,
		// checked with a short timeout.
		assertEquals(LoadingAcitivity.class.getName(), nextStarted(1000).getComponent().getClassName());
	}

	@Test
	public void clickedPushWithoutContentIdShowsItsMessageOnTheSplash() {
		// Content without contentId goes to the splash screen, which should show the message text
		// in a message box.
		deliver(clicked("message=今晚八点直播决赛"));
		Intent loading = nextStarted(5000);
		assertEquals(LoadingAcitivity.class.getName(), loading.getComponent().getClassName());
		// The splash is built from the receiver's intent. messageBox waits for a dialog, and texts
		// gathers the text of its decor view, which must include the pushed message.
		Robolectric.buildActivity(LoadingAcitivity.class, loading).setup();
		assertTrue(AppTests.texts(AppTests.messageBox(5000).getWindow().getDecorView()).contains("今晚八点直播决赛"));
	}

	@Test
	public void mainScreenRegistersAndTheResultsSubscribeTheTopicAndBindThePhone() throws Exception {
		// A stored phone and token are what the registration result binds as user account and
		// alias.
		User.savePhone(context(), "13912345678");
		User.saveToken(context(), "t");
		// The home data is fetched with the app's own HTTP client and parsed with Gson, then
		// passed under the homebean extra, the same extra the start screen hands to the main
		// screen.
		HomeBean home = new Gson().fromJson(new HttpUtils().sendSync(HttpRequest.HttpMethod.GET, ComParams.HTTP_HOME).readString(), HomeBean.class);
		Robolectric.buildActivity(UnitvMainActivity.class, new Intent(context(), UnitvMainActivity.class).putExtra("homebean", home)).setup();
		// Runs the queued main-looper tasks so the registration callbacks posted during setup have
		// run before the topic and account checks.
		shadowOf(Looper.getMainLooper()).idle();
		// the register result subscribes the mode's topic and binds the logged-in phone
		assertTrue(MiPushClient.getAllTopic(context()).contains("unitv"));
		assertTrue(MiPushClient.getAllUserAccount(context()).contains("13912345678"));
		// The alias is checked only after the looper clock moves 11 seconds, so its binding is
		// expected from a delayed task, unlike the topic and account.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		assertTrue(MiPushClient.getAllAlias(context()).contains("13912345678"));
	}

	@Test
	public void aSignedOutUserIsNotSubscribedAsATester() throws Exception {
		User.savePhone(context(), ""); // as the start's token check leaves it
		HomeBean home = new Gson().fromJson(new HttpUtils().sendSync(HttpRequest.HttpMethod.GET, ComParams.HTTP_HOME).readString(), HomeBean.class);
		Robolectric.buildActivity(UnitvMainActivity.class, new Intent(context(), UnitvMainActivity.class).putExtra("homebean", home)).setup();
		// An empty phone stands for a signed-out user, and after the same 11-second advance the
		// test topic must not be among the subscriptions.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		assertFalse(MiPushClient.getAllTopic(context()).contains("test"));
	}
}
