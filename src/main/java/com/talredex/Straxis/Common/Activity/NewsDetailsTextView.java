/*
 * Activity that shows one news item: its title, publication date and time, and either its full
 * content or its description. Fields come from the intent extras, but when a "guid" extra longer
 * than three characters is present, onResume fetches a feed through DownloadOrRetreiveTask and
 * NewsFeedParser, and onFeedRetrevied copies the first parsed item over those fields before the
 * views are filled. The same fields feed ShareDialog through the ShareDataProvider methods.
 * onCreate reads the extras once, while onResume re-reads the guid on every resume, and
 * onNewIntent swaps the intent so that the next resume sees the new extras.
 */
package com.talredex.Straxis.Common.Activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import com.talredex.Straxis.Utils.Utils;
import com.talredex.Straxis.WebView.Activity.URLWebView;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class NewsDetailsTextView extends BaseFrameActivity implements ShareDataProvider, OnFeedRetreivedListener {

	/**
	 * Dialog ids passed to showDialog and matched in onCreateDialog.
	 */
	private static final int DIALOG_NO_DATA = 0;
	private static final int DIALOG_NO_NET = 1;
	/**
	 * NotificationManager.cancel removes only a notification posted with this same id.
	 */
	private static final int C2DM_ID = 9999;
	/**
	 * Length limit handed to getShortenedName when building the Twitter message.
	 */
	private static final int MAX_NAME_LENGTH = 100;
	private String strDescription = null;
	private String strTitle = null;
	private String strPubDate = null;
	private String strLink = null;
	private String strContent = null;
	private boolean isHideDate;
	private String strTitleName = null;
	private String strGUID;
	private String strFeedURL;
	private String imageThumbnailUrl;
	public int Res_id = 0;
	/**
	 * True only when the guid has more than three characters, and decides in onResume between
	 * fetching and showing the extras.
	 */
	private boolean isGUIDSet;
	private NewsFeedParser parser;
	private TextView tvTitleName;
	/**
	 * Kept in a field so that onDestroy can cancel a fetch still in progress.
	 */
	private DownloadOrRetreiveTask downloadTask;
	
	private ShareDialog shareDialog;

	private View.OnClickListener fullStoryButtonListener = new View.OnClickListener() {
		public void onClick(View v) {
			// The link's extension picks the handler, compared case-insensitively, so "PDF"
			// matches as well as "pdf".
			String extension = Utils.getFileExtension(strLink);
			if (extension.equalsIgnoreCase("pdf")) {
				// Fallback name, kept only when the link cannot be parsed as a URL.
				String fileName = "pdfFile.pdf";
				
				try {
					// Takes the last segment of the URL path, so a path of /docs/report.pdf gives
					// report.pdf, and any query string is left out.
					fileName = new File(new URL(strLink).getPath()).getName();
				} catch (MalformedURLException e1) {
					e1.printStackTrace();
				}
				
				// The PDF is stored on external storage in a folder named after the package.
				String filePath = Environment.getExternalStorageDirectory()
						+ File.separator + getPackageName() + File.separator
						+ fileName;
	
				DownloadPdfTask dnldPdf = new DownloadPdfTask(
						NewsDetailsTextView.this, strLink, filePath);
	
				// When no installed app can view application/pdf, the user is told through
				// noPdfViewer and nothing is downloaded.
				if (Utils.isIntentAvailable(NewsDetailsTextView.this,
						Intent.ACTION_VIEW, "application/pdf")) {
					File file = new File(filePath);
					// A download only starts when the file is absent, the name is non-empty and the
					// link is longer than ten characters. A file that already exists is opened
					// without downloading it again.
					if (file.exists() == false && fileName.length() > 0
							&& strLink.length() > 10) {
						try {
							// Any exception from starting the task is printed and otherwise
							// ignored.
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
	
			} else if (extension.equalsIgnoreCase("mp4")
					|| extension.equalsIgnoreCase("mp3")
					|| extension.equalsIgnoreCase("m4a")) {
				// Media links are handed to whatever external app handles ACTION_VIEW for that
				// URI.
				Intent newintent = new Intent(Intent.ACTION_VIEW, Uri
						.parse(strLink));
				startActivity(newintent);
			} else {
				// Every other link opens in the in-app URLWebView, with the link and labels passed
				// as extras.
				Intent intent = new Intent(NewsDetailsTextView.this,
						URLWebView.class);
				intent.putExtra("Link", strLink);
				intent.putExtra("Callingfrom", "NewsDetails");
				intent.putExtra("Title", "News");
				startActivityForResult(intent, 0);
			}
		}
	};

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.common_newsdetailstextview_main);

		// The extras are read without a null check, so this screen must be started with extras.
		final Bundle extras = getIntent().getExtras();

		strDescription = extras.getString("Des");
		strTitle = extras.getString("Title");
		strPubDate = extras.getString("PubDate");
		this.isHideDate = extras.getBoolean("isHideDate", false);
		strLink = extras.getString("Link");
		strContent = extras.getString("Content");
		imageThumbnailUrl = extras.getString("imageThumbnailUrl");
		strTitleName = extras.getString("TitleBarName");

		// This activity passes itself as the provider, so the dialog calls getData and the
		// is...Enabled methods on it.
		this.shareDialog = new ShareDialog(this, this);
		// setting top bar and button name		
		shareButton.setVisibility(View.VISIBLE);
		shareButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				shareDialog.showDialog();
			}
		});
		setActivityTitle(strTitleName);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// close notification bar if on 'this' screen;
		
		final NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    	// Clears the pushed-news notification while this screen is showing.
    	manager.cancel(C2DM_ID);

		// cover non C2DM News items
		this.strGUID = getIntent().getExtras().getString("guid");
		this.strFeedURL = getIntent().getExtras().getString("feedURL");
		// A guid of "abcd" triggers a fetch, while null or "abc" shows the values from the extras.
		this.isGUIDSet = strGUID != null && strGUID.length() > 3;

		if (isGUIDSet)
			retrieveFeed();
		else
			setDataToViews();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Without setIntent, getIntent would still return the first intent and onResume would
		// reuse its guid.
		setIntent(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling keeps the task from calling back into a destroyed activity.
		if (downloadTask != null)
			downloadTask.cancel(true);
	}

	private void retrieveFeed() {
		progressBar.setVisibility(View.VISIBLE);
		// A fresh parser on each attempt, including a Retry, which onFeedRetrevied and parseData
		// later read.
		parser = new NewsFeedParser();
		// The guid is appended with "&", so the feed URL is expected to already contain a query
		// string.
		String requestURL = strFeedURL + "&guid=" + strGUID;

		downloadTask = new DownloadOrRetreiveTask(this, "C2DM_News",
				null, requestURL, parser,
				false, this);
		downloadTask.setCacheMode(false);

		downloadTask.execute();
	}

	private void parseData() {
		// Only the first item is used, and the caller checks that the list is not empty. The
		// thumbnail URL and the hide-date flag keep their values from the extras.
		NewsItem item = parser.getNews().get(0);
		strDescription = item.getDescription();
		strTitle = item.getTitle();
		strPubDate = item.getPubDate();
		strLink = item.getLink();
		strContent = item.getContent();
	}

	private void setDataToViews() {
		final TextView tvDescription = (TextView) findViewById(R.id.common_newstextview_Description);
		tvDescription.setVisibility(View.VISIBLE);

		final TextView tvPubTime = (TextView) findViewById(R.id.common_newstextview_pubtime);
		tvPubTime.setVisibility(this.isHideDate ? View.INVISIBLE : View.VISIBLE);

		TextView textViewContent = (TextView) findViewById(R.id.common_newstextview_Content);
		// Non-empty content wins over the description, and each text's matching shim view is
		// toggled with it.
		if ((strContent == null) || (strContent.equalsIgnoreCase(""))) {
			tvDescription.setText(strDescription);
			tvDescription.setVisibility(View.VISIBLE);
			textViewContent.setVisibility(View.GONE);
			findViewById(R.id.common_newstextview_shimcontent).setVisibility(View.GONE);
			findViewById(R.id.common_newstextview_shimdesc).setVisibility(View.VISIBLE);
		} else {
			textViewContent.setText(strContent);
			textViewContent.setContentDescription(strContent);
			textViewContent.setVisibility(View.VISIBLE);
			tvDescription.setVisibility(View.GONE);
			findViewById(R.id.common_newstextview_shimdesc).setVisibility(View.GONE);
			findViewById(R.id.common_newstextview_shimcontent).setVisibility(View.VISIBLE);
		}

		tvTitleName = (TextView) findViewById(R.id.common_newstextview_NewsTitle);
		tvTitleName.setText(strTitle);
		tvTitleName.setVisibility(View.VISIBLE);
		
		final TextView tvDate = (TextView) findViewById(R.id.common_newstextview_pubdate);
		tvDate.setVisibility(this.isHideDate ? View.INVISIBLE : View.VISIBLE);
		// A blank date stays empty, and any other date is trimmed and formatted by Utils. The time
		// line below follows the same rule.
		String newsDate = ((strPubDate.trim() == null || strPubDate.trim().isEmpty())) ? strPubDate.trim() : Utils.getNewsTimeZoneDate(strPubDate.trim());
		tvDate.setText(newsDate);
		tvDate.setTextColor(Color.GRAY);

		String newsTime = ((strPubDate.trim() == null || strPubDate.trim().isEmpty())) ? strPubDate.trim() : Utils.getNewsTimeZoneTime(strPubDate.trim());
		tvPubTime.setText(newsTime);
		tvPubTime.setTextColor(Color.GRAY);

		// The focus chain is wired only with accessibility on: share button to title, then time to
		// content or description.
		if(ApplicationController.isAccessibilityEnabled()) {
			if ((strContent == null) || (strContent.equalsIgnoreCase(""))) {
				tvPubTime.setNextFocusDownId(R.id.common_newstextview_Description);
				tvPubTime.setNextFocusRightId(R.id.common_newstextview_Description);
				setFocusFlowRightToBB(tvDescription, R.id.common_newstextview_Description);
			} else {
				tvPubTime.setNextFocusDownId(R.id.common_newstextview_Content);
				tvPubTime.setNextFocusRightId(R.id.common_newstextview_Content);
				setFocusFlowRightToBB(textViewContent, R.id.common_newstextview_Content);
			}
			tvTitleName.setNextFocusLeftId(R.id.common_topbar_sharebutton);
			tvTitleName.setNextFocusUpId(R.id.common_topbar_sharebutton);
			
			findViewById(R.id.common_topbar_sharebutton).setNextFocusRightId(R.id.common_newstextview_NewsTitle);
			Utils.enableFocusToItems((ViewGroup)findViewById(R.id.common_newstextview_fulllayout));
		}
	}

	
	public String getDescriptionString(String text) {
		  // Collapses runs of spaces, tabs, CR and FF into one space, drops a space after a
		  // newline, doubles each newline, cuts runs of newlines to exactly two, then trims. For
		  // example "a \t b\n c\n\n\nd" becomes "a b\n\nc\n\nd".
		  return getDesString(text)
		      .replaceAll("[ \t\r\f]+", " ")
		      .replaceAll("\n ", "\n")
		      .replaceAll("\n", "\n\n")
		      .replaceAll("\n{2,}", "\n\n")
		      .trim();
		}
	
	
	public ShareData getData() {
		
		ShareData data = new ShareData();
		
		data.setName(this.strTitle);
		data.setCaption(this.strPubDate);
		
		String description = null;
		// Same choice as in setDataToViews: the content if it is non-empty, otherwise the
		// description.
		if ((this.strContent == null) || (this.strContent.equalsIgnoreCase(""))){
			description = this.strDescription;
		}else {
			description = this.strContent;
		}
		data.setDescription(getDescriptionString(description));		
		
		// Link and thumbnail are set only when non-empty.
		if (this.strLink != null && !this.strLink.equalsIgnoreCase(""))
			data.setUrlResource(this.strLink);

		if (this.imageThumbnailUrl != null && !this.imageThumbnailUrl.equals(""))
			data.setUrlImgThumbnail(imageThumbnailUrl);
		
		// The Twitter message is the title shortened to MAX_NAME_LENGTH characters.
		String twitterMsg = data.getShortenedName(MAX_NAME_LENGTH);
		data.setTwitterMessage(twitterMsg);
		
		// The email body is the title, the cleaned description and the link on a new line.
		data.setEmailBody(data.getName() + " " + data.getDescription() + "\n" + data.getUrlResource());
		data.setEmailSubject(data.getName());
		return data;
	}
	
	
	public boolean isEmailEnabled() {
		// Each share channel counts as enabled only when its string resource is exactly "true".
		return getResources().getString(R.string.shareEmailEnabled).equals("true");
	}

	
	public boolean isFacebookEnabled() {
		return getResources().getString(R.string.shareFacebookEnabled).equals("true");
	}

	
	public boolean isSMSEnabled() {
		return getResources().getString(R.string.shareSMSEnabled).equals("true");
	}

	
	public boolean isTwitterEnabled() {
		return getResources().getString(R.string.shareTwitterEnabled).equals("true");
	}
	
	public String getDialogTitle() {
		return getResources().getString(R.string.shareArticleTitle);
	}

	@Override
	public void onFeedRetrevied(int status) {
		
		// A 200 response with no items shows the retry dialog. Any other status shows the
		// no-network dialog, whose Ok button closes the screen.
		if (status == HttpURLConnection.HTTP_OK) {
			if (parser.getNews().size() == 0) {
				if (progressBar != null)
					progressBar.setVisibility(View.GONE);
				showDialog(NewsDetailsTextView.DIALOG_NO_DATA);
			} else {
				parseData();
				setDataToViews();
				// The spinner is hidden only after the views have been filled.
				progressBar.setVisibility(View.GONE);
			}
		} else {
			if (progressBar != null)
				progressBar.setVisibility(View.GONE);
			showDialog(NewsDetailsTextView.DIALOG_NO_NET);
		}
	}

	@Override
	protected Dialog onCreateDialog(final int id) {
		Dialog dialog;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		switch (id) {
		case NewsDetailsTextView.DIALOG_NO_NET:
			builder.setMessage(
					getResources().getString(R.string.noNetworkErrorMessage))
					.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									NewsDetailsTextView.this.finish();
								}
							});
			dialog = builder.create();
			break;

		case NewsDetailsTextView.DIALOG_NO_DATA:
			builder.setMessage(
					getResources().getString(R.string.noDataMessage))
					.setPositiveButton("Retry",
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Retry runs a full new fetch, with a new parser and a new
									// task.
									retrieveFeed();
								}
							})
					.setNegativeButton("Cancel",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(final DialogInterface dialog,
										final int id) {
									NewsDetailsTextView.this.finish();
								}
							});
			dialog = builder.create();
			break;
		default:
			dialog = null;
		}
		return dialog;
	}

	@Override
	protected void onBackButtonPressed(View v) {
		// Passes the guid, which is null when the screen was opened without a guid extra.
		new BackButtonListener().finish((ApplicationController) getApplication(), this, this.strGUID);
	}

}
