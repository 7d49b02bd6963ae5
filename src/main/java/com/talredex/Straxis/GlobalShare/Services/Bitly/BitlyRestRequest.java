package com.talredex.Straxis.GlobalShare.Services.Bitly;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Shortens a link with the bit.ly REST API, signed with the account's login and API key.
 */
public class BitlyRestRequest {

	private static final String SHORTEN_URL = "https://api-ssl.bitly.com/v3/shorten";

	private String login;
	private String apiKey;

	public BitlyRestRequest(String login, String apiKey) {
		this.login = login;
		this.apiKey = apiKey;
	}

	/**
	 * Returns the short link, or null when bit.ly refuses the request or gives no link.
	 */
	public String getShortUrl(String longUrl) throws IOException {
		if (longUrl == null)
			return null;
		String query = "login=" + URLEncoder.encode(login, "UTF-8") + "&apiKey=" + URLEncoder.encode(apiKey, "UTF-8")
				+ "&longUrl=" + URLEncoder.encode(longUrl, "UTF-8") + "&format=txt";
		HttpURLConnection connection = (HttpURLConnection) new URL(SHORTEN_URL + "?" + query).openConnection();
		try {
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			String shortUrl = reader.readLine();
			reader.close();
			return shortUrl != null && shortUrl.trim().startsWith("http") ? shortUrl.trim() : null;
		} finally {
			connection.disconnect();
		}
	}
}
