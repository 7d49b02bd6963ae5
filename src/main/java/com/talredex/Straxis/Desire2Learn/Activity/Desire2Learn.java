/*
 * Runs the Desire2Learn sign-in inside a WebView: on creation it reads the application id, key and
 * host from ApplicationController and checks shared preferences for a stored user id and key. If
 * both are present it goes straight to Desire2LearnLanding. Otherwise it clears cookies, builds a
 * signed login URL and loads it. The WebViewClient watches each navigation for the fixed d2lauth
 * callback URI, turns it into an operation context, saves the user id, key and host under
 * u360prefs and opens the landing screen. A single progress dialog, built by onCreateDialog, is
 * shown and removed around page loads.
 */
package com.talredex.Straxis.Desire2Learn.Activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alleria.idkeyauth.D2LAuthenticationSecurity;
import com.alleria.idkeyauth.D2LOperationSecurity;
import com.alleria.idkeyauth.D2LSecurityFactory;
import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.R;

public class Desire2Learn extends BaseFrameActivity {

	/** The Constant TAG. */
	private static final String TAG = "Desire2Learn";
	
	/** The Constant DIALOG_PROGRESS. */
	private static final int DIALOG_PROGRESS = 3;
	
	/** The Constant RESULT_URI. */
	private static final String RESULT_URI = "d2lauth://fixedhost/fixedpath";
	
	/** The Constant DIALOG_CONNECT_ERROR. */
	private static final int DIALOG_CONNECT_ERROR = 4;
	
	/** The Constant WHO_AM_I_PATH. */
	private static final String WHO_AM_I_PATH = "/d2l/api/lp/1.0/users/whoami";
	
	/** The Constant ENCRYPTION_FLAG. */
	private static final boolean ENCRYPTION_FLAG = true;
	
	/** The web view. */
	private WebView webView;
	
	/** The dialog. */
	private ProgressDialog dialog;
	
	/** The user security. */
	private D2LOperationSecurity userSecurity;
	
	/** The app id. */
	private String appId;
	
	/** The app key. */
	private String appKey;
	
	/** The app host. */
	private String appHost;
	
	/** The user id. */
	private String userId;
	
	/** The user key. */
	private String userKey;

	
	/* (non-Javadoc)
	 * @see com.talredex.Straxis.Common.Activity.BaseFrameActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.desire2learn_login_main);
		setActivityTitle(R.string.desire2learn);
		webView = (WebView) findViewById(R.id.desire2learn_login);
		// These settings are applied before checkLogin, so they are already in place if
		// redirectLogin loads the login URL.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAppCacheEnabled(true);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);		
		// Must run before checkLogin, because redirectLogin and the callback handler both build
		// security contexts from appId and appKey.
		loadAppKeys();
		checkLogin();
	}

	
	/**
	 * Load app keys.
	 */
	private void loadAppKeys()
	{
		// Read from static fields on each call, so whatever ApplicationController holds when this
		// activity starts is what gets used.
		appId = ApplicationController.d2lAppId;
		appKey = ApplicationController.d2lAppKey;
		appHost = ApplicationController.d2lHostUrl;
	}
	
	/**
	 * Check login.
	 */
	private void checkLogin()
	{
		// Cleared first so values from an earlier call cannot satisfy the check below;
		// readUserKeys leaves them null when a preference is absent.
		userId = null;
		userKey = null;
		readUserKeys();
		// Both values are required; with only one stored, the user signs in again and the callback
		// handler overwrites the pair.
		if(userId != null && userKey != null)
		{
			Intent landingIntent = new Intent(context, Desire2LearnLanding.class);
			startActivity(landingIntent);
			// finish removes this screen from the back stack, so Back from the landing page does
			// not return to this login view.
			finish();
		}
		else
		{
			// CookieSyncManager is created before CookieManager is used, and all cookies are
			// removed so the login page starts without session cookies from an earlier sign-in.
			CookieSyncManager.createInstance(this);
			CookieManager.getInstance().removeAllCookie();
			redirectLogin();
		}
	}
	
