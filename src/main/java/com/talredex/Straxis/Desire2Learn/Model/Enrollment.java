/*
 * Holds the user's enrollments. Each Items wraps an OrgUnit with its id, name and code, plus an
 * OrgUnitType with its own id, code and name. Only Enrollment and Items are Parcelable. Items
 * flattens the unit and its type into six values and rebuilds both objects when read. Items
 * reaches the private fields of OrgUnit and OrgUnitType directly, which Java allows because all of
 * them are nested in the same outer class.
 */
package com.talredex.Straxis.Desire2Learn.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The user's enrollments as Gson reads them from the myenrollments call.
 */
public class Enrollment implements Parcelable {
    @SerializedName("Items")
    private ArrayList<Items> items = new ArrayList<Items>();

    public static final Parcelable.Creator<Enrollment> CREATOR = new Parcelable.Creator<Enrollment>() {
        public Enrollment createFromParcel(Parcel in) {
            return new Enrollment(in);
        }

        public Enrollment[] newArray(int size) {
            return new Enrollment[size];
        }
    };

    public Enrollment() {
    }

    public Enrollment(Parcel source) {
        // readTypedList fills the list made by the field initializer.
        source.readTypedList(items, Items.CREATOR);
    }

    public ArrayList<Items> getItems() {
        return items;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(items);
    }

    public static class Items implements Parcelable {
        @SerializedName("OrgUnit")
        private OrgUnit orgUnit;

        public static final Parcelable.Creator<Items> CREATOR = new Parcelable.Creator<Items>() {
            public Items createFromParcel(Parcel in) {
                return new Items(in);
            }

            public Items[] newArray(int size) {
                return new Items[size];
            }
        };

        public Items() {
        }

        public Items(Parcel source) {
            // A new OrgUnit and OrgUnitType are always built, so an Items written with a null
            // orgUnit writes 0, null, null, 0, null, null and comes back with id-0 objects instead
            // of null.
            orgUnit = new OrgUnit();
            // The order is unit id, name and code, then type id, code and name, matching
            // writeToParcel; the type's code comes before its name.
            orgUnit.id = source.readInt();
            orgUnit.name = source.readString();
            orgUnit.code = source.readString();
            orgUnit.type = new OrgUnitType();
            orgUnit.type.id = source.readInt();
            orgUnit.type.code = source.readString();
            orgUnit.type.name = source.readString();
        }

        public OrgUnit getOrgUnit() {
            return orgUnit;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Substituting empty objects for a null unit or type keeps all six writes in place, so
            // the reader stays aligned.
            OrgUnit unit = orgUnit != null ? orgUnit : new OrgUnit();
            OrgUnitType unitType = unit.type != null ? unit.type : new OrgUnitType();
            dest.writeInt(unit.id);
            dest.writeString(unit.name);
            dest.writeString(unit.code);
            dest.writeInt(unitType.id);
            dest.writeString(unitType.code);
            dest.writeString(unitType.name);
        }
    }

    public static class OrgUnit {
        @SerializedName("Id")
        private int id;
        @SerializedName("Name")
        private String name;
        @SerializedName("Code")
        private String code;
        @SerializedName("Type")
        private OrgUnitType type;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public OrgUnitType getType() {
            return type;
        }
    }

    /**
     * Only id has a getter; code and name are filled by Gson and carried through the Parcel by
     * Items.
     */
    public static class OrgUnitType {
        @SerializedName("Id")
        private int id;
        @SerializedName("Code")
        private String code;
        @SerializedName("Name")
        private String name;

        public int getId() {
            return id;
        }
    }
}
