/*
 * Holds a list of events and lets the list, and each event in it, be written to and rebuilt from
 * an Android Parcel. GroupEvents writes its list with writeTypedList, and its Parcel constructor
 * reads the list back through Event.CREATOR, so each entry is built by Event(Parcel). Every Event
 * field is a String kept exactly as given, except a nested WeatherForecast that is parceled by its
 * own code. The write and read paths share one rule: Event.writeToParcel and Event(Parcel) must
 * handle the fields in the same sequence, or every value after the first mismatch lands in the
 * wrong field.
 */
package com.talredex.Straxis.groupchat.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Parcelable wrapper whose only state is the events list; an instance made with the no-argument
 * constructor starts with an empty list, not null.
 */
public class GroupEvents implements Parcelable {

	/**
	 * Initialized at declaration so that both constructors start with a list; the Parcel
	 * constructor depends on this because readTypedList fills an existing list rather than
	 * creating one.
	 */
	ArrayList<Event> events = new ArrayList<GroupEvents.Event>();

	/**
	 * Returns the stored list itself, not a copy, so changes a caller makes to it also change what
	 * writeToParcel later sends.
	 */
	public List<Event> getEvents() {
		return events;
	}

	/**
	 * Replaces the list by reference; the caller's list becomes the one that getEvents returns and
	 * writeToParcel writes.
	 */
	public void setEvents(ArrayList<Event> events) {
		this.events = events;
	}

	public GroupEvents() {

	}

	/**
	 * Returns 0, declaring no special contents such as file descriptors for this object.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes the list length followed by each Event in turn; Event.writeToParcel supplies the
	 * layout of each entry, so this method and the Parcel constructor stay in step only while
	 * Event's write and read stay in step.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(events);
	}

	/**
	 * Entry point the framework uses to read a GroupEvents from a Parcel; createFromParcel
	 * delegates to the Parcel constructor, and newArray only allocates an array of nulls.
	 */
	public static final Creator<GroupEvents> CREATOR = new Creator<GroupEvents>() {

		@Override
		public GroupEvents[] newArray(int size) {
			return new GroupEvents[size];
		}

		@Override
		public GroupEvents createFromParcel(Parcel source) {
			return new GroupEvents(source);
		}
	};

	/**
	 * Rebuilds the list that writeToParcel wrote; reading starts at the Parcel's current position,
	 * so the Parcel must be positioned at the start of that data.
	 */
	public GroupEvents(Parcel source) {
		// Each entry is rebuilt by Event.CREATOR; for example, a list of two events that was
		// written comes back as a list of size two holding new Event objects.
		source.readTypedList(events, Event.CREATOR);
	}

	/**
	 * One event's data held as Strings plus an optional WeatherForecast; nothing here checks or
	 * converts values, so fields such as times and coordinates remain text.
	 */
	public static class Event implements Parcelable {

		private String EventId;
		private String ConfigId;
		private String GroupId;
		private String UserId;
		private String Title;
		private String EventTime;
		private String EventEndTime;
		private String Location;
		private String Address;
		private String EventDetails;
		private String IsForecastOn;
		private WeatherForecast WeatherForecast;
		private String Latitude;
		private String Longitude;
		private String IsReminderSet;
		private String ReminderTime;
		private String IsAttendanceSet;
		private String TimeZone;
		private String Reoccurring;
		private String CreatedOn;
		private String ModifiedOn;
		private String Inactive;
		private String APNSProcessed;
		private String IsReleased;
		private String GCMProcessed;
		private String IsProcessed;
		private String CompletedOn;
		private String CustomFieldData;
		private String CSTEventTime;
		private String CSTEventEndTime;
		private String Label1;
		private String Value1;
		private String Label2;
		private String Value2;
		private String IsEmailProcessed;
		private String IsAllDay;
		private String UntilDateTime;
		private String CSTUntilDateTime;
		private String DisplayEventTime;
		private String DisplayEventEndTime;
		private String ReminderTimeLabel;
		private String Attendance;
		private String Comments;

