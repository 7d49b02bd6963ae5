// Stand-in for Facebook SDK 3 FacebookOperationCanceledException: a login or dialog that did not complete.
package com.facebook;

public class FacebookOperationCanceledException extends FacebookException {

	public FacebookOperationCanceledException(String message) {
		super(message);
	}
}
