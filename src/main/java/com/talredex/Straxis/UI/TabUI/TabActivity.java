package com.talredex.Straxis.UI.TabUI;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseActivity;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;

import java.util.ArrayList;

/**
 * Base for horizontal tab screens. Subclasses call addTabToLayout after super.onCreate, because
 * tabsAdapter and tabBar exist only from then on. The bar shows tabs only when there are two or
 * more.
 */
public abstract class TabActivity extends BaseActivity {

	/**
	 * This is the basic Horizontal (metro) tab layout that can be used by add
	 * tab content as a layout, view or list
	 * 
	 * <h3>Basic usage</h3>
	 * <p>
	 * This can be used by simply extending this class. The TabLayout will be
	 * the default layout for this activity as specified in
	 * ui_tabactivity_main. If there are less than two tabs, no tabs are
	 * placed in the tab bar.
	 * </p>
	 * <p>
	 * By default the tab bar will display the tabs in the width if the text is
	 * less or fill the screen width proportionally.
	 * 
	 * </p>
	 */
	private ArrayList<Tab> tabs = new ArrayList<Tab>();
	private RelativeLayout tabLayout, container;
	private LinearLayout tabBar;
	protected View contentView;
	private TabAdapter tabsAdapter;
	private boolean isAutoFitEnabled = true;
	private int currentActiveTab;
	/**
	 * Kept so tab content created lazily in setContainerView gets the same saved state.
	 */
	private Bundle savedInstanceState;

	protected TextView titleTextView;

