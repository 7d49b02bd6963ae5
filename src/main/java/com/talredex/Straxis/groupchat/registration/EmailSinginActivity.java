/*
 * Lets the user set a login email and password. Submit first checks the email format, then that
 * both password fields are filled and equal. It then sends them, along with the user id, first and
 * last name from "u360prefs" and the device id, to the login settings feed. onGsonReceived hides
 * the progress bar. When rc is 0 it saves the email under key_email and closes with RESULT_OK, and
 * it shows the server's message whenever a model arrives.
 */
package com.talredex.Straxis.groupchat.registration;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnGsonRetreivedListener;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.DeviceUuidFactory;
import com.talredex.Straxis.groupchat.Validation;
import com.talredex.Straxis.groupchat.common.Constants;
import com.talredex.Straxis.groupchat.model.Group;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class EmailSinginActivity extends BaseFrameActivity implements
		OnGsonRetreivedListener {

	EditText et_email, et_pwd, et_confirm_pwd;
	TextView tvSubmit;
	private SharedPreferences mPrefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.groupchat_email_signin_layout);

		setActivityTitle("Login Settings");

		mPrefs = getSharedPreferences("u360prefs", MODE_PRIVATE);
		et_email = (EditText) findViewById(R.id.et_email_id);
		et_pwd = (EditText) findViewById(R.id.et_new_password);
		et_confirm_pwd = (EditText) findViewById(R.id.et_verify_password);
		tvSubmit = (TextView) findViewById(R.id.tv_submit);

		tvSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// submitRequest shows the bar again on entry, and every early exit there hides it.
				progressBar.setVisibility(View.VISIBLE);
				submitRequest();
			}
		});
	}

	private void submitRequest() {
		progressBar.setVisibility(View.VISIBLE);
		String mEmail, mUserId, mPwd, mFirstName, mLastName, mConfirm_pwd;
		mUserId = mPrefs.getString("key_uid", "");
		mFirstName = mPrefs.getString("key_first_name", "");
		mLastName = mPrefs.getString("key_last_name", "");
		mEmail = et_email.getText().toString();
		mPwd = et_pwd.getText().toString();
		mConfirm_pwd = et_confirm_pwd.getText().toString();

		// An invalid email stops the request before any password check.
		if (!Validation.isEmailAddress(et_email, true)) {
			progressBar.setVisibility(View.GONE);
			Toast.makeText(EmailSinginActivity.this, "Invalid email Id",
					Toast.LENGTH_SHORT).show();
			return;
		}

		// Any empty field is rejected with the same message as a mismatch.
		if (mPwd.length() == 0 || mConfirm_pwd.length() == 0
				|| mEmail.length() == 0) {
			progressBar.setVisibility(View.GONE);
			Toast.makeText(EmailSinginActivity.this, "Password doesn't match",
					Toast.LENGTH_SHORT).show();
		} else if (!mPwd.equals(mConfirm_pwd)) {
			progressBar.setVisibility(View.GONE);
			Toast.makeText(EmailSinginActivity.this, "Password doesn't match",
					Toast.LENGTH_SHORT).show();
		} else {
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

			// A null device id is sent as an empty string.
			String Udid = new DeviceUuidFactory(context).getDeviceUuid();
			nameValuePairs.add(new BasicNameValuePair("i", getResources().getString(R.string.instanceName)));
			nameValuePairs.add(new BasicNameValuePair("uid", mUserId));
			nameValuePairs.add(new BasicNameValuePair("d", Udid == null ? ""
					: Udid));
			nameValuePairs.add(new BasicNameValuePair("lf", "0"));
			nameValuePairs.add(new BasicNameValuePair("fn", mFirstName));
			nameValuePairs.add(new BasicNameValuePair("e", mEmail));
			nameValuePairs.add(new BasicNameValuePair("ln", mLastName));
			nameValuePairs.add(new BasicNameValuePair("pw", mPwd));

			String url = Constants.buildFeedUrl(this,
					R.string.group_member_login_settings, nameValuePairs);
			// The response is parsed as Group and delivered to onGsonReceived on this activity.
			DownloadOrRetreiveTask downloadTask = new DownloadOrRetreiveTask(
					this, "forgot_password", null, "forgot_password", url,
					new Group(), Group.class, true, this);
			downloadTask.execute();
		}

	}

	@Override
	public void onGsonReceived(Object modelData, int statusCode) {
		progressBar.setVisibility(View.GONE);
		// Any non-200 status only hides the bar.
		if (statusCode == HttpURLConnection.HTTP_OK) {
			Group response = (Group) modelData;
			if (response != null) {
				// The email saved is whatever the field holds when the response arrives. The toast
				// below runs for both rc 0 and failure because it follows the if.
				if (response.getRc() == 0) {
					mPrefs.edit()
							.putString("key_email",
									et_email.getText().toString()).apply();

					setResult(Activity.RESULT_OK);
					finish();
				}
				Toast.makeText(context, response.getRm(), Toast.LENGTH_SHORT)
						.show();

			} else {
				// Shown when no model came back.
				Toast.makeText(context,"Please try again.",Toast.LENGTH_SHORT)
				.show();
			}
		}
	}
}
