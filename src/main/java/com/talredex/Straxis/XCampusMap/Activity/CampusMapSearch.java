/*
 * Searchable building list for one campus. The feed comes from the intent or is downloaded with
 * MapFeedParser. setList then picks the current campus from campusID, a default flag or the first
 * entry. filterBuildings refills shownBuildings, the adapter's backing list, from that campus on
 * each keystroke. Leaving by a building, back or the location button starts CampusMap or
 * CampusMapLocationChooser with the same feed, URL, campus and flags, and finishes this screen.
 */
package com.talredex.Straxis.XCampusMap.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talredex.Straxis.Common.Activity.BaseRetrieveListActivity;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.Straxis.XCampusMap.Model.Building;
import com.talredex.Straxis.XCampusMap.Model.Campus;
import com.talredex.Straxis.XCampusMap.Model.MapFeed;
import com.talredex.Straxis.XCampusMap.Parser.MapFeedParser;

import java.util.ArrayList;

/**
 * Searchable list of the buildings of one campus. The map feed comes from the intent or is loaded
 * from its URL. A building opens the map on that building; more than one campus offers the
 * location chooser; back returns to the map unless search is the module's first screen.
 */
public class CampusMapSearch extends BaseRetrieveListActivity {

	/**
	 * Replaced before each download so a new parse never mixes with an earlier one.
	 */
	private MapFeedParser mapFeedParser = new MapFeedParser();
	private MapFeed mapFeed;
	private Campus currentCampus;
	private String urlMapFeed, campusID, strTitle;
	private boolean isDefaultSearch, isFromChooser;
	/**
	 * Backing list of the adapter; filterBuildings clears and refills it in place, then notifies
	 * the adapter.
	 */
	private ArrayList<Building> shownBuildings = new ArrayList<Building>();
	private ArrayAdapter<Building> adapter;
	private EditText searchField;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mapFeed = (MapFeed) getIntent().getParcelableExtra("mapFeed");
		urlMapFeed = getIntent().getStringExtra("Url");
		campusID = getIntent().getStringExtra("CampusID");
		strTitle = getIntent().getStringExtra("Title");
		isDefaultSearch = getIntent().getBooleanExtra("isDefaultSearch", false);
		isFromChooser = getIntent().getBooleanExtra("fromChooser", false);
		String campusName = getIntent().getStringExtra("CampusName");
		// Example: a campus name "A" is too short and falls through to the title; with no title
		// either the screen says "Search".
		setText(campusName != null && campusName.length() > 1 ? campusName : strTitle != null ? strTitle : "Search");
		// A URL that is null or under three characters is replaced by the configured map feed URL.
		if (urlMapFeed == null || urlMapFeed.length() < 3)
			urlMapFeed = Utils.buildFeedUrl(this, R.string.mapFeed);

