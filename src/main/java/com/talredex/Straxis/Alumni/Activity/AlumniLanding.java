/*
 * Builds the alumni landing screen. onCreate sets the header, background, grid and icon maps, and
 * setList later receives the configured sub modules. setList either shows a row of social icons
 * plus a menu of list-group items, or puts every enabled item in the menu. The menu is a grid
 * through GridViewAdapter or stacked CurvedListAdapter rows, chosen by the showAlumniList
 * resource. Clicks map a view back to its sub module through listMap or the view tag, then start
 * its screen through parseItemClick with ModuleID and SubModuleID extras, or download a PDF.
 */
package com.talredex.Straxis.Alumni.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.talredex.Straxis.ActivityPicker;
import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.R;
import com.talredex.Straxis.SubModuleConfig.Activity.AbstractFramedSubModule;
import com.talredex.Straxis.SubModuleConfig.Model.SubModuleData;
import com.talredex.Straxis.UI.CurvedList.CurvedListAdapter;
import com.talredex.Straxis.UI.CurvedList.CurvedListItem;
import com.talredex.Straxis.UI.GridViewAdapter;
import com.talredex.Straxis.Utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlumniLanding extends AbstractFramedSubModule {

	/** collection of module item **/
	private ArrayList<CurvedListItem> curvedListItems;

	/** socialLayout - layout to hold social media icons **/
	/** menuLayoutContainer - layout to hold all the menu items **/
	/** listLayout - add listView to menuLayoutContainer **/
	private LinearLayout socialLayout, menuLayoutContainer, listLayout;

	/** gridView to display menu items as grid **/
	private GridView gridView;

	/** scrollView - to hold items to be displayed **/
	private ScrollView scrollView;

	/** mID - to store the id of the module item clicked from the parent **/
	private int mID;

	/** showList - list view instead of grid **/
	private boolean showList;

	/** icons - icons of Module menu items **/
	protected HashMap<String, Drawable> icons = new HashMap<String, Drawable>();

	/** socialIcons - icons of social media **/
	protected HashMap<String, Drawable> socialIcons = new HashMap<String, Drawable>();

	/** listMap - map built for all module elements against curved list items **/
	private Map<CurvedListItem, SubModuleData.SubModule> listMap = new HashMap<CurvedListItem, SubModuleData.SubModule>();

	/** colorresources - used to construct curved list with colors **/
	protected String[] colorresources = { "black", "black", "black", "black",
			"black", "black" };

	/** socialItems - List holds info on social media sub modules **/
	private List<SubModuleData.SubModule> socialItems = new ArrayList<SubModuleData.SubModule>();

	/** grouid id for sub modules of type social **/
	private static final String SOCIAL_GROUP_ID = "social";

	/** grouid id for sub modules of type list **/
	private static final String LIST_GROUP_ID = "list";

	/** include sub modules of every group in the menu when the social row is hidden **/
	private boolean useGridElement;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentPane(R.layout.alumni_alumnilanding_main);

		/** get the moduleID from the intent **/
		mID = getIntent().getExtras().getInt("ModuleID");
		socialLayout = (LinearLayout) findViewById(R.id.alumni_landing_main_socialLayout);
		menuLayoutContainer = (LinearLayout) findViewById(R.id.alumni_landing_listlayout);
		scrollView = (ScrollView) findViewById(R.id.alumni_landing_scrollView);
		// Read once here; setList and setupListElements use it to choose between stacked rows in
		// the scroll view and the grid.
		showList = context.getResources().getBoolean(R.bool.showAlumniList);
		ImageView headerView = (ImageView) findViewById(R.id.alumni_landing_main_headerimage);

		// Setting Header type image for xxhdpi
		if (ApplicationController.isXXHighResolution) {

			// On XXhdpi screens the default header is rescaled; a module-specific header found
			// below replaces it.
			headerView.setImageDrawable(Utils.resizeToXXhdpi(
					context,
					Utils.getCustomDrawable(context, R.drawable.alumniheader)));
		}
		/** used to set custom header image **/
		if (mID != ActivityPicker.ALUMNI) {

			// Modules opened with an id other than ALUMNI may have their own images, looked up by
			// name with the id appended; for example, id 42 looks for "alumniheader_42" and
			// "alumnibackground_42". A null result keeps the default.
			Drawable header = Utils.getCustomDrawable(context, "alumniheader_"
					+ mID);
			if (header != null)
				headerView.setImageDrawable(Utils.resizeToXXhdpi(context,
						header));
			Drawable background = Utils.getCustomDrawable(context,
					"alumnibackground_" + mID);
			if (background != null)
				findViewById(R.id.alumni_landing_main_mainlayout)
						.setBackgroundDrawable(
								Utils.resizeToXXhdpi(context, background));
		}

		gridView = (GridView) findViewById(R.id.alumni_landing_main_iconsGrid);
		gridView.setSelector(R.drawable.focus_selector);
		setFocusFlowToBB(gridView, R.id.alumni_landing_main_iconsGrid);
		Utils.enableFocus(this, gridView);

		/** color resources **/
		colorresources[0] = "alumnilist_title_color";
		colorresources[1] = "alumnilist_subtitle_color";
		colorresources[2] = "alumnilist_row_color";
		colorresources[3] = "alumnilist_arrow_color";
		// Only the first five entries are replaced; the sixth keeps "black". The array is passed
		// to CurvedListAdapter in list mode.
		colorresources[4] = "alumnilist_outline_color";

		// Both icon maps must be filled before the menu and social row are built, because both
		// look up drawables by code identifier.
		this.setGridIcons();

		this.setSocialIcons();

	}

	/** assign icons for various menu elements **/
	protected void setGridIcons() {

		// Keys are sub module code identifiers, and several identifiers share one drawable.
		// setupListElements uses the alumni_links icon for identifiers missing here.
		icons.put("alumni_news",
				Utils.getDrawable(context, null, R.drawable.alumnews));
		icons.put("alumni_events",
				Utils.getDrawable(context, null, R.drawable.alumevents));
		icons.put("alumni_calendar",
				Utils.getDrawable(context, null, R.drawable.alumevents));
		icons.put("subfeature_reunion",
				Utils.getDrawable(context, null, R.drawable.alumreunion));
		icons.put("alumni_involved",
				Utils.getDrawable(context, null, R.drawable.alumgetinvolved));
		icons.put("alumni_members",
				Utils.getDrawable(context, null, R.drawable.alummembers));
		icons.put("alumni_links",
				Utils.getDrawable(context, null, R.drawable.alumlinks));
		icons.put("alumni_connect",
				Utils.getDrawable(context, null, R.drawable.alumconnect));
		icons.put("alumni_contact",
				Utils.getDrawable(context, null, R.drawable.alumcontact_icon));
		icons.put("alumni_contactform",
				Utils.getDrawable(context, null, R.drawable.alumcontact_icon));
		icons.put("alumni_main_facebook",
				Utils.getDrawable(context, null, R.drawable.alumfacebook));
		icons.put("alumni_main_linkedin",
				Utils.getDrawable(context, null, R.drawable.alumlinkedin));
		icons.put("alumni_main_linked",
				Utils.getDrawable(context, null, R.drawable.alumlinkedin));
		icons.put("alumni_main_twitter",
				Utils.getDrawable(context, null, R.drawable.alumtwitter));
		icons.put("alumni_main_flickr",
				Utils.getDrawable(context, null, R.drawable.alumflickr));
		icons.put("alumni_main_youtube",
				Utils.getDrawable(context, null, R.drawable.alumyoutube));
		icons.put("alumni_main_pinterest",
				Utils.getDrawable(context, null, R.drawable.alumpinterest));

	}

	/** assign icons for social media submodule **/
	protected void setSocialIcons() {
		// Covers the menu keys plus variants without "main". On XXhdpi screens each drawable is
		// resized, otherwise it is loaded as is. An identifier missing here leaves its social icon
		// without an image.
		socialIcons.put("alumni_main_facebook", ApplicationController.isXXHighResolution?Utils.resizeToXXhdpi(context,R.drawable.facebook):Utils.getDrawable(context, null, R.drawable.facebook));
		socialIcons.put("alumni_main_linkedin", ApplicationController.isXXHighResolution?Utils.resizeToXXhdpi(context,R.drawable.linkedin):Utils.getDrawable(context, null, R.drawable.linkedin));
		socialIcons.put("alumni_linkedin", ApplicationController.isXXHighResolution?Utils.resizeToXXhdpi(context,R.drawable.linkedin):Utils.getDrawable(context, null, R.drawable.linkedin));
		socialIcons.put("alumni_main_linked", ApplicationController.isXXHighResolution?Utils.resizeToXXhdpi(context,R.drawable.linkedin):Utils.getDrawable(context, null, R.drawable.linkedin));
		socialIcons.put("alumni_main_twitter", ApplicationController.isXXHighResolution?Utils.resizeToXXhdpi(context,R.drawable.twitter):Utils.getDrawable(context, null, R.drawable.twitter));
		socialIcons.put("alumni_main_flickr", ApplicationController.isXXHighResolution?Utils.resizeToXXhdpi(context,R.drawable.flickr):Utils.getDrawable(context, null, R.drawable.flickr));
		socialIcons.put("alumni_main_youtube", ApplicationController.isXXHighResolution?Utils.resizeToXXhdpi(context,R.drawable.youtube):Utils.getDrawable(context, null, R.drawable.youtube));
		socialIcons.put("alumni_youtube", ApplicationController.isXXHighResolution?Utils.resizeToXXhdpi(context,R.drawable.youtube):Utils.getDrawable(context, null, R.drawable.youtube));
		socialIcons.put("alumni_main_pinterest", ApplicationController.isXXHighResolution?Utils.resizeToXXhdpi(context,R.drawable.pinterest):Utils.getDrawable(context, null, R.drawable.pinterest));
	}

	@Override
	protected String getDefaultParam() {
		return "20";
	}

	@Override
	protected String getDefaultTitle() {
		return "Alumni";
	}

	/**
	 * setList called from super class updating list items
	 */
	@Override
	protected void setList(SubModuleData dataList) {

		// show the social media row only when there are enough social and list items
		if (dataList.getSocialModuleSize() >= 3
				&& dataList.getListModuleSize() >= 3) {
			// With the row shown, the menu is limited to the list group because the social items
			// already appear in this row.
			socialLayout.setVisibility(View.VISIBLE);
			useGridElement = false;
			/** setup social media elements **/
			setupSocialElements(dataList);
		} else {
			// For example, 4 social and 2 list items fail the test: the row is hidden, and
			// useGridElement puts every enabled sub module, social ones included, into the menu.
			useGridElement = true;
			socialLayout.setVisibility(View.GONE);
		}
		if (showList) {
			// Clears earlier rows so a repeated call does not stack a second list.
			menuLayoutContainer.removeAllViews();
			// applyDimension scales dp by display density, and the cast drops the fraction; at
			// density 1.5, 10dp gives 15 px and 20dp gives 30 px.
			int DIP_10 = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 10, getResources()
							.getDisplayMetrics());
			int DIP_20 = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 20, getResources()
							.getDisplayMetrics());
			// A fresh container for the rows; setupListElements fills it, and it is attached to
			// menuLayoutContainer only after that.
			listLayout = new LinearLayout(context);
			listLayout.setOrientation(LinearLayout.VERTICAL);
			listLayout.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			listLayout.setPadding(DIP_10, DIP_20, DIP_10, 0);
		}
		/** setup usual menu elements - list as required */
		setupListElements(dataList, useGridElement);

		if (showList) {
			scrollView.setVisibility(View.VISIBLE);
			menuLayoutContainer.addView(listLayout);
		}

		// Only when accessibility is on and the social row is in use, focus is chained from the
		// last social child to the grid. Separators are placed only between icons, so the last
		// child setupSocialElements adds is an icon.
		if (ApplicationController.isAccessibilityEnabled() && !socialItems.isEmpty()
				&& !useGridElement) {
			Utils.enableFocusToLayoutItems(socialLayout);
			getFocusFlowToContent(new int[] { !socialItems.isEmpty() ? socialLayout.getChildAt(socialLayout.getChildCount()-1).getId() : R.id.common_topbar_leftarrow, R.id.alumni_landing_main_iconsGrid });
		}

		// progressBar comes from the base class and is hidden only after the menu has been built.
		progressBar.setVisibility(View.GONE);
	}

	/**
	 * setupListElements - creating list element
	 * 
	 * @param dataList
	 */
	private void setupListElements(SubModuleData dataList,
			boolean useGridElement) {

		// A new list is created on every call. Click handlers index into it by position, so it
		// must stay in step with the adapter built from it below.
		curvedListItems = new ArrayList<CurvedListItem>();

		// create curved list/grid element as per the configurations
		for (SubModuleData.SubModule element : dataList.getSubModules()) {

			// A list-group item always qualifies, and when useGridElement is true every group
			// does. Disabled items are skipped either way.
			if (element.getGroup().equals(LIST_GROUP_ID) || useGridElement) {
				if (!element.isEnabled())
					continue;
				CurvedListItem curvelistitemAlumni = new CurvedListItem();
				curvelistitemAlumni.setTitle(element.getTitle());
				// Code identifiers without an entry in icons get the alumni_links icon.
				if (icons.containsKey(element.getCodeIdentifier()))
					curvelistitemAlumni.setIcon(icons.get(element
							.getCodeIdentifier()));
				else
					curvelistitemAlumni.setIcon(icons.get("alumni_links"));

				/** check if the admin has set custom icon **/
				Drawable customElementIcon = Utils.getCustomDrawable(context,
						element.getImageName());
				// A drawable named by the item's image name overrides the icon chosen above.
				if (customElementIcon != null)
					curvelistitemAlumni.setIcon(customElementIcon);

				/** add item to the list and map it to its sub module **/

				curvedListItems.add(curvelistitemAlumni);

				// Lets the click handlers recover the sub module from the CurvedListItem at the
				// clicked position.
				listMap.put(curvelistitemAlumni, element);
			}
		}

		if (!showList) {
			GridViewAdapter adapter = new GridViewAdapter(this,
					R.layout.ui_gridview_item, context.getResources()
							.getColor(R.color.alumniGridTextColor),
					curvedListItems);
			gridView.setAdapter(adapter);
			// Column width is the first item's icon width plus Utils.dipConverter(this, 10). The
			// emptiness check avoids calling get(0) on an empty list.
			if (!curvedListItems.isEmpty())
				gridView.setColumnWidth(curvedListItems.get(0).getIcon()
						.getIntrinsicWidth() + Utils.dipConverter(this, 10));
			gridView.setOnItemClickListener(gridClickListener);
		} else {
			CurvedListAdapter adapter = new CurvedListAdapter(this,
					curvedListItems, colorresources, true);
			// Rows are built once by calling getView directly, without a ListView, and stacked in
			// listLayout inside the scroll view. The tag keeps each row's position for its click
			// handler.
			for (int i = 0; i < adapter.getCount(); i++) {
				View v = adapter.getView(i, null, null);
				v.setTag(i);
				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						int position = (Integer) view.getTag();

						SubModuleData.SubModule item = listMap.get(curvedListItems
								.get(position));

						if (!isPdf(item.getFeedURL(), false)) {
							Intent intent = AlumniLanding.this
									.parseItemClick(item);
							// Contact items receive ModuleID as a String and all others as an int,
							// so the started screen must read the extra with the matching type.
							if (item.getCodeIdentifier().equals("alumni_contact")
									|| item.getCodeIdentifier().equals("alumni_contactform")
									|| item.getCodeIdentifier().equals("alumni_contact_form")) {
								intent.putExtra("ModuleID", ""+mID);
							} else {
								intent.putExtra("ModuleID", mID);
							}
							// SubModuleID is sent only when positive; 0 or less leaves the extra
							// absent.
							if (item.getSubModuleID() > 0) {
								intent.putExtra("SubModuleID",
										item.getSubModuleID());
							}
							if (intent != null) {
								startActivityForResult(intent, 0);
							}
						} else {
							// Feed URLs that isPdf accepts go to Utils.downloadPdf instead of
							// opening a screen.
							Utils.downloadPdf(context, item.getFeedURL());
						}

						addTrackEvent("Admissions",
								"Selected "
										+ item.getTitle(), item.getTitle(), 0);

					}
				});

				listLayout.addView(v);
				// Each row's id equals its index, so child i has id i.
				listLayout.getChildAt(i).setId(i);
			}
		}
	}

	/**
	 * setup social media elements horizontally
	 * 
	 * @param dataList
	 */
	private void setupSocialElements(SubModuleData dataList) {

		// The body runs only while socialItems is empty, so the row is built once and later calls
		// leave it as is.
		if (socialItems.isEmpty()) {

			// get social elements and add it to array list
			for (SubModuleData.SubModule element : dataList.getSubModules()) {
				if (element.getGroup().equals(SOCIAL_GROUP_ID)) {
					if (!element.isEnabled())
						continue;
					socialItems.add(element);
				}
			}

			// add an icon for each social element
			for (int i = 0; i < socialItems.size(); i++) {

				ImageView socialIcon = new ImageView(this);
				socialIcon.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.focus_selector));
				// Weight 1.0 on every icon splits the row width evenly between them.
				LinearLayout.LayoutParams sociallayoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
				socialIcon.setLayoutParams(sociallayoutParams);
				socialIcon.setPadding(Utils.dipConverter(this, 15),
						Utils.dipConverter(this, 7),
						Utils.dipConverter(this, 15),
						Utils.dipConverter(this, 5));
				socialIcon.setImageDrawable(socialIcons.get(socialItems.get(i)
						.getCodeIdentifier()));
				// The tag carries the sub module so socialElementClickListener can read it
				// straight from the view.
				socialIcon.setTag(socialItems.get(i));
				socialIcon.setContentDescription(socialItems.get(i).getTitle());
				socialIcon.setOnClickListener(socialElementClickListener);
				socialLayout.addView(socialIcon);
				// Each child's id is its index in socialLayout.
				socialLayout
				.getChildAt(socialLayout.getChildCount() - 1)
				.setId(socialLayout.getChildCount() - 1);

				// add line between social elements
				if (i != socialItems.size() - 1) {
					// Separators go only between icons: three icons give icon, line, icon, line,
					// icon.
					LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View view = inflater.inflate(R.layout.alumni_alumnilanding_verticallines, null);
					socialLayout.addView(view);
					socialLayout
					.getChildAt(socialLayout.getChildCount() - 1)
					.setId(socialLayout.getChildCount() - 1);
				}
			}

			// Every social item can be disabled even when the group count passed the check in
			// setList; the empty row is then made transparent.
			if (socialItems.size() == 0) {
				socialLayout.setBackgroundColor(getResources().getColor(
						R.color.transparent));
			}

		}

	}

	/**
	 * grid View item selected listener
	 */
	private AdapterView.OnItemClickListener gridClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// position indexes curvedListItems, the same list the grid adapter was built from.
			SubModuleData.SubModule item = listMap.get(curvedListItems
					.get(position));

			if (!isPdf(item.getFeedURL(), false)) {
				Intent intent = AlumniLanding.this.parseItemClick(item);
				/** set the moduleId of super parent **/
				if (item.getCodeIdentifier().equals("alumni_contact")
						|| item.getCodeIdentifier().equals("alumni_contactform")
						|| item.getCodeIdentifier().equals("alumni_contact_form")) {
					intent.putExtra("ModuleID", ""+mID);
				} else {
					intent.putExtra("ModuleID", mID);
				}
				if (item.getSubModuleID() > 0) {
					intent.putExtra("SubModuleID",
							item.getSubModuleID());
				}
				if (intent != null) {
					startActivityForResult(intent, 0);
				}
			} else {
				Utils.downloadPdf(context, item.getFeedURL());
			}
			addTrackEvent("Alumni",
					"Selected Module", item.getTitle(), 0);

		}
	};
	private View.OnClickListener socialElementClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {

			// The tag set in setupSocialElements holds the sub module.
			SubModuleData.SubModule item = (SubModuleData.SubModule) view.getTag();

			Intent intent = AlumniLanding.this.parseItemClick(item);
			if (item.getCodeIdentifier().equals("alumni_contact")
					|| item.getCodeIdentifier().equals("alumni_contactform")) {
				// Contact items get this module's id as a String and the rest as an int.
				// SubModuleID is always added here, even when it is 0.
				intent.putExtra("ModuleID", ""+mID);
			}
			/*
			 * set the module id & sub module id of super parent
			 */
			else {
				intent.putExtra("ModuleID", mID);
			}

			intent.putExtra("SubModuleID",
					item.getSubModuleID());
			
			if(intent!=null){
				startActivityForResult(intent, 0);
			}
			addTrackEvent("Alumni",
					"Selected Social Media", item.getTitle(), 0);
		}
	};

	@Override
	protected Intent parseItemClick(SubModuleData.SubModule item) {
		// A null item yields a null intent instead of being passed to the base class.
		if (item != null) {
			return super.parseItemClick(item);
		}
		return null;
	}

}