		/**
		 * Leaves every field null; callers fill the object through the setters.
		 */
		public Event() {
		}

		public String getEventId() {
			return EventId;
		}

		public void setEventId(String eventId) {
			EventId = eventId;
		}

		public String getConfigId() {
			return ConfigId;
		}

		public void setConfigId(String configId) {
			ConfigId = configId;
		}

		public String getGroupId() {
			return GroupId;
		}

		public void setGroupId(String groupId) {
			GroupId = groupId;
		}

		public String getUserId() {
			return UserId;
		}

		public void setUserId(String userId) {
			UserId = userId;
		}

		public String getTitle() {
			return Title;
		}

		public void setTitle(String title) {
			Title = title;
		}

		public String getEventTime() {
			return EventTime;
		}

		public void setEventTime(String eventTime) {
			EventTime = eventTime;
		}

		public String getEventEndTime() {
			return EventEndTime;
		}

		public void setEventEndTime(String eventEndTime) {
			EventEndTime = eventEndTime;
		}

		public String getReminderTime() {
			return ReminderTime;
		}

		public void setReminderTime(String reminderTime) {
			ReminderTime = reminderTime;
		}

		public String getIsReminderSet() {
			return IsReminderSet;
		}

		public void setIsReminderSet(String isReminderSet) {
			IsReminderSet = isReminderSet;
		}

		public String getLocation() {
			return Location;
		}

		public void setLocation(String location) {
			Location = location;
		}

		public String getAddress() {
			return Address;
		}

		public void setAddress(String address) {
			Address = address;
		}

		public String getEventDetails() {
			return EventDetails;
		}

		public void setEventDetails(String eventDetails) {
			EventDetails = eventDetails;
		}

		public String getIsForecastOn() {
			return IsForecastOn;
		}

		public void setIsForecastOn(String isForecastOn) {
			IsForecastOn = isForecastOn;
		}

		/**
		 * Returns the only non-String field, which is parceled as a nested object rather than as
		 * text.
		 */
		public WeatherForecast getWeatherForecast() {
			return WeatherForecast;
		}

		public void setWeatherForecast(WeatherForecast weatherForecast) {
			WeatherForecast = weatherForecast;
		}

		public String getLatitude() {
			return Latitude;
		}

		public void setLatitude(String latitude) {
			Latitude = latitude;
		}

		public String getLongitude() {
			return Longitude;
		}

		public void setLongitude(String longitude) {
			Longitude = longitude;
		}

		public String getIsAttendanceSet() {
			return IsAttendanceSet;
		}

		public void setIsAttendanceSet(String isAttendanceSet) {
			IsAttendanceSet = isAttendanceSet;
		}

		public String getTimeZone() {
			return TimeZone;
		}

		public void setTimeZone(String timeZone) {
			TimeZone = timeZone;
		}

		public String getReoccurring() {
			return Reoccurring;
		}

		public void setReoccurring(String reoccurring) {
			Reoccurring = reoccurring;
		}

		public String getCreatedOn() {
			return CreatedOn;
		}

		public void setCreatedOn(String createdOn) {
			CreatedOn = createdOn;
		}

		public String getModifiedOn() {
			return ModifiedOn;
		}

		public void setModifiedOn(String modifiedOn) {
			ModifiedOn = modifiedOn;
		}

		public String getInactive() {
			return Inactive;
		}

		public void setInactive(String inactive) {
			Inactive = inactive;
		}

		public String getAPNSProcessed() {
			return APNSProcessed;
		}

		public void setAPNSProcessed(String aPNSProcessed) {
			APNSProcessed = aPNSProcessed;
		}

		public String getIsReleased() {
			return IsReleased;
		}

		public void setIsReleased(String isReleased) {
			IsReleased = isReleased;
		}

