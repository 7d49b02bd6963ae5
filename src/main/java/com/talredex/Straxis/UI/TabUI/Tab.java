package com.talredex.Straxis.UI.TabUI;

/**
 * A tab of a TabActivity: its title, whether it is selected, the width
 * its title needs, and the content shown while it is selected.
 */
public class Tab {

	private String title;
	private boolean selected;
	private int tabTextWidth;
	private TabContentView tabContainer;

	public Tab(String title, int position, boolean selected) {
		this.title = title;
		this.selected = selected;
	}

	public String getTitle() {
		return title;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public int getTabTextWidth() {
		return tabTextWidth;
	}

	public void setTabTextWidth(int tabTextWidth) {
		this.tabTextWidth = tabTextWidth;
	}

	public TabContentView getTabContainer() {
		return tabContainer;
	}

	public void setTabContainer(TabContentView tabContainer) {
		this.tabContainer = tabContainer;
	}
}
