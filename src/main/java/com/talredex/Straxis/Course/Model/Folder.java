/*
 * Models a node in a course tree: a folder holding courses and nested subfolders, plus a partial
 * flag and an optional header image. As a Parcelable it writes its own fields, then its courses
 * and then its subfolders, each list preceded by its count. Nested folders are therefore written
 * and read recursively in the same order.
 */
package com.talredex.Straxis.Course.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Folder implements Parcelable {

	public static final Parcelable.Creator<Folder> CREATOR = new Parcelable.Creator<Folder>(){

		@Override
		public Folder createFromParcel(Parcel source) {
			return new Folder(source);
		}

		@Override
		public Folder[] newArray(int size) {
			return new Folder[size];
		}
    	
    };	
	
	private String name = "";
	private String id = "";
	/**
	 * Set from the root element's style attribute by the parser, and stored in a Parcel as 1 or 0.
	 */
	private boolean partial = false;
	/**
	 * May stay null when the source gives no header image; Parcel strings carry null through.
	 */
	private String HeaderImage = null;
	private ArrayList<Course> courses = new ArrayList<Course>();
	private ArrayList<Folder> subfolders = new ArrayList<Folder>();
	
	public Folder() {}
	public Folder(Parcel source) {
		this.readFromParcel(source);
	}

	public void setName(String name) {
		this.name = name;
	}
	public String getName() {
		return name;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getId() {
		return id;
	}	
	public void setPartial(boolean isPartial) {
		this.partial = isPartial;
	}
	public boolean isPartial() {
		return this.partial;
	}
	public void addCourse(Course course) {
		courses.add(course);
	}
	public ArrayList<Course> getCourses() {
		return courses;
	}
	public int getCourseCount() {
		return courses.size();
	}
	public void addSubfolder(Folder subfolder) {
		subfolders.add(subfolder);
	}
	public ArrayList<Folder> getSubfolders() {
		return subfolders;
	}
	public int getSubfolderCount() {
		return subfolders.size();
	}
	public String getHeaderImage() {
		return HeaderImage;
	}
	public void setHeaderImage(String headerImage) {
		HeaderImage = headerImage;
	}	
	@Override
	public String toString() {
		// Courses and subfolders render through their own toString, so the output covers the whole
		// subtree.
		StringBuilder sb = new StringBuilder(name);
		if(courses.size() > 0) {
			sb.append("\n").append("Courses: ").append(courses.toString());
		}
		if(subfolders.size() > 0) {
			sb.append("\n").append("Subfolders: ").append(subfolders.toString());
		}
		return sb.toString();
	}

	@Override
	public int describeContents() {
    	return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(id);
		dest.writeString(HeaderImage);
		// The flag is written as an int: 1 for partial, 0 otherwise.
		if (partial) {
			dest.writeInt(1);
		}
		else {
			dest.writeInt(0);	
		}
		
		dest.writeInt(courses.size());
		for(Course course : courses) {
			dest.writeParcelable(course, flags);
		}
		
		dest.writeInt(subfolders.size());
		for(Folder subfolder : subfolders) {
			dest.writeParcelable(subfolder, flags);
		}
	}

	public void readFromParcel(Parcel source) {
		this.name = source.readString();
		this.id= source.readString();
		this.HeaderImage= source.readString();
		int partial = source.readInt();
		// Any non-zero value reads back as partial.
		if (partial == 0) {
			this.partial = false;
		}
		else {
			this.partial = true;	
		}
		// Courses must be read before subfolders, mirroring writeToParcel.
		int coursesSize = source.readInt();
		for(int i=0;i < coursesSize; i++) {
			Course course = source.readParcelable(Course.class.getClassLoader());
			this.addCourse(course);
		}
		
		int subfoldersSize = source.readInt();
		for(int i=0; i < subfoldersSize; i++) {
			Folder subfolder = source.readParcelable(Folder.class.getClassLoader());
			this.addSubfolder(subfolder);
		}
	}
}
