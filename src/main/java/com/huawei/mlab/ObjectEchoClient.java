package com.huawei.mlab;

import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;

/**
 * Stand-in for the mLAB report client: sends the messages (InfoToServer JSON) to the
 * quality-report collector over TCP, one UTF-8 line each, then closes. Failures are only logged.
 */
public class ObjectEchoClient {

	private static final String TAG = ObjectEchoClient.class.getName();
	private static final int CONNECT_TIMEOUT = 30000;

	private String host;
	private int port;
	private List<String> messages;

	public ObjectEchoClient(String host, int port, List<String> messages) {
		this.host = host;
		this.port = port;
		this.messages = messages;
	}

	public void run() {
		Socket socket = new Socket();
		try {
			socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
			OutputStream out = socket.getOutputStream();
			for (String message : messages) {
				out.write((message + "\n").getBytes("UTF-8"));
			}
			out.flush();
			Log.d(TAG, "sent " + messages.size() + " report(s) to " + host + ":" + port);
		} catch (IOException e) {
			Log.e(TAG, "report not sent to " + host + ":" + port + ": " + e.getMessage());
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}
}
