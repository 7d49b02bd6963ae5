/*
 * Holds one grade entry decoded from JSON by Gson and passes it between Android components as a
 * Parcelable. Field names are shortened from the JSON keys, with @SerializedName doing the
 * mapping, and writeToParcel and the Parcel constructor share one fixed field order.
 */
package com.talredex.Straxis.Desire2Learn.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class GradeValue implements Parcelable {

    /**
     * Points and weighted values are each a numerator and a denominator stored as separate ints.
     * Nothing here divides them, so a zero denominator is kept as given.
     */
    @SerializedName("PointsNumerator")
    private int pointsNum;
    @SerializedName("PointsDenominator")
    private int pointsDenom;
    @SerializedName("WeightedNumerator")
    private int weightNum;
    @SerializedName("WeightedDenominator")
    private int weightDenom;
    @SerializedName("GradeObjectIdentifier")
    private String gradeObjId;
    @SerializedName("GradeObjectName")
    private String gradeObjName;
    @SerializedName("GradeObjectType")
    private int gradeObjType;
    @SerializedName("GradeObjectTypeName")
    private String gradeObjTypeName;
    @SerializedName("DisplayedGrade")
    private String displayGrade;

    /**
     * Needed by Gson, which creates the object and then fills the fields by reflection.
     */
    public GradeValue() {
    }

    public int getPointsNum() {
        return pointsNum;
    }

    public void setPointsNum(int pointsNum) {
        this.pointsNum = pointsNum;
    }

    public int getPointsDenom() {
        return pointsDenom;
    }

    public void setPointsDenom(int pointsDenom) {
        this.pointsDenom = pointsDenom;
    }

    public int getWeightNum() {
        return weightNum;
    }

    public void setWeightNum(int weightNum) {
        this.weightNum = weightNum;
    }

    public int getWeightDenom() {
        return weightDenom;
    }

    public void setWeightDenom(int weightDenom) {
        this.weightDenom = weightDenom;
    }

    public String getGradeObjId() {
        return gradeObjId;
    }

    public void setGradeObjId(String gradeObjId) {
        this.gradeObjId = gradeObjId;
    }

    public String getGradeObjName() {
        return gradeObjName;
    }

    public void setGradeObjName(String gradeObjName) {
        this.gradeObjName = gradeObjName;
    }

    public int getGradeObjType() {
        return gradeObjType;
    }

    public void setGradeObjType(int gradeObjType) {
        this.gradeObjType = gradeObjType;
    }

    public String getGradeObjTypeName() {
        return gradeObjTypeName;
    }

    public void setGradeObjTypeName(String gradeObjTypeName) {
        this.gradeObjTypeName = gradeObjTypeName;
    }

    public String getDisplayGrade() {
        return displayGrade;
    }

    public void setDisplayGrade(String displayGrade) {
        this.displayGrade = displayGrade;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(getPointsNum());
        dest.writeInt(getPointsDenom());
        dest.writeInt(getWeightNum());
        dest.writeInt(getWeightDenom());
        // gradeObjType is written right after the four ints and before the strings, not in field
        // declaration order. The constructor reads it at the same point, so moving either line
        // alone would misread every later value.
        dest.writeInt(getGradeObjType());
        dest.writeString(getGradeObjId());
        dest.writeString(getGradeObjName());
        dest.writeString(getGradeObjTypeName());
        dest.writeString(getDisplayGrade());
    }

    /**
     * Reads five ints, then four strings, in the exact sequence of writeToParcel.
     */
    public GradeValue(Parcel data) {

        this.setPointsNum(data.readInt());
        this.setPointsDenom(data.readInt());
        this.setWeightNum(data.readInt());
        this.setWeightDenom(data.readInt());
        this.setGradeObjType(data.readInt());
        this.setGradeObjId(data.readString());
        this.setGradeObjName(data.readString());
        this.setGradeObjTypeName(data.readString());
        this.setDisplayGrade(data.readString());
    }

    /**
     * Lets Android rebuild a GradeValue from a Parcel and allocate GradeValue arrays.
     */
    public static final Parcelable.Creator<GradeValue> CREATOR = new Parcelable.Creator<GradeValue>() {

        @Override
        public GradeValue createFromParcel(Parcel source) {
            return new GradeValue(source);
        }

        @Override
        public GradeValue[] newArray(int size) {
            return new GradeValue[size];
        }
    };
}
