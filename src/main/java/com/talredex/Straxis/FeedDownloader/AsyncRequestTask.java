/*
 * Runs one HTTP request off the UI thread and hands the reply to an OnDataReceivedListener.
 * doInBackground stores the reply text in the response field and returns the status.
 * onPostExecute, which AsyncTask runs afterwards on the UI thread, reads that same field, so the
 * two steps share state rather than passing the text along.
 */
package com.talredex.Straxis.FeedDownloader;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One request whose reply text goes to the listener on the UI thread: a GET, or a POST of a
 * form-encoded body. A non-200 status or a network failure (status 0) goes to onDataReceiveError.
 */
public class AsyncRequestTask extends AsyncTask<Void, Void, Integer> {

	private static final String TAG = "AsyncRequestTask";
	/**
	 * Milliseconds, used for the connect timeout and again for each read.
	 */
	private static final int TIMEOUT = 30000;

	private int requestCode;
	private String url;
	private byte[] postData;
	private OnDataReceivedListener listener;
	/**
	 * The reply body, or the exception text after a failure.
	 */
	private String response;

	public AsyncRequestTask(Context context, int requestCode, String url, OnDataReceivedListener listener) {
		this.requestCode = requestCode;
		this.url = url;
		this.listener = listener;
	}

	public AsyncRequestTask(Context context, int requestCode, String url, byte[] postData,
			OnDataReceivedListener listener) {
		this(context, requestCode, url, listener);
		// A non-null body is the only thing that turns the request into a POST; the bytes are
		// written as given, with no encoding.
		this.postData = postData;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			if (postData != null) {
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = connection.getOutputStream();
				out.write(postData);
				out.close();
			}
			int status = connection.getResponseCode();
			// getInputStream throws for statuses of 400 and above, whose body is in the error
			// stream instead; that stream can be null, hence the empty-string fallback.
			InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
			response = in != null ? readAll(in) : "";
			return status;
		} catch (IOException e) {
			Log.d(TAG, "Request failed: " + e);
			response = e.toString();
			// 0 is not an HTTP status, so onPostExecute routes it to onDataReceiveError.
			return 0;
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}

	@Override
	protected void onPostExecute(Integer status) {
		if (listener == null)
			return;
		// Only 200 counts as success, so a 201 or 204 reaches onDataReceiveError together with its
		// body.
		if (status == HttpURLConnection.HTTP_OK)
			listener.onDataReceived(requestCode, response);
		else
			listener.onDataReceiveError(requestCode, status, response);
	}

	private static String readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int count;
		while ((count = in.read(buffer)) != -1)
			out.write(buffer, 0, count);
		in.close();
		// The whole body is decoded as UTF-8, whatever charset the reply declares.
		return out.toString("UTF-8");
	}
}
