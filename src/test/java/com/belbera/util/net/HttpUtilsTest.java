/*
 * Runs HttpUtils against a local portal server, both asynchronously and synchronously. send
 * reports onStart at once, then a worker posts the result to the main looper. deliver waits for
 * that post and runs it, so each test can check what the Recorder received and on which thread.
 * sendSync returns the body or throws HttpException.
 */
package com.belbera.util.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belbera.portal.PortalServer;
import com.belbera.util.HttpException;
import com.belbera.util.net.http.HttpHandler;
import com.belbera.util.net.http.RequestCallBack;
import com.belbera.util.net.http.ResponseInfo;
import com.belbera.util.net.http.client.HttpRequest.HttpMethod;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {

	private PortalServer portal;

	@Before
	public void setUp() throws Exception {
		portal = PortalServer.start(0);
	}

	@After
	public void tearDown() {
		portal.stop();
	}

	/** Records what arrives and on which thread. */
	private static class Recorder extends RequestCallBack<String> {
		String urlAtStart;
		String result;
		HttpException error;
		Thread thread;
		int calls;

		@Override
		public void onStart() {
			urlAtStart = getRequestUrl();
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			result = responseInfo.result;
			thread = Thread.currentThread();
			calls++;
		}

		@Override
		public void onFailure(HttpException e, String msg) {
			error = e;
			thread = Thread.currentThread();
			calls++;
		}
	}

	/** Waits until the worker has posted its answer to the main looper, then runs it. */
	private static void deliver() throws InterruptedException {
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		for (int i = 0; i < 1000 && main.isIdle(); i++) {
			Thread.sleep(10);
		}
		assertTrue("worker posted nothing", !main.isIdle());
		main.idle();
	}

	@Test
	public void successIsDeliveredOnMainThread() throws Exception {
		String url = portal.base() + "/page/unitv/checkUpdateAndroid.jsp?currentVersion=1.0";
		Recorder cb = new Recorder();
		new HttpUtils().send(HttpMethod.GET, url, cb);
		// onStart has already run inside send, but the result is not delivered until the main
		// looper runs.
		assertEquals(url, cb.urlAtStart);
		assertEquals(0, cb.calls);

		deliver();
		assertEquals(1, cb.calls);
		assertNull(cb.error);
		// Under Robolectric the main looper's thread is the test thread, so this proves the
		// callback ran through the looper.
		assertSame(Looper.getMainLooper().getThread(), cb.thread);
		// The JSONObject constructor throws if the body is not valid JSON; that is the check.
		new JSONObject(cb.result);

		String sync = new HttpUtils().sendSync(HttpMethod.GET, url).readString();
		// The synchronous call must return the same body as the asynchronous one.
		assertEquals(cb.result, sync);
	}

	@Test
	public void non2xxAndRefusedConnectionFail() throws Exception {
		Recorder notFound = new Recorder();
		new HttpUtils().send(HttpMethod.GET, portal.base() + "/no/such/page.jsp", notFound);
		deliver();
		assertNotNull(notFound.error);
		assertTrue(notFound.error.getMessage(), notFound.error.getMessage().contains("404"));
		assertSame(Looper.getMainLooper().getThread(), notFound.thread);

		// Binds to port 0 to get a port the system chooses, then closes it, so nothing listens
		// there and the connection is refused.
		ServerSocket s = new ServerSocket(0);
		int freePort = s.getLocalPort();
		s.close();
		Recorder refused = new Recorder();
		new HttpUtils().send(HttpMethod.GET, "http://127.0.0.1:" + freePort + "/", refused);
		deliver();
		assertNotNull(refused.error);
		assertNull(refused.result);
		assertSame(Looper.getMainLooper().getThread(), refused.thread);

		// Unlike send, which reports a 404 through onFailure, sendSync throws HttpException.
		try {
			new HttpUtils().sendSync(HttpMethod.GET, portal.base() + "/no/such/page.jsp");
			fail("404 must throw");
		} catch (HttpException expected) {
		}
	}

	@Test
	public void nothingIsDeliveredAfterStop() throws Exception {
		Recorder cb = new Recorder();
		HttpHandler<String> handler = new HttpUtils().send(HttpMethod.GET,
				portal.base() + "/page/unitv/checkUpdateAndroid.jsp?currentVersion=1.0", cb);
		handler.stop();
		// deliver still requires something to be posted after stop, yet no callback may run.
		deliver();
		assertEquals(0, cb.calls);
	}
}
