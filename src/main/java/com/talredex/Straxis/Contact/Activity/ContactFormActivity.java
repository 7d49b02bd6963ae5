/*
 * Builds a contact form at runtime from a downloaded layout feed and posts the user's entries to a
 * submit URL. onCreate picks a header logo and background from the module id, then retriveFeedData
 * fills a ContactLayoutParser through DownloadOrRetreiveTask, whose callback onFeedRetrevied calls
 * setContactFormData to build header lines and one row per field. Each text field's EditText is
 * kept in values and each spinner in spinners, keyed by Field. submitForm reads both maps inside
 * SubmitFormTask and reports the outcome through dialogHandler. Picker, location and image fields
 * share callerId, which HandleClickEvents sets before starting another activity so that
 * onActivityResult can find the row that asked.
 */
package com.talredex.Straxis.Contact.Activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.InputType;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.talredex.Straxis.ActivityPicker;
import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.Contact.Model.ContactLayout;
import com.talredex.Straxis.Contact.Model.ContactLayout.Field;
import com.talredex.Straxis.Contact.Parser.ContactLayoutParser;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.DeviceUuidFactory;
import com.talredex.Straxis.Utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * Activity that shows the layout feed for one module as an editable form and sends it; it also
 * acts as the feed listener that receives the download result.
 */
