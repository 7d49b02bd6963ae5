// Stand-in for Facebook SDK 3 AccessTokenSource: where an access token came from.
package com.facebook;

public enum AccessTokenSource {
	NONE, FACEBOOK_APPLICATION_WEB, WEB_VIEW, CLIENT_TOKEN, TEST_USER
}