		searchField = new EditText(this);
		searchField.setHint(android.R.string.search_go);
		searchField.setSingleLine(true);
		// Filters on every text change, so the list follows the search field while typing.
		searchField.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				filterBuildings();
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});
		// The search field is a header that cannot be selected, so list positions are one above
		// adapter positions.
		listView.addHeaderView(searchField, null, false);
		adapter = new ArrayAdapter<Building>(this, R.layout.xcampusmap_campusmaplocationchooser_row, shownBuildings) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = convertView;
				if (row == null)
					row = getLayoutInflater().inflate(R.layout.xcampusmap_campusmaplocationchooser_row, null);
				((TextView) row.findViewById(R.id.xcampusmap_locationchooser_Entry)).setText(getItem(position).getName());
				return getCustomRow(CampusMapSearch.this, row);
			}
		};
		listView.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		retreiveFeed();
	}

	@Override
	protected void retreiveFeed() {
		// A feed passed in with at least one campus is shown at once without downloading.
		if (mapFeed != null && mapFeed.getBuildings().getCampus().size() != 0) {
			setList();
			return;
		}
		progressBar.setVisibility(View.VISIBLE);
		mapFeedParser = new MapFeedParser();
		downloadTask = new DownloadOrRetreiveTask(this, "CampusMapSearch", null, urlMapFeed, mapFeedParser, false, this);
		downloadTask.execute();
	}

	@Override
	public void onFeedRetrevied(int statusCode) {
		progressBar.setVisibility(View.GONE);
		if (statusCode != 200) {
			showDialog(DIALOG_NO_NET);
		} else if (mapFeedParser.getMapFeed().getBuildings().getCampus().size() == 0) {
			showDialog(DIALOG_NO_DATA);
		} else {
			mapFeed = mapFeedParser.getMapFeed();
			setList();
		}
	}

	@Override
	protected void setList() {
		// Cleared so a campus from an earlier call can never win.
		currentCampus = null;
		for (Campus campus : mapFeed.getBuildings().getCampus()) {
			// An id match wins. If campusID is null, the first default campus is taken. Example:
			// campuses A(default), B(default) with null campusID picks A; if campusID is "B", B is
			// picked even though A is default.
			if (campus.getId().equals(campusID) || (campusID == null && currentCampus == null && campus.isDefault()))
				currentCampus = campus;
		}
		// If no id matches and there is no usable default, the first campus is used; the feed is
		// known to have at least one here.
		if (currentCampus == null)
			currentCampus = mapFeed.getBuildings().getCampus().get(0);
		// The resolved campus id is kept so later intents carry it even when none came in.
		campusID = currentCampus.getId();
		// The location button is offered only with more than one campus.
		if (mapFeed.getBuildings().getCampus().size() > 1) {
			forwardTextView.setText(R.string.location);
			forwardTextView.setVisibility(View.VISIBLE);
			forwardButton.setVisibility(View.VISIBLE);
		}
		filterBuildings();
		listView.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.INVISIBLE);
		setListPositon();
	}

	private void filterBuildings() {
		if (currentCampus == null)
			return;
		// An empty search matches every building, since every name contains "".
		String search = searchField.getText().toString().trim().toLowerCase();
		shownBuildings.clear();
		for (Building building : currentCampus.getBuildings()) {
			if (building.getName().toLowerCase().contains(search))
				shownBuildings.add(building);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// getItemAtPosition accounts for the search header, which a direct index into
		// shownBuildings would not.
		Building building = (Building) l.getItemAtPosition(position);
		Intent intent = mapIntent();
		intent.putExtra("BuidingID", building.getId());
		startActivity(intent);
		addTrackEvent("Campus Map", "Building Searched", building.getName(), 0);
		finish();
	}

	private Intent mapIntent() {
		Intent intent = new Intent(this, CampusMap.class);
		intent.putExtra("CampusID", campusID);
		intent.putExtra("Url", urlMapFeed);
		intent.putExtra("Title", strTitle);
		intent.putExtra("mapFeed", mapFeed);
		intent.putExtra("isDefaultSearch", isDefaultSearch);
		intent.putExtra("fromChooser", isFromChooser);
		return intent;
	}

	@Override
	protected void onBackButtonPressed(View v) {
		// The map is started again only when search is not the module's first screen and a feed
		// exists; this screen finishes either way.
		if (!isDefaultSearch && mapFeed != null)
			startActivity(mapIntent());
		finish();
	}

	@Override
	public void onBackPressed() {
		// The hardware back key takes the same path as the on-screen back button.
		onBackButtonPressed(null);
	}

	@Override
	protected void onForwardButtonPressed(View v) {
		Intent chooser = new Intent(this, CampusMapLocationChooser.class);
		chooser.putExtra("mapFeed", mapFeed);
		chooser.putExtra("Url", urlMapFeed);
		chooser.putExtra("CampusID", campusID);
		chooser.putExtra("Title", strTitle);
		chooser.putExtra("isDefaultSearch", isDefaultSearch);
		chooser.putExtra("navFromSearch", true);
		startActivity(chooser);
		finish();
	}
}
