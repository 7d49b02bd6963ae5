/*
 * Holds one grade item's settings, mapped from JSON by Gson through each field's @SerializedName
 * key, and passes them between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor must handle the same fields in the same order: a float, then a three-flag boolean
 * array, then three ints, then three strings.
 */
package com.talredex.Straxis.Desire2Learn.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Grades implements Parcelable {
    @SerializedName("MaxPoints")
    private float maxPoints;
    @SerializedName("CanExceedMaxPoints")
    private boolean isExceedMaxPoints;
    @SerializedName("IsBonus")
    private boolean isBonus;
    @SerializedName("ExcludeFromFinalGradeCalculation")
    private boolean isExcludefinalGradeCalc;
    @SerializedName("GradeSchemeId")
    private int gradeSchemeId;
    @SerializedName("Id")
    private int id;
    @SerializedName("Name")
    private String name;
    @SerializedName("ShortName")
    private String shortName;
    @SerializedName("GradeType")
    private String gradeType;
    @SerializedName("CategoryId")
    private int categoryId;

    /**
     * Android calls this to rebuild Grades objects from a parcel; createFromParcel hands the work
     * to the Parcel constructor.
     */
    public static final Parcelable.Creator<Grades> CREATOR = new Parcelable.Creator<Grades>() {
        public Grades createFromParcel(Parcel in) {
            return new Grades(in);
        }

        public Grades[] newArray(int size) {
            return new Grades[size];
        }
    };

    /**
     * Gson needs this constructor, and so do callers that fill the fields through setters.
     */
    public Grades() {
    }

    /**
     * Fields are read in exactly the order writeToParcel wrote them. If the order differed on
     * either side, values of the same type would land in the wrong field with no error; swapping
     * two of the ints is one example.
     */
    public Grades(Parcel source) {
        setMaxPoints(source.readFloat());
        // The size must be 3 to match the array that writeToParcel writes, because
        // readBooleanArray throws if the lengths differ.
        boolean[] booleans = new boolean[3];
        source.readBooleanArray(booleans);
        setExceedMaxPoints(booleans[0]);
        setBonus(booleans[1]);
        setExcludefinalGradeCalc(booleans[2]);

        // The order here is scheme id, then id, then category id, which is not the order the
        // fields are declared in.
        setGradeSchemeId(source.readInt());
        setId(source.readInt());
        setCategoryId(source.readInt());

        setName(source.readString());
        setShortName(source.readString());
        setGradeType(source.readString());
    }

    public float getMaxPoints() {
        return maxPoints;
    }

    public void setMaxPoints(float maxPoints) {
        this.maxPoints = maxPoints;
    }

    public boolean isExceedMaxPoints() {
        return isExceedMaxPoints;
    }

    public void setExceedMaxPoints(boolean exceedMaxPoints) {
        isExceedMaxPoints = exceedMaxPoints;
    }

    public boolean isBonus() {
        return isBonus;
    }

    public void setBonus(boolean bonus) {
        isBonus = bonus;
    }

    public boolean isExcludefinalGradeCalc() {
        return isExcludefinalGradeCalc;
    }

    public void setExcludefinalGradeCalc(boolean excludefinalGradeCalc) {
        isExcludefinalGradeCalc = excludefinalGradeCalc;
    }

    public int getGradeSchemeId() {
        return gradeSchemeId;
    }

    public void setGradeSchemeId(int gradeSchemeId) {
        this.gradeSchemeId = gradeSchemeId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getGradeType() {
        return gradeType;
    }

    public void setGradeType(String gradeType) {
        this.gradeType = gradeType;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    @Override
    public int describeContents() {
        // No file descriptors are carried, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(getMaxPoints());

        // The flags are packed as exceed-max-points, bonus and exclude-from-final at indices 0, 1
        // and 2. The Parcel constructor reads them back at the same indices.
        boolean[] booleans = new boolean[]{isExceedMaxPoints(), isBonus(), isExcludefinalGradeCalc()};
        dest.writeBooleanArray(booleans);

        dest.writeInt(getGradeSchemeId());
        dest.writeInt(getId());
        dest.writeInt(getCategoryId());

        // A null string is written as null and read back as null by readString.
        dest.writeString(getName());
        dest.writeString(getShortName());
        dest.writeString(getGradeType());
    }
}
