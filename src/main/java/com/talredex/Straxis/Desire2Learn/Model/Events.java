/*
 * Holds a page of calendar event records decoded from JSON by Gson, where @SerializedName ties
 * each field to its JSON key, and lets the whole tree be passed between Android components as a
 * Parcelable. Events owns a list of EventItem objects plus a PagingInfo. Each EventItem may in
 * turn hold an AssociatedEntity, a RecurrenceInfo (which holds a RepeatOnInfo) and a
 * VisibilityRestrictions. Each class writes its fields to a Parcel in a fixed order and rebuilds
 * itself in its Parcel constructor by reading them back in exactly that order. Nested objects go
 * through writeParcelable and readParcelable, and each CREATOR is the hook Android uses to call
 * those constructors.
 */
package com.talredex.Straxis.Desire2Learn.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Top-level holder of one response page; its Parcel layout is the item list first, then the paging
 * object.
 */
public class Events implements Parcelable {

    /**
     * Starts as an empty ArrayList so that the Parcel constructor has a list to fill. An Events
     * built with the no-argument constructor, or by Gson when the Items key is absent, also
     * returns an empty list rather than null from getItems.
     */
    @SerializedName("Items")
    private List<EventItem> items = new ArrayList<EventItem>();
    /**
     * Left null until Gson or setPagingInfo assigns it; writeParcelable and readParcelable carry a
     * null value through a Parcel as null.
     */
    @SerializedName("PagingInfo")
    private PagingInfo pagingInfo;

    public List<EventItem> getItems() {
        return items;
    }

    public void setItems(List<EventItem> items) {
        this.items = items;
    }

    public PagingInfo getPagingInfo() {
        return pagingInfo;
    }

    public void setPagingInfo(PagingInfo pagingInfo) {
        this.pagingInfo = pagingInfo;
    }

    /**
     * Needed by Gson, which creates the object and then assigns the fields by reflection, and by
     * callers that fill it through the setters.
     */
    public Events() {

    }

    /**
     * Zero means the flattened content holds no file descriptors; every nested class below returns
     * the same.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here, list then paging object, is the contract the Events(Parcel) constructor
     * reads back; a new field must be added at the same position in both places.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes the element count and then each EventItem through its own
        // writeToParcel, so the layout of each item is defined by EventItem.
        dest.writeTypedList(getItems());
        // Flags 0 is passed instead of the caller's flags; writeParcelable also records the class
        // name so readParcelable can find the matching CREATOR.
        dest.writeParcelable(getPagingInfo(), 0);
    }

    /**
     * Used by CREATOR to rebuild an Events from the bytes written by writeToParcel. The reads must
     * stay in the same order as the writes, because a Parcel has no field names and a shifted read
     * would assign one field's bytes to another.
     */
    public Events(Parcel data) {
        // Reads into the list created by the field initializer, which has already run when this
        // body starts; each element is built by EventItem.CREATOR.
        data.readTypedList(items, EventItem.CREATOR);
        // The class loader of Events is passed so that readParcelable can load PagingInfo by the
        // name stored in the Parcel; the cast matches the type written in writeToParcel.
        this.setPagingInfo((PagingInfo) data.readParcelable(
                this.getClass().getClassLoader()));
    }

    /**
     * Android finds this static field by name to rebuild an Events from a Parcel, such as one
     * carried in an Intent extra or Bundle; newArray supplies typed arrays for array reads.
     */
    public static final Parcelable.Creator<Events> CREATOR = new Parcelable.Creator<Events>() {

        @Override
        public Events createFromParcel(Parcel source) {
            return new Events(source);
        }

        @Override
        public Events[] newArray(int size) {
            return new Events[size];
        }
    };

    /**
     * One calendar event. Its flattened form mixes ints, strings, a packed boolean array and three
     * nested Parcelables, in the order set by writeToParcel.
     */
    public static class EventItem implements  Parcelable {

