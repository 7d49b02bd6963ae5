/*
 * Backs a searchable, single-choice list of timezone names. Each row shows a name in black on
 * white, with a selection mark visible only on the entry that equals selectedItem, ignoring case.
 * Tapping a row hands its name to ITimezoneClickListener. ValueFilter searches allItems on a
 * worker thread and publishes the matches into listItems, which drives getCount, getItem and
 * getView.
 */
package com.talredex.Straxis.groupchat.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.talredex.Straxis.R;
import com.talredex.Straxis.groupchat.events.ITimezoneClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TimezonesAdapter extends BaseAdapter implements Filterable {
    /**
     * Names currently displayed. Filtering replaces this list, and clicks and binds read from it.
     */
    private List<String> listItems;
    private List<String> allItems;
    private Activity context;
    private ITimezoneClickListener timezoneClickListener;
    /**
     * Set only in the constructor and never changed on click, so the mark stays on the entry
     * chosen when the adapter was built.
     */
    private String selectedItem = "";
    private ValueFilter valueFilter;

    public TimezonesAdapter(Activity context, List<String> list, String selectedItem, ITimezoneClickListener timezoneClickListener) {
        super();
        this.listItems = list;
        // Both fields start as the same list. Filtering replaces only listItems, so allItems
        // keeps the full set for later searches.
        this.allItems = list;
        this.selectedItem = selectedItem;
        this.context = context;
        this.timezoneClickListener = timezoneClickListener;
    }

    public int getCount() {
        return listItems.size();
    }

    public Object getItem(int index) {
        return listItems.get(index);
    }

    public long getItemId(int id) {
        return id;
    }

    /**
     * No view holder is used, so each bind looks up the mark and title views with findViewById.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        final View row;
        if (convertView == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            row = inflater.inflate(R.layout.groupchat_common_list_row, null);
        } else {
            row = convertView;
        }

        // Both branches set the visibility because rows are recycled. Without the GONE branch, a
        // reused row could keep a mark from its previous item.
        if (listItems.get(position).equalsIgnoreCase(selectedItem)) {
            (row.findViewById(R.id.iv_selection)).setVisibility(View.VISIBLE);
        } else {
            (row.findViewById(R.id.iv_selection)).setVisibility(View.GONE);
        }
        // Background and text colours are reapplied on every bind, so a recycled row always ends
        // up white with black text.
        row.setBackgroundColor(context.getResources().getColor(R.color.white));
        TextView title = ((TextView) row.findViewById(R.id.tv_title));
        title.setText(listItems.get(position));
        title.setTextColor(context.getResources().getColor(R.color.black));
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (timezoneClickListener != null) {
                    // Reads listItems at click time, so the name reported is the one shown at this
                    // position in the current filtered list.
                    timezoneClickListener.onItemSelected(listItems.get(position));
                }
            }
        });
        return row;
    }

    @Override
    public Filter getFilter() {
        // The filter is created on first request and reused afterwards.
        if (valueFilter == null) {
            valueFilter = new ValueFilter();
        }
        return valueFilter;
    }


    private class ValueFilter extends Filter {

        //Invoked in a worker thread to filter the data according to the constraint.
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults results = new FilterResults();

            // Case-insensitive substring match with both sides lower-cased in Locale.US; for
            // example "new" matches "America/New_York". A null or empty constraint returns every
            // name in allItems.
            if (constraint != null && constraint.length() > 0) {
                List<String> filterList = new ArrayList<String>();
                for (int i = 0; i < allItems.size(); i++) {
                    if ((allItems.get(i).toLowerCase(Locale.US)).contains(constraint.toString().toLowerCase(Locale.US))) {

                        String timezone = allItems.get(i);
                        filterList.add(timezone);
                    }
                }
                results.count = filterList.size();
                results.values = filterList;
            }
            else {
                results.count = allItems.size();
                results.values = allItems;
            }
            return results;

        }


        //Invoked in the UI thread to publish the filtering results in the user interface.

        @Override
        protected void publishResults(CharSequence constraint,FilterResults results)
        {
            // Called on the UI thread. Swapping listItems and notifying makes the visible rows
            // show only the matches.
            listItems = (List<String>) results.values;
            notifyDataSetChanged();
        }

    }

}
