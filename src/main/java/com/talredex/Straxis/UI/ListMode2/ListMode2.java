/*
 * Shows the app's modules as a vertical list screen with a bottom bar. setView builds the whole
 * screen: it stacks the inflated menu2 layout above a BottomBar, adds a non-selectable header
 * spacer, and binds CustomAdapter to the module list from getSortedModules. The items field and
 * the bottom bar are created in setView, and the click handler, the adapter and onResume all read
 * them. Tapping a row opens its module, except the chant entry, which plays through the bottom
 * bar. The weekday and time labels at the top are filled while the view is built, and stopTime
 * runs on both stop and destroy.
 */
package com.talredex.Straxis.UI.ListMode2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talredex.Straxis.ActivityPicker;
import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Config.Model.Module;
import com.talredex.Straxis.UI.BottomBar;
import com.talredex.Straxis.UI.UIActivity;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.ui.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ListMode2 extends UIActivity {

	private static final String TAG = "ListMode2";
	
	private ArrayList<Module> items;
	public BottomBar bb;
	private RelativeLayout ll;
	
	private boolean isAccessibilityEnabled = false;
			
	/**
	 * One listener serves both the info view and the UI toggle view, and it picks the action by
	 * the id of the clicked view.
	 */
	private View.OnClickListener ButtonListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.list2_menu_infowheel) {
				switchToInfo();
			} else if (v.getId() == R.id.list2_menu_toggleui) {
				toggleUI();
			}
		}
	};

	public ListMode2() {
		// Hands LIST_MODE to UIActivity, which tags this screen as the list-mode UI.
		super(LIST_MODE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// position changed by 1 to account for the header spacer
		
		int pos = position -1;
		// The header spacer takes list position 0, so position 1 maps to items index 0. The header
		// is added as non-selectable, so position is at least 1 here.
		if( items.get(pos).getId() == ActivityPicker.CHANT_ACCESSIBILITY ) // chant module
		{
			bb.playChant();
		}
		else
		{
			onItemClick(items.get(pos));
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// stopTime runs in both onStop and onDestroy, so the time display is stopped on whichever
		// of the two comes first.
		stopTime();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		stopTime();
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// The shared listener is optional and is skipped when null. When present, it is pointed
		// again at this activity's bottom bar and context on every resume.
		if( ApplicationController.customListener != null )
		{
			ApplicationController.customListener.setBB(bb);
			ApplicationController.customListener.setContext(this);
		}
	}
	
	@Override
	public void insertMenuIcon()
	{
		// Maps module ids to fallback list icons. getView uses these only when a module has no
		// custom icon. The ids are not contiguous, and ids 39 and 36 share the same drawable.
		putMenuIconDrawable(1, R.drawable.news_list);
		putMenuIconDrawable(2, R.drawable.athletics_list);
		putMenuIconDrawable(3, R.drawable.events_list);
		putMenuIconDrawable(4, R.drawable.discuss_list);
		putMenuIconDrawable(5, R.drawable.groups_list);
		putMenuIconDrawable(6, R.drawable.check_list);
		putMenuIconDrawable(7, R.drawable.maps_list);
		putMenuIconDrawable(8, R.drawable.twitter_list);
		putMenuIconDrawable(9, R.drawable.polls_list);
		putMenuIconDrawable(10, R.drawable.multi_list);
		putMenuIconDrawable(11, R.drawable.courses_list);
		putMenuIconDrawable(12, R.drawable.bulletin_list);
		putMenuIconDrawable(13, R.drawable.chat_list);
		putMenuIconDrawable(14, R.drawable.weather_list);
		putMenuIconDrawable(15, R.drawable.directory_list);
		putMenuIconDrawable(16, R.drawable.links_list);
		putMenuIconDrawable(17, R.drawable.reference_list);
		putMenuIconDrawable(18, R.drawable.settings_list);
		putMenuIconDrawable(19, R.drawable.campustour_list);
		putMenuIconDrawable(20, R.drawable.alumni_list);
		putMenuIconDrawable(21, R.drawable.radio_list);
		putMenuIconDrawable(22, R.drawable.admissions_list);
		putMenuIconDrawable(23, R.drawable.library_list);
		putMenuIconDrawable(24, R.drawable.custommodule_list);
		putMenuIconDrawable(26, R.drawable.emergency_list);
		putMenuIconDrawable(30, R.drawable.blog_list);
		putMenuIconDrawable(55, R.drawable.handbook_list);
		putMenuIconDrawable(54, R.drawable.d2l_list);
		putMenuIconDrawable(6222, R.drawable.songwheel);
		putMenuIconDrawable(35, R.drawable.faithservice_list);
		putMenuIconDrawable(58, R.drawable.linkedin_list);
		putMenuIconDrawable(57, R.drawable.facebook_list);
		putMenuIconDrawable(59, R.drawable.campusaccess_list);
		putMenuIconDrawable(39, R.drawable.customlogo);
		putMenuIconDrawable(36, R.drawable.customlogo);
	}

	@Override
	public boolean isCoverflowSort() {
		return false;
	}

	@SuppressLint("NewApi")
	@Override
	public void setView()
	{
		ll = new RelativeLayout(this);
		ll.setId(R.id.list2_relative_layout);
		isAccessibilityEnabled = ApplicationController.isAccessibilityEnabled();
		LayoutInflater factory = LayoutInflater.from(this);
		View inflatedView = factory.inflate(R.layout.menu2, null);
		Utils.enableFocus(this, inflatedView);
		ImageView listLogo = (ImageView) inflatedView.findViewById(R.id.list2_menu_logo);
		ListView list = (ListView) inflatedView.findViewById(R.id.ui_list);
		
		RelativeLayout.LayoutParams Rlp1 =
				new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT
				);
		Rlp1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// Keeps the menu from running under the bottom bar. With density 2.0, for example, the
		// margin is 80 px.
		Rlp1.bottomMargin = (int) (40*density);
		ll.addView(inflatedView, Rlp1);
		
		// BOTTOM NAV BAR
		bb = new BottomBar(this, true, true);
		bb.setupBottomBarResources();
		bb.setBottomBarListener( ApplicationController.customListener );
		
		Utils.enableFocusToBB(this, bb);
		
		RelativeLayout.LayoutParams Rlp2 = 
				new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
		Rlp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		
		ll.addView(bb, Rlp2);
		
		// The content must be set before the activity-level findViewById calls further down, which
		// look up the time, day and toggle views.
		setContentView(ll);
		if ( ApplicationController.isXXHighResolution )
		{
			listLogo.setImageDrawable(Utils.resizeToXXhdpi(context, listLogo.getDrawable()));
		}
		// context menu
		super.setContextMenuView(ll);
		
		// Must be assigned before the adapter is set, because CustomAdapter.getCount and getView
		// read items directly.
		items = getSortedModules();

		if (isAccessibilityEnabled) {
			View info = inflatedView.findViewById(R.id.list2_menu_infowheel);
			if (info != null)
				info.setVisibility(View.GONE);
		}
		
		
		// Links D-pad focus between the list and the bottom bar's home icon in both directions.
		ImageView home = (ImageView) bb.findViewById(R.id.bottombar_mainapp_icon);
		home.setNextFocusUpId(R.id.ui_list);
		home.setNextFocusLeftId(R.id.ui_list);
		list.setNextFocusDownId(R.id.bottombar_mainapp_icon);
		
		// add spacer at top of list
		RelativeLayout spacer = (RelativeLayout) factory.inflate(R.layout.listspacer, null);
		// The header is passed as non-selectable. This is why onListItemClick subtracts one from
		// the position.
		getListView().addHeaderView(spacer, null, false);
		setListAdapter(new CustomAdapter(this));

		// initialize wheels at top of screen

		time = (TextView) findViewById(R.id.list2_menu_timewheel);
		TextView day = (TextView) findViewById(R.id.list2_menu_daywheel);
		ImageView info = (ImageView) inflatedView.findViewById(R.id.list2_menu_infowheel);
		ImageView uitoggle = (ImageView) findViewById(R.id.list2_menu_toggleui);
		
		// Under accessibility the toggle is hidden here, and the info view is hidden further up.
		// Both still get the click listener below.
		if (isAccessibilityEnabled) {
			uitoggle.setVisibility(View.GONE);
		} 
		

		info.setOnClickListener(ButtonListener);
		uitoggle.setOnClickListener(ButtonListener);
		
		// "EEEE" gives the full weekday name in the default locale, for example "Monday".
		SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE");
		Date date = new Date();

		String d = dateFormat.format(date);

		day.setText(d);
		
		if ( ApplicationController.isXXHighResolution )
		{
			info.setBackgroundDrawable(Utils.resizeToXXhdpi( context, Utils.getCustomDrawable( context, R.drawable.info2 ) ));
			uitoggle.setBackgroundDrawable(Utils.resizeToXXhdpi( context, Utils.getCustomDrawable( context, R.drawable.wheelview ) ));
		}
		
		if( ApplicationController.isThemesEnabled)
		{
			if( context.getResources().getBoolean(R.bool.hideTitleShine) )
				inflatedView.findViewById(R.id.list2_menu_barimage).setVisibility(View.INVISIBLE);
		}
		// Called last, after the time field has been bound to its TextView.
		renewTime();

	}

	/**
	 * Ignores ArrayAdapter's own storage and serves rows straight from the activity's items list.
	 * Positions here exclude the header, so position 0 is items index 0.
	 */
	class CustomAdapter extends ArrayAdapter<String> {
		Activity context;

		CustomAdapter(Activity context) {
			super(context, R.layout.menurow2);
			this.context = context;
		}
		
		public int getCount() {
			return items.size();
		}

		@SuppressLint("NewApi")
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			// Reuses a recycled row when one is given and inflates menurow2 only when none exists.
			if (row == null) {
				LayoutInflater inflater = context.getLayoutInflater();
				row = inflater.inflate(R.layout.menurow2, null);
			}
			
			TextView label = (TextView) row.findViewById(R.id.list2_menu_row_label);
			ImageView pic = (ImageView) row.findViewById(R.id.list2_menu_row_icon);
			ImageView arrow = (ImageView) row.findViewById(R.id.list2_menu_row_arrow);
			ImageView blackbar = (ImageView) row.findViewById(R.id.list2_menu_row_blackbar);
			
			if (ApplicationController.isXXHighResolution) {
				arrow.setBackgroundDrawable(Utils.resizeToXXhdpi(context, arrow.getDrawable()));
			}
			if ( ApplicationController.isThemesEnabled )
			{
				blackbar.getBackground().setColorFilter(context.getResources().getColor(R.color.list2_menu_row_color), PorterDuff.Mode.SRC_IN);
				arrow.setColorFilter(getResources().getColor(R.color.list_row_arrowcolor));
			}
			
			if( context.getResources().getBoolean(R.bool.hideListViewShine))
			{
				row.findViewById(R.id.list2_menu_row_hilite).setVisibility(View.INVISIBLE);
			}
			String labelText = items.get(position).getDisplayName().trim();
			label.setText(labelText);
			label.setTextColor(context.getResources().getColor(R.color.list2_text_color));
			
			// The primary icon is used when the primary UI is "List2", compared
			// case-insensitively; otherwise the secondary icon is used. If that drawable comes
			// back null, the id-based icon from insertMenuIcon is used instead.
			Drawable myIcon = Utils.getCustomDrawable(context,
					ApplicationController.primaryUI.equalsIgnoreCase("List2") ?
					items.get(position).getPrimaryicon() : items.get(position).getSecondaryicon() );
			
			if( myIcon != null )
				pic.setBackgroundDrawable( myIcon );
			else
				pic.setBackgroundResource( getMenuIconDrawable(items.get(position).getId()) );

			return row;
		}

	}

	
	@Override
	protected String getActivityName() {
		// Builds the name from the app name string plus a fixed list-mode suffix.
		return this.getResources().getString(R.string.app_name) + " - ListMode UI";
	}


}