        @SerializedName("AssociatedEntity")
        private AssociatedEntity associatedEntity;
        /**
         * Kept as an int, as is orgUnitId, while the date, day and id fields such as groupId and
         * locationId stay as the strings found in the JSON and are not parsed here.
         */
        @SerializedName("CalendarEventId")
        private int calendarEventId;
        @SerializedName("Description")
        private String description;
        @SerializedName("EndDateTime")
        private String endDateTime;
        @SerializedName("EndDay")
        private String endDay;
        @SerializedName("GroupId")
        private String groupId;
        /**
         * The four boolean fields are parcelled together as one boolean array, not one value each;
         * see writeToParcel.
         */
        @SerializedName("HasVisibilityRestrictions")
        private boolean hasVisibilityRestrictions;
        @SerializedName("IsAllDayEvent")
        private boolean isAllDayEvent;
        @SerializedName("IsAssociatedWithEntity")
        private boolean isAssociatedWithEntity;
        @SerializedName("IsRecurring")
        private boolean isRecurring;
        @SerializedName("LocationId")
        private String locationId;
        @SerializedName("LocationName")
        private String locationName;
        @SerializedName("OrgUnitCode")
        private String orgUnitCode;
        @SerializedName("OrgUnitId")
        private int orgUnitId;
        @SerializedName("OrgUnitName")
        private String orgUnitName;
        /**
         * May be null, as may associatedEntity and visibilityRestrictions; all three pass through
         * the Parcel as nullable Parcelables.
         */
        @SerializedName("RecurrenceInfo")
        private RecurrenceInfo recurrenceInfo;
        @SerializedName("StartDateTime")
        private String startDateTime;
        @SerializedName("StartDay")
        private String startDay;
        @SerializedName("Title")
        private String title;
        @SerializedName("VisibilityRestrictions")
        private VisibilityRestrictions visibilityRestrictions;

        public AssociatedEntity getAssociatedEntity() {
            return associatedEntity;
        }

        public void setAssociatedEntity(AssociatedEntity associatedEntity) {
            this.associatedEntity = associatedEntity;
        }

        public int getCalendarEventId() {
            return calendarEventId;
        }

