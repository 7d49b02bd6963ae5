/*
 * Fetches calendar events for the current organization unit, from now to three years ahead, and
 * shows them as a list grouped under day headers. Each resume calls retreiveFeed, which either
 * starts a download or, once a model is cached in events, passes that model straight to
 * onGsonReceived. On a successful result, setList uses an EventAdapter as a row factory and adds
 * every row it builds directly to listLayout. The sdf field is shared: it formats the query times
 * and the adapter uses it to parse start times. Tapping an event row opens D2LEventDetails with
 * the tapped item.
 */
package com.talredex.Straxis.Desire2Learn.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseActivity;
import com.talredex.Straxis.Desire2Learn.Model.Events;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnGsonRetreivedListener;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;

/**
 * Activity to display the events assigned to the members of the organization in
 * the D2L course.
 * 
 * 
 */

public class D2LEvents extends BaseDesire2Learn implements OnGsonRetreivedListener {
    private DownloadOrRetreiveTask downloadTask;
    // models
    private Events events;
    /**
     * The EventAdapter also uses this format when it parses start times. The 'Z' is literal, so
     * the format is set to UTC in onCreate.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

    /**
     * Rebuilt on every setList call; its views are added to listLayout by hand, so the adapter is
     * never attached to a list view.
     */
    private EventAdapter eventAdapter;

    /**
     * Set the Title to the D2L Event list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setting the content pane for the title bar
        super.onCreate(savedInstanceState);
        // The pattern writes a literal 'Z', so the zone must be UTC or local times would be sent
        // and parsed as if they were UTC.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        setActivityTitle(R.string.eventsheading);
    }

    /**
     * Retrieve the Feed from the server.
     */
    @Override
    protected void onResume() {
        // Runs on every resume, but retreiveFeed only downloads while no model is cached.
        super.onResume();
        // fetch feed
        retreiveFeed();
    }

    /**
     * Create the URL to be hit to retrieve the events for that particular
     * Organization.
     */
    private void retreiveFeed() {
        // events stays null until a successful response stores a non-null model; after that, later
        // resumes reuse it without a network call.
        if (events == null) {
            progressBar.setVisibility(View.VISIBLE);// start dialog

            // The window runs from now to the same instant three years later; Calendar uses the
            // default zone, but sdf formats both instants in UTC.
            String startTime = sdf.format(new Date(System.currentTimeMillis()));
            Calendar today = Calendar.getInstance();
            today.add(Calendar.YEAR, 3);
            String endTime = sdf.format(today.getTime());
            // The authenticated URI is built for the path first; the org unit and the time window
            // are then added as query parameters.
            Uri url = userSecurity.createAuthenticatedUri(getLeUrl("1.2", orgId) + "calendar/events/orgunits/", "GET");

            Uri.Builder urlBuilder = url.buildUpon();
            urlBuilder = urlBuilder.appendQueryParameter("orgUnitIdsCSV", "" + orgId)
                    .appendQueryParameter("startDateTime", startTime).appendQueryParameter("endDateTime", endTime);

            // Both string keys include orgId, so different organization units never share a key.
            downloadTask = new DownloadOrRetreiveTask(this, "d2levents" + orgId, null, // postData
                    "d2levents" + orgId, urlBuilder.toString(), events, Events.class, false, this);
            downloadTask.setStatusRequired(true);
            downloadTask.execute();
        } else
            onGsonReceived(events, 200);// call back if already data exists
    }

    /**
     * Populate the Event list to a GUI
     */
    private void setList() {
        // build list
        if (!events.getItems().isEmpty()) {
            // Clears rows from an earlier call so a repeated setList does not add them twice.
            listLayout.removeAllViews();
            // The adapter moves this time to the start of the day and takes the day before as its
            // first reference day.
            Date startDate = new Date(System.currentTimeMillis());
            eventAdapter = new EventAdapter(context, events.getItems(), startDate, true, true);
            int size = eventAdapter.getCount();
            View v;
            for (int i = 0; i < size; i++) {
                // Headers and events are both built here with no view to reuse, so every row is
                // inflated fresh.
                v = eventAdapter.getView(i, null, null);
                v.setOnClickListener(eventItemListener);
                listLayout.addView(v);
            }
        }
        progressBar.setVisibility(View.GONE);// stop dialog
    }

