/*
 * Lets the user write a message for a chosen place and post it as a check-in. onCreate reads the
 * Profile extra, and the first onResume fills the field with a grey "- at <place name>" suffix. A
 * click handler and an input filter keep the cursor and typing out of that suffix. Post sends the
 * text in front of the suffix with the place id, and the user's id as tags, through
 * FacebookRequests.sharePost. The callback passes the outcome to the handler, which shows a toast
 * and either finishes the screen or stays for a retry.
 */
package com.talredex.Straxis.Social.Facebook.Activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.facebook.FacebookRequestError;
import com.facebook.Request.Callback;
import com.facebook.Response;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.GlobalShare.Services.Facebook.FaceBookHelper;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Social.Facebook.FacebookRequests;
import com.talredex.Straxis.Social.Facebook.Model.Profile;
import com.talredex.Straxis.Social.Facebook.Utils.AsyncRequestTask;
import com.talredex.Straxis.Utils.ImageLoader;
import com.talredex.Straxis.Utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookCheckinDetails extends BaseFrameActivity {

	private ImageView thumbnail;
	private EditText placemessage;
	private Profile checkin;
	private ImageLoader imageLoader;
	private FaceBookHelper helper;
	private AsyncRequestTask asyncRequestTask;
	/**
	 * Length of the fixed suffix; it stays 0 until setDetails runs, so it also shows whether
	 * setDetails has run.
	 */
	private int nonEditableLength;
	private static final int POST_CHECKIN = 0;
	private static final int POST_CHECKIN_FAIL = 1;
	/**
	 * Message codes the share callback sends to the handler.
	 */
	protected static final int POST_CHECKIN_SUCCESS = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageLoader = new ImageLoader(this);
		setContentPane(R.layout.social_facebook_checkin_details);
		checkin = (Profile) getIntent().getParcelableExtra("checkin");
		placemessage = (EditText) findViewById(R.id.checkin_place);
		thumbnail = (ImageView) findViewById(R.id.userpic);
		setActivityTitle("Facebook");
		forwardTextView.setVisibility(View.VISIBLE);
		forwardTextView.setText("Post");
		forwardTextView.setOnClickListener(postListener);
		helper = FaceBookHelper.getInstance(context);
	}

	private OnClickListener postListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Without a place extra, Post does nothing.
			if (checkin != null) {
				progressBar.setVisibility(View.VISIBLE);
				postPlace();
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on the first resume only, so text typed before leaving the screen is kept when it
		// returns.
		if (checkin != null && nonEditableLength == 0)
			setDetails();
	}

	private void setDetails() {
		String userPic = Utils
				.getHttpRedirectUrl("https://graph.facebook.com/"
						+ FacebookRequests.userProfile.getId()
						+ "/picture?type=small");
		thumbnail.setTag(userPic);
		imageLoader.displayImage(userPic, context, thumbnail, null);
		SpannableString nonEditableText = new SpannableString("- at "
				+ checkin.getName());
		// For example, a place named "Cafe" gives "- at Cafe", so the length is 9.
		nonEditableLength = nonEditableText.length();
		nonEditableText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.bg_gray)), 0,
				nonEditableLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		placemessage.setText(nonEditableText);
		placemessage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				boolean isInPlace = false;
				int cursorPostion = placemessage.getSelectionStart();
				int totalLength = placemessage.getText().length();
				// The cursor counts as inside the suffix when it is past totalLength minus the
				// suffix length; with "hi- at Cafe" (11 characters), positions 3 to 11 hide the
				// cursor and position 2, just before the suffix, is still editable.
				if (cursorPostion > totalLength - nonEditableLength)
					isInPlace = true;
				if (isInPlace)
					placemessage.setCursorVisible(false);
				else
					placemessage.setCursorVisible(true);
			}
		});
		// Reject input while the cursor is inside the trailing place text
		placemessage.setFilters(new InputFilter[] { new InputFilter() {

			@Override
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {
				// A deletion whose range reaches into the suffix returns the replaced text
				// unchanged, which cancels it; otherwise an insertion is dropped while the cursor
				// is in the suffix and accepted elsewhere.
				if (dend > dstart && dend > dest.length() - nonEditableLength)
					return dest.subSequence(dstart, dend);
				boolean isInPlace = false;
				int cursorPostion = placemessage.getSelectionStart();
				int totalLength = placemessage.getText().length();
				if (cursorPostion > totalLength - nonEditableLength)
					isInPlace = true;
				return isInPlace ? "" : source;
			}
		} });
	}

	private void postPlace() {
		// Only the user's own text is sent; "hi- at Cafe" gives "hi".
		String msg = placemessage
				.getText()
				.subSequence(0, placemessage.length() - nonEditableLength)
				.toString();
		Bundle params = new Bundle();
		params.putString("message", msg);
		params.putString("place", checkin.getId());
		JSONObject coordinates = new JSONObject();
		try {
			coordinates.put("latitude", checkin.getLocation().getLatitude());
			coordinates.put("longitude", checkin.getLocation().getLongitude());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Tags the posting user.
		params.putString("tags", FacebookRequests.userProfile.getId());
		FacebookRequests.sharePost(helper.getSession(), sharecallback, params);
	}

	private Callback sharecallback = new Callback() {

		@Override
		public void onCompleted(Response response) {
			// A response with no graph object counts as a failure.
			if (response.getGraphObject() == null) {
				handler.sendEmptyMessage(POST_CHECKIN_FAIL);
				progressBar.setVisibility(View.INVISIBLE);
				return;
			}
			JSONObject innerJSONObject = response.getGraphObject()
					.getInnerJSONObject();
			// Success means the response carries an "id"; getString throws JSONException when the
			// id is absent, and that path reports a failure.
			try {
				innerJSONObject.getString("id");
				handler.sendEmptyMessage(POST_CHECKIN);
			} catch (JSONException e) {
				Log.i("FacebookCheckin", "JSON error " + e.getMessage());
				handler.sendEmptyMessage(POST_CHECKIN_FAIL);
			}
			FacebookRequestError error = response.getError();
			if (error != null) {
				handler.sendEmptyMessage(POST_CHECKIN_FAIL);
			}
			progressBar.setVisibility(View.INVISIBLE);
		}
	};
	/**
	 * Created with the activity on the main thread, so toasts, progress changes and finish run
	 * there whichever thread the callback used.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case POST_CHECKIN:
				Toast.makeText(context, "Succesfully Checkin",
						Toast.LENGTH_SHORT).show();
				progressBar.setVisibility(View.INVISIBLE);
				finish();
				break;
			case POST_CHECKIN_FAIL:
				Toast.makeText(context, "Checkin Failed, Retry Again",
						Toast.LENGTH_SHORT).show();
				progressBar.setVisibility(View.INVISIBLE);
				break;
			}
			return true;
		}

	});
}
