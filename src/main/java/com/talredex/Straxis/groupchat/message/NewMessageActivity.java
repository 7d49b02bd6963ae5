/*
 * Lets a user compose and send a message to one chat group picked from a spinner, with an optional
 * attachment (camera or gallery photos, a map location or a poll question) and an optional
 * schedule. Picker screens return their data through onActivityResult, which fills shared fields
 * such as attachmentType, isAttached, lat/lng, questions and dateTime. Send reads those fields. A
 * photo send goes through createNewMessage and PhotoUploader, and the reply comes back in
 * onPhotoUpload. Other sends run NewMessageTask, which posts form pairs in submitRequest on a
 * background thread. A reply code of 0 marks the group list for reload, bumps the group's unread
 * count in GroupDB and closes the screen.
 */
package com.talredex.Straxis.groupchat.message;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.Straxis.groupchat.adapters.GroupsSpinnerAdapter;
import com.talredex.Straxis.groupchat.common.Constants;
import com.talredex.Straxis.groupchat.db.GroupDB;
import com.talredex.Straxis.groupchat.events.EventLocationListActivity;
import com.talredex.Straxis.groupchat.model.CreateMessageResponse;
import com.talredex.Straxis.groupchat.model.GroupMember;
import com.talredex.Straxis.groupchat.model.Questions;
import com.talredex.Straxis.groupchat.photos.MultipleImagePickerActivity;
import com.talredex.Straxis.groupchat.photos.OnPhotoUploadListener;
import com.talredex.Straxis.groupchat.photos.PhotoUploader;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

