/*
 * Shows a configurable module's enabled submodules as a vertical list of curved rows, themed by
 * the module ID, and sends each tap to an activity, a module screen, a parsed link or a PDF
 * download. onCreate reads the module ID, picks background, header and row images and the color
 * names, then fills the icon and activity lookup tables. The inherited setList hook rebuilds the
 * rows from SubModuleData. Each row's view tag holds its index, which leads through
 * curvedListItems to a CurvedListItem and then through listMap to its SubModule when the row is
 * tapped.
 */
package com.talredex.Straxis.CustomModule.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.talredex.Straxis.ActivityPicker;
import com.talredex.Straxis.Admissions.Counselor.Activity.FindCounselor;
import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Contact.Activity.ContactFormActivity;
import com.talredex.Straxis.R;
import com.talredex.Straxis.SubModuleConfig.Activity.AbstractFramedSubModule;
import com.talredex.Straxis.SubModuleConfig.Model.SubModuleData;
import com.talredex.Straxis.UI.CurvedList.CurvedListAdapter;
import com.talredex.Straxis.UI.CurvedList.CurvedListItem;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.Straxis.WebView.Activity.URLWebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Custom module class.
 */
public class CustomModule extends AbstractFramedSubModule
{
	/**
	 * Read from the launching intent; used in image and color names and as the default ModuleID
	 * handed to child screens.
	 */
	protected int mID;
	/**
	 * Top, middle and bottom row drawables followed by two colors; onCreate swaps the first three
	 * when default rows are turned off, and always sets the last two.
	 */
	protected int[] resources = {R.drawable.toprow, R.drawable.middlerow,
        R.drawable.bottomrow, R.color.admissionslist, R.color.black};
	/**
	 * Color resource names given to the list adapter; onCreate overwrites indices 0 to 4, so index
	 * 5 stays "black".
	 */
	protected String[] colorresources = {"black","black","black","black","black","black"};
	protected Map<String, Drawable> icons = new HashMap<String, Drawable>();
	/**
	 * Identifiers listed here win over getModuleId on a tap, so "submodule_contact_form" opens its
	 * mapped activity rather than the CONTACT module.
	 */
	protected Map<String, Class> activities = new HashMap<String, Class>();

	/**
	 * Indexed by row position; together with listMap it turns a tapped row index into its
	 * SubModule.
	 */
	private ArrayList<CurvedListItem> curvedListItems;
	private Map<CurvedListItem, SubModuleData.SubModule> listMap =
	        new HashMap<CurvedListItem, SubModuleData.SubModule>();
	private RelativeLayout menuLayout;
	private LinearLayout menuLayoutContainer;
	private LinearLayout listLayout;

