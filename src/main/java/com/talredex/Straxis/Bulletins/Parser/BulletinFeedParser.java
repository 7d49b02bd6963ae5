/*
 * Reads a lenient JSON bulletin feed: it looks for the "Items" array, turns each object into a
 * NewsItem, and gathers the distinct category names. While reading each object, it also inserts
 * that item's decoded HTML description and guid into the news_item table, where BulletinsDetails
 * later looks it up by guid. readJsonStream must run before getData returns anything filled in.
 */
package com.talredex.Straxis.Bulletins.Parser;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;
import android.util.Log;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.talredex.Straxis.Bulletins.Model.BulletinsData;
import com.talredex.Straxis.Common.Parser.BaseJSONReader;
import com.talredex.Straxis.NewsFeedParser.Model.NewsItem;
import com.talredex.Straxis.Utils.DatabaseHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BulletinFeedParser extends BaseJSONReader<BulletinsData>{

	private static final String TAG = "BulletinFeedParser";
	private BulletinsData data;
	/**
	 * A set field, so repeated categories count once; it builds up across every readJsonStream
	 * call made on the same instance.
	 */
	private Set<String> categories;
	private DatabaseHelper dbHelper;
	
	public BulletinFeedParser (Context context){
		data = new BulletinsData();
		categories = new HashSet<String>();
		dbHelper = new DatabaseHelper(context);
	}
	
	@Override
	public void readJsonStream(InputStream in) throws Exception {
		Reader r=new InputStreamReader(in);
		JsonReader res = new JsonReader(r);
		res.setLenient(true);
		// Without an "Items" array, the news items stay unset, but the category list is still
		// stored, empty.
		if (findArray(res, "Items")) {
			data.getItem().setNewsItems(readNewsItemArray(res));			
		}
		// The list has no duplicates, and its order follows HashSet iteration, not the feed.
		List<String> listCategories = new ArrayList<String>(categories);
		data.getItem().setCategories(listCategories);
		res.close();
		
	}
	
	private List<NewsItem> readNewsItemArray(JsonReader res) throws IOException {
		List<NewsItem> items = new ArrayList<NewsItem>();

		res.beginArray();
		while (res.peek() != JsonToken.END_ARRAY) {
			items.add(readNewsItem(res));
		}
		return items;
	}

	private NewsItem readNewsItem(JsonReader res) throws IOException {
		NewsItem item = new NewsItem();
		String title = null;
		String pubdate = null;
		String description = null;
		String shortdescription = null;
		String category = null;
		String iservGUID = null;
		res.beginObject();
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		while (res.peek() != JsonToken.END_OBJECT) {
			String name = res.nextName();
			// JSON nulls are skipped, so that field stays null on the item and in the row written
			// to the database.
			if (res.peek() != JsonToken.NULL) {
				if (name.equals("title")) {
					title = res.nextString();
					item.setTitle(title);
				} else if (name.equals("pubdate")) {
					pubdate = res.nextString();
					item.setPubDate(pubdate);
				} else if (name.equals("description")) {
					// Description arrives Base64-encoded with [ and ] in place of < and >
					String desc = res.nextString();
					byte[] byteArray = Base64.decode(desc, Base64.DEFAULT);
					// Decoded as UTF-8, then every square bracket is turned into an angle bracket,
					// so "[b]" becomes "<b>".
					description = new String(byteArray,"UTF-8").replace("[", "<").replace("]", ">").trim();
					item.setDescription(description);
				} else if (name.equals("shortdescription")){
					shortdescription = res.nextString();
					item.setShortdescription(shortdescription);
				} else if (name.equals("category")) {
					category = res.nextString();
					categories.add(category);
					item.setCategory(category);
				} else if(name.equals("iservguid")) {
					iservGUID = res.nextString();
					item.setiservGUID(iservGUID);
				}else {
					res.skipValue();
				}
			} else {
				res.skipValue();
			}
		}
		// The row is written only after the whole object is read, so the fields can arrive in any
		// order; it is inserted even when the description or guid is missing.
		writeToDB(db,description,iservGUID);
		db.close();
		res.endObject();
		return item;
	}
	
	private void writeToDB(SQLiteDatabase db, String description, String iservguid){
		Log.d("Writing to DB", "Writing");
		try{
			ContentValues values = new ContentValues();
			values.put("description", description);
			values.put("guid", iservguid);
			db.insert("news_item", null, values);
		}catch(Exception e){
			
		}
	}
	
	/**
	 * Deletes every row from the event_category table; errors are logged, not thrown.
	 */
	private void clearDB(){
		try{
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.delete("event_category", null, null);
			db.close();
		}catch(Exception e){
			Log.e(TAG, "Exception at clearDB");
		}
	}

	@Override
	public BulletinsData getData() {
		return data;
	}
}
