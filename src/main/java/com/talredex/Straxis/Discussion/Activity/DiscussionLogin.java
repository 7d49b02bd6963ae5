/*
 * Runs the discussion sign-in on top of the base login screen. onCreate (with stored credentials)
 * or loginSuccess (after the form) hands a username and password to retreiveDiscussions, which
 * starts one POST download parsed by a DiscussionFeedParser. The download calls back
 * onFeedRetrevied, which reads the parser and then finishes, opens DiscussionTopicList directly,
 * or offers a picker. userid and passwd keep the credentials that produced the list, so
 * openDiscussion can forward them even when it runs later from the dialog.
 */
package com.talredex.Straxis.Discussion.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.talredex.Straxis.ActivityPicker;
import com.talredex.Straxis.Common.Activity.BaseLoginActivity;
import com.talredex.Straxis.Discussion.Model.Discussion;
import com.talredex.Straxis.Discussion.Parser.DiscussionFeedParser;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Signs in to the discussion forums. Stored credentials skip the form. The forums of the user are
 * then fetched; one forum opens its topic list, several are offered in a picker.
 */
public class DiscussionLogin extends BaseLoginActivity implements OnFeedRetreivedListener {

	/**
	 * Module id from the launching intent, defaulting to ActivityPicker.DISCUSSION; it goes into
	 * the feed URL as "mid" and into the cache key.
	 */
	private int moduleID;
	private String userid;
	private String passwd;
	/**
	 * Recreated for each request; onFeedRetrevied reads the list from the instance the latest task
	 * filled.
	 */
	private DiscussionFeedParser parser;
	/**
	 * Held so onDestroy can cancel a download still running when the screen closes.
	 */
	private DownloadOrRetreiveTask downloadTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read here, before loginSuccess can run, because loginSuccess uses it to decide whether
		// to save the typed credentials.
		dontStoreCredentials = getResources().getBoolean(R.bool.dontStoreCredentials);
		moduleID = getIntent().getIntExtra("ModuleID", ActivityPicker.DISCUSSION);
		String title = getIntent().getStringExtra("Title");
		if (title != null)
			setActivityTitle(title);

		// username and password come from the base class; the literal "Null" in any case on either
		// one means nothing is stored, so the form stays visible. Otherwise the form is hidden and
		// the fetch starts at once.
		if (!username.equalsIgnoreCase("Null") && !password.equalsIgnoreCase("Null")) {
			loginLayout.setVisibility(View.INVISIBLE);
			retreiveDiscussions(username, password);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (downloadTask != null)
			downloadTask.cancel(true);
	}

	@Override
	protected LoginType getLoginType() {
		return LoginType.DISCUSSION_LOGIN;
	}

	@Override
	protected String getLoginTitle() {
		return getResources().getString(R.string.discussionLoginTitle);
	}

	@Override
	protected void loginSuccess() {
		// Uses the typed values, trimmed, so the saved and the sent credentials match; " user1 "
		// becomes "user1".
		String user = editTextUsername.getText().toString().trim();
		String pass = editTextPassword.getText().toString().trim();
		// When the resource flag forbids saving, the credentials live only in userid and passwd
		// for this screen.
		if (!dontStoreCredentials) {
			SharedPreferences.Editor editor = prefsLoginDetails.edit();
			editor.putString("discussion_username", user);
			editor.putString("discussion_password", pass);
			// commit writes synchronously, so the stored values are in place before the download
			// starts.
			editor.commit();
		}
		retreiveDiscussions(user, pass);
	}

	@Override
	protected void loginFailed() {
		// Brings back the submit button that was hidden while waiting, so the user can try again.
		submitProgress.setVisibility(View.INVISIBLE);
		submitButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Posts the credentials as form fields, with the module id as the URL parameter "mid". The
	 * cache key combines module and user: module 7 and user "u1" give "Discussion_7_u1", so forum
	 * lists of different users are kept apart. The last argument makes this activity the listener
	 * that receives onFeedRetrevied.
	 */
	private void retreiveDiscussions(String user, String pass) {
		userid = user;
		passwd = pass;
		progressBar.setVisibility(View.VISIBLE);
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("username", user));
		nameValuePairs.add(new BasicNameValuePair("password", pass));
		ArrayList<NameValuePair> urlValues = new ArrayList<NameValuePair>();
		urlValues.add(new BasicNameValuePair("mid", "" + moduleID));
		parser = new DiscussionFeedParser();
		downloadTask = new DownloadOrRetreiveTask(this, "Discussion_" + moduleID + "_" + user, null,
				Utils.buildFeedUrl(this, R.string.discussionFeed, urlValues), nameValuePairs, "POST", parser, true, this);
		downloadTask.execute();
	}

	/**
	 * Shared by both entry paths: called back once the task started in retreiveDiscussions
	 * completes.
	 */
	@Override
	public void onFeedRetrevied(int statusCode) {
		progressBar.setVisibility(View.GONE);
		// Any status other than 200 shows the form again, because onCreate may have hidden it. It
		// then restores the submit button and shows the no-network dialog.
		if (statusCode != 200) {
			loginLayout.setVisibility(View.VISIBLE);
			loginFailed();
			showDialog(DIALOG_NO_NET);
			return;
		}
		// final because the picker's click handler reads it after this method returns.
		final ArrayList<Discussion> discussions = parser.getData();
		// Zero forums closes the screen with a toast. Exactly one opens without asking. Two or
		// more become a list whose item index equals the list index, so which = 1 opens
		// discussions.get(1).
		if (discussions.isEmpty()) {
			Toast.makeText(this, "No discussions found", Toast.LENGTH_LONG).show();
			finish();
		} else if (discussions.size() == 1) {
			openDiscussion(discussions.get(0));
		} else {
			String[] names = new String[discussions.size()];
			for (int i = 0; i < names.length; i++)
				names[i] = discussions.get(i).getName();
			new AlertDialog.Builder(this).setTitle(getActivityTitle())
					.setItems(names, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							openDiscussion(discussions.get(which));
						}
					}).setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							// Dismissing the picker without a choice finishes this activity.
							finish();
						}
					}).show();
		}
	}

	/**
	 * Passes the Parcelable forum and both credentials to the topic list. It then records a
	 * tracking event named after the forum and finishes, so going back does not return to the
	 * login.
	 */
	private void openDiscussion(Discussion discussion) {
		Intent intent = new Intent(this, DiscussionTopicList.class);
		intent.putExtra("discussion", discussion);
		intent.putExtra("username", userid);
		intent.putExtra("password", passwd);
		startActivity(intent);
		addTrackEvent("Discussion", "Discussion Selected", discussion.getName(), 0);
		finish();
	}
}
