/*
 * Shows a list of event categories and, when one is picked, starts Calendar filtered to that
 * category. The list comes from the "categories" extra when present. When that extra is null, the
 * list is fetched in the background through RetrieveEvent, and onDataRetreived stores the result
 * so later resumes reuse it. A list of one category skips the screen: it finishes and selects that
 * item at once. onItemClicked maps incomingActivity to the Calendar tab to open and passes the
 * category's name and id as Title and categoryId.
 */
package com.talredex.Straxis.Calendar.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talredex.Straxis.ActivityPicker;
import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Calendar.CalendarFeedRetreivedListener;
import com.talredex.Straxis.Calendar.Model.Category;
import com.talredex.Straxis.Calendar.Model.Event;
import com.talredex.Straxis.Calendar.Model.EventMetadata;
import com.talredex.Straxis.Calendar.Tasks.RetrieveEvent;
import com.talredex.Straxis.Common.Activity.BaseRetrieveListActivity;
import com.talredex.Straxis.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CalendarCategories extends BaseRetrieveListActivity implements CalendarFeedRetreivedListener {

        private int moduleID;
        private String param;
        private String title;
        private ArrayList<Category> categories;
        /**
         * Only the first page of events is requested with each fetch.
         */
        private final int currentPageCount = 1;
        RetrieveEvent eventRetreiveTask;
        private String incomingActivity;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                categories = getIntent().getParcelableArrayListExtra("categories");
                moduleID = getIntent().getIntExtra("ModuleID", ActivityPicker.CALENDAR);
                title = getIntent().getStringExtra("Title");
                if (title == null) {
                        setActivityTitle(getResources().getString(R.string.categories));
                } else {
                        setActivityTitle(title);
                }
                param = getIntent().getStringExtra("Param");
                // Built once here with the module id as text; retreiveFeed uses it only when no
                // categories were passed in.
                eventRetreiveTask = new RetrieveEvent(this, Integer.toString(moduleID), null);
                incomingActivity = getIntent().getStringExtra("incomingActivity");
        }

        @Override
        protected void onResume() {
                super.onResume();
                // Runs on every resume, so once a result is stored the list is rebuilt from the
                // held categories instead of fetched again.
                retreiveFeed();
        }

        @Override
        protected void onListItemClick(ListView listView, View v, int position,
                        long id) {
                onItemClicked(position);
        }

        /*
         * Retrieves the categories in the background when none were passed in,
         * otherwise shows the passed ones.
         */
        @Override
        protected void retreiveFeed() {
                // A passed empty list falls through every branch: no fetch starts, the progress
                // bar is not shown and no list is set.
                if (categories == null) {
                        progressBar.setVisibility(View.VISIBLE);
                        eventRetreiveTask.retreiveEventsAsync(new Date(), currentPageCount,
                                        this);
                } else if (!categories.isEmpty()) {
                        if (categories.size() == 1) {
                                // With a single category, finish comes first and the transition
                                // animation is removed, so this screen is never seen and is not
                                // left under Calendar; onItemClicked then starts Calendar for
                                // index 0.
                                finish();
                                overridePendingTransition(0, 0);
                                onItemClicked(0);
                        } else {
                                setList();
                        }
                }

        }

        /*
         * This gets called to set the list view and any fancy rows that we need.
         */
        @Override
        protected void setList() {
                // A new adapter is built over the held categories each time, so the rows reflect
                // the current list.
                CalendarCategoryAdapter categoryadapter = new CalendarCategoryAdapter(this,
                                R.layout.common_normal_row, categories);
                listView.setAdapter(categoryadapter);
                listView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                setListPositon();
        }

        @Override
        public void onFeedRetrevied(int statusCode) {

        }

        @Override
        public void onDataRetreived(EventMetadata metadata, List<Event> events,
                        ArrayList<Category> categories) {
                progressBar.setVisibility(View.INVISIBLE);
                // Kept in the field so onItemClicked can index it and the next onResume does not
                // fetch again.
                this.categories = categories;
                if (!categories.isEmpty()) {
                        if (categories.size() == 1) {
                                finish();
                                overridePendingTransition(0, 0);
                                onItemClicked(0);
                        } else {
                                setList();
                        }
                } else {
                        // An empty result goes to onFeedEmpty, which hides the progress bar and
                        // shows a toast.
                        onFeedEmpty();
                }

        }

        @Override
        public void onError(String errorMsg) {
                progressBar.setVisibility(View.INVISIBLE);
                // The no-data dialog is shown only while the activity is not finishing, for
                // example not after the single-category path has already called finish.
                if (!isFinishing()) {
                        showDialog(DIALOG_NO_DATA);
                }
        }

        /**
         * Adapter for the category rows; each row shows the category's name in
         * common_normalrow_Entry.
         */
        public class CalendarCategoryAdapter extends ArrayAdapter<Category> {
                private int resourceID;

                public CalendarCategoryAdapter(Context context, int resourceID, List<Category> objects) {
                        super(context, resourceID, objects);
                        this.resourceID = resourceID;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                        View row = convertView;
                        // Rows are inflated only when no recycled view is given.
                        if (row == null) {
                                LayoutInflater inflater = (LayoutInflater) getContext()
                                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                row = inflater.inflate(resourceID, null);
                               
                        }
                        // Unless the bottom bar is the wheel layout, the last row gets 40 times
                        // ApplicationController.density pixels of bottom padding (80 at a density
                        // of 2.0). Every other row is reset to zero, because a recycled row may
                        // still carry the last row's padding.
                        if (bottomBarType != R.layout.ui_bottombar_wheel) {
                                if (position == (getCount() - 1)) {
                                        int bottomPadding = (int) (40 * ApplicationController.density);
                                        row.setPadding(0, 0, 0, bottomPadding);
                                } else {
                                        row.setPadding(0, 0, 0, 0);
                                }
                        }
                        TextView tvEntry = (TextView) row.findViewById(R.id.common_normalrow_Entry);
                        tvEntry.setText(getItem(position).getName());
                        // The filled row is passed through getCustomRow before it is returned.
                        return context.getCustomRow(context, row);
                }
        }

        @Override
        public void onFeedEmpty() {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(this, "No Categories to Display", Toast.LENGTH_SHORT).show();

        }

        /**
         * position must index the held categories. The Calendar tab comes from incomingActivity:
         * "Today" gives TODAYVIEW, "Month" gives MONTHVIEW, and "List", null or any other value
         * gives EVENTSLIST.
         */
        public void onItemClicked(int position) {
                Intent intent;
                if (incomingActivity == null) {
                        intent = new Intent(this, Calendar.class);
                        intent.putExtra("selTab", Calendar.EVENTSLIST);
                } else if (incomingActivity.equals("List")) {
                        intent = new Intent(this, Calendar.class);
                        intent.putExtra("selTab", Calendar.EVENTSLIST);
                } else if (incomingActivity.equals("Today")) {
                        intent = new Intent(this, Calendar.class);
                        intent.putExtra("selTab", Calendar.TODAYVIEW);
                } else if (incomingActivity.equals("Month")) {
                        intent = new Intent(this, Calendar.class);
                        intent.putExtra("selTab", Calendar.MONTHVIEW);
                } else {
                        intent = new Intent(this, Calendar.class);
                        intent.putExtra("selTab", Calendar.EVENTSLIST);
                }
                // The category's name becomes the Calendar title, and its id becomes the
                // categoryId that Calendar hands to each of its fragments.
                intent.putExtra("ModuleID", moduleID);
                intent.putExtra("Title", categories.get(position).getName());
                intent.putExtra("Param", param);
                intent.putExtra("categoryId", categories.get(position).getId());
                // Calendar is started as a new activity each time, and the selection is then
                // tracked with the category name as its label.
                startActivityForResult(intent, 0);
                addTrackEvent("Events",
                                "Event Category Selected", categories.get(position).getName(), 0);
        }
}
