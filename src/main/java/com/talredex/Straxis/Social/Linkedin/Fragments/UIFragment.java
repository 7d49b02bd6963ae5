/*
 * Builds a horizontal strip of expandable tabs, one per section, with exactly one tab expanded at
 * a time. onCreateView measures the strip, builds the ordered name list and hands it to initTabs,
 * which calls setTab for each name and then expands the first tab. Tab clicks, and every onResume,
 * go through tabSelectionListener, which runs the section action and then moves the expanded state
 * to the clicked tab through setSelection. tabNames and tabs share the same order, so a position
 * in one names the same tab in the other.
 */
package com.talredex.Straxis.Social.Linkedin.Fragments;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Social.Linkedin.Activity.UITab;
import com.talredex.Straxis.Social.Linkedin.SocialRequests;
import com.talredex.Straxis.Utils.Utils;

import java.util.ArrayList;

public class UIFragment extends BaseFragment
{
	/**
	 * Host activity, captured in onCreateView; setTab and initTabs need it set first.
	 */
	private Context context;
	private UITab selectedTab;
	/**
	 * maxWidth is the width left for the expanded tab once every other tab sits at minWidth;
	 * layoutHeight is the strip and tab height.
	 */
	private int minWidth, maxWidth, screenWidth, layoutHeight;
	private LinearLayout linearLayout;
	/**
	 * Keys are always 0..n-1 with no gaps, so a key and an index into the array are the same
	 * number.
	 */
	private SparseArray<String> tabNames = new SparseArray<String>();
	private ArrayList<UITab> tabs = new ArrayList<UITab>();
	private int defaultSelection = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.linkedin_main_ui, container, false);
		context = getActivity();
		// The strip height follows the JOIN background image, so every tab matches it.
		layoutHeight = getResources().getDrawable(R.drawable.joinbg).getIntrinsicHeight();
		screenWidth = (int) ApplicationController.screenWidth;
		// 40 density-independent pixels converted to pixels, e.g. density 3 gives 120.
		minWidth = (int) (40 * ApplicationController.density);
		
		linearLayout = (LinearLayout) view.findViewById(R.id.linkedin_main_ui);
		
		linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, layoutHeight));
		// Both containers are emptied so that recreating the view does not stack a second set of
		// tabs.
		linearLayout.removeAllViews();
		
		tabNames.clear();
		tabs.clear();
		int index = 0;
		
		tabNames.append(index++, "JOIN");
		// COMPANY is inserted only when a company id is present, which shifts the later tabs' keys
		// by one.
		if(SocialRequests.linkedindata.getLinkedInCmpId() != null) {
			tabNames.append(index++, "COMPANY");
		}
		tabNames.append(index++, "JOBS");
		tabNames.append(index++, "CLASSMATES");
		
		// Example: screenWidth 1080, minWidth 120 and four tabs gives 1080 - 3*120 = 720; without
		// COMPANY it gives 840.
		maxWidth = screenWidth - (minWidth * (tabNames.size() - 1));
		Log.d("UIFragment", "width " + minWidth + " maxWidth " + maxWidth);
		Log.d("UIFragment", "Layout height " + layoutHeight);
		initTabs(tabNames);
		return view;
	}

	private void initTabs(SparseArray<String> tabs) 
	{
		int size = tabs.size();
		
		for(int i=0; i<size; i++)
		{
			boolean isMiddleTab = false;
			if(i != 0 && i != (size -1))
				isMiddleTab = true;
			
			// isLeft holds for the first half: with 4 tabs i = 0 and 1; with 3 tabs (3 >> 1 = 1)
			// only i = 0.
			setTab(context, tabs.get(i), minWidth, maxWidth, (i<(size >> 1)),isMiddleTab);
		}
		
		selectedTab = this.tabs.get(defaultSelection);
		// setSelection returns at once here because the chosen tab's title already matches, so the
		// next line is what actually expands it.
		setSelection(defaultSelection);
		selectedTab.setExpanded(true);
	}
	
	private void setSelection (int pos) 
	{
		String tabName = tabNames.get(pos);
		
		// Re-selecting the current tab changes nothing. An unknown position gives a null name,
		// which matches no tab, so nothing changes then either.
		if(selectedTab.getTitle().equalsIgnoreCase(tabName))
			return;
		
		for(UITab tab : tabs) {
			if(!tab.getTitle().equalsIgnoreCase(tabName))
				continue;
			selectedTab.setCollapsed(true);
			tab.setExpanded(true);
			selectedTab = tab;
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-runs the action for whichever tab is expanded each time the fragment returns to the
		// foreground.
		tabSelectionListener.onTabItemClicked(selectedTab.getView());
	}

	private OnTabItemSelectionListener tabSelectionListener = new OnTabItemSelectionListener() 
	{
		@Override
		public void onTabItemClicked(View v) {
			// Tags are matched case-insensitively against the section names.
			if (v.getTag().toString().equalsIgnoreCase("Join")) {
				joinClick();
			} else if (v.getTag().toString().equalsIgnoreCase("Company")) {
				companyClick();
			} else if (v.getTag().toString().equalsIgnoreCase("Jobs")) {
				jobsClick();
			} else if (v.getTag().toString().equalsIgnoreCase("Classmates")) {
				classmatesClick();
			}
			// indexOfValue returns an index, which equals the key because keys are contiguous; it
			// returns -1 when the tag is not found.
			setSelection(tabNames.indexOfValue(v.getTag().toString()));
		}
	};

	public interface OnTabItemSelectionListener 
	{
		public void onTabItemClicked(View v);
	}

	/**
	 * Uses layoutHeight and linearLayout, so it works only after onCreateView has set them.
	 */
	public void setTab(Context context, String title, int minWidth, int maxWidth, boolean isLeft, boolean isMiddleTab) 
	{
		UITab tabView = new UITab(context, title, minWidth, maxWidth);
		tabView.setAligmentLeft(isLeft);
		tabView.setHeight(layoutHeight);
		tabView.getView().setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, layoutHeight));
		Drawable image;

		if (title.equals("JOIN"))
		{
			// A custom image file is tried first, and the bundled drawable is used when it returns
			// null; the same image serves both arguments of setBgImage.
			image = Utils.getCustomDrawable(context, "join.jpg");
			if(image == null)
				image = getResources().getDrawable(R.drawable.joinbg);
			if(ApplicationController.isXXHighResolution)
				image = Utils.resizeToXXhdpi(context, image);
			tabView.setBgImage(image,image);
		} 
		else if (title.equals("COMPANY"))
		{
			image = Utils.getCustomDrawable(context, "company.jpg");
			if(image == null)
				image = getResources().getDrawable(R.drawable.companybg);
			if(ApplicationController.isXXHighResolution)
				image = Utils.resizeToXXhdpi(context, image);
			tabView.setBgImage(image,image);
		} 
		else if (title.equals("JOBS")) 
		{
			image = Utils.getCustomDrawable(context, "jobs.jpg");
			if(image == null)
				image = getResources().getDrawable(R.drawable.jobsbg);
			if(ApplicationController.isXXHighResolution)
				image = Utils.resizeToXXhdpi(context, image);
			tabView.setBgImage(image,image);
		} 
		else if (title.equals("CLASSMATES")) 
		{
			image = Utils.getCustomDrawable(context, "classmates.jpg");
			if(image == null)
				image = getResources().getDrawable(R.drawable.classmatesbg);
			if(ApplicationController.isXXHighResolution)
				image = Utils.resizeToXXhdpi(context, image);
			tabView.setBgImage(image,image);
		}
		tabView.setOnTabItemListener(tabSelectionListener);
		linearLayout.addView(tabView.getView());
		// The cast works only after addView, because LinearLayout replaces the plain
		// ViewGroup.LayoutParams with its own type when the view is added.
		if (isMiddleTab) 
		{
			((LinearLayout.LayoutParams) tabView.getView().getLayoutParams()).leftMargin = 1;
			((LinearLayout.LayoutParams) tabView.getView().getLayoutParams()).rightMargin = 1;
		}
		// Every tab starts collapsed; initTabs expands the default one afterwards.
		tabView.setCollapsed(true);
		tabs.add(tabView);
	}
}
