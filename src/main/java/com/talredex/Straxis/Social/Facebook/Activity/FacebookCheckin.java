/*
 * Shows the user's position on a map and lists nearby places to check in at. On each resume
 * without a stored fix, it asks LocationAcquirer for one. The location listener saves the
 * coordinates, centres a marker and starts the places search. The search first gets an app access
 * token when FacebookRequests.appAccessKey is null. Both responses arrive in onDataReceived, keyed
 * by request code, so the flow runs token, then search, then setList. The list is wrapped in an
 * endless adapter that follows the paging "next" link for more rows, a header field filters the
 * rows, and tapping a row opens FacebookCheckinDetails with that row's Profile.
 */
package com.talredex.Straxis.Social.Facebook.Activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.commonsware.cwac.adapter.EndlessAdapter;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.LocationAcquirer.LocationAcquirer;
import com.talredex.Straxis.LocationAcquirer.LocationDialogListener;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Social.Facebook.Adapters.CheckinAdapter;
import com.talredex.Straxis.Social.Facebook.FacebookRequests;
import com.talredex.Straxis.Social.Facebook.Model.CheckinPlaces;
import com.talredex.Straxis.Social.Facebook.Model.Profile;
import com.talredex.Straxis.Social.Facebook.Utils.AsyncRequestTask;
import com.talredex.Straxis.Social.Facebook.Utils.OnDataReceivedListener;

public class FacebookCheckin extends BaseFrameActivity implements OnDataReceivedListener {

