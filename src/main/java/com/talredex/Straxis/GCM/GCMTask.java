/*
 * Registers the device's GCM token with the server from a background task, attaching a coarse
 * location when one arrives in time. execute starts location updates and posts a fallback 30
 * seconds later on a Handler bound to the calling thread. The first location fix submits with
 * coordinates, and the fallback submits without them only if no submission has yet completed.
 * submitLocation sends the token, device id and app details as a GET, repeats the same parameters
 * to the groups push endpoint when a group user id is stored, and marks the push check done when
 * the reply reports success with a registration id.
 */
package com.talredex.Straxis.GCM;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.BGService.Tasks.BGServiceTask;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.DeviceUuidFactory;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.Straxis.groupchat.common.Constants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Task for submitting the GCM registration id to the server in the background
 *
 */
public class GCMTask extends BGServiceTask implements LocationListener {
    /**
     * Reported to BGService through getID and getPriority.
     */
    private static final int ID = 450;
    private static final int PRIORITY = 1;
    private static final String TAG = "GCMTask";

    private LocationManager locationManager;
    private Handler handler;

    private SubmitWithoutLocationTask submitWithoutLocationTask;

    private String registrationID;
    private Context context;
    /**
     * Set only after every request in submitLocation finishes without throwing; the fallback reads
     * it to avoid a second submission.
     */
    private boolean isRegistered;
    private String usertype = "";
    protected Location currentLocation;
    private String deviceUUID;

    public GCMTask(String registrationID, String usertype) {
        this.registrationID = registrationID;
        this.usertype = usertype;
        submitWithoutLocationTask = new SubmitWithoutLocationTask();
        isRegistered = false;
    }

    @Override
    public void execute(Context context) {
        // deviceUUID, handler and context are assigned before listening starts, because the
        // location callback and the fallback both read them.
        deviceUUID = new DeviceUuidFactory(context).getDeviceUuid();
        handler = new Handler();
        this.context = context;
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(
                Context.LOCATION_SERVICE);

        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        criteria.setSpeedRequired(true);

        // enabledOnly is false, so the chosen provider may be disabled; no update then arrives,
        // and the fallback submits without a location.
        String provider = locationManager.getBestProvider(criteria, false);

        if (provider.equals(LocationManager.GPS_PROVIDER)) {
            provider = LocationManager.NETWORK_PROVIDER;
        }

        // Zero minimum time and distance ask for a fix as soon as possible. Callbacks arrive on
        // this thread's Looper, the same one the Handler posts to.
        locationManager.requestLocationUpdates(provider, 0, 0, this);
        handler.postDelayed(submitWithoutLocationTask, 30000);
    }

    private void submitLocation(Context context, Location location) {

        String receiString = "";
        try {
            // Parameters go in this order: device id, token, fixed a=1, instance name, core
            // version, coordinates when a location is given, fixed gcm=1, user type when
            // non-empty, and group user id when stored.
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            BasicNameValuePair basicNameValuePair = new BasicNameValuePair("device", deviceUUID);
            nameValuePairs.add(basicNameValuePair);
            basicNameValuePair = new BasicNameValuePair("token", this.registrationID);
            nameValuePairs.add(basicNameValuePair);

            nameValuePairs.add(new BasicNameValuePair("a", "1"));
            nameValuePairs.add(new BasicNameValuePair("i", context.getResources().getString(R.string.instanceName)));
            nameValuePairs.add(new BasicNameValuePair("v", context.getResources().getString(R.string.coreVersion)));
            if (location != null) {
                basicNameValuePair = new BasicNameValuePair("latitude", "" + location.getLatitude());
                nameValuePairs.add(basicNameValuePair);
                basicNameValuePair = new BasicNameValuePair("longitude", "" + location.getLongitude());
                nameValuePairs.add(basicNameValuePair);
            }
            basicNameValuePair = new BasicNameValuePair("gcm", "1");
            nameValuePairs.add(basicNameValuePair);
            if (usertype != null && !usertype.equals("")) {
                basicNameValuePair = new BasicNameValuePair("usertype", usertype);
                nameValuePairs.add(basicNameValuePair);
            }
            SharedPreferences preferences = context.getSharedPreferences("u360prefs", Context.MODE_PRIVATE);

            String groupUserId = preferences.getString("key_uid", null);

            if (groupUserId != null) {
                nameValuePairs.add(new BasicNameValuePair("uid", groupUserId));
            }

            String strURL = Utils.buildFeedUrl(context, R.string.c2dmRegisterFeed, nameValuePairs, true);

            // receiString is assigned before the groups call, so if that call throws, isRegistered
            // stays false yet the main reply is still checked below.
            receiString = get(strURL);

            //Start Register for GCM Service for Groups
            if (groupUserId != null) {
                // The groups endpoint gets the very same parameter list, uid included.
                registerGCMForGroups(nameValuePairs);
            }
            isRegistered = true;
        }
        catch (Exception e) {
            Log.e(TAG, "Submit", e);
        }
        // For example, a reply "<TYPE>SUCCESS</TYPE><REGISTRATIONID>r1</REGISTRATIONID>" sets
        // ApplicationController.isPushCheckDone; any other TYPE or an empty REGISTRATIONID leaves
        // it unchanged.
        if (!receiString.equals("")) {
            if ((getResponseTag(receiString, "TYPE")).equals("SUCCESS")) {
                if (getResponseTag(receiString, "REGISTRATIONID").length() > 0)
                    ApplicationController.isPushCheckDone = true;
            }
        }
    }

