package com.talredex.Straxis.GlobalShare.Services.Facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionLoginBehavior;
import com.facebook.SessionState;
import com.facebook.internal.Utility;
import com.facebook.widget.WebDialog;
import com.talredex.Straxis.GlobalShare.Model.ShareData;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class FaceBookHelper. This class is responsible for all things FaceBook:
 * posting stories and images to the user's wall, asking for login, and keeping
 * the data not yet posted so it is posted after the user gets back from the
 * login page.
 */
public class FaceBookHelper {
    /**
     * The Interface SessionListener.
     */
    public static interface SessionListener {

        /**
		 * On opened.
		 * 
		 * @param session
		 *            the session
		 */
        void onOpened(Session session);

        /**
		 * On closed.
		 */
        void onClosed();

        /**
		 * On error.
		 * 
		 * @param error
		 *            the error
		 */
        void onError(Exception error);
    }

    /**
     * The Class SessionStatusCallback.
     */
    private class SessionStatusCallback implements Session.StatusCallback {
        /** The m ask publish permissions. */
        private boolean mAskPublishPermissions = false;

        /** The m weak reference. */
        private WeakReference<Activity> mWeakReference = null;

        /*
		 * (non-Javadoc)
		 * @see
		 * com.facebook.Session.StatusCallback#call(com.facebook.Session,
		 * com.facebook.SessionState, java.lang.Exception)
		 */
        public void call(Session session, SessionState state, Exception error) {
            // An error is reported to the listener, but the switch still runs for the state that
            // came with it.
            if (error != null) {
                Log.e(FaceBookHelper.TAG, error.toString());
                if (listener != null) {
                    listener.onError(error);
                }
            }
            switch (state) {
            case CREATED:

                Log.i(FaceBookHelper.TAG, state.name());
                break;
            case CREATED_TOKEN_LOADED:
                Log.i(FaceBookHelper.TAG, state.name());
                break;
            case OPENING:
                Log.d(FaceBookHelper.TAG, "Thinking");
                break;
            case OPENED:
                Log.d(FaceBookHelper.TAG, "Logged in");
                if (listener != null) {
                    listener.onOpened(session);
                }
                // Posts that were held back while the user was sent to log in are sent here, once
                // the session opens. The token is saved first so initialize() can restore it
                // later.
                SessionStore.save(session, mContext);
                // A session opened for publishing holds only the read permissions. The publish
                // ones are asked for now, and the token update that grants them sends the posts.
                if (mAskPublishPermissions) {
                    mAskPublishPermissions = false;
                    if (addPermissions(mWeakReference.get(), mConfiguration.getPublishPermissions()))
                        break;
                }
                if (postData != null) {
                    publishStory(postData, activity);
                }
                if (postImage != null) {
                    publishImage(postImage, postImageDes, activity);
                }
                break;
            case OPENED_TOKEN_UPDATED:
                Log.i(FaceBookHelper.TAG, state.name());
                // A token update, such as after newly granted permissions, also flushes any
                // pending story or image.
                if (postData != null) {
                    publishStory(postData, activity);
                }
                if (postImage != null) {
                    publishImage(postImage, postImageDes, activity);
                }
                break;
            case CLOSED_LOGIN_FAILED:
                Log.d(FaceBookHelper.TAG, "Log in Failed");
                // logout() only clears anything while the active session is open. Otherwise it
                // just logs.
                logout();
                break;
            case CLOSED:
                Log.d(FaceBookHelper.TAG, "Logged out");
                logout();
                if (listener != null) {
                    listener.onClosed();
                }
                break;
            default:
                break;
            }
        }

        /**
		 * Ask publish permissions.
		 * 
		 * @param activity
		 *            the activity
		 */
        public void askPublishPermissions(Activity activity) {
            this.mAskPublishPermissions = true;
            mWeakReference = new WeakReference<Activity>(activity);
        }
    }

    // Constants
    /** The Constant TAG. */
    private static final String TAG = "FaceBookHelper";

    /** The Constant REAUTH_ACTIVITY_CODE. */
    private static final int REAUTH_ACTIVITY_CODE = 100;

    // Attributes
    /** The m configuration. */
    private static FaceBookConfiguration mConfiguration = new FaceBookConfiguration.Builder().build();

