/*
 * Common base for the app's activities: it sets up preferences, the theme and analytics in
 * onCreate, and themes each content view and row passed to it. RestoreTheme loads a cached JSON
 * theme and may turn ApplicationController.isThemesEnabled on. From then on getResources hands out
 * one lazily built ThemeResources, whose lookups prefer ThemeManager's custom drawables, colors
 * and texts over the packaged ones. retrieveConfigFeed fills the shared bottom bar and UI settings
 * from cache or a download. Subclasses get the no-data and no-network dialogs, overridable hooks
 * and tracking helpers.
 */
package com.talredex.Straxis.Common.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.talredex.Straxis.Analytics.StraxisGATracker;
import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Config.Parser.ConfigFeedParser;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Straxis.GlobalShare.Services.Facebook.FaceBookHelper;
import com.talredex.Straxis.R;
import com.talredex.Straxis.ThemeManager.ThemeLoader;
import com.talredex.Straxis.ThemeManager.ThemeManager;
import com.talredex.Straxis.ThemeManager.Themes;
import com.talredex.Straxis.Utils.Utils;

import java.io.File;
import java.io.FileReader;

/**
 * Base class for all other activities
 * 
 */
public class BaseActivity extends AppCompatActivity {

	private static final boolean isDroidFix = true;
	/**
	 * Ids accepted by onCreateDialog; any other id yields no dialog.
	 */
	public static final int DIALOG_NO_DATA = 0;
	public static final int DIALOG_NO_NET = 1;
	/**
	 * Set first in onCreate; ThemeResources and setContentView read it, so they need onCreate to
	 * have run.
	 */
	private Activity context;
	/**
	 * True only when themes are on and the posttheme string reads "true".
	 */
	public boolean isPostThemeEnabled;
	protected SharedPreferences mPrefs;
	/**
	 * Built once on demand by getResources and then reused.
	 */
	private Resources themeResources;	
	/**
	 * Top bar controls whose focusability and icon size the setContentView overloads adjust.
	 */
	private final int[] ids = { R.id.common_topbar_leftarrow, R.id.common_topbar_rightarrow,
								R.id.common_topbar_righttext, R.id.common_topbar_uparrow,
								R.id.common_topbar_downarrow, R.id.common_topbar_sharebutton,
								R.id.common_topbar_setwallpaper };
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// context and mPrefs are set before super.onCreate. RestoreTheme then runs, and because it
		// may enable themes, the posttheme lookup after it goes through ThemeResources.
		context = this;		
		mPrefs = getSharedPreferences("u360prefs", Context.MODE_PRIVATE);
		super.onCreate(savedInstanceState);
		RestoreTheme();
		if(ApplicationController.isThemesEnabled)
		isPostThemeEnabled = getResources().getString(R.string.posttheme).equals("true");
		
