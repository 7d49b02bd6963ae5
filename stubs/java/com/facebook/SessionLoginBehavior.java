// Stand-in for Facebook SDK 3 SessionLoginBehavior: how a login would be shown (sign-in is not rebuilt).
package com.facebook;

public enum SessionLoginBehavior {
	SSO_WITH_FALLBACK, SSO_ONLY, SUPPRESS_SSO
}
