/*
 * Builds the sign-in web URL for a host and turns its result URI, or given user values, into
 * D2LOperationSecurity contexts.
 */
package com.alleria.idkeyauth;

import android.net.Uri;

public interface D2LAuthenticationSecurity {

	Uri createWebURLForAuthentication(String host, Uri resultURI);

	D2LOperationSecurity createOperationContextFromResult(Uri resultURI, String hostName, boolean encryptOperations);

	D2LOperationSecurity createOperationContextFromUserValues(String userID, String userKey, String hostName, boolean encryptOperations);
}
