// Stand-in for Google Play services GoogleSignInApi: Google sign-in is not rebuilt. Silent sign-in always
// needs the user; the sign-in Intent succeeds only when a run hands back a result Intent carrying the
// account extras (EXTRA_ID, EXTRA_EMAIL, EXTRA_DISPLAY_NAME, EXTRA_PHOTO_URL).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {

	public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
	public static final String EXTRA_ID = "id";
	public static final String EXTRA_EMAIL = "email";
	public static final String EXTRA_DISPLAY_NAME = "displayName";
	public static final String EXTRA_PHOTO_URL = "photoUrl";

	private static final int SIGN_IN_REQUIRED = 4;
	private static final int SIGN_IN_CANCELLED = 12501;

	/**
	 * Always reports done, with status SIGN_IN_REQUIRED and no account. Play services signs in
	 * silently when an earlier sign-in can be reused.
	 */
	public OptionalPendingResult<GoogleSignInResult> silentSignIn(GoogleApiClient client) {
		return new OptionalPendingResult<GoogleSignInResult>(
				new GoogleSignInResult(null, new Status(SIGN_IN_REQUIRED)));
	}

	public Intent getSignInIntent(GoogleApiClient client) {
		return new Intent(ACTION_SIGN_IN);
	}

	public GoogleSignInResult getSignInResultFromIntent(Intent data) {
		if (data == null || data.getStringExtra(EXTRA_ID) == null)
			return new GoogleSignInResult(null, new Status(SIGN_IN_CANCELLED));
		String photoUrl = data.getStringExtra(EXTRA_PHOTO_URL);
		GoogleSignInAccount account = new GoogleSignInAccount(data.getStringExtra(EXTRA_ID),
				data.getStringExtra(EXTRA_EMAIL), data.getStringExtra(EXTRA_DISPLAY_NAME),
				photoUrl == null ? null : Uri.parse(photoUrl));
		return new GoogleSignInResult(account, Status.RESULT_SUCCESS);
	}

	public PendingResult<Status> signOut(GoogleApiClient client) {
		return new PendingResult<Status>(Status.RESULT_SUCCESS);
	}

	public PendingResult<Status> revokeAccess(GoogleApiClient client) {
		return new PendingResult<Status>(Status.RESULT_SUCCESS);
	}
}
