/*
 * Shows one counselor on a ViewFlipper that switches between a large photo page and a bio page
 * with name, title, email, phone, web link and an HTML biography. The counselor comes from the
 * "counselor" extra, replaced by the shared CounselorListHolder entry whose GUID matches
 * "counselorGuid"; with neither, the screen shows a toast and closes. flipView swaps pages and
 * keeps the grid button's icon, label and visibility in step. With accessibility on, a focus order
 * is built over only the bio items shown.
 */
package com.talredex.Straxis.Admissions.Counselor.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.talredex.Straxis.Admissions.Counselor.CounselorListHolder;
import com.talredex.Straxis.Admissions.Counselor.Model.Counselor;
import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.ImageLoader;
import com.talredex.Straxis.Utils.Utils;

import java.util.ArrayList;

/**
 * This class displays the photo, the bio and the details of a counselor.
 */
public class CounselorDetails extends BaseFrameActivity {

	private ViewFlipper flipper;
	private String strTitle;
	private ArrayList<Counselor> counselors = null;
	private Counselor counselor = null;
	/**
	 * When false, the grid button stays hidden on the photo page and tapping it there does
	 * nothing.
	 */
	private boolean fromGrid = false;
	private boolean detailFirst = false;
	private ImageLoader imageLoader;
	private String guid; 

