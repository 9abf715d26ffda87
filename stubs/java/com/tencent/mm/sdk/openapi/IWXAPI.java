// Stand-in for the WeChat SDK (old com.tencent.mm.sdk package): the app's handle to WeChat.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

	/** false when the request fails its checks; otherwise it is handed to WeChat. */
	boolean sendReq(BaseReq req);
}
