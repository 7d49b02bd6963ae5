/*
 * Signs individual API requests. Each createAuthenticatedUri call builds a base string from the
 * upper-cased HTTP method, the lower-cased path and a skew-corrected Unix time in seconds. It
 * signs that string once with the app key and once with the user key, then places both IDs, both
 * signatures and the timestamp in the query. The skew correction is mutable state set through
 * setServerSkewMillis, so it applies to every URI built after the call. handleResult maps a few
 * HTTP status codes to small integer codes.
 */
package com.alleria.idkeyauth;

import android.net.Uri;

import java.io.InputStream;
import java.text.MessageFormat;

class D2LOperationSecurityImpl implements D2LOperationSecurity {
	
	private static final String ENCRYPED_SCHEME = "https";
	private static final String PLAIN_SCHEME = "http";

	/**
	 * For example, method "get", path "/D2L/Api" and time 1234567890 give
	 * "GET&/d2l/api&1234567890".
	 */
	private static String BASE_STRING_TEMPLATE = "{0}&{1}&{2}";
	
	private static String APP_ID_QUERY_NAME = "x_a";
	private static String APP_SIG_QUERY_NAME = "x_c";
	private static String USER_ID_QUERY_NAME = "x_b";
	private static String USER_SIG_QUERY_NAME = "x_d";
	private static String TIMESTAMP_QUERY_NAME = "x_t";

	/**
	 * Private so that instances are only made with all six values.
	 */
	private D2LOperationSecurityImpl() {
		super();
	}
	
	public D2LOperationSecurityImpl(String userID, String userKey,
			String appID, String appKey, String hostName, boolean encryptOperations) {
		super();
		
		this.mUserID = userID;
		this.mUserKey = userKey;
		this.mAppID = appID;
		this.mAppKey = appKey;
		this.mHostName = hostName;
		this.mEncryptOperations = encryptOperations;
	}

	private boolean mEncryptOperations = true;
	
	
	private String mUserID = null;
	private String mUserKey = null;
	private String mAppID = null;
	private String mAppKey = null;
	private String mHostName = null;
	/**
	 * Zero until setServerSkewMillis is called, so timestamps start as plain device time.
	 */
	private Long mServerSkewCorrectionMillis = 0L;

	@Override
	public Uri createAuthenticatedUri(String path, String httpMethod) {
		//we need the current time, with skew correction
		final Long timestampObject_Millis = System.currentTimeMillis() + mServerSkewCorrectionMillis;
		//number of seconds is the format we want
		final Long timestampObject_S = timestampObject_Millis / 1000;
		//build signature base string
		final Object [] formatParms = {httpMethod.toUpperCase(),path.toLowerCase(),timestampObject_S.toString()};
		// The timestamp goes in as a String because MessageFormat would give a Long locale
		// grouping separators, for example "1,234,567,890", which would change the signed text.
		final String signatureBaseString = MessageFormat.format(BASE_STRING_TEMPLATE,formatParms);
		//get signatures
		final String appSig = D2LSigner.base64URLSig(mAppKey, signatureBaseString);
		// Both signatures sign the same base string, so they share one timestamp.
		final String userSig = D2LSigner.base64URLSig(mUserKey, signatureBaseString);
		Uri uri = null;
		// D2LSigner returns null when signing fails; in that case this method returns null and
		// callers must check.
		if (appSig != null && userSig != null){
			//build URI
			final String scheme = mEncryptOperations?ENCRYPED_SCHEME: PLAIN_SCHEME;
			final Uri.Builder builder = new Uri.Builder();
			builder.scheme(scheme);
			builder.authority(mHostName);
			// The path is sent as given, while the signed base string uses its lower-cased form.
			builder.path(path);
			builder.appendQueryParameter(APP_ID_QUERY_NAME, mAppID);
			builder.appendQueryParameter(APP_SIG_QUERY_NAME, appSig);
			builder.appendQueryParameter(USER_ID_QUERY_NAME, mUserID);
			builder.appendQueryParameter(USER_SIG_QUERY_NAME, userSig);
			// The timestamp sent here is the same seconds value that was signed, so the two always
			// match.
			builder.appendQueryParameter(TIMESTAMP_QUERY_NAME, timestampObject_S.toString());
			uri = builder.build();
		} 
		return uri;
	}

	@Override
	public int handleResult(int resultCode, InputStream is, String[] logMessageArray) {
		// Any status code not listed below, for example 500, yields 0.
		int result = 0;
		switch (resultCode){
		case 200:
			//200 means it all worked
			result = 1;
			break;
		case 401:
			result = 2;
			break;
		
		case 403:
			//403 means permission denied to the resource
			result = 4;
			break;
		}
		
		return result;
	}

	@Override
	public String getUserID() {
		return mUserID;
	}

	@Override
	public String getUserKey() {
		return mUserKey;
	}

	@Override
	public long getServerSkewMillis() {
		return mServerSkewCorrectionMillis;
	}

	@Override
	public void setServerSkewMillis(long skewMillis) {
		// For example, a skew of 30000 shifts every later timestamp forward by 30 seconds.
		this.mServerSkewCorrectionMillis = skewMillis;
		
	}

	/**
	 * @return the hostName
	 */
	@Override
	public String getHostName() {
		return mHostName;
	}

}
