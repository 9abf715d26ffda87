// Stand-in for the WeChat SDK (old com.tencent.mm.sdk package). No WeChat app here: a request that
// passes its checks is kept as the last one handed to WeChat (getLastSentReq).
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

	private static volatile BaseReq lastSentReq;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean sendReq(BaseReq req) {
				if (!req.checkArgs()) {
					return false;
				}
				lastSentReq = req;
				return true;
			}
		};
	}

	/** The last request any IWXAPI handed to WeChat, or null. */
	public static BaseReq getLastSentReq() {
		return lastSentReq;
	}
}
