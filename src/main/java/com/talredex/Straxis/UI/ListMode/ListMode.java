/*
 * Builds a list-style home menu and fills it with the modules from getSortedModules, through
 * CustomAdapter. setView assembles the whole screen: the inflated menu, a bottom bar, the day and
 * time, and a weather icon with its temperature. It then calls retreiveFeed, which either reuses
 * weather data the parser already holds or starts a DownloadOrRetreiveTask. Both paths end in
 * onWeatherDataRetreived, which shows or hides the weather views. The adapter and onListItemClick
 * share moduleItems by position, and the weather methods read views and the accessibility flag
 * that setView must have set first.
 */
package com.talredex.Straxis.UI.ListMode;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talredex.Straxis.ActivityPicker;
import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Straxis.ThemeManager.ThemeManager;
import com.talredex.Straxis.UI.BottomBar;
import com.talredex.Straxis.UI.UIActivity;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.Straxis.Weather.Model.Station;
import com.talredex.Straxis.Weather.Parser.CurrentWeatherParser;
import com.talredex.ui.R;

import org.apache.http.HttpStatus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ListMode extends UIActivity{
	private static final String TAG = "ListMode";

	/**
	 * Kept across calls, so once it holds a non-empty list, later calls to retreiveFeed skip the
	 * download and reuse it.
	 */
	private CurrentWeatherParser currentWeatherParser = new CurrentWeatherParser(); 
	private ImageView imgWeather;
	/**
	 * Replaced by a new bar on each setView; onResume hands the current instance to the shared
	 * custom listener.
	 */
	public BottomBar bb;
	private RelativeLayout ll;
	/**
	 * Set in setView. Row positions index straight into this list, both in CustomAdapter.getView
	 * and in onListItemClick.
	 */
	private ArrayList<com.talredex.Straxis.Config.Model.Module> moduleItems;
	private TextView temperatureTextView;
	/**
	 * Read once at the start of setView; when true, the weather views and the coverflow back icon
	 * stay invisible.
	 */
	private boolean isAcessibilityEnabled = false;
	private ProgressBar progressBar;
	/**
	 * Holds only the most recently started task, so onDestroy can cancel it.
	 */
	private DownloadOrRetreiveTask downloadTask;

	public ListMode() {
		super(LIST_MODE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
	}
	@Override
	protected void  onResume() {
		super.onResume();

		// The listener is static and shared, so after each resume it is pointed back at this
		// activity and its bottom bar.
		if(ApplicationController.customListener != null){
			ApplicationController.customListener.setBB(bb);
			ApplicationController.customListener.setContext(this);
		}
	}
	/*
	 * Uses the already parsed weather data if available, otherwise downloads the feed.
	 */
	private void retreiveFeed() {

		String weatherFeedURL = Utils.buildFeedUrl(this, R.string.weatherCurrentFeed);
		// A null or empty parse result starts a download; its callback passes the status flag on
		// to onWeatherDataRetreived.
		if(currentWeatherParser.getParsedData() == null || currentWeatherParser.getParsedData().size() == 0) {

			downloadTask = new DownloadOrRetreiveTask(this, "WeatherCurrent", null, weatherFeedURL, currentWeatherParser, true, new OnFeedRetreivedListener() {
				@Override
				public void onFeedRetrevied(int retreiveStatusFlag) {
					onWeatherDataRetreived(retreiveStatusFlag);				
				}
			});
			downloadTask.execute();
		} else {
			// Reused data is reported as 200 so it takes the same display path as a fresh
			// download, without any network call.
			onWeatherDataRetreived(HttpStatus.SC_OK);
		}
	}
	/*
	 * Updates the weather views depending on whether data was retrieved or not.
	 */
	private void onWeatherDataRetreived(int retreiveStatusFlag){


		// Any status other than 200 hides all three views. For example, a 404 leaves no spinner
		// and no weather shown. Accessibility mode hides them too, whatever the status.
		if(!(retreiveStatusFlag == HttpStatus.SC_OK) || isAcessibilityEnabled) {
			progressBar.setVisibility(View.INVISIBLE);
			imgWeather.setVisibility(View.INVISIBLE);
			temperatureTextView.setVisibility(View.INVISIBLE);
		}
		else if(currentWeatherParser.getParsedData() != null){
			// Weather is filled in before the spinner is hidden. The else branch below covers a
			// 200 status with a null parse result.
			setWeatherData();
			progressBar.setVisibility(View.INVISIBLE);
		}
		else{
			progressBar.setVisibility(View.INVISIBLE);
			imgWeather.setVisibility(View.INVISIBLE);
			temperatureTextView.setVisibility(View.INVISIBLE);

		}
	}
	/*
	 * Opens the selected module, or plays the chant for module 6222.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {

		// The adapter reports the extra last row as disabled, so taps on it do not reach this
		// point. Its position equals moduleItems.size() and would be out of range here.
		if(moduleItems.get(position).getId() == ActivityPicker.CHANT_ACCESSIBILITY){
			bb.playChant();
		}
		else{
			onItemClick(moduleItems.get(position));
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (downloadTask != null) {
			// Cancelling with true allows the running task to be interrupted, so its callback does
			// not touch views after destruction.
			downloadTask.cancel(true);
		}
		stopTime();
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Called on stop as well as on destroy, balancing the renewTime calls made in setView.
		stopTime();
	}

	/*
	 * Sets the weather data into the two UI elements Image for the weather and text for the temperature. --VIEW--
	 */
	private void setWeatherData(){

		// Only the first station's sky image and temperature are used. The sky code is a numeric
		// string, parsed as a double and truncated: "67.0" becomes 67, which maps to index 2 of
		// weatherImageIds. Codes are expected to fall between 65 and 64 + weatherImageIds.length.
		if(!currentWeatherParser.getParsedData().isEmpty()) {
			String weather = currentWeatherParser.getParsedData().get(0).getSkyImage();
			double value = Double.parseDouble(weather);
			int toint = (int)value;
			// sky image codes start at 65
			int toactual = toint - 65;
			imgWeather.setBackgroundResource(weatherImageIds[toactual]);
			temperatureTextView.setText(currentWeatherParser.getParsedData().get(0).getTemperature() + "°");
		}

		// Made visible even when the list is empty, in which case the views keep their previous
		// image and text.
		imgWeather.setVisibility(View.VISIBLE);
		temperatureTextView.setVisibility(View.VISIBLE);
	}
	/*
	 * Generic method inherited from parent class. -VIEW-
	 */
	@Override
	public void insertMenuIcon() {
		// Maps module ids to fallback icons. getView uses getMenuIconDrawable(item.getId()) with
		// these when a module has no custom drawable. The ids do not run in sequence, and 36 and
		// 39 share one drawable.
		putMenuIconDrawable(1, R.drawable.news_small);
		putMenuIconDrawable(2, R.drawable.athletics_small);
		putMenuIconDrawable(3, R.drawable.events_small);
		putMenuIconDrawable(4, R.drawable.discuss_small);
		putMenuIconDrawable(5, R.drawable.groups_small);
		putMenuIconDrawable(6, R.drawable.check_small);
		putMenuIconDrawable(7, R.drawable.maps_small);
		putMenuIconDrawable(8, R.drawable.twitter_small);
		putMenuIconDrawable(9, R.drawable.polls_small);
		putMenuIconDrawable(10, R.drawable.multi_small);
		putMenuIconDrawable(11, R.drawable.courses_small);
		putMenuIconDrawable(12, R.drawable.bulletin_small);
		putMenuIconDrawable(13, R.drawable.chat_small);
		putMenuIconDrawable(14, R.drawable.weather_small);
		putMenuIconDrawable(15, R.drawable.directory_small);
		putMenuIconDrawable(16, R.drawable.links_small);
		putMenuIconDrawable(17, R.drawable.reference_small);
		putMenuIconDrawable(18, R.drawable.settings_small);
		putMenuIconDrawable(19, R.drawable.campustour_small);
		putMenuIconDrawable(20, R.drawable.alumni_small);
		putMenuIconDrawable(21, R.drawable.radio_small);
		putMenuIconDrawable(22, R.drawable.admissions_small);
		putMenuIconDrawable(23, R.drawable.library_small);
		putMenuIconDrawable(24, R.drawable.custommodule_small);
		putMenuIconDrawable(26, R.drawable.emergency_small);
		putMenuIconDrawable(30, R.drawable.blog_small);
		putMenuIconDrawable(55, R.drawable.handbook_small);
		putMenuIconDrawable(54, R.drawable.d2l_small);
		putMenuIconDrawable(35, R.drawable.faithservice_small);
		putMenuIconDrawable(47, R.drawable.debate_small);
		putMenuIconDrawable(57, R.drawable.facebook_small);
		putMenuIconDrawable(58, R.drawable.linkedin_small);
		putMenuIconDrawable(59, R.drawable.campusaccess_small);
		putMenuIconDrawable(39, R.drawable.customlogo);
		putMenuIconDrawable(36, R.drawable.customlogo);

	}

	@Override
	public boolean isCoverflowSort() { return false; }

	/*
	 * This is where the views are instantiated and context is set.
	 * There is a check for whether the Talkback feature is on at this point.
	 */
	@Override
	public void setView() {
		isAcessibilityEnabled = ApplicationController.isAccessibilityEnabled();
		// new relative layout for list menu
		ll = new RelativeLayout(this);
		ll.setId(R.id.list_relative_layout);
		ll.setBackgroundColor(Color.BLACK);

		LayoutInflater factory = LayoutInflater.from(this);
		// The menu is inflated without a parent and then fills the whole RelativeLayout. The
		// bottom bar is added after it and aligned to the bottom, so the bar is drawn over the
		// lower edge of the menu.
		final View view = factory.inflate(R.layout.menu, null);
		Utils.enableFocus(this, view);	
		final ListView list = (ListView) view.findViewById(R.id.ui_list);


		RelativeLayout.LayoutParams Rlp1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		Rlp1.addRule(RelativeLayout.ALIGN_PARENT_TOP); 
		ll.addView(view, Rlp1 );

		// bottom bar code
		bb = new BottomBar(this, true, true);
		bb.setupBottomBarResources();
		bb.setBottomBarListener(ApplicationController.customListener);
		Utils.enableFocusToBB(this, bb);
		RelativeLayout.LayoutParams Rlp2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		Rlp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		ll.addView(bb, Rlp2);


		// Must come before the Activity-level findViewById calls below, which only search the view
		// that is set as content.
		setContentView(ll);
		ImageView chantIcon = (ImageView) bb.findViewById(R.id.bottombar_chant_icon);
		// Links D-pad and keyboard focus between the list and the chant icon in both directions.
		chantIcon.setNextFocusUpId(R.id.ui_list);
		chantIcon.setNextFocusLeftId(R.id.ui_list);
		list.setNextFocusDownId(R.id.bottombar_chant_icon);

		super.setContextMenuView(ll);

		// Must run before setListAdapter, because CustomAdapter.getCount reads this list.
		moduleItems = getSortedModules();

		setListAdapter(new CustomAdapter(this));

		time = (TextView) findViewById(R.id.list_menu_time);
		TextView day = (TextView) findViewById(R.id.list_menu_day);

		ImageView coverflow = (ImageView) findViewById(R.id.list_menu_menuscreenback);
		coverflow.setOnClickListener(ButtonListener );
		if(isAcessibilityEnabled){
			coverflow.setVisibility(View.INVISIBLE);
		}

		// "EEEE" gives the full weekday name in the default locale, for example "Monday".
		SimpleDateFormat sdf = new SimpleDateFormat("EEEE");
		Date date = new Date();
		String d = sdf.format(date);
		day.setText(d);
		renewTime();

		temperatureTextView = (TextView) findViewById(R.id.list_menu_temperature);
		imgWeather=(ImageView) view.findViewById(R.id.list_menu_sun_icon);
		imgWeather.setOnClickListener(ButtonListener);

		progressBar=(ProgressBar) findViewById(R.id.list_menu_Progress);
		renewTime();
		progressBar.setVisibility(View.VISIBLE);

		// This branch sets the final visibility of all three views, overriding the spinner setting
		// just above.
		if (isAcessibilityEnabled) {
			temperatureTextView.setVisibility(View.INVISIBLE);
			imgWeather.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.INVISIBLE);
		} else {
			temperatureTextView.setVisibility(View.VISIBLE);
			imgWeather.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.VISIBLE);
		}

		// Runs last, because both the immediate path and the callback path touch the weather views
		// assigned above.
		retreiveFeed();
	}


	/*
	 * Clickable icons: the weather icon opens the weather module, the back icon toggles the UI. -CONTROL-
	 */
	private View.OnClickListener ButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// One listener serves both the weather icon and the coverflow back image, and picks
			// the action by view id.
			if (v.getId() == R.id.list_menu_sun_icon) {

				startActivity(ActivityPicker.pickActivity(ListMode.this,
						ActivityPicker.WEATHER, ActivityPicker.NOT_VALID, null, null, null));
			}  else if (v.getId() == R.id.list_menu_menuscreenback){
				toggleUI();
			}
		}
	};	

	/*
	 * This is the class that populates the the UI element with the row icons and names. -VIEW-
	 */
	class CustomAdapter extends ArrayAdapter<com.talredex.Straxis.Config.Model.Module> {

		Context context;

		private DisplayMetrics metrics;

		/**
		 * The view types are 0 and 1, which fits the range 0 to getViewTypeCount() - 1 that
		 * ListView requires.
		 */
		private static final int EMPTY_ROW = 0;
		private static final int NORMAL_ROW = 1;

		CustomAdapter(Context context) {
			super(context, R.layout.menurow);
			this.context = context;
			metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);

		}

		@Override
		public int getCount() {
			// One extra row is added after the modules. For example, 5 modules give 6 rows, and
			// position 5 is the EMPTY_ROW.
			return moduleItems.size() + 1;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return position == this.getCount() -1 ? EMPTY_ROW: NORMAL_ROW;
		}

		@Override
		public boolean isEnabled(int position) {
			return position == this.getCount() -1 ? false : true;
		}

		@Override
		@SuppressLint("NewApi")
		public View getView(int position, View convertView, ViewGroup parent) {

			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			switch (getItemViewType(position)) {
			case NORMAL_ROW:
				com.talredex.Straxis.Config.Model.Module item = moduleItems.get(position);

				// The tag holds the row type as an Integer. A recycled view of the other type is
				// thrown away and inflated again.
				if (convertView == null || ((Integer)convertView.getTag()) != NORMAL_ROW) {
					convertView = inflater.inflate(R.layout.menurow, null);
				}
				TextView label = (TextView) convertView.findViewById(R.id.list_menu_row_label);				
				ImageView pic = (ImageView) convertView.findViewById(R.id.list_menu_row_icon);
				ImageView arrow = (ImageView) convertView.findViewById(R.id.list_menu_row_arrow);
				RelativeLayout rowbg = (RelativeLayout)  convertView.findViewById(R.id.list_menu_row_listlayout);
				RelativeLayout iconbg = (RelativeLayout)  convertView.findViewById(R.id.list_menu_row_iconlayout);

				// The starting values are overwritten right away by the theme colors.
				int gradientColorsRight [] = {Color.WHITE, 0xFFF5F5F5};
				gradientColorsRight[0] = ThemeManager.getCustomColor("coverflow_list_row_color");
				gradientColorsRight[1] = ThemeManager.getCustomGradient("coverflow_list_row_color");

				// Colors are compared as signed ARGB ints, so the larger int goes first. For
				// example, white (0xFFFFFFFF) is -1, which is larger than 0xFFF5F5F5, a negative
				// int below -1, so white stays first.
				if(gradientColorsRight[0] < gradientColorsRight[1]){
					int x = gradientColorsRight[0];
					gradientColorsRight[0] = gradientColorsRight[1];
					gradientColorsRight[1] = x;
				}

				// Without themes, the row keeps the background and arrow state from its layout.
				// mutate() keeps the tint from spreading to other views that share the same
				// drawable state.
				if (ApplicationController.isThemesEnabled){
					rowbg.setBackgroundDrawable(Utils.getGradientRoundRect(Utils.RowType.RIGHTROW, gradientColorsRight[0], 25, gradientColorsRight));
					arrow.setVisibility(View.VISIBLE);
					arrow.setColorFilter(context.getResources().getColor(R.color.list1_text_color));
					iconbg.getBackground().mutate().setColorFilter(ThemeManager.getCustomColor("straxis_blue"), PorterDuff.Mode.SRC_ATOP);
				}

				// A null or empty display name gives an empty label; otherwise the name is
				// trimmed.
				String moduleName = "";
				if(item.getDisplayName()!= null &&item.getDisplayName().length()>0)
					moduleName = item.getDisplayName().toString().trim();

				label.setText(moduleName);

				// The primary icon is used only when primaryUI equals "List1", ignoring case;
				// otherwise the secondary icon is used.
				Drawable myIcon =  null;

				// get icon depending on chosen theme
				if(ApplicationController.primaryUI.equalsIgnoreCase("List1"))
					myIcon = Utils.getCustomDrawable(context, item.getPrimaryicon());
				else
					myIcon = Utils.getCustomDrawable(context, item.getSecondaryicon());

				// When no custom drawable resolves, the icon falls back to the id map filled by
				// insertMenuIcon.
				if (myIcon != null) {
					pic.setBackgroundDrawable(myIcon);
				}else {

					pic.setBackgroundResource(getMenuIconDrawable(item.getId()));
				}

				// Resizes whichever icon background was just set, and also the mesh and arrow
				// images.
				if(ApplicationController.isXXHighResolution){
					pic.setBackgroundDrawable(Utils.resizeToXXhdpi(context, pic.getBackground()));
					ImageView picbg = (ImageView) convertView.findViewById(R.id.list_menu_row_mesh);
					picbg.setBackgroundDrawable(Utils.resizeToXXhdpi(context, R.drawable.rowmesh));
					arrow.setImageDrawable(Utils.resizeToXXhdpi(context,R.drawable.arrow));

				}
				// Recorded so the recycling check above can tell the row type the next time this
				// view is reused.
				convertView.setTag(NORMAL_ROW);
				break;
			case EMPTY_ROW:
				if (convertView == null || ((Integer)convertView.getTag()) != EMPTY_ROW) {
					convertView = inflater.inflate(R.layout.menuemptyrow, null);
				}
				convertView.setTag(EMPTY_ROW);
			}
			return convertView;
		}
	}
	@Override
	protected String getActivityName() {
		return getResources().getString(R.string.app_name) + " - ListMode UI";
	}
}
