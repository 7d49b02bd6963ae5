/*
 * Serves as the entry screen for the wall. It skips straight to FacebookWall when the helper is
 * already logged in. When a token is stored instead, it first fetches the user's profile with that
 * token. Otherwise it waits for the login button, whose session listener saves the session and
 * opens the wall. On each resume it also loads the social feed for the calling module, which
 * supplies the page id used by the link to the mobile site.
 */
package com.talredex.Straxis.Social.Facebook.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.Session;
import com.google.gson.Gson;
import com.talredex.Straxis.ActivityPicker;
import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Straxis.GlobalShare.Services.Facebook.FaceBookConfiguration;
import com.talredex.Straxis.GlobalShare.Services.Facebook.FaceBookHelper;
import com.talredex.Straxis.GlobalShare.Services.Facebook.Permissions;
import com.talredex.Straxis.GlobalShare.Services.Facebook.SessionStore;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Social.Facebook.FacebookRequests;
import com.talredex.Straxis.Social.Facebook.Model.Data;
import com.talredex.Straxis.Social.Facebook.Model.SocialData;
import com.talredex.Straxis.Social.Facebook.Parser.SocialFeedParser;
import com.talredex.Straxis.Social.Facebook.Utils.AsyncRequestTask;
import com.talredex.Straxis.Social.Facebook.Utils.OnDataReceivedListener;
import com.talredex.Straxis.Utils.Utils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FacebookLogin extends BaseFrameActivity implements
		OnDataReceivedListener, OnFeedRetreivedListener {
	private FaceBookHelper helper;
	private Gson gson;
	private static final int FACEBOOK_USER_PROFILE_REQUEST = 0;
	/**
	 * Module id from the intent, defaulting to ActivityPicker.FACEBOOK. It selects the feed, keys
	 * its cache and is passed on to the wall.
	 */
	private int callingFromModule;

	/**
	 * Token from the stored session; it becomes FacebookRequests.appAccessKey only after the
	 * profile request succeeds.
	 */
	private String accessToken;
	private AsyncRequestTask asyncRequestTask;

	private ImageView loginBtn, btnLayout, fblogo;
	private View.OnClickListener loginListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Opening the wall if we have already a valid access token
			if (helper.isLogin()) {
				FacebookRequests.appAccessKey = helper.getAccessToken();
				showWall();
			} else {
				loginToFacebook();
			}
		}
	};
	private TextView skipText;
	private DownloadOrRetreiveTask downloadTask;
	private SocialFeedParser socialparser;
	private SocialData socialdata;
	private View.OnClickListener websiteListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Until the social feed has loaded there is no page id, so the tap does nothing.
			if (socialdata == null)
				return;
			Intent webintent = new Intent(Intent.ACTION_VIEW);
			webintent.setData(Uri.parse("http://m.facebook.com/"
					+ socialdata.getPageId()));
			startActivity(webintent);
		}
	};

	private FaceBookHelper.SessionListener sessionlistener = new FaceBookHelper.SessionListener() {

		@Override
		public void onOpened(Session session) {
			FacebookRequests.appAccessKey = session.getAccessToken();
			// Clearing before saving leaves only the newly opened session in the store.
			SessionStore.clear(context);
			SessionStore.save(session, context);
			showWall();
		}

		@Override
		public void onError(Exception error) {
		}

		@Override
		public void onClosed() {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.social_facebook_login);
		setActivityTitle(R.string.facebooksharetitle);
		callingFromModule = getIntent().getIntExtra("ModuleID", ActivityPicker.FACEBOOK);
		btnLayout = (ImageView) findViewById(R.id.social_facebook_login_btnlayout);
		fblogo = (ImageView) findViewById(R.id.social_facebook_login);
		loginBtn = (ImageView) findViewById(R.id.social_facebook_login_btn);

		if (ApplicationController.isXXHighResolution) {
			btnLayout.setImageDrawable(Utils.resizeToXXhdpi(context,
					getResources().getDrawable(R.drawable.facebook_loginbox)));

			fblogo.setImageDrawable(Utils.resizeToXXhdpi(context,
					getResources().getDrawable(R.drawable.facebook_login)));

			loginBtn.setImageDrawable(Utils.resizeToXXhdpi(context,
					getResources().getDrawable(R.drawable.login_button)));
		}

		skipText = (TextView) findViewById(R.id.social_facebook_skipmobilesite);
		loginBtn.setOnClickListener(loginListener);
		skipText.setOnClickListener(websiteListener);

		helper = FaceBookHelper.getInstance(getApplicationContext());
		// The helper comes from getInstance and keeps its configuration, so setup runs only the
		// first time.
		if (helper.getConfiguration() == null)
			inizializeFacebook();

		AccessToken token = SessionStore.restore(context);
		// A logged-in helper takes priority over a stored token. The token is checked only when
		// the helper has no session.
		if (helper.isLogin()) {
			FacebookRequests.appAccessKey = helper.getAccessToken();
			showWall();
		} else if (token != null) {
			checkTokenValid(token);
		}
		// The parser lives as long as the activity, and its model data acts as a cache for
		// retreiveFeed on later resumes.
		if (socialparser == null) {
			socialparser = new SocialFeedParser();
		}
	}

	private void checkTokenValid(AccessToken token) {
		accessToken = token.getToken();
		progressBar.setVisibility(View.INVISIBLE);
		fetchUserInfo();
	}

	private void inizializeFacebook() {
		Permissions[] permissions = new Permissions[] { Permissions.BASIC_INFO,
				Permissions.PUBLISH_ACTION, Permissions.USER_LIKES };

		FaceBookConfiguration configuration = new FaceBookConfiguration.Builder()
				.setAppId(getResources().getString(R.string.facebook_app_id))
				.setNamespace(getResources().getString(R.string.app_name))
				.setPermissions(permissions).build();

		helper.setConfiguration(configuration);
		helper.initialize();
	}

	@Override
	protected void onResume() {
		super.onResume();
		retreiveFeed();
	}

	private void retreiveFeed() {
		progressBar.setVisibility(View.VISIBLE);
		// Downloads only when the parser holds no data. Otherwise it reuses that data by reporting
		// status 200 directly.
		if (socialparser.getModelData() == null) {
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("mid", ""
					+ callingFromModule));
			String url = Utils.buildFeedUrl(context, R.string.socialfeed,
					nameValuePairs);
			// The cache key includes the module id, e.g. "socialdata_5" for module 5, so each
			// module keeps its own feed.
			downloadTask = new DownloadOrRetreiveTask(this, "socialdata_"
					+ callingFromModule, "socialdata", url, socialparser,
					false, this);
			downloadTask.execute();
		} else {
			onFeedRetrevied(200);
		}
	}

	@Override
	public void onFeedRetrevied(int statusCode) {
		// A non-200 status shows DIALOG_NO_NET, and a 200 with no data shows DIALOG_NO_DATA. The
		// spinner is hidden in every case.
		if (statusCode == 200) {
			if (socialparser.getModelData() != null) {
				socialdata = (SocialData) socialparser.getModelData();

				// Shared statically so other screens can read the same page data.
				FacebookRequests.socialdata = socialdata;
			} else
				showDialog(DIALOG_NO_DATA);
		} else {
			showDialog(DIALOG_NO_NET);
		}
		progressBar.setVisibility(View.GONE);
	}

	public void loginToFacebook() {
		// The listener must be set before login so that onOpened receives the new session.
		helper.setSessionListener(sessionlistener);
		helper.login(FacebookLogin.this);
	}

	private void fetchUserInfo() {
		Bundle params = new Bundle();
		params.putString("access_token", accessToken);
		asyncRequestTask = new AsyncRequestTask(context,
				FACEBOOK_USER_PROFILE_REQUEST,
				"https://graph.facebook.com/me/profile", "GET", params, this);
		asyncRequestTask.execute();
	}

	private void showWall() {
		Intent wallIntent = new Intent(context, FacebookWall.class);
		wallIntent.putExtra("ModuleID", callingFromModule);
		startActivity(wallIntent);
		// Finishing keeps the login screen out of the back stack once the wall is shown.
		finish();
	}

	@Override
	public void onDataReceived(int requestCode, String response) {
		if (requestCode == FACEBOOK_USER_PROFILE_REQUEST) {
			gson = new Gson();
			FacebookRequests.userProfile = gson.fromJson(response, Data.class);
			// The restored token counts as valid only after a successful profile reply, so it is
			// stored here and not in checkTokenValid.
			FacebookRequests.appAccessKey = accessToken;
			progressBar.setVisibility(View.INVISIBLE);
			showWall();
		}
	}

	@Override
	public void onDataReceiveError(int requestCode, int errorCode,
			String strError) {
		// On failure the user stays here with the spinner hidden and can log in with the button.
		progressBar.setVisibility(View.INVISIBLE);
	}
}
