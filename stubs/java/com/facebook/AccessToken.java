// Stand-in for Facebook SDK 3 AccessToken: a Graph access token with its expiry and permissions.
package com.facebook;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public final class AccessToken implements Serializable {

	private final String token;
	private final Date expires;
	private final Date lastRefresh;
	private final AccessTokenSource source;
	private final List<String> permissions;

	AccessToken(String token, Date expires, Date lastRefresh, AccessTokenSource source, List<String> permissions) {
		this.token = token;
		this.expires = expires;
		this.lastRefresh = lastRefresh != null ? lastRefresh : new Date();
		this.source = source != null ? source : AccessTokenSource.NONE;
		this.permissions = Collections.unmodifiableList(permissions != null ? new ArrayList<String>(permissions)
				: new ArrayList<String>());
	}

	/**
	 * A null expiry stays null and a null source becomes NONE in this stub, whereas the SDK's
	 * createFromExistingAccessToken substitutes a far-future expiry and FACEBOOK_APPLICATION_WEB.
	 */
	public static AccessToken createFromExistingAccessToken(String accessToken, Date expirationTime,
			Date lastRefreshTime, AccessTokenSource accessTokenSource, List<String> permissions) {
		return new AccessToken(accessToken, expirationTime, lastRefreshTime, accessTokenSource, permissions);
	}

	public String getToken() {
		return token;
	}

	public Date getExpires() {
		return expires;
	}

	public Date getLastRefresh() {
		return lastRefresh;
	}

	public AccessTokenSource getSource() {
		return source;
	}

	public List<String> getPermissions() {
		return permissions;
	}
}
