/*
 * Shows one campus tour on a Google map. Once the tour feed is present in the TourFeed singleton,
 * either already loaded or fetched by DownloadOrRetreiveTask, onFeedRetrevied picks the tour named
 * by the "tourIndex" extra. setData then registers for location updates and calls setMap, which
 * draws path lines, numbered pins and the highlighted place. The arrows, info-window taps and
 * returns from PlaceDescription all move the shared currentActiveIndex. Locations from
 * LocationAcquirer, LocationManager and the GPS button pass through handleLocationUpdate, which
 * checks the distance from campus and highlights a nearby place. The map must exist (onCreate) and
 * tourData must be set (onFeedRetrevied) before any drawing or arrow click.
 */
package com.talredex.Straxis.CampusTour.Activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.talredex.Straxis.ActivityPicker;
import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.CampusTour.Model.Place;
import com.talredex.Straxis.CampusTour.Model.Tour;
import com.talredex.Straxis.CampusTour.Model.TourFeed;
import com.talredex.Straxis.CampusTour.Parser.TourFeedParser;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Straxis.LocationAcquirer.LocationAcquirer;
import com.talredex.Straxis.LocationAcquirer.LocationDialogListener;
import com.talredex.Straxis.R;
import com.talredex.Straxis.ThemeManager.ThemeManager;
import com.talredex.Straxis.UI.QuickAction.ActionItem;
import com.talredex.Straxis.UI.QuickAction.QuickActionBar;
import com.talredex.Straxis.Utils.Utils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Serves as its own click, location, feed and location-dialog listener, so every callback reads
 * and writes the same fields (map, tourData, currentActiveIndex) on the UI thread.
 */
