/*
 * Holds one app's settings and moves them between components through Android's Parcel: its name,
 * its flags, its module, button and push-segment lists, a Security block, and its inactive-state,
 * D2L and reminder fields. The Parcel constructor and writeToParcel form a pair, reading each
 * field back in the exact order and encoding in which it was written. Any field that is added,
 * removed or moved must therefore change in both places together. The static
 * ApplicationController.isThemesEnabled decides how many push and theme flags are written, so the
 * sender and the receiver must see the same value. Some booleans travel as "true"/"false" strings
 * and others as boolean arrays.
 */
package com.talredex.Straxis.Config.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.talredex.Straxis.ApplicationController.ApplicationController;

import java.util.ArrayList;

public class Config implements Parcelable {

    /**
     * Parcel and Intent extras use this to rebuild Config objects. createFromParcel hands off to
     * the Parcel constructor below, and newArray only allocates an array of nulls.
     */
    public static final Creator<Config> CREATOR = new Creator<Config>() {
        @Override
        public Config[] newArray(int size) {
            return (new Config[size]);
        }

        @Override
        public Config createFromParcel(Parcel source) {
            return new Config(source);
        }

    };

    private String appName;

    private String districtapp;

    private boolean isDistrict = false;

    private boolean isCelsius = false;

    private boolean isGroupFlagOn = false;

    /**
     * Defaults to 1 for configs built with the no-argument constructor. The Parcel constructor
     * overwrites it with whatever int was written.
     */
    private int strictLevel = 1;

    private String instanceID;

    private String chantMedia;

    /**
     * The three lists start empty rather than null because the Parcel constructor fills these same
     * instances with readTypedList instead of assigning new lists.
     */
    private ArrayList<Module> modules = new ArrayList<>();

    private ArrayList<Buttons> buttons = new ArrayList<>();

    private ArrayList<Segment> segments = new ArrayList<>();

    private Security security;

    private String pushId;
    
    /**
     * Starts as an empty string, not null. setGaAccountCode can still store null, and writeString
     * then writes it as a null string.
     */
    private String gaAccountCode = "";

    private boolean isPushEnabled;

    /**
     * writeToParcel never writes this flag, so a Config rebuilt from a parcel holds false here
     * whatever the sender had.
     */
    private boolean isInActive = false;
    
    private boolean hasCategory = false;

    private String inactiveText = "";

    private String inActiveLink;

    private String inActiveBundleId;
    
    private String primaryUI;
    
    private String secondaryUI;
    
    private String d2lHostUrl;
    
    private String d2lAppId;

    private String d2lAppKey;
    
    private boolean hasD2L = false;
    
    private boolean hasReminder = false;
    
    private String reminderTitle;
    
    private String reminderText;
    
    private String reminderDate;
    
    private String reminderLink;

    private boolean isDirectoryVisible;

    /**
     * These two flags only travel through a parcel when ApplicationController.isThemesEnabled is
     * true. Otherwise a rebuilt Config keeps these false defaults.
     */
    private boolean isThemeUpgrade = false;

    private boolean isResourceUpdate = false;


    public Config() {
    }

    /**
     * Must mirror writeToParcel step for step. For example, a sender's isCelsius of true is the
     * fourth string read here. If one read were skipped, every later field would be filled from
     * the wrong slot.
     */
    public Config(Parcel source) {
        this.setAppName(source.readString());
        this.setDistrictapp(source.readString());
        // These string-encoded flags are compared ignoring case, so any value other than "true"
        // becomes false. A null string would throw here, but writeToParcel always writes "true" or
        // "false".
        this.setAppType(source.readString().equalsIgnoreCase("true"));
        this.setCelsius(source.readString().equalsIgnoreCase("true"));
        this.setGroupFlagOn(source.readString().equalsIgnoreCase("true"));
        this.setStrictLevel(source.readInt());
        this.setInstanceID(source.readString());
        this.setChantMedia(source.readString());
        // The field initializers have already created these lists, so readTypedList fills them
        // with Module, Buttons and Segment instances built by each type's CREATOR.
        source.readTypedList(this.modules, Module.CREATOR);
        source.readTypedList(this.buttons, Buttons.CREATOR);
        source.readTypedList(this.segments, Segment.CREATOR);
        this.setPushId(source.readString());
        this.setGaAccountCode(source.readString());
        // The array length must match what the writer used: three flags when themes are enabled,
        // one otherwise. Parcel.readBooleanArray throws when the stored length differs, so
        // changing isThemesEnabled between writing and reading breaks unparceling.
        if (ApplicationController.isThemesEnabled) {
            boolean[] bools = new boolean[3];
            source.readBooleanArray(bools);
            this.setPushEnabled(bools[0]);
            this.setThemeUpgrade(bools[1]);
            this.setResUpdate(bools[2]);
        } else {
            boolean[] bools = new boolean[1];
            source.readBooleanArray(bools);
            this.setPushEnabled(bools[0]);
        }
        // Uses this class's loader to find Security. A null security written by writeToParcel
        // reads back as null.
        this.setSecurity((Security) source.readParcelable(this.getClass().getClassLoader()));
        this.setInactiveText(source.readString());
        this.setCategory(source.readString().equalsIgnoreCase("true"));
        this.setInactiveLink(source.readString());
        this.setInactiveBundleId(source.readString());
        this.setPrimaryUI(source.readString());
        this.setSecondaryUI(source.readString());
        // Each remaining single flag travels as a one-element boolean array, matching the writer's
        // new boolean[]{...} calls.
        boolean[] bools = new boolean[1];
        source.readBooleanArray(bools);
        this.setHasD2L(bools[0]);
        // The reads go app id, key, then host URL. This differs from the field declaration order
        // but matches writeToParcel.
        this.setD2lAppId(source.readString());
        this.setD2lAppKey(source.readString());
        this.setD2lHostUrl(source.readString());
        bools = new boolean[1];
        source.readBooleanArray(bools);
        this.setHasReminder(bools[0]);
        this.setReminderTitle(source.readString());
        this.setReminderText(source.readString());
        this.setReminderDate(source.readString());
        this.setReminderLink(source.readString());
        bools = new boolean[1];
        source.readBooleanArray(bools);
        this.setDirectoryVisible(bools[0]);
    }

