/*
 * Shows a campus map on a Google map, loads the map feed that lists each campus and its buildings,
 * and places the camera and pins according to a display mode taken from intent extras. onCreate
 * wires the map, header tabs, zoom levels and stored map type, and works out the feed URL.
 * onResume reads the current intent, then either reuses a feed passed in or downloads one. The
 * result arrives in onFeedRetrevied, which calls setMap to pick the campus and draw. Location
 * fixes arrive through the LocationAcquirer callbacks, and taps hand off by intent to the search,
 * chooser and detail screens, passing the feed and URL along. currentCampus, currentBuilding,
 * currentMapMode and mapFeed are shared by all these paths, and most of them expect setMap to have
 * set currentCampus first.
 */
package com.talredex.Straxis.XCampusMap.Activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.talredex.Straxis.ActivityPicker;
import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Straxis.LocationAcquirer.LocationAcquirer;
import com.talredex.Straxis.LocationAcquirer.LocationDialogListener;
import com.talredex.Straxis.R;
import com.talredex.Straxis.UI.QuickAction.ActionItem;
import com.talredex.Straxis.UI.QuickAction.QuickActionBar;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.Straxis.XCampusMap.Model.Building;
import com.talredex.Straxis.XCampusMap.Model.Campus;
import com.talredex.Straxis.XCampusMap.Model.MapFeed;
import com.talredex.Straxis.XCampusMap.Parser.MapFeedParser;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Acts as its own listener twice: LocationAcquirer reports fixes through onSuccess, onError,
 * onCancel and onLocationNotAllowed, and the feed download reports through onFeedRetrevied.
 */
public class CampusMap extends BaseFrameActivity implements LocationDialogListener, OnFeedRetreivedListener {
	
	 private static final String TAG = "CampusMap";

	/**
	 * Request code used when the no-location dialog opens the system location settings screen.
	 */
	protected static final int LOCATION_SETTINGS = 999;
    /**
     * Distance in metres, which is the unit Location.distanceBetween returns; 16090 m is about ten
     * miles at roughly 1609 m per mile.
     */
    protected static final float TEN_MILES = 16090;
    
    /**
     * Values of the "MapMode" intent extra; onNewIntent and onResume read it into currentMapMode.
     */
    public  static final int 	MODE_DEFAULT_DISPLAY = 0;
    public  static final int 	MODE_LOCATION_DISPLAY = 1;
    public  static final int 	MODE_CURRENT_LOCATION_DISPLAY = 2;
    public  static final int 	MODE_MAP_TYPE_DISPLAY = 3;
    
    /**
     * Dialog ids passed to showDialog and matched in onCreateDialog.
     */
    private static final int 	DIALOG_NO_NET = 0;
    private static final int 	DIALOG_NO_DATA = 1;
    private static final int 	DIALOG_OUT_OF_CAMPUS = 2;
    private static final int 	DIALOG_NO_LOCATION = 3;
    
    /**
     * Request codes for startActivityForResult; only LOCATION_CHOOSER is handled in
     * onActivityResult.
     */
    private static final int    LOCATION_CHOOSER = 333;
    private static final int	LOCATION_DISPLAY_DETAILS_REQUEST = 444;
    
    
    
    private RelativeLayout gpsTab;
    private RelativeLayout searchTab;
    private RelativeLayout showMapTab;
    private RelativeLayout mapTypeTab;
    private ImageView imgGPS;
    private TableLayout mapTypeTable;
    /**
     * Rebuilt on every tap of the map-type tab; each action item's listener dismisses it after
     * applying its type.
     */
    private QuickActionBar quicAction;
    /**
     * Created once by createMapTypeActionItems in onCreate, so they exist before mapTypeListener
     * adds them to a bar.
     */
    private ActionItem normalMap,satelliteMap,hybridMap,terrainMap;
    
    /**
     * Taken from the map fragment in onCreate; every camera move, marker and map-type change goes
     * through this instance.
     */
    private GoogleMap map; 
    /**
     * Its MapFeed is filled either by the download task or, in onCreate, with buildings from a
     * feed passed in the intent; onFeedRetrevied reads the result from here.
     */
    public MapFeedParser mapFeedParser = new MapFeedParser();
    /**
     * Built in onCreate with this activity as both context and listener, so fixes come back to
     * onSuccess.
     */
    private LocationAcquirer locationAcquirer;
    
    /**
     * Zoom level for the default campus view
     */
	private int defaultZoomLevel;
	/**
	 * Zoom level is applicable for Building level
	 */
	private int buildingZoomLevel;
	/**
	 * Camera bearing for the map
	 */
	private int map_bearing;
    
	/**
	 * Map type key kept in the "u360prefs" preferences under "mapMode"; "none" means nothing is
	 * stored yet, and setMap then applies and stores the feed's default view.
	 */
	private String mapMode;
	
