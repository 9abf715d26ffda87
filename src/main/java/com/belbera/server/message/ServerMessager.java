package com.belbera.server.message;

import com.belbera.mobile.unitv.utils.OpenApiUtils;

/**
 * Plain HTTP exchange with a server; the request itself is OpenApiUtils.postToHost.
 */
public class ServerMessager {

	/**
	 * A null or blank postData sends a GET. Returns the response body, or null when the server
	 * cannot be reached.
	 */
	public String postToHost(String url, String postData) {
		return new OpenApiUtils().postToHost(url, postData);
	}
}