	/**
	 * Request codes given to AsyncRequestTask and handed back to onDataReceived, which uses them
	 * to tell the token response from the places response.
	 */
	private static final int FACEBOOK_AUTH_KEY_REQUEST = 1;
	private static final int FACEBOOK_NEAR_PLACES = 2;
	/**
	 * Request code for the system location settings screen opened from the no-location dialog;
	 * when the user comes back, onResume asks for a location again while the coordinates are still
	 * zero.
	 */
	protected static final int LOCATION_SETTINGS = 999;
	private static final int DIALOG_NO_LOCATION = 0;
	private static final String TAG = "FacebookCheckin";
	private AsyncRequestTask asyncRequestTask;
	private LocationAcquirer locationAcquirer;
	private LayoutInflater inflater;
	private ImageView searchButton;
	private EditText searchField;
	private LinearLayout searchHeader;
	/**
	 * Set after the first header scroll, so later layout passes do not scroll the list again.
	 */
	private boolean isAnimated;
	private ListView placesList;
	private int defaultZoomLevel;
	private GoogleMap map;
	private Gson gson;
	private CheckinPlaces places;
	/**
	 * Both stay 0 until the first fix; onResume treats two non-zero values as an existing
	 * location.
	 */
	private double userLatitude, userLongitude;
	/**
	 * Sent to the search as the "distance" and "limit" parameters; feedLimit is the number of
	 * places per page.
	 */
	private int searchDistance = 1000;
	private int feedLimit = 25;
	private String searchType = "place";
	/**
	 * Built once from the first non-empty result; the search listeners check for null because it
	 * does not exist until places arrive.
	 */
	private CheckinAdapter placeAdapter;
	private OnClickListener searchListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The clear button empties the field, resets the filter so every row shows again,
			// restores the search icon and hides the keyboard; it does nothing before any places
			// have loaded.
			if (placeAdapter != null) {
				searchField.setText("");
				placeAdapter.getFilter().filter("");
				searchButton.setImageResource(R.drawable.search);
				getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			}
		}
	};
	private TextWatcher searchTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Only non-empty text applies a filter and turns the icon into a close button; the
			// clear button is what resets the list to all rows.
			if (s.length() > 0) {
				if (placeAdapter != null)
					placeAdapter.getFilter().filter(s);
				searchButton.setImageResource(R.drawable.close);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};
	private LocationDialogListener locationListener = new LocationDialogListener() {

		@Override
		public void onSuccess(Location location) {
			// A fix saves the coordinates that getUserNearPlaces later sends, draws the marker and
			// starts the search.
			userLatitude = location.getLatitude();
			userLongitude = location.getLongitude();
			addMarker(userLatitude, userLongitude);
			retreiveNearPlaces();
		}

		@Override
		public void onLocationNotAllowed() {
		}

		@Override
		public void onError() {
			// A failed lookup offers the location settings screen; onLocationNotAllowed and
			// onCancel do nothing.
			showDialog(DIALOG_NO_LOCATION);
		}

		@Override
		public void onCancel() {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must exist before onResume, which calls getLocation on it.
		locationAcquirer = new LocationAcquirer(this, locationListener);
		setContentPane(R.layout.social_facebook_checkinlayout_main);
		map = ((SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.facebook_checkin_mapView)).getMap();
		map.getUiSettings().setZoomControlsEnabled(false);
		map.getUiSettings().setTiltGesturesEnabled(true);
		map.setTrafficEnabled(false);
		map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		// The zoom level is stored as a string resource and parsed here; a non-integer value
		// throws NumberFormatException.
		defaultZoomLevel = Integer.parseInt(getResources().getString(
				R.string.map_zoom));
		placesList = (ListView) findViewById(R.id.facebook_search_nearby_list);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		searchHeader = (LinearLayout) inflater.inflate(
				R.layout.social_facebook_checkin_search_main, null, false);
		// The header is not selectable and takes list position 0, so each place row sits one
		// position lower; the click listener reads the row's tag instead of using the position.
		placesList.addHeaderView(searchHeader, null, false);
		searchButton = (ImageView) searchHeader
				.findViewById(R.id.checkin_searchicon);
		searchButton.setOnClickListener(searchListener);
		searchField = (EditText) searchHeader
				.findViewById(R.id.checkin_searchText);
		// Scroll the search header out of view once, after the first layout
		searchHeader.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						// onGlobalLayout fires on every layout pass, so the flag limits this to
						// one smooth scroll by the header height over 1000 ms, which leaves the
						// list starting with the search bar out of view.
						int searchBarHeight = searchHeader.getHeight();
						if (!isAnimated) {
							placesList.smoothScrollBy(searchBarHeight, 1000);
							isAnimated = true;
						}
					}
				});
		searchField.addTextChangedListener(searchTextWatcher);
		setActivityTitle("Where Are You?");
	}

	/**
	 * Requests an app token with the client-credentials grant; the reply is handled under
	 * FACEBOOK_AUTH_KEY_REQUEST in onDataReceived.
	 */
	private void getFaceBookKey() {
		Bundle params = new Bundle();
		params.putString("client_id", getString(R.string.facebook_app_id));
		params.putString("client_secret",
				getString(R.string.facebook_app_secret));
		params.putString("grant_type", "client_credentials");
		Log.d(TAG, "Facebook Key Request Fired");
		asyncRequestTask = new AsyncRequestTask(this, FACEBOOK_AUTH_KEY_REQUEST,
				"https://graph.facebook.com/oauth/access_token", "GET",
				params, this);
		asyncRequestTask.execute();
	}

	/**
	 * The token is kept in the static FacebookRequests.appAccessKey, so later searches skip the
	 * token request.
	 */
	private void retreiveNearPlaces() {
		progressBar.setVisibility(View.VISIBLE);
		if (FacebookRequests.appAccessKey == null) {
			getFaceBookKey();
		} else {
			getUserNearPlaces();
		}
	}

	private void getUserNearPlaces() {
		Bundle params = new Bundle();
		params.putString("access_token", FacebookRequests.appAccessKey);
		params.putString("type", searchType);
		// Numbers become strings by concatenation; for example, 12.97 and 77.59 give
		// "12.97,77.59", and a distance of 1000 gives "1000".
		params.putString("center", userLatitude + "," + userLongitude);
		params.putString("distance", searchDistance + "");
		params.putString("limit", feedLimit + "");
		params.putString("fields", "location,name,id,picture");
		asyncRequestTask = new AsyncRequestTask(this, FACEBOOK_NEAR_PLACES,
				"https://graph.facebook.com/search",
				"GET", params, this);
		asyncRequestTask.execute();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog alertDialog = null;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Only DIALOG_NO_LOCATION is built; any other id returns null.
		switch (id) {
		case DIALOG_NO_LOCATION:
			builder.setIcon(R.drawable.icon)
					.setTitle("Location Unavailable")
					.setMessage(getResources().getString(R.string.gps_message))
					.setPositiveButton("Settings",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									startActivityForResult(
											new Intent(
													Settings.ACTION_LOCATION_SOURCE_SETTINGS),
											LOCATION_SETTINGS);
								}
							})
					.setNegativeButton("Close",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
									// Without a location there is nothing to list, so closing the
									// dialog also closes the screen.
									finish();
								}
							});

			alertDialog = builder.create();
			break;
		}
		return alertDialog;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Returning with a stored fix only redraws the marker, without a second search.
		if (userLatitude != 0 && userLongitude != 0)
			addMarker(userLatitude, userLongitude);
		else
			locationAcquirer.getLocation(true);
	}

	private void addMarker(double lat, double lng) {
		LatLng gp = new LatLng(lat, lng);
		// Clearing first keeps a single current-location marker on the map.
		map.clear();
		CameraPosition cameraPosition = new CameraPosition.Builder()
				.target(gp).zoom(defaultZoomLevel) // Sets the zoom
				.build(); // Creates a CameraPosition from the builder
		map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
		map.addMarker(new MarkerOptions().position(gp).icon(
				BitmapDescriptorFactory.fromResource(R.drawable.currentlocation)));
	}

	@Override
	public void onDataReceived(int requestCode, String response) {
		switch (requestCode) {
		case FACEBOOK_AUTH_KEY_REQUEST:
			// The token reply is read as "key=value" and the part after "=" is kept; for example,
			// "access_token=abc" gives "abc".
			FacebookRequests.appAccessKey = response.split("=")[1];
			Log.d(TAG, "Auth Key received");
			getUserNearPlaces();
			break;
		case FACEBOOK_NEAR_PLACES:
			gson = new Gson();
			Log.d(TAG, "response is " + response);
			// Each page of results is parsed into CheckinPlaces, and its paging link drives the
			// endless adapter.
			places = gson.fromJson(response, CheckinPlaces.class);
			setList(places);
			break;
		}
	}
	private void setList(CheckinPlaces places) {
		// An empty result leaves the list as it was, but the progress bar is hidden in both cases.
		if (!places.getPlaces().isEmpty()) {
			if (placeAdapter == null) {
				placeAdapter = new CheckinAdapter(this,
						R.layout.social_facebook_checkinplaces_row,
						places.getPlaces());
			}
			placesList.setAdapter(new CheckinEndlessAdapter(placeAdapter,
					places));
			placesList.setOnItemClickListener(checkinClickListener);
		}
		progressBar.setVisibility(View.INVISIBLE);
	}
	private OnItemClickListener checkinClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Each row's Profile comes from its view tag; a row without one does nothing.
			Profile selProfile = (Profile) view.getTag();
			if (selProfile != null) {
				Intent checkinDetails = new Intent(context,
						FacebookCheckinDetails.class);
				checkinDetails.putExtra("checkin", selProfile);
				startActivityForResult(checkinDetails, 0);
			}
		}
	};

	/**
	 * EndlessAdapter calls cacheInBackground on a worker thread and then appendCachedData on the
	 * main thread, and shows the pending view at the end of the list while a load runs.
	 */
	private class CheckinEndlessAdapter extends EndlessAdapter {
		private CheckinPlaces checkinplaces;
		private View pendingView;
		private CheckinPlaces fetchedCheckins;

		public CheckinEndlessAdapter(ListAdapter wrapped,
				CheckinPlaces checkinplaces) {
			super(wrapped);
			this.checkinplaces = checkinplaces;
		}

		@Override
		protected boolean cacheInBackground() throws Exception {
			boolean hasPlaces = false;
			// Returning false, when there is no next link, the network is down or the page is
			// empty, tells EndlessAdapter to stop loading.
			if (checkinplaces.getPaging().getNext() != null) {
				Log.d(TAG, "next page " + checkinplaces.getPaging().getNext());
				// This already runs on a worker thread, so the request runs in line through
				// runTask with no listener, and the reply is read from getResponse.
				asyncRequestTask = new AsyncRequestTask(FacebookCheckin.this,
						FACEBOOK_NEAR_PLACES, checkinplaces.getPaging()
								.getNext(),
						"GET", null, null);
				asyncRequestTask.runTask();
				if (!asyncRequestTask.isNetworkDown()) {
					Gson gson = new Gson();
					fetchedCheckins = gson.fromJson(
							asyncRequestTask.getResponse(),
							CheckinPlaces.class);
					hasPlaces = !fetchedCheckins.getPlaces().isEmpty();
				}
			}
			return (hasPlaces);
		}

		@Override
		protected void appendCachedData() {
			// The new page is added to the model and to the adapter, and its paging replaces the
			// old one so the next load follows the new "next" link; clearing fetchedCheckins keeps
			// the same page from being appended twice.
			if (fetchedCheckins != null
					&& (!fetchedCheckins.getPlaces().isEmpty())) {
				CheckinAdapter adapter = (CheckinAdapter) getWrappedAdapter();
				checkinplaces.appendPlaces(fetchedCheckins.getPlaces());
				checkinplaces.setPaging(fetchedCheckins.getPaging());
				adapter.addItems(fetchedCheckins.getPlaces());
				fetchedCheckins = null;
			}
		}

		@Override
		protected View getPendingView(ViewGroup parent) {
			// Inflated once and reused for each load.
			if (pendingView == null) {
				pendingView = getLayoutInflater().inflate(
						R.layout.social_facebook_common_pendingrow, null);
			}
			((ProgressBar) pendingView.findViewById(R.id.progressBar1))
					.setVisibility(View.VISIBLE);
			return pendingView;
		}
	}

	@Override
	public void onDataReceiveError(int requestCode, int errorCode,
			String strError) {
		// Any failed request hides the progress bar and shows a toast.
		Log.d(TAG, "Request " + requestCode + " failed: " + errorCode + " " + strError);
		progressBar.setVisibility(View.INVISIBLE);
		Toast.makeText(this, "Unable to load nearby places",
				Toast.LENGTH_LONG).show();
	}
}
