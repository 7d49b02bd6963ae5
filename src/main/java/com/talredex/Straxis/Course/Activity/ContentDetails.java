/*
 * Shows a title and an HTML-formatted body passed in through the launching intent, under an
 * activity title that defaults to "Details". The extras are read in onCreate, but the views are
 * filled only when the window gains focus.
 */
package com.talredex.Straxis.Course.Activity;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;

public class ContentDetails extends BaseFrameActivity{
	private String name;
	private String content;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.content_details_main);
		// Both extras may be absent; only the activity title has a fallback.
		name = getIntent().getStringExtra("name");
		content = getIntent().getStringExtra("content");
		
		// Get Activity Title
		String strTitle = getIntent().getStringExtra("Title");
		if (strTitle == null) {
			setActivityTitle("Details");
		} else {
			setActivityTitle(strTitle);
		}
	}
	
	/**
	 * Method to set the Content layout widgets
	 */
	
	public void setDetails(){
		TextView itemTitle = (TextView) findViewById(R.id.content_details_title);
		itemTitle.setText(name);
		
		TextView tvDescription = (TextView)findViewById(R.id.content_details_desc);
		// Html.fromHtml turns the content's markup into styled text.
		tvDescription.setText(Html.fromHtml(content));
		
		// With accessibility on, both views are made focusable and the focus order is linked from
		// the description.
		if(ApplicationController.isAccessibilityEnabled()){
			Utils.enableFocus(context, itemTitle);
			Utils.enableFocus(context, tvDescription);
			setFocusFlowRightToBB(tvDescription, R.id.content_details_desc);
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if(hasFocus){
			// This runs on each focus gain, so the views are filled again every time the window
			// regains focus.
			setDetails();
		}
	}
}
