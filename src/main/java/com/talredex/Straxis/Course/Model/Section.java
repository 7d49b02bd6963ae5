/*
 * Holds a course section and carries it through a Parcel. The setters turn null into "" and trim
 * the content and field values, so the getters give non-null strings. The values map keeps
 * insertion order. The Parcel holds the map's size followed by its key and value pairs.
 */
package com.talredex.Straxis.Course.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One SECTION of a course ITEM: its name and id, its FIELD values by name in feed order, and its
 * own text.
 */
public class Section implements Parcelable {

	private String title = "";
	private String id = "";
	private String content = "";
	/**
	 * A LinkedHashMap keeps fields in the order setValue added them; a repeated key replaces the
	 * value but keeps its first position.
	 */
	private LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();

	public static final Parcelable.Creator<Section> CREATOR = new Parcelable.Creator<Section>() {
		@Override
		public Section createFromParcel(Parcel source) {
			Section section = new Section();
			section.title = source.readString();
			section.id = source.readString();
			section.content = source.readString();
			// The size comes first, then that many pairs; for example, two fields are written as
			// 2, k1, v1, k2, v2.
			int size = source.readInt();
			for (int i = 0; i < size; i++) {
				// Java evaluates arguments left to right, so the key is read before the value,
				// matching the write order.
				section.values.put(source.readString(), source.readString());
			}
			return section;
		}

		@Override
		public Section[] newArray(int size) {
			return new Section[size];
		}
	};

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title != null ? title : "";
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id != null ? id : "";
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		// Only content and field values are trimmed; title and id keep any surrounding spaces.
		this.content = content != null ? content.trim() : "";
	}

	public void setValue(String key, String value) {
		// A null key is stored as "", which CourseDetails shows as a value without a label.
		values.put(key != null ? key : "", value != null ? value.trim() : "");
	}

	public Map<String, String> getValues() {
		return values;
	}

	@Override
	public String toString() {
		// Example: title "Lab" with a single field Room=12 gives "Lab {Room=12}".
		return title + " " + values.toString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(id);
		dest.writeString(content);
		dest.writeInt(values.size());
		for (Map.Entry<String, String> entry : values.entrySet()) {
			dest.writeString(entry.getKey());
			dest.writeString(entry.getValue());
		}
	}
}
