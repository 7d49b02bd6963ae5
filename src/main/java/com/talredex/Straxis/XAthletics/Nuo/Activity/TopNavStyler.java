/*
 * Base for list screens under a sport's top nav. addViewToContainer creates the ListView and sends
 * its item clicks to the subclass's onListItemClick. onPause saves the list's scroll state and a
 * subclass calls setListPositon after setting its adapter to restore it. The active tab is the
 * sub-module whose code identifier equals getCurrentCodeSegmentIdentifier. Tabs get first, middle
 * or last backgrounds by position.
 */
package com.talredex.Straxis.XAthletics.Nuo.Activity;

import android.graphics.Color;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talredex.Straxis.R;
import com.talredex.Straxis.SubModuleConfig.Activity.TopNavActivity;
import com.talredex.Straxis.SubModuleConfig.Model.SubModuleData.SubModule;

/**
 * Base of the list screens of a sport's top nav: puts a list under the tabs, keeps its scroll
 * position while the screen is away and styles the tabs as first, middle or last segments.
 */
public abstract class TopNavStyler extends TopNavActivity {

	protected ListView listView;
	/**
	 * Scroll state saved in onPause; null until the first pause, in which case setListPositon does
	 * nothing.
	 */
	private Parcelable listState;

	protected abstract void onListItemClick(ListView listView, View view, int position, long id);

	@Override
	protected void addViewToContainer(RelativeLayout container) {
		listView = new ListView(this);
		listView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		listView.setCacheColorHint(Color.TRANSPARENT);
		// Forwards clicks to the abstract handler with the activity's own listView instead of the
		// AdapterView it was given.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onListItemClick(listView, view, position, id);
			}
		});
		// Moving focus up from the list goes to the last tab, when there is at least one.
		if (topNavLayout.getChildCount() != 0)
			listView.setNextFocusUpId(topNavLayout.getChildAt(topNavLayout.getChildCount() - 1).getId());
		container.addView(listView);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (listView != null)
			listState = listView.onSaveInstanceState();
	}

	/**
	 * Must run after the adapter is set, or there are no rows to scroll back to.
	 */
	protected void setListPositon() {
		if (listView != null && listState != null)
			listView.onRestoreInstanceState(listState);
	}

	@Override
	protected SubModule getActiveSubModule() {
		// Returns the first match, or null when no sub-module has the current identifier.
		for (SubModule subModule : subModuleItems) {
			if (subModule.getCodeIdentifier().equals(getCurrentCodeSegmentIdentifier()))
				return subModule;
		}
		return null;
	}

	@Override
	protected void styleActiveColumn(View column, int pos, int size) {
		styleColumn(column, pos, size, R.drawable.firstbgactive, R.drawable.middlebgactive, R.drawable.lastbgactive);
	}

	@Override
	protected void styleInActiveColumn(View column, int pos, int size) {
		styleColumn(column, pos, size, R.drawable.firstbg, R.drawable.middlebg, R.drawable.lastbg);
	}

	private void styleColumn(View column, int pos, int size, int first, int middle, int last) {
		TextView title = (TextView) column.findViewById(R.id.submoduletopnav_row_title);
		// The last position is tested first, so a single tab (size 1, pos 0) gets the last
		// background. With size 3, positions 0, 1 and 2 get first, middle and last.
		title.setBackgroundDrawable(getResources().getDrawable(pos == size - 1 ? last : pos == 0 ? first : middle));
		title.setTextColor(Color.WHITE);
	}
}