	private View.OnClickListener tabClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag is the position set in TabAdapter.getView. paintTabs rebuilds every tab
			// view, so the tags match the current order.
			int index = Integer.parseInt(v.getTag().toString());
			setTabSelected(index);
		}
	};

	/**
	 * Initialize the contentView from ui_tabactivity_main layout and perform
	 * various initialization
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.savedInstanceState = savedInstanceState;
		LayoutInflater factory = LayoutInflater.from(this);

		contentView = factory.inflate(R.layout.ui_tabactivity_main, null);
		tabLayout = (RelativeLayout) contentView.findViewById(R.id.ui_tabactivity_tabLayout);
		tabBar = (LinearLayout) contentView.findViewById(R.id.ui_tabactivity_tabBar);
		container = (RelativeLayout) contentView.findViewById(R.id.ui_tabactivity_container);

		RelativeLayout.LayoutParams Rlp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		Rlp1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		setContentView(contentView);
		Utils.setTopBarStyle(this,R.id.common_topbar_halftone,R.id.common_topbar_halfshine);
		tabsAdapter = new TabAdapter(this, R.layout.common_basetabactivity_tab, tabs);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Fails when there are no tabs or the active tab has no container. The exception is only
		// logged.
		try {
			tabs.get(getActiveTabIndex()).getTabContainer().onPause();
		} catch (Exception e) {
			Log.e("TabActivity", "onPause", e);
		}
	}

	/**
	 * Every container is destroyed, including ones never shown and never created.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		for (Tab tab : tabs) {
			if (tab.getTabContainer() != null) {
				tab.getTabContainer().onDestroy();
			}
		}
	}

	public RelativeLayout getTabLayout() {
		return tabLayout;
	}

	public void setTabLayout(RelativeLayout tabLayout) {
		this.tabLayout = tabLayout;
	}

	public void setTitleText(String text) {
		// titleTextView is not assigned in this class. A subclass must set it first.
		titleTextView.setText(text);
	}

	public String getTitleText() {
		return (String) titleTextView.getText();
	}

	/**
	 * Method to set AutoFitEnabled
	 * 
	 * @param val
	 *            set to true by default
	 */
	protected void setTabsAutoFit(boolean val) {
		isAutoFitEnabled = val;
		paintTabs(tabsAdapter, tabBar);
	}

	protected boolean isTabsAutoFitEnabled() {
		return isAutoFitEnabled;
	}

	/**
	 * Method that sets the selection of the tabs, One of them can be selected
	 * attime.
	 */
	protected void setTabSelected(int index) {
		// Out-of-range indexes are ignored. The old container is paused here and the new one is
		// resumed in setContainerView.
		if (index >= 0 && index < tabs.size()) {
			for (Tab tab : tabs) {
				tab.setSelected(false);
			}
			// hide the current view
			if (tabs.get(getActiveTabIndex()).getTabContainer() != null) {
				tabs.get(getActiveTabIndex()).getTabContainer().onPause();
			}
			
			// set the index current active tab
			setActiveTabIndex(index);

			// set the selected tab
			tabs.get(index).setSelected(true);
			tabsAdapter.notifyDataSetChanged();
			// The adapter builds fresh views on every repaint, so the selection colours follow
			// isSelected.
			paintTabs(tabsAdapter, tabBar);
			
			// now set the view to the new tab container
			setContainerView(index);
			
		}
	}

	/** Sets the container to the TabContentView of the tab at the given index */
	private void setContainerView(int index) {
		if (index >= 0 && index < tabs.size()) {

			// Only one tab's content is ever in the container.
			container.removeAllViews();

			
			TabContentView tabView = tabs.get(index).getTabContainer();
			if(tabView != null)
			{
			// The first show calls onCreate then onResume. Later shows only resume.
			if( !tabView.isInitialized )
				{
					tabView.onCreate(this, savedInstanceState);
					tabView.onResume();
				}
				else
				{
					tabView.onResume();
				}
			RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			container.addView(tabView.getContentView(),rlp);
			}
		}
	}

	protected void addTabToLayout(String title, TabContentView contentPane, int pos, boolean isSelected) {

		addTabToLayout(title, pos, isSelected);

		// A position outside the list means appended, which the overload puts at the last index.
		if (pos < 0 || pos >= tabs.size()) {
			pos = tabs.size() - 1;
		}
		// The container is attached only after the overload returns, so its internal
		// setTabSelected finds none to show. The setContainerView below does that instead.
		tabs.get(pos).setTabContainer(contentPane);

		if (isSelected) {
			setContainerView(pos);
		}
	}

	protected void addTabToLayout(String title, int pos, boolean isSelected) {
		Tab newTab = new Tab(title, pos, isSelected);
		// Any position outside the list appends. Otherwise the new tab is inserted and later tabs
		// shift right.
		if (pos < 0 || pos >= tabs.size()) {
			tabs.add(newTab);
		} else {
			tabs.add(pos, newTab);
			if (pos <= getActiveTabIndex()) {
				setActiveTabIndex(getActiveTabIndex() + 1);
			}
		}

		if (isSelected) {
			for (Tab tab : tabs) {
				tab.setSelected(false);
			}
			newTab.setSelected(true);
			int newIndex = (pos < 0 || pos >= tabs.size()) ? tabs.size() - 1 : pos;
			
			// setTabSelected pauses the previously active container and then makes newIndex
			// active.
			setTabSelected(newIndex);
		}

		tabsAdapter.notifyDataSetChanged();
		paintTabs(tabsAdapter, tabBar);
	}

	public int createHiliteColor(int color) {
		float hsv[] = new float[3];
		Color.colorToHSV(color, hsv);
		// Scales brightness to 40% and keeps hue and saturation. For example, value 1.0 becomes
		// 0.4. The result is fully opaque.
		hsv[2] *= 0.4f; // value component
		color = Color.HSVToColor(hsv);
		return color;
	}

	/**
	 * A custom adapter that is used to draw the horizontal tab
	 */
	private class TabAdapter extends ArrayAdapter<Tab> {
		private Context context;
		private Drawable selected;
		private int tabsWidth = 0;
		private int resourceID;
		private Paint paint;

		public TabAdapter(Context context, int tabLayoutResId, ArrayList<Tab> items) {
			super(context, tabLayoutResId, items);
			this.resourceID = tabLayoutResId;
			paint = new Paint();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			LayoutInflater inflater;
			if (row == null) {
				inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				row = inflater.inflate(resourceID, null);
				Tab tab = getItem(position);
				final TextView textView = (TextView) row.findViewById(R.id.common_basetabactivity_tab_tabTitle);
				textView.setText(tab.getTitle());
				final RelativeLayout container = (RelativeLayout) row.findViewById(R.id.common_basetabactivity_tab_itemlayout);
				container.setBackgroundDrawable(tab.isSelected() ? getResources().getDrawable(R.color.hilite_blue) : getResources().getDrawable(R.color.straxis_blue));
				Utils.enableFocus(context, container);
				container.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							textView.setTextColor(getResources().getColor(R.color.solid_red));
						} else {
							textView.setTextColor(getResources().getColor(R.color.white));
						}

					}
				});
				Utils.setTopBarStyle(row,R.id.common_basetabactivity_tab_tabHalfTone,R.id.common_basetabactivity_tab_tabShine);

				RelativeLayout.LayoutParams textViewParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
				Rect bounds = new Rect();
				paint = textView.getPaint();
				paint.getTextBounds(tab.getTitle(), 0, tab.getTitle().length(), bounds);
				// Natural width is text bounds + 10 px + margins. For example, 80 px text with 5
				// px margins each side gives 100. paintTabs sums these widths.
				int width = bounds.width() + 10; // extra spacing between tabs
				width = width + textViewParams.leftMargin + textViewParams.rightMargin;
				tab.setTabTextWidth(width);
				int height = TabActivity.this.getResources().getDrawable(R.drawable.tabdots).getIntrinsicHeight();
				// manual scale
				if (ApplicationController.isXXHighResolution) {
					// Fixed 40 px extra height on extra-extra-high-resolution screens.
					height = height + 40;
				}
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);

				row.setLayoutParams(lp);
				row.setTag(position);
			}
			return row;
		}
	}

	protected void setActiveTabIndex(int pos) {
		this.currentActiveTab = pos;
	}

	protected int getActiveTabIndex() {
		return this.currentActiveTab;
	}

	/**
	 * Given a tabs adapter and tab bar, fills the tab bar with the tab views.
	 * With auto fit, the tabs share the screen width when their text fits.
	 */
	private void paintTabs(TabAdapter tabsAdapter, LinearLayout tabBar) {
		if (tabsAdapter != null) {
			tabBar.removeAllViews();
			int tabsWidth = 0;

			/** draw the tab layout based on auto fit */
			for (int i = 0; i < tabsAdapter.getCount(); i++) {
				// This first pass builds views to record each tab's width. With auto fit these
				// views are thrown away and rebuilt in the second pass.
				View v = tabsAdapter.getView(i, null, null);
				Utils.enableFocusToLayoutItems((ViewGroup)v);
				v.setOnClickListener(tabClickListener);
				if (isAutoFitEnabled) {
					tabsWidth += tabs.get(i).getTabTextWidth();
				} else {
					if(tabsAdapter.getCount() > 1)
						tabBar.addView(v);
				}
			}

			if (isAutoFitEnabled) {
				int width = getWindow().getWindowManager().getDefaultDisplay().getWidth();
				int tabWidth = 0;
				Log.d("TabActivity", "tabsWidth " + tabsWidth);

				// If all tabs fit, they share the screen equally: 1080 px across 3 tabs gives 360
				// each. Otherwise tabWidth stays 0 and tabs keep their natural widths.
				if (tabsWidth < width && tabsAdapter.getCount() > 0) {
					tabWidth = width / tabsAdapter.getCount();
				}

				for (int i = 0; i < tabsAdapter.getCount(); i++) {
					View v = tabsAdapter.getView(i, null, null);
					v.setOnClickListener(tabClickListener);

					if (tabWidth != 0)
						v.getLayoutParams().width = tabWidth;
					if (tabsAdapter.getCount() > 1)
						tabBar.addView(v);
				}
			}
		}
	}

	/**
	 * Returns a newly inflated view, not the one currently in the tab bar.
	 */
	protected View getTab(int index) {
		if (!tabs.isEmpty() && index < tabs.size() && tabsAdapter != null) {
			return tabsAdapter.getView(index, null, null);
		} else {
			return null;
		}
	}

	/**
	 * New content is shown right away only for the active tab. Other tabs pick it up when
	 * selected.
	 */
	protected void setContainerToTab(int index, TabContentView layout) {
		if (index >= 0 && index < tabs.size()) {
			tabs.get(index).setTabContainer(layout);
			if (index == getActiveTabIndex())
				setContainerView(index);
		}
	}

}
