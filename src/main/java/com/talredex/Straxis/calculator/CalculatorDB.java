/*
 * Reads and writes a local SQLite database that holds a scoring table and the user's saved
 * results. Each public method builds a new DatabaseHelper, opens the database, runs one query or
 * statement, and closes it, so no connection is kept between calls. The first open creates both
 * tables and fills the scoring table from a bundled raw JSON resource through Gson. Lookup methods
 * copy cursor rows into ScoreData or MyScore objects and return null, not an empty list, when no
 * row matches.
 */
package com.talredex.Straxis.calculator;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.talredex.Straxis.R;
import com.talredex.Straxis.calculator.model.MyScore;
import com.talredex.Straxis.calculator.model.ScoreData;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CalculatorDB {

	private String TAG = getClass().getSimpleName(); 
	/**
	 * Used to build each DatabaseHelper and, through that inner helper, to open the raw JSON
	 * resource when the tables are first created.
	 */
	private Context context;
	
	public CalculatorDB(Context context){
		this.context = context;
	}	
		
	/**
	 * get the rows of one event for a gender and age band, up to the first row with a zero score
	 * @param event
	 * @param gender
	 * @param age
	 * @return the matching rows, or null if there are none
	 */
	public List<ScoreData> getEventsList(String event,String gender,String age){
		SQLiteDatabase db = null;
		List<ScoreData> rows = null;
		
		DatabaseHelper adb = new DatabaseHelper(context);
		try
		{
			db = adb.getWritableDatabase();
			// The bound strings are compared numerically because AgeLow and AgeHigh have REAL
			// affinity, and both bounds are inclusive.
			String query = "SELECT * FROM "+ DatabaseHelper.TABLE_CALCULATOR+" where "
					+ "Event=? and Gender=? and (AgeLow <=? and AgeHigh>=?)";
					
			// Age is bound twice, once per bound; for example age "27" matches a row with AgeLow
			// 25 and AgeHigh 29.
			Cursor c = db.rawQuery(query, new String[]{event, gender, age, age});
			if (c.getCount() > 0) {
				rows = new ArrayList<ScoreData>();				
				while (c.moveToNext()) {
					
					ScoreData row = new ScoreData();
					row.setGender(c.getString(c.getColumnIndex("Gender")));
					row.setAgeLow(c.getDouble(c.getColumnIndex("AgeLow")));
					row.setAgeHigh(c.getDouble(c.getColumnIndex("AgeHigh")));
					row.setEvent(c.getString(c.getColumnIndex("Event")));
					row.setLow(c.getDouble(c.getColumnIndex("low")));
					row.setHigh(c.getDouble(c.getColumnIndex("high")));
					row.setScore(c.getDouble(c.getColumnIndex("Score")));
					row.setRisk(c.getString(c.getColumnIndex("Risk")));
					row.setIsPassed(c.getInt(c.getColumnIndex("isPassed")));
					row.setIsMinimum(c.getString(c.getColumnIndex("isMinimum")));
					
					rows.add(row);
					// The first zero-score row is still added, then reading stops, so any later
					// rows in cursor order are left out.
					if(row.getScore() == 0)
						break;
				}
				
			}
			c.close();
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}	
		finally 
		{
			// Closing in finally releases the database even when the query or a column read
			// throws.
			if (db != null)
			{
				db.close();
				db = null;
			}
		}
		// Null when nothing matched, so callers must check for null before iterating.
		return rows;
		
	  
	}

	
	public void saveRecord(String age ,String gender, String body_fat, String run_time,String push_ups, String sit_ups, String score){
		// The trailing space in the pattern is part of every stored date string, and the month
		// name follows the device's default locale.
		SimpleDateFormat postFormater = new SimpleDateFormat("MMM dd, yyyy HH:mm "); 
		String newDateStr = postFormater.format(new Date());
		// A time such as "12:30" is stored as 12.30, the same conversion getEventScore applies
		// before its range lookup.
		String t = run_time.replace(":", ".");
		DatabaseHelper adb = new DatabaseHelper(context);
		SQLiteDatabase db = adb.getWritableDatabase();
		// Values are bound as parameters; numeric strings become numbers in the REAL columns, and
		// other strings are kept as text.
		db.execSQL("INSERT INTO "+adb.TABLE_SCORES+" (Gender, age, body_comp, run_time , push_ups, sit_ups, score, dated) "
				+ "VALUES(?,?,?,?,?,?,?,?)",
				new Object[]{gender, age, body_fat, t, push_ups, sit_ups, score, newDateStr});
		db.close();	
	}
	
	public void deleteScore(String id){
		DatabaseHelper adb = new DatabaseHelper(context);
		SQLiteDatabase db = adb.getWritableDatabase();
		// Removes the saved record with this _id from the scores table; an id that matches no row
		// deletes nothing.
		db.delete("scores", "_id=?", new String[]{id});
		db.close();
	}
	
	public List<MyScore> getSavedRecords(){
		SQLiteDatabase db = null;
		List<MyScore> rows = null;
		
		DatabaseHelper adb = new DatabaseHelper(context);
		try
		{
			db = adb.getWritableDatabase();		
			
			// All null arguments select every column and every row of scores, with no ordering.
			Cursor c = db.query(DatabaseHelper.TABLE_SCORES, null, null, 
					  null, null,null,null);
			if (c.getCount() > 0) {
				rows = new ArrayList<MyScore>();				
				while (c.moveToNext()) {
					
					MyScore row = new MyScore();
					// The _id is kept so that deleteScore can later remove this record.
					row.setId(c.getInt(c.getColumnIndex("_id")));
					row.setGender(c.getString(c.getColumnIndex("Gender")));
					row.setAge(c.getDouble(c.getColumnIndex("age")));
					row.setBodyComp(c.getDouble(c.getColumnIndex("body_comp")));
					row.setRunTime(c.getDouble(c.getColumnIndex("run_time")));
					row.setPushUps(c.getDouble(c.getColumnIndex("push_ups")));
					row.setSitUps(c.getDouble(c.getColumnIndex("sit_ups")));
					row.setTotalScore(c.getDouble(c.getColumnIndex("score")));
					row.setDated(c.getString(c.getColumnIndex("dated")));
				
					rows.add(row);
					
				}
			}
			c.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}	
		finally 
		{
			if (db != null)
			{
				db.close();
				db = null;
			}
		}
		return rows;
	}
	
	public List<ScoreData> getEventsMinMax(String gender,String age){
		SQLiteDatabase db = null;
		List<ScoreData> rows = null;
		
		DatabaseHelper adb = new DatabaseHelper(context);
	  try
	{
		db = adb.getWritableDatabase();
		
		// For each Event, the subquery takes the highest _id among positive-score rows in the
		// gender and age band, and the join returns that full row, giving one row per event; for
		// example, if an event's rows 10 to 14 score above zero and row 15 scores zero, row 14 is
		// returned.
		String query ="Select * from calculator C "+
					 " JOIN (Select Max(_id) as _id from calculator WHERE " +
					 "Gender=? and Score>0 and (AgeLow <=? and AgeHigh>=?)"
					 + " GROUP BY Event ) as t ON C._id=t._id";		
			Cursor c = db.rawQuery(query, new String[]{gender, age, age});
			if (c.getCount() > 0) {
				rows = new ArrayList<ScoreData>();				
				while (c.moveToNext()) {
					
					ScoreData row = new ScoreData();
					row.setGender(c.getString(c.getColumnIndex("Gender")));
					row.setAgeLow(c.getDouble(c.getColumnIndex("AgeLow")));
					row.setAgeHigh(c.getDouble(c.getColumnIndex("AgeHigh")));
					row.setEvent(c.getString(c.getColumnIndex("Event")));
					row.setLow(c.getDouble(c.getColumnIndex("low")));
					row.setHigh(c.getDouble(c.getColumnIndex("high")));
					row.setScore(c.getDouble(c.getColumnIndex("Score")));
					row.setRisk(c.getString(c.getColumnIndex("Risk")));
					row.setIsPassed(c.getInt(c.getColumnIndex("isPassed")));
					row.setIsMinimum(c.getString(c.getColumnIndex("isMinimum")));
					
					rows.add(row);
					
				}
			}
			c.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}	
		finally 
		{
			if (db != null)
			{
				db.close();
				db = null;
			}
		}
		return rows;
	}
	
    /**
     * The helper is a non-static inner class so that loadJsonData can reach the outer context to
     * open the raw resource.
     */
    public class DatabaseHelper extends SQLiteOpenHelper {

        private static final String DATABASE_NAME = "u360mobile.sqlite.calculator.db";
        /**
         * Raising this number makes onUpgrade run on existing installs, which drops both tables,
         * including saved scores, and rebuilds them.
         */
        private static final int DB_VERSION = 1;
        
        public static final String TABLE_CALCULATOR = "calculator";    
        public static final String TABLE_SCORES = "scores"; 
        
      
        public DatabaseHelper(Context context) {

            super(context, DATABASE_NAME, null,DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {

            db.execSQL("CREATE TABLE "+TABLE_CALCULATOR+" (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            		+ "Gender VARCHAR,AgeLow REAL,AgeHigh REAL,Event VARCHAR,low REAL,high REAL,"
            		+ "Score REAL,Risk VARCHAR,isPassed REAL, isMinimum VARCHAR)");
            
            db.execSQL("CREATE TABLE "+TABLE_SCORES+" (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            		+ "Gender VARCHAR,age REAL,body_comp REAL,run_time REAL,push_ups REAL,sit_ups REAL,score REAL,dated VARCHAR)");
            
            // Seeding happens here, so the scoring table is filled only once, when the database
            // file is created or rebuilt by onUpgrade.
            loadJsonData(db);
        }
        
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion,int newVersion) {
            // Dropping scores discards every saved record along with the scoring data.
            db.execSQL("DROP TABLE IF EXISTS "+TABLE_CALCULATOR);
            db.execSQL("DROP TABLE IF EXISTS "+TABLE_SCORES);
            onCreate(db);
        }  
        
        
        
        private void loadJsonData(SQLiteDatabase db){
        	  	
        	// The whole resource is read into a string through a 1024-character buffer and decoded
        	// as UTF-8.
        	InputStream is = context.getResources().openRawResource(R.raw.scores);
    	    Writer writer = new StringWriter();
    	    char[] buffer = new char[1024];
    	    try {
    	        Reader reader = new BufferedReader(
    	                new InputStreamReader(is, "UTF-8"));
    	        int n;
    	        while ((n = reader.read(buffer)) != -1) {
    	            writer.write(buffer, 0, n);
    	        }
    	        is.close();
    	        	
    	        String jsonString=writer.toString(); //Store the JSON string in a temporary string variable, to be parsed into ScoreData rows below
    	        Gson gson = new Gson(); //create an instance of Gson to convert JSON to ScoreData
    	         
    	        ScoreData[] score;
    	        // Gson maps the top-level JSON array onto ScoreData fields; an empty resource
    	        // yields null, which the check below skips.
    	        score = gson.fromJson(jsonString, ScoreData[].class);
    	        
    	        if(score!=null){
    	        	for (ScoreData s : score) {
						// Each value is placed in quotes, so numbers arrive as text such as '25.0'
						// and are turned back into numbers by the REAL column affinity.
						db.execSQL("INSERT INTO "+TABLE_CALCULATOR+"  (Gender,AgeLow,AgeHigh,Event,low,high,Score,Risk,isPassed,isMinimum) "
								+ "VALUES('"+s.getGender()+"','"+s.getAgeLow()+"','"+s.getAgeHigh()+"','"+s.getEvent()+"',"
								+ "'"+s.getLow()+"','"+s.getHigh()+"','"+s.getScore()+"','"+s.getRisk()+"',"
								+ "'"+s.getIsPassed()+"','"+s.getIsMinimum()+"')");
    	        	}
    	        }
    	    }
    	    catch (Exception e) // Catch exception if any
    	    {
    	        // On failure the error is only printed; rows inserted before it stay, and creation
    	        // of the database still completes.
    	        e.printStackTrace();
    	    }  
        	  
        	
      	   
       }

       
    }
    
    public List<ScoreData> getEventScore(String gender,String age,String event,String val){
    	
		List<ScoreData> rows = null;
		// Returns null without opening the database when gender is still the "Select" placeholder
		// or age or value is empty.
		if(!gender.equalsIgnoreCase("Select") && !age.isEmpty() && !val.isEmpty()){
		
			// A time such as "12:30" becomes 12.30, matching how saveRecord stores run times, so
			// it can be compared against the REAL low and high columns.
			if(val!=null)
				val = val.replace(":", ".");
        
			SQLiteDatabase db = null;			
			DatabaseHelper adb = new DatabaseHelper(context);
			
			try{
				db = adb.getWritableDatabase();
				Cursor c = null;			
				// Finds rows whose inclusive low to high range contains the value; for example, 45
				// matches a row with low 40 and high 49.
				c = db.query(DatabaseHelper.TABLE_CALCULATOR, null, "Event=? and Gender=? and (AgeLow <=? and AgeHigh>=?) and (low <=? and high >=?)", 
						  new String[]{event, gender,age,age,val,val}, null,null,null);			
					
				// no band matches the value: fall back to the lowest scoring row of the event
				if(c.getCount() == 0 && (event.equalsIgnoreCase("Push-ups") || event.equalsIgnoreCase("Sit-ups"))){
					// The fallback picks the row with the smallest _id among positive-score rows
					// of the band, so the result depends on the seed order; events other than
					// these two return null here.
					String query ="SELECT * FROM "+DatabaseHelper.TABLE_CALCULATOR+" T JOIN (SELECT min(_id) as _id FROM "+DatabaseHelper.TABLE_CALCULATOR+" "
							+ "WHERE Event=? and Gender=? and (AgeLow <=? and AgeHigh>=?) and Score>0) A ON T._id==A._id";
					// The empty first cursor is closed before the variable is replaced.
					c.close();
					c = db.rawQuery(query, new String[]{event, gender, age, age});
				}
				
				if (c.getCount() > 0) {
					rows = new ArrayList<ScoreData>();			
					
					while (c.moveToNext()) {
						
						ScoreData row = new ScoreData();
						row.setGender(c.getString(c.getColumnIndex("Gender")));
						row.setAgeLow(c.getDouble(c.getColumnIndex("AgeLow")));
						row.setAgeHigh(c.getDouble(c.getColumnIndex("AgeHigh")));
						row.setEvent(c.getString(c.getColumnIndex("Event")));
						row.setLow(c.getDouble(c.getColumnIndex("low")));
						row.setHigh(c.getDouble(c.getColumnIndex("high")));
						row.setScore(c.getDouble(c.getColumnIndex("Score")));
						row.setRisk(c.getString(c.getColumnIndex("Risk")));
						row.setIsPassed(c.getInt(c.getColumnIndex("isPassed")));
						row.setIsMinimum(c.getString(c.getColumnIndex("isMinimum")));
						
						rows.add(row);					
						
					}
				}
			
				c.close();
			}catch(Exception e){
				e.printStackTrace();
			}finally 
			{
				if (db != null)
				{
					db.close();
					db = null;
				}
			}
		}
		// Null when the input check fails, when nothing matches, or when an error occurs before
		// the list is created.
		return rows;
    }
    
}
