/*
 * Base screen that loads the app's config feed and builds each screen from it. onCreate restores a
 * cached theme and creates the parsers and dialogs; every onResume calls retreiveData, which uses
 * the cached config when it has enabled modules and otherwise downloads it behind a progress
 * dialog. Either path ends in onFeedRetrevied, which runs setData until the view is set. setData
 * sorts the enabled modules, copies global settings into ApplicationController, handles push
 * registration, reminder and push prompts, and calls the subclass's setView. Subclasses supply the
 * three abstract hooks and choose list or regular mode; module taps become intents through
 * selectActivity.
 */
package com.talredex.Straxis.UI;

import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.google.gson.Gson;
import com.talredex.Straxis.ActivityPicker;
import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.BGService.Service.BGService;
import com.talredex.Straxis.Common.Activity.BaseActivity;
import com.talredex.Straxis.Common.ShareAppData;
import com.talredex.Straxis.Config.Model.Config;
import com.talredex.Straxis.Config.Model.Module;
import com.talredex.Straxis.Config.Parser.ConfigFeedParser;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Straxis.GCM.GCMService;
import com.talredex.Straxis.GCM.GCMTask;
import com.talredex.Straxis.GlobalShare.Model.ShareData;
import com.talredex.Straxis.GlobalShare.Parser.ShareParser;
import com.talredex.Straxis.GlobalShare.ShareDialog;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Settings.Push.PushSettingsDialog;
import com.talredex.Straxis.Straxis;
import com.talredex.Straxis.ThemeManager.ThemeLoader;
import com.talredex.Straxis.ThemeManager.ThemeManager;
import com.talredex.Straxis.ThemeManager.Themes;
import com.talredex.Straxis.Utils.Logging;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.Straxis.WebView.Activity.URLWebView;

import java.io.File;
import java.io.FileReader;
import java.net.HttpURLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Subclasses pick LIST_MODE or REGULAR_MODE through the constructor. They implement
 * insertMenuIcon, isCoverflowSort and setView, which this class calls at fixed points in onCreate
 * and setData.
 */
