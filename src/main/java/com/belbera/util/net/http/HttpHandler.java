package com.belbera.util.net.http;

/**
 * Handle of a request started by HttpUtils.send. After stop() no callback is delivered.
 */
public class HttpHandler<T> {

	private volatile boolean stopped;

	public void stop() {
		stopped = true;
	}

	public boolean isStopped() {
		return stopped;
	}
}
