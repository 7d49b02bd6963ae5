/*
 * Builds a list-style menu screen: a RelativeLayout holds the inflated menu list, with a spacer
 * header row, above a bottom bar, and each row shows a module's name and icon. setView builds the
 * whole screen and loads the shared items list, which the adapter and the row click handler both
 * read. Row clicks are shifted by one for the header row. A module with the chant accessibility id
 * plays the bottom bar's chant, and any other module goes to onItemClick. The header shows the
 * weekday name and a time view that renewTime starts, and stopTime runs in onStop and onDestroy.
 */
package com.talredex.Straxis.UI.VerticalCurve.AccessibilityListMode;

import android.app.Activity;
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

	private RelativeLayout ll;
	private boolean isAccessibilityEnabled = false;
	public BottomBar bb;
	/**
	 * Loaded once in setView from getSortedModules. Adapter positions and click positions minus
	 * one index into it, so it must be filled before the adapter is set.
	 */
	private ArrayList<Module> items;
	private static final String TAG = "ListMode2";

	// Buttons
	private View.OnClickListener ButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only the info wheel reacts, and it switches to the info screen. setView hides that
			// view when accessibility is enabled.
			if (v.getId() == R.id.list2_menu_infowheel)
				switchToInfo();
		}
	};

	public ListMode2() {
		super(LIST_MODE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {

		// header is at position 0
		int pos = position - 1;
		// The spacer header row is not selectable but still takes list position 0, so a click at
		// position 3 maps to items index 2.
		if (items.get(pos).getId() == ActivityPicker.CHANT_ACCESSIBILITY)
			bb.playChant();
		else {
			onItemClick(items.get(pos));
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the renewTime call at the end of setView.
		stopTime();
	}

	@Override
	protected void onStop() {
		super.onStop();
		stopTime();

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public void insertMenuIcon() {
		// Keys are module ids, read back in the adapter through getMenuIconDrawable(module id).
		// Several ids share one drawable, and ids not listed here, such as 25, get no entry from
		// this method.
		putMenuIconDrawable(1, R.drawable.campusnews_vertical);
		putMenuIconDrawable(2, R.drawable.athletics_vertical);
		putMenuIconDrawable(3, R.drawable.events_vertical);
		putMenuIconDrawable(4, R.drawable.campusnews_vertical);
		putMenuIconDrawable(5, R.drawable.campusnews_vertical);
		putMenuIconDrawable(6, R.drawable.checklist_vertical);
		putMenuIconDrawable(7, R.drawable.campusmap_vertical);
		putMenuIconDrawable(8, R.drawable.twitter_vertical);
		
		putMenuIconDrawable(9, R.drawable.polls_vertical);
		putMenuIconDrawable(10, R.drawable.multimedia_vertical);
		putMenuIconDrawable(11, R.drawable.courses_vertical);
		putMenuIconDrawable(12, R.drawable.bulletins_vertical);
		
		putMenuIconDrawable(13, R.drawable.campusnews_vertical);
		putMenuIconDrawable(14, R.drawable.weather_vertical);
		putMenuIconDrawable(15, R.drawable.directory_vertical);
		putMenuIconDrawable(16, R.drawable.links_vertical);
		
		
		putMenuIconDrawable(17, R.drawable.references_vertical);
		putMenuIconDrawable(18, R.drawable.customlogo);
		putMenuIconDrawable(19, R.drawable.campustour_vertical);
		putMenuIconDrawable(20, R.drawable.alumni_vertical);
		
		putMenuIconDrawable(21, R.drawable.radio_vertical);
		putMenuIconDrawable(22, R.drawable.admissions_vertical);
		putMenuIconDrawable(23, R.drawable.library_vertical);
		putMenuIconDrawable(24, R.drawable.customlogo);
		
		
		putMenuIconDrawable(26, R.drawable.emergency_vertical);
		putMenuIconDrawable(47, R.drawable.debate_vertical);
		
		putMenuIconDrawable(30, R.drawable.blog_vertical);
		putMenuIconDrawable(35, R.drawable.faithservice_vertical);
		

	}

	@Override
	public boolean isCoverflowSort() {
		return false;
	}

	@Override
	public void setView() {
		ll = new RelativeLayout(this);
		ll.setId(R.id.list2_relative_layout);

		// check whether accessibility is enabled
		isAccessibilityEnabled = ApplicationController.isAccessibilityEnabled();

		// inflate list menu
		LayoutInflater factory = LayoutInflater.from(this);
		final View inflatedView = factory.inflate(R.layout.menu2, null);
		Utils.enableFocus(this, inflatedView);

		ListView list = (ListView) inflatedView.findViewById(R.id.ui_list);
		RelativeLayout.LayoutParams Rlp1 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		Rlp1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// Reserves 40 dp at the bottom so the list ends above the bottom bar. At density 1.5 this
		// is 60 px.
		Rlp1.bottomMargin = (int) (40 * density);
		ll.addView(inflatedView, Rlp1);

		bb = new BottomBar(this, true, true);
		bb.setupBottomBarResources();
		bb.setBottomBarListener(ApplicationController.customListener);
		Utils.enableFocusToBB(this, bb);

		RelativeLayout.LayoutParams Rlp2 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		Rlp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		ll.addView(bb, Rlp2);
		setContentView(ll);
		// Registers the context menu on the whole screen layout rather than only on the list.
		super.setContextMenuView(ll);

		// Must come before setListAdapter, because getCount reads items.size().
		items = getSortedModules();

		if (isAccessibilityEnabled) {

			View info = inflatedView.findViewById(R.id.list2_menu_infowheel);

			// Hiding the info wheel leaves only the list and the bottom bar for focus navigation.
			if (info != null)
				info.setVisibility(View.GONE);
		}

		ImageView home = (ImageView) bb
				.findViewById(R.id.bottombar_mainapp_icon);
		// Links D-pad focus both ways: up or left from the home icon goes to the list, and down
		// from the list goes to the home icon.
		home.setNextFocusUpId(R.id.ui_list);
		home.setNextFocusLeftId(R.id.ui_list);
		list.setNextFocusDownId(R.id.bottombar_mainapp_icon);

		RelativeLayout spacer = (RelativeLayout) factory.inflate(
				R.layout.listspacer, null);
		// On older Android releases a header must be added before the adapter is set, so this step
		// comes before setListAdapter.
		getListView().addHeaderView(spacer, null, false);

		setListAdapter(new CustomAdapter(this));

		time = (TextView) findViewById(R.id.list2_menu_timewheel);
		TextView day = (TextView) findViewById(R.id.list2_menu_daywheel);
		ImageView info = (ImageView) inflatedView
				.findViewById(R.id.list2_menu_infowheel);
		info.setOnClickListener(ButtonListener);

		// "EEEE" yields the full weekday name in the default locale, such as "Monday". It is set
		// once and not refreshed while the screen stays open.
		SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE");
		Date date = new Date();
		String d = dateFormat.format(date);
		day.setText(d);

		renewTime();

	}

	@Override
	protected String getActivityName() {
		return getResources().getString(R.string.app_name) + " - ListMode UI";
	}

	/************************** inner classes ****************************/
	class CustomAdapter extends ArrayAdapter<String> {
		Activity context;

		CustomAdapter(Activity context) {
			// No backing array is passed, so the row count comes only from the overridden
			// getCount.
			super(context, R.layout.menurow2);
			this.context = context;
		}
		
		@Override
		public int getCount() {

			return items.size();
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The position here is the adapter position, which does not include the header, so it
			// indexes items directly.
			int pos = position;
			View row = null;
			if (convertView == null) { // we create the row (scrolling)
				LayoutInflater inflater = context.getLayoutInflater();
				row = inflater.inflate(R.layout.menurow2, null);
			} else
				// we use recycle
				row = convertView;

			TextView label = (TextView) row.findViewById(R.id.list2_menu_row_label);
			ImageView pic = (ImageView) row.findViewById(R.id.list2_menu_row_icon);
			String labelText = items.get(pos).getDisplayName()
					.trim();
			
			label.setText(labelText);
			// A custom drawable for the module's primary icon is preferred. When it is null, the
			// icon falls back to the id mapping built in insertMenuIcon.
			Drawable myIcon = Utils.getCustomDrawable(context, items.get(position).getPrimaryicon());
			if(myIcon != null)
				pic.setBackgroundDrawable(myIcon);
			else pic.setBackgroundResource(getMenuIconDrawable(items.get(position).getId()));

			return row;
		}

		
	}// class CustomAdapter

}