    private void registerGCMForGroups(ArrayList<NameValuePair> nameValuePairs) throws Exception {
        String strURL = Constants.buildFeedUrl(context, R.string.baseGroupsPushRegistrationUrl, nameValuePairs, true);

        get(strURL);
    }

    // Sends a GET to the URL and returns the response, decoded with the platform default charset.
    private String get(String strURL) throws IOException {
        Log.d(TAG, "URL " + strURL);

        URL url = new URL(strURL);

        HttpURLConnection conn = (HttpURLConnection) url.openConnection();

        conn.setRequestMethod("GET");

        conn.connect();

        // For an HTTP error status, getInputStream throws an IOException, which submitLocation
        // catches and logs.
        InputStream is = conn.getInputStream();

        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();

            byte[] buffer = new byte[1024];

            int length;

            while ((length = is.read(buffer)) != -1) {
                bos.write(buffer, 0, length);
            }
            String receiString = new String(bos.toByteArray());
            Log.e(TAG, "receiString ID " + receiString);
            bos.close();
            return receiString;
        } finally {
            // Closed and disconnected in finally, so a read failure still releases the connection.
            is.close();
            conn.disconnect();
        }
    }

    // Returns the text between <tag> and </tag> in the response
    private String getResponseTag(String source, String tag) {
        // An empty string is returned unless both tags are present, and only their first occurrence
        // is used. For tag "TYPE",
        // "<TYPE>" is 6 characters, which is tag.length() + 2, so "<TYPE>SUCCESS</TYPE>" yields
        // "SUCCESS".
        int start = source.indexOf("<" + tag + ">");
        int end = source.indexOf("</" + tag + ">");
        // end is -1 when the closing tag is absent and is smaller than the content start when the
        // closing tag comes first; both cases fail this check.
        if (start < 0 || end < start + (tag.length() + 2)) {
            return "";
        }
        return source.substring(start + (tag.length() + 2), end);
    }

    /**
     * Fallback that execute posts to run 30 seconds later. It is not cancelled when a location
     * arrives, so it relies on isRegistered to avoid a repeat submission.
     */
    private class SubmitWithoutLocationTask implements Runnable {
        /* (non-Javadoc)
         * @see java.lang.Runnable#run()
         */
        @Override
        public void run() {
            // If we didn't get a location yet, submit without location (just in case)
            locationManager.removeUpdates(GCMTask.this);
            if (!isRegistered) {
                submitLocation(context, null);
            }
        }
    }

    /* (non-Javadoc)
     * @see android.location.LocationListener#onLocationChanged(android.location.Location)
     */
    @Override
    public void onLocationChanged(Location loc) {
        Log.d(TAG, "Location changed calling push");
        // Updates are removed before submitting, so only the first fix leads to a submission; the
        // network request then runs on the callback thread.
        locationManager.removeUpdates(this);
        submitLocation(context, loc);
    }

    /* (non-Javadoc)
     * @see com.talredex.Straxis.BGService.Tasks.BGServiceTask#getID()
     */
    @Override
    public int getID() {
        return ID;
    }

    /* (non-Javadoc)
     * @see com.talredex.Straxis.BGService.Tasks.BGServiceTask#getPriority()
     */
    @Override
    public int getPriority() {
        return PRIORITY;
    }

    /* (non-Javadoc)
     * @see android.location.LocationListener#onProviderDisabled(java.lang.String)
     */
    @Override
    public void onProviderDisabled(String provider) {

    }

    /* (non-Javadoc)
     * @see android.location.LocationListener#onProviderEnabled(java.lang.String)
     */
    @Override
    public void onProviderEnabled(String provider) {

    }

    /* (non-Javadoc)
     * @see android.location.LocationListener#onStatusChanged(java.lang.String, int, android.os.Bundle)
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }
}
