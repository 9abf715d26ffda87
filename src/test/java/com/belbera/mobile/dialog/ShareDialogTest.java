/*
 * Opens the detail of content 3001 through the same task the app uses, taps share and then the
 * WeChat option, and checks the request handed to the WeChat API: session scene, the stream
 * address as webpage URL, the title and a non-empty thumbnail. The portal is started inside the
 * test rather than in a setUp, and tearDown stops it.
 */
package com.belbera.mobile.dialog;

import static com.belbera.mobile.AppTests.context;
import static com.belbera.mobile.AppTests.nextStarted;
import static com.belbera.mobile.AppTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.belbera.mobile.AppTests;
import com.belbera.mobile.unitv.R;
import com.belbera.mobile.unitv.activity.UnitvDetailActivity;
import com.belbera.mobile.unitv.asynctasks.ToDetailAsyncTask;
import com.belbera.portal.PortalServer;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Sharing a movie from its detail screen to WeChat. */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {
	private PortalServer portal;

	@After
	public void tearDown() {
		portal.stop();
	}

	@Test
	public void shareFromDetailSendsTheSharePageWithTitleAndKeepsThePoster() throws Exception {
		portal = AppTests.portal();
		// The task's result is the detail intent that nextStarted reads on the next line.
		new ToDetailAsyncTask(context(), null, 3001L).execute();
		Intent detail = nextStarted(10000);
		UnitvDetailActivity screen = Robolectric.buildActivity(UnitvDetailActivity.class, detail).setup().get();
		ImageView poster = screen.findViewById(R.id.topicBg);
		// The poster's current bitmap is captured before sharing so the last assertion can check
		// it afterwards.
		Bitmap shown = ((BitmapDrawable) poster.getDrawable()).getBitmap();

		screen.findViewById(R.id.detail_btn_share).performClick();
		// The dialog is shown asynchronously, so the latest dialog is polled until it is a
		// ShareDialog.
		assertTrue("no share dialog", waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShareDialog, 10000));
		ShadowDialog.getLatestDialog().findViewById(R.id.ivShareToWeChat).performClick();

		// getLastSentReq is read right after the click, so the request is expected to be sent
		// within the click itself.
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.getLastSentReq();
		assertNotNull("nothing sent to WeChat", req);
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		// The link follows the stream path form base/stream/contentId/clip/bandwidth.m3u8: here
		// content 3001, clip 1 and Media_Url_Source.
		assertEquals(portal.base() + "/stream/3001/1/Media_Url_Source.m3u8", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
		assertEquals("铁拳少年", req.message.title);
		assertTrue(req.message.thumbData.length > 0);
		// the poster on the screen is the caller's bitmap: sharing must not recycle it
		assertFalse(shown.isRecycled());
	}
}
