package com.belbera.util.net.http.client;

/**
 * Holder of the request methods HttpUtils supports.
 */
public class HttpRequest {

	public enum HttpMethod {
		GET, POST
	}
}
