package com.belbera.util;

/**
 * Checked failure of an HTTP request: a non-2xx status or a network error.
 */
public class HttpException extends Exception {

	private static final long serialVersionUID = 1L;

	public HttpException(String message) {
		super(message);
	}

	public HttpException(Throwable cause) {
		super(cause);
	}
}
