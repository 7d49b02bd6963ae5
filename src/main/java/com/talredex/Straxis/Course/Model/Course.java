/*
 * Holds one course entry: trimmed text fields, optional HTML content and an ordered list of
 * sections. getType classifies the entry by which of link, attachment or content is non-empty. The
 * object travels between Android components as a Parcelable. writeToParcel and readFromParcel must
 * use the same field order, and each Section is nested as its own Parcelable.
 */
package com.talredex.Straxis.Course.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Course implements Parcelable {

	/**
	 * Values returned by getType; TYPE_ITEM means none of link, attachment or content is set.
	 */
	public static final int TYPE_ITEM = 0;
	public static final int TYPE_LINK = 1;
	public static final int TYPE_PDF = 2;
	public static final int TYPE_HTML = 3;	
	public static final Parcelable.Creator<Course> CREATOR = new Parcelable.Creator<Course>(){

		@Override
		public Course createFromParcel(Parcel source) {
			return new Course(source);
		}

		@Override
		public Course[] newArray(int size) {
			return new Course[size];
		}
    	
    };
    
	private String name = "";
	private String subtext = "";
	private String id = "";
	private String link = "";
	/**
	 * Unlike the other strings, this starts as null and is stored untrimmed; the parser trims it
	 * before calling the setter.
	 */
	private String linktype;
	private String attachment = "";
	private String content = "";
	private String image = "";
	private ArrayList<Section> sections = new ArrayList<Section>();
	
	public Course() {}
	public Course(Parcel source) {
		this.readFromParcel(source);
	}
	
	/**
	 * The trimming setters need a non-null argument, since trim is called on it.
	 */
	public void setName(String name) {
		this.name = name.trim();
	}
	public String getName() {
		return name;
	}
	public void setSubtext(String subtext) {
		this.subtext = subtext.trim();
	}
	public String getSubtext() {
		return subtext;
	}
	public void setId(String id) {
		this.id = id.trim();
	}
	public String getId() {
		return id;
	}
	public void setLink(String link) {
		this.link = link.trim();
	}
	public String getLink() {
		return link;
	}
	public void setLinkType(String type) {
		this.linktype = type;
	}
	public String getLinkType() {
		return this.linktype;
	}
	public void setAttachment(String attachment) {
		this.attachment = attachment.trim();
	}
	public String getAttachment() {
		return attachment;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getContent() {
		return content;
	}
	public void addSection(Section section) {
		sections.add(section);
	}
	public ArrayList<Section> getSections() {
		return sections;
	}
	public int getSectionCount() {
		return sections.size();
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	
	/**
	 * Checks run in a fixed priority: link, then attachment, then content. For example, an entry
	 * with link "a" and attachment "b.pdf" returns TYPE_LINK, and one with only content returns
	 * TYPE_HTML.
	 */
	public int getType() {
		if(!link.equalsIgnoreCase("")) {
			return Course.TYPE_LINK;
		}
		else if(!attachment.equals("")){
			return Course.TYPE_PDF;
		}
		else if(!content.equals("")){
			return Course.TYPE_HTML;
		}
		return Course.TYPE_ITEM;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(name);
		if(sections.size() > 0) {
			sb.append("\n").append("Sections: ").append(sections.toString());
		}
		return sb.toString();
	}

	@Override
	public int describeContents() {
    	return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Field order here must match readFromParcel exactly, since a Parcel is read back by
		// position.
		dest.writeString(name);
		dest.writeString(subtext);
		dest.writeString(id);
		dest.writeString(link);
		dest.writeString(this.getLinkType());
		dest.writeString(attachment);
		dest.writeString(content);
		dest.writeString(image);
		// The count goes first so the reader knows how many sections follow.
		int sectionSize = sections.size();
		dest.writeInt(sectionSize);
		for(Section section : sections) {
			dest.writeParcelable(section, flags);
		}
	}

	public void readFromParcel(Parcel source) {
		this.name = source.readString();
		this.subtext = source.readString();
		this.id = source.readString();
		this.link = source.readString();
		this.setLinkType(source.readString());
		this.attachment = source.readString();
		this.content = source.readString();
		this.image = source.readString();
		// Sections are appended to the existing list, which is empty when this is called from the
		// Parcel constructor.
		int sectionSize = source.readInt();
		for(int i=0; i < sectionSize; i++) {
			Section section = source.readParcelable(Section.class.getClassLoader());
			this.addSection(section);
		}
	}
}
