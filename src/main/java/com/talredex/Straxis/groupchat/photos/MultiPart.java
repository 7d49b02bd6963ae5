/*
 * Writes a multipart/form-data POST by hand over HttpURLConnection. It sends a text part for each
 * name=value pair, then the file as a single image/jpeg part, then the closing boundary. It reads
 * the reply from the input stream, or from the error stream on HTTP errors.
 */
package com.talredex.Straxis.groupchat.photos;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts one file plus form fields as multipart/form-data and returns the response body.
 */
public class MultiPart {

	private static final String LINE_END = "\r\n";
	private static final String TWO_HYPHENS = "--";

	/**
	 * params is "name=value&name=value" as built by PhotoUploader; each pair becomes a form field.
	 * Returns null when the request fails.
	 */
	public static String SendMultipartRequest(String url, String params, String filePath, String fileField) {
		// The boundary includes the current milliseconds so that it changes per request and is
		// unlikely to appear in the body.
		String boundary = "*****" + System.currentTimeMillis() + "*****";
		HttpURLConnection connection = null;
		try {
			if (filePath.startsWith("file://"))
				filePath = filePath.substring("file://".length());
			File file = new File(filePath);

			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setUseCaches(false);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Connection", "Keep-Alive");
			connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

			DataOutputStream out = new DataOutputStream(connection.getOutputStream());
			if (params != null && params.length() > 0) {
				for (String pair : params.split("&")) {
					int index = pair.indexOf('=');
					// Pairs with no '=' ("a") or an empty name ("=x") are skipped. Splitting at
					// the first '=' keeps "k=a=b" as name "k" and value "a=b", with no URL
					// decoding.
					if (index <= 0)
						continue;
					out.writeBytes(TWO_HYPHENS + boundary + LINE_END);
					// writeBytes keeps only the low byte of each char, so field names and the file
					// name need to be ASCII; values go through UTF-8 below.
					out.writeBytes("Content-Disposition: form-data; name=\"" + pair.substring(0, index) + "\"" + LINE_END);
					out.writeBytes("Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END);
					out.write(pair.substring(index + 1).getBytes("UTF-8"));
					out.writeBytes(LINE_END);
				}
			}

			out.writeBytes(TWO_HYPHENS + boundary + LINE_END);
			out.writeBytes("Content-Disposition: form-data; name=\"" + fileField + "\"; filename=\"" + file.getName() + "\"" + LINE_END);
			// The file part is always labelled image/jpeg, whatever the file holds.
			out.writeBytes("Content-Type: image/jpeg" + LINE_END + LINE_END);
			FileInputStream fileInputStream = new FileInputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int read;
				while ((read = fileInputStream.read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}
			} finally {
				fileInputStream.close();
			}
			out.writeBytes(LINE_END);
			// The closing delimiter is the boundary followed by "--", which ends the body.
			out.writeBytes(TWO_HYPHENS + boundary + TWO_HYPHENS + LINE_END);
			out.flush();
			out.close();

			// For status 400 and above the error stream is read, so the server's error body is
			// returned; if that stream is null the result is "".
			InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
			StringBuilder response = new StringBuilder();
			if (in != null) {
				BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
				String line;
				while ((line = reader.readLine()) != null) {
					response.append(line);
				}
				reader.close();
			}
			return response.toString();
		} catch (Exception e) {
			e.printStackTrace();
			// Null comes back only when an exception is thrown; an HTTP error status still returns
			// its body as a string.
			return null;
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}
}
