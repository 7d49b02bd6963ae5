/*
 * Shows one calendar event's details, taken either from the launching intent's extras or, when a
 * usable "guid" extra is present, from the first event of a freshly downloaded feed. onCreate
 * copies the extras into fields. onResume cancels the notification with id C2DM_ID and then either
 * starts the download or fills the views at once. When the download succeeds, onFeedRetrevied
 * overwrites the fields with the parsed event and then fills the views. The same fields feed the
 * share dialog through getData and feed addEventToCalendar, which checks calendar 1 for a
 * duplicate before inserting through the calendar content provider.
 */
package com.talredex.Straxis.Calendar.Activity;

import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract.Events;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Calendar.Model.Event;
import com.talredex.Straxis.Calendar.Parser.CalendarFeedParser;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.Common.Listeners.BackButtonListener;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Straxis.GlobalShare.Model.ShareData;
import com.talredex.Straxis.GlobalShare.ShareDataProvider;
import com.talredex.Straxis.GlobalShare.ShareDialog;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.Straxis.WebView.Activity.URLWebViewAPI;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * The Class CalendarDetails.
 */
public class CalendarDetails extends BaseFrameActivity implements ShareDataProvider, OnFeedRetreivedListener {

  /** The description. */
  private String description;

  /** The title. */
  private String title;

  /** The event date. */
  private String eventDate;

  /** The event day. */
  private String eventDay;

  /** The event location. */
  private String eventLocation;

  /** The link. */
  private String link;

  /** The event Time */
  private String eventTime;
  /** The event UTC time. */
  private String eventutcTime;
  /** The event time override param. */
  private String eventTimeoverride;

  /** The share article dialog. */
  private ShareDialog shareArticleDialog;

  /** The downloadtask. */
  private DownloadOrRetreiveTask downloadTask;

  /** The C2DM id. */
  private static final int C2DM_ID = 9999;

  /** The Constant MAX_NAME_LENGTH. */
  private static final int MAX_NAME_LENGTH = 40;

  /** The parser. */
  private CalendarFeedParser parser;

  /** The str guid. */
  private String strGUID;

  /** The str feed url. */
  private String strFeedURL;

  /** The is guid set. */
  private boolean isGUIDSet;

  /** The add event layout. */
  private RelativeLayout addEventLayout;

  /*
   * (non-Javadoc)
   * @see com.talredex.Straxis.Common.Activity.BaseFrameActivity#onCreate(android.os.Bundle)
   */
  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentPane(R.layout.lazyevents_calendareventsdetails_main);

    // Get bundle data
    final Bundle extras = getIntent().getExtras();

    // The activity must be started with extras, because getExtras() returns null otherwise and
    // these getString calls would then throw.
    description = extras.getString("Des");
    title = extras.getString("Title");
    eventDate = extras.getString("EventDate");
    eventDay = extras.getString("EventDay");
    eventLocation = extras.getString("EventLocation");
    link = extras.getString("Link");
    /* Populate time fields */
    eventTime = extras.getString("EventTime");
    // When "EventTime" is present, "EventUTCTime" and "EventTimeOverride" must also be present,
    // because setDataToViews calls length() and contains() on them without null checks.
    eventutcTime = extras.getString("EventUTCTime");
    eventTimeoverride = extras.getString("EventTimeOverride");

    setActivityTitle(R.string.eventsheading);

