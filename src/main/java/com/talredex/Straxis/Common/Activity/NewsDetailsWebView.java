/*
 * Shows one news article (title, date, time and body) in a WebView, with share and full-story
 * actions. Article fields arrive as intent extras in onCreate. onResume either renders them at
 * once through setDataToViews or, when a guid extra is present, fetches that one item with
 * retrieveFeed; the DownloadOrRetreiveTask then calls onFeedRetrevied, which copies the first
 * parsed NewsItem into the same fields with parseData before rendering. Links tapped in the body
 * and the full-story button are routed to external apps, downloads or URLWebView, and the activity
 * also supplies the content that ShareDialog shares.
 */
package com.talredex.Straxis.Common.Activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Listeners.BackButtonListener;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Straxis.GlobalShare.Model.ShareData;
import com.talredex.Straxis.GlobalShare.ShareDataProvider;
import com.talredex.Straxis.GlobalShare.ShareDialog;
import com.talredex.Straxis.NewsFeedParser.Model.NewsItem;
import com.talredex.Straxis.NewsFeedParser.Parser.NewsFeedParser;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.DownloadPdfTask;
import com.talredex.Straxis.Utils.FileDownloader;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.Straxis.WebView.Activity.URLWebView;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Activity for the News details page.
 */
public class NewsDetailsWebView extends BaseFrameActivity implements ShareDataProvider, OnFeedRetreivedListener{

	/**
	 * Notification id cleared on every resume, so a push notification posted under it disappears
	 * once this screen is shown.
	 */
	private static final int C2DM_ID = 9999;
	/** Dialog Constants **/
	private static final int DIALOG_NO_DATA = 0;
	private static final int DIALOG_NO_NET = 1;
	/**
	 * Character limit passed to getShortenedName when building the Twitter message in getData.
	 */
	private static final int MAX_NAME_LENGTH = 100;
	/** Class Members **/
	private String strDescription = null;
	private String strTitle = null;
	private String strPubDate = null;
	private String strLink = null;
	private String strContent = null;
	private boolean isHideDate;
	private String strTitleName = null;
	private boolean isFullStoryOn;
	private String imageThumbnailUrl;	
	private ShareDialog shareDialog;
	private String strGUID;
	private String strFeedURL;
	private NewsFeedParser parser;  //Feed Parser class
	/**
	 * True when the guid extra is longer than three characters; it selects the fetch path in
	 * onResume.
	 */
	private boolean isGUIDSet;
	private DownloadOrRetreiveTask downloadTask; //Async Task class
	int pos = 0;
	public int Res_id = 0;
	View newscontentview;
	TextView tvTitleName;
	View inflatedTopView, inflatedBottomView;
	
