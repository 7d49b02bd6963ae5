/*
 * Shows one Prayer: the title goes into a TextView and the HTML text into a WebView. Any link
 * tapped in that WebView opens in URLWebView instead of inside the page.
 */
package com.talredex.Straxis.FaithService.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.FaithService.Model.Prayer;
import com.talredex.Straxis.R;
import com.talredex.Straxis.WebView.Activity.URLWebView;

/**
 * Shows one prayer ("prayer") under the prayer list's title ("Title").
 */
public class PrayerDetails extends BaseFrameActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.faithservice_dailyreadings_details);
		final Prayer prayer = getIntent().getParcelableExtra("prayer");
		// Uses the caller's title, or falls back to the prayers heading string.
		CharSequence title = getIntent().getCharSequenceExtra("Title");
		if (title != null)
			setActivityTitle(title.toString());
		else
			setActivityTitle(R.string.prayers_heading);
		// Without a prayer extra there is nothing to show, so the screen closes.
		if (prayer == null) {
			finish();
			return;
		}
		((TextView) findViewById(R.id.faithservice_readings_title)).setText(prayer.getTitle());
		WebView webView = (WebView) findViewById(R.id.faithservice_readings_WebView);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Intent intent = new Intent(PrayerDetails.this, URLWebView.class);
				intent.putExtra("Title", prayer.getTitle());
				intent.putExtra("Link", url);
				startActivityForResult(intent, 0);
				return true;
			}
		});
		// The HTML is loaded as data with a null base URL.
		webView.loadDataWithBaseURL(null, prayer.getPrayerText(), "text/html", "utf-8", null);
		webView.setVisibility(View.VISIBLE);
		// Hides the base frame's spinner once the content is set.
		progressBar.setVisibility(View.GONE);
	}
}