        public void setCalendarEventId(int calendarEventId) {
            this.calendarEventId = calendarEventId;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getEndDateTime() {
            return endDateTime;
        }

        public void setEndDateTime(String endDateTime) {
            this.endDateTime = endDateTime;
        }

        public String getEndDay() {
            return endDay;
        }

        public void setEndDay(String endDay) {
            this.endDay = endDay;
        }

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public boolean getHasVisibilityRestrictions() {
            return hasVisibilityRestrictions;
        }

        public void setHasVisibilityRestrictions(boolean hasVisibilityRestrictions) {
            this.hasVisibilityRestrictions = hasVisibilityRestrictions;
        }

        public boolean getIsAllDayEvent() {
            return isAllDayEvent;
        }

        public void setIsAllDayEvent(boolean isAllDayEvent) {
            this.isAllDayEvent = isAllDayEvent;
        }

        public boolean getIsAssociatedWithEntity() {
            return isAssociatedWithEntity;
        }

        public void setIsAssociatedWithEntity(boolean isAssociatedWithEntity) {
            this.isAssociatedWithEntity = isAssociatedWithEntity;
        }

        public boolean getIsRecurring() {
            return isRecurring;
        }

        public void setIsRecurring(boolean isRecurring) {
            this.isRecurring = isRecurring;
        }

        public String getLocationId() {
            return locationId;
        }

        public void setLocationId(String locationId) {
            this.locationId = locationId;
        }

        public String getLocationName() {
            return locationName;
        }

        public void setLocationName(String locationName) {
            this.locationName = locationName;
        }

        public String getOrgUnitCode() {
            return orgUnitCode;
        }

        public void setOrgUnitCode(String orgUnitCode) {
            this.orgUnitCode = orgUnitCode;
        }

        public int getOrgUnitId() {
            return orgUnitId;
        }

        public void setOrgUnitId(int orgUnitId) {
            this.orgUnitId = orgUnitId;
        }

        public String getOrgUnitName() {
            return orgUnitName;
        }

        public void setOrgUnitName(String orgUnitName) {
            this.orgUnitName = orgUnitName;
        }

        public RecurrenceInfo getRecurrenceInfo() {
            return recurrenceInfo;
        }

        public void setRecurrenceInfo(RecurrenceInfo recurrenceInfo){
            this.recurrenceInfo = recurrenceInfo;
        }

        public String getStartDateTime() {
            return startDateTime;
        }

        public void setStartDateTime(String startDateTime) {
            this.startDateTime = startDateTime;
        }

        public String getStartDay() {
            return startDay;
        }

        public void setStartDay(String startDay) {
            this.startDay = startDay;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public VisibilityRestrictions getVisibilityRestrictions() {
            return visibilityRestrictions;
        }

        public void setVisibilityRestrictions(VisibilityRestrictions visibilityRestrictions) {
            this.visibilityRestrictions = visibilityRestrictions;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Write order is associated entity, event id, description, end date-time, end day, group
         * id, the four flags, location id and name, org unit code, id and name, recurrence, start
         * date-time, start day, title, then visibility restrictions. EventItem(Parcel) reads the
         * same sequence.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {

            // Written with flags 0; a null entity is written as a null marker and read back as
            // null.
            dest.writeParcelable(getAssociatedEntity(), 0);
            dest.writeInt(getCalendarEventId());
            dest.writeString(getDescription());
            dest.writeString(getEndDateTime());
            dest.writeString(getEndDay());
            dest.writeString(getGroupId());
            // Array positions fix the meaning of each flag: 0 is visibility restrictions, 1 is
            // all-day, 2 is associated with entity and 3 is recurring. The constructor reads them
            // by the same indexes, so reordering this list without the constructor would swap the
            // flags.
            dest.writeBooleanArray(new boolean[] {hasVisibilityRestrictions,
                    isAllDayEvent,
                    isAssociatedWithEntity,
                    isRecurring
            });
            dest.writeString(getLocationId());
            dest.writeString(getLocationName());
            dest.writeString(getOrgUnitCode());
            dest.writeInt(getOrgUnitId());
            dest.writeString(getOrgUnitName());
            dest.writeParcelable(getRecurrenceInfo(), 0);
            dest.writeString(getStartDateTime());
            dest.writeString(getStartDay());
            dest.writeString(getTitle());
            dest.writeParcelable(getVisibilityRestrictions(), 0);
        }

        public EventItem() {
        }

        /**
         * Mirrors writeToParcel step for step, so every read consumes exactly what the matching
         * write produced.
         */
        public EventItem(Parcel data) {

            // Each nested readParcelable passes the class loader of EventItem, which loads the
            // nested type named in the Parcel; the cast must match what was written at that
            // position.
            this.setAssociatedEntity((AssociatedEntity)data.readParcelable(
                    this.getClass().getClassLoader()));
            this.setCalendarEventId(data.readInt());
            this.setDescription(data.readString());
            this.setEndDateTime(data.readString());
            this.setEndDay(data.readString());
            this.setGroupId(data.readString());
            // The array must have length 4, the same as the one written, because readBooleanArray
            // checks the stored length against it and fails on a mismatch.
            boolean[] flags = new boolean[4];
            data.readBooleanArray(flags);
            this.setHasVisibilityRestrictions(flags[0]);
            this.setIsAllDayEvent(flags[1]);
            this.setIsAssociatedWithEntity(flags[2]);
            this.setIsRecurring(flags[3]);
            this.setLocationId(data.readString());
            this.setLocationName(data.readString());
            this.setOrgUnitCode(data.readString());
            this.setOrgUnitId(data.readInt());
            this.setOrgUnitName(data.readString());
            this.setRecurrenceInfo((RecurrenceInfo)data.readParcelable(
                    this.getClass().getClassLoader()));
            this.setStartDateTime(data.readString());
            this.setStartDay(data.readString());
            this.setTitle(data.readString());
            this.setVisibilityRestrictions((VisibilityRestrictions)data.readParcelable(
                    this.getClass().getClassLoader()));

        }

        /**
         * Passed to readTypedList in the Events(Parcel) constructor to build each list element.
         */
        public static final Parcelable.Creator<EventItem> CREATOR = new Parcelable.Creator<EventItem>() {

            @Override
            public EventItem createFromParcel(Parcel source) {
                return new EventItem(source);
            }

            @Override
            public EventItem[] newArray(int size) {
                return new EventItem[size];
            }
        };
    }

    // AssociatedEntity
    public static class AssociatedEntity implements Parcelable {

        @SerializedName("AssociatedEntityId")
        private int associatedEntityId;
        @SerializedName("AssociatedEntityType")
        private String associatedEntityType;
        @SerializedName("Link")
        private String link;

        public int getAssociatedEntityId() {
            return associatedEntityId;
        }

        public void setAssociatedEntityId(int associatedEntityId) {
            this.associatedEntityId = associatedEntityId;
        }

        public String getAssociatedEntityType() {
            return associatedEntityType;
        }

        public void setAssociatedEntityType(String associatedEntityType) {
            this.associatedEntityType = associatedEntityType;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Layout is id, type, link; AssociatedEntity(Parcel) must read int, string, string in this
         * order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {

            dest.writeInt(getAssociatedEntityId());
            dest.writeString(getAssociatedEntityType());
            dest.writeString(getLink());
        }

        public AssociatedEntity() {
        }

        public AssociatedEntity(Parcel data) {

            this.setAssociatedEntityId(data.readInt());
            this.setAssociatedEntityType(data.readString());
            this.setLink(data.readString());
        }

        public static final Parcelable.Creator<AssociatedEntity> CREATOR = new Parcelable.Creator<AssociatedEntity>() {

            @Override
            public AssociatedEntity createFromParcel(Parcel source) {
                return new AssociatedEntity(source);
            }

            @Override
            public AssociatedEntity[] newArray(int size) {
                return new AssociatedEntity[size];
            }
        };
    }

    /**
     * Recurrence data for an EventItem. repeatType and repeatEntry stay as raw ints from the JSON,
     * repeatInfo holds the weekday flags and repeatUntilDate is kept as an unparsed string.
     */
    public static class RecurrenceInfo implements Parcelable {

        @SerializedName("RepeatType")
        private int repeatType;
        @SerializedName("RepeatEntry")
        private int repeatEntry;
        /**
         * The Java name repeatInfo differs from the JSON key RepeatOnInfo. Gson matches on the
         * annotation, so renaming the field does not change the JSON mapping, but changing the
         * annotation string does.
         */
        @SerializedName("RepeatOnInfo")
        private RepeatOnInfo repeatInfo;
        @SerializedName("RepeatUntilDate")
        private String repeatUntilDate;

        public int getRepeatType() {
            return repeatType;
        }

        public void setRepeatType(int repeatType) {
            this.repeatType = repeatType;
        }

        public int getRepeatEntry() {
            return repeatEntry;
        }

        public void setRepeatEntry(int repeatEntry) {
            this.repeatEntry = repeatEntry;
        }

        public RepeatOnInfo getRepeatInfo() {
            return repeatInfo;
        }

        public void setRepeatInfo(RepeatOnInfo repeatInfo) {
            this.repeatInfo = repeatInfo;
        }

        public String getRepeatUntilDate() {
            return repeatUntilDate;
        }

        public void setRepeatUntilDate(String repeatUntilDate) {
            this.repeatUntilDate = repeatUntilDate;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {

            dest.writeInt(getRepeatType());
            dest.writeInt(getRepeatEntry());
            // The nested RepeatOnInfo sits between the two ints and the until-date; it may be null
            // and is read back with the RecurrenceInfo class loader.
            dest.writeParcelable(getRepeatInfo(), 0);
            dest.writeString(getRepeatUntilDate());
        }

        public RecurrenceInfo() {
        }

        /**
         * Reads int, int, a nullable Parcelable, then a string, matching writeToParcel.
         */
        public RecurrenceInfo(Parcel data) {

            this.setRepeatType(data.readInt());
            this.setRepeatEntry(data.readInt());
            this.setRepeatInfo((RepeatOnInfo)data.readParcelable(
                    this.getClass().getClassLoader()));
            this.setRepeatUntilDate(data.readString());
        }

        public static final Parcelable.Creator<RecurrenceInfo> CREATOR = new Parcelable.Creator<RecurrenceInfo>() {

            @Override
            public RecurrenceInfo createFromParcel(Parcel source) {
                return new RecurrenceInfo(source);
            }

            @Override
            public RecurrenceInfo[] newArray(int size) {
                return new RecurrenceInfo[size];
            }
        };
    }

    /**
     * Seven weekday flags, parcelled as one boolean array whose positions run from Monday to
     * Sunday.
     */
    public static class RepeatOnInfo implements Parcelable {

        @SerializedName("Monday")
        private boolean monday;

        @SerializedName("Tuesday")
        private boolean tuesday;

        @SerializedName("Wednesday")
        private boolean wednesday;

        @SerializedName("Thursday")
        private boolean thursday;

        @SerializedName("Friday")
        private boolean friday;

        @SerializedName("Saturday")
        private boolean saturday;

        @SerializedName("Sunday")
        private boolean sunday;

        /**
         * Getters here use the is prefix, unlike the getX boolean getters in EventItem and
         * PagingInfo.
         */
        public boolean isMonday() {
            return monday;
        }

        public void setMonday(boolean monday) {
            this.monday = monday;
        }

        public boolean isTuesday() {
            return tuesday;
        }

        public void setTuesday(boolean tuesday) {
            this.tuesday = tuesday;
        }

        public boolean isWednesday() {
            return wednesday;
        }

        public void setWednesday(boolean wednesday) {
            this.wednesday = wednesday;
        }

        public boolean isThursday() {
            return thursday;
        }

        public void setThursday(boolean thursday) {
            this.thursday = thursday;
        }

        public boolean isFriday() {
            return friday;
        }

        public void setFriday(boolean friday) {
            this.friday = friday;
        }

        public boolean isSaturday() {
            return saturday;
        }

        public void setSaturday(boolean saturday) {
            this.saturday = saturday;
        }

        public boolean isSunday() {
            return sunday;
        }

        public void setSunday(boolean sunday) {
            this.sunday = sunday;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {

            // Index 0 is Monday and index 6 is Sunday; the constructor below depends on this
            // order.
            dest.writeBooleanArray(new boolean[] {monday,
                    tuesday,
                    wednesday,
                    thursday,
                    friday,
                    saturday,
                    sunday
            });

        }

        public RepeatOnInfo() {
        }

        public RepeatOnInfo(Parcel data) {

            // Length must be 7 to match the written array, or readBooleanArray rejects it. For
            // example, a Parcel holding {true,false,false,false,true,false,false} yields monday
            // and friday true and the other days false.
            boolean[] flags = new boolean[7];
            data.readBooleanArray(flags);
            this.setMonday(flags[0]);
            this.setTuesday(flags[1]);
            this.setWednesday(flags[2]);
            this.setThursday(flags[3]);
            this.setFriday(flags[4]);
            this.setSaturday(flags[5]);
            this.setSunday(flags[6]);
        }

        public static final Parcelable.Creator<RepeatOnInfo> CREATOR = new Parcelable.Creator<RepeatOnInfo>() {

            @Override
            public RepeatOnInfo createFromParcel(Parcel source) {
                return new RepeatOnInfo(source);
            }

            @Override
            public RepeatOnInfo[] newArray(int size) {
                return new RepeatOnInfo[size];
            }
        };
    }

    /**
     * Visibility window for an event. Dates and range are kept as raw strings and type as an int,
     * with no parsing or checking here.
     */
    public static class VisibilityRestrictions implements Parcelable {

        @SerializedName("EndDate")
        private String endDate;
        @SerializedName("HiddenRangeUnitType")
        private String hiddenRangeUnitType;
        @SerializedName("Range")
        private String range;
        @SerializedName("StartDate")
        private String startDate;
        @SerializedName("Type")
        private int type;

        public String getEndDate() {
            return endDate;
        }

        public void setEndDate(String endDate) {
            this.endDate = endDate;
        }

        public String getHiddenRangeUnitType() {
            return hiddenRangeUnitType;
        }

        public void setHiddenRangeUnitType(String hiddenRangeUnitType) {
            this.hiddenRangeUnitType = hiddenRangeUnitType;
        }

        public String getRange() {
            return range;
        }

        public void setRange(String range) {
            this.range = range;
        }

        public String getStartDate() {
            return startDate;
        }

        public void setStartDate(String startDate) {
            this.startDate = startDate;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Four strings, then one int; VisibilityRestrictions(Parcel) reads them back in the same
         * order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {

            dest.writeString(getEndDate());
            dest.writeString(getHiddenRangeUnitType());
            dest.writeString(getRange());
            dest.writeString(getStartDate());
            dest.writeInt(getType());
        }

        public VisibilityRestrictions() {
        }

        public VisibilityRestrictions(Parcel data) {

            this.setEndDate(data.readString());
            this.setHiddenRangeUnitType(data.readString());
            this.setRange(data.readString());
            this.setStartDate(data.readString());
            this.setType(data.readInt());
        }

        public static final Parcelable.Creator<VisibilityRestrictions> CREATOR = new Parcelable.Creator<VisibilityRestrictions>() {

            @Override
            public VisibilityRestrictions createFromParcel(Parcel source) {
                return new VisibilityRestrictions(source);
            }

            @Override
            public VisibilityRestrictions[] newArray(int size) {
                return new VisibilityRestrictions[size];
            }
        };
    }

    // PagingInfo
    public static class PagingInfo implements  Parcelable {

        /**
         * Stored and parcelled exactly as received; it may be null and is not interpreted here.
         */
        @SerializedName("Bookmark")
        private String bookmark;
        /**
         * False on a new instance and whenever the HasMoreItems key is absent from the JSON.
         */
        @SerializedName("HasMoreItems")
        private boolean hasMoreItems;

        public String getBookmark() {
            return bookmark;
        }

        public void setBookmark(String bookmark) {
            this.bookmark = bookmark;
        }

        public boolean getHasMoreItems() {
            return hasMoreItems;
        }

        public void setHasMoreItems(boolean hasMoreItems) {
            this.hasMoreItems = hasMoreItems;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {

            dest.writeString(getBookmark());
            // Wrapped in a one-element array rather than written as a single value; the
            // constructor must read an array of exactly length 1 for this to round-trip.
            dest.writeBooleanArray(new boolean[] {hasMoreItems});
        }

        public PagingInfo() {

        }

        public PagingInfo(Parcel data) {

            this.setBookmark(data.readString());
            boolean[] flags = new boolean[1];
            data.readBooleanArray(flags);
            this.setHasMoreItems(flags[0]);
        }

        public static final Parcelable.Creator<PagingInfo> CREATOR = new Parcelable.Creator<PagingInfo>() {

            @Override
            public PagingInfo createFromParcel(Parcel source) {
                return new PagingInfo(source);
            }

            @Override
            public PagingInfo[] newArray(int size) {
                return new PagingInfo[size];
            }
        };
    }
}
