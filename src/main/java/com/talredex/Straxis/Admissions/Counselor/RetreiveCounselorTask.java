package com.talredex.Straxis.Admissions.Counselor;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.talredex.Straxis.Admissions.Counselor.Model.Counselor;
import com.talredex.Straxis.Admissions.Counselor.Parser.CounselorFeedParser;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;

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
import org.apache.http.message.BasicNameValuePair;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * This class is a trigger which fetches all the counselors.
 * 
 * <br><br>It passes a search query to filter specific counselors from the list of all counselors.
 * 
 * <br><br>The search parameters set on this class are passed as {@link HttpPost} data
 * and the returned counselors are handed to the listener.
 */
public class RetreiveCounselorTask extends AsyncTask<Void, Void, ArrayList<Counselor>>{

    /**
     * Log tag
     */
    private static final String TAG = "RetreiveCounselorTask";

    /**
     * The search text associated with the search bar
     */
    private String searchQuery;

    /**
     * ZIP code representing the location
     */
    private String zip;

    /**
     * High School associated with the user
     */
    private String highSchool;

    /**
     * State associated with the user
     */
    private String state;

    /**
     * Country associated with the user
     */
    private String country;

    /**
     * Latitude of User's current location
     */
    private String latitude;

    /**
     * Longitude of User's current location
     */
    private String longitude;

    /**
     * Number of fetched counselors, or -1 on error
     */
    private int statusCode;

    /**
     * The on counselor retrieved listener given to this
     */
    private OnCounselorRetreivedListener listener;

    /**
     * The URL that is used to fetch the XML feed
     */
    private String strURL;
    
    /**
     * If the system returns false during a search, it means that the search bar should not be displayed or the reverse.
     */
    private boolean isSearchBarAvailable = true;

    /**
     * Constructor sets the listener and builds the feed URL.
     */
    public RetreiveCounselorTask(final Context context, final OnCounselorRetreivedListener listener){
        // The URL is fixed at construction. Call setStrURL before execute to use a different one.
        this.listener = listener;
        this.strURL = Utils.buildFeedUrl(context, R.string.findCounselorSubmit);
    }

    /**
     * Fetches all the counselors based on user's current location OR the search parameters.
     * - Search text
     * - High School
     * - State
     * - Country
     * - Zip
     * - Longitude
     * - Latitude
     * @params Void
     */
    @Override
    protected ArrayList<Counselor> doInBackground(final Void... params) {
        InputStream is = null;
        final HttpClient httpclient = new DefaultHttpClient();
        
        try {

            final HttpPost httppost = new HttpPost(strURL);
            // Add your data

            final List<NameValuePair> nvps = new ArrayList<NameValuePair>();
            // Only non-null fields are sent, so an empty string is still posted. Setters must be
            // called before execute, because this method reads the fields on the background
            // thread.
            if(latitude != null)
                nvps.add(new BasicNameValuePair("lat", latitude));
            if(longitude != null)
                nvps.add(new BasicNameValuePair("long", longitude));
            if(country != null)
                nvps.add(new BasicNameValuePair("country", country));
            if(state != null)
                nvps.add(new BasicNameValuePair("state", state));
            if(highSchool != null)
                nvps.add(new BasicNameValuePair("highschool", highSchool));
            if(zip != null)
                nvps.add(new BasicNameValuePair("zip", zip));
            if(searchQuery != null)
                nvps.add(new BasicNameValuePair("s", searchQuery));

            // Parameters are sent as a UTF-8 form-encoded body.
            httppost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));

            // Execute HTTP Post Request
            final HttpResponse response = httpclient.execute(httppost);

            Log.d(TAG, "Fired " + strURL);
            is = response.getEntity().getContent();

