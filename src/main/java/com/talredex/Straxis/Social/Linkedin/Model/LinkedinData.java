/*
 * Holds seven string fields, for a group, a company and four links, and lets the object pass
 * between Android components as a Parcelable. The feed parser in this program creates one with the
 * no-argument constructor when a document starts. It then fills each field through its setter from
 * the trimmed text of the matching element. The Parcel constructor and writeToParcel move the same
 * fields in one fixed order, so a new field must go at the same position in both.
 */
package com.talredex.Straxis.Social.Linkedin.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class LinkedinData implements Parcelable {
	/*<GROUPID>?</GROUPID>
	<COMPANYNAME>?</COMPANYNAME>
	<COMPANYID>?</COMPANYID>
	<JOINLINK>?</JOINLINK>
	<COMPANYLINK>?</COMPANYLINK>
	<JOBLINK>?</JOBLINK>
	<CLASSMATELINK>?</CLASSMATELINK>*/
	
	private String linkedInGroupId;
	private String linkedInCmpName;
	private String linkedInCmpId;
	private String joinLink;
	private String companyLink;
	private String jobLink;
	private String classmatesLink;
	
	
	
	
	
	/**
	 * Leaves every field null until a setter runs, which is how the parser starts a fresh object.
	 */
	public LinkedinData()
	{
		
	}
	    /**
	     * Reads the fields in exactly the order writeToParcel writes them; if the order differs,
	     * values land in the wrong fields without any error, and a string written as null reads
	     * back as null.
	     */
	    public LinkedinData(Parcel source) 
	    {
	    
	    	setLinkedInGroupId(source.readString());
	    	setLinkedInCmpName(source.readString());
	    	setLinkedInCmpId(source.readString());
	    	setJoinLink(source.readString());
	    	setCompanyLink(source.readString());
	    	setJobLink(source.readString());
	    	setClassmatesLink(source.readString());
    	   	
	    	
	     }
	    public String getLinkedInGroupId() {
			return linkedInGroupId;
		}

		public void setLinkedInGroupId(String linkedInGroupId) {
			this.linkedInGroupId = linkedInGroupId;
		}

		public String getLinkedInCmpName() {
			return linkedInCmpName;
		}

		public void setLinkedInCmpName(String linkedInCmpName) {
			this.linkedInCmpName = linkedInCmpName;
		}

		public String getLinkedInCmpId() {
			return linkedInCmpId;
		}

		public void setLinkedInCmpId(String linkedInCmpId) {
			this.linkedInCmpId = linkedInCmpId;
		}

		public String getJoinLink() {
			return joinLink;
		}

		public void setJoinLink(String joinLink) {
			this.joinLink = joinLink;
		}

		public String getCompanyLink() {
			return companyLink;
		}

		public void setCompanyLink(String companyLink) {
			this.companyLink = companyLink;
		}

		public String getJobLink() {
			return jobLink;
		}

		public void setJobLink(String jobLink) {
			this.jobLink = jobLink;
		}

		public String getClassmatesLink() {
			return classmatesLink;
		}

		public void setClassmatesLink(String classmatesLink) {
			this.classmatesLink = classmatesLink;
		}
	    
	    

	    

		/* (non-Javadoc)
		 * @see android.os.Parcelable#describeContents()
		 */
		
		@Override
		public int describeContents() {
			// Zero, because the object holds only strings and no file descriptors.
			return 0;
		}
		/* (non-Javadoc)
		 * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
		 */
		@Override
		public void writeToParcel(Parcel dest, int flags) 
		{
			
		 	      
	 		      
			dest.writeString(getLinkedInGroupId());
			dest.writeString(getLinkedInCmpName());
			dest.writeString(getLinkedInCmpId());
			dest.writeString(getJoinLink());
			dest.writeString(getCompanyLink());
			dest.writeString(getJobLink());
			dest.writeString(getClassmatesLink());
		}

		/**
		 * Android looks this field up by the name CREATOR when unmarshalling; createFromParcel
		 * delegates to the Parcel constructor and newArray returns an array of null slots.
		 */
		public static final Parcelable.Creator<LinkedinData> CREATOR = new Parcelable.Creator<LinkedinData>()
		 {
		        @Override
		        public LinkedinData[] newArray(int size) {
		            return new LinkedinData[size];
		        }
		                
		        @Override
		        public LinkedinData createFromParcel(Parcel source) {
		            return new LinkedinData(source);
		        }
		    };

	
	


	

}
