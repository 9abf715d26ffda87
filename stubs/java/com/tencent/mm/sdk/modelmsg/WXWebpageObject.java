// Stand-in for the WeChat SDK (old com.tencent.mm.sdk package): a web page link (at most 10 KB).
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {

	public String webpageUrl;

	@Override
	public boolean checkArgs() {
		return webpageUrl != null && webpageUrl.length() > 0 && webpageUrl.length() <= 10 * 1024;
	}
}
