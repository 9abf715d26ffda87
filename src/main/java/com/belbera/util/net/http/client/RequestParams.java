package com.belbera.util.net.http.client;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Headers and an x-www-form-urlencoded body for HttpUtils.sendSync.
 */
public class RequestParams {

	private final Map<String, String> headers = new LinkedHashMap<String, String>();
	private final StringBuilder body = new StringBuilder();

	public void addHeader(String name, String value) {
		headers.put(name, value);
	}

	public void addBodyParameter(String name, String value) {
		if (body.length() > 0) {
			body.append('&');
		}
		body.append(encode(name)).append('=').append(encode(value));
	}

	public Map<String, String> getHeaders() {
		return headers;
	}

	/** The form body, "" when no body parameter was added. */
	public String getBody() {
		return body.toString();
	}

	private static String encode(String s) {
		try {
			return s == null ? "" : URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