		public String getGCMProcessed() {
			return GCMProcessed;
		}

		public void setGCMProcessed(String gCMProcessed) {
			GCMProcessed = gCMProcessed;
		}

		public String getIsProcessed() {
			return IsProcessed;
		}

		public void setIsProcessed(String isProcessed) {
			IsProcessed = isProcessed;
		}

		public String getCompletedOn() {
			return CompletedOn;
		}

		public void setCompletedOn(String completedOn) {
			CompletedOn = completedOn;
		}

		public String getCustomFieldData() {
			return CustomFieldData;
		}

		public void setCustomFieldData(String customFieldData) {
			CustomFieldData = customFieldData;
		}

		public String getCSTEventTime() {
			return CSTEventTime;
		}

		public void setCSTEventTime(String cSTEventTime) {
			CSTEventTime = cSTEventTime;
		}

		public String getCSTEventEndTime() {
			return CSTEventEndTime;
		}

		public void setCSTEventEndTime(String cSTEventEndTime) {
			CSTEventEndTime = cSTEventEndTime;
		}

		public String getLabel1() {
			return Label1;
		}

		public void setLabel1(String label1) {
			Label1 = label1;
		}

		public String getValue1() {
			return Value1;
		}

		public void setValue1(String value1) {
			Value1 = value1;
		}

		public String getLabel2() {
			return Label2;
		}

		public void setLabel2(String label2) {
			Label2 = label2;
		}

		public String getValue2() {
			return Value2;
		}

		public void setValue2(String value2) {
			Value2 = value2;
		}

		public String getIsEmailProcessed() {
			return IsEmailProcessed;
		}

		public void setIsEmailProcessed(String isEmailProcessed) {
			IsEmailProcessed = isEmailProcessed;
		}

		public String getIsAllDay() {
			return IsAllDay;
		}

		public void setIsAllDay(String isAllDay) {
			IsAllDay = isAllDay;
		}

		public String getUntilDateTime() {
			return UntilDateTime;
		}

		public void setUntilDateTime(String untilDateTime) {
			UntilDateTime = untilDateTime;
		}

		public String getCSTUntilDateTime() {
			return CSTUntilDateTime;
		}

		public void setCSTUntilDateTime(String cSTUntilDateTime) {
			CSTUntilDateTime = cSTUntilDateTime;
		}

		public String getDisplayEventTime() {
			return DisplayEventTime;
		}

		public void setDisplayEventTime(String displayEventTime) {
			DisplayEventTime = displayEventTime;
		}

		public String getDisplayEventEndTime() {
			return DisplayEventEndTime;
		}

		public void setDisplayEventEndTime(String displayEventEndTime) {
			DisplayEventEndTime = displayEventEndTime;
		}

		public String getReminderTimeLabel() {
			return ReminderTimeLabel;
		}

		public void setReminderTimeLabel(String reminderTimeLabel) {
			ReminderTimeLabel = reminderTimeLabel;
		}

		public String getAttendance() {
			return Attendance;
		}

		public void setAttendance(String attendance) {
			Attendance = attendance;
		}

		public String getComments() {
			return Comments;
		}

