/*
 * Shows the enabled sub-modules as a vertical stack of rounded, themed rows under an optional
 * header logo. onCreate sets up the views, the dp sizes and the built-in icons. setList rebuilds
 * the rows from the sub-module data, and each row is tied back to its sub-module through a map. A
 * click either starts the sub-module's intent or downloads its feed as a PDF.
 */
package com.talredex.Straxis.CampusAccess.Activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.R;
import com.talredex.Straxis.SubModuleConfig.Activity.AbstractFramedSubModule;
import com.talredex.Straxis.SubModuleConfig.Model.SubModuleData;
import com.talredex.Straxis.ThemeManager.ThemeManager;
import com.talredex.Straxis.UI.CurvedList.CurvedListAdapter;
import com.talredex.Straxis.UI.CurvedList.CurvedListItem;
import com.talredex.Straxis.Utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CampusAccessLanding extends AbstractFramedSubModule {

	/**
	 * Row backgrounds and text colors handed to CurvedListAdapter.
	 */
	protected int[] resources = { R.drawable.ca_top_row, R.drawable.ca_middle_row,
			R.drawable.ca_bottom_row, R.color.ca_row_text_color,
			R.color.ca_row_text_color };
    /**
     * Built-in icons keyed by a sub-module's code identifier; "ca_default" is the fallback.
     */
    protected Map<String, Drawable> icons = new HashMap<String, Drawable>();

	private ImageView headerLogo;

	/**
	 * Maps each row item back to its sub-module for the click handler.
	 */
	private Map<CurvedListItem, SubModuleData.SubModule> listMap = new HashMap<CurvedListItem, SubModuleData.SubModule>();
    private LinearLayout listLayout, menuLayoutContainer;
    private ArrayList<CurvedListItem> listItems;

    /**
     * Pixel sizes set in onCreate; setList reads them, so rows built before onCreate would get
     * zero padding.
     */
    private static int DIP_10, DIP_20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentPane(R.layout.campusaccess_landing_main);
        menuLayoutContainer = (LinearLayout) findViewById(R.id.campusaccess_landing_mainlayout);
        headerLogo = (ImageView) findViewById(R.id.campusaccess_landing_logo);
        // The logo is swapped for a resized copy only on extra-extra-high-resolution screens.
        if (ApplicationController.isXXHighResolution) {
            headerLogo.setImageDrawable( Utils.resizeToXXhdpi(context, Utils.getCustomDrawable(context, R.drawable.campusaccesslogo)));
        }

        // At a density of 2.0, 10dp gives 20 px and 20dp gives 40 px.
        DIP_10 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                getResources().getDisplayMetrics());

        DIP_20 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                getResources().getDisplayMetrics());
        setListIcons();
    }

    protected void setListIcons() {
        icons.put("learn_power", Utils.getDrawable(context,null,R.drawable.ca_powerschool));
        icons.put("learn_moodle", Utils.getDrawable(context,null,R.drawable.ca_moodle));
        icons.put("ca_default",Utils.getDrawable(context,null,R.drawable.linksicon));
    }

	@Override
	protected String getDefaultTitle() {
		return getResources().getString(R.string.campusaccessheading);
	}

    @Override
    protected String getDefaultParam() {
        return "59";
    }

	@Override
	protected void setList(
			final SubModuleData subModuleData) {

        // Removing the old views lets repeated calls replace the rows instead of stacking them.
        menuLayoutContainer.removeAllViews();

        listLayout = new LinearLayout(context);
        listLayout.setOrientation(LinearLayout.VERTICAL);
        listLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        listLayout.setPadding(DIP_10, DIP_20, DIP_10, 0);

        // When the header is removed, the logo keeps the visibility set by the layout.
        if (!subModuleData.isRemoveHeader()) {
            headerLogo.setVisibility(View.VISIBLE);
        }

        setupListElements(subModuleData);

        menuLayoutContainer.addView(listLayout);
        progressBar.setVisibility(View.GONE);
	}

    private void setupListElements(SubModuleData subModuleData) {

        listItems = new ArrayList<CurvedListItem>();

        for (SubModuleData.SubModule element : subModuleData.getSubModules()) {
            if(element.isEnabled()){
                CurvedListItem item = new CurvedListItem();
                item.setTitle(element.getTitle());
                // Icon priority: a custom drawable named by the sub-module wins, then its code
                // identifier's icon, then the default.
                if(icons.containsKey(element.getCodeIdentifier())) {
                    item.setIcon(icons.get(element.getCodeIdentifier()));
                } else {
                    item.setIcon(icons.get("ca_default"));
                }
                Drawable iconDrawable = Utils.getCustomDrawable(context,element.getImageName());
                if(iconDrawable!=null) {
                    item.setIcon(iconDrawable);
                }
                listItems.add(item);
                listMap.put(item,element);
            }
        }

        CurvedListAdapter listAdapter = new CurvedListAdapter(this,listItems,resources);

        for (int i=0;i<listAdapter.getCount();i++){
            View view = listAdapter.getView(i, null, null);
            // The tag is the row's index in listItems, which the click handler uses to find the
            // sub-module.
            view.setTag(i);

            RelativeLayout wrapper = (RelativeLayout) view.findViewById(R.id.ui_curvedlist_wrapper);
            LayerDrawable drawable = (LayerDrawable) wrapper.getBackground();

            // Vertical gradient from the themed row color down to its paired gradient color.
            GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {ThemeManager.getCustomColor("ca_row_color"), ThemeManager.getCustomGradient("ca_row_color")});

            //x/y radius pairs: top-left, top-right, bottom-right, bottom-left
            float []corners = new float[8];

            // With three rows, row 0 rounds its top corners (indices 0 to 3), row 1 stays square,
            // and row 2 rounds its bottom corners (4 to 7); a single row rounds all eight.
            if(listAdapter.getCount()==1) {
                corners[7] =8;
                corners[6] =8;
                corners[5] =8;
                corners[4] =8;
                corners[3] =8;
                corners[2] =8;
                corners[1] =8;
                corners[0] =8;
            }
            else if(i==0) {
                corners[3] =8;
                corners[2] =8;
                corners[1] =8;
                corners[0] =8;
            }
            else if(i==listAdapter.getCount()-1){
                corners[7] =8;
                corners[6] =8;
                corners[5] =8;
                corners[4] =8;
            }

            gradient.setCornerRadii(corners);

            // Swaps the layer's outer shape for the themed gradient and keeps the other layers.
            drawable.setDrawableByLayerId(R.id.outer_shape,gradient);

            GradientDrawable sh = (GradientDrawable) drawable.findDrawableByLayerId(R.id.inner_shape);
            // Gives the inner shape a 2dp themed border.
            sh.setStroke(Utils.dipConverter(context,2.0F), ThemeManager.getCustomColor("ca_inner_rectangle"));
            drawable.setDrawableByLayerId(R.id.inner_shape,sh);

            TextView title = (TextView) view.findViewById(R.id.ui_curvedlist_title);
            title.setTextSize(Utils.dipConverter(context,getTextSize()));
            title.setTypeface(Typeface.create(title.getTypeface(),Typeface.BOLD));


            ImageView icon = (ImageView) view.findViewById(R.id.ui_curvedlist_icon);
            icon.setPadding(DIP_10,DIP_20,0,DIP_20);

            ImageView arrow = (ImageView) view.findViewById(R.id.ui_curvedlist_arrowimage);
            arrow.setVisibility(View.VISIBLE);
            arrow.setPadding(0,0,DIP_10,0);

            // Without themes, the title and arrow keep the colors from the layout.
            if(ApplicationController.isThemesEnabled)
            {
            	title.setTextColor(ThemeManager.getCustomColor("ca_row_text_color"));
                arrow.setColorFilter(ThemeManager.getCustomColor("ca_arrow_color"));
            }

            view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tag index to row item, then row item to sub-module.
					SubModuleData.SubModule subModule = listMap.get(listItems.get((Integer) v.getTag()));
					Intent intent = parseItemClick(subModule);
                    // Feed URLs that isPdf rejects open through the intent, with request code 0;
                    // PDFs are downloaded instead.
                    if(!isPdf(subModule.getFeedURL(),false)){
                        startActivityForResult(intent, 0);
                    } else {
                        Utils.downloadPdf(context,subModule.getFeedURL());
                    }

				}
			});
            listLayout.addView(view);
        }
    }

    /**
     * Phones get 8 on extra-extra-high, 12 on extra-high and 16 on other resolutions, checked in
     * that order; either tablet size gets 30 whatever its resolution.
     */
    public float getTextSize()
    {
        if((!ApplicationController.is10Tablet)&&(!ApplicationController.is7Tablet)) {
            if(ApplicationController.isXXHighResolution) {
                return (8);
            }
            else if(ApplicationController.isXHighResolution) {
                return (12);
            } else {
                return (16);
            }
        }
        return (30);
    }
}
