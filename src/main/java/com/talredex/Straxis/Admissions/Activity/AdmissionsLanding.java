package com.talredex.Straxis.Admissions.Activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.talredex.Straxis.Admissions.Counselor.Activity.FindCounselor;
import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Contact.Activity.ContactFormActivity;
import com.talredex.Straxis.Library.Activity.LibraryHours;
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
 * Admissions landing provides access to the sub modules (={@link SubModuleData})
 */
public class AdmissionsLanding extends AbstractFramedSubModule {

	/**
     * The map between list item and a submodule. This is used to look up the submodule when the user makes a selection.
     */
    private Map<CurvedListItem, SubModuleData.SubModule> listMap = new HashMap<CurvedListItem, SubModuleData.SubModule>();
	/**
	 * The linear layout with header logo and the list of links
	 */
	private LinearLayout menuLayoutContainer;
	/**
	 * The linear layout encapsulating the list items
	 */
	private LinearLayout listLayout;
	/**
	 * Module ID
	 */
	private int mID;

    /**
     * The list items
     */
    private ArrayList<CurvedListItem> curvedListItems;

    // Row drawables and color resources for the list
    protected int[] resources = new int[]{ R.drawable.toprow, R.drawable.middlerow, R.drawable.bottomrow, R.color.admissionslist, R.color.black};
    /**
     * Six slots, but onCreate overwrites only indices 0 to 4, so index 5 always stays "black".
     */
    protected String[] colorresources = new String[] {"black","black","black","black","black","black"};

    // Declare a hash map for list items' icons
    protected Map<String, Drawable> icons = new HashMap<String, Drawable>();

    // Declare a hash map of submodules and custom activities
    protected Map<String, Class> activities = new HashMap<String, Class>();

    // Initialize the showSingleItem flag
    private boolean showSingleItem = false;

    // Initialize the number of items on the list
    int listItemCount = 0;

