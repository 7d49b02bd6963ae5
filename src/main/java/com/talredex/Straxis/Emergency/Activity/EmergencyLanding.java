/*
 * Landing screen for the Emergency section that builds its rows from SubModuleData in setList.
 * Enabled submodules in group "main" become call rows added to callLayout, and those in group
 * "list" become curved list rows inside the scroll view; both sets are made from CurvedListAdapter
 * views and added directly to layouts. listMap ties each row's item to its submodule for the click
 * handlers. setupCallElements clears listMap, so it must run before setupListElements, and
 * onCreate must set the pixel sizes and icons before setList uses them.
 */
package com.talredex.Straxis.Emergency.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import java.util.Map;

/**
 * This class handles the landing page for Emergency subModule
 * 
 */
public class EmergencyLanding extends AbstractFramedSubModule
{

	/**
	 * Shared by both row groups; a click reads the row's index tag, takes the item from callItems
	 * or curvedListItems, and looks up its submodule here.
	 */
	private Map<CurvedListItem, SubModuleData.SubModule> listMap = new HashMap<CurvedListItem, SubModuleData.SubModule>();

	private static final String GROUP_CALL = "main";
	private static final String GROUP_LIST = "list";

	private LinearLayout callLayout;
	private LinearLayout listLayout;
	private ScrollView scrollView;

	private ArrayList<CurvedListItem> curvedListItems;
	private ArrayList<CurvedListItem> callItems;

	/**
	 * Row backgrounds and colors for the list group, passed whole to CurvedListAdapter.
	 */
	protected int[] resources = { R.drawable.emergency_toprow,
			R.drawable.emergency_middlerow, R.drawable.emergency_bottomrow,
			R.color.black, R.color.black };

	/**
	 * Row backgrounds and colors for the call group; setupCallElements clones it and also reads
	 * index 1 directly for the first row when no 911 entry exists.
	 */
	protected int[] call_resources = { R.drawable.emergency_911_row,
			R.drawable.emergency_policerow, R.drawable.emergency_policerow,
			R.color.emergencylist_title_color,
			R.color.emergencylist_subtitle_color };

	protected Map<String, Drawable> resicons = new HashMap<String, Drawable>();

	/**
	 * Static, so all instances share these pixel sizes; each onCreate recomputes them from the
	 * current display metrics.
	 */
	private static int DIP_10;
	private static int DIP_20;
	private static int DIP_16;
	private static int DIP_40;

	@Override
	protected void onCreate(android.os.Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.emergency_emergencylanding_main);
		setActivityTitle(title);
		
		callLayout = (LinearLayout) findViewById(R.id.emergency_landing_main_call_layout);
		scrollView = (ScrollView) findViewById(R.id.emergency_landing_main_scrollView);

		// Kept hidden until setList has filled it.
		scrollView.setVisibility(ScrollView.INVISIBLE);
		
