package com.talredex.Straxis.Utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * This class is a database helper. It is used to store tables into database onCreate.
 * And it is altered onUpgrade.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	
    /** Name for table for event  */
    public static final String TABLE_EVENT = "event";
    
    /** Name for table for category events associated to a some category */
    public static final String TABLE_EVENT_CATEGORY = "event_category";
    
    /** Name for table for newsitem */
    public static final String TABLE_NEWSITEM = "news_item";
    
    /** Name for table for categories of events */
    public static final String TABLE_EVENT_CATEGORIES = "event_categories";
    
    /** Name for table for categories */
    public static final String TABLE_CATEGORIES = "categories";
	
    /** Database Name */
	private static final String DATABASE_NAME = "u360mobile.sqlite";
	
	/** Database VERSION; Increment this whenever there is change in database types */ 
    private static final int DB_VERSION = 18;

    /**
     * Constructor
     * @param context
     */
    public DatabaseHelper(Context context) {
        // SQLiteOpenHelper compares DB_VERSION with the version stored in the file and calls
        // onCreate for a new file or onUpgrade for an older one.
        super(context, DATABASE_NAME, null, DB_VERSION);
    }
    
    /**
     * Initialize and create table whenever the onCreate is called.
     * 
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    	// The event and event_category tables have identical columns. guid is UNIQUE, so a second
    	// row with the same guid is rejected, and a row without mid, title, eventdate or eventtime
    	// fails.
    	db.execSQL("CREATE TABLE " + TABLE_EVENT + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, title VARCHAR NOT NULL," +
				" link VARCHAR, description VARCHAR, pubdate VARCHAR, eventdate VARCHAR NOT NULL, " +
				"eventtime VARCHAR NOT NULL, eventutctime VARCHAR, location VARCHAR, " +
				"eventtimeoverride VARCHAR, categoryId VARCHAR, guid VARCHAR UNIQUE, mid VARCHAR NOT NULL);");
    	
    	db.execSQL("CREATE TABLE " + TABLE_EVENT_CATEGORY + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, title VARCHAR NOT NULL," +
				" link VARCHAR, description VARCHAR, pubdate VARCHAR, eventdate VARCHAR NOT NULL, " +
				"eventtime VARCHAR NOT NULL, eventutctime VARCHAR, location VARCHAR, " +
				"eventtimeoverride VARCHAR, categoryId VARCHAR, guid VARCHAR UNIQUE, mid VARCHAR NOT NULL);");
    	
    	db.execSQL("CREATE TABLE " + TABLE_NEWSITEM + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, description VARCHAR," +
				" guid VARCHAR UNIQUE);");
    	
		// categoryId is UNIQUE here and in categories, so each category can appear only once per
		// table.
		db.execSQL("CREATE TABLE " + TABLE_EVENT_CATEGORIES + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, categoryId VARCHAR UNIQUE, " +
				"count INTEGER, categoryName VARCHAR NOT NULL, mid VARCHAR NOT NULL);");
		
		db.execSQL("CREATE TABLE " + TABLE_CATEGORIES + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, categoryId VARCHAR UNIQUE, " +
				"categoryName VARCHAR NOT NULL, active INTEGER);");
    }

    /**
     * Drop the existing tables from database and create them again whenever the onUpgrade is called.
     */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Every upgrade, whatever oldVersion is, discards all stored rows and rebuilds empty
		// tables. IF EXISTS tolerates tables that an older version never created.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_EVENT);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_EVENT_CATEGORY);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NEWSITEM);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_EVENT_CATEGORIES);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CATEGORIES);
		
		// These definitions must match onCreate exactly, or fresh installs and upgraded installs
		// end up with different schemas.
		db.execSQL("CREATE TABLE " + TABLE_EVENT + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, title VARCHAR NOT NULL," +
				" link VARCHAR, description VARCHAR, pubdate VARCHAR, eventdate VARCHAR NOT NULL, " +
				"eventtime VARCHAR NOT NULL, eventutctime VARCHAR, location VARCHAR, " +
				"eventtimeoverride VARCHAR, categoryId VARCHAR, guid VARCHAR UNIQUE, mid VARCHAR NOT NULL);");
		
		db.execSQL("CREATE TABLE " + TABLE_EVENT_CATEGORY + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, title VARCHAR NOT NULL," +
				" link VARCHAR, description VARCHAR, pubdate VARCHAR, eventdate VARCHAR NOT NULL, " +
				"eventtime VARCHAR NOT NULL, eventutctime VARCHAR, location VARCHAR, " +
				"eventtimeoverride VARCHAR, categoryId VARCHAR, guid VARCHAR UNIQUE, mid VARCHAR NOT NULL);");
		
		db.execSQL("CREATE TABLE " + TABLE_NEWSITEM + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, description VARCHAR," +
				" guid VARCHAR UNIQUE);");

		db.execSQL("CREATE TABLE " + TABLE_EVENT_CATEGORIES + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, categoryId VARCHAR UNIQUE, " +
				"count INTEGER, categoryName VARCHAR NOT NULL, mid VARCHAR NOT NULL);");
		
		db.execSQL("CREATE TABLE " + TABLE_CATEGORIES + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, categoryId VARCHAR UNIQUE, " +
				"categoryName VARCHAR NOT NULL, active INTEGER);");
	}

}
