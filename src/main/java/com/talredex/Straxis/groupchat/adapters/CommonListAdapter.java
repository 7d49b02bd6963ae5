/*
 * Backs a ListView of plain strings, one row per item, and can mark one row as selected. Each row
 * shows its text in black on white. A row shows the selection icon only when its text equals the
 * selected string, ignoring case.
 */
package com.talredex.Straxis.groupchat.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talredex.Straxis.R;

import java.util.List;

/**
 * Adapter for ListView.
 */
public class CommonListAdapter extends BaseAdapter {

    List<String> listItems;
    Activity context;
    /**
     * This is null when the two-argument constructor is used. equalsIgnoreCase(null) returns
     * false, so no row is marked.
     */
    String selectedItem;

    public CommonListAdapter(List<String> itemList, Activity activity) {
        listItems = itemList;
        // get reference to this activity's context

        this.context = activity;
    }

    public CommonListAdapter(List<String> itemList, Activity activity, String item) {
        listItems = itemList;
        selectedItem = item;
        // get reference to this activity's context

        this.context = activity;
    }

    @Override
    public int getCount() {
        return listItems.size();
    }

    @Override
    public Object getItem(int position) {
        return listItems.get(position);
    }

    @Override
    public long getItemId(int id) {
        // The position is returned as the id.
        return id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;

        // Only a null convertView is inflated. Recycled rows are reused, so every visible property
        // is set again below.
        if (row == null) {
            // inflate the layout
            LayoutInflater inflater = context.getLayoutInflater();
            row = inflater.inflate(R.layout.groupchat_common_list_row, null);
        }

        // The comparison ignores case: with selectedItem "Admin", a row reading "admin" shows the
        // icon.
        if (listItems.get(position).equalsIgnoreCase(selectedItem)) {
            row.findViewById(R.id.iv_selection).setVisibility(View.VISIBLE);
        } else {
            row.findViewById(R.id.iv_selection).setVisibility(View.GONE);
        }

        row.setBackgroundColor(context.getResources().getColor(R.color.white));
        TextView title = (TextView) row.findViewById(R.id.tv_title);
        title.setText(listItems.get(position));

        title.setTextColor(context.getResources().getColor(R.color.black));
        return row;
    }
}
