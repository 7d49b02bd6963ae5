// Stand-in for Facebook SDK 3 Request: a Graph API call made with HttpURLConnection against the base URL in
// the system property "facebook.graph.url" (default https://graph.facebook.com). GET and DELETE send the
// parameters in the query, POST as a form body, or multipart when a Bitmap parameter is attached. The
// session's token is added as access_token when the parameters carry none.
package com.facebook;

import android.graphics.Bitmap;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class Request {

	public interface Callback {
		void onCompleted(Response response);
	}

	private static final String GRAPH_URL_PROPERTY = "facebook.graph.url";
	private static final String DEFAULT_GRAPH_URL = "https://graph.facebook.com";
	private static final String BOUNDARY = "3i2ndDfv2rTHiSisAbouNdArYfORhtTPEefj3q2f";

	private final Session session;
	private final String graphPath;
	private final HttpMethod httpMethod;
	private Bundle parameters;
	private Callback callback;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.parameters = parameters != null ? new Bundle(parameters) : new Bundle();
		this.httpMethod = httpMethod != null ? httpMethod : HttpMethod.GET;
		this.callback = callback;
	}

	public static Request newUploadPhotoRequest(Session session, Bitmap image, Callback callback) {
		Bundle parameters = new Bundle();
		parameters.putParcelable("picture", image);
		return new Request(session, "me/photos", parameters, HttpMethod.POST, callback);
	}

	public Bundle getParameters() {
		return parameters;
	}

	public void setParameters(Bundle parameters) {
		this.parameters = parameters != null ? parameters : new Bundle();
	}

	public Callback getCallback() {
		return callback;
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	public RequestAsyncTask executeAsync() {
		RequestAsyncTask task = new RequestAsyncTask(this);
		task.execute();
		return task;
	}

	public Response executeAndWait() {
		HttpURLConnection connection = null;
		try {
			Bundle params = new Bundle(parameters);
			// Only access_token is added in this stub; the SDK also adds format=json and
			// sdk=android to the parameters of every call.
			if (!params.containsKey("access_token") && session != null && session.getAccessToken() != null)
				params.putString("access_token", session.getAccessToken());
			StringBuilder form = new StringBuilder();
			String attachmentName = null;
			Bitmap attachment = null;
			for (String key : params.keySet()) {
				Object value = params.get(key);
				if (value instanceof Bitmap) {
					attachmentName = key;
					attachment = (Bitmap) value;
				} else if (value != null) {
					form.append(form.length() == 0 ? "" : "&").append(encode(key)).append('=')
							.append(encode(value.toString()));
				}
			}
			// The base URL is read from this system property on every call, with or without a
			// trailing slash, whereas the SDK always builds its URLs from its fixed Graph host.
			String base = System.getProperty(GRAPH_URL_PROPERTY, DEFAULT_GRAPH_URL);
			String url = (base.endsWith("/") ? base : base + "/")
					+ (graphPath.startsWith("/") ? graphPath.substring(1) : graphPath);
			boolean hasBody = httpMethod == HttpMethod.POST;
			if (!hasBody && form.length() > 0)
				url += (url.indexOf('?') < 0 ? "?" : "&") + form;
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			connection.setRequestMethod(httpMethod.name());
			if (hasBody) {
				connection.setDoOutput(true);
				// A POST with no Bitmap parameter is sent URL-encoded in this stub, whereas the
				// SDK writes every POST body as multipart/form-data.
				if (attachment == null)
					writeForm(connection, form.toString());
				else
					writeMultipart(connection, params, attachmentName, attachment);
			}
			int code = connection.getResponseCode();
			InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
			return Response.fromBody(this, code, in == null ? "" : read(in));
		} catch (IOException e) {
			return Response.failed(this, e.toString());
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}

	private static void writeForm(HttpURLConnection connection, String form) throws IOException {
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = connection.getOutputStream();
		out.write(form.getBytes("UTF-8"));
		out.close();
	}

	private static void writeMultipart(HttpURLConnection connection, Bundle params, String attachmentName,
			Bitmap attachment) throws IOException {
		connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		OutputStream out = connection.getOutputStream();
		for (String key : params.keySet()) {
			Object value = params.get(key);
			if (value != null && !(value instanceof Bitmap))
				out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + key + "\"\r\n\r\n"
						+ value + "\r\n").getBytes("UTF-8"));
		}
		out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + attachmentName
				+ "\"; filename=\"" + attachmentName + ".png\"\r\nContent-Type: image/png\r\n\r\n").getBytes("UTF-8"));
		attachment.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		out.close();
	}

	private static String encode(String value) throws UnsupportedEncodingException {
		return URLEncoder.encode(value, "UTF-8");
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int count;
		while ((count = in.read(buffer)) != -1)
			bytes.write(buffer, 0, count);
		in.close();
		return bytes.toString("UTF-8");
	}

	@Override
	public String toString() {
		return "{Request: " + httpMethod + " " + graphPath + ", parameters: " + parameters + "}";
	}
}
