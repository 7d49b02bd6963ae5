/*
 * Loads calendar events for one module, serving them from a local SQLite store when rows are there
 * and otherwise requesting the calendar XML feed, storing the parsed events and reporting them to
 * a CalendarFeedRetreivedListener. The async paths start a DownloadOrRetreiveTask with this object
 * as its callback, so onFeedRetrevied later reads the parser, listener and query flag that were
 * set just before the download started. retreiveEvents does the same fetch and store on the
 * calling thread instead. Feed metadata is kept in the "u360prefs" shared preferences under keys
 * prefixed with dbTablePrefsID, and its stored update time decides when a page-1 request wipes the
 * module's rows. In category mode, events go to event_category instead of event, and the category
 * list and metadata are not written.
 */
package com.talredex.Straxis.Calendar.Tasks;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Calendar.CalendarFeedRetreivedListener;
import com.talredex.Straxis.Calendar.Model.Category;
import com.talredex.Straxis.Calendar.Model.Event;
import com.talredex.Straxis.Calendar.Model.EventMetadata;
import com.talredex.Straxis.Calendar.Parser.CalendarFeedParser;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.DatabaseHelper;
import com.talredex.Straxis.Utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class RetrieveEvent implements OnFeedRetreivedListener {
	/**
	 * Page length used both for the DB offset, (page-1)*PAGE_SIZE, and for the pageSize request
	 * parameter, so local and server pages line up.
	 */
	public static int PAGE_SIZE = 25;
	public static int INITIAL_FETCH = 1;
	public static int PROGRESSIVE_FETCH = 2;
	public static int MONTH_FETCH = 3;
	public static int HARD_REQUEST = 4;
	
	private Context context;
	
	private CalendarFeedParser parser;
	private CalendarFeedRetreivedListener listener;
	private DownloadOrRetreiveTask downloadTask;
	
	/**
	 * Last metadata loaded from preferences or taken from a parser; setData passes this field to
	 * the listener and getEventMetadata returns it.
	 */
	private EventMetadata metadata;
	
	private String moduleID;	
	
	private int mode;
	
	/**
	 * Prefix for every preference key of this module, e.g. "event_" + moduleId + "_RECORDCOUNT".
	 */
	private String dbTablePrefsID;
	
	private DatabaseHelper dbHelper;
	
	/**
	 * yyyy-MM-dd strings sort in the same order as the dates they hold, which is what lets the SQL
	 * ">=" and "<=" on eventdate work as date comparisons.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.US);
	
	/**
	 * Set by searchEvents and cleared in onFeedRetrevied, so only the next download result after a
	 * search skips storage.
	 */
	private boolean isQueryMode = false;
	
	private ArrayList<Category> categories = new ArrayList<Category>();
	
	private String categoryId;
	
	/**
	 * True exactly when the constructor received a non-null categoryId; it selects event_category
	 * over event in writeEventsToDB and suppresses metadata and category writes.
	 */
	private boolean isCategoryMode = false;
	
	/**
	 * -1 means no page has been read yet; in category mode a request for the same page as last
	 * time skips the DB read.
	 */
	private int lastRetreivedPageCount = -1;
	
	/**
	 * Running total of rows read from the DB plus rows downloaded, exposed by
	 * getTotalEventsFetched.
	 */
	private int totalEventsFetchedSoFar;
	
	private int currentPageCount;
	
	/**
	 * eventdate and eventtime columns are formatted with these from the device-timezone Date; the
	 * time uses a 12-hour clock with an AM/PM marker.
	 */
	SimpleDateFormat timezoneDateFormat = new SimpleDateFormat("yyyy-MM-dd",Locale.US);
	SimpleDateFormat timezoneTimeFormat = new SimpleDateFormat("hh:mm aa",Locale.US);
	private static final String TAG = "RetrieveEvent";
	
	/**
	 * 
	 * @param moduleId
	 * @param categoryId: When retreiving events for a particular category, pass the category id. If this argument
	 * is not null:
	 * 1. the event_category table is populated.
	 * 2. Shared preferences related to this module are not saved.
	 */
	public RetrieveEvent(Context context,String moduleId,String categoryId){
		this.context = context;
		this.moduleID = moduleId;
		dbTablePrefsID = "event_"+moduleId;
		dbHelper = new DatabaseHelper(context);
		totalEventsFetchedSoFar = 0;
		currentPageCount = 1;
		this.categoryId = categoryId;
		if(categoryId!=null)
		{
			isCategoryMode = true; //Flag to indicate the module is for a particular category.
			// The flag above has to be set first, because the copy is written by writeEventsToDB,
			// which writes to event_category only while isCategoryMode is true.
			adjustCategoryTable();
		}		
	}
	
	/**
	 * Serves one page of events starting at date: a non-empty DB page goes straight to the
	 * listener on this thread, while an empty one (or one emptied by the stale check) starts an
	 * async download. In category mode, asking again for the page read last time leaves pageCount
	 * at 0, so that request always goes to the server.
	 */
	public void retreiveEventsAsync(Date date,int page,CalendarFeedRetreivedListener listener)
	{
		ArrayList<Event> events = new ArrayList<Event>();
		int pageCount=0;
		if (isCategoryMode ) {
			{
				// Here last retrieved value is checked. If it is same, data is not read from DB again.
				if (lastRetreivedPageCount != page)
				{
						pageCount = retreiveEventsFromDB(date, page, events);
						lastRetreivedPageCount = page;
				}
			}
		} else {
			pageCount = retreiveEventsFromDB(date, page, events);
		}		
		
		
		this.listener = listener;
		// Null here means a stored min or max date failed to parse, which skips the stale check.
		metadata = parseMetaDataFromPreferences();
		// The stale check runs only for page 1 outside category mode. Once the refresh interval has passed, this
		// module's stored events are deleted and pageCount is reset to 0, so the next step
		// downloads the data again. Later pages never trigger the wipe, so a listing being paged
		// through is not cleared partway.
		if (metadata!=null && isUpdateRequired(metadata.getLastInternalUpdatedTime()) && page==1 && !isCategoryMode)
		{
			clearDB();
			pageCount = 0;
		}
		// Only DB rows are counted here; rows from a download are added in onFeedRetrevied.
		totalEventsFetchedSoFar+=pageCount;
		
		if(pageCount==0){			
			// A fresh parser per download, since onFeedRetrevied reads its results through this
			// field.
			parser = new CalendarFeedParser();
			fetchFromServer(date, page);
		}
		else
		{
			metadata = parseMetaDataFromPreferences();
			categories  =new ArrayList<Category>();
			int categoryCount = retreiveCategoriesFromDB(categories);
			Log.d(TAG, "category count "+categoryCount);
			// A short category page is treated as the end of the data: e.g. page 3 returning 10
			// rows records currentPageCount as 2, though the listener still gets those 10 rows.
			if (pageCount < PAGE_SIZE && isCategoryMode) {
				page = page-1;
			}
			
		setData(pageCount,events,categories,listener);
		}
		// Set after the download is started or the data delivered, on both branches.
		this.currentPageCount = page;
	}
	
	/**
	 * Retreives data from DB, or downloads data if fewer events than requested are stored for the date.
	 * @param date
	 * @param listener
	 */
	public void retreiveEventsAsync(Date date,CalendarFeedRetreivedListener listener,int max)
	{
		ArrayList<Event> events = new ArrayList<Event>();
		// Start and end are the same day, so only that day's rows are read.
		int pageCount = retreiveEventsFromDB(date,date,events);
		this.listener = listener;
		Log.d(TAG, "Requesting date "+date+" "+pageCount);
		// Any count below max triggers a download: for max 5 with 3 stored rows, the whole day is
		// requested again, without paging parameters.
		if(pageCount==0 || pageCount < max){			
			parser = new CalendarFeedParser();
			fetchFromServer(date);
		}
		else
		{
			metadata = parseMetaDataFromPreferences();
			categories  =new ArrayList<Category>();
			retreiveCategoriesFromDB(categories);		
			setData(pageCount,events,categories,listener);
		}
	}
	
	public void searchEvents(String query,CalendarFeedRetreivedListener listener)
	{
		this.listener = listener;
		metadata = parseMetaDataFromPreferences();
		parser = new CalendarFeedParser();
		// In query mode, onFeedRetrevied hands the results to the listener without storing them in
		// the DB or the preferences. The flag is cleared once the result arrives.
		isQueryMode = true;
		// "search" is used as the parameter name, so the request carries search=<query> together
		// with mid and the optional categoryId.
		fetchFromServer("search",query);
	}
	
	/**
	 * Returns database results, or fetches data from the server in the current thread if none are stored.
	 * @param date
	 * @param page
	 * @param events
	 * @return
	 */
	public boolean retreiveEvents(Date date,int page,List<Event> events)
	{
		int pageCount=0;
		if (isCategoryMode ) {
			{
				// Here last retrieved value is checked. If it is same, data is not read from DB again.
				if (lastRetreivedPageCount != page)
				{
						pageCount = retreiveEventsFromDB(date, page, events);
						lastRetreivedPageCount = page;
				}
			}
		} else {
			pageCount = retreiveEventsFromDB(date, page, events);
		}								
			// Unlike the async version, the DB count is added before any download, and downloaded
			// rows are not added to the total.
			totalEventsFetchedSoFar+=pageCount;
			currentPageCount = page;
			if(pageCount==0){
			parser = new CalendarFeedParser();
				// Blocks the calling thread for the whole request, read and parse; the events are
				// also written to the DB inside that call.
				fetchFromServerSync(date, page);
				// Downloaded events are appended to the caller's list after anything already in
				// it.
				for (Event event : parser.getData()) {
					events.add(event);
				}
				// Taken from the parser even in category mode, where fetchFromServerSync does not
				// store it in preferences.
				metadata = parser.getMetaData();
				pageCount = events.size();
						
			}	
			
			
		
		// True when the page yielded at least one event, from the DB or the download.
		return (pageCount > 0)?true:false;
	}
	
	/**
	 * Async paged request; the same pairs are handed to Utils.buildFeedUrl, and the result reaches
	 * onFeedRetrevied through this object passed as the task's listener.
	 */
	private void fetchFromServer(Date date,int page)
	{
		List<NameValuePair> nvps=new ArrayList<NameValuePair>(); 
		nvps.add(new BasicNameValuePair("mid",""+moduleID));				
		nvps.add(new BasicNameValuePair("dateStart",sdf.format(date)));
		nvps.add(new BasicNameValuePair("pageNumber",""+page));
		nvps.add(new BasicNameValuePair("pageSize",""+PAGE_SIZE));
		if (categoryId != null)
			nvps.add(new BasicNameValuePair("categoryId",categoryId));
		downloadTask = new DownloadOrRetreiveTask(context,"EVENTS_"+moduleID,null,Utils.buildFeedUrl(context,R.string.calendarFeed, nvps),parser,true,this);
		downloadTask.setCacheMode(false);
		downloadTask.execute();
	}
	
	/**
	 * Async request for a search, with key as the parameter name and no date or paging.
	 */
	private void fetchFromServer(String key,String query)
	{
		List<NameValuePair> nvps=new ArrayList<NameValuePair>(); 
		nvps.add(new BasicNameValuePair("mid",""+moduleID));				
		nvps.add(new BasicNameValuePair(key,""+query));
		if (categoryId != null)
			nvps.add(new BasicNameValuePair("categoryId",categoryId));

		downloadTask = new DownloadOrRetreiveTask(context,"EVENTS_"+moduleID,null,Utils.buildFeedUrl(context,R.string.calendarFeed, nvps),parser,true,this);
		downloadTask.setCacheMode(false);
		downloadTask.execute();
	}
	
	/**
	 * Async request by start date only, with no pageNumber or pageSize.
	 */
	private void fetchFromServer(Date date)
	{
		List<NameValuePair> nvps=new ArrayList<NameValuePair>(); 
		nvps.add(new BasicNameValuePair("mid",""+moduleID));				
		nvps.add(new BasicNameValuePair("dateStart",sdf.format(date)));
		if (categoryId != null)
			nvps.add(new BasicNameValuePair("categoryId",categoryId));
		downloadTask = new DownloadOrRetreiveTask(context,"EVENTS_"+moduleID,null,Utils.buildFeedUrl(context,R.string.calendarFeed, nvps),parser,true,this);
		downloadTask.setCacheMode(false);
		downloadTask.execute();
	}
	
	/**
	 * Synchronous counterpart of the paged request, filling the parser field that the caller reads
	 * afterwards.
	 */
	private void fetchFromServerSync(Date date,int page)
	{
		HttpClient httpclient = new DefaultHttpClient();
		try{
			List<NameValuePair> nvps=new ArrayList<NameValuePair>(); 
			nvps.add(new BasicNameValuePair("mid",""+moduleID));								
			nvps.add(new BasicNameValuePair("dateStart",sdf.format(date)));
			nvps.add(new BasicNameValuePair("pageNumber",""+page));
			nvps.add(new BasicNameValuePair("pageSize",""+PAGE_SIZE));
			if (categoryId != null)
				nvps.add(new BasicNameValuePair("categoryId", categoryId));
			
			String url = Utils.buildFeedUrl(context,R.string.calendarFeed, nvps);
			HttpPost httppost = new HttpPost(url);
			// The pairs go both to buildFeedUrl and into the UTF-8 form body of the POST.
			httppost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
			
			HttpResponse response;					
			response = httpclient.execute(httppost);	
			Log.d("RetrieveEvent", "EVENTS PARSING FIRED"+url);
			InputStream is = response.getEntity().getContent();
			SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser sp = spf.newSAXParser();
            XMLReader xr = sp.getXMLReader();
            xr.setContentHandler(parser);
            // The whole response body is buffered in memory in 16 KB reads before the SAX parse
            // starts.
            byte[] buffer = new byte[16384];
            int bytes_read;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            while((bytes_read = is.read(buffer)) > 0){
               bos.write(buffer,0,bytes_read);
            }
           
            xr.parse(new InputSource(new ByteArrayInputStream(bos.toByteArray())));
            Log.d(TAG, "EVENTS PARSING COMPLETE");
			// Outside category mode only, categories are cached to a file and metadata is stored;
			// the metadata field is left unchanged here in category mode.
			if (categoryId == null) {
				Utils.writeToCache(ApplicationController.cacheDir,
						parser.getCategories(), "event_categories");
				metadata = parser.getMetaData();
				writeMetaDataToPreferences(parser.getMetaData());
			}
			// Goes to event or event_category according to isCategoryMode.
			writeEventsToDB(parser.getData());
		}catch(Exception ex){
			ex.printStackTrace();
		}finally{
			// Runs on every path, releasing the client's connections.
			httpclient.getConnectionManager().shutdown();
		}
		
		
	}
	
	/**
	 * Appends this module's stored categories, ordered by categoryId, to the given list and
	 * returns the cursor's row count; any exception returns 0, though rows added before it stay in
	 * the list.
	 */
	public int retreiveCategoriesFromDB(List<Category> categories) {
		SQLiteDatabase db = null;
		int size = 0;
		try {
			db = dbHelper.getWritableDatabase();
			String[] columns = new String[] { "_id", "categoryId", "count",
					"categoryName", "mid" };
			String selection = "mid = ? ";
			String[] selectionArgs = new String[] { moduleID };
			Cursor cursor = db.query("event_categories", columns, selection,
					selectionArgs, null, null, "categoryId");

			size = cursor.getCount();
			cursor.moveToFirst();

			if (cursor.getCount() != 0) {

				while (!cursor.isAfterLast()) {
					Category category = new Category();
					category.setName(cursor.getString(cursor
							.getColumnIndex("categoryName")));
					category.setId(cursor.getString(cursor
							.getColumnIndex("categoryId")));
					category.setCount(cursor.getInt(cursor
							.getColumnIndex("count")));
					categories.add(category);
					cursor.moveToNext();
				}
			}

			cursor.close();
			db.close();
		} catch (Exception ex) {
			size = 0;
			if (db != null)
				db.close();
		}
		return size;

	}
	
	/**
	 * Reads all of this module's events whose eventdate falls within startDate..endDate, both ends
	 * inclusive, from event or, when a category is set, from event_category filtered by it.
	 * Returns the cursor's row count, or 0 if anything throws.
	 */
	public int retreiveEventsFromDB(Date startDate,Date endDate,List<Event> events){
		
		SQLiteDatabase db = null;
		int size = 0;
		try{
			db = dbHelper.getWritableDatabase();
			String[] columns = new  String[]{"_id","title","link","description","pubdate","eventdate","eventtime","eventutctime","location","eventtimeoverride","categoryId","guid","mid"};
			String selection;
			String[] selectionArgs;
			Cursor cursor = null;
			if(categoryId==null)
			{
				  selection = "eventdate >= ? AND eventdate <= ? AND mid = ? ";
				  selectionArgs = new String[]{sdf.format(startDate),sdf.format(endDate),moduleID};
				   cursor = db.query("event",columns,selection,selectionArgs,
						null,null,"eventdate");
			}
			else
			{
				selection = "eventdate >= ? AND eventdate <= ? AND mid = ? AND categoryId = ?";
				  selectionArgs = new String[]{sdf.format(startDate),sdf.format(endDate),moduleID,categoryId};
				   cursor = db.query("event_category",columns,selection,selectionArgs,
							null,null,"eventdate");
			}
	
			size = cursor.getCount();
			cursor.moveToFirst();
			
			if(cursor.getCount()!=0){
			
			while(!cursor.isAfterLast()){
					Event event = new Event();
					
					event.setTitle(cursor.getString(cursor.getColumnIndex("title")));
					event.setDescription(cursor.getString(cursor.getColumnIndex("description")));
					// Dates are stored as yyyy-MM-dd text, so sdf parses them back to midnight of
					// that day.
					event.setDate(sdf.parse(cursor.getString(cursor.getColumnIndex("eventdate"))));					
					event.setEventTime(cursor.getString(cursor.getColumnIndex("eventtime")));
					event.setUTCTime(cursor.getString(cursor.getColumnIndex("eventutctime")));
					event.setUrl(cursor.getString(cursor.getColumnIndex("link")));
					event.setLocation(cursor.getString(cursor.getColumnIndex("location")));
					event.setEventTimeOverride(cursor.getString(cursor.getColumnIndex("eventtimeoverride")));
					event.setGuid(cursor.getString(cursor.getColumnIndex("guid")));
					
					events.add(event);				
						cursor.moveToNext();
			}		
		}
		
		cursor.close();
		db.close();
		}			
		catch(Exception ex){
			size = 0;
			if (db !=null)
				db.close();
		}
		return size;
	}

	
	
	/**
	 * Reads one page of rows dated on or after date, from event or event_category, and returns how
	 * many it added. Page 3 starts at position 50 and reads at most 25 rows; a position past the
	 * end leaves the cursor after the last row, so nothing is read and 0 comes back, which makes
	 * the callers download.
	 */
	public int retreiveEventsFromDB(Date date,int page,List<Event> events){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String[] columns = new  String[]{"_id","title","link","description","pubdate","eventdate","eventtime","eventutctime","location","eventtimeoverride","categoryId","guid","mid"};
		String selection;
		String[] selectionArgs;
		Cursor cursor;
		
		if(categoryId==null)
		{
			selection = "eventdate >= ? AND mid = ?";
			selectionArgs = new String[]{sdf.format(date),moduleID};
			cursor = db.query("event",columns,selection,selectionArgs,
					null,null,"eventdate");
		}
		else
		{
			selection = "eventdate >= ? AND mid = ? AND categoryId = ?";
			selectionArgs = new String[]{sdf.format(date),moduleID,categoryId};
			cursor = db.query("event_category",columns,selection,selectionArgs,
					null,null,"eventdate");
		}
					
		
		cursor.moveToPosition(((page-1)*PAGE_SIZE));
		int size = 0;
		
		if(cursor.getCount()!=0){
			
		while(!cursor.isAfterLast()){
			try{			
				Event event = new Event();
				
				event.setTitle(cursor.getString(cursor.getColumnIndex("title")));
				event.setDescription(cursor.getString(cursor.getColumnIndex("description")));
				event.setDate(sdf.parse(cursor.getString(cursor.getColumnIndex("eventdate"))));					
				event.setEventTime(cursor.getString(cursor.getColumnIndex("eventtime")));
				event.setUTCTime(cursor.getString(cursor.getColumnIndex("eventutctime")));
				event.setUrl(cursor.getString(cursor.getColumnIndex("link")));
				event.setLocation(cursor.getString(cursor.getColumnIndex("location")));
				event.setEventTimeOverride(cursor.getString(cursor.getColumnIndex("eventtimeoverride")));
				event.setCategoryId(cursor.getString(cursor.getColumnIndex("categoryId")));
				event.setGuid(cursor.getString(cursor.getColumnIndex("guid")));
				
				events.add(event);
				size++;
				// The break comes before moveToNext, so exactly PAGE_SIZE rows are read when
				// enough exist.
				if(size==PAGE_SIZE)
					break;
					cursor.moveToNext();
			}catch(Exception ex){
				Log.e("RetrieveEvent", "Read From DB",ex);
				
				db.close();
				break;
			}
		}		
	}	
	cursor.close();		
	db.close();
	Log.d("RetrieveEvent","Read DB Completed"+page+" "+size);
	return size;
	}

	// Copies this category's events from the event table into the category table.
	private void adjustCategoryTable() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String[] columns = new String[] { "_id", "title", "link",
				"description", "pubdate", "eventdate", "eventtime",
				"eventutctime", "location", "eventtimeoverride", "categoryId",
				"guid", "mid" };
		String selection;
		String[] selectionArgs;
		Cursor cursor;
		List<Event> events = new ArrayList<Event>();
		selection = "mid = ? AND categoryId = ?";
		selectionArgs = new String[] { moduleID, categoryId };
		cursor = db.query("event", columns, selection, selectionArgs, null,
				null, "eventdate");

		cursor.moveToFirst();
		int size = 0;
		if (cursor.getCount() != 0) {

			while (!cursor.isAfterLast()) {
				try {
					Event event = new Event();

					event.setTitle(cursor.getString(cursor
							.getColumnIndex("title")));
					event.setDescription(cursor.getString(cursor
							.getColumnIndex("description")));
					event.setDate(sdf.parse(cursor.getString(cursor
							.getColumnIndex("eventdate"))));
					// Pub date is copied because writeEventsToDB skips any event with no date or
					// no pub date.
					event.setPubDate(sdf.parse(cursor.getString(cursor
							.getColumnIndex("pubdate"))));
					event.setEventTime(cursor.getString(cursor
							.getColumnIndex("eventtime")));
					event.setUTCTime(cursor.getString(cursor
							.getColumnIndex("eventutctime")));
					event.setUrl(cursor.getString(cursor.getColumnIndex("link")));
					event.setLocation(cursor.getString(cursor
							.getColumnIndex("location")));
					event.setEventTimeOverride(cursor.getString(cursor
							.getColumnIndex("eventtimeoverride")));
					event.setCategoryId(cursor.getString(cursor
							.getColumnIndex("categoryId")));
					event.setGuid(cursor.getString(cursor.getColumnIndex("guid")));

					events.add(event);
					size++;
					cursor.moveToNext();

				} catch (Exception ex) {
					Log.e("RetrieveEvent", "Read From DB", ex);

					db.close();
					break;
				}

			}

		}
		cursor.close();
		db.close();
		Log.d("RetrieveEvent", "Category Table Readjusted"+events.size());
		// Inserts only, so each construction adds another copy of the category's rows to
		// event_category.
		if(!events.isEmpty())
			writeEventsToDB(events);
		
	}
	
	/**
	 * Deletes this module's rows from both event tables, leaving event_categories and the
	 * preferences as they are; failures are logged only.
	 */
	private void clearDB() {
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			String whereClause = "mid = ?";
			String[] whereArgs = new String[] { moduleID };
			db.delete("event", whereClause, whereArgs);
			db.delete("event_category", whereClause, whereArgs);
			db.close();
			Log.d("RetrieveEvent", "DB cleared");
		} catch (Exception e) {
			Log.e("RetrieveEvent", "Exception at clearDB");
		}

	}
	
	@Override
	public void onFeedRetrevied(int statusCode) {
		if(statusCode==200){
			if(parser.getData().size()>0){
				if(!isQueryMode){
					// The count is the downloaded page's size, added to any DB rows counted before
					// the download.
					totalEventsFetchedSoFar+=parser.getData().size();
					metadata = parser.getMetaData();					
					if(!isCategoryMode)
					{
						// Categories and metadata are stored only for the whole-module view, as in
						// fetchFromServerSync.
						writeCategoriesToDB(parser.getCategories());
						writeMetaDataToPreferences(parser.getMetaData());
					}
					writeEventsToDB(parser.getData());
				}
				// Search results reach the listener without being written anywhere.
				setData(mode,parser.getData(), parser.getCategories(), listener);
				isQueryMode = false;
			}
			else
				listener.onFeedEmpty();
		}
		else
			listener.onError("No Internet");
		isQueryMode = false;
	}
	
	/**
	 * One plain insert per category, with nothing replaced or deleted first, tagged with this
	 * module's id.
	 */
	private void writeCategoriesToDB(List<Category> categories)
	{
		Log.d("Writing Categories to DB","Writing"+categories.size());
		
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		for(Category category:categories){
			ContentValues values = new ContentValues();			
			values.put("categoryId", category.getId());
			values.put("categoryName", category.getName());
			values.put("mid", moduleID);
			values.put("count", category.getCount());
			db.insert("event_categories", null, values);
		}
		
		db.close();
	}
	
	/**
	 * Stores each event that has both a date and a pub date; others are silently dropped.
	 * eventdate and eventtime both come from the Date that Utils.getDeviceTimeZoneDate returns for
	 * the UTC time string, not from event.getDate(), while pubdate keeps the feed's value.
	 */
	private void writeEventsToDB(List<Event> data){
		Log.d("Writing to DB", "Writing"+data.size());
		
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		
		for(Event event:data){
			
			if(event.getDate()!=null && event.getPubDate()!=null){
			ContentValues values = new ContentValues();			
			values.put("title", event.getTitle());
			values.put("description", event.getDescription());
			values.put("link", event.getUrl());
			
			Date deviceDate = Utils.getDeviceTimeZoneDate(event.getUTCTime());
			
			values.put("eventdate",timezoneDateFormat.format(deviceDate));
			values.put("eventtime",timezoneTimeFormat.format(deviceDate));
			values.put("eventutctime", event.getUTCTime());
			values.put("location", event.getLocation());
			values.put("pubdate", sdf.format(event.getPubDate()));
			values.put("eventtimeoverride", event.getEventTimeOverride());
			values.put("categoryId",event.getCategoryId());
			values.put("guid", event.getGuid());
			values.put("mid", ""+moduleID);
			
			
			// The target table follows the mode, so category views never write into the shared
			// event table.
			if(!isCategoryMode)
				db.insert("event", null, values);
			else
				db.insert("event_category", null, values);
			}			
		}
		db.close();
	}
	
	/**
	 * Uses the metadata field rather than a parameter, so callers refresh it before calling; the
	 * listener argument, not the field, receives the data.
	 */
	private void setData(int mode,List<Event> list,ArrayList<Category> categories,CalendarFeedRetreivedListener listener){
		
		listener.onDataRetreived(metadata,list,categories);
	}
	
	public EventMetadata getEventMetadata(){
		return metadata;
	}
	
	public int getTotalEventsFetched(){
		return totalEventsFetchedSoFar;
	}
	
	public int getCurrentPageCount()
	{
		return currentPageCount;
	}
	
	/**
	 * Reports whether the stored range strictly encloses the requested one: dates[0] is the
	 * requested start, dates[1] the end. inStoreDates must be an empty list on entry, since the
	 * comparisons read its positions 0 and 1 after the stored dates are appended. A missing key
	 * yields "none", which fails to parse and throws ParseException to the caller.
	 */
	protected boolean isPreferencesContainEvents(ArrayList<Date> dates,ArrayList<Date> inStoreDates,ArrayList<Boolean> results) throws ParseException{
		boolean minus,plus;
		minus = false;
		plus = false;
		SharedPreferences prefs = context.getSharedPreferences("u360prefs", Context.MODE_PRIVATE);
		String startDate = prefs.getString(dbTablePrefsID+"_StartDate", "none");
		String endDate = prefs.getString(dbTablePrefsID+"_EndDate", "none");		
		Log.e("RetrieveEvent", "StartDate "+startDate+" "+dates.get(0));
		Log.e("RetrieveEvent", "endDate "+endDate+" "+dates.get(1));
		if(inStoreDates!=null)
		{
			inStoreDates.add(sdf.parse(startDate));
			inStoreDates.add(sdf.parse(endDate));
		}
		// Stored start earlier than requested start sets minus; stored end later than requested
		// end sets plus; equal dates set neither.
		if(inStoreDates.get(0).before(dates.get(0)))
		{
			minus = true;			
		}
		
		if(inStoreDates.get(1).after(dates.get(1)))
		{
			plus = true;	
		}
		// Results, when given, receive minus then plus.
		if(results !=null)
		{
			results.add(minus);
			results.add(plus);
		}
		
		return (minus&&plus);		
	}
	
	/**
	 * Builds metadata from this module's stored keys, with defaults -1 for the record count, false
	 * for show time and 0 for the last update time; returns null only when a stored date fails to
	 * parse.
	 */
	private EventMetadata parseMetaDataFromPreferences()
	{
		SharedPreferences prefs = context.getSharedPreferences("u360prefs", Context.MODE_PRIVATE);
		EventMetadata metadata = new EventMetadata();
		metadata.setRecordCount(prefs.getInt(dbTablePrefsID+"_RECORDCOUNT", -1));
		metadata.setShowTime(prefs.getBoolean(dbTablePrefsID+"_SHOWTIME", false));
		// A default of 0 means, once the stale check runs on a status of 1 or 2, the difference
		// from now exceeds either limit, so page 1 is wiped and downloaded.
		metadata.setLastInternalUpdatedTime(prefs.getLong(dbTablePrefsID+"_LASTUPDATEDTIME",0));
		try {
			metadata.setMaxDate(sdf.parse(prefs.getString(dbTablePrefsID+"_MAXDATE", "0000-00-00")));
			metadata.setMinDate(sdf.parse(prefs.getString(dbTablePrefsID+"_MINDATE", "0000-00-00")));
		} catch (ParseException e) {			
			return null;
		}
		return metadata;
	}
	
	/**
	 * Records the device's current time as the last update, not a time from the feed; commit
	 * writes synchronously before returning.
	 */
	private void writeMetaDataToPreferences(EventMetadata metaData)
	{
		SharedPreferences prefs = context.getSharedPreferences("u360prefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putInt(dbTablePrefsID+"_RECORDCOUNT", metaData.getRecordCount());
		edit.putBoolean(dbTablePrefsID+"_SHOWTIME",metaData.isShowTime());		
		edit.putLong(dbTablePrefsID+"_LASTUPDATEDTIME", System.currentTimeMillis());
		edit.putString(dbTablePrefsID+"_MAXDATE", sdf.format(metaData.getMaxDate()));
		edit.putString(dbTablePrefsID+"_MINDATE", sdf.format(metaData.getMinDate()));
		edit.commit();
	}
	
	/**
	 * Decides whether the stored data is stale from the connection status: status 1 allows 10
	 * minutes (600,000 ms) and status 2 allows 2 hours (7,200,000 ms). Data stored 15 minutes ago
	 * is stale under status 1 (900,000 > 600,000) but not under status 2. Status 3 and any other
	 * value never force an update.
	 */
	private boolean isUpdateRequired(long lastUpdatedTime)
	{
		boolean isToUpdate = false;
		long timeDifference;
		long currentTime = System.currentTimeMillis();
		int connectionStatus = Utils.getConnectionStatus(context);
		switch(connectionStatus)
		{
			case 1: // wifi
				timeDifference = (currentTime - lastUpdatedTime) ;
				if(timeDifference > (1000*60*10))
				{
					isToUpdate = true;
				}
				else if(timeDifference < -(1000*60*10))
				{
					isToUpdate = true;
					Log.d(TAG, "Erroneous System Clock, Force update");
				}
					break;
					
			case 2: // mobile
				timeDifference = (currentTime - lastUpdatedTime) ;
				if(timeDifference > (1000*60*60*2))
				{
					isToUpdate = true;
				}
				else if(timeDifference < -(1000*60*60*2))
				{
					isToUpdate = true;
					Log.d(TAG, "Erroneous System Clock, Force update");
				}
					break;
					
			case 3: // not connected
				isToUpdate = false;
					break;
			
		}
		
		return isToUpdate;
	}
	
}