	/**
	 * Display default campus meta data, you can force this specific mode using intent extras MapMode param
	 * @see MODE_DEFAULT_DISPLAY
	 */
    private int currentMapMode = MODE_DEFAULT_DISPLAY;
    /**
     * Coordinates arrive as strings and are parsed with Double.parseDouble where used, so a
     * non-numeric value throws NumberFormatException there.
     */
    private String latitude;
    private String longitude;
    private String locationTitle;
    private String campusID;
    /**
     * Chosen in setMap from the feed; onSuccess, getDetails, onForwardButtonPressed and the pin
     * branches dereference it, so they rely on setMap having found a campus.
     */
    private Campus currentCampus;
    /**
     * Copied from the feed in onFeedRetrevied; it selects the pin branch of setMap and lets
     * getDetails look a building up by marker snippet.
     */
    private boolean isPinsEnabled = false;
    /**
     * Read from the "BuidingID" extra, with the key spelled as it stands; it marks which
     * building's marker opens its info window.
     */
    private String buildingID;
    private Building currentBuilding;
    /**
     * Index of the selected building among the markers drawn for the campus, assigned in setMap.
     */
    private int currentIndex;
    /**
     * Comes from the "Url" extra; otherwise onCreate builds it from a string resource and the
     * module id.
     */
    private String urlMapFeed = null;
	/**
	 * Sent to the feed URL as "mid" and used in the download cache key "CampusMap_" + id, so each
	 * module keeps its own cached feed.
	 */
	private int callingFromModule;
	private String strTitle;
	/**
	 * Starts from the "dontShowPinFirstTime" extra (default true) and is cleared after the pin
	 * branch of setMap; it only affects the accessibility focus set-up.
	 */
	private boolean isFirstTime = true;
	private MapFeed mapFeed;
	private boolean isDefaultSearch = false;
	/**
	 * Set from the feed's getDropFirstMapLocation; in default mode it adds a purple pin at the
	 * campus centre and makes the first building the one opened by a tap.
	 */
	private boolean showDefaultPin = false;
	/**
	 * When true, setMap keeps the forward (location chooser) button hidden even if the feed has
	 * several campuses.
	 */
	private boolean isFromChooser = false;
	
	
    /**
     * Highlights the map-type tab, resets the other tabs, then anchors a new QuickActionBar at the
     * tab with the four type items; picking one calls setMapType.
     */
    private View.OnClickListener mapTypeListener  = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			 gpsTab.setBackgroundDrawable(getResources().getDrawable(R.color.tab_bg_color));
		     showMapTab.setBackgroundDrawable(getResources().getDrawable(R.color.tab_bg_color));
		     mapTypeTab.setBackgroundDrawable(getResources().getDrawable(R.color.hilite_blue));
		     
		     TextView searchTV = (TextView)findViewById(R.id.xcampusmap_header_search);
		     searchTV.setTextColor(getResources().getColor(R.color.white));
		     
