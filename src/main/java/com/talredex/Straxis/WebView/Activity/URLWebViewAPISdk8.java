/*
 * Variant of the web view activity with a narrower WebViewClient and a different exit path for
 * back. Its client handles only mail, SMS, phone and PDF links plus the same SSL warning, with no
 * callback-URL tracking and no generic file downloads. onNewIntent swaps in a new link and title
 * for a reused instance, and goBack closes through BackButtonListener with the activity's GUID
 * instead of destroying the WebView itself.
 */
package com.talredex.Straxis.WebView.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Listeners.BackButtonListener;
import com.talredex.Straxis.Utils.Utils;

import java.net.MalformedURLException;
import java.net.URL;

public class URLWebViewAPISdk8 extends URLWebViewAPI{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// webview is null when the parent handed the link to an external browser.
		if(webview != null){
			webview.setWebViewClient(webViewClient);
		}
	}
	
	/**
	 * This field has the same name as the parent's and hides it, so code written in URLWebViewAPI
	 * still refers to the parent's client.
	 */
	protected WebViewClient webViewClient = new WebViewClient() {
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			progressBar.setVisibility(View.VISIBLE);
		}

		public void onPageFinished(WebView view, String url) {
			progressBar.setVisibility(View.GONE);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// URLs not matched here return false and load in the WebView.
			if (url.startsWith("mailto:") || url.startsWith("sms:") || url.startsWith("tel:")) {

				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
					return true;		
	    		}
	    		catch (Exception e) {
	    			Toast.makeText(context, "No app to open this link on this device!", Toast.LENGTH_SHORT).show();
	    			return true;
	    		}
	    		
			} else if (url.endsWith(".pdf")) {
				// Either download or launch the PDF Reader
				Utils.downloadPdf(context, url);
				return true;
			}
			
			return false;
		}

	
	    // Same strictLevel rules as the parent: 0 uses default handling, 2 offers Continue, and
	    // any other level offers only Cancel, which also finishes.
	    @Override
	    public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error){
	    	// Init
    		if(ApplicationController.strictLevel == 0)
    			super.onReceivedSslError(view, handler, error);
    		else{
    			progressBar.setVisibility(View.GONE);
    			AlertDialog.Builder builder = new AlertDialog.Builder(context);
    			final AlertDialog ad = builder.create();
    			final SslErrorHandler handlr = handler; 
    			ad.setTitle("Security warning");
    			ad.setMessage("The identity of this website can't be verified " +
    					"and we can't confirm a secure connection.");
    			ad.setButton("Cancel", (new DialogInterface.OnClickListener() {
    				public void onClick(DialogInterface dialog, int which) {
    					handlr.cancel();
    					finish();
    			    }
    			}));
    			if(ApplicationController.strictLevel == 2)
    				ad.setButton2("Continue", (new DialogInterface.OnClickListener() {
    					public void onClick(DialogInterface dialog, int which) {
    						handlr.proceed();
    				    }
    				}));
    			ad.show();
    		}
	        
	    };
	};
	
	/**
	 * Stores the new link, title and intent so later getIntent calls return it; the page is not
	 * reloaded here, and onResume loads only while the WebView has no URL.
	 */
	@Override
	protected void onNewIntent(Intent intent){
		strLink = intent.getStringExtra("Link");
		if (strLink == null) {
			strLink = intent.getStringExtra("Url");
		}
		strTitle = intent.getStringExtra("Title");
		setIntent(intent);
	}
	
	@Override
	protected void goBack() {
		// History handling matches the parent, including the login-path check on the previous
		// entry. Without history, or with useBrowserBack off, the exit goes to
		// BackButtonListener.finish with the application, this activity and strGUID, and the
		// WebView is left to onDestroy.
		if (webview.canGoBack() && useBrowserBack) {
             // check login page
             WebBackForwardList backList = webview.copyBackForwardList();

             String urlPath=null;
             URL url;
             try {
                     url = new URL(backList.getItemAtIndex(backList.getCurrentIndex() - 1).getUrl());
                     urlPath = url.getPath();
             } catch (MalformedURLException e) {
             }

             if (urlPath!=null && urlPath.equals("/d2l/m/login")) {
                     webview.goBack();

                     if (webview.canGoBack()) {
                             // Destroy Webview
                             webview.destroy();
                             webview = null;
                             finish();
                     }
             } else {
                     webview.goBack();
             }

		} else {
			(new BackButtonListener()).finish((ApplicationController)getApplication(), this, strGUID);
		}
	}

}