public class NewMessageActivity extends BaseFrameActivity implements
		OnClickListener, OnPhotoUploadListener {

	/**
	 * Starts as the "selected_group" intent extra and is replaced on each spinner pick. It drives
	 * the role check in updateUI, is passed to the poll and photo pickers, and supplies the unread
	 * count after a successful send.
	 */
	private GroupMember selectedGroup;
	private GoogleMap googleMap;

	private LinearLayout layoutGroupName, layoutLocation,
			layoutLocationAttachment, layoutQuestionAttachment,
			layoutAddress, layoutPhotoAttachment;
	private RelativeLayout layoutAdminBottomBar;
	private LinearLayout layoutMemberBottomBar;
	private TextView tvSend;
	private Spinner etTo;
	private ImageView ivCamera, ivLocation, ivPolls, ivEvent;
	private EditText etMessage, etMemberReply;
	private TextView tvSchedule, tvChars, tvLocation, tvAddress,
			tvMemberReply;
	private LinearLayout attachmentLayout;

	/**
	 * Used only by the remaining-characters counter in the message watcher. Nothing in this class
	 * cuts the text at this length.
	 */
	private int maxLength = 800;
	/**
	 * Filled from the location picker result. createNewMessage sends them as "loca" and "addr",
	 * and attachLocation shows them trimmed.
	 */
	private volatile String location = "", address = "";
	private ArrayList<GroupMember> mGroups;

	private String groupName, leaderId, groupId, message;
	private volatile String lat, lng;
	/**
	 * keybMinH is the dipConverter value for 150. The layout listener treats a height gap larger
	 * than this as an open keyboard.
	 */
	private int displaySize, keybMinH;
	/**
	 * Absolute path of the file the camera app writes into. It is kept across recreation through
	 * onSaveInstanceState, read when the CAMERA result arrives, and deleted after a successful
	 * camera send.
	 */
	private String mCurrentPhotoPath = null;
	private Questions questions;
	private View viewPolls;

	/**
	 * isScheduleOn is the string "1" or "0" sent as "iso". dateTime is "date time" from the
	 * schedule screen, or empty, and is sent as "st".
	 */
	private String date, time, isScheduleOn = "0", dateTime = "";

	/**
	 * isAttached is true while one photo, location or poll attachment is held. The camera,
	 * location and poll icons then open popUp instead of a picker. attachmentType holds the
	 * matching Constants value, or 0 for none.
	 */
	private boolean isAttached = false;
	private int attachmentType = 0;
	/**
	 * images sets the upload list and the "phcount" value for gallery sends. imagesPath drives the
	 * preview grid built by getImageGrid.
	 */
	private ArrayList<String> imagesPath, images;
	private int imageCount = 0;

	/**
	 * isPhoto routes send to createNewMessage instead of NewMessageTask. isCamera then picks the
	 * single camera file over the gallery list.
	 */
	private boolean isPhoto = false, isCamera = false;
	/**
	 * In submitRequest, a null or empty value puts every pair into the URL. Any other value moves
	 * the pairs into a form-encoded POST body.
	 */
	private String imgProfile64String;
	private int imageAttchmentHeight = 0;
	/**
	 * Guards the delayed runnable in onResume so the layout listener is attached once per activity
	 * instance.
	 */
	private boolean layoutListenerAdded = false;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The camera app can run long enough for this activity to be recreated, and without the
		// saved path the CAMERA result would find mCurrentPhotoPath null and attach nothing.
		outState.putString("current_photo_path", mCurrentPhotoPath);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null)
			mCurrentPhotoPath = savedInstanceState.getString("current_photo_path");
		setContentPane(R.layout.groupchat_new_message);

		displaySize = Utils.dipConverter(context, 300);
		keybMinH = Utils.dipConverter(context, 150);

		Intent fromIntent = getIntent();
		// mGroups feeds the spinner adapter and is indexed by position on selection, so it must be
		// present and in the same order as the adapter's items.
		selectedGroup = fromIntent.getParcelableExtra("selected_group");
		mGroups = fromIntent.getParcelableArrayListExtra("key_group");
		titleTextView.setText("New Message");

		imageAttchmentHeight = Utils.dipConverter(this, 190);

		// initView looks views up by id, so it has to run after setContentPane has inflated the
		// layout.
		initView();

	}

	@Override
	protected void onResume() {
		super.onResume();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(etMessage.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);

		// The listener is registered 3000 ms after resume rather than at once. Only the first
		// resume adds it; later resumes keep the same listener.
		Handler h = new Handler();
		h.postDelayed(new Runnable() {

			@Override
			public void run() {

				if (layoutListenerAdded) {
					return;
				}
				layoutListenerAdded = true;
				final View msgLayout = findViewById(R.id.new_message_layout);

				msgLayout.getViewTreeObserver().addOnGlobalLayoutListener(
						new OnGlobalLayoutListener() {

							@Override
							public void onGlobalLayout() {

								// Root view height minus this layout's height. For example, if
								// keybMinH were 450 px, a 1920 px root with a 1200 px layout gives
								// 720, which is over 450, so the keyboard counts as shown and the
								// attachment bar is hidden.
								int heightDiff = msgLayout.getRootView()
										.getHeight() - msgLayout.getHeight();

								// a large height difference means the soft keyboard is shown
								boolean isKeyboardShown = heightDiff > keybMinH;

								View v = getCurrentFocus();

								// While the location or address text has focus, the attachment
								// bar's visibility is left as it is.
								if (v.getId() == R.id.tv_location
										|| v.getId() == R.id.tv_address) {

								} else {
									attachmentLayout
											.setVisibility(isKeyboardShown == true ? View.GONE
													: View.VISIBLE);
								}

							}
						});
			}
		}, 3000);

	}

	/**
	 * Binds every view field, wires click and text listeners, sets the first enabled state of send
	 * and hooks the spinner to updateUI. All later handlers rely on these fields being set here.
	 */
	public void initView() {
		layoutGroupName = (LinearLayout) findViewById(R.id.layout_group_name);
		etTo = (Spinner) findViewById(R.id.et_to);
		etMessage = (EditText) findViewById(R.id.et_message);

		layoutQuestionAttachment = (LinearLayout) findViewById(R.id.layout_question_attachment);
		layoutLocationAttachment = (LinearLayout) findViewById(R.id.layout_location_attachment);
		layoutPhotoAttachment = (LinearLayout) findViewById(R.id.layout_photo_attachment);
		ivCamera = (ImageView) findViewById(R.id.iv_camera);
		ivLocation = (ImageView) findViewById(R.id.iv_location);
		ivPolls = (ImageView) findViewById(R.id.iv_polls);
		ivEvent = (ImageView) findViewById(R.id.iv_events);
		tvSchedule = (TextView) findViewById(R.id.tv_schedule);

		layoutLocation = (LinearLayout) findViewById(R.id.layout_location);
		layoutAddress = (LinearLayout) findViewById(R.id.layout_address);

		tvLocation = (TextView) findViewById(R.id.tv_location);
		tvAddress = (TextView) findViewById(R.id.tv_address);
		tvChars = (TextView) findViewById(R.id.tv_chars);

		tvSend = (TextView) findViewById(R.id.tv_send);

		attachmentLayout = (LinearLayout) findViewById(R.id.layout_attachment);
		layoutAdminBottomBar = (RelativeLayout) findViewById(R.id.layout_bottom);

		layoutMemberBottomBar = (LinearLayout) findViewById(R.id.layout_member_bottom_bar);
		etMemberReply = (EditText) findViewById(R.id.et_member_reply);
		tvMemberReply = (TextView) findViewById(R.id.tv_member_reply);

		layoutGroupName.setOnClickListener(this);

		GroupsSpinnerAdapter adapter = new GroupsSpinnerAdapter(this, mGroups);
		etTo.setAdapter(adapter);

		tvSend.setOnClickListener(this);

		ivCamera.setOnClickListener(this);
		ivLocation.setOnClickListener(this);
		ivPolls.setOnClickListener(this);
		ivEvent.setOnClickListener(this);

		// Captured once here. Both the check below and the message watcher test this fixed string,
		// not the spinner's later selection.
		final String sg = etTo.getSelectedItem().toString();

		if (etMessage.getText().length() > 0 && sg != null && !sg.isEmpty()) {
			tvSend.setEnabled(true);
			tvSend.setTextColor(getResources().getColor(R.color.blue));
		} else {
			tvSend.setEnabled(false);
			tvSend.setTextColor(getResources().getColor(
					R.color.group_textview_gray));
		}

		etMessage.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				if (s.length() > 0 && sg != null && !sg.isEmpty()) {
					tvSend.setTextColor(getResources().getColor(R.color.blue));
					tvSend.setEnabled(true);
				} else {

					tvSend.setTextColor(getResources().getColor(
							R.color.group_textview_gray));
					tvSend.setEnabled(false);
				}

				// Remaining characters out of 800. For example, 720 typed gives 80, which is 99 or
				// less, so "80" is shown. 600 typed gives 200, and the counter is hidden.
				int rem = maxLength - s.length();

				if (rem <= 99) {
					tvChars.setVisibility(View.VISIBLE);
					tvChars.setText(String.valueOf(rem));
				} else {
					tvChars.setVisibility(View.INVISIBLE);
				}
			}
		});

		etMemberReply.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// The member reply button shows the photo icon with no label while the field is
				// empty, and the word "Send" with no icon once text is typed.
				if (s.length() == 0) {
					tvMemberReply
							.setCompoundDrawablesWithIntrinsicBounds(
									R.drawable.ic_groupchat_messages_photo, 0,
									0, 0);
					tvMemberReply.setText("");
				} else {
					tvMemberReply
							.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					tvMemberReply.setText("Send");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		tvMemberReply.setOnClickListener(this);

		etTo.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parentView,
					View selectedItemView, int position, long id) {

				// The position indexes mGroups directly, so the adapter must list groups in the
				// same order. updateUI then recomputes groupId for the new group.
				selectedGroup = mGroups.get(position);
				updateUI();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
			}

		});

		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(etMemberReply.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);

	}

	/**
	 * Reacts to the group now in selectedGroup. A null selection changes nothing, and groupId
	 * keeps its previous value.
	 */
	private void updateUI() {
		if (selectedGroup != null) {
			// Only a Leader role sets groupId and shows the admin controls. Any other role gets a
			// toast and clears groupId, so send then refuses with the same toast.
			if (selectedGroup.getRoleLabel().equalsIgnoreCase("Leader")) {
				groupId = selectedGroup.getGroupId();
				ivLocation.setVisibility(View.VISIBLE);
				ivPolls.setVisibility(View.VISIBLE);
				ivEvent.setVisibility(View.VISIBLE);
				layoutAdminBottomBar.setVisibility(View.VISIBLE);
				layoutMemberBottomBar.setVisibility(View.GONE);
			} else {
				groupId = null;
				Toast.makeText(getApplicationContext(), "Direct Message is switched off for this group.", Toast.LENGTH_SHORT).show();
			}

		}
	}

	/**
	 * Single click handler for send and the four attachment icons, dispatched on the view id.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tv_send) {
			if (groupId == null) {
				Toast.makeText(getApplicationContext(), "Direct Message is switched off for this group.", Toast.LENGTH_SHORT).show();
				return;
			}
			
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

			// Photo sends need the multipart-style upload in createNewMessage. Every other send
			// posts plain form pairs through NewMessageTask.
			if (isPhoto) {
				createNewMessage();
			} else {
				new NewMessageTask().execute();
			}
		} else if (id == R.id.iv_camera) {
			// Only one attachment is held at a time. With one present, tapping any of these three
			// icons offers to delete it instead of opening a picker.
			if (isAttached) {
				popUp();
			} else {
				((View) ivCamera.getParent()).setVisibility(View.VISIBLE);
				selectImage();
			}
		} else if (id == R.id.iv_location) {
			if (isAttached) {
				popUp();
			} else {
				Intent intent = new Intent(this, EventLocationListActivity.class);
				startActivityForResult(intent, Constants.LOCATION);
			}
		} else if (id == R.id.iv_polls) {
			if (isAttached) {
				popUp();
			} else {
				Intent intent = new Intent(this, AddQuestionActivity.class);
				intent.putExtra("key_group_members", selectedGroup);
				startActivityForResult(intent, Constants.QUESTION);
			}
		} else if (id == R.id.iv_events) {
			// The schedule icon is not blocked by isAttached. Any earlier date and time are passed
			// back so the schedule screen can start from them.
			Intent intent = new Intent(this, AddScheduleActivity.class);

			if (date != null && !date.isEmpty()) {
				intent.putExtra("selected_date", date);
			}

			if (time != null && !time.isEmpty()) {
				intent.putExtra("selected_time", time);
			}

			startActivityForResult(intent, Constants.SCHEDULE);
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored completely, including the keyboard hiding and
		// the send enabling below.
		if (resultCode == Activity.RESULT_OK) {
			
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(etMessage.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);

			// A returned schedule (request SCHEDULE) does not by itself enable sending. Every other
			// successful result does, even with no message text.
			if (requestCode == 13 || requestCode == Constants.SCHEDULE) {

			} else {
				tvSend.setEnabled(true);
				tvSend.setTextColor(getResources().getColor(R.color.blue));
			}

			// A new photo result clears any earlier photo preview first.
			if (requestCode == Constants.MULTI_IMAGE_PICK || requestCode == Constants.CAMERA) {
				layoutPhotoAttachment.removeAllViews();
			}
			// The gallery picker returns "images" and "images_path" lists. An empty or missing
			// "images" list leaves the cleared preview and the attachment state unchanged.
			if (requestCode == Constants.MULTI_IMAGE_PICK && data != null) {
				isPhoto = true;
				isCamera = false;

				images = data
						.getStringArrayListExtra("images");
				imagesPath = data
						.getStringArrayListExtra("images_path");

				if (images != null && !images.isEmpty()) {
					imageCount = images.size();

					layoutPhotoAttachment.setVisibility(View.VISIBLE);
					layoutPhotoAttachment.addView(getImageGrid());

					ivCamera.setVisibility(View.VISIBLE);
					
					layoutPhotoAttachment.invalidate();
					
					ivLocation.setVisibility(View.GONE);
					ivPolls.setVisibility(View.GONE);
					isAttached = true;
					attachmentType = Constants.PHOTO;

				}
			}
			else if (requestCode == Constants.CAMERA && resultCode == RESULT_OK) {
				isPhoto = true;
				isCamera = true;

				if (mCurrentPhotoPath != null) {
					final File fImage = new File(mCurrentPhotoPath);
					try {
						Uri uri = Uri.fromFile(fImage);

						imageCount = 1;

						LayoutParams layoutParams = new LayoutParams(
								LayoutParams.MATCH_PARENT,
								LayoutParams.WRAP_CONTENT, 1f);

						ImageView imageAttachment = new ImageView(this);
						imageAttachment.setLayoutParams(layoutParams);
						imageAttachment.setPadding(0, 0, 0,
								Utils.dipConverter(this, 5));
						imageAttachment
								.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

						layoutPhotoAttachment.addView(imageAttachment);

						// The preview is loaded asynchronously and bounded by the screen width and
						// imageAttchmentHeight, with the progress drawable shown meanwhile.
						Glide.with(this)
								.load(uri)
								.placeholder(R.drawable.imageprogress)
								.override((int) ApplicationController.screenWidth, imageAttchmentHeight)
								.fitCenter()
								.into(imageAttachment);

						layoutPhotoAttachment.setVisibility(View.VISIBLE);
						ivCamera.setVisibility(View.VISIBLE);
						ivLocation.setVisibility(View.GONE);
						ivPolls.setVisibility(View.GONE);
						isAttached = true;
						attachmentType = Constants.PHOTO;

					} catch (Exception e) {
						Log.e("Error", e.getMessage());
					}

				}

			} else if (requestCode == Constants.QUESTION) {
				// data is read without a null check, so the question screen must return an intent
				// with OK.
				questions = (Questions) data.getSerializableExtra("question");
				if (questions != null) {
					updateQuestionAttachment();
					ivCamera.setVisibility(View.GONE);
					ivLocation.setVisibility(View.GONE);
					ivPolls.setVisibility(View.VISIBLE);

					attachmentType = Constants.POLLS;
					isAttached = true;
				}

			} else if (requestCode == Constants.LOCATION) {
				location = data.getStringExtra("loc");
				address = data.getStringExtra("address");
				lat = data.getStringExtra("latitude");
				lng = data.getStringExtra("longitude");
				// A location counts only when both coordinates are present and neither is the
				// literal string "0". Otherwise only a toast is shown, and location and address
				// still hold the returned extras.
				if (lat != null && !lat.isEmpty() && lng != null
						&& !lng.isEmpty()) {
					if (!lat.equalsIgnoreCase("0") && !lng.equalsIgnoreCase("0")) {
						attachLocation();
						attachmentType = Constants.LOCATION;
						isAttached = true;
						
						ivCamera.setVisibility(View.GONE);
						ivLocation.setVisibility(View.VISIBLE);
						ivPolls.setVisibility(View.GONE);
					}else{
						Toast.makeText(context, "Please select proper location.", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(context, "Please select proper location.", Toast.LENGTH_SHORT).show();
				}

			} else if (requestCode == Constants.SCHEDULE) {

				// A schedule needs both a date and a time. It sets isScheduleOn and dateTime but
				// not isAttached or attachmentType, so it can sit alongside another attachment.
				date = data.getStringExtra("date");
				time = data.getStringExtra("time");
				if (date != null && !date.isEmpty() && time != null
						&& !time.isEmpty()) {
					dateTime = date + " " + time;
					ivEvent.setImageDrawable(ContextCompat.getDrawable(this,
							R.drawable.ic_groupchat_messages_events_sel));
					tvSchedule.setVisibility(View.VISIBLE);
					tvSchedule.setText("* Scheduled: " + formatDate(date) + " "
							+ time);
					tvSchedule.setTextSize(14f);
					isScheduleOn = "1";
				} else {
					date = null;
					ivEvent.setImageDrawable(ContextCompat.getDrawable(this,
							R.drawable.ic_groupchat_messages_events));
					tvSchedule.setVisibility(View.GONE);
					tvSchedule.setText("");
					isScheduleOn = "0";
				}
			}
		}
	}

	/**
	 * Runs on the NewMessageTask background thread. It builds the form pairs from the current
	 * fields, posts them to the create-message feed and returns the whole reply body. On any
	 * exception it returns what was read so far, which is often an empty string.
	 */
	private String submitRequest() {
		StringBuilder response = new StringBuilder();
		String url = "";

		ArrayList<NameValuePair> nvp = new ArrayList<NameValuePair>();
		nvp.add(new BasicNameValuePair("i", getResources().getString(
				R.string.instanceName)));
		nvp.add(new BasicNameValuePair("gid", groupId));
		nvp.add(new BasicNameValuePair("uid", Constants.GroupUID));
		nvp.add(new BasicNameValuePair("iso", isScheduleOn));
		nvp.add(new BasicNameValuePair("tz", TimeZone.getDefault().getID()));
		nvp.add(new BasicNameValuePair("ms", etMessage.getText().toString()));
		nvp.add(new BasicNameValuePair("idm", "0"));
		nvp.add(new BasicNameValuePair("loca", tvLocation.getText().toString()));
		nvp.add(new BasicNameValuePair("addr", tvAddress.getText().toString()));
		// These default coordinate pairs are always added. The location case appends a second
		// "lat"/"lon" pair after them, so both pairs go out in that case.
		nvp.add(new BasicNameValuePair("lat", "0"));
		nvp.add(new BasicNameValuePair("lon", "0"));

		switch (attachmentType) {
		case Constants.LOCATION:
			nvp.add(new BasicNameValuePair("mat", "location"));
			nvp.add(new BasicNameValuePair("lat", lat));
			nvp.add(new BasicNameValuePair("lon", lng));
			break;
		case Constants.POLLS:
			// A poll of type "Comments" sends only the question as "q". Any other type is sent as
			// "mcq" with all four options, whatever their values. "ico" carries the comments
			// switch as "1" or "0".
			if (questions.getType().equalsIgnoreCase("Comments")) {
				nvp.add(new BasicNameValuePair("mat", "q"));
				nvp.add(new BasicNameValuePair("q", questions.getQuestion()));
			} else {
				nvp.add(new BasicNameValuePair("mat", "mcq"));
				nvp.add(new BasicNameValuePair("q", questions.getQuestion()));
				nvp.add(new BasicNameValuePair("op1", questions.getOption1()));
				nvp.add(new BasicNameValuePair("op2", questions.getOption2()));
				nvp.add(new BasicNameValuePair("op3", questions.getOption3()));
				nvp.add(new BasicNameValuePair("op4", questions.getOption4()));
			}

			if (questions.isCommentsOn()) {
				nvp.add(new BasicNameValuePair("ico", "1"));
			} else {
				nvp.add(new BasicNameValuePair("ico", "0"));
			}
			break;

		// No attachment, and also the PHOTO type if it ever reaches here, is sent as "a".
		default:
			nvp.add(new BasicNameValuePair("mat", "a"));
			break;
		}

		nvp.add(new BasicNameValuePair("st", dateTime));

		if (imgProfile64String == null || imgProfile64String.isEmpty()) {
			url = Constants.buildFeedUrl(this, R.string.group_messages_create_feed, nvp);
		} else{
			url = Constants.buildFeedUrl(this, R.string.group_messages_create_feed);
		}
		BufferedReader reader = null;

		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(url);

		try {
			// parameters go in the body only when they are not already in the URL
			if (imgProfile64String != null && !imgProfile64String.isEmpty()) {
				httppost.setEntity(new UrlEncodedFormEntity(nvp, HTTP.UTF_8));
			}

			HttpResponse httpResponse = httpclient.execute(httppost);
			HttpEntity entity = httpResponse.getEntity();
			InputStream is = entity.getContent();

			// The reply is decoded as UTF-8 and its lines are concatenated without separators.
			reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			String line = null;
			while ((line = reader.readLine()) != null) {
				response.append(line);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on success and on failure, closing the reader and releasing the client's
			// connections.
			Utils.closeQuietly(reader);
			httpclient.getConnectionManager().shutdown();
		}
		return response.toString();
	}

	/**
	 * Builds the poll preview from the same row layout used for poll messages. It hides vote
	 * counts, arrows and comment or send controls, and shows the question and each non-empty
	 * option. Each call adds one more view to layoutQuestionAttachment.
	 */
	private void updateQuestionAttachment() {

		LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		viewPolls = inflater.inflate(R.layout.layout_message_row_mcq, null);

		TextView tvQuestion = (TextView) viewPolls
				.findViewById(R.id.tv_question);

		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Raw pixel margin, not converted from dp.
		llp.setMargins(10, 0, 0, 0);

		tvQuestion.setLayoutParams(llp);

		RelativeLayout layoutOptionOne = (RelativeLayout) viewPolls
				.findViewById(R.id.layout_option_one);
		RelativeLayout layoutOptionTwo = (RelativeLayout) viewPolls
				.findViewById(R.id.layout_option_two);
		RelativeLayout layoutOptionThree = (RelativeLayout) viewPolls
				.findViewById(R.id.layout_option_three);
		RelativeLayout layoutOptionFour = (RelativeLayout) viewPolls
				.findViewById(R.id.layout_option_four);

		TextView tvOptionOne = (TextView) viewPolls
				.findViewById(R.id.tv_option_one);
		TextView tvOptionTwo = (TextView) viewPolls
				.findViewById(R.id.tv_option_two);
		TextView tvOptionThree = (TextView) viewPolls
				.findViewById(R.id.tv_option_three);
		TextView tvOptionFour = (TextView) viewPolls
				.findViewById(R.id.tv_option_four);

		TextView tvOptionOneCount = (TextView) viewPolls
				.findViewById(R.id.tv_option_one_count);
		TextView tvOptionTwoCount = (TextView) viewPolls
				.findViewById(R.id.tv_option_two_count);
		TextView tvOptionThreeCount = (TextView) viewPolls
				.findViewById(R.id.tv_option_three_count);
		TextView tvOptionFourCount = (TextView) viewPolls
				.findViewById(R.id.tv_option_four_count);

		ImageView ivOptionOneArrow = (ImageView) viewPolls
				.findViewById(R.id.iv_option_one_arrow);
		ImageView ivOptionTwoArrow = (ImageView) viewPolls
				.findViewById(R.id.iv_option_two_arrow);
		ImageView ivOptionThreeArrow = (ImageView) viewPolls
				.findViewById(R.id.iv_option_three_arrow);
		ImageView ivOptionFourArrow = (ImageView) viewPolls
				.findViewById(R.id.iv_option_four_arrow);

		TextView tvAddComment = (TextView) viewPolls
				.findViewById(R.id.tv_add_comment);
		tvAddComment.setVisibility(View.GONE);

		tvOptionOneCount.setVisibility(View.GONE);
		tvOptionTwoCount.setVisibility(View.GONE);
		tvOptionThreeCount.setVisibility(View.GONE);
		tvOptionFourCount.setVisibility(View.GONE);

		ivOptionOneArrow.setVisibility(View.GONE);
		ivOptionTwoArrow.setVisibility(View.GONE);
		ivOptionThreeArrow.setVisibility(View.GONE);
		ivOptionFourArrow.setVisibility(View.GONE);

		LinearLayout layoutComment = (LinearLayout) viewPolls
				.findViewById(R.id.layout_comment);
		TextView tvSend = (TextView) viewPolls.findViewById(R.id.tv_send);

		layoutComment.setVisibility(View.GONE);
		tvSend.setVisibility(View.GONE);

		if (questions.getQuestion() != null
				&& !questions.getQuestion().isEmpty()) {
			tvQuestion.setText(questions.getQuestion());
		}

		if (questions.getOption1() != null && !questions.getOption1().isEmpty()) {
			tvOptionOne.setVisibility(View.VISIBLE);
			tvOptionOne.setText(questions.getOption1());
		} else {
			layoutOptionOne.setVisibility(View.GONE);
		}

		if (questions.getOption2() != null && !questions.getOption2().isEmpty()) {
			tvOptionTwo.setVisibility(View.VISIBLE);
			tvOptionTwo.setText(questions.getOption2());
		} else {
			layoutOptionTwo.setVisibility(View.GONE);
		}
		if (questions.getOption3() != null && !questions.getOption3().isEmpty()) {
			tvOptionThree.setVisibility(View.VISIBLE);
			tvOptionThree.setText(questions.getOption3());
		} else {
			layoutOptionThree.setVisibility(View.GONE);
		}
		if (questions.getOption4() != null && !questions.getOption4().isEmpty()) {
			tvOptionFour.setVisibility(View.VISIBLE);
			tvOptionFour.setText(questions.getOption4());
		} else {
			layoutOptionFour.setVisibility(View.GONE);
		}

		// A comment-type question shows only its text, so every option label is hidden even when
		// an option was filled in.
		if (questions.getType().equalsIgnoreCase("comments")) {
			tvOptionOne.setVisibility(View.GONE);
			tvOptionTwo.setVisibility(View.GONE);
			tvOptionThree.setVisibility(View.GONE);
			tvOptionFour.setVisibility(View.GONE);
		}

		layoutQuestionAttachment.addView(viewPolls);

	}

	/**
	 * Shows the location block, enables send, and centres the map on lat/lng with a marker. It
	 * expects lat and lng to hold numeric strings, since they are passed to Double.parseDouble.
	 */
	private void attachLocation() {
		layoutPhotoAttachment.setVisibility(View.GONE);
		layoutLocationAttachment.setVisibility(View.VISIBLE);

		tvSend.setEnabled(true);
		tvSend.setTextColor(getResources().getColor(R.color.blue));

		if (location != null && !location.isEmpty()) {
			layoutLocation.setVisibility(View.VISIBLE);
			tvLocation.setText(location.trim());
		} else {
			layoutLocation.setVisibility(View.GONE);
		}

		if (address != null && !address.isEmpty()) {
			layoutAddress.setVisibility(View.VISIBLE);
			tvAddress.setText(address.trim());
		} else {
			layoutAddress.setVisibility(View.GONE);
		}

		// The map is taken from the location_map fragment on first use and then cached. If the
		// fragment yields no map, a toast is shown and no marker is drawn.
		if (googleMap == null) {
			googleMap = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.location_map)).getMap();

			if (googleMap == null) {

				Toast.makeText(this, "Sorry! unable to create maps",
						Toast.LENGTH_SHORT).show();

			} else {
				googleMap.getUiSettings().setZoomControlsEnabled(false);
				googleMap.getUiSettings().setMyLocationButtonEnabled(false);

			}
		}
		if (googleMap != null && lat != null
				&& (lat.length() >= 2 || lng != null) && lng.length() >= 2) {
			LatLng latLng = new LatLng(Double.parseDouble(lat),
					Double.parseDouble(lng));
			MarkerOptions marker = new MarkerOptions().position(latLng);

			CameraPosition cameraPosition = new CameraPosition.Builder()
					.target(latLng).zoom(16).build();
			googleMap.animateCamera(CameraUpdateFactory
					.newCameraPosition(cameraPosition));
			googleMap.addMarker(marker);

		}
	}

	/**
	 * Offers camera, gallery or cancel. The camera path needs an app that handles image capture
	 * and a file created first. If createImageFile throws, the exception is logged and the camera
	 * is not started.
	 */
	public void selectImage() {
		final CharSequence[] items = { "Take Photo", "Choose from Library",
				"Cancel" };

		AlertDialog.Builder builder = new AlertDialog.Builder(NewMessageActivity.this);
		builder.setTitle("Attach Photo!");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				if (items[item].equals("Take Photo")) {
					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					if (intent.resolveActivity(getPackageManager()) != null) {
						File photoFile = null;
						try {
							photoFile = createImageFile();
						} catch (IOException e) {
							Log.e("selectImage", e.getMessage());
						}
						if (photoFile != null) {
							intent.putExtra(MediaStore.EXTRA_OUTPUT,
									Uri.fromFile(photoFile));
							startActivityForResult(intent,
									Constants.CAMERA);
						}

					}

				} else if (items[item].equals("Choose from Library")) {
					Intent i = new Intent(NewMessageActivity.this,
							MultipleImagePickerActivity.class);
					// The picker is told through KEY_UPLOAD not to upload by itself, and it gets
					// the group. The chosen images come back to onActivityResult under
					// MULTI_IMAGE_PICK.
					i.putExtra(Constants.KEY_UPLOAD, false);
					i.putExtra("key_group_members", selectedGroup);
					startActivityForResult(i,
							Constants.MULTI_IMAGE_PICK);
				} else if (items[item].equals("Cancel")) {
					dialog.dismiss();
				}
			}
		});
		builder.show();
	}

	/**
	 * Delete clears isAttached, shows all three icons again and hides the preview for the current
	 * attachmentType, then resets the type to 0. Send is disabled only when the message text is
	 * also empty.
	 */
	private void popUp() {
		final CharSequence[] items = { "Delete", "Cancel" };

		AlertDialog.Builder builder = new AlertDialog.Builder(NewMessageActivity.this);
		builder.setTitle("Attachment");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				if (items[item].equals("Delete")) {

					if (etMessage.getText().toString().isEmpty()) {
						tvSend.setEnabled(false);
						tvSend.setTextColor(getResources().getColor(
								R.color.group_textview_gray));
					}

					isAttached = false;

					ivCamera.setVisibility(View.VISIBLE);
					ivLocation.setVisibility(View.VISIBLE);
					ivPolls.setVisibility(View.VISIBLE);

					if (attachmentType == Constants.PHOTO) {
						isPhoto = false;
						isCamera = false;
						layoutPhotoAttachment.setVisibility(View.GONE);
					} else if (attachmentType == Constants.LOCATION) {
						layoutLocationAttachment.setVisibility(View.GONE);
					} else if (attachmentType == Constants.POLLS) {
						// Only the preview view is hidden, and questions keeps its value. A later
						// poll result adds a new preview view.
						if(viewPolls != null){
							viewPolls.setVisibility(View.GONE);
						}
					}else if (attachmentType == Constants.SCHEDULE) {
						dateTime = "";
						tvSchedule.setText("");
						tvSchedule.setVisibility(View.GONE);
					}

					attachmentType = 0;

					dialog.dismiss();
				} else if (items[item].equals("Cancel")) {
					dialog.dismiss();
				}
			}
		});
		builder.show();
	}

	/**
	 * Creates an empty file for the camera to fill and records its path in mCurrentPhotoPath
	 * before returning it. createTempFile adds its own random part between the "JPEG_<timestamp>_"
	 * prefix and ".jpg", so two shots in the same second still get distinct names.
	 */
	private File createImageFile() throws IOException {
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		String imageFileName = "JPEG_" + timeStamp + "_";
		File storageDir = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

		// mkdir creates only the last folder level, and its result is not checked. If creation
		// fails, createTempFile throws IOException.
		if (!storageDir.exists()) {
			storageDir.mkdir();
		}

		File image = File.createTempFile(imageFileName, /* prefix */
				".jpg", /* suffix */
				storageDir /* directory */
		);

		mCurrentPhotoPath = image.getAbsolutePath();
		Log.i(getClass().getSimpleName(), "captured image path is :"
				+ mCurrentPhotoPath);
		return image;
	}

	/**
	 * Shows the progress bar on the UI thread, runs submitRequest in the background, then parses
	 * the reply as CreateMessageResponse back on the UI thread.
	 */
	class NewMessageTask extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(Void... params) {
			return submitRequest();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			progressBar.setVisibility(View.GONE);
			try{
				Gson gson = new Gson();
				// An empty reply, as submitRequest returns after a network error, makes Gson
				// return null and leads to the generic failure toast. The activity finishes in
				// every branch of this method, including after a server error message.
				CreateMessageResponse cmr =  gson.fromJson(result, CreateMessageResponse.class);
				if(cmr != null ){
					if (cmr.getRc() == 0) {
						Constants.IS_GROUP_LIST_LOAD = true;

						// The stored unread count for this groupId becomes the group's count plus
						// one.
						int unreadCount = selectedGroup.getUnreadCount() + 1;
						GroupDB.incrementUnreadCount(groupId, unreadCount, false);

						NewMessageActivity.this.finish();
					} else {
						Toast.makeText(getApplicationContext(), cmr.getRm(), Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(getApplicationContext(), "Unable to send new message. Please try after some time.", Toast.LENGTH_SHORT).show();
				}
				NewMessageActivity.this.finish();
			}catch (Exception ex) {
				ex.printStackTrace();
				Toast.makeText(getApplicationContext(), "Unable to send new message. Please try after some time.", Toast.LENGTH_SHORT).show();
				NewMessageActivity.this.finish();
			}


		}
	}

	/**
	 * Turns a "yyyy-MM-dd" string into a form like "Mon, Mar, 22nd yyyy" with an English ordinal
	 * suffix. An unparsable string falls back to the current date.
	 */
	private String formatDate(String sDated) {
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date();

		try {
			date = sdf1.parse(sDated);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		SimpleDateFormat format = new SimpleDateFormat("d");
		String pattern = format.format(date);

		SimpleDateFormat dateFormat;

		// The suffix follows the last digit of the day, except in the teens. Day 21 ends in 1 but
		// not 11, so it gets "st". Day 11 fails the first test and falls to "th". Day 22 gets
		// "nd", and 13 gets "th".
		if (pattern.endsWith("1") && !pattern.endsWith("11")) {
			dateFormat = new SimpleDateFormat("EE, MMM, d'st' yyyy");
		} else if (pattern.endsWith("2") && !pattern.endsWith("12")) {
			dateFormat = new SimpleDateFormat("EE, MMM, d'nd' yyyy");
		} else if (pattern.endsWith("3") && !pattern.endsWith("13")) {
			dateFormat = new SimpleDateFormat("EE, MMM, d'rd' yyyy");
		} else {
			dateFormat = new SimpleDateFormat("EE, MMM, d'th' yyyy");
		}
		String sDate = dateFormat.format(date);
		return sDate;
	}

	/**
	 * Inflates the staggered grid layout and shows the holder that matches the image count: one
	 * image reuses the two-image holder with image_2 hidden, and five or more use the five-image
	 * holder. It returns null when there are no paths.
	 */
	private View getImageGrid() {

		View imageLayout = null;

		if (imagesPath == null || imagesPath.size() == 0)
			return null;

		imageLayout = LayoutInflater.from(this).inflate(
				R.layout.stagged_grid_image_layout, null);

		View imgHolder;

		switch (imagesPath.size()) {

		case 1: // one image case

			imgHolder = imageLayout.findViewById(R.id.layout_two_images);
			imgHolder.findViewById(R.id.image_2).setVisibility(View.GONE);

			break;

		case 2: // two images case

			imgHolder = imageLayout.findViewById(R.id.layout_two_images);

			break;
		case 3: // three images case

			imgHolder = imageLayout.findViewById(R.id.layout_three_images);

			break;

		case 4: // four images case

			imgHolder = imageLayout.findViewById(R.id.layout_four_images);

			break;

		default: // five images and more case

			imgHolder = imageLayout.findViewById(R.id.layout_five_images);

			break;
		}

		imgHolder.setVisibility(View.VISIBLE);

		// Path i is loaded into the view whose id name is "image_" + (i + 1) inside the chosen
		// holder. For example, three paths fill image_1 to image_3 of the three-image holder.
		for (int img = 0; img < imagesPath.size(); img++) {
			Uri imageUri = Uri.parse(imagesPath.get(img));
			int imageId = getResources().getIdentifier("image_" + (img + 1),
					"id", getPackageName());

			ImageView imageView = (ImageView) imgHolder
					.findViewById(imageId);
			Glide.with(this)
			.load(imageUri)
			.placeholder(R.drawable.default_image_landscape)
			.fitCenter()
			.into(imageView);

		}

		return imageLayout;
	}

	/**
	 * Builds the create-message fields as a map and hands them to PhotoUploader, passing this
	 * activity as the listener. Camera sends upload mCurrentPhotoPath, and gallery sends upload
	 * the images list.
	 */
	private void createNewMessage() {

		Map<String, String> params = new HashMap<>();
		params.put("i", getResources().getString(R.string.instanceName));
		params.put("uid", Constants.GroupUID);
		params.put("gid", groupId);
		params.put("iso", isScheduleOn);
		params.put("tz", TimeZone.getDefault().getID());
		params.put("ms", etMessage.getText().toString());
		params.put("idm", "0");
		params.put("loca", location);
		params.put("addr", address);

		switch (attachmentType) {
		case Constants.PHOTO:
			params.put("mat", "photo");
			params.put("Photo", "image");
			// This placeholder is overwritten below with "1" for the camera or the gallery image
			// count.
			params.put("phcount", "image");
			break;

		default:
			break;
		}

		params.put("st", dateTime);
		params.put("msid", "0");
		params.put("islph", "0");

		String url = Constants
				.buildFeedUrl(this, R.string.group_messages_create_feed);
		
		if (isPhoto) {
			if (isCamera) {
				Log.e("NewMessage", "File: " + mCurrentPhotoPath);
				params.put("phcount", "1");

				PhotoUploader photoUploader = new PhotoUploader(this, this,
						Constants.TYPE_MESSAGE_CAMERA, url, params,
						mCurrentPhotoPath);
				photoUploader.execute();
			} else {
				params.put("phcount", String.valueOf(images.size()));
				PhotoUploader photoUploader = new PhotoUploader(this, this, Constants.TYPE_MESSAGE_GALLERY,
						url, params, images, true);
				photoUploader.execute();
			}
		} else {
			// The progress bar is shown only on this non-photo path here. onPhotoUpload hides it
			// in every case.
			progressBar.setVisibility(View.VISIBLE);
			PhotoUploader photoUploader = new PhotoUploader(this, this,
					Constants.TYPE_OTHER, url, params);
			photoUploader.execute();
		}

	}

	@Override
	public void onPhotoUpload(String response) {
		progressBar.setVisibility(View.GONE);

		// Read before the flags are cleared, so the success branch still knows whether a camera
		// file needs deleting.
		boolean wasCamera = isCamera;
		// Both flags are cleared only after a successful send. After a failed upload, the next
		// tap on send still goes through PhotoUploader.
		try{

			Gson gson = new Gson();
			CreateMessageResponse cmr =  gson.fromJson(response, CreateMessageResponse.class);
			if(cmr != null ){
				if (cmr.getRc() == 0) {
					isPhoto = false;
					isCamera = false;
					Toast.makeText(this, "Message sent successfully.", Toast.LENGTH_SHORT).show();
					Constants.IS_GROUP_LIST_LOAD = true;

					int unreadCount = selectedGroup.getUnreadCount() + 1;
					GroupDB.incrementUnreadCount(groupId, unreadCount, false);

					toggleAttachment(true);
					
					if (wasCamera) {
						File fImage = new File(mCurrentPhotoPath);
						if (fImage.exists())
							fImage.delete();
						mCurrentPhotoPath = null;
					}

					finish();

				} else {
					Toast.makeText(this, cmr.getRm(),Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(this, "Unable to send new message. Please try after some time.", Toast.LENGTH_SHORT).show();
			}
		}catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * With show true, only the preview block matching attachmentType is visible. With show false,
	 * all three blocks are hidden.
	 */
	private void toggleAttachment(boolean show) {
		layoutPhotoAttachment.setVisibility(attachmentType == Constants.PHOTO && show ? View.VISIBLE : View.GONE);
		layoutQuestionAttachment.setVisibility(attachmentType == Constants.POLLS && show ? View.VISIBLE : View.GONE);
		layoutLocationAttachment.setVisibility(attachmentType == Constants.LOCATION && show ? View.VISIBLE : View.GONE);
	}

}
