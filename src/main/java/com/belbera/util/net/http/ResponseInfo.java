package com.belbera.util.net.http;

/**
 * Result of a successful request, handed to RequestCallBack.onSuccess.
 */
public class ResponseInfo<T> {

	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
