/*
 * Builds a scrolling vertical list of submodule rows and decides what each tap opens. onCreate
 * sets up the layout and then calls setActivities so subclasses can fill the activities map.
 * setList, an override of the framed base screen, rebuilds the rows from the enabled submodules
 * and keeps items and subModules index-aligned. performClick picks the destination for a tapped
 * submodule. Subclasses change the behaviour through setActivities, getDefaultIcon and
 * getTrackCategory.
 */
package com.talredex.Straxis.Dining.Activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.talredex.Straxis.R;
import com.talredex.Straxis.SubModuleConfig.Activity.AbstractFramedSubModule;
import com.talredex.Straxis.SubModuleConfig.Model.SubModuleData;
import com.talredex.Straxis.UI.CurvedList.CurvedListAdapter;
import com.talredex.Straxis.UI.CurvedList.CurvedListItem;
import com.talredex.Straxis.Utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Dining landing (also used for custom modules): lists the enabled submodules. A submodule whose
 * code identifier is in activities opens that screen with its Url and Title; others open through
 * the activity picker, or download when they are PDFs.
 */
public class DiningLanding extends AbstractFramedSubModule {

	/**
	 * Row background drawables and colours passed unchanged to CurvedListAdapter.
	 */
	protected int[] resources = { R.drawable.toprow, R.drawable.middlerow, R.drawable.bottomrow,
			R.color.curvedlist_row_title_color, R.color.black };
	/**
	 * Stays empty unless a subclass fills it in setActivities. With an empty map, every tap goes
	 * to the PDF or parseItemClick branch.
	 */
	protected Map<String, Class> activities = new HashMap<String, Class>();
	private LinearLayout listLayout;
	private ArrayList<CurvedListItem> items = new ArrayList<CurvedListItem>();
	/**
	 * Index-aligned with items: row i, items[i] and subModules[i] all refer to the same enabled
	 * submodule.
	 */
	private ArrayList<SubModuleData.SubModule> subModules = new ArrayList<SubModuleData.SubModule>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScrollView scrollView = new ScrollView(this);
		listLayout = new LinearLayout(this);
		listLayout.setOrientation(LinearLayout.VERTICAL);
		int dip10 = Utils.dipConverter(context, 10);
		// Sets padding of 10dp on the left and right, 20dp on top and none at the bottom.
		listLayout.setPadding(dip10, 2 * dip10, dip10, 0);
		scrollView.addView(listLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentPane(scrollView);
		// Runs after super.onCreate and after the content pane exists, so overrides can rely on
		// both.
		setActivities();
	}

	/**
	 * Fills activities, code identifier to screen class; none by default.
	 */
	protected void setActivities() {
	}

	protected int getDefaultIcon() {
		return R.drawable.linksicon;
	}

	protected String getTrackCategory() {
		return "Dining";
	}

	@Override
	protected String getDefaultParam() {
		return "31";
	}

	@Override
	protected String getDefaultTitle() {
		return getResources().getString(R.string.diningheading);
	}

	@Override
	protected void setList(SubModuleData subModuleData) {
		// Clears the views and both lists together so that a repeated call replaces the rows
		// instead of appending to them.
		listLayout.removeAllViews();
		items.clear();
		subModules.clear();
		for (SubModuleData.SubModule element : subModuleData.getSubModules()) {
			if (element.isEnabled()) {
				CurvedListItem item = new CurvedListItem();
				item.setTitle(element.getTitle());
				// Looks up a drawable by the submodule's image name. When none is found, the
				// subclass's getDefaultIcon is used.
				Drawable icon = Utils.getCustomDrawable(context, element.getImageName());
				item.setIcon(icon != null ? icon : Utils.getDrawable(context, null, getDefaultIcon()));
				items.add(item);
				subModules.add(element);
			}
		}
		CurvedListAdapter listAdapter = new CurvedListAdapter(this, items, resources);
		// Builds each row at once through getView, with no recycled view and no parent, and adds
		// it straight to the LinearLayout.
		for (int i = 0; i < listAdapter.getCount(); i++) {
			View row = listAdapter.getView(i, null, null);
			// The row's index is stored as its tag so the click handler can find the matching
			// entry in subModules.
			row.setTag(i);
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					performClick(subModules.get((Integer) v.getTag()));
				}
			});
			listLayout.addView(row);
			row.setId(i);
		}
		Utils.enableFocusToLayoutItems(listLayout);
		// Runs only when there is at least one row. It passes the last row and its index, for
		// example child 2 for three rows, to setFocusFlowRightToBB.
		if (!listAdapter.isEmpty())
			setFocusFlowRightToBB(listLayout.getChildAt(listAdapter.getCount() - 1), listAdapter.getCount() - 1);
		progressBar.setVisibility(View.GONE);
	}

	private void performClick(SubModuleData.SubModule subModule) {
		Intent intent;
		// The order of checks matters: a mapped code identifier wins even when its URL is a PDF.
		// Only unmapped PDFs are downloaded.
		if (activities.containsKey(subModule.getCodeIdentifier())) {
			intent = new Intent(this, activities.get(subModule.getCodeIdentifier()));
			intent.putExtra("Url", subModule.getFeedURL());
			intent.putExtra("Title", subModule.getTitle());
		} else if (isPdf(subModule.getFeedURL(), false)) {
			Utils.downloadPdf(context, subModule.getFeedURL());
			return;
		} else {
			intent = parseItemClick(subModule);
			// A null intent means parseItemClick found nothing to open, so the method returns
			// before starting an activity or tracking the tap.
			if (intent == null)
				return;
			intent.putExtra("useBrowser", subModule.isExternal());
		}
		// These extras and the tracking event apply to the mapped and parsed branches only. The
		// PDF branch returns earlier.
		intent.putExtra("ModuleID", moduleID);
		intent.putExtra("SubModuleID", subModule.getSubModuleID());
		startActivityForResult(intent, 0);
		addTrackEvent(getTrackCategory(), "Selected " + subModule.getTitle(), subModule.getTitle(), 0);
	}
}
