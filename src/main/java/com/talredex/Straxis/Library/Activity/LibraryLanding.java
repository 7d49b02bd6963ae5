package com.talredex.Straxis.Library.Activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.R;
import com.talredex.Straxis.SubModuleConfig.Activity.AbstractFramedSubModule;
import com.talredex.Straxis.SubModuleConfig.Model.SubModuleData;
import com.talredex.Straxis.UI.CurvedList.CurvedListAdapter;
import com.talredex.Straxis.UI.CurvedList.CurvedListItem;
import com.talredex.Straxis.Utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 
 * This class handles all the submodules that have their codeIdentifier as library_xxxxxx in a list layout
 * and launches the correct activity based on their configuration.
 *
 */
public class LibraryLanding extends AbstractFramedSubModule
{
    private LinearLayout menuLayoutContainer; 
    private RelativeLayout searchBarLayout;
    /**
     * Rebuilt on every setList call; each row's click handler maps its position through
     * curvedListItems to the submodule it was built from.
     */
    protected Map<CurvedListItem, SubModuleData.SubModule> listMap = new HashMap<CurvedListItem, SubModuleData.SubModule>();
	private boolean isLookUpEnabled = false;
	private boolean isSearchEnabled = false;
	protected LinearLayout listLayout;
	protected HashMap<String, Drawable> icons = new HashMap<String, Drawable>();
	protected HashMap<String, Class> activities = new HashMap<String, Class>();
	protected ArrayList<CurvedListItem> curvedListItems;
	private EditText searchtext;
	private ImageView searchicon;
	private int mID;
	
	/**
	 * Resources for the default rows
	 */
	protected int[] resources = {R.drawable.toprow,R.drawable.middlerow,R.drawable.bottomrow,R.color.curvedlist_row_title_color,R.color.black};
	
	/** Resources for the color of the elements of the curved list row */
	protected String[] colorresources = {"black","black","black","black","black"};
	
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        setContentPane(R.layout.library_librarylanding_main); 
        // ModuleID from the launching intent, passed on unchanged to every submodule opened from
        // the list.
        mID=getIntent().getExtras().getInt("ModuleID");
       
        searchBarLayout = (RelativeLayout) inflatedView.findViewById(R.id.library_landing_searchbar);
		if (isAccessiblityEnabled) 
		{
			inflatedView.setBackgroundDrawable(getResources().getDrawable(android.R.color.white));
		}
		
		/** Custom row drawables are used when the default rows are disabled */
        if(getResources().getString(R.string.useDefaultRows_Library).equals("false"))
        {
        	boolean isUseAthleticsRows = getResources().getString(R.string.useAthleticsRows_Library).equals("true");
        	boolean isUseAdmissions = getResources().getString(R.string.useAdmissionsRows_Library).equals("true");
        	
        	// If both custom row styles are switched on, both are cleared, so the library rows are
        	// used instead.
        	if (isUseAthleticsRows && isUseAdmissions) 	{isUseAthleticsRows = false; isUseAdmissions=false;}
        	
    		// Athletics takes precedence over admissions. For example, athletics true gives the
    		// athletics rows, and neither gives the library rows.
    		resources[0] = isUseAthleticsRows ? R.drawable.athleticstoprow : isUseAdmissions ? R.drawable.admistoprow : R.drawable.librarytoprow;
    		resources[1] = isUseAthleticsRows ? R.drawable.athleticsmiddlerow : isUseAdmissions ? R.drawable.admismiddlerow : R.drawable.librarymiddlerow;
    		resources[2] = isUseAthleticsRows ? R.drawable.athleticsbottomrow : isUseAdmissions ? R.drawable.admisbottomrow : R.drawable.librarybottomrow;
        }
		// The title and subtitle colours are replaced whether or not the default rows are kept.
		resources[3] = R.color.librarylist_title_color;
		resources[4] = R.color.librarylist_subtitle_color;
		
		/** Colors used for the elements of the curved list rows */
		colorresources[0] = "librarylist_title_color";
		colorresources[1] = "librarylist_subtitle_color";
		colorresources[2] = "librarylist_row_color";
		colorresources[3] = "librarylist_arrow_color";
		colorresources[4] = "librarylist_outline_color";
        
