package com.talredex.Straxis.Admissions.Counselor;

import android.os.AsyncTask;
import android.util.Log;

import com.talredex.Straxis.Admissions.Counselor.Model.School;
import com.talredex.Straxis.Admissions.Counselor.Parser.SchoolFeedParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * This class is a trigger that fetches all the schools from the feed
 */
public class RetreiveSchoolTask extends AsyncTask<String, Void, ArrayList<School>> {
	
	/**
	 * Log tag
	 */
	private static final String TAG = "RetrieveSchoolTask";
	
	/**
	 * Number of fetched schools, or -1 on error
	 */
	private int statusCode;
	
	/**
	 * The on school retrieved listener given to this class
	 */
	private OnSchoolRetrievedListener listener;
	
	/**
	 * Constructor sets the listener
	 * @param listener The listener notified with the fetched schools
	 */
	public RetreiveSchoolTask(final OnSchoolRetrievedListener listener){
		this.listener = listener;
	}

	/**
	 * Fetches all the schools from the feed
	 * @param strURLs The first element is the URL used to fetch the schools from feed
	 */
	@Override
	protected ArrayList<School> doInBackground(final String... strURLs) {
		
		// Callers must pass at least one URL. This read sits outside the try, so a missing URL is
		// not reported to the listener as -1.
		String strURL = strURLs[0];
		
		InputStream is = null;
		HttpClient httpclient = new DefaultHttpClient();

		try {
	        HttpPost httppost = new HttpPost(strURL);
	        // Add your data
	        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
	        
	        // The request is a POST with an empty form body.
	        httppost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
	        
	        // Execute HTTP Post Request
	        HttpResponse response = httpclient.execute(httppost);
	        
	        Log.d(TAG, "Fired " + strURL);
			is = response.getEntity().getContent();	
	        
	        // If the parser rejects either feature below, the exception is swallowed and parsing
	        // continues with defaults.
	        SAXParserFactory spf = SAXParserFactory.newInstance();
	    	SAXParser sp = spf.newSAXParser();
	    	XMLReader xr = sp.getXMLReader();
	    	// Don't resolve external entities
	    	try {
	    		xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
	    		xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    	} catch (SAXException ignored) {
	    		// The parser doesn't support these features
	    	}
	    	SchoolFeedParser parser = new SchoolFeedParser();

	    	xr.setContentHandler(parser);
	    	
	    	final ByteArrayOutputStream bos = new ByteArrayOutputStream();
	    	final byte[] buffer = new byte[16384];
	    	int bytes_read = 0;

			// The whole response is buffered in memory before parsing.
			while ((bytes_read = is.read(buffer, 0, buffer.length)) > 0) {
			    bos.write(buffer, 0, bytes_read);
			}

	    	xr.parse(new InputSource(new ByteArrayInputStream(bos.toByteArray())));
	    	// A count of 0 is a valid, empty result. It is distinct from -1, which marks an error.
	    	statusCode = parser.getSchools().size();
	    	Log.d(TAG, "Fetched Schools " + statusCode);
	    	return parser.getSchools();
	        
		} catch (Exception e) { 
			e.printStackTrace();
			Log.e(TAG, ":Error in getting the getParsedData data::" + e.toString());
			// On any failure inside the try, the listener receives a null list together with -1.
			statusCode = -1;
			return null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException ignored) {
					// Nothing more to release
				}
			}
			httpclient.getConnectionManager().shutdown();
		}
	}
	
	/**
	 * Passes the fetched schools and the status code to the listener.
	 * @param schools The fetched schools, or null on error
	 */
	@Override
    protected void onPostExecute(final ArrayList<School> schools) {
		// Runs on the UI thread after doInBackground.
		listener.onSchoolRetreived(schools, statusCode);
    }
}
