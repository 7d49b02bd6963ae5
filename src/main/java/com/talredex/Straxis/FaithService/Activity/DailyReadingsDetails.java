/*
 * Shows one Reading passed in the "reading" extra: its title in a TextView and its prayer text as
 * HTML in a WebView. setDetails runs on every onResume and configures the WebView with JavaScript
 * and overview mode. Every link tap is sent to URLWebView instead of being loaded in place, and
 * SSL errors are handled according to ApplicationController.strictLevel. The back button returns
 * RESULT_OK with an empty intent.
 */
package com.talredex.Straxis.FaithService.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.FaithService.Model.Reading;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.Straxis.WebView.Activity.URLWebView;

public class DailyReadingsDetails extends BaseFrameActivity {
	
	private Reading reading;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The extra must be present, since its title is read two lines below.
		reading = (Reading)getIntent().getExtras().get("reading");
		
		setContentPane(R.layout.faithservice_dailyreadings_details);
		setActivityTitle(reading.getTitle());
		
		

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Shown here and hidden at the end of setDetails; the WebViewClient callbacks show and
		// hide it again while the page loads.
		progressBar.setVisibility(View.VISIBLE);
		setDetails();

	}
	
	private void setDetails() {
		if(reading!=null)
		{
			((TextView)findViewById(R.id.faithservice_readings_title)).setText(reading.getTitle());
			WebView webViewContent = (WebView)(findViewById(R.id.faithservice_readings_WebView));
			// Loaded with no base URL and no history URL.
			webViewContent.loadDataWithBaseURL(null, reading.getPrayerText(), "text/html", "utf-8", null);
			webViewContent.invalidate();
			WebSettings webSettings = webViewContent.getSettings();
			webSettings.setJavaScriptEnabled(true); 
			webViewContent.getSettings().setLoadWithOverviewMode(true);

			webViewContent.setWebViewClient(new WebViewClient() {
				// Returning true stops the WebView from navigating itself; the tapped url opens in
				// URLWebView under the reading's title.
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					
					Intent intent = new Intent(DailyReadingsDetails.this, URLWebView.class);
					intent.putExtra("Title", reading.getTitle());
					intent.putExtra("Link", url);
					startActivityForResult(intent, 0);
					return true;
				}

				@Override
				public void onPageStarted(WebView view, String url,
						Bitmap favicon) {
					progressBar.setVisibility(View.VISIBLE);
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					progressBar.setVisibility(View.GONE);
				}


				@Override
				public void onReceivedSslError(WebView view,
						SslErrorHandler handler, SslError error) {
					
					// strictLevel 0 uses the platform's default SSL error handling, 1 always cancels, 2 lets the user decide
					if(ApplicationController.strictLevel==0)
					{
						progressBar.setVisibility(View.GONE);
						super.onReceivedSslError(view, handler, error);
					}
					else
					{
						progressBar.setVisibility(View.GONE);
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						AlertDialog ad  = builder.create();
						final SslErrorHandler handlr = handler;
						ad.setTitle("Security warning");

						ad.setMessage("The identity of this website can't be verified and we can't confirm a secure connection.");
						// Cancel also closes this screen after cancelling the load.
						ad.setButton("Cancel", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								handlr.cancel();
								finish();
							}
						});
						// Only at level 2 does a Continue button appear, letting the load proceed;
						// at level 1 Cancel is the only choice.
						if(ApplicationController.strictLevel==2)
							ad.setButton2("Continue", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									handlr.proceed();
								}
							});
						ad.show();
					}
				}

			});
			webViewContent.setVisibility(View.VISIBLE);
			
			// With accessibility on, the title takes focus and focus moves right from the WebView
			// to the bottom bar.
			if (ApplicationController.isAccessibilityEnabled()) {
				Utils.enableFocus(context, findViewById(R.id.faithservice_readings_title));
				setFocusFlowRightToBB(webViewContent, R.id.faithservice_readings_WebView);
	    	}
		}
		// Hidden even when reading is null and nothing was shown.
		progressBar.setVisibility(View.GONE);
	}
	@Override
	public void onBackButtonPressed(View v) {
		Intent returnIntent = new Intent();
		setResult(RESULT_OK,returnIntent);
		finish();
	}

}
