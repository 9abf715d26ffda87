/*
 * Drives the login screen against a local portal: a test reaches it by clicking a home poster
 * while signed out, fills the phone and code fields and clicks the buttons. The first test asks
 * the portal for a code and reads back the code the portal issued for that phone. It then checks
 * that login goes on to the detail screen and stores the phone and a 32-character token. The
 * second test checks the toasts for a missing phone, a missing code and a wrong code, and that
 * nothing is stored or started.
 */
package com.belbera.mobile.unitv.activity;

import static com.belbera.mobile.AppTests.context;
import static com.belbera.mobile.AppTests.nextStarted;
import static com.belbera.mobile.AppTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.belbera.mobile.AppTests;
import com.belbera.mobile.bean.DetailBean;
import com.belbera.mobile.unitv.R;
import com.belbera.mobile.unitv.utils.User;
import com.belbera.portal.PortalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UnitvLoginActivityTest {
	private PortalServer portal;

	@Before
	public void setUp() throws Exception {
		// Each test gets its own portal, which tearDown stops after the test.
		portal = AppTests.portal();
	}

	@After
	public void tearDown() {
		portal.stop();
	}

	/** The login screen a home poster opens while nobody is logged in. */
	private static UnitvLoginActivity loginFromHome() {
		UnitvMainActivity main = Screens.main();
		((ViewGroup) main.findViewById(R.id.ll_fragment_unitv_home_item_contain)).getChildAt(1).performClick();
		return Screens.open(UnitvLoginActivity.class, nextStarted(1000));
	}

	private static void type(UnitvLoginActivity login, int id, String text) {
		((EditText) login.findViewById(id)).setText(text);
	}

	@Test
	public void loginWithAnIssuedCodeSavesTheTokenAndContinuesToTheDetail() {
		UnitvLoginActivity login = loginFromHome();
		assertFalse("a waiting dialog covers the form", ShadowDialog.getLatestDialog().isShowing());
		type(login, R.id.login_et_userName, "13900000004");
		login.findViewById(R.id.login_tv_get_authcode).performClick();
		// The code is not known in advance, so waitFor polls for up to five seconds until the
		// portal has recorded one for this phone.
		assertTrue(waitFor(() -> portal.issuedCode("13900000004") != null, 5000));
		type(login, R.id.login_et_authCode, portal.issuedCode("13900000004"));
		login.findViewById(R.id.login_btn_login).performClick();

		Intent detail = nextStarted(5000);
		assertEquals(UnitvDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("长安月", ((DetailBean) detail.getParcelableExtra("detailBean")).getContent().getMEDIA_NAME());
		assertEquals("13900000004", User.getPhone(context()));
		// The token's value comes from the portal, so only its length, 32, is checked.
		assertEquals(32, User.getToken(context()).length());
	}

	@Test
	public void loginIsRefusedWithoutPhoneCodeOrWithAWrongCode() {
		UnitvLoginActivity login = loginFromHome();
		login.findViewById(R.id.login_tv_get_authcode).performClick();
		assertEquals("请输入手机号码！", ShadowToast.getTextOfLatestToast());
		type(login, R.id.login_et_userName, "13900000005");
		login.findViewById(R.id.login_btn_login).performClick();
		// The empty code is refused at once with no wait, unlike the wrong code below, whose toast
		// appears only after the portal answers.
		assertEquals("请输入验证码！", ShadowToast.getTextOfLatestToast());

		type(login, R.id.login_et_authCode, "000000");
		login.findViewById(R.id.login_btn_login).performClick();
		assertTrue(waitFor(() -> "验证码不正确".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertFalse(User.isLogined(context()));
		// nextStarted returns null when no screen starts within the half second.
		assertNull(nextStarted(500));
		assertFalse(login.isFinishing());
	}
}
