/*
 * Runs on a background thread to ask the Graph API picture endpoint for JSON instead of the image
 * itself (redirect=false), and returns data.url, or null on any failure. onPostExecute then runs
 * on the main thread to store and display it.
 */
package com.pelvalia;

import android.os.AsyncTask;
import android.util.Log;

import com.facebook.Session;
import com.pelvalia.player.AppConfig;
import com.pelvalia.util.ImageManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Looks up the URL of the signed-in user's Facebook picture, remembers it in AppConfig and shows
 * it on the share screen.
 */
class UserPhotoLoadTask extends AsyncTask<Void, Void, String> {

    private final ShareOnFacebookActivity activity;

    UserPhotoLoadTask(ShareOnFacebookActivity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(Void... params) {
        Session session = Session.getActiveSession();
        // Without an open active session there is no token to send, so the task yields null and
        // nothing is shown.
        if (session == null || !session.isOpened())
            return null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL("https://graph.facebook.com/me/picture?type=normal&redirect=false&access_token="
                    + URLEncoder.encode(session.getAccessToken(), "UTF-8"));
            connection = (HttpURLConnection) url.openConnection();
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            // The whole reply is read into memory in 4 KB chunks before parsing, because
            // JSONObject needs the complete text.
            while ((count = in.read(buffer)) != -1)
                out.write(buffer, 0, count);
            in.close();
            return new JSONObject(out.toString("UTF-8")).getJSONObject("data").getString("url");
        } catch (IOException e) {
            Log.e(ShareOnFacebookActivity.logTag, "Could not load user photo", e);
        } catch (JSONException e) {
            Log.e(ShareOnFacebookActivity.logTag, "Unexpected user photo reply", e);
        } finally {
            if (connection != null)
                connection.disconnect();
        }
        // This line is reached only after a logged IO or JSON failure.
        return null;
    }

    @Override
    protected void onPostExecute(String photoUrl) {
        // A missing URL or a screen that is finishing stops the update, so a closing view is not
        // touched.
        if (photoUrl == null || activity.isFinishing())
            return;
        AppConfig.getInstance().setFacebookUserPhotoUrl(photoUrl);
        ImageManager.getInstance().getImageLoader().displayImage(photoUrl, activity.userPhoto);
    }
}
