/*
 * Shows one group's chat settings, lets the user change them, and posts them back to the group
 * settings feed. onCreate reads the GroupMember extra and wires the widgets. It then either
 * downloads the group config (answered in onGsonReceived, which caches it in GroupDB) or, offline,
 * reads the cached copy; in both cases setView fills the screen from mGroupConfig. Picker screens
 * report back through onActivityResult, which updates the shared fields messageResponse, silence,
 * silenceUntil and the config's start and end times. The back arrow runs UpdateGroupSettingsTask,
 * whose submitRequest gathers those fields and the widget states into one request; leave and
 * delete go through a confirmation dialog and LeaveGroupTask.
 */
package com.talredex.Straxis.groupchat.settings;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnGsonRetreivedListener;
import com.talredex.Straxis.R;
import com.talredex.Straxis.groupchat.GroupListActivity;
import com.talredex.Straxis.groupchat.common.CircleTransform;
import com.talredex.Straxis.groupchat.common.Constants;
import com.talredex.Straxis.groupchat.db.GroupDB;
import com.talredex.Straxis.groupchat.message.MessageResponsesActivity;
import com.talredex.Straxis.groupchat.model.Group;
import com.talredex.Straxis.groupchat.model.GroupConfig;
import com.talredex.Straxis.groupchat.model.GroupMember;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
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

