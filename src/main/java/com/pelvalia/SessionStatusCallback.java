package com.pelvalia;

import android.util.Log;

import com.facebook.Session;
import com.facebook.SessionState;
import com.pelvalia.player.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Follows the Facebook login of the share screen: once the session is open the user's photo is
 * shown and publish_actions is asked for; once it is granted the inputs are enabled. A failed
 * login closes the screen.
 */
class SessionStatusCallback implements Session.StatusCallback {

    private final ShareOnFacebookActivity activity;

    SessionStatusCallback(ShareOnFacebookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Session session, SessionState state, Exception exception) {
        if (exception != null)
            Log.e(ShareOnFacebookActivity.logTag, "Facebook session error", exception);
        if (state == SessionState.CLOSED_LOGIN_FAILED) {
            activity.finish();
            return;
        }
        if (!session.isOpened())
            return;
        if (state == SessionState.OPENED)
            activity.loadUserPhoto();
        if (session.getPermissions().contains("publish_actions")) {
            activity.findViewById(R.id.share_on_facebook_post).setEnabled(true);
            activity.findViewById(R.id.share_on_facebook_message).setEnabled(true);
        } else if (state == SessionState.OPENED) {
            List<String> permissions = new ArrayList<String>(1);
            permissions.add("publish_actions");
            session.requestNewPublishPermissions(new Session.NewPermissionsRequest(activity, permissions));
        }
    }
}