    /** The m context. */
    private final Context mContext;

    /** The instance. */
    private static FaceBookHelper instance = null;

    /** The listener. */
    private SessionListener listener;

    /** The m session status callback. */
    private Session.StatusCallback mSessionStatusCallback = null;

    /** The access token. */
    private AccessToken accessToken;

    /** The post image. */
    private String postImage;

    /** The post image des. */
    private String postImageDes;

    /** The activity. */
    private Activity activity;

    /** The post data. */
    public ShareData postData;

    // Methods

    /**
     * Instantiates a new face book helper.
     * 
     * @param context
     *            the context
     */
    private FaceBookHelper(Context context) {
        mContext = context;
        // One callback instance is shared by initialize(), createSession() and openSession(), so
        // every path reports to the same listener.
        mSessionStatusCallback = new SessionStatusCallback();
    }

    /**
     * Gets the single instance of FaceBookHelper.
     * 
     * @param context
     *            the context
     * @return single instance of FaceBookHelper
     */
    public static FaceBookHelper getInstance(Context context) {
        // The context from the first call is kept for the life of the process. Contexts passed on
        // later calls are ignored.
        if (instance == null) {
            instance = new FaceBookHelper(context);
        }
        return instance;
    }

    /**
     * Method 1 must init helper.
     */
    public void initialize() {
        // Create Session from current Saved state.
        Session session = createSession();
        // Restore Token
        accessToken = SessionStore.restore(mContext);

        // Valid token
        if (accessToken != null) {
            // If session hasn't been opened we open it for use.
            if (!session.isOpened()) {
                // A restored token opens the session without UI. The callback then runs the same
                // OPENED path as an interactive login.
                session.open(accessToken, mSessionStatusCallback);
            }
        }
    }

    /**
     * Creates the session.
     * 
     * @return the session
     */
    private Session createSession() {
        Session session = Session.getActiveSession();
        // The active session is reused unless it is missing or closed. A new one gets the shared
        // callback and becomes the active session, so later calls to getActiveSession() find it.
        if (session == null || session.getState().isClosed()) {

            session = new Session.Builder(mContext).setApplicationId(mConfiguration.getAppId()).build();
            session.addCallback(mSessionStatusCallback);
            Session.setActiveSession(session);
        }

        return session;
    }

    /**
     * Method 2 publish a story.
     * 
     * @param data
     *            the data
     * @param activity
     *            the activity
     */
    public void publishStory(final ShareData data, final Activity activity) {

        // The latest story replaces any pending one, so the callback later publishes the most
        // recent share.
        this.postData = data;
        this.activity = activity;
        // Check if have been login.
        if (isLogin()) {

            Log.d(TAG, "publishing story");

            Session session = Session.getActiveSession();
            Bundle postParams = createData(data);

            WebDialog dialog = (new WebDialog.FeedDialogBuilder(activity, session, postParams)).setOnCompleteListener(
                    new WebDialog.OnCompleteListener() {

                        @Override
                        public void onComplete(Bundle values, FacebookException error) {

                            String status;
                            if (error == null) {
                                // post id may be null if user cancels posting
                                String postId = values.getString("post_id");
                                if (postId != null) {
                                    status = "Posted story, id: " + postId;

                                } else {
                                    // User clicked the Cancel button
                                    status = "Publish cancelled";
                                }

                            } else if (error instanceof FacebookOperationCanceledException) {
                                // User clicked the "x" button
                                status = "Publish cancelled";
                            } else {
                                // Generic, ex: network error
                                status = "Error posting story, No Network";
                            }
                            // Every outcome, including cancel and error, clears the pending story.
                            postStatus(status, activity);

                        }

                    }).build();
            dialog.show();
        } else { // If not logged in we redirect the user to the login dialog.
            // To avoid losing current data
            Log.d(TAG, "redirecting to login dialog");
            login(activity);
        }

    }

