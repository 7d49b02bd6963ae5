/*
 * Receives GCM registration and push-message callbacks for the app. A new registration id is
 * passed to a GCMTask run by BGService, together with the user type from the "u360prefs"
 * preferences. Each incoming message is URL-decoded and parsed from JSON into a GCMMessage plus an
 * optional group id under "gi". If that group matches one held open in ApplicationController, a
 * broadcast is sent instead of a notification; otherwise generateNotification builds a status-bar
 * notification whose tap intent depends on the message's code segment id, URL and code identifier.
 * Static counters keep notification ids and pending-intent request codes distinct within the
 * process.
 */
package com.talredex.Straxis.GCM;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.Settings;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.gson.Gson;
import com.talredex.Straxis.ActivityPicker;
import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.BGService.Service.BGService;
import com.talredex.Straxis.Calendar.Activity.CalendarDetails;
import com.talredex.Straxis.Common.Activity.NewsDetails;
import com.talredex.Straxis.GCM.Model.GCMMessage;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Straxis;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.Straxis.WebView.Activity.URLWebView;
import com.talredex.Straxis.XAthletics.Activity.ScheduleEvent;
import com.talredex.Straxis.groupchat.GroupListActivity;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class GCMService extends GCMBaseIntentService {

    private static final String TAG = "GCMService";
    /**
     * Incremented after each use as a notification id, so each new notification gets its own id
     * and does not replace an earlier one; because it is static, the count restarts from 9999 when
     * the process does.
     */
    public static int GCM_ID = 9999;
    /**
     * Second id counter, used only for messages with no code segment (id -1 or 0) that carry a
     * URL; the first such notification gets 66666 and the next 66667.
     */
    public static int GCM_STRAXIS_ID = 66666;
    /**
     * Used as the PendingIntent request code and incremented each time. With flags 0, an equal
     * intent under the same code would reuse the existing PendingIntent along with its old extras,
     * so distinct codes keep each notification's extras.
     */
    private static int requestCounter = 0;

    public GCMService() {
        super("");
    }


    /* (non-Javadoc)
     * @see com.google.android.gcm.GCMBaseIntentService#onRegistered(android.content.Context, java.lang.String)
     */
    @Override
    protected void onRegistered(Context context, String registrationId) {
        Log.i(TAG, "Device registered");


        // Empty when no "usertype" has been saved, in which case GCMTask leaves out the usertype
        // parameter.
        String usertype = getUserType();
        BGService.submitTask(context, new GCMTask(registrationId, usertype));
    }

    /* (non-Javadoc)
     * @see com.google.android.gcm.GCMBaseIntentService#onUnregistered(android.content.Context, java.lang.String)
     */
    @Override
    protected void onUnregistered(Context context, String registrationId) {
        Log.i(TAG, "unregistered = " + registrationId);
    }

    /* (non-Javadoc)
     * @see com.google.android.gcm.GCMBaseIntentService#onMessage(android.content.Context, android.content.Intent)
     */
    @Override
    protected void onMessage(Context context, Intent intent) {
        Log.d(TAG, "Message");
        Log.d(TAG, intent.getExtras().toString());
        String message = intent.getExtras().getString("message");
        try {
            if (message != null && !message.isEmpty()) {
                // The single-argument URLDecoder.decode uses the platform default charset.
                message = URLDecoder.decode(message);
                Log.d(TAG, message);
                GCMMessage gcmMessage = null;
                String groupId = "";
                try {
                    // The same text is parsed twice: JSONObject only reads the optional "gi" group
                    // id, and Gson fills GCMMessage. Without "gi", groupId stays empty.
                    JSONObject obj = new JSONObject(message);
                    Gson gson = new Gson();
                    gcmMessage = gson.fromJson(message, GCMMessage.class);
                    if (obj.has("gi")) {
                        groupId = obj.getString("gi");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e(TAG, "Error Occured" + gcmMessage.getUrl());
                }
                //if message is a group message we need to take care of notification
                if (ApplicationController.messageListGroupId != null && ApplicationController.messageListGroupId.equalsIgnoreCase(groupId)) {
                    Intent msgIntent = new Intent();
                    msgIntent.putExtra("gid", groupId);
                    msgIntent.setAction("message_received");
                    sendBroadcast(msgIntent);
                }
                else if (ApplicationController.commentsGroupId != null && ApplicationController.commentsGroupId.equalsIgnoreCase(groupId)) {
                    Intent msgIntent = new Intent();
                    msgIntent.putExtra("gid", groupId);
                    msgIntent.setAction("comments_received");
                    sendBroadcast(msgIntent);
                }
                else if (ApplicationController.eventsGroupId != null && ApplicationController.eventsGroupId.equalsIgnoreCase(groupId)) {
                    Intent msgIntent = new Intent();
                    msgIntent.putExtra("type", gcmMessage.getType());
                    msgIntent.putExtra("gid", groupId);
                    msgIntent.setAction("new_event");
                    sendBroadcast(msgIntent);
                }
                else if (gcmMessage.getType() == 2) {
                    generateNotification(context, gcmMessage, true);
                    Intent msgIntent = new Intent();
                    msgIntent.setAction("group_list");
                    sendBroadcast(msgIntent);
                } else {
                    //It is not a group message then send as usual
                    generateNotification(context, gcmMessage, (groupId != null && !groupId.isEmpty()));
                }
            } else {
                Log.e(TAG, "GCM Message is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Error Occurred: GSMService:onMessage");
        }
    }

    @SuppressWarnings("deprecation")
    private void generateNotification(Context context, GCMMessage gcmMessage, boolean isGroupMessage) {

        NotificationManager notificationManager = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Intent notificationIntent = null;
        int id = -1;
        // id stays -1 when the code segment id is missing, empty or not an integer, or when the
        // URL is the literal string "null"; parse failures fall through silently.
        if (gcmMessage != null && gcmMessage.getCodesegmentid() != null
                && (!gcmMessage.getCodesegmentid().equals("")) && !("null".equalsIgnoreCase(gcmMessage.getUrl()))) {
            try {
                id = Integer.parseInt(gcmMessage.getCodesegmentid());
            } catch (Exception e) {
            }
        }

        // The tap target is chosen first: ActivityPicker for a valid id, otherwise a URLWebView
        // for a usable URL tagged with guid "gcm", otherwise the main Straxis activity.
        if (id != -1) {
            notificationIntent = ActivityPicker.pickActivity(this, id, ActivityPicker.NOT_VALID, gcmMessage.getUrl(), gcmMessage.getTitle(), null);
        } else {
            if (gcmMessage.getUrl() != null && gcmMessage.getUrl().length() != 0 && !(gcmMessage.getUrl().equalsIgnoreCase("null"))) {
                notificationIntent = new Intent(this, URLWebView.class);
                notificationIntent.putExtra("Url", gcmMessage.getUrl());
                notificationIntent.putExtra("guid", "gcm");
            } else {
                notificationIntent = new Intent(this, Straxis.class);
            }
        }
        // These overrides run after that choice. A group message replaces the intent entirely,
        // while the news, calendar and athletics cases only change its class with setClass, so
        // extras set by ActivityPicker are kept and feedURL and TitleBarName are added.
        if (isGroupMessage) {
            notificationIntent = new Intent(this, GroupListActivity.class);
            notificationIntent.putExtra("TitleBarName", gcmMessage.getTitle());
        } else if (id == ActivityPicker.CAMPUS_NEWS) {// news
            notificationIntent.setClass(this, NewsDetails.class);
            String strFeedURL = Utils.buildFeedUrl(context, R.string.newsFeed);
            notificationIntent.putExtra("feedURL", strFeedURL);
            notificationIntent.putExtra("TitleBarName", gcmMessage.getTitle());

        } else if (id == ActivityPicker.CALENDAR) {
            notificationIntent.setClass(this, CalendarDetails.class);
            String strFeedURL = Utils.buildFeedUrl(context, R.string.calendarFeed);
            notificationIntent.putExtra("feedURL", strFeedURL);
            notificationIntent.putExtra("TitleBarName", gcmMessage.getTitle());

        } else if (id == ActivityPicker.ATHLETICS) {// athletics
            // Athletics items are told apart by code identifier; any other identifier keeps the
            // class ActivityPicker chose.
            if (gcmMessage.getCodeidentifier().equals("athletics_news")) {
                notificationIntent.setClass(this, NewsDetails.class);
                String strFeedURL = Utils.buildFeedUrl(context, R.string.athleticsEntryFeed);
                notificationIntent.putExtra("feedURL", strFeedURL);
                notificationIntent.putExtra("TitleBarName", gcmMessage.getTitle());

            } else if (gcmMessage.getCodeidentifier().equals("athletics_schedule")) {
                notificationIntent.setClass(this, ScheduleEvent.class);
                Utils.buildFeedUrl(context, R.string.athleticsEntryFeed);
                notificationIntent.putExtra("TitleBarName", gcmMessage.getTitle());

            }
        }
        // SINGLE_TOP reuses the target activity when it is already on top; SystemTime records when
        // the notification was built.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        notificationIntent.putExtra("SystemTime", System.currentTimeMillis());
        // For a real code segment, the message's item guid is added, replacing any guid put
        // earlier.
        if (id != -1 && id != 0)
            notificationIntent.putExtra("guid", gcmMessage.getItemguid());

        PendingIntent contentIntent = PendingIntent.getActivity(this, requestCounter++, notificationIntent, 0);

//Using Notification Builder
        Bitmap bmpIcon = ((BitmapDrawable) getResources().getDrawable(R.drawable.icon)).getBitmap();

        Notification mNotification = new Notification.Builder(this).setContentIntent(contentIntent).setLargeIcon(bmpIcon)
                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI).setSmallIcon(R.drawable.icon).setAutoCancel(true)
                .setContentTitle(this.getResources().getString(R.string.app_name)).setContentText(gcmMessage.getSubtitle())
                .getNotification();

        mNotification.flags |= Notification.FLAG_AUTO_CANCEL;

        // Messages with no code segment (id -1 or 0) take their id from GCM_STRAXIS_ID when they
        // carry a URL and from GCM_ID otherwise; all other messages use GCM_ID.
        if (id == -1 || id == 0) {
            if (gcmMessage.getUrl() == null || gcmMessage.getUrl().isEmpty()) {
                notificationManager.notify(GCM_ID++, mNotification);
            } else {
                notificationManager.notify(GCM_STRAXIS_ID++, mNotification);
            }
        } else {
            notificationManager.notify(GCM_ID++, mNotification);
        }

    }

    /* (non-Javadoc)
     * @see com.google.android.gcm.GCMBaseIntentService#onError(android.content.Context, java.lang.String)
     */
    @Override
    protected void onError(Context context, String errorId) {
        Log.i(TAG, "Received error: " + errorId);
    }

    /* (non-Javadoc)
     * @see com.google.android.gcm.GCMBaseIntentService#onRecoverableError(android.content.Context, java.lang.String)
     */
    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        return super.onRecoverableError(context, errorId);
    }

    /**
     * Reads "usertype" from the private "u360prefs" file, the same file GCMTask reads "key_uid"
     * from, and returns an empty string when it is unset.
     */
    public String getUserType() {
        String usertype = "";
        SharedPreferences spref = getSharedPreferences("u360prefs", Context.MODE_PRIVATE);
        usertype = spref.getString("usertype", "");

        return usertype;
    }
}
