/*
 * Chooses a Saint from the intent, falling back to the first entry of a Saints feed. It shows the
 * saint's title with a reformatted date, and its HTML description in a WebView whose links open in
 * URLWebView. When opened as the most recent with more than one saint, the forward button reads
 * "More" and hands the whole feed to FaithSaint.
 */
package com.talredex.Straxis.FaithService.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.FaithService.Model.Saint;
import com.talredex.Straxis.FaithService.Model.Saints;
import com.talredex.Straxis.R;
import com.talredex.Straxis.WebView.Activity.URLWebView;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Shows one saint ("saint"), or the most recent of a whole feed ("saints" with "isMRU"); in the
 * latter case the forward button lists all saints of the feed.
 */
public class SaintDetails extends BaseFrameActivity {

	private Saint saint;
	private Saints saints;
	private boolean isMRU;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.faithservice_dailyreadings_details);
		setActivityTitle(R.string.saintofday_heading);
		saint = getIntent().getParcelableExtra("saint");
		saints = getIntent().getParcelableExtra("saints");
		isMRU = getIntent().getBooleanExtra("isMRU", false);
		// Given only a feed, its first entry is shown; saints [A, B] with no saint extra shows A.
		if (saint == null && saints != null && !saints.getSaints().isEmpty())
			saint = saints.getSaints().get(0);
		// Neither a saint nor a non-empty feed means there is nothing to show, so the screen
		// closes.
		if (saint == null) {
			finish();
			return;
		}
		// A feed with one saint has nothing more to list, so the button stays hidden.
		if (isMRU && saints != null && saints.getSaints().size() > 1) {
			forwardButton.setVisibility(View.VISIBLE);
			forwardTextView.setText("More");
			forwardTextView.setVisibility(View.VISIBLE);
		}
		setDetails();
	}

	private void setDetails() {
		// Starts as the raw text and is kept if parsing fails. A "yyyy-MM-dd HH:mm:ss" value
		// becomes weekday, month name and day in the default locale.
		String date = saint.getPubDate();
		try {
			date = new SimpleDateFormat("EEEE, MMMM d").format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(saint.getPubDate()));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		((TextView) findViewById(R.id.faithservice_readings_title)).setText(saint.getTitle() + (date.length() > 0 ? "\n" + date : ""));
		WebView webView = (WebView) findViewById(R.id.faithservice_readings_WebView);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Intent intent = new Intent(SaintDetails.this, URLWebView.class);
				intent.putExtra("Title", saint.getTitle());
				intent.putExtra("Link", url);
				startActivityForResult(intent, 0);
				return true;
			}
		});
		webView.loadDataWithBaseURL(null, saint.getDescription(), "text/html", "utf-8", null);
		webView.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
	}

	@Override
	protected void onForwardButtonPressed(View v) {
		// Sends the full feed with isMRU true, then finishes so this screen is not left behind the
		// list.
		Intent intent = new Intent(this, FaithSaint.class);
		intent.putExtra("saints", saints);
		intent.putExtra("isMRU", true);
		startActivity(intent);
		finish();
	}
}
