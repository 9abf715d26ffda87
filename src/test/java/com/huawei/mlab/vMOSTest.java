package com.huawei.mlab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class vMOSTest {

	private static double[] score(long bps, int resolution, long bufferMs, float stallingRatio) {
		VideoFullInfo info = new VideoFullInfo();
		info.setVideoBitrate(bps);
		info.setVideoResolution(resolution);
		info.setVideoCodeProfile(2);
		info.setInitialBufferTime(bufferMs);
		info.setStallingRatio(stallingRatio);
		return new vMOS().mCalcVMOSValue_Full(new VideoFullInfo[] { info }, 1);
	}

	@Test
	public void scoresStayWithinOneToFiveAtTheExtremes() {
		// best: 4K far above its reference, instant start, no stalls
		double[] best = score(1_000_000_000L, 5, 0, 0);
		assertEquals(4.9, best[0], 1e-9);
		assertEquals(5, best[2], 1e-9);
		assertEquals(5, best[3], 1e-9);
		// worst: nothing received, a minute of buffering, stalled throughout
		double[] worst = score(0, 0, 60_000, 1);
		for (double s : worst) {
			assertEquals(1, s, 1e-9);
		}
		// a 0 s play gives an undefined (NaN or infinite) ratio: still a score in range
		for (float ratio : new float[] { Float.NaN, Float.POSITIVE_INFINITY }) {
			double[] odd = score(2_000_000L, 2, 1000, ratio);
			for (double s : odd) {
				assertTrue(ratio + " gives " + s, s >= 1 && s <= 5);
			}
		}
	}

	@Test
	public void resolutionCapsQualityAndStallsCostMoreThanStartDelay() {
		assertEquals(4.5, score(100_000_000L, 3, 0, 0)[1], 1e-9);
		assertEquals(2.8, score(100_000_000L, 0, 0, 0)[1], 1e-9);
		double slowStart = score(5_000_000L, 2, 5000, 0)[0];
		double stalled = score(5_000_000L, 2, 100, 0.15f)[0];
		assertTrue(slowStart + " vs " + stalled, stalled < slowStart);
		assertTrue(score(1_000_000L, 2, 100, 0)[1] < score(2_000_000L, 2, 100, 0)[1]);
	}

	@Test
	public void slotValuesComeOnlyFromTheMultiSimManager() {
		// a dual-SIM phone on LTE whose ROM has no multi-SIM manager
		Context cx = RuntimeEnvironment.getApplication();
		ShadowTelephonyManager tm = shadowOf((TelephonyManager) cx.getSystemService(Context.TELEPHONY_SERVICE));
		tm.setPhoneCount(2);
		tm.setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
		// not the plain manager's name for network type 1 ("GPRS")
		assertNull(new HWTelephonyInfo(cx).getNetworkTypeName(cx, 1));
		assertEquals("LTE", TelephonyUtil.mapNetworkName(InfoCenter.getInstance().getNetworkType(cx)));
	}

	@Test
	public void staticInformationWithoutAContextIsSkipped() {
		// getNetInfo has nothing to give without a context
		LBSInfoCallBack.getInstance().getStaticInformation(null);
	}
}