public abstract class UIActivity extends BaseActivity implements
		OnFeedRetreivedListener {
	private static final String TAG = "BaseActivity";

	/**
	 * Limits how often setConfigData re-fetches when no module is enabled. counter starts at 0 on
	 * each resume, so empty results 1 and 2 retry and the third shows DIALOG_NO_DATA.
	 */
	private static final int MAX_TRIES = 2;

	/**
	 * In this mode the content view must contain a ListView with id ui_list, which
	 * onContentChanged looks up and binds.
	 */
	public static final int LIST_MODE = 0;

	/**
	 * No list only one view. Doesn't provide list redraw
	 * */
	public static final int REGULAR_MODE = 1;

	/**
	 * Fixed by the constructor; only LIST_MODE turns on the list handling in onContentChanged and
	 * onRestoreInstanceState.
	 */
	private int mode = REGULAR_MODE;

	protected ApplicationController controller;

	/**
	 * Set once in onCreate from isCoverflowSort(). It chooses whether setConfigData orders modules
	 * by flowSort or by listSort.
	 */
	protected boolean isCoverFlowSort = false;

	protected ListAdapter mAdapter;

	/**
	 * Subclasses assign this view; while it is non-null, renewTime starts a once-per-second clock
	 * update into it.
	 */
	protected TextView time = null;

	private Handler timeHandler = new Handler();

	/**
	 * Rebuilt by every setConfigData call from the enabled modules only. It stays null until the
	 * first call, so getSortedListModules and getDefaultPos need setConfigData to have run.
	 */
	protected ArrayList<Module> sortModules;

	/**
	 * These display flags and the density are copied from ApplicationController statics in
	 * onCreate, so they hold their defaults until then.
	 */
	protected boolean isXHighResolution = false;
	protected boolean isHighResolution = false;
	protected boolean isLowResolution = false;
	protected boolean isWide = false;
	protected float density = 1.0f;
	
	/**
	 * Set to this in onCreate before RestoreTheme, which needs it for the cache directory.
	 */
	protected Context context;

	// Dialog ids
	protected static final int DIALOG_NO_DATA = 0;
	/**
	 * onCreateDialog maps this id to the shared, non-cancelable progressDialog.
	 */
	protected static final int DIALOG_FETCH_DATA = 1;

	// View set
	private boolean isViewSet = false;

	/**
	 * Looked up by position: index = sky code - 65. The array holds 52 ids, indexes 0 to 51.
	 */
	protected int[] weatherImageIds = {R.drawable.wx_65, R.drawable.wx_66, R.drawable.wx_67, R.drawable.wx_68,
			R.drawable.wx_69, R.drawable.wx_70, R.drawable.wx_71, R.drawable.wx_72, R.drawable.wx_73, R.drawable.wx_74,
			R.drawable.wx_75, R.drawable.wx_76, R.drawable.wx_77, R.drawable.wx_78, R.drawable.wx_79, R.drawable.wx_80,
			R.drawable.wx_81, R.drawable.wx_82, R.drawable.wx_83, R.drawable.wx_84, R.drawable.wx_85, R.drawable.wx_86,
			R.drawable.wx_87, R.drawable.wx_88, R.drawable.wx_89, R.drawable.wx_90, R.drawable.wx_91, R.drawable.wx_92,
			R.drawable.wx_93, R.drawable.wx_94, R.drawable.wx_95, R.drawable.wx_96, R.drawable.wx_97, R.drawable.wx_98,
			R.drawable.wx_99, R.drawable.wx_100, R.drawable.wx_101, R.drawable.wx_102, R.drawable.wx_103,
			R.drawable.wx_104, R.drawable.wx_105, R.drawable.wx_106, R.drawable.wx_107, R.drawable.wx_108,
			R.drawable.wx_109, R.drawable.wx_110, R.drawable.wx_111, R.drawable.wx_112, R.drawable.wx_113,
			R.drawable.wx_114, R.drawable.wx_115, R.drawable.wx_116};

	/**
	 * Fixed US locale, so the date pattern is not affected by the device's locale.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

	/**
	 * Reads the accessibility state now so onResume can spot a change and restart the main screen.
	 */
	public UIActivity(int mode) {
		super();
		this.mode = mode;
		isAccessibilityUI = ApplicationController.isAccessibilityEnabled();
	}

	/**
	 * Holds the parsed Config that most methods read through getParsedData(). That value can be
	 * null until the cache read or a download fills it.
	 */
	protected ConfigFeedParser configFeedParser;
	protected ShareParser shareFeedParser;

	/**
	 * Maps a module id to a drawable id. setData clears it before insertMenuIcon refills it.
	 */
	private HashMap<Integer, Integer> menuIcons = new HashMap<Integer, Integer>();

	/**
	 * Retry count for empty configs, reset to 0 in onResume and raised by setConfigData.
	 */
	private int counter = 0;

	/**
	 * Index in sortModules of the module flagged as default in flow. setConfigData does not reset
	 * it, so it keeps its earlier value when no module is flagged.
	 */
	private int defaultPos = 0;

	/**
	 * Holds only the latest download (config or share), because reteriveShareData overwrites it;
	 * onDestroy cancels whichever task it holds.
	 */
	private DownloadOrRetreiveTask downloadTask;

	private ProgressDialog progressDialog;

	private Dialog pushDialog;

	protected Resources res;

	/**
	 * True while the fetch dialog is showing. The dismissDialog calls check it, because Android's
	 * dismissDialog throws for an id that showDialog never displayed.
	 */
	private boolean isFetchDataDialogShown = false;

	/**
	 * Defaults to REGULAR_MODE, so no list handling takes place.
	 */
	public UIActivity() {
		super();
		this.mode = REGULAR_MODE;
		isAccessibilityUI = ApplicationController.isAccessibilityEnabled();
	}

	/**
	 * GCMRegistrar.onDestroy unregisters the receiver that GCMRegistrar.register set up. The flag
	 * is set only in gcmSetup when register runs, and the catch covers a receiver that is not
	 * registered for this context.
	 */
	protected void onPause() {

		super.onPause();
		try {
			if (isGCMReceiverRegistered) {
				GCMRegistrar.onDestroy(this);
			}
		} catch (Exception e) {
			Log.d("BaseActivity", "Receiver of this context not registered");
		}
	}

	public void putMenuIconDrawable(int moduleId, int drawable) {
		menuIcons.put(moduleId, drawable);
	}

	/**
	 * menuIcons.get returns a boxed Integer, and an absent id unboxes null into a
	 * NullPointerException. The catch then falls back to the icon stored for module 16. If 16 is
	 * also absent, the second unboxing throws out of the method.
	 */
	public int getMenuIconDrawable(int moduleId) {
		int drawableIcon = 0;
		try {
			drawableIcon = menuIcons.get(moduleId);
		} catch (Exception e) {
			Log.d("BaseActivity", "Icon missing at " + moduleId
					+ " setting links icon");
			drawableIcon = menuIcons.get(16);
		}
		return drawableIcon;
	}

	/** Called when the activity is first created. */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;
		// Must run after context is set, because it reads context.getCacheDir().
		RestoreTheme();

		controller = (ApplicationController) getApplicationContext();
		// The parser is created only if none exists yet. Its flag is true unless the useContact
		// string resource is exactly "true".
		if (configFeedParser == null) {
			configFeedParser = new ConfigFeedParser(
					!(getString(R.string.useContact).equals("true")));
		}
		if (shareFeedParser == null) {
			shareFeedParser = new ShareParser();
		}

		isXHighResolution = ApplicationController.isXHighResolution;
		isHighResolution = ApplicationController.isHighResolution;
		isLowResolution = ApplicationController.isLowResolution;
		isWide = ApplicationController.isWide;
		density = ApplicationController.density;

		res = getResources();

		ShareAppData shareAppData = new ShareAppData(this);

		// Starts with the default share data; onFeedRetrevied replaces this dialog when the share
		// feed arrives.
		shareAppDialog = new ShareDialog(this, shareAppData);

		pushSettingsDialog = new PushSettingsDialog(this);
		// The listener saves the chosen push segments and reruns gcmSetup with them.
		pushSettingsDialog.setDialogListener(pushSettingsListener);

		// Evaluated once here, before any setConfigData, so the subclass's answer must not depend
		// on state that setView creates.
		isCoverFlowSort = isCoverflowSort();

		progressDialog = new ProgressDialog(this);
		// Non-cancelable, so the user cannot dismiss the fetch dialog while the config download
		// runs.
		progressDialog.setCancelable(false);
		progressDialog.setMessage(res.getString(R.string.loading));
       
		// Derives a gradient end color from hilite_blue using the 0.3f factor and registers it as
		// a hex string. Integer.toHexString writes the ARGB int with its alpha, so an opaque
		// 0xFF3366CC becomes "#ff3366cc".
		int hilite_color = Utils.createGradEndColor(context, context.getResources()
			.getColor(R.color.hilite_blue), .3f);
		ThemeManager.setCustomColor("hilite_blue", "#"+ Integer.toHexString(hilite_color));
	}
	
	
	/**
	 * A -1 for straxis_blue is taken to mean no theme is loaded. Only then is theme.txt in the
	 * cache directory parsed as JSON into Themes. Any failure, such as a missing file or bad JSON,
	 * is printed and leaves the current theme state as it is.
	 */
	private void RestoreTheme()
	{
		if(ThemeManager.getCustomColor("straxis_blue") == -1) //Use one theme color as theme availability check.
		{
			try {
				//Attempt to recreate the object from a cached json file.
				String filename = context.getCacheDir().getAbsolutePath() + File.separatorChar + "theme.txt";
				File file = new File(filename);

				Gson gson = new Gson();
				FileReader reader = new FileReader(file);
				Themes theme;
				try {
					theme = gson.fromJson(reader, Themes.class);
				} finally {
					// Closes the reader even when Gson throws while parsing.
					reader.close();
				}
				
				// Gson returns null for a file that is already at EOF, so an empty theme.txt
				// leaves themes disabled.
				if (theme != null)
				{	
					ThemeLoader.setThemeMap(theme.getThemes());
					ApplicationController.isThemesEnabled = true;
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	protected void onResume() {
		super.onResume();
        
		// Reloaded on every resume because the push settings dialog may have saved a new
		// "usertype" since the last one.
		userType = getSharedPreferences("u360prefs", MODE_PRIVATE).getString(
				"usertype", "");
		System.gc();
		// Gives each resume a fresh MAX_TRIES budget for empty configs.
		counter = 0;
		// This only ever switches isCelsius from false to true. The false direction is set in
		// setData.
		if (!ApplicationController.isCelsius) {
			if (configFeedParser.getParsedData() != null) {
				ApplicationController.isCelsius = configFeedParser
						.getParsedData().isCelsius();
			}
		}

		// If accessibility changed since construction or the last resume, the main screen is
		// restarted through Utils.switchMainScreen. CLEAR_TOP removes activities above it, the
		// extra turns off animation, and this instance finishes.
		if (isAccessibilityUI != ApplicationController.isAccessibilityEnabled()) {
			isAccessibilityUI = ApplicationController.isAccessibilityEnabled();
			Intent intent = Utils.switchMainScreen(controller, this,
					ApplicationController.isInPrimaryUI());
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("animate", false);
			startActivity(intent);
			finish();
		}
		// Runs on every resume. With a usable cache it calls onFeedRetrevied(200) at once, which
		// after the first setData only closes the fetch dialog.
		retreiveData();

	}

	protected void onDestroy() {
		super.onDestroy();
		System.gc();
		// Cancelling keeps a late download result from calling back into a destroyed activity. The
		// dismiss calls below avoid leaking dialog windows.
		if (downloadTask != null) {
			downloadTask.cancel(true);
		}
		if ((pushDialog != null) && pushDialog.isShowing()) {
			pushDialog.dismiss();
		}
		if ((pushAlertDialog != null) && pushAlertDialog.isShowing()) {
			pushAlertDialog.dismiss();
		}
		if ((reminderAlertDialog != null) && reminderAlertDialog.isShowing()) {
			reminderAlertDialog.dismiss();
		}
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	private View contextMenuView;

	/**
	 * Registering the view makes a long press open the share menu built in onCreateContextMenu.
	 */
	public void setContextMenuView(View view) {
		this.contextMenuView = view;
		registerForContextMenu(view);
	}

	/**
	 * showDialog calls this once per id and then reuses the returned dialog, so the fetch id
	 * always gives back the same progressDialog.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {

		case DIALOG_NO_DATA:
			AlertDialog.Builder builder = new AlertDialog.Builder(this)
					.setMessage(
							"This application requires an active internet connection, Please press Ok to try again")
					.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// OK restarts the Straxis activity and finishes this one;
									// Later below kills the whole process.
									Intent i = new Intent(UIActivity.this,
											Straxis.class);
									startActivity(i);
									finish();
								}
							})
					.setNegativeButton("Later",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int id) {
									android.os.Process
											.killProcess(android.os.Process
													.myPid());

								}
							});
			dialog = builder.create();
			break;
		case DIALOG_FETCH_DATA:
			isFetchDataDialogShown = true;
			dialog = progressDialog;
			break;
		default:
			dialog = null;
		}
		return dialog;
	}

	/*
	 * Menu implementations
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return true;
	}

	/**
	 * The send-log and push-id items are always hidden. Push settings is shown only when the
	 * parsed config lists segments, so the config must already be parsed when the menu opens.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		MenuItem item = menu.findItem(R.id.itemSendLog);
		item.setVisible(false);
		item.setEnabled(false);
		MenuItem ii = menu.findItem(R.id.itemPushId);
		ii.setVisible(false);
		ii.setEnabled(false);
		MenuItem pushSettings = menu.findItem(R.id.itemPushSettings);
		if (!(configFeedParser.getParsedData().getSegments().isEmpty())) {
			pushSettings.setVisible(true);
			pushSettings.setEnabled(true);
		} else {
			pushSettings.setVisible(false);
			pushSettings.setEnabled(false);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.sharemenu, menu);
		menu.setHeaderTitle(R.string.shareapp);
	}

	/**
	 * Options menu selections reuse the context menu handler, so both menus share one dispatch on
	 * item ids.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		return onContextItemSelected(item);
	}
private ShareDialog shareAppDialog;
	/**
	 * Dispatches on the item id, and any id not handled here goes to the superclass. Returning
	 * true marks the item as consumed.
	 */
	public boolean onContextItemSelected(MenuItem item) {
		boolean retval = true;
		Log.e("Straxis", "Entering onMenuItemSelected - " + item.toString());
		if (item.getItemId() == R.id.itemInformation) {
			switchToInfo();
		} else if (item.getItemId() == R.id.itemShareTest) {
			shareAppDialog.showDialog();
		} else if (item.getItemId() == R.id.itemShareEmail) {
			Intent email = new Intent(Intent.ACTION_SEND);
			email.putExtra(Intent.EXTRA_SUBJECT, res.getString(R.string.subject));
			email.putExtra(Intent.EXTRA_TEXT, res.getString(R.string.body));
			// The rfc822 type limits the chooser to apps that handle mail.
			email.setType("message/rfc822");
			startActivity(Intent.createChooser(email,res.getString(R.string.shareapp)));
		} else if (item.getItemId() == R.id.itemShareSMS) {
			Intent sendIntent = new Intent(Intent.ACTION_VIEW);
			// The mms-sms type opens the messaging app, with the short body prefilled through
			// sms_body.
			sendIntent.setType("vnd.android-dir/mms-sms");
			sendIntent.putExtra("sms_body",
					res.getString(R.string.bodyShort));
			startActivity(sendIntent);

		} else if (item.getItemId() == R.id.itemShareMore) {
			Intent googleIntent = new Intent(Intent.ACTION_SEND);
			googleIntent.putExtra(Intent.EXTRA_SUBJECT, res.getString(R.string.subject));
			googleIntent.putExtra(Intent.EXTRA_TEXT, res.getString(R.string.body));
			googleIntent.setType("text/plain");
			startActivity(Intent.createChooser(googleIntent,
					res.getString(R.string.shareapp)));
		}
		else if (item.getItemId() == R.id.itemSendLog) {
			Logging log = new Logging(this);
			log.collectAndSendLog();

		}else if (item.getItemId() == R.id.itemPushId) {
			// Shows the stored registration id, or "UnKnown" when none has been saved.
			String regPushId = getSharedPreferences("u360prefs",
					MODE_PRIVATE).getString("RegPushID", "UnKnown");
			Toast.makeText(context, "PushRegId: " + regPushId,
					Toast.LENGTH_SHORT).show();

		}
		else if (item.getItemId() == R.id.itemPushSettings) {
			// The dialog gets the current segments and preselects the stored userType before it
			// opens.
			pushSettingsDialog.setData(configFeedParser
					.getParsedData().getSegments());
			
			pushSettingsDialog.setSelected(userType);
			pushSettingsDialog.showDialog();
			
		}
		else {
			retval = super.onContextItemSelected(item);
		}
		return retval;
	}

	/*
	 * Fragment specific
	 */

	protected void onListItemClick(ListView l, View v, int position, long id) {
	};

	/**
	 * The list must be present before the superclass restores view state, since the list's state
	 * is part of what gets restored.
	 */
	protected final void onRestoreInstanceState(Bundle savedInstanceState) {
		if (mode == LIST_MODE) {
			ensureList();
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * Updates the screen state (current list and other views) when the content
	 * changes.
	 * 
	 * @see Activity#onContentChanged()
	 */
	public final void onContentChanged() {
		super.onContentChanged();
		View emptyView = null;
		if (mode == LIST_MODE) {
			// A blank view is set as the empty view, so an empty adapter shows nothing instead of
			// the list.
			emptyView = new View(this);
		} else {
			return; // We don't have to do the rest with the list if we don't
					// have one right?
		}
		mList = (ListView) findViewById(R.id.ui_list);

		Utils.enableFocusToList(this, mList); 
		
		if (mList == null) {
			throw new RuntimeException(
					"Your content must have a ListView whose id attribute is "
							+ "'R.id.ui_list'");
		}
		if (emptyView != null) {
			mList.setEmptyView(emptyView);
		}
		mList.setOnItemClickListener(mOnClickListener);
		// The first content change only wires up the list. A later setContentView reattaches the
		// adapter last given to setListAdapter.
		if (mFinishedStart) {
			setListAdapter(mAdapter);
		}
		// Posted so the focus request runs after the current layout pass.
		mHandler.post(mRequestFocus);
		mFinishedStart = true;
	}

	/**
	 * Provide the adapter for the list view.
	 * 
	 * @param adapter
	 *            The ListAdapter which is responsible for maintaining the data
	 *            backing this list and for producing a view to represent an
	 *            item in that data set.
	 * @see #setListAdapter
	 * @see ListView#setAdapter(ListAdapter)
	 */

	public void setListAdapter(ListAdapter adapter) {
		synchronized (this) {
			ensureList();
			mAdapter = adapter;

			mList.setAdapter(adapter);
			Utils.enableFocusToList(this, mList); 
		}
	}

	/**
	 * Set the currently selected list item to the specified position with the
	 * adapter's data
	 * 
	 * @param position
	 */
	public void setSelection(int position) {
		mList.setSelection(position);
	}

	/**
	 * Get the position of the currently selected list item.
	 */
	public int getSelectedItemPosition() {
		return mList.getSelectedItemPosition();
	}

	/**
	 * Get the cursor row ID of the currently selected list item.
	 */
	public long getSelectedItemId() {
		return mList.getSelectedItemId();
	}

	/**
	 * Get the activity's list view widget.
	 */
	public ListView getListView() {
		ensureList();
		return mList;
	}

	/**
	 * Active layout
	 */
	protected ListView mList;

	private boolean mFinishedStart = false;

	private Handler mHandler = new Handler();

	/**
	 * Tells the list it has a focusable view so it can take focus; it does nothing before the list
	 * is bound.
	 */
	private Runnable mRequestFocus = new Runnable() {
		public void run() {
			if (mList != null) {
				mList.focusableViewAvailable(mList);
			}
		}
	};

	/**
	 * Forwards list taps to onListItemClick, which subclasses override.
	 */
	private AdapterView.OnItemClickListener mOnClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView parent, View v, int position,
				long id) {

			onListItemClick((ListView) parent, v, position, id);
		}
	};

	/**
	 * Returns without creating anything. mList is only assigned in onContentChanged, so list
	 * accessors depend on setContentView having run in LIST_MODE.
	 */
	private void ensureList() {
		if (mList != null) {
			return;
		}
	}

	/**
	 * Flips the global primary/secondary UI setting first, so switchMainScreen builds the intent
	 * for the new state, and then finishes this screen.
	 */
	public void toggleUI() {
		ApplicationController.togglePrimaryUI();
		startActivity(Utils.switchMainScreen(controller, this,
				ApplicationController.isInPrimaryUI()));
		// Close this activity
		finish();
	}

	public void switchToInfo() {
		Intent info = ActivityPicker.pickActivity(this, ActivityPicker.INFO, ActivityPicker.NOT_VALID, null, null,
				null);
		startActivity(info);
	}

	/**
	 * The security string sets three picker flags by case-insensitive match before the picker
	 * runs. For example, "Private" gives protected false, private true and group false. A null
	 * intent from the picker is passed on to the caller.
	 */
	protected Intent selectActivity(Module module) {
		if (module.getSecurity() != null) {
			ActivityPicker.setProtected(module.getSecurity().equalsIgnoreCase(
					"protected"));
			ActivityPicker.setPrivate(module.getSecurity().equalsIgnoreCase(
					"private"));
			ActivityPicker.setGroup(module.getSecurity().equalsIgnoreCase(
					"group"));
		}

		Intent intent = ActivityPicker.pickActivity(this, module.getId(), ActivityPicker.NOT_VALID,
				module.getBaseModuleId(), module.getFeedURL(),
				module.getDisplayName(), null);
		if (intent == null) {
			return null;
		}

		// Any non-empty feed URL replaces the picked class with URLWebView, keeping the picker's
		// extras. Phone and SMS intents, which have no class, keep using the URL as their target,
		// and a static page reads its page feed from it.
		if (intent.getComponent() != null && module.getFeedURL() != null && module.getFeedURL().length() > 0
				&& module.getBaseModuleId() != ActivityPicker.STATIC_PAGE) {
			intent.setClass(context, URLWebView.class);
		}

		// Only the three known security levels attach the config's security data, and only when
		// the config is parsed.
		if (module.getSecurity() != null
				&& (module.getSecurity().equalsIgnoreCase("protected")
						|| module.getSecurity().equalsIgnoreCase("private") || module
						.getSecurity().equalsIgnoreCase("group"))) {
			if (configFeedParser.getParsedData() != null) {
				intent.putExtra("security", configFeedParser.getParsedData()
						.getSecurity());
			}
		}

		// Every returned intent carries useBrowser, taken from the module's external-browser
		// setting.
		intent.putExtra("useBrowser", module.isUseExternalBrowser());
		return intent;
	}

	public void onItemClick(Module selectedModule) {
		Intent intent = selectActivity(selectedModule);
		if (intent != null) {
			// Request code 0 is used for every module launch.
			startActivityForResult(intent, 0);
		} else {
			Log.d("BaseActivity", "ERROR: Module not found");
		}
	}

	private void updateTime() {
		Date currentTime = new Date(System.currentTimeMillis());
		// The pattern follows the default locale, so 14:05 shows as "2:05 PM" in English.
		SimpleDateFormat formatterTime = new SimpleDateFormat("h:mm a");
		if (time != null) {
			time.setText(formatterTime.format(currentTime));
		}
	}

	/**
	 * Removing the pending task first stops repeated calls from stacking several one-second loops.
	 * No loop starts while time is null.
	 */
	protected void renewTime() {
		updateTime();
		timeHandler.removeCallbacks(updateTimeTask);
		if (time != null) {
			timeHandler.postDelayed(updateTimeTask, 1000);
		}
	}

	/**
	 * Must be called to end the clock, because updateTimeTask reposts itself every second with no
	 * end.
	 */
	protected void stopTime() {
		if (timeHandler != null) {
			timeHandler.removeCallbacks(updateTimeTask);
		}
	}

	private Runnable updateTimeTask = new Runnable() {
		public void run() {
			updateTime();
			timeHandler.postDelayed(this, 1000);
		}
	};

	/**
	 * Keeps only enabled modules from configFeedParser's parsed data and returns true when at
	 * least one remains. On an empty result it retries through retreiveData until counter reaches
	 * MAX_TRIES, then shows DIALOG_NO_DATA and returns false, which makes setData stop early.
	 */
	public boolean setConfigData(Config config) {
		boolean isConfigData = false;
		configFeedParser.getParsedData().getModules().size();
		sortModules = new ArrayList<Module>();
		for (Module module : configFeedParser.getParsedData().getModules()) {
			if (module.isEnabled()) {
				sortModules.add(module);
			}
		}
		if (sortModules.isEmpty()) {
			if (counter == MAX_TRIES) {
				showDialog(DIALOG_NO_DATA);
			} else {
				counter++;
				retreiveData();
			}
		} else {
			Log.d("BaseActivity", "default pos is " + defaultPos);
			// Sorts ascending on one key, returns 0 on ties, and Collections.sort is stable.
			// listSort values 3, 1, 3, 2 become 1, 2, 3, 3, with the two 3s in config order.
			Collections.sort(sortModules, new Comparator<Module>() {
				public int compare(Module lhs, Module rhs) {
					int compare = 0;
					if (isCoverFlowSort) {
						if (lhs.getFlowSort() != rhs.getFlowSort()) {
							compare = ((lhs.getFlowSort() > rhs.getFlowSort()) ? 1
									: -1);
						}
					} else {
						if (lhs.getListSort() != rhs.getListSort()) {
							compare = ((lhs.getListSort() > rhs.getListSort()) ? 1
									: -1);
						}
					}

					return compare;
				}

			});
			// If several modules are flagged, the last one in sorted order wins.
			int pos = 0;
			for (Module module : sortModules) {
				if (module.isDefaultInFlow()) {
					defaultPos = pos;
				}
				pos++;

			}
			isConfigData = true;
		}
		return isConfigData;
	}

	protected ArrayList<Module> getSortedModules() {
		return sortModules;
	}

	/**
	 * Returns a new list sorted by listSort whatever isCoverFlowSort says, and leaves sortModules
	 * untouched. The enabled filter repeats the one in setConfigData.
	 */
	protected ArrayList<Module> getSortedListModules() {
		ArrayList<Module> sortListModules = new ArrayList<Module>();
		for (Module module : sortModules) {
			if (module.isEnabled()) {
				sortListModules.add(module);
			}
		}
		Collections.sort(sortListModules, new Comparator<Module>() {

			public int compare(Module lhs, Module rhs) {
				int compare = 0;
				if (lhs.getListSort() == rhs.getListSort()) {

					compare = 0;
				} else {
					compare = ((lhs.getListSort() > rhs.getListSort()) ? 1 : -1);
				}
				return compare;
			}

		});
		return sortListModules;

	}

	/**
	 * Returns the live map, so a caller's changes affect getMenuIconDrawable.
	 */
	protected HashMap<Integer, Integer> getIconsMap() {
		return menuIcons;
	}

	/**
	 * setData calls this right after clearing menuIcons. Implementations refill it through
	 * putMenuIconDrawable.
	 */
	public abstract void insertMenuIcon();

	public abstract boolean isCoverflowSort();

	/**
	 * setData calls this after the config has been applied and before the reminder and push
	 * prompts.
	 */
	public abstract void setView();

	/**
	 * A positive current module id from the controller overrides defaultPos with that module's
	 * index. For ids 4, 9, 2 and current id 9 the result is 1; an id that is not found keeps
	 * defaultPos.
	 */
	protected int getDefaultPos() {
		int pos = defaultPos;
		int moduleId = controller.getCurrentModuleId();
		if (moduleId > 0) {
			int count = 0;
			for (Module module : sortModules) {
				if (module.getId() == moduleId) {
					pos = count;
				}
				count++;
			}
		}
		return pos;
	}
	
	private AlertDialog pushAlertDialog;
	
	/**
	 * The checkbox value is stored as isPushSetToForget with either answer. Yes also stores push
	 * as enabled; with segments present it loads them and opens the settings dialog only when no
	 * userType is stored, and with no segments it registers at once. Cancelling writes nothing, so
	 * setData asks again the next time it runs.
	 */
	protected AlertDialog createPushAlertDialog() {
		
		LayoutInflater factory = LayoutInflater.from(this);
		final View msgView = factory.inflate(R.layout.uiactivity_dialog_pushrequest_main, null);
		
		final CheckBox checkBox = (CheckBox) msgView.findViewById(R.id.uiactivity_dialog_push_checkBox);  
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.app_label);
		builder.setMessage("Would you like to enable push notification?");
		builder.setView(msgView);
		
		builder.setCancelable(true).setPositiveButton("Yes",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						writePrefsBoolean("u360prefs",new String[]{"isPushEnabled","isPushSetToForget"},new boolean[]{true,checkBox.isChecked()});
						isPushOn = true;
						isPushSetToForget = checkBox.isChecked();
						if (configFeedParser.getParsedData() != null && !(configFeedParser.getParsedData()
								.getSegments().isEmpty())) {
							pushSettingsDialog.setData(configFeedParser.getParsedData()
								.getSegments());
							if(userType.equals("")){
								pushSettingsDialog.showDialog();
							}	
						} else {
							doPushRegistration(userType);
						}	
					}
				})
		.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						writePrefsBoolean("u360prefs",new String[]{"isPushEnabled","isPushSetToForget"},new boolean[]{false,checkBox.isChecked()});
						isPushOn = false;
						isPushSetToForget = checkBox.isChecked();
					}
				});
		
		AlertDialog alert = builder.create();
		alert.setOnCancelListener(new DialogInterface.OnCancelListener() {

			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});
		
		return alert;
	}
	
	
	private AlertDialog reminderAlertDialog;
	
	
	/**
	 * The "more info.." line is added when the reminder link is non-null, but it becomes clickable
	 * only when the link is non-empty. LinkMovementMethod is needed for the ClickableSpan to get
	 * taps.
	 */
	protected AlertDialog createReminderAlertDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(configFeedParser.getParsedData().getReminderTitle());
		String msg = configFeedParser.getParsedData().getReminderText() + (configFeedParser.getParsedData().getReminderLink() != null ? "\nmore info.." : "");
        SpannableString spannable = new SpannableString(msg);
        //Added to make the text in the dialog clickable      
        if(!TextUtils.isEmpty(configFeedParser.getParsedData().getReminderLink())){
        	int spanStart = msg.indexOf("more info..");
        	int spanEnd = (spanStart	+ "more info..".length());
        	
        	ClickableSpan clickableSpan = new ClickableSpan() {
        		@Override
        		public void onClick(View view) {
        			getDetails(configFeedParser.getParsedData().getReminderLink());
        		}
        	};
     
        	spannable.setSpan(clickableSpan, spanStart, spanEnd , Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        
        builder.setCancelable(true);
        TextView messageView = new TextView(context);
        messageView.setText(spannable);
        messageView.setTextSize(Utils.dipConverter(context, 15));
        messageView.setTextColor(getResources().getColor(R.color.white));
        messageView.setPadding(Utils.dipConverter(context, 10), 0, 0, 0);
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
        
        builder.setView(messageView);
        
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                 dialog.dismiss();
            }
        });
        
		AlertDialog alert = builder.create();
		alert.setOnCancelListener(new DialogInterface.OnCancelListener() {

			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});
		return alert;
	}

	/**
	 * Dismisses the reminder dialog before opening the link. reminderAlertDialog is already
	 * assigned, because the span only exists inside that dialog.
	 */
	private void getDetails(String link) {

		reminderAlertDialog.dismiss();
		Intent intent = new Intent(this, URLWebView.class);
		intent.putExtra("Link", link);
		intent.putExtra("Title", "Details");
		startActivityForResult(intent, 0);

	}

	/**
	 * "Z" expects a numeric offset such as +0530, so a literal Z suffix fails to parse.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat(
			"yyyy-MM-dd'T'HH:mm:ssZ");

	/**
	 * Returns true only while now is before the reminder time. If parsing fails, remDate stays at
	 * the instant created just above, curDate is taken later, and before() returns false.
	 */
	protected boolean checkReminder(String rDate) {
		Date remDate = new Date();
		try {
			remDate = sdf.parse(rDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Date curDate = Calendar.getInstance().getTime();
		Log.d("CurrentDate", curDate.toString());
		Log.d("ReminderDate", remDate.toString());
		return (curDate.before(remDate)) ? true : false;
	}

	/**
	 * Keys and values are paired by index, so values needs at least keys.length entries. commit
	 * writes synchronously before returning.
	 */
	protected void writePrefsBoolean(String prefsName,String[] keys,boolean[] values){

		SharedPreferences sharedPrefs = getSharedPreferences(prefsName, MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPrefs.edit();
		for(int i=0;i<keys.length;i++){
			editor.putBoolean(keys[i], values[i]);
		}
		editor.commit();
	}

	private boolean readPrefsBoolean(String prefsName,String key,boolean defValue){

		SharedPreferences sharedPrefs = getSharedPreferences(prefsName, MODE_PRIVATE);
		return sharedPrefs.getBoolean(key, defValue);
	}

	/**
	 * This and isPushSetToForget mirror the preferences. setData loads them, and the push prompt's
	 * buttons update them.
	 */
	private boolean isPushOn;
	
	private boolean isPushSetToForget;

	private boolean isGCMReceiverRegistered = false;

	/**
	 * Reloads the cached config on every call and copies the primary and secondary UI from it.
	 * With at least one enabled module it completes at once through onFeedRetrevied(200).
	 * Otherwise it shows the fetch dialog and downloads, and this activity, as the listener,
	 * receives the status.
	 */
	private void retreiveData() {
		boolean download = true;
		configFeedParser.setModelData(Utils.readFromCache(ApplicationController.cacheDir,
				configFeedParser.getCacheFileName(), configFeedParser
						.getClass()));
		
		int modulesEnabled = 0;
		if(configFeedParser.getParsedData() != null){
			ApplicationController.primaryUI = configFeedParser.getParsedData().getPrimaryUI();
			ApplicationController.secondaryUI = configFeedParser.getParsedData().getSecondaryUI();
			for (Module module : configFeedParser.getParsedData().getModules()) {
				if (module.isEnabled()) {
					modulesEnabled++;
				}
					
			}
		}
		if ((configFeedParser.getParsedData() != null) && modulesEnabled != 0) {
			onFeedRetrevied(HttpURLConnection.HTTP_OK);
		} else {
			
			isFetchDataDialogShown = true;
			
			showDialog(DIALOG_FETCH_DATA);
			String configFeedURL = Utils.buildFeedUrl(this, R.string.configFeed);
			// Both a null config and a config with no enabled modules leave modulesEnabled at 0,
			// so this argument is always true here.
			downloadTask = new DownloadOrRetreiveTask(this, "Config", null,
					configFeedURL, configFeedParser, modulesEnabled == 0 ? download : false,
					this);
			downloadTask.setCacheMode(false);
			downloadTask.execute();
			Log.d("BaseActivity", "server hit count " + counter);
		}
	}

	/**
	 * Set when the share download starts and cleared when its result arrives, so onFeedRetrevied
	 * can tell the two feeds apart.
	 */
	private boolean isShareTask = false;
	private boolean isAccessibilityUI = false;
	
	/**
	 * Serves both downloads, with isShareTask marking the share feed result. setData runs only
	 * until the view is set; later config results just close the fetch dialog. A failed share feed
	 * only clears isShareTask; any other non-200 status shows DIALOG_NO_DATA unless the activity is
	 * finishing.
	 */
	public void onFeedRetrevied(int statusCode) {

		if (statusCode == HttpURLConnection.HTTP_OK) {
			// A share result counts as one only while the useShareFeed resource is true; otherwise
			// it is handled like a config result.
			if (isShareTask && res.getBoolean(R.bool.useShareFeed)) {
				isShareTask = false;
				if (shareFeedParser.getShareData() != null) {
					BottomBar.setShareData( 
							shareFeedParser.getShareData());
					shareAppDialog = new ShareDialog(this, new ShareAppData(context, 
							shareFeedParser.getShareData()));
				}
			} else {
				if (!isViewSet) {
					setData();
					if (res.getBoolean(R.bool.useShareFeed)) {
						// Started after the first setData, so the share feed download follows the
						// config.
						reteriveShareData(); 
					}
				} else {
					if (isFetchDataDialogShown) {
						dismissDialog(DIALOG_FETCH_DATA);
						isFetchDataDialogShown = false;
					}
				}
			}
		} else {
			if (isShareTask) {
				isShareTask = false;
			} else if(!(this).isFinishing())
				showDialog(DIALOG_NO_DATA);
		}
	}
	
	private ShareData shareData;

	/**
	 * Starts only while shareData is null. Replacing downloadTask means onDestroy cancels this
	 * download rather than the config one.
	 */
	private void reteriveShareData() {
		if(shareData == null){
			isShareTask = true;
			String shareFeedUrl = Utils.buildFeedUrl(this, R.string.shareFeed);
			downloadTask = new DownloadOrRetreiveTask(this, "ShareData", null,
					shareFeedUrl, shareFeedParser, false, this);
			downloadTask.setCacheMode(false);
			downloadTask.execute();
		}
		
	}

	/**
	 * Holds either a single segment or a comma-joined list, saved under "usertype".
	 */
	private String userType = "";

	/**
	 * Runs until isViewSet is set: icons, config data, global settings, push, notification clear,
	 * setView, then the prompts. If setConfigData finds no enabled module it returns early and
	 * leaves isViewSet false, so a later successful result runs it again.
	 */
	private void setData() {
		menuIcons.clear();
		insertMenuIcon();
		writePrefsBoolean("u360prefs",new String[]{"isPrimaryUI"}, new boolean[]{ApplicationController.isInPrimaryUI()});
		if (configFeedParser.getParsedData() != null) {
			boolean isConfigSet = setConfigData(configFeedParser
					.getParsedData());
			if (!isConfigSet)
				return;
		}
		if (configFeedParser.getParsedData() != null) {
			ApplicationController.bottomBarButtons = configFeedParser
					.getParsedData().getButtons();
		}
		if (configFeedParser.getParsedData() != null && configFeedParser.getParsedData().isHasD2L()) {
			ApplicationController.d2lHostUrl = configFeedParser.getParsedData().getD2lHostUrl();
			ApplicationController.d2lAppId = configFeedParser.getParsedData().getD2lAppId();
			ApplicationController.d2lAppKey = configFeedParser.getParsedData().getD2lAppKey();
		}
		isPushOn = readPrefsBoolean("u360prefs", "isPushEnabled", false);
		
		isPushSetToForget = readPrefsBoolean("u360prefs", "isPushSetToForget", false);
		
		if (configFeedParser.getParsedData() != null) {
			// Registers only when the user has turned push on and the config also enables it.
			if (isPushOn && configFeedParser.getParsedData().isPushEnabled()) {
				doPushRegistration(userType);
			}
			Log.d("BaseActivity", "push id "+ configFeedParser.getParsedData().getPushId());
		}
		
		NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

		// Clears the push notification with the GCM service's id once the screen has loaded.
		notificationManager.cancel(GCMService.GCM_STRAXIS_ID);
		
		setView();
		if (configFeedParser.getParsedData() != null) {
			String dateTime = configFeedParser.getParsedData()
					.getReminderDate();
			ApplicationController.isDirectoryVisible = configFeedParser.getParsedData().isDirectoryVisible();
			ApplicationController.isCelsius = configFeedParser.getParsedData()
					.isCelsius();
			if (configFeedParser.getParsedData().isHasReminder()
					&& checkReminder(dateTime)) {
				showReminderDialog();
				Log.d("BaseActivity", "reminder dialog shown");
			}

		}
		// Asks only if the user never chose to be left alone, push is off, and the config enables
		// push.
		if ((isPushSetToForget == false) && (isPushOn == false) && configFeedParser.getParsedData() != null && configFeedParser.getParsedData().isPushEnabled()) {
			pushAlertDialog = createPushAlertDialog();
			pushAlertDialog.show();
			Log.d("BaseActivity", "push dialog shown");
		}
		// From here on, config results only close the fetch dialog.
		isViewSet = true;
		if (isFetchDataDialogShown) {
			dismissDialog(DIALOG_FETCH_DATA);
			isFetchDataDialogShown = false;
		}
		if (configFeedParser.getParsedData() != null) {
			ApplicationController.strictLevel = configFeedParser
					.getParsedData().getStrictLevel();
		}

	}

	/**
	 * Built once and reused, so later calls show the reminder text from the first build.
	 */
	public void showReminderDialog() {
		if (reminderAlertDialog == null) {
			reminderAlertDialog = createReminderAlertDialog();
		}
		reminderAlertDialog.show();
	}
	
	/**
	 * A null user type is sent as "". The prerequisite checks run before setup on every call.
	 */
	public void doPushRegistration(String userType){
		if (userType == null) {
			userType = "";
		}
		checkGCMPrerequisites();
		
		if (configFeedParser.getParsedData() != null)
		gcmSetup(configFeedParser.getParsedData().getPushId(),userType);
	}
	
	/**
	 * GCMRegistrar.checkDevice and checkManifest throw when the device or manifest cannot support
	 * GCM; nothing here catches those exceptions.
	 */
	protected void checkGCMPrerequisites() {

		// Make sure the device has the proper dependencies.
		GCMRegistrar.checkDevice(this);
		// Make sure the manifest was properly set.
		GCMRegistrar.checkManifest(this);
	}

	/**
	 * With no stored registration id it registers, using the config's push id as sender, but only
	 * when that id is non-empty, and marks the receiver for onPause. With an existing id it
	 * submits a GCMTask to the background service while isPushCheckDone is false.
	 */
	private void gcmSetup(String pushId, String userType) {

		// Get GCM registration id
		final String regId = GCMRegistrar.getRegistrationId(this);
		Log.d("BaseActivity", "regId " + regId);
		// Check if regid already presents
		if (regId.equals("")) {

			// Auto Register on GCM Server
			if (pushId != null && !pushId.equals("")) {
				isGCMReceiverRegistered = true;
				GCMRegistrar.register(this, pushId);
			}
		} else if (!ApplicationController.isPushCheckDone) {
			BGService.submitTask(context, new GCMTask(regId, userType));
		}
	}
	
	private PushSettingsDialog pushSettingsDialog;
	
	private PushSettingsDialog.PushSettingsListener pushSettingsListener = new PushSettingsDialog.PushSettingsListener() {

		@Override
		public void onItemClicked(DialogInterface dialog,
				ArrayList<String> selectedItems) {

			if (configFeedParser.getParsedData() != null && !(configFeedParser.getParsedData()
					.getSegments().isEmpty())) {
				SharedPreferences sharedPrefs = getSharedPreferences(
						"u360prefs", MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPrefs.edit();
				// With multiple segments allowed the selections are comma-joined, so "A" and "B"
				// become "A,B"; otherwise only the first selection is kept.
				if (getResources().getBoolean(R.bool.useMultiPushSegments)) {

					userType = "";
					int count = 0;
					for (String item : selectedItems) {
						userType = userType + (count != 0 ? "," : "") + item;
						
						count++;
					}

				} else {
					userType = selectedItems.get(0);
				}
				editor.putString("usertype", userType);
				editor.commit();

			}
			if (configFeedParser.getParsedData() != null) {
				// Resetting the flag makes gcmSetup submit the new user type even if a push check
				// already ran.
				ApplicationController.isPushCheckDone = false;
				gcmSetup(configFeedParser.getParsedData().getPushId(),userType);
			}
		}
	};
}
