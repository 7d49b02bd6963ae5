package com.pelvalia;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Response;

/**
 * Reports the end of a photo upload or feed post. The screen has usually closed by then, so the
 * toast uses the application context (taken when the answer comes: the callback is made before the
 * screen has one).
 */
class PhotoUploadCallback implements Request.Callback {

    private final ShareOnFacebookActivity activity;

    PhotoUploadCallback(ShareOnFacebookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted(Response response) {
        Context context = activity.getApplicationContext();
        FacebookRequestError error = response.getError();
        if (error != null) {
            Log.e(ShareOnFacebookActivity.logTag, "Facebook post failed: " + error.getErrorMessage());
            Toast.makeText(context, "Could not post to Facebook: " + error.getErrorMessage(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(context, "Posted to Facebook", Toast.LENGTH_SHORT).show();
        }
    }
}
