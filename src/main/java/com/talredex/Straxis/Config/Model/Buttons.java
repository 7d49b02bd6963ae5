/*
 * Carries one bottom bar button (id, text, icon, link, type and order) so it can travel in a
 * Parcel or Bundle. The Parcel constructor reads four strings and then two ints, exactly as
 * writeToParcel writes them. Changing the order on one side alone would shift every later field.
 * The no-argument constructor leaves the strings null and the ints zero until the setters fill
 * them.
 */
package com.talredex.Straxis.Config.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One bottom bar button from the config feed's BUTTON element.
 */
public class Buttons implements Parcelable {
    /**
     * Android looks up this field by its exact name when rebuilding a Buttons from a Parcel; it
     * delegates to the Parcel constructor.
     */
    public static final Creator<Buttons> CREATOR = new Creator<Buttons>() {
        @Override
        public Buttons createFromParcel(Parcel source) {
            return new Buttons(source);
        }

        @Override
        public Buttons[] newArray(int size) {
            return new Buttons[size];
        }
    };

    private String id;
    private String text;
    private String icon;
    private String link;
    /**
     * type and order are plain ints that stay 0 until set.
     */
    private int type;
    private int order;

    public Buttons() {

    }

    public Buttons(Parcel source) {
        this.id = source.readString();
        this.text = source.readString();
        this.icon = source.readString();
        this.link = source.readString();
        // The two ints follow the four strings, matching the write order in writeToParcel.
        this.type = source.readInt();
        this.order = source.readInt();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.text);
        dest.writeString(this.icon);
        dest.writeString(this.link);
        dest.writeInt(this.type);
        dest.writeInt(this.order);
    }
}