	/**
	 * Read user keys.
	 */
	private void readUserKeys()
	{
        
        // Same file and keys that the callback handler in redirectLogin writes; MODE_PRIVATE
        // limits the file to this app.
        SharedPreferences prefs = getSharedPreferences("u360prefs", Context.MODE_PRIVATE);                 
        userId = prefs.getString("desire2learnUSERID", null);
        userKey = prefs.getString("desire2learnUSERKEY", null);
    
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(webView != null)
        {
            // The client is detached before the view is destroyed, which releases the anonymous
            // WebViewClient that refers to this activity; webView is set to null in every case.
            webView.setWebViewClient(null);
            webView.clearCache(true);
            webView.destroyDrawingCache();
            webView.destroy();
        }
        webView = null;
	}
	
		
	/**
	 * Redirect login.
	 */
	private void redirectLogin()
	{
         // The callback URI is passed with appHost to createWebURLForAuthentication, and the
         // client below intercepts navigations that start with the same string.
         Uri resultURI = Uri.parse(RESULT_URI);       
         D2LAuthenticationSecurity appSecurity = D2LSecurityFactory.createSecurityContext(appId, appKey);
         Uri result = appSecurity.createWebURLForAuthentication(appHost, resultURI);
		 CookieSyncManager.createInstance(this);
		 try{
               // The client is installed before loadUrl, so the very first navigation already
               // passes through it.
               webView.setWebViewClient(new WebViewClient() {
		         
                 @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                	 boolean handled = true;
                    if( url.startsWith(RESULT_URI) ) {
                    webView.setVisibility(View.GONE);
                    showDialog(DIALOG_PROGRESS);
                    Uri resultFromServer = Uri.parse(url);
                    if(resultFromServer == null)
                    {
                    	 Log.e("HandleAuthenticationCallback", "ResultURINull", null);
                    }
                    // The callback URI carries the user credentials, so only its arrival is logged
                    Log.e("HandleAuthenticationCallback", "ResultURI received", null);
               		 // A new context is built because the one in redirectLogin is local to that
               		 // method.
               		 D2LAuthenticationSecurity appSecurity = D2LSecurityFactory.createSecurityContext(appId, appKey);
               		 userSecurity = appSecurity.createOperationContextFromResult(resultFromServer, appHost, ENCRYPTION_FLAG);
           		 	// When no context can be built, the failure is only logged and handled becomes
           		 	// false, which lets the WebView take the URL itself.
           		 	if(userSecurity == null)
           		 	{
           		 		Log.e("HandleAuthenticationCallback", "error creating operation context", null);
           		 		handled= false;
           		 	}
           		 	else
           		 	{
           		 		// Stored under the keys readUserKeys reads, so the next checkLogin skips
           		 		// the web login; commit writes synchronously before the landing screen
           		 		// starts.
           		 		SharedPreferences prefs = getSharedPreferences("u360prefs", Context.MODE_PRIVATE);
           		        SharedPreferences.Editor edit = prefs.edit();
           		        edit.putString("desire2learnUSERID", userSecurity.getUserID());
           		        edit.putString("desire2learnUSERKEY", userSecurity.getUserKey());
           		        edit.putString("desire2learnUSERHOST", userSecurity.getHostName());
           		        edit.commit();  
           		        Desire2Learn.this.finish();
           		        Intent landingIntent = new Intent(Desire2Learn.this.context, Desire2LearnLanding.class);
           		        // FLAG_ACTIVITY_CLEAR_TOP reuses a landing activity already in the task
           		        // and clears anything above it, instead of stacking a second one.
           		        landingIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
           		        Desire2Learn.this.startActivity(landingIntent);
           		 	}
                    }
                    else
                    {
                    	// For non-callback URLs the base result is returned, which lets the
                    	// WebView load them itself.
                    	handled = super.shouldOverrideUrlLoading(view, url);
                    }
                    return handled;
                }
          
                 @Override
                public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                	 super.onPageStarted(webView, url, favicon);
                	 // Skipped once the activity is finishing, for example after the callback
                	 // handler has called finish.
                	 if(!Desire2Learn.this.isFinishing())
                	 {
                		 showDialog(DIALOG_PROGRESS);
                	 }
                 }
                 
                 @Override
                public void onPageFinished(WebView view, String url) {
                	 super.onPageFinished(view, url);
                	 // dialog is the ProgressDialog last built by onCreateDialog; removeDialog
                	 // also discards it, so the next showDialog builds a new one.
                	 if(dialog.isShowing())
                     {
                	 removeDialog(DIALOG_PROGRESS);
                     }
                 }
                  
                     @Override
                     public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                     	super.onReceivedError(view, errorCode,
                     			description, failingUrl);
                     	Log.d(TAG, "errorCode:" + errorCode + " " + description);
                         // The progress dialog is closed before the no-data dialog, and the
                         // no-data dialog is not shown while finishing.
                         dismissDialog(DIALOG_PROGRESS);
						if(!isFinishing()){
                         	showDialog(DIALOG_NO_DATA);
                         }
                     }
                     @Override
                    	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                     // strictLevel 0 uses the default WebViewClient handling, which cancels the
                     // load. Any other level shows a warning with Cancel, and only level 2 also
                     // adds Continue, which proceeds past the certificate error.
                     if(ApplicationController.strictLevel == 0)
         	    		super.onReceivedSslError(view, handler, error);
      		  	   else
      		  	   {
      		    		progressBar.setVisibility(View.GONE);
      		    		AlertDialog.Builder builder = new AlertDialog.Builder(context);
      		    		AlertDialog ad = builder.create();
      		    		// Copied into a final local so the anonymous click listeners can reach it.
      		    		final SslErrorHandler handlr = handler;

      		    		ad.setTitle("Security warning");
      		    		ad.setMessage("The identity of this website can't be verified and we can't confirm a secure connection.");

      		    		ad.setButton("Cancel", new DialogInterface.OnClickListener() {
      						public void onClick(DialogInterface dialog, int which) {
      							// Cancel stops the load and closes the login screen.
      							handlr.cancel();
      							finish(); 
      						}		    			
      		    		});
      		    		if(ApplicationController.strictLevel == 2)
      		    			ad.setButton2("Continue", new DialogInterface.OnClickListener() {
							
      		    				public void onClick(DialogInterface dialog, int which) {
      		    					handlr.proceed();
								}
							});
      		    		
      		    		ad.show();
      		    	   }    		    	
      		    }
                 });
                 String loginUrl = result.toString();
                 webView.loadUrl(loginUrl);
                   
         }catch(Exception ex){
         	// Any exception thrown while installing the client or starting the load is logged and
         	// reported through the connect-error dialog.
         	Log.d(TAG, "connection problem: "+ex.toString());
         	showDialog(DIALOG_CONNECT_ERROR);
         }
	}
	
	/**
	 * Called on the first showDialog for each id. DIALOG_NO_DATA is delegated to the base
	 * activity, and unknown ids return null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog result = null;
		AlertDialog.Builder builder;
		switch (id) {
		case DIALOG_NO_DATA:
			result =  super.onCreateDialog(DIALOG_NO_DATA);
			break;
	    case DIALOG_CONNECT_ERROR:
	        builder = new AlertDialog.Builder(this)
	                .setMessage("There was an error connecting to Desire2Learn, Please retry!")
	                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int whichButton) {
	                        dialog.dismiss();
	                    }
	                });
	        result = builder.create();
	        break;
	    case DIALOG_PROGRESS:
	        // Kept in dialog so onPageFinished can check whether it is showing;
	        // setCancelable(false) stops Back from dismissing it.
	        dialog = new ProgressDialog(this);
            dialog.setMessage("Please wait for a few moments");
            dialog.setCancelable(false);
            result = dialog;
            break;
	    default:break;
		}

		return result;
	}
}
