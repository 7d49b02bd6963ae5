/*
 * Builds a launcher screen with three parts: a coverflow gallery of module icons with reflections,
 * a top strip showing the weekday, the time and the current weather, and a left sliding menu that
 * lists the modules. setView loads two sorted module lists, builds and attaches every view, starts
 * the weather fetch and then builds the sliding menu, whose ListUI fragment draws its rows through
 * ListRowAdapter. The gallery listeners and the go button share coverflowPos, so the go button
 * always opens the module last selected or clicked. Weather comes from retreiveFeed, which either
 * reuses data the parser already holds or downloads it. onWeatherDataReceived then shows or hides
 * the weather views.
 */
package com.talredex.Straxis.UI.CoverFlow.CoverflowSlide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talredex.Straxis.ActivityPicker;
import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Config.Model.Module;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Straxis.UI.BottomBar;
import com.talredex.Straxis.UI.CoverFlowGallery;
import com.talredex.Straxis.UI.UIActivity;
import com.talredex.Straxis.UI.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.Straxis.Weather.Model.Station;
import com.talredex.Straxis.Weather.Parser.CurrentWeatherParser;
import com.talredex.ui.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class CoverflowSlideMainScreen extends UIActivity {

	private static final String TAG = "CoverflowSlideMainScreen";
	/**
	 * Modules shown in the coverflow; a gallery position is used directly as an index into this
	 * list, and ImageAdapter sizes its view cache from it.
	 */
	private ArrayList<Module> items;
	/**
	 * Modules shown in the sliding menu list; the same list is handed to both ListRowAdapter and
	 * the ListUI fragment.
	 */
	private ArrayList<Module> listitems;
	private RelativeLayout ll;
	public CoverFlowGallery coverFlow;
	private TextView CoverFlowName;
	private ImageAdapter coverImageAdapter;
	public BottomBar bb;
	private ListRowAdapter listRowAdapter;
	private ListUI listUI;

	private TextView temperatureTextView;
	private ImageView imgWeather;
	private ProgressBar progressBar;
	private DownloadOrRetreiveTask downloadTask;

	public CoverflowSlideMainScreen() {
		super(REGULAR_MODE);
	}

	private ImageView listmode;
	private SlidingMenu menu;
	/**
	 * Selected gallery position; -1 means unset, and setView then replaces it with
	 * getDefaultPos(). After that it keeps the user's position each time setView runs again.
	 */
	private int coverflowPos = -1;

	/**
	 * Held for the life of the activity, so data parsed on one pass lets retreiveFeed skip the
	 * download on a later resume.
	 */
	CurrentWeatherParser currentWeatherParser = new CurrentWeatherParser();

	/**
	 * Module id to slide-list icon resource, filled by insertSlideIcons and read by
	 * getSlideIconDrawable.
	 */
	private HashMap<Integer, Integer> slideIcons = new HashMap<Integer, Integer>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Hands the shared listener this screen's bottom bar and context, but only when a listener
		// has been registered.
		if (ApplicationController.customListener != null) {
			ApplicationController.customListener.setBB(bb);
			ApplicationController.customListener.setContext(this);
		}
		// setView also calls this, so the parser check inside decides whether a second download
		// starts.
		retreiveFeed();
	}

	private void retreiveFeed() {
		String weatherFeedURL = Utils.buildFeedUrl(this,
				R.string.weatherCurrentFeed);

		// Cached data counts only when it is non-null and non-empty; in that case it is shown at
		// once with a synthetic status of 200 and no task is created.
		if (currentWeatherParser.getParsedData() != null && currentWeatherParser.getParsedData().size() != 0) {
			onWeatherDataReceived(200);
		} else {
			// The download runs asynchronously, and its listener passes the resulting status code
			// back into the same handler that the cached path uses.
			downloadTask = new DownloadOrRetreiveTask(this, "WeatherCurrent",
					null, weatherFeedURL, currentWeatherParser, true,
					new OnFeedRetreivedListener() {

						@Override
						public void onFeedRetrevied(int statusCode) {
							onWeatherDataReceived(statusCode);
						}
					});

			downloadTask.execute(); /* download current weather feed */
		}
	}

	private void onWeatherDataReceived(int statusCode) {
		
		// Only status 200 with non-null parsed data fills the weather views. Every other outcome
		// hides the spinner, the icon and the temperature together.
		if (statusCode == 200) {
			if (currentWeatherParser.getParsedData() != null) {
				setWeatherData();
				progressBar.setVisibility(View.INVISIBLE);
			} else {
				progressBar.setVisibility(View.INVISIBLE);
				imgWeather.setVisibility(View.INVISIBLE);
				temperatureTextView.setVisibility(View.INVISIBLE);
			}
		} else {
			progressBar.setVisibility(View.INVISIBLE);
			imgWeather.setVisibility(View.INVISIBLE);
			temperatureTextView.setVisibility(View.INVISIBLE);
		}
	}

	private void setWeatherData() {
		if (!currentWeatherParser.getParsedData().isEmpty()) {

			// Only the first parsed station is used.
			String skyImage = currentWeatherParser.getParsedData()
					.get(0).getSkyImage();
			// The sky value is parsed as a double and truncated, so "66.0" becomes 66 and
			// imageIndex becomes 1. A string that is not numeric throws NumberFormatException
			// here.
			double skyValue = Double.parseDouble(skyImage);
			int skyCode = (int) skyValue;
			int imageIndex = skyCode - 65; // sky image codes start at 'A' (65)
			// The resource entry name is looked up so that, with themes enabled, a custom drawable
			// of the same name can replace the built-in one.
			String imgname = context.getResources().getResourceEntryName(
					weatherImageIds[imageIndex]);
			// With themes on, the icon changes only if a custom drawable is found; otherwise the
			// view keeps whatever background it had.
			if (ApplicationController.isThemesEnabled){
				if ((Utils.getCustomDrawable(context, imgname) != null)){
					imgWeather.setBackgroundDrawable(Utils
							.getCustomDrawable(context, imgname));
				}

			}else{
				imgWeather.setBackgroundResource(weatherImageIds[imageIndex]);
			}


			temperatureTextView
					.setText(currentWeatherParser.getParsedData()
							.get(0).getTemperature()
							+ "\u00b0");
		}
		// Both views are made visible even when the list is empty. In that case they keep their
		// earlier content.
		imgWeather.setVisibility(View.VISIBLE);
		temperatureTextView.setVisibility(View.VISIBLE);

	}

	

	public void onDestroy() {
		super.onDestroy();
		// cancel(true) also interrupts the download if it is running, so its listener should not
		// touch this destroyed activity's views.
		if (downloadTask != null) {
			downloadTask.cancel(true);
		}
		stopTime();
	}

	protected void initSlideListUI() {
		// Must run after setView has assigned listmode and loaded listitems: the open and close
		// listeners change listmode's background, and the row adapter is built on listitems.
		menu = new SlidingMenu(this);

		menu.setMenu(R.layout.slide_list_mainlayout);
		// Tapping the menu's top area closes or opens it again.
		menu.getMenu().findViewById(R.id.slide_list_toplayout)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						menu.toggle();
					}
				});
		// On close, the shared in-slide flag is cleared and the list-mode button goes back to its
		// list icon. On open, only the icon changes to the coverflow one.
		menu.setOnCloseListener(new SlidingMenu.OnCloseListener() {

			@Override
			public void onClose() {

				ApplicationController.setInSlideUI(false);

				listmode.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.listviewselector));
			}
		});

		menu.setOnOpenListener(new SlidingMenu.OnOpenListener() {

			@Override
			public void onOpen() {

				listmode.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.coroselviewselector));

			}
		});
		// Margin touch mode means the menu can be dragged open only from the screen edge, leaving
		// swipes across the gallery to the coverflow.
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		menu.setMode(SlidingMenu.LEFT);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.shadowright);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setFadeDegree(0.75f);
		menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);

		// Header logo: the themed logo is set first and then replaced by a resized copy on XX-high
		// resolution screens.
		ImageView view = (ImageView) menu.getMenu().findViewById(
				R.id.slide_list_rowicon);
		view.setBackgroundDrawable(Utils.getCustomDrawable(context,
				R.drawable.slideui_logo));
		if (ApplicationController.isXXHighResolution) {
			view.setBackgroundDrawable(Utils.resizeToXXhdpi(context, Utils
					.getCustomDrawable(context, R.drawable.slideui_logo)));
		}
		// Rows use the slide_list_row layout and read from listitems, the same list given to the
		// fragment below.
		listRowAdapter = new ListRowAdapter(context, R.layout.slide_list_row,
				listitems);
		listUI = new ListUI();

		listUI.setItems(listitems);
		listUI.setRowAdapter(listRowAdapter);
		listUI.setMainFragment(this);
		// The ListUI fragment is placed into the menu's list container. replace drops any fragment
		// already in that container.
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.slide_list_listlayout,
						listUI).commit();

	}

	@Override
	public void onBackPressed() {
		// Back first closes an open sliding menu, and only leaves the screen when the menu is
		// already closed.
		if (menu.isMenuShowing()) {
			menu.showContent();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The clock is stopped here as well as in onDestroy.
		stopTime();
	}

	@Override
	public void insertMenuIcon() {
		// Maps module ids to coverflow icons; ImageAdapter falls back to this table when a module
		// has no custom icon. Ids not listed here have no entry.
		putMenuIconDrawable(1, R.drawable.news);
		putMenuIconDrawable(2, R.drawable.athletics);
		putMenuIconDrawable(3, R.drawable.events);
		putMenuIconDrawable(4, R.drawable.discuss);
		putMenuIconDrawable(5, R.drawable.groups);
		putMenuIconDrawable(6, R.drawable.check);
		putMenuIconDrawable(7, R.drawable.maps);
		putMenuIconDrawable(8,
				R.drawable.twitter_coverflow);
		putMenuIconDrawable(9, R.drawable.polls);
		putMenuIconDrawable(10, R.drawable.multi);
		putMenuIconDrawable(11, R.drawable.courses);
		putMenuIconDrawable(12, R.drawable.bulletin);
		putMenuIconDrawable(13, R.drawable.chat);
		putMenuIconDrawable(14, R.drawable.weather);
		putMenuIconDrawable(15, R.drawable.directory);
		putMenuIconDrawable(16, R.drawable.links);
		putMenuIconDrawable(17, R.drawable.reference);
		putMenuIconDrawable(18, R.drawable.settings);
		putMenuIconDrawable(19, R.drawable.campustour);
		putMenuIconDrawable(20, R.drawable.alumni);
		putMenuIconDrawable(21, R.drawable.radio);
		putMenuIconDrawable(22,
				R.drawable.admissions);
		putMenuIconDrawable(23, R.drawable.library);
		putMenuIconDrawable(24,
				R.drawable.custommodule);

		putMenuIconDrawable(26, R.drawable.emergency);
		putMenuIconDrawable(30, R.drawable.blog);
		putMenuIconDrawable(55,
				R.drawable.handbook);
		putMenuIconDrawable(54, R.drawable.d2l);
		putMenuIconDrawable(35,
				R.drawable.faithservice);
		putMenuIconDrawable(57,
				R.drawable.facebook_coverflow);
		putMenuIconDrawable(59, R.drawable.campusaccess);
		putMenuIconDrawable(47, R.drawable.debate);
		putMenuIconDrawable(39,
				R.drawable.customlogo);
		putMenuIconDrawable(36,
				R.drawable.customlogo);

		// The slide-list table is filled in the same pass, so both icon tables are ready together.
		insertSlideIcons();
	}

	public void insertSlideIcons() {
		// Module id to slide-list icon. Ids 47 and 36 reuse the links icon, and id 16 (links) is
		// also the fallback in getSlideIconDrawable.
		putSlideIconDrawable(1, R.drawable.news_slide);
		putSlideIconDrawable(2,
				R.drawable.athletics_slide);
		putSlideIconDrawable(3, R.drawable.events_slide);
		putSlideIconDrawable(4,
				R.drawable.discussions_slide);
		putSlideIconDrawable(5,
				R.drawable.groups_slide);
		putSlideIconDrawable(6,
				R.drawable.checklist_slide);
		putSlideIconDrawable(7,
				R.drawable.map_slide);
		putSlideIconDrawable(8,
				R.drawable.twitter_slide);
		putSlideIconDrawable(9, R.drawable.polls_slide);
		putSlideIconDrawable(10,
				R.drawable.multimedia_slide);
		putSlideIconDrawable(11, R.drawable.courses_slide);
		putSlideIconDrawable(12,
				R.drawable.bulletins_slide);
		putSlideIconDrawable(13, R.drawable.chat_slide);
		putSlideIconDrawable(14, R.drawable.weather_slide);
		putSlideIconDrawable(15,
				R.drawable.directory_slide);
		putSlideIconDrawable(16, R.drawable.links_slide);
		putSlideIconDrawable(17,
				R.drawable.references_slide);
		putSlideIconDrawable(18,
				R.drawable.settings_slide);
		putSlideIconDrawable(19, R.drawable.tour_slide);
		putSlideIconDrawable(20,
				R.drawable.alumni_slide);
		putSlideIconDrawable(21, R.drawable.radio_slide);
		putSlideIconDrawable(22,
				R.drawable.admissions_slide);
		putSlideIconDrawable(23, R.drawable.library_slide);
		putSlideIconDrawable(24,
				R.drawable.custommodule_slide);
		putSlideIconDrawable(26,
				R.drawable.emergency_slide);
		putSlideIconDrawable(30, R.drawable.blog_slide);
		putSlideIconDrawable(35,
				R.drawable.faith_slide);
		putSlideIconDrawable(57,
				R.drawable.facebook_slide);
		putSlideIconDrawable(59, R.drawable.campusaccess_slide);
		putSlideIconDrawable(47, R.drawable.links_slide);
		putSlideIconDrawable(39,
				R.drawable.custommodule2_slide);
		putSlideIconDrawable(36,
				R.drawable.links_slide);
		putSlideIconDrawable(55,
				R.drawable.handbook_slide);
		
	}

	private void putSlideIconDrawable(final int module, final int drawableId) {

		slideIcons.put(module, drawableId);
	}

	/**
	 * A missing id makes get return null, and unboxing it into int throws; the catch then logs and
	 * uses the entry for id 16. Example: id 25 has no entry, so it gets the links slide icon.
	 */
	private int getSlideIconDrawable(int moduleId) {
		int drawableId = 0;
		try {
			drawableId = slideIcons.get(moduleId);
		} catch (Exception e) {
			Log.d(TAG, "Icon missing at " + moduleId
					+ " setting links icon");
			drawableId = slideIcons.get(16);
		}
		return drawableId;
	}

	@Override
	public boolean isCoverflowSort() {
		return true;
	}

	@Override
	public void setView() {

		// Both lists must be loaded before any adapter is made: ImageAdapter's constructor sizes
		// its cache from items, and initSlideListUI builds its rows from listitems.
		items = getSortedModules();
		listitems = getSortedListModules();

		ll = new RelativeLayout(this);
		ll.setId(R.id.coverflow_main_layout);
		ll.setBackgroundColor(Color.BLACK);

		LayoutInflater factory = LayoutInflater.from(this);
		View inflatedCoverflowBottomView = factory.inflate(
				R.layout.coverflowbottom, null);

		// The bottom bar is stored in bb so that onResume can hand it to the shared listener.
		bb = new BottomBar(this, true, true);
		bb.setupBottomBarResources();
		bb.setBottomBarListener(ApplicationController.customListener);

		RelativeLayout.LayoutParams Rlp3 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		Rlp3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		CoverFlowName = (TextView) inflatedCoverflowBottomView
				.findViewById(R.id.coverflow_bottom_name);
		
		// This placeholder text is overwritten a few lines below with the selected module's name.
		CoverFlowName.setText("Check");

		ImageView info = (ImageView) inflatedCoverflowBottomView
				.findViewById(R.id.coverflow_bottom_infoimage);
		ImageView gobutton = (ImageView) inflatedCoverflowBottomView
				.findViewById(R.id.coverflow_bottom_gobutton);

		// padding for xhdpi and xxhdpi resolution
		if (ApplicationController.isXXHighResolution) {
				// The go and info buttons get extra bottom padding: 70dp on XX-high screens, 50dp
				// on X-high screens, and none on others.
				gobutton.setPadding(0, 0, 0,
						Utils.dipConverter(context, 70f));
				info.setPadding(0, 0, 0, Utils.dipConverter(context, 70f));
		} else if (ApplicationController.isXHighResolution) {
				gobutton.setPadding(0, 0, 0,
						Utils.dipConverter(context, 50f));
				info.setPadding(0, 0, 0, Utils.dipConverter(context, 50f));
			
		}

		gobutton.setClickable(true);
		gobutton.setOnClickListener(GoListener);
		if (ApplicationController.isXXHighResolution) {
			info.setImageDrawable(Utils.resizeToXXhdpi(context,
					info.getDrawable()));
		}
		info.setClickable(true);
		info.setOnClickListener(ButtonListener);

		View inflatedTopView = factory.inflate(R.layout.coverflowtop, null);
		coverFlow = new CoverFlowGallery(context);
		coverImageAdapter = new ImageAdapter(context);
		coverFlow.setAdapter(coverImageAdapter);

		// Negative spacing makes neighbouring covers overlap. The overlap is 70 px on high
		// resolution, 1 px on low resolution and 30 px otherwise.
		if (isHighResolution) {
			coverFlow.setSpacing(-70);
		} else if (isLowResolution) {
			coverFlow.setSpacing(-1);
		} else {
			coverFlow.setSpacing(-30);
		}

		// The default position is used only on the first build; later builds restore the user's
		// last position.
		if (coverflowPos == -1) {
			coverflowPos = getDefaultPos();
		}
		CoverFlowName.setText(items.get(coverflowPos).getDisplayName().trim());
		coverFlow.setSelection(coverflowPos, true);
		coverFlow.setAnimationDuration(5000);
		coverFlow
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// Scrolling to an item records it as the current position, so the go
						// button opens whatever is centred.
						coverflowPos = position;

						CoverFlowName.setText(items.get(coverflowPos)
								.getDisplayName().trim());
					}

					public void onNothingSelected(AdapterView<?> parent) {
					}

				});

		// opens the module of the clicked image
		coverFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {

				// Opens the module at the position argument of this click and records it as
				// coverflowPos.
				coverflowPos = position;
				CoverFlowName.setText(items.get(coverflowPos).getDisplayName()
						.trim());
				CoverflowSlideMainScreen.this.onItemClick(items.get(coverflowPos));
				// Clearing the flag here keeps the isInSlideUI check at the end of setView from
				// opening the menu again.
				ApplicationController.setInSlideUI(false);

			}

		});

		RelativeLayout.LayoutParams Rlp2 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

		Rlp2.addRule(RelativeLayout.CENTER_IN_PARENT);
		// Children are added gallery first, then the top strip, the name/go strip and the bottom
		// bar; later children are drawn above earlier ones.
		ll.addView(coverFlow, Rlp2);

		// The touch listener returns the detector's result, and onDown returns false, so the
		// gallery still gets touches for its own scrolling.
		coverFlow.setOnTouchListener(gestureListener);

		RelativeLayout.LayoutParams Rlp1 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, (int) (getResources().getDimension(R.dimen.coverflow_top_dots_h)));

		Rlp1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		ll.addView(inflatedTopView, Rlp1);

		RelativeLayout.LayoutParams Rlp4 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		Rlp4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
 		// The name/go strip sits above the bottom bar by a raw pixel margin of 120 on high
 		// resolution and 80 otherwise. It shares ALIGN_PARENT_BOTTOM with the bar added after it.
 		if (isHighResolution) {
 			Rlp4.bottomMargin = 120;
 		}else{
 		Rlp4.bottomMargin = 80;
 		}
 		ll.addView(inflatedCoverflowBottomView, Rlp4);
		ll.addView(bb, Rlp3);
		// setContentView must come first: the later calls to the activity's findViewById, for the
		// temperature and the spinner, search this content view.
		setContentView(ll);
		super.setContextMenuView(ll);
		time = (TextView) inflatedTopView
				.findViewById(R.id.coverflow_top_time);
		listmode = (ImageView) inflatedTopView
				.findViewById(R.id.coverflow_top_listmode);
		TextView day = (TextView) inflatedTopView
				.findViewById(R.id.coverflow_top_day);
		renewTime();
		if (ApplicationController.isXXHighResolution) {
			gobutton.setImageDrawable(Utils.resizeToXXhdpi(context,
					gobutton.getDrawable()));
		}
		// The "EEEE" pattern gives the full weekday name in the default locale. It is set once,
		// when the view is built.
		SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE");
		java.util.Date date = new Date();
		String d = dateFormat.format(date);
		day.setText(d);
		listmode.setOnClickListener(ButtonListener);

		temperatureTextView = (TextView) findViewById(R.id.coverflow_top_temperature);
		imgWeather = (ImageView) inflatedTopView
				.findViewById(R.id.coverflow_top_sun_icon);
		temperatureTextView.setOnClickListener(ButtonListener);
		imgWeather.setOnClickListener(ButtonListener);
		
		progressBar = (ProgressBar) findViewById(R.id.coverflow_top_Progress);
		renewTime();
		// The spinner is shown before the fetch starts; onWeatherDataReceived hides it whatever
		// the outcome.
		progressBar.setVisibility(View.VISIBLE);
		retreiveFeed();

		// The sliding menu is built last because its listeners need listmode. If the shared flag
		// says the slide UI was in use, the menu is opened at once.
		initSlideListUI();
		if (ApplicationController.isInSlideUI()) {
			menu.toggle();
		}

	}

	@Override
	protected String getActivityName() {
		return getResources().getString(R.string.app_name) + " - CoverFlow UI";
	}

	/**
	 * Called from the gesture detector on every touch-down on the gallery; it does nothing in this
	 * class.
	 */
	protected void onTouchDown(MotionEvent e) {

	}

	View.OnTouchListener gestureListener = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			return gesturesDetector.onTouchEvent(event);
		}
	};

	/**
	 * Created during field initialisation and shared by every touch on the gallery.
	 */
	GestureDetector gesturesDetector = new GestureDetector(getBaseContext(),
			new gestures());

	class gestures extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			onTouchDown(e);
			// Returning false leaves the gesture unclaimed, so the gallery's own touch handling
			// goes on.
			return false;
		}
	}

	/**
	 * One listener for four views, told apart by id: the weather icon and the temperature open the
	 * weather screen, the info image calls switchToInfo, and the list-mode button opens or closes
	 * the sliding menu.
	 */
	protected View.OnClickListener ButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.coverflow_top_sun_icon || v.getId() == R.id.coverflow_top_temperature) {
				startActivity(ActivityPicker
						.pickActivity(CoverflowSlideMainScreen.this,
								ActivityPicker.WEATHER, ActivityPicker.NOT_VALID, null, null, null));
			} else if (v.getId() == R.id.coverflow_bottom_infoimage) {
				switchToInfo();
			} else if (v.getId() == R.id.coverflow_top_listmode) {

				menu.toggle();

			}
		}
	};

	/**
	 * Opens the module at coverflowPos, which the gallery's selection and click listeners keep up
	 * to date.
	 */
	private View.OnClickListener GoListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onItemClick(items.get(coverflowPos));
			ApplicationController.setInSlideUI(false);
		}
	};

	/**
	 * Serves one ImageView per module. Each view is built on first request, cached by position and
	 * returned again after that; convertView is never used.
	 */
	public class ImageAdapter extends BaseAdapter {
		int mGalleryItemBackground;
		private Context mContext;
		/**
		 * Sized once from items in the constructor, so the adapter covers only the modules loaded
		 * before it was created.
		 */
		public ImageView[] mImages;
		BitmapFactory.Options bitmapoption = new BitmapFactory.Options();

		public ImageAdapter(Context c) {
			mContext = c;
			mImages = new ImageView[items.size()];
			// Sample size 1 decodes at full resolution, with a 32 KB scratch buffer.
			bitmapoption.inSampleSize = 1;
			bitmapoption.inTempStorage = new byte[32 * 1024];
			bitmapoption.inPurgeable = true;
			bitmapoption.inInputShareable = true;
		}

		public int getCount() {
			return items.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			if (mImages[position] == null) {
				Log.d("CoverflowMainScreen", "creating image");
				mImages[position] = new ImageView(mContext);
				mImages[position].setId(R.id.coverflow_icon_id);
				// The primary icon is used when the primary UI is "coverflow"; otherwise the
				// secondary icon is used. Only a custom icon is cast to BitmapDrawable and given a
				// reflection.
				Drawable icon = Utils.getCustomDrawable(CoverflowSlideMainScreen.this.context,
						ApplicationController.primaryUI
								.equalsIgnoreCase("coverflow") ? items.get(
								position).getPrimaryicon() : items
								.get(position).getSecondaryicon());
				// Without a custom icon, the built-in menu icon for the module id is used as it
				// is, with no reflection.
				if (icon == null) {
					icon = CoverflowSlideMainScreen.this
							.getResources()
							.getDrawable(
									getMenuIconDrawable(items.get(position)
											.getId()));
				} else {
					icon = new BitmapDrawable(getResources(),
							createReflectedImage(CoverflowSlideMainScreen.this.context,
									((BitmapDrawable) icon).getBitmap()));
				}

				// Cell sizes in pixels are checked from the highest resolution down, and the first
				// matching flag wins, e.g. 300x550 on XX-high and 130x220 when no flag is set.
				if (ApplicationController.isXXHighResolution) {
					mImages[position].setLayoutParams(new Gallery.LayoutParams(
							300, 550));
				} else if (isXHighResolution) {
					mImages[position].setLayoutParams(new Gallery.LayoutParams(
							230, 480));
				} else if (isHighResolution) {
					mImages[position].setLayoutParams(new Gallery.LayoutParams(
							230, 350));
				} else if (isLowResolution) {
					mImages[position].setLayoutParams(new Gallery.LayoutParams(
							80, 160));
				} else {
					mImages[position].setLayoutParams(new Gallery.LayoutParams(
							130, 220));
				}
				mImages[position].setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				mImages[position].buildDrawingCache();
				mImages[position].setImageDrawable(icon);
				// The cache is built and then turned off again once the drawable is set. The cast
				// below requires the drawable to be a BitmapDrawable.
				mImages[position].setDrawingCacheEnabled(true);
				mImages[position].buildDrawingCache();
				mImages[position].setDrawingCacheEnabled(false);
				((BitmapDrawable) mImages[position].getDrawable())
						.setAntiAlias(true);

			}
			return mImages[position];
		}

		/**
		 * Halves the scale for each step away from the centre: offset 0 gives 1.0, ±1 gives 0.5
		 * and ±2 gives 0.25. Math.max keeps the result from going below 0.
		 */
		public float getScale(boolean focused, int offset) {
			return Math.max(0, 1.0f / (float) Math.pow(2, Math.abs(offset)));
		}

		/**
		 * Returns a new bitmap twice the source height: the original on top, a one-pixel separator
		 * line, then a mirrored copy that fades out. A 100x100 icon gives a 100x200 result.
		 */
		public Bitmap createReflectedImage(Context context,
				Bitmap originalImage) {
			int width = originalImage.getWidth();
			int height = originalImage.getHeight();

			Matrix matrix = new Matrix();
			// Scaling y by -1 flips the copy upside down.
			matrix.preScale(1, -1);
			Bitmap reflectionImage = Bitmap.createBitmap(originalImage, 0, 0,
					width, height, matrix, false);

			Bitmap bitmapWithReflection = Bitmap.createBitmap(width, (height
					+ height), Bitmap.Config.ARGB_8888);

			Canvas canvas = new Canvas(bitmapWithReflection);
			canvas.drawBitmap(originalImage, 0, 0, null);
			Paint defaultPaint = new Paint();
			// A default Paint is opaque black, so this draws a one-pixel dark line at row height.
			canvas.drawRect(0, height, width, height + 1, defaultPaint);

			// The flipped copy starts one row below the line; its last row falls past the bitmap's
			// bottom edge.
			canvas.drawBitmap(reflectionImage, 0, height + 1, null);

			Paint paint = new Paint();
			// The gradient runs from alpha 0x70 at the join to 0 at the bottom. DST_IN keeps the
			// reflection scaled by that alpha, so it fades to transparent.
			LinearGradient shader = new LinearGradient(0, originalImage
					.getHeight(), 0, bitmapWithReflection.getHeight() + 1,
					0x70ffffff, 0x00ffffff, Shader.TileMode.CLAMP);
			paint.setShader(shader);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			canvas.drawRect(0, height, width,
					bitmapWithReflection.getHeight() + 1, paint);

			return bitmapWithReflection;
		}
	}

	/**
	 * Row adapter for the sliding menu. Views are recycled through convertView, and rows are read
	 * from the activity's listitems.
	 */
	public class ListRowAdapter extends ArrayAdapter<Module> {

		private int layoutId;
		private LayoutInflater inflater;

		public ListRowAdapter(Context context, int layout, List<Module> objects) {
			super(context, layout, objects);
			layoutId = layout;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View sliderow;
			if (convertView == null) {
				sliderow = inflater.inflate(layoutId, null);
			} else {
				sliderow = convertView;
			}

			// Rows are read from the outer listitems field, the same list passed to the
			// ArrayAdapter constructor.
			Module item = listitems.get(position);

			// Here the primary icon is used when the primary UI is "Slide" (case ignored);
			// otherwise the secondary icon is used. Fallback icons come from slideIcons by module
			// id.
			BitmapDrawable icon = (BitmapDrawable) Utils
					.getCustomDrawable(CoverflowSlideMainScreen.this.context,
							ApplicationController.primaryUI
									.equalsIgnoreCase("Slide") ? item.getPrimaryicon() : item.getSecondaryicon());

			if (icon == null) {
				icon = (BitmapDrawable) CoverflowSlideMainScreen.this.context
						.getResources().getDrawable(
								getSlideIconDrawable(item.getId()));
			}

			Bitmap resizedBitmap = icon.getBitmap();
			// On XX-high screens the bitmap is replaced by a copy resized by a factor of 1.5.
			if (ApplicationController.isXXHighResolution) {
				icon = Utils.resizeToXXhdpi(
						CoverflowSlideMainScreen.this.context, resizedBitmap,
						1.5);
			}
			((ImageView) sliderow.findViewById(R.id.slide_list_rowicon))
					.setBackgroundDrawable(icon);

			((TextView) sliderow.findViewById(R.id.slide_list_rowtext))
					.setText(item.getDisplayName());

			return sliderow;

		}
	}

}
