/*
 * Builds the HTTPS sign-in URI and turns the URI the server calls back with into an
 * operation-security object. The sign-in URI carries the app ID, an HMAC of the callback URL made
 * with the app key, the callback URL itself and a fixed type flag.
 * createOperationContextFromResult reads the user ID and key from the callback's query.
 * createOperationContextFromUserValues takes them directly instead. Both pass them on together
 * with the app ID and key held since construction.
 */
package com.alleria.idkeyauth;

import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

class D2LAuthenticationSecurityImpl implements D2LAuthenticationSecurity {
	
	private static String SCHEME = "https";
	private static String APP_ID_NAME = "x_a";
	private static String APP_SIG_NAME = "x_b";
	private static String CALLBACK_NAME = "x_target";
	private static String TYPE_NAME = "type";
	private static String TYPE_VAL = "mobile";
	private static String PATH_TO_AUTH = "/d2l/auth/api/token";
	/**
	 * Same parameter name as APP_ID_NAME, but this one is read from the incoming callback URI
	 * rather than written to the outgoing request.
	 */
	private static String CALLBACK_USER_ID_NAME = "x_a";
	private static String CALLBACK_USER_KEY_NAME = "x_b";

	/**
	 * Kept private so an instance can't exist without an app ID and key.
	 */
	private D2LAuthenticationSecurityImpl() {
		super();
	}

	D2LAuthenticationSecurityImpl(final String appID,final String appKey){
		super();
		this.mAppID = appID;
		this.mAppKey = appKey;
	}
	
	private String mAppID;
	private String mAppKey;

	@Override
	public Uri createWebURLForAuthentication(final String host, Uri resultURI) {
		//Always uses HTTPS for the auth process
		final String resultURLString = resultURI.toString();
		// The signature covers the exact string that is also sent as the callback parameter, so
		// both must come from this one toString result.
		final String signature = D2LSigner.base64URLSig(mAppKey, resultURLString);
		//build parameters
		final BasicNameValuePair appID = new BasicNameValuePair(APP_ID_NAME, mAppID);
		final BasicNameValuePair appSig = new BasicNameValuePair(APP_SIG_NAME, signature);
		final BasicNameValuePair callbackURL = new BasicNameValuePair(CALLBACK_NAME,resultURLString);
		final BasicNameValuePair typeParm = new BasicNameValuePair(TYPE_NAME,TYPE_VAL);
		final ArrayList<NameValuePair> parms = new ArrayList<NameValuePair>();
		parms.add(appID);
		parms.add(appSig);
		parms.add(callbackURL);
		parms.add(typeParm);
		// format percent-encodes every name and value, so the callback URL's own ':', '/' and '?'
		// characters are escaped here.
		final String query = URLEncodedUtils.format(parms, "UTF-8");
		//build the URI
		final Uri.Builder builder = new Uri.Builder();
		builder.scheme(SCHEME);
		builder.authority(host);
		builder.opaquePart(host);
		builder.path(PATH_TO_AUTH);
		// encodedQuery is used because the query is already encoded; a decoded setter would encode
		// the '%' signs a second time.
		builder.encodedQuery(query);
		final Uri authenticationURI = builder.build();
		return authenticationURI;
	}

	@Override
	public D2LOperationSecurity createOperationContextFromResult(Uri resultURI, final String hostName, final boolean encryptOperations) {
		// getQueryParameter returns the decoded value, or null when the parameter is absent.
		String userIDString = resultURI.getQueryParameter(CALLBACK_USER_ID_NAME);
		String userKeyString = resultURI.getQueryParameter(CALLBACK_USER_KEY_NAME);
		// the query carries the user key, so it is left out of the log
		Log.d("D2LAuthenticationService", resultURI.buildUpon().clearQuery().build().toString());
		D2LOperationSecurity operationSecurity = null;
		// If either value is missing, the method returns null, so callers must check the result
		// before using it.
		if ((userIDString != null && userKeyString != null)){
			 operationSecurity = new D2LOperationSecurityImpl(userIDString, userKeyString, mAppID, mAppKey, hostName, encryptOperations);
		}
		return operationSecurity;
	}

	@Override
	public D2LOperationSecurity createOperationContextFromUserValues(final String userID, final String userKey, final String hostName, final boolean encryptOperations) {
		// No checks are made here; null IDs or keys reach the operation context unchanged.
		D2LOperationSecurity operationSecurity = new D2LOperationSecurityImpl(userID, userKey, mAppID, mAppKey, hostName, encryptOperations);
		return operationSecurity;
	}

}
