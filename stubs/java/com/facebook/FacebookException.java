// Stand-in for Facebook SDK 3 FacebookException: a failure reported by the Facebook stand-ins.
package com.facebook;

public class FacebookException extends RuntimeException {

	public FacebookException(String message) {
		super(message);
	}
}
