/*
 * Shows a splash screen with animated loading dots while it gets the configuration feed, then
 * moves on to the next screen. onResume starts a once-a-second dot ticker on a worker thread and
 * calls retreiveFeed, which either reuses config that is already parsed or downloads it;
 * onFeedRetrevied retries an empty result and shows a no-network dialog when retries run out. Once
 * the config has modules, processFeed queues main-thread handler messages that start the resource
 * download and then either fetch the theme or complete the launch. Completion either shows a
 * renewal dialog that kills the process, or starts the category or main screen, finishes this
 * activity and submits background image downloads.
 */
package com.talredex.Straxis;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talredex.Straxis.Analytics.StraxisGATracker;
import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.BGService.Service.BGService;
import com.talredex.Straxis.Common.Activity.BaseActivity;
import com.talredex.Straxis.Common.Tasks.ResDownloaderTask;
import com.talredex.Straxis.Config.Model.Config;
import com.talredex.Straxis.Config.Parser.ConfigFeedParser;
import com.talredex.Straxis.District.Activity.DistrictCategoryActivity;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Straxis.ThemeManager.ThemeLoader;
import com.talredex.Straxis.ThemeManager.Themes;
import com.talredex.Straxis.Utils.SplashScreenRotater;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.Straxis.XMultimedia.Tasks.HighResImageDownladTask;
import com.talredex.Straxis.XMultimedia.Tasks.LowResImageDownladTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Straxis extends BaseActivity implements OnFeedRetreivedListener {
	/**
	 * Handler message codes; together with UPDATE_DOTS (1) the values 0 to 3 are distinct, and
	 * these are the only what values handleMessage acts on.
	 */
	private static final int DOWNLOAD_DATAPACK = 3;
	protected static final int FEED_RETREIVAL_COMPLETE = 0;
	protected static final int FETCH_THEME = 2;
	/**
	 * Current frame of the dot animation, kept in 0..8 by the modulo in handleMessage so it always
	 * indexes loadingDotImages.
	 */
	protected int dotCounter;
	private Drawable[] loadingDotImages = new Drawable[9];
	private ImageView loadingDots;
	/**
	 * Number of retries already made for an empty config result; compared with MAX_TRIES in
	 * onFeedRetrevied.
	 */
	private int counter = 0;
	private static final String TAG = "Straxis";
	private static final int DIALOG_NO_NETWORK = 0;
	/**
	 * Allows two retries, so up to three attempts: counter goes 0 to 1, then 1 to 2, and the third
	 * empty result finds counter == 2 and shows the dialog.
	 */
	private static final int MAX_TRIES = 2;
	private static long TOTAL_SPLASH_TIME = 3000;
	private long startTime;
	private RelativeLayout mLayout;
	private ConfigFeedParser configFeedParser;
	private ExecutorService executorService;
	private CountDownTask countDownTask;
	private DownloadOrRetreiveTask downloadTask;
	private ApplicationController controller;
	/**
	 * Makes resPendingTasks submit its two image tasks at most once per activity instance.
	 */
	private boolean isBGServiceStarted = false;
	private int themecounter;
	private SharedPreferences configPrefs;
	private SplashScreenRotater rotater;
	private Activity context;
	/**
	 * Ensures the completion branch starts the next screen only once, even if
	 * FEED_RETREIVAL_COMPLETE is handled twice.
	 */
	private boolean activityFinished = false;

	/**
	 * Posts UPDATE_DOTS to the main-thread handler once a second until setActive(false) is called
	 * or the thread is interrupted.
	 */
	private class CountDownTask implements Runnable {
		private boolean isActive;

		public void setActive(boolean isActive) {
			this.isActive = isActive;
		}

		@Override
		public void run() {
			while (isActive) {
				try {
					// Sleeps before posting, so the first frame change comes about one second
					// after the task starts.
					Thread.sleep(1000);
					handler.sendEmptyMessage(UPDATE_DOTS);
				} catch (InterruptedException e) {
					// shutdownNow in onDestroy interrupts the sleep, and this return ends the
					// ticker.
					return;
				}
			}

		}
	}

	/**
	 * Queues the same message sequence as processFeed from whatever thread runs it; the handler
	 * then does the work on the main thread.
	 */
	private class HouseKeepingTasks implements Runnable {
		@Override
		public void run() {
			rotater.loadNext();
			handler.sendEmptyMessage(DOWNLOAD_DATAPACK);
			if (ApplicationController.isThemesEnabled) {
				handler.sendEmptyMessage(FETCH_THEME);
			} else {
				handler.sendEmptyMessage(FEED_RETREIVAL_COMPLETE);
			}
		}
	}

	protected static final int UPDATE_DOTS = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		isBGServiceStarted = false;
		// The parser flag is the negation of the useContact resource equalling "true": a value of
		// "false", or any other value, passes true.
		configFeedParser = new ConfigFeedParser(!(getResources().getString(
				R.string.useContact)).equals("true"));
		setContentView(LayoutInflater.from(this).inflate(R.layout.main, null));
		mLayout = (RelativeLayout) findViewById(R.id.main_mainlayout);
		// A custom homepage.png, when found, replaces the layout's default background.
		if (Utils.getCustomDrawable(context, "homepage.png") != null) {
			mLayout.setBackgroundDrawable(Utils.getCustomDrawable(context,
					"homepage.png"));
		}

		Log.e(Straxis.TAG, "On Create");
		controller = (ApplicationController) getApplicationContext();
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		if (ApplicationController.isXXHighResolution) {
			findViewById(R.id.main_mainlayout).setBackgroundDrawable(
					Utils.resizeToXXhdpi(context,
					findViewById(R.id.main_mainlayout).getBackground()));
		}
		loadingDots = ((ImageView) findViewById(R.id.main_image));
		loadingDotImages[0] = getResources().getDrawable(R.drawable.dot_a);
		loadingDotImages[1] = getResources().getDrawable(R.drawable.dot_b);
		loadingDotImages[2] = getResources().getDrawable(R.drawable.dot_c);
		loadingDotImages[3] = getResources().getDrawable(R.drawable.dot_d);
		loadingDotImages[4] = getResources().getDrawable(R.drawable.dot_e);
		loadingDotImages[5] = getResources().getDrawable(R.drawable.dot_f);
		loadingDotImages[6] = getResources().getDrawable(R.drawable.dot_g);
		loadingDotImages[7] = getResources().getDrawable(R.drawable.dot_h);
		loadingDotImages[8] = getResources().getDrawable(R.drawable.dot_i);
		// Frames are rescaled after all nine are loaded, so every frame and the initial dot image
		// share the XX-high-resolution scaling.
		if (ApplicationController.isXXHighResolution) {
			loadingDots.setImageDrawable(Utils.resizeToXXhdpi(context,
					R.drawable.dot_a));
			for (int x = 0; x < 9; x++) {
				loadingDotImages[x] = Utils.resizeToXXhdpi(context,
						loadingDotImages[x]);
			}
		}

		// Same preferences file that the completion branch later reads for showCategory and
		// isPrimaryUI.
		configPrefs = context.getSharedPreferences("u360prefs", MODE_PRIVATE);
		// Reset the map flag.
		SharedPreferences.Editor editor = configPrefs.edit();
		editor.putInt("mapFlag", 0);
		editor.commit();

		// next background
		rotater = new SplashScreenRotater(this, this.getWindowManager());
		// The rotater's splash image, when present, overrides the homepage.png background set
		// above; homepage.png is applied again on completion.
		if (rotater.getSplashImage() != null) {
			RelativeLayout layout = (RelativeLayout) this
					.findViewById(R.id.main_mainlayout);

			layout.setBackgroundDrawable(ApplicationController.isXXHighResolution ? 
					Utils.resizeToXXhdpi(context, rotater.getSplashImage()) : rotater.getSplashImage());

		}

		// When the hobsons resource is "1", ignoring case, the dots are centred horizontally;
		// addRule with 0 clears the right alignment and the right margin is removed.
		if (this.getResources().getString(R.string.hobsons)
				.equalsIgnoreCase("1")) {
			Log.e(Straxis.TAG, "if case of hobson in straxis");
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) loadingDots
					.getLayoutParams();
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
			lp.rightMargin = 0;
			loadingDots.setLayoutParams(lp);
		}

		startTime = System.currentTimeMillis();

		executorService = Executors.newFixedThreadPool(2);
		countDownTask = new CountDownTask();
		// Marked active here, before onResume first submits it to the executor.
		countDownTask.setActive(true);
		
		
		//Resetting check for push.
		ApplicationController.isPushCheckDone = false;	
		((ApplicationController)getApplicationContext()).setCurrentModuleId(-1);

	}

	@Override
	protected void onResume() {
		super.onResume();
		//Resetting check for push.
		ApplicationController.isPushCheckDone = false;
		((ApplicationController)getApplicationContext()).setCurrentModuleId(-1);
		// The ticker runs off the main thread and only posts messages, so the UI changes happen in
		// the handler.
		executorService.execute(countDownTask);
		retreiveFeed();
	}

	/**
	 * Retrieves the Config feed and starts the logic for retries, if needed.
	 */
	private void retreiveFeed() {
		String configFeedURL;
		// Config that is already parsed with modules, for example after a resume following a
		// successful load, skips the download and is reported as status 200.
		if (configFeedParser.getParsedData() != null
				&& !configFeedParser.getParsedData().getModules().isEmpty()) {
			onFeedRetrevied(200);
		} else {
			configFeedURL = Utils
					.buildFeedUrl(this, R.string.configFeed);
			// With themes enabled, the URL also carries the resolution and the last modified time
			// stored for "Config".
			if (ApplicationController.isThemesEnabled) {
				List<NameValuePair> nvps = new ArrayList<NameValuePair>();
				nvps.add(new BasicNameValuePair("res",
						ApplicationController.resolution));
				nvps.add(new BasicNameValuePair("ltime", ""
						+ Utils.getLastModifiedTime("Config")));
				configFeedURL = Utils.buildFeedUrl(this,
						R.string.configFeed, nvps);
			}
			downloadTask = new DownloadOrRetreiveTask(this,
					"Config", null, configFeedURL,
					configFeedParser, true, this);
			downloadTask.setCacheMode(false);
			downloadTask.execute();

		}
		Log.d(TAG, "config hit " + this.counter);

	}

	/**
	 * Fetches the Themes and stores, if needed.
	 */
	private void fetchTheme() {
		String themeConfigFeed = this.getResources().getString(
				R.string.themeHost)
				+ this.getResources().getString(R.string.themeConfigFeed);
		// The query separator is appended first; buildFeedUrl then adds the instance name,
		// platform and last theme modification time.
		themeConfigFeed += "?";
		if (ApplicationController.isThemesEnabled) {
			List<NameValuePair> dataParams = new ArrayList<NameValuePair>();
			dataParams.add(new BasicNameValuePair("i",
					this.context.getResources().getString(
							R.string.instanceName)));
			dataParams.add(new BasicNameValuePair("platform",
					"android"));

			dataParams.add(new BasicNameValuePair("mod", ""
					+ Utils.getLastModifiedTime("Theme")));

			themeConfigFeed = Utils.buildFeedUrl(themeConfigFeed,
					dataParams);
		}
		// ThemeLoader receives the handler, so what follows the theme download is driven through
		// it rather than by a completion message queued here.
		ThemeLoader themeLoader = new ThemeLoader(this.context, this.handler);
		downloadTask = new DownloadOrRetreiveTask(this,
				"Theme", null, "Theme", themeConfigFeed, new Themes(),
				Themes.class, false, themeLoader);
		downloadTask.execute();
	}

	@Override
	public void onFeedRetrevied(int statusCode) {
		// Only a 200 with modules proceeds. A 200 with null or module-less data retries until
		// counter reaches MAX_TRIES, and then shows the dialog.
		if (statusCode == 200) {
			if (configFeedParser.getParsedData() != null) {
				if (configFeedParser.getParsedData() != null
						&& !configFeedParser.getParsedData().getModules()
								.isEmpty()) {
					ApplicationController.primaryUI = configFeedParser
							.getParsedData().getPrimaryUI();
					ApplicationController.secondaryUI = configFeedParser
							.getParsedData().getSecondaryUI();
					ApplicationController.isGroupFlagOn = configFeedParser
							.getParsedData().isGroupFlagOn();
					processFeed();
				} else {
					if (counter == MAX_TRIES) {
						showDialog(DIALOG_NO_NETWORK);
					} else {
						counter++;
						retreiveFeed();
					}
				}
			} else if (counter == MAX_TRIES) {
				showDialog(DIALOG_NO_NETWORK);
			} else {
				counter++;
				retreiveFeed();
			}

		} else if (!isFinishing()) {
			showDialog(DIALOG_NO_NETWORK);
		}
	}

	/**
	 * Triggers data download, and either processes the theme config or the feed,
	 * depending upon whether themes are enabled.
	 */
	private void processFeed() {
		// next background
		rotater.loadNext();
		// Messages are handled in queue order, so the data pack download runs before the theme
		// fetch or the completion step.
		handler.sendEmptyMessage(DOWNLOAD_DATAPACK);
		if (ApplicationController.isThemesEnabled) {
			handler.sendEmptyMessage(FETCH_THEME);
		} else {
			handler.sendEmptyMessage(FEED_RETREIVAL_COMPLETE);
		}
	}

	/**
	 * Shows the dialog asking the user to update the app, then ends the
	 * process.
	 * 
	 * @param link
	 *            the link to open, if any.
	 */
	private void showRenewalDialog(final String link) {
		// Called only from the completion branch after config was checked non-null, so
		// getParsedData is non-null here.
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setMessage(configFeedParser.getParsedData().getInactiveText())
				.setTitle(this.getString(R.string.update))
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(
							final DialogInterface dialog,
							final int whichButton) {
						// The link opens only when it is non-empty; the process is killed either
						// way, and cancelling the dialog kills it too.
						if ((link != null) && (link.length() > 0)) {
							Intent web = new Intent(
									Intent.ACTION_VIEW);
							web.setData(Uri.parse(link));
							startActivity(web);
						}
						Process.killProcess(Process.myPid());
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						Process.killProcess(Process.myPid());
					}
				});

		AlertDialog alert = builder.create();
		alert.show();

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog dialog = null;
		switch (id) {
		case DIALOG_NO_NETWORK:
			AlertDialog.Builder builder = new AlertDialog.Builder(this)
					.setMessage(
							getResources().getString(
									R.string.noNetworkErrorMessage))
					.setPositiveButton("Ok", new Dialog.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Straxis.this.finish();
						}
					});
			dialog = builder.create();

			break;
		}
		return dialog;
	}

	/**
	 * Downloads the resource data pack, retrying once if not completed.
	 */
	protected void downloadData() {

		if (!configFeedParser.getParsedData().isResUpdate()) {
		}

		// check and refetch data zip files...
		
		ResDownloaderTask resDownloader = new ResDownloaderTask();
		resDownloader.execute(this);
		if (resDownloader.isCompleted()) {
			Log.d(TAG, "Res Download complete");

		} else {
			Log.d(TAG, "Attempt -2, Download zip files");
			resDownloader.execute(this);
			if (resDownloader.isCompleted()) {
				Log.d(TAG, "Res Download complete");
			}
		}
	}

	/**
	 * Handles the splash screen messages: the dots animation, the data
	 * download, the theme fetch and the completion of the feed retrieval.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_DOTS:
				// Increment then wrap: 8 becomes 9, then 0, so the frames cycle a to i.
				dotCounter++;
				dotCounter = dotCounter % 9;
				updateDots(dotCounter);
				break;
			case DOWNLOAD_DATAPACK:
				downloadData();
				break;
			case FETCH_THEME:
				fetchTheme();
				break;
			case FEED_RETREIVAL_COMPLETE:
				if (Utils.getCustomDrawable(context, "homepage.png") != null) {
					mLayout.setBackgroundDrawable(Utils.getCustomDrawable(
							context, "homepage.png"));
				}

				// Stops the ticker loop after its current sleep; no more UPDATE_DOTS are posted.
				countDownTask.setActive(false);
				Config config = configFeedParser.getParsedData();

				// Renewal is required when the inactive bundle id is empty or equals this package
				// name; for example "" triggers it, while another package's id lets the launch
				// continue.
				if ((config != null)
						&& ((config.getInactiveBundleId() != null) && ((config
								.getInactiveBundleId().length() == 0) || getPackageName()
								.equals(config.getInactiveBundleId())))) {
					showRenewalDialog(config.getInactiveLink());
				} else {
					// gaAccountId is only overwritten when config exists; otherwise the earlier
					// static value is kept and used below.
					if ((configFeedParser != null) && (config != null)) {
						ApplicationController.gaAccountId = config.getGaAccountCode();
					}
					// The tracker is set up and the launch recorded only for a non-empty account
					// id.
					if (!TextUtils.isEmpty(ApplicationController.gaAccountId)) {
						ApplicationController.isTrackerSet = true;
						StraxisGATracker.getInstance().setupTracker(context, ApplicationController.gaAccountId);
						StraxisGATracker.getInstance().activityStart(getActivityName());
					}

					if(!activityFinished){
						activityFinished = true;
						SharedPreferences sharePref = getSharedPreferences("u360prefs", MODE_PRIVATE);
						// Both showCategory and isPrimaryUI default to true when never stored.
						boolean showCategory = sharePref.getBoolean("showCategory", true);
						if (config.hasCategory() && showCategory) {
							// send to district select.
							startActivity(new Intent(Straxis.this,
									DistrictCategoryActivity.class));
						} else {
							boolean isPrimaryUI = configPrefs.getBoolean(
									"isPrimaryUI", true);
							ApplicationController.setInPrimaryUI(isPrimaryUI);
							startActivity(Utils.switchMainScreen(controller,
									Straxis.this, ApplicationController.isInPrimaryUI()));

						}
						// The splash finishes right after starting the next screen, then queues
						// the background image downloads.
						finish();
						resPendingTasks();
					}
				}
				break;
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels whichever download was started last, either the config or the theme task.
		if (downloadTask != null) {
			downloadTask.cancel(true);
		}
		// Interrupts the ticker thread, ending CountDownTask through its InterruptedException
		// path.
		executorService.shutdownNow();
		 
	}

	/**
	 * Updates the dots, on the main screen.
	 * 
	 * @param index
	 *            The index of the current state of the dots.
	 */
	void updateDots(int index) {
		// index must be within 0..8; the handler keeps it there with its modulo 9.
		loadingDots.setImageDrawable(loadingDotImages[index]);
		loadingDots.invalidate();
	}

	/**
	 * Submits the pending downloads, if any.
	 */
	private void resPendingTasks() {
		if (!isBGServiceStarted) {
			isBGServiceStarted = true;
			// The low-resolution task is submitted before the high-resolution one.
			BGService.submitTask(context, new LowResImageDownladTask(null));
			BGService.submitTask(context, new HighResImageDownladTask(null));
		}

	}
	/**
	 * Returns the name of this activity used for tracking.
	 */
	@Override
	protected String getActivityName() {
		// Label passed to activityStart when the tracker is set up on completion.
		return "App Launched";
	}
}
