/*
 * Shows one bulletin: the NewsItem passed in the "details" extra supplies title, date and link,
 * while the HTML body is read back by guid from the news_item table and rendered in a WebView.
 * onCreate must run first, since it sets the item that every later step reads; each onResume then
 * rebuilds the views. Clicked links go either to the system (mail, SMS, phone) or to URLWebView.
 * The activity also serves as the ShareDataProvider for its own ShareDialog, building share
 * content from the same item and reading each channel's on/off switch from string resources.
 */
package com.talredex.Straxis.Bulletins.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Straxis.GlobalShare.Model.ShareData;
import com.talredex.Straxis.GlobalShare.ShareDataProvider;
import com.talredex.Straxis.GlobalShare.ShareDialog;
import com.talredex.Straxis.NewsFeedParser.Model.NewsItem;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.DatabaseHelper;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.Straxis.WebView.Activity.URLWebView;

public class BulletinsDetails extends BaseFrameActivity implements ShareDataProvider, OnFeedRetreivedListener{
	
	/**
	 * Set from the intent in onCreate; the views, the link handler and getData all read it, so
	 * nothing may touch it before onCreate runs.
	 */
	private NewsItem newsItem;
	private ShareDialog shareArticleDialog;
	/**
	 * Passed to getShortenedName to cap the Twitter message.
	 */
	private static final int MAX_NAME_LENGTH = 100;
	/**
	 * Read once from a boolean resource; decides whether the title, date and time views are
	 * visible.
	 */
	private boolean showHeader;
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		newsItem = (NewsItem) getIntent().getParcelableExtra("details");
		showHeader = getResources().getBoolean(R.bool.showBulletinHeader);
		setContentPane(R.layout.bulletins_bulletinsdetails_main);
		setActivityTitle(newsItem.getTitle());
		shareArticleDialog = new ShareDialog(this, this);
		// The dialog calls back into getData, getDialogTitle and the isXEnabled methods of this
		// activity when it is shown.
		shareButton.setVisibility(View.VISIBLE);
		shareButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				shareArticleDialog.showDialog();				
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Because this runs on every resume, the database query and page load are repeated each
		// time the activity returns to the front, for example when coming back from URLWebView.
		setDataToViews();
	}
		
	private void setDataToViews(){		
		TextView tvDescription = (TextView)findViewById(R.id.bulletins_details_desc);
		tvDescription.setVisibility(View.VISIBLE);
		
		/* Get the description from DB and Set it to the view
		 */
		DatabaseHelper dbHelper = new DatabaseHelper(this);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String columns[]={"_id", "guid", "description"};
		String selectionArgs[] = {newsItem.getiServGUID()};
		// BulletinFeedParser inserts the decoded descriptions into this table keyed by guid; only
		// the first matching row is used.
		Cursor cursor = db.query("news_item", columns, "guid = ?", selectionArgs , null, null, null);
		// If no row matches, the WebView is loaded with an empty string and shows a blank page.
		String description = "";
		if (cursor.moveToFirst()) {
			description =cursor.getString(cursor.getColumnIndex("description"));
		}
		cursor.close();	
		db.close();
		
		WebView webViewContent = (WebView)findViewById(R.id.bulletins_details_webview);

		WebSettings settings = webViewContent.getSettings();
		settings.setBuiltInZoomControls(false);
		settings.setUseWideViewPort(true);
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setLoadsImagesAutomatically(true);
		settings.setLightTouchEnabled(true);
		settings.setDomStorageEnabled(true);

		settings.setLoadWithOverviewMode(true);
		webViewContent.loadDataWithBaseURL(null, description, "text/html", "utf-8", null);
		webViewContent.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{				
				// Mail, SMS and phone links are handed to the system; if starting the activity
				// throws, for example with no app to handle it, a toast is shown instead.
				if (url.startsWith("mailto:")|| url.startsWith("sms:") || url.startsWith("tel:"))
				{					
					try{
						Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(i);
					}catch(Exception e){
						Toast.makeText(context, "No call Feature in this device!", Toast.LENGTH_SHORT).show();
					}
				}
				else
				{
					Intent intent=new Intent(BulletinsDetails.this,URLWebView.class);
					intent.putExtra("Title", newsItem.getTitle());
					// When the item has a non-empty link, any other click opens that link, not the
					// clicked URL; only an empty link passes the clicked URL. Returning true stops
					// the WebView from navigating itself.
					intent.putExtra("Link", newsItem.getLink().equals("")?url:newsItem.getLink());
					startActivityForResult(intent, 0);
				}
				return true;
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onReceivedSslError(WebView view,
					final SslErrorHandler handler, SslError error) {

				// At level 0 the base WebViewClient handling runs, which cancels the load. At
				// level 1 the dialog offers only Cancel, which cancels and closes the activity. At
				// level 2 a Continue button is added that proceeds with the load.
				if (ApplicationController.strictLevel == 0) {
					super.onReceivedSslError(view, handler, error);
				} else {
					progressBar.setVisibility(View.GONE);
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					final AlertDialog ad = builder.create();
					final SslErrorHandler handlr = handler;
					ad.setTitle("Security warning");
					ad.setMessage("The identity of this website can't be verified and we can't confirm a secure connection.");
					ad.setButton("Cancel",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									handlr.cancel();
									finish();
								}
								});
					if (ApplicationController.strictLevel == 2) {
						ad.setButton2("Continue",
								new DialogInterface.OnClickListener() {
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
		webViewContent.setVisibility(View.VISIBLE);
		// The text view is hidden again once the WebView is shown, so the body is always displayed
		// through the WebView.
		tvDescription.setVisibility(View.GONE);
		findViewById(R.id.bulletins_details_shimdesc).setVisibility(View.GONE);
		findViewById(R.id.bulletins_button_layout).setVisibility(View.GONE);
		TextView tvTitleName=(TextView)findViewById(R.id.bulletins_details_title);
		tvTitleName.setText(newsItem.getTitle());
		if(showHeader) {
			tvTitleName.setVisibility(View.VISIBLE);
		} else {
			tvTitleName.setVisibility(View.GONE);
		}

		TextView tvDate = (TextView) findViewById(R.id.bulletins_details_pubdate);
		if(showHeader) {
			tvDate.setVisibility(View.VISIBLE);
		} else {
			tvDate.setVisibility(View.GONE);
		}

		// A null pubDate gives an empty date, and the time view below is then left as the layout
		// defines it.
		String newsDate = newsItem.getPubDate() == null ? "" : getDateString(newsItem.getPubDate().trim());
		tvDate.setText(newsDate);
		tvDate.setTextColor(Color.GRAY);
		TextView time = (TextView) findViewById(R.id.bulletins_details_pubtime);
		if (newsItem.getPubDate() != null) {
			try {
				if(showHeader) {
					time.setVisibility(View.VISIBLE);
				} else {
					time.setVisibility(View.GONE);
				}
				String newsTime = getAmPmTimeString(getTimeString(newsItem.getPubDate().trim()));
				time.setText(newsTime);
				time.setTextColor(Color.GRAY);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// With accessibility on, focus moves from the WebView back to the time view, from the
		// title up to the share button, and from the WebView rightwards as set by
		// setFocusFlowRightToBB.
		if(ApplicationController.isAccessibilityEnabled())
		{
			Utils.enableFocus(context, tvTitleName);
			Utils.enableFocus(context, tvDate);
			Utils.enableFocus(context, time);
			webViewContent.setNextFocusLeftId(R.id.bulletins_details_pubtime);
			webViewContent.setNextFocusUpId(R.id.bulletins_details_pubtime);
			tvTitleName.setNextFocusLeftId(R.id.common_topbar_sharebutton);
			tvTitleName.setNextFocusUpId(R.id.common_topbar_sharebutton);
			setFocusFlowRightToBB(webViewContent, R.id.bulletins_details_webview);
		}
	}
	
	/**
	 * The text goes through getDesString, then every run of spaces, tabs, CR and form feeds
	 * becomes one space, and each line break becomes exactly one blank line. For example, "a  b\n
	 * c" becomes "a b\n c", then "a b\nc", then "a b\n\nc".
	 */
	public String getDescriptionString(String text){
		String desLong = getDesString(text);
		String replacedWS = desLong.replaceAll("[ \t\r\f]+", " ");
		String replacedNL = replacedWS.replaceAll("\n ", "\n");
		String replacedNLs = replacedNL.replaceAll("\n", "\n\n");
		String repNL = replacedNLs.replaceAll("\n{2,}", "\n\n");
		String finalText = repNL.trim();
		return finalText;		
	}

	@Override
	public ShareData getData() {
		ShareData shareData = new ShareData();
		shareData.setName(newsItem.getTitle());
		shareData.setCaption(newsItem.getPubDate());
		// Non-empty content is preferred; otherwise the description is used.
		if(newsItem.getContent() != null && !newsItem.getContent().equalsIgnoreCase("")) {
			shareData.setDescription(getDescriptionString(newsItem.getContent()));
		}
		else{
			shareData.setDescription(getDescriptionString(newsItem.getDescription()));
		}
		if (newsItem.getLink() != null && !newsItem.getLink().equalsIgnoreCase("")) {
			shareData.setUrlResource(newsItem.getLink());	
		}
		if (newsItem.getImageURL() !=null && !newsItem.getImageURL().equals("")) {
			shareData.setUrlImgThumbnail(newsItem.getImageURL());
		}
		// The Twitter message is only the title, shortened to MAX_NAME_LENGTH (100).
		shareData.setTwitterMessage(shareData.getShortenedName(MAX_NAME_LENGTH));
		// The email body is the title, a space, the cleaned description, a newline, then the
		// resource URL.
		shareData.setEmailBody(shareData.getName() + " " + shareData.getDescription()+ "\n" + shareData.getUrlResource());
		shareData.setEmailSubject(shareData.getName());

		return shareData;
	}

	@Override
	public boolean isEmailEnabled() {
		// Only the exact, case-sensitive string "true" enables the channel; each method below
		// follows the same rule.
		return getResources().getString(R.string.shareEmailEnabled).equals("true");

	}

	@Override
	public boolean isFacebookEnabled() {
		return getResources().getString(R.string.shareFacebookEnabled).equals("true");
	}

	@Override
	public boolean isSMSEnabled() {
		return getResources().getString(R.string.shareSMSEnabled).equals("true");
	}

	@Override
	public boolean isTwitterEnabled() {
		return getResources().getString(R.string.shareTwitterEnabled).equals("true");
	}

	@Override
	public String getDialogTitle() {
		return getResources().getString(R.string.shareArticleTitle);
	}
	@Override
	public void onFeedRetrevied(int statusCode) {
		
	}

}
