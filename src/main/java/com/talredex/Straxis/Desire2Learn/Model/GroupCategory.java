/*
 * Models a course's group categories for Gson parsing and for passing between Android components
 * as Parcelables. Each category carries a list of GroupData, and each group carries a Description
 * and a list of member user ids. Parcel reads and writes must follow the same field order. The
 * category parcels its groups as a typed list through GroupData.CREATOR. Each group writes its
 * Description as a nested parcelable and its ids as an int array.
 */
package com.talredex.Straxis.Desire2Learn.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One group category of a course. Its groups come from a separate call and are set afterwards.
 */
public class GroupCategory implements Parcelable {
    @SerializedName("GroupCategoryId")
    private int groupCategoryId;
    @SerializedName("Name")
    private String name;
    /**
     * Has no SerializedName, so it is filled through setGroupData. It starts as an empty list
     * because the parcel constructor's readTypedList fills an existing list rather than creating
     * one.
     */
    private ArrayList<GroupData> groupData = new ArrayList<GroupData>();

    /**
     * Android needs this static CREATOR to rebuild categories, and arrays of them, from a Parcel.
     */
    public static final Parcelable.Creator<GroupCategory> CREATOR = new Parcelable.Creator<GroupCategory>() {
        public GroupCategory createFromParcel(Parcel in) {
            return new GroupCategory(in);
        }

        public GroupCategory[] newArray(int size) {
            return new GroupCategory[size];
        }
    };

    public GroupCategory() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: id, name, then the groups. The field
     * initializer has already run, so groupData is non-null here.
     */
    public GroupCategory(Parcel source) {
        groupCategoryId = source.readInt();
        name = source.readString();
        source.readTypedList(groupData, GroupData.CREATOR);
    }

    public int getGroupCategoryId() {
        return groupCategoryId;
    }

    public String getName() {
        return name;
    }

    /**
     * Replaces a null list, for example after setGroupData(null), with an empty one. Callers and
     * writeToParcel therefore always get a list.
     */
    public ArrayList<GroupData> getGroupData() {
        if (groupData == null) {
            groupData = new ArrayList<GroupData>();
        }
        return groupData;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show up in this category.
     */
    public void setGroupData(ArrayList<GroupData> groupData) {
        this.groupData = groupData;
    }

    /**
     * The spinner of categories shows this.
     */
    @Override
    public String toString() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(groupCategoryId);
        dest.writeString(name);
        // Goes through the getter so a null field is written as an empty list, which the parcel
        // constructor then reads back.
        dest.writeTypedList(getGroupData());
    }

    /**
     * One group; Enrollments holds the user ids of its members.
     */
    public static class GroupData implements Parcelable {
        @SerializedName("GroupId")
        private int groupId;
        @SerializedName("Name")
        private String name;
        @SerializedName("Description")
        private Topics.Topic.Description description;
        @SerializedName("Enrollments")
        private List<Integer> enrollments = new ArrayList<Integer>();

        public static final Parcelable.Creator<GroupData> CREATOR = new Parcelable.Creator<GroupData>() {
            public GroupData createFromParcel(Parcel in) {
                return new GroupData(in);
            }

            public GroupData[] newArray(int size) {
                return new GroupData[size];
            }
        };

        public GroupData() {
        }

        /**
         * Reads in the order writeToParcel writes: id, name, description, ids. The Description's
         * class loader lets readParcelable find its CREATOR.
         */
        public GroupData(Parcel source) {
            groupId = source.readInt();
            name = source.readString();
            description = source.readParcelable(Topics.Topic.Description.class.getClassLoader());
            // writeToParcel always writes a non-null array, so this loop gets an array even for a
            // group with no members.
            int[] ids = source.createIntArray();
            for (int id : ids) {
                enrollments.add(id);
            }
        }

        public int getGroupId() {
            return groupId;
        }

        public String getName() {
            return name;
        }

        public Topics.Topic.Description getDescription() {
            return description;
        }

        public List<Integer> getEnrollments() {
            if (enrollments == null) {
                enrollments = new ArrayList<Integer>();
            }
            return enrollments;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(groupId);
            dest.writeString(name);
            dest.writeParcelable(description, 0);
            // Unboxes each Integer id into a plain int array; for example, enrollments [12, 40] is
            // written as int[]{12, 40}. Calling getEnrollments first makes sure the field is
            // non-null before the loop reads it directly.
            int[] ids = new int[getEnrollments().size()];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = enrollments.get(i);
            }
            dest.writeIntArray(ids);
        }
    }
}
