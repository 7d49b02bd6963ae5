/*
 * Builds an Android bottom navigation bar for an Activity. The constructor inflates a layout
 * picked from the UI choice, and setListeners resolves and wires the five icons.
 * setupBottomBarResources later fills each icon slot with a configured Buttons entry, which the
 * click listener reads back from the view tag. A click dispatches on the button type to start an
 * activity, open the share dialog or toggle a chant. The chant uses a static MediaPlayer and
 * static flags shared by every BottomBar, while the MyCount timer cycles four wave images and
 * stops playback near the end.
 */
package com.talredex.Straxis.UI;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talredex.Straxis.ActivityPicker;
import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.ShareAppData;
import com.talredex.Straxis.Config.Model.Buttons;
import com.talredex.Straxis.GlobalShare.Model.ShareData;
import com.talredex.Straxis.GlobalShare.ShareDialog;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Radio.Activity.RadioActivity;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.Straxis.WebView.Activity.URLWebView;
import com.talredex.Straxis.XMultimedia.Activity.ImageGrid;
import com.talredex.Straxis.XMultimedia.Activity.Photostream;
import com.talredex.Straxis.XMultimedia.Activity.VideoList;
import com.talredex.Straxis.XMultimedia.Activity.VimeoList;

import java.util.ArrayList;

/**
 * Hosts the inflated bar layout as a child view; its own onClick does nothing, so icon clicks go
 * through DisplayListener or a BottomBarListener installed later.
 */
public class BottomBar extends RelativeLayout implements View.OnClickListener {
	private Activity context = null;
	/**
	 * Static, so every bar shares one chant player: a bar built in a later activity sees a player
	 * started from an earlier bar and can resume its wave animation.
	 */
	private static MediaPlayer mediaPlayer = null;
	private ApplicationController controller = null;
	protected ImageView music = null;
	private ImageView first = null;
	private ImageView second = null;
	private ImageView third = null;
	private ImageView forth = null;
	private TextView hometext = null;
	protected ImageView share = null;
	protected ImageView video = null;
	protected ImageView image = null;
	protected ImageView mainmenu = null;
	private View inflatedView = null;
	private static final String TAG = "BottomBar";
	/**
	 * When empty, initMediaPlayer plays the bundled raw resource; a SONG button stores its link
	 * here before the chant starts.
	 */
	private String musicUrl = "";
	/**
	 * Read once in the constructor; it decides whether icons stay focusable and whether the
	 * explicit focus order in setListeners is applied.
	 */
	private boolean isAccessibilityEnabled = false;
	/**
	 * Set when onFocusChanged first moves focus into the bar, so repeated focus events do not keep
	 * pulling focus back to the first icon.
	 */
	private boolean isBarFocused = false;
	private BottomBarListener customlistener = null;

	/**
	 * Filled in the constructor with the ids of up to five collected icons, in the order
	 * getFocusables returned them.
	 */
	private int[] bottomBarIds = new int[5];
	/**
	 * Static toggle for playChant: true means the next call starts a chant, false means the next
	 * call stops it; stopChant resets it to true.
	 */
	protected static boolean isChant = true;

	/**
	 * Duration of the current chant in whole seconds, taken in initMediaPlayer.
	 */
	static long myMediaDuration;
	/**
	 * Static flag set by initMediaPlayer and cleared by stopChant; window focus changes and the
	 * timer read it to decide whether to animate or stop.
	 */
	protected static boolean isPlaying = false;
	private boolean showVimeoVideos = false;
	private boolean showPhotostream = true;
	private ShareDialog shareAppDialog = null;
	private static ShareData shareData = null;
	/**
	 * Remaining chant time from the latest timer tick, kept static so a new timer can resume from
	 * the same point after a focus change or a new bar.
	 */
	public static long milliSecs;
	private RadioActivity radio;
	private static ShareAppData shareAppData;
	/**
	 * Drives the wave animation and the automatic stop; it is null until a chant starts and is set
	 * back to null by stopChant.
	 */
	public MyCount chantCounter;
	private String usecontact;
	private String usechantcontact;
	private String useevents;
	private String usevideosevents;
	private int currentViewId;
	ArrayList<View> views;
	private ArrayList<View> bottombarViews;
	/**
	 * Layout resource id from ApplicationController; many branches compare it to
	 * ui_bottombar_wheel or ui_bottombar to choose slots, icons and focus order.
	 */
	private int bottomBarLayout;
	private String bottomBarUI;
	private boolean usebbcolor = false;
	
	/**
	 * Button type codes matched against Buttons.getType() in DisplayListener and getbottomBarIcon;
	 * a type with no branch, such as 11 or 12, only triggers the final refresh on click.
	 */
	private final int HOME = 0;
	private final int SONG = 1;
	private final int VIDEOS = 2;
	private final int PICS = 3;
	private final int SHARE = 4;
	private final int CONTACT=5;
	private final int EVENT=6;
	private final int LOGIN=7;
	private final int CALL=8;
	
	private final int HANDBOOK=9;
	private final int DIRECTORY=10;
	
	private final int RADIO=13;
	private final int GROUPS=14;
	private final int EMERGENCY=15;
	private final int MULTIMEDIA=17;
	private final int CALCULATOR=16;
	
	/**
	 * Countdown that animates the four wave images while a chant plays and stops the chant when
	 * less than one second remains.
	 */
	public class MyCount extends CountDownTimer {

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
		}

