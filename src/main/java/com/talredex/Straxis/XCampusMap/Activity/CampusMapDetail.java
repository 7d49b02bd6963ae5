/*
 * Shows one campus building from the extras of the launching Intent: its name, image, address,
 * phone and an HTML description. Each section stays hidden unless its data is present. onCreate
 * copies latitude, longitude and name into fields. The address click listener reads them later to
 * build a geo URI and opens it with ACTION_VIEW. Both back paths, the device key and the on-screen
 * button, set a RESULT_OK result carrying the Url, CampusID, BuidingID and Title the screen
 * received, then finish, so the calling map screen gets its own state back.
 */
package com.talredex.Straxis.XCampusMap.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.text.util.Linkify;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.ImageLoader;
import com.talredex.Straxis.Utils.Utils;

/***
 * controls the details about the selected building
 */
public class CampusMapDetail extends BaseFrameActivity {

    private String latitude, longitude;
    private String urlMapFeed, name, currentCampusId, currentBuildingId, strTitle;
    private Parcelable mapFeed;

    /**
     * Sets the image size for the building icon with width equal to height: 90 px on
     * high-resolution screens, 45 px on low-resolution ones, otherwise 60 scaled by density
     * (density 2.0 gives 120). isFixAspect returns false.
     */
    private ImageLoader.ImageConfig buildingSize = new ImageLoader.ImageConfig() {

        public boolean isFixAspect() {
            return false;
        }

        public int getWidth() {
            return ApplicationController.isHighResolution ? 90
                    : ApplicationController.isLowResolution ? 45 : (int) (60.0f * ApplicationController.density);
        }

        public int getHeight() {
            return ApplicationController.isHighResolution ? 90
                    : ApplicationController.isLowResolution ? 45 : (int) (60.0f * ApplicationController.density);
        }
    };

