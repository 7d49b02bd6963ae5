/*
 * Public entry point that creates an authentication context from an app ID and key, because the
 * implementing class is package-private.
 */
package com.alleria.idkeyauth;

public abstract class D2LSecurityFactory {
	public static D2LAuthenticationSecurity createSecurityContext(String appID, String appKey){
		return new D2LAuthenticationSecurityImpl(appID, appKey);
	}

}
