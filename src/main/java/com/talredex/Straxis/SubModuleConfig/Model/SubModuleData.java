/*
 * Holds a module's submodule configuration and moves it between Android components as a
 * Parcelable. The data is its ID, header flag, ordered submodule list, campus list with current
 * campus, and counts of enabled submodules in the "social" and "list" groups. SubModuleParser
 * fills an instance while reading XML, and writeToParcel and the Parcel constructor then serialise
 * and rebuild it. Those two must write and read fields in the same sequence, and the nested
 * SubModule type follows the same rule for each list entry.
 */
package com.talredex.Straxis.SubModuleConfig.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.talredex.Straxis.XAthletics.Model.Campus;

import java.util.ArrayList;

public class SubModuleData implements Parcelable {

    private boolean removeHeader = false;
    private String moduleID;
    private ArrayList<SubModule> subModules = new ArrayList<SubModule>();
    /**
     * The parser sets this to true only when the campus list has more than one entry, so a single
     * campus leaves it false.
     */
    private boolean hasCampuses = false;
    private ArrayList<Campus> campuses = new ArrayList<Campus>();
    /**
     * Buffer the Parcel constructor reads the flag into. It has length 1 because writeToParcel
     * writes a one-element array and Parcel.readBooleanArray needs the lengths to match.
     */
    boolean hasCampusesFlag[] = new boolean[1];
    /**
     * Holds the parsed CURCAMPUSID; it stays at its previous value, 0 for a new object, when that
     * element is absent or not a number.
     */
    private int curCampus;

    // x-athletics
    private int socialModuleCount ;
    /**
     * Together with socialModuleCount, the parser raises this once per enabled submodule whose
     * group is "list" (or "social"), compared case-insensitively; disabled submodules are never
     * counted.
     */
    private int listModuleCount ;


    public SubModuleData()
    {

    }

    /**
     * Reads in exactly the order writeToParcel wrote: module ID, header flag, current campus,
     * campus flag, submodules, campuses, then the two counts. A field added to one method at a
     * different position makes every later value come from the wrong slot.
     */
    public SubModuleData( Parcel source ){

        this.setModuleID( source.readString() );
        // The header flag travels as the text "true" or "false", not as a boolean.
        this.setRemoveHeader( source.readString().equalsIgnoreCase("true") );
        this.setCurCampus( source.readInt() );
        source.readBooleanArray(hasCampusesFlag);
        this.setHasCampuses( hasCampusesFlag[0] );
        // Entries are added to the lists created at field declaration, using each element type's
        // CREATOR.
        source.readTypedList( subModules, SubModule.CREATOR );
        source.readTypedList(campuses, Campus.CREATOR);
        this.socialModuleCount = source.readInt();
        this.listModuleCount = source.readInt();

    }

    public void setRemoveHeader( boolean removeHeader ){ this.removeHeader = removeHeader; }

    public boolean isRemoveHeader(){ return this.removeHeader; }

    public void setModuleID( String moduleID ){ this.moduleID = moduleID; }

    public String getModuleID(){ return this.moduleID; }

    /**
     * Stores the caller's list itself without copying, so later changes through either reference
     * are shared.
     */
    public void setSubModules( ArrayList<SubModule> subModules ){ this.subModules = subModules; }

    public void insertSubModules( SubModule subModule ){ subModules.add( subModule ); }

    public ArrayList<SubModule> getSubModules(){ return this.subModules; }

    public void setHasCampuses( boolean b ){ this.hasCampuses = b; }

    public boolean hasCampuses(){ return this.hasCampuses; }

    public void setCampusesList( ArrayList<Campus> campuses ){ this.campuses = campuses; }

    public ArrayList<Campus> getCampusList() { return this.campuses; }

    public void setCurCampus( int campus ){ this.curCampus = campus; }

    public int getCurCampus(){ return this.curCampus; }

    /*
     * x-athletics
     */

  public int getSocialModuleSize() {
    return socialModuleCount;
  }

  /**
   * The parser passes 1 or 0 for each enabled submodule, so a 0 leaves the count unchanged.
   */
  public void appendSocialCount( int appendVal ){
          this.socialModuleCount += appendVal ;
    }

    public int getListModuleSize() {
        return listModuleCount;
    }

    public void appendListCount( int appendVal ){
        this.listModuleCount += appendVal ;
    }

