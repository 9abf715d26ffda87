// Stand-in for the video-quality report collector (TCP server); see the class comment.
package com.belbera.portal;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the quality-report collector: listens on a TCP port of 127.0.0.1 and keeps every
 * non-empty line received as one report (ObjectEchoClient sends one InfoToServer JSON per line).
 */
public class Collector {

	private ServerSocket server;
	private final List<Socket> connections = new ArrayList<Socket>();
	private final List<String> reports = new ArrayList<String>();

	/**
	 * @param port 0 picks a free port, see port()
	 */
	public void start(int port) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		Thread acceptor = new Thread("collector-accept") {
			@Override
			public void run() {
				try {
					while (true) {
						receive(server.accept());
					}
				} catch (IOException e) {
					// closed by stop()
				}
			}
		};
		acceptor.setDaemon(true);
		acceptor.start();
	}

	public int port() {
		return server.getLocalPort();
	}

	public List<String> reports() {
		synchronized (reports) {
			return new ArrayList<String>(reports);
		}
	}

	public void stop() throws IOException {
		server.close();
		synchronized (connections) {
			for (Socket s : connections) {
				s.close();
			}
			connections.clear();
		}
	}

	// one reader per connection, so an idle connection does not hold up the others
	private void receive(final Socket socket) {
		synchronized (connections) {
			connections.add(socket);
		}
		Thread reader = new Thread("collector-read") {
			@Override
			public void run() {
				try {
					BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
					String line;
					while ((line = in.readLine()) != null) {
						if (line.trim().length() > 0) {
							synchronized (reports) {
								reports.add(line);
							}
						}
					}
				} catch (IOException e) {
					// connection reset or closed by stop()
				} finally {
					try {
						socket.close();
					} catch (IOException e) {
					}
					synchronized (connections) {
						connections.remove(socket);
					}
				}
			}
		};
		reader.setDaemon(true);
		reader.start();
	}
}
