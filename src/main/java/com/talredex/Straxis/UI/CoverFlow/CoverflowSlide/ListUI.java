/*
 * Shows modules as a list through a row adapter supplied by CoverflowSlideMainScreen, and hands
 * each tapped module back to that screen. Fields come from the three-argument constructor or the
 * setters. The adapter must be set before onActivityCreated, and the screen and items before the
 * first click.
 */
package com.talredex.Straxis.UI.CoverFlow.CoverflowSlide;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Config.Model.Module;
import com.talredex.Straxis.UI.CoverFlow.CoverflowSlide.CoverflowSlideMainScreen.ListRowAdapter;

import java.util.ArrayList;

public class ListUI extends ListFragment{
	
	private CoverflowSlideMainScreen parentFragment;
	private ListRowAdapter rowAdapter;
	ArrayList<Module> items;
	
	public ListUI()
	{
		
	}
	public ListUI(CoverflowSlideMainScreen mainFragment, ArrayList<Module> items, ListRowAdapter rowAdapter)
	{
		this.items = items;
		parentFragment = mainFragment;
		this.rowAdapter = rowAdapter;
	}

	public void setMainFragment(CoverflowSlideMainScreen mainFragment)
	{
		parentFragment = mainFragment;
	}
	public void setRowAdapter(ListRowAdapter rowAdapter)
	{
		this.rowAdapter = rowAdapter;
	}
	public void setItems(ArrayList<Module> items)
	{
		this.items = items;
	}

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
      super.onActivityCreated(savedInstanceState);
      setListAdapter(rowAdapter);
      getListView().setCacheColorHint(Color.TRANSPARENT);
    }
    @Override
    public void onListItemClick(ListView l, View v, int position, long id)
    {
        super.onListItemClick(l, v, position, id);
        // The position indexes items directly, so items must be in the same order as the adapter's
        // rows. After forwarding the module, the shared flag marks the slide UI as active.
        parentFragment.onItemClick(items.get(position));
        ApplicationController.setInSlideUI(true);
    }
}