        setActivityTitle(title);
        searchtext = (EditText)findViewById(R.id.library_landing_searchtext);
        searchicon = (ImageView)findViewById(R.id.library_landing_searchicon);
        searchtext.setCursorVisible(true);
        searchtext.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchtext.setInputType(InputType.TYPE_CLASS_TEXT); 
        
        // Only the keyboard search action is consumed; any other action returns false and keeps
        // its default handling.
        searchtext.setOnEditorActionListener(new TextView.OnEditorActionListener() {

        	@Override
        	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        		
        		boolean handled = false;
        		if (actionId == EditorInfo.IME_ACTION_SEARCH) 
        			{performSearch();handled = true;}
        		return handled;
        	}
        });
        
        searchicon.setOnClickListener(new View.OnClickListener() 
        {
			
			@Override
			public void onClick(View v) 
			{
				performSearch();
				// Only a tap on the icon is tracked; a search started from the keyboard is not.
				addTrackEvent("Library", "Library searched", "Search", 0);
			}
		});
        
        // The keyboard stays hidden when the screen opens, until the search box is touched.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        menuLayoutContainer = (LinearLayout) findViewById(R.id.library_landing_top_layout_container);
        ImageView headerLogo = (ImageView) findViewById(R.id.library_landing_libraryLogo);
        
        /** The header logo is scaled on XXhdpi devices */
        if (ApplicationController.isXXHighResolution) 
        	headerLogo.setImageDrawable(Utils.resizeToXXhdpi(context, headerLogo.getDrawable()));
        
        setListIcons();
        setActivities();
        Utils.enableFocus(context, searchicon);
    }
    
    /**
     * Need to map the custom drawable icon strings to its corresponding drawables in the hashmap
     */
    protected void setListIcons()
    {
    	// Keys are matched case-sensitively against code identifiers in setupListElements.
    	// library_default must stay, because it is the fallback icon.
    	icons.put("library_hours", Utils.getDrawable(context,null,R.drawable.hoursicon));
    	icons.put("library_news", Utils.getDrawable(context,null,R.drawable.news_row_thumb));
    	icons.put("library_events", Utils.getDrawable(context,null,R.drawable.eventicon));
    	icons.put("library_information", Utils.getDrawable(context,null,R.drawable.aboutlibrary));
    	icons.put("library_staticpage_asklibrarian", Utils.getDrawable(context,null,R.drawable.asklibrary));
    	icons.put("library_link_hours", Utils.getDrawable(context,null,R.drawable.hoursicon));
    	icons.put("library_link_home", Utils.getDrawable(context,null,R.drawable.library_home));
    	icons.put("library_link_research", Utils.getDrawable(context,null,R.drawable.linksicon));
    	icons.put("library_facebook", Utils.getDrawable(context,null,R.drawable.fbicon));
    	icons.put("library_twitter", Utils.getDrawable(context,null,R.drawable.librarytwitter));
    	icons.put("library_directory", Utils.getDrawable(context,null,R.drawable.directoryicon));
    	icons.put("library_home", Utils.getDrawable(context,null,R.drawable.library_home));
    	icons.put("library_search_link", Utils.getDrawable(context,null,R.drawable.findicon));
    	icons.put("library_blog", Utils.getDrawable(context,null,R.drawable.athletics_blog));
    	icons.put("library_default", Utils.getDrawable(context,null,R.drawable.linksicon));
    }
    
    
    /**
     *  We are setting the class ref appropriate to the corresponding code identifier string value 
     */
    protected void setActivities()
    {
    	ApplicationController controller = (ApplicationController) getApplication();
    	// Only library_information has a mapped class; every other identifier falls through to the
    	// later checks in the row click handler.
    	activities.put("library_information", controller.getCustomClasses("library_information", controller.getCustomClasses("library_information",LibraryContact.class)));
    }
    
    
    /**
     * This function hides the soft input, checks for validity of the search parameter and then launches the the search results
     */
    protected void performSearch()
    {
    	InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    	imm.hideSoftInputFromWindow(searchtext.getWindowToken(), 0); 
   
    	// At least 3 characters are required; shorter input only shows a toast and launches
    	// nothing.
    	if(searchtext.getText().toString().trim().length()>=3)
    	{
	        Intent intent = new Intent(LibraryLanding.this, LibrarySearchResults.class);
	        intent.putExtra("query", searchtext.getText().toString().trim());
	        // False until setupFeatureElements has seen an enabled library_lookup entry.
	        intent.putExtra("isLookupEnabled", isLookUpEnabled);
	    	startActivity(intent);
    	}
    	else
    		Toast.makeText(LibraryLanding.this, "Please enter 3 or more characters to search",Toast.LENGTH_LONG).show();
    }
    
    /**
     * We clear the previous search query
     */
    protected void onResume()
    {
    	super.onResume();
    	// On return from results or a submodule, the search box starts empty.
    	searchtext.setText("");
    }
    
	@Override
	protected String getDefaultParam() 
	{
		// String form of the value returned by getDefaultModuleID.
		return "23";
	}
	
	protected int getDefaultModuleID()
	{
		return 23;
	}
	
	@Override
	protected String getDefaultTitle() 
	{
		return getResources().getString(R.string.libraryheading);
	}
	
	
	/**
	 * This function does all the setup necessary for a list layout.
	 */
	protected void setList(SubModuleData subModuleData) 
	{
		// Removes the previous list so that repeated data updates don't stack copies of it.
		menuLayoutContainer.removeAllViews();
		// dp converted to pixels. For example, at density 2.0, 10dp gives 20px and 20dp gives
		// 40px.
		int DIP_10 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,10,getResources().getDisplayMetrics());
		int DIP_20 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,20,getResources().getDisplayMetrics());
		
		listLayout = new LinearLayout(this);
		listLayout.setId(R.id.library_list);
		listLayout.setOrientation(LinearLayout.VERTICAL);
		listLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		listLayout.setPadding(DIP_10, DIP_20, DIP_10, 0);
		
		// Must run before the rows are built and before the isSearchEnabled check below, which
		// reads the flags it sets.
		setupFeatureElements(subModuleData);
		setupListElements(subModuleData);
		
		menuLayoutContainer.addView(listLayout);
		
		// Without the search bar the top padding doubles to 40dp, so the list does not start right
		// under the header.
		if(isSearchEnabled)
		{
			searchBarLayout.setVisibility(View.VISIBLE);
		}
		else
			listLayout.setPadding(DIP_10, 2*DIP_20, DIP_10, 0);
		
		progressBar.setVisibility(View.GONE);
	}
	
	/**
	 * This function is used whenever other library elements such as library_search and library_lookup are enabled. The search box
	 * and the look up to be implemented can be checked for at this stage
	 * @param subModuleData
	 */
	private void setupFeatureElements(SubModuleData subModuleData)
	{
		// Checks every submodule whatever its group; a disabled search or lookup entry leaves its
		// flag unchanged.
		Iterator<SubModuleData.SubModule> iter = subModuleData.getSubModules().iterator();
		
		while(iter.hasNext())
		{
			SubModuleData.SubModule element = iter.next();
			
			if(element.getCodeIdentifier().equalsIgnoreCase("library_search"))
			{
				if(element.isEnabled())
				{	
					isSearchEnabled = true;
					continue;
				}
			}
			else if(element.getCodeIdentifier().equalsIgnoreCase("library_lookup"))
			{
				if(element.isEnabled())
				{	
					isLookUpEnabled = true;
					continue;
				}
			}
		}
	}
	
	/**
	 * This function accepts the sub module data of the module type library and iterates
	 * through the sub module list to parse each submodule and display its corresponding contents.
	 * @param subModuleData
	 */
	private void setupListElements( SubModuleData subModuleData)
	{
		/** 
		 * Since we are dynamically creating the list each time an update of data
		 * comes in, we need to clear the old list each time to display the
		 * updated content
		 */
		
		curvedListItems = new ArrayList<CurvedListItem>();
		// Cleared together with curvedListItems, so click positions never resolve to submodules
		// from an older update.
		listMap.clear();    
		
		Iterator<SubModuleData.SubModule> iter = subModuleData.getSubModules().iterator();
		
		while (iter.hasNext()) 
		{
			SubModuleData.SubModule element = iter.next();
			
			// Null and disabled entries are skipped; only group "list" (any case) becomes a row.
			if (element != null && element.isEnabled()) 
			{
				if ( element.getGroup().equalsIgnoreCase("list")) 
				{
					/**
					 * Incase of a list, create the CurvedListItems with their title, icons, imagenames and check for non null
					 * and then add the appropriate views to the list layout
					 */ 
					CurvedListItem item = new CurvedListItem();
					item.setTitle(element.getTitle());
					
					// An unknown identifier gets the library_default icon.
					if(icons.containsKey(element.getCodeIdentifier()))
						item.setIcon(icons.get(element.getCodeIdentifier()));
					else
						item.setIcon(icons.get("library_default"));
					
					// A custom image named by the submodule overrides the identifier icon when it
					// resolves.
					Drawable iconDrawable = Utils.getCustomDrawable(context, element.getImageName());
					
					if(iconDrawable!=null)
						item.setIcon(iconDrawable);
					
					curvedListItems.add(item);
					listMap.put(item, element);
				}
			}
		}// END while (iter.hasNext())

		CurvedListAdapter listAdapter = new CurvedListAdapter(LibraryLanding.this, curvedListItems, colorresources, true);
		int i=0;
		while(i<listAdapter.getCount())
		{
			// Each row view is built once from the adapter and added directly, with no recycling.
			View view  = listAdapter.getView(i, null, null);
			// The tag holds the row's index into curvedListItems, which the click handler reads
			// back.
			view.setTag(i);
			view.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					SubModuleData.SubModule subModule = listMap.get(curvedListItems.get((Integer)v.getTag()));
					
					// Order matters here: a mapped class wins, then library_hours with segment
					// 2001, then PDF feeds, then generic handling.
					if (activities.containsKey(subModule.getCodeIdentifier()))
					/** Code identifier present in the hashmap of classes, will be launched by the launching the activity associated */
					{
						Intent intent = new Intent(LibraryLanding.this, activities.get(subModule.getCodeIdentifier()));
						intent.putExtra("Url", subModule.getFeedURL());
						intent.putExtra("Title", subModule.getTitle());
						startActivityForResult(intent, 0);
					}
					else if(subModule.getCodeIdentifier().equalsIgnoreCase("library_hours") && subModule.getCodeSegmentID()==2001)
					/** A special case for library_hours */
					{
						Intent intent = new Intent(LibraryLanding.this, LibraryHours.class);
						intent.putExtra("Url", subModule.getFeedURL());
						intent.putExtra("Title", subModule.getTitle());
						startActivityForResult(intent, 0);
					}
					/** It is a pdf, download it */
					else if (isPdf(subModule.getFeedURL(),false))
					{
						Utils.downloadPdf(context, subModule.getFeedURL());
					}
					else 
					{
						/** It is a normal view can be handled by a BaseFrameActivity */
						Intent intent = parseItemClick(subModule);
						intent.putExtra("SubModuleID",subModule.getSubModuleID());
						intent.putExtra("ModuleID",mID);
						
						// Event search is flagged for library_events or segment 3, but only when
						// the feed type is InCode.
						if ((subModule.getCodeIdentifier().equalsIgnoreCase("library_events") || 
								(subModule.getCodeSegmentID() == 3)) && subModule.getFeedType().equals("InCode"))
							intent.putExtra("SearchEvents", true);
						
						startActivityForResult(intent, 0);
					}
					// Tracked for every branch, including PDF downloads.
					addTrackEvent("Library", "Selected " +subModule.getTitle(), subModule.getTitle(), 0);
				}
			});
			listLayout.addView(view);
			// Child ids equal the row positions; the last row's id feeds the focus flow below.
			listLayout.getChildAt(i).setId(i);
			i++;
		}
		Utils.enableFocusToLayoutItems(listLayout);
		// With no rows there is no last child, so the focus flow is skipped.
		if (!listAdapter.isEmpty())
			setFocusFlowRightToBB(listLayout.getChildAt(listAdapter.getCount() - 1), listLayout.getChildAt(listAdapter.getCount() - 1).getId());
	}
}