    /**
     * Lets Android rebuild SubModuleData from a Parcel through the Parcel constructor and create
     * typed arrays of it.
     */
    public static final Parcelable.Creator<SubModuleData> CREATOR = new Parcelable.Creator<SubModuleData>(  ){
      @Override
      public SubModuleData createFromParcel(Parcel source) {
      return new SubModuleData( source );
    }

      @Override
      public SubModuleData[] newArray(int i) {
    return new SubModuleData[i];
  }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

        parcel.writeString( this.getModuleID() );
        // Always a non-null string, so the constructor's equalsIgnoreCase call on it has a value
        // to compare.
        parcel.writeString(this.isRemoveHeader() ? "true" : "false" );
        parcel.writeInt(this.getCurCampus());
        // Wrapped in a one-element array to match the hasCampusesFlag buffer the constructor reads
        // into.
        parcel.writeBooleanArray( new boolean[] { this.hasCampuses } );
        parcel.writeTypedList( this.getSubModules());
        parcel.writeTypedList(this.getCampusList());

        // x-athletics
        parcel.writeInt( this.socialModuleCount );
        parcel.writeInt( this.listModuleCount );
    }

    /**
     * One submodule entry: display fields such as icon, title, image name and group, plus the
     * type, feed details and IDs the parser reads from a SUBMODULE element. It parcels itself
     * field by field in a fixed order.
     */
    public static class SubModule implements Parcelable{

        private String icon;
        private String codeIdentifier;
        private String title;
        private String subModuleType;
        private int codeSegmentID;
        private boolean isEnabled;
        private String feedType;
        private String feedURL;
        private boolean isExternal;
        private String param;
        private String imagename;
        /**
         * Starts empty rather than null so the parser's group comparison works for a submodule
         * with no GROUP element.
         */
        private String group = "";
        private int subModuleID;


        public SubModule(){

        }

        /**
         * Reads fields in the order writeToParcel writes them. The enabled flag arrives as 1 or 0
         * and the external flag as "true"/"false" text, so a written 0 gives isEnabled false.
         */
        public SubModule( Parcel source ){

            this.icon = source.readString();
            this.codeIdentifier = source.readString();
            this.title = source.readString();
            this.subModuleType = source.readString();
            this.codeSegmentID = source.readInt();
            int enabledVal = source.readInt();
            this.isEnabled = enabledVal == 1 ? true : false ;
            this.feedType = source.readString();
            this.feedURL = source.readString();
            this.param = source.readString();
            this.imagename = source.readString();
            this.group = source.readString();
            this.subModuleID = source.readInt();
            this.setExternal(source.readString().equalsIgnoreCase("true"));
        }

        public static final Parcelable.Creator<SubModule> CREATOR = new Parcelable.Creator<SubModule>(){

            @Override
            public SubModule createFromParcel(Parcel source) {
                return new SubModule( source );
            }

            @Override
            public SubModule[] newArray(int i) {
                return new SubModule[i];
            }
        };

        public void setIcon( String icon ){ this.icon = icon; }

        public String getIcon(){ return this.icon; }

        public void setCodeIdentifier( String identifier ){ this.codeIdentifier = identifier; }

        public String getCodeIdentifier(){ return this.codeIdentifier; }

        public void setTitle( String title ){ this.title = title; }

        public String getTitle(){ return this.title; }

        public void setCodeSegmentID( int id ){ this.codeSegmentID = id; }

        public int getCodeSegmentID(){ return this.codeSegmentID; }

        public void setEnabled( boolean b ){ this.isEnabled = b; }

        public boolean isEnabled(){ return this.isEnabled; }

        public void setSubModuleType( String type ){ this.subModuleType = type; }

        public String getSubModuleType(){ return this.subModuleType; }

        public void setFeedType( String type ){ this.feedType = type; }

        public String getFeedType(){ return this.feedType; }

        public void setFeedURL( String url ){ this.feedURL = url; }

        public String getFeedURL(){ return this.feedURL; }

        public boolean isExternal() {
            return isExternal;
        }

        public void setExternal(boolean isExternal) {
            this.isExternal = isExternal;
        }

        public void setParam(String param) {
            this.param = param;
        }

        public String getParam() {
            return param;
        }

        public void setImageName( String imagename ){ this.imagename = imagename; }

        public String getImageName(){ return this.imagename; }

        public void setGroup(String group)
        {
            this.group = group;
        }
        public String getGroup()
        {
            return group;
        }

        public void setSubModuleID(int subModuleID)
        {
            this.subModuleID = subModuleID;
        }
        public int getSubModuleID()
        {
            return subModuleID;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {

            parcel.writeString( this.icon );
            parcel.writeString( this.codeIdentifier );
            parcel.writeString( this.title );
            parcel.writeString( this.subModuleType );
            parcel.writeInt( this.codeSegmentID );
            // Encoded as an int, whereas isExternal below goes as text; the constructor must
            // decode each the same way it is written.
            parcel.writeInt( this.isEnabled ? 1 : 0 );
            parcel.writeString( this.feedType );
            parcel.writeString( this.feedURL );
            parcel.writeString( this.param );
            parcel.writeString( this.imagename );
            parcel.writeString( this.group );
            parcel.writeInt( this.subModuleID );
            parcel.writeString( this.isExternal() ? "true" : "false" );
        }
    }
}
