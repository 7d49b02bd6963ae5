/*
 * Collects first name, last name and email on an access-request form and posts them as a UTF-8
 * form to the contact-submit feed URL. The submit button hides the keyboard and runs submitData on
 * a new thread; submitData never touches views itself but sends a message whose what field is a
 * dialog id to handler. The handler, running on the main thread, focuses the offending field and
 * calls showDialog, and onCreateDialog maps each id to its text, with the success dialog closing
 * the screen on Ok.
 */
package com.talredex.Straxis.Common.Activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.talredex.Straxis.ActivityPicker;
import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.DeviceUuidFactory;
import com.talredex.Straxis.Utils.Utils;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class CommonAccessPageActivity extends BaseFrameActivity{

	/**
	 * These values serve both as Handler message codes and as showDialog ids, so each must stay
	 * distinct.
	 */
	private static final int DIALOG_MISSING_FNAME = 1;

	private static final int DIALOG_MISSING_LNAME = 2;

	private static final int DIALOG_MISSING_EMAIL = 3;

	private static final int DIALOG_POST_SUCCESS = 4;

	private static final int DIALOG_POST_FAIL = 5;
	
	private static final int DIALOG_INVALID_EMAIL = 6;

	private Handler handler;

	protected EditText editTextFirstName = null;

	protected EditText editTextLastName = null;

	protected EditText editTextEmail = null;

	protected ImageView submitButton;

	private ImageView loginlogo;

	protected String firstName = null;

	protected String lastName = null;

	protected String email = null;

	protected String email_id = null;

	private String mID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentPane(R.layout.commonacesspage_main);
		
		setActivityTitle(getResources().getString(R.string.accesspage_title));


		// ModuleID may arrive as an int or a String: an int other than -1 and
		// ActivityPicker.CONTACT is used directly, otherwise the String extra is read, which is
		// null when the extra was an int, so an int CONTACT leaves mID null and mid is not sent.
		int mId = getIntent().getIntExtra("ModuleID", -1);
		if(mId!=-1 && mId != ActivityPicker.CONTACT){
			mID=String.valueOf(mId);
		}else{
			mID = getIntent().getExtras().getString("ModuleID");
		}

		editTextFirstName = (EditText) findViewById(R.id.common_access_firstname);
		editTextLastName = (EditText) findViewById(R.id.common_access_lastname);
		editTextEmail = (EditText) findViewById(R.id.common_access_email);

		submitButton = (ImageView) findViewById(R.id.common_access_submit);
		
		// The button background is reloaded from the drawable named by the button's tag and
		// rescaled, so the layout must give the button a tag or toString throws.
		if(ApplicationController.isXXHighResolution)
		{
			Drawable buttondrawable = Utils.getCustomDrawable(context, getResources().getIdentifier(submitButton.getTag().toString(), "drawable", getApplicationContext().getPackageName()));

			submitButton.setBackgroundDrawable(Utils.resizeToXXhdpi(context, buttondrawable));
		}

		submitButton.setFocusableInTouchMode(false);

		loginlogo = (ImageView) findViewById(R.id.common_access_login_logo);
		
		if(ApplicationController.isXXHighResolution)
		{
			loginlogo.setImageDrawable(Utils.resizeToXXhdpi(context, R.drawable.loginlogo));
		}

		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		submitButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) { 
				// Avoid open the keyboard
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(editTextEmail.getWindowToken(), 0);				
				// Submit the data
				new Thread() {
					public void run() {
						// Runs off the main thread because submitData makes a blocking HTTP call
						// that would otherwise freeze the UI.
						submitData();
					}
				}.start();
			}
		});


		// Created on the main thread, so handleMessage runs there and may touch views; the
		// isFinishing checks skip showDialog once the activity is closing.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case DIALOG_MISSING_FNAME:
					editTextFirstName.requestFocus();
					if(!isFinishing())
						showDialog(DIALOG_MISSING_FNAME);
					break;
				case DIALOG_MISSING_LNAME:
					editTextLastName.requestFocus();
					if(!isFinishing())
						showDialog(DIALOG_MISSING_LNAME);
					break;
				case DIALOG_MISSING_EMAIL:
					editTextEmail.requestFocus();
					if(!isFinishing())
						showDialog(DIALOG_MISSING_EMAIL);
					break;
				case DIALOG_INVALID_EMAIL:
					editTextEmail.requestFocus();
					if(!isFinishing())
						showDialog(DIALOG_INVALID_EMAIL);
					break;
				case DIALOG_POST_SUCCESS:
					if(!isFinishing())
						showDialog(DIALOG_POST_SUCCESS);
					break;
				case DIALOG_POST_FAIL:
					if(!isFinishing())
						showDialog(DIALOG_POST_FAIL);
					break;
				}
			}
		};
	}

	@Override
	protected Dialog onCreateDialog(int id) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		AlertDialog errorAlert = null;
		String message = null;

		// Success is handled apart because its Ok finishes the activity, while the error dialogs
		// only cancel themselves; an unknown id leaves message null and returns null.
		if (id == DIALOG_POST_SUCCESS) {

			message = "Your request has been sent";
			builder.setMessage(message)
			.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
						int whichButton) {
					finish();
				}
			});
			errorAlert = builder.create();

		} else {
			switch (id) {
			case DIALOG_MISSING_FNAME:
				message = "First Name is required";
				break;
			case DIALOG_MISSING_LNAME:
				message = "Last Name is required";
				break;
			case DIALOG_MISSING_EMAIL:
				message = "Email is required";
				break;
			case DIALOG_POST_FAIL:
				message = "Error sending your request";
				break;
			case DIALOG_INVALID_EMAIL:
				message = "Improper format for email address. Please correct and resend.";
				break;

			}

			if (message != null) {
				builder.setMessage(message)
				.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
						dialog.cancel();
					}
				});
				errorAlert = builder.create();
			}
		}
		return errorAlert;
	}
	
	

	private void submitData() {
		try {
			// One message carries whichever outcome is chosen below and is sent at most once.
			Message myMessage = Message.obtain();
			firstName = editTextFirstName.getText().toString().trim();
			lastName = editTextLastName.getText().toString().trim();
			email = editTextEmail.getText().toString().trim();
			
			// Fields are checked in form order and only the first empty one is reported; blank
			// first and last names yield just DIALOG_MISSING_FNAME. The values are already
			// trimmed, so all-space input counts as empty.
			if (firstName.trim().equalsIgnoreCase("")) {
				myMessage.what = DIALOG_MISSING_FNAME;
				handler.sendMessage(myMessage);
			} else if (lastName.trim().equalsIgnoreCase("")) {
				myMessage.what = DIALOG_MISSING_LNAME;
				handler.sendMessage(myMessage);
			} else if (email.trim().equalsIgnoreCase("")) {
				myMessage.what = DIALOG_MISSING_EMAIL;
				handler.sendMessage(myMessage);
			} else {
				HttpClient httpClient = new DefaultHttpClient();
				HttpPost postMethod = new HttpPost(
						Utils.buildFeedUrl(this, R.string.contactSubmit));
				ArrayList<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
				valuePairs.add(new BasicNameValuePair("instance",
						getResources().getString(R.string.instanceName)));
				valuePairs.add(new BasicNameValuePair("deviceId",
						getDeviceID()));
				if (mID != null && mID.length() > 0) {
					valuePairs.add(new BasicNameValuePair("mid", mID));
				}               
				valuePairs.add(new BasicNameValuePair("firstname", firstName));
				valuePairs.add(new BasicNameValuePair("lastname", lastName));
				valuePairs.add(new BasicNameValuePair("email", email));
				postMethod.setEntity(new UrlEncodedFormEntity(valuePairs, HTTP.UTF_8));
				HttpResponse response = httpClient.execute(postMethod);
				String responseBody = EntityUtils.toString(response
						.getEntity());
				Log.e("ContactForm", responseBody);
				// The body is matched as text: SUCCESS in any letter case means success, a body
				// starting with "FAILED [42]" is reported as a bad email format, and anything else
				// as a generic failure.
				if (responseBody.equalsIgnoreCase("SUCCESS")) {
					myMessage.what = DIALOG_POST_SUCCESS;
					handler.sendMessage(myMessage);
					
					/** TAnalytics Logging **/
					addTrackEvent("GropuAccess", "Submitted Form", "SUCCESS", 0);
				} else if(responseBody.startsWith("FAILED [42]")){
					myMessage.what = DIALOG_INVALID_EMAIL;
					handler.sendMessage(myMessage);
				}else{
					myMessage.what = DIALOG_POST_FAIL;
					handler.sendMessage(myMessage);
				}
			}
		} catch (Exception e) {
			// Any exception from reading fields, building the request or the network call ends in
			// the failure dialog through a fresh empty message.
			e.printStackTrace();
			handler.sendEmptyMessage(DIALOG_POST_FAIL);
		}

	}

	/**
	 * gets the device ID
	 * 
	 * @return deviceID device ID
	 */
	String getDeviceID() {
		TelephonyManager t = null;
		String deviceId;
		// Falls back to the DeviceUuidFactory UUID both when the telephony lookup throws and when
		// it reports no id.
		try {
			t = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = t.getDeviceId();
		} catch (Exception ex) {
			ex.printStackTrace();
			return new DeviceUuidFactory(this).getDeviceUuid();
		}
		if (deviceId != null)
			return t.getDeviceId();
		else
			return new DeviceUuidFactory(this).getDeviceUuid();
	}

}
