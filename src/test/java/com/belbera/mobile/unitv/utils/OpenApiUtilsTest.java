/*
 * Drives the EPG OAuth client through one session against a local PortalServer. The login call
 * returns the EPG index URL and also rewrites the static serverAddr. Authorize, token, refresh,
 * play-authorize and logout then run in that order, each using the token from the step before. The
 * statics epgGSLBUrl and serverAddr are shared state, so the test rewrites them before the client
 * is constructed.
 */
package com.belbera.mobile.unitv.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belbera.portal.PortalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The EPG OAuth client against the portal stand-in's sign-in paths. */
@RunWith(RobolectricTestRunner.class)
public class OpenApiUtilsTest {
	private PortalServer portal;

	@After
	public void tearDown() {
		// The field is only assigned inside the test, after PortalServer.start returns.
		portal.stop();
	}

	@Test
	public void loginThenTokenRefreshPlayAuthorizeAndLogout() throws Exception {
		portal = PortalServer.start(0);
		// the settings: the login address and the server, both on the stand-in
		OpenApiUtils.epgGSLBUrl = portal.base() + OpenApiUtils.epgGSLBUrl.substring(OpenApiUtils.epgGSLBUrl.indexOf("/EDS/"));
		// Loopback port 1 is set so that the second assertion below proves getEpgUrl overwrote
		// serverAddr with the address the login returned.
		OpenApiUtils.serverAddr = "http://127.0.0.1:1";
		OpenApiUtils api = new OpenApiUtils();

		assertEquals(portal.base() + "/EPG/jsp/index.jsp?UserID=u1", api.getEpgUrl("u1", "c1"));
		assertEquals("the login moves the server to the EPG", portal.base(), OpenApiUtils.serverAddr);

		// The code from authorize is exchanged by token; a null error with a 3600 s expiry shows
		// the grant succeeded.
		OpenApiUtils.TokenResult token = api.token("u1", "c1", api.authorize("u1", "c1"));
		assertNull(token.getError_description(), token.getError());
		assertNotNull(token.getAccess_token());
		assertEquals(3600, token.getExpires_in());

		OpenApiUtils.TokenResult refreshed = api.refreshToken(token.getAccess_token(), token.getRefresh_token(), "c1");
		assertNull(refreshed.getError());
		// A refresh must issue a new access token, not echo the old one.
		assertNotEquals(token.getAccess_token(), refreshed.getAccess_token());

		// the play-authorize body is JSON the EPG reads; nothing is bought, so not subscribed
		String play = api.getPlayUrl(refreshed.getAccess_token(), "3001", "937376411", "1", "1", "VOD");
		assertTrue(play, play.contains("not_subscribed") && play.contains("3001"));
		api.logout(refreshed.getAccess_token());
		// After logout the same token is refused, so the reply carries invalid_token instead of a
		// subscription status.
		assertTrue(api.getPlayUrl(refreshed.getAccess_token(), "3001", "937376411", "1", "1", "VOD").contains("invalid_token"));
	}
}