            final SAXParserFactory spf = SAXParserFactory.newInstance();
            final SAXParser sp = spf.newSAXParser();
            final XMLReader xr = sp.getXMLReader();
            // Don't resolve external entities
            try {
                // If the parser rejects either feature, the exception is swallowed and parsing
                // continues with its default settings.
                xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (final SAXException ignored) {
                // The parser doesn't support these features
            }
            final CounselorFeedParser parser = new CounselorFeedParser();

            xr.setContentHandler(parser);

            final ByteArrayOutputStream bos = new ByteArrayOutputStream();
            final byte[] buffer = new byte[16384];
            int bytes_read = 0;

            // The whole response is buffered in memory before parsing. The loop ends when read
            // returns -1 at end of stream.
            while ((bytes_read = is.read(buffer, 0, buffer.length)) > 0) {
                bos.write(buffer, 0, bytes_read);
            }
            xr.parse(new InputSource(new ByteArrayInputStream(bos.toByteArray())));
            // A count of 0 is a valid, empty result. It is distinct from -1, which marks an error.
            statusCode = parser.getCounselors().size();
            Log.d(TAG, "Fetched Counselors " + statusCode);
            
            // Updated only on success. After an error the flag keeps its previous value, which
            // starts as true.
            isSearchBarAvailable = parser.isSearchEnabled();
            return parser.getCounselors();
                        
        } catch (final Exception e) { 
            e.printStackTrace();
            Log.e(TAG, ":Error in getting the getParsedData data::" + e.toString());
            // On any failure, the listener receives a null list together with -1.
            statusCode = -1;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (final IOException ignored) {
                    // Nothing more to do
                }
            }
            httpclient.getConnectionManager().shutdown();
        }
        return null;
    }

    /**
     * Passes the fetched counselors and the status code to the listener.
     * @param counselors The fetched counselors, or null on error
     */
    @Override
    protected void onPostExecute(final ArrayList<Counselor> counselors) {
        // Runs on the UI thread after doInBackground, so the listener may touch views.
        listener.onCounselorsRetreived(counselors, statusCode);
    }

    // /////////////////////////////////////////////////////////////////////////////////////
    // Getters and Setters
    // /////////////////////////////////////////////////////////////////////////////////////
    
    /**
     * The String containing the search query entered by the user. The calling sub module uses this 
     * method to set the search string for the search bar.
     * @param searchQuery The search query by the user in the search bar.
     */
    public void setSearchQuery(final String searchQuery) {
        this.searchQuery = searchQuery;
    }

    /**
     * Get the String containing the search query entered by the user. The calling sub module uses this 
     * method to retrieve the search string for the search bar.
     * @return The search query by the user in the search bar.
     */
    public String getSearchQuery() {
        return searchQuery;
    }

    /**
     * Sets the ZIP code entered by the user based on which the counselors are filtered.
     * @param zip The ZIP code entered by the user in the search bar.
     */
    public void setZip(final String zip) {
        this.zip = zip;
    }

    /** 
     * Gets the ZIP code entered by the user based on which the counselors are filtered.
     * @return The ZIP code entered by the user in the search bar.
     */
    public String getZip() {
        return zip;
    }
    
    /**
     * Sets the high school attended by the user based on which the counselors are filtered.
     * @param highSchool The high school entered by the user in the search bar.
     */
    public void setHighSchool(final String highSchool) {
        this.highSchool = highSchool;
    }
    
    /** 
     * Gets the high school attended by the user based on which the counselors are filtered.
     * @return The high school entered by the user in the search bar.
     */
    public String getHighSchool() {
        return highSchool;
    }

    /**
     * Sets the state of the user based on which the counselors are filtered.
     * @param state The state entered by the user in the search bar.
     */
    public void setState(final String state) {
        this.state = state;
    }
    
    /**
     * Gets the state of the user based on which the counselors are filtered.
     * @return The state entered by the user in the search bar.
     */
    public String getState() {
        return state;
    }
    
    /**
     * Sets the country of the user based on which the counselors are filtered.
     * @param country The country name entered by the user in the search bar.
     */
    public void setCountry(final String country) {
        this.country = country;
    }

    /**
     * Gets the country of the user based on which the counselors are filtered.
     * @return The country name entered by the user in the search bar.
     */
    public String getCountry() {
        return country;
    }

    /** 
     * Sets the Longitude of the user based on which the counselors are filtered.
     * @param longitude The Longitude of the user.
     */
    public void setLongitude(final String longitude) {
        this.longitude = longitude;
    }

    /**
     * Gets the Longitude of the user based on which the counselors are filtered.
     * @return The Longitude of the user.
     */
    public String getLongitude() {
        return longitude;
    }

    /**
     * Sets the Latitude of the user based on which the counselors are filtered.
     * @param latitude The Latitude of the user.
     */
    public void setLatitude(final String latitude) {
        this.latitude = latitude;
    }
    
    /**
     * Gets the Latitude of the user based on which the counselors are filtered.
     * @return The Latitude of the user.
     */
    public String getLatitude() {
        return latitude;
    }

    /**
     * Gets the URL used by this class for fetching the XML feed
     * @return URL used by this class for fetching the XML feed
     */
    public String getStrURL() {
        return strURL;
    }

    /**
     * Sets the URL used by this class for fetching the XML feed
     * @param strURL URL used by this class for fetching the XML feed
     */
    public void setStrURL(final String strURL) {
        this.strURL = strURL;
    }

    /**
     * Returns whether the search bar should be enabled or not based on the server value
     * @return whether the search bar should be enabled or not based on the server value
     */
    public boolean isSearchBarOn(){	
    	return isSearchBarAvailable;
    }
}
