/*
 * Provides the shared login screen that subclasses specialize through a login type, a title and
 * the success and failure callbacks. onCreate wires the views and loads stored credentials for the
 * login type from the "u360prefs" preferences. It shows the help link and the request-password
 * control depending on the Security extra and the ActivityPicker flags. The submit button and the
 * password field's editor action both call submitData, which picks a URL and parameter set from
 * Security and posts it through AsyncRequestTask with request code 1. The request-password dialog
 * posts an email with request code 200, and the isInReqPwd flag tells onDataReceived which of the
 * two requests a response answers.
 */
package com.talredex.Straxis.Common.Activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talredex.Straxis.ActivityPicker;
import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Config.Model.Security;
import com.talredex.Straxis.FeedDownloader.AsyncRequestTask;
import com.talredex.Straxis.FeedDownloader.OnDataReceivedListener;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.DeviceUuidFactory;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.Straxis.WebView.Activity.URLWebView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public abstract class BaseLoginActivity extends BaseFrameActivity implements
		OnDataReceivedListener {

	/**
	 * Read from the "security" intent extra; it stays null when the intent has no extras, and
	 * onCreate only enables the help and request-password controls when it is set.
	 */
	protected Security security;
	protected ImageView submitButton;
	protected TextView tvLoginMesage;
	protected boolean isLoginFailed;
	protected RelativeLayout loginLayout;
	protected EditText editTextPassword = null;
	protected EditText editTextUsername = null;
	/**
	 * Filled in onCreate from the preferences, with the literal "Null" when a key is absent and
	 * left null for DINING_LOGIN; submitData overwrites both with the trimmed field text.
	 */
	protected String password = null;
	protected String username = null;
	protected boolean dontStoreCredentials = false;
	/**
	 * Sent as the ClientId or clientguid field of the login post.
	 */
	private String deviceUUID;
	protected SharedPreferences prefsLoginDetails;
	protected TextView helpText;
	private TextView reqPasswordDes;
	private EditText reqPwdText;
	protected ProgressBar submitProgress;
	private AlertDialog reqPwdDialog;
	/**
	 * Set true by submitReqPassword and false by submitData, so onDataReceived can route a
	 * response to the request-password branch or the login branch.
	 */
	private boolean isInReqPwd;
	private TextView userLogin;
	private TextView passwordLogin;
	private RelativeLayout loginBoxLayout;
	protected ImageView loginlogo;
	private AsyncRequestTask asyncRequestTask;
	private RelativeLayout reqPasswordView;
	/**
	 * Compared case-insensitively with "true": a match opens the in-place dialog, and anything
	 * else starts CommonReqPassActivity.
	 */
	private String showReqDialog = "true";
	private boolean showLogo = true;
	/**
	 * Fallback help URL, used when Security has no private help link.
	 */
	private String dirPrivateReqString = "";
	private View reqPwd;

	/**
	 * Selects which preference keys hold the stored credentials in onCreate; DINING_LOGIN reads
	 * none.
	 */
	public enum LoginType {
		DISCUSSION_LOGIN, DIRECTORY_LOGIN, GROUPS_LOGIN, DINING_LOGIN, COMMON_GROUP_LOGIN
	}

	protected abstract LoginType getLoginType();

	/**
	 * Called from onDataReceived only when the login response body is exactly "1".
	 */
	protected abstract void loginSuccess();

	/**
	 * Called from onDataReceived for any login response other than "1".
	 */
	protected abstract void loginFailed();

	protected abstract String getLoginTitle();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.common_login_main);
		setActivityTitle(getLoginTitle());

		if (getIntent().getExtras() != null) {
			security = (Security) getIntent().getExtras().getParcelable(
					"security");
		}
		showReqDialog = getResources().getString(R.string.ShowReqDialog);
		dirPrivateReqString = getResources().getString(
				R.string.directoryprivaterequest);
		showLogo = getResources().getBoolean(R.bool.showLoginLogo);
		isLoginFailed = getIntent().getBooleanExtra("isLoginFailed", false);
		submitButton = (ImageView) findViewById(R.id.common_login_submit);
		// The submit drawable's name comes from the view's tag, is resolved to a drawable id in
		// this package and is then resized for extra-high-density screens.
		if (ApplicationController.isXXHighResolution) {
			submitButton
					.setBackgroundDrawable(Utils.resizeToXXhdpi(
							context,
							Utils.getCustomDrawable(
									context,
									getResources().getIdentifier(
											submitButton.getTag().toString(),
											"drawable",
											getApplicationContext()
													.getPackageName()))));
		}
		submitProgress = (ProgressBar) findViewById(R.id.common_login_progressBar);
		// Not focusable in touch mode, so a single tap fires the click instead of first moving
		// focus to the button.
		submitButton.setFocusableInTouchMode(false);

		loginBoxLayout = (RelativeLayout) findViewById(R.id.common_login_layout);
		loginLayout = (RelativeLayout) findViewById(R.id.common_login_mainlayout);
		editTextPassword = (EditText) findViewById(R.id.common_login_password);
		editTextUsername = (EditText) findViewById(R.id.common_login_username);
		editTextUsername.setHint(context.getResources().getString(
				R.string.loginUser));
		editTextPassword.setHint(context.getResources().getString(
				R.string.loginPassword));
		loginlogo = (ImageView) findViewById(R.id.common_login_logo);

		loginlogo.setImageDrawable(Utils.getCustomDrawable(context,
				R.drawable.loginlogo));
		if (ApplicationController.isXXHighResolution)
			loginlogo.setImageDrawable(Utils.resizeToXXhdpi(context,
					loginlogo.getDrawable()));

		if (showLogo) {
			loginlogo.setVisibility(View.VISIBLE);
		} else {
			loginlogo.setVisibility(View.GONE);

		}
		// With a non-empty password any editor action hides the keyboard and submits but returns
		// false, so the default action still runs. With an empty password only actionId 0 (the
		// Enter key) submits, and submitData then shows the "Please Enter Credentials" toast.
		editTextPassword
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						boolean handled = false;
						if (editTextPassword.getText().length() > 0) {
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(
									editTextPassword.getWindowToken(), 0);
							submitData();
						} else if (actionId == KeyEvent.KEYCODE_UNKNOWN) {

							editTextPassword.clearFocus();
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(
									editTextPassword.getWindowToken(), 0);
							submitButton.requestFocus();

							submitData();
							handled = true;
						}
						return handled;
					}
				});
		// Enter in the username field moves focus to the password field and consumes the action.
		editTextUsername
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						boolean handled = false;

						if (actionId == KeyEvent.KEYCODE_UNKNOWN) {
							editTextUsername.clearFocus();
							editTextPassword.requestFocus();
							handled = true;
						}

						return handled;
					}
				});
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(
						editTextPassword.getWindowToken(), 0);
				submitData();
			}
		});
		// Keeps the soft keyboard hidden when the screen first opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		userLogin = (TextView) findViewById(R.id.common_login_username_text);
		passwordLogin = (TextView) findViewById(R.id.common_login_password_text);
		tvLoginMesage = (TextView) findViewById(R.id.common_login_loginmessage);
		helpText = (TextView) findViewById(R.id.common_login_help_text);

		// Makes links in the login message text tappable.
		tvLoginMesage.setMovementMethod(LinkMovementMethod.getInstance());
		tvLoginMesage.setText(context.getResources().getString(
				R.string.login_u360social));

		deviceUUID = new DeviceUuidFactory(BaseLoginActivity.this).getDeviceUuid();
		prefsLoginDetails = getSharedPreferences("u360prefs",
				Context.MODE_PRIVATE);

		switch (getLoginType()) {
		case DISCUSSION_LOGIN:
			username = prefsLoginDetails.getString("discussion_username",
					"Null");
			password = prefsLoginDetails.getString("discussion_password",
					"Null");
			break;

		case DIRECTORY_LOGIN:
			username = prefsLoginDetails.getString("directory_username", "Null");
			password = prefsLoginDetails.getString("directory_password", "Null");
			break;
		case GROUPS_LOGIN:
			username = prefsLoginDetails.getString("groups_username", "Null");
			password = prefsLoginDetails.getString("groups_password", "Null");
			break;
		case DINING_LOGIN:
			break;
		case COMMON_GROUP_LOGIN:
			username = prefsLoginDetails
					.getString("common_group_username", "Null");
			password = prefsLoginDetails
					.getString("common_group_password", "Null");
			break;
		default:
		}
		reqPwd = findViewById(R.id.common_login_requestpassword);
		if (ApplicationController.isXXHighResolution)
			reqPwd.setBackgroundDrawable(Utils.resizeToXXhdpi(context,
					Utils.getCustomDrawable(context, R.drawable.getpassword)));

		// Inflated once here so that createReqPwdDialog can set its description and reuse it as
		// the dialog body.
		reqPasswordView = (RelativeLayout) context.getLayoutInflater().inflate(
				R.layout.common_login_reqpassword, null);

		reqPasswordDes = (TextView) reqPasswordView
				.findViewById(R.id.common_login_request_title);
		reqPwdText = (EditText) reqPasswordView
				.findViewById(R.id.common_login_req_password);
		// Any typing hides the email error shown by reqPwdSubmitListener.
		reqPwdText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				((TextView) reqPasswordView
						.findViewById(R.id.common_login_email_error))
						.setVisibility(View.INVISIBLE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// Group forms with a group submit link hide the username field; submitData skips the
		// empty-username check for groups to match.
		if (security != null)
			if (security.getGroupSubmitLink() != null && ActivityPicker.isGroup()) {
				editTextUsername.setVisibility(View.GONE);
				userLogin.setVisibility(View.GONE);
			}
		if (security != null) {
			// Help appears only on private screens, and only when there is either a private help
			// link or a non-empty fallback string for websiteListener to open.
			if ((security.getPrivateHelpLink() != null) || (dirPrivateReqString!=null && !dirPrivateReqString.isEmpty() ) ) {
				if (ActivityPicker.isPrivate()) {
					helpText.setVisibility(View.VISIBLE);
					helpText.setOnClickListener(websiteListener);
				}
			}
		}

		// The click listener is attached whenever a protected request link exists, but the control
		// is made visible only on protected screens.
		if (security != null)
			if (security.getProtectedReqLink() != null) {
				if (ActivityPicker.isProtected()) {
					reqPwd.setVisibility(View.VISIBLE);
					if (ApplicationController.isAccessibilityEnabled()) {
						submitButton
								.setNextFocusUpId(R.id.common_login_requestpassword);
						reqPwd.setNextFocusDownId(R.id.common_login_submit);
						reqPwd.setNextFocusLeftId(R.id.common_login_password);
					}
				}

				reqPwd.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						if (!showReqDialog.equalsIgnoreCase("true")) {
							Intent intent = new Intent(BaseLoginActivity.this,
									CommonReqPassActivity.class);
							intent.putExtra("Security", security);
							startActivity(intent);
						} else {
							// The dialog is built once and reused, so reqPasswordView is attached
							// to a single dialog.
							if (reqPwdDialog == null) {
								reqPwdDialog = createReqPwdDialog(security);
							}
							reqPwdDialog.show();
							// getButton returns the button only after show(), so the submit
							// listener is replaced after every show.
							Button positiveButton = reqPwdDialog
									.getButton(DialogInterface.BUTTON_POSITIVE);

							positiveButton.setOnClickListener(reqPwdSubmitListener);
						}
					}
				});
			}
		setFocusFlowRightToBB(submitButton, R.id.common_login_submit);
	}

	private android.view.View.OnClickListener reqPwdSubmitListener = new View.OnClickListener() {
		@TargetApi(Build.VERSION_CODES.FROYO)
		@Override
		public void onClick(View v) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(reqPwdText.getWindowToken(), 0);

			
			String mailId = reqPwdText.getText().toString().trim();
			if (Patterns.EMAIL_ADDRESS.matcher(mailId).matches()) {
				((TextView) reqPasswordView.findViewById(R.id.common_login_email_error)).setVisibility(View.GONE);
				submitReqPassword(mailId);
				reqPwdDialog.dismiss();
			} else {
				((TextView) reqPasswordView
						.findViewById(R.id.common_login_email_error))
						.setVisibility(View.VISIBLE);
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {

		super.onPause();
	}

	/**
	 * Opens URLWebView with the Security private help link, or with the resource string when that
	 * link is null.
	 */
	protected View.OnClickListener websiteListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent webintent = new Intent(BaseLoginActivity.this,URLWebView.class);
			webintent.putExtra("Link", security.getPrivateHelpLink() !=null ? security.getPrivateHelpLink():dirPrivateReqString);
			webintent.putExtra("Title", getResources().getString(R.string.login_help));
			startActivityForResult(webintent, 0);
		}
	};

	/**
	 * The dialog cannot be cancelled by Back or by an outside touch; only Cancel or a successful
	 * submit closes it.
	 */
	AlertDialog createReqPwdDialog(final Security security) {
		// Use the Builder class for convenient dialog construction
		 AlertDialog.Builder builder = new AlertDialog.Builder(context);
		 builder.setCancelable(false);
		 String title = "Request Password";
		builder.setTitle(title);
		 
		reqPasswordDes.setText(security.getProtectedReqStr());
		builder.setView(reqPasswordView);
		// The positive button gets its listener after show(), so the dialog stays open on invalid input
		builder.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

					}
		}).setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});

		AlertDialog dialog = builder.create();
		return dialog;
	}

	/**
	 * Sets the flag before posting so that the response is handled as a password request. Each
	 * field is included only when its name is in getProtectedReqParams.
	 */
	void submitReqPassword(String mailId) {
		isInReqPwd = true;
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		if (security.getProtectedReqParams().contains("email"))
			nameValuePairs.add(new BasicNameValuePair("email", mailId));
		if (security.getProtectedReqParams().contains("i"))
			nameValuePairs.add(new BasicNameValuePair("i", getResources()
					.getString(R.string.instanceName)));
		byte[] postData = Utils.encodePostBody(nameValuePairs).getBytes();
		// Request code 200 is the value onDataReceived checks to treat the request as a success.
		asyncRequestTask = new AsyncRequestTask(this, 200,
				security.getProtectedReqLink(), postData, this);
		asyncRequestTask.execute();
	}

	protected void submitData() {
		username = editTextUsername.getText().toString().trim();
		password = editTextPassword.getText().toString().trim();

		// Password is always required; username is required only outside group login, where that
		// box is hidden.
		if ((!ActivityPicker.isGroup() && username.length() == 0// Checking this condition only for non-group, because group login form does not have "user name" box.
	                                                               || (password.length() == 0))) {
			Toast.makeText(context, "Please Enter Credentials",
					Toast.LENGTH_SHORT).show();
		} else {
			submitProgress.setVisibility(View.VISIBLE);
			submitButton.setVisibility(View.INVISIBLE);

			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

			List<String> securityParams = new ArrayList<String>();
			String securityUrl = null;

			// The first matching branch wins: protected, then private, then group, and each branch
			// needs a non-empty parameter list and a non-empty link. If none matches, the fixed
			// fallback fields below are sent.
			if (ActivityPicker.isProtected()
					&& !security.getProtectedSubParams().isEmpty()
					&& security.getProtectedSubmitLink() != null
					&& security.getProtectedSubmitLink().length() > 0) {

				securityParams = security.getProtectedSubParams();
				securityUrl = security.getProtectedSubmitLink();
			} else if (ActivityPicker.isPrivate()
					&& !security.getPrivateParams().isEmpty()
					&& security.getPrivateLink() != null
					&& security.getPrivateLink().length() > 0) {

				securityParams = security.getPrivateParams();
				securityUrl = security.getPrivateLink();
			} else if (ActivityPicker.isGroup()
					&& !security.getGroupsubmitParams().isEmpty()
					&& !TextUtils.isEmpty(security.getGroupSubmitLink())) {
				securityParams = security.getGroupsubmitParams();
				securityUrl = security.getGroupSubmitLink();
			}

			// Each configured name sends a fixed value: username, uname and email carry the typed
			// username; pass and password carry the password; i carries the instance name;
			// ClientId and clientguid carry the device UUID. For example, ["email","pass"] sends
			// email and pass fields.
			if (!securityParams.isEmpty()) {
				if (securityParams.contains("username"))
					nameValuePairs.add(new BasicNameValuePair("username", username)); // The request string contains "username"
				if (securityParams.contains("uname"))
					nameValuePairs.add(new BasicNameValuePair("uname", username));
				if (securityParams.contains("email"))
					nameValuePairs.add(new BasicNameValuePair("email", username)); // The request string contains "email"
				if (securityParams.contains("pass"))
					nameValuePairs.add(new BasicNameValuePair("pass", password));
				if (securityParams.contains("password"))
					nameValuePairs.add(new BasicNameValuePair("password", password)); // The request string contains "password"
				if (securityParams.contains("i"))
					nameValuePairs.add(new BasicNameValuePair("i", getResources()
							.getString(R.string.instanceName)));
				if (securityParams.contains("ClientId"))
					nameValuePairs.add(new BasicNameValuePair("ClientId",
							deviceUUID));
				if (securityParams.contains("clientguid"))
					nameValuePairs.add(new BasicNameValuePair("clientguid",
							deviceUUID));

			} else {
				BasicNameValuePair nameValuePair = new BasicNameValuePair(
						"username", editTextUsername.getText().toString()
								.trim());
				nameValuePairs.add(nameValuePair);

				nameValuePair = new BasicNameValuePair("password",
						editTextPassword.getText().toString().trim());
				nameValuePairs.add(nameValuePair);

				nameValuePair = new BasicNameValuePair("ClientId", deviceUUID);
				nameValuePairs.add(nameValuePair);
			}
			byte[] postData = Utils.encodePostBody(nameValuePairs).getBytes();
			// The default login URL comes from the directoryLogin feed and is replaced when the
			// chosen branch supplied a non-empty link.
			String url = Utils.buildFeedUrl(this, R.string.directoryLogin);
			// Cleared so the response is handled as a login rather than a password request.
			isInReqPwd = false;
			if (securityUrl != null && securityUrl.length() > 0)
				url = securityUrl;
			asyncRequestTask = new AsyncRequestTask(this, 1, url,
					postData, this);
			asyncRequestTask.execute();

		}

	}

	/**
	 * Restores the submit button for either request. isInReqPwd is left as is until the next
	 * submitData or submitReqPassword sets it.
	 */
	@Override
	public void onDataReceiveError(int requestCode, final int errorCode,
			String strError) {
		submitProgress.setVisibility(View.INVISIBLE);
		submitButton.setVisibility(View.VISIBLE);
		Toast.makeText(context, "Unable to login, Please try again!",
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onDataReceived(int requestCode, String response) {

		// A password-request response closes the dialog and shows the configured response text
		// only for request code 200; any other code shows a retry toast.
		if (isInReqPwd) {
			if (requestCode == 200) {
				reqPwdDialog.cancel();
				Toast.makeText(context, security.getProtectedResponseStr(),
						Toast.LENGTH_SHORT).show();
				isInReqPwd = false;
			} else {
				Toast.makeText(context,
						"Unable to RequestPassword, Please try again!",
						Toast.LENGTH_SHORT).show();
				isInReqPwd = false;
			}
		} else {
			// Only the exact body "1" counts as success; any other text leads to loginFailed.
			if (response.equals("1")) {
				submitProgress.setVisibility(View.INVISIBLE);
				Toast.makeText(getApplicationContext(), "Login Success.",
						Toast.LENGTH_SHORT).show();
				loginSuccess();
			} else {
				Toast.makeText(getApplicationContext(),
						"Login Failed, Please try again!", Toast.LENGTH_SHORT)
						.show();

				submitProgress.setVisibility(View.INVISIBLE);
				loginFailed();
			}
		}
	}
}
