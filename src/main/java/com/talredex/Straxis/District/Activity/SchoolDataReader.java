/*
 * Reads and writes the user's chosen district categories in the "categories" table through
 * DatabaseHelper. Only active categories are stored, and each save replaces the whole table.
 */
package com.talredex.Straxis.District.Activity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.talredex.Straxis.District.Model.DistrictCategory;
import com.talredex.Straxis.Utils.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class SchoolDataReader
{
	static String TAG = "SchoolDataReader";
	Context context;
	
	/**
	 * Returns the rows with active = 1 as new DistrictCategory objects. It returns null when there
	 * are no such rows or the query throws, so callers check for both null and empty. The cursor
	 * and database are closed in the finally block.
	 */
	public static List<DistrictCategory> getDistrictCategory(Context context) 
	{
		List<DistrictCategory> categories = null;
		DatabaseHelper con = new DatabaseHelper(context);
		SQLiteDatabase sd = null;
		Cursor cur = null;
		try {
			sd = con.getReadableDatabase();
			cur = sd.query("categories", null, " active=?", new String[] { "1" }, null, null, null);

			cur.moveToFirst();
			if (cur.getCount() != 0) {
				categories = new ArrayList<DistrictCategory>();
				while (!cur.isAfterLast()) {
					DistrictCategory category = new DistrictCategory();
					category.setCatId(cur.getInt(cur.getColumnIndex("categoryId")));
					category.setCatName(cur.getString(cur.getColumnIndex("categoryName")));
					category.setActive(cur.getInt(cur.getColumnIndex("active")));
					categories.add(category);
					cur.moveToNext();
				}
			}
			
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		} finally {
			if (cur != null) {
				cur.close();
			}
			if (sd != null) {
				sd.close();
			}
		}
		return categories;
	}

	public static void saveCategories(List<DistrictCategory> categories, Context context)
	{
		Log.d("Writing Categories to DB","Writing"+categories.size());
		DatabaseHelper con = new DatabaseHelper(context);
		SQLiteDatabase sd = con.getWritableDatabase();
		// Every row is deleted first, so after the loop the table holds only the active categories
		// passed in; inactive ones are simply left out.
		sd.delete("categories", null, null);
		for (DistrictCategory value : categories) {
			if( value.isActive() != 0 ) {
				ContentValues values = new ContentValues();
				values.put("categoryId", value.getCatId());
				values.put("categoryName", value.getCatName());
				values.put("active", value.isActive());
				// CONFLICT_IGNORE skips a row that violates a table constraint instead of failing
				// the save.
				sd.insertWithOnConflict("categories", null, values,
						SQLiteDatabase.CONFLICT_IGNORE);
			}
		}
		sd.close();
	}
}
