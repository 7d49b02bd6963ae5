/*
 * Runs a server bound to the loopback address on a free port; its accept loop hands each
 * connection to a thread of its own. That thread reads the request path as a remote URL, fetches
 * it, and relays the body behind a fixed 200 response carrying the remote content type. Calls must
 * go init, then start, then stop: start refuses a proxy whose socket was never created, and stop
 * closes the socket to end the loop. The volatile running flag is shared by the loop and every
 * relay, so stop also ends streams in progress after their current read.
 */
package com.talredex.Straxis.Radio.Utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * Local HTTP proxy for old media players: a request for http://127.0.0.1:port/<stream url> is
 * answered with a plain HTTP/1.1 200 response carrying the bytes of the stream url, so that
 * streams answering "ICY 200 OK" can still be played.
 */
public class StreamProxy implements Runnable {

	private static final String TAG = "StreamProxy";

	/**
	 * Zero until init succeeds; after that, the port clients must connect to.
	 */
	private int port;
	private volatile boolean isRunning;
	private ServerSocket socket;
	private Thread thread;

	public int getPort() {
		return port;
	}

	public void init() {
		try {
			// Port 0 lets the system pick a free port, and the 5-second timeout makes accept
			// return now and then so the loop can notice a cleared flag.
			socket = new ServerSocket(0, 0, InetAddress.getByName("127.0.0.1"));
			socket.setSoTimeout(5000);
			port = socket.getLocalPort();
		} catch (IOException e) {
			// If the socket could not be created it stays null, and start then throws.
			Log.e(TAG, "Error initializing server", e);
		}
	}

	public void start() {
		if (socket == null)
			throw new IllegalStateException("Cannot start proxy; it has not been initialized.");
		isRunning = true;
		thread = new Thread(this);
		thread.start();
	}

	public void stop() {
		// The flag is cleared before the socket is closed, so the accept loop treats the resulting
		// exception as shutdown and does not log it.
		isRunning = false;
		if (thread == null)
			throw new IllegalStateException("Cannot stop proxy; it has not been started.");
		thread.interrupt();
		try {
			socket.close();
			// Waits up to 5 seconds for the accept loop to end; relay threads are not waited for.
			thread.join(5000);
		} catch (Exception e) {
			Log.e(TAG, "Error stopping proxy", e);
		}
	}

	public void run() {
		while (isRunning) {
			try {
				// A timeout here just loops back to check the flag again.
				final Socket client = socket.accept();
				new Thread(new Runnable() {
					public void run() {
						processRequest(client);
					}
				}).start();
			} catch (SocketTimeoutException e) {
			} catch (IOException e) {
				if (isRunning)
					Log.e(TAG, "Error connecting to client", e);
			}
		}
	}

	private void processRequest(Socket client) {
		HttpURLConnection connection = null;
		try {
			// Only the request line is read; the request headers are ignored.
			BufferedReader reader = new BufferedReader(new InputStreamReader(client.getInputStream()), 8192);
			String requestLine = reader.readLine();
			if (requestLine == null)
				return;
			String[] parts = requestLine.split(" ");
			// The second space-separated token, minus its leading slash, is the whole remote URL;
			// if that token is missing or lacks the slash, the client is closed without a reply.
			if (parts.length < 2 || !parts[1].startsWith("/"))
				return;
			String url = parts[1].substring(1);
			connection = (HttpURLConnection) new URL(url).openConnection();
			// Asks the remote server not to mix stream metadata into the audio bytes.
			connection.setRequestProperty("Icy-MetaData", "0");
			InputStream data = connection.getInputStream();
			OutputStream out = client.getOutputStream();
			StringBuilder headers = new StringBuilder("HTTP/1.1 200 OK\r\n");
			String contentType = connection.getContentType();
			// Falls back to audio/mpeg when the remote sends no content type; no length header is
			// sent, so the client reads until the connection closes.
			headers.append("Content-Type: ").append(contentType == null ? "audio/mpeg" : contentType).append("\r\n\r\n");
			out.write(headers.toString().getBytes("UTF-8"));
			byte[] buffer = new byte[8192];
			int read;
			// Relaying stops at end of stream or once the proxy is stopped, which is checked
			// before each read.
			while (isRunning && (read = data.read(buffer)) != -1)
				out.write(buffer, 0, read);
			out.flush();
			data.close();
		} catch (IOException e) {
			Log.e(TAG, "Error streaming", e);
		} finally {
			if (connection != null)
				connection.disconnect();
			try {
				// The client socket is closed on every path, including the early returns.
				client.close();
			} catch (IOException e) {
			}
		}
	}
}
