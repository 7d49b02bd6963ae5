/*
 * Models a course's table of contents as Gson reads it. ContentElement is a module with its id,
 * title and structure list, and Material is one entry in that structure. Both are Parcelable so
 * they can pass between screens. A ContentElement writes its structure as a typed list of
 * Material, which Material's CREATOR rebuilds. Content itself only holds the element list and is
 * not Parcelable.
 */
package com.talredex.Straxis.Desire2Learn.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A course's table of contents: the root modules, each holding its materials.
 */
public class Content {
    /**
     * setElements stores the given list as it is, without copying it.
     */
    private ArrayList<ContentElement> elements = new ArrayList<ContentElement>();

    public ArrayList<ContentElement> getElements() {
        return elements;
    }

    public void setElements(ArrayList<ContentElement> elements) {
        this.elements = elements;
    }

    /**
     * One module, from the root call or the modules/{id} call.
     */
    public static class ContentElement implements Parcelable {
        @SerializedName("Id")
        private int id;
        @SerializedName("Title")
        private String title;
        /**
         * getStructure replaces a null in this field with an empty list, so callers and
         * writeToParcel always get a list.
         */
        @SerializedName("Structure")
        private ArrayList<Material> structure = new ArrayList<Material>();

        public static final Parcelable.Creator<ContentElement> CREATOR = new Parcelable.Creator<ContentElement>() {
            public ContentElement createFromParcel(Parcel in) {
                return new ContentElement(in);
            }

            public ContentElement[] newArray(int size) {
                return new ContentElement[size];
            }
        };

        public ContentElement() {
        }

        public ContentElement(Parcel source) {
            id = source.readInt();
            title = source.readString();
            // readTypedList fills the list made by the field initializer, which must exist before
            // this call.
            source.readTypedList(structure, Material.CREATOR);
        }

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public List<Material> getStructure() {
            // The replacement is stored in the field, so items added to the returned list stay
            // with this element.
            if (structure == null) {
                structure = new ArrayList<Material>();
            }
            return structure;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(title);
            // Going through getStructure rather than the field means a null structure is written
            // as an empty list.
            dest.writeTypedList(getStructure());
        }
    }

    /**
     * One entry of a module's structure: Type 0 is a module, Type 1 a topic.
     */
    public static class Material implements Parcelable {
        @SerializedName("Id")
        private int id;
        @SerializedName("Title")
        private String title;
        /**
         * type is a plain int; nothing here checks it against the values listed above.
         */
        @SerializedName("Type")
        private int type;

        public static final Parcelable.Creator<Material> CREATOR = new Parcelable.Creator<Material>() {
            public Material createFromParcel(Parcel in) {
                return new Material(in);
            }

            public Material[] newArray(int size) {
                return new Material[size];
            }
        };

        public Material() {
        }

        /**
         * Reads id, title and then type, the same order writeToParcel uses; the int, string and
         * int must stay in that sequence.
         */
        public Material(Parcel source) {
            id = source.readInt();
            title = source.readString();
            type = source.readInt();
        }

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public int getType() {
            return type;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(title);
            dest.writeInt(type);
        }
    }
}
