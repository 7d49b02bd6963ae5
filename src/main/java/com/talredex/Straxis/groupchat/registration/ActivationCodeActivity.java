/*
 * Collects a four-character activation code typed across four single-character fields and sends it
 * to the member activation feed. On success it marks the user active, then either joins the group
 * passed in the intent or opens group creation. serverRequest records which request is in flight
 * (activate, resend or join), because onGsonReceived is the single callback for every download and
 * uses it to decide how to read the response. For that reason it must be set before each request
 * starts. The user id and email are read once from the "u360prefs" preferences in onCreate. A
 * progress dialog is opened for each request and dismissed at the start of every callback.
 */
package com.talredex.Straxis.groupchat.registration;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnGsonRetreivedListener;
import com.talredex.Straxis.R;
import com.talredex.Straxis.groupchat.CreateGroupActivity;
import com.talredex.Straxis.groupchat.Validation;
import com.talredex.Straxis.groupchat.common.Constants;
import com.talredex.Straxis.groupchat.model.Group;
import com.talredex.Straxis.groupchat.model.GroupUser;
import com.talredex.Straxis.groupchat.model.Members;
import com.talredex.Straxis.groupchat.task.RegisterGCM;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ActivationCodeActivity extends BaseFrameActivity implements
		View.OnClickListener, OnGsonRetreivedListener {

	/**
	 * Values for serverRequest. Its field default of 0 equals REQUEST_ACTIVATION.
	 */
	private static final int REQUEST_ACTIVATION = 0;

	private static final int REQUEST_RESEND_CODE = 1;

	private static final int REQUEST_JOIN_FRAGMENT = 2;

	/**
	 * Filled from the four fields only when a submit passes validation.
	 */
	private String code1;
	private String code2;
	private String code3;
	private String code4;

	private EditText etCode1;
	private EditText etCode2;
	private EditText etCode3;
	private EditText etCode4;

	private TextView tvSubmit;
	private TextView tvResend;
	private TextView tvMessage;

	String userID = "";

	private int serverRequest = 0;

	/**
	 * When isJoinGroup is true, joinGroup must be non-null, because its identifier is sent right
	 * after activation succeeds.
	 */
	private boolean isJoinGroup;
	private Members joinGroup;

	private GroupUser groupUser;

	String userEmail = "";
	private SharedPreferences prefs;

	private ProgressDialog mProgressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.groupchat_user_activation);

		setActivityTitle("Join Group");

		Intent intent = getIntent();
		isJoinGroup = intent.getBooleanExtra("isJoinGroup", false);
		joinGroup = intent.getParcelableExtra("group");

		prefs = getSharedPreferences("u360prefs", MODE_PRIVATE);
		userEmail = prefs.getString("key_email", "");
		userID = prefs.getString("key_uid", "");

		initView();
	}

	public void initView() {
		etCode1 = (EditText) findViewById(R.id.et_code_1);
		etCode2 = (EditText) findViewById(R.id.et_code_2);
		etCode3 = (EditText) findViewById(R.id.et_code_3);
		etCode4 = (EditText) findViewById(R.id.et_code_4);

		tvSubmit = (TextView) findViewById(R.id.tv_submit);
		tvResend = (TextView) findViewById(R.id.tv_resend);
		tvMessage = (TextView) findViewById(R.id.tv_message);

		tvMessage.setText(userEmail);

		tvSubmit.setOnClickListener(this);
		tvResend.setOnClickListener(this);

		// Typing one character moves focus to the next field. The check is for a length of exactly
		// 1, so it also fires when a field shrinks back to one character.
		etCode1.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() == 1) {
					etCode2.requestFocus();
				}
			}
		});

		etCode2.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() == 1) {
					etCode3.requestFocus();
				}
			}
		});

		etCode3.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() == 1) {
					etCode4.requestFocus();
				}
			}
		});

		// On the last field, the submit IME action or IME_NULL (Enter on a hardware keyboard)
		// clicks Submit. Returning true stops the editor's default handling.
		etCode4.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				if (actionId == R.id.submit || actionId == EditorInfo.IME_NULL) {
					tvSubmit.performClick();
					handled = true;
				}
				return handled;
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_submit) {
			// Hides the keyboard before the request so it does not cover the progress dialog.
			InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			// Validation only requires each field to be non-empty. It checks neither the length
			// nor the kind of character.
			if (checkValidation()) {

				code1 = etCode1.getText().toString();
				code2 = etCode2.getText().toString();
				code3 = etCode3.getText().toString();
				code4 = etCode4.getText().toString();
				serverRequest = REQUEST_ACTIVATION;

				// The parts are joined in field order, for example "1","2","3","4" becomes "1234".
				activateUserOrResendCode(code1 + code2 + code3 + code4);
			}
		} else if (v.getId() == R.id.tv_resend) {
			serverRequest = REQUEST_RESEND_CODE;
			// A resend sends no code. activateUserOrResendCode reads serverRequest and adds action
			// 2 instead.
			activateUserOrResendCode(null);
		}
	}

	@Override
	public void onGsonReceived(Object modelData, int statusCode) {

		// Runs for every response, including non-200 ones. A non-200 status does nothing else.
		dismissProgress();

		if (statusCode == HttpURLConnection.HTTP_OK) {
			if (serverRequest == REQUEST_ACTIVATION) {

				groupUser = (GroupUser) modelData;

				// An rc of 0 counts as success. Push registration is restarted, and key_active is
				// saved so later reads of the preferences see the user as activated.
				if (groupUser != null && groupUser.getRc() == 0) {
					ApplicationController.isPushCheckDone = false;
					RegisterGCM gcm = new RegisterGCM(context);
					gcm.RegisterReceiver();

					prefs.edit().putBoolean("key_active", true).apply();

					if (isJoinGroup) {
						// The switch to REQUEST_JOIN_FRAGMENT happens before the join download, so
						// its response reaches the Group branch below. A new dialog opens after
						// execute, and that callback dismisses it.
						serverRequest = REQUEST_JOIN_FRAGMENT;

						ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
						nameValuePairs.add(new BasicNameValuePair("uid", userID));
						nameValuePairs.add(new BasicNameValuePair("gi", joinGroup.getGroupIdentifier()));

						String url = Constants.buildFeedUrl(this, R.string.group_join_feed, nameValuePairs);

						DownloadOrRetreiveTask downloadTask = new DownloadOrRetreiveTask(
								this, "join_group", null, "group_members", url,
								new Group(), Group.class, true, this);
						downloadTask.execute();

						showProgress();

					} else {
						Intent intent = new Intent(this,
								CreateGroupActivity.class);
						// The result is set before finish so the caller receives RESULT_OK while
						// CreateGroupActivity opens.
						setResult(Activity.RESULT_OK);
						startActivity(intent);
						finish();
					}

				} else {
					// Shows the server's message (rm), or a fixed fallback when no model came
					// back.
					Toast.makeText(context,
							groupUser != null ? groupUser.getRm()
									: "Activation failed", Toast.LENGTH_SHORT)
							.show();

				}
			} else if (serverRequest == REQUEST_RESEND_CODE) {
				// Nothing to do after the code was resent
			} else if (serverRequest == REQUEST_JOIN_FRAGMENT && modelData instanceof Group) {
				Group response = (Group) modelData;
				// Only rc 0 closes the screen with RESULT_OK. Any other rc leaves it open with no
				// message.
				if (response != null && response.getRc() == 0) {
					setResult(Activity.RESULT_OK);
					finish();

				}
			}
		}
	}

	/**
	 * Builds the activation feed URL with i (instance name) and uid. For activation it adds ac
	 * (the code) and action 1, and for resend it adds action 2. serverRequest must already be set,
	 * because any other value sends only i and uid. Both paths parse the response as GroupUser and
	 * report to onGsonReceived.
	 */
	private void activateUserOrResendCode(String code) {
		showProgress();
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("i", getResources().getString(R.string.instanceName)));
		nameValuePairs.add(new BasicNameValuePair("uid", userID));

		if (serverRequest == REQUEST_ACTIVATION) {
			nameValuePairs.add(new BasicNameValuePair("ac", code));
			nameValuePairs.add(new BasicNameValuePair("action", "1"));
		} else if (serverRequest == REQUEST_RESEND_CODE) {
			nameValuePairs.add(new BasicNameValuePair("action", "2"));
		}

		String url = Constants.buildFeedUrl(this,
				R.string.group_member_activation, nameValuePairs);
		GroupUser user = new GroupUser();
		DownloadOrRetreiveTask downloadTask = new DownloadOrRetreiveTask(this,
				"group_member_activation", null, "group_member_activation", url,
				user, GroupUser.class, true, this);

		downloadTask.execute();
	}

	/**
	 * Creates a fresh dialog on each call and replaces the reference to the previous one. If the
	 * window is not valid, BadTokenException is caught and the setup below still runs. The dialog
	 * cannot be cancelled, so the user cannot dismiss it during a request. Its layout is swapped
	 * for layout_progress on a transparent background.
	 */
	private void showProgress() {
		mProgressDialog = new ProgressDialog(this);
		try {
			mProgressDialog.show();
		} catch (WindowManager.BadTokenException e) {
			e.printStackTrace();
		}
		mProgressDialog.setCancelable(false);
		mProgressDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		mProgressDialog.setContentView(R.layout.layout_progress);
	}

	protected void dismissProgress() {
		mProgressDialog.dismiss();
	}

	/**
	 * All four fields are checked without stopping early. The result is false if any one of them
	 * is empty.
	 */
	private boolean checkValidation() {
		boolean ret = true;

		// Check for all fields
		if (!Validation.hasText(etCode1))
			ret = false;
		if (!Validation.hasText(etCode2))
			ret = false;
		if (!Validation.hasText(etCode3))
			ret = false;
		if (!Validation.hasText(etCode4))
			ret = false;

		return ret;
	}
}
