package com.talredex.Straxis.Utils;

import java.net.CookieHandler;
import java.net.CookiePolicy;
import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * Cookie store of the app's own HTTP connections: it installs itself as the default CookieHandler,
 * so the session cookies of a login (e.g. through HttpURLConnection) can be handed to a WebView.
 */
public class CookieManager extends java.net.CookieManager {

	public CookieManager() {
		super(null, CookiePolicy.ACCEPT_ALL);
		CookieHandler.setDefault(this);
	}

	/**
	 * Cookies for the URL or the domain, as "name=value; domain=...; path=..." strings for
	 * android.webkit.CookieManager.setCookie. Null when there are none.
	 */
	public List<String> getCookies(String url, String domain) {
		List<String> cookies = new ArrayList<String>();
		String host = null;
		try {
			host = url == null ? null : new URI(url).getHost();
		} catch (Exception e) {
			host = null;
		}
		for (HttpCookie cookie : getCookieStore().getCookies()) {
			boolean isMatch = (domain != null && domain.length() > 0 && (HttpCookie.domainMatches(cookie.getDomain(), domain)
					|| domain.equalsIgnoreCase(cookie.getDomain()))) || (host != null && cookie.getDomain() != null
					&& HttpCookie.domainMatches(cookie.getDomain(), host));
			if (isMatch && !cookie.hasExpired())
				cookies.add(cookie.getName() + "=" + cookie.getValue() + (cookie.getDomain() != null ? "; domain=" + cookie.getDomain() : "")
						+ "; path=" + (cookie.getPath() != null ? cookie.getPath() : "/"));
		}
		return cookies.isEmpty() ? null : cookies;
	}
}