	@Override
    protected void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);

        setContentPane(R.layout.custom_landing_main);
        // The intent must carry extras; if the "ModuleID" key is absent, getInt yields 0.
        mID = getIntent().getExtras().getInt("ModuleID");
        menuLayout = (RelativeLayout)findViewById(R.id.custom_landing_layout);
        // With mID 7 the file name is "CustommoduleBackgroundImage_7.png".
        menuLayout.setBackgroundDrawable(Utils.getCustomDrawable(context,
                "CustommoduleBackgroundImage_"+Integer.toString(mID) + ".png"));
        menuLayoutContainer = (LinearLayout)findViewById(R.id.custom_landing_listlayout);

        ImageView headerLogo = (ImageView)findViewById(R.id.custom_landing_logo);
        headerLogo.setImageDrawable(Utils.getCustomDrawable(context, "custommoduleheader_"
                +Integer.toString(mID)+".png"));
        // On XX-high-resolution screens the header image is loaded again and resized, replacing
        // the one set just above.
        if (ApplicationController.isXXHighResolution){
        	headerLogo.setImageDrawable(Utils.resizeToXXhdpi(context, Utils.getCustomDrawable(context,
                    "custommoduleheader_"+Integer.toString(mID)+".png")));
        }

        // Theme rows apply only when default rows are off; if both athletics and library rows are
        // on, both flags are cleared so the admissions rows are used.
        if (getResources().getString(R.string.useDefaultRows_Admissions).equals("false")) {
    		boolean isUseAthleticsRows = getResources().getString(
                R.string.useAthleticsRows_Admissions).equals("true");
    		boolean isUseLibraryRows = getResources().getString(
                R.string.useLibraryRows_Admissions).equals("true");
    		if (isUseAthleticsRows && isUseLibraryRows) {
    			isUseAthleticsRows = isUseLibraryRows = false;
    		}
    		resources[0] = isUseAthleticsRows ? R.drawable.athleticstoprow
                    : (isUseLibraryRows ? R.drawable.librarytoprow : R.drawable.admistoprow);
    		resources[1] = isUseAthleticsRows? R.drawable.athleticsmiddlerow
                        : (isUseLibraryRows ? R.drawable.librarymiddlerow : R.drawable.admismiddlerow);
    		resources[2] = isUseAthleticsRows? R.drawable.athleticsbottomrow
                        : (isUseLibraryRows ? R.drawable.librarybottomrow : R.drawable.admisbottomrow);
    	}

    	// The title and subtitle colors are set whatever rows were chosen.
    	resources[3] = R.color.custommodule_title_color;
    	resources[4] = R.color.custommodule_subtitle_color;
    	// Names specific to a module start with its ID, so mID 7 gives
    	// "7Custommodule_title_color"; the subtitle and outline names are shared by every module.
    	colorresources[0] = Integer.toString(mID) + "Custommodule_title_color";
    	colorresources[1] = "custommodule_subtitle_color";
    	colorresources[2] = Integer.toString(mID) + "Custommodule_row_color";
    	colorresources[3] = Integer.toString(mID) + "Custommodule_arrow_color";
    	colorresources[4] = "custommodule_outline_color";

    	moduleID = mID;

        // Both tables are read later, when rows are built and when they are tapped.
        setListIcons();
        setActivities();
    }

	/**
	 * Set list icons.
	 */
	protected void setListIcons(){
 		// Keys are submodule code identifiers; several identifiers share one drawable.
 		icons.put("submodule_apply", Utils.getDrawable(context, null, R.drawable.admis_apply));
 		icons.put("submodule_visit", Utils.getDrawable(context, null, R.drawable.admis_visit));
 		icons.put("submodule_events", Utils.getDrawable(context, null, R.drawable.eventicon));
 		icons.put("submodule_blog", Utils.getDrawable(context, null, R.drawable.athletics_blog));
 		icons.put("submodule_news", Utils.getDrawable(context, null, R.drawable.news_row_thumb));
 		icons.put("admissions_contact", Utils.getDrawable(context, null, R.drawable.contacticon));
 		icons.put("submodule_contact_form", Utils.getDrawable(context, null, R.drawable.contacticon));
 		icons.put("submodule_links", Utils.getDrawable(context, null, R.drawable.linksicon));
 		icons.put("submodule_list", Utils.getDrawable(context, null, R.drawable.linksicon));
 		icons.put("submodule_facebook", Utils.getDrawable(context, null, R.drawable.fbicon));
 		icons.put("submodule_twitter", Utils.getDrawable(context, null, R.drawable.librarytwitter));
 		icons.put("submodule_flickr", Utils.getDrawable(context, null, R.drawable.flickricon));
 		icons.put("submodule_youtube", Utils.getDrawable(context, null, R.drawable.youtubeicon));
 		icons.put("submodule_pinterest", Utils.getDrawable(context, null, R.drawable.pinteresticon));
 		icons.put("submodule_instagram", Utils.getDrawable(context,null, R.drawable.instagram_icon));

 		// Fallback icon for identifiers that have no entry of their own.
 		icons.put("submodule_default", Utils.getDrawable(context,null, R.drawable.linksicon));
 	}

	/**
	 * Set activities.
	 */
	protected void setActivities(){
		// Each entry asks the application controller for a class under the identifier, passing the
		// built-in class as the default.
		ApplicationController contr = (ApplicationController)getApplication();
		activities.put("admissions_find", contr.getCustomClasses(
                "admissions_find", FindCounselor.class));
		activities.put("submodule_contact", contr.getCustomClasses(
                "submodule_contact", ContactFormActivity.class));
		activities.put("submodule_contact_form", contr.getCustomClasses(
                "submodule_contact_form", ContactFormActivity.class));
 	}

	@Override
	protected String getDefaultParam(){
		return "101";
	}

	@Override
	protected String getDefaultTitle() {
		return getResources().getString(R.string.customModuleHeading);
	}

    @Override
    protected void setList(final SubModuleData subModuleData) {
        // Clearing first means a repeated call replaces the rows instead of adding to them.
        menuLayoutContainer.removeAllViews();

        // Converts dp to pixels; at density 2.0, DIP_10 is 20 px and DIP_20 is 40 px.
        final int DIP_10 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                10, getResources().getDisplayMetrics());
        final int DIP_20 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                          20, getResources().getDisplayMetrics());

        listLayout = new LinearLayout(context);
        listLayout.setOrientation(LinearLayout.VERTICAL);
        listLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 10dp on both sides, 20dp at the top and none at the bottom.
        listLayout.setPadding(DIP_10, DIP_20, DIP_10, 0);

        // Rows go into listLayout before listLayout is attached to the container.
        setupListElements(subModuleData);

        menuLayoutContainer.addView(listLayout);
        // The inherited progress bar is hidden once the list is in place.
        progressBar.setVisibility(View.GONE);
    }

    private void setupListElements(final SubModuleData subModuleData) {
        curvedListItems = new ArrayList<CurvedListItem>();
        // Cleared so submodules from an earlier build don't stay mapped.
        listMap.clear();
        for (final SubModuleData.SubModule element : subModuleData.getSubModules()) {
            // Disabled submodules are skipped, so row indexes count only enabled ones: with A
            // enabled, B disabled and C enabled, row 1 is C.
            if (element.isEnabled()) {
                CurvedListItem item = new CurvedListItem();
                item.setTitle(element.getTitle());
                // The table icon or the default is set first; a custom image named by the
                // submodule replaces it whenever that image loads.
                if (icons.containsKey(element.getCodeIdentifier())) {
                    item.setIcon(icons.get(element.getCodeIdentifier()));
                } else {
                    item.setIcon(icons.get("submodule_default"));
                }
                Drawable iconDrawable = Utils.getCustomDrawable(context, element.getImageName());
                if (iconDrawable != null) {
                    item.setIcon(iconDrawable);
                }
                curvedListItems.add(item);
                listMap.put(item, element);
            }
        }

        CurvedListAdapter listAdapter = new CurvedListAdapter(this, curvedListItems, colorresources, true);

        // Each row view comes from the adapter's getView with no recycled view and is added
        // straight to the LinearLayout.
        for (int i = 0; i < listAdapter.getCount(); i++) {
            final View v = listAdapter.getView(i, null, null);
            // The index stored here is what the click handler uses to find the row's SubModule.
            v.setTag(i);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    final SubModuleData.SubModule subModule = listMap.get(curvedListItems.get(((Integer) view.getTag())));

                    // Dispatch order: fixed activity table, then a known module ID, then a non-PDF
                    // link, otherwise a PDF download.
                    if (activities.containsKey(subModule.getCodeIdentifier())) {
                        Intent intent = new Intent(CustomModule.this, activities.get(subModule.getCodeIdentifier()));
                        intent.putExtra("Title", subModule.getTitle());
                        intent.putExtra("ModuleID", mID);
                        intent.putExtra("SubModuleID", subModule.getSubModuleID());
                        startActivityForResult(intent, 0);
                    } else if (getModuleId(subModule.getCodeIdentifier()) != -1) {
                        int modId = mID;
                        // A non-empty param must be a decimal integer; it replaces mID as the
                        // target module, so param "12" sends ModuleID 12.
                        if (subModule.getParam() != null && subModule.getParam().length() > 0) {
                            modId = Integer.parseInt(subModule.getParam());
                        }

                        Intent intent = new Intent();
                        intent.putExtra("Title", subModule.getTitle());
                        intent.putExtra("ModuleID", modId);
                        intent.putExtra("SubModuleID", subModule.getSubModuleID());

                        if (subModule.getParam() != null && !subModule.getParam().isEmpty()) {
                            // The parsed intent takes the Title, ModuleID and SubModuleID extras
                            // copied from the intent built above.
                            intent = parseItemClick(subModule).putExtras(intent);
                        } else if (subModule.getFeedURL() != null && subModule.getFeedURL().length() > 0) {
                            // With a feed URL but no param, the web view screen is opened.
                            intent.setClass(context, URLWebView.class);
                        } else {
                            // Otherwise ActivityPicker picks the screen class for the mapped
                            // module ID.
                            Class<? extends Activity> aclass = ActivityPicker.getModuleClass(
                                    context, getModuleId(subModule.getCodeIdentifier()), intent);
                            intent.setClass(context, aclass);
                        }
                        startActivity(intent);
                    } else if (!isPdf(subModule.getFeedURL(), false)) {
                        // Links that are not PDFs open the parsed intent; useBrowser carries the
                        // submodule's external flag.
                        Intent intent = parseItemClick(subModule);
                        intent.putExtra("ModuleID", mID);
                        intent.putExtra("SubModuleID", subModule.getSubModuleID());
                        intent.putExtra("useBrowser", subModule.isExternal());
                        startActivityForResult(intent, 0);
                    } else {
                        Utils.downloadPdf(context, subModule.getFeedURL());
                    }
                    // Every tap is tracked after its branch, with the screen title and the
                    // submodule title.
                    addTrackEvent(title, "Selected " + subModule.getTitle(), subModule.getTitle(), 0);
                }

            });

            listLayout.addView(v);
            // Each row's view ID equals its index, and that ID is used for the focus setup below.
            listLayout.getChildAt(i).setId(i);
        }
        Utils.enableFocusToLayoutItems(listLayout);

        // Guarded because an empty list has no last row to give focus flow to.
        if (!listAdapter.isEmpty()) {
            setFocusFlowRightToBB(listLayout.getChildAt(listAdapter.getCount() - 1),
                    listLayout.getChildAt(listAdapter.getCount() - 1).getId());
        }
    }

	/**
	 * @param codeIdentifier submodule
	 * @return moduleId int moduleId related to submodule
	 */
	public static int getModuleId(final String codeIdentifier) {
        // Comparisons ignore case and the first match wins, so "SUBMODULE_NEWS" gives CAMPUS_NEWS;
        // "Directory" carries no "submodule_" prefix.
        if (codeIdentifier.equalsIgnoreCase("submodule_references")) {
            return ActivityPicker.REFERENCES;
        }
        if (codeIdentifier.equalsIgnoreCase("submodule_links")) {
            return ActivityPicker.LINKS;
        }
		if (codeIdentifier.equalsIgnoreCase("submodule_contact_form")) {
            return ActivityPicker.CONTACT;
        }
        if (codeIdentifier.equalsIgnoreCase("submodule_news")) {
            return ActivityPicker.CAMPUS_NEWS;
        }
        if (codeIdentifier.equalsIgnoreCase("submodule_facebook")) {
            return ActivityPicker.FACEBOOK;
        }
    	if (codeIdentifier.equalsIgnoreCase("submodule_images")) {
    		return ActivityPicker.IMAGE_GRID;
        }
    	if (codeIdentifier.equalsIgnoreCase("submodule_flickr")) {
    		return ActivityPicker.FLICKR;
    	}
    	if (codeIdentifier.equalsIgnoreCase("submodule_youtube")) {
    		return ActivityPicker.YOUTUBE;
    	}
    	if (codeIdentifier.equalsIgnoreCase("submodule_twitter")) {
    		return ActivityPicker.TWITTER;
    	}
    	if (codeIdentifier.equalsIgnoreCase("Directory")) {
    		return ActivityPicker.DIRECTORY;
    	}
    	if (codeIdentifier.equalsIgnoreCase("submodule_linkedin")) {
        	return ActivityPicker.LINKEDIN;
        }

		// Callers read -1 as "no module", which moves the tap on to the link or PDF branches.
		return -1;
	}
}
