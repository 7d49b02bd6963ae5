/*
 * Shows a link inside a WebView activity, or hands it to an external viewer when the
 * useInternalViewer string resource is "false" or the useBrowser extra is true. onCreate reads the
 * link from the Link or Url extra and configures the view. onResume installs webViewClient and, if
 * nothing is loaded yet, runs WebViewTask to copy stored session cookies into the WebView cookie
 * store before loading the link. webViewClient sends mail, SMS, phone, PDF and file links away
 * from the page, and can watch for a callback URL set through the static setCallBackUrl, reporting
 * the reached URL to a Handler and then closing. Back presses walk the WebView history before
 * closing, and the activity also supplies share content to ShareDialog.
 */
package com.talredex.Straxis.WebView.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebBackForwardList;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.GlobalShare.Model.ShareData;
import com.talredex.Straxis.GlobalShare.ShareDataProvider;
import com.talredex.Straxis.GlobalShare.ShareDialog;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.DownloadPdfTask;
import com.talredex.Straxis.Utils.FileDownloader;
import com.talredex.Straxis.Utils.Utils;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class URLWebViewAPI extends BaseFrameActivity implements ShareDataProvider {
	private static final String TAG = "URLWebViewAPI";
	/**
	 * Target address, taken from the Link extra or, when that is absent, from the Url extra; it is
	 * also the link put into share content.
	 */
	protected String strLink = null;
	protected String strTitle;
	protected String strGUID;
	protected WebView webview;
	protected final String mimeType = "text/html";
	protected final String encoding = "utf-8";
	/**
	 * When false, back closes the activity instead of walking the WebView history; set from the
	 * useBrowserback extra, default true.
	 */
	protected boolean useBrowserBack = true;
	private boolean hasFileExtension;
	protected int width;
	/**
	 * Notification id cancelled when the page view opens, so a pending notification posted under
	 * this id is dismissed.
	 */
	protected static final int C2DM_ID = 9999;

	/** Load Url object that is used for Callback Url tracking */
	private static String callbackUrl;
	/**
	 * Set by shouldOverrideUrlLoading once a URL starting with callbackUrl is reached; while it is
	 * non-null, onPageFinished reports it and closes the activity.
	 */
	private String authorizedUrl;
	/**
	 * Static like callbackUrl, so it is shared by all instances; it receives a Message with what =
	 * 1 and the authorized URL as obj.
	 */
	private static Handler callbackHandler;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.webview_common_main);

		Bundle extras = this.getIntent().getExtras();
		// getExtras() is dereferenced directly, so the launching intent must carry extras.
		useBrowserBack = extras.getBoolean("useBrowserback", true);

		// External mode opens the link with ACTION_VIEW and finishes without configuring the
		// WebView, so webview stays null and onResume skips it.
		if ((this.getApplication().getResources()
				.getString(R.string.useInternalViewer).equals("false"))
				|| (extras.getBoolean("useBrowser"))) {
			strLink = extras.getString("Link");
			if (strLink == null) {
				strLink = extras.getString("Url");
			}

			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(strLink));
			startActivity(i);
			finish();
		} else {
			strLink = extras.getString("Link");
			if (strLink == null) {
				strLink = extras.getString("Url");
			}

			hasFileExtension = Utils.isUrlFile(strLink, Utils.FileType.ALL,
					false);

			// finish() only schedules closing, so the WebView setup below still runs for these
			// links after they are handed to another app.
			if (strLink.startsWith("http://www.youtube.com")) {
				Intent newintent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(strLink));
				startActivity(newintent);
				finish();
			}

			strTitle = extras.getString("Title");
			strGUID = this.getIntent().getStringExtra("guid");
			webview = (WebView) findViewById(R.id.webview_main_webview);
			setFocusFlowToBB(webview, R.id.webview_main_webview);
			findViewById(R.id.common_topbar_leftarrow).setNextFocusRightId(
					R.id.webview_main_webview);

			webview.getSettings().setRenderPriority(
					WebSettings.RenderPriority.HIGH);

			// If Share is Enabled
			if (getResources().getBoolean(R.bool.useWebShare)) {
				shareButton.setVisibility(View.VISIBLE);
				final ShareDialog shareArticleDialog = new ShareDialog(this,
						this);
				shareButton.setVisibility(View.VISIBLE);
				shareButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						shareArticleDialog.showDialog();
					}
				});
			}

			// Bottom Navigation Padding
			if (ApplicationController.getBottomBarLayout(Utils.getUIChoice(this)) == R.layout.ui_bottombar) {
				RelativeLayout.LayoutParams Rlp3 = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				Rlp3.bottomMargin = Utils.dipConverter(this, 6.0F);
				webview.setLayoutParams(Rlp3);
			}

			progressBar.setVisibility(View.VISIBLE);
			webview.setInitialScale(100);
			webview.setVerticalScrollbarOverlay(true);

			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
				webview.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
			}
			webview.clearCache(true);
			// Responses the WebView cannot render as a page are passed to fileDownloader below.
			webview.setDownloadListener(fileDownloader);

			WebSettings settings = webview.getSettings();
			settings.setJavaScriptEnabled(true);
			settings.setDomStorageEnabled(true);

			if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
				settings.enableSmoothTransition();
			}
			settings.setUseWideViewPort(true);
			// One fixed mobile user agent, applied to the WebView and also as the process-wide
			// http.agent property that java.net HTTP connections send.
			String AppUserAgent = "Mozilla/5.0 (Linux; U; Android 2.2; en-us; Nexus One Build/FRF91) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1";
			// UserAgent
			settings.setUserAgentString(AppUserAgent);
			System.setProperty("http.agent", AppUserAgent);
			settings.setAllowFileAccess(true);
			settings.setAppCachePath("/data/data/" + context.getPackageName()
					+ "/assets/");
			settings.setAppCacheEnabled(true);
			settings.setLoadsImagesAutomatically(true);
			settings.setDefaultTextEncodingName("UTF-8");
			settings.setTextSize(WebSettings.TextSize.NORMAL);
			settings.setLoadWithOverviewMode(true);
			settings.setPluginState(WebSettings.PluginState.ON);
			settings.setFixedFontFamily("sans-serif");
			settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
			settings.setLightTouchEnabled(true);
			settings.setDatabaseEnabled(true);
			settings.setDatabasePath("/data/data/" + context.getPackageName()
					+ "/databases/");
			settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
			settings.setBuiltInZoomControls(true);
			settings.setSupportZoom(true);

			Display display = getWindowManager().getDefaultDisplay();
			width = display.getWidth();
			FrameLayout layout1 = (FrameLayout) getWindow().getDecorView()
					.findViewById(android.R.id.content);

			webview.requestFocus(View.FOCUS_DOWN);
			// Pulls focus back to the WebView on every touch down or up; returning false passes
			// the event on, so scrolling and clicks still reach the WebView.
			webview.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						if (!v.hasFocus()) {
							v.requestFocus();
						}
						break;
					case MotionEvent.ACTION_UP:
						if (!v.hasFocus()) {
							v.requestFocus();
						}
						break;
					}
					return false;
				}
			});

			NotificationManager notificationManager = (NotificationManager) this
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// Uses the shared C2DM_ID, so only a notification posted under that id is cancelled.
			notificationManager.cancel(C2DM_ID);
		}

		// If Share is Enabled
		if (getResources().getBoolean(R.bool.useWebShare)) {
			shareButton.setVisibility(View.VISIBLE);
			// The activity is passed in both roles, as the context and as the ShareDataProvider.
			final ShareDialog shareArticleDialog = new ShareDialog(this, this);
			shareButton.setVisibility(View.VISIBLE);
			shareButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					shareArticleDialog.showDialog();
				}
			});
		}
	}

	@Override
    protected void onResume() {
    	super.onResume();
		if (webview != null) {
			// The client is set here and the first load is left to WebViewTask; a WebView that
			// already has a URL, for example on returning from another screen, is not reloaded.
			webview.setWebViewClient(webViewClient);
			if (webview.getUrl() == null) {
				new WebViewTask().execute();
			}
		}
    	if (strTitle != null) {
			setActivityTitle(strTitle);
		} else {
			setActivityTitle("Details");
		}		
    }
	
	protected WebViewClient webViewClient = new WebViewClient() {
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			progressBar.setVisibility(View.VISIBLE);
		}

		public void onPageFinished(WebView view, String url) {
			progressBar.setVisibility(View.GONE);

			if ((callbackUrl != null) && (callbackHandler != null)
					&& (authorizedUrl != null)) {
				Message msg = new Message();
				msg.what = 1; // Authorized is yes
				msg.obj = authorizedUrl;
				callbackHandler.sendMessage(msg);
				synchronized (this) {
					webview.destroy();
					webview = null;
				}
				finish();
			}

		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// In callback mode only the prefix check applies: matching URLs are kept from loading,
			// and every other URL, including mail or PDF links, loads in the WebView.
			if (callbackUrl != null && callbackUrl.length() > 0) {
				if (url.startsWith(callbackUrl)) {
					authorizedUrl = url;
					return true;
				}
			} else {
				// Scheme links go to an external app; if starting it throws, a toast is shown, and
				// the URL is consumed in both cases.
				if (url.startsWith("mailto:") || url.startsWith("sms:")
						|| url.startsWith("tel:")) {

					try {

						Intent intent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(url));
						startActivity(intent);

						return true;

					} catch (Exception e) {
						Toast.makeText(context,
								"No app to open this link on this device!",
								Toast.LENGTH_SHORT).show();
						return true;
					}

				} else if (url.endsWith(".pdf")) {
					// Either download or launch the PDF Reader
					Utils.downloadPdf(context, url);
					return true;
				} else if (Utils.isUrlFile(url, Utils.FileType.ALL, true)) {
					// The download starts only when checkFile() returns false.
					FileDownloader fileDownloader = new FileDownloader(context,
							url);
					if (!fileDownloader.checkFile()) {
						fileDownloader
								.execute(new Context[] { getApplicationContext() });
					}
					return true;
				}
			}
			// Returning false lets the WebView load the URL itself.
			return false;
		}

		// strictLevel 0 uses the default WebViewClient handling, which cancels the load. Any other
		// level shows a warning whose Cancel cancels and closes the activity; level 2 also adds
		// Continue, which proceeds with the connection.
		@Override
		public void onReceivedSslError(WebView view,
				final SslErrorHandler handler, SslError error) {
			// Init
			if (ApplicationController.strictLevel == 0)
				super.onReceivedSslError(view, handler, error);
			else {
				progressBar.setVisibility(View.GONE);
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				final AlertDialog ad = builder.create();
				final SslErrorHandler handlr = handler;
				ad.setTitle("Security warning");
				ad.setMessage("The identity of this website can't be verified "
						+ "and we can't confirm a secure connection.");
				ad.setButton("Cancel", (new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						handlr.cancel();
						finish();
					}
				}));
				if (ApplicationController.strictLevel == 2) {

					ad.setButton2("Continue", (new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							handlr.proceed();
						}
					}));
				}
				ad.show();
			}

		};

		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			Log.d(TAG, "errorCode:" + errorCode + " " + description);
			progressBar.setVisibility(View.GONE);
		}
	};

	/**
	 * With history and useBrowserBack on, it looks at the entry just before the current one. If
	 * that entry's path is "/d2l/m/login", it steps back onto it and, when older history still
	 * exists, destroys the WebView and closes. For example, with history A, login, B and B
	 * current, back reaches login with A behind it, so the activity closes instead of leaving the
	 * login page showing.
	 */
	protected void goBack() {
		if (webview.canGoBack() && useBrowserBack) {
			// check login page
			WebBackForwardList backList = webview.copyBackForwardList();

			String urlPath = null;
			URL url;
			try {
				// Index current - 1 exists because canGoBack() was true; an unparsable URL leaves
				// urlPath null, which takes the plain goBack branch.
				url = new URL(backList.getItemAtIndex(backList.getCurrentIndex() - 1).getUrl());
				urlPath = url.getPath();
			} catch (MalformedURLException e) {
			}

			if (urlPath != null && urlPath.equals("/d2l/m/login")) {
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
			// With no history, or with useBrowserBack off, the WebView is destroyed and the
			// activity closes.
			synchronized (this) {
				// Destroy Webview
				webview.destroy();
				webview = null;
			}
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (webview != null) {
			webview.stopLoading();
		}
	}

	@Override
	protected void onDestroy() {

		synchronized (this) {
			if (webview != null) {
				// WebView.destroy() expects the view to be removed from the view hierarchy first,
				// so it is detached and cleared before being destroyed.
				ViewGroup viewGroup = (ViewGroup) webview.getParent();
				viewGroup.removeView(webview);
				webview.clearHistory();
				webview.removeAllViews();
				webview.destroy();
			}
			// Nulling the field makes later webview != null checks skip the destroyed view.
			webview = null;

		}

		super.onDestroy();
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (webview != null) {
			webview.destroy();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and routed to goBack, so the default finish does not run; other
		// keys go to the parent.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {

			case KeyEvent.KEYCODE_BACK:
				goBack();
				return true;

			}
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onBackButtonPressed(View v) {
		goBack();

	}

	/**
	 * This allows to set the call back URL.
	 * 
	 * @param resultUri
	 * @param handler
	 *            Handler that receives the authorized Url once the callback
	 *            Url has been reached.
	 */
	public static void setCallBackUrl(String resultUri, Handler handler) {
		// A null resultUri is ignored and leaves the previous prefix and handler in place. Both
		// are static and read at each navigation, so they apply to any instance from then on.
		if (resultUri != null) {

			callbackUrl = resultUri;
			callbackHandler = handler;
		}
	}

	/*
	 * 
	 * SHARE ARTICLE SECTION:
	 */

	@Override
	public ShareData getData() {
		// Builds share content from the title and link; the description places the app label and
		// the link between blank lines. The Twitter message is the empty base message, a space,
		// the name shortened by getShortenedName to MAX_NAME_LENGTH (40), and a trailing space.
		ShareData data = new ShareData();
		// base message
		data.setMessage("");

		// webpage name
		data.setName(strTitle);

		// description/ body
		data.setDescription("This link has been shared from "
				+ getResources().getString(R.string.app_label) + "\n\n"
				+ strLink + "\n\n Thanks");

		// provide thumpnail image
		if (strLink != null && !strLink.equalsIgnoreCase("")) {
			// Link and thumbnail are attached only for a non-empty link.
			data.setUrlResource(strLink);
			data.setUrlImgThumbnail(getResources().getString(
					R.string.share_thumbnail));
		}

		data.setEmailBody(data.getName() + " " + data.getDescription() + " "
				+ data.getCaption());
		data.setEmailSubject(data.getName());
		data.setTwitterMessage(data.getMessage() + " "
				+ data.getShortenedName(MAX_NAME_LENGTH) + " ");

		// provide email body
		data.setEmailBody(data.getName() + " " + data.getDescription() + " "
				+ data.getCaption());

		// provide title for email
		data.setEmailSubject(data.getName());

		return data;
	}

	@Override
	public boolean isEmailEnabled() {
		// Each share channel is on only when its string resource equals "true" exactly; any other
		// value disables it.
		return getResources().getString(R.string.shareEmailEnabled).equals(
				"true");
	}

	@Override
	public boolean isFacebookEnabled() {
		return getResources().getString(R.string.shareFacebookEnabled).equals(
				"true");
	}

	@Override
	public boolean isSMSEnabled() {
		return getResources().getString(R.string.shareSMSEnabled).equals("true");
	}

	@Override
	public boolean isTwitterEnabled() {
		return getResources().getString(R.string.shareTwitterEnabled).equals(
				"true");
	}

	@Override
	public String getDialogTitle() {
		return getResources().getString(R.string.shareArticleTitle);
	}

	/**
	 * Turns a download the WebView cannot show into a local file path on external storage. It
	 * opens an existing file at once, or downloads it and then closes the activity.
	 */
	protected DownloadListener fileDownloader = new DownloadListener() {
		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			String fileName = URLUtil.guessFileName(url, contentDisposition,
					mimetype);

			if (fileName != null && !fileName.isEmpty()) {
				String fileId = "", fileExtension = "";
				// The extension is split off only when the dot is neither first nor last:
				// "Report.PDF" gives name "Report" and extension "pdf", while ".pdf" or "file."
				// stay whole with no extension.
				int dotIndex = fileName.lastIndexOf(".");
				if (dotIndex > 0 && dotIndex < fileName.length() - 1) {
					fileExtension = fileName.substring(dotIndex + 1)
							.toLowerCase();
					fileName = fileName.substring(0, dotIndex);
				}

				// Everything after the first "id=", matched case-insensitively, becomes a suffix
				// with path separators turned into underscores; for example ".../get?ID=12/3"
				// yields fileId "12_3".
				if (url.toLowerCase().contains("id=")) {
					fileId = url.substring(url.toLowerCase().indexOf("id=") + 3)
							.replace(File.separatorChar, '_');
				}

				// The file sits in a folder named after the package on external storage; with the
				// examples above the path ends in Report_12_3.pdf, so files with the same guessed
				// name but different ids stay apart.
				String filePath = Environment.getExternalStorageDirectory()
						+ File.separator + context.getPackageName()
						+ File.separator + fileName
						+ (fileId.length() > 0 ? "_" + fileId : "")
						+ (fileExtension.length() > 0 ? "." + fileExtension : "");

				DownloadTask dnldPdf = new DownloadTask(context, url, filePath);
				File file = new File(filePath);
				// An existing file is not fetched again: it is opened through checkPDFApp and the
				// activity closes. Otherwise the task downloads it and closes the activity when
				// done.
				if (!file.exists()) {
					try {
						dnldPdf.execute(context);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (file.exists()) {
					dnldPdf.checkPDFApp(file);
					finish();
				}
			}
		}
	};

	private static final int MAX_NAME_LENGTH = 40;

	/**
	 * DownloadPdfTask variant that closes this activity after the parent's post-download handling
	 * has run.
	 */
	class DownloadTask extends DownloadPdfTask {
		String filePath;

		public DownloadTask(Activity context, String urlLocation,
				String filePath) {
			super(context, urlLocation, filePath);
			this.filePath = filePath;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			finish();
		}
	}

	/**
	 * Deferred first load: onPreExecute and onPostExecute run on the UI thread around a one-second
	 * wait in doInBackground, whose result is not used.
	 */
	private class WebViewTask extends AsyncTask<Void, Void, Boolean> {

		String domain;
		List<String> sessionCookie;
		CookieManager cookieManager;

		@Override
		protected void onPreExecute() {
			CookieSyncManager.createInstance(URLWebViewAPI.this);
			cookieManager = CookieManager.getInstance();
			domain = ((ApplicationController)getApplication()).getAuthenicationDomain();
			// Reads the session cookies the application's own cookie store holds for this link and
			// the authentication domain. Whenever the lookup returns a list, even an empty one,
			// the WebView's session cookies are removed first.
			sessionCookie = ApplicationController.cookieManager.getCookies(strLink, ((ApplicationController)getApplication()).getAuthenicationDomain());
			if (sessionCookie != null)
				cookieManager.removeSessionCookie();

			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... param) {

			SystemClock.sleep(1000);
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			boolean isICS = false;
			// From ICE_CREAM_SANDWICH_MR1 on, the domain gets a leading dot, so "example.edu" is
			// set as ".example.edu".
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
				isICS = true;
			}
			// If there is a previous Session Cookie
			if (sessionCookie != null && sessionCookie.size() > 0) {
				
				try {
					// Update the CookieManager
					for (String cookie : sessionCookie) {
						cookieManager.setCookie( (isICS ? "." : "") + domain,
								cookie);
					}//End for() loop
						CookieSyncManager.getInstance().sync();
				} catch (Exception ex) {
					Log.e(TAG, "@PostExecute", ex);
				}
				
			}
			// The WebView may have been destroyed during the wait, for example by back handling,
			// and the load is then skipped.
			if (webview != null)
				webview.loadUrl(strLink);
		}
	}
}
