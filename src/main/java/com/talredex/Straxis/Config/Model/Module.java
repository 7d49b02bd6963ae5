/*
 * Describes one entry in a Config's module list: its ids, enabled state, names, a security string,
 * a feed URL, sort positions, two icons and its browser and flow flags. It sits inside Config's
 * typed list, so Config's parcel code calls the CREATOR and writeToParcel below for each element.
 * The Parcel constructor reads values in exactly the order writeToParcel writes them, and three of
 * the booleans are encoded as "true"/"false" strings.
 */
package com.talredex.Straxis.Config.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class Module implements Parcelable {

    /**
     * Config's readTypedList uses this to build each Module from the parcel; newArray only
     * allocates the array.
     */
    public static final Creator<Module> CREATOR = new Creator<Module>() {

        @Override
        public Module[] newArray(int size) {
            return (new Module[size]);
        }

        @Override
        public Module createFromParcel(Parcel source) {
            return new Module(source);
        }

    };

    private int id;

    private boolean enabled;

    private String moduleName;

    private String displayName;

    private String security;

    private String feedURL;

    private int flowSort;

    private String primaryicon;

    private String secondaryicon;

    private int listSort;
    
    private int baseModuleId;
    
    private boolean isDefaultInFlow;

    /**
     * Only this field has an explicit default. The ints and other booleans start at Java's zero
     * values until they are set or read from a parcel.
     */
    private boolean useExternalBrowser = false;

	public Module() {

    }

    /**
     * Reads in the same order writeToParcel writes: id, enabled, names, security, feed URL, flow
     * sort, icons, list sort, base module id, then the two remaining flags. Moving or dropping one
     * read shifts every later value into the wrong field.
     */
    public Module(Parcel source){
        this.setId(source.readInt());
        // The enabled and default-in-flow flags use case-sensitive equals, while the
        // external-browser flag ignores case. All three accept the lowercase "true" that
        // writeToParcel emits, and anything else reads as false.
        this.setEnabled(source.readString().equals("true"));
        this.setModuleName(source.readString());
        this.setDisplayName(source.readString());
        this.setSecurity(source.readString());
        this.setFeedURL(source.readString());
        this.setFlowSort(source.readInt());
        this.setPrimaryicon(source.readString());
        this.setSecondaryicon(source.readString());
        this.setListSort(source.readInt());
        this.setBasemoduleId(source.readInt());
        this.setDefaultInFlow(source.readString().equals("true"));
        this.setUseExternalBrowser(source.readString().equalsIgnoreCase("true"));
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return this.id;
    }

    public void setBasemoduleId(int baseModuleId){
    	this.baseModuleId = baseModuleId;
    }

    public int getBaseModuleId(){
    	return this.baseModuleId;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setModuleName(String modName) {
        this.moduleName = modName;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public void setSecurity(String security) {
        this.security = security;
    }

    public String getSecurity() {
        return this.security;
    }

    public void setFeedURL(String feedURL) {
        this.feedURL = feedURL;
    }

    public String getFeedURL() {
        return this.feedURL;
    }

    public void setFlowSort(int flowSort) {
        this.flowSort = flowSort;
    }

    public int getFlowSort() {
        return this.flowSort;
    }

    public String getPrimaryicon() {
        return primaryicon;
    }

    public void setPrimaryicon(String primaryicon) {
        this.primaryicon = primaryicon;
    }

    public String getSecondaryicon() {
        return secondaryicon;
    }

    public void setSecondaryicon(String secondaryicon) {
        this.secondaryicon = secondaryicon;
    }

    public void setListSort(int listSort) {
        this.listSort = listSort;
    }

    public int getListSort() {
        return this.listSort;
    }
    
    public void setDefaultInFlow(boolean isDefaultInFlow){
    	this.isDefaultInFlow = isDefaultInFlow;
    }

    public boolean isDefaultInFlow(){
    	return this.isDefaultInFlow;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isUseExternalBrowser() {
		return useExternalBrowser;
	}

	public void setUseExternalBrowser(boolean useExternalBrowser) {
		this.useExternalBrowser = useExternalBrowser;
	}

	@Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.enabled ? "true" : "false");
        dest.writeString(this.moduleName);
        dest.writeString(this.displayName);
        dest.writeString(this.security);
        dest.writeString(this.feedURL);
        dest.writeInt(this.flowSort);
        dest.writeString(this.primaryicon);
        dest.writeString(this.secondaryicon);
        dest.writeInt(this.listSort);
        dest.writeInt(this.baseModuleId);
        dest.writeString(this.isDefaultInFlow ? "true" : "false");
        dest.writeString(this.isUseExternalBrowser() ? "true" : "false");
    }

}
