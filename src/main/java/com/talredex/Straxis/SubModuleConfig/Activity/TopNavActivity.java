/*
 * Builds a vertical frame: a horizontally scrolling bar of columns on top, and below it a
 * RelativeLayout that takes the remaining height and is filled by the subclass in
 * addViewToContainer. The bar is built once in onCreate from the submodules in the "topNavModules"
 * extra. Only enabled submodules are kept, and the bar is hidden when fewer than two remain. Each
 * column is a FrameLayout with a centred single-line title. The subclass names the active
 * submodule, styles active and inactive columns, and handles taps. getActiveSubModule and
 * addViewToContainer are called inside onCreate, before any subclass code that follows
 * super.onCreate has run.
 */
package com.talredex.Straxis.SubModuleConfig.Activity;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Straxis.R;
import com.talredex.Straxis.SubModuleConfig.Model.SubModuleData.SubModule;
import com.talredex.Straxis.Utils.Utils;

import java.util.ArrayList;

/**
 * Frame with a top navigation bar above the content. The bar has one column per enabled
 * submodule passed in the "topNavModules" extra; the active one is styled by styleActiveColumn.
 */
public abstract class TopNavActivity extends BaseFrameActivity implements OnFeedRetreivedListener {

	/**
	 * At most four columns share the screen width. With more columns each keeps that width and the
	 * bar scrolls.
	 */
	private static final int MAX_VISIBLE_COLUMNS = 4;

	protected DownloadOrRetreiveTask downloadTask;
	protected LinearLayout topNavLayout;
	protected ArrayList<SubModule> subModuleItems;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra gives an empty list, which hides the bar.
		subModuleItems = getIntent().getParcelableArrayListExtra("topNavModules");
		if (subModuleItems == null) {
			subModuleItems = new ArrayList<SubModule>();
		}

		LinearLayout frame = new LinearLayout(this);
		frame.setOrientation(LinearLayout.VERTICAL);
		HorizontalScrollView scroller = new HorizontalScrollView(this);
		scroller.setHorizontalScrollBarEnabled(false);
		topNavLayout = new LinearLayout(this);
		topNavLayout.setOrientation(LinearLayout.HORIZONTAL);
		scroller.addView(topNavLayout);
		frame.addView(scroller, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		RelativeLayout container = new RelativeLayout(this);
		// A height of 0 with weight 1 makes the container take all the height the bar leaves.
		frame.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentPane(frame);

		setTopNav();
		addViewToContainer(container);
	}

	private void setTopNav() {
		topNavLayout.removeAllViews();
		final ArrayList<SubModule> enabledItems = new ArrayList<SubModule>();
		for (SubModule subModule : subModuleItems) {
			if (subModule.isEnabled()) {
				enabledItems.add(subModule);
			}
		}
		// With zero or one enabled submodule, the bar's parent HorizontalScrollView is hidden and
		// no columns are built.
		if (enabledItems.size() < 2) {
			((View) topNavLayout.getParent()).setVisibility(View.GONE);
			return;
		}
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		// On a 1080-pixel-wide screen, 3 enabled items give columns of 1080 / 3 = 360 pixels. Six
		// items give columns of 1080 / 4 = 270 pixels, and the last two are reached by scrolling.
		int columnWidth = screenWidth / Math.min(enabledItems.size(), MAX_VISIBLE_COLUMNS);
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
		SubModule activeSubModule = getActiveSubModule();

		for (int pos = 0; pos < enabledItems.size(); pos++) {
			final SubModule subModule = enabledItems.get(pos);
			FrameLayout column = new FrameLayout(this);
			// Column IDs run from 1 to n in bar order, not from 0.
			column.setId(pos + 1);
			TextView title = new TextView(this);
			// Every title uses the same resource ID. It is unique within its own column, so
			// findViewById on a column finds that column's title.
			title.setId(R.id.submoduletopnav_row_title);
			title.setText(subModule.getTitle());
			title.setGravity(Gravity.CENTER);
			title.setSingleLine(true);
			title.setPadding(padding, padding, padding, padding);
			column.addView(title, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			// Columns are matched to the active submodule by code identifier, not by position. A
			// column with a null identifier is never active, and repeated identifiers can make
			// several columns active.
			if (activeSubModule != null && subModule.getCodeIdentifier() != null
					&& subModule.getCodeIdentifier().equals(activeSubModule.getCodeIdentifier())) {
				styleActiveColumn(column, pos, enabledItems.size());
			} else {
				styleInActiveColumn(column, pos, enabledItems.size());
			}
			// The listener captures the column's own submodule, so a tap needs no lookup by
			// position.
			column.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					onTopNavClicked(v, subModule);
				}
			});
			Utils.enableFocus(this, column);
			topNavLayout.addView(column, new LinearLayout.LayoutParams(columnWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}

	protected abstract void retreiveFeed();

	protected abstract void setList();

	protected abstract String getCurrentCodeSegmentIdentifier();

	protected abstract void addViewToContainer(RelativeLayout container);

	protected abstract SubModule getActiveSubModule();

	protected abstract void onTopNavClicked(View v, SubModule subModule);

	protected abstract void styleActiveColumn(View column, int pos, int size);

	protected abstract void styleInActiveColumn(View column, int pos, int size);
}
