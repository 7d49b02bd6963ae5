/*
 * Per-operation context that makes authenticated URIs for a path and HTTP method, handles call
 * results, and holds user, host and server clock skew.
 */
package com.alleria.idkeyauth;

import android.net.Uri;

import java.io.InputStream;

public interface D2LOperationSecurity {

	Uri createAuthenticatedUri(String path, String httpMethod);

	int handleResult(int resultCode, InputStream is, String[] logMessageArray);

	String getUserID();

	String getUserKey();

	String getHostName();

	long getServerSkewMillis();

	void setServerSkewMillis(long skewMillis);
}
