/*
 * Shows the page named by the "Link" argument in a WebView and watches its navigation for a
 * callback URL. The callback URL and handler are static and set through setCallBackUrl before the
 * page loads. onCreateView decodes the link and configures the WebView. onResume attaches
 * webViewClient and, if nothing has loaded yet, starts WebViewTask, which copies stored session
 * cookies into the WebView cookie store and then loads the link. When a navigation starts with the
 * callback URL, that URL is sent to the handler as message what = 1, the WebView is destroyed and
 * the host activity finishes. The back key steps through WebView history before it closes the
 * activity.
 */
package com.talredex.Straxis.Social.Linkedin.Fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.FileDownloader;
import com.talredex.Straxis.Utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

public class WebViewFragment extends BaseFragment {
	private WebView webview;
	/**
	 * Static, so the value set by setCallBackUrl is shared by every instance of this fragment.
	 */
	private static String callbackUrl;
	private static Handler callbackHandler;
	public static final String TAG = null;
	private String webLink;
	private String requestedURL;
	/**
	 * Holds the navigated URL that started with callbackUrl; onPageFinished reports only once this
	 * is set.
	 */
	protected String authorizedUrl;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The arguments must contain "Link"; the value arrives URL-encoded and is decoded once,
		// and the raw value is kept if decoding throws.
		webLink = getArguments().getString("Link");
		if (webLink != null && !webLink.isEmpty()) {
			try {
				webLink = URLDecoder.decode(webLink, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		View view = inflater.inflate(R.layout.linkedin_webview_main, container, false);
		webview = (WebView) view.findViewById(R.id.linkedin_webview);
		setWebViewSettings();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		if (webview != null) {
			webview.setWebViewClient(webViewClient);
			// getUrl is null only before the first load, so returning from the background does not
			// reload the page.
			if (webview.getUrl() == null)
				new WebViewTask().execute();
		}
	}

	@SuppressLint("NewApi")
	public void setWebViewSettings() {
		webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webview.setInitialScale(100);
		webview.setVerticalScrollbarOverlay(true);
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.FROYO) {
			webview.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}

		// The cache is cleared whenever settings are applied, i.e. on each onCreateView.
		webview.clearCache(true);
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
			webSettings.enableSmoothTransition();
		}
		webSettings.setUseWideViewPort(true);

		webSettings
				.setUserAgentString("Mozilla/5.0 (Linux; U; Android 2.2; en-us; Nexus One Build/FRF91) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1");
		// The same user-agent string is also set as the JVM-wide http.agent property, which
		// affects other Java HTTP connections in the process.
		System.setProperty("http.agent",
				"Mozilla/5.0 (Linux; U; Android 2.2; en-us; Nexus One Build/FRF91) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1");
		webSettings.setAllowFileAccess(true);
		// Cache and database paths sit under the app's own data directory, built from its package
		// name.
		webSettings.setAppCachePath("/data/data/" + getActivity().getPackageName() + "/assets/");
		webSettings.setAppCacheEnabled(true);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setDefaultTextEncodingName("UTF-8");
		webSettings.setTextSize(WebSettings.TextSize.NORMAL);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setFixedFontFamily("sans-serif");
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webSettings.setLightTouchEnabled(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setDatabasePath("/data/data/" + getActivity().getPackageName() + "/databases/");
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
	}

	protected WebViewClient webViewClient = new WebViewClient() {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			showProgress(true);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			showProgress(false);

			// Clearing history once the start link has loaded means going back never returns to
			// pages before it.
			if (url.contains(webLink)) {
				webview.clearHistory();
			}

			if (callbackUrl != null && callbackHandler != null && authorizedUrl != null) {

				Message msg = new Message();
				msg.what = 1;
				msg.obj = authorizedUrl;

				callbackHandler.sendMessage(msg);
				synchronized (this) {
					webview.destroy();
					webview = null;
				}
				getActivity().finish();
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true stops the WebView from loading the URL itself; falling through to
			// false lets it load normally and records requestedURL.
			if (callbackUrl != null && callbackUrl.length() > 0 && url.startsWith(callbackUrl)) {
				// The callback URL is reported to the handler as what = 1, with the full URL,
				// query string included, as obj.
				if (url.startsWith(callbackUrl)) {
					authorizedUrl = url;
					if (callbackHandler != null) {
						Message msg = new Message();
						msg.what = 1;
						msg.obj = authorizedUrl;
						callbackHandler.sendMessage(msg);
					}
					synchronized (this) {
						webview.destroy();
						webview = null;
					}
					getActivity().finish();
					return true;
				}
			} else if (url.startsWith("mailto:") || url.startsWith("sms:") || url.startsWith("tel:")) {
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
					return true;
				} catch (Exception e) {
					Toast.makeText(getActivity(), "No app to open this link on this device!", Toast.LENGTH_SHORT).show();
					return true;
				}
			} else {
				// Example: a URL ending in ".pdf" goes to downloadPdf and the WebView does not
				// load it. Other file URLs start a download only if checkFile returns false, and
				// the WebView still loads them.
				if (url.endsWith(".pdf")) {
					Utils.downloadPdf(getActivity(), url);
					return true;
				} else if (Utils.isUrlFile(url, Utils.FileType.ALL, true)) {
					FileDownloader downloader = new FileDownloader(getActivity(), url);
					if (!(downloader.checkFile())) {
						downloader.execute(getActivity());
					}
				}
			}

			requestedURL = url;
			return false;
		}

		@Override
		public void onReceivedSslError(WebView view, final SslErrorHandler handler, final SslError error) {

			{
				showProgress(false);

				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

				final AlertDialog ad = builder.create();
				final SslErrorHandler handlr = handler;

				ad.setTitle("Security warning");
				ad.setMessage("The identity of this website can't be verified and we can't confirm a secure connection.");
				ad.setButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						handlr.cancel();
						getActivity().finish();
					}
				});