public class ContactFormActivity extends BaseFrameActivity implements
		OnFeedRetreivedListener {
	/**
	 * These ids are used both as Message.what values for dialogHandler and as dialog ids for
	 * showDialog and onCreateDialog.
	 */
	protected static final int DIALOG_MISSING_FIELD = 1;
	protected static final int DIALOG_POST_SUCCESS = 2;
	protected static final int DIALOG_POST_FAIL = 3;
	protected static final int DIALOG_INVALID_EMAIL = 4;

	protected String title;

	/**
	 * The module id as text, either a number or the string extra; it is sent as the "mid" feed
	 * parameter, forms the cache key and names the per-module background.
	 */
	protected String mID;

	protected DownloadOrRetreiveTask downloadTask;
	protected ContactLayoutParser contactParser;
	protected ImageView headerLogo;
	protected LinearLayout contactHeader;
	protected Button submitButton;
	/**
	 * maincontactBlock is made visible only once setContactFormData has built the fields.
	 */
	protected RelativeLayout maincontactBlock, contactBlock, commentBlock;
	protected TextView commentHeader;
	/**
	 * Every text-like field maps to its EditText here, while type 5 fields go to spinners.
	 * createRow removes image fields again, so their placeholder box is not submitted as text.
	 */
	protected HashMap<Field, EditText> values = new HashMap<Field, EditText>();
	protected HashMap<Field, Spinner> spinners = new HashMap<Field, Spinner>();
	/**
	 * Titles whose fields share one horizontal row; setContactFormData adds them before laying out
	 * fields.
	 */
	protected ArrayList<String> groupItems = new ArrayList<String>();
	/**
	 * Holds consecutive group fields until they are written out together as one row.
	 */
	protected ArrayList<Field> groupFields = new ArrayList<Field>();

	/**
	 * Ten dp converted to pixels once in onCreate; it is used as padding on multi-line and
	 * tap-only fields.
	 */
	int UNIT_10DP;
	final int REQUEST_LOCATION = 101;
	final int REQUEST_PROBLEM = 102;

	/**
	 * Request codes for the image chooser. The item picker started by HandleClickEvents uses
	 * request code 0 instead.
	 */
	public static final int GALLERY = 1, CAMERA = 2;
	/**
	 * Absolute path of the temp file made by createImageFile; the camera branch of
	 * onActivityResult reads it, and it is reset to null after the file is deleted.
	 */
	private String mCurrentPhotoPath = null;
	/**
	 * Base64 JPEG of the chosen image. An empty string means no image, and the "image" parameter
	 * is sent only when this is non-empty.
	 */
	private String imgProfile64String = "";
	/**
	 * Text of the latest network location fix, for example "Lat:12.5,Lon:-3.25"; it stays empty
	 * until the first fix arrives.
	 */
	private String currLocation = "";
	/**
	 * Id of the row whose picker or image chooser was opened last, set in
	 * HandleClickEvents.onClick and read in onActivityResult; zero means no row has asked yet.
	 */
	int callerId;

	/**
	 * A no-argument Handler binds to the looper of the thread that constructs the activity, which
	 * is the main thread. submitForm runs in a background task, so it posts a message here and the
	 * dialog is shown on the main thread.
	 */
	protected Handler dialogHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case DIALOG_MISSING_FIELD:
				showDialog(DIALOG_MISSING_FIELD);
				break;
			case DIALOG_POST_SUCCESS:
				showDialog(DIALOG_POST_SUCCESS);
				break;
			case DIALOG_POST_FAIL:
				showDialog(DIALOG_POST_FAIL);
				break;
			case DIALOG_INVALID_EMAIL:
				showDialog(DIALOG_INVALID_EMAIL);
				break;
			}
		}
	};
	/**
	 * This is created only when a type 12 field is built, which is why onDestroy checks it for
	 * null before removing updates.
	 */
	LocationManager mlocationManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentPane(R.layout.contact_contactform_layout);
		UNIT_10DP = Utils.dipConverter(this.context, 10);
		/** Check if Titles are Passed by the Main Activity */
		title = getIntent().getStringExtra("customtitle");

		// The "customtitle" extra wins over "Title", and the R.string.contacttopheading string is
		// the last fallback.
		if (title == null) {
			title = getIntent().getStringExtra("Title");
		}

		/** Check if Module IDs are passed */
		int moduleId = getIntent().getIntExtra("ModuleID", -1);
		// If the int extra is absent (-1) or equals ActivityPicker.CONTACT, mID is read as a
		// String extra under the same key. Otherwise the number is used as text, so an int extra
		// of 7 gives mID "7".
		if (moduleId == -1 || moduleId == ActivityPicker.CONTACT)// check if module id is instance
												// name or contact module id
			mID = getIntent().getExtras().getString("ModuleID");
		else
			mID = String.valueOf(moduleId);

		if (title == null)
			title = getResources().getString(R.string.contacttopheading);

		setActivityTitle(title);
		headerLogo = (ImageView) findViewById(R.id.contact_form_contactlogo);

		/** Change The Bg and Header according to the Module ID data is retrieve */
		if (mID != null) {
			// The logo from the layout is cleared before a module-specific one is chosen.
			headerLogo.setImageDrawable(null);
			headerLogo.setBackgroundDrawable(null);
			Drawable logoImage = null;
			Drawable backgroundImage = null;
			
			View contactBackground = findViewById(R.id.contact_form_mainlayout);
			
			
				// A non-numeric mID, such as an instance name, takes the default case.
				int parsedId = -1;
				try {
					parsedId = Integer.parseInt(mID);
				} catch (NumberFormatException e) {
				}
				// Known module ids get their own logo and a named background. Any other id gets
				// the generic logo and leaves backgroundImage null, so the per-module lookup below
				// runs.
				switch (parsedId) {
				case ActivityPicker.ALUMNI:
					logoImage = Utils.getCustomDrawable(context,
							R.drawable.alumnicontactlogo);
					backgroundImage = Utils.getCustomDrawable(context,
							"alumnicontactbackground");
					break;
				case ActivityPicker.ADMISSIONS:
					logoImage = Utils.getCustomDrawable(context,
							R.drawable.admissionscontactlogo);
					backgroundImage = Utils.getCustomDrawable(context,
							"admissioncontactbackground");
					break;
				case ActivityPicker.ATHLETICS:
					logoImage = Utils.getCustomDrawable(context,
							R.drawable.athleticscontactlogo);
					backgroundImage = Utils.getCustomDrawable(context,
							"athleticscontactbackground");
					break;
				case ActivityPicker.LIBRARY:
					logoImage = Utils.getCustomDrawable(context,
							R.drawable.librarycontactlogo);
					backgroundImage = Utils.getCustomDrawable(context,
							"librarycontactbackground");
					break;
				default:
					logoImage = getResources().getDrawable(R.drawable.contactlogo);
					headerLogo
							.setImageDrawable(Utils.getCustomDrawable(this.context,
									R.drawable.contactlogo));
				}
				
			// A logo narrower than 5 pixels is replaced with the generic contact logo.
			if(logoImage.getIntrinsicWidth()<5)
				logoImage=Utils.getCustomDrawable(context, R.drawable.contactlogo);
			
			if(backgroundImage!=null)
				contactBackground.setBackgroundDrawable(backgroundImage);
			else {
				// The fallback background is looked up by name, for example "contactbackground_42"
				// for mID "42"; if none is found, the layout's own background stays.
				backgroundImage=Utils.getCustomDrawable(context, "contactbackground_"+mID);
				if (backgroundImage != null) {
					contactBackground.setBackgroundDrawable(backgroundImage);
				}
			}
			
			headerLogo
					.setImageDrawable(logoImage);
		}

		// This runs after the logo is chosen, so it scales whichever drawable ended up in
		// headerLogo.
		if (ApplicationController.isXXHighResolution) {
			headerLogo.setImageDrawable(Utils.resizeToXXhdpi(context,
					headerLogo.getDrawable()));
		}

		// Keeps the soft keyboard closed when the form first opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		contactHeader = (LinearLayout) findViewById(R.id.contact_form_header);
		maincontactBlock = (RelativeLayout) findViewById(R.id.contact_form_contactBlock);
		contactBlock = (RelativeLayout) findViewById(R.id.contact_form_layout_block);
		commentBlock = (RelativeLayout) findViewById(R.id.contact_form_commentBlock);

		commentHeader = (TextView) inflatedView
				.findViewById(R.id.contact_form_comments);
		commentHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.context
				.getResources().getInteger(R.integer.contact_text_tsize));
		submitButton = (Button) inflatedView
				.findViewById(R.id.contact_form_submitButton);
		// The post is a blocking HTTP call, so it runs in SubmitFormTask rather than on the click
		// thread.
		submitButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new SubmitFormTask().execute();
			}
		});

		// Fields are not built here; they appear only once the feed callback reaches
		// setContactFormData.
		retriveFeedData();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// With managed dialogs, this runs the first time an id is shown, and the built dialog is
		// reused afterwards.
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String message = null;

		switch (id) {
		case DIALOG_MISSING_FIELD:
			message = "Please fill out the required fields";
			break;
		// Only the success dialog closes the activity on Ok; the message dialogs below just cancel
		// themselves.
		case DIALOG_POST_SUCCESS:
			builder.setMessage("Your request has been sent")
					.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									finish();
								}
							});
			AlertDialog dialog = builder.create();
			return dialog;

		case DIALOG_POST_FAIL:
			message = "Error sending your request";
			break;
		case DIALOG_INVALID_EMAIL:
			message = "Improper format for email address. Please correct and resend.";
			break;
		}

		if (message != null) {
			builder.setMessage(message).setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.cancel();
						}
					});
			AlertDialog dialog = builder.create();
			return dialog;
		}

		// Ids not handled here, such as DIALOG_NO_DATA, are left to the base class.
		return super.onCreateDialog(id);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the pending feed download and stops location updates, so neither keeps running
		// after the activity ends.
		if (downloadTask != null) {
			downloadTask.cancel(true);
		}
		if (mlocationManager != null)
			mlocationManager.removeUpdates(mLocationListener);
	}

	public void retriveFeedData() {
		// The parser is reused. If it already holds data, the form is rebuilt from it without a
		// new download.
		if (contactParser == null) {
			contactParser = new ContactLayoutParser();
		}
		if (contactParser.getData().size() == 0) {
			progressBar.setVisibility(View.VISIBLE);
			BasicNameValuePair midParam = new BasicNameValuePair("mid", mID);
			ArrayList<NameValuePair> urlDetail = new ArrayList<NameValuePair>();
			// "mid" is added only for a non-empty mID. The download is cached under "Contact_"
			// plus mID.
			if (mID != null && mID.length() > 0)
				urlDetail.add(midParam);
			downloadTask = new DownloadOrRetreiveTask(this,
					"Contact_" + mID, null,
					Utils.buildFeedUrl(this, R.string.contactlayoutFeed,
							urlDetail), contactParser, false, this);
			downloadTask.execute();
		} else {
			// Data that is already parsed goes straight to the callback with status 200.
			onFeedRetrevied(HttpStatus.SC_OK);
		}
	}

	@Override
	public void onFeedRetrevied(int statusCode) {
		// A non-200 status or an empty parse both show DIALOG_NO_DATA. Its Ok button reaches
		// onNoDataDialogOKClicked, which calls retriveFeedData again.
		if (statusCode == HttpStatus.SC_OK) {
			if (contactParser.getData().size() != 0)
				setContactFormData();
			else {
				showDialog(DIALOG_NO_DATA);
			}
		} else {
			showDialog(DIALOG_NO_DATA);
		}
		// The progress bar is hidden whatever the outcome.
		progressBar.setVisibility(View.INVISIBLE);
	}

	/**
	 * Dynamically create Widgets on the form according to the Contact Layout
	 * feed
	 */
	private void setContactFormData() {
		if (contactParser != null) {
			// Both maps and the header are cleared first, so a rebuild does not keep stale widgets
			// or submit old fields.
			values.clear();
			spinners.clear();
			contactHeader.removeAllViews();

			for (ContactLayout.Line displayLine : contactParser.getLayoutData()
					.getLines()) {

				TextView text = new TextView(this);

				// Link type "1" wraps the display text in an anchor to getLink, and
				// LinkMovementMethod makes it tappable. A Linkify mask of 0 adds no automatic
				// links, so only the anchor is active. Other types go through setLineType.
				if (displayLine.getLinkType().equals("1")) {
					String str = "<a href=\"" + displayLine.getLink() + "\">"
							+ displayLine.getDisplay() + "</a>";
					Linkify.addLinks(text, 0);
					text.setText(Html.fromHtml(str));
					text.setMovementMethod(LinkMovementMethod.getInstance());
				} else {
					text.setText(Html.fromHtml(displayLine.getDisplay()));
					setLineType(displayLine.getLinkType(), text);
				}
				text.setGravity(Gravity.CENTER_HORIZONTAL);
				text.setPadding(0, 0, 0, Utils.dipConverter(context, 4));
				text.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.context
						.getResources().getInteger(R.integer.contact_text_tsize));
				// getTextColor must be a string Color.parseColor accepts, such as "#333333";
				// otherwise parseColor throws IllegalArgumentException.
				text.setTextColor(Color.parseColor(contactParser.getLayoutData()
						.getTextColor()));
				text.setLinkTextColor(Color.parseColor(contactParser
						.getLayoutData().getTextColor()));
				contactHeader.addView(text);
			}

			// The required-field note is placed under the header lines, left-aligned with 10 dp
			// and 8 dp side padding.
			TextView requiredNoteText = new TextView(this);
			requiredNoteText.setText(contactParser.getLayoutData()
					.getReqNote());
			requiredNoteText.setGravity(Gravity.LEFT);
			requiredNoteText.setPadding(
					Utils.dipConverter(context, 10), 0,
					Utils.dipConverter(context, 8), 0);
			requiredNoteText.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.context.getResources().
					getInteger(com.talredex.Straxis.R.integer.contact_text_tsize));
			requiredNoteText.setTextColor(Color.parseColor(contactParser.getLayoutData().getTextColor()));
			contactHeader.addView(requiredNoteText);
			commentHeader.setTextColor(Color.parseColor(contactParser
					.getLayoutData().getTextColor()));

			maincontactBlock.setVisibility(View.VISIBLE);

			maincontactBlock.setBackgroundDrawable(null);

			// isGroupItem matches these exact titles.
			groupItems.add("City");
			groupItems.add("State");
			groupItems.add("Zip");
			contactBlock.removeAllViews();
			LinearLayout mainGroupContentHolder = new LinearLayout(this.context);
			mainGroupContentHolder.setOrientation(LinearLayout.VERTICAL);
			mainGroupContentHolder
					.setLayoutParams(new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			mainGroupContentHolder.setPadding(
					Utils.dipConverter(this.context, 1), 0,
					Utils.dipConverter(this.context, 1), 0);
			mainGroupContentHolder.removeAllViews();

			// counter is the 1-based position of the current field and size is the total, so the
			// last field can be recognised and given no divider.
			int counter = 0, size = contactParser.getLayoutData().getFields()
					.size();
			// Starting from "empty" makes the first field open a group, unless its group name is
			// literally "empty".
			String lastgrpName = "empty";
			LinearLayout groupContentHolder = null;
			LinearLayout lineLayout = null;
			
			for (ContactLayout.Field displayField : contactParser
					.getLayoutData().getFields()) {
				counter++;
				// A field without a group name goes into the group named by R.string.comments if
				// it is type 4. Any other such field goes into the "" group, whose header is
				// hidden.
				if ((displayField.getGroupName() == null)
						|| (displayField.getGroupName().isEmpty()))
					displayField
							.setGroupName((displayField.getType() == 4) ? getResources()
									.getString(R.string.comments) : "");

				// A change of group name starts a new section. For group names "A", "A", "B" this
				// gives header A, a holder with two rows, then header B and a fresh holder.
				if (!lastgrpName.equals(displayField.getGroupName())) {
					lastgrpName = displayField.getGroupName();
					TextView groupTextView = new TextView(this);
					groupTextView.setText(displayField.getGroupName());
					groupTextView.setGravity(Gravity.LEFT);
					groupTextView.setTypeface(Typeface.DEFAULT_BOLD);
					groupTextView.setPadding(
							Utils.dipConverter(context, 10),
							Utils.dipConverter(context, 5), 0,
							Utils.dipConverter(context, 5));
					groupTextView
							.setTextColor(Color.parseColor(contactParser
									.getLayoutData().getTextColor()));
					groupTextView.setTextSize(
							TypedValue.COMPLEX_UNIT_SP,
							this.context
									.getResources()
									.getInteger(
											com.talredex.Straxis.R.integer.contact_text_tsize));
					if (lastgrpName.length() == 0)
						groupTextView.setVisibility(View.GONE);

					LinearLayout rowLayout = new LinearLayout(this.context);
					rowLayout.setOrientation(LinearLayout.HORIZONTAL);
					rowLayout.setLayoutParams(new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
					rowLayout.addView(groupTextView);

					// The previous group's holder is attached before the new header. lineLayout is
					// the most recent divider, and hiding it removes the line under that group's
					// last row.
					if (groupContentHolder != null) {
						mainGroupContentHolder.addView(groupContentHolder);

						if (lineLayout != null)
							lineLayout.setVisibility(View.GONE);

					}

					mainGroupContentHolder.addView(rowLayout);

					// The new holder is not attached yet; that happens at the next group change or
					// after the loop.
					groupContentHolder = getGroupContentHolder();

				}

				// City, State and Zip fields are buffered in groupFields. They are emitted as one
				// horizontal row when the next ungrouped field arrives, or after the last field.
				if (!isGroupItem(displayField)) {
					// For titles City, State, Zip, Phone in that order, the three buffered fields
					// become one row, then a divider, then the Phone row.
					if (!groupFields.isEmpty()) {
						groupContentHolder.addView(createGroupRow(groupFields));
						addLineToField(1, groupContentHolder);
					}

					groupFields.clear();
					groupContentHolder.addView(createRow(displayField, false));
					// The final field gets no divider below it.
					if (counter != size)
						lineLayout = addLineToField(1, groupContentHolder);

				} else if (!groupFields.contains(displayField))
					groupFields.add(displayField);
			}

			// Group fields at the very end of the list, such as a form ending with Zip, are
			// written here without a divider.
			if (!groupFields.isEmpty() && groupContentHolder != null) {
				groupContentHolder.addView(createGroupRow(groupFields));
				groupFields.clear();
			}

			if (groupContentHolder != null)
				mainGroupContentHolder.addView(groupContentHolder);

			contactBlock.addView(mainGroupContentHolder);
			submitButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Create Group Holder for City, State, Zip
	 * 
	 * @return
	 */
	protected LinearLayout getGroupContentHolder() {
		// Every group, not only the address fields, gets one of these vertical holders with a
		// table background and 1 dp side padding.
		LinearLayout groupContentHolder = new LinearLayout(this.context);
		groupContentHolder.setOrientation(LinearLayout.VERTICAL);
		groupContentHolder
				.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
		groupContentHolder.setPadding(Utils.dipConverter(this.context, 1), 0,
				Utils.dipConverter(this.context, 1), 0);
		groupContentHolder.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.addressdetails_table));
		return groupContentHolder;
	}

	/**
	 * Check if field is defined to be a part of Group. e.g City, State and Zip
	 * are kept in one line
	 * 
	 * @param field
	 * @return
	 */
	protected boolean isGroupItem(ContactLayout.Field field) {
		// Matching is by exact title text, so a field titled "City" is grouped but one titled
		// "city" is not.
		return groupItems.contains(field.getTitle());
	}

	/**
	 * Create Generic layout for single widget
	 * 
	 * @param field
	 * @param isGroupItem
	 * @return
	 */
	public RelativeLayout createRow(ContactLayout.Field field, boolean isGroupItem) {
		// Inside a group row each cell wraps its content so the cells fit side by side; elsewhere
		// the row fills the width.
		RelativeLayout rowLayout = new RelativeLayout(this.context);
		rowLayout.setLayoutParams(new RelativeLayout.LayoutParams(
				(isGroupItem) ? ViewGroup.LayoutParams.WRAP_CONTENT
						: ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		rowLayout.setGravity(Gravity.CENTER_VERTICAL);

		/** populate text label on the left side of widget **/
		TextView labelTextView = new TextView(this.context);
		// A required field's label gets the layout's required prefix, so prefix "*" and title
		// "Email" give "*Email:".
		labelTextView.setText((field.getRequired() == 1 ? contactParser
				.getLayoutData().getReqPrefix() + field.getTitle()
				: field.getTitle()) + ":");

		labelTextView.setPadding(Utils.dipConverter(context, 10),
				Utils.dipConverter(context, 5), 0, 0);
		labelTextView.setTypeface(Typeface.DEFAULT_BOLD);
		// Every row reuses the same ids for its label, input and spinner. onActivityResult
		// searches inside one row found by callerId, so the repeats across rows do not clash
		// there.
		labelTextView.setId(R.id.contact_form_label_id);
		labelTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.context
				.getResources().getInteger(
						com.talredex.Straxis.R.integer.contact_text_tsize));
		labelTextView.setTextColor(getResources().getColor(
				com.talredex.Straxis.R.color.dark_gray));

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				(isGroupItem) ? ViewGroup.LayoutParams.WRAP_CONTENT
						: ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// lp places the input to the right of the label. The same object is used for the EditText
		// or the spinner.
		lp.addRule(RelativeLayout.RIGHT_OF, labelTextView.getId());
		// Type 4 (comments) has no label. Type 5 becomes a spinner; every other type becomes an
		// EditText.
		if (field.getType() != 4)
			rowLayout.addView(labelTextView);
		if (field.getType() != 5) {
			EditText editText = new EditText(this.context);
			editText.setBackgroundColor(getResources().getColor(
					R.color.transparent));
			editText.setContentDescription(field.getPlaceHolder());
			editText.setId(R.id.contact_form_edittext_id);
			editText.setContentDescription(field.getPlaceHolder());

			// Registered before the type switch; the type 11 branch takes it out again.
			values.put(field, editText);

			// The type codes select input behaviour: 2 phone, 3 email, 4 four-line text, 7 and 8
			// state and zip widths, 1 and 6 city width. Types 11, 12 and 14 are tap-only fields.
			switch (field.getType()) {
			case 2:
				editText.setInputType(InputType.TYPE_CLASS_PHONE);
				break;
			case 3:
				editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
				break;
			case 4:
				editText.setInputType(InputType.TYPE_CLASS_TEXT);
				editText.setLayoutParams(new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT));
				editText.setPadding(UNIT_10DP, UNIT_10DP, UNIT_10DP, UNIT_10DP);
				editText.setSingleLine(false);
				editText.setLines(4);
				editText.setGravity(Gravity.TOP);
				break;
			case 7:
				editText.setWidth(Utils.dipConverter(this.context, this.context
						.getResources().getInteger(
								com.talredex.Straxis.R.integer.contact_stateedit_width)));
				editText.setInputType(InputType.TYPE_CLASS_TEXT);
				break;
			case 8:
				editText.setWidth(Utils.dipConverter(this.context, this.context
						.getResources().getInteger(
								com.talredex.Straxis.R.integer.contact_zipedit_width)));
				editText.setInputType(InputType.TYPE_CLASS_NUMBER);
				break;
			case 1:
			case 6:
				editText.setInputType(InputType.TYPE_CLASS_TEXT);
				editText.setWidth(Utils.dipConverter(this.context, this.context
						.getResources().getInteger(
								com.talredex.Straxis.R.integer.contact_cityedit_width)));
				break;
			case 12:
			case 14:
			case 11:
				// The row id is derived from the field name, so HandleClickEvents can hand it over
				// through callerId and onActivityResult can find this row again.
				int grpId = Math.abs(field.getFieldname().hashCode());
				rowLayout.setId(grpId);

				editText.setLayoutParams(new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT));
				editText.setPadding(UNIT_10DP, UNIT_10DP / 2, UNIT_10DP,
						UNIT_10DP);
				editText.setTypeface(Typeface.DEFAULT);
				editText.setHint(field.getPlaceHolder());
				Drawable drawable = null;
				if (field.getType() == 12) {
					// Listens to the network provider with a minimum of 1000 ms and 10 m between
					// updates; the listener only stores the latest fix as text.
					mlocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
					mlocationManager.requestLocationUpdates(
							LocationManager.NETWORK_PROVIDER, 1000, 10,
							mLocationListener);
					drawable = getResources().getDrawable(R.drawable.loaction_icon);
					drawable
							.setColorFilter(this.context.getResources()
									.getColor(R.color.black),
									PorterDuff.Mode.SRC_IN);
					
					// Tapping copies the latest fix into the field, or shows a toast when no fix
					// has arrived yet.
					editText.setOnClickListener(new OnClickListener() {
						

						@Override
						public void onClick(View v) {
							if(currLocation != null && !currLocation.isEmpty())
								((EditText) v).setText(currLocation);
							else
								Toast.makeText(context, "Unable to fetch location", Toast.LENGTH_SHORT).show();
							
						}
					});

				} else if (field.getType() == 14) {
					drawable = Utils.resizeToXXhdpi(this.context, getResources().getDrawable(R.drawable.arrow));
					// The picker opens ItemSelectionActivity with this field's items and title.
					// The chosen item comes back through callerId and request code 0.
					editText.setOnClickListener(new HandleClickEvents(field
							.getItems(), rowLayout.getId(), field.getTitle(),false));
					drawable.setColorFilter(this.context.getResources()
							.getColor(R.color.gray), PorterDuff.Mode.SRC_IN);
				} else if (field.getType() == 11) {
					// The image field is removed from values so its placeholder text is not
					// posted; the picture itself travels as the "image" parameter.
					drawable = getResources().getDrawable(R.drawable.camera_icon);
					editText.setOnClickListener(new HandleClickEvents(field
							.getItems(), rowLayout.getId(), field.getTitle(),true));
					rowLayout.setGravity(Gravity.CENTER_HORIZONTAL);
					values.remove(field);
				}

				editText.setCompoundDrawablesWithIntrinsicBounds(null, null,
						drawable, null);
				// With focus turned off, a tap fires the click listener instead of opening the
				// keyboard.
				editText.setFocusable(false);
				break;
			}
			
			// For every type except 4, this replaces the layout params set in the 11, 12 and 14
			// branch with lp. Those fields therefore also sit right of the label.
			if (field.getType() != 4) {
				editText.setSingleLine(true);
				editText.setGravity(Gravity.CENTER_VERTICAL);
				editText.setLayoutParams(lp);
			}
			editText.setCursorVisible(true);
			editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.context
					.getResources().getInteger(
							com.talredex.Straxis.R.integer.contact_text_tsize));
			editText.setHint(field.getPlaceHolder());
			rowLayout.addView(editText);
		} else if (field.getType() == 5) {
			// The spinner's options come from the field items. It sits right of the label and is
			// baseline-aligned with it, with 10 dp bottom and left margins and a 5 dp right
			// margin.
			Spinner spinner = new Spinner(this.context);
			spinner.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.contact_downarrow));
			spinners.put(field, spinner);
			spinner.setId(R.id.contact_form_spinner_id);
			ArrayAdapter<String> adaDepartment = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, field.getItems());
			adaDepartment
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			lp.addRule(RelativeLayout.ALIGN_BASELINE, labelTextView.getId());
			lp.bottomMargin = Utils.dipConverter(this.context, 10);
			lp.rightMargin = Utils.dipConverter(this.context, 5);
			lp.leftMargin = Utils.dipConverter(this.context, 10);
			spinner.setAdapter(adaDepartment);
			spinner.setPrompt(field.getTitle());
			spinner.setLayoutParams(lp);
			rowLayout.addView(spinner);
		}

		return rowLayout;
	}

	/**
	 * Create Group Layout for Group Row
	 * 
	 * @param grpFields
	 * @return
	 */
	public LinearLayout createGroupRow(ArrayList<ContactLayout.Field> grpFields) {
		// Each field is built with createRow(field, true), so it wraps its width and still
		// registers in values or spinners like any other row.
		LinearLayout rowLayout = new LinearLayout(this.context);
		rowLayout.setOrientation(LinearLayout.HORIZONTAL);
		rowLayout
				.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));

		for (Field field : grpFields)
			rowLayout.addView(createRow(field, true));

		return rowLayout;
	}

	/**
	 * Add Line to each field view. size represents line thickness.
	 * 
	 * @param size
	 * @param holder
	 * @return
	 */
	public LinearLayout addLineToField(int size, LinearLayout holder) {
		// size is in dp, so 1 gives a 1 dp gray line across the holder. The view is returned so
		// the caller can hide it later.
		LinearLayout lineLayout = new LinearLayout(context);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				Utils.dipConverter(context, size));
		lineLayout.setLayoutParams(lp);
		lineLayout.setBackgroundColor(getResources().getColor(R.color.gray));
		holder.addView(lineLayout);
		return lineLayout;
	}

	/**
	 * Enable different link type on the header text at the top of the layout
	 * mainly contact information.
	 * 
	 * @param linkType
	 * @param text
	 */
	protected void setLineType(String linkType, TextView text) {
		// "0" makes the line bold, "2" links phone numbers only when Utils.isPhoneEnabled allows
		// it, and "3" links email addresses. Any other value leaves plain text.
		if (linkType.equals("0")) {
			text.setTypeface(Typeface.DEFAULT_BOLD);
		} else if (linkType.equals("2")) {
			if (Utils.isPhoneEnabled(context))
				Linkify.addLinks(text, Linkify.PHONE_NUMBERS);
		} else if (linkType.equals("3")) {
			Linkify.addLinks(text, Linkify.EMAIL_ADDRESSES);
		}
	}

	protected void submitForm() {
		
		// One Message is used for whichever outcome occurs; each path sends it once and then
		// stops.
		Message myMessage = Message.obtain();
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		// The instance name and device id are always sent, ahead of the field values.
		params.add(new BasicNameValuePair("instance", getResources().getString(
				R.string.instanceName)));
		params.add(new BasicNameValuePair("deviceId", getDeviceID()));

		/** Add Image to the parameter list if not null **/
		if (imgProfile64String != null && !imgProfile64String.isEmpty())
			params.add(new BasicNameValuePair("image", imgProfile64String));

		/** Required Text Field Check on the Form **/
		for (Field key : values.keySet()) {
			// A required field that is empty or only whitespace stops the submission with
			// DIALOG_MISSING_FIELD, and nothing is posted. HashMap order is unspecified, so the
			// order of parameters may vary.
			String val = values.get(key).getText().toString();
			if (key.getRequired() == 1 && val.trim().equals("")) {
				myMessage.what = DIALOG_MISSING_FIELD;
				dialogHandler.sendMessage(myMessage);
				return;
			} else
				params.add(new BasicNameValuePair(key.getFieldname(), val));
		}
		/** Required Spinner Check on the Form **/
		for (Field key : spinners.keySet()) {
			// Spinners are checked the same way, using the text of the selected item.
			String val = spinners.get(key).getSelectedItem().toString();
			if (key.getRequired() == 1 && val.trim().equals("")) {
				myMessage.what = DIALOG_MISSING_FIELD;
				dialogHandler.sendMessage(myMessage);
				return;
			} else
				params.add(new BasicNameValuePair(key.getFieldname(), val));
		}
		
		if (mID != null && mID.length() > 0)
			params.add(new BasicNameValuePair("mid", mID));

		try {
			HttpClient client = new DefaultHttpClient();
			// The parameters are url-encoded as UTF-8 and posted to the URL built from
			// R.string.contactSubmit.
			HttpPost post = new HttpPost(Utils.buildFeedUrl(this,
					R.string.contactSubmit));
			post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));

			HttpResponse response = client.execute(post);
			String responseString = EntityUtils.toString(response.getEntity());
			Log.e("ContactForm", responseString);
			// The response text decides the outcome. "SUCCESS" in any letter case shows success
			// and logs a tracking event, text starting with "FAILED [42]" shows the email dialog,
			// and anything else shows the failure dialog.
			if (responseString.equalsIgnoreCase("SUCCESS")) {
				myMessage.what = DIALOG_POST_SUCCESS;
				dialogHandler.sendMessage(myMessage);
				addTrackEvent("Contact", "Submitted Form",
						"SUCCESS", 0);
			} else if (responseString.startsWith("FAILED [42]")) {
				myMessage.what = DIALOG_INVALID_EMAIL;
				dialogHandler.sendMessage(myMessage);
			} else {
				myMessage.what = DIALOG_POST_FAIL;
				dialogHandler.sendMessage(myMessage);
			}
		} catch (Exception e) {
			// Any exception during the post, such as a network error, ends in the failure dialog.
			e.printStackTrace();
			dialogHandler.sendEmptyMessage(DIALOG_POST_FAIL);
		}
	}

	protected String getDeviceID() {
		// The telephony device id is used when reading it succeeds. If anything throws, including
		// toString on a null id, the DeviceUuidFactory id is returned instead.
		try {
			TelephonyManager tManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			if ((tManager.getDeviceId().toString()) != null)
				return tManager.getDeviceId().toString();
			else
				return new DeviceUuidFactory(this).getDeviceUuid().toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new DeviceUuidFactory(this).getDeviceUuid().toString();
	}

	/**
	 * Has no onPostExecute, because submitForm reports every result itself through dialogHandler.
	 */
	class SubmitFormTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			submitForm();
			return null;
		}
	}

	/**
	 * Ok on the no-data dialog retries the download.
	 */
	@Override
	protected void onNoDataDialogOKClicked() {
		retriveFeedData();
	}

	@Override
	protected void onBackButtonPressed(View v) {
		finish();
	}

	/**
	 * The forward button has no action on this screen.
	 */
	@Override
	protected void onForwardButtonPressed(View v) {

	}

	/**
	 * Only onLocationChanged does work: it keeps the latest fix as text. The provider and status
	 * callbacks are left empty.
	 */
	private final LocationListener mLocationListener = new LocationListener() {
		@Override
		public void onLocationChanged(final Location location) {
			if (location != null)
				currLocation = "Lat:" + location.getLatitude() + ",Lon:"
						+ location.getLongitude();
		}

		@Override
		public void onProviderDisabled(String s) {
		}

		@Override
		public void onProviderEnabled(String s) {
		}

		@Override
		public void onStatusChanged(String s, int i, Bundle bundle) {
		}
	};

	/**
	 * Function to select image from gallery or camera
	 */
	public void selectImage() {
		// The choice is recognised by comparing label text, so each label here must match the
		// strings tested in onClick.
		final CharSequence[] items = { "Capture from Camera",
				"Upload from Library", "Cancel" };

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Upload Image Options");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				// The camera is started only if some activity can handle the intent and the temp
				// file was created; the photo is written to that file and the result arrives with
				// request code CAMERA.
				if (items[item].equals("Capture from Camera")) {
					Intent takePictureIntent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					// Ensure that there's a camera activity to handle the
					// intent
					if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
						// Create the File where the photo should go
						File photoFile = null;
						try {
							photoFile = createImageFile();
						} catch (IOException ex) {
							// Error occurred while creating the File
						}
						// Continue only if the File was successfully created
						if (photoFile != null) {
							takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
									Uri.fromFile(photoFile));
							startActivityForResult(takePictureIntent, CAMERA);
						}
					}

				} else if (items[item].equals("Upload from Library")) {
					// The gallery pick goes through a chooser and returns with request code
					// GALLERY.
					Intent intent = new Intent(
							Intent.ACTION_PICK,
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					intent.setType("image/*");

					startActivityForResult(
							Intent.createChooser(intent, "Select File"),
							GALLERY);

				} else if (items[item].equals("Cancel")) {
					dialog.dismiss();
				}
			}
		});
		builder.show();
	}

	/** Create Image file to store captured image in storage temporarily **/
	private File createImageFile() throws IOException {
		// Create an image file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		// The prefix comes from the current time with pattern yyyyMMdd_HHmmss.
		String imageFileName = "JPEG_" + timeStamp + "_";
		File storageDir = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		// createTempFile adds a unique part and ".jpg" in the public Pictures directory, so two
		// captures in the same second still get different files.
		File image = File.createTempFile(imageFileName, /* prefix */
		".jpg", /* suffix */
		storageDir /* directory */
		);
		// Kept for onActivityResult, because the camera writes to this file and returns no image
		// data for it.
		mCurrentPhotoPath = image.getAbsolutePath();

		Log.i(this.getClass().getSimpleName(), "captured image path is :"
				+ mCurrentPhotoPath);
		return image;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled or failed results are ignored.
		if (resultCode == RESULT_OK) {

			// The image branch handles GALLERY results once a row has been set, and any CAMERA
			// result. Item-picker results (request code 0) go to the else branch.
			if (((callerId != 0 && requestCode == GALLERY) || requestCode == CAMERA)) {
				// callerId holds the row id assigned in createRow from the field name hash.
				final RelativeLayout view = (RelativeLayout) findViewById(callerId);

				if (view != null) {
					LayoutInflater inflater = getLayoutInflater();
					final View Imagelayout = inflater.inflate(
							R.layout.captuer_image_preview, null);

					// The row's input is hidden and a preview inflated from captuer_image_preview
					// will take its place.
					view.findViewById(R.id.contact_form_edittext_id)
							.setVisibility(View.GONE);
					((TextView) view.findViewById(R.id.contact_form_label_id))
							.setTextColor(getResources().getColor(
									R.color.dark_gray));
					view.setGravity(Gravity.LEFT);
					Bitmap imageBitmap = null;
					// The picked image is decoded at a reduced size and stored as Base64 for the
					// next submit.
					if (requestCode == GALLERY && data != null) {
						// Get the Image from data
						Uri selectedImage = data.getData();
						try {
							imageBitmap = decodeSampledBitmap(context,
									selectedImage);
							if (imageBitmap != null)
								imgProfile64String = getBase64Image(imageBitmap);
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(
									context,
									"Faild to load image",
									Toast.LENGTH_SHORT).show();
						}

					} else if (requestCode == CAMERA && resultCode == RESULT_OK
							&& mCurrentPhotoPath != null) {

						// The camera file is decoded the same way and then deleted 2000 ms later;
						// the path is reset so a later result cannot reuse it.
						final File fImage = new File(mCurrentPhotoPath);
						try {
							Uri uri = Uri.fromFile(fImage);
							imageBitmap = decodeSampledBitmap(context, uri);
							if (imageBitmap != null)
								imgProfile64String = getBase64Image(imageBitmap);
						} catch (Exception e) {
							Log.e("Error", e.getMessage());
						}

						/**
						 * Delete the captured file after a delay
						 */
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								if (fImage.exists()) {
									fImage.delete();
								}
								mCurrentPhotoPath = null;
							}
						}, 2000);

					}
					// The preview is added only when decoding produced a bitmap.
					if (imageBitmap != null) {
						ImageView iv = (ImageView) Imagelayout
								.findViewById(R.id.iv_image);
						iv.setImageBitmap(imageBitmap);

						Button btnCancel = (Button) Imagelayout
								.findViewById(R.id.iv_cancel);

						btnCancel.setBackgroundDrawable(Utils
								.resizeToXXhdpi(context,
										R.drawable.ic_close));

						// Cancel clears the stored image, removes the preview and shows the input
						// again, so the user can choose another picture.
						btnCancel.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								imgProfile64String = "";
								view.removeView(Imagelayout);
								view.findViewById(
										R.id.contact_form_edittext_id)
										.setVisibility(View.VISIBLE);
								view.invalidate();
							}
						});
						view.addView(Imagelayout);
					}
				}

			} else if (callerId != 0 && data != null) {
				// The picker's "selected_item" extra is written into the input of the row that
				// opened it.
				View view = findViewById(callerId);
				if (view != null) {
					EditText editText = ((EditText) view
							.findViewById(R.id.contact_form_edittext_id));
					editText.setText(data.getStringExtra("selected_item"));
				}
			}
		}
	}

	/**
	 * Convert the image Bitmap into a string which can be transmitted to a
	 * server using the Base64 class
	 * 
	 * @param bitmap
	 * @return
	 */
	public static String getBase64Image(Bitmap bitmap) {
		// Compresses to JPEG at quality 80. Base64.DEFAULT inserts line breaks in the output,
		// which submitForm then url-encodes with the other parameters.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
		// Base 64 encode the image before attempting to attach to our
		// outgoingmessage
		return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
	}

	/**
	 * Decode and sample down selection to required dimensions
	 * 
	 * @param context
	 * @param imageUri
	 * @return
	 */
	public static Bitmap decodeSampledBitmap(Context context, Uri imageUri) {
		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the image size, into outWidth and outHeight; the target size
		// is the screen height and width from ApplicationController.
		options.inJustDecodeBounds = true;
		int reqHeight = (int) ApplicationController.screenHeight;
		int reqWidth = (int) ApplicationController.screenWidth;
		Bitmap bitmap = null;
		InputStream boundsStream = null;
		try {
			boundsStream = context.getContentResolver().openInputStream(imageUri);
			BitmapFactory.decodeStream(boundsStream, null, options);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			Utils.closeQuietly(boundsStream);
		}
		Matrix matrix = new Matrix();
		try {
			ExifInterface exif = new ExifInterface(imageUri.getPath());
			// The EXIF rotate orientations map to rotations of 180, 90 and 270 degrees. Any other
			// value, or an IOException while reading the tags, leaves the matrix as identity and
			// the image unrotated.
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
			switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_180:
                    matrix.postRotate(180);
                    break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                    matrix.postRotate(90);
                    break;

            case ExifInterface.ORIENTATION_ROTATE_270:
                    matrix.postRotate(270);
                    break;
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth,
				reqHeight);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		// The second pass decodes the pixels with the sample size set, reopening the URI because
		// the first stream is already closed.
		InputStream imageStream = null;
		try {
			imageStream = context.getContentResolver().openInputStream(imageUri);
			bitmap = BitmapFactory.decodeStream(imageStream, null, options);
			
			// Applies the EXIF rotation matrix to the decoded bitmap.
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, options.outWidth, options.outHeight, matrix, true);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			Utils.closeQuietly(imageStream);
		}
		return bitmap;
	}

	/**
	 * Compute a sample size that is a power of two
	 * 
	 * @param options
	 * @param reqWidth
	 * @param reqHeight
	 * @return
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
			int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// The size is doubled while both half dimensions divided by it still exceed the target.
		// For an 8000x6000 image and a 1080 by 1920 target, the halves 4000 and 3000 allow 2, but
		// 1500 is not above 1920, so the result is 2.
		if (height >= reqHeight || width >= reqWidth) {

			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			while ((halfHeight / inSampleSize) > reqHeight
					&& (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}

	/**
	 * One listener per picker or image field; it remembers the row id and items given when the row
	 * was built.
	 */
	class HandleClickEvents implements View.OnClickListener {
		ArrayList<String> items;
		String title;
		int vCallerId;
		boolean launchCam = false;

		public HandleClickEvents(ArrayList<String> items, int callerID,
				String ititle, boolean launchCam) {
			this.items = items;
			this.title = ititle;
			this.launchCam = launchCam;
			this.vCallerId = callerID;
		}

		@Override
		public void onClick(View v) {
			// The shared callerId is set before anything is launched, so onActivityResult knows
			// which row to update.
			callerId = vCallerId;

			// Image fields open the camera or gallery choice. Picker fields start
			// ItemSelectionActivity with the items and title, using request code 0.
			if (launchCam)
				selectImage();
			else {
				Intent intent = new Intent(context,
						ItemSelectionActivity.class);
				intent.putStringArrayListExtra("items", items);
				intent.putExtra("Title", title);
				startActivityForResult(intent, 0);
			}
		}
	}

}
