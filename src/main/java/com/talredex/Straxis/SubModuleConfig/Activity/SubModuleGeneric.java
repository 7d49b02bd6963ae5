/*
 * Shows the module's own header image, when one is found, above a vertical list of the module's
 * enabled submodules. setList receives the parsed configuration and rebuilds two parallel lists,
 * one of row items and one of submodules, so the index stored on a row picks the submodule to
 * open. A tap on a PDF feed downloads it directly. Any other tap opens the intent that
 * parseItemClick builds, and shows an error dialog when there is no intent or no activity takes
 * it. Most taps are also recorded as a tracking event.
 */
package com.talredex.Straxis.SubModuleConfig.Activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talredex.Straxis.ActivityPicker;
import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.R;
import com.talredex.Straxis.SubModuleConfig.Model.SubModuleData;
import com.talredex.Straxis.UI.CurvedList.CurvedListAdapter;
import com.talredex.Straxis.UI.CurvedList.CurvedListItem;
import com.talredex.Straxis.Utils.Utils;

import java.util.ArrayList;

/**
 * Landing of every module without a screen of its own: lists the enabled submodules of its
 * submodule configuration feed and opens the tapped one.
 */
public class SubModuleGeneric extends AbstractFramedSubModule {

	/**
	 * Parallel to subModules: item i here is the row drawn for subModules.get(i), and both lists
	 * hold only enabled submodules.
	 */
	private ArrayList<CurvedListItem> curvedListItems = new ArrayList<CurvedListItem>();
	private ArrayList<SubModuleData.SubModule> subModules = new ArrayList<SubModuleData.SubModule>();
	private LinearLayout menuLayoutContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.custom_landing_main);
		menuLayoutContainer = (LinearLayout) findViewById(R.id.custom_landing_listlayout);
		// The header is looked up by module ID, so module 12 uses "custommoduleheader_12.png".
		// Without that file the layout's own logo stays.
		Drawable header = Utils.getCustomDrawable(context, "custommoduleheader_" + moduleID + ".png");
		if (header != null) {
			((ImageView) findViewById(R.id.custom_landing_logo)).setImageDrawable(
					ApplicationController.isXXHighResolution ? Utils.resizeToXXhdpi(context, header) : header);
		}
	}

	@Override
	protected String getDefaultParam() {
		return String.valueOf(ActivityPicker.SUB_MODULE_CONFIG);
	}

	@Override
	protected String getDefaultTitle() {
		return getResources().getString(R.string.app_name);
	}

	@Override
	protected void setList(SubModuleData data) {
		// All three are cleared so that a second call rebuilds the list instead of appending to
		// it.
		menuLayoutContainer.removeAllViews();
		curvedListItems.clear();
		subModules.clear();
		for (SubModuleData.SubModule element : data.getSubModules()) {
			if (element.isEnabled()) {
				CurvedListItem item = new CurvedListItem();
				item.setTitle(element.getTitle());
				Drawable icon = Utils.getCustomDrawable(context, element.getImageName());
				// When no custom image is found, the icon falls back to a default chosen by the
				// submodule's code segment.
				item.setIcon(icon != null ? icon : getResources().getDrawable(getDefaultIcon(element.getCodeSegmentID())));
				curvedListItems.add(item);
				subModules.add(element);
			}
		}

		int unit = Utils.dipConverter(context, 10);
		LinearLayout listLayout = new LinearLayout(context);
		listLayout.setOrientation(LinearLayout.VERTICAL);
		listLayout.setPadding(unit, 2 * unit, unit, 0);
		// The adapter only builds the rows. Each row is made with its own getView call, with no
		// view recycling, and placed into a plain vertical LinearLayout.
		CurvedListAdapter listAdapter = new CurvedListAdapter(this, curvedListItems, new int[] { 0, 0, 0, 0, 0 });
		for (int i = 0; i < listAdapter.getCount(); i++) {
			View row = listAdapter.getView(i, null, listLayout);
			// The tag is the row's index into subModules and is read back by rowClickListener. The
			// view ID is set to the same index.
			row.setTag(i);
			row.setId(i);
			row.setOnClickListener(rowClickListener);
			listLayout.addView(row);
		}
		Utils.enableFocusToLayoutItems(listLayout);
		// Focus from the last row is routed to the bottom bar. This is skipped for an empty list,
		// where index -1 has no row.
		if (!listAdapter.isEmpty()) {
			setFocusFlowRightToBB(listLayout.getChildAt(listAdapter.getCount() - 1), listAdapter.getCount() - 1);
		}
		menuLayoutContainer.addView(listLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	private View.OnClickListener rowClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			SubModuleData.SubModule subModule = subModules.get((Integer) v.getTag());
			// A feed URL that isPdf accepts is downloaded as a PDF, and no activity is started.
			// Every other submodule goes through parseItemClick.
			if (subModule.getFeedURL() != null && isPdf(subModule.getFeedURL(), false)) {
				Utils.downloadPdf(context, subModule.getFeedURL());
			} else {
				Intent intent = parseItemClick(subModule);
				if (intent == null) {
					createErrorDialog(subModule).show();
					return;
				}
				// Extras are added only to intents aimed at an explicit component. Implicit
				// intents are sent unchanged.
				if (intent.getComponent() != null) {
					intent.putExtra("SubModuleID", subModule.getSubModuleID());
					if (subModule.isExternal()) {
						intent.putExtra("useBrowser", true);
					}
				}
				try {
					// Started for a result with request code 0. If no activity matches, the same
					// error dialog appears as for a missing intent.
					startActivityForResult(intent, 0);
				} catch (android.content.ActivityNotFoundException e) {
					createErrorDialog(subModule).show();
				}
			}
			// Tracked after both branches, including after the error dialog shown for
			// ActivityNotFoundException. It is not tracked when parseItemClick returned null,
			// because that path returns early.
			addTrackEvent(title, "Selected " + subModule.getTitle(), subModule.getTitle(), 0);
		}
	};
}