public class GroupSettingsActivity extends BaseFrameActivity implements
		View.OnClickListener, OnGsonRetreivedListener {

	private EditText etName,etGroupCode;
	private ImageView ivImage;
	private View layoutAvailableHours;
	private LinearLayout layoutResponses, layoutSilence;
	private TextView tvEdit, tvResponsesSel, tvSilence;
	/**
	 * Both fields hold display labels, not server codes: submitRequest maps messageResponse to a
	 * directReplies code, and getSilenceType maps silence to a silence code. The defaults apply
	 * when setView never ran.
	 */
	private String messageResponse = "Allow All to Message", silence = "Off";
	private Context mContext;
	private GroupMember groupMember;
	private GroupConfig mGroupConfig;
	private GroupDB db;
	/**
	 * Each is set to "1" or "0" from its checkbox in submitRequest just before the request is
	 * built.
	 */
	private String notifications, privateGroup, photoApproval, ageCheck;
	private CheckBox chkPushNotification, chkPrivateGroup, chkPhotoApproval,
			chkAgeCheck, chkEmailNotification;
	private View layoutAdministrators, btnLeaveGroup, btnDeleteGroup;
	/**
	 * action keeps the server action word of the last leave or delete tap, so that
	 * LeaveGroupTask.onPostExecute can choose its toast. directReplies is set in submitRequest and
	 * returned to the caller as "group_response".
	 */
	private String action, directReplies;
	/**
	 * Keeps the private-group listener from showing its dialog for a checked state that comes from
	 * loading rather than from the user; the listener clears it on the first change it sees.
	 */
	private boolean isFirstLaunch = true;
	/**
	 * Read only when a CAMERA result arrives; null there means nothing is loaded.
	 */
	public String mCurrentPhotoPath = null;
	private ImageButton commonTopbarLeftarrow;
	/**
	 * dateUntil and silenceUntil are written together by getSilenceUntil. A value of -1 with an
	 * empty dateUntil means there is no end time (Off or Always).
	 */
	private String dateUntil = "";
	private long silenceUntil = -1;
	/**
	 * When non-empty, submitRequest sends this as "Photo" and moves all parameters into a form
	 * body.
	 */
	private String imgBase64String;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.groupchat_group_settings);
		// The database must exist before the offline branch below reads the cached settings.
		db = GroupDB.getInstance(this);
		mContext = this;
		Intent intent = getIntent();
		// groupMember is dereferenced later in this method for role, group id and name, so the
		// extra must be present.
		groupMember = intent.getParcelableExtra("key_group_members");
		// Defaults to true when the caller does not pass the flag.
		isFirstLaunch = intent.getBooleanExtra("first_launch", true);
		commonTopbarLeftarrow = (ImageButton) findViewById(R.id.common_topbar_leftarrow);
		layoutAvailableHours = findViewById(R.id.layout_available_hours);
		layoutAdministrators = findViewById(R.id.tv_administrators);
		layoutResponses = (LinearLayout) findViewById(R.id.layout_responses);
		layoutSilence = (LinearLayout) findViewById(R.id.layout_silence);
		ivImage = (ImageView) findViewById(R.id.iv_image);
		etName = (EditText) findViewById(R.id.tv_name);
		etGroupCode = (EditText) findViewById(R.id.et_group_code);
		tvEdit = (TextView) findViewById(R.id.tv_edit);
		tvResponsesSel = (TextView) findViewById(R.id.tv_responses_sel);
		tvSilence = (TextView) findViewById(R.id.tv_silence);
		btnDeleteGroup = findViewById(R.id.btn_delete_group);
		btnLeaveGroup = findViewById(R.id.btn_leave_group);
		chkPushNotification = (CheckBox) findViewById(R.id.chk_push_notification);
		chkPrivateGroup = (CheckBox) findViewById(R.id.chk_private_group);
		chkPhotoApproval = (CheckBox) findViewById(R.id.chk_photo_auto_approve);
		chkAgeCheck = (CheckBox) findViewById(R.id.chk_age_check);
		chkEmailNotification = (CheckBox) findViewById(R.id.chk_email_notification);

		// The age-check notice is visible only while the box is unchecked.
		chkAgeCheck
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							findViewById(R.id.tv_age_check_msg).setVisibility(
									View.INVISIBLE);
						} else {
							findViewById(R.id.tv_age_check_msg).setVisibility(
									View.VISIBLE);
						}
					}
				});
		// Only turning notifications off shows the warning; turning them on is silent. The
		// dialog's Ok button only closes it, and the checkbox stays off.
		chkPushNotification
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (!isChecked) {
							AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
									mContext);
							alertDialogBuilder.setPositiveButton("Ok",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
										}
									});
							alertDialogBuilder
									.setMessage("You will no longer be able to recieve notifications for this group while Notifications is turned off");
							AlertDialog alertDialog = alertDialogBuilder
									.create();
							alertDialog.show();
						}
					}
				});

		// Example: the config says private, so setView checks the box while isFirstLaunch is true;
		// the listener only clears the flag, and no dialog appears. A later check by the user
		// finds the flag false and shows the notice. Unchecking always clears the flag.
		chkPrivateGroup
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (buttonView.isChecked()) {
							if (isFirstLaunch)
								isFirstLaunch = false;
							else {
								AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
										mContext);
								alertDialogBuilder.setPositiveButton("Ok",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
											}
										});
								alertDialogBuilder
										.setMessage("This group is activated as Private.");
								AlertDialog alertDialog = alertDialogBuilder
										.create();
								alertDialog.show();
							}
						} else {
							isFirstLaunch = false;
						}
					}
				});

		// The role label is compared case-insensitively. Only a leader gets an editable name and
		// the delete button; for other roles the name field keeps its layout state.
		if (groupMember.getRoleLabel().equalsIgnoreCase("Leader")) {
			etName.setEnabled(true);
			btnDeleteGroup.setVisibility(View.VISIBLE);
			btnDeleteGroup.setOnClickListener(this);
		} else {
			btnDeleteGroup.setVisibility(View.GONE);
		}
		tvEdit.setOnClickListener(this);
		layoutSilence.setOnClickListener(this);
		btnLeaveGroup.setOnClickListener(this);
		layoutAvailableHours.setOnClickListener(this);
		layoutAdministrators.setOnClickListener(this);
		layoutResponses.setOnClickListener(this);
		forwardTextView.setVisibility(View.GONE);
		titleTextView.setText("Group Settings");
		// Tapping the icon and tapping Edit both open the icon picker with the same request code,
		// so both results are handled in one branch.
		ivImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(GroupSettingsActivity.this,
						GroupIconsPickerActivity.class);
				startActivityForResult(intent, Constants.SELCET_GROUP_ICON);
			}
		});
		commonTopbarLeftarrow.setOnClickListener(this);
		// Online, the screen stays empty until onGsonReceived calls setView. Offline, the cached
		// settings are used; if none are cached, setView leaves every field at its layout default.
		if (Constants.isInternetAvailable(this))
			retrieveData();
		else {
			Toast.makeText(this, "No internet Connection.", Toast.LENGTH_SHORT)
					.show();
			mGroupConfig = db.getGroupSettings(Constants.GroupUID,
					groupMember.getGroupId());
			setView();
		}
		// The screen name for analytics is built from the format constant with the group id and
		// group name.
		ApplicationController.sendTrackerAppScreen(String.format(
				Constants.GA_GROUP_SETTINGS_SCREEN, groupMember.getGroupId(),
				groupMember.getName()));
	}

	public void onResume() {
		super.onResume();
		// The title is reset each time the activity returns to the front.
		titleTextView.setText("Group Settings");
	}

	public void onClick(View v) {
		// Leave and delete each check connectivity before asking for confirmation. Leaving sends
		// the server action "delete", and deleting the whole group sends "groupdelete".
		if (v.getId() == R.id.btn_leave_group) {
			if (Constants.isInternetAvailable(this)) {
				action = "delete";
				leaveDeleteConfirmation(false, action);
			} else
				Toast.makeText(this, "Internet connection is not available.", 
						Toast.LENGTH_SHORT).show();
		} else if (v.getId() == R.id.btn_delete_group) {
			if (Constants.isInternetAvailable(this)) {
				action = "groupdelete";
				leaveDeleteConfirmation(true, action);
			} else
				Toast.makeText(this, "Internet connection not available.",
						Toast.LENGTH_SHORT).show();
		} else if (v.getId() == R.id.layout_available_hours) {
			// The config passed here can still be null or empty if the download has not finished.
			Intent intent = new Intent(this, AdminHoursActivity.class);
			intent.putExtra("key_group_config", mGroupConfig);
			intent.putExtra("key_group_members", groupMember);
			startActivityForResult(intent, Constants.ADMIN_HOURS);
		} else if (v.getId() == R.id.tv_administrators) {
			// Nothing happens until a config with a role is loaded. Role "5" gets a refusal toast,
			// matching setView, which hides this row for that role.
			if (mGroupConfig == null || mGroupConfig.getRoleId() == null) {
				return;
			}
			if (mGroupConfig.getRoleId().equals("5")) {
				Toast.makeText(
						mContext,
						"You don't have authority to add new members or edit any members.",
						Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(this, AdministratorsActivity.class);
				intent.putExtra("key_group_config", mGroupConfig);
				intent.putExtra("key_group_members", groupMember);
				startActivity(intent);
			}
		} else if (v.getId() == R.id.tv_edit) {
			Intent intent = new Intent(this, GroupIconsPickerActivity.class);
			startActivityForResult(intent, Constants.SELCET_GROUP_ICON);
		} else if (v.getId() == R.id.common_topbar_righttext) {
			if (Constants.isInternetAvailable(this)) {
				new UpdateGroupSettingsTask().execute();
			} else {
				Toast.makeText(this, "Internet connection not available.",
						Toast.LENGTH_SHORT).show();
				finish();
			}
		} else if (v.getId() == R.id.common_topbar_leftarrow) {
			// Leaving through the back arrow saves first; the screen closes only after a
			// successful save. Offline, it closes at once and changes are not sent.
			if (Constants.isInternetAvailable(this)) {
				new UpdateGroupSettingsTask().execute();
			} else {
				Toast.makeText(this, "Internet connection not available.",
						Toast.LENGTH_SHORT).show();
				finish();
			}
		} else if (v.getId() == R.id.layout_responses) {
			// The preselected label is derived from the loaded config, not from messageResponse,
			// so a choice that has not been saved is not shown as preselected. An unknown code
			// falls back to "Allow All to Comment". mGroupConfig must be loaded, because its
			// getter is called directly.
			String response = "Allow All to Comment";
			if (mGroupConfig.getIsDirectRepliesOn().equals(Constants.NONE)) {
				response = "None";
			} else if (mGroupConfig.getIsDirectRepliesOn().equals(Constants.DIRECT_REPLIES)) {
				response = "Allow Direct Replys";
			} else if (mGroupConfig.getIsDirectRepliesOn().equals(Constants.COMMENTS)) {
				response = "Allow All to Comment";
			} else if (mGroupConfig.getIsDirectRepliesOn().equals(Constants.ALLOW_ALL_TO_MESSAGE)) {
				response = "Allow All to Message";
			}
			Intent intent = new Intent(this,
					MessageResponsesActivity.class);
			// The same picker activity serves both lists: type 0 for message responses, type 1 for
			// silence.
			intent.putExtra("type", 0);
			intent.putExtra("selected_value", response);
			intent.putStringArrayListExtra("values", Constants.messageResponses);
			startActivityForResult(intent, Constants.MESSAGE_RESPONSES);
		} else if (v.getId() == R.id.layout_silence) {
			// This local variable shadows the "silence" field. The field keeps its value until the
			// picker returns through request code SILENCE.
			String silence = "Off";
			// This is the same code-to-label mapping as getSilenceHeader, used here only to
			// preselect the current value.
			if (mGroupConfig.getSilenceType().equals(Constants.SILENCE_TYPE_OFF)) {
				silence = "Off";
			} else if (mGroupConfig.getSilenceType().equals(Constants.SILENCE_TYPE_END_OF_DAY)) {
				silence = "End of Day";
			} else if (mGroupConfig.getSilenceType().equals(Constants.SILENCE_TYPE_3_DAYS)) {
				silence = "3 Days";
			} else if (mGroupConfig.getSilenceType().equals(Constants.SILENCE_TYPE_1_WEEK)) {
				silence = "1 Week";
			} else if (mGroupConfig.getSilenceType().equals(Constants.SILENCE_TYPE_1_MONTH)) {
				silence = "1 Month";
			} else if (mGroupConfig.getSilenceType().equals(Constants.SILENCE_TYPE_3_MONTHS)) {
				silence = "3 Months";
			} else if (mGroupConfig.getSilenceType().equals(Constants.SILENCE_TYPE_ALWAYS)) {
				silence = "Always";
			}
			Intent intent = new Intent(this,
					MessageResponsesActivity.class);
			intent.putExtra("type", 1);
			intent.putExtra("selected_value", silence);
			intent.putStringArrayListExtra("values", Constants.silenceType);
			startActivityForResult(intent, Constants.SILENCE);
		}
	}

	/**
	 * The query carries the instance name, the user id and the group id. mGroupConfig is replaced
	 * by an empty object before the download, and the task reports to this activity through
	 * onGsonReceived.
	 */
	private void retrieveData() {
		progressBar.setVisibility(View.VISIBLE);
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("i", getResources().getString(
				R.string.instanceName)));
		nameValuePairs.add(new BasicNameValuePair("uid", Constants.GroupUID));
		nameValuePairs.add(new BasicNameValuePair("gid", groupMember
				.getGroupId()));
		String url = Constants.buildFeedUrl(mContext,
				R.string.group_config_feed, nameValuePairs);
		mGroupConfig = new GroupConfig();
		DownloadOrRetreiveTask downloadTask = new DownloadOrRetreiveTask(
				mContext, "group_config", null, "group_config", url,
				mGroupConfig, GroupConfig.class, true, this);
		downloadTask.execute();
	}

	/**
	 * An rc of 0 means success: the config is cached in GroupDB and shown. Any other rc shows the
	 * server's rm message and closes the screen. A null model only hides the progress bar.
	 */
	public void onGsonReceived(Object modelData, int statusCode) {
		progressBar.setVisibility(View.GONE);
		mGroupConfig = ((GroupConfig) modelData);
		if (mGroupConfig != null) {
			if (mGroupConfig.getRc() == 0) {
				db.addGroupSettings(mGroupConfig);
				setView();
			} else {
				Toast.makeText(mContext, mGroupConfig.getRm(), Toast.LENGTH_SHORT)
						.show();
				finish();
			}
		}
	}

	/**
	 * Nothing is shown without a config. Each flag checkbox is checked only for the exact string
	 * "1". setChecked runs the listeners from onCreate when the state changes, so loading can
	 * toggle the age notice and consume isFirstLaunch.
	 */
	private void setView() {
		if (this.mGroupConfig != null) {
			if (mGroupConfig.getRoleId().equals("5")) {
				layoutAdministrators.setVisibility(View.GONE);
			} else {
				layoutAdministrators.setVisibility(View.VISIBLE);
			}
			etName.setText(mGroupConfig.getName());
			etGroupCode.setText(mGroupConfig.getGroupIdentifier());
			Picasso.with(mContext).load(mGroupConfig.getIcon())
					.placeholder(R.drawable.imageprogress)
					.resize(Constants.bigProfile, Constants.bigProfile)
					.centerInside().transform(new CircleTransform())
					.into(ivImage);
			if (mGroupConfig.getIsDirectRepliesOn().equals(Constants.NONE)) {
				messageResponse = "None";
			} else if (mGroupConfig.getIsDirectRepliesOn().equals(Constants.DIRECT_REPLIES)) {
				messageResponse = "Allow Direct Replys";
			} else if (mGroupConfig.getIsDirectRepliesOn().equals(Constants.COMMENTS)) {
				messageResponse = "Allow All to Comment";
			} else if (mGroupConfig.getIsDirectRepliesOn().equals(Constants.ALLOW_ALL_TO_MESSAGE)) {
				messageResponse = "Allow All to Message";
			}
			tvResponsesSel.setText(messageResponse);
			if (mGroupConfig.getIsNotificationsOn().equals("1")) {
				chkPushNotification.setChecked(true);
			} else {
				chkPushNotification.setChecked(false);
			}
			if (mGroupConfig.getIsGroupUserEmailNotificationsOn().equals("1")) {
				chkEmailNotification.setChecked(true);
			} else {
				chkEmailNotification.setChecked(false);
			}
			if (mGroupConfig.getGroupType().equals("1")) {
				chkPrivateGroup.setChecked(true);
			} else {
				chkPrivateGroup.setChecked(false);
			}
			// The flag is set again after loading, so that the first change the user makes to a
			// private group does not show the notice; unchecking clears it first.
			if (chkPrivateGroup.isChecked()) {
				isFirstLaunch = true;
			} else {
				isFirstLaunch = false;
			}
			if (mGroupConfig.getIsPhotoAutoApprovalOn().equals("1")) {
				chkPhotoApproval.setChecked(true);
			} else {
				chkPhotoApproval.setChecked(false);
			}
			if (mGroupConfig.getIsMemberAgeLimitOn().equals("1")) {
				chkAgeCheck.setChecked(true);
			} else {
				chkAgeCheck.setChecked(false);
			}
			// The end time is recomputed from the current time, not read from the server. For
			// example, "3 Days" loaded at 10:00 shows an end time three days later at 10:00. Off
			// and Always have no date, so their label is shown instead.
			silence = getSilenceHeader(mGroupConfig.getSilenceType());
			getSilenceUntil(mGroupConfig.getSilenceType());
			tvSilence.setVisibility(View.VISIBLE);
			if (dateUntil != null && !dateUntil.isEmpty()) {
				tvSilence.setText("until " + dateUntil);
			} else {
				tvSilence.setText(silence);
			}
		}
	}

	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);
		// Every branch acts only on RESULT_OK; a cancelled picker leaves all fields unchanged.
		if (resultCode == Activity.RESULT_OK) {
			Bitmap imageBitmap;
			if (reqCode == Constants.GALLERY) {
				if (data != null) {
					Uri uri = data.getData();
					try {
						// The picked image is decoded and Base64-encoded into imgBase64String.
						// submitRequest may replace that string with the bitmap currently held by
						// the image view.
						imageBitmap = Constants.decodeSampledBitmap(mContext,
								uri);
						if (imageBitmap != null) {
							imgBase64String = Constants.getBase64Image(imageBitmap);
							Picasso.with(mContext)
									.load(mGroupConfig.getIcon())
									.placeholder(R.drawable.imageprogress)
									.resize(Constants.bigProfile,
											Constants.bigProfile)
									.transform(new CircleTransform())
									.into(ivImage);
						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(mContext, "Faild to load image",
								Toast.LENGTH_SHORT).show();
					}
				}
			} else if (reqCode == Constants.CAMERA) {
				if (resultCode == RESULT_OK) {
					if (mCurrentPhotoPath != null) {
						final File fImage = new File(mCurrentPhotoPath);
						try {
							Uri uri = Uri.fromFile(fImage);
							imageBitmap = Constants.decodeSampledBitmap(mContext,
									uri);
							if (imageBitmap != null) {
								imgBase64String = Constants
										.getBase64Image(imageBitmap);
								Picasso.with(mContext)
										.load(mGroupConfig.getIcon())
										.placeholder(R.drawable.imageprogress)
										.resize(Constants.bigProfile,
												Constants.bigProfile)
										.transform(new CircleTransform())
										.into(ivImage);
							}
						} catch (Exception e) {
							// Decode failures are only logged; the photo file is still scheduled
							// for deletion below.
							Log.e("Error", e.getMessage());
						}
						// The captured photo file is deleted and the path cleared 2000 ms later on
						// the main thread. A later result with request code CAMERA then finds no path
						// and is ignored.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								if (fImage.exists())
									fImage.delete();
								mCurrentPhotoPath = null;
							}
						}, 2000);
					}
				}
			} else if (reqCode == Constants.SELCET_GROUP_ICON) {
				if (resultCode == Activity.RESULT_OK) {
					// The chosen icon is only displayed here. It reaches the server through
					// submitRequest, which reads the image view's bitmap back.
					Uri uri = data.getData();
					if (uri != null) {
						Picasso.with(mContext).load(uri)
								.placeholder(R.drawable.imageprogress)
								.resize(Constants.bigProfile, Constants.bigProfile)
								.transform(new CircleTransform()).into(ivImage);
					}
				}
			} else if (reqCode == Constants.MESSAGE_RESPONSES) {
				if (resultCode == Activity.RESULT_OK) {
					// An empty or missing result falls back to "Allow Direct Replys"; the label is
					// mapped to a code only when saving.
					messageResponse = data.getStringExtra("selected_value");
					if (messageResponse == null || messageResponse.isEmpty())
						messageResponse = "Allow Direct Replys";
					tvResponsesSel.setText(messageResponse);
				}
			} else if (reqCode == Constants.ADMIN_HOURS) {
				if (resultCode == Activity.RESULT_OK) {
					// The new hours are stored on the config object and sent later as "st" and
					// "et"; without a loaded config they are dropped.
					String from = data.getStringExtra("from_date");
					String to = data.getStringExtra("to_date");
					if (this.mGroupConfig != null) {
						mGroupConfig.setStartTime(from);
						mGroupConfig.setEndTime(to);
					}
				}
			} else if (reqCode == Constants.SILENCE) {
				if (resultCode == Activity.RESULT_OK) {
					// The field now holds the picked label, which submitRequest sends through
					// getSilenceType. For a real choice the end time is recomputed: "1 Week" gives
					// seven days from now, shown as "until" followed by the formatted date.
					silence = data.getStringExtra("selected_value");
					if (silence == null || silence.isEmpty() || silence == "Off") {
						tvSilence.setVisibility(View.GONE);
					}
					else {
						getSilenceUntil(getSilenceType(silence));
						tvSilence.setVisibility(View.VISIBLE);
						if (dateUntil != null && !dateUntil.isEmpty()) {
							tvSilence.setText("until " + dateUntil);
						} else {
							tvSilence.setText(silence);
						}
					}
				}
			}
		}
	}

	/**
	 * Runs from UpdateGroupSettingsTask.doInBackground. If the image view's drawable is a
	 * BitmapDrawable, its bitmap becomes the photo to upload; any other drawable throws on the
	 * cast, which is swallowed, and imgBase64String keeps its earlier value.
	 */
	private String submitRequest() {
		Bitmap iconBitmap = null;
		try {
			iconBitmap = ((BitmapDrawable) ivImage.getDrawable()).getBitmap();
		} catch (Exception e) {
		}
		if (iconBitmap != null) {
			imgBase64String = Constants.getBase64Image(iconBitmap);
		}
		StringBuilder response = new StringBuilder();
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		notifications = chkPushNotification.isChecked() ? "1" : "0";
		privateGroup = chkPrivateGroup.isChecked() ? "1" : "0";
		photoApproval = chkPhotoApproval.isChecked() ? "1" : "0";
		ageCheck = chkAgeCheck.isChecked() ? "1" : "0";
		// The label is matched case-insensitively. An unmatched label leaves directReplies at its
		// previous value, which is null before the first save.
		if (messageResponse.equalsIgnoreCase("None")) {
			directReplies = Constants.NONE;
		} else if (messageResponse.equalsIgnoreCase("Allow Direct Replys")) {
			directReplies = Constants.DIRECT_REPLIES;
		} else if (messageResponse.equalsIgnoreCase("Allow All to Comment")) {
			directReplies = Constants.COMMENTS;
		} else if (messageResponse.equalsIgnoreCase("Allow All to Message")) {
			directReplies = Constants.ALLOW_ALL_TO_MESSAGE;
		}
		// The local GroupMember copy is updated too, even though only the intent extras are
		// returned to the caller.
		groupMember.setIsDirectRepliesOn(directReplies);
		String groupCode = etGroupCode.getText().toString();
		nameValuePairs.add(new BasicNameValuePair("i", getResources()
				.getString(R.string.instanceName)));
		nameValuePairs.add(new BasicNameValuePair("uid", Constants.GroupUID));
		nameValuePairs.add(new BasicNameValuePair("gid", mGroupConfig
				.getGroupId()));
		nameValuePairs
				.add(new BasicNameValuePair("gn", etName.getText().toString()));
		nameValuePairs.add(new BasicNameValuePair("gi", groupCode));
		nameValuePairs.add(new BasicNameValuePair("ah", mGroupConfig
				.getIsAvailableHoursOn()));
		nameValuePairs.add(new BasicNameValuePair("dr", directReplies));
		nameValuePairs.add(new BasicNameValuePair("n", notifications));
		nameValuePairs.add(new BasicNameValuePair("ag", ageCheck));
		nameValuePairs.add(new BasicNameValuePair("st", mGroupConfig
				.getStartTime()));
		nameValuePairs.add(new BasicNameValuePair("et", mGroupConfig
				.getEndTime()));
		nameValuePairs.add(new BasicNameValuePair("gt", privateGroup));
		nameValuePairs.add(new BasicNameValuePair("paon", photoApproval));
		nameValuePairs
				.add(new BasicNameValuePair("en",
						(chkEmailNotification.isChecked()) ? "1" : "0"));
		// "si" is the silence code for the current label, "sit" is the end time in epoch
		// milliseconds (-1 for none), and "tz" is the device's default time zone id.
		nameValuePairs.add(new BasicNameValuePair("si", getSilenceType(silence)));
		nameValuePairs.add(new BasicNameValuePair("sit",
				String.valueOf(silenceUntil)));
		nameValuePairs.add(new BasicNameValuePair("tz", TimeZone.getDefault()
				.getID()));
		nameValuePairs.add(new BasicNameValuePair("action", "settings"));
		String url;
		// With a photo, the parameters go in a UTF-8 form body posted to the bare feed URL.
		// Without one, they all go in the URL query and the POST has no body.
		if (imgBase64String != null && !imgBase64String.isEmpty()) {
			nameValuePairs.add(new BasicNameValuePair("Photo",
					imgBase64String));
			url = Constants.buildFeedUrl(mContext,
					R.string.group_settings_feed);
		} else {
			url = Constants.buildFeedUrl(mContext,
					R.string.group_settings_feed, nameValuePairs);
		}
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(url);
		try {
			if (imgBase64String != null && !imgBase64String.isEmpty()) {
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
			}
			// The response lines are joined without newlines. Any exception leaves the builder as
			// it is, so a failure usually returns an empty string.
			InputStream is = httpclient.execute(httppost).getEntity()
					.getContent();
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is, "UTF-8"));
			String line = null;
			while ((line = reader.readLine()) != null) {
				response.append(line);
			}
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The connection manager is shut down in finally, so connections are released on
			// success and on failure alike.
			httpclient.getConnectionManager().shutdown();
		}
		return response.toString();
	}

	/**
	 * Posts the settings off the main thread, then handles the reply on it.
	 */
	class UpdateGroupSettingsTask extends AsyncTask<Void, Void, String> {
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
			// rc 0 hands the edited name, group code and response code back to the caller with
			// RESULT_OK and closes. A nonzero rc shows the server message and keeps the screen
			// open for another try. A null parse result gives a generic toast.
			Group group = Constants.fromJson(result, Group.class);
			if (group != null) {
				if (group.getRc() == 0) {
					Toast.makeText(mContext,
							"Group settings updated successfully.",
							Toast.LENGTH_SHORT).show();
					Intent intent = new Intent();
					intent.putExtra("group_name", etName.getText().toString());
					intent.putExtra("group_code", etGroupCode.getText().toString());
					intent.putExtra("group_response", directReplies);
					setResult(RESULT_OK, intent);
					finish();
				} else {
					Toast.makeText(mContext, group.getRm(), Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				Toast.makeText(mContext, "Unable to update group settings",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Unlike submitRequest, this sends the parameters both in the URL query and as a form body.
	 * The action is "delete" to leave or "groupdelete" to delete.
	 */
	private String leaveGroupRequest(String action) {
		StringBuilder response = new StringBuilder();
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("i", getResources()
				.getString(R.string.instanceName)));
		nameValuePairs.add(new BasicNameValuePair("uid", Constants.GroupUID));
		nameValuePairs.add(new BasicNameValuePair("gid", mGroupConfig
				.getGroupId()));
		nameValuePairs.add(new BasicNameValuePair("action", action));
		String url = Constants.buildFeedUrl(mContext,
				R.string.group_settings_feed, nameValuePairs);

		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(url);
		try {
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse httpResponse = httpclient.execute(httppost);
			HttpEntity entity = httpResponse.getEntity();
			InputStream is = entity.getContent();
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is, "UTF-8"));
			String line = null;
			while ((line = reader.readLine()) != null) {
				response.append(line);
			}
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		return response.toString();
	}

	class LeaveGroupTask extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... params) {
			// params[0] is the action passed from the confirmation dialog; it equals the action
			// field set in onClick for the same tap.
			return leaveGroupRequest(params[0].toString());
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			progressBar.setVisibility(View.GONE);
			Group group = Constants.fromJson(result, Group.class);
			if (group != null) {
				// On success it returns to GroupListActivity with FLAG_ACTIVITY_CLEAR_TOP, which
				// removes the activities above an existing instance of that list, so this settings
				// screen does not stay in the stack.
				if (group.getRc() == 0) {
					if (action.equalsIgnoreCase("delete"))
						Toast.makeText(mContext, "You have left the group.",
								Toast.LENGTH_SHORT).show();
					else if (action.equalsIgnoreCase("groupdelete"))
						Toast.makeText(mContext, "You have deleted the group.",
								Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(GroupSettingsActivity.this,
							GroupListActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				} else {
					Toast.makeText(mContext, group.getRm(), Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				// A null parse result gets an action-specific failure toast, while a server error
				// shows the server's own message.
				if (action.equalsIgnoreCase("delete"))
					Toast.makeText(mContext, "Unable to the leave the group.",
							Toast.LENGTH_SHORT).show();
				else if (action.equalsIgnoreCase("groupdelete"))
					Toast.makeText(mContext, "Unable to the delete the group.",
							Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * isDelete changes only the wording; the action string passed in is what the task sends. "No"
	 * just closes the dialog.
	 */
	private void leaveDeleteConfirmation(boolean isDelete, final String action) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		String message, button;
		if (isDelete) {
			message = "Are you sure you want to delete this group?";
			button = "Delete";
		} else {
			message = "Are you sure you want to leave this group?";
			button = "Leave";
		}
		alertDialogBuilder.setMessage(message);
		alertDialogBuilder.setPositiveButton(button,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int arg1) {
						dialog.dismiss();
						new LeaveGroupTask().execute(action);
					}
				});
		alertDialogBuilder.setNegativeButton("No",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int arg1) {
						dialog.dismiss();

					}
				});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	/**
	 * Converts a stored silence code to the label the picker uses; an unmatched code gives "Off".
	 * These labels must match getSilenceType's exactly, including case, or a round trip falls back
	 * to off.
	 */
	private String getSilenceHeader(String silenceType) {
		String silenceHeader = "Off";
		if (silenceType.equals(Constants.SILENCE_TYPE_OFF)) {
			silenceHeader = "Off";
		} else if (silenceType.equals(Constants.SILENCE_TYPE_END_OF_DAY)) {
			silenceHeader = "End of Day";
		} else if (silenceType.equals(Constants.SILENCE_TYPE_3_DAYS)) {
			silenceHeader = "3 Days";
		} else if (silenceType.equals(Constants.SILENCE_TYPE_1_WEEK)) {
			silenceHeader = "1 Week";
		} else if (silenceType.equals(Constants.SILENCE_TYPE_1_MONTH)) {
			silenceHeader = "1 Month";
		} else if (silenceType.equals(Constants.SILENCE_TYPE_3_MONTHS)) {
			silenceHeader = "3 Months";
		} else if (silenceType.equals(Constants.SILENCE_TYPE_ALWAYS)) {
			silenceHeader = "Always";
		}
		return silenceHeader;
	}

	/**
	 * Inverse of getSilenceHeader: an unmatched or differently cased label maps to
	 * SILENCE_TYPE_OFF.
	 */
	private String getSilenceType(String silenceHeader) {
		String silenceType = Constants.SILENCE_TYPE_OFF;
		if (silenceHeader.equals("Off")) {
			silenceType = Constants.SILENCE_TYPE_OFF;
		} else if (silenceHeader.equals("End of Day")) {
			silenceType = Constants.SILENCE_TYPE_END_OF_DAY;
		} else if (silenceHeader.equals("3 Days")) {
			silenceType = Constants.SILENCE_TYPE_3_DAYS;
		} else if (silenceHeader.equals("1 Week")) {
			silenceType = Constants.SILENCE_TYPE_1_WEEK;
		} else if (silenceHeader.equals("1 Month")) {
			silenceType = Constants.SILENCE_TYPE_1_MONTH;
		} else if (silenceHeader.equals("3 Months")) {
			silenceType = Constants.SILENCE_TYPE_3_MONTHS;
		} else if (silenceHeader.equals("Always")) {
			silenceType = Constants.SILENCE_TYPE_ALWAYS;
		}
		return silenceType;
	}

	@SuppressWarnings("unused")
	private long getStartOfDayInMillis() {
		Calendar calendar = Calendar.getInstance();
		Date date = new Date();
		calendar.setTime(date);
		calendar.set(Calendar.HOUR_OF_DAY, 00);
		calendar.set(Calendar.MINUTE, 00);
		calendar.set(Calendar.SECOND, 00);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}

	/**
	 * The result is a side effect: silenceUntil and dateUntil are both set, and callers use the
	 * fields rather than the return value. The pattern gives two-digit month, day and year, a
	 * 12-hour clock and an AM/PM marker. An unmatched code leaves both fields as they were.
	 */
	private long getSilenceUntil(String silenceType) {
		SimpleDateFormat format = new SimpleDateFormat("MM/dd/yy hh:mm a");
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		if (silenceType.equals(Constants.SILENCE_TYPE_OFF)) {
			silenceUntil = -1;
			dateUntil = "";
		} else if (silenceType.equals(Constants.SILENCE_TYPE_END_OF_DAY)) {
			// End of Day means the last millisecond of the current local day, 23:59:59.999.
			calendar.set(Calendar.HOUR_OF_DAY, 23);
			calendar.set(Calendar.MINUTE, 59);
			calendar.set(Calendar.SECOND, 59);
			calendar.set(Calendar.MILLISECOND, 999);
			silenceUntil = calendar.getTimeInMillis();
			dateUntil = format.format(calendar.getTime());
		} else if (silenceType.equals(Constants.SILENCE_TYPE_3_DAYS)) {
			// Adds calendar days and keeps the current clock time.
			calendar.add(Calendar.DATE, 3);
			silenceUntil = calendar.getTimeInMillis();
			dateUntil = format.format(calendar.getTime());
		} else if (silenceType.equals(Constants.SILENCE_TYPE_1_WEEK)) {
			// Adding one to WEEK_OF_MONTH moves the date forward seven days.
			calendar.add(Calendar.WEEK_OF_MONTH, 1);
			silenceUntil = calendar.getTimeInMillis();
			dateUntil = format.format(calendar.getTime());
		} else if (silenceType.equals(Constants.SILENCE_TYPE_1_MONTH)) {
			// Month arithmetic in Calendar clamps the day: day 31 plus one month lands on the last
			// day of a shorter month.
			calendar.add(Calendar.MONTH, 1);
			silenceUntil = calendar.getTimeInMillis();
			dateUntil = format.format(calendar.getTime());
		} else if (silenceType.equals(Constants.SILENCE_TYPE_3_MONTHS)) {
			calendar.add(Calendar.MONTH, 3);
			silenceUntil = calendar.getTimeInMillis();
			dateUntil = format.format(calendar.getTime());
		} else if (silenceType.equals(Constants.SILENCE_TYPE_ALWAYS)) {
			silenceUntil = -1;
			dateUntil = "";
		}
		return silenceUntil;
	}
}
