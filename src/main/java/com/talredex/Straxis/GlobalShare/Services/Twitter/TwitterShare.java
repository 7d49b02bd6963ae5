/*
 * Lets the user write and post a Twitter status, signing in through OAuth in an embedded WebView
 * when no access token has been saved. onCreate copies ShareData from the intent extras, prefills
 * the tweet box and builds a scribe OAuthService. It then either rebuilds a token saved in the
 * "u360prefs" preferences or calls callUpWebView, which fetches a request token on a background
 * thread, loads the authorization page and intercepts the "oauth" callback to trade the verifier
 * for an access token that it saves. Both paths then run BitlyAsyncTask to put a short link into
 * the tweet when the resource URL is long enough. The tweet button posts through TwitterSubmitTask
 * with the shared accessToken field, logout clears the saved state and restarts sign-in, and
 * outcomes are shown as numbered managed dialogs.
 */
package com.talredex.Straxis.GlobalShare.Services.Twitter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseActivity;
import com.talredex.Straxis.GlobalShare.Model.ShareData;
import com.talredex.Straxis.GlobalShare.Services.Bitly.BitlyRestRequest;
import com.talredex.Straxis.R;

import org.scribe.builder.ServiceBuilder;
import org.scribe.builder.api.TwitterApi;
import org.scribe.exceptions.OAuthException;
import org.scribe.model.OAuthRequest;
import org.scribe.model.Response;
import org.scribe.model.Token;
import org.scribe.model.Verb;
import org.scribe.model.Verifier;
import org.scribe.oauth.OAuthService;

public class TwitterShare extends BaseActivity implements View.OnClickListener {
	/**
	 * The WebView client spots the return from sign-in only by the "oauth" prefix of this URL, so
	 * the scheme here and that check must stay in step.
	 */
	private static final String CALLBACK = "oauth://twitter";
	private static final String TAG = "TwitterShare";
	/**
	 * Dialog ids passed to showDialog and matched in the onCreateDialog switch; DIALOG_NO_DATA
	 * comes from the base class instead.
	 */
	private static final int DIALOG_PROGRESS = 2;
	private static final int DIALOG_POST_SUCCESS = 3;
	private static final int DIALOG_POST_ERROR = 4;
	private static final int DIALOG_LENGTH_MORE = 5;
	private static final int DIALOG_CONNECT_ERROR = 6;
	/**
	 * Minimum resource URL length that triggers shortening, e.g. a 12-character URL skips the
	 * Bitly request and the progress dialog is dismissed at once, while a 13-character one is
	 * shortened.
	 */
	private static final int BITLY_MAX_LENGTH_CHECK = 13;
	private EditText editTweet;
	private WebView webView;
	private Uri uri;
	private OAuthService oauthService;
	/**
	 * Set from preferences in onCreate or from a background thread after sign-in, read by
	 * TwitterSubmitTask, and cleared on logout.
	 */
	private Token accessToken;
	private ViewSwitcher switcher;
	private ShareData data;

	/**
	 * Holds the message text as it arrived; BitlyAsyncTask rebuilds the tweet box from this rather
	 * than from what is currently typed.
	 */
	private StringBuilder message;
	private TextView txtViewCharacterCount;
	/**
	 * Written in BitlyAsyncTask.doInBackground and read in its onPostExecute.
	 */
	private String shortURL;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.globalshare_twitter_main);
		switcher = (ViewSwitcher) findViewById(R.id.globalshare_twitter_layoutSwitcher);
		
//		Load the webview to show twitter sign in screen
		webView = (WebView) findViewById(R.id.globalshare_twitter_webView);
		webView.getSettings().setJavaScriptEnabled(true);
		
// 		Count the text-length of the tweet text
		txtViewCharacterCount = (TextView) findViewById(R.id.globalshare_twitter_CharacterCount);
		findViewById(R.id.globalshare_twitter_btnTweet).setOnClickListener(this);
		
