/*
 * Collects a new group's name, code, privacy flag, message-response setting and optional icon. It
 * posts them as a form to the group-create feed on a background task and reads the JSON reply as a
 * Group. Two child screens send state back through onActivityResult: the icon picker sets
 * imgBase64String and the responses picker sets messageResponse. Both are read only when the
 * request is built. The signed-in user's id comes from the shared Constants.GroupUID. On success
 * the screen finishes, reopening the group list first unless it was started from there.
 */
package com.talredex.Straxis.groupchat;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.Straxis.groupchat.common.CircleTransform;
import com.talredex.Straxis.groupchat.common.Constants;
import com.talredex.Straxis.groupchat.message.MessageResponsesActivity;
import com.talredex.Straxis.groupchat.model.Group;
import com.talredex.Straxis.groupchat.settings.GroupIconsPickerActivity;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Creates a group led by the signed-in user: name, code, icon, privacy and message responses.
 * "is_from_list" marks a start from the group list, which reloads itself on return.
 */
public class CreateGroupActivity extends BaseFrameActivity implements View.OnClickListener {

	private EditText etGroupName, etGroupCode;
	private ImageView ivGroupIcon;
	private CheckBox chkPrivateGroup;
	private TextView tvResponses;
	/**
	 * Holds the header text shown to the user, not the code sent to the server; getResponseCode
	 * maps one to the other.
	 */
	private String messageResponse = Constants.HEADER_ALLOW_ALL_TO_MESSAGE;
	/**
	 * Stays null until an icon is picked and decoded, in which case no Photo field is sent.
	 */
	private String imgBase64String;
	private boolean isFromList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.groupchat_create_group);
		setActivityTitle("Create Group");
		progressBar.setVisibility(View.GONE);
		isFromList = getIntent().getBooleanExtra("is_from_list", false);
		// Filled from preferences only when unset, so an id already set elsewhere in the process
		// wins. It can remain null, and onClick then refuses to create the group.
		if (Constants.GroupUID == null)
			Constants.GroupUID = mPrefs.getString("key_uid", null);

		etGroupName = (EditText) findViewById(R.id.et_group_name);
		etGroupCode = (EditText) findViewById(R.id.et_group_code);
		ivGroupIcon = (ImageView) findViewById(R.id.iv_group_icon);
		chkPrivateGroup = (CheckBox) findViewById(R.id.chk_private_group);
		tvResponses = (TextView) findViewById(R.id.tv_responses_sel);
		tvResponses.setText(messageResponse);
		ivGroupIcon.setOnClickListener(this);
		findViewById(R.id.layout_responses).setOnClickListener(this);
		// Of the three views this listener is registered on, the top-bar text is the one the
		// common_topbar_righttext branch handles.
		forwardTextView.setVisibility(View.VISIBLE);
		forwardTextView.setText("Create");
		forwardTextView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.iv_group_icon) {
			startActivityForResult(new Intent(this, GroupIconsPickerActivity.class), Constants.SELCET_GROUP_ICON);
		} else if (id == R.id.layout_responses) {
			Intent intent = new Intent(this, MessageResponsesActivity.class);
			intent.putExtra("type", 0);
			intent.putExtra("selected_value", messageResponse);
			intent.putStringArrayListExtra("values", Constants.messageResponses);
			startActivityForResult(intent, Constants.MESSAGE_RESPONSES);
		} else if (id == R.id.common_topbar_righttext) {
			String name = etGroupName.getText().toString().trim();
			// Every space is removed from the code, so "AB 12 C" becomes "AB12C". The name is only
			// trimmed at its ends.
			String code = etGroupCode.getText().toString().replaceAll(" ", "");
			// Checks run in order (empty fields, then missing user id, then no connection), and
			// the first failure shows a toast without sending anything.
			if (name.isEmpty() || code.isEmpty()) {
				Toast.makeText(this, "Please enter the group name and code.", Toast.LENGTH_SHORT).show();
			} else if (Constants.GroupUID == null) {
				Toast.makeText(this, "Please sign in before creating a group.", Toast.LENGTH_SHORT).show();
			} else if (!Constants.isInternetAvailable(this)) {
				Toast.makeText(this, "Internet connection is not available.", Toast.LENGTH_SHORT).show();
			} else {
				// Name and code arrive in doInBackground as params[0] and params[1], in that
				// order.
				new CreateGroupTask().execute(name, code);
			}
		}
	}

	/**
	 * Compares case-insensitively with each header. Any other text, including the allow-all
	 * default, sends ALLOW_ALL_TO_MESSAGE.
	 */
	private String getResponseCode() {
		if (Constants.HEADER_NONE.equalsIgnoreCase(messageResponse))
			return Constants.NONE;
		if (Constants.HEADER_DIRECT_REPLIES.equalsIgnoreCase(messageResponse))
			return Constants.DIRECT_REPLIES;
		if (Constants.HEADER_COMMENTS.equalsIgnoreCase(messageResponse))
			return Constants.COMMENTS;
		return Constants.ALLOW_ALL_TO_MESSAGE;
	}

	/**
	 * Runs on the background thread and reads the checkbox and fields from there. It returns the
	 * whole reply body, or "" or a partial body when any step throws, because exceptions are only
	 * printed.
	 */
	private String submitRequest(String name, String code) {
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("i", getResources().getString(R.string.instanceName)));
		nameValuePairs.add(new BasicNameValuePair("uid", Constants.GroupUID));
		nameValuePairs.add(new BasicNameValuePair("gn", name));
		nameValuePairs.add(new BasicNameValuePair("gi", code));
		// A private group is sent as "1" and a public one as "0".
		nameValuePairs.add(new BasicNameValuePair("gt", chkPrivateGroup.isChecked() ? "1" : "0"));
		nameValuePairs.add(new BasicNameValuePair("dr", getResponseCode()));
		nameValuePairs.add(new BasicNameValuePair("tz", TimeZone.getDefault().getID()));
		// Leaves the Photo field out entirely when no icon was picked.
		if (imgBase64String != null && !imgBase64String.isEmpty())
			nameValuePairs.add(new BasicNameValuePair("Photo", imgBase64String));

		StringBuilder response = new StringBuilder();
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(Constants.buildFeedUrl(this, R.string.group_create_feed));
		InputStream is = null;
		try {
			// Encodes the form as UTF-8 so that names outside ASCII keep their characters.
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
			is = httpclient.execute(httppost).getEntity().getContent();
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			String line;
			// readLine drops line breaks, so a multi-line reply is joined with no separator.
			while ((line = reader.readLine()) != null) {
				response.append(line);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// A new client is made for each request, so its connection manager is shut down on
			// every path, including failures.
			Utils.closeQuietly(is);
			httpclient.getConnectionManager().shutdown();
		}
		return response.toString();
	}

	class CreateGroupTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... params) {
			return submitRequest(params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			progressBar.setVisibility(View.GONE);
			Group group = null;
			try {
				// An empty or malformed reply gives null or throws here, and both cases end in the
				// failure toast.
				group = new Gson().fromJson(result, Group.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// rc 0 is the only success code; otherwise the server's rm message is shown when one
			// is present.
			if (group != null && group.getRc() == 0) {
				Toast.makeText(CreateGroupActivity.this, group.getRm() != null ? group.getRm() : "Group created.",
						Toast.LENGTH_SHORT).show();
				// A start from the list returns to it by finishing. Otherwise the list is started
				// with CLEAR_TOP, which removes screens above an existing list instance.
				if (!isFromList) {
					Intent intent = new Intent(CreateGroupActivity.this, GroupListActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
				finish();
			} else {
				Toast.makeText(CreateGroupActivity.this, group != null && group.getRm() != null ? group.getRm()
						: "Unable to create group, please try later.", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, or one with no data, leaves both the icon and the response setting
		// unchanged.
		if (resultCode != RESULT_OK || data == null)
			return;
		if (requestCode == Constants.MESSAGE_RESPONSES) {
			String value = data.getStringExtra("selected_value");
			// An empty selection is ignored and the previous response setting is kept.
			if (value != null && !value.isEmpty()) {
				messageResponse = value;
				tvResponses.setText(messageResponse);
			}
		} else if (requestCode == Constants.SELCET_GROUP_ICON && data.getData() != null) {
			Uri uri = data.getData();
			try {
				// The decoded bitmap is only base64-encoded for the upload; the view shows a copy
				// that Picasso loads again from the same URI, resized and cut to a circle. A null
				// decode changes nothing.
				Bitmap bitmap = Constants.decodeSampledBitmap(this, uri);
				if (bitmap != null) {
					imgBase64String = Constants.getBase64Image(bitmap);
					Picasso.with(this).load(uri).placeholder(R.drawable.imageprogress)
							.resize(Constants.bigProfile, Constants.bigProfile).transform(new CircleTransform()).into(ivGroupIcon);
				}
			} catch (Exception e) {
				// On failure, any icon chosen earlier stays in place.
				e.printStackTrace();
				Toast.makeText(this, "Failed to load image", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
