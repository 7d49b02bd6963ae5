/*
 * Holds a contact form layout, made of three display strings (text colour, required note, required
 * prefix), a list of input fields and a list of link lines, and lets it travel between Android
 * components as a Parcelable. Each of the three classes writes its values in a fixed order in
 * writeToParcel and reads them back in the same order in its Parcel constructor. The outer layout
 * nests its fields and lines as typed lists, and the nested classes' CREATOR objects rebuild each
 * entry.
 */
package com.talredex.Straxis.Contact.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ContactLayout implements Parcelable {
    /**
     * Both lists start empty so addField and addLine work on a new layout and the Parcel
     * constructor can fill them in place; setFields and setLines replace the list reference rather
     * than copying it.
     */
    private ArrayList<Field> fields = new ArrayList<Field>();
    private ArrayList<Line> lines = new ArrayList<Line>();
    /**
     * These default to empty strings, so a layout whose values were never set still returns
     * non-null text from the getters.
     */
    private String textcolor = "";
    private String reqNote = "";
    private String reqPrefix = "";

    public ContactLayout() {
    }

    /**
     * Rebuilds a layout from a parcel. The reads must keep the exact order writeToParcel uses:
     * three strings, then the field list, then the line list. Reordering either side shifts every
     * later value.
     */
    public ContactLayout(Parcel source) {
        this.setTextColor(source.readString());
        this.setReqNote(source.readString());
        this.setReqPrefix(source.readString());

        // readTypedList fills the lists created by the field initialisers, using each nested
        // class's CREATOR to rebuild the entries.
        source.readTypedList(this.fields, Field.CREATOR);
        source.readTypedList(this.lines, Line.CREATOR);
    }

    public void setTextColor(String textColor) {
        this.textcolor = textColor;
    }

    public String getTextColor() {
        return this.textcolor;
    }

    public void setReqNote(String reqNote) {
        this.reqNote = reqNote;
    }

    public String getReqNote() {
        return this.reqNote;
    }

    public void setReqPrefix(String reqPrefix) {
        this.reqPrefix = reqPrefix;
    }

    public String getReqPrefix() {
        return this.reqPrefix;
    }

    public void addField(Field field) {
        this.fields.add(field);
    }

    public void addLine(Line line) {
        this.lines.add(line);
    }

    public void setFields(ArrayList<Field> fields) {
        this.fields = fields;
    }

    /**
     * Returns the live list, so changes made by a caller alter this layout directly.
     */
    public ArrayList<Field> getFields() {
        return this.fields;
    }

    public void setLines(ArrayList<Line> lines) {
        this.lines = lines;
    }

    public ArrayList<Line> getLines() {
        return this.lines;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the read order of the Parcel constructor.
        dest.writeString(this.getTextColor());
        dest.writeString(this.getReqNote());
        dest.writeString(this.getReqPrefix());

        dest.writeTypedList(this.getFields());
        dest.writeTypedList(this.getLines());
    }

    /**
     * Recreates layouts from parcels; the parser also returns this as its model creator.
     */
    public static final Parcelable.Creator<ContactLayout> CREATOR = new Parcelable.Creator<ContactLayout>() {
        public ContactLayout createFromParcel(Parcel source) {
            return new ContactLayout(source);
        }

        public ContactLayout[] newArray(int size) {
            return new ContactLayout[size];
        }
    };

    /**
     * One input field of the form: label, field name, placeholder, numeric type, required value as
     * stored, an optional group name, and choice items with a flag telling whether any were given.
     */
    public static class Field implements Parcelable {
        private String title;
        private String fieldname;
        private String hint;
        private int required;
        private int type;
        private String groupName;
        /**
         * Choice entries. hasFieldItems is tracked separately and is not derived from this list,
         * so setItems alone does not make hasItems return true.
         */
        private ArrayList<String> items = new ArrayList<String>();
        private boolean hasFieldItems = false;

        public Field() {
        }

        /**
         * Reads title, placeholder, type, field name, required, the items flag, the item list and
         * the group name, mirroring writeToParcel.
         */
        public Field(Parcel source) {
            this.setTitle(source.readString());
            this.setPlaceHolder(source.readString());

            this.setType(source.readInt());
            this.setFieldname(source.readString());
            this.setRequired(source.readInt());
            // The items flag travels as text; "true" in any case reads back as true, and any other
            // string reads back as false.
            this.setCheckItems(source.readString().equalsIgnoreCase("true") ? true : false);

            // Appends into the list already created by the field initialiser.
            source.readStringList(this.items);
            this.setGroupName(source.readString());
        }

        public void setGroupName(String group) {
            this.groupName = group;
        }

        public String getGroupName() {
            return this.groupName;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return this.title;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getType() {
            return this.type;
        }

        public String getFieldname() {
            return fieldname;
        }

        public void setFieldname(String fieldname) {
            this.fieldname = fieldname;
        }

        public void setPlaceHolder(String hint) {
            this.hint = hint;
        }

        public String getPlaceHolder() {
            return this.hint;
        }

        public void setRequired(int required) {
            this.required = required;
        }

        public int getRequired() {
            return this.required;
        }

        /**
         * This is the only setter of the flag that hasItems reports.
         */
        public void setCheckItems(boolean hasFieldItems) {
            this.hasFieldItems = hasFieldItems;
        }

        public void addToItems(String text) {
            this.items.add(text);
        }

        public void setItems(ArrayList<String> items) {
            this.items = items;
        }

        public ArrayList<String> getItems() {
            return this.items;
        }

        public boolean hasItems() {
            return hasFieldItems;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.getTitle());
            dest.writeString(this.getPlaceHolder());

            dest.writeInt(this.getType());
            dest.writeString(this.getFieldname());
            dest.writeInt(this.getRequired());
            // The boolean is written as text so the constructor's equalsIgnoreCase check can read
            // it back.
            dest.writeString(hasItems() ? "true" : "false");

            dest.writeStringList(this.items);
            dest.writeString(this.getGroupName());
        }

        public static final Parcelable.Creator<Field> CREATOR = new Parcelable.Creator<Field>() {
            public Field createFromParcel(Parcel source) {
                return new Field(source);
            }

            public Field[] newArray(int size) {
                return new Field[size];
            }
        };

    }

    /**
     * A link line of the form with display text, a link and a link type, all kept as strings and
     * parceled in the order display, link, link type.
     */
    public static class Line implements Parcelable {
        private String display;
        private String link;
        private String linktype;

        public Line() {
        }

        public Line(Parcel source) {
            this.setDisplay(source.readString());
            this.setLink(source.readString());
            this.setLinkType(source.readString());
        }

        public void setDisplay(String display) {
            this.display = display;
        }

        public String getDisplay() {
            return this.display;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public String getLink() {
            return this.link;
        }

        public void setLinkType(String linkType) {
            this.linktype = linkType;
        }

        public String getLinkType() {
            return this.linktype;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.getDisplay());
            dest.writeString(this.getLink());
            dest.writeString(this.getLinkType());
        }

        public static final Parcelable.Creator<Line> CREATOR = new Parcelable.Creator<Line>() {
            public Line createFromParcel(Parcel source) {
                return new Line(source);
            }

            public Line[] newArray(int size) {
                return new Line[size];
            }
        };
    }

}
