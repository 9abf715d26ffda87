package com.huawei.mlab;

/**
 * Stand-in for the mLAB vMOS engine. Every score lies in 1..5 (5 best), after the published
 * mobile-video vMOS method, with straight lines between its anchor points:
 * <ul>
 * <li>sQuality: a ceiling per resolution (360p 2.8, 480p 3.3, 720p 3.9, 1080p 4.5, 2K 4.8, 4K 4.9),
 * reached when the bit rate meets the H.264 reference for that resolution (0.6/1.2/2.5/5/10/20
 * Mbit/s, times 1.25 for Baseline and 0.85 for High profile): 1 + (ceiling-1)*min(1, log2(1+r)),
 * r = bit rate / reference.</li>
 * <li>sLoading: initial buffering (the caller adds 8 RTTs) 0.1 s=5, 1 s=4, 3 s=3, 5 s=2, 10 s=1.</li>
 * <li>sStalling: stalling ratio 0=5, 5%=4, 10%=3, 15%=2, 30%=1 (an undefined ratio counts as 0).</li>
 * <li>vMOS = 1 + (sQuality-1)*(0.25*(sLoading-1)/4 + 0.75*(sStalling-1)/4): the quality ceiling,
 * lowered by start-up delay and, more, by stalls.</li>
 * </ul>
 */
public class vMOS {

	private static final double[] QUALITY_CEILING = {2.8, 3.3, 3.9, 4.5, 4.8, 4.9};
	private static final double[] REFERENCE_BPS = {0.6e6, 1.2e6, 2.5e6, 5e6, 10e6, 20e6};
	private static final double[] PROFILE_FACTOR = {1.25, 1.0, 0.85};

	private static final double[] LOADING_S = {0.1, 1, 3, 5, 10};
	private static final double[] LOADING_SCORE = {5, 4, 3, 2, 1};
	private static final double[] STALLING_RATIO = {0, 0.05, 0.10, 0.15, 0.30};
	private static final double[] STALLING_SCORE = {5, 4, 3, 2, 1};

	/**
	 * @return {vMOS, sQuality, sStalling, sLoading}, each the mean over the first count infos
	 */
	public double[] mCalcVMOSValue_Full(VideoFullInfo[] infos, int count) {
		double[] result = new double[4];
		for (int i = 0; i < count; i++) {
			VideoFullInfo info = infos[i];
			int res = info.getVideoResolution();
			double ratio = info.getVideoBitrate()
					/ (REFERENCE_BPS[res] * PROFILE_FACTOR[info.getVideoCodeProfile()]);
			double quality = 1 + (QUALITY_CEILING[res] - 1)
					* Math.min(1, Math.log(1 + Math.max(0, ratio)) / Math.log(2));
			double loading = interpolate(info.getInitialBufferTime() / 1000.0, LOADING_S, LOADING_SCORE);
			double stalling = interpolate(info.getStallingRatio(), STALLING_RATIO, STALLING_SCORE);
			double score = 1 + (quality - 1) * (0.25 * (loading - 1) / 4 + 0.75 * (stalling - 1) / 4);

			result[0] += score / count;
			result[1] += quality / count;
			result[2] += stalling / count;
			result[3] += loading / count;
		}
		return result;
	}

	// ys at the points xs, straight lines between them, clamped outside; NaN gives ys[0]
	private static double interpolate(double x, double[] xs, double[] ys) {
		if (!(x > xs[0]))
			return ys[0];
		for (int i = 1; i < xs.length; i++) {
			if (x <= xs[i])
				return ys[i - 1] + (ys[i] - ys[i - 1]) * (x - xs[i - 1]) / (xs[i] - xs[i - 1]);
		}
		return ys[ys.length - 1];
	}
}