	/**
	 * On the bio page the grid button flips back to the photo; on the photo page it closes the
	 * screen, but only when opened from a grid.
	 */
	private View.OnClickListener gridListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (flipper.getCurrentView().getId() == R.id.admissions_counselordetails_main_bio) {
				flipView();
			} else if (fromGrid) {
				finish();
			}
		}
	};

	private View.OnClickListener flipListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			flipView();
		}
	};
	/**
	 * Read from a boolean resource; when true the activity title is replaced by the counselor's
	 * job title.
	 */
	boolean displayTitleAsJobTitle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.admissions_counselor_counselordetails_main);
		displayTitleAsJobTitle = getResources().getBoolean(R.bool.counselor_title_job_title);
		gridButton.setVisibility(View.VISIBLE);
		gridButton.setContentDescription("Grid");
		gridButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					bb.refreshView();
				}
			}
		});
		// The optional "Title" extra names the screen; without it the default counselor heading is
		// used.
		strTitle = getIntent().getStringExtra("Title");
		if (strTitle == null) {
			setActivityTitle(R.string.counselorheading);
		} else {
			setActivityTitle(strTitle);
		}
		
		Bundle bundle = getIntent().getExtras();
		counselor = (Counselor) bundle.getParcelable("counselor");
		guid = bundle.getString("counselorGuid");
		detailFirst = bundle.getBoolean("detailFirst");
		if (bundle.containsKey("fromGrid")) {
			fromGrid = bundle.getBoolean("fromGrid");
		}
		if (!fromGrid) {
			gridButton.setVisibility(View.GONE);
		}
		imageLoader = new ImageLoader(CounselorDetails.this);
		
		// A GUID match in the shared list wins over the parcelled counselor; a null GUID never
		// matches, since equalsIgnoreCase returns false for null, so the parcelled one is kept.
		counselors = CounselorListHolder.getInstance().getCounselors();
		for (Counselor testCounselor : counselors) {
			if (testCounselor.getIServGUID().equalsIgnoreCase(guid)) {
				counselor = testCounselor;
				break;
			}
		}
		if (counselor != null) {
			// The localized phone label and a space are prefixed only when a number exists, e.g.
			// "12345" becomes label + " 12345"; an empty number stays empty, hiding the phone view
			// and leaving it out of the focus order.
			StringBuilder phoneDisplay = new StringBuilder(
					counselor.getPhone());
			if (phoneDisplay.length() > 0) {
				phoneDisplay.insert(0, " ");
				phoneDisplay.insert(0, getResources().getString(
						R.string.counselorphone));
			}
			final String title = counselor.getTitle();
			final String email = counselor.getEmail();
			final String link = counselor.getLink();
			final String fullBio = counselor.getDetails();
			flipper = (ViewFlipper) findViewById(R.id.admissions_counselordetails_main_flipper);
			flipper.setInAnimation(AnimationUtils.loadAnimation(this,
					R.anim.grow_fade_in_center));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
					R.anim.shrink_fade_out_center));

			// Tapping the bio page, the photo page or either flip indicator flips to the other
			// page.
			findViewById(R.id.admissions_counselordetails_main_bio)
					.setOnClickListener(flipListener);
			ImageView iconBio = ((ImageView) findViewById(R.id.admissions_counselordetails_main_flipIndicator2));
			iconBio.setOnClickListener(flipListener);
			ImageView iconPhoto = ((ImageView) findViewById(R.id.admissions_counselordetails_main_flipIndicator1));
			iconPhoto.setOnClickListener(flipListener);
			if(ApplicationController.isXXHighResolution){
				iconBio.setImageDrawable(Utils.resizeToXXhdpi(context, iconBio.getDrawable()));
				iconPhoto.setImageDrawable(Utils.resizeToXXhdpi(context, iconPhoto.getDrawable()));
			}
			
			findViewById(R.id.admissions_counselordetails_main_photo)
					.setOnClickListener(flipListener);

			gridButton.setOnClickListener(gridListener);

			final TextView counselorName = (TextView) findViewById(R.id.admissions_counselordetails_main_counselorName);
			final TextView jobTitle = (TextView) findViewById(R.id.admissions_counselordetails_main_counselorTitle);
			final TextView bioName = (TextView) findViewById(R.id.admissions_counselordetails_main_bioName);
			final TextView bioTitle = (TextView) findViewById(R.id.admissions_counselordetails_main_bioTitle);
			final ImageView bioEmail = ((ImageView) findViewById(R.id.admissions_counselordetails_main_bioEmail));
			final TextView bioPhone = (TextView) findViewById(R.id.admissions_counselordetails_main_bioPhone);
			final ImageView bioWeb = ((ImageView) findViewById(R.id.admissions_counselordetails_main_bioWeb));
			
			RelativeLayout profileLayout = ((RelativeLayout) findViewById(R.id.admissions_counselordetails_main_bioContainer));
			if(ApplicationController.isXXHighResolution){
				profileLayout.setBackgroundDrawable(Utils.resizeToXXhdpi(context, Utils.getCustomDrawable(context, R.drawable.profilebackground)));
			}
			final ImageView photoBig = ((ImageView) findViewById(R.id.admissions_counselordetails_main_photoBig));
			final ImageView bioPhoto = ((ImageView) findViewById(R.id.admissions_counselordetails_main_bioPhoto));
			final WebView wv = (WebView) findViewById(R.id.admissions_counselordetails_main_counselorBio);
			wv.getSettings().setDefaultTextEncodingName("utf-8");
			
			counselorName.setText(counselor.getFullName());
			counselorName.setTextColor(CounselorDetails.this.context
					.getResources().getColor(R.color.counselordetails));
			jobTitle.setTextColor(CounselorDetails.this.context
					.getResources().getColor(R.color.counselordetails));
			bioName.setText(counselor.getFullName());
			// An empty title hides both title views; the focus order below skips bioTitle in the
			// same case.
			if (title.length() > 0) {
				jobTitle.setText(title);
				bioTitle.setText(title);
			} else {
				jobTitle.setVisibility(View.GONE);
				bioTitle.setVisibility(View.GONE);
			}
			// This overrides any title set from the "Title" extra above, even when the job title
			// is empty.
			if(displayTitleAsJobTitle) {
				setActivityTitle(title);
			}
			// The click listener is attached either way, but a hidden icon cannot be tapped.
			if (email.length() == 0) {
				bioEmail.setVisibility(View.GONE);
			} else {
				bioEmail.setVisibility(View.VISIBLE);
			}
			
			bioEmail.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// ACTION_SEND with the message/rfc822 type and the address in EXTRA_EMAIL,
					// wrapped in a chooser so the user picks the app.
					Intent emailIntent = new Intent(
							android.content.Intent.ACTION_SEND);
					emailIntent.putExtra(Intent.EXTRA_EMAIL,
							new String[] { email });
					emailIntent.setType("message/rfc822");
					startActivity(Intent.createChooser(emailIntent,
							getResources().getString(R.string.sendemail)));
				}
			});

			if (phoneDisplay.length() > 0) {
				bioPhone.setText(phoneDisplay);
				// The number is linkified only when Utils.isPhoneEnabled returns true; otherwise
				// it shows as plain text.
				if (Utils
						.isPhoneEnabled(CounselorDetails.this.context)) {
					Linkify.addLinks(bioPhone, Linkify.PHONE_NUMBERS);
				}
			} else {
				bioPhone.setVisibility(View.GONE);
			}

			if (link.length() > 0) {
				bioWeb.setVisibility(View.VISIBLE);
			} else {
				bioWeb.setVisibility(View.GONE);
			}

			bioWeb.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent webIntent = new Intent(Intent.ACTION_VIEW);
					webIntent.setData(Uri.parse(link));
					CounselorDetails.this.startActivity(webIntent);
				}
			});
			// the bio uses square brackets in place of HTML angle brackets
			wv.loadDataWithBaseURL(null,
					(fullBio.replace("[", "<")).replace("]", ">"), "text/html",
					"UTF-8", null);

			photoBig.setTag(counselor.getImgLarge());
			bioPhoto.setTag(counselor.getImgProfile());

			imageLoader.displayImage(counselor.getImgLarge(), this, photoBig,
					null);
			imageLoader.displayImage(counselor.getImgProfile(), this, bioPhoto,
					null);
			// Focus is linked both ways between the grid button and the large photo, and the bio
			// page gets a fixed focus order.
			if (ApplicationController.isAccessibilityEnabled()) {
				findViewById(R.id.admissions_counselordetails_main_photoBig).setNextFocusUpId(R.id.common_topbar_gridbutton);
				findViewById(R.id.common_topbar_gridbutton).setNextFocusDownId(R.id.admissions_counselordetails_main_photoBig);
				Utils.enableFocusToItems((ViewGroup) findViewById(R.id.admissions_counselordetails_main_photo));
				// Order: grid button, bio indicator, bio photo and name, then title, email, phone
				// and web only when each is shown, so the list always holds at least four ids.
				ArrayList<Integer> flowIds = new ArrayList<Integer>();
				flowIds.add(R.id.common_topbar_gridbutton);
				flowIds.add(R.id.admissions_counselordetails_main_flipIndicator2);
				flowIds.add(R.id.admissions_counselordetails_main_bioPhoto);
				flowIds.add(R.id.admissions_counselordetails_main_bioName);
				if (title.length() > 0) {
					flowIds.add(R.id.admissions_counselordetails_main_bioTitle);
				}
				if (email.length() > 0) {
					flowIds.add(R.id.admissions_counselordetails_main_bioEmail);
				}
				if (phoneDisplay.length() > 0) {
					flowIds.add(R.id.admissions_counselordetails_main_bioPhone);
				}
				if (link.length() > 0) {
					flowIds.add(R.id.admissions_counselordetails_main_bioWeb);
				}
				int[] flowIdArray = new int[flowIds.size()];
				int i = 0;
				for (Integer integer : flowIds) {
					flowIdArray[i++]=integer;
				}
				Utils.enableFocusToItems((ViewGroup) findViewById(R.id.admissions_counselordetails_main_bio),true,flowIdArray);
				
				// jobTitle is hidden when the title is empty, so the name view is passed instead.
				setFocusFlowRightToBB(title.length()>0?jobTitle:counselorName);
				// Up or left from the biography goes to the last item in the order, e.g. with a
				// title and email but no phone or link, that is bioEmail.
				wv.setNextFocusUpId(flowIdArray[flowIds.size()-1]);
				wv.setNextFocusLeftId(flowIdArray[flowIds.size()-1]);
				setFocusFlowRightToBB(wv);
			}
		} else {
			// Returning here also skips detailFirst, whose flipView call would use the flipper
			// that is only assigned when a counselor is found.
			Toast.makeText(this, "Counselor not found",
					Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		if (detailFirst) {
			flipView();
		}
	}

	/**
	 * if you click on image or the small icon, the details view of the
	 * counselor will be displayed. It enables users to flip from the image to
	 * bio and vice-versa
	 */
	private void flipView() {

		// showNext wraps from the last child back to the first, so with two pages each call
		// toggles between photo and bio.
		flipper.showNext();

		// Any page other than the bio page or the bio flip indicator counts as the photo page,
		// where the button shows the group photo icon labelled "Grid" only when opened from a
		// grid; on the bio page it always shows the big photo icon labelled "Profile".
		if (flipper.getCurrentView().getId() != R.id.admissions_counselordetails_main_bio&&flipper.getCurrentView().getId() != R.id.admissions_counselordetails_main_flipIndicator2) {
			if (fromGrid) {
				gridButton.setImageDrawable(getResources().getDrawable(
						R.drawable.groupphotoicon));
				gridButton.setContentDescription("Grid");
				gridButton.setVisibility(View.VISIBLE);
			} else {
				gridButton.setVisibility(View.GONE);
			}
		} else {
			gridButton.setImageDrawable(getResources().getDrawable(
					R.drawable.bigphotoicon));
			gridButton.setContentDescription("Profile");
			gridButton.setVisibility(View.VISIBLE);
		}
		// setImageDrawable above loads an unscaled drawable, so the resize is redone after every
		// flip on XX high-resolution devices.
		if(ApplicationController.isXXHighResolution){
			gridButton.setImageDrawable(Utils.resizeToXXhdpi(context, gridButton.getDrawable()));
		}
		
	}

}