		     TextView mapTV    = (TextView)findViewById(R.id.xcampusmap_header_map);
		     mapTV.setTextColor(getResources().getColor(R.color.white));
		     quicAction = new QuickActionBar(mapTypeTab);
		     quicAction.addActionItem(normalMap);
		     quicAction.addActionItem(satelliteMap);
		     quicAction.addActionItem(hybridMap);
		     quicAction.addActionItem(terrainMap);
		     quicAction.show();
			
		}
	};
    /**
     * Hands the loaded feed, URL, title and flags to the search screen, so that screen can work
     * without downloading again, then finishes this activity.
     */
    private View.OnClickListener searchTabClickListener= new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent search = new Intent(CampusMap.this,CampusMapSearch.class);
			
			// Before a campus is chosen the CampusID extra is left out rather than sent as null.
			if(currentCampus != null)
			  search.putExtra("CampusID", currentCampus.getId());
			
			search.putExtra("Url", urlMapFeed);
			search.putExtra("mapFeed", mapFeed);
			search.putExtra("Title", strTitle);
			search.putExtra("isDefaultSearch", isDefaultSearch);
			search.putExtra("fromChooser", isFromChooser);
			startActivity(search);
			finish();
			
		}
	} ;
    
	/**
	 * Highlights the GPS tab and asks for a fix; the outcome comes back through onSuccess,
	 * onError, onCancel or onLocationNotAllowed.
	 */
	private View.OnClickListener curLocationClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			gpsTab.setBackgroundDrawable(getResources().getDrawable(R.color.hilite_blue));
		    showMapTab.setBackgroundDrawable(getResources().getDrawable(R.color.tab_bg_color));
		    mapTypeTab.setBackgroundDrawable(getResources().getDrawable(R.color.tab_bg_color));
		    
		    TextView searchTV = (TextView)findViewById(R.id.xcampusmap_header_search);
		    searchTV.setTextColor(getResources().getColor(R.color.white));
		    
		    TextView mapTV    = (TextView)findViewById(R.id.xcampusmap_header_map);
		    mapTV.setTextColor(getResources().getColor(R.color.white));
		    
		    
			locationAcquirer.getLocation(true);
			
		}
	};
	private boolean isFromLocationChooser = false;
	/**
	 * Kept so onDestroy can cancel a pending download; onResume and the retry button each replace
	 * it with a new task.
	 */
	private DownloadOrRetreiveTask downloadTask;
	
	
	
	/**
	 * 
	 * InfoWindow Adapter Class for Map
	 *  
	 */
	// A helper interface to provide a info window for google map markers
	protected GoogleMap.InfoWindowAdapter markerLayoutAdapter = new GoogleMap.InfoWindowAdapter() {

		@Override
		public View getInfoContents(Marker arg0) {
			// NOTE: The window content goes inside the layout, see below
			return null;
		}

		@Override
		public View getInfoWindow(Marker marker) {

			// A new view is inflated for each marker whose window is shown; the marker's title is
			// the only data copied into it.
			LayoutInflater inflater = (LayoutInflater) new ContextThemeWrapper(CampusMap.this.getApplicationContext(), R.color.transparent)
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View myContentsView = inflater.inflate(R.layout.xcampusmap_marker_layout, null);
			// Manage the contents of the View manually
			TextView tvTitle = ((TextView) myContentsView.findViewById(R.id.xcampusmap_marker_item_title));
			tvTitle.setText(marker.getTitle());

			// hide the close button
			ImageView greyImageButton = (ImageView) myContentsView.findViewById(R.id.xcampusmap_marker_close_img_button);
			greyImageButton.setVisibility(View.GONE);

			return myContentsView;
		}

	};

	/**
	 * Default tap handler for info windows: passing null makes getDetails open the building
	 * already held in currentBuilding without looking one up.
	 */
	private GoogleMap.OnInfoWindowClickListener infowindowListener = new GoogleMap.OnInfoWindowClickListener() {
		
		@Override
		public void onInfoWindowClick(Marker marker) {
			getDetails(null);
		}
	};
	
	/**
	 * Same layout as markerLayoutAdapter but the close image stays visible; onCreate installs it
	 * as the map's default adapter.
	 */
	private GoogleMap.InfoWindowAdapter infowindowAdapter = new GoogleMap.InfoWindowAdapter() {

		@Override
		public View getInfoContents(Marker arg0) {
			// NOTE: The window content goes inside the layout, see below
			return null;
		}

		@Override
		public View getInfoWindow(Marker marker) {

			LayoutInflater inflater = (LayoutInflater) new ContextThemeWrapper(CampusMap.this.getApplicationContext(), R.color.transparent)
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View myContentsView = inflater.inflate(R.layout.xcampusmap_marker_layout, null);
			// Manage the contents of the View manually
			TextView tvTitle = ((TextView) myContentsView.findViewById(R.id.xcampusmap_marker_item_title));
			tvTitle.setText(marker.getTitle());
			return myContentsView;
		}
	};

    /**
     * Sets up the layout, the map, the header tabs, zoom levels, the stored map type and the feed
     * URL; loading the feed and drawing are left to onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentPane(R.layout.xcampusmap_campusmap_main);
        // The module id defaults to the campus map module and feeds both the "mid" URL parameter
        // and the download cache key.
        callingFromModule = getIntent().getIntExtra("ModuleID", ActivityPicker.CAMPUS_MAP); 
      
        GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
        SupportMapFragment mapFragment = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.xcampusmap_main_mapView));
        // Zoom buttons are hidden and tilt gestures kept, matching the 30 degree tilt used in
        // every camera position below.
        map = mapFragment.getMap();
        map.getUiSettings().setZoomControlsEnabled(false);
        map.getUiSettings().setTiltGesturesEnabled(true);
        map.setInfoWindowAdapter(infowindowAdapter);
        map.setOnInfoWindowClickListener(infowindowListener);
        
        // getExtras returns null for an intent with no extras, so this line expects the activity
        // to be started with at least one extra.
        isFirstTime = getIntent().getExtras().getBoolean("dontShowPinFirstTime", true);
        isFromChooser = getIntent().getExtras().getBoolean("fromChooser", false);
        
        RelativeLayout.LayoutParams Rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);
        Rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        
        RelativeLayout.LayoutParams Rlp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                                                            RelativeLayout.LayoutParams.WRAP_CONTENT);
        
        if (ApplicationController.isLowResolution) {
        	Rlp1.bottomMargin = 40;
        } else {
        	Rlp1.bottomMargin = 80;
        }
        Rlp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        Rlp1.addRule(RelativeLayout.CENTER_HORIZONTAL);
 
        
        // Falls back to the campusmap string when no "Title" extra is given; the value is kept to
        // pass on to the search screen.
        strTitle = getIntent().getStringExtra("Title");
        if(strTitle == null){
        	strTitle = getResources().getString(R.string.campusmap);
        }
        setActivityTitle(strTitle);
        Utils.setTopBarStyle(this, R.id.xcampusmap_header_farleftHalftone, R.id.xcampusmap_header_farleftShine);
        Utils.setTopBarStyle(this, R.id.xcampusmap_header_leftHalftone, R.id.xcampusmap_header_leftShine);
        Utils.setTopBarStyle(this, R.id.xcampusmap_header_rightHalftone, R.id.xcampusmap_header_rightShine);
        Utils.setTopBarStyle(this, R.id.xcampusmap_header_farrightHalftone, R.id.xcampusmap_header_farrightShine);
        
        imgGPS = (ImageView) findViewById(R.id.xcampusmap_header_gps);
        gpsTab = (RelativeLayout)findViewById(R.id.xcampusmap_header_tab_layout1);
        imgGPS.setOnClickListener(curLocationClickListener);
        gpsTab.setOnClickListener(curLocationClickListener);
        
        searchTab = (RelativeLayout)findViewById(R.id.xcampusmap_header_tab_layout2);
        // A focused tab gets the bordered drawable; on losing focus the background colour set
        // after the drawable replaces it with highlight blue.
        searchTab.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					searchTab.setBackgroundDrawable(getResources().getDrawable(R.drawable.image_view_border));
				}else{
					searchTab.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent_background));
					searchTab.setBackgroundColor(getResources().getColor(R.color.hilite_blue));
				}
			}});
		searchTab.setOnClickListener(searchTabClickListener);
		// Search stays disabled until onFeedRetrevied has a non-empty feed to hand to the search
		// screen.
		searchTab.setEnabled(false);
		
		showMapTab = (RelativeLayout)findViewById(R.id.xcampusmap_header_tab_layout3);
		showMapTab.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					showMapTab.setBackgroundDrawable(getResources().getDrawable(R.drawable.image_view_border));
				}else{
					showMapTab.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent_background));
					showMapTab.setBackgroundColor(getResources().getColor(R.color.hilite_blue));
				}
			}});
		
		// Hide the forward button and text
		
		forwardTextView.setVisibility(View.GONE);
		forwardButton.setVisibility(View.INVISIBLE);
		
		
		 
		mapTypeTab = (RelativeLayout)findViewById(R.id.xcampusmap_header_tab_layout4);
		mapTypeTab.setOnClickListener(mapTypeListener);
		ImageView maptype = (ImageView)findViewById(R.id.xcampusmap_header_map_view);
		maptype.setOnClickListener(mapTypeListener);
        locationAcquirer = new LocationAcquirer(this, this);
        // Both zoom levels are integers stored as string resources; a non-numeric value would
        // throw NumberFormatException at start-up.
        defaultZoomLevel    = Integer.parseInt(getResources().getString(R.string.map_zoom));
        buildingZoomLevel   = Integer.parseInt(getResources().getString(R.string.map_zoom_details));
        
        // Keeps building views at least as close as the campus view; for example a default of 16
        // with a details value of 15 gives 16 for both.
        if(buildingZoomLevel < defaultZoomLevel) {
        	buildingZoomLevel = defaultZoomLevel;
        }
        
        map_bearing    		= Integer.parseInt(getResources().getString(R.string.map_bearing));
        SharedPreferences settings = getSharedPreferences("u360prefs", Context.MODE_PRIVATE);
        mapMode  = settings.getString("mapMode", "none");
    	// With no stored type, setMapMode falls through to a normal map until setMap applies the
    	// feed's default view; a stored type is applied later in setMap.
    	if(mapMode.equals("none")){
    		setMapMode(mapMode,map);
		}
    	
    	 createMapTypeActionItems();
    	 
    	 urlMapFeed = getIntent().getStringExtra("Url");
    	 // The passed feed's buildings are copied into the parser because onResume then calls
    	 // onFeedRetrevied(200), which reads the feed from the parser rather than from this field.
    	 mapFeed = (MapFeed)getIntent().getParcelableExtra("mapFeed");
    	 isDefaultSearch = getIntent().getBooleanExtra("isDefaultSearch",false);
    	 if(mapFeed != null){
    		 mapFeedParser.getMapFeed().setBuildings(mapFeed.getBuildings());
    	 }
    	
          ArrayList <NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
          nameValuePairs.add(new BasicNameValuePair ("mid", callingFromModule +""));
          
    	  // A URL shorter than three characters, such as an empty string, is treated as absent and
    	  // rebuilt from the mapFeed resource with the "mid" parameter.
    	  if(urlMapFeed == null || urlMapFeed.length() < 3) {
    		  urlMapFeed = Utils.buildFeedUrl (this, R.string.mapFeed, nameValuePairs);
    	 }
    	  
    	  
    	  // setting header text and background colors
    	  Log.d(TAG, "changing theme on campus map");
    	    // Initial header state: the map tab is highlighted and the other tabs use the plain
    	    // tab colour.
    	    TextView tv = (TextView)findViewById(R.id.xcampusmap_header_search);
		    tv.setTextColor(getResources().getColor(R.color.white));
		    
		    searchTab.setBackgroundColor(getResources().getColor(R.color.tab_bg_color));
		    mapTypeTab.setBackgroundColor(getResources().getColor(R.color.tab_bg_color));
		    showMapTab.setBackgroundColor(getResources().getColor(R.color.hilite_blue));
		    gpsTab.setBackgroundColor(getResources().getColor(R.color.tab_bg_color));
		    
    }

	/**
	 * Builds the four map-type items; each passes a key that setMapMode understands ("map",
	 * "satellite", "hybrid", "terrain") and dismisses quicAction, which mapTypeListener sets
	 * before showing the bar. Hybrid reuses the map icon and terrain reuses the satellite icon.
	 */
	private void createMapTypeActionItems() {
		   normalMap = new ActionItem();
	     	normalMap.setTitle("Map ");
	     	normalMap.setIcon(getResources().getDrawable(R.drawable.map_map));
	     	normalMap.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					setMapType("map");
					quicAction.dismiss();
	     	}});
	     	
	     	
	     	satelliteMap = new ActionItem();
	     	satelliteMap.setTitle("Satellite ");
	     	satelliteMap.setIcon(getResources().getDrawable(R.drawable.map_satellite));
	     	satelliteMap.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
		            setMapType("satellite");
		            quicAction.dismiss();
	     	}});
	     	
	     	hybridMap = new ActionItem();
	     	hybridMap.setTitle("Hybrid ");
	     	hybridMap.setIcon(getResources().getDrawable(R.drawable.map_map));
	     	hybridMap.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
		            setMapType("hybrid");
		            quicAction.dismiss();
	     	}});
	     	
	     	terrainMap = new ActionItem();
	     	terrainMap.setTitle("Terrain ");
	     	terrainMap.setIcon(getResources().getDrawable(R.drawable.map_satellite));
	     	terrainMap.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					setMapType("terrain");
					quicAction.dismiss();
	     	}});
	}

    
    
    /**
     * Builds the dialog for an id given to showDialog; Android's managed dialogs keep it per id,
     * so each is built once per activity instance.
     */
    @Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		AlertDialog.Builder builder;
		
		builder = new AlertDialog.Builder(this);
		switch (id) {
		// Without a network the only choice closes the activity.
		case DIALOG_NO_NET:
			builder.setMessage(getResources().getString(R.string.noNetworkErrorMessage))
					.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							finish();
						}
					});

			dialog = builder.create();
			break;
		// Retry shows the spinner, swaps in a fresh parser so no data from the failed attempt is
		// reused, and restarts the download with the same cache key and URL; the result comes back
		// to onFeedRetrevied. Cancel closes the activity.
		case DIALOG_NO_DATA:
			builder.setMessage(getResources().getString(R.string.noDataMessage))
					.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							progressBar.setVisibility(View.VISIBLE);
							mapFeedParser = new MapFeedParser();
							downloadTask = new DownloadOrRetreiveTask(CampusMap.this, "CampusMap_" + callingFromModule, null, urlMapFeed, mapFeedParser,
									false, CampusMap.this);
							downloadTask.execute();
						}
					}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							finish();
						}
					});

			dialog = builder.create();
			break;
		// Shown by onSuccess when the fix is more than TEN_MILES from the campus centre; it only
		// informs and then dismisses.
		case DIALOG_OUT_OF_CAMPUS:

			builder.setIcon(R.drawable.icon).setTitle(getResources().getString(R.string.offCampusHeader)).setMessage(getResources().getString(R.string.offCampusMessage))
					.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
						}
					});

			dialog = builder.create();
			break;

		// Offers the system location settings, opened with the LOCATION_SETTINGS request code, or
		// just closes.
		case DIALOG_NO_LOCATION:

			builder.setIcon(R.drawable.icon)
					.setTitle("Location Unavailable")
					.setMessage(getResources().getString(R.string.gps_message))
					.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							startActivityForResult(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS), LOCATION_SETTINGS);
						}
					}).setNegativeButton("Close", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
						}
					});

			dialog = builder.create();
			break;
		// Ids with no case produce no dialog.
		default:
			dialog = null;
			break;
		}
		return dialog;
	}
    
    
    
    
    /**
     * Replaces the stored intent so the getIntent() calls in the following onResume see the new
     * extras. Campus and building ids are taken here only for non-default modes.
     */
    @Override
    public void onNewIntent(Intent newIntent) {
    	setIntent(newIntent);
    	currentMapMode = newIntent.getIntExtra("MapMode", MODE_DEFAULT_DISPLAY);
    	latitude = newIntent.getStringExtra("Latitude");
        longitude = newIntent.getStringExtra("Longitude");
        locationTitle  = newIntent.getStringExtra("LocationName");
        if(currentMapMode != MODE_DEFAULT_DISPLAY) {
			campusID = newIntent.getStringExtra("CampusID");
			buildingID = newIntent.getStringExtra("BuidingID");
    	}
    	
    }

	@Override
	protected void onResume() {
		
		super.onResume();
		
		
		// Every mode other than MODE_LOCATION_DISPLAY re-reads getIntent() here, which onNewIntent
		// sets to the latest intent. Once a detail screen or a campus/building pair has switched
		// the mode to MODE_LOCATION_DISPLAY, later resumes only re-centre on the given coordinates
		// and never reload the feed.
		if(currentMapMode != MODE_LOCATION_DISPLAY){
		// The spinner stays up until setMap, or a failure path in onFeedRetrevied, hides it.
		progressBar.setVisibility(View.VISIBLE);
        currentMapMode = getIntent().getIntExtra("MapMode", MODE_DEFAULT_DISPLAY);
        latitude = getIntent().getStringExtra("Latitude");
        longitude = getIntent().getStringExtra("Longitude");
        locationTitle  = getIntent().getStringExtra("LocationName");
        campusID = getIntent().getStringExtra("CampusID");
        buildingID = getIntent().getStringExtra("BuidingID");
        isDefaultSearch = getIntent().getBooleanExtra("isDefaultSearch",false);
        String campusName = getIntent().getStringExtra("CampusName");
        if(campusName != null && campusName.length() > 1){
        	titleTextView.setText(campusName);
        	setTitle(campusName);
        }
        Log.d(TAG, "CampusID "+campusID);
        Log.d(TAG, "BuildingID "+buildingID);
        // Having both ids forces location display whatever MapMode says; for example CampusID "3"
        // with BuidingID "12" zooms to building 12 rather than showing the campus view.
        if(campusID != null && buildingID !=null){
        	currentMapMode = MODE_LOCATION_DISPLAY;
        }
        // A feed already holding at least one campus skips the network: onFeedRetrevied(200) reads
        // the copy placed in the parser by onCreate or by an earlier download.
        if(mapFeed != null && mapFeed.getBuildings().getCampus().size() != 0) {
			onFeedRetrevied(200);
		} else {
	        // Otherwise the feed is fetched, or taken from the cache named "CampusMap_" + module
	        // id, and handed to onFeedRetrevied.
	        downloadTask = new DownloadOrRetreiveTask(this, "CampusMap_" + callingFromModule, null, urlMapFeed, mapFeedParser,
					false, this);
	        downloadTask.execute();
		}
        
		} else {
			// Only when all three values are present: the camera moves to the point at building
			// zoom, a blue pin with a close-less window is added, and the tap listener is removed
			// so the window does not reopen details.
			if(latitude != null && longitude != null && locationTitle != null) {
				double centerLatitude = Double.parseDouble(latitude);
	            double centerLongitude = Double.parseDouble(longitude);
	            LatLng gp = new LatLng(centerLatitude, centerLongitude);
				CameraPosition cameraPosition = new CameraPosition.Builder()
				.target(gp)
				.zoom(buildingZoomLevel)                   // Sets the zoom
				.bearing(map_bearing)
				.tilt(30)                   // Sets the tilt of the camera to 30 degrees
				.build();                   // Creates a CameraPosition from the builder
				map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
				map.setInfoWindowAdapter(markerLayoutAdapter);
				map.addMarker(getMarkerOps(gp,locationTitle,R.drawable.bluepin)).showInfoWindow();
				map.setOnInfoWindowClickListener(null);
			}
		}
	}

	/**
	 * Cancels a pending feed download started by onResume or by the retry dialog.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(downloadTask != null){
			downloadTask.cancel(true);
		}
	}
	
	 /**
	  * Applies a map type chosen from the quick-action bar, restores the normal tab highlight, and
	  * stores the type in "u360prefs" so the next launch starts with it; commit writes
	  * synchronously.
	  */
	 public void setMapType(String mapMode){
	       gpsTab.setBackgroundDrawable(getResources().getDrawable(R.color.tab_bg_color));
		   showMapTab.setBackgroundDrawable(getResources().getDrawable(R.color.hilite_blue));
		   mapTypeTab.setBackgroundDrawable(getResources().getDrawable(R.color.tab_bg_color));
		   
		   TextView searchTV = (TextView)findViewById(R.id.xcampusmap_header_search);
		   searchTV.setTextColor(getResources().getColor(R.color.white));
		   
		  	setMapMode(mapMode,map);
			SharedPreferences settings = getApplicationContext().getSharedPreferences("u360prefs", Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = settings.edit();
			edit.putString("mapMode", mapMode);
			edit.commit();
	       
	  }
	
	/**
	 * Draws the map for one feed: picks the campus when no coordinates are given, applies the map
	 * type, then follows one of three paths. With pins enabled it draws markers for a point or for
	 * every building; otherwise default mode centres on the campus and location mode centres on
	 * one building or point. It ends by hiding the spinner, including in current-location mode
	 * without pins, where no camera move is made.
	 */
	private void setMap(String campusID, int mode,String latitude,String longitude,String title,boolean isPinsEnabled){
		
		int[] flowIds;
		// With accessibility on, focus runs from the top-bar arrow (or forward text if visible)
		// through the GPS button and the three tabs; on first draw outside location mode the
		// map-type button is also passed to setFocusFlowRightToBB.
		if(ApplicationController.isAccessibilityEnabled()){
    		flowIds = new int[5];
    		flowIds[0] = forwardTextView.getVisibility() == View.VISIBLE?R.id.common_topbar_righttext
    																                       :R.id.common_topbar_leftarrow;
    		flowIds[1] = R.id.xcampusmap_header_gps;
    		flowIds[2] = R.id.xcampusmap_header_tab_layout2;
    		flowIds[3] = R.id.xcampusmap_header_tab_layout3;
    		flowIds[4] = R.id.xcampusmap_header_map_view;
    		getFocusFlowToContent(flowIds);
    		if(isFirstTime && !showDefaultPin){
    			if(mode != MODE_LOCATION_DISPLAY)
    			   setFocusFlowRightToBB(findViewById(R.id.xcampusmap_header_map_view), R.id.xcampusmap_header_map_view);
    		 }
    	         
    	  }
		
		// The campus is chosen only when no coordinates are given; with coordinates, currentCampus
		// keeps its previous value, which is null on a first load.
		if(latitude == null && longitude == null){
			if(mapFeed.getBuildings().getCampus().size() > 1 && !isFromChooser){
				  forwardTextView.setVisibility(View.VISIBLE);
				  forwardTextView.setText(getResources().getString(R.string.location));
				  forwardButton.setVisibility(View.VISIBLE);
			}
			
			for(Campus campus: mapFeed.getBuildings().getCampus()){
				// && binds tighter than ||, so ids are matched when campusID is non-empty or the
				// mode is current-location; otherwise the campus flagged default is taken. If
				// nothing matches, currentCampus is left unchanged; a null campusID in
				// current-location mode matches nothing.
				if(campusID != null && campusID.length() !=0 || mode == MODE_CURRENT_LOCATION_DISPLAY){
				  if(campus.getId().equals(campusID)){
					  currentCampus = campus;
					  break;
				  }
				}else{
					if(campus.isDefault()){
						currentCampus = campus;
						break;
					}
				}
			}
		
		}
		// On first run the feed's default view is applied, stored and cached in mapMode, so later
		// calls and launches reuse it; otherwise the stored type is applied.
		if(mapMode.equals("none")){
    		setMapMode(mapFeed.getBuildings().getDefaultView(),map);
    		SharedPreferences settings = getApplicationContext().getSharedPreferences("u360prefs", Context.MODE_PRIVATE);
    		SharedPreferences.Editor edit = settings.edit();
    		edit.putString("mapMode", mapFeed.getBuildings().getDefaultView());
    		edit.commit();
    		mapMode = mapFeed.getBuildings().getDefaultView();
		}else{
			setMapMode(mapMode,map);
		}
		double centerLatitude;
		double centerLongitude;
		if(isPinsEnabled) {
			getResources().getDrawable(R.drawable.bluepin);
			// All earlier markers are removed before redrawing pins.
			map.clear();
			LatLng gp = null,centerGP;
			LatLng tapLocationGP = null;
			 // Given coordinates, a single blue pin with a close-less window is shown and its tap
			 // listener removed; the camera move further down targets the same point at default
			 // zoom (plus two in location mode) and replaces this one.
			 if(latitude != null && longitude != null){
		        	centerLatitude = Double.parseDouble(latitude);
		        	centerLongitude = Double.parseDouble(longitude);
		            gp = new LatLng(centerLatitude, centerLongitude);
		    		CameraPosition cameraPosition = new CameraPosition.Builder()
		    		.target(gp)
		    		.zoom(buildingZoomLevel)                   // Sets the zoom
		    		.bearing(map_bearing)
		    		.tilt(30)                   // Sets the tilt of the camera to 30 degrees
		    		.build();                   // Creates a CameraPosition from the builder
		    		map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
		    		map.setInfoWindowAdapter(markerLayoutAdapter);
		    		map.addMarker(getMarkerOps(gp,title,R.drawable.bluepin)).showInfoWindow();
		    		map.setOnInfoWindowClickListener(null);
		    		
		    }else{
		    // Every building of the campus gets a blue pin whose snippet is its list index; for
		    // example the third building carries "2", and tapping its window calls
		    // getDetails("2"), which reads getBuildings().get(2). The building matching buildingID
		    // opens its window and becomes the camera target.
		    int count = 0;
		    for(Building building:currentCampus.getBuildings()){
		    	gp = new LatLng(Double.parseDouble(building.getLatitude()), Double.parseDouble(building.getLongitude()));
			    if(building.getId().equals(buildingID)){
			    	map.addMarker(getMarkerOps(gp,building.getName(),R.drawable.bluepin).snippet(count +"")).showInfoWindow();
			    	currentIndex = count;
			    	currentBuilding = building;
			    	 tapLocationGP = new LatLng(Double.parseDouble(building.getLatitude()), Double.parseDouble(building.getLongitude()));
		    	} else {
		    		map.addMarker(getMarkerOps(gp,building.getName(),R.drawable.bluepin).snippet(count +""));
		    	}
		    	count++;
		    	// Set on every pass with the same behaviour; it is only installed when the campus
		    	// has at least one building.
		    	map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
					
					@Override
					public void onInfoWindowClick(Marker marker) {
						getDetails(marker.getSnippet());
					}
				});
		    }
		    
		    centerLatitude = Double.parseDouble(currentCampus.getCenterLatitude());
	        centerLongitude = Double.parseDouble(currentCampus.getCenterLongitude());
		    }
	        centerGP = new LatLng(centerLatitude, centerLongitude);
	        
	       // Location mode zooms two levels closer than the campus view; a default of 15 gives 17.
	       int zoom = defaultZoomLevel;
	       if(mode == MODE_LOCATION_DISPLAY){
	    	   zoom += 2;
	       }
	       final CameraPosition cameraPosition = new CameraPosition.Builder()

	        .target(tapLocationGP!=null ? tapLocationGP:centerGP)
	        .zoom(zoom)                   // Sets the zoom
	        .bearing(map_bearing)
	        .tilt(30)                   // Sets the tilt of the camera to 30 degrees
	        .build();                   // Creates a CameraPosition from the builder
	        map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

	        isFirstTime = false;
	        
	        // In current-location mode a fix is requested once pins are drawn, and onSuccess then
	        // adds the drop pin.
	        if(mode == MODE_CURRENT_LOCATION_DISPLAY){
	               locationAcquirer.getLocation(true);
	        }        
			
		} else if (mode == MODE_DEFAULT_DISPLAY) {
			centerLatitude = Double.parseDouble(currentCampus.getCenterLatitude());
			centerLongitude = Double.parseDouble(currentCampus.getCenterLongitude());
			LatLng defaultGP = new LatLng(centerLatitude, centerLongitude);
			CameraPosition cameraPosition = new CameraPosition.Builder()
			.target(defaultGP)
			.zoom(defaultZoomLevel)                   // Sets the zoom
			.bearing(map_bearing)
			.tilt(30)                   // Sets the tilt of the camera to 30 degrees
			.build();                   // Creates a CameraPosition from the builder
			map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
			// The purple pin sits on the campus centre, labelled with the given title or the
			// campus name; get(0) makes the first building the one a tap opens through
			// infowindowListener, and throws on a campus with no buildings.
			if(showDefaultPin) {
				currentBuilding = currentCampus.getBuildings().get(0);
				map.addMarker(getMarkerOps(defaultGP,title == null ? currentCampus.getName() : title,R.drawable.purplepin)).showInfoWindow();
			}
		} else if (mode == MODE_LOCATION_DISPLAY) {
			LatLng gp;
			if(latitude == null || longitude == null) {
				currentBuilding = null;
				for(Building building:currentCampus.getBuildings()){
					
					if(building.getId().equals(buildingID)){
						currentBuilding = building;
						break;
					}
				}
				
				if(currentBuilding == null){
					currentBuilding = currentCampus.getBuildings().get(0);
				}
				gp = new LatLng(Double.parseDouble(currentBuilding.getLatitude()), Double.parseDouble(currentBuilding.getLongitude()));
			}else {
				gp = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
			}
			
			
			CameraPosition cameraPosition = new CameraPosition.Builder()
			.target(gp)
			.zoom(buildingZoomLevel)                   // Sets the zoom
			.bearing(map_bearing)
			.tilt(30)                   // Sets the tilt of the camera to 30 degrees
			.build();                   // Creates a CameraPosition from the builder
			
			map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition),500,null);
			
			// Only a coordinate-based pin switches to the close-less adapter; a building pin keeps
			// the adapter in place.
			if(latitude != null && longitude != null){
				map.setInfoWindowAdapter(markerLayoutAdapter);
			}
			map.addMarker(getMarkerOps(gp,title == null ? currentBuilding.getName() : title ,R.drawable.purplepin)).showInfoWindow();
		} 
		
		progressBar.setVisibility(View.GONE);
	}
	
	/**
	 * Builds a pin at the position, with the bitmap loaded from the resource and the title used by
	 * both info-window adapters; callers may add a snippet to the result.
	 */
	protected MarkerOptions getMarkerOps(LatLng gpPos,String title,int ballonResId) {
		return new MarkerOptions().position(gpPos).icon(BitmapDescriptorFactory.fromBitmap(Utils.getBitmap(context,ballonResId))).title(title);
	}

	/**
	 * Traffic is switched off first so that leaving hybrid removes the overlay; hybrid is the only
	 * type that turns traffic on. Any other key, "none" included, gives a normal map.
	 */
	void setMapMode(String type, GoogleMap map){
    	map.setTrafficEnabled(false);
    	if(type.equals("map")){
    		map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
    	}else if(type.equals("satellite")){
    		map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
    	}else if(type.equals("hybrid")){
    		map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
    		map.setTrafficEnabled(true);
    	}else if(type.equals("terrain")){
    		map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
    	}else{
    		map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
    	}
    }

	/**
	 * A cancelled location request puts the tabs back to the map-tab highlight.
	 */
	@Override
	public void onCancel() {
		
		gpsTab.setBackgroundDrawable(getResources().getDrawable(R.color.tab_bg_color));
		showMapTab.setBackgroundDrawable(getResources().getDrawable(R.color.hilite_blue));
		mapTypeTab.setBackgroundDrawable(getResources().getDrawable(R.color.tab_bg_color));
		
		TextView searchTV = (TextView)findViewById(R.id.xcampusmap_header_search);
		searchTV.setTextColor(getResources().getColor(R.color.white));
		
		TextView mapTV    = (TextView)findViewById(R.id.xcampusmap_header_map);
		mapTV.setTextColor(getResources().getColor(R.color.tab_bg_color));
		
	}
	
	/**
	 * A failed fix restores the tabs and shows the dialog that offers the location settings
	 * screen.
	 */
	@Override
	public void onError() {
		gpsTab.setBackgroundDrawable(getResources().getDrawable(R.color.tab_bg_color));
		showMapTab.setBackgroundDrawable(getResources().getDrawable(R.color.hilite_blue));
		mapTypeTab.setBackgroundDrawable(getResources().getDrawable(R.color.tab_bg_color));
		
		showDialog(DIALOG_NO_LOCATION);
		
	}

	@Override
	public void onLocationNotAllowed() {
	}

	/**
	 * The work is posted to the UI thread because it touches the map and dialogs. Any exception,
	 * such as a null currentCampus or an unparsable coordinate, is printed and swallowed, so
	 * nothing is drawn.
	 */
	@Override
	public void onSuccess(final Location location) {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {

				try {
				
					float[] results = new float[1];
					// Distance in metres from the fix to the campus centre; for example 20000 m
					// exceeds 16090 and shows the off-campus dialog instead of any pin.
					Location.distanceBetween(location.getLatitude(), location.getLongitude(), 
						      Double.parseDouble(currentCampus.getCenterLatitude()), Double.parseDouble(currentCampus.getCenterLongitude()), results);
					if(results[0] > TEN_MILES) {
						showDialog(DIALOG_OUT_OF_CAMPUS);
					}else {
						// Default and current-location modes only drop a pin at the fix.
						if(currentMapMode == MODE_DEFAULT_DISPLAY || currentMapMode == MODE_CURRENT_LOCATION_DISPLAY){
							LatLng gp = new LatLng(location.getLatitude(), location.getLongitude());
							map.addMarker(new MarkerOptions().position(gp).icon(BitmapDescriptorFactory.fromResource(R.drawable.droppin)));
						}else if(currentMapMode == MODE_LOCATION_DISPLAY){
							LatLng gp = new LatLng(location.getLatitude(), location.getLongitude());
							getResources().getDrawable(R.drawable.droppin);
							map.addMarker(new MarkerOptions().position(gp).icon(BitmapDescriptorFactory.fromResource(R.drawable.droppin)));
						    LatLng currentBuildingGP = new LatLng(Double.parseDouble(currentBuilding.getLatitude()), 
						    		                              Double.parseDouble(currentBuilding.getLongitude()));
						    map.addMarker(getMarkerOps(currentBuildingGP,currentBuilding.getName(),R.drawable.purplepin));
						    LatLngBounds bounds = LatLngBounds.builder().include(currentBuildingGP).include(gp).build();
						    map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 0));
						}
						
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		});
		
	}

	/**
	 * 200 marks success; onResume also passes 200 when it reuses a feed already held. An empty
	 * campus list shows the retry dialog, any other result the no-network dialog, and both hide
	 * the spinner first.
	 */
	@Override
	public void onFeedRetrevied(int result) {
		
		if(result == 200){
            
            mapFeed = mapFeedParser.getMapFeed();
            if(mapFeed.getBuildings().getCampus().size() == 0){
            	progressBar.setVisibility(View.GONE);
            	showDialog(DIALOG_NO_DATA);
            }else{
            	showDefaultPin  = mapFeed.getBuildings().getDropFirstMapLocation();
            	searchTab.setEnabled(true);
    		    isPinsEnabled = mapFeed.getBuildings().isPinsEnabled(); 
            		// Coordinates are passed on only when latitude, longitude and title are all
            		// present; otherwise setMap chooses the campus itself.
            		if(latitude == null || longitude == null || locationTitle == null) {
		    			setMap(campusID,currentMapMode,null,null,null,isPinsEnabled);
		    		} else {
		    			setMap(campusID,currentMapMode,latitude,longitude,locationTitle,isPinsEnabled);
		    		}
            		
           }
        }else{
        	progressBar.setVisibility(View.GONE);
        	showDialog(DIALOG_NO_NET);
        }
		
	}
	
	
	/**
	 * A result from the location chooser replaces the campus id and the feed URL that setMap and
	 * later downloads use.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == LOCATION_CHOOSER) {
			if(resultCode == RESULT_OK) {
				isFromLocationChooser = true;
				campusID = data.getStringExtra("CampusID");
				urlMapFeed = data.getStringExtra("Url");
				Log.d(TAG, "CampusID "+campusID);
			}
		}
	}

	@Override
	protected void onBackButtonPressed(View v) {
		finish();
		
	}

	/**
	 * Opens the location chooser with the feed, URL, flags, campus and (if any) building, then
	 * finishes this activity; it reads currentCampus.getId(), so it needs setMap to have picked a
	 * campus.
	 */
	@Override
	protected void onForwardButtonPressed(View v) {
		
		Intent locationChooser = new Intent(this, CampusMapLocationChooser.class);
	    locationChooser.putExtra("mapFeed", mapFeed);
	    
		locationChooser.putExtra("Url", urlMapFeed);
		locationChooser.putExtra("isDefaultSearch", isDefaultSearch);
		locationChooser.putExtra("CampusID", currentCampus.getId());
		locationChooser.putExtra("navFromSearch", false);
		if(currentBuilding != null){
		  locationChooser.putExtra("BuidingID", currentBuilding.getId());
		}
		startActivityForResult(locationChooser,LOCATION_CHOOSER);
		isFromLocationChooser = true;
		finish();
	}

	
	/**
	 * A non-null index is used only when pins are enabled, picking the building whose marker
	 * snippet it is; otherwise the building already in currentBuilding is used. With a building,
	 * the mode switches to location display and the detail screen is started with its fields, the
	 * feed and the ids.
	 */
	public void getDetails(String index){
		if(index != null && isPinsEnabled) {
            currentBuilding = currentCampus.getBuildings().get(Integer.parseInt(index));
            buildingID = currentBuilding.getId();
            isFromLocationChooser = true;
        }
        if(currentBuilding != null){
        	currentMapMode =  MODE_LOCATION_DISPLAY;
        	Intent detailIntent = new Intent(this,CampusMapDetail.class);
        	detailIntent.putExtra("name", currentBuilding.getName());
        	// The address lines are added only when non-empty, so the detail screen sees them as
        	// absent rather than blank; the other fields are passed as they are.
        	if(currentBuilding.getAddress1().length() >0){
        	  detailIntent.putExtra("address1", currentBuilding.getAddress1());
        	}
        	if(currentBuilding.getAddress2().length() >0){
        	  detailIntent.putExtra("address2", currentBuilding.getAddress2());
        	}
        	detailIntent.putExtra("city", currentBuilding.getCity());
        	detailIntent.putExtra("state", currentBuilding.getState());
        	detailIntent.putExtra("zip",currentBuilding.getZip());
        	detailIntent.putExtra("phone", currentBuilding.getPhone());
        	detailIntent.putExtra("imgURL", currentBuilding.getImageURL());
        	detailIntent.putExtra("description", currentBuilding.getDescription());
        	detailIntent.putExtra("mapFeed", mapFeed);
        	detailIntent.putExtra("Url", urlMapFeed);
        	detailIntent.putExtra("fromChooser", isFromChooser);
        	detailIntent.putExtra("CampusID", currentCampus.getId());
        	if(currentBuilding != null){
        		detailIntent.putExtra("BuidingID", currentBuilding.getId());
        	}
        	detailIntent.putExtra("latitude", currentBuilding.getLatitude());
        	detailIntent.putExtra("longitude", currentBuilding.getLongitude());
        	startActivityForResult(detailIntent, LOCATION_DISPLAY_DETAILS_REQUEST);
        	// Records a track event named after the building once the detail screen has been
        	// started.
        	addTrackEvent("Campus Map", "Location Detail Selected", currentBuilding.getName(), 0);
        }
	}
	
}