		// The tracker is set up only when it is flagged and an account id exists.
		if(ApplicationController.isTrackerSet && ApplicationController.gaAccountId.length() > 0)
			StraxisGATracker.getInstance().setupTracker(this, ApplicationController.gaAccountId);
	}

	
	@Override
	protected void onPause() {
		super.onPause();	
	}
	
	@Override
	protected void onResume(){
		super.onResume();
	}

	/**
	 * Loads the cached theme file if no custom theme colors are set yet.
	 */
	private void RestoreTheme() {
		// -1 is taken to mean no theme is loaded; otherwise nothing is reloaded.
		if (ThemeManager.getCustomColor("straxis_blue") == -1){
			try {
				// Runs first, so the shared UI settings are filled even if the theme file is
				// absent.
				retrieveConfigFeed();
				String themeFile = context.getCacheDir().getAbsolutePath() + File.separatorChar + "theme.txt";
				File theme = new File(themeFile);
				Gson gson = new Gson();
				FileReader reader = new FileReader(theme);
				Themes setTheme;
				try {
					// The finally block closes the reader even when JSON parsing throws.
					setTheme = gson.fromJson(reader, Themes.class);
				} finally {
					reader.close();
				}
				// Themes are enabled only when parsing produced an object. A missing file or bad
				// JSON lands in the catch and leaves them off.
				if(null != setTheme) {
						ThemeLoader.setThemeMap(setTheme.getThemes());
						ApplicationController.isThemesEnabled = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	
	
	/**
	 * Kept as a field so the download callback can read the parsed data once the download
	 * finishes.
	 */
	ConfigFeedParser configFeedParser = null;

	/**
	 * Reads the config feed from cache, or downloads it when not cached.
	 */
	private void retrieveConfigFeed() {
		configFeedParser = new ConfigFeedParser();
		// Cached copy first; a null getParsedData after this is what triggers the download.
		configFeedParser.setModelData(Utils.readFromCache(ApplicationController.cacheDir,
				configFeedParser.getCacheFileName(), configFeedParser.getClass()));		
		if (configFeedParser.getParsedData() == null) {
			final String configFeedURL = Utils.buildFeedUrl(this, R.string.configFeed);
			DownloadOrRetreiveTask downloadTask = new DownloadOrRetreiveTask(
					this, "Config", null, configFeedURL, configFeedParser,
					false, new OnFeedRetreivedListener() {
						@Override
						public void onFeedRetrevied(int statuscode) {
							// Shared settings are copied only on HTTP 200; on any other status
							// they keep their earlier values.
							if (statuscode == 200) {
								ApplicationController.bottomBarButtons = configFeedParser.getParsedData().getButtons();
								ApplicationController.primaryUI = configFeedParser.getParsedData().getPrimaryUI();
								ApplicationController.secondaryUI = configFeedParser.getParsedData().getSecondaryUI();
								ApplicationController.isGroupFlagOn=configFeedParser.getParsedData().isGroupFlagOn();
							}
						}
					});
			downloadTask.setCacheMode(false);
			downloadTask.execute();
		} else {
			ApplicationController.bottomBarButtons = configFeedParser.getParsedData().getButtons();
			ApplicationController.primaryUI = configFeedParser.getParsedData().getPrimaryUI();
			ApplicationController.secondaryUI = configFeedParser.getParsedData().getSecondaryUI();
			ApplicationController.isGroupFlagOn = configFeedParser.getParsedData().isGroupFlagOn();
		}
	}
	

	@Override
	protected void onStop() {
		super.onStop();
		if(ApplicationController.isTrackerSet && !TextUtils.isEmpty(ApplicationController.gaAccountId))
			StraxisGATracker.getInstance().activityStop(this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		ApplicationController.sendTrackerAppScreen(getActivityName());
	}
	
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
	}
	
	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		// With accessibility on, focus starts on the back arrow when the layout has a top bar.
		// Each listed top bar control is focusable only with accessibility on.
		boolean isAcessibilityEnabled = ApplicationController.isAccessibilityEnabled();
		if(isAcessibilityEnabled) {
			View back = view.findViewById(R.id.common_topbar_leftarrow);
			View topView = view.findViewById(R.id.common_baseframe_top_layout_ref);
			if(back != null && topView != null) {
				back.requestFocus();
			}
		}
		
		View topView = view.findViewById(R.id.common_baseframe_top_layout_ref);
		if(topView != null){
			for(int id : ids){
				View v = topView.findViewById(id);
                v.setFocusable(isAcessibilityEnabled);
			}				
		}
		Utils.enableFocus(this, view);
		super.setContentView(view, params);	
	}
	
	@Override
	public void setContentView(View view) {
		// Logs the resource name of the address_text_blue color, looked up by name at runtime.
		int id = getResources().getIdentifier("address_text_blue", "color", getPackageName());
		String name = getResources().getResourceName(id);
		Log.d("BaseActivity",name +"  color id " + id);
		// Theming runs before the header color and icon resizing.
		customizeLayout(view);
		View topView = view.findViewById(R.id.common_baseframe_top_layout_ref);
		if(topView != null) {
			//Set the header color according to UI.
			View HeaderView = view.findViewById(R.id.common_topbar_layout);
			// Resolved through getResources, so a themed straxis_blue overrides the packaged
			// color.
			HeaderView.setBackgroundColor(context.getResources().getColor(R.color.straxis_blue));
			
			for(int Id : ids){
				View v = topView.findViewById(Id);
				//Resize top bar icons of each activity according to resolution. 
				if(ApplicationController.isXXHighResolution && v instanceof ImageView){
					ImageView iv = (ImageView) v;
					iv.setImageDrawable(Utils.resizeToXXhdpi(context, iv.getDrawable()));
				}
			}			
			ImageButton ibtn = (ImageButton) topView.findViewById(R.id.common_topbar_gridbutton);
			// The grid button is resized whether or not the high-resolution flag is set.
			ibtn.setImageDrawable(Utils.resizeToXXhdpi(this,ibtn.getDrawable()));
		}
		
		super.setContentView(view);
	}

	/**
	 * Applies the custom theme to a row view when themes are enabled.
	 * 
	 * @param context
	 * @param view
	 * @return
	 */
	public View getCustomRow(Activity context, View view) {
		// Returns the view untouched while themes are off.
		return ApplicationController.isThemesEnabled ? ThemeManager.changeTheme(context, view) : view;
	}
	
	/**
	 * get customRowBackground for ImageView
	 * 
	 * @param context
	 * @param view
	 * @return
	 */
	public View getCustomRow(Activity context, ImageView view) {
		return ApplicationController.isThemesEnabled ? ThemeManager.changeTheme(context, view) : view;
	}
	
	public View getCustomButton(Activity context, Button button){
		return ApplicationController.isThemesEnabled ? ThemeManager.changeTheme(context, button) : button;
	}
	
	public void customizeLayout(View view) {
		// Unlike getCustomRow, this themes the view even when themes are off.
		ThemeManager.changeTheme(context, view);
	}


	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog dialog;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		switch (id) {
		case DIALOG_NO_DATA:
			// Not cancelable, so the user must choose Retry or Cancel; Cancel runs its hook and
			// then closes the activity.
			builder.setCancelable(false);
			builder.setMessage(getResources().getString(R.string.noDataMessage))
					.setPositiveButton("Retry",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									onNoDataDialogOKClicked();
								}
							})
					.setNegativeButton("Cancel",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									onNoDataDialogCancelClicked();
									finish();
								}
							});

			dialog = builder.create();

			break;

		case DIALOG_NO_NET:
			builder.setMessage(
					getResources().getString(R.string.noNetworkErrorMessage))
					.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Ok closes the activity.
									finish();
								}
							});

			dialog = builder.create();
			break;

		default:
			dialog = null;
		}

		return dialog;
	}

	/**
	 * Called when Retry is clicked on the no data dialog.
	 */
	protected void onNoDataDialogOKClicked() {

	}

	/**
	 * Should be used when the no data dialog is cancelled.
	 */
	protected void onNoDataDialogCancelClicked() {

	}
	
	public int getCustomColor(int id) {
		return ThemeManager.getCustomColor(this, id);
	}
	
	@Override
	public Resources getResources() {		
		// While themes are off the packaged resources are returned. Once they are on, one
		// ThemeResources sharing the same assets, metrics and configuration is created and cached.
		return !ApplicationController.isThemesEnabled ? super.getResources() : 
			(themeResources  == null) ? 
				themeResources = new ThemeResources(super.getAssets(), super.getResources().getDisplayMetrics(), super
						.getResources().getConfiguration()) : themeResources;
	}
	
	/**
	 * Resources subclass that checks ThemeManager by resource entry name before falling back to
	 * the packaged value.
	 */
	class ThemeResources extends Resources {
		
		private String TAG = "ThemeResources";
		
		public ThemeResources(AssetManager assets, DisplayMetrics metrics, Configuration config) {
			super(assets, metrics, config);
		}
		
		@Override
		public Drawable getDrawable(int id) throws NotFoundException {
			Log.d(TAG,"Res accessed " + getResourceEntryName(id));
			// A null custom drawable means no override.
			Drawable drawable = ThemeManager.getCustomDrawable(context, id);
			return drawable == null ? super.getDrawable(id) : drawable;
		}
		
		@Override
		public int getColor(int id) throws NotFoundException {
			Log.d(TAG,"color " + getResourceEntryName(id));
			String name = getResourceEntryName(id);
			// Custom colors are matched by entry name, e.g. straxis_blue.
			return ThemeManager.hasCustomColor(name) ? ThemeManager.getCustomColor(name) : super.getColor(id);
		}
		
		@Override
		public String getString(int id) throws NotFoundException {
			Log.d(TAG,"String " + getResourceEntryName(id));
			String customText = ThemeManager.getCustomText(getResourceEntryName(id));
			// An empty custom text means no override.
			return customText.equals("") ? super.getString(id) : customText;
		}
		
		@Override
		public XmlResourceParser getLayout(int id) throws NotFoundException {
			Log.d(TAG, "id is " + id + " name " + getResourceEntryName(id));
			return super.getLayout(id);
		}
		
		@Override
		public boolean getBoolean(int id) throws NotFoundException {
			// Booleans come from getString, so a custom text can override them; only the exact
			// text "true" gives true.
			return (getString(id).equals("true"));
		}
	}

	protected String getActivityName(){
		// The title doubles as the screen name that onStart sends.
		return getTitle().toString();
	}

	/**
	 * It is a wrapper method for adding the events (tracking Events).
	 * @param category
	 * @param action
	 * @param label
	 * @param value
	 */
	public void addTrackEvent(String category, String action, String label, int value)
	{
		if (StraxisGATracker.getInstance() == null && !TextUtils.isEmpty(ApplicationController.gaAccountId))
			StraxisGATracker.getInstance().setupTracker(this, ApplicationController.gaAccountId);
		StraxisGATracker.dispatchEvent(category, action, label, value);
	}

	/**
	 * It is a wrapper method for adding the pages (tracking pages).
	 * @param pageName
	 */
	protected void addTrackPage(String pageName)
	{
		// Whitespace is removed, e.g. "My Page" is sent as "MyPage".
		pageName = pageName.replaceAll("\\s","");
		if (StraxisGATracker.getInstance() == null && !TextUtils.isEmpty(ApplicationController.gaAccountId))
			StraxisGATracker.getInstance().setupTracker(this, ApplicationController.gaAccountId);
		StraxisGATracker.dispatchView(pageName);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The Facebook helper sees the result before the base handling.
		FaceBookHelper.getInstance(getApplicationContext()).onActivityResult(this, requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}
}
