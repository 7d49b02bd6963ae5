/*
 * Lists the campuses held in the MapFeed that arrives parcelled in the Intent, so nothing is
 * fetched and setList runs straight from onCreate. Tapping a row opens CampusMapSearch or
 * CampusMap for that campus with startActivityForResult and passes the same feed on. Back, by key
 * or by button, starts CampusMapSearch if this screen was reached with navFromSearch, and
 * CampusMap otherwise, with the saved Url, CampusID, BuidingID and Title. It then finishes instead
 * of returning a result.
 */
package com.talredex.Straxis.XCampusMap.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talredex.Straxis.Common.Activity.BaseActivity;
import com.talredex.Straxis.Common.Activity.BaseRetrieveListActivity;
import com.talredex.Straxis.R;
import com.talredex.Straxis.XCampusMap.Model.Campus;
import com.talredex.Straxis.XCampusMap.Model.MapFeed;

import java.util.List;

public class CampusMapLocationChooser extends BaseRetrieveListActivity {

    // Objects
    private MapFeed mapFeed;
    private String urlMapFeed, currentCampusId, currentBuildingId, strTitle;
    /**
     * This comes from the isDefaultSearch extra and is sent on unchanged with every campus chosen.
     */
    private boolean isDefaultSearch = false;

    // Other
    private static final String TAG = "CampusMapLocationChooser";
    private boolean showSearchDefault = false;
    private boolean fromSearch = false;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setText(R.string.location);
        mapFeed = (MapFeed) getIntent().getParcelableExtra("mapFeed");
        urlMapFeed = getIntent().getStringExtra("Url");
        currentCampusId = getIntent().getStringExtra("CampusID");
        currentBuildingId = getIntent().getStringExtra("BuidingID");
        strTitle = getIntent().getStringExtra("Title");
        isDefaultSearch = getIntent().getBooleanExtra("isDefaultSearch", false);
        // Row taps go to CampusMapSearch when this resource flag is true or isDefaultSearch is
        // set, and to CampusMap only when both are false.
        showSearchDefault = getResources().getBoolean(R.bool.showListDefault);
        fromSearch = getIntent().getBooleanExtra("navFromSearch", false);
        setList();
    }

    @Override
    protected void onBackButtonPressed(View v){
    	 // This starts the previous screen anew with the saved extras instead of using setResult,
    	 // which is what CampusMapDetail does.
    	 Intent i = new Intent(CampusMapLocationChooser.this, fromSearch ? CampusMapSearch.class : CampusMap.class);
         i.putExtra("Url", urlMapFeed);
         i.putExtra("CampusID", currentCampusId);
         i.putExtra("BuidingID", currentBuildingId);
         i.putExtra("Title", strTitle);
        startActivity(i);
        finish();
    }
    
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent i = new Intent(CampusMapLocationChooser.this, fromSearch ? CampusMapSearch.class : CampusMap.class);
            i.putExtra("Url", urlMapFeed);
            i.putExtra("CampusID", currentCampusId);
            i.putExtra("BuidingID", currentBuildingId);
            i.putExtra("Title", strTitle);
            startActivity(i);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * No feed is fetched here because mapFeed must already be in the Intent. If it is missing,
     * setList fails at mapFeed.getBuildings().
     */
    @Override
	protected void retreiveFeed() {
        //the campus list comes with the map feed passed in the intent, nothing to retrieve
    }

    @Override
	public void onFeedRetrevied(int resultCode) {
    }

    @Override
	protected void onListItemClick(ListView listView, View v, int position, long id) {
        //click on the item from the list opens the map or search for the selected campus
        Intent i = new Intent(CampusMapLocationChooser.this, isDefaultSearch || showSearchDefault ? CampusMapSearch.class : CampusMap.class);
        // position indexes the same campus list that setList gives the adapter, so the tapped row
        // and the campus read here match.
        i.putExtra("CampusID", mapFeed.getBuildings().getCampus().get(position).getId());
        i.putExtra("Url", urlMapFeed);
        i.putExtra("isDefaultSearch", isDefaultSearch);
        Log.d(TAG, "CampusID" + mapFeed.getBuildings().getCampus().get(position).getId());
        i.putExtra("CampusName", mapFeed.getBuildings().getCampus().get(position).getName());
        i.putExtra("mapFeed", mapFeed);
        i.putExtra("Title", mapFeed.getBuildings().getCampus().get(position).getName());
        i.putExtra("fromChooser", true);
        startActivityForResult(i, 0);
        // The selected campus name is logged as the event label with value 0.
        addTrackEvent("Campus Map", "Campus Selected", mapFeed.getBuildings().getCampus().get(position).getName(), 0);
    }

    @Override
	protected void setList() {
        //sets the list of items in the specified row layout with ids
        CustomAdapter locationAdapter = new CustomAdapter(this, R.layout.xcampusmap_campusmaplocationchooser_row, mapFeed.getBuildings().getCampus());
        listView.setAdapter(locationAdapter);
        listView.setVisibility(View.VISIBLE);
        // The progress bar is hidden right away because the list data is already there.
        progressBar.setVisibility(View.INVISIBLE);
        setListPositon();
    }

    //lists the campus names
    private class CustomAdapter extends ArrayAdapter<Campus> {
		/**
		 * The adapter needs an Activity for the inflater and a BaseActivity for getCustomRow. A
		 * context of any other type causes a ClassCastException, either in the constructor or in
		 * getView.
		 */
		private Activity context;
        private int resourceID;

        public CustomAdapter(Context context, int textViewResourceId, List<Campus> objects) {
            super(context, textViewResourceId, objects);
            resourceID = textViewResourceId;
            this.context = (Activity) context;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View row = convertView;
            // Recycled rows are reused, and a new one is inflated only when the list has none to
            // give. The label is still set on every call because a reused row shows its previous
            // campus.
            if (row == null) {
                row = li.inflate(resourceID, null);
            }
            TextView label = (TextView) row.findViewById(R.id.xcampusmap_locationchooser_Entry);

            label.setText(getItem(position).getName());

            // The filled row is passed through the hosting BaseActivity's getCustomRow, and the
            // view that call returns is the one the list displays.
            return ((BaseActivity) context).getCustomRow(context, row);
        }

    }

}
