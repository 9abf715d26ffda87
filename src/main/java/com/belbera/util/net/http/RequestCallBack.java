package com.belbera.util.net.http;

import com.belbera.util.HttpException;

/**
 * Callbacks of HttpUtils.send, all called on the main thread.
 */
public abstract class RequestCallBack<T> {

	private String requestUrl;

	/** Called before the request is made; getRequestUrl() is already set. */
	public void onStart() {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);

	public String getRequestUrl() {
		return requestUrl;
	}

	public void setRequestUrl(String requestUrl) {
		this.requestUrl = requestUrl;
	}
}