    /**
     * Method 3 image post.
     * 
     * @param image
     *            the image
     * @param message
     *            the message
     * @param activity
     *            the activity
     */
    public void publishImage(String image, final String message, final Activity activity) {
        // The image and its message are stored before the login check, so they survive the
        // redirect to login. Like stories, they are always overwritten.
        postImage = image;
        postImageDes = message;
        this.activity = activity;
        if (isLogin()) {

            Bitmap img = BitmapFactory.decodeFile(image);

            Request.Callback callback = new Request.Callback() {
                @Override
                public void onCompleted(Response response) {
                    FacebookRequestError error = response.getError();
                    // On failure the user is told and the pending image is cleared.
                    if (error != null) {
                        Log.i(TAG, error.getErrorMessage());
                        postStatus("Error posting image", activity);
                    } else {
                        postStatus("Image Posted Succesfully", activity);
                    }
                }

            };

            Request request = Request.newUploadPhotoRequest(getSession(), img, callback);

            // The message travels as an extra parameter on the photo upload request.
            Bundle params = request.getParameters();
            params.putString("message", message);
            request.setParameters(params);

            RequestAsyncTask task = new RequestAsyncTask(request);
            task.execute();

        } else { // If not logged in we redirect the user to the login dialog.
            // To avoid losing current data
            Log.d(TAG, "redirecting to login dialog");
            login(activity);
        }
    }