	@Override
	// Called when the activity is first created
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.common_newsdetails_main);
		// getExtras is dereferenced without a check, so the launching intent must carry an extras
		// bundle.
		Bundle extras = getIntent().getExtras();
			strDescription = extras.getString("Des");
			strTitle = extras.getString("Title");
			strPubDate = extras.getString("PubDate");
			isHideDate = extras.getBoolean("isHideDate", false);
			strLink = extras.getString("Link");
			strContent = extras.getString("Content");
			strTitleName = extras.getString("TitleBarName");
			imageThumbnailUrl = extras.getString("imageThumbnailUrl");
			// The full-story button defaults to shown unless the extra explicitly passes false.
			isFullStoryOn = extras.getBoolean("isFullStoryButtonOn", true);
			// ShareDialog gets this activity as its ShareDataProvider, so shared content comes
			// from getData and the is...Enabled methods below.
			shareDialog = new ShareDialog(this, (ShareDataProvider)this);
			shareButton.setVisibility(View.VISIBLE);
			shareButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					shareDialog.showDialog();
				}
			});

		// The title bar uses the TitleBarName extra, not the article title.
		setActivityTitle(strTitleName);
	}

	@Override
	protected void onResume() {
		super.onResume();
		((NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE)).cancel(C2DM_ID); //Clear push notifications
		// guid and feedURL are re-read on each resume, not in onCreate, so an intent delivered
		// through onNewIntent is picked up.
		strGUID = getIntent().getExtras().getString("guid");
		strFeedURL = getIntent().getExtras().getString("feedURL");
		// Example: a guid of "abc" (length 3) falls back to the extras, while "a1b2" triggers a
		// network fetch.
		isGUIDSet = (strGUID != null && strGUID.length() > 3);
		if(isGUIDSet) { //If guid String is passed from push notification
			retrieveFeed();
		} else {
			setDataToViews();
		}
	}

	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent lets the following onResume read the new guid through
		// getIntent.
		setIntent(intent);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Interrupts an unfinished download when the activity is torn down.
		if(this.downloadTask != null) { //Cancels the AsyncTask if it was not finished.
			downloadTask.cancel(true);
		}
	}
	
	private void retrieveFeed() {
		progressBar.setVisibility(View.VISIBLE);
		parser = new NewsFeedParser();
		// The guid is appended with "&", so feedURL must already contain a query string for the
		// result to form a valid URL.
		String guidFeedURL = strFeedURL + "&guid=" + strGUID;
		// Passing this as the listener makes the task report back through onFeedRetrevied.
		downloadTask = new DownloadOrRetreiveTask(this, "C2DM_News",null, guidFeedURL, parser, false, this);
		downloadTask.setCacheMode(false); //Dont cache the data in case of push notification
		downloadTask.execute(); //Execute AsyncTask
	}
	
	private void parseData() {
		// Only the first item is used; onFeedRetrevied calls this only after confirming the list
		// is not empty.
		NewsItem item = parser.getNews().get(0);
		strDescription = item.getDescription();
		strTitle = item.getTitle();
		strPubDate = item.getPubDate();
		strLink = item.getLink();
		strContent = item.getContent();
	}
	
	/**
	 * Initialise the class members and set data to views.
	 */
	private void setDataToViews() {
      
		TextView tvDescription = (TextView) findViewById(R.id.common_newsdetails_Description);
		tvDescription.setVisibility(View.VISIBLE);
		WebView webViewContent = (WebView) findViewById(R.id.common_newsdetails_Content);		
			
		// The description wins when it has more than one character; otherwise the content field is
		// rendered instead.
		if(strDescription != null && strDescription.length() > 1) {
			// A "<" anywhere is taken as HTML: the text goes through getContentString, two
			// entities are decoded, and loadData renders it. Plain text is passed through
			// Html.fromHtml first, so "Tom &amp; Jerry" becomes "Tom & Jerry".
			if(strDescription.contains("<")) {
				strDescription = getContentString(strDescription);
				strDescription = strDescription.replaceAll("&amp;","&");
				strDescription = strDescription.replaceAll("&nbsp;"," ");
				webViewContent.loadData(strDescription,"text/html","utf-8");
			} else {
				webViewContent.loadDataWithBaseURL(null, Html.fromHtml(strDescription).toString(), "text/html", "utf-8",null);
			}		
		} else {
			if(strContent.contains("<")) {
				strContent = getContentString(strContent);
				strContent = strContent.replaceAll("&amp;","&");
				strContent = strContent.replaceAll("&nbsp;"," ");  
				webViewContent.loadData(strContent,"text/html","utf-8"); 				
			} else {
				webViewContent.loadDataWithBaseURL(null, Html.fromHtml(strContent).toString(), "text/html", "utf-8",null);
			}
		}

		// Returning true from shouldOverrideUrlLoading keeps the WebView from loading the URL
		// itself; returning false lets it continue.
		webViewContent.setWebViewClient(new WebViewClient() {
		    @Override
		    public boolean shouldOverrideUrlLoading(WebView view, String url) {
		    	// mailto, sms and tel links go to a system app; when none can handle them a toast
		    	// is shown, and the WebView never loads the link.
		    	if (url.startsWith("mailto:") || url.startsWith("sms:") || url.startsWith("tel:")) {
		    		    try {
		    		        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		    		        startActivity(intent);
		    		        return true;
		    		    } catch (Exception ignored) {
							Toast.makeText(context, "No app to open this link on this device!", Toast.LENGTH_SHORT).show();
						}
		    		    return true;
		    		}
		    	
		    	// A PDF is recognised by its suffix or by Utils.isUrlFile, handed to
		    	// Utils.downloadPdf, and then falls through to the final return true.
		    	if(url.endsWith(".pdf") || Utils.isUrlFile(url, Utils.FileType.PDF, true)){
		    		Utils.downloadPdf(context, url);
		    	}
		    	else if(Utils.isUrlFile(url, Utils.FileType.ALL, true)){
		    		FileDownloader fileDownload = new FileDownloader(context,url);
		    		if(!fileDownload.checkFile()){
		    			fileDownload.execute(getApplicationContext());
		    		}
		    		return false;
		    	}else{
			    	Intent intent = new Intent(NewsDetailsWebView.this, URLWebView.class);
				    intent.putExtra("Title", strTitle);
				    intent.putExtra("Link", url);
				   	startActivityForResult(intent,0);
		    	}
		        return true;
		    }
		    public void onPageStarted(WebView view, String url, Bitmap favicon) {
		    	progressBar.setVisibility(View.VISIBLE);
		    }
		    public void onPageFinished(WebView view, String url) {
		    	progressBar.setVisibility(View.GONE);
		    }
		    /**
		    * Called when the SSL certificate can't be verified.
		    */
			@Override
			public void onReceivedSslError(WebView view,
					final android.webkit.SslErrorHandler handler,
					SslError error) {						
				// strictLevel 0 uses the default WebViewClient handling, which cancels the load.
				// Level 1 shows a warning with only Cancel. Level 2 also offers Continue, which
				// proceeds with the load.
				if (ApplicationController.strictLevel == 0) {
					super.onReceivedSslError(view, handler, error);
				} else {
					progressBar.setVisibility(View.GONE);
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					final AlertDialog ad = builder.create();
					final android.webkit.SslErrorHandler handlr = handler;
					ad.setTitle("Security warning");
					ad.setMessage("The identity of this website can't be verified and we can't confirm a secure connection.");					
					ad.setButton("Cancel",new DialogInterface.OnClickListener(){					
						public void onClick(DialogInterface dialog, int which) {
							handlr.cancel();
							// Cancel both aborts the load and closes this screen.
							NewsDetailsWebView.this.finish();
						}							
					});
					
					if (ApplicationController.strictLevel == 2) {
						ad.setButton2("Continue",new DialogInterface.OnClickListener() {							
							public void onClick(DialogInterface dialog, int which) {
								handlr.proceed();
							}
						});
					}
					ad.show();					
				}
			}
		}); 		
		// Once the content is loaded, the WebView replaces the description TextView, and the shim
		// and button areas are switched over to match.
		webViewContent.setVisibility(View.VISIBLE);
		tvDescription.setVisibility(View.GONE);
		findViewById(R.id.common_newsdetails_shimdesc).setVisibility(View.GONE);
		findViewById(R.id.common_newsdetails_shimcontent).setVisibility(View.VISIBLE);
		findViewById(R.id.common_newsdetails_button_layout).setVisibility(View.VISIBLE);
		tvTitleName = ((TextView) findViewById(R.id.common_newsdetails_NewsTitle));
		tvTitleName.setText(strTitle);
		tvTitleName.setVisibility(View.VISIBLE);
		TextView tvDate = (TextView) findViewById(R.id.common_newsdetails_pubdate);
		// INVISIBLE rather than GONE keeps the date's layout space when the date is hidden.
		tvDate.setVisibility(isHideDate ? View.INVISIBLE : View.VISIBLE);
		
		String newsDate;
		// Only a non-blank date is converted; null becomes "", and a whitespace-only date becomes
		// "" after trimming.
		if(strPubDate != null && !strPubDate.trim().isEmpty()) {
			newsDate = Utils.getNewsTimeZoneDate(strPubDate.trim());
		} else {
			newsDate = strPubDate == null ? "" : strPubDate.trim();
		}
		
		tvDate.setText(newsDate);
		
		tvDate.setTextColor(Color.GRAY);
		TextView time = (TextView)findViewById(R.id.common_newsdetails_pubtime);
		// This test skips the trim, so a whitespace-only date still reaches getNewsTimeZoneTime.
		// Any exception there is printed, and the time view keeps its previous state.
		if(strPubDate != null && !strPubDate.isEmpty()) {
			try {
				time.setVisibility(isHideDate ? View.INVISIBLE : View.VISIBLE);
				String newsTime = Utils.getNewsTimeZoneTime(strPubDate.trim());
				time.setText(newsTime);
				time.setTextColor(Color.GRAY);
				
				
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		
		ImageView fullstory = ((ImageView) findViewById(R.id.common_newsdetails_fullstory));
		// On extra-extra-high-resolution devices the full-story icon is rescaled through
		// Utils.resizeToXXhdpi.
		if (ApplicationController.isXXHighResolution) {
			fullstory.setImageDrawable(Utils.resizeToXXhdpi(context, getResources().getDrawable(R.drawable.full_story)));
		}
	
		fullstory.setOnClickListener(fullStoryButtonListener);
		// The button is hidden when it is turned off by the extra or when the link is empty.
		if(!isFullStoryOn || strLink.length() == 0) {
			fullstory.setVisibility(View.GONE);
		}
		// With accessibility on, focus is chained between the share button and the title, and the
		// article layout is made focusable.
		if(ApplicationController.isAccessibilityEnabled()) {
			setFocusFlowRightToBB(webViewContent, R.id.common_newsdetails_Content);
			tvTitleName.setNextFocusLeftId(R.id.common_topbar_sharebutton);
			tvTitleName.setNextFocusUpId(R.id.common_topbar_sharebutton);
			findViewById(R.id.common_topbar_sharebutton).setNextFocusRightId(R.id.common_newsdetails_NewsTitle);
			Utils.enableFocus(this, fullstory);
			Utils.enableFocusToItems((ViewGroup)findViewById(R.id.common_newsdetails_newslayout));
		}
	}
	
	public String getDesString(String str){
		// Runs of spaces, tabs, CR and FF collapse to one space, a space after a newline is
		// dropped, each newline is doubled, and runs are capped at two. Example: "a\n b" becomes
		// "a\nb", then "a\n\nb"; "a\n\n\nb" grows to six newlines and is cut back to "a\n\nb".
		return Utils.getDesString(str).replaceAll("[ \t\r\f]+", " ").replaceAll("\n ", "\n").replaceAll("\n","\n\n").replaceAll( "\n{2,}", "\n\n").trim();
	}
	
	/** Override method of ShareDataProvider **/
	/** Returns Data to be shared **/
	public ShareData getData() {
		ShareData data = new ShareData();
		data.setName(strTitle);
		data.setCaption(strPubDate);
		// Share text prefers the content field and falls back to the description.
		if(strContent != null && !strContent.equalsIgnoreCase(""))
			data.setDescription(getDesString(strContent));
		else
			data.setDescription(getDesString(strDescription));	
		// A link supplies the share URL and the default thumbnail resource; a non-empty
		// imageThumbnailUrl then overrides that thumbnail.
		if(strLink != null && !strLink.equalsIgnoreCase("")) {
			data.setUrlResource(strLink);
			data.setUrlImgThumbnail(getString(R.string.share_thumbnail));
		}
		if(imageThumbnailUrl != null && !imageThumbnailUrl.equals("")) {
			data.setUrlImgThumbnail(imageThumbnailUrl);
		}
		// The tweet is the article name shortened to MAX_NAME_LENGTH characters.
		data.setTwitterMessage(data.getShortenedName(MAX_NAME_LENGTH));
		data.setEmailBody(data.getName() + " " + data.getDescription() + "\n" + data.getUrlResource());
		data.setEmailSubject(data.getName());
		return data;
	}

	/** Override method of ShareDataProvider **/
	/** Returns status of Email share enabled or not **/
	public boolean isEmailEnabled() {
		// Each share channel flag is a string resource and counts as enabled only when it equals
		// "true" exactly, case included.
		return getString(R.string.shareEmailEnabled).equals("true");
	}
	
	/** Override method of ShareDataProvider **/
	/** Returns status of facebook share enabled or not **/
	public boolean isFacebookEnabled() {
		return getString(R.string.shareFacebookEnabled).equals("true");
	}

	/** Override method of ShareDataProvider **/
	/** Returns status of SMS share enabled or not **/
	public boolean isSMSEnabled() {
		return getString(R.string.shareSMSEnabled).equals("true");
	}

	/** Override method of ShareDataProvider **/
	/** Returns status of Twitter share enabled or not **/
	public boolean isTwitterEnabled() {
		return getString(R.string.shareTwitterEnabled).equals("true");
	}

	/** Override method of ShareDataProvider **/
	/** Returns Share Dialog Title **/
	public String getDialogTitle() {
		return getString(R.string.shareArticleTitle);
	}
	
	/**
	 * Callback method for Async Task.
	 */
	public void onFeedRetrevied(int statusCode) {
		// HTTP 200 with no items shows the no-data dialog, which offers a retry. Any other status
		// shows the no-network dialog, whose only button closes the screen.
		if (statusCode == HttpURLConnection.HTTP_OK) {
			if(parser.getNews().size() == 0) {
				if(progressBar != null) progressBar.setVisibility(View.GONE);
				showDialog(DIALOG_NO_DATA);
			} else {
				parseData();
				setDataToViews();
				// The spinner started in retrieveFeed is hidden only after the views are filled.
				progressBar.setVisibility(View.GONE);
			}
		} else {
			if(progressBar != null) progressBar.setVisibility(View.GONE);
			showDialog(DIALOG_NO_NET);
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		AlertDialog dialog = null;
		switch (id) {
		case DIALOG_NO_DATA: /* Feeds are empty */
			builder.setMessage(getString(R.string.noDataMessage))
					.setPositiveButton("Retry",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Retry repeats the fetch with the same feedURL and guid.
									retrieveFeed();
								}
							})
					.setNegativeButton("Cancel",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									NewsDetailsWebView.this.finish();						
								}
							});
			dialog = builder.create();
			break;

		case DIALOG_NO_NET: /* No Network Connection */
			builder.setMessage(getString(R.string.noNetworkErrorMessage))
					.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									NewsDetailsWebView.this.finish();
								}
							});
			dialog = builder.create();
			break;
		}
		return dialog;
	}
	
	
    private View.OnClickListener fullStoryButtonListener = new View.OnClickListener() {
		public void onClick(View v) {
			// The article link is routed by file extension: PDF, then audio/video, then everything
			// else.
			String extension = Utils.getFileExtension(strLink);
			if (extension.equalsIgnoreCase("pdf")) {
				String fileName = "pdfFile.pdf";
				try {
					// The file name is the last segment of the URL path; if the URL is malformed
					// it stays "pdfFile.pdf".
					fileName = new File(new URL(strLink).getPath()).getName();

				} catch (MalformedURLException e1) {
					e1.printStackTrace();
				}
				// Spaces in the name are replaced with hyphens before it becomes part of a path.
				fileName = fileName.replace(' ', '-');
				// The target path is the external storage root, then a folder named after the
				// package, then the file name.
				String filePath = Environment.getExternalStorageDirectory()
						+ File.separator + getPackageName() + File.separator
						+ fileName;
				
				DownloadPdfTask dnldPdf = new DownloadPdfTask(
						NewsDetailsWebView.this, strLink, filePath);
				// With a PDF viewer available, a missing file is downloaded only when the name is
				// non-empty and the link is longer than ten characters, and an existing file is
				// opened through checkPDFApp. Without a viewer, noPdfViewer is called.
				if (Utils.isIntentAvailable(NewsDetailsWebView.this,
						Intent.ACTION_VIEW, "application/pdf")) {
					File file = new File(filePath);
					if (!file.exists() && fileName.length() > 0
							&& strLink.length() > 10) {
						try {
							dnldPdf.execute(getApplication());
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (file.exists()) {
						dnldPdf.checkPDFApp(file);
					}
				} else {
					dnldPdf.noPdfViewer();
				}

			}else if(extension.equalsIgnoreCase("mp4")|| extension.equalsIgnoreCase("mp3")|| extension.equalsIgnoreCase("m4a")){
				// mp4, mp3 and m4a links go to an external player through ACTION_VIEW.
				Intent newintent = new Intent(Intent.ACTION_VIEW,Uri.parse(strLink));				
				startActivity(newintent);
			}else {
				Intent intent = new Intent(NewsDetailsWebView.this, URLWebView.class);
				intent.putExtra("Link", strLink);
				// Callingfrom tells URLWebView which screen launched it.
				intent.putExtra("Callingfrom", "NewsDetails");
				intent.putExtra("Title", strTitle);
				startActivityForResult(intent,0);
			}
		}
	};

     @Override
	protected void onBackButtonPressed(View v) {
		BackButtonListener backButtonListener = new BackButtonListener();
		// strGUID is passed along so the back handling can tell a push-opened article, where it is
		// non-null, from normal navigation.
		backButtonListener.finish((ApplicationController)getApplication(), NewsDetailsWebView.this, strGUID);
	}
	
}