public class TourMap extends BaseFrameActivity implements View.OnClickListener,
        LocationListener, OnFeedRetreivedListener, LocationDialogListener {

    /**
     * The mode that handleLocationUpdate callers pass.
     */
    private final static int MODE_CALCULATE_NEAREST = 1;
    /**
     * Dialog ids that onCreateDialog switches on; showDialog(DIALOG_NO_NET) follows a failed feed,
     * and DIALOG_OUT_OF_CAMPUS comes from handleLocationUpdate.
     */
    private static final int DIALOG_NO_NET = 0;
    private static final int DIALOG_OOM = 1;
    private static final int DIALOG_NO_LOCATION = 3;
    public static final String TAG = "TourMapActivity";

    public static final int DOWNLOAD_COMPLETED = 1;
    protected static final int NO_CONNECTION = 0;
    /**
     * Request code for the system location settings screen; onActivityResult uses it to tell that
     * return apart from a return from PlaceDescription.
     */
    private static final int LOCATION_SETTINGS = 999;
    public static final int LOCATION_CHANGE = 155;
    private static final int DIALOG_OUT_OF_CAMPUS = 4;
    /**
     * Distance in metres, as compared with Location.distanceBetween results; onCreate replaces the
     * 16090 default with R.string.campus_radius, and being static the last value read is shared by
     * all instances.
     */
    protected static float CAMPUS_RADIUS = 16090;

    private ImageView imgGPS;
    private RelativeLayout gpsTab;
    private RelativeLayout showMapTab;
    private RelativeLayout mapTypeTab;
    private RelativeLayout searchTab;
    private LocationAcquirer locationAcquirer;
    private LocationManager locationManager;
    private String provider;
    private ImageView imgUpArrowButton;
    private ImageView imgDownArrowButton;
    /**
     * Index of the highlighted place in tourData's place list; -1 comes from a missing
     * "placeIndex" extra and tells setMap to fit the whole tour and then start at place 0.
     */
    private int currentActiveIndex = 0;
    /**
     * 0 means tracking is off; any other value lets onLocationChanged move the location marker and
     * recheck the nearest place.
     */
    private int locationTracking;
    private String strTitle;
    private String mapMode;
    public TourFeed tourFeed;
    /**
     * Static, so once the off-campus dialog has been shown it stays suppressed for later instances
     * of this activity while the class stays loaded.
     */
    private static boolean offcampusMsgShown;
    private Tour tourData;
    private DownloadOrRetreiveTask downloadTask;
    private Location lastKnownLocation;
    /**
     * Place last opened through getDetails; onActivityResult highlights it again when the user
     * comes back.
     */
    private int placeIndex;
    /**
     * Taken from the "tourIndex" extra, default 0; only tour 0 gets the path lines and the green
     * start and red end pins.
     */
    private int tourIndex;
    private ActionItem hybridMap;
    private ActionItem normalMap;
    private ActionItem satelliteMap;
    private ActionItem terrainMap;

    protected QuickActionBar quicAction;
    private GoogleMap map;
    /**
     * Replaced in onCreate by R.bool.showPathOverlay; setMap draws path lines only when this is
     * true.
     */
    private boolean showOverlay = true;

    /**
     * Module id from the "ModuleID" extra, sent as the "mid" feed parameter and built into the
     * feed task's "CampusTour_" key.
     */
    private int callingFromModule;

    /**
     * Kept so each new fix removes the previous marker first, leaving at most one current-location
     * marker on the map.
     */
    private Marker currentLocationMarker;

    /**
     * Marks the map-type tab as active and opens a new QuickActionBar anchored to it with the four
     * items from createMapTypeActionItems, which must already have run (onCreate does this).
     */
    private View.OnClickListener mapTypeListener = new View.OnClickListener() {

        public void onClick(View v) {
            gpsTab.setBackgroundDrawable(getResources().getDrawable(
                    R.color.straxis_blue));
            showMapTab.setBackgroundDrawable(getResources().getDrawable(
                    R.color.straxis_blue));
            mapTypeTab.setBackgroundDrawable(getResources().getDrawable(
                    R.color.hilite_blue));
            // A fresh bar is built on every tap and stored in quicAction, because each item's
            // click handler dismisses whatever bar that field holds at that moment.
            quicAction = new QuickActionBar(mapTypeTab);
            quicAction.addActionItem(normalMap);
            quicAction.addActionItem(satelliteMap);
            quicAction.addActionItem(hybridMap);
            quicAction.addActionItem(terrainMap);
            quicAction.show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registers "hilite_blue" as straxis_blue darkened by createHiliteColor; masking with
        // 0xFFFFFF drops alpha so the format gives #RRGGBB, e.g. pure blue (0,0,255) at 40%
        // brightness becomes (0,0,102), "#000066".
        ThemeManager.setCustomColor("hilite_blue", String.format("#%06X", 0xFFFFFF &
                (createHiliteColor(getResources().getColor(R.color.straxis_blue)))));

        setContentPane(R.layout.campustour_tourmap_main);


        showOverlay = context.getResources().getBoolean(R.bool.showPathOverlay);

        // Without a "ModuleID" extra the tour module id ActivityPicker.TOUR is used.
        callingFromModule = getIntent().getIntExtra("ModuleID", ActivityPicker.TOUR);

        Utils.setTopBarStyle(this, R.id.campustour_map_farleftHalftone, R.id.campustour_map_farleftShine);
        Utils.setTopBarStyle(this, R.id.campustour_map_leftHalftone, R.id.campustour_map_leftShine);
        Utils.setTopBarStyle(this, R.id.campustour_map_rightHalftone, R.id.campustour_map_rightShine);
        Utils.setTopBarStyle(this, R.id.campustour_map_farrightHalftone, R.id.campustour_map_farrightShine);

        // The radius resource must hold a plain number of metres; a non-numeric string makes
        // Float.parseFloat throw here during onCreate.
        CAMPUS_RADIUS = Float.parseFloat(getResources().getString(
                R.string.campus_radius));
        imgGPS = (ImageView) findViewById(R.id.campustour_map_gps);
        imgGPS.setOnClickListener(this);
        gpsTab = (RelativeLayout) findViewById(R.id.campustour_map_tab_layout1);
        showMapTab = (RelativeLayout) findViewById(R.id.campustour_map_tab_layout3);
        // Focus gets a border for keyboard and accessibility navigation; losing focus restores
        // hilite_blue, the colour that marks the map tab as the current one.
        showMapTab.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                    showMapTab.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.image_view_border));
                else {
                    showMapTab.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.transparent_background));
                    showMapTab.setBackgroundColor(getResources().getColor(
                            R.color.hilite_blue));
                }
            }
        });
        searchTab = (RelativeLayout) findViewById(R.id.campustour_map_tab_layout2);
        searchTab.setOnClickListener(this);
        // Same focus handling as the map tab, but the search tab falls back to the plain
        // straxis_blue used for inactive tabs.
        searchTab.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                    searchTab.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.image_view_border));
                else {
                    searchTab.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.transparent_background));
                    searchTab.setBackgroundColor(getResources().getColor(
                            R.color.straxis_blue));
                }
            }
        });

        GooglePlayServicesUtil.isGooglePlayServicesAvailable(TourMap.this
                .getApplicationContext());

        FragmentManager myFragmentManager = getSupportFragmentManager();
        SupportMapFragment myMapFragment = (SupportMapFragment) myFragmentManager
                .findFragmentById(R.id.campustour_main_mapView);
        // Every later step and callback uses this one GoogleMap instance directly, so the map
        // fragment must be in the layout before anything else here touches map.
        map = myMapFragment.getMap();
        map.getUiSettings().setZoomControlsEnabled(false);
        map.getUiSettings().setTiltGesturesEnabled(true);

        // The adapter supplies the whole info-window view, and the click listener turns the
        // marker's snippet back into a place index.
        map.setInfoWindowAdapter(infowindowAdapter);
        map.setOnInfoWindowClickListener(infowindowListener);

        strTitle = getIntent().getStringExtra("Title");
        if (strTitle == null)
            strTitle = getResources().getString(R.string.campusTour);
        setActivityTitle(strTitle);
        mapTypeTab = (RelativeLayout) findViewById(R.id.campustour_map_tab_layout4);
        mapTypeTab.setOnClickListener(mapTypeListener);
        ImageView maptype = (ImageView) findViewById(R.id.campustour_map_mapicon);
        maptype.setOnClickListener(mapTypeListener);

        // The map type chosen last time is read from "u360prefs" under the key that setMapType
        // writes; R.string.tour_map_mode supplies the first-run default.
        SharedPreferences prefs = getSharedPreferences("u360prefs",
                Context.MODE_PRIVATE);
        mapMode = prefs.getString("mapMode_tour", getResources()
                .getString(R.string.tour_map_mode));

        setMapMode(mapMode, map);

        // Must run before the user can tap the map-type tab, because mapTypeListener adds these
        // four fields to each new bar.
        createMapTypeActionItems();
        imgUpArrowButton = (ImageView) findViewById(R.id.common_topbar_uparrow);
        imgDownArrowButton = (ImageView) findViewById(R.id.common_topbar_downarrow);

        imgUpArrowButton.setVisibility(View.VISIBLE);
        imgDownArrowButton.setVisibility(View.VISIBLE);

        imgUpArrowButton.setOnClickListener(this);
        imgDownArrowButton.setOnClickListener(this);

        // Both arrows stay disabled until setBaloonOverlay or setTourOverlay enables them once
        // places exist.
        imgUpArrowButton.setEnabled(false);
        imgDownArrowButton.setEnabled(false);

        // -1 when the caller did not preselect a place; setMap replaces it with 0 after fitting
        // the tour to the screen.
        currentActiveIndex = getIntent().getIntExtra("placeIndex", -1);
        // The acquirer reports back to this activity through onSuccess and the other
        // LocationDialogListener methods; the flags are set here, before onResume calls
        // getLocation.
        locationAcquirer = new LocationAcquirer(TourMap.this, this);
        locationAcquirer.setSwitchToWirelessRequired(true);
        locationAcquirer.setSilent(true);

        // With accessibility on, focus moves through the top-bar arrows, GPS button, tabs and map
        // icon in this order.
        if (ApplicationController.isAccessibilityEnabled()) {
            int[] flowIds = { R.id.common_topbar_leftarrow, R.id.common_topbar_uparrow,
                    R.id.common_topbar_downarrow, R.id.campustour_map_gps, R.id.campustour_map_tab_layout2,
                    R.id.campustour_map_tab_layout3,
                    R.id.campustour_map_mapicon };
            getFocusFlowToContent(flowIds);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The spinner stays until onFeedRetrevied receives status 200; a failed status leaves it
        // shown under the no-network dialog.
        progressBar.setVisibility(View.VISIBLE);

        // With no tours in the singleton the feed is fetched asynchronously and onFeedRetrevied is
        // called back. Otherwise the existing data is redrawn at once: the map is cleared first
        // because setMap adds markers and lines again on every resume.
        if(TourFeed.getInstance().getTours() == null) {
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            nameValuePairs.add(new BasicNameValuePair("mid", "" +
                    callingFromModule));

            downloadTask = new DownloadOrRetreiveTask(TourMap.this,
                    "CampusTour_" + callingFromModule, getResources()
                    .getString(R.string.tourFeed), Utils.buildFeedUrl(getApplicationContext(),
                    R.string.tourFeed, nameValuePairs),
                    new TourFeedParser(), false, this);
            downloadTask.execute();
        }else{
            map.clear();
            onFeedRetrevied(200);
        }

        // Asks for a fix on every resume; a result arrives in onSuccess.
        locationAcquirer.getLocation(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops a pending feed task when the activity leaves the foreground, so it does not call
        // back into a paused screen.
        if (downloadTask != null)
            downloadTask.cancel(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // locationManager is only set once setData has run, so the check covers a screen closed
        // before its feed arrived.
        if (locationManager != null)
            locationManager.removeUpdates(this);
    }

    /**
     * Keeps hue and saturation and scales only the value channel; HSVToColor returns an opaque
     * colour.
     */
    public int createHiliteColor(int color){
		float hsv[] = new float[3];
		Color.colorToHSV(color, hsv);
		hsv[2] *= .4f;	// brightness reduced to 40%
		return Color.HSVToColor(hsv);
	}

    /**
     * Builds the four map-type entries; each applies and saves its type through setMapType and
     * then closes the current bar. Hybrid reuses the map icon and terrain reuses the satellite
     * icon.
     */
    private void createMapTypeActionItems() {

        normalMap = new ActionItem();
        normalMap.setTitle("Map ");
        normalMap.setIcon(getResources().getDrawable(R.drawable.map_map));
        normalMap
                .setOnClickListener(new android.view.View.OnClickListener() {

                    public void onClick(View arg0) {
                        setMapType("map");
                        quicAction.dismiss();
                    }
                });

        satelliteMap = new ActionItem();
        satelliteMap.setTitle("Satellite ");
        satelliteMap
                .setIcon(getResources().getDrawable(R.drawable.map_satellite));
        satelliteMap
                .setOnClickListener(new android.view.View.OnClickListener() {

                    public void onClick(View arg0) {
                        setMapType("satellite");
                        quicAction.dismiss();
                    }
                });

        hybridMap = new ActionItem();
        hybridMap.setTitle("Hybrid ");
        hybridMap.setIcon(getResources().getDrawable(R.drawable.map_map));
        hybridMap.setOnClickListener(new android.view.View.OnClickListener() {

            public void onClick(View arg0) {
                setMapType("hybrid");
                quicAction.dismiss();
            }
        });

        terrainMap = new ActionItem();
        terrainMap.setTitle("Terrain ");
        terrainMap
                .setIcon(getResources().getDrawable(R.drawable.map_satellite));
        terrainMap.setOnClickListener(new android.view.View.OnClickListener() {

            public void onClick(View arg0) {
                setMapType("terrain");
                quicAction.dismiss();
            }
        });
    }

    /**
     * Traffic is switched off first so that only "hybrid" ends with traffic shown; any string that
     * is not one of the four names falls back to the normal type, e.g. "terrain" gives
     * MAP_TYPE_TERRAIN with traffic off.
     */
    void setMapMode(String type, GoogleMap map) {
        Log.d(TAG, "maptype " + type);
        map.setTrafficEnabled(false);
        if (type.equals("map")) {
            map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        } else if (type.equals("satellite")) {
            map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        } else if (type.equals("hybrid")) {
            map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
            map.setTrafficEnabled(true);
        } else if (type.equals("terrain")) {
            map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
        }else
            map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
    }

    /**
     * Returns the tabs to their resting colours (map tab highlighted), applies the type, then
     * saves it under "mapMode_tour" so onCreate restores it next time; commit writes
     * synchronously.
     */
    public void setMapType(String mapMode) {
        gpsTab.setBackgroundDrawable(getResources().getDrawable(
                R.color.straxis_blue));
        showMapTab
                .setBackgroundDrawable(getResources().getDrawable(R.color.hilite_blue));
        mapTypeTab.setBackgroundDrawable(getResources().getDrawable(
                R.color.straxis_blue));
        setMapMode(mapMode, map);

        SharedPreferences prefs = getApplicationContext()
                .getSharedPreferences("u360prefs",
                        Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("mapMode_tour", mapMode);
        edit.commit();
    }

    /**
     * Registers this activity for updates from the best provider for fine accuracy with speed;
     * enabledOnly=false means the provider may be switched off. Updates come with no minimum
     * interval but only after 10 metres of movement. The tour is drawn last, because setMap needs
     * tourData.
     */
    private void setData() {
        locationManager = (LocationManager) getApplicationContext()
                .getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setSpeedRequired(true);
        provider = locationManager.getBestProvider(criteria, false);
        locationManager.requestLocationUpdates(provider, 0, 10, this);
        setMap(tourData);
    }

    /** {@inheritDoc} */
    public void onClick(View v) {
        // Handles the topbar arrows, GPS button and search tab by view id. The arrow branches use
        // the loaded tour's place list and step currentActiveIndex by one within 0..size-1.
        int nIndex = 0;
        ArrayList<Place> places = tourData == null ? null : tourData.getPlaceList();
        if (v.getId() == R.id.common_topbar_uparrow) {
            Log.d(TAG, "CurrentActive Index " + currentActiveIndex);
            // Clamped step forward: with 3 places and index 1 this gives 2; with index 2 it stays
            // 2.
            nIndex = currentActiveIndex
                    + (currentActiveIndex < (places.size() - 1) ? 1 : 0);
            setTourOverlay(nIndex);
            // Must follow setTourOverlay, which re-enables both arrows; at the last place the up
            // arrow is then disabled again here.
            if (nIndex == (places.size() - 1)) {
                setIconImageResources(imgUpArrowButton, R.drawable.headeruparrow_inactive);
                imgUpArrowButton.setEnabled(false);
            } else {
                setIconImageResources(imgUpArrowButton, R.drawable.headeruparrow);
                imgUpArrowButton.setEnabled(true);
            }
            setIconImageResources(imgDownArrowButton, R.drawable.headerdownarrow);
            imgDownArrowButton.setEnabled(true);
            currentActiveIndex = nIndex;
        } else if (v.getId() == R.id.common_topbar_downarrow) {
            Log.d(TAG, "CurrentActive Index " + currentActiveIndex);
            // Clamped step back: index 2 gives 1, and index 0 stays 0.
            nIndex = currentActiveIndex == 0 ? 0 : currentActiveIndex - 1;
            setTourOverlay(nIndex);
            // As in the up branch, this runs after setTourOverlay so the down arrow ends disabled
            // at place 0.
            if (nIndex == 0) {
                setIconImageResources(imgDownArrowButton, R.drawable.headerdownarrow_inactive);
                imgDownArrowButton.setEnabled(false);
            } else {
                setIconImageResources(imgDownArrowButton, R.drawable.headerdownarrow);
                imgDownArrowButton.setEnabled(true);
            }
            setIconImageResources(imgUpArrowButton, R.drawable.headeruparrow);
            imgUpArrowButton.setEnabled(true);
            currentActiveIndex = nIndex;
        } else if (v.getId() == R.id.campustour_map_gps) {

            // The GPS button toggles live tracking. onLocationChanged only acts while
            // locationTracking is non-zero, so the first tap turns tracking on and the second turns
            // it off.
            if (locationTracking == 0) {
                locationTracking = 1;
            } else
                locationTracking = 0;
            // The toggle above has already flipped tracking; this uses the cached fix from Utils,
            // treating a zero latitude or longitude the same as no fix.
            lastKnownLocation = Utils.getLastKnownLocation(getApplicationContext());
            if ((lastKnownLocation != null)
                    && (lastKnownLocation.getLongitude() != 0)
                    && (lastKnownLocation.getLatitude() != 0)) {
                setCurrenLocationOverlay(lastKnownLocation);
                handleLocationUpdate(lastKnownLocation, MODE_CALCULATE_NEAREST);
            } else {
                // The two log lines tell a zeroed fix apart from a missing one.
                if (lastKnownLocation != null)
                    Log.e("TourMapActivity", "last turned 0");
                else
                    Log.e("TourMapActivity", "NULL");
                // Built and shown directly instead of through showDialog, so it offers only Close
                // and not the settings button of DIALOG_NO_LOCATION.
                Dialog alert = new AlertDialog.Builder(this)
                        .setIcon(R.drawable.icon)
                        .setTitle("Location Unavailable")
                        .setMessage(getResources().getString(R.string.gps_message))
                        .setPositiveButton("Close",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {

                                        dialog.dismiss();
                                    }
                                }).create();
                alert.show();
            }
        } else if (v.getId() == R.id.campustour_map_tab_layout2) {
            // Opens the list for the same tour and title, then finishes, so leaving the list does
            // not land back on this map.
            Intent intent = new Intent(this, TourList.class);
            intent.putExtra("tourIndex", tourIndex);
            intent.putExtra("Title", strTitle);
            startActivity(intent);
            finish();
        }
    }

    /** {@inheritDoc} */
    @Override
    protected Dialog onCreateDialog(int id) {
        // Creates the dialog for each id passed to showDialog; an unknown id returns null. The
        // no-network and out-of-memory dialogs finish the activity on Ok, and the other two only
        // dismiss or open settings.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        AlertDialog alert;
        switch (id) {
            case DIALOG_NO_NET:
                builder.setMessage(getResources().getString(R.string.noNetworkErrorMessage))
                        .setPositiveButton("Ok",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {

                                        finish();
                                    }
                                });
                alert = builder.create();
                break;

            case DIALOG_OOM:
                builder.setMessage(
                        "Not enough memory available to perform this operation ")
                        .setPositiveButton("Ok",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {

                                        finish();
                                    }
                                });
                alert = builder.create();
                break;
            case DIALOG_NO_LOCATION:
                builder.setIcon(R.drawable.icon)
                        .setTitle("Location Unavailable")
                        .setMessage(getResources().getString(R.string.gps_message))

                        .setPositiveButton("Settings",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                        // Using LOCATION_SETTINGS as the request code makes
                                        // onActivityResult skip re-highlighting a place when the
                                        // user returns from settings.
                                        startActivityForResult(
                                                new Intent(
                                                        android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS),
                                                LOCATION_SETTINGS);
                                    }
                                })
                        .setNegativeButton("Close",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {
                                        dialog.dismiss();
                                        // Closing without opening settings stores mapFlag = 2 in
                                        // the shared "u360prefs" file.
                                        SharedPreferences prefs = getSharedPreferences(
                                                "u360prefs",
                                                MODE_PRIVATE);
                                        SharedPreferences.Editor editor = prefs.edit();
                                        editor.putInt(
                                                "mapFlag", 2);
                                        editor.commit();
                                    }
                                }).create();
                alert = builder.create();
                break;

            case DIALOG_OUT_OF_CAMPUS:
                builder.setIcon(R.drawable.icon)
                        .setTitle(
                                getResources().getString(
                                        R.string.offCampusHeader))
                        .setMessage(
                                getResources().getString(
                                        R.string.offCampusMessage))
                        .setPositiveButton("Close",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {

                                        dialog.dismiss();
                                    }
                                }).create();
                alert = builder.create();
                break;

            default:
                alert = null;
        }
        return alert;
    }

    protected void setMap(Tour tour) {
        // Path lines are drawn only for tour 0 and only when the R.bool.showPathOverlay setting
        // allows it.
        if (tourIndex == 0 && showOverlay) {
            setPathOverlay();
        }

        // With no preselected place the camera is fitted to all places. Otherwise any pending fit
        // listener is removed so it cannot pull the camera away from the chosen place.
        if (currentActiveIndex == -1) {
            setZoomAndCentre(tour.getPlaceList());
        } else {
            map.setOnCameraChangeListener(null);
        }

        // currentActiveIndex becomes 0 now, before the delayed runnable reads it. The 2-second
        // delay lets the one-shot bounds fit run first; setBaloonOverlay then animates to place 0,
        // and an earlier animation could itself fire that listener and be replaced by the bounds
        // move.
        if(currentActiveIndex == -1) {
            // start at first place of the tour
            currentActiveIndex = 0;
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {

                public void run() {
                    setBaloonOverlay();
                }
            }, 2000);
        }else {
            setBaloonOverlay();
        }
    }

    private void setPathOverlay() {

        // Draws one 5-pixel blue segment between each pair of consecutive places, so 4 places give
        // 3 segments and a tour with 0 or 1 places draws none.
        ArrayList<Place> places = tourData.getPlaceList();

        for (int i = 0; i < places.size() - 1; i++) {

            Place place = places.get(i);
            map.addPolyline((new PolylineOptions())
                    .add(new LatLng(place.getLatitude(), place.getLongitude()),
                            new LatLng(places.get(i + 1).getLatitude(), places
                                    .get(i + 1).getLongitude())).width(5)
                    .color(Color.BLUE));
        }

    }

    protected MarkerOptions getMarkerOps(LatLng gpPos, String title, int ballonResId) {

        // Places a marker at gpPos with the given title, its icon decoded from the drawable
        // resource ballonResId.
        return new MarkerOptions()
                .position(gpPos)
                .icon(BitmapDescriptorFactory.fromBitmap(Utils.getBitmap(context, ballonResId))).title(title);

    }

    /**
     * adds Baloon overlays for the tour to the map
     */
    private void setBaloonOverlay() {

        // Adds one pin per place, titled with its 1-based number and name, e.g. the third place
        // "Library" gets "#3 Library". The snippet holds the 0-based index ("2"), which
        // infowindowListener parses back for getDetails.
        ArrayList<Place> places = tourData.getPlaceList();
        for(int i = 0; i< places.size(); i++) {
            Place place = places.get(i);
            map.addMarker(new MarkerOptions()
                    .position(new LatLng(place.getLatitude(), place.getLongitude()))
                    .icon(i == (places.size() - 1) ? getBitmap(i,true):getBitmap(i,false))
                    .title("#" + (i+1) + " "+ place.getName()).snippet(""+i));
        }

        // highlight the currently active place
        if(currentActiveIndex != -1)
            setTourOverlay(currentActiveIndex);

        // Both arrows stay enabled; at either end only the icon shows inactive, and onClick's
        // clamping keeps the index in range.
        imgUpArrowButton.setEnabled(true);
        imgDownArrowButton.setEnabled(true);
        if (currentActiveIndex > 0) {
            setIconImageResources(imgDownArrowButton, R.drawable.headerdownarrow);
        } else {
            setIconImageResources(imgDownArrowButton, R.drawable.headerdownarrow_inactive);
        }
        if (currentActiveIndex < (places.size() - 1)) {
            setIconImageResources(imgUpArrowButton, R.drawable.headeruparrow);
        } else {
            setIconImageResources(imgUpArrowButton, R.drawable.headeruparrow_inactive);
        }
    }

    /**
     * triggers the overlay and then zooms in to that place
     *
     * @param nIndex index of the place
     */
    private void setTourOverlay(int nIndex) {

        // Only the place equal to nIndex gets a new marker, an open info window and a 500 ms
        // camera move (zoom 17, bearing 90, tilt 30). An index outside the list moves nothing, but
        // the arrow icons below are still updated.
        ArrayList<Place> places = tourData.getPlaceList();

        for(int i = 0; i< places.size(); i++) {

            Place place = places.get(i);
            if(i == nIndex) {
                map.addMarker(new MarkerOptions()
                        .position(new LatLng(place.getLatitude(), place.getLongitude()))
                        .icon(i == (places.size() - 1) ? getBitmap(i,true):getBitmap(i,false))
                        .title("#" + (i+1) + " "+ place.getName()).snippet(""+i)).showInfoWindow();

                LatLng gpPoint = new LatLng(place.getLatitude(), place.getLongitude());
                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(gpPoint).zoom(17.0f).bearing(90).tilt(30).build();           // Creates a CameraPosition from the builder
                map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 500, null);
            }

        }

        imgUpArrowButton.setEnabled(true);
        imgDownArrowButton.setEnabled(true);
        // Icons follow nIndex, e.g. index 0 of 5 places shows the down arrow inactive and the up
        // arrow active.
        if (nIndex > 0) {
            setIconImageResources(imgDownArrowButton, R.drawable.headerdownarrow);
        } else {
            setIconImageResources(imgDownArrowButton, R.drawable.headerdownarrow_inactive);
        }
        if (nIndex < (places.size() - 1)) {
            setIconImageResources(imgUpArrowButton, R.drawable.headeruparrow);
        } else {
            setIconImageResources(imgUpArrowButton, R.drawable.headeruparrow_inactive);
        }
    }

    private void setIconImageResources(ImageView imageView,int resImage){

        // Gets the drawable through Utils' themed lookup, then resizes it when the app flags an
        // extra-extra-high-resolution screen.
        Drawable drawable = Utils.getCustomDrawable(context, resImage);
        if (ApplicationController.isXXHighResolution) {
            drawable = Utils.resizeToXXhdpi(context, drawable);
        }
        imageView.setImageDrawable(drawable);

    }

    public BitmapDescriptor getBitmap(int index, boolean position) {
        // position marks the last place and is tested first: for tour 0 the last place is red,
        // place 0 green and the rest blue, and a one-place tour 0 shows red. Every other tour uses
        // blue for all.
        if (tourIndex == 0 && position)
            return BitmapDescriptorFactory.fromBitmap(Utils.getBitmap(context, R.drawable.redpin));
        else if (tourIndex == 0 && index == 0)
            return BitmapDescriptorFactory.fromBitmap(Utils.getBitmap(context, R.drawable.greenpin));
        else
            return BitmapDescriptorFactory.fromBitmap(Utils.getBitmap(context, R.drawable.bluepin));
    }

    private void setCurrenLocationOverlay(Location location) {
        // A null fix, or one with a zero latitude or longitude, changes nothing.
        if ((location == null)
                || (location.getLongitude() == 0 || location.getLatitude() == 0))
            return;

        LatLng geoPoint = new LatLng(location.getLatitude(), location.getLongitude());
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(geoPoint).zoom(17.0f).bearing(90).tilt(30).build();           // Creates a CameraPosition from the builder
        map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

        if (currentLocationMarker != null)
            currentLocationMarker.remove();
        // The "currentlocation" snippet is how the info-window adapter and click listener
        // recognise this marker and keep it from opening place details.
        currentLocationMarker = map.addMarker(new MarkerOptions()
                .position(geoPoint).icon(BitmapDescriptorFactory.fromBitmap(Utils.getBitmap(context, R.drawable.currentlocation)))
                        .title("Current Location").snippet("currentlocation"));
    }

    /**
     * Measures the fix against the centre of the tour's bounding box. Beyond CAMPUS_RADIUS it
     * shows the off-campus dialog at most once and draws no location marker. Inside it finds the
     * nearest place, highlights it if it is within 30 metres, and draws the location marker. It
     * returns early while tourData is not yet loaded.
     */
    private void handleLocationUpdate(Location lastLocation, int mode) {

        float diff = 0;

        if ((lastLocation == null) || (tourData == null)
                || (lastLocation.getLongitude() == 0 || lastLocation.getLatitude() == 0)) {
            Log.d(TAG, "Location is null");
            return;
        }

        ArrayList<Double> minMaxLatitude = findMinMaxLatitudeDegrees(this.tourData
                .getPlaceList());
        ArrayList<Double> minMaxLongitude = findMinMaxLongitudeDegrees(this.tourData
                .getPlaceList());

        // The centre is the midpoint of the extremes, not an average of all places, e.g. latitudes
        // 40.0, 40.05 and 40.2 give 40.1.
        double latCenter = (minMaxLatitude.get(0) + minMaxLatitude.get(1)) / 2;
        double longCenter = (minMaxLongitude.get(0) + minMaxLongitude.get(1)) / 2;

        LatLng centreGP = new LatLng(latCenter, longCenter);

        float[] dist = new float[1];

        Location.distanceBetween(lastLocation.getLatitude(),
                lastLocation.getLongitude(), centreGP.latitude,
                centreGP.longitude, dist);

        if (dist[0] > CAMPUS_RADIUS) {
            if (!isFinishing() && !offcampusMsgShown) {
                showDialog(DIALOG_OUT_OF_CAMPUS);
                offcampusMsgShown = true;
            }
        } else {

            // Every shown caller passes MODE_CALCULATE_NEAREST, so the nearest-place search runs
            // for every on-campus fix.
            if (mode == MODE_CALCULATE_NEAREST) {

                // Got to calculate nearest place

                int nIndex = 0;

                for (int i = 0; i < this.tourData.getPlaceList().size(); i++) {
                    Place place = this.tourData.getPlaceList().get(i);

                    float distance[] = new float[1];
                    Location.distanceBetween(lastLocation.getLatitude(),
                            lastLocation.getLongitude(), place.getLatitude(),
                            place.getLongitude(), distance);

                    // The first place seeds the minimum; a later place replaces it only when
                    // strictly closer, so on a tie the lower index wins. E.g. distances 50, 20 and
                    // 20 metres give index 1 at 20 metres.
                    if (i == 0) {
                        diff = distance[0];
                        nIndex = i;
                    } else {
                        if (distance[0] < diff) {
                            diff = distance[0];
                            nIndex = i;
                        }
                    }
                }

                Log.d(TAG, "Distance " + diff + " " + nIndex);

                // nearest place within 30 metres gets highlighted
                if (diff <= 30) {
                    Log.d(TAG, "Fired Distance " + diff + " " + nIndex);
                    setTourOverlay(nIndex);
                }
            }
            setCurrenLocationOverlay(lastLocation);
        }

    }

    public void getDetails(int nIndex){

        // this is what to do when user taps on infowindow

        Log.d(TAG, "OnTapFired "
                + this.tourData.getPlaceList().get(nIndex).getName());

        // Records the tapped place in placeIndex and currentActiveIndex so that after
        // PlaceDescription returns, onActivityResult and the redraw in onResume highlight it. The
        // request code is the place index, and any code other than LOCATION_SETTINGS counts as a
        // return from here.
        boolean bIsActivityRequired = false;
        Intent intent = new Intent(this,
                PlaceDescription.class);
        intent.putExtra("tourIndex", tourIndex);
        intent.putExtra("placeIndex", nIndex);
        intent.putExtra("From", "map");
        intent.putExtra("Title", strTitle);
        placeIndex = nIndex;
        currentActiveIndex = placeIndex;

        bIsActivityRequired = startActivityIfNeeded(intent, nIndex);

        if (bIsActivityRequired) {
            Log.d(TAG, "Starting Activity");
        } else {
            Log.d(TAG, "Not Starting  Activity");
        }

        // Sends an analytics event naming the selected place.
        addTrackEvent("Campus Tour","Location Detail Selected",tourData.getPlaceList().get(nIndex).getName(),0);
    }

    /**
     * Opens details for any marker whose snippet is not "currentlocation"; the snippet must then
     * be a numeric place index, as setBaloonOverlay and setTourOverlay write it, or parseInt
     * throws.
     */
    private GoogleMap.OnInfoWindowClickListener infowindowListener = new GoogleMap.OnInfoWindowClickListener() {

        @Override
        public void onInfoWindowClick(Marker arg0) {

            int id = 0;
            if(!arg0.getSnippet().equalsIgnoreCase("currentlocation")){
                id = Integer.parseInt(arg0.getSnippet());
                getDetails(id);
            }
        }
    };

    /**
     * Because getInfoWindow returns a view, the Maps library uses it for the whole window and does
     * not call getInfoContents. The view shows the marker title, and its image is hidden for the
     * current-location marker.
     */
    private GoogleMap.InfoWindowAdapter infowindowAdapter = new GoogleMap.InfoWindowAdapter() {

        @Override
        public View getInfoWindow(Marker marker) {

            LayoutInflater inflater = (LayoutInflater) new ContextThemeWrapper(
                    getApplicationContext(), R.color.transparent)
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View myContentsView = inflater.inflate(R.layout.xcampusmap_marker_layout, null);

            TextView tvTitle = (TextView) myContentsView.findViewById(R.id.xcampusmap_marker_item_title);
            tvTitle.setText(marker.getTitle());

            ImageView img = (ImageView) myContentsView.findViewById(R.id.xcampusmap_marker_close_img_button);

            // the current location marker has no detail arrow
            img.setVisibility(marker.getSnippet().equalsIgnoreCase("currentlocation")?ImageView.GONE:ImageView.VISIBLE);

            return myContentsView;
        }

        @Override
        public View getInfoContents(Marker arg0) {
            return null;
        }
    };

    /**
     * Android calls this before onResume, which then clears and redraws the map through setMap; as
     * currentActiveIndex is set here and not -1, setMap skips the bounds fit and highlights this
     * place at once.
     */
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        if (requestCode != LOCATION_SETTINGS) { // returning from a place detail
            setTourOverlay(placeIndex);
            currentActiveIndex = placeIndex;

        }
    }

    /**
     * {@inheritDoc}
     */
    public void onLocationChanged(Location location) {
        // Fixes from the LocationManager registration are ignored until the GPS button turns
        // tracking on; each accepted fix is also stored as lastKnownLocation.
        if (locationTracking != 0) {
            Log.d(TAG, "Location Change Fired");
            lastKnownLocation = location;
            setCurrenLocationOverlay(location);
            handleLocationUpdate(location, MODE_CALCULATE_NEAREST);
        }

    }

    /** {@inheritDoc} */
    public void onProviderDisabled(String provider) {
    }

    /** {@inheritDoc} */
    public void onProviderEnabled(String provider) {
    }

    /** {@inheritDoc} */
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    /**
     * Find minimum and maximum latitude values of all places for given list of
     * places
     *
     * @param places
     *            list of places
     * @return list of integer containing minimum and maximum latitude values
     */
    private ArrayList<Integer> findMinMaxLatitude(ArrayList<Place> places) {
        // Works in integer microdegrees (getLatitude1E6); the starting values lie outside every
        // real latitude, so the first place replaces both. The result is [min, max], e.g. 40123456
        // and 40100000 give [40100000, 40123456]; an empty list returns the starting values.
        ArrayList<Integer> minMaxLatitude = new ArrayList<Integer>();
        int lowestLatitude = 81 * 1000000;
        int highestLatitude = -81 * 1000000;
        for (Place place : places) {
            int latitude = place.getLatitude1E6();
            if (lowestLatitude > latitude) {
                lowestLatitude = latitude;
            }
            if (highestLatitude < latitude) {
                highestLatitude = latitude;
            }
        }
        minMaxLatitude.add(lowestLatitude);
        minMaxLatitude.add(highestLatitude);
        return minMaxLatitude;
    }

    /**
     * Same scan in plain degrees, reusing the large starting values, which any real latitude
     * replaces. Returns [min, max], and an empty list returns [81000000.0, -81000000.0].
     */
    private ArrayList<Double> findMinMaxLatitudeDegrees(ArrayList<Place> places) {
        ArrayList<Double> minMaxLatitude = new ArrayList<Double>();
        double lowestLatitude = 81 * 1000000;
        double highestLatitude = -81 * 1000000;
        for (Place place : places) {
            double latitude = place.getLatitude();
            if (lowestLatitude > latitude) {
                lowestLatitude = latitude;
            }
            if (highestLatitude < latitude) {
                highestLatitude = latitude;
            }
        }
        minMaxLatitude.add(lowestLatitude);
        minMaxLatitude.add(highestLatitude);
        return minMaxLatitude;
    }

    /**
     * Same as the latitude scan but over longitudes in degrees; returns [min, max], e.g. -73.99
     * and -74.01 give [-74.01, -73.99].
     */
    private ArrayList<Double> findMinMaxLongitudeDegrees(ArrayList<Place> places) {
        ArrayList<Double> minMaxLongitude = new ArrayList<Double>();
        double lowestLongitude = 181 * 1000000;
        double highestLongitude = -181 * 1000000;
        for (Place place : places) {
            double longitude = place.getLongitude();
            if (lowestLongitude > longitude) {
                lowestLongitude = longitude;
            }
            if (highestLongitude < longitude) {
                highestLongitude = longitude;
            }
        }
        minMaxLongitude.add(lowestLongitude);
        minMaxLongitude.add(highestLongitude);
        return minMaxLongitude;
    }

    /**
     * Find minimum and maximum longitude values of all places for given list of
     * places
     *
     * @param places
     *            list of places
     * @return list of integer containing minimum and maximum longitude values
     */
    private ArrayList<Integer> findMinMaxLongitude(ArrayList<Place> places) {
        // Integer microdegree version of the longitude scan, returning [min, max] from
        // getLongitude1E6.
        ArrayList<Integer> minMaxLongitude = new ArrayList<Integer>();
        int lowestLongitude = 181 * 1000000;
        int highestLongitude = -181 * 1000000;
        for (Place place : places) {
            int longitude = place.getLongitude1E6();
            if (lowestLongitude > longitude) {
                lowestLongitude = longitude;
            }
            if (highestLongitude < longitude) {
                highestLongitude = longitude;
            }
        }
        minMaxLongitude.add(lowestLongitude);
        minMaxLongitude.add(highestLongitude);
        return minMaxLongitude;
    }

    /**
     * Fits the camera to the box spanning the places, with corners at (min lat, min lon) and (max
     * lat, max lon) and 100 pixels of padding. The move waits for the first camera change, so it
     * runs once the map has a size, which newLatLngBounds with padding needs.
     */
    private void setZoomAndCentre(ArrayList<Place> places) {

        ArrayList<Double> minMaxLatitude = findMinMaxLatitudeDegrees(places);
        ArrayList<Double> minMaxLongitude = findMinMaxLongitudeDegrees(places);

        double latCenter = (minMaxLatitude.get(0) + minMaxLatitude.get(1)) / 2;
        double longCenter = (minMaxLongitude.get(0) + minMaxLongitude.get(1)) / 2;

        LatLng centreGP = new LatLng(latCenter, longCenter);

        LatLng sw = new LatLng(minMaxLatitude.get(0), minMaxLongitude.get(0));
        LatLng ne = new LatLng(minMaxLatitude.get(1), minMaxLongitude.get(1));

        final LatLngBounds bounds = new LatLngBounds.Builder().include(sw).include(ne).build();

        map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

            @Override
            public void onCameraChange(CameraPosition arg0) {
                // Move camera.
                map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds,
                        100));

                // Remove listener to prevent position reset on camera
                // move.
                map.setOnCameraChangeListener(null);

            }
        });

    }

    /** {@inheritDoc} */
    public void onFeedRetrevied(int status) {
        // Any status other than 200 shows the no-network dialog, whose Ok finishes the activity.
        // On success the tour is chosen by the "tourIndex" extra, which must lie inside the feed's
        // tour list, and then drawn.
        if(status == 200) {
            progressBar.setVisibility(View.GONE);
            tourFeed = TourFeed.getInstance();

            tourIndex = getIntent().getIntExtra("tourIndex", 0);
            tourData = tourFeed.getTours().get(tourIndex);
            setData();
        }else {
            if(!isFinishing())
                showDialog(DIALOG_NO_NET);
        }
    }

    /**
     * A LocationAcquirer result is handled whether or not the GPS button has turned tracking on;
     * before the feed has loaded, handleLocationUpdate returns without doing anything.
     */
    public void onSuccess(Location location) {
        Log.d(TAG,"onSuccess in TourMap");
        handleLocationUpdate(location, MODE_CALCULATE_NEAREST);
    }

    /**
     * Acquirer errors, cancellations and refusals leave the map as drawn, with no location marker
     * added.
     */
    public void onError() {
    }

    public void onCancel() {
    }

    public void onLocationNotAllowed() {
    }

}