		@Override
		public void onTick(long millisUntilFinished) {
			milliSecs = millisUntilFinished;
			// Whole seconds left, modulo 4, picks one visible wave. For example, 41000 ms gives 41
			// % 4 = 1 and shows the third wave, and 40000 ms gives 0 and shows the fourth, so the
			// waves step from fourth to first as the seconds fall.
			long x = (millisUntilFinished / 1000) % 4;
			forth.setVisibility(x == 0 ? View.VISIBLE : View.INVISIBLE);
			third.setVisibility(x == 1 ? View.VISIBLE : View.INVISIBLE);
			second.setVisibility(x == 2 ? View.VISIBLE : View.INVISIBLE);
			first.setVisibility(x == 3 ? View.VISIBLE : View.INVISIBLE);
			Log.d("XX", "T " + x);

			// Forcing isChant to false makes playChant take its stop branch, so the player is
			// stopped and released just before the timer itself would finish.
			if (milliSecs < 1000 && isPlaying) {
				Log.e("------stop Chant-----", "" + milliSecs);
				isChant = false;
				playChant();
			}

			forth.invalidate();
			third.invalidate();
			second.invalidate();
			first.invalidate();
			// Invalidates the container as well as the four waves so the visibility changes are
			// redrawn together.
			getInflatedView().invalidate();
		}
	}

	/**
	 * Delegates with fromLaunch set to true, then sets the same view id the main constructor
	 * already sets.
	 */
	public BottomBar(Activity context) {
		this(context, true);
		setId(R.id.bottombar_layout);

	}

	/**
	 * Builds the bar in order: choose and inflate the layout, wire the icons, prepare sharing,
	 * attach the inflated view, collect focusable icons, then read the feature flags.
	 */
	public BottomBar(Activity context, boolean fromLaunch) {
		super(context);
		setId(R.id.bottombar_layout);
		Log.d(TAG, " in constructor");
		this.context = context;
		controller = (ApplicationController) context.getApplicationContext();
		isAccessibilityEnabled = ApplicationController
				.isAccessibilityEnabled();
		radio = new RadioActivity();
		bottomBarUI = Utils.getUIChoice(context);
		String primaryUI = ApplicationController.primaryUI;
		// For the two coverflow primary UIs the layout follows the primary UI; otherwise it
		// follows the per-context UI choice from Utils.
		if(primaryUI.equalsIgnoreCase("coverflowslide") || primaryUI.equalsIgnoreCase("coverflow")){
			bottomBarLayout = ApplicationController
					.getBottomBarLayout(primaryUI);
		}else{
			bottomBarLayout = ApplicationController
					.getBottomBarLayout(Utils.getUIChoice(context));
		}
		inflatedView = View.inflate(context, bottomBarLayout, null);
		// On extra-high resolution screens the two table-based layouts stretch every column so the
		// icons spread across the full width.
		if (ApplicationController.isXHighResolution) {
			switch (bottomBarLayout) {
			case R.layout.ui_bottombar:
			case R.layout.ui_bottombar_wheel:
				TableLayout basettable = (TableLayout) inflatedView
						.findViewById(R.id.bottom_layout);

				basettable.setStretchAllColumns(true);
				break;
				
			}
		}
		// Must run before getFocusables below, because it decides which icons remain focusable.
		setListeners();

		if (bottomBarLayout == R.layout.ui_bottombar_wheel) {

			inflatedView.findViewById(R.id.bottom_bar_footerline)
					.setBackgroundColor(context.getResources().getColor(
							R.color.footerlinecolor));
		}

		// Static shared data: if share data was set earlier through setShareData, the new
		// ShareAppData is built with it; the dialog below wraps whichever object was made.
		if (shareData != null)
			shareAppData = new ShareAppData(context, shareData);
		else
			shareAppData = new ShareAppData(context);

		shareAppDialog = new ShareDialog(context, shareAppData);
		controller = (ApplicationController) context.getApplicationContext();
		addView(inflatedView);
		 // Only focusable views are returned, and setImageViewListener turns focus off for icons
		 // when accessibility is disabled, so the icons are collected only when accessibility is
		 // on.
		 views = inflatedView.getFocusables(View.FOCUS_DOWN);
		bottombarViews = new ArrayList<View>();
		int counter = 0;
		Log.d("", " views size " + views.size());
		for (View v : views) {
			int id = v.getId();
			
			// Keeps the five bottom bar icon ids; the waves and labels are skipped. At most five
			// ids match, which matches the size of bottomBarIds.
			if ((id == R.id.bottombar_share_icon) || (id == R.id.bottombar_videos_icon)
					|| (id == R.id.bottombar_chant_icon)
					|| (id == R.id.bottombar_pics_icon)
					|| (id == R.id.bottombar_mainapp_icon)) {
				bottombarViews.add(v);
				bottomBarIds[counter++] = id;
				Log.d(TAG, " " + id);
			}
		}

		// These flags are read after setListeners; setListeners reads usebbcolor itself, and the
		// other two are used only when an icon is clicked.
		showVimeoVideos = getResources().getBoolean(R.bool.showVimeoVideos);
		showPhotostream = getResources().getBoolean(R.bool.usePhotoStream);
		usebbcolor = getResources().getBoolean(R.bool.usebbcolorcode);
	}

	/**
	 * Delegates to the two-argument constructor with fromLaunch set to true.
	 */
	public BottomBar(Activity c, boolean fromlauncher, boolean b) {
		this(c, true);
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);

		// When no chant is playing, any running timer is cancelled and the waves are hidden. When
		// one is playing, the timer is rebuilt from the static milliSecs so the animation
		// continues from the remaining time instead of restarting.
		if (!isPlaying) {
			if (chantCounter != null)
				chantCounter.cancel();
			makeWavesInvisible();
			refreshView();
		} else {
			makeWavesInvisible();
			if (chantCounter != null)
				chantCounter.cancel();
			makeWavesInvisible();
			chantCounter = new MyCount(milliSecs, 100);
			chantCounter.start();
		}

	}

	/**
	 * Called by outside code rather than the framework. On the first focus gain it sends focus to
	 * the main menu icon when useContact is true with the list2 UI, and to the music icon
	 * otherwise; losing focus clears the flag.
	 */
	public void onFocusChanged(boolean hasFocus) {
		if (hasFocus && !isBarFocused) {
			isBarFocused = true;
			if (usecontact.equalsIgnoreCase("true")) {
				if (bottomBarUI.equalsIgnoreCase("list2")) {
					mainmenu.requestFocus();
				} else {
					music.requestFocus();
				}
			} else {
				if (music != null)
					music.requestFocus();
			}
			Log.i(TAG, "onFocusChanged");
		} else {
			isBarFocused = false;
		}
	}

	/**
	 * Reports true unless the useContact resource string equals "true", ignoring case.
	 */
	public boolean hasChant() {
		return !usecontact.equalsIgnoreCase("true") ? true
				: false;
	}

	public ShareData getShareData() {
		return shareData;
	}

	/**
	 * Updates the ShareAppData built by the most recently constructed bar; bars constructed
	 * afterwards pick up the stored value in their constructor.
	 */
	public static void setShareData(ShareData sd) {
		shareData = sd;
		if (shareData != null) {

			shareAppData.setShareData(shareData);
		}
	}

	public void refreshView() {

		inflatedView.invalidate();

	}

	/**
	 * Looks up an icon in the inflated layout. With accessibility on it gets the focus listener
	 * that redraws the bar; otherwise it is made non-focusable. It returns null if the layout
	 * lacks the id.
	 */
	private ImageView setImageViewListener(int resId) {
		ImageView imgView = (ImageView) inflatedView.findViewById(resId);
		if (imgView != null && isAccessibilityEnabled) {
			imgView.setOnFocusChangeListener(focusListener);
		} else if (imgView != null) {
			imgView.setFocusable(false);
		}
		return imgView;
	}

	/**
	 * Redraws the bar whenever an icon gains or loses focus
	 */
	private OnFocusChangeListener focusListener = new OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			refreshView();
		}
	};

	/**
	 * Getting Bottombar toggle variables and assigning the click listeners to
	 * the buttons
	 */
	private void setListeners() {
		// Icons are resolved first because everything below, including click wiring, tinting and
		// focus order, works on these fields.
		hometext = (TextView) inflatedView.findViewById(R.id.bottombar_home_label);
		share = setImageViewListener(R.id.bottombar_share_icon);
		video = setImageViewListener(R.id.bottombar_videos_icon);
		image = setImageViewListener(R.id.bottombar_pics_icon);
		music = setImageViewListener(R.id.bottombar_chant_icon);
		mainmenu=setImageViewListener(R.id.bottombar_mainapp_icon);
		first = (ImageView) inflatedView.findViewById(R.id.wave1);
		second = (ImageView) inflatedView.findViewById(R.id.wave2);
		third = (ImageView) inflatedView.findViewById(R.id.wave3);
		forth = (ImageView) inflatedView.findViewById(R.id.wave4);
		// Feature switches come from string resources compared as "true"/"false" text, not from
		// booleans.
		usecontact = getResources().getString(R.string.useContact);
		usechantcontact = getResources().getString(R.string.useChantContact);
		useevents = getResources().getString(R.string.useEvents);
		usevideosevents = getResources().getString(R.string.useVideosEvents);

		TextView txtChantLabel = (TextView) inflatedView.findViewById(R.id.bottombar_chant_label);
		TextView txtVideosLabel = (TextView) inflatedView.findViewById(R.id.bottombar_videos_label);
		TextView txtShareLabel = (TextView) inflatedView.findViewById(R.id.bottombar_share_label);
		TextView txtPicsLabel = (TextView) inflatedView.findViewById(R.id.bottombar_pics_label);
		
		// Labels are optional in some layouts, so each is sized only if present; getTextSize picks
		// the size from the device class.
		if (txtChantLabel != null) {
			txtChantLabel.setTextSize(getTextSize());
		}
		if (txtVideosLabel != null) {
			txtVideosLabel.setTextSize(getTextSize());
		}
		if (txtPicsLabel != null) {
			txtPicsLabel.setTextSize(getTextSize());
		}
		if (txtShareLabel != null) {
			txtShareLabel.setTextSize(getTextSize());
		}
		if(hometext!=null)
		{
			hometext.setTextSize(getTextSize());
		}
		// Only the wheel layout has the colour strip; its top margin is the dp value from
		// getTopMargin converted to pixels.
		if (bottomBarLayout == R.layout.ui_bottombar_wheel) {

			RelativeLayout rll = (RelativeLayout) inflatedView
					.findViewById(R.id.bottomcolorstrip);
			LayoutParams rlp = (LayoutParams) rll.getLayoutParams();
			rlp.topMargin = Utils.dipConverter(context, getTopMargin());
			((RelativeLayout) inflatedView.findViewById(R.id.bottomcolorstrip))
					.setLayoutParams(rlp);
			
			usebbcolor = getResources().getBoolean(R.bool.usebbcolorcode);
			// When the colour flag is set, every icon and wave in the wheel layout is tinted with
			// the wheel icon colour.
			if(usebbcolor){
				setBBIconChangeColor(share);
				setBBIconChangeColor(video);
				setBBIconChangeColor(image);
				setBBIconChangeColor(music);
				setBBIconChangeColor(mainmenu);
				setBBIconChangeColor(first);
				setBBIconChangeColor(second);
				setBBIconChangeColor(third);
				setBBIconChangeColor(forth);
			}
			
			
		}

		// Default click handling; setBottomBarListener can later replace it on the same five
		// icons.
		music.setOnClickListener(DisplayListener);
		share.setOnClickListener(DisplayListener);
		mainmenu.setOnClickListener(DisplayListener);
		image.setOnClickListener(DisplayListener);
		video.setOnClickListener(DisplayListener);


		try
		{
		// Resumes the wave animation if a chant from another bar is still playing. With no timer
		// yet, a 41000 ms timer is created but not started; otherwise the timer restarts from
		// milliSecs. The catch blocks absorb a static player that was never created or has been
		// released.
		if (chantCounter == null && mediaPlayer.isPlaying() ) {
			chantCounter = new MyCount(41000, 100);
		} else if (mediaPlayer.isPlaying()) {
			Log.e("-------milliSecs------", "" + milliSecs);
			makeWavesInvisible();
			chantCounter.cancel();
			chantCounter = new MyCount(milliSecs, 100);
			chantCounter.start();
		}
		}
		catch(IllegalStateException e)
		{
			
		}
		catch(NullPointerException ae)
		{ 
			
		}
		// With accessibility on, focus order is set explicitly: the table layouts build it from
		// the feature switches, and other layouts cycle between the main menu and share icons
		// only.
		if (isAccessibilityEnabled) {
			if (bottomBarLayout == R.layout.ui_bottombar_wheel || bottomBarLayout == R.layout.ui_bottombar) {
				int ids = 0;
				
				// Five slots are enough for the longest order. For example, with the wheel layout,
				// useVideosEvents "false" and useChantContact "false", the order is main menu,
				// chant, videos, pics, share. The plain layout with the same switches gives chant,
				// videos, main menu, pics, share.
				int[] flowIdArray = new int[5];
				if(bottomBarLayout != R.layout.ui_bottombar){
					flowIdArray[ids++] = R.id.bottombar_mainapp_icon;
				}
				// When useVideosEvents is "false", the chant icon is added whatever
				// useChantContact holds.
				if (usevideosevents.equalsIgnoreCase("false")) {
					if (usechantcontact.equalsIgnoreCase("true")) {
						flowIdArray[ids++] = R.id.bottombar_chant_icon;
					} else {
						flowIdArray[ids++] = R.id.bottombar_chant_icon;
					}
				}
				// Videos join the order when useVideosEvents is "true", or when it is not and
				// useChantContact is "false".
				if (usevideosevents.equalsIgnoreCase("true")) {
					flowIdArray[ids++] = R.id.bottombar_videos_icon;
				} else {
					if (usechantcontact.equalsIgnoreCase("false")) {
						flowIdArray[ids++] = R.id.bottombar_videos_icon;
					}
				}
				// The plain layout places the main menu after the chant and video icons, while the
				// wheel layout put it first above.
				if(bottomBarLayout == R.layout.ui_bottombar)
					flowIdArray[ids++] = R.id.bottombar_mainapp_icon;
				flowIdArray[ids++] = R.id.bottombar_pics_icon;
				flowIdArray[ids++] = R.id.bottombar_share_icon;
				ViewGroup vGroup = (ViewGroup) inflatedView
						.findViewById(R.id.bottombar_iconrow);
				Utils.enableFocusToItems(vGroup, true, flowIdArray);
			} else {
				int[] flowIdArray = { R.id.bottombar_mainapp_icon,
						R.id.bottombar_share_icon };
				ViewGroup vGroup = (ViewGroup) inflatedView
						.findViewById(R.id.bottombar_layout);
				Utils.enableFocusToItems(vGroup, true, flowIdArray);
			}

			// Share is the last icon, so down and right navigation from it stays on it instead of
			// leaving the bar.
			share.setNextFocusDownId(R.id.bottombar_share_icon);
			share.setNextFocusRightId(R.id.bottombar_share_icon);
		}

	}
	
	public ShareDialog getShareAppDialog() {
		return shareAppDialog;
	}

	/**
	 * Hands the bottombar buttons over to a custom click listener
	 */
	public void setBottomBarListener(BottomBarListener customListener) {
		// Besides taking over the icon clicks, the listener receives this bar, the application
		// controller and the activity so it can act on them.
		customlistener = customListener;
		if (customlistener != null) {
			customlistener.setBB(this);
			customlistener.setController(controller);
			customlistener.setContext(context);
			if (music != null)
				music.setOnClickListener(customListener);
			if (share != null)
				share.setOnClickListener(customListener);
			if (mainmenu != null)
				mainmenu.setOnClickListener(customListener);
			if (image != null)
				image.setOnClickListener(customListener);
			if (video != null)
				video.setOnClickListener(customListener);
		}
	}

	/**
	 * Dispatches each icon click on the type of the Buttons tag that setupBottomBarResources
	 * stored on the view; an icon clicked before that has no tag to read.
	 */
	private OnClickListener DisplayListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Buttons btn = (Buttons) v.getTag();
			
			int type = btn.getType();
			// Pictures open Photostream or ImageGrid depending on the usePhotoStream flag;
			// REORDER_TO_FRONT reuses an existing instance instead of stacking a new one.
			if(type == PICS){
				refreshView();
				Intent picintent;
				if (showPhotostream) {
					picintent = new Intent(context, Photostream.class);
				} else {
					picintent = new Intent(context, ImageGrid.class);
				}
				picintent.putExtra("calledfrom","bottombar");
				picintent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				context.startActivity(picintent);
			}else if (type == SONG) {
				refreshView();
				musicUrl = btn.getLink();
				// The button's link becomes the chant source. An empty link does nothing;
				// otherwise playChant starts or stops it depending on isChant.
				if (!musicUrl.isEmpty()) {
					playChant();
					inflatedView.requestLayout();
				}

			}else if (type == CONTACT) {
				refreshView();
				String contactlink = context.getResources().getString(
						R.string.contactLink);
				// A non-empty contactLink resource opens that page in URLWebView with request code
				// 0; otherwise the contact activity from ActivityPicker is opened with request
				// code 50.
				if (contactlink != null
						&& !contactlink.equalsIgnoreCase("")) {

					Intent webintent = new Intent(context, URLWebView.class);
					webintent.putExtra("Link",
							contactlink);
					webintent.putExtra("Callingfrom", "Contact");
					webintent
							.putExtra(
									"Title",
									context.getResources().getString(
											R.string.contacttopheading));
					webintent
							.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					context.startActivityForResult(webintent,
							0);
				} else {
					// Group, private and protected modes are cleared before asking ActivityPicker
					// for the contact screen.
					ActivityPicker.setGroup(false);
					ActivityPicker.setPrivate(false);
					ActivityPicker.setProtected(false);
					Intent contactintent = ActivityPicker.pickActivity(
							context, ActivityPicker.CONTACT, ActivityPicker.NOT_VALID, null, null, null);
					contactintent
							.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					context.startActivityForResult(contactintent,
							50);
				}
			} else if(type == VIDEOS){
				refreshView();
				Intent videointent = null;
				if(showVimeoVideos){
					videointent  = new Intent(context, VimeoList.class);
				}else{
					videointent  = new Intent(context, VideoList.class);
				}
				videointent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				videointent.putExtra("Callingfrom","bottombar");
				context.startActivity(videointent);
			}else if (type ==  HOME) {
				refreshView();
				// Home rebuilds the main screen intent, clears activities above it, turns off its
				// animation and finishes the current activity.
				Intent i = Utils.switchMainScreen(controller, context, ApplicationController.isInPrimaryUI());
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.putExtra("animate", false);
				context.startActivity(i);
				context.finish();
			}else if(type == SHARE){
				refreshView();
				shareAppDialog.showDialog();
			}else if(type==EVENT)
			{
				// Events, directory, calculator, multimedia, handbook, radio, groups and emergency
				// each ask ActivityPicker for the screen and pass a title taken from string
				// resources.
				Intent events = ActivityPicker.pickActivity(context, ActivityPicker.CALENDAR, ActivityPicker.NOT_VALID, null, null, null);
				events.putExtra("Title", context.getResources().getString(R.string.events_bottom));
				events.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				context.startActivityForResult(events, 50);
			}
			else if(type==LOGIN) //login button functionality.
			{
				// Login opens the button link in URLWebView at zoom level 200; with an empty link
				// it shows a short toast instead.
				if(!btn.getLink().isEmpty())
				{
					Intent webintent = new Intent(context, URLWebView.class);
					webintent.putExtra("Link",
						btn.getLink());
					btn.getText().trim();
					webintent.putExtra("Title", context.getResources().getString(R.string.Login));
					webintent.putExtra("zoomlevel", 200);
					webintent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					context.startActivityForResult(webintent,
						0);
				}
				else
				{
					Toast.makeText(context, "Link not available", Toast.LENGTH_SHORT).show();
				}
			}	
			else if(type==CALL) //TO call button functionality.
			{	
				// Call opens the button link in URLWebView at zoom level 200 without checking
				// whether the link is empty.
				Intent webintent = new Intent(context, URLWebView.class);
				webintent.putExtra("Link",
					btn.getLink());
				webintent.putExtra("Title", context.getResources().getString(R.string.callus));
				webintent.putExtra("zoomlevel", 200);
				webintent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				context.startActivityForResult(webintent,
					0);	
			}
			else if(type==DIRECTORY) //To start the directory activity
			{

				Intent directory = ActivityPicker.pickActivity(context, ActivityPicker.DIRECTORY, ActivityPicker.NOT_VALID, null, null, null);
				directory.putExtra("Title", context.getResources().getString(R.string.directory));
				directory.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				context.startActivity(directory);
			}
			else if(type==CALCULATOR) //To start the calculator activity
			{
				
				Intent calculator = ActivityPicker.pickActivity(context, ActivityPicker.CALCULATOR, ActivityPicker.NOT_VALID, null, null, null);
				calculator.putExtra("Title", context.getResources().getString(R.string.pfttitle));
				calculator.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				context.startActivity(calculator);
			}
			else if(type==MULTIMEDIA) //To start the multimedia activity
			{
				Intent multimedia = ActivityPicker.pickActivity(context, ActivityPicker.MULTIMEDIA, ActivityPicker.NOT_VALID, null, null, null);
				multimedia.putExtra("Title", context.getResources().getString(R.string.multimedia));
				multimedia.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				context.startActivity(multimedia);
			}
			else if(type==HANDBOOK)//To start the HAndbook activity
			{	
				Intent Handbook = ActivityPicker.pickActivity(context, ActivityPicker.HANDBOOK, ActivityPicker.NOT_VALID, null, null, null);
				Handbook.putExtra("Title", context.getResources().getString(R.string.handbook));
				Handbook.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				context.startActivity(Handbook);
			}
			else if(type==RADIO) //To start the Radio
			{	
				
				Intent radios = ActivityPicker.pickActivity(context, ActivityPicker.RADIO, ActivityPicker.NOT_VALID, null, null, null);
				radios.putExtra("Title", context.getResources().getString(R.string.radio_text));
				radios.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				
				context.startActivity(radios);
			}
			else if(type==GROUPS)//To Display The group
			{	
				Intent groups = ActivityPicker.pickActivity(context, ActivityPicker.GROUP_CHAT, ActivityPicker.NOT_VALID, null, null, null);
				groups.putExtra("Title", context.getResources().getString(R.string.group));
				groups.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				context.startActivity(groups);
			}
			else if(type==EMERGENCY) //To Display the Emergency
			{
				Intent emergency = ActivityPicker.pickActivity(context, ActivityPicker.EMERGENCY, ActivityPicker.NOT_VALID, null, null, null);
				emergency.putExtra("Title", context.getResources().getString(R.string.emergencyheading));
				emergency.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				context.startActivity(emergency);
			}
			// Every click ends with a redraw, including types that no branch handled.
			refreshView();
		}
	};

	/**
	 * Label size in text units by device class: 20 on ten-inch tablets, 12 on seven-inch tablets,
	 * 10 on extra-high or double-extra-high resolution and 8 otherwise. Tablet checks come first,
	 * so a high-resolution tablet gets the tablet size.
	 */
	public float getTextSize() {
		float textSize = 10;
		if (ApplicationController.is10Tablet) {
			textSize = 20;
		} else if (ApplicationController.is7Tablet) {
			textSize = 12;
		} else if (ApplicationController.isXXHighResolution||ApplicationController.isXHighResolution)
			textSize = 10;
		else {
			textSize = 8;
		}

		
		return textSize;
	}

	/**
	 * Top margin in dp for the wheel colour strip: 13 on ten-inch tablets, 9 on seven-inch
	 * tablets, 8 on extra-high resolution and 7 otherwise; setListeners converts it to pixels.
	 */
	public float getTopMargin() {

		float dp = 7;
		if (ApplicationController.is10Tablet) {
			dp = 13;
		} else if (ApplicationController.is7Tablet) {
			dp = 9;
		} else if (ApplicationController.isXHighResolution) {
			dp = 8;
		} else {
			dp = 7;
		}
		return dp;
	}

	/**
	 * Required by View.OnClickListener; icon clicks never arrive here because the icons get their
	 * own listeners.
	 */
	@Override
	public void onClick(View v) {

	}

	/**
	 * Starts the chant in the bottom bar, or stops it if it is playing
	 */
	public void playChant() {

		// Starting pauses the radio, creates and starts the player, then times the animation to
		// the track. For example, a 30000 ms track gets a 31000 ms timer, and its tick stops the
		// chant once under 1000 ms remain, about 30 s in.
		if (isChant) {
			if (radio != null)
				radio.pause();
			initMediaPlayer();
			if (chantCounter == null)
				chantCounter = new MyCount(mediaPlayer.getDuration() + 1000,
						100);
			chantCounter.start();
			// Flipping the flag makes the next call take the stop branch.
			isChant = !isChant;
		} else {
			stopChant();
		}
	}

	public boolean hasGotFocus() {
		return isBarFocused;
	}

	public boolean isChantplaying() {
		return isChant;
	}

	public void setBarFocus(boolean gotFocus) {
		isBarFocused = gotFocus;

	}
	public void setMusic(ImageView music) {
		this.music = music;
	}

	public ImageView getMusic() {
		return music;
	}

	/**
	 * Setting inflated view for bottom bar
	 */
	public void setInflatedView(View v) {
		inflatedView = v;
	}

	public View getInflatedView() {
		return inflatedView;
	}

	/**
	 * Stops and releases the shared player, hides the waves and resets both flags. Clearing the
	 * timer makes the next playChant size a new timer to the next track's duration.
	 */
	public void stopChant() {
		mediaPlayer.stop();
		makeWavesInvisible();
		chantCounter.cancel();
		mediaPlayer.release();
		isChant = true;
		isPlaying = false;
		chantCounter = null;
	}

	/**
	 * Initializing media player and playing the chant audio, either the
	 * bundled one or the one at musicUrl
	 */
	public void initMediaPlayer() {
		// An empty musicUrl plays the bundled raw sound; otherwise the URL is parsed and played.
		// The previous player reference is replaced without being reused.
		if (musicUrl.isEmpty()) {
			mediaPlayer = MediaPlayer.create(context, R.raw.hail);
		} else {
			mediaPlayer = MediaPlayer
					.create(context, Uri.parse(musicUrl));
		}
		// Integer division by 1000 drops the remainder, so 30500 ms is stored as 30 seconds.
		myMediaDuration = mediaPlayer.getDuration() / 1000;
		mediaPlayer.start();
		isPlaying = true;
	}

	/**
	 * making bottom bar waves invisible
	 */
	private void makeWavesInvisible() {
		// Each wave is checked for null because layouts without waves leave these fields null.
		if (forth != null)
			forth.setVisibility(View.INVISIBLE);
		if (third != null)
			third.setVisibility(View.INVISIBLE);
		if (second != null)
			second.setVisibility(View.INVISIBLE);
		if (first != null)
			first.setVisibility(View.INVISIBLE);
	}

	public MediaPlayer getPlayer() {
		return mediaPlayer;
	}
	
	/**
	 * SRC_IN keeps the icon's shape from its alpha and replaces its colours with the wheel icon
	 * colour. mutate gives the drawable its own state so the tint does not spread to other
	 * drawables loaded from the same resource.
	 */
	public void setBBIconChangeColor(ImageView cImgView){
		Drawable drawable = cImgView.getDrawable();
	    drawable.clearColorFilter();
	    drawable.mutate();
	    drawable.setColorFilter(getResources().getColor(R.color.bottombar_wheelicon_color), PorterDuff.Mode.SRC_IN);
	    cImgView.setImageDrawable(drawable);
	}
	
	public void setupBottomBarResources() {
		Log.e(TAG, "Setting bottom bar");
		// With themes enabled, the dot layout can be anchored to the bottom, and the light bar can
		// be hidden for non-plain layouts, with the shadow replaced by a gradient.
		if(ApplicationController.isThemesEnabled){
			boolean toggleBottomBarColor = context.getResources().getBoolean(R.bool.toggleBottomBarColor);
			if (toggleBottomBarColor) {
				View bottomBar = inflatedView.findViewById(R.id.bottom_dot_layout);
				if (bottomBar != null) {
					((RelativeLayout) bottomBar).setGravity(Gravity.BOTTOM);
				}
			}
			
			/* Hide bottombar lightbar? */
			boolean hideTitleShine = context.getResources().getBoolean(R.bool.hideTitleShine);
			if (hideTitleShine && bottomBarLayout != R.layout.ui_bottombar) {
				findViewById(R.id.bottombar_lightbar).setVisibility(View.INVISIBLE);
				View shadow = findViewById(R.id.shadow);
				if (shadow != null) {
					shadow.setBackgroundDrawable(null);
					// The gradient runs bottom to top from the header line colour to transparent.
					int[] colors = {context.getResources().getColor(R.color.header_view_line), context.getResources().getColor(R.color.transparent)};
					GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
					shadow.setBackgroundDrawable(gradient);
				}
			}
		}
		// Each configured button supplies a custom icon name, a type and an order. If no custom
		// icon loads, the built-in icon for the type is used; if that is null too, the layout's
		// own icon stays.
		ArrayList<Buttons> buttonsArray = ApplicationController.bottomBarButtons;
		if (buttonsArray != null) {
			for (int i = 0; i < buttonsArray.size(); i++) {
				String imageToLoad = buttonsArray.get(i).getIcon();
				Drawable revisedImage = Utils.getCustomDrawable(context,
						imageToLoad);
				// Custom icons are resized for double-extra-high resolution screens; fallback
				// icons from getbottomBarIcon are not.
				if (revisedImage != null && ApplicationController.isXXHighResolution)
						revisedImage = Utils.resizeToXXhdpi(context, revisedImage);
				else if (revisedImage == null){
					revisedImage = getbottomBarIcon(buttonsArray.get(i).getType());
				}

				Log.d(TAG, "Updating image : " + imageToLoad);
				// The order picks the slot, and the slot layout differs. Wheel: 1 main menu, 2
				// music, 3 video, 4 pics, 5 share. Plain: 1 music, 2 video, 3 main menu, 4 pics, 5
				// share. Other order values are ignored.
				switch (buttonsArray.get(i).getOrder()) {
				case 1:
					if (bottomBarLayout == R.layout.ui_bottombar_wheel) {
						if (revisedImage != null)
							mainmenu.setImageDrawable(revisedImage);
						hometext.setText(buttonsArray.get(i).getText());
						hometext.setTextColor(context.getResources().getColor(R.color.bottombar_text_color));
						// The tag set here is the Buttons object DisplayListener reads on click,
						// so a slot's behaviour follows its configured type, not the icon it sits
						// on.
						mainmenu.setTag(buttonsArray.get(i));
					} else {
						if (revisedImage != null)
							music.setImageDrawable(revisedImage);
						TextView musicLabel = (TextView) inflatedView.findViewById(R.id.bottombar_chant_label);
						musicLabel.setText(buttonsArray.get(i).getText());
						musicLabel.setTextColor(context.getResources().getColor(R.color.bottombar_text_color));
						music.setTag(buttonsArray.get(i));
					}
					break;
				case 2:
					if (bottomBarLayout == R.layout.ui_bottombar_wheel) {
						if (revisedImage != null) {
							music.setImageDrawable(revisedImage);
						}
						TextView musicLabel = (TextView) inflatedView
								.findViewById(R.id.bottombar_chant_label);
						musicLabel.setText(buttonsArray.get(i).getText());
						musicLabel.setTextColor(context.getResources().getColor(
								R.color.bottombar_text_color));
						music.setTag(buttonsArray.get(i));
					} else {
						if (revisedImage != null)
							video.setImageDrawable(revisedImage);
						TextView videoLabel = (TextView) inflatedView
								.findViewById(R.id.bottombar_videos_label);
						videoLabel.setText(buttonsArray.get(i).getText());
						videoLabel.setTextColor(context.getResources().getColor(
								R.color.bottombar_text_color));
						video.setTag(buttonsArray.get(i));
					}
					break;
				case 3:
					if (bottomBarLayout == R.layout.ui_bottombar_wheel) {
						if (revisedImage != null) {
							video.setImageDrawable(revisedImage);
						}
						TextView videoLabel = (TextView) inflatedView
								.findViewById(R.id.bottombar_videos_label);
						videoLabel.setText(buttonsArray.get(i).getText());
						videoLabel.setTextColor(context.getResources().getColor(
								R.color.bottombar_text_color));
						video.setTag(buttonsArray.get(i));
					} else {
						if (revisedImage != null){
							if(ApplicationController.isXXHighResolution)
								revisedImage = Utils.resizeToXXhdpi(context, revisedImage);
							mainmenu.setImageDrawable(revisedImage);
						}
						// In the plain layout the main menu slot shows only its icon; the home
						// label is hidden rather than filled with the button text.
						hometext.setVisibility(View.INVISIBLE);
						mainmenu.setTag(buttonsArray.get(i));
					}
					break;
				case 4:
					if (revisedImage != null)
						image.setImageDrawable(revisedImage);
					TextView imageLabel = (TextView) inflatedView
							.findViewById(R.id.bottombar_pics_label);
					imageLabel.setText(buttonsArray.get(i).getText());
					imageLabel.setTextColor(context.getResources().getColor(
							R.color.bottombar_text_color));
					image.setTag(buttonsArray.get(i));
					break;
				case 5:
					if (revisedImage != null)
						share.setImageDrawable(revisedImage);
					TextView shareLabel = (TextView) inflatedView
							.findViewById(R.id.bottombar_share_label);
					shareLabel.setText(buttonsArray.get(i).getText());
					shareLabel.setTextColor(context.getResources().getColor(
							R.color.bottombar_text_color));
					share.setTag(buttonsArray.get(i));
					break;
				}

			}
		}

	}
	
	/**
	 * Returns the built-in icon for a button type, using wheel-specific drawables for most types
	 * in the wheel layout.
	 */
	private Drawable getbottomBarIcon(int type){
		switch (type) {
		case SONG:
			if (bottomBarLayout == R.layout.ui_bottombar_wheel) {
				return Utils.getCustomDrawable(context, R.drawable.songwheel);
			} else {
				return Utils.getCustomDrawable(context, R.drawable.chat_tab);
			}
		case VIDEOS:
			if (bottomBarLayout == R.layout.ui_bottombar_wheel) {
				return Utils.getCustomDrawable(context, R.drawable.videowheel);
			} else {
				return Utils.getCustomDrawable(context, R.drawable.videos);
			}
		case HOME:
			if (bottomBarLayout == R.layout.ui_bottombar_wheel) {
				return Utils.getCustomDrawable(context, R.drawable.homewheel);
			} else {
				return Utils.getCustomDrawable(context, R.drawable.mainapp_select);
				
			}
		case PICS:
			if (bottomBarLayout == R.layout.ui_bottombar_wheel) {
				return Utils.getCustomDrawable(context, R.drawable.picwheel);
			} else {
				return Utils.getCustomDrawable(context, R.drawable.pics);
			}
		case SHARE:
			if (bottomBarLayout == R.layout.ui_bottombar_wheel) {
				return Utils.getCustomDrawable(context, R.drawable.sharewheel);
			} else {
				return Utils.getCustomDrawable(context, R.drawable.share);
			}
			
		case CONTACT:
			if (bottomBarLayout == R.layout.ui_bottombar_wheel) {
				return Utils.getCustomDrawable(context, R.drawable.contactwheel);
			} else {
				return Utils.getCustomDrawable(context, R.drawable.contact);
			}
		case EVENT:
			if (bottomBarLayout == R.layout.ui_bottombar_wheel) {
				return Utils.getCustomDrawable(context, R.drawable.eventsbottom);
			} else {
				return Utils.getCustomDrawable(context, R.drawable.eventsbottom);
			}
		case LOGIN:
			if (bottomBarLayout == R.layout.ui_bottombar_wheel) {
				return Utils.getCustomDrawable(context, R.drawable.gradewheel);
			} else {
				return Utils.getCustomDrawable(context, R.drawable.gradewheel);
			}
		case CALL: 
			if (bottomBarLayout == R.layout.ui_bottombar_wheel) {
				return Utils.getCustomDrawable(context, R.drawable.call_wheel);
			} else {
				return Utils.getCustomDrawable(context, R.drawable.call_wheel);
			}
				
		case DIRECTORY: 
			if (bottomBarLayout == R.layout.ui_bottombar_wheel) {
				return Utils.getCustomDrawable(context, R.drawable.dir_bottom);
			} else {
				return Utils.getCustomDrawable(context, R.drawable.dir_bottom);
			}
				
		case HANDBOOK:
			if (bottomBarLayout == R.layout.ui_bottombar_wheel) {
				return Utils.getCustomDrawable(context, R.drawable.crb_handbook);
			} else {
				return Utils.getCustomDrawable(context, R.drawable.crb_handbook);
			}
		case RADIO:
			if (bottomBarLayout == R.layout.ui_bottombar_wheel) {
				return Utils.getCustomDrawable(context, R.drawable.radio_empty);
			} else {
				return Utils.getCustomDrawable(context, R.drawable.radio_empty);
			}
		case GROUPS:
			if (bottomBarLayout == R.layout.ui_bottombar_wheel) {
				return Utils.getCustomDrawable(context, R.drawable.cr_bgroup);
			} else {
				return Utils.getCustomDrawable(context, R.drawable.cr_bgroup);
			}
		case EMERGENCY:
				if (bottomBarLayout == R.layout.ui_bottombar_wheel) {
					return Utils.getCustomDrawable(context, R.drawable.cr_bemergency);
				} else {
					return Utils.getCustomDrawable(context, R.drawable.cr_bemergency);
				}
		case MULTIMEDIA:
				if (bottomBarLayout == R.layout.ui_bottombar_wheel) {
					return Utils.getCustomDrawable(context, R.drawable.dir_bottom);
				} else {
					return Utils.getCustomDrawable(context, R.drawable.dir_bottom);
				}	
		// Unknown types return null, so setupBottomBarResources leaves that icon unchanged.
		default :
			return null;
		}
	}
}