    /**
     * called when the activity is created, sets the appropriate layout
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.xcampusmap_campusmapdetails_main);
        RelativeLayout addLayout, phoneLayout, addressLayout;
        LinearLayout descriptionlayout;
        TextView nameofBuilding, address1, address2, address3, phone, displayDescription;
        mapFeed=getIntent().getParcelableExtra("mapFeed");
        urlMapFeed = getIntent().getStringExtra("Url");
        currentCampusId = getIntent().getStringExtra("CampusID");
        currentBuildingId = getIntent().getStringExtra("BuidingID");
        strTitle = getIntent().getStringExtra("Title");
        name = getIntent().getStringExtra("name");
        latitude = getIntent().getStringExtra("latitude");
        longitude = getIntent().getStringExtra("longitude");
        nameofBuilding = (TextView) inflatedView.findViewById(R.id.xcampusmap_details_displayname);
        nameofBuilding.setText(getIntent().getStringExtra("name"));
        ImageLoader imageLoader = new ImageLoader(this);
        // Image setting set the BuildingImageView using the imageurl received from xml
        ImageView buildIcon = (ImageView) inflatedView.findViewById(R.id.xcampusmap_details_image);
        // The view tag holds the same URL that is handed to displayImage on the next line.
        buildIcon.setTag(getIntent().getStringExtra("imgURL"));
        imageLoader.displayImage(getIntent().getStringExtra("imgURL"), this, buildIcon, buildingSize);
        addressLayout = (RelativeLayout) inflatedView.findViewById(R.id.xcampusmap_details_addresslayout);
        addLayout = (RelativeLayout) inflatedView.findViewById(R.id.xcampusmap_details_addLayout);
        phoneLayout = (RelativeLayout) inflatedView.findViewById(R.id.xcampusmap_details_phonelayout);
        address1 = (TextView) inflatedView.findViewById(R.id.xcampusmap_details_displayaddress);
        address2 = (TextView) inflatedView.findViewById(R.id.xcampusmap_details_displayaddress1);
        address3 = (TextView) inflatedView.findViewById(R.id.xcampusmap_details_displayaddress2);
        phone = (TextView) inflatedView.findViewById(R.id.xcampusmap_details_displayphone);

        // The address section is shown when at least one of address1, address2, city, state or zip
        // is a non-empty string. If all five are null or empty, the whole section stays hidden.
        if ((getIntent().getStringExtra("address1") != null && getIntent().getStringExtra("address1").length() > 0) ||
                getIntent().getStringExtra("address2") != null && getIntent().getStringExtra("address2").length() > 0 ||
                (getIntent().getStringExtra("city") != null && getIntent().getStringExtra("city").length() > 0) ||
                (getIntent().getStringExtra("state") != null && getIntent().getStringExtra("state").length() > 0) ||
                (getIntent().getStringExtra("zip") != null && getIntent().getStringExtra("zip").length() > 0)) {

            addressLayout.setVisibility(View.VISIBLE);

            // This branch tests only that the key is present, so an empty address1 still takes it.
            // City, state and zip are joined with spaces, skipping missing parts:
            // city "Austin", no state, zip "78701" gives "Austin 78701".
            if (getIntent().hasExtra("address1")) {
                address1.setVisibility(View.VISIBLE);
                address1.setText(getIntent().getStringExtra("address1"));
               
                if (getIntent().hasExtra("address2")) {
                    address2.setVisibility(View.VISIBLE);
                    address2.setText(getIntent().getStringExtra("address2"));
                }
			 		 // Whenever the address1 key is present, the third line is made visible and
			 		 // filled from the city, state and zip, even if they are all empty and the
			 		 // text is "".
			 		 address3.setVisibility(View.VISIBLE);
			          address3.setText(joinCityStateZip());
            } else {
                address1.setVisibility(View.VISIBLE);
                address1.setText(joinCityStateZip());
               
            }
        }
        // The phone row appears only for a non-empty number. Linkify makes the number tappable
        // only when Utils.isPhoneEnabled returns true for this context.
        if (getIntent().getStringExtra("phone") != null && getIntent().getStringExtra("phone").length() > 0) {

			phoneLayout.setVisibility(View.VISIBLE);
            phone.setText(getIntent().getStringExtra("phone"));
            if (Utils.isPhoneEnabled(context)) {
                Linkify.addLinks(phone, Linkify.PHONE_NUMBERS);
            }
        }
        descriptionlayout = (LinearLayout) inflatedView.findViewById(R.id.xcampusmap_details_descriptionlayout);
        displayDescription = (TextView) inflatedView.findViewById(R.id.xcampusmap_details_displaydescription);
        String strDesc = getIntent().getStringExtra("description");
        // A description that is absent, null or empty leaves the description layout hidden.
        // Otherwise its HTML markup is rendered through Html.fromHtml.
        if (getIntent().hasExtra("description") && strDesc != null && !strDesc.isEmpty()) {
            descriptionlayout.setVisibility(View.VISIBLE);
            displayDescription.setText(Html.fromHtml(strDesc));
        }

        setActivityTitle(R.string.detailsHeading);
        if (ApplicationController.isAccessibilityEnabled()) {
            Utils.enableFocus(context, nameofBuilding);
            Utils.enableFocus(context, addLayout);
            Utils.enableFocus(context, displayDescription);

            // This picks the view handed to setFocusFlowRightToBB. It is the description when the
            // extra is non-null, even if empty, then the address layout when any address part is
            // non-empty, and the building name otherwise.
            if (getIntent().hasExtra("description") && getIntent().getStringExtra("description") != null) {
                Utils.enableFocus(context, displayDescription);
                setFocusFlowRightToBB(displayDescription, R.id.xcampusmap_details_displaydescription);
            }else if((getIntent().getStringExtra("address1") != null && getIntent().getStringExtra("address1").length() > 0) ||
                    getIntent().getStringExtra("address2") != null && getIntent().getStringExtra("address2").length() > 0 ||
                    (getIntent().getStringExtra("city") != null && getIntent().getStringExtra("city").length() > 0) ||
                    (getIntent().getStringExtra("state") != null && getIntent().getStringExtra("state").length() > 0) ||
                    (getIntent().getStringExtra("zip") != null && getIntent().getStringExtra("zip").length() > 0)){
                setFocusFlowRightToBB(addLayout, R.id.xcampusmap_details_addLayout);
            }else{
                setFocusFlowRightToBB(nameofBuilding, R.id.xcampusmap_details_displayname);
            }
        }

        addLayout.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Example: latitude "30.28", longitude "-97.74" and name "Main Hall" give
                // geo:30.28,-97.74?q=30.28%2C-97.74(Main%20Hall)&z=15. Uri.encode escapes the
                // comma and the space but leaves the parentheses, and z=15 sets the map zoom.
                String geo = "geo:" + latitude + "," + longitude;
                String geoQuery = latitude + "," + longitude + "(" + name + ")";
                geoQuery = Uri.encode(geoQuery);
                String uriUrl = geo + "?q=" + geoQuery + "&z=15";

                Uri uri = Uri.parse(uriUrl);
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

    }

    /**
     * joins the non-empty city, state and zip extras with single spaces
     */
    private String joinCityStateZip() {
        StringBuilder sb = new StringBuilder();
        for (String key : new String[] { "city", "state", "zip" }) {
            String part = getIntent().getStringExtra(key);
            if (part != null && part.length() > 0) {
                // The space goes only before the second and later parts, so the result has no
                // leading or trailing blanks.
                if (sb.length() > 0) {
                    sb.append(" ");
                }
                sb.append(part);
            }
        }
        return sb.toString();
    }

    /**
     * handle the default behaviour of the keys on the device
     * if back key is pressed
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) { 
        // This returns the same four extras as onBackButtonPressed, then still passes the key on
        // to super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) { 
        	 		Intent i = new Intent(CampusMapDetail.this, CampusMap.class);
        	        i.putExtra("Url", urlMapFeed);
        	        i.putExtra("CampusID", currentCampusId);
        	        i.putExtra("BuidingID", currentBuildingId);
        	        i.putExtra("Title", strTitle);
        	        setResult(RESULT_OK, i);
        	        finish(); 
        } 
        return super.onKeyDown(keyCode, event); 
    }

    @Override
	protected void onBackButtonPressed(View v){ 
		 // The on-screen back button sends the same result as the device back key, so the caller
		 // sees the same extras whichever way the user leaves.
		 Intent i = new Intent(CampusMapDetail.this, CampusMap.class);
	        i.putExtra("Url", urlMapFeed);
	        i.putExtra("CampusID", currentCampusId);
	        i.putExtra("BuidingID", currentBuildingId);
	        i.putExtra("Title", strTitle);
	        setResult(RESULT_OK, i);
	        finish(); 
	       
	} 

}