    /**
	 * Creates the sub module
	 */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.admission_admissionslanding_main);
        final Bundle bundle = getIntent().getExtras();
        // Custom activities later receive ModuleID as a String, while auto display intents receive
        // it as an int.
        mID = bundle.getInt("ModuleID");

        // Components
        menuLayoutContainer = (LinearLayout) findViewById(R.id.admisssions_landing_listlayout);
        final ImageView headerLogo = (ImageView) findViewById(R.id.admissions_landing_logo);
		final RelativeLayout rLayout = (RelativeLayout) findViewById(R.id.admissions_landing_layout);

        // Should we generate list element if there is just a single item?
        showSingleItem = getResources().getBoolean(R.bool.showSingleAdmissionItem);

        // Sets custom logo and background
        final Drawable customlogo = Utils.getCustomDrawable(context, "admislogo_" + mID);
		// Without a custom logo, the logo background from the layout stays in place.
		if (customlogo != null) {
			headerLogo.setBackgroundDrawable(customlogo);
		}
		final Drawable custombackground = Utils.getCustomDrawable(context, "admisbackground_" + mID);
		if (custombackground != null) {
			rLayout.setBackgroundDrawable(custombackground);
		}

		// This runs after the custom logo is applied, so whichever background is current gets
		// scaled, custom or default.
		if(ApplicationController.isXXHighResolution){
			headerLogo.setBackgroundDrawable(Utils.resizeToXXhdpi(context, headerLogo.getBackground()));			
		}

		// Use custom rows in place of the default rows when 'useDefaultRows_Admissions' is "false".
		// The string resources 'useAthleticsRows_Admissions' and 'useLibraryRows_Admissions' pick the row set;
		// if both are set, the admissions rows are used.
		if(getResources().getString(R.string.useDefaultRows_Admissions).equals("false")){
			boolean isUseAthleticsRows = getResources().getString(R.string.useAthleticsRows_Admissions).equals("true");
			boolean isUseLibraryRows = getResources().getString(R.string.useLibraryRows_Admissions).equals("true");
			if(isUseAthleticsRows && isUseLibraryRows){
				isUseAthleticsRows = isUseLibraryRows = false;
			}
			resources[0] = isUseAthleticsRows ? R.drawable.athleticstoprow : isUseLibraryRows ? R.drawable.librarytoprow : R.drawable.admistoprow;
			resources[1] = isUseAthleticsRows ? R.drawable.athleticsmiddlerow : isUseLibraryRows ? R.drawable.librarymiddlerow : R.drawable.admismiddlerow;
			resources[2] = isUseAthleticsRows ? R.drawable.athleticsbottomrow : isUseLibraryRows ? R.drawable.librarybottomrow : R.drawable.admisbottomrow;
		}

		// Override the default text color with custom one.
		resources[3] = R.color.admissionslist_title_color;
		resources[4] = R.color.admissionslist_subtitle_color;
        // Override the default text color with custom one.
		colorresources[0] = "admissionslist_title_color";
		colorresources[1] = "admissionslist_subtitle_color";
		colorresources[2] = "admissionslist_row_color";
		colorresources[3] = "admissionslist_arrow_color";
		colorresources[4] = "admissionslist_outline_color";

		// setupListElements and performClick read both maps, so they must be filled before the
		// list is built. Both methods are protected so subclasses can add entries.
		setListIcons();
		setActivities();
    }

    /**
     * Set icons for menu items
     */
    protected void setListIcons(){
    	// Keys are submodule code identifiers. An identifier with no entry here gets the
    	// "admissions_default" icon.
    	icons.put("admissions_find", Utils.getDrawable(context, null, R.drawable.findicon)); // Add code identifiers and drawable as key-value pairs
		icons.put("admissions_apply", Utils.getDrawable(context, null, R.drawable.admis_apply));
    	icons.put("admissions_visit", Utils.getDrawable(context, null, R.drawable.admis_visit));
    	icons.put("admissions_events", Utils.getDrawable(context,null, R.drawable.eventicon));
    	icons.put("admissions_blog", Utils.getDrawable(context,null, R.drawable.athletics_blog));
    	icons.put("admissions_news", Utils.getDrawable(context,null, R.drawable.news_row_thumb));
    	icons.put("admissions_contact", Utils.getDrawable(context,null, R.drawable.contacticon));
		icons.put("admissions_contact_form", Utils.getDrawable(context,null, R.drawable.contacticon));
		icons.put("admissions_link", Utils.getDrawable(context,null, R.drawable.linksicon));
		icons.put("admissions_list", Utils.getDrawable(context,null, R.drawable.linksicon));
		icons.put("admissions_facebook", Utils.getDrawable(context,null, R.drawable.fbicon));
		icons.put("admissions_twitter", Utils.getDrawable(context,null, R.drawable.librarytwitter));
    	icons.put("admissions_default", Utils.getDrawable(context,null, R.drawable.linksicon)); // Adds a default icon for items those doesn't have assigned icon
    }

    /**
     * Set activities for menu items
     */
    protected void setActivities(){
        final ApplicationController controller = (ApplicationController)getApplication();
        // An identifier present in this map opens its activity instead of the auto display or PDF
        // handling in performClick.
        activities.put("admissions_find", controller.getCustomClasses("admissions_find", FindCounselor.class)); // Add code identifier and activity as key-value pairs
    	activities.put("admissions_contact", controller.getCustomClasses("admissions_contact", ContactFormActivity.class));
		activities.put("admissions_contact_form", controller.getCustomClasses("admissions_contact", ContactFormActivity.class));
		activities.put("library_hours", controller.getCustomClasses("library_hours", LibraryHours.class));
    }

    /**
     * Returns default parameter
     */
    @Override
    protected String getDefaultParam() {
        return "22";
    }

    /**
     * Returns default title of the sub module
     */
    @Override
    protected String getDefaultTitle() {
        return getResources().getString(R.string.admissionsheading);
    }

    /**
     * Sets the list on the UI.
     * @param subModuleData The module information
     */
    @Override
    protected void setList(final SubModuleData subModuleData) {
        // Clean the layout
        menuLayoutContainer.removeAllViews();
        // Left and right insets for the linear layout content
        final int DIP_10 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        // For example, at a density of 2.0, 10 dip is 20 px and 20 dip is 40 px. The cast
        // truncates any fraction.
        final int DIP_20 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());

        // Create a new linear layout
        listLayout = new LinearLayout(context);
        // A fresh layout is created on every call, and the container was emptied above, so
        // repeated calls do not stack rows.
        listLayout.setOrientation(LinearLayout.VERTICAL);
        listLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        listLayout.setPadding(DIP_10, DIP_20, DIP_10, 0); // 10 dip inset at the left and right, 20 dip at the top and zero at the bottom
        setupListElements(subModuleData);

        // Add the listlayout to the main layout
        menuLayoutContainer.addView(listLayout);
        // The progress bar is hidden only after the rows are in place.
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Generates list of links from the give module data.
     * @param subModuleData The module information
     */
    private void setupListElements(final SubModuleData subModuleData){
        // Create a list of curved list items
        curvedListItems = new ArrayList<CurvedListItem>();
        // Cleared so that items from an earlier call do not linger when the list is rebuilt.
        listMap.clear();
        // Variable for list item
        View row;
        // Use the curved list item for generating more elements
        for (final SubModuleData.SubModule element : subModuleData.getSubModules()) {
            // Disabled submodules get no row, so a row index can differ from the submodule's
            // position in getSubModules. performClick maps back through curvedListItems and
            // listMap.
            if (element.isEnabled()) {
            	final CurvedListItem item = new CurvedListItem();
                item.setTitle(element.getTitle());
                if (icons.containsKey(element.getCodeIdentifier())){ // Check the availability of icon
                	item.setIcon(icons.get(element.getCodeIdentifier()));
                }else{
                	item.setIcon(icons.get("admissions_default")); // Set default icon
                }
                // Override the existing icon if there is a custom version of it
                final Drawable iconDrawable = Utils.getCustomDrawable(context, element.getImageName());
                if (iconDrawable != null) {
                    item.setIcon(iconDrawable);
                }
                curvedListItems.add(item); // Add to list
                listMap.put(item, element);
            }
        }
        // Custom list adapter
        final CurvedListAdapter listAdapter = new CurvedListAdapter(this, curvedListItems, colorresources, true);

        // Add a clickable row for each list item
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // Rows are built straight from the adapter without a ListView. Nothing is recycled, so
            // every row is inflated once.
            row = listAdapter.getView(i, null, null);
            // The tag is the index into curvedListItems that performClick reads back.
            row.setTag(i);
            row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					performClick(v, v.getTag());
				}
			});
            listLayout.addView(row);
            // The index doubles as the view id, which the focus setup below relies on.
            listLayout.getChildAt(i).setId(i);
        }
        listItemCount = listAdapter.getCount();
        // With exactly one enabled item and single items not shown, the item opens at once and
        // this screen finishes, leaving it out of the back stack.
        if(showSingleItem == false && listItemCount == 1){
        	// Generate the view
    		row = listAdapter.getView(0, null, null);
    		// Set a tag
    		row.setTag(0);
    		performClick(row, row.getTag());
    		this.finish();
        }
        // Make children focusable to the parent layout
		Utils.enableFocusToLayoutItems(listLayout);
        // Set the focus flow from the last item to the bottom bar
        if (!listAdapter.isEmpty()) {
        	// The last row is at count - 1. The isEmpty check keeps this from running with no
        	// rows.
        	setFocusFlowRightToBB(listLayout.getChildAt(listAdapter.getCount()-1), listLayout.getChildAt(listAdapter.getCount()-1).getId());
        }
    }

    /**
     * Navigates to view associated with the submodule when the user clicks a list item
     */
    private void performClick (View v, Object tag){
    	// The tag must be an Integer index into the curvedListItems from the latest
    	// setupListElements call.
    	final int position = (Integer)tag;
		// Retrieve the sub module based on the position and do things according to its type
        final SubModuleData.SubModule subModule = listMap.get(curvedListItems.get(position));
        // Use the custom activity if there is one for the submodule, otherwise the default handling or the PDF download
        if(activities.containsKey(subModule.getCodeIdentifier())){
			// Intent for the custom activity. The activity itself should parse and display the data from the XML feed
			final Intent intent = new Intent(this, activities.get(subModule.getCodeIdentifier()));
			// Pass values using the intent
			intent.putExtra("Title", subModule.getTitle());
			intent.putExtra("ModuleID", mID);
			intent.putExtra("SubModuleID", subModule.getSubModuleID());
			startActivityForResult(intent, 0);
		}
		else if(!isPdf(subModule.getFeedURL(), false)) {
			// Intent for the auto display activity
			final Intent intent = parseItemClick(subModule);
		    intent.putExtra("ModuleID", mID);
		    intent.putExtra("SubModuleID", subModule.getSubModuleID());
		    intent.putExtra("useBrowser", subModule.isExternal());
		    // Start the intent ...
			startActivityForResult(intent, 0);			
		}
		else {
			Utils.downloadPdf(context, subModule.getFeedURL());
		}

		// Tracking
		addTrackEvent("Admissions", "Selected " + subModule.getTitle(), subModule.getTitle(), 0);
    }
}
