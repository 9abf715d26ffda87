// Stand-in for the WeChat SDK (old com.tencent.mm.sdk package): the shared message. Limits as
// documented for the SDK: thumbnail 32 KB, title 512, description 1024.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

	public interface IMediaObject {
		boolean checkArgs();
	}

	public String title;
	public String description;
	public byte[] thumbData;
	public IMediaObject mediaObject;

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}

	boolean checkArgs() {
		return (thumbData == null || thumbData.length <= 32 * 1024)
				&& (title == null || title.length() <= 512)
				&& (description == null || description.length() <= 1024)
				&& mediaObject != null && mediaObject.checkArgs();
	}
}
