// Stand-in for the WeChat SDK (old com.tencent.mm.sdk package): a request to the WeChat app.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

	/** Identifies the request. */
	public String transaction;

	/** Whether the request may be sent as it is. */
	public abstract boolean checkArgs();
}
