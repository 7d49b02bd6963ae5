package com.talredex.Straxis.Desire2Learn.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.Desire2Learn.Model.Events;
import com.talredex.Straxis.GlobalShare.Model.ShareData;
import com.talredex.Straxis.GlobalShare.ShareDataProvider;
import com.talredex.Straxis.GlobalShare.ShareDialog;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.Straxis.WebView.Activity.URLWebView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * Activity to display the Details of the events. In this activity, all the contents of the events
 * will be displayed. If any URL present in the description then it will navigate to the corresponding
 * webpages. Events can be shared to the other people.
 * 
 */
public class D2LEventDetails extends BaseFrameActivity implements ShareDataProvider {

    /**
     * eventDate holds the start date-time or, when that is null, the start day; setDataToViews
     * appends a trailing "Z" so it matches utctimeformat.
     */
    private String eventDate, eventEndDate;
    private String eventLocation;
    private String title;
    private String description;
    private String link;
    private String eventDay;
    /**
     * Guards setDataToViews so it runs only once per activity instance; onCreate resets it to
     * false.
     */
    private boolean isDateSet;
    private Events.EventItem eventItem;
    /**
     * The 'Z' is quoted, so it is matched as literal text; onCreate sets the parser's time zone
     * to UTC so the value is read as UTC.
     */
    private SimpleDateFormat utctimeformat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    private ShareDialog shareArticleDialog;
    /**
     * Caps the event name in the Twitter message through getShortenedName.
     */
    private static final int MAX_NAME_LENGTH = 40;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setting the content pane for the title bar
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.lazyevents_calendareventsdetails_main);
        utctimeformat.setTimeZone(TimeZone.getTimeZone("UTC"));

        // Get the details of the selected events from previous activity
        // onclick and populating data to the page
        eventItem = getIntent().getParcelableExtra("selEvent");
        setActivityTitle(R.string.eventsheading);
        // fill in details objet with data
        description = eventItem.getDescription();
        title = eventItem.getTitle();
        eventLocation = eventItem.getLocationName();
        // Get the start date
        eventDate = eventItem.getStartDateTime() != null ? eventItem.getStartDateTime() : eventItem.getStartDay();
        // Get the end date
        eventEndDate = eventItem.getEndDateTime() != null ? eventItem.getEndDateTime() : eventItem.getEndDay();
        // link is set only for events tied to an entity; otherwise it stays null, and neither the
        // description nor the share data gets a URL.
        if (eventItem.getIsAssociatedWithEntity())
            link = eventItem.getAssociatedEntity().getLink();
        //Delegates to the share dialog imple
        shareArticleDialog = new ShareDialog(this, this);
        shareButton.setVisibility(View.VISIBLE);
        shareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                shareArticleDialog.showDialog();
            }
        });
        // false makes the first onResume populate the views.
        isDateSet = false;
    }

    /**
     * Populates the views the first time the activity resumes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs on every return to the activity, and setDataToViews changes description,
        // so running it twice would append the link twice.
        if (!isDateSet)
            setDataToViews();
    }

    /**
     * Display the content in the respected views.
     * 
     */
    private void setDataToViews() {

        final TextView tvLabel = (TextView) findViewById(R.id.lazyevents_calendareventdetails_EventDetailsDescription);
        TextView eventDateTextView = (TextView) findViewById(R.id.lazyevents_calendareventdetails_EventDetailsDate);
        eventDateTextView.setVisibility(View.VISIBLE);
        // Check for Link exists in data
        if (link != null && link.length() > 0) {
            // This changes the description field itself, so getData also shares the link as part
            // of the description.
            description = (description != null ? description + "\n " : "") + link;
        }

        if (description != null) {
            tvLabel.setVisibility(View.VISIBLE);
            tvLabel.setText(getDesString(description));
        }
        // Link Handling
        //Identifies the URLs in the description and makes that as a bookmark to open the URL in web view.
        //(when tap on the link, it navigates to web view)
        SpannableString span = new SpannableString(tvLabel.getText());
        // Returns the URLSpans already present in the displayed text; with none, the loop below is
        // skipped and the text is reset unchanged.
        URLSpan[] spans = tvLabel.getUrls();

        for (final URLSpan urlspan : spans) {
            int spanStart = span.getSpanStart(urlspan);
            int spanEnd = span.getSpanEnd(urlspan);
            // The URLSpan is replaced over the same range so a tap opens URLWebView in the app
            // instead of the URLSpan's default ACTION_VIEW intent.
            span.removeSpan(urlspan);
            span.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent webIntent = new Intent(context, URLWebView.class);
                    webIntent.putExtra("Title", title);
                    webIntent.putExtra("Link", urlspan.getURL());
                    startActivity(webIntent);
                }

            }, spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        // span is a copy of the label text, so the replaced spans show only after it is set back.
        tvLabel.setText(span);

        RelativeLayout titlelayout = (RelativeLayout) findViewById(R.id.lazyevents_calendareventdetails_titlelayout);
        TextView eventDetailsTextView = (TextView) findViewById(R.id.lazyevents_calendareventdetails_EventDetailsTitle);
        eventDetailsTextView.setText(title);

        eventDateTextView.setTextColor(Color.GRAY);
        eventDetailsTextView.setVisibility(View.VISIBLE);
        TextView eventDetailsDayTextView = (TextView) findViewById(R.id.lazyevents_calendareventdetails_EventDetailsDay);
        eventDetailsDayTextView.setTextColor(Color.GRAY);
        eventDetailsDayTextView.setVisibility(View.VISIBLE);
        // If Location exists display in the view
        if (eventLocation != null) {
            TextView eventLocationTextView = (TextView) findViewById(R.id.lazyevents_calendareventdetails_EventDetailsLocation);
            eventLocationTextView.setText(eventLocation);
            eventLocationTextView.setTextColor(Color.GRAY);
            eventLocationTextView.setVisibility(View.VISIBLE);
        }

        // Parse the UTC start and end dates and set day and date
        String date = null;
        SimpleDateFormat sdf = null;
        try {
            // Formatting the Day and event date
            sdf = new SimpleDateFormat("EEEE");
            // Values without a trailing "Z" get one so they fit utctimeformat; any other shape
            // still throws ParseException.
            if (!eventDate.endsWith("Z"))
                eventDate += "Z";
            if (!eventEndDate.endsWith("Z"))
                eventEndDate += "Z";
            eventDay = sdf.format(utctimeformat.parse(eventDate));
            // Start and end both use this 12-hour format with an AM/PM marker.
            sdf = new SimpleDateFormat("MMM dd yyyy, hh:mm aa");
            date = sdf.format(utctimeformat.parse(eventDate));
            // All-day events show the start plus the all_day string; other events show "start -
            // end".
            if (date != null && eventItem.getIsAllDayEvent())
                date += ", " + context.getResources().getString(R.string.all_day);
            else
                date += " - " + sdf.format(utctimeformat.parse(eventEndDate));

        } catch (ParseException e) {
            // If the end date fails to parse, date keeps only the start text. If the start fails,
            // eventDay and date keep their previous values.
            e.printStackTrace();
        }
        // Set the Day and Date
        eventDetailsDayTextView.setText(eventDay);
        eventDateTextView.setText(date);

        // Accessibility support
        // place focus so user hears section names
        if (ApplicationController.isAccessibilityEnabled()) {

            Utils.enableFocus(context, tvLabel);
            if (description != null)
                setFocusFlowRightToBB(tvLabel, R.id.lazyevents_calendareventdetails_EventDetailsDescription);
            else
                setFocusFlowRightToBB(eventDateTextView, R.id.lazyevents_calendareventdetails_EventDetailsDate);

           Utils.enableFocus(context, titlelayout);
            // The title layout and the share button point at each other so left/right focus moves
            // both ways.
            titlelayout.setNextFocusLeftId(R.id.common_topbar_sharebutton);
            // set focus for title bar share button
            findViewById(R.id.common_topbar_sharebutton).setNextFocusRightId(
                    R.id.lazyevents_calendareventdetails_titlelayout);

            Utils.enableFocus(context, eventDateTextView);
        }

        isDateSet = true;
    }

    @Override
    public ShareData getData() {
        // construct share data object
        ShareData data = new ShareData();
        // With an empty message, the Twitter text starts with a space before the shortened name.
        data.setMessage("");

        // set object properties
        data.setName(title);
        if (description != null)
            data.setDescription(description);
        else
            data.setDescription(title);
        // An empty link is treated the same as no link, so no URL or thumbnail is shared.
        if (link != null && !link.equalsIgnoreCase(""))
        {
            data.setUrlResource(link);
            data.setUrlImgThumbnail(getResources().getString(R.string.share_thumbnail));//Setting a default thumbnail
        }

        StringBuilder caption = new StringBuilder(eventDay != null ? eventDay : "");
        // The caption uses the raw eventDate string, including the appended "Z", not the formatted
        // date.
        caption.append(" ").append(eventDate);
        if (eventLocation != null)
            caption.append(" ").append(eventLocation);
        data.setCaption(caption.toString().trim());

        // twitter message
        data.setTwitterMessage(data.getMessage() + " " + data.getShortenedName(MAX_NAME_LENGTH) + " ");

        // email
        data.setEmailBody(data.getName() + " " + data.getDescription() + " " + data.getCaption());
        data.setEmailSubject(data.getName());

        return data;
    }

    /**
     * Method which gives the option for enable the Email in the share dialog
     * based on the application Configuration File
     */
    @Override
    public boolean isEmailEnabled() {
        // The check is an exact, case-sensitive match, so any value other than "true" disables
        // this option. The same applies to the checks below.
        return getResources().getString(R.string.shareEmailEnabled).equals("true");
    }

    /**
     * Method which gives the option for enable the Facebook in the share dialog
     * based on the application Configuration File
     */
    @Override
    public boolean isFacebookEnabled() {
        return getResources().getString(R.string.shareFacebookEnabled).equals("true");
    }

    /**
     * Method which gives the option for enable the SMS in the share dialog
     * based on the application Configuration File
     */
    @Override
    public boolean isSMSEnabled() {
        return getResources().getString(R.string.shareSMSEnabled).equals("true");
    }

    /**
     * Method which gives the option for enable the Twitter in the share dialog
     * based on the application Configuration File
     */
    @Override
    public boolean isTwitterEnabled() {
        return getResources().getString(R.string.shareTwitterEnabled).equals("true");
    }

    /**
     * Returns the title for the dialog
     */
    @Override
    public String getDialogTitle() {
        return getResources().getString(R.string.shareArticleTitle);
    }

}
