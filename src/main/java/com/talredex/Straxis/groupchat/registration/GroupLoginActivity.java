/*
 * Signs a user into group chat by one of three routes: an email and password typed into the form,
 * a Google account, or a Facebook account. Each route ends in a request built from the same
 * group-member URL resource, with an "lf" code and either the credentials or the provider account
 * id held in lid. The social flows must fill lid before their request is built. The download task
 * reports back through onGsonReceived, which on a zero result code stores the user's id, role and
 * name in shared preferences, registers for push messages and finishes with RESULT_OK.
 */
package com.talredex.Straxis.groupchat.registration;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Session;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.talredex.Straxis.R;
import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnGsonRetreivedListener;
import com.talredex.Straxis.GlobalShare.Services.Facebook.FaceBookConfiguration;
import com.talredex.Straxis.GlobalShare.Services.Facebook.FaceBookHelper;
import com.talredex.Straxis.GlobalShare.Services.Facebook.Permissions;
import com.talredex.Straxis.GlobalShare.Services.Facebook.SessionStore;
import com.talredex.Straxis.Social.Facebook.FacebookRequests;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.Straxis.groupchat.Validation;
import com.talredex.Straxis.groupchat.common.Constants;
import com.talredex.Straxis.groupchat.model.Group;
import com.talredex.Straxis.groupchat.settings.ForgotPasswordActivity;
import com.talredex.Straxis.groupchat.task.RegisterGCM;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class GroupLoginActivity extends BaseFrameActivity implements View.OnClickListener, OnGsonRetreivedListener, GoogleApiClient.OnConnectionFailedListener {

	/**
	 * Built from the runtime class, so a subclass would log under its own name.
	 */
	private String TAG = this.getClass().getSimpleName();

	/**
	 *  Widgets
	 */
	private ImageView ivLoginGoogle, ivLoginFacebook;
	private EditText etEmail;
	private EditText etPassword;
	private TextView tvForgotPassword;
	
	/**
	 *  Data
	 */
	private Group group;
	private String email;
	private String password;
	/**
	 * Provider account id sent as the "lid" pair. It is empty at start and is overwritten only by
	 * a Google id or a non-empty Facebook id.
	 */
	private String lid = "";
	/**
	 * Set only inside GetProfileTask, from the session held in SessionStore.
	 */
	private String accessToken;
	
	/**
	 *  Google Sign-In
	 */
	private GoogleApiClient mGoogleApiClient;
	/**
	 * Matched in onActivityResult to pick out the reply from the Google sign-in intent.
	 */
	private static final int RC_SIGN_IN = 0;
	
	private FaceBookHelper helper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.groupchat_login_layout);
		findViewById(R.id.groupchat_login_layout).setBackgroundDrawable(Utils.getCustomDrawable(context, R.drawable.groups_background));
		// onGsonReceived writes the logged-in user's data into these preferences, so this must be
		// assigned before any login reply can arrive.
		mPrefs = getSharedPreferences("u360prefs", MODE_PRIVATE);
		progressBar.setVisibility(View.GONE);
		setActivityTitle("Login");
		etEmail = (EditText) findViewById(R.id.et_email);
		etPassword = (EditText) findViewById(R.id.et_password);
		ivLoginGoogle = (ImageView) findViewById(R.id.iv_login_google);
		ivLoginFacebook = (ImageView) findViewById(R.id.iv_login_facebook);
		tvForgotPassword = (TextView) findViewById(R.id.tv_forgot_password);
		
		// Handles the keyboard's login action or Enter (IME_NULL). It returns true even when
		// validation fails, so the key is consumed and no request is sent.
		etPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
				if ((id == R.id.login || id == EditorInfo.IME_NULL)) {
					if (checkValidation()) {
						// The text is copied into the fields only after validation, because
						// attemptEmailLogin reads these fields rather than the widgets.
						email = etEmail.getText().toString();
						password = etPassword.getText().toString();
						attemptEmailLogin();
					}
					return true;
				}
				return false;
			}
		});
		ivLoginGoogle.setOnClickListener(this);
		ivLoginFacebook.setOnClickListener(this);
		tvForgotPassword.setOnClickListener(this);
		
		// Configure sign-in to request the user's ID, email address, and basic
		// profile. ID and basic profile are included in DEFAULT_SIGN_IN.
		GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();

		// enableAutoManage binds the client's connection to this activity's lifecycle and sends
		// connection failures to onConnectionFailed here.
		mGoogleApiClient = new GoogleApiClient.Builder(this)
						   .enableAutoManage(this, this)
						   .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
						   .build();

		helper = FaceBookHelper.getInstance(getApplicationContext());
		// Must come after helper is assigned, since the configuration is applied through it.
		inizializeFacebook();

		ApplicationController.sendTrackerAppScreen(getClass().getSimpleName());
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id  == R.id.iv_login_google) {
			progressBar.setVisibility(View.VISIBLE);
			signIn();
		} else if (id == R.id.iv_login_facebook) {
			progressBar.setVisibility(View.VISIBLE);
			// With an open session the login dialog is skipped and the profile is fetched at once.
			// Otherwise loginToFacebook opens a session, and sessionlistener.onOpened starts the
			// same profile fetch.
			if (helper.isLogin()) {
				FacebookRequests.appAccessKey = helper.getAccessToken();
				getFaceBookProfile();
			} else {
				loginToFacebook();
			}
		} else if (id == R.id.tv_forgot_password) {
			Intent intent = new Intent(this, ForgotPasswordActivity.class);
			startActivity(intent);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start. With a cached Google account, handleSignInResult runs at once and
		// starts a group login without any tap.
		OptionalPendingResult<GoogleSignInResult> opr = Auth.GoogleSignInApi.silentSignIn(mGoogleApiClient);
		if (opr.isDone()) {
			// If the user's cached credentials are valid, the OptionalPendingResult will be "done"
			// and the GoogleSignInResult will be available instantly.
			Log.d(TAG, "Got cached sign-in");
			GoogleSignInResult result = opr.get();
			handleSignInResult(result);
		} else {
			// If the user has not previously signed in on this device or the sign-in has expired,
			// this asynchronous branch will attempt to sign in the user silently.  Cross-device
			// single sign-on will occur in this branch.
			progressBar.setVisibility(View.VISIBLE);
			opr.setResultCallback(new ResultCallback<GoogleSignInResult>() {
				@Override
				public void onResult(GoogleSignInResult googleSignInResult) {
					progressBar.setVisibility(View.GONE);
					handleSignInResult(googleSignInResult);
				}
			});
		}
	}

	
	/**
	 * Only a successful result does anything. A failed or cancelled sign-in is dropped without a
	 * message.
	 */
	private void handleSignInResult(GoogleSignInResult result) {
		Log.d(TAG, "handleSignInResult:" + result.isSuccess());
		if (result.isSuccess()) {
			// Signed in successfully, log in to the group server with the Google account id.
			Log.i(TAG, "Google login was successful");
			GoogleSignInAccount acct = result.getSignInAccount();
			lid = acct.getId();
			attemptGoogleLogin();
			// Signs out of Google right after the request is started, since lid already holds the
			// id. A later onStart's silent sign-in then has no cached account to log in with.
			signOut();
		}
	}
	
	/**
	* Sign in
	*/
	private void signIn() {
		Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
		startActivityForResult(signInIntent, RC_SIGN_IN);
	}

	/**
	* Sign out
	*/
	private void signOut() {
		// A sign-out is attempted only on a connected client. The empty callback discards the
		// status.
		if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
			Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(new ResultCallback<Status>() {
				@Override
				public void onResult(Status status) {
				}

			});
		}

	}

	// Revoke access
	private void revokeAccess() {
		Auth.GoogleSignInApi.revokeAccess(mGoogleApiClient).setResultCallback(new ResultCallback<Status>() {
			@Override
			public void onResult(Status status) {
			}
		});
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		// Only reports the failure. The Google button can still launch the sign-in intent.
		Toast.makeText(context, "Connection failed", Toast.LENGTH_SHORT).show();
		Log.d(TAG, "onConnectionFailed:" + connectionResult);
	}

	@Override
	protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
		super.onActivityResult(requestCode, responseCode, intent);
		// Hides the spinner for any request code, before the Google result is examined.
		progressBar.setVisibility(View.GONE);

		if (requestCode == RC_SIGN_IN) {
			// A cancelled sign-in yields an unsuccessful result, which handleSignInResult ignores.
			GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);
			handleSignInResult(result);
		}
	}

	/**
	 * Sends lf "0" with the email and password as the "e" and "p" pairs, plus the instance name as
	 * "i". The task key "group_login" tells this request apart from the two social ones.
	 */
	private void attemptEmailLogin() {
		progressBar.setVisibility(View.VISIBLE);

		// lf: login method (0 - email, 1 - facebook, 2 - google)
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("i", getResources().getString(R.string.instanceName)));
		nameValuePairs.add(new BasicNameValuePair("lf", "0"));
		nameValuePairs.add(new BasicNameValuePair("e", email));
		nameValuePairs.add(new BasicNameValuePair("p", password));
		String url = Constants.buildFeedUrl(this, R.string.group_member_reassign, nameValuePairs);
		// A fresh Group is handed to the task as its model. The parsed reply comes back in
		// onGsonReceived and replaces this field.
		group = new Group();
		DownloadOrRetreiveTask downloadTask = new DownloadOrRetreiveTask(this, "group_login", null, "group_login", url, group, Group.class, true, this);
		downloadTask.execute();
	}
	
	
	/**
	 * Same request as the email login, but with lf "1" and the Facebook id from lid instead of
	 * credentials.
	 */
	private void attemptFacebookLogin() {
		progressBar.setVisibility(View.VISIBLE);

		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("i", getResources().getString(R.string.instanceName)));
		nameValuePairs.add(new BasicNameValuePair("lf", "1"));
		nameValuePairs.add(new BasicNameValuePair("lid", lid));
		String url = Constants.buildFeedUrl(this, R.string.group_member_reassign, nameValuePairs);
		group = new Group();
		DownloadOrRetreiveTask downloadTask = new DownloadOrRetreiveTask(this, "fb_login", null, "fb_login", url, group, Group.class, true, this);
		downloadTask.execute();
	}
	
	
	/**
	 * Same request with lf "2" and the Google account id from lid.
	 */
	private void attemptGoogleLogin() {
		progressBar.setVisibility(View.VISIBLE);

		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("i", getResources().getString(R.string.instanceName)));
		nameValuePairs.add(new BasicNameValuePair("lf", "2"));
		nameValuePairs.add(new BasicNameValuePair("lid", lid));
		String url = Constants.buildFeedUrl(this, R.string.group_member_reassign, nameValuePairs);
		group = new Group();
		DownloadOrRetreiveTask downloadTask = new DownloadOrRetreiveTask(this, "google_login", null, "google_login", url, group, Group.class, true, this);
		downloadTask.execute();
	}


	/**
	 * Every check runs even after one fails, so each field is tested. An empty email fails both
	 * hasText and isEmailAddress.
	 */
	private boolean checkValidation() {
		boolean ret = true;

		if (!Validation.hasText(etEmail)) 			ret = false;
		if (!Validation.hasText(etPassword)) 		ret = false;
		if (!Validation.isEmailAddress(etEmail, true)) 	ret = false;

		return ret;
	}


	@Override
	public void onGsonReceived(Object modelData, int statusCode) {
		progressBar.setVisibility(View.GONE);
		// A status other than 200 only hides the spinner, with no message.
		if (statusCode == 200) {
			group = (Group) modelData;
			// A result code of 0 means success. A null model or any other code shows the failure
			// toast.
			if (group != null && group.getRc() == 0) {
				// Each value is written through its own editor and applied on its own.
				mPrefs.edit().putString("key_uid", group.getUid()).apply();
				mPrefs.edit().putString("key_user_role", group.getRoleLabel()).apply();
				mPrefs.edit().putString("key_first_name", group.getFirstName()).apply();
				mPrefs.edit().putString("key_last_name", group.getLastName()).apply();
				mPrefs.edit().putBoolean("key_first_visit", true).apply();
				// key_active is only ever set to true here, so a true value from an earlier login
				// stays when createAccess is not "1".
				if (group.getCreateAccess().equalsIgnoreCase("1"))
					mPrefs.edit().putBoolean("key_active", true).apply();
				// The push-check flag is cleared before the GCM receiver is registered for the
				// newly stored user.
				ApplicationController.isPushCheckDone = false;
				RegisterGCM gcm = new RegisterGCM(context);
				gcm.RegisterReceiver();
				// Tells the activity that started this one that the login succeeded.
				setResult(RESULT_OK);
				finish();
			} else {
				Toast.makeText(context, "Login failed, Please try again", Toast.LENGTH_SHORT).show();
			}
		}
	}


	/*********************************************************************
	 * Facebook 
	 *********************************************************************/
	private FaceBookHelper.SessionListener sessionlistener = new FaceBookHelper.SessionListener() {
		@Override
		public void onOpened(Session session) {
			// Replaces the stored session (clear, then save) so that GetProfileTask's
			// SessionStore.restore reads this new session's token.
			FacebookRequests.appAccessKey = session.getAccessToken();
			SessionStore.clear(context);
			SessionStore.save(session, context);
			getFaceBookProfile();
		}

		// Errors and session closes are ignored here.
		@Override
		public void onError(Exception exception) {
		}

		@Override
		public void onClosed() {
		}
	};


	private void inizializeFacebook() {
		// The permission set requested when the Facebook session is opened.
		Permissions[] permissions = {Permissions.BASIC_INFO, Permissions.PUBLISH_ACTION, Permissions.USER_LIKES};
		FaceBookConfiguration configuration = new FaceBookConfiguration.Builder()
				.setAppId(getResources().getString(R.string.facebook_app_id))
				.setNamespace(getResources().getString(R.string.app_name))
				.setPermissions(permissions)
				.build();
		// The configuration is set before initialize, which runs with it.
		helper.setConfiguration(configuration);
		helper.initialize();
	}
	
	private void getFaceBookProfile() {
		GetProfileTask task = new GetProfileTask();
		task.execute();
	}
	
	public void loginToFacebook() {
		// The listener is attached before login so that the session-open callback reaches
		// onOpened.
		helper.setSessionListener(sessionlistener);
		helper.login(this);
	}

	/**
	 * Reads the Facebook profile on a background thread and returns the raw response body. Any
	 * exception is caught, and the task returns whatever was read so far, often an empty string.
	 */
	class GetProfileTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			StringBuilder result = new StringBuilder();
			HttpURLConnection urlConnection = null;

			try {
				// The token comes from SessionStore, not from the helper. In the already-logged-in
				// branch of onClick it is whatever session was saved there earlier.
				accessToken = (SessionStore.restore(context)).getToken();
				URL url = new URL("https://graph.facebook.com/me?access_token=" + accessToken);
				urlConnection = (HttpURLConnection) url.openConnection();
				InputStream in = new BufferedInputStream(urlConnection.getInputStream());
				BufferedReader reader = new BufferedReader(new InputStreamReader(in));
				String line;
				while ((line = reader.readLine()) != null) {
					result.append(line);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
			}

			// An empty string reaches onPostExecute, where new JSONObject("") throws and the
			// failure toast is shown.
			return result.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			progressBar.setVisibility(View.GONE);
			try {
				// doInBackground always returns a StringBuilder result, so this is never null. An
				// empty body is handled by the catch instead.
				if (result != null) {
					JSONObject object = new JSONObject(result);
					if (object != null) {
						// An "id" replaces lid only when present and non-empty. For example, a
						// reply of {"name":"x"} leaves lid at its previous value.
						if (object.has("id")) {
							String id = object.getString("id");
							if (id != null && !id.isEmpty())
								lid = id;
						}
					}
					// The Facebook session is logged out once the id has been read, before the
					// group login request is sent.
					helper.logout();
					attemptFacebookLogin();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(context, "Login failed, Please try again", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