    /**
     * onClick listener for the events list
     */
    private View.OnClickListener eventItemListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Only views with a tag respond; getView sets a tag only on event rows, to their
            // EventItem.
            if (v.getTag() != null) {
                Intent eventDetails = new Intent(context, D2LEventDetails.class);
                eventDetails.putExtra("orgId", orgId);
                eventDetails.putExtra("courseTitle", coursetitle);
                // Sent under "selEvent", the key D2LEventDetails reads to get the tapped event.
                eventDetails.putExtra("selEvent", (Events.EventItem) v.getTag());
                addTrackEvent("Desire2Learn", "Event Selected", ((Events.EventItem) v.getTag()).getTitle(), 0);
                startActivity(eventDetails);
            }
        }
    };

    /**
     * Implementation of the onGsonRecieved
     */
    @Override
    public void onGsonReceived(Object modelData, int statusCode) {
        // check the result status of the request
        int handleResult = userSecurity.handleResult(statusCode, null, null);
        // 1 shows the data, 2 logs out, 4 shows a permission toast, and any other result opens
        // DIALOG_NO_NET.
        if (handleResult == 1) {
            // An empty but non-null model is cached as well, so later resumes show the empty label
            // again without downloading.
            events = (Events) modelData;
            if (events != null && !events.getItems().isEmpty())
                setList();
            else {
                // Empty state: old rows are removed and a centered bold grey label is added in
                // their place.
                listLayout.removeAllViews();
                TextView label = new TextView(context);
                label.setText("No Events Available");
                label.setTextSize(18);
                label.setTypeface(null, Typeface.BOLD);
                label.setTextColor(Color.GRAY);
                label.setGravity(Gravity.CENTER);
                listLayout.addView(label);

                progressBar.setVisibility(View.GONE);// stop dialog
            }

        } else if (handleResult == 2) {
            // Result 2 ends the session; the progress bar is left as it is.
            logout();
        } else if (handleResult == 4) {
            progressBar.setVisibility(View.GONE);// stop dialog
            Toast.makeText(context, "No Permission For This Operation", Toast.LENGTH_SHORT).show();
        } else {
            progressBar.setVisibility(View.GONE);// stop dialog
            showDialog(DIALOG_NO_NET);
        }
    }

    /**
     * This class will populate the event in a custom view. This class can be
     * used for any event listing.
     * 
     * 
     */
    public class EventAdapter extends BaseAdapter {
        private static final String TAG = "EventAdapter";
        private final Object lock = new Object();
        private static final int TYPE_SECTION = 0;
        private static final int TYPE_TEXT = 1;
        private Activity context;
        /**
         * Maps a position in the combined list of headers and events to the day its header shows;
         * insertion order follows the order of the events.
         */
        private LinkedHashMap<Integer, Date> insertionPoints = new LinkedHashMap<Integer, Date>();
        private List<Events.EventItem> items;
        private String strDayFormat = "EEEE";
        private SimpleDateFormat dayFormat = new SimpleDateFormat(strDayFormat);
        private boolean isShowTime;
        /**
         * No time zone is set, so instants parsed as UTC by sdf are shown as device-local clock
         * times.
         */
        private SimpleDateFormat displayFormat = new SimpleDateFormat("hh:mm aa", Locale.US);
        private String strDateFormat = "MMM dd yyyy";
        private SimpleDateFormat dateFormat = new SimpleDateFormat(strDateFormat, Locale.US);
        private Date initializedDate, requiredDate;
        private Date startDate;
        private int bottomBarType;
        /**
         * Parses only the date part in the device's zone, so header days are local midnights.
         */
        private SimpleDateFormat datetimeformat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        private Calendar calendar;

        /**
         * Constructor
         * 
         * @param context
         * @param items
         * @param startDate
         * @param isShowTime
         * @param isSectionCountRequired
         */
        public EventAdapter(Context context, List<Events.EventItem> items, Date startDate, boolean isShowTime,
                boolean isSectionCountRequired) {
            // The cast requires an Activity; getView also casts it to BaseActivity.
            this.context = (Activity) context;
            this.items = items;
            this.isShowTime = isShowTime;

            calendar = GregorianCalendar.getInstance();
            calendar.setTime(startDate);
            // With HOUR 12 and AM_PM AM, the lenient calendar resolves to 12:00 of the same day.
            // Minutes and seconds are zeroed, but milliseconds are kept.
            calendar.set(Calendar.HOUR, 12);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.AM_PM, Calendar.AM);
            // Example: a start of Tue 15:30:20.500 becomes Tue 00:00:00.500.
            this.startDate = calendar.getTime();
            calendar.setTime(this.startDate);
            // The reference day is set one day earlier (Mon 00:00:00.500 in the example), so the
            // first event today is after it and gets a header.
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            initializedDate = calendar.getTime();
            requiredDate = calendar.getTime();

            // When false, insertionPoints stays empty, so every position is an event row and the
            // count equals the number of events.
            if (isSectionCountRequired) {
                findSectionCount(items, this.startDate);
            }

            // Used in getView to decide whether the last row gets extra bottom padding.
            bottomBarType = ApplicationController.getBottomBarLayout(Utils.getUIChoice(context));
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public int getItemViewType(int position) {
            // A position is a header exactly when findSectionCount stored it as a key.
            return insertionPoints != null && insertionPoints.containsKey(position) ? TYPE_SECTION : TYPE_TEXT;
        }

        /**
         * true for all items except section headers
         */
        @Override
        public boolean isEnabled(int position) {
            return insertionPoints == null || !insertionPoints.containsKey(position);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public int getCount() {
            // Example: three events under two headers give five positions.
            return insertionPoints.size() + items.size();
        }

        @Override
        public Object getItem(int position) {
            Object o;
            if (insertionPoints != null && insertionPoints.containsKey(position))
                o = insertionPoints.get(position);
            else {
                // Counts the headers placed before this position and subtracts them to get the
                // event index. Example: with headers at 0 and 2, position 3 has two headers before
                // it and maps to items.get(1).
                int insertedItems = 0;
                for (int i = 0; i < position; i++)
                    if (insertionPoints != null && insertionPoints.containsKey(i))
                        insertedItems++;
                // Positions past the last event give null, which getView handles by blanking the
                // row.
                o = position - insertedItems < items.size() ? items.get(position - insertedItems) : null;
            }
            return o;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v;
            switch (getItemViewType(position)) {
                case TYPE_SECTION:
                    v = null;
                    if (convertView == null) {
                        LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        // setList always passes a null convertView, so a header is always inflated
                        // here.
                        v = vi.inflate(R.layout.calendar_common_header, null);
                    }
                    else
                        v = convertView;
                    TextView tvDayName = (TextView) v.findViewById(R.id.calendar_common_DayName);
                    TextView tvEventDate = (TextView) v.findViewById(R.id.calendar_common_EventDate);
                    Date date = (Date) getItem(position);
                    tvDayName.setTextColor(getResources().getColor(R.color.straxis_blue));
                    tvEventDate.setTextColor(getResources().getColor(R.color.straxis_blue));
                    tvDayName.setText(dayFormat.format(date));
                    tvEventDate.setText(dateFormat.format(date));
                    break;
                case TYPE_TEXT:
                    v = null;
                    if (convertView == null) {
                        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        v = li.inflate(R.layout.lazyevents_common_row, null);
                        // The background is applied only to newly inflated rows; a reused view
                        // keeps the one it already has.
                        v.setBackgroundDrawable(getMiddleRow());
                    }
                    else
                        v = convertView;

                    if (bottomBarType != R.layout.ui_bottombar_wheel) {
                        // The last position is always an event row, because every header is placed
                        // right before an event. The extra padding is 40 dp, which is 80 px at
                        // density 2.0.
                        if (position == getCount() - 1) {
                            int bottomPadding = (int) (40 * ApplicationController.density);
                            v.setPadding(0, 0, 0, bottomPadding);
                        }
                        else
                            v.setPadding(0, 0, 0, 0);
                    }

                    TextView tvLocation = (TextView) v.findViewById(R.id.lazyevents_commonrow_CalendarEventLoc);
                    TextView tvTitle = (TextView) v.findViewById(R.id.lazyevents_commonrow_CalendarEventTitle);
                    TextView tvEventTime = (TextView) v.findViewById(R.id.lazyevents_commonrow_CalendarEventTime);

                    if (getItem(position) != null) {
                        Events.EventItem item = ((Events.EventItem) getItem(position));
                        if (tvLocation != null) {
                            if (item.getLocationName() != null && item.getLocationName().length() > 0) {
                                tvLocation.setText(item.getLocationName());
                                tvLocation.setVisibility(View.VISIBLE);
                            }
                            else {
                                tvLocation.setVisibility(View.GONE);
                            }
                        }
                        if (tvTitle != null)
                            tvTitle.setText(((Events.EventItem) getItem(position)).getTitle());
                        if (isShowTime && tvEventTime != null) {
                            tvEventTime.setVisibility(View.VISIBLE);
                            Log.d(TAG, "event time " + item.getStartDateTime());
                            String formattedTime = null;

                            try {
                                // Falls back to the start day when there is no start time. If the
                                // string lacks the time and millisecond parts, parse throws, the
                                // trace is printed and formattedTime stays null.
                                String startDateTime = item.getStartDateTime() != null ? item.getStartDateTime() : item
                                        .getStartDay();
                                if (!startDateTime.endsWith("Z"))
                                    startDateTime += "Z";
                                formattedTime = displayFormat.format(sdf.parse(startDateTime));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            // All-day events show the localized all-day label instead of a clock
                            // time.
                            if (((Events.EventItem) getItem(position)).getIsAllDayEvent())
                                tvEventTime.setText(context.getResources().getString(R.string.all_day));
                            else
                                tvEventTime.setText(formattedTime);
                        }
                    }
                    else {
                        // Clears the text for positions with no event, so a reused view shows
                        // nothing stale.
                        tvLocation.setText("");
                        tvTitle.setText("");
                        tvEventTime.setText("");
                    }

                    // The tag is the event, or null past the end; eventItemListener ignores views
                    // with a null tag.
                    v.setTag(getItem(position));
                    break;
                default:
                    v = convertView;
                    break;
            }

            // Every row, header or event, is passed through the hosting BaseActivity's
            // getCustomRow before it is returned.
            return ((BaseActivity) context).getCustomRow(context, v);
        }

        /**
         * Find the section header count to sync with the data and the view.
         * 
         * @param events
         * @param startDate
         * @return
         */
        private int findSectionCount(List<Events.EventItem> events, Date startDate) {
            // offset holds the number of headers already added, so itemCount + offset is this
            // event's position in the combined list.
            int sectionCount = 0, itemCount = 0, offset;
            synchronized (lock) {
                for (Events.EventItem event : events) {
                    offset = sectionCount;
                    Date date = null;
                    Date endDate = null;
                    // Only the text before the first 'T' is kept, so a date-time and a date-only
                    // value both give a yyyy-MM-dd string.
                    StringTokenizer tokenizer = new StringTokenizer(event.getStartDateTime() != null ? event
                            .getStartDateTime() : event.getStartDay(), "T");
                    String dateString = tokenizer.nextToken();
                    StringTokenizer endtokenizer = new StringTokenizer(event.getEndDateTime() != null ? event
                            .getEndDateTime() : event.getEndDay(), "T");
                    String endDateString = endtokenizer.nextToken();
                    try {
                        // If parsing fails, date stays null and no header is added for this event.
                        date = datetimeformat.parse(dateString);
                        endDate = datetimeformat.parse(endDateString);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // A header is added when the start day differs from the last header day and
                    // is after it, or the event ends after it. The new header day becomes the
                    // reference for the next event.
                    if (date != null && !date.equals(requiredDate)
                            && (date.after(this.requiredDate) || requiredDate.before(endDate))) {
                        // Example: with events on Tue, Tue and Wed and a reference day of Mon,
                        // headers go at 0 (Tue) and 3 (Wed), giving H, e0, e1, H, e2.
                        insertionPoints.put(itemCount + offset, date);
                        sectionCount++;
                        requiredDate = date;
                    }
                    itemCount++;
                }
                return sectionCount;
            }
        }

    }

}