				// Cancel aborts the load and closes the activity; the Continue button, which
				// proceeds past the certificate error, is added only when strictLevel equals 2.
				if (ApplicationController.strictLevel == 2) {
					ad.setButton2("Continue", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							handlr.proceed();
						}
					});
				}
				ad.show();
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			Log.d("WebView", "errorCode:" + errorCode + " " + description);
			showProgress(false);
		}
	};

	/**
	 * A null resultUri leaves both the old URL and the old handler in place; the handler is stored
	 * only together with a URL.
	 */
	public static void setCallBackUrl(String resultUri, Handler handler) {
		if (resultUri != null) {
			callbackUrl = resultUri;
			callbackHandler = handler;
		}
	}

	private class WebViewTask extends AsyncTask<Void, Void, Boolean> {
		CookieManager cookieManager;
		List<String> sessionCookie;
		String domain;

		@Override
		protected void onPreExecute() {
			// createInstance must run before CookieSyncManager.getInstance is called in
			// onPostExecute.
			CookieSyncManager.createInstance(getActivity());
			cookieManager = CookieManager.getInstance();
			domain = ((ApplicationController) getActivity().getApplication()).getAuthenicationDomain();
			sessionCookie = ApplicationController.cookieManager.getCookies(webLink, ((ApplicationController) getActivity().getApplication())
					.getAuthenicationDomain());
			// The WebView's session cookies are removed only when stored cookies exist to replace
			// them.
			if (sessionCookie != null) {
				cookieManager.removeSessionCookie();
			}
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Waits one second off the UI thread, so cookies are set and the page loads no earlier
			// than that.
			SystemClock.sleep(1000);
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// From API 15 on, the domain gets a leading dot, e.g. "example.com" becomes
			// ".example.com", so the cookie applies to subdomains too.
			boolean isICS = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1;
			if (sessionCookie != null && sessionCookie.size() > 0) {
				try {
					for (String cookie : sessionCookie) {
						cookieManager.setCookie((isICS ? "." : "") + domain, cookie);
					}
					CookieSyncManager.getInstance().sync();
				} catch (Exception e) {
					Log.e(TAG, "@PostExecute", e);
				}
			}
			// The webview may already have been destroyed by the callback path, hence the null
			// check.
			if (webview != null && !webLink.isEmpty())
				webview.loadUrl(webLink);
		}
	}

	public boolean canGoBack() {
		// Requires the webview not to have been destroyed yet.
		return webview.canGoBack();
	}

	/**
	 * With no history left, the WebView is destroyed and the host activity finished rather than
	 * staying on a blank page.
	 */
	public void goBack() {
		if (webview.canGoBack())
			webview.goBack();
		else {
			synchronized (this) {
				webview.destroy();
				webview = null;
			}
			getActivity().finish();
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key on key-down is handled here; every other key event goes to the
		// activity's onKeyDown.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				goBack();
				return true;
			}
		}
		return getActivity().onKeyDown(keyCode, event);
	}
}
