/*
 * Keeps one request's inputs and its outcome in fields. runTask fills in the status code, body
 * text and network flag, and onPostExecute reads them to choose between the success and the error
 * callback. The request code is handed back unchanged with every result.
 */
package com.talredex.Straxis.Social.Facebook.Utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs one Graph API call. The Bundle's values go into the query of a GET or DELETE, or form the
 * body of a POST. execute() delivers the result to the listener on the UI thread; runTask() runs
 * the call on the calling thread and leaves the result in getResponse(). Like the SDK's requests, Graph calls go to
 * the base URL in the system property "facebook.graph.url" when it is set.
 */
public class AsyncRequestTask extends AsyncTask<Void, Void, Void> {

	private static final String TAG = "AsyncRequestTask";
	private static final int TIMEOUT = 20000;

	private int requestCode;
	private String url;
	private String method;
	private Bundle params;
	private OnDataReceivedListener listener;
	private String response;
	private int statusCode;
	private boolean networkDown;

	/**
	 * The context is not kept; a null method means GET and any other method is upper-cased, so
	 * "post" sends a body.
	 */
	public AsyncRequestTask(Context context, int requestCode, String url, String method, Bundle params, OnDataReceivedListener listener) {
		this.requestCode = requestCode;
		this.url = url;
		this.method = method == null ? "GET" : method.toUpperCase();
		this.params = params;
		this.listener = listener;
	}

	@Override
	protected Void doInBackground(Void... voids) {
		runTask();
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		if (listener == null || isCancelled())
			return;
		// Only status 200 counts as success, so a 201 or 204 reply also goes to the error
		// callback; after an IOException the status is 0.
		if (!networkDown && statusCode == HttpURLConnection.HTTP_OK)
			listener.onDataReceived(requestCode, response);
		else
			listener.onDataReceiveError(requestCode, statusCode, getErrorText());
	}

	public void runTask() {
		HttpURLConnection connection = null;
		networkDown = false;
		try {
			String query = encodeParams();
			// Swaps only a leading Graph host for the configured base; any other URL passes
			// through unchanged.
			String requestUrl = url.replaceFirst("^https://graph\\.facebook\\.com", System.getProperty("facebook.graph.url", "https://graph.facebook.com"));
			boolean hasBody = method.equals("POST");
			// Checks the original url for "?", so ".../feed?limit=5" with params {fields=id}
			// becomes ".../feed?limit=5&fields=id".
			if (!hasBody && query.length() > 0)
				requestUrl += (url.contains("?") ? "&" : "?") + query;
			connection = (HttpURLConnection) new URL(requestUrl).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setRequestMethod(method);
			if (hasBody) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = connection.getOutputStream();
				out.write(query.getBytes("UTF-8"));
				out.close();
			}
			statusCode = connection.getResponseCode();
			// Bodies of codes from 400 up come from the error stream, since getInputStream would
			// throw for them.
			InputStream in = statusCode < 400 ? connection.getInputStream() : connection.getErrorStream();
			response = in != null ? readAll(in) : "";
		} catch (IOException e) {
			Log.d(TAG, "request failed: " + e.getMessage());
			networkDown = true;
			statusCode = 0;
			// The exception text becomes the response; getErrorText passes it on as is, because it
			// is not JSON.
			response = e.toString();
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}

	public boolean isNetworkDown() {
		return networkDown;
	}

	public String getResponse() {
		return response;
	}

	private String getErrorText() {
		try {
			// When the body is JSON with an "error" object, only that object's text is passed on;
			// otherwise the raw body is.
			JSONObject body = new JSONObject(response);
			if (body.has("error"))
				return body.getJSONObject("error").toString();
		} catch (JSONException e) {
		}
		return response;
	}

	private String encodeParams() throws UnsupportedEncodingException {
		StringBuilder query = new StringBuilder();
		if (params != null) {
			for (String key : params.keySet()) {
				Object value = params.get(key);
				// Null values are skipped; any other value is sent as its toString, so an int 25
				// becomes "25".
				if (value == null)
					continue;
				if (query.length() > 0)
					query.append('&');
				// Keys and values are form-encoded as UTF-8, so a space becomes "+".
				query.append(URLEncoder.encode(key, "UTF-8")).append('=').append(URLEncoder.encode(value.toString(), "UTF-8"));
			}
		}
		return query.toString();
	}

	private static String readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int count;
		while ((count = in.read(buffer)) != -1)
			out.write(buffer, 0, count);
		in.close();
		return out.toString("UTF-8");
	}
}