    public boolean isCelsius() {
        return isCelsius;
    }

    public boolean isGroupFlagOn() {
         return isGroupFlagOn;
    }

    public void setGroupFlagOn(boolean isGroupFlagOn) {
        this.isGroupFlagOn = isGroupFlagOn;
    }

    public void setCelsius(boolean isCelsius) {
        this.isCelsius = isCelsius;
    }

    public String getDistrictapp() {
        return districtapp;
    }

    public void setDistrictapp(String districtapp) {
        this.districtapp = districtapp;
    }

    public void setGaAccountCode(String gaAccountCode){
    	this.gaAccountCode = gaAccountCode;
    }

    public String getGaAccountCode(){
    	return this.gaAccountCode;
    }

    public void setAppName(String appName){
    	this.appName = appName;
    }

    public String getAppName(){
    	return this.appName;
    }

    public void setAppType(boolean isDistrict){
    	this.isDistrict = isDistrict;
    }

    public boolean isDistrictApp(){
    	return this.isDistrict;
    }

    public void setStrictLevel(int strictLevel){
    	this.strictLevel = strictLevel;
    }

    public int getStrictLevel(){
    	return this.strictLevel;
    }

    public void setInstanceID(String instanceID) {
        this.instanceID = instanceID;
    }

    public String getInstanceID() {
        return instanceID;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show up in this
     * config. After setModules(null), insertModules would throw.
     */
    public void setModules(ArrayList<Module> module) {
        this.modules = module;
    }

    public void insertModules(Module module){
    	this.modules.add(module);
    }

    /**
     * Returns the live list, not a copy, so a caller that adds or removes modules changes this
     * config.
     */
    public ArrayList<Module> getModules() {
        return this.modules;
    }

    public void setButtons(ArrayList<Buttons> buttons) {
        this.buttons = buttons;
    }

    public void insertButtons(Buttons button) {
        this.buttons.add(button);
    }

    /**
     * Follows the same sharing rule as getModules: the returned list is the one that writeToParcel
     * serializes.
     */
    public ArrayList<Buttons> getButtons() {
        return this.buttons;
    }

    /**
     * Appends to the list that is read and written as the third typed list in the parcel.
     */
    public void addPushSegment(Segment segment) {
        this.segments.add(segment);
    }

    public void setPushSegments(ArrayList<Segment> segments) {
        this.segments = segments;
    }

    public ArrayList<Segment> getSegments() {
        return this.segments;
    }
    
    public void setChantMedia(String chantMedia){
    	this.chantMedia = chantMedia;
    }

    public String getChantMedia(){
    	return this.chantMedia;
    }
    
    public void setPushId(String id){
    	this.pushId = id;
    }

    public String getPushId(){
    	return this.pushId;
    }

    public Security getSecurity() {
        return security;
    }

    public void setSecurity(Security security) {
        this.security = security;
    }

    public void setInActive(boolean isInActive) {
        this.isInActive = isInActive;
    }

    public boolean isInActive() {
        return isInActive;
    }

    public void setCategory(boolean hasCategory) {
        this.hasCategory = hasCategory;
    }

    public boolean hasCategory() {
        return hasCategory;
    }
    
    public void setInactiveText(String inactiveText) {
        this.inactiveText = inactiveText;
    }

    public String getInactiveText() {
        return inactiveText;
    }
    
    public void setInactiveLink(String value) {
		this.inActiveLink = value;
	}
	
	public String getInactiveLink() {
		return this.inActiveLink;
	}
	
	public void setInactiveBundleId(String value) {
		this.inActiveBundleId = value;
	}
	
	public String getInactiveBundleId() {
		return this.inActiveBundleId;
	}

	public boolean isHasD2L() {
		return hasD2L;
	}

	public void setHasD2L(boolean hasD2L) {
		this.hasD2L = hasD2L;
	}

	public String getD2lHostUrl() {
		return d2lHostUrl;
	}

	public void setD2lHostUrl(String d2lHostUrl) {
		this.d2lHostUrl = d2lHostUrl;
	}

	public String getD2lAppId() {
		return d2lAppId;
	}

	public void setD2lAppId(String d2lAppId) {
		this.d2lAppId = d2lAppId;
	}

	public String getD2lAppKey() {
		return d2lAppKey;
	}

	public void setD2lAppKey(String d2lAppKey) {
		this.d2lAppKey = d2lAppKey;
	}

	public boolean isHasReminder() {
		return hasReminder;
	}

	public void setHasReminder(boolean hasReminder) {
		this.hasReminder = hasReminder;
	}

	public String getReminderTitle() {
		return reminderTitle;
	}

	public void setReminderTitle(String reminderTitle) {
		this.reminderTitle = reminderTitle;
	}

	public String getReminderText() {
		return reminderText;
	}

	public void setReminderText(String reminderText) {
		this.reminderText = reminderText;
	}

	public String getReminderDate() {
		return reminderDate;
	}

	public void setReminderDate(String reminderDate) {
		this.reminderDate = reminderDate;
	}

	public String getReminderLink() {
		return reminderLink;
	}

	public void setReminderLink(String reminderLink) {
		this.reminderLink = reminderLink;
	}

	public void setDirectoryVisible(boolean value) {
		this.isDirectoryVisible = value;
	}
	
	public boolean isDirectoryVisible() {
		return this.isDirectoryVisible;
	}

    public void setThemeUpgrade(boolean val) {
        this.isThemeUpgrade = val;
    }

    public boolean isThemeUpgrade() {
        return isThemeUpgrade;
    }

    /**
     * Zero means the parcel content holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.appName);
        dest.writeString(this.districtapp);
        dest.writeString(this.isDistrictApp() ? "true" : "false");
        dest.writeString(this.isCelsius ? "true" : "false");
        dest.writeString(this.isGroupFlagOn ? "true" : "false");
        dest.writeInt(this.getStrictLevel());
        dest.writeString(this.instanceID);
        dest.writeString(this.chantMedia);
        dest.writeTypedList(this.modules);
        dest.writeTypedList(this.buttons);
        dest.writeTypedList(this.segments);
        dest.writeString(this.pushId);
        dest.writeString(this.gaAccountCode);
        // Uses the same shared switch as the reader. With themes enabled it writes three flags in
        // the order push, theme upgrade, resource update; otherwise it writes only push.
        if (ApplicationController.isThemesEnabled) {
            dest.writeBooleanArray(new boolean[]{isPushEnabled, isThemeUpgrade, isResourceUpdate});
        } else {
            dest.writeBooleanArray(new boolean[]{isPushEnabled});
        }
        // Passes flags of 0, which Security's writeToParcel does not read.
        dest.writeParcelable(this.security, 0);
        dest.writeString(this.getInactiveText());
        dest.writeString(this.hasCategory() ? "true" : "false");
        dest.writeString(this.getInactiveLink());
        dest.writeString(this.getInactiveBundleId());
        dest.writeString(this.getPrimaryUI());
        dest.writeString(this.getSecondaryUI());
        dest.writeBooleanArray(new boolean[]{this.isHasD2L()});
        dest.writeString(this.getD2lAppId());
        dest.writeString(this.getD2lAppKey());
        dest.writeString(this.getD2lHostUrl());
        dest.writeBooleanArray(new boolean[]{this.isHasReminder()});
        dest.writeString(this.getReminderTitle());
        dest.writeString(this.getReminderText());
        dest.writeString(this.getReminderDate());
        dest.writeString(this.getReminderLink());
        dest.writeBooleanArray(new boolean[]{this.isDirectoryVisible()});
    }

    public void setPushEnabled(boolean isPushEnabled) {
        this.isPushEnabled = isPushEnabled;
    }

    public boolean isPushEnabled() {
        return this.isPushEnabled;
    }

	public boolean isResUpdate() {
		return isResourceUpdate;
	}

	public void setResUpdate(boolean val) {
		this.isResourceUpdate = val;
	}

	public String getPrimaryUI() {
		return primaryUI;
	}

	public void setPrimaryUI(String primaryUI) {
		this.primaryUI = primaryUI;
	}

	public String getSecondaryUI() {
		return secondaryUI;
	}

	public void setSecondaryUI(String secondaryUI) {
		this.secondaryUI = secondaryUI;
	}
    
}
