/*
 * Shows a web page in a WebView built in code, using the "title" and "url" intent extras. The
 * progress bar follows page loads, and Back steps through the WebView's history before it leaves
 * the screen.
 */
package com.talredex.Straxis.groupchat.settings;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talredex.Straxis.Common.Activity.BaseFrameActivity;

/**
 * Shows the page given by the "url" extra under the "title" extra.
 */
public class PrivacyPolicyActivity extends BaseFrameActivity {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String title = getIntent().getStringExtra("title");
		String url = getIntent().getStringExtra("url");
		// A missing title shows as an empty title rather than null.
		setActivityTitle(title != null ? title : "");

		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				progressBar.setVisibility(View.GONE);
			}
		});
		setContentPane(webView);
		// Without a url the WebView is shown but stays blank.
		if (url != null)
			webView.loadUrl(url);
	}

	@Override
	public void onBackPressed() {
		// Back returns to the previous page while there is history. Only on the first page does it
		// close the activity.
		if (webView.canGoBack())
			webView.goBack();
		else
			super.onBackPressed();
	}
}