    // The dialog receives this activity as its ShareDataProvider, so getData and the is*Enabled
    // flags are read each time the dialog needs them.
    shareArticleDialog = new ShareDialog(this, this);
    shareButton.setVisibility(View.VISIBLE);
    shareButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        shareArticleDialog.showDialog();
      }
    });
  }

  /*
   * (non-Javadoc)
   * @see android.app.Activity#onResume()
   */
  @Override
  protected void onResume() {
    super.onResume();

    // cancel any open notifications
    final NotificationManager notificationManager =
        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    // Removes any notification posted under C2DM_ID, because this screen is now showing its
    // content.
    notificationManager.cancel(C2DM_ID);

    // These extras are read here rather than in onCreate so that an intent delivered through
    // onNewIntent takes effect on the next resume.
    strGUID = getIntent().getExtras().getString("guid");
    strFeedURL = getIntent().getExtras().getString("feedURL");

    // A guid only counts when it is longer than three characters: null, "", or a three-character
    // value such as "abc" all fall back to the extras read in onCreate.
    isGUIDSet = strGUID != null && strGUID.length() > 3;
    if (isGUIDSet) {
      // Retrieve feed news
      retrieveFeed();
    } else {
      setDataToViews();
    }
  }

  /*
   * (non-Javadoc)
   * @see android.app.Activity#onNewIntent(android.content.Intent)
   */
  @Override
  protected void onNewIntent(final Intent intent) {
    super.onNewIntent(intent);
    // Only guid and feedURL are read again from the new intent. Description, title and the other
    // fields keep their onCreate values unless a feed download replaces them.
    setIntent(intent);
  }

  /**
   * Sets the data to views.
   */
  private void setDataToViews() {

    final TextView tvLabel =
        (TextView) findViewById(R.id.lazyevents_calendareventdetails_EventDetailsDescription);
    final TextView eventDateTextView =
        (TextView) findViewById(R.id.lazyevents_calendareventdetails_EventDetailsDate);
    addEventLayout =
        (RelativeLayout) findViewById(R.id.lazyevents_calendareventdetails_addevent);

    final TextView tvDetails =
        (TextView) findViewById(R.id.lazyevents_calendareventdetails_Details);
    // The details link is shown only for a non-empty link. Otherwise the view keeps whatever
    // visibility the layout gives it.
    if (link != null && !link.isEmpty()) {
      tvDetails.setVisibility(View.VISIBLE);
      tvDetails.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
          // The suffix test is case-sensitive, so a link ending in ".PDF" opens in the web view
          // instead of being downloaded.
          if (link.endsWith(".pdf")) {
            Utils.downloadPdf(context, link);
          } else {
            // Launching Link in webview
            final Intent intent = new Intent(context, URLWebViewAPI.class);
            intent.putExtra("Link", link);
            intent.putExtra("Title", title);
            startActivityForResult(intent, 0);

          }
        }
      });
    }

    // set add event text with proper color
    final TextView addtext_label =
        (TextView) findViewById(R.id.lazyevents_calendareventdetails_addText);

    // Set Add Event Listener.
    addEventLayout.setVisibility(View.VISIBLE);

    addEventLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View v) {

        // add event to the device calendar
        addEventToCalendar();

      }
    });



    // A null description leaves the label at its layout visibility and text.
    if (description != null) {
      tvLabel.setVisibility(View.VISIBLE);
      tvLabel.setText(getDesString(description));
    }



    final RelativeLayout titlelayout =
        (RelativeLayout) findViewById(R.id.lazyevents_calendareventdetails_titlelayout);

    final TextView eventDetailsTextView =
        (TextView) findViewById(R.id.lazyevents_calendareventdetails_EventDetailsTitle);
    eventDetailsTextView.setText(title);
    eventDetailsTextView.setVisibility(View.VISIBLE);

    Date date = null;
    try {
      // SimpleDateFormat uses the device's default locale, so month abbreviations in eventDate
      // must match it. On a ParseException, date stays null and is still handed to
      // Utils.getFormattedTime below.
      final SimpleDateFormat sdf = new SimpleDateFormat("MMM dd yyyy");
      date = sdf.parse(eventDate);
    } catch (final ParseException e) {
      e.printStackTrace();
    }

    if (eventTime == null) {
      eventDateTextView.setText(eventDate);
    } else {

      // The time text is chosen in priority order. An override longer than two characters wins, so
      // "TBD" replaces the time but "NA" does not. Next, a UTC string containing "T00:00:00" shows
      // the all_day resource string. Otherwise the raw time is formatted against the parsed date.
      // The result, for example "<eventDate>, <time>", replaces eventTime itself.
      if (eventTimeoverride.length() > 2) {
        eventTime = eventTimeoverride;
      } else if (eventutcTime.contains("T00:00:00")) {
        eventTime = context.getResources().getString(R.string.all_day);
      } else {
        eventTime = Utils.getFormattedTime(date, eventTime);
      }
      eventDateTextView.setText(eventDate + ", " + eventTime);
    }

    eventDateTextView.setVisibility(View.VISIBLE);
    eventDateTextView.setTextColor(Color.GRAY);

    final TextView eventDetailsDayTextView =
        (TextView) findViewById(R.id.lazyevents_calendareventdetails_EventDetailsDay);
    eventDetailsDayTextView.setText(eventDay);
    eventDetailsDayTextView.setTextColor(Color.GRAY);
    eventDetailsDayTextView.setVisibility(View.VISIBLE);

    final TextView eventLocationTextView =
        (TextView) findViewById(R.id.lazyevents_calendareventdetails_EventDetailsLocation);
    eventLocationTextView.setText(eventLocation);
    eventLocationTextView.setTextColor(Color.GRAY);
    eventLocationTextView.setVisibility(View.VISIBLE);

    // Themed builds recolour the "add event" label with add_text_color; otherwise it keeps its
    // layout colour.
    if (ApplicationController.isThemesEnabled) {
      addtext_label.setTextColor(context.getResources().getColor(
          R.color.add_text_color));
    }

    // In accessibility mode the focus chain starts at the description when one exists, otherwise
    // at the date. The share button and title layout are linked both ways so focus can move
    // between them.
    if (ApplicationController.isAccessibilityEnabled()) {
      Utils.enableFocus(context, tvLabel);

      if (description != null) {
        setFocusFlowRightToBB(tvLabel,
            R.id.lazyevents_calendareventdetails_EventDetailsDescription);
      } else {
        setFocusFlowRightToBB(eventDateTextView,
            R.id.lazyevents_calendareventdetails_EventDetailsDate);
      }

      /* For title set the focus */
      Utils.enableFocus(context, titlelayout);
      titlelayout.setNextFocusLeftId(R.id.common_topbar_sharebutton);
      findViewById(R.id.common_topbar_sharebutton).setNextFocusRightId(
          R.id.lazyevents_calendareventdetails_titlelayout);

      Utils.enableFocus(context, eventDateTextView);
      Utils.enableFocus(context, eventDetailsDayTextView);


    }


  }

  /**
   * Retrieve feed.
   */
  private void retrieveFeed() {
    // The progress bar stays visible until onFeedRetrevied hides it on every outcome.
    progressBar.setVisibility(View.VISIBLE);
    // Construct feed URL and retrieve feed
    parser = new CalendarFeedParser();
    // The guid is appended with "&", so strFeedURL must already carry a query part for the result
    // to be a valid query.
    final String feedURLWithGUID = strFeedURL + "&guid=" + strGUID;
    downloadTask =
        new DownloadOrRetreiveTask(this, "C2DM_Event", null, feedURLWithGUID,
            parser, false, this);
    downloadTask.setCacheMode(false);
    downloadTask.execute();
  }

  /*
   * (non-Javadoc)
   * @see com.talredex.Straxis.GlobalShare.ShareDataProvider#getData()
   */
  @Override
  public ShareData getData() {
    // The share message is always empty. The description falls back to the title when missing, and
    // the URL and thumbnail are set only for a non-empty link.
    final ShareData data = new ShareData();
    data.setMessage("");
    data.setName(title);
    if (description != null) {
      data.setDescription(description);
    } else {
      data.setDescription(title);
    }
    if (link != null && !link.equalsIgnoreCase("")) {
      data.setUrlResource(link);
      data.setUrlImgThumbnail(getResources().getString(R.string.share_thumbnail));
    }

    // eventDay must be non-null here, because the StringBuilder(String) constructor rejects null.
    final StringBuilder caption = new StringBuilder(eventDay);
    caption.append(" ").append(eventDate);
    if (eventLocation != null) {
      caption.append(" ").append(eventLocation);
    }
    // Trimming removes stray spaces. For example, day "Friday" with no location gives "Friday
    // <eventDate>".
    data.setCaption(caption.toString().trim());
    // Because the message is empty, the Twitter text is a space, the name shortened to
    // MAX_NAME_LENGTH (40), and another space.
    data.setTwitterMessage(data.getMessage() + " "
        + data.getShortenedName(MAX_NAME_LENGTH) + " ");
    data.setEmailBody(data.getName() + " " + data.getDescription() + " "
        + data.getCaption());
    data.setEmailSubject(data.getName());

    return data;
  }

  /*
   * (non-Javadoc)
   * @see com.talredex.Straxis.GlobalShare.ShareDataProvider#isEmailEnabled()
   */
  @Override
  public boolean isEmailEnabled() {
    // Each share flag is on only when its resource string is exactly "true", case-sensitive.
    return getResources().getString(R.string.shareEmailEnabled).equals("true");
  }

  /*
   * (non-Javadoc)
   * @see
   * com.talredex.Straxis.GlobalShare.ShareDataProvider#isFacebookEnabled()
   */
  @Override
  public boolean isFacebookEnabled() {
    return getResources().getString(R.string.shareFacebookEnabled).equals("true");
  }

  /*
   * (non-Javadoc)
   * @see com.talredex.Straxis.GlobalShare.ShareDataProvider#isSMSEnabled()
   */
  @Override
  public boolean isSMSEnabled() {
    return getResources().getString(R.string.shareSMSEnabled).equals("true");
  }

  /*
   * (non-Javadoc)
   * @see com.talredex.Straxis.GlobalShare.ShareDataProvider#isTwitterEnabled()
   */
  @Override
  public boolean isTwitterEnabled() {
    return getResources().getString(R.string.shareTwitterEnabled).equals("true");
  }

  /*
   * (non-Javadoc)
   * @see com.talredex.Straxis.GlobalShare.ShareDataProvider#getDialogTitle()
   */
  @Override
  public String getDialogTitle() {
    return getResources().getString(R.string.shareArticleTitle);
  }

  /*
   * (non-Javadoc)
   * @see com.talredex.Straxis.FeedDownloader.OnFeedRetreivedListener#onFeedRetrevied()
   */
  @Override
  public void onFeedRetrevied(final int statusCode) {
    // A 200 with no parsed data shows DIALOG_NO_DATA. Any other status shows DIALOG_NO_NET. Both
    // hide the progress bar first.
    if (statusCode == 200) {
      // parseData has to run before setDataToViews so that the views show the downloaded values
      // rather than the intent extras.
      if (parser.getData() == null) {
        progressBar.setVisibility(View.GONE);
        showDialog(DIALOG_NO_DATA);
      } else {
        // Parse feed data
        parseData();

        // Fill views with data
        setDataToViews();

        // hide progress bar
        progressBar.setVisibility(View.GONE);
      }
    } else {
      progressBar.setVisibility(View.GONE);
      showDialog(DIALOG_NO_NET);
    }
  }

  /**
   * Parses the data.
   */
  private void parseData() {
    // Only the first parsed event is used; any others in the feed are ignored.
    final Event event = parser.getData().get(0);

    description = event.getDescription();
    title = event.getTitle();
    final SimpleDateFormat sdf = new SimpleDateFormat("MMM dd yyyy");
    // eventDate is rebuilt with the same "MMM dd yyyy" pattern that setDataToViews parses back,
    // and eventDay becomes the full weekday name via "EEEE".
    eventDate = sdf.format(event.getDate());
    final String strDateFormat = "EEEE";
    final SimpleDateFormat dayFormat = new SimpleDateFormat(strDateFormat);
    eventDay = dayFormat.format(event.getDate());
    eventLocation = event.getLocation();
    link = event.getUrl();
    // eventTime is not taken from the feed. It keeps its extras value, possibly null, and that
    // value decides whether the date-only text is shown and whether the all-day branch in
    // addEventToCalendar can run.
    eventutcTime = event.getUTCTime();
  }

  /*
   * (non-Javadoc)
   * @see
   * com.talredex.Straxis.Common.Activity.BaseFrameActivity#onNoDataDialogOKClicked()
   */
  @Override
  protected void onNoDataDialogOKClicked() {
    // Pressing OK on the no-data dialog restarts the same download with the same guid and feed
    // URL.
    retrieveFeed();
  }

  /*
   * (non-Javadoc)
   * @see
   * com.talredex.Straxis.Common.Activity.BaseFrameActivity#onBackButtonPressed()
   */
  @Override
  protected void onBackButtonPressed(final View v) {
    // The guid is passed along so the back handler knows whether this screen came from a
    // guid-based launch.
    new BackButtonListener().finish((ApplicationController) getApplication(), this,
        strGUID);
  }

  /**
   * Adds the event to the device calendar unless it is already there.
   */
  void addEventToCalendar() {

    boolean allDay = false;
    final ContentValues values = new ContentValues();
    // The UTC string is converted to a device-zone Date, matching the default time zone stored
    // with timed events below.
    final Date date = Utils.getDeviceTimeZoneDate(eventutcTime);

    // Start and end are the same instant, so timed events are stored with zero length.
    values.put(Events.DTSTART, date.getTime());
    values.put(Events.DTEND, date.getTime());
    values.put(Events.TITLE, title);
    values.put(Events.DESCRIPTION, description);
    values.put(Events.EVENT_LOCATION, eventLocation);

    // An event becomes all-day only when a time was supplied and the UTC string contains
    // "T00:00:00". Start and end then move to UTC midnight and the timezone becomes "UTC", as
    // all-day rows are stored that way.
    if (eventTime != null) {
      if (eventutcTime.contains("T00:00:00")) {
        values.put(Events.ALL_DAY, 1);
        allDay = true;
        values.put(Events.DTSTART, Utils.getUtcMidnight(date));
        values.put(Events.DTEND, Utils.getUtcMidnight(date));
      }

    }


    // Calendar id 1 is fixed here and must stay in step with the "1" used by the duplicate query
    // in isEventsinCal.
    values.put(Events.CALENDAR_ID, 1);
    values.put(Events.EVENT_TIMEZONE, allDay ? "UTC" : TimeZone.getDefault().getID());
    values.put(Events.HAS_ALARM, 0); // 0 for false, 1 for true;

    try {
      final Uri eventsUri = Uri.parse("content://com.android.calendar/events");
      // The start passed for the duplicate check is the device-zone instant even for all-day
      // events, but the all-day query does not use it.
      if (isEventsinCal(title, Long.toString(date.getTime()), allDay)) {
        Toast.makeText(context, "Event Already Added!", Toast.LENGTH_SHORT)
            .show();
      } else {
        getContentResolver().insert(eventsUri, values);
        Toast.makeText(context, "Event Added!", Toast.LENGTH_SHORT).show();

      }
    } catch (final Exception e) {
      e.printStackTrace();
      Toast.makeText(context, "Event could not be added", Toast.LENGTH_SHORT).show();
    }

  }

  /**
   * Checks whether the event is already added in the calendar.
   * 
   * @param title the event title
   * @param dtstart the event start time in milliseconds
   * @param allDay whether the event is an all-day event
   * 
   * @return true, if the event is already in the calendar
   */
  private boolean isEventsinCal(final String title, final String dtstart,
      final boolean allDay) {

    // Query for existing events

    final ContentResolver cr = getContentResolver();
    Cursor cursor;

    // An all-day event counts as a duplicate if calendar 1 holds any all-day event with the same
    // title, whatever its date. A timed event must match the title and the exact start in
    // milliseconds.
    if (allDay) {
      cursor = cr.query(Uri.parse("content://com.android.calendar/events"), new String[] {
          Events.CALENDAR_ID, Events.TITLE }, Events.CALENDAR_ID + " = ? AND "
          + Events.TITLE + " = ?  AND " + Events.ALL_DAY + " = 1", new String[] {
          "1", title }, null);
    } else {
      cursor = cr.query(Uri.parse("content://com.android.calendar/events"), new String[] {
          Events.CALENDAR_ID, Events.TITLE, Events.DTSTART }, Events.CALENDAR_ID
          + " = ? AND " + Events.TITLE + " = ? AND " + Events.DTSTART + " = ?",
          new String[] { "1", title, dtstart }, null);
    }

    // One or more matching rows means the event already exists. The cursor is closed before
    // returning so it is not leaked.
    final boolean flag = cursor.getCount() >= 1 ? true : false;

    cursor.close();

    return flag;
  }

}