		// Converts density-independent units to pixels; on a display with density 2.0, 10 dip
		// gives 20 px, and the cast truncates any fraction.
		DIP_10 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				10, getResources().getDisplayMetrics());
		DIP_20 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				20, getResources().getDisplayMetrics());
		DIP_16 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				16, getResources().getDisplayMetrics());
		DIP_40 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				40, getResources().getDisplayMetrics());
		
		// Must run before setList, because setupListElements looks up row icons in resicons.
		setResources();
	};

	@Override
	protected String getDefaultParam()
	{
		return "26";
	}

	@Override
	protected String getDefaultTitle()
	{
		return "Emergency";
	}

	protected void setResources()
	{
		// define resources w.r.t. codeIdentifier
		resicons.put(
				"emergency_directory",
				Utils.getDrawable(context, null,
						R.drawable.emergency_contact_icon));
		resicons.put(
				"emergency_link_safety",
				Utils.getDrawable(context, null,
						R.drawable.emergency_publicsafety_icon));

		resicons.put(
				"emergency_sub1",
				Utils.getDrawable(context, null,
						R.drawable.emergency_links_icon));
		resicons.put(
				"emergency_link",
				Utils.getDrawable(context, null,
						R.drawable.emergency_links_icon));
		resicons.put(
				"emergency_default",
				Utils.getDrawable(context, null,
						R.drawable.emergency_links_icon));

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.talredex.Straxis.SubModuleConfig.Activity.AbstractFramedSubModule
	 * #setList(com.talredex.Straxis.SubModuleConfig.Model.SubModuleData)
	 */
	@Override
	protected void setList(SubModuleData subModuleData)
	{
		// Both containers are emptied first, so calling setList again replaces the rows instead of
		// appending a second set.
		scrollView.removeAllViews();

		callLayout.removeAllViews();
		// Runs before setupListElements because it clears listMap, which would otherwise drop the
		// list rows' entries.
		setupCallElements(subModuleData);

		listLayout = new LinearLayout(this);
		listLayout.setOrientation(LinearLayout.VERTICAL);
		listLayout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		// parse list elements of GROUP_LIST
		setupListElements(subModuleData);

		LinearLayout outerLayout = new LinearLayout(this);
		outerLayout.setOrientation(LinearLayout.VERTICAL);
		outerLayout.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
		outerLayout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		// Empty 20 dip spacer placed below the list.
		LinearLayout outLayout = new LinearLayout(this);
		outLayout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, DIP_20));

		listLayout.setPadding(DIP_10, DIP_10, DIP_10, DIP_20);

		callLayout.setVisibility(LinearLayout.VISIBLE);
		outerLayout.addView(listLayout);
		outerLayout.addView(outLayout);

		scrollView.addView(outerLayout);
		scrollView.setVisibility(ScrollView.VISIBLE);
		progressBar.setVisibility(ProgressBar.GONE);
	}

	/**
	 * @param subModuleData
	 *            update first row
	 */
	private void setupCallElements(SubModuleData subModuleData)
	{
		callItems = new ArrayList<CurvedListItem>();
		listMap.clear();
		// Stays true unless an enabled "main" submodule has code identifier "emergency_911"; it
		// then decides the first row's look.
		boolean others = true;
		for (SubModuleData.SubModule element : subModuleData.getSubModules())
		{
			if (element.isEnabled() && element.getGroup().equals(GROUP_CALL))
			{
				CurvedListItem item = new CurvedListItem();
				item.setTitle(element.getTitle());
				if (element.getCodeIdentifier().equals("emergency_911"))
				{
					others = false;
				}
				callItems.add(item);
				listMap.put(item, element);
			}
		}

		int[] rowResources = call_resources.clone();
		if (others)
		{
			// This writes into a copy, so the instance array stays as declared for later calls on
			// this activity.
			rowResources[0] = R.drawable.emergency_policerow;
		}

		CurvedListAdapter listAdapter = new CurvedListAdapter(this, callItems,
				rowResources);
		// Each view is built directly from the adapter with no parent and added to callLayout, so
		// there is no ListView recycling.
		for (int i = 0; i < listAdapter.getCount(); i++)
		{
			View view = listAdapter.getView(i, null, null);
			final RelativeLayout wrapper = (RelativeLayout) view.findViewById(R.id.ui_curvedlist_wrapper);
			Utils.enableFocus(context, wrapper);
			final TextView title = (TextView) view
					.findViewById(R.id.ui_curvedlist_title);
			// The index tag links a row back to callItems in the click handler.
			view.setTag(Integer.valueOf(i));

			RelativeLayout.LayoutParams layParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// 60 dip left margin, made from DIP_40 plus DIP_20.
			layParams.setMargins(DIP_40 + DIP_20, 0, 0, 0);
			title.setLayoutParams(layParams);
			title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
			title.setTypeface(Typeface.create(title.getTypeface(), Typeface.BOLD));
			title.setVisibility(View.VISIBLE);
			title.setShadowLayer(5, 1, 7 ,getResources().getColor(R.color.white));
			title.setGravity(Gravity.CENTER_VERTICAL);

			// With a 911 entry the first row keeps the adapter's background and gets its own title
			// color; without one it takes the call_resources[1] background and the same title
			// color as the other rows.
			if (i == 0)
			{
				if (others)
				{
					Drawable bgImage = Utils.getCustomDrawable(context, call_resources[1]);
					if(ApplicationController.isXXHighResolution)
					{
						bgImage = Utils.resizeToXXhdpi(context, bgImage);
					}
					wrapper.setBackgroundDrawable(bgImage);
					title.setTextColor(Color.parseColor("#00497A"));
				}
				else
				{
					title.setTextColor(Color.parseColor("#900000"));
				}
			}
			else
			{
				title.setTextColor(Color.parseColor("#00497A"));
			}
			
			wrapper.setOnFocusChangeListener(new View.OnFocusChangeListener()
			{
				
				@Override
				public void onFocusChange(View v, boolean hasFocus)
				{
					// The title background is set transparent on both gaining and losing focus.
					title.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.transparent_background));
				}
			});

			view.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					try
					{
						// Tag index, then item, then submodule; parseItemClick turns the submodule
						// into the intent to launch.
						SubModuleData.SubModule subModule = listMap.get(callItems.get((Integer) v.getTag()));
						Intent intent = parseItemClick(subModule);
						
						startActivityForResult(intent, 0);
						addTrackEvent("Emergency", "Called Emergency Numbers", subModule.getTitle(), 0);
					}
					catch (Exception e)
					{
						// Any failure in building or starting the intent shows this toast.
						Toast.makeText(context, "No call Feature in this device!", Toast.LENGTH_SHORT).show();
					}
				};
			});
			callLayout.addView(view);
		}

	}

	/**
	 * @param subModuleData
	 *            add remaining rows of list
	 */
	private void setupListElements(SubModuleData subModuleData)
	{
		curvedListItems = new ArrayList<CurvedListItem>();
		for (SubModuleData.SubModule element : subModuleData.getSubModules())
		{
			if (element.isEnabled() && element.getGroup().equals(GROUP_LIST))
			{
				CurvedListItem item = new CurvedListItem();
				item.setTitle(element.getTitle());
				// setIcon to image
				if (resicons.containsKey(element.getCodeIdentifier()))
				{
					item.setIcon(resicons.get(element.getCodeIdentifier()));
				}
				else
				{
					// Icon order: the code identifier's icon, or the default when it is missing; a
					// drawable from the submodule's image name then overrides either when
					// non-null.
					item.setIcon(resicons.get("emergency_default"));
				}

				Drawable iconDrawable =Utils.getCustomDrawable(context,
								element.getImageName());
				if (iconDrawable != null)
				{
					item.setIcon(iconDrawable);
				}

				curvedListItems.add(item);
				listMap.put(item, element);

			}
		}

		CurvedListAdapter listAdapter = new CurvedListAdapter(this, curvedListItems, resources);

		for (int i = 0; i < listAdapter.getCount(); i++)
		{
			View view = listAdapter.getView(i, null, null);
			RelativeLayout wrapper = (RelativeLayout) view.findViewById(R.id.ui_curvedlist_wrapper);
			// A list of exactly one row uses the single-row background instead of the adapter's
			// choice.
			if (listAdapter.getCount() == 1)
			{
				wrapper.setBackgroundDrawable(getResources().getDrawable(R.drawable.emergency_singlerow));
			}

			TextView title = (TextView) view.findViewById(R.id.ui_curvedlist_title);
			title.setTypeface(Typeface.create(title.getTypeface(),
			Typeface.BOLD));
			if (i == 0)
			{
				ImageView icon = (ImageView) view.findViewById(R.id.ui_curvedlist_icon);
				// Only the first row gets extra top padding on its title and icon.
				title.setPadding(0, DIP_10, 0, 0);
				icon.setPadding(0, DIP_16, 0, 0);
			}
			ImageView arrow = (ImageView) view.findViewById(R.id.ui_curvedlist_arrowimage);
			arrow.setPadding(0, DIP_10, 0, 0);
			arrow.setColorFilter(context.getResources().getColor(R.color.emergency_arrow_color));
			arrow.setVisibility(View.VISIBLE);

			view.setTag(Integer.valueOf(i));
			view.setOnClickListener(new View.OnClickListener()
			{
				@Override
				@SuppressWarnings("deprecation")
				public void onClick(View v)
				{
					Intent intent = null;

					SubModuleData.SubModule subModule = listMap.get(curvedListItems.get((Integer) v.getTag()));
					// Routes by code identifier: emergency_directory opens EmergencyDirectory,
					// emergency_sub1 opens EmergencyLinks with a numeric ModuleID when a param is
					// present, emergency_link_safety (matched ignoring case) uses parseItemClick
					// plus the displayed title, and anything else uses parseItemClick alone.
					if (subModule.getCodeIdentifier().equals("emergency_directory"))
					{
						intent = new Intent(EmergencyLanding.this, EmergencyDirectory.class);
						intent.putExtra("Title", subModule.getTitle());
					}
					else if (subModule.getCodeIdentifier().equals("emergency_sub1"))
					{
						intent = new Intent(EmergencyLanding.this, EmergencyLinks.class);
						if (!TextUtils.isEmpty(subModule.getParam()))
						{
							intent.putExtra("ModuleID", Integer.parseInt(subModule.getParam()));
						}
						intent.putExtra("Title", subModule.getTitle());
						
					}
					else if (subModule.getCodeIdentifier().equalsIgnoreCase("emergency_link_safety"))
					{
						intent = parseItemClick(subModule); // form intent
						TextView title = (TextView) v.findViewById(R.id.ui_curvedlist_title);
						String titleString = title.getText().toString();
						intent.putExtra("Title", titleString);
					}
					else
					{
						intent = parseItemClick(subModule); // form intent
					}
					startActivityForResult(intent, 0);
					addTrackEvent("Emergency", "Selected Emergency Module", subModule.getTitle(), 0);
				}
			});
			listLayout.addView(view);
			// Each row's id equals its index, so the last row's id can be handed to
			// setFocusFlowRightToBB below.
			listLayout.getChildAt(i).setId(i);
		}
		Utils.enableFocusToLayoutItems(listLayout);
		
		// Skipped for an empty list, where getCount() - 1 would be -1 and getChildAt would return
		// null.
		if(!listAdapter.isEmpty()){
		setFocusFlowRightToBB(listLayout.getChildAt(listAdapter.getCount() - 1), listLayout.getChildAt(listAdapter.getCount() - 1).getId());		
		}

	}

}
