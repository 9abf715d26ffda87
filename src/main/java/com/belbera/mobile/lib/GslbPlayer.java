package com.belbera.mobile.lib;

/**
 * GslbWorker reports the result of its request through these methods.
 */
public interface GslbPlayer {
	/**
	 * GSLB服务器正确返回了播放地址
	 * @param url 播放地址
	 */
	void onGSLBSuccess(String url);
	/**
	 * 错误
	 * @param srcUrl 请求的来源地址
	 * @param msg 错误消息内容
	 */
	void onGSLBError(String srcUrl,String msg);
}
