package com.belbera.util.net;

import android.os.Handler;
import android.os.Looper;

import com.belbera.util.HttpException;
import com.belbera.util.net.http.HttpHandler;
import com.belbera.util.net.http.RequestCallBack;
import com.belbera.util.net.http.ResponseInfo;
import com.belbera.util.net.http.ResponseStream;
import com.belbera.util.net.http.client.HttpRequest.HttpMethod;
import com.belbera.util.net.http.client.RequestParams;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * HTTP client on HttpURLConnection. send() runs the request on a worker thread and delivers
 * the callbacks on the main thread; sendSync() runs it on the calling thread.
 */
public class HttpUtils {

	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;

	private static final ExecutorService WORKERS = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "HttpUtils");
			t.setDaemon(true);
			return t;
		}
	});

	private String userAgent;

	public void configUserAgent(String userAgent) {
		if (userAgent != null) {
			this.userAgent = userAgent;
		}
	}

	/**
	 * Called on the main thread: onStart() runs at once, the request on a worker thread, and
	 * onSuccess/onFailure are posted to the main looper unless the handler was stopped.
	 */
	public <T> HttpHandler<T> send(final HttpMethod method, final String url, final RequestCallBack<T> callBack) {
		final HttpHandler<T> handler = new HttpHandler<T>();
		final Handler main = new Handler(Looper.getMainLooper());
		callBack.setRequestUrl(url);
		callBack.onStart();
		WORKERS.execute(new Runnable() {
			@Override
			public void run() {
				String body = null;
				HttpException error = null;
				try {
					body = sendSync(method, url).readString();
				} catch (HttpException e) {
					error = e;
				} catch (IOException e) {
					error = new HttpException(e);
				}
				final String result = body;
				final HttpException failure = error;
				main.post(new Runnable() {
					@SuppressWarnings("unchecked")
					@Override
					public void run() {
						if (handler.isStopped()) {
							return;
						}
						if (failure == null) {
							callBack.onSuccess(new ResponseInfo<T>((T) result));
						} else {
							callBack.onFailure(failure, failure.getMessage());
						}
					}
				});
			}
		});
		return handler;
	}

	public ResponseStream sendSync(HttpMethod method, String url) throws HttpException {
		return sendSync(method, url, null);
	}

	/** Throws HttpException for a network error or a non-2xx status. */
	public ResponseStream sendSync(HttpMethod method, String url, RequestParams params) throws HttpException {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setUseCaches(false);
			conn.setRequestMethod(method.name());
			if (userAgent != null) {
				conn.setRequestProperty("User-Agent", userAgent);
			}
			if (params != null) {
				for (Map.Entry<String, String> h : params.getHeaders().entrySet()) {
					conn.setRequestProperty(h.getKey(), h.getValue());
				}
			}
			if (method == HttpMethod.POST) {
				byte[] body = (params == null ? "" : params.getBody()).getBytes("UTF-8");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				try {
					out.write(body);
				} finally {
					out.close();
				}
			}
			int code = conn.getResponseCode();
			if (code < 200 || code > 299) {
				String message = "HTTP " + code + " " + conn.getResponseMessage();
				InputStream err = conn.getErrorStream();
				if (err != null) {
					err.close();
				}
				conn.disconnect();
				throw new HttpException(message);
			}
			return new ResponseStream(conn.getInputStream(), charsetOf(conn.getContentType()));
		} catch (IOException e) {
			throw new HttpException(e);
		}
	}

	private static String charsetOf(String contentType) {
		if (contentType != null) {
			for (String part : contentType.split(";")) {
				part = part.trim();
				if (part.regionMatches(true, 0, "charset=", 0, 8)) {
					return part.substring(8).replace("\"", "").trim();
				}
			}
		}
		return "UTF-8";
	}
}
