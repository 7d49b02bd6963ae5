/*
 * Collects a contact request in a form and posts it to a feed URL built from a string resource.
 * onCreate binds the fields and creates a Handler on the UI thread. The submit button starts a
 * worker thread that runs submitForm, which either reports a blank required field or posts the
 * form, and then sends a message whose what is a dialog id. The Handler turns that id into
 * showDialog, and onCreateDialog builds the matching alert; only the success alert closes the
 * activity. The dialog ids double as message codes, so the two sets must stay in step.
 */
package com.talredex.Straxis.Contact.Activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.DeviceUuidFactory;
import com.talredex.Straxis.Utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class ContactForm extends BaseFrameActivity {

	/**
	 * Each id is used both as Message.what from submitForm and as the showDialog id that
	 * onCreateDialog switches on.
	 */
	private static final int DIALOG_MISSING_FNAME = 1;
	private static final int DIALOG_MISSING_LNAME = 2;
	private static final int DIALOG_MISSING_EMAIL = 3;
	private static final int DIALOG_POST_SUCCESS = 4;
	private static final int DIALOG_POST_FAIL = 5;
	private static final int DIALOG_INVALID_EMAIL = 6;

	private EditText firstName, lastName, address, city, state, zip, country,
			email, phone, comments;
	private TextView contactweb;
	private String title;
	private Handler handler;
	private String contactHeader3;
	/**
	 * Optional module id from the launching intent, sent as "mid" only when non-empty.
	 */
	private String mID;

	private Button submitButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 1. Set the content view layout
		setContentPane(R.layout.contact_contactform_main);

		// 2. Set the activity title from the intent
		title = getIntent().getStringExtra("customtitle");
		if (title == null) {
			title = getResources().getString(R.string.contacttopheading);
		}
		setActivityTitle(title);

		// getExtras() is dereferenced without a check, so the launching intent must carry an
		// extras bundle even when ModuleID is absent.
		mID = getIntent().getExtras().getString("ModuleID");

		// set the title drawable for XX resolution
		final ImageView headerLogo = (ImageView) findViewById(R.id.contact_form_contactlogo);
		if (ApplicationController.isXXHighResolution) {
			headerLogo.setImageDrawable(Utils.resizeToXXhdpi(context, Utils.getCustomDrawable(context, R.drawable.contactlogo)));
		}

		contactHeader3 = getResources().getString(R.string.contactheader3);

		// 3. Bind references to all the UI Views
		contactweb = (TextView) inflatedView.findViewById(R.id.contact_form_header3);
		firstName = (EditText) inflatedView.findViewById(R.id.contact_form_firstNameEdit);
		lastName = (EditText) inflatedView.findViewById(R.id.contact_form_lastNameEdit);
		address = (EditText) inflatedView.findViewById(R.id.contact_form_addressEdit);
		city = (EditText) inflatedView.findViewById(R.id.contact_form_cityEdit);
		state = (EditText) inflatedView.findViewById(R.id.contact_form_stateEdit);
		zip = (EditText) inflatedView.findViewById(R.id.contact_form_zipcodeEdit);
		country = (EditText) inflatedView.findViewById(R.id.contact_form_countryEdit);
		email = (EditText) inflatedView.findViewById(R.id.contact_form_emailEdit);
		phone = (EditText) inflatedView.findViewById(R.id.contact_form_phoneEdit);
		comments = (EditText) inflatedView.findViewById(R.id.contact_form_commentEdit);
		submitButton = (Button) inflatedView.findViewById(R.id.contact_form_submitButton);

		// Show the cursor in every field
		firstName.setCursorVisible(true);
		lastName.setCursorVisible(true);
		address.setCursorVisible(true);
		city.setCursorVisible(true);
		state.setCursorVisible(true);
		zip.setCursorVisible(true);
		country.setCursorVisible(true);
		email.setCursorVisible(true);
		phone.setCursorVisible(true);
		comments.setCursorVisible(true);

		// Keeps the soft keyboard hidden when the form opens, even though every field shows a
		// cursor.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		// 4. Set Click Listeners to all the UI Views

		submitButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Submit form
				new Thread() {
					public void run() {
						submitForm();
					}
				}.start();
			}
		});

		// Set the focus flow if Accessibility is enabled.
		if(ApplicationController.isAccessibilityEnabled()){
			// Ids in the order accessibility focus should move: from the intro text through each
			// field to the submit button.
			int[] ids = {R.id.contact_form_contacttext,
					R.id.contact_form_firstNameEdit,
					R.id.contact_form_lastNameEdit,
					R.id.contact_form_addressEdit,
					R.id.contact_form_cityEdit,
					R.id.contact_form_stateEdit,
					R.id.contact_form_zipcodeEdit,
					R.id.contact_form_countryEdit,
					R.id.contact_form_emailEdit,
					R.id.contact_form_phoneEdit,
					R.id.contact_form_commentEdit,
					R.id.contact_form_submitButton
			};
			getFocusFlowToContent(ids);
			setFocusFlowRightToBB(submitButton, R.id.contact_form_submitButton);
		}

		// Created in onCreate on the UI thread, so handleMessage runs there and may touch views
		// and dialogs for messages posted from the worker thread. Validation codes first move
		// focus to the offending field so the user lands there after dismissing the alert.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case DIALOG_MISSING_FNAME:
					firstName.requestFocus();
					// Skipping showDialog once the activity is finishing avoids attaching a dialog
					// to a window that is going away.
					if (!isFinishing()) {
						showDialog(DIALOG_MISSING_FNAME);
					}
					break;
				case DIALOG_MISSING_LNAME:
					lastName.requestFocus();
					if (!isFinishing()) {
						showDialog(DIALOG_MISSING_LNAME);
					}
					break;
				case DIALOG_MISSING_EMAIL:
					email.requestFocus();
					if (!isFinishing()) {
						showDialog(DIALOG_MISSING_EMAIL);
					}
					break;
				case DIALOG_INVALID_EMAIL:
					email.requestFocus();
					if (!isFinishing()) {
						showDialog(DIALOG_INVALID_EMAIL);
					}
					break;
				case DIALOG_POST_SUCCESS:
					if (!isFinishing()) {
						showDialog(DIALOG_POST_SUCCESS);
					}
					break;
				case DIALOG_POST_FAIL:
					if (!isFinishing()) {
						showDialog(DIALOG_POST_FAIL);
					}
					break;
				}
			}
		};

		
		// When the header string holds an anchor, it is rendered as HTML and LinkMovementMethod
		// makes the link tappable; otherwise plain web addresses and email addresses in the view
		// are linkified.
		if (contactHeader3.contains("href")) {
			Linkify.addLinks(contactweb, 0);
			contactweb.setText(Html.fromHtml(getResources().getString(R.string.contactheader3)));
			contactweb.setMovementMethod(LinkMovementMethod.getInstance());
		}
		else {
			Linkify.addLinks(contactweb, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES); 	
		}

		
	}

	/**
	 * Activity calls this only the first time each id is shown and reuses that dialog afterwards,
	 * so each message is fixed per id.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		String message = null;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		if (id == DIALOG_POST_SUCCESS) {
			message = "Your request has been sent";
			builder.setMessage(message).setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// Ok on the success alert closes the form, ending the flow.
							finish();
						}
					});
			return builder.create();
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
			default:
				break;
			}
			if (message != null) {
				builder.setMessage(message).setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
				return builder.create();
			} else {
				// Ids outside the six constants yield no dialog.
				return null;
			}
		}
	}

	/** Submits the form */
	void submitForm() {
		// Runs on the worker thread. The checks run in the order first name, last name, email and
		// stop at the first blank one. For example, a first name of "  " trims to "" and sends
		// DIALOG_MISSING_FNAME without the others being checked. Address, city, state, zip,
		// country, phone and comments may be empty and are then sent as empty strings.
		try {
			Message myMessage = Message.obtain();

			String fName = firstName.getText().toString();
			String lName = lastName.getText().toString();
			String add = address.getText().toString();
			String cit = city.getText().toString();
			String sta = state.getText().toString();
			String zi = zip.getText().toString();
			String cou = country.getText().toString();
			String em = email.getText().toString();
			String ph = phone.getText().toString();
			String com = comments.getText().toString();

			// Because of trim, whitespace-only input counts as missing.
			if (fName.trim().equalsIgnoreCase("")) {
				myMessage.what = DIALOG_MISSING_FNAME;
				handler.sendMessage(myMessage);
			} else if (lName.trim().equalsIgnoreCase("")) {
				myMessage.what = DIALOG_MISSING_LNAME;
				handler.sendMessage(myMessage);
			} else if (em.trim().equalsIgnoreCase("")) {
				myMessage.what = DIALOG_MISSING_EMAIL;
				handler.sendMessage(myMessage);
			} else {
				HttpClient httpClient = new DefaultHttpClient();
				// buildFeedUrl turns the contactSubmit resource into the post target.
				HttpPost post = new HttpPost(Utils.buildFeedUrl(this, R.string.contactSubmit));

				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

				nameValuePairs.add(new BasicNameValuePair("instance", getResources().getString(R.string.instanceName)));
				nameValuePairs.add(new BasicNameValuePair("deviceId",  getDeviceID()));
				// mid is left out rather than sent empty when the intent had no module id.
				if (mID != null && mID.length() > 0) {
					nameValuePairs.add(new BasicNameValuePair("mid", mID));
				}
				nameValuePairs.add(new BasicNameValuePair("firstName", fName));
				nameValuePairs.add(new BasicNameValuePair("lastName", lName)); 
				nameValuePairs.add(new BasicNameValuePair("address", add)); 
				nameValuePairs.add(new BasicNameValuePair("city", cit)); 
				nameValuePairs.add(new BasicNameValuePair("state", sta)); 
				nameValuePairs.add(new BasicNameValuePair("zip", zi)); 
				nameValuePairs.add(new BasicNameValuePair("country", cou)); 
				nameValuePairs.add(new BasicNameValuePair("email", em)); 
				nameValuePairs.add(new BasicNameValuePair("phone", ph)); 
				nameValuePairs.add(new BasicNameValuePair("comments", com));
				// Form-encoded body in UTF-8, so non-ASCII names and comments reach the server
				// intact.
				UrlEncodedFormEntity urlEncodedForm = new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
				post.setEntity(urlEncodedForm);

				HttpResponse response = httpClient.execute(post);
				String str = EntityUtils.toString(response.getEntity());

				Log.e("ContactForm", str);
				// The server replies with a plain-text status. "SUCCESS" in any letter case counts
				// as sent, and it is the only case that calls addTrackEvent. A reply starting with
				// "FAILED [42]" is shown as an invalid email, and any other reply is shown as a
				// general failure.
				if (str.equalsIgnoreCase("SUCCESS")) {
					myMessage.what = DIALOG_POST_SUCCESS;
					handler.sendMessage(myMessage);
					addTrackEvent("Contact", "Submitted Form", "SUCCESS", 0);
					
				} else if (str.startsWith("FAILED [42]")) { //invalid email address - show helpful message
					myMessage.what = DIALOG_INVALID_EMAIL;
					handler.sendMessage(myMessage);
				} else {
					myMessage.what = DIALOG_POST_FAIL;
					handler.sendMessage(myMessage);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(DIALOG_POST_FAIL);
		}
	}

	/**
	 * Returns the telephony device id, or the id from DeviceUuidFactory when the telephony service
	 * throws or returns null.
	 */
	String getDeviceID() {
		String deviceId = null;
		
	    TelephonyManager tm = null;
		try {
			tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = tm.getDeviceId();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		if (deviceId != null) {
			return tm.getDeviceId();
		}
		else {
			final DeviceUuidFactory uuid = new DeviceUuidFactory(this);
			return uuid.getDeviceUuid();
		}
	}
}