    /**
     * Post status.
     * 
     * @param msg
     *            the msg
     * @param mActivity
     *            the m activity
     */
    private void postStatus(String msg, Activity mActivity) {
        // Clearing both pending fields stops the next OPENED or OPENED_TOKEN_UPDATED callback from
        // posting the same content again. postImageDes is left set, but without postImage it is
        // never used.
        postData = null;
        postImage = null;
        activity = null;
        Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Sets the configuration.
     * 
     * @param facebookToolsConfiguration
     *            the new configuration
     */
    public void setConfiguration(FaceBookConfiguration facebookToolsConfiguration) {
        // The configuration is static and read by createSession() and openSession(). It must be
        // set before login to take effect, and it changes the configuration for every caller.
        mConfiguration = facebookToolsConfiguration;
    }

    /**
     * Gets the configuration.
     * 
     * @return the configuration
     */
    public FaceBookConfiguration getConfiguration() {
        return mConfiguration;
    }

    /**
     * Sets the session listener.
     * 
     * @param listener
     *            the new session listener
     */
    public void setSessionListener(SessionListener listener) {
        this.listener = listener;
    }

    /**
     * Gets the session listener.
     * 
     * @return the session listener
     */
    public SessionListener getSessionListener() {
        return listener;
    }

    /**
     * Gets the access token.
     * 
     * @return the access token
     */
    public String getAccessToken() {
        Session session = Session.getActiveSession();
        return session != null ? session.getAccessToken() : null;
    }

    /**
     * Gets the session.
     * 
     * @return the session
     */
    public Session getSession() {
        return Session.getActiveSession();
    }

    /**
     * Method 4 creates the data.
     * 
     * @param data
     *            the data
     * @return the bundle
     */
    public Bundle createData(ShareData data) {

        JSONObject attachment = new JSONObject();
        try {

            // A missing name goes to the catch below. That drops only the attachment; the plain
            // name, caption and other params further down are still added.
            if (data.getName() == null)
                throw new JSONException("No Name For Attachment");
            attachment.put("name", data.getName());
            if (data.getUrlResource() != null)
                attachment.put("href", data.getUrlResource());
            if (data.getCaption() != null)
                attachment.put("caption", data.getCaption());

            if (data.getDescription() != null)
                attachment.put("description", data.getDescription());

            // Media is only built for a non-empty thumbnail URL. The "picture" param below is
            // still added even when it is an empty string.
            if ((data.getUrlImgThumbnail() != null) && (!data.getUrlImgThumbnail().equals(""))) {
                JSONObject media = new JSONObject();
                media.put("type", "image");
                media.put("src", data.getUrlImgThumbnail());
                // The media link points to the resource when it is longer than one character,
                // otherwise to the thumbnail itself. For example, a resource of "x" links the
                // media to the thumbnail URL.
                if (data.getUrlResource() != null && data.getUrlResource().length() > 1) {
                    media.put("href", data.getUrlResource());
                } else {
                    media.put("href", data.getUrlImgThumbnail());
                }
                JSONArray media_array = new JSONArray();
                // The media array always holds exactly one entry, at index 0.
                media_array.put(0, media);
                attachment.put("media", media_array);
            }

        }
        catch (JSONException e) {
            Log.e(TAG, "Creating FB Attachment failed " + e.toString());
            attachment = null;

        }

        Bundle params = new Bundle();
        if (data.getName() != null)
            params.putString("name", data.getName());
        if (data.getCaption() != null)
            params.putString("caption", data.getCaption());
        if (data.getDescription() != null)
            params.putString("description", data.getDescription());
        if (data.getUrlResource() != null)
            params.putString("link", data.getUrlResource());
        if (data.getUrlImgThumbnail() != null)
            params.putString("picture", data.getUrlImgThumbnail());
        if (data.getMessage() != null)
            params.putString("message", data.getMessage());
        if (attachment != null)
            params.putString("attachment", attachment.toString());

        return params;
    }

    /**
     * login...
     * 
     * @param activity
     *            the activity
     */
    public void login(Activity activity) {
        // This does nothing when a session is already open. In that case no dialog is shown and
        // pending data is not re-sent.
        if (!isLogin()) {
            // First we create a session
            Session session = createSession();
            // Open session for publish.
            if (!session.isOpened()) {

                // createSession() above guarantees there is an active session for openSession() to
                // use.
                openSession(activity);
            }

        }

    }

    /**
     * Logout user from app. After this,the app has no user acces.
     */
    public void logout() {

        if (isLogin()) {
            Session session = Session.getActiveSession();
            session.closeAndClearTokenInformation();
            SessionStore.clear(mContext);
            // Clearing the active session makes isLogin() false, so the next createSession()
            // builds a fresh session.
            Session.setActiveSession(null);

        } else
            Log.d(TAG, "Logged Out");
    }

    /**
     * Checks if is login.
     * 
     * @return true, if is login
     */
    public boolean isLogin() {
        Session session = Session.getActiveSession();
        if (session != null && session.isOpened()) {
            return true;
        }
        return false;
    }

    // FACEBOOK CONNECTION HANDLING
    /**
     * Opens a session that is ready to publish.
     * 
     * @param activity
     *            the activity
     */
    private void openSession(Activity activity) {
        Session activeSession = Session.getActiveSession();
        Session.OpenRequest request = new Session.OpenRequest(activity);

        if (request != null) {
            request.setDefaultAudience(mConfiguration.getSessionDefaultAudience());
            request.setPermissions(mConfiguration.getReadPermissions());
            request.setLoginBehavior(mConfiguration.getSessionLoginBehavior());
            // The request asks for read permissions from the configuration but is opened with
            // openForPublish below; the publish permissions are asked for once it opens.
            request.setIsLegacy(true);
            // To handle the callbacks

            request.setCallback(mSessionStatusCallback);

            // The activity is recorded through a weak reference before the session opens, so the
            // callback does not keep it alive.
            if (mConfiguration.hasPublishPermissions()) {
                ((SessionStatusCallback) mSessionStatusCallback).askPublishPermissions(activity);
            }
            activeSession.openForPublish(request);
        }

    }

    /**
     * Adds the permissions.
     * 
     * @param activity
     *            the activity
     * @param permissions
     *            the permissions
     * @return true when the permissions were requested
     */
    public boolean addPermissions(Activity activity, List<String> permissions) {
        Session session = Session.getActiveSession();
        // New permissions are only requested when some of them are not already granted. With no
        // active session nothing happens.
        if (session != null &&
        // Check if session has the needed permission already
                (!Utility.isSubset(permissions, session.getPermissions()))) {
            Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(activity,
                    permissions).setRequestCode(REAUTH_ACTIVITY_CODE);
            newPermissionsRequest.setIsLegacy(true);
            newPermissionsRequest.setLoginBehavior(SessionLoginBehavior.SUPPRESS_SSO);
            session.requestNewPublishPermissions(newPermissionsRequest);
            return true;
        }
        return false;
    }

    /**
     * On activity result.
     * 
     * @param activity
     *            the activity
     * @param requestCode
     *            the request code
     * @param resultCode
     *            the result code
     * @param data
     *            the data
     * @return true, if successful
     */
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The hosting activity must forward its results here, or the login and permission flows
        // never complete. Returns false when there is no active session.
        return Session.getActiveSession() != null
                && Session.getActiveSession().onActivityResult(activity, requestCode, resultCode, data);

    }

}
