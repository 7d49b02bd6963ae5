/*
 * Home screen built as a RelativeLayout, with the bottom bar pinned to the bottom and a
 * three-column grid filling the space above it. The grid shows the modules from
 * getSortedListModules in that order. Each cell is titled with the trimmed display name and takes
 * its icon from a custom image, falling back to the drawable registered for the module ID in
 * insertMenuIcon. A tap opens the module through onItemClick, except for the module matching
 * ActivityPicker.CHANT_ACCESSIBILITY, which asks the bottom bar to play the chant. onResume hands
 * the bottom bar and this activity to the shared custom listener.
 */
package com.talredex.Straxis.UI.Grid;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.talredex.Straxis.ActivityPicker;
import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Config.Model.Module;
import com.talredex.Straxis.UI.BottomBar;
import com.talredex.Straxis.UI.CurvedList.CurvedListItem;
import com.talredex.Straxis.UI.GridViewAdapter;
import com.talredex.Straxis.UI.UIActivity;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.ui.R;

import java.util.ArrayList;

/**
 * Grid home screen: one cell (icon and name) per enabled module in list order, the bottom bar
 * below. Module 6222 plays the chant instead of opening a screen.
 */
public class GridUI extends UIActivity {

	/**
	 * Columns stretch to share the width left after the side padding.
	 */
	private static final int COLUMNS = 3;

	private ArrayList<Module> items;
	private BottomBar bb;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// bb is null until setView has run. After that, each return to this screen points the
		// shared listener at this activity's bar again.
		if (ApplicationController.customListener != null && bb != null) {
			ApplicationController.customListener.setBB(bb);
			ApplicationController.customListener.setContext(this);
		}
	}

	@Override
	public void insertMenuIcon() {
		// Maps module IDs to fallback drawables, used when a module's custom icon is not found.
		// IDs 36 and 39 share the same drawable.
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
		putMenuIconDrawable(35, R.drawable.faithservice_list);
		putMenuIconDrawable(36, R.drawable.customlogo);
		putMenuIconDrawable(39, R.drawable.customlogo);
		putMenuIconDrawable(54, R.drawable.d2l_list);
		putMenuIconDrawable(55, R.drawable.handbook_list);
		putMenuIconDrawable(57, R.drawable.facebook_list);
		putMenuIconDrawable(58, R.drawable.linkedin_list);
		putMenuIconDrawable(59, R.drawable.campusaccess_list);
		putMenuIconDrawable(6222, R.drawable.songwheel);
	}

	@Override
	public boolean isCoverflowSort() {
		return false;
	}

	@Override
	public void setView() {
		RelativeLayout layout = new RelativeLayout(this);

		bb = new BottomBar(this, true, true);
		bb.setupBottomBarResources();
		bb.setBottomBarListener(ApplicationController.customListener);
		// The bar gets an ID so that the grid can be placed above it with RelativeLayout.ABOVE.
		bb.setId(R.id.bottom_layout);
		RelativeLayout.LayoutParams barParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		barParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layout.addView(bb, barParams);

		int unit = Utils.dipConverter(context, 10);
		GridView grid = new GridView(this);
		grid.setNumColumns(COLUMNS);
		grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		grid.setGravity(Gravity.CENTER);
		grid.setVerticalSpacing(unit);
		grid.setPadding(unit, 2 * unit, unit, 0);
		RelativeLayout.LayoutParams gridParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// ABOVE keeps the grid's last row clear of the bar even though the grid's height is
		// MATCH_PARENT.
		gridParams.addRule(RelativeLayout.ABOVE, R.id.bottom_layout);
		layout.addView(grid, gridParams);

		setContentView(layout);
		// The whole layout, grid and bar alike, is registered for the context menu.
		super.setContextMenuView(layout);

		// Kept in a field because the click listener maps a grid position back to its module.
		// Positions line up because the cells are built in this same order.
		items = getSortedListModules();
		// Primary icons are used when the primary UI is "grid" or "tile", compared ignoring case.
		// Any other value, including null, selects secondary icons.
		boolean usePrimaryIcon = "grid".equalsIgnoreCase(ApplicationController.primaryUI)
				|| "tile".equalsIgnoreCase(ApplicationController.primaryUI);
		ArrayList<CurvedListItem> cells = new ArrayList<CurvedListItem>();
		for (Module module : items) {
			CurvedListItem cell = new CurvedListItem();
			// A null display name becomes an empty title.
			cell.setTitle(module.getDisplayName() == null ? "" : module.getDisplayName().trim());
			Drawable icon = Utils.getCustomDrawable(context,
					usePrimaryIcon ? module.getPrimaryicon() : module.getSecondaryicon());
			cell.setIcon(icon != null ? icon : getResources().getDrawable(getMenuIconDrawable(module.getId())));
			cells.add(cell);
		}
		grid.setAdapter(new GridViewAdapter(this, R.layout.ui_gridview_item,
				getResources().getColor(R.color.list2_text_color), cells));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// This check runs before onItemClick, so that module never opens a screen.
				if (items.get(position).getId() == ActivityPicker.CHANT_ACCESSIBILITY) {
					bb.playChant();
				} else {
					GridUI.this.onItemClick(items.get(position));
				}
			}
		});
		Utils.enableFocusToBB(this, bb);
	}

	@Override
	protected String getActivityName() {
		return getResources().getString(R.string.app_name) + " - Grid UI";
	}
}
