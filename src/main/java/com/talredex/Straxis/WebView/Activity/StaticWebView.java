/*
 * Shows one HTML page in a WebView, taking the HTML either from the launching intent or by
 * downloading it with DownloadOrRetreiveTask into StaticPageParser. onCreate reads the intent
 * extras and wires up the WebView, and onResume then picks the source: intent HTML, a cached
 * parse, or a new download whose result comes back through onFeedRetrevied. Tapped links never
 * load in place; mailto, sms and tel links go to the system, and others open URLWebView. Back
 * steps through WebView history before finishing the activity.
 */
package com.talredex.Straxis.WebView.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Straxis.R;
import com.talredex.Straxis.WebView.Parser.StaticPageParser;

public class StaticWebView extends BaseFrameActivity implements
		OnFeedRetreivedListener {
	/**
	 * Keeps the parsed page across pauses, so onResume re-renders it from here instead of
	 * downloading again.
	 */
	private StaticPageParser feedParser = new StaticPageParser();
	private String strLink;
	protected String strTitle;
	protected WebView wv;
	private DownloadOrRetreiveTask downloadTask;
	private String data;
	private String baseURL;
	/**
	 * Defaults to false, so the page is downloaded unless the caller sets the flag.
	 */
	private boolean isDataSet;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.webview_common_main);
		// set the link got as intent data
		strTitle = getIntent().getStringExtra("Title");
		strLink = getIntent().getStringExtra("Url");

		// get any data if passed
		isDataSet = getIntent().getBooleanExtra("isDataAvailable", false);
		// data and baseURL are read only when isDataSet is true.
		data = getIntent().getStringExtra("data");
		baseURL = getIntent().getStringExtra("BaseURL");

		// get the webview
		wv = (WebView) findViewById(R.id.webview_main_webview);
		setFocusFlowToBB(wv, R.id.webview_main_webview);
		findViewById(R.id.common_topbar_leftarrow).setNextFocusRightId(
				R.id.webview_main_webview);

		// send all the mail url to the call in the phone
		wv.setVerticalScrollbarOverlay(true);
		// The progress bar is shown and hidden around each page load.
		wv.setWebViewClient(new WebViewClient() {
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				progressBar.setVisibility(View.VISIBLE);
			}

			public void onPageFinished(WebView view, String url) {
				progressBar.setVisibility(View.GONE);
			}

			// Returns true for every URL, so this WebView never navigates itself and each link is
			// handed off elsewhere.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("mailto:") || url.startsWith("sms:")
						|| url.startsWith("tel:")) {
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri
								.parse(url));
						startActivity(intent);
					} catch (Exception e) {
						// Reached when no activity can handle the intent; the same message appears
						// for sms and mailto links too.
						Toast
								.makeText(context,
										"No call Feature in this device!",
										Toast.LENGTH_SHORT).show();
					}
				} else {
					Intent intent = new Intent(StaticWebView.this,
							URLWebView.class);
					intent.putExtra("Link", url);
					intent.putExtra("Title", strTitle);
					StaticWebView.this.startActivityForResult(intent, 0);
				}
				return true;
			}

			@Override
			public void onReceivedSslError(WebView view,
					final SslErrorHandler handler, SslError error) {
				
				// strictLevel 0 uses the default WebViewClient handling. Any other value shows a
				// warning dialog, where Cancel aborts the load and closes the activity.
				if (ApplicationController.strictLevel == 0) {
					super.onReceivedSslError(view, handler, error);
				} else {
					progressBar.setVisibility(View.GONE);
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					AlertDialog ad = builder.create();
					final SslErrorHandler handlr = handler;
					ad.setTitle("Security warning");
					ad.setMessage("The identity of this website can't be verified and we can't confirm a secure connection.");
					ad.setButton("Cancel", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							handlr.cancel();
							finish();
						}
					});
					// Only level 2 adds a Continue button that lets the load proceed; other
					// non-zero levels offer Cancel alone.
					if (ApplicationController.strictLevel == 2) {
						ad.setButton2("Continue", new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								handlr.proceed();
							}
						});
					}
					ad.show();
				}
			}
		});

		// The title text stays hidden until page content is known; the activity title falls back
		// to "Details" when no Title extra was passed.
		titleTextView.setVisibility(View.INVISIBLE);
		if (strTitle != null) {
			setActivityTitle(strTitle);
		} else {
			setActivityTitle("Details");
		}

		// allowing javascript
		WebSettings settings = wv.getSettings();
		settings.setJavaScriptEnabled(true);
	}

	/**
	 * Walks back through pages loaded in this WebView, then closes the activity once there is no
	 * history left.
	 */
	private void goBack() {
		if (wv.canGoBack()) {
			wv.goBack();
		} else {
			this.finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The download starts only when no HTML was passed and nothing has been parsed yet.
		if (!isDataSet) {
			if (feedParser.getData() == null) {
				downloadTask = new DownloadOrRetreiveTask(this, "StaticPage",
						null, strLink, feedParser, false, this);
				downloadTask.execute();

			} else {
				// Uses the cached parse by faking a success status, which goes straight to
				// setData.
				onFeedRetrevied(200);
			}
		} else {
			titleTextView.setText(strTitle);
			titleTextView.setVisibility(View.VISIBLE);
			wv.loadDataWithBaseURL(baseURL, data, "text/html", "utf-8", null);
			wv.setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// downloadTask stays null when the HTML came from the intent or the cache, so there is
		// nothing to cancel.
		if (downloadTask != null) {
			downloadTask.cancel(true);
		}
		wv.stopLoading();
	}

	public void onFeedRetrevied(int StatusCode) {
		// A status other than 200 shows the no-network dialog. A 200 that parsed nothing shows the
		// no-data dialog, whose OK retries the download.
		if (StatusCode == 200) {
			if (feedParser.getData() == null) {
				progressBar.setVisibility(View.GONE);
				showDialog(DIALOG_NO_DATA);
			} else {
				setData();
			}
		} else {
			showDialog(DIALOG_NO_NET);
		}
	}

	/**
	 * sets the data
	 */
	private void setData() {
		titleTextView.setText(feedParser.getData().getTitle());
		titleTextView.setVisibility(View.VISIBLE);
		wv.setVisibility(View.VISIBLE);
		// Unlike the intent path, no base URL is supplied here.
		wv.loadDataWithBaseURL(null, feedParser.getData().getText(),
				"text/html", "utf-8", null);
	}

	@Override
	protected void onNoDataDialogOKClicked() {
		// Retries the same download after the no-data dialog, with the progress bar shown again.
		progressBar.setVisibility(View.VISIBLE);
		downloadTask = new DownloadOrRetreiveTask(this, "StaticPage", null,
				strLink, feedParser, false, this);
		downloadTask.execute();
	}

	/**
	 * Using the hardware back key of the device
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled only on key-down; other keys go to the base class.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				goBack();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onBackButtonPressed(View v) {
		goBack();
	}



}