// 		load the share data from the intent
		data = new ShareData();
		// Each extra is copied only when present, so absent keys leave ShareData's own values in
		// place.
		if (getIntent().hasExtra("ShareData.name"))
			data.setName(getIntent().getStringExtra("ShareData.name"));
		if (getIntent().hasExtra("ShareData.urlResource"))
			data.setUrlResource(getIntent().getStringExtra("ShareData.urlResource"));
		if (getIntent().hasExtra("ShareData.urlImgThumbnail"))
			data.setUrlImgThumbnail(getIntent().getStringExtra("ShareData.urlImgThumbnail"));
		if (getIntent().hasExtra("ShareData.urlImgThumbnail"))
			data.setUrlImgThumbnail(getIntent().getStringExtra("ShareData.urlImgThumbnail"));
		if (getIntent().hasExtra("ShareData.caption"))
			data.setCaption(getIntent().getStringExtra("ShareData.caption"));
		if (getIntent().hasExtra("ShareData.description"))
			data.setDescription(getIntent().getStringExtra("ShareData.description"));
		if (getIntent().hasExtra("ShareData.message"))
			data.setMessage(getIntent().getStringExtra("ShareData.message"));
		if (getIntent().hasExtra("ShareData.twitterMessage"))
			data.setTwitterMessage(getIntent().getStringExtra("ShareData.twitterMessage"));
		editTweet = (EditText) findViewById(R.id.globalshare_twitter_editTweet);
		findViewById(R.id.globalshare_twitter_Logout).setOnClickListener(this);
		message = new StringBuilder();
		// With no twitter message the builder stays empty and the counter starts at "0/140".
		if (data.getTwitterMessage() != null) {
			message.append(data.getTwitterMessage());
		}
		Log.d(TAG, "Message " + message.toString());
		editTweet.setText(message.toString());
		// Set once here because the TextWatcher fires only on later edits; a 25-character message
		// shows "25/140".
		txtViewCharacterCount.setText(editTweet.getText().toString().length() + "/140");
		txtViewCharacterCount.invalidate();
		editTweet.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only reports the length; the 140 limit is enforced when the tweet button is
				// pressed.
				txtViewCharacterCount.setText(s.length() + "/140");
				txtViewCharacterCount.invalidate();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable editable) {
				
			}
		});

		/*
		 * Oauth service is used to get the access token for twitter
		 */
		oauthService = new ServiceBuilder().provider(TwitterApi.class)
				.apiKey(getResources().getString(R.string.twitter_consumer_key))
				.apiSecret(getResources().getString(R.string.twitter_consumer_secret)).callback(CALLBACK).build();
		
		/*
		 * check whether an access token was saved earlier, otherwise start the sign in
		 */
		SharedPreferences prefs = getSharedPreferences("u360prefs", Activity.MODE_PRIVATE);
		// The flag alone decides reuse; logout clears only this flag and leaves the token strings
		// stored.
		boolean isTwitterAcessTokenAvailable = prefs.getBoolean("Twitter_isAccessTokenAvailable", false);
		if (isTwitterAcessTokenAvailable) {
			// This progress dialog is dismissed either by BitlyAsyncTask.onPostExecute or in the
			// else branch below, so each path dismisses it once.
			showDialog(DIALOG_PROGRESS);
			String twitterToken = prefs.getString("Twitter_token", "");
			String twitterSecret = prefs.getString("Twitter_secret", "");
			String twitterRawResponse = prefs.getString("Twitter_rawResponse", "");
			
//			setup the token from the shared preference
			accessToken = new Token(twitterToken, twitterSecret, twitterRawResponse);
			
//			hide the webview
			webView.setVisibility(View.GONE);
//			switch to layouts
			switcher.showNext();
			
			/*
			 * shorten the resource url if it is long enough
			 */

			if (data.getUrlResource() != null && data.getUrlResource().length() >= BITLY_MAX_LENGTH_CHECK) {
				BitlyAsyncTask bitlyTask = new BitlyAsyncTask();
				bitlyTask.execute();
			} else {
				dismissDialog(DIALOG_PROGRESS);
			}
		} else {
			callUpWebView();
		}

	}

	/**
	 * This function load up a webview with twitter sign in page to enable oauth process to begin.
	 */
	private void callUpWebView() {
		// The request token is fetched off the main thread; the sign-in page is set up back on it.
		new Thread() {
			public void run() {
		try {
			// The request token is captured by the WebViewClient below, so the verifier is later
			// exchanged against the same token whose authorization page was loaded.
			final Token requestToken = oauthService.getRequestToken();
			final String authURL = oauthService.getAuthorizationUrl(requestToken);
			runOnUiThread(new Runnable() {
				public void run() {
			// Creating the sync manager here gives the later getInstance().sync() call an instance
			// to use.
			CookieSyncManager.createInstance(TwitterShare.this);
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					boolean returnValue = false;
//					if url returned from twitter with oauth token and verifier
					if (url.startsWith("oauth")) {
//						hide the webview
						webView.setVisibility(View.GONE);
//						switch to show the layouts in twitter share
						switcher.showNext();
//						show progress
						showDialog(DIALOG_PROGRESS);
//						retrieve the verifer from the url
						String verifier = Uri.parse(url).getQueryParameter("oauth_verifier");
						if (verifier == null) {
//							if there is no verifier quits
							finish();
						} else {
//							get access token using the oauth service, off the main thread; the rest runs back on it
							final Verifier v = new Verifier(verifier);
							new Thread() {
								public void run() {
							try {
								accessToken = oauthService.getAccessToken(requestToken, v);
							} catch (OAuthException e) {
								Log.d(TAG, "OAuth connection problem: " + e.toString());
								runOnUiThread(new Runnable() {
									public void run() {
										dismissDialog(DIALOG_PROGRESS);
										showDialog(DIALOG_CONNECT_ERROR);
									}
								});
								// Returning here skips saving the token and shortening the URL
								// after a failed exchange.
								return;
							}
							runOnUiThread(new Runnable() {
								public void run() {
//							save the access token to shared preference for future use
							SharedPreferences prefs = getSharedPreferences("u360prefs", Activity.MODE_PRIVATE);
							SharedPreferences.Editor edit = prefs.edit();
							// Writes the flag and the three strings that onCreate reads back on
							// the next start.
							edit.putBoolean("Twitter_isAccessTokenAvailable", true);
							edit.putString("Twitter_token", accessToken.getToken());
							edit.putString("Twitter_secret", accessToken.getSecret());
							edit.putString("Twitter_rawResponse", accessToken.getRawResponse());
							edit.commit();
							Log.d(TAG, "Twitter access token saved");
							/*
							 * shorten the resource url if it is long enough
							 */
							if (data.getUrlResource() != null
									&& data.getUrlResource().length() >= BITLY_MAX_LENGTH_CHECK) {
								BitlyAsyncTask bitlyTask = new BitlyAsyncTask();
								bitlyTask.execute();
							} else {
								dismissDialog(DIALOG_PROGRESS);
							}
							CookieSyncManager.getInstance().sync();
								}
							});
								}
							}.start();
						}
						// Returning true keeps the WebView from loading the callback URL itself.
						returnValue = true;
					} else {
//						otherwise leave the loading to the webview
						returnValue = super.shouldOverrideUrlLoading(view, url);
					}
					return returnValue;
				}

				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
					// Paired with the dismissal in onPageFinished, so each page load shows the
					// progress dialog until it ends.
					showDialog(DIALOG_PROGRESS);
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					dismissDialog(DIALOG_PROGRESS);
				}

				@Override
				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
					super.onReceivedError(view, errorCode, description, failingUrl);
					Log.d(TAG, "errorCode:" + errorCode + " " + description);
					dismissDialog(DIALOG_PROGRESS);
					// The base class builds this dialog; this class's onNoDataDialogOKClicked
					// override finishes the activity.
					showDialog(DIALOG_NO_DATA);
				}


				@Override
				public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
//					the connection is not continued; show the prompt to let the user cancel
					dismissDialog(DIALOG_PROGRESS);
					AlertDialog.Builder builder = new AlertDialog.Builder(TwitterShare.this);
					AlertDialog alertDialog = builder.create();
					final SslErrorHandler handlr = handler;
					alertDialog.setTitle("Security warning");
					alertDialog.setMessage("The identity of this website can't be verified and we can't confirm a secure connection.");						
					// The dialog offers only Cancel and cannot be dismissed otherwise, so it ends
					// by cancelling the load and finishing the activity.
					alertDialog.setButton("Cancel", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							handlr.cancel();
							finish();
						}
					});
					alertDialog.setCancelable(false);
					alertDialog.show();
				}
			});
			webView.loadUrl(authURL);
				}
			});
		} catch (OAuthException e) {
			// When no request token can be fetched the sign-in page is never loaded and only the
			// connect error dialog appears.
			Log.d(TAG, "OAuth connection problem: " + e.toString());
			runOnUiThread(new Runnable() {
				public void run() {
					showDialog(DIALOG_CONNECT_ERROR);
				}
			});
		}
			}
		}.start();
	}

	/**
	 * Managed dialogs are built once per id and reused by later showDialog calls; an id not listed
	 * yields null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_PROGRESS: {
			ProgressDialog progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("Please wait for a few moments");
			// Not cancelable, so only the dismissDialog calls elsewhere in the class remove it.
			progressDialog.setCancelable(false);
			dialog = progressDialog;
		}
			break;
		case DIALOG_POST_SUCCESS: {
			AlertDialog.Builder builder = new AlertDialog.Builder(this)
					.setMessage("Your message has successfully posted to Twitter.").setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									dialog.dismiss();
									// Only a successful post closes the activity; the error
									// dialogs just dismiss so the user can try again.
									finish();
								}
							});
			dialog = builder.create();
		}
			break;
		case DIALOG_POST_ERROR: {
			AlertDialog.Builder builder = new AlertDialog.Builder(this)
					.setMessage("There was an error while submitting to Twitter. Please retry!").setPositiveButton(
							"Ok", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									dialog.dismiss();
								}
							});
			dialog = builder.create();
		}
			break;
		case DIALOG_LENGTH_MORE: {
			AlertDialog.Builder builder = new AlertDialog.Builder(this)
					.setMessage(
							"Twitter only allows text upto 140 characters. Please reduce the length of the text.")
					.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
						}
					});
			dialog = builder.create();
		}
			break;
		case DIALOG_CONNECT_ERROR: {
			AlertDialog.Builder builder = new AlertDialog.Builder(this)
					.setMessage("There was an error connecting to Twitter, Please retry!").setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									dialog.dismiss();
								}
							});
			dialog = builder.create();
		}
			break;
		// Delegated so the base class supplies its own dialog for this id.
		case DIALOG_NO_DATA:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	@Override
	protected void onNoDataDialogOKClicked() {
		finish();
	}

	public void onClick(View v) {
		if (v.getId() == R.id.globalshare_twitter_btnTweet) {
			// A 141-character tweet shows the length dialog and sends nothing; 140 characters are
			// posted.
			if (editTweet.getText().toString().length() > 140) {
				showDialog(DIALOG_LENGTH_MORE);
			} else {
				showDialog(DIALOG_PROGRESS);
				TwitterSubmitTask twitterTask = new TwitterSubmitTask();
				twitterTask.execute();
			}
		} else if (v.getId() == R.id.globalshare_twitter_Logout) {
			CookieSyncManager.createInstance(this);
			CookieManager cookieManager = CookieManager.getInstance();
			// Removes all WebView cookies so the next sign-in page starts without the earlier
			// session.
			cookieManager.removeAllCookie();
			accessToken = null;
			SharedPreferences prefs = getSharedPreferences("u360prefs", Activity.MODE_PRIVATE);
			SharedPreferences.Editor edit = prefs.edit();
			edit.putBoolean("Twitter_isAccessTokenAvailable", false);
			edit.commit();
			// Reverses the showNext done after sign-in, bringing back the sign-in view before
			// callUpWebView loads it again.
			switcher.showPrevious();
			webView.setVisibility(View.VISIBLE);
			callUpWebView();
		}
	}

	/**
	 * Posts the tweet text as a signed OAuth request and reports the outcome as a dialog; onClick
	 * shows the progress dialog that onPostExecute dismisses.
	 */
	private class TwitterSubmitTask extends AsyncTask<Void, Void, Boolean> {
		String text = "";

		protected void onPreExecute() {
			super.onPreExecute();
			// The text is read on the main thread before the background work starts, since
			// doInBackground must not touch views.
			text = editTweet.getText().toString();
		}

		protected Boolean doInBackground(Void... params) {
			boolean code;
			try {
				OAuthRequest req = new OAuthRequest(Verb.POST, "https://api.twitter.com/1.1/statuses/update.json");
				req.addBodyParameter("status", text);
				req.addBodyParameter("source", getResources().getString(R.string.app_name));
				oauthService.signRequest(accessToken, req);
				Response res = req.send();
				// Only HTTP 200 counts as success; any other code or any exception while building,
				// signing or sending yields false.
				code = res.getCode() == 200;
			} catch (Exception e) {
				code = false;
			}
			return code;
		}

		protected void onPostExecute(Boolean code) {
			dismissDialog(DIALOG_PROGRESS);
			if (code) {
				showDialog(DIALOG_POST_SUCCESS);
			} else {
				showDialog(DIALOG_POST_ERROR);
			}
		}
	}

	/**
	 * Shortens data's resource URL through Bitly and writes the tweet text with the short link;
	 * the caller has already shown the progress dialog this task dismisses.
	 */
	private class BitlyAsyncTask extends AsyncTask<Void, Void, Boolean> {
		protected Boolean doInBackground(Void... params) {
			boolean success;
			try {
				BitlyRestRequest bitlyAndroid = new BitlyRestRequest(
						getResources().getString(R.string.bit_ly_userlogin),
						getResources().getString(R.string.bit_ly_consumer_key));
				shortURL = bitlyAndroid.getShortUrl(data.getUrlResource());
				if (shortURL != null) {
					success = true;
				} else {
					// Turning a null result into an exception sends it down the same failure path
					// as a request error.
					throw new Exception("Bit.ly returned Bad");
				}
			} catch (Exception e) {
				success = false;
			}
			return success;
		}

		protected void onPostExecute(Boolean success) {
			dismissDialog(DIALOG_PROGRESS);
			if (success) {
//				if the tweet message contains the full url link we just replace it with short url
				if (message.toString().contains(data.getUrlResource())) {
					editTweet.setText(message.toString().replace(data.getUrlResource(), shortURL));
				} else {
					editTweet.setText(message.toString() + " " + shortURL);
				}
				editTweet.invalidate();
				txtViewCharacterCount.invalidate();
			} else {
//				show default error if it is not successful
				Log.d(TAG, "errorCode: bitly " + success);
				// A failed shortening leaves the tweet box as prefilled and shows the base class
				// dialog, whose OK finishes the activity through onNoDataDialogOKClicked.
				showDialog(DIALOG_NO_DATA);
			}

		}
	}
}
