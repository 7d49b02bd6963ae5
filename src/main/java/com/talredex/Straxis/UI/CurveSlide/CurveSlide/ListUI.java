/*
 * Shows a list fragment whose rows come from an adapter supplied by the owning main screen, and
 * reports each tapped row back to that screen as the matching Module. The adapter, item list and
 * owning screen come through the constructor or the setters, and the adapter is attached only once
 * the activity is created, so it must be set before then.
 */
package com.talredex.Straxis.UI.CurveSlide.CurveSlide;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Config.Model.Module;

import java.util.ArrayList;

public class ListUI extends ListFragment {
    private CurveSlideUiMainScreen parentFragment;
    private CurveSlideUiMainScreen.ListRowAdapter rowAdapter;
    ArrayList<Module> items;


    public ListUI(){
    }
    public ListUI(CurveSlideUiMainScreen context, ArrayList<Module> items, CurveSlideUiMainScreen.ListRowAdapter rowAdapter){
        this.items = items;
        this.parentFragment = context;
        this.rowAdapter = rowAdapter;
    }

    public void setMainFragment( CurveSlideUiMainScreen mainFragment ) {
        parentFragment = mainFragment;
    }

    public void setRowAdapter( CurveSlideUiMainScreen.ListRowAdapter rowAdapter ) {
        this.rowAdapter = rowAdapter;
    }

    public void setItems( ArrayList<Module> items ) {
        this.items = items;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setListAdapter(rowAdapter);
        // A transparent cache color hint stops the list from painting a solid color behind its
        // rows while scrolling.
        getListView().setCacheColorHint(Color.TRANSPARENT);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // The item list is indexed by the row position, so it must have the same order and size as
        // the adapter's rows.
        parentFragment.onItemClick(items.get(position));
        ApplicationController.setInSlideUI(true);
    }
}
