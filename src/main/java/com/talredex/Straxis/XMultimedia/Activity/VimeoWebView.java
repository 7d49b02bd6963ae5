/*
 * Plays one video full screen by loading an iframe player page into a WebView. onCreate reads the
 * "contenturl" and "urlID" extras, sizes the iframe to the display's pixel dimensions and loads
 * the markup with the content URL as base. The WebViewClient toggles the progress bar and,
 * depending on ApplicationController.strictLevel, either uses default TLS error handling or asks
 * the user through a dialog. Back key presses destroy the WebView and close the activity.
 */
package com.talredex.Straxis.XMultimedia.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseActivity;
import com.talredex.Straxis.R;

public class VimeoWebView extends BaseActivity
{

    private WebView webview;
    private RelativeLayout.LayoutParams Rlp1;
    private String strContent;
    private String webdata;
    private String strid;
    private int width=0, height=0;
    private int aspectratio_width=0, aspectratio_height=0;

    protected ProgressBar progressBar;
    protected View inflatedView;
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
 
        // Requested before setContentView so the window has no status bar while the video plays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        RelativeLayout ll = new RelativeLayout(this);
  		ll.setId(R.id.vimeo_layout);
      
     	LayoutInflater factory = LayoutInflater.from(this);
		inflatedView = factory.inflate(R.layout.xmultimedia_detailvimeo_web, null);
     			          
		Rlp1 = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.FILL_PARENT, 
			RelativeLayout.LayoutParams.FILL_PARENT);
		Rlp1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		ll.addView(inflatedView, Rlp1);
		
        setContentView(ll);
            
		Bundle bundle=getIntent().getExtras();
		// Both "contenturl" and "urlID" must be present; getString returns null for a missing key
		// and trim() would then throw.
		strContent=bundle.getString("contenturl").trim();
		strid=bundle.getString("urlID").trim();
        progressBar=(ProgressBar)inflatedView.findViewById(R.id.xmultimedia_detailvimeo_Progress);
		progressBar.setVisibility(View.GONE);

		 DisplayMetrics metrics = new DisplayMetrics();
		 getWindowManager().getDefaultDisplay().getMetrics(metrics);
		 
		 width = metrics.widthPixels;
		 height=metrics.heightPixels;

            // A 4:3 width derived from the screen height, e.g. 720 gives 960; the iframe below
            // uses the full display size instead.
            aspectratio_width=height*4/3;
		    aspectratio_height=height;

            Log.d("web",""+aspectratio_width);
            Log.d("web",""+aspectratio_height);

 		  // The iframe is sized to the whole display in pixels and embeds the player for the id
 		  // passed as "urlID".
 		  webdata = "<iframe src= http://player.vimeo.com/video/"+strid+
		" width="+width+" height="+height+
		" frameborder=0 allowFullScreen></iframe>";
		
		webview = (WebView) findViewById(R.id.xmultimedia_detailvimeo_webview);

		webview.getSettings().setPluginState(WebSettings.PluginState.ON);
		 
		webview.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                progressBar.setVisibility(View.VISIBLE);
            }

             public void onPageFinished(WebView view, String url) 
			{
			    progressBar.setVisibility(View.GONE);

			}
			 
		    // Returning false lets this WebView load every navigation itself instead of handing it
		    // to another app.
		    public boolean shouldOverrideUrlLoading(WebView view, String url) 
		    {

			     return false;
			}

            public void onReceivedSslError(WebView view, final SslErrorHandler handler, final SslError error)
            {
                // Level 0 keeps the WebViewClient default, which cancels the load; other levels
                // show a warning whose Cancel button cancels and closes the screen.
                if(ApplicationController.strictLevel == 0)
                {
                    super.onReceivedSslError(view, handler, error);
                }
                else
                {
                    progressBar.setVisibility(View.GONE);
                    AlertDialog.Builder builder = new AlertDialog.Builder(VimeoWebView.this);
                    AlertDialog ad = builder.create();
                    final SslErrorHandler handlr = handler;
                    ad.setTitle("Security warning");
                    ad.setMessage("The identity of this website can't be verified and we can't confirm a secure connection.");

                    ad.setButton( "Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            handlr.cancel();
                            VimeoWebView.this.finish();
                        }
                    });
                    // Only level 2 adds a Continue button that lets the load proceed despite the
                    // certificate error.
                    if(ApplicationController.strictLevel == 2)
                    {
                        ad.setButton2("Continue", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                handlr.proceed();
                            }
                        });
                    }
                    ad.show();
                }

            }
    	});
		webview.getSettings().setJavaScriptEnabled(true); 

		webview.getSettings().setAppCacheEnabled(true);

		webview.getSettings().setDomStorageEnabled(true);

        webview.getSettings().setBuiltInZoomControls(false);
        
        webview.getSettings().setSupportZoom(false);

		webview.getSettings().setLoadWithOverviewMode(true);

		webview.getSettings().setUseWideViewPort(true);

		// The content URL serves as base URL so relative references in the markup and the page
		// origin resolve against it; no history URL is given.
		webview.loadDataWithBaseURL(strContent, webdata, "text/html", "UTF-8",null);

    
    }
    


    protected void goBack()
    {
		
    	// The WebView is destroyed before finishing so playback and its resources stop as the
    	// screen closes.
    	webview.destroy();
    
    	finish();
    }
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		switch(event.getAction())
		{

		case KeyEvent.ACTION_DOWN:
	 	// Back is handled on key down and consumed, so the system default back handling never runs
	 	// here.
	 	if(keyCode==KeyEvent.KEYCODE_BACK)
	 	{
	 		goBack();
	 		return true;
	 	}
		}
		return super.onKeyDown(keyCode, event);
	}


}
