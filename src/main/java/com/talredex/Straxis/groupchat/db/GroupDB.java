package com.talredex.Straxis.groupchat.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.groupchat.model.Comments;
import com.talredex.Straxis.groupchat.model.GroupConfig;
import com.talredex.Straxis.groupchat.model.GroupEvents;
import com.talredex.Straxis.groupchat.model.GroupMember;
import com.talredex.Straxis.groupchat.model.LeaderInfo;
import com.talredex.Straxis.groupchat.model.McqReplies;
import com.talredex.Straxis.groupchat.model.Members;
import com.talredex.Straxis.groupchat.model.MessageComments;
import com.talredex.Straxis.groupchat.model.Messages;
import com.talredex.Straxis.groupchat.model.Photos;
import com.talredex.Straxis.groupchat.model.UserData;
import com.talredex.Straxis.groupchat.model.WeatherForecast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GroupDB {
    public final String TABLE_MESSAGES = "messages";
    public final String TABLE_COMMENTS = "comments";
    public final String TABLE_MESSAGE_COMMENTS = "message_comments";
    public final String TABLE_MCQ_REPLIES = "message_mcqreplies";
    public final String TABLE_EVENTS = "events";
    public final String TABLE_EVENT_WEATHER = "events_weather";
    public final String TABLE_LEADER_INFO = "leader_info";
    public final String TABLE_GROUPS = "groups";
    public final String TABLE_USER_PROFILE = "user_profile";
    public final String TABLE_GROUP_SETTINGS = "group_settings";
    public final String TABLE_ADMINISTRATORS = "administrators";
    public final String TABLE_MEMBERS = "members";
    public final String TABLE_MESSAGE_PHOTOS = "message_photos";

    private String TAG = getClass().getSimpleName();
    private Context context;
    private static GroupDB groupDB = null;

    private GroupDB(Context context) {
        this.context = ApplicationController.getContext();
    }

    public static GroupDB getInstance(Context context) {
        if (groupDB == null)
            groupDB = new GroupDB(context);

        return groupDB;
    }

    public static int getUnreadCount(String groupId, int unreadCount, boolean isUnreadDirectMessage) {
        if (groupId != null) {
            String groupIdKey = isUnreadDirectMessage ? "D" + groupId : groupId;
            SharedPreferences mPrefs = ApplicationController.getContext().getSharedPreferences("u360prefs", Context.MODE_PRIVATE);
            return mPrefs.getInt(groupIdKey, unreadCount);
        } else {
            return 0;
        }
    }

    public static void incrementUnreadCount(String groupId, int unreadCount, boolean isUnreadDirectMessage) {
        if (groupId != null) {
            String groupIdKey = isUnreadDirectMessage ? "D" + groupId : groupId;
            SharedPreferences mPrefs = ApplicationController.getContext().getSharedPreferences("u360prefs", Context.MODE_PRIVATE);
            // a zero count increments the stored value, any other value replaces it
            int count = unreadCount == 0 ? mPrefs.getInt(groupIdKey, 0) + 1 : unreadCount;
            mPrefs.edit().putInt(groupIdKey, count).apply();
        }
    }

    public static void resetUnreadCount(String groupId) {
        if (groupId != null) {
            SharedPreferences mPrefs = ApplicationController.getContext().getSharedPreferences("u360prefs", Context.MODE_PRIVATE);
            mPrefs.edit().putInt(groupId, 0).apply();
        }
    }

    public List<GroupEvents.Event> getEvents(String groupId) {
        SQLiteDatabase db = null;
        Cursor cursor;
        List<GroupEvents.Event> eventList = new ArrayList<GroupEvents.Event>();
        GroupEvents.Event event;

        try {
            db = new DatabaseHelper(context).getWritableDatabase();

            cursor = db.query(TABLE_EVENTS, null, " GroupId=?", new String[]{groupId}, null, null, "DisplayEventTime");
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    event = new GroupEvents.Event();
                    event.setEventId(cursor.getString(cursor.getColumnIndex("EventId")));
                    event.setConfigId(cursor.getString(cursor.getColumnIndex("ConfigId")));
                    event.setGroupId(cursor.getString(cursor.getColumnIndex("GroupId")));
                    event.setUserId(cursor.getString(cursor.getColumnIndex("UserId")));
                    event.setTitle(cursor.getString(cursor.getColumnIndex("Title")));
                    event.setEventTime(cursor.getString(cursor.getColumnIndex("EventTime")));
                    event.setEventEndTime(cursor.getString(cursor.getColumnIndex("EventEndTime")));
                    event.setReminderTime(cursor.getString(cursor.getColumnIndex("ReminderTime")));
                    event.setIsReminderSet(cursor.getString(cursor.getColumnIndex("IsReminderSet")));
                    event.setLocation(cursor.getString(cursor.getColumnIndex("Location")));
                    event.setAddress(cursor.getString(cursor.getColumnIndex("Address")));
                    event.setEventDetails(cursor.getString(cursor.getColumnIndex("EventDetails")));
                    event.setIsForecastOn(cursor.getString(cursor.getColumnIndex("IsForecastOn")));
                    event.setLatitude(cursor.getString(cursor.getColumnIndex("Latitude")));
                    event.setLongitude(cursor.getString(cursor.getColumnIndex("Longitude")));
                    event.setIsAttendanceSet(cursor.getString(cursor.getColumnIndex("IsAttendanceSet")));
                    event.setTimeZone(cursor.getString(cursor.getColumnIndex("TimeZone")));
                    event.setReoccurring(cursor.getString(cursor.getColumnIndex("Reoccurring")));
                    event.setCreatedOn(cursor.getString(cursor.getColumnIndex("CreatedOn")));
                    event.setModifiedOn(cursor.getString(cursor.getColumnIndex("ModifiedOn")));
                    event.setInactive(cursor.getString(cursor.getColumnIndex("Inactive")));
                    event.setAPNSProcessed(cursor.getString(cursor.getColumnIndex("APNSProcessed")));
                    event.setIsReleased(cursor.getString(cursor.getColumnIndex("IsReleased")));
                    event.setGCMProcessed(cursor.getString(cursor.getColumnIndex("GCMProcessed")));
                    event.setIsProcessed(cursor.getString(cursor.getColumnIndex("IsProcessed")));
                    event.setCompletedOn(cursor.getString(cursor.getColumnIndex("CompletedOn")));
                    event.setCustomFieldData(cursor.getString(cursor.getColumnIndex("CustomFieldData")));
                    event.setCSTEventTime(cursor.getString(cursor.getColumnIndex("CSTEventTime")));
                    event.setCSTEventEndTime(cursor.getString(cursor.getColumnIndex("CSTEventEndTime")));
                    event.setLabel1(cursor.getString(cursor.getColumnIndex("Label1")));
                    event.setValue1(cursor.getString(cursor.getColumnIndex("Value1")));
                    event.setLabel2(cursor.getString(cursor.getColumnIndex("Label2")));
                    event.setValue2(cursor.getString(cursor.getColumnIndex("Value2")));
                    event.setIsEmailProcessed(cursor.getString(cursor.getColumnIndex("IsEmailProcessed")));
                    event.setIsAllDay(cursor.getString(cursor.getColumnIndex("IsAllDay")));
                    event.setUntilDateTime(cursor.getString(cursor.getColumnIndex("UntilDateTime")));
                    event.setCSTUntilDateTime(cursor.getString(cursor.getColumnIndex("CSTUntilDateTime")));
                    event.setDisplayEventTime(cursor.getString(cursor.getColumnIndex("DisplayEventTime")));
                    event.setDisplayEventEndTime(cursor.getString(cursor.getColumnIndex("DisplayEventEndTime")));
                    event.setReminderTimeLabel(cursor.getString(cursor.getColumnIndex("ReminderTimeLabel")));
                    event.setAttendance(cursor.getString(cursor.getColumnIndex("Attendance")));
                    event.setComments(cursor.getString(cursor.getColumnIndex("Comments")));
                    event.setWeatherForecast(getWeatherForecast(event.getEventId(), event.getGroupId()));
                    eventList.add(event);
                }
            }
        } catch (Exception e) {
            if (db != null)
                db.close();
        }
        return eventList;
    }

    public boolean addEvents(List<GroupEvents.Event> events) {
        boolean isEventAdded = false;
        SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
        ContentValues values;
        long newRowId;
        try {
            for (GroupEvents.Event event : events) {
                values = new ContentValues();
                values.put("EventId", event.getEventId());
                values.put("ConfigId", event.getConfigId());
                values.put("GroupId", event.getGroupId());
                values.put("UserId", event.getUserId());
                values.put("Title", event.getTitle());
                values.put("EventTime", event.getEventTime());
                values.put("EventEndTime", event.getEventEndTime());
                values.put("ReminderTime", event.getReminderTime());
                values.put("IsReminderSet", event.getIsReminderSet());
                values.put("Location", event.getLocation());
                values.put("Address", event.getAddress());
                values.put("EventDetails", event.getEventDetails());
                values.put("IsForecastOn", event.getIsForecastOn());
                values.put("Latitude", event.getLatitude());
                values.put("Longitude", event.getLongitude());
                values.put("IsAttendanceSet", event.getIsAttendanceSet());
                values.put("TimeZone", event.getTimeZone());
                values.put("Reoccurring", event.getReoccurring());
                values.put("CreatedOn", event.getCreatedOn());
                values.put("ModifiedOn", event.getModifiedOn());
                values.put("Inactive", event.getInactive());
                values.put("APNSProcessed", event.getAPNSProcessed());
                values.put("IsReleased", event.getIsReleased());
                values.put("GCMProcessed", event.getGCMProcessed());
                values.put("IsProcessed", event.getIsProcessed());
                values.put("CompletedOn", event.getCompletedOn());
                values.put("CustomFieldData", event.getCustomFieldData());
                values.put("CSTEventTime", event.getCSTEventTime());
                values.put("CSTEventEndTime", event.getCSTEventEndTime());
                values.put("Label1", event.getLabel1());
                values.put("Value1", event.getValue1());
                values.put("Label2", event.getLabel2());
                values.put("Value2", event.getValue2());
                values.put("IsEmailProcessed", event.getIsEmailProcessed());
                values.put("IsAllDay", event.getIsAllDay());
                values.put("UntilDateTime", event.getUntilDateTime());
                values.put("CSTUntilDateTime", event.getCSTUntilDateTime());
                values.put("DisplayEventTime", event.getDisplayEventTime());
                values.put("DisplayEventEndTime", event.getDisplayEventEndTime());
                values.put("ReminderTimeLabel", event.getReminderTimeLabel());
                values.put("Attendance", event.getAttendance());
                values.put("Comments", event.getComments());
                if (event.getWeatherForecast() != null) {
                    if (!addWeatherForecast(event.getEventId(), event.getGroupId(), event.getWeatherForecast()))
                        return isEventAdded;
                }
                newRowId = db.insertWithOnConflict(TABLE_EVENTS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.close();
            isEventAdded = true;
        } catch (Exception e) {
            if (db != null)
                db.close();
        }

        return isEventAdded;
    }

    public boolean updateEvents(GroupEvents.Event event) {
        boolean isEventUpdated = false;

        SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
        ContentValues values;
        int newRowId;
        try {
            values = new ContentValues();
            values.put("ConfigId", event.getConfigId());
            values.put("GroupId", event.getGroupId());
            values.put("UserId", event.getUserId());
            values.put("Title", event.getTitle());
            values.put("EventTime", event.getEventTime());
            values.put("EventEndTime", event.getEventEndTime());
            values.put("ReminderTime", event.getReminderTime());
            values.put("IsReminderSet", event.getIsReminderSet());
            values.put("Location", event.getLocation());
            values.put("Address", event.getAddress());
            values.put("EventDetails", event.getEventDetails());
            values.put("IsForecastOn", event.getIsForecastOn());
            values.put("Latitude", event.getLatitude());
            values.put("Longitude", event.getLongitude());
            values.put("IsAttendanceSet", event.getIsAttendanceSet());
            values.put("TimeZone", event.getTimeZone());
            values.put("Reoccurring", event.getReoccurring());
            values.put("CreatedOn", event.getCreatedOn());
            values.put("ModifiedOn", event.getModifiedOn());
            values.put("Inactive", event.getInactive());
            values.put("APNSProcessed", event.getAPNSProcessed());
            values.put("IsReleased", event.getIsReleased());
            values.put("GCMProcessed", event.getGCMProcessed());
            values.put("IsProcessed", event.getIsProcessed());
            values.put("CompletedOn", event.getCompletedOn());
            values.put("CustomFieldData", event.getCustomFieldData());
            values.put("CSTEventTime", event.getCSTEventTime());
            values.put("CSTEventEndTime", event.getCSTEventEndTime());
            values.put("ReminderTimeLabel", event.getReminderTimeLabel());
            values.put("Attendance", event.getAttendance());
            values.put("Comments", event.getComments());
            if (event.getWeatherForecast() != null) {
                if (!updateWeatherForecast(event.getEventId(), event.getGroupId(), event.getWeatherForecast()))
                    return isEventUpdated;
            }
            newRowId = db.update(TABLE_EVENTS, values, "EventId="+event.getEventId(), null);
            db.close();
            isEventUpdated = true;
        } catch (Exception e) {
            if (db != null)
                db.close();
        }

        return isEventUpdated;
    }

    public boolean deleteEvent(GroupEvents.Event event) {
        boolean isEventDeleted = true;
        long newRowId;
        SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
        try {
            newRowId = db.delete(TABLE_EVENTS, " eventId=? AND GroupId=?", new String[]{event.getEventId(), event.getGroupId()});
            db.close();
        } catch (Exception e) {
            if (db != null)
                db.close();
            isEventDeleted = false;
        }
        return isEventDeleted;
    }

    public boolean deleteMessage(Messages message) {
        boolean isMessageDeleted = true;
        long newRowId;
        SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
        try {
            newRowId = db.delete(TABLE_MESSAGES, " MessageId=? AND GroupId=?", new String[]{message.getMessageId(), message.getGroupId()});
            db.close();
        } catch (Exception e) {
            if (db != null)
                db.close();
            isMessageDeleted = false;
        }
        return isMessageDeleted;
    }

    public boolean deleteAllEvent() {

        boolean isEventDeleted = false;
        int newRowId;

        SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();

        try {
            newRowId = db.delete(TABLE_EVENTS, null, null);
            db.close();
            isEventDeleted = true;

        } catch (Exception e) {
            if (db != null)
                db.close();
        }

        return isEventDeleted;

    }
    public WeatherForecast getWeatherForecast(String eventId, String groupId) {
        SQLiteDatabase db = null;
        Cursor cursor;
        WeatherForecast weatherForecast = null;

        try {
            db = new DatabaseHelper(context).getWritableDatabase();

            cursor = db.query(TABLE_EVENT_WEATHER, null, " eventId=? AND GroupId=?", new String[]{eventId, groupId}, null, null, null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    weatherForecast = new WeatherForecast();
                    weatherForecast.setDay(cursor.getString(cursor.getColumnIndex("day")));
                    weatherForecast.setDate(cursor.getString(cursor.getColumnIndex("date")));
                    weatherForecast.setKeyIcon(cursor.getString(cursor.getColumnIndex("keyIcon")));
                    weatherForecast.setKeyTempLow(cursor.getString(cursor.getColumnIndex("keyTempLow")));
                    weatherForecast.setKeyTempHigh(cursor.getString(cursor.getColumnIndex("keyTempHigh")));
                    weatherForecast.setPrecipString(cursor.getString(cursor.getColumnIndex("precipString")));
                    weatherForecast.setSkyString(cursor.getString(cursor.getColumnIndex("SkyString")));
                    weatherForecast.setImage1x(cursor.getString(cursor.getColumnIndex("Image1x")));
                    weatherForecast.setImage2x(cursor.getString(cursor.getColumnIndex("Image2x")));
                }
                cursor.close();

                db.close();
            }
        } catch (Exception e) {
            if (db != null)
                db.close();
            weatherForecast = null;
        }
        return weatherForecast;
    }

    public boolean addWeatherForecast(String eventId, String groupId, WeatherForecast weatherForecast) {
        boolean isForecastAdded = false;
        SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
        ContentValues values;
        long newRowId;
        try {
            values = new ContentValues();
            values.put("eventId", eventId);
            values.put("groupId", groupId);
            values.put("day", weatherForecast.getDay());
            values.put("date", weatherForecast.getDate());
            values.put("keyIcon", weatherForecast.getKeyIcon());
            values.put("keyTempLow", weatherForecast.getKeyTempLow());
            values.put("keyTempHigh", weatherForecast.getKeyTempHigh());
            values.put("precipString", weatherForecast.getPrecipString());
            values.put("SkyString", weatherForecast.getSkyString());
            values.put("Image1x", weatherForecast.getImage1x());
            values.put("Image2x", weatherForecast.getImage2x());

            newRowId = db.insertWithOnConflict(TABLE_EVENT_WEATHER, null, values, SQLiteDatabase.CONFLICT_IGNORE);
            db.close();
            isForecastAdded = true;
        } catch (Exception e) {
            if (db != null)
                db.close();
        }
        return isForecastAdded;
    }

    public boolean updateWeatherForecast(String eventId, String groupId, WeatherForecast weatherForecast) {
        boolean isForecastUpdated = false;
        SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
        ContentValues values;
        int newRowId;
        try {
            values = new ContentValues();
            values.put("groupId", groupId);
            values.put("day", weatherForecast.getDay());
            values.put("date", weatherForecast.getDate());
            values.put("keyIcon", weatherForecast.getKeyIcon());
            values.put("keyTempLow", weatherForecast.getKeyTempLow());
            values.put("keyTempHigh", weatherForecast.getKeyTempHigh());
            values.put("precipString", weatherForecast.getPrecipString());
            values.put("SkyString", weatherForecast.getSkyString());
            values.put("Image1x", weatherForecast.getImage1x());
            values.put("Image2x", weatherForecast.getImage2x());
            newRowId = db.update(TABLE_EVENT_WEATHER, values, "EventId=" + eventId, null);
            db.close();
            isForecastUpdated = true;
        } catch (Exception e) {
            if (db != null)
                db.close();
        }
        return isForecastUpdated;
    }

    public List<Messages> getMessages(String groupId) {
        SQLiteDatabase db = null;
        Cursor cursor;
        List<Messages> messageList = new ArrayList<Messages>();
        Messages messages;

        try {
            db = new DatabaseHelper(context).getWritableDatabase();

            cursor = db.query(TABLE_MESSAGES, null, "GroupId=? AND Inactive=?", new String[]{groupId, "0"}, null, null, "CreatedOnTimeStamp DESC");
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    messages = new Messages();
                    messages.setMessageId(cursor.getString(cursor.getColumnIndex("MessageId")));
                    messages.setGroupId(cursor.getString(cursor.getColumnIndex("GroupId")));
                    messages.setUserId(cursor.getString(cursor.getColumnIndex("UserId")));
                    messages.setAPNSProcessed(cursor.getString(cursor.getColumnIndex("APNSProcessed")));
                    messages.setIsReleased(cursor.getString(cursor.getColumnIndex("IsReleased")));
                    messages.setMessage(cursor.getString(cursor.getColumnIndex("Message")));
                    messages.setIsDirectMessage(cursor.getString(cursor.getColumnIndex("IsDirectMessage")));
                    messages.setScheduleTime(cursor.getString(cursor.getColumnIndex("ScheduleTime")));
                    messages.setIsScheduleOn(cursor.getString(cursor.getColumnIndex("IsScheduleOn")));
                    messages.setIsCommentsOn(cursor.getInt(cursor.getColumnIndex("IsCommentsOn")));
                    messages.setLocation(cursor.getString(cursor.getColumnIndex("Location")));
                    messages.setAddress(cursor.getString(cursor.getColumnIndex("Address")));
                    messages.setTimeZone(cursor.getString(cursor.getColumnIndex("TimeZone")));
                    messages.setLatitude(cursor.getString(cursor.getColumnIndex("Latitude")));
                    messages.setLongitude(cursor.getString(cursor.getColumnIndex("Longitude")));
                    messages.setParentMessageId(cursor.getString(cursor.getColumnIndex("ParentMessageId")));
                    messages.setQuestion(cursor.getString(cursor.getColumnIndex("Question")));
                    messages.setPhoto(cursor.getString(cursor.getColumnIndex("Photo")));
                    messages.setMessageAttachmentType(cursor.getString(cursor.getColumnIndex("MessageAttachmentType")));
                    messages.setOption1(cursor.getString(cursor.getColumnIndex("Option1")));
                    messages.setOption2(cursor.getString(cursor.getColumnIndex("Option2")));
                    messages.setOption3(cursor.getString(cursor.getColumnIndex("Option3")));
                    messages.setOption4(cursor.getString(cursor.getColumnIndex("Option4")));
                    messages.setOption5(cursor.getString(cursor.getColumnIndex("Option5")));
                    messages.setCorrectOption(cursor.getString(cursor.getColumnIndex("CorrectOption")));
                    messages.setConfigId(cursor.getString(cursor.getColumnIndex("ConfigId")));
                    messages.setCampusId(cursor.getString(cursor.getColumnIndex("CampusId")));
                    messages.setCategoryId(cursor.getString(cursor.getColumnIndex("CategoryId")));
                    messages.setiServGuid(cursor.getString(cursor.getColumnIndex("iServGuid")));
                    messages.setCodeSegmentId(cursor.getString(cursor.getColumnIndex("CodeSegmentId")));
                    messages.setCodeIndentifier(cursor.getString(cursor.getColumnIndex("CodeIndentifier")));
                    messages.setItemGuid(cursor.getString(cursor.getColumnIndex("ItemGuid")));
                    messages.setGCMProcessed(cursor.getString(cursor.getColumnIndex("GCMProcessed")));
                    messages.setCompletedOn(cursor.getString(cursor.getColumnIndex("CompletedOn")));
                    messages.setCreatedOn(cursor.getString(cursor.getColumnIndex("CreatedOn")));
                    messages.setModifiedOn(cursor.getString(cursor.getColumnIndex("ModifiedOn")));
                    messages.setInactive(cursor.getString(cursor.getColumnIndex("Inactive")));
                    messages.setRootMessageId(cursor.getString(cursor.getColumnIndex("RootMessageId")));
                    messages.setReplyToMessageId(cursor.getString(cursor.getColumnIndex("ReplyToMessageId")));
                    messages.setFirstName(cursor.getString(cursor.getColumnIndex("FirstName")));
                    messages.setLastName(cursor.getString(cursor.getColumnIndex("LastName")));
                    messages.setmPhoto(cursor.getString(cursor.getColumnIndex("mPhoto")));
                    messages.setCreatedTime(cursor.getString(cursor.getColumnIndex("CreatedTime")));
                    messages.setMsgAdmin(cursor.getString(cursor.getColumnIndex("msgAdmin")));
                    messages.setAttachmentTypeLabel(cursor.getString(cursor.getColumnIndex("attachmentTypeLabel")));
                    messages.setDirectMessageCount(cursor.getInt(cursor.getColumnIndex("directMessageCount")));
                    messages.setCreatedOnTimeStamp(cursor.getInt(cursor.getColumnIndex("CreatedOnTimeStamp")));
                    messages.setSortMessageId(cursor.getString(cursor.getColumnIndex("SortMessageId")));
                    messages.setUnRead(cursor.getInt(cursor.getColumnIndex("UnRead")));
                    messages.setReplaceMessageId(cursor.getString(cursor.getColumnIndex("ReplaceMessageId")));
                    messages.setGrpmsgcommentstotal(cursor.getInt(cursor.getColumnIndex("grpmsgcommentstotal")));
                    messages.setPhotoCount(cursor.getInt(cursor.getColumnIndex("PhotoCount")));
                    messages.setComments(getMessageComments(messages.getMessageId()));
                    messages.setGrpmsgcomments(getComments(messages.getMessageId()));
                    messages.setMcqreplies(getMcqReplies(messages.getMessageId()));
                    messages.setPhotoList(getMessagePhotos(messages.getGroupId(), messages.getMessageId()));

                    messageList.add(messages);
                }
                cursor.close();
                db.close();
                return messageList;
            }
        } catch (Exception e) {
            if (db != null)
                db.close();
        }
        return null;
    }

    public boolean addMessages(List<Messages> messages) {
        boolean areMessagesAdded = false;
        SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
        ContentValues values;
        long newRowId;
        try {
            Collections.reverse(messages);
            for (Messages message : messages) {
                values = new ContentValues();
                values.put("MessageId", message.getMessageId());
                values.put("GroupId", message.getGroupId());
                values.put("UserId", message.getUserId());
                values.put("APNSProcessed", message.getAPNSProcessed());
                values.put("IsReleased", message.getIsReleased());
                values.put("Message", message.getMessage());
                values.put("IsDirectMessage", message.getIsDirectMessage());
                values.put("ScheduleTime", message.getScheduleTime());
                values.put("IsScheduleOn", message.getIsScheduleOn());
                values.put("IsCommentsOn", message.getIsCommentsOn());
                values.put("Location", message.getLocation());
                values.put("Address", message.getAddress());
                values.put("TimeZone", message.getTimeZone());
                values.put("Latitude", message.getLatitude());
                values.put("Longitude", message.getLongitude());
                values.put("ParentMessageId", message.getParentMessageId());
                values.put("Question", message.getQuestion());
                values.put("Photo", message.getPhoto());
                values.put("MessageAttachmentType", message.getMessageAttachmentType());
                values.put("Option1", message.getOption1());
                values.put("Option2", message.getOption2());
                values.put("Option3", message.getOption3());
                values.put("Option4", message.getOption4());
                values.put("Option5", message.getOption5());
                values.put("CorrectOption", message.getCorrectOption());
                values.put("ConfigId", message.getConfigId());
                values.put("CampusId", message.getCampusId());
                values.put("CategoryId", message.getCategoryId());
                values.put("iServGuid", message.getiServGuid());
                values.put("CodeSegmentId", message.getCodeSegmentId());
                values.put("CodeIndentifier", message.getCodeIndentifier());
                values.put("ItemGuid", message.getItemGuid());
                values.put("GCMProcessed", message.getGCMProcessed());
                values.put("CompletedOn", message.getCompletedOn());
                values.put("CreatedOn", message.getCreatedOn());
                values.put("ModifiedOn", message.getModifiedOn());
                values.put("Inactive", message.getInactive());
                values.put("RootMessageId", message.getRootMessageId());
                values.put("ReplyToMessageId", message.getReplyToMessageId());

                values.put("FirstName", message.getFirstName());
                values.put("LastName", message.getLastName());
                values.put("mPhoto", message.getmPhoto());
                values.put("CreatedTime", message.getCreatedTime());
                values.put("msgAdmin", message.getMsgAdmin());
                values.put("attachmentTypeLabel", message.getAttachmentTypeLabel());
                values.put("directMessageCount", message.getDirectMessageCount());
                values.put("CreatedOnTimeStamp", message.getCreatedOnTimeStamp());
                values.put("SortMessageId", message.getSortMessageId());
                values.put("UnRead", message.getUnRead());
                values.put("ReplaceMessageId",  message.getReplaceMessageId());
                values.put("grpmsgcommentstotal",  message.getGrpmsgcommentstotal());
                values.put("PhotoCount",  message.getPhotoCount());

                if (message.getPhotoList() != null && !message.getPhotoList().isEmpty()) {
                    if (!addMessagePhotos(message, message.getPhotoList()))
                        return areMessagesAdded;
                }

                if (message.getComments() != null && !message.getComments().isEmpty()) {
                    if (!addMessageComments(message.getComments()))
                        return areMessagesAdded;
                }

                if (message.getGrpmsgcomments() != null && !message.getGrpmsgcomments().isEmpty()) {
                    if (!addComments(message.getGrpmsgcomments()))
                        return areMessagesAdded;
                }

                if (message.getMcqreplies() != null) {
                    if (!addMcqReplies(message.getMcqreplies()))
                        return areMessagesAdded;
                }

                db.delete(TABLE_MESSAGES, "ParentMessageId=?", new String[]{message.getParentMessageId()});
                newRowId = db.insertWithOnConflict(TABLE_MESSAGES, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.close();
            areMessagesAdded = true;
        } catch (Exception e) {
            if (db != null)
                db.close();
        }
        return areMessagesAdded;
    }

    public List<MessageComments> getMessageComments(String messageId) {
        SQLiteDatabase db = null;
        Cursor cursor;
        List<MessageComments> commentsList = new ArrayList<>();
        MessageComments comments;

        try {
            db = new DatabaseHelper(context).getWritableDatabase();

            cursor = db.query(TABLE_MESSAGE_COMMENTS, null, " MessageId=?", new String[]{messageId}, null, null, null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    comments = new MessageComments();
                    comments.setUserId(cursor.getString(cursor.getColumnIndex("UserId")));
                    comments.setGroupId(cursor.getString(cursor.getColumnIndex("GroupId")));
                    comments.setOptionNumber(cursor.getString(cursor.getColumnIndex("OptionNumber")));
                    comments.setAnswer(cursor.getString(cursor.getColumnIndex("Answer")));
                    comments.setMessageId(cursor.getString(cursor.getColumnIndex("MessageId")));
                    commentsList.add(comments);
                }
                cursor.close();
                db.close();
                return commentsList;
            }
        } catch (Exception e) {
            if (db != null)
                db.close();
        }
        return null;
    }

    public List<Photos> getMessagePhotos(String groupId, String messageId) {
        SQLiteDatabase db = null;
        Cursor cursor;
        List<Photos> photosList = new ArrayList<Photos>();
        Photos photos;

        try {
            db = new DatabaseHelper(context).getWritableDatabase();

            cursor = db.query(TABLE_MESSAGE_PHOTOS, null, "  GroupId=? AND MessageId=?", new String[]{groupId, messageId}, null, null, null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    photos = new Photos();
                    photos.setPhotoId(cursor.getString(cursor.getColumnIndex("PhotoId")));
                    photos.setImage(cursor.getString(cursor.getColumnIndex("Image")));
                    photos.setUserId(cursor.getString(cursor.getColumnIndex("UserId")));
                    photos.setGroupId(cursor.getString(cursor.getColumnIndex("GroupId")));
                    photos.setIsApproved(cursor.getString(cursor.getColumnIndex("IsApproved")));
                    photos.setCreatedOn(cursor.getString(cursor.getColumnIndex("CreatedOn")));
                    photos.setModifiedOn(cursor.getString(cursor.getColumnIndex("ModifiedOn")));
                    photos.setInactive(cursor.getString(cursor.getColumnIndex("Inactive")));
                    photos.setAPNSProcessed(cursor.getString(cursor.getColumnIndex("APNSProcessed")));
                    photos.setIsReleased(cursor.getString(cursor.getColumnIndex("IsReleased")));
                    photos.setGCMProcessed(cursor.getString(cursor.getColumnIndex("GCMProcessed")));
                    photos.setIsProcessed(cursor.getString(cursor.getColumnIndex("IsProcessed")));
                    photos.setCompletedOn(cursor.getString(cursor.getColumnIndex("CompletedOn")));
                    photos.setConfigId(cursor.getString(cursor.getColumnIndex("ConfigId")));
                    photos.setWidth(cursor.getString(cursor.getColumnIndex("Width")));
                    photos.setHeight(cursor.getString(cursor.getColumnIndex("Height")));
                    photos.setIsEmailProcessed(cursor.getString(cursor.getColumnIndex("IsEmailProcessed")));
                    photos.setMessageId(cursor.getString(cursor.getColumnIndex("MessageId")));
                    photos.setImage2x(cursor.getString(cursor.getColumnIndex("Image2x")));
                    photos.setOrientation(cursor.getString(cursor.getColumnIndex("Orientation")));
                    photosList.add(photos);
                }
                cursor.close();
                db.close();
                return photosList;
            }
        } catch (Exception e) {
            if (db != null)
                db.close();
        }
        return null;
    }

    public List<Comments> getComments(String messageId) {
        SQLiteDatabase db = null;
        Cursor cursor;
        List<Comments> commentsList = new ArrayList<Comments>();
        Comments comments;

        try {
            db = new DatabaseHelper(context).getWritableDatabase();

            cursor = db.query(TABLE_COMMENTS, null, " MessageId=?", new String[]{messageId}, null, null, "ModifiedOn DESC limit 2");

            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    comments = new Comments();
                    comments.setMessageCommentId(cursor.getString(cursor.getColumnIndex("MessageCommentId")));
                    comments.setUserId(cursor.getString(cursor.getColumnIndex("UserId")));
                    comments.setGroupId(cursor.getString(cursor.getColumnIndex("GroupId")));
                    comments.setMessageId(cursor.getString(cursor.getColumnIndex("MessageId")));
                    comments.setiServGuid(cursor.getString(cursor.getColumnIndex("iServGuid")));
                    comments.setComment(cursor.getString(cursor.getColumnIndex("Comment")));
                    comments.setIsRead(cursor.getString(cursor.getColumnIndex("IsRead")));
                    comments.setCreatedOn(cursor.getString(cursor.getColumnIndex("CreatedOn")));
                    comments.setModifiedOn(cursor.getString(cursor.getColumnIndex("ModifiedOn")));
                    comments.setInactive(cursor.getString(cursor.getColumnIndex("Inactive")));
                    comments.setSortOrder(cursor.getString(cursor.getColumnIndex("SortOrder")));
                    comments.setPhoto(cursor.getString(cursor.getColumnIndex("Photo")));
                    comments.setFirstName(cursor.getString(cursor.getColumnIndex("FirstName")));
                    comments.setLastName(cursor.getString(cursor.getColumnIndex("LastName")));
                    comments.setmPhoto(cursor.getString(cursor.getColumnIndex("mPhoto")));
                    comments.setAttachmentTypeLabel(cursor.getString(cursor.getColumnIndex("attachmentTypeLabel")));
                    comments.setCreatedOnTimeStamp(cursor.getInt(cursor.getColumnIndex("CreatedOnTimeStamp")));
                    comments.setDisplayCreatedOn(cursor.getString(cursor.getColumnIndex("DisplayCreatedOn")));
                    comments.setDisplayModifiedOn(cursor.getString(cursor.getColumnIndex("DisplayModifiedOn")));
                    commentsList.add(comments);
                }
                cursor.close();
                db.close();
                return commentsList;
            }

        } catch (Exception e) {
            if (db != null)
                db.close();
        }
        return null;
    }

    public McqReplies getMcqReplies(String messageId) {
        SQLiteDatabase db = null;
        Cursor cursor;
        McqReplies mcqReplies = new McqReplies();

        try {
            db = new DatabaseHelper(context).getWritableDatabase();

            cursor = db.query(TABLE_MCQ_REPLIES, null, "MessageId=?", new String[]{messageId}, null, null, null);
            while (cursor.moveToNext()) {
                mcqReplies.setMessageId(cursor.getString(cursor.getColumnIndex("MessageId")));
                mcqReplies.setGroupId(cursor.getString(cursor.getColumnIndex("GroupId")));
                mcqReplies.setUserId(cursor.getString(cursor.getColumnIndex("UserId")));
                mcqReplies.setOption1Count(cursor.getInt(cursor.getColumnIndex("Option1Count")));
                mcqReplies.setOption2Count(cursor.getInt(cursor.getColumnIndex("Option2Count")));
                mcqReplies.setOption3Count(cursor.getInt(cursor.getColumnIndex("Option3Count")));
                mcqReplies.setOption4Count(cursor.getInt(cursor.getColumnIndex("Option4Count")));
                mcqReplies.setOption5Count(cursor.getInt(cursor.getColumnIndex("Option5Count")));
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
            if (db != null)
                db.close();
            mcqReplies = null;
        }
        return mcqReplies;
    }

    public int getCommentsCount(String messageId) {
        SQLiteDatabase db = null;
        Cursor cursor;
        int size = 0;
        try {
            db = new DatabaseHelper(context).getWritableDatabase();
            cursor = db.query(TABLE_COMMENTS, null, " MessageId=?", new String[]{messageId}, null, null, null);
            size = cursor.getCount();

        } catch (Exception e) {
            if (db != null)
                db.close();
        }
        return size;
    }

    public String getMessageModifiedOn(String groupId) {
        SQLiteDatabase db = null;
        String modifiedOn = "0";
        try {
            db = new DatabaseHelper(context).getWritableDatabase();
            Cursor cursor = db.rawQuery("Select ModifiedOn from " + TABLE_MESSAGES + " Where GroupId=? ORDER BY ModifiedOn DESC LIMIT 1", new String[]{groupId});
            if (cursor != null) {
                cursor.moveToFirst();
                modifiedOn = cursor.getString(0) == null ? "0" : cursor.getString(0);
            }
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
        }
        if (db != null)
            db.close();

        return modifiedOn;
    }

    public void updateUserNameInMsgCache(String userId, String firstName, String lastName, String photo) {
        SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();

        ContentValues values = new ContentValues();
        if (firstName != null && !firstName.isEmpty())
            values.put("FirstName", firstName);

        if (lastName != null && !lastName.isEmpty())
            values.put("LastName", lastName);

        if (photo != null && !photo.isEmpty())
            values.put("mPhoto", photo);

        if (values != null && userId != null && !userId.isEmpty()) {
            db.update(TABLE_MESSAGES, values, "UserId=?", new String[]{userId});

            db.update(TABLE_COMMENTS, values, "UserId=?", new String[]{userId});
        }
        if (db != null)
            db.close();
    }

    public boolean addMessageComments(List<MessageComments> messagesComments) {
        boolean isCommentsCreated = true;
        SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
        ContentValues values;
        long newRowId;
        try {
            for (MessageComments messageComments : messagesComments) {
                values = new ContentValues();
                values.put("UserId", messageComments.getUserId());
                values.put("GroupId", messageComments.getGroupId());
                values.put("OptionNumber", messageComments.getOptionNumber());
                values.put("Answer", messageComments.getAnswer());
                values.put("MessageId", messageComments.getMessageId());

                db.delete(TABLE_MESSAGE_COMMENTS, "MessageId=? and GroupId=? and UserId=?", new String[]{messageComments.getMessageId(), messageComments.getGroupId(), messageComments.getUserId()});
                newRowId = db.insertWithOnConflict(TABLE_MESSAGE_COMMENTS, null, values, SQLiteDatabase.CONFLICT_IGNORE);
            }
            db.close();
        } catch (Exception e) {
            if (db != null)
                db.close();
            isCommentsCreated = false;
        }
        return isCommentsCreated;
    }

    public boolean updateMessageComments(List<MessageComments> messagesComments) {
        boolean isCommentsCreated = true;
        SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
        ContentValues values;
        long newRowId;
        try {
            for (MessageComments messageComments : messagesComments) {
                values = new ContentValues();
                values.put("UserId", messageComments.getUserId());
                values.put("GroupId", messageComments.getGroupId());
                values.put("OptionNumber", messageComments.getOptionNumber());
                values.put("Answer", messageComments.getAnswer());
                values.put("MessageId", messageComments.getMessageId());

                db.delete(TABLE_MESSAGE_COMMENTS, "MessageId=? and GroupId=? and UserId=?", new String[]{messageComments.getMessageId(), messageComments.getGroupId(), messageComments.getUserId()});
                newRowId = db.update(TABLE_MESSAGE_COMMENTS, values, "MessageId=" + messageComments.getMessageId() + " UserId=" + messageComments.getUserId() + " GroupId=" + messageComments.getGroupId(), null);
            }
            db.close();
        } catch (Exception e) {
            if (db != null)
                db.close();
            isCommentsCreated = false;
        }
        return isCommentsCreated;
    }

    public boolean addComments(List<Comments> commentsList) {
        boolean isCommentsCreated = true;
        SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
        ContentValues values;
        long newRowId;
        try {
            for (Comments comments : commentsList) {
                values = new ContentValues();
                values.put("MessageCommentId", comments.getMessageCommentId());
                values.put("UserId", comments.getUserId());
                values.put("GroupId", comments.getGroupId());
                values.put("MessageId", comments.getMessageId());
                values.put("iServGuid", comments.getiServGuid());
                values.put("Comment", comments.getComment());
                values.put("IsRead", comments.getIsRead());
                values.put("CreatedOn", comments.getCreatedOn());
                values.put("ModifiedOn", comments.getModifiedOn());
                values.put("Inactive", comments.getInactive());
                values.put("SortOrder", comments.getSortOrder());
                values.put("Photo", comments.getPhoto());
                values.put("FirstName", comments.getFirstName());
                values.put("LastName", comments.getLastName());
                values.put("mPhoto", comments.getmPhoto());
                values.put("attachmentTypeLabel", comments.getAttachmentTypeLabel());
                values.put("CreatedOnTimeStamp", comments.getCreatedOnTimeStamp());
                values.put("DisplayCreatedOn", comments.getDisplayCreatedOn());
                values.put("DisplayModifiedOn", comments.getDisplayModifiedOn());

                db.delete(TABLE_COMMENTS, "MessageCommentId=? and MessageId=? and GroupId=? and UserId=?", new String[]{comments.getMessageCommentId(), comments.getMessageId(), comments.getGroupId(), comments.getUserId()});
                newRowId = db.insertWithOnConflict(TABLE_COMMENTS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.close();
        } catch (Exception e) {
            if (db != null)
                db.close();
            isCommentsCreated = false;
        }
        return isCommentsCreated;
    }

    public boolean updateComments(List<Comments> commentsList) {
        boolean isCommentsCreated = true;
        SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
        ContentValues values;
        long newRowId;
        try {
            for (Comments comments : commentsList) {
                values = new ContentValues();
                values.put("MessageCommentId", comments.getMessageCommentId());
                values.put("UserId", comments.getUserId());
                values.put("GroupId", comments.getGroupId());
                values.put("MessageId", comments.getMessageId());
                values.put("iServGuid", comments.getiServGuid());
                values.put("Comment", comments.getComment());
                values.put("IsRead", comments.getIsRead());
                values.put("CreatedOn", comments.getCreatedOn());
                values.put("ModifiedOn", comments.getModifiedOn());
                values.put("Inactive", comments.getInactive());
                values.put("SortOrder", comments.getSortOrder());
                values.put("Photo", comments.getPhoto());
                values.put("FirstName", comments.getFirstName());
                values.put("LastName", comments.getLastName());
                values.put("mPhoto", comments.getmPhoto());
                values.put("attachmentTypeLabel", comments.getAttachmentTypeLabel());
                values.put("CreatedOnTimeStamp", comments.getCreatedOnTimeStamp());
                values.put("DisplayCreatedOn", comments.getDisplayCreatedOn());
                values.put("DisplayModifiedOn", comments.getDisplayModifiedOn());
                newRowId = db.update(TABLE_COMMENTS, values, "MessageCommentId=" + comments.getMessageCommentId() + " MessageId=" + comments.getMessageId() + " UserId=" + comments.getUserId() + " GroupId=" + comments.getGroupId(), null);
            }
            db.close();
        } catch (Exception e) {
            if (db != null)
                db.close();
            isCommentsCreated = false;
        }
        return isCommentsCreated;
    }

    public boolean addMessagePhotos(Messages message, List<Photos> photosList) {
        boolean isPhotosCreated = true;
        SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
        ContentValues values;
        long newRowId;
        try {
            for (Photos photos : photosList) {

                String messageId = "";
                String groupId = "";
                String userId = "";
                if(message.getIsDirectMessage().equalsIgnoreCase("1")){
                    messageId = message.getMessageId();
                    groupId = message.getGroupId();
                    userId = message.getUserId();
                } else {
                    messageId = photos.getMessageId();
                    groupId = photos.getGroupId();
                    userId = photos.getUserId();
                }

                values = new ContentValues();
                values.put("PhotoId", photos.getPhotoId());
                values.put("Image", photos.getImage());
                values.put("UserId", userId);
                values.put("GroupId", groupId);
                values.put("IsApproved", photos.getIsApproved());
                values.put("CreatedOn", photos.getCreatedOn());
                values.put("ModifiedOn", photos.getModifiedOn());
                values.put("Inactive", photos.getInactive());
                values.put("APNSProcessed", photos.getAPNSProcessed());
                values.put("IsReleased", photos.getIsReleased());
                values.put("GCMProcessed", photos.getGCMProcessed());
                values.put("IsProcessed", photos.getIsProcessed());
                values.put("CompletedOn", photos.getCompletedOn());
                values.put("ConfigId", photos.getConfigId());
                values.put("Width", photos.getWidth());
                values.put("Height", photos.getHeight());
                values.put("IsEmailProcessed", photos.getIsEmailProcessed());
                values.put("MessageId", messageId);
                values.put("Image2x", photos.getImage2x());
                values.put("Orientation", photos.getOrientation());

                if(message.getIsDirectMessage().equalsIgnoreCase("1")){
                    db.delete(TABLE_MESSAGE_PHOTOS, "GroupId=? and MessageId=?", new String[]{groupId, messageId});
                }else {
                    db.delete(TABLE_MESSAGE_PHOTOS, "GroupId=? and MessageId=? and PhotoId=?", new String[]{groupId, messageId, photos.getPhotoId()});
                }

                newRowId = db.insertWithOnConflict(TABLE_MESSAGE_PHOTOS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.close();
        } catch (Exception e) {
            if (db != null)
                db.close();
            isPhotosCreated = false;
        }
        return isPhotosCreated;
    }

    public boolean updateMessagePhotos(List<Photos> photosList) {
        boolean isPhotosUpdated = true;
        SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
        ContentValues values;
        long newRowId;
        try {
            for (Photos photos : photosList) {

                values = new ContentValues();
                values.put("PhotoId", photos.getPhotoId());
                values.put("Image", photos.getImage());
                values.put("UserId", photos.getUserId());
                values.put("GroupId", photos.getGroupId());
                values.put("IsApproved", photos.getIsApproved());
                values.put("CreatedOn", photos.getCreatedOn());
                values.put("ModifiedOn", photos.getModifiedOn());
                values.put("Inactive", photos.getInactive());
                values.put("APNSProcessed", photos.getAPNSProcessed());
                values.put("IsReleased", photos.getIsReleased());
                values.put("GCMProcessed", photos.getGCMProcessed());
                values.put("IsProcessed", photos.getIsProcessed());
                values.put("CompletedOn", photos.getCompletedOn());
                values.put("ConfigId", photos.getConfigId());
                values.put("Width", photos.getWidth());
                values.put("Height", photos.getHeight());
                values.put("IsEmailProcessed", photos.getIsEmailProcessed());
                values.put("MessageId", photos.getMessageId());
                values.put("Image2x", photos.getImage2x());
                values.put("Orientation", photos.getOrientation());
                newRowId = db.update(TABLE_MESSAGE_PHOTOS, values, ("GroupId=" + photos.getGroupId() + " MessageId=" + photos.getMessageId() + " PhotoId=" + photos.getPhotoId()), null);
            }
            db.close();
        } catch (Exception e) {
            if (db != null)
                db.close();
            isPhotosUpdated = false;
        }
        return isPhotosUpdated;
    }

    public boolean addMcqReplies(McqReplies mcqReplies) {
        boolean isMcqRepliesCreated = true;
        SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
        ContentValues values;
        long newRowId;
        try {
                values = new ContentValues();
                values.put("MessageId", mcqReplies.getMessageId());
                values.put("GroupId", mcqReplies.getUserId());
                values.put("UserId", mcqReplies.getGroupId());
                values.put("Option1Count", mcqReplies.getOption1Count());
                values.put("Option2Count", mcqReplies.getOption2Count());
                values.put("Option3Count", mcqReplies.getOption3Count());
                values.put("Option4Count", mcqReplies.getOption4Count());
                values.put("Option5Count", mcqReplies.getOption5Count());

                db.delete(TABLE_MCQ_REPLIES, "MessageId=? and GroupId=? and UserId=?", new String[]{mcqReplies.getMessageId(), mcqReplies.getGroupId(), mcqReplies.getUserId()});
                newRowId = db.insertWithOnConflict(TABLE_MCQ_REPLIES, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            db.close();
        } catch (Exception e) {
            if (db != null)
                db.close();
            isMcqRepliesCreated = false;
        }
        return isMcqRepliesCreated;
    }

    public boolean updateMcqReplies(McqReplies mcqReplies) {
        boolean isMcqRepliesCreated = true;
        SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
        ContentValues values;
        int newRowId;
        try {
            values = new ContentValues();
            values.put("MessageId", mcqReplies.getMessageId());
            values.put("GroupId", mcqReplies.getUserId());
            values.put("UserId", mcqReplies.getGroupId());
            values.put("Option1Count", mcqReplies.getOption1Count());
            values.put("Option2Count", mcqReplies.getOption2Count());
            values.put("Option3Count", mcqReplies.getOption3Count());
            values.put("Option4Count", mcqReplies.getOption4Count());
            values.put("Option5Count", mcqReplies.getOption5Count());

            newRowId = db.update(TABLE_MCQ_REPLIES, values, "MessageId=" + mcqReplies.getMessageId() + " UserId=" + mcqReplies.getUserId() + " GroupId=" + mcqReplies.getGroupId(), null);
            db.close();
        } catch (Exception e) {
            if (db != null)
                db.close();
            isMcqRepliesCreated = false;
        }
        return isMcqRepliesCreated;
    }

    public boolean addGroup(String userId, GroupMember groupMember) {
        boolean isGroupAdded = true;
        SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
        ContentValues values;
        long newRowId;
        try {
            values = new ContentValues();
            values.put("UserId", userId);
            values.put("GroupId", groupMember.getGroupId());
            values.put("GroupIdentifier", groupMember.getGroupIdentifier());
            values.put("Name", groupMember.getName());
            values.put("Icon", groupMember.getIcon());
            values.put("Type", groupMember.getType());
            values.put("IsUpdateRole", groupMember.getIsUpdateRole());
            values.put("IsRoleChangedBy", groupMember.getIsRoleChangedBy());
            values.put("IsStudentGroup", groupMember.getIsStudentGroup());
            values.put("IsDirectRepliesOn", groupMember.getIsDirectRepliesOn());
            values.put("IsGroupApproved", groupMember.getIsGroupApproved());
            values.put("Faculty", groupMember.getFaculty());
            values.put("membercount", groupMember.getMembercount());
            values.put("PhotoCount", groupMember.getPhotoCount());
            values.put("UnreadCount", groupMember.getUnreadCount());
            values.put("RoleLabel", groupMember.getRoleLabel());
            values.put("RolePendingText", groupMember.getRolePendingText());

            if (groupMember.getLeaderInfo() != null) {
                addLeaderInfo(groupMember.getGroupId(), groupMember.getLeaderInfo());
            }

            if (!isGroupAvailable(userId, groupMember.getGroupId(), groupMember.getRoleLabel())) {
                newRowId = db.insertWithOnConflict(TABLE_GROUPS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            } else {
                String where = "UserId=? AND GroupID=?";
                String[] whereArgs = {userId, groupMember.getGroupId()};
                newRowId = db.update(TABLE_GROUPS, values, where, whereArgs);
            }
            db.close();

        } catch (Exception e) {
            if (db != null)
                db.close();
            isGroupAdded = false;
        }

        return isGroupAdded;
    }

    public boolean deleteAllGroups() {
        SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
        boolean result = false;
        try {
            db.delete(TABLE_GROUPS, null, null);
            db.close();

            result = true;
        } catch (Exception e) {
            result = false;
            if (db != null)
                db.close();
        }
        return result;
    }

    public boolean isGroupAvailable(String userId, String groupId, String role) {
        SQLiteDatabase db = null;
        boolean isGroupAvailable = false;

        try {
            db = new DatabaseHelper(context).getWritableDatabase();
            Cursor cursor = db.query(TABLE_GROUPS, null, " GroupId=? AND UserId=? AND RoleLabel=?", new String[]{groupId, userId, role}, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                isGroupAvailable = true;
                cursor.close();
            }
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (db != null)
                db.close();
        }
        return isGroupAvailable;
    }

    public List<GroupMember> getGroups(String userId, String role) {
        SQLiteDatabase db = null;
        Cursor cursor;
        List<GroupMember> groupList = new ArrayList<>();
        GroupMember groupMember;

        try {
            db = new DatabaseHelper(context).getWritableDatabase();
            cursor = db.query(TABLE_GROUPS, null, " UserId=? AND RoleLabel=?", new String[]{userId, role}, null, null, "IsUpdateRole DESC");

            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    groupMember = new GroupMember();
                    groupMember.setGroupId(cursor.getString(cursor.getColumnIndex("GroupId")));
                    groupMember.setGroupIdentifier(cursor.getString(cursor.getColumnIndex("GroupIdentifier")));
                    groupMember.setName(cursor.getString(cursor.getColumnIndex("Name")));
                    groupMember.setIcon(cursor.getString(cursor.getColumnIndex("Icon")));
                    groupMember.setType(cursor.getString(cursor.getColumnIndex("Type")));
                    groupMember.setIsUpdateRole(cursor.getString(cursor.getColumnIndex("IsUpdateRole")));
                    groupMember.setIsRoleChangedBy(cursor.getString(cursor.getColumnIndex("IsRoleChangedBy")));
                    groupMember.setIsStudentGroup(cursor.getString(cursor.getColumnIndex("IsStudentGroup")));
                    groupMember.setIsDirectRepliesOn(cursor.getString(cursor.getColumnIndex("IsDirectRepliesOn")));
                    groupMember.setIsGroupApproved(cursor.getString(cursor.getColumnIndex("IsGroupApproved")));
                    groupMember.setFaculty(cursor.getString(cursor.getColumnIndex("Faculty")));
                    groupMember.setMembercount(cursor.getString(cursor.getColumnIndex("membercount")));
                    groupMember.setPhotoCount(cursor.getString(cursor.getColumnIndex("PhotoCount")));
                    groupMember.setUnreadCount(cursor.getInt(cursor.getColumnIndex("UnreadCount")));
                    groupMember.setRoleLabel(cursor.getString(cursor.getColumnIndex("RoleLabel")));
                    groupMember.setRolePendingText(cursor.getString(cursor.getColumnIndex("RolePendingText")));
                    groupMember.setLeaderInfo(getLeaderInfo(groupMember.getGroupId()));

                    groupList.add(groupMember);
                }
                cursor.close();

                db.close();
                return groupList;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (db != null)
                db.close();
        }
        return null;
    }

    public boolean addLeaderInfo(String groupId, LeaderInfo leaderInfo) {
        boolean isLeaderInfoAdded = false;

        SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();

        ContentValues values;
        long newRowId;
        try {
            values = new ContentValues();
            values.put("GroupId", groupId);
            values.put("UserId", leaderInfo.getUserId());
            values.put("FirstName", leaderInfo.getFirstName());
            values.put("LastName", leaderInfo.getLastName());
            newRowId = db.insertWithOnConflict(TABLE_LEADER_INFO, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            db.close();
            isLeaderInfoAdded = true;
        } catch (Exception e) {
            if (db != null)
                db.close();
        }
        return isLeaderInfoAdded;
    }

    public LeaderInfo getLeaderInfo(String groupId) {
        SQLiteDatabase db = null;
        Cursor cursor;
        LeaderInfo leaderInfo = null;

        try {
            db = new DatabaseHelper(context).getWritableDatabase();
            cursor = db.query(TABLE_LEADER_INFO, null, " GroupId=?", new String[]{groupId}, null, null, null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    leaderInfo = new LeaderInfo();
                    leaderInfo.setUserId(cursor.getString(cursor.getColumnIndex("UserId")));
                    leaderInfo.setFirstName(cursor.getString(cursor.getColumnIndex("FirstName")));
                    leaderInfo.setLastName(cursor.getString(cursor.getColumnIndex("LastName")));
                }
                cursor.close();

                db.close();
            }
        } catch (Exception e) {
            if (db != null)
                db.close();
            leaderInfo = null;
        }
        return leaderInfo;
    }

    public boolean addUserProfile(UserData userData) {
        boolean isUserCreated = true;
        SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
        ContentValues values;
        long newRowId;
        try {
            values = new ContentValues();
            values.put("UserId", userData.getUserId());
            values.put("FirstName", userData.getFirstName());
            values.put("LastName", userData.getLastName());
            values.put("Phone", userData.getPhone());
            values.put("Email", userData.getEmail());
            values.put("RoleId", userData.getRoleId());
            values.put("Photo", userData.getPhoto());
            values.put("IsNotificationOn", userData.getIsNotificationOn());
            values.put("GuestAssociation", userData.getGuestAssociation());
            values.put("Children", userData.getChildren());
            values.put("IsEmailNotificationOn", userData.getIsEmailNotificationOn());
            values.put("FaceBookId", userData.getFaceBookId());
            values.put("GoogleId", userData.getGoogleId());
            values.put("Password", userData.getPassword());
            values.put("SocialLoginEmail", userData.getSocialLoginEmail());
            values.put("LoginType", userData.getLoginType());
            values.put("RoleLabel", userData.getRoleLabel());

            if (!isUserProfileAvailable(userData.getUserId())) {
                newRowId = db.insertWithOnConflict(TABLE_USER_PROFILE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            } else {
                String where = "UserId=?";
                String[] whereArgs = {userData.getUserId()};
                newRowId = db.update(TABLE_USER_PROFILE, values, where, whereArgs);
            }
            db.close();
        } catch (Exception e) {
            if (db != null)
                db.close();
            isUserCreated = false;
        }
        return isUserCreated;
    }

    public boolean isUserProfileAvailable(String userId) {
        SQLiteDatabase db = null;
        boolean isUserProfileAvailable = false;

        try {
            db = new DatabaseHelper(context).getWritableDatabase();
            Cursor cursor = db.query(TABLE_USER_PROFILE, null, " UserId=?", new String[]{userId}, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                isUserProfileAvailable = true;
                cursor.close();
            }
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (db != null)
                db.close();
        }
        return isUserProfileAvailable;
    }

    public boolean addGroupSettings(GroupConfig groupConfig) {
        boolean isGroupSettingsAdded = true;
        SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
        long newRowId;
        try {
            ContentValues values = new ContentValues();
            values.put("UserId", groupConfig.getUserId());
            values.put("FirstName", groupConfig.getFirstName());
            values.put("LastName", groupConfig.getLastName());
            values.put("Phone", groupConfig.getPhone());
            values.put("Email", groupConfig.getEmail());
            values.put("RoleId", groupConfig.getRoleId());
            values.put("Photo", groupConfig.getPhoto());
            values.put("GuestAssociation", groupConfig.getGuestAssociation());
            values.put("Children", groupConfig.getChildren());
            values.put("IsEmailNotificationOn", groupConfig.getIsEmailNotificationOn());
            values.put("GroupId", groupConfig.getGroupId());
            values.put("GroupIdentifier", groupConfig.getGroupIdentifier());
            values.put("Name", groupConfig.getName());
            values.put("SponsorEmailId", groupConfig.getSponsorEmailId());
            values.put("Icon", groupConfig.getIcon());
            values.put("IsDirectRepliesOn", groupConfig.getIsDirectRepliesOn());
            values.put("IsNotificationsOn", groupConfig.getIsNotificationsOn());
            values.put("IsStudentGroup", groupConfig.getIsStudentGroup());
            values.put("IsGroupApproved", groupConfig.getIsGroupApproved());
            values.put("IsEnabled", groupConfig.getIsEnabled());
            values.put("StartTime", groupConfig.getStartTime());
            values.put("EndTime", groupConfig.getEndTime());
            values.put("IsMemberAgeLimitOn", groupConfig.getIsMemberAgeLimitOn());
            values.put("IsAvailableHoursOn", groupConfig.getIsAvailableHoursOn());
            values.put("ApproveKey", groupConfig.getApproveKey());
            values.put("GroupType", groupConfig.getGroupType());
            values.put("IsPhotoAutoApprovalOn", groupConfig.getIsPhotoAutoApprovalOn());
            values.put("IsCommentsOn", groupConfig.getIsCommentsOn());
            values.put("Type", groupConfig.getType());
            values.put("RoleLable", groupConfig.getRoleLable());
            if (!isGroupSettingsAvailable(groupConfig.getUserId(), groupConfig.getGroupId())) {
                newRowId = db.insertWithOnConflict(TABLE_GROUP_SETTINGS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            } else {
                String where = "UserId=? AND GroupId=?";
                String[] whereArgs = {groupConfig.getUserId(), groupConfig.getGroupId()};
                newRowId = db.update(TABLE_GROUP_SETTINGS, values, where, whereArgs);
            }
            db.close();
        } catch (Exception e) {
            if (db != null)
                db.close();
            isGroupSettingsAdded = false;
        }
        return isGroupSettingsAdded;
    }

    public boolean isGroupSettingsAvailable(String userId, String groupId) {
        SQLiteDatabase db = null;
        boolean isGroupSettingsAvailable = false;
        try {
            db = new DatabaseHelper(context).getWritableDatabase();
            Cursor cursor = db.query(TABLE_GROUP_SETTINGS, null, " UserId=? AND GroupId=?", new String[]{userId, groupId}, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                isGroupSettingsAvailable = true;
                cursor.close();
            }
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (db != null)
                db.close();
        }
        return isGroupSettingsAvailable;
    }

    public GroupConfig getGroupSettings(String userId, String groupId) {
        SQLiteDatabase db = null;
        Cursor cursor;
        GroupConfig groupConfig = null;
        try {
            db = new DatabaseHelper(context).getWritableDatabase();
            cursor = db.query(TABLE_GROUP_SETTINGS, null, " UserId=? AND GroupId=?", new String[]{userId, groupId}, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                groupConfig = new GroupConfig();
                groupConfig.setUserId(cursor.getString(cursor.getColumnIndex("UserId")));
                groupConfig.setFirstName(cursor.getString(cursor.getColumnIndex("FirstName")));
                groupConfig.setLastName(cursor.getString(cursor.getColumnIndex("LastName")));
                groupConfig.setPhone(cursor.getString(cursor.getColumnIndex("Phone")));
                groupConfig.setEmail(cursor.getString(cursor.getColumnIndex("Email")));
                groupConfig.setRoleId(cursor.getString(cursor.getColumnIndex("RoleId")));
                groupConfig.setPhoto(cursor.getString(cursor.getColumnIndex("Photo")));
                groupConfig.setGuestAssociation(cursor.getString(cursor.getColumnIndex("GuestAssociation")));
                groupConfig.setChildren(cursor.getString(cursor.getColumnIndex("Children")));
                groupConfig.setIsEmailNotificationOn(cursor.getString(cursor.getColumnIndex("IsEmailNotificationOn")));
                groupConfig.setGroupId(cursor.getString(cursor.getColumnIndex("GroupId")));
                groupConfig.setGroupIdentifier(cursor.getString(cursor.getColumnIndex("GroupIdentifier")));
                groupConfig.setName(cursor.getString(cursor.getColumnIndex("Name")));
                groupConfig.setSponsorEmailId(cursor.getString(cursor.getColumnIndex("SponsorEmailId")));
                groupConfig.setIcon(cursor.getString(cursor.getColumnIndex("Icon")));
                groupConfig.setIsDirectRepliesOn(cursor.getString(cursor.getColumnIndex("IsDirectRepliesOn")));
                groupConfig.setIsNotificationsOn(cursor.getString(cursor.getColumnIndex("IsNotificationsOn")));
                groupConfig.setIsStudentGroup(cursor.getString(cursor.getColumnIndex("IsStudentGroup")));
                groupConfig.setIsGroupApproved(cursor.getString(cursor.getColumnIndex("IsGroupApproved")));
                groupConfig.setIsEnabled(cursor.getString(cursor.getColumnIndex("IsEnabled")));
                groupConfig.setStartTime(cursor.getString(cursor.getColumnIndex("StartTime")));
                groupConfig.setEndTime(cursor.getString(cursor.getColumnIndex("EndTime")));
                groupConfig.setIsMemberAgeLimitOn(cursor.getString(cursor.getColumnIndex("IsMemberAgeLimitOn")));
                groupConfig.setIsAvailableHoursOn(cursor.getString(cursor.getColumnIndex("IsAvailableHoursOn")));
                groupConfig.setApproveKey(cursor.getString(cursor.getColumnIndex("ApproveKey")));
                groupConfig.setGroupType(cursor.getString(cursor.getColumnIndex("GroupType")));
                groupConfig.setIsPhotoAutoApprovalOn(cursor.getString(cursor.getColumnIndex("IsPhotoAutoApprovalOn")));
                groupConfig.setIsCommentsOn(cursor.getString(cursor.getColumnIndex("IsCommentsOn")));
                groupConfig.setType(cursor.getString(cursor.getColumnIndex("Type")));
                groupConfig.setRoleLable(cursor.getString(cursor.getColumnIndex("RoleLable")));
                cursor.close();
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (db != null)
                db.close();
            groupConfig = null;
        }
        return groupConfig;
    }

    public boolean addAdministrators(List<Members> membersList) {
        boolean isMemeberAdded = true;
        deleteAllAdministrators();
        SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
        ContentValues values;
        long newRowId;
        try {
            for (Members members : membersList) {
                values = new ContentValues();
                values.put("UserId", members.getUserId());
                values.put("GroupId", members.getGroupId());
                values.put("GroupIdentifier", members.getGroupIdentifier());
                values.put("Name", members.getName());
                values.put("Icon", members.getIcon());
                values.put("RoleLable", members.getRoleLable());
                values.put("MemberStatus", members.getMemberStatus());
                values.put("IsLeader", members.getIsLeader());
                values.put("FirstName", members.getFirstName());
                values.put("LastName", members.getLastName());
                values.put("Email", members.getEmail());
                values.put("Phone", members.getPhone());
                values.put("mPhoto", members.getmPhoto());
                values.put("mRole", members.getmRole());
                if (!isAdministratorAvailable(members.getUserId(), members.getGroupId())) {
                    newRowId = db.insertWithOnConflict(TABLE_ADMINISTRATORS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                } else {
                    String where = "UserId=? AND GroupId=?";
                    String[] whereArgs = {members.getUserId(), members.getGroupId()};
                    newRowId = db.update(TABLE_ADMINISTRATORS, values, where, whereArgs);
                }
            }
            db.close();
        } catch (Exception e) {
            if (db != null)
                db.close();
            isMemeberAdded = false;
        }
        return isMemeberAdded;
    }

    public boolean deleteAllAdministrators() {
        SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
        boolean result = false;
        try {
            db.delete(TABLE_ADMINISTRATORS, null, null);
            db.close();

            result = true;
        } catch (Exception e) {
            result = false;
            if (db != null)
                db.close();
        }
        return result;
    }

    public boolean isAdministratorAvailable(String userId, String groupId) {
        SQLiteDatabase db = null;
        boolean isAdministratorAvailable = false;

        try {
            db = new DatabaseHelper(context).getWritableDatabase();
            Cursor cursor = db.query(TABLE_ADMINISTRATORS, null, " UserId=? AND GroupId=?", new String[]{userId, groupId}, null, null, null);

            if (cursor != null && cursor.getCount() > 0) {
                isAdministratorAvailable = true;
                cursor.close();
            }
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (db != null)
                db.close();
        }
        return isAdministratorAvailable;
    }

    public List<Members> getAdministrators(String userId, String groupId) {
        SQLiteDatabase db = null;
        Cursor cursor;
        List<Members> membersList = new ArrayList<>();
        Members members;
        try {
            db = new DatabaseHelper(context).getWritableDatabase();
            cursor = db.query(TABLE_ADMINISTRATORS, null, " UserId=? AND GroupId=?", new String[]{userId, groupId}, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    members = new Members();
                    members.setUserId(cursor.getString(cursor.getColumnIndex("UserId")));
                    members.setGroupId(cursor.getString(cursor.getColumnIndex("GroupId")));
                    members.setGroupIdentifier(cursor.getString(cursor.getColumnIndex("GroupIdentifier")));
                    members.setName(cursor.getString(cursor.getColumnIndex("Name")));
                    members.setIcon(cursor.getString(cursor.getColumnIndex("Icon")));
                    members.setRoleLable(cursor.getString(cursor.getColumnIndex("RoleLable")));
                    members.setMemberStatus(cursor.getInt(cursor.getColumnIndex("MemberStatus")));
                    members.setIsLeader(cursor.getInt(cursor.getColumnIndex("IsLeader")));
                    members.setFirstName(cursor.getString(cursor.getColumnIndex("FirstName")));
                    members.setLastName(cursor.getString(cursor.getColumnIndex("LastName")));
                    members.setEmail(cursor.getString(cursor.getColumnIndex("Email")));
                    members.setPhone(cursor.getString(cursor.getColumnIndex("Phone")));
                    members.setmPhoto(cursor.getString(cursor.getColumnIndex("mPhoto")));
                    members.setmRole(cursor.getString(cursor.getColumnIndex("mRole")));
                    membersList.add(members);
                }
                cursor.close();
                db.close();
                return membersList;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (db != null)
                db.close();
        }
        return null;
    }

    public boolean addMembers(String groupId, List<Members> members) {
        boolean isDataAdded = true;
        deleteMembers(groupId);
        SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
        ContentValues values;
        long newRowId;
        try {
            for (Members member : members) {
                values = new ContentValues();
                values.put("UserId", member.getUserId());
                values.put("GroupId", member.getGroupId());
                values.put("GroupIdentifier", member.getGroupIdentifier());
                values.put("Name", member.getName());
                values.put("Icon", member.getIcon());
                values.put("IsDirectRepliesOn", member.getIsDirectRepliesOn());
                values.put("IsNotificationsOn", member.getIsNotificationsOn());
                values.put("IsEnabled", member.getIsEnabled());
                values.put("IsMemberAgeLimitOn", member.getIsMemberAgeLimitOn());
                values.put("IsAvailableHoursOn", member.getIsAvailableHoursOn());
                values.put("IsUpdateRole", member.getIsUpdateRole());
                values.put("JoinedOn", member.getJoinedOn());
                values.put("RoleLable", member.getRoleLable());
                values.put("MemberStatus", member.getMemberStatus());
                values.put("IsLeader", member.getIsLeader());
                values.put("FirstName", member.getFirstName());
                values.put("LastName", member.getLastName());
                values.put("Email", member.getEmail());
                values.put("Phone", member.getPhone());
                values.put("mPhoto", member.getmPhoto());
                values.put("GuestAssociation", member.getGuestAssociation());
                values.put("Children", member.getChildren());
                values.put("mRole", member.getmRole());
                if (!isMemberAvailable(member.getUserId(), member.getGroupId())) {
                    newRowId = db.insertWithOnConflict(TABLE_MEMBERS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                } else {
                    String where = "UserId=? AND GroupId=?";
                    String[] whereArgs = {member.getUserId(), member.getGroupId()};
                    newRowId = db.update(TABLE_MEMBERS, values, where, whereArgs);
                }
            }
            db.close();
        } catch (Exception e) {
            if (db != null)
                db.close();
            isDataAdded = false;
        }
        return isDataAdded;
    }

    public List<Members> getMembers(String groupId) {
        SQLiteDatabase db = null;
        Cursor cursor;
        List<Members> membersList = new ArrayList<>();
        Members members;
        try {
            db = new DatabaseHelper(context).getWritableDatabase();
            cursor = db.query(TABLE_MEMBERS, null, " GroupId=?", new String[]{groupId}, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    members = new Members();
                    members.setUserId(cursor.getString(cursor.getColumnIndex("UserId")));
                    members.setGroupId(cursor.getString(cursor.getColumnIndex("GroupId")));
                    members.setGroupIdentifier(cursor.getString(cursor.getColumnIndex("GroupIdentifier")));
                    members.setName(cursor.getString(cursor.getColumnIndex("Name")));
                    members.setIcon(cursor.getString(cursor.getColumnIndex("Icon")));
                    members.setIsDirectRepliesOn(cursor.getString(cursor.getColumnIndex("IsDirectRepliesOn")));
                    members.setIsNotificationsOn(cursor.getString(cursor.getColumnIndex("IsNotificationsOn")));
                    members.setIsEnabled(cursor.getString(cursor.getColumnIndex("IsEnabled")));
                    members.setIsMemberAgeLimitOn(cursor.getString(cursor.getColumnIndex("IsMemberAgeLimitOn")));
                    members.setIsAvailableHoursOn(cursor.getString(cursor.getColumnIndex("IsAvailableHoursOn")));
                    members.setIsUpdateRole(cursor.getString(cursor.getColumnIndex("IsUpdateRole")));
                    members.setJoinedOn(cursor.getString(cursor.getColumnIndex("JoinedOn")));
                    members.setRoleLable(cursor.getString(cursor.getColumnIndex("RoleLable")));
                    members.setMemberStatus(cursor.getInt(cursor.getColumnIndex("MemberStatus")));
                    members.setIsLeader(cursor.getInt(cursor.getColumnIndex("IsLeader")));
                    members.setFirstName(cursor.getString(cursor.getColumnIndex("FirstName")));
                    members.setLastName(cursor.getString(cursor.getColumnIndex("LastName")));
                    members.setEmail(cursor.getString(cursor.getColumnIndex("Email")));
                    members.setPhone(cursor.getString(cursor.getColumnIndex("Phone")));
                    members.setmPhoto(cursor.getString(cursor.getColumnIndex("mPhoto")));
                    members.setChildren(cursor.getString(cursor.getColumnIndex("Children")));
                    members.setGuestAssociation(cursor.getString(cursor.getColumnIndex("GuestAssociation")));
                    members.setmRole(cursor.getString(cursor.getColumnIndex("mRole")));
                    membersList.add(members);
                }
                cursor.close();
                db.close();
                return membersList;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (db != null)
                db.close();
        }
        return null;
    }

    public boolean deleteMembers(String groupId) {
        boolean result = true;
        SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
        try {
            db.delete(TABLE_MEMBERS, "GroupId=?", new String[]{groupId});
            db.close();
        } catch (Exception e) {
            if (db != null)
                db.close();
            result = false;
        }
        return result;
    }

    public boolean isMemberAvailable(String userId, String groupId) {
        SQLiteDatabase db = null;
        boolean isMemberAvailable = false;

        try {
            db = new DatabaseHelper(context).getWritableDatabase();
            Cursor cursor = db.query(TABLE_MEMBERS, null, " UserId=? AND GroupId=?", new String[]{userId, groupId}, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                isMemberAvailable = true;
                cursor.close();
            }
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (db != null)
                db.close();
        }
        return isMemberAvailable;
    }

    public class DatabaseHelper extends SQLiteOpenHelper {
        private static final int DATABASE_VERSION = 18;

        public DatabaseHelper(Context context) {
            super(context, "u360mobile.sqlite.groups", null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // creation of tables
            db.execSQL("CREATE TABLE " + TABLE_MESSAGES + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,MessageId VARCHAR UNIQUE,GroupId VARCHAR,UserId VARCHAR,APNSProcessed VARCHAR,IsReleased VARCHAR,Message VARCHAR,IsDirectMessage VARCHAR,ScheduleTime VARCHAR,IsScheduleOn VARCHAR,IsCommentsOn INTEGER,Location VARCHAR,Address VARCHAR,TimeZone VARCHAR,Latitude VARCHAR,Longitude VARCHAR,ParentMessageId VARCHAR,Question VARCHAR,Photo VARCHAR,MessageAttachmentType VARCHAR,Option1 VARCHAR,Option2 VARCHAR,Option3 VARCHAR,Option4 VARCHAR,Option5 VARCHAR,CorrectOption VARCHAR,ConfigId VARCHAR,CampusId VARCHAR,CategoryId VARCHAR,iServGuid VARCHAR,CodeSegmentId VARCHAR,CodeIndentifier VARCHAR,ItemGuid VARCHAR,GCMProcessed VARCHAR,CompletedOn VARCHAR,CreatedOn VARCHAR,ModifiedOn VARCHAR,Inactive VARCHAR,RootMessageId VARCHAR,ReplyToMessageId VARCHAR,msgAdmin VARCHAR,FirstName VARCHAR,LastName VARCHAR,mPhoto VARCHAR,CreatedTime VARCHAR,attachmentTypeLabel VARCHAR,directMessageCount INTEGER,CreatedOnTimeStamp INTEGER,SortMessageId VARCHAR,UnRead INTEGER,ReplaceMessageId VARCHAR,grpmsgcommentstotal INTEGER,PhotoCount INTEGER)");

            db.execSQL("CREATE TABLE " + TABLE_MESSAGE_COMMENTS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,UserId VARCHAR,GroupId VARCHAR,OptionNumber VARCHAR,Answer VARCHAR,MessageId VARCHAR, UNIQUE (GroupId, UserId, MessageId))");
            db.execSQL("CREATE TABLE " + TABLE_COMMENTS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,MessageCommentId VARCHAR,UserId VARCHAR,GroupId VARCHAR,MessageId VARCHAR,iServGuid VARCHAR, Comment VARCHAR, IsRead VARCHAR, CreatedOn VARCHAR, ModifiedOn VARCHAR, Inactive VARCHAR, SortOrder VARCHAR, Photo VARCHAR, FirstName VARCHAR, LastName VARCHAR, mPhoto VARCHAR, attachmentTypeLabel VARCHAR, CreatedOnTimeStamp INTEGER, DisplayCreatedOn VARCHAR, DisplayModifiedOn VARCHAR, UNIQUE (MessageCommentId, GroupId, UserId, MessageId))");
            db.execSQL("CREATE TABLE " + TABLE_MCQ_REPLIES + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,MessageId VARCHAR,GroupId VARCHAR,UserId VARCHAR,Option1Count INTEGER,Option2Count INTEGER, Option3Count INTEGER, Option4Count INTEGER, Option5Count INTEGER, UNIQUE (MessageId, GroupId, UserId))");
            db.execSQL("CREATE TABLE " + TABLE_EVENTS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,EventId VARCHAR,ConfigId VARCHAR,GroupId VARCHAR,UserId VARCHAR,Title VARCHAR,EventTime VARCHAR,EventEndTime VARCHAR,ReminderTime VARCHAR,IsReminderSet VARCHAR,Location VARCHAR,Address VARCHAR,EventDetails VARCHAR,IsForecastOn VARCHAR,WeatherForecast VARCHAR,Latitude VARCHAR,Longitude VARCHAR,IsAttendanceSet VARCHAR,TimeZone VARCHAR,Reoccurring VARCHAR,CreatedOn VARCHAR,ModifiedOn VARCHAR,Inactive VARCHAR,APNSProcessed VARCHAR,IsReleased VARCHAR,GCMProcessed VARCHAR,IsProcessed VARCHAR,CompletedOn VARCHAR,CustomFieldData VARCHAR,CSTEventTime VARCHAR,CSTEventEndTime VARCHAR,Label1 VARCHAR,Value1 VARCHAR,Label2 VARCHAR,Value2 VARCHAR,IsEmailProcessed VARCHAR,IsAllDay VARCHAR,UntilDateTime VARCHAR,CSTUntilDateTime VARCHAR,DisplayEventTime VARCHAR,DisplayEventEndTime VARCHAR,ReminderTimeLabel VARCHAR,Attendance VARCHAR,Comments VARCHAR)");
            db.execSQL("CREATE TABLE " + TABLE_EVENT_WEATHER + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,EventId VARCHAR,GroupId VARCHAR,day VARCHAR,date VARCHAR,keyIcon VARCHAR,keyTempLow VARCHAR,keyTempHigh VARCHAR,precipString VARCHAR,SkyString VARCHAR,Image1x VARCHAR,Image2x VARCHAR)");
            db.execSQL("CREATE TABLE " + TABLE_GROUPS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, UserId VARCHAR, GroupId VARCHAR, GroupIdentifier VARCHAR, Name VARCHAR, Icon VARCHAR, Type VARCHAR, IsUpdateRole VARCHAR, IsRoleChangedBy VARCHAR, IsStudentGroup VARCHAR, IsDirectRepliesOn VARCHAR, IsGroupApproved VARCHAR, Faculty VARCHAR, membercount VARCHAR, PhotoCount VARCHAR, UnreadCount INTEGER, RoleLabel VARCHAR, RolePendingText VARCHAR)");
            db.execSQL("CREATE TABLE " + TABLE_LEADER_INFO + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, GroupId VARCHAR, UserId VARCHAR, FirstName VARCHAR, LastName VARCHAR)");
            db.execSQL("CREATE TABLE " + TABLE_USER_PROFILE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, UserId VARCHAR, FirstName VARCHAR, LastName VARCHAR, Phone VARCHAR, Email VARCHAR, RoleId VARCHAR, Photo VARCHAR, IsNotificationOn VARCHAR, GuestAssociation VARCHAR, Children VARCHAR, IsEmailNotificationOn VARCHAR, FaceBookId VARCHAR, GoogleId VARCHAR, Password VARCHAR, SocialLoginEmail VARCHAR, LoginType VARCHAR, RoleLabel VARCHAR)");
            db.execSQL("CREATE TABLE " + TABLE_GROUP_SETTINGS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, UserId VARCHAR, FirstName VARCHAR, LastName VARCHAR, Phone VARCHAR, Email VARCHAR, RoleId VARCHAR, Photo VARCHAR, GuestAssociation VARCHAR, Children VARCHAR, IsEmailNotificationOn VARCHAR, GroupId VARCHAR, GroupIdentifier VARCHAR, Name VARCHAR, SponsorEmailId VARCHAR, Icon VARCHAR, IsDirectRepliesOn VARCHAR, IsNotificationsOn VARCHAR, IsStudentGroup VARCHAR, IsGroupApproved VARCHAR, IsEnabled VARCHAR, StartTime VARCHAR, EndTime VARCHAR, IsMemberAgeLimitOn VARCHAR, IsAvailableHoursOn VARCHAR, ApproveKey VARCHAR, GroupType VARCHAR, IsPhotoAutoApprovalOn VARCHAR, IsCommentsOn VARCHAR, Type VARCHAR, RoleLable VARCHAR)");
            db.execSQL("CREATE TABLE " + TABLE_ADMINISTRATORS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, UserId VARCHAR, GroupId VARCHAR, GroupIdentifier VARCHAR, Name VARCHAR, Icon VARCHAR, RoleLable VARCHAR, MemberStatus INTEGER, IsLeader INTEGER, FirstName VARCHAR, LastName VARCHAR, Email VARCHAR, Phone VARCHAR, mPhoto VARCHAR, mRole VARCHAR)");
            db.execSQL("CREATE TABLE " + TABLE_MEMBERS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, UserId VARCHAR, GroupId VARCHAR, GroupIdentifier VARCHAR, Name VARCHAR, Icon VARCHAR, IsDirectRepliesOn VARCHAR, IsNotificationsOn VARCHAR, IsEnabled VARCHAR, IsMemberAgeLimitOn VARCHAR, IsAvailableHoursOn VARCHAR, IsUpdateRole VARCHAR, JoinedOn VARCHAR, RoleLable VARCHAR, MemberStatus INTEGER, IsLeader INTEGER, FirstName VARCHAR, LastName VARCHAR, Email VARCHAR, Phone VARCHAR, mPhoto VARCHAR, Children VARCHAR, GuestAssociation VARCHAR, mRole VARCHAR)");
            db.execSQL("CREATE TABLE " + TABLE_MESSAGE_PHOTOS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, PhotoId VARCHAR, Image VARCHAR, UserId VARCHAR, GroupId VARCHAR, IsApproved VARCHAR, CreatedOn VARCHAR, ModifiedOn VARCHAR, Inactive VARCHAR, APNSProcessed VARCHAR, IsReleased VARCHAR, GCMProcessed VARCHAR, IsProcessed VARCHAR, CompletedOn INTEGER, ConfigId INTEGER, Width VARCHAR, Height VARCHAR, IsEmailProcessed VARCHAR, MessageId VARCHAR, Image2x VARCHAR, Orientation VARCHAR)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Drop older table if existed
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_MESSAGES);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_COMMENTS);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_MESSAGE_COMMENTS);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_MCQ_REPLIES);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_EVENTS);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_EVENT_WEATHER);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_GROUPS);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_LEADER_INFO);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER_PROFILE);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_GROUP_SETTINGS);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_ADMINISTRATORS);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_MEMBERS);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_MESSAGE_PHOTOS);
            // create new tables
            onCreate(db);
        }
    }
}