		public void setComments(String comments) {
			Comments = comments;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Writes all fields in declaration order, one writeString each, with WeatherForecast in
		 * the twelfth slot as a nested Parcelable; Event(Parcel) must read them back in exactly
		 * this order, so a new field needs its read at the matching position.
		 */
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// writeString accepts null, so unset fields come back as null after the round trip
			// rather than as empty text.
			dest.writeString(EventId);
			dest.writeString(ConfigId);
			dest.writeString(GroupId);
			dest.writeString(UserId);
			dest.writeString(Title);
			dest.writeString(EventTime);
			dest.writeString(EventEndTime);
			dest.writeString(Location);
			dest.writeString(Address);
			dest.writeString(EventDetails);
			dest.writeString(IsForecastOn);
			// Writes the forecast's class name followed by its own data, with flags fixed at 0
			// instead of the caller's flags; a null forecast is written as a null marker and read
			// back as null.
			dest.writeParcelable(WeatherForecast, 0);
			dest.writeString(Latitude);
			dest.writeString(Longitude);
			dest.writeString(IsReminderSet);
			dest.writeString(ReminderTime);
			dest.writeString(IsAttendanceSet);
			dest.writeString(TimeZone);
			dest.writeString(Reoccurring);
			dest.writeString(CreatedOn);
			dest.writeString(ModifiedOn);
			dest.writeString(Inactive);
			dest.writeString(APNSProcessed);
			dest.writeString(IsReleased);
			dest.writeString(GCMProcessed);
			dest.writeString(IsProcessed);
			dest.writeString(CompletedOn);
			dest.writeString(CustomFieldData);
			dest.writeString(CSTEventTime);
			dest.writeString(CSTEventEndTime);
			dest.writeString(Label1);
			dest.writeString(Value1);
			dest.writeString(Label2);
			dest.writeString(Value2);
			dest.writeString(IsEmailProcessed);
			dest.writeString(IsAllDay);
			dest.writeString(UntilDateTime);
			dest.writeString(CSTUntilDateTime);
			dest.writeString(DisplayEventTime);
			dest.writeString(DisplayEventEndTime);
			dest.writeString(ReminderTimeLabel);
			dest.writeString(Attendance);
			dest.writeString(Comments);

		}

		/**
		 * Used by GroupEvents when it reads its list; createFromParcel hands the Parcel to
		 * Event(Parcel), and newArray returns an array of nulls of the given size.
		 */
		public static final Creator<Event> CREATOR = new Creator<GroupEvents.Event>() {

			@Override
			public Event[] newArray(int size) {
				return new Event[size];
			}

			@Override
			public Event createFromParcel(Parcel source) {
				return new Event(source);
			}
		};

		/**
		 * Reads the fields back in the exact order writeToParcel wrote them; the Parcel holds no
		 * field names, so dropping the Latitude read, for example, would put the latitude text
		 * into Longitude and shift every later field by one.
		 */
		public Event(Parcel source) {
			EventId = source.readString();
			ConfigId = source.readString();
			GroupId = source.readString();
			UserId = source.readString();
			Title = source.readString();
			EventTime = source.readString();
			EventEndTime = source.readString();
			Location = source.readString();
			Address = source.readString();
			EventDetails = source.readString();
			IsForecastOn = source.readString();
			// Passes WeatherForecast's class loader so the Parcel can locate that class by the
			// name written alongside its data.
			WeatherForecast = source
					.readParcelable(WeatherForecast.class.getClassLoader());
			Latitude = source.readString();
			Longitude = source.readString();
			IsReminderSet = source.readString();
			ReminderTime = source.readString();
			IsAttendanceSet = source.readString();
			TimeZone = source.readString();
			Reoccurring = source.readString();
			CreatedOn = source.readString();
			ModifiedOn = source.readString();
			Inactive = source.readString();
			APNSProcessed = source.readString();
			IsReleased = source.readString();
			GCMProcessed = source.readString();
			IsProcessed = source.readString();
			CompletedOn = source.readString();
			CustomFieldData = source.readString();
			CSTEventTime = source.readString();
			CSTEventEndTime = source.readString();
			Label1 = source.readString();
			Value1 = source.readString();
			Label2 = source.readString();
			Value2 = source.readString();
			IsEmailProcessed = source.readString();
			IsAllDay = source.readString();
			UntilDateTime = source.readString();
			CSTUntilDateTime = source.readString();
			DisplayEventTime = source.readString();
			DisplayEventEndTime = source.readString();
			ReminderTimeLabel = source.readString();
			Attendance = source.readString();
			Comments = source.readString();
		}
	}
}
