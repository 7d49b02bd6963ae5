/*
 * Lets the user post either a photo or a link to Facebook with an optional message. onCreate
 * copies the intent extras into arguments. It then picks image mode, when an image_uri extra
 * decodes, or link-preview mode, and starts login on the first creation only. Login reuses or
 * opens the active Session, loads the user's photo and asks for publish_actions; the inputs are
 * enabled only once that permission is present. post uploads the bitmap in image mode and
 * otherwise posts the arguments plus the message to me/feed. It finishes right away, leaving the
 * async result to the shared callback.
 */
package com.pelvalia;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionLoginBehavior;
import com.pelvalia.player.AppConfig;
import com.pelvalia.player.R;
import com.pelvalia.util.ImageManager;
import com.pelvalia.util.IntentUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShareOnFacebookActivity extends Activity {
    protected static final String logTag = ShareOnFacebookActivity.class.getSimpleName();
    private Bundle arguments;
    private ImageView imageToShare;
    ImageView userPhoto;
    private Button postButton;
    private Bitmap bitmap;
    private TextView windowTitle;
    private EditText messageInput;
    private View linkLayout;
    private TextView linkText;
    private Uri imageUri;
    private TextView linkTitle;
    private TextView linkDescription;
    private boolean showDescription;

    /**
     * One callback serves both the photo upload and the feed post.
     */
    private Request.Callback requestCallback = new PhotoUploadCallback(this);

    /**
     * Switches the layout to photo mode. It returns null when the image can't be read, and the
     * caller then drops image_uri.
     */
    private Bitmap loadImage(Uri imageUri) {
        linkLayout.setVisibility(View.GONE);
        imageToShare.setVisibility(View.VISIBLE);
        windowTitle.setText(R.string.share_on_facebook_write_post);
        postButton.setText(R.string.share_on_facebook_post);
        messageInput.setHint(R.string.share_on_facebook_whats_on_your_mind);
        
        Bitmap bitmap = null;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
            imageToShare.setImageBitmap(bitmap);
        } catch (FileNotFoundException e) {
            Log.e(logTag, "Cannot access image via uri " + imageUri, e);
        } catch (IOException e) {
            Log.e(logTag, "Cannot access image via uri " + imageUri, e);
        }
        return bitmap;
    }

    /**
     * The read request asks for no extra permissions; publish permission is requested separately
     * once the session is open.
     */
    private Session.OpenRequest openRequestForRead(Session.StatusCallback openCallback) {
        Session.OpenRequest openRequest = new Session.OpenRequest(this);
        openRequest.setCallback(openCallback);
        openRequest.setPermissions(Collections.EMPTY_LIST);
        openRequest.setLoginBehavior(SessionLoginBehavior.SSO_WITH_FALLBACK);
        return openRequest;
    }

    private void startFacebookLogin() {
        Session session = Session.getActiveSession();
        // A missing or closed session is replaced by a new one built with the configured app ID
        // and made active.
        if (session == null || session.isClosed()) {
            session = buildSession();
            Session.setActiveSession(session);
        }
        if (session.isOpened()) {
            loadUserPhoto();
            ensurePublishPermission(session);
        } else {
            openSession(session);
        }
    }

    private void openSession(Session session) {
        // With the Facebook app installed, the session opens for read and publish is asked for
        // later; without it, publish_actions is requested at open time.
        if (isFacebookInstalled()) {
            session.openForRead(openRequestForRead(new SessionStatusCallback(this)));
        } else {
            session.openForPublish(openRequestForPublish(new SessionStatusCallback(this)));
        }
    }

    private void showLinkPreview(String link) {
        imageToShare.setVisibility(View.GONE);
        linkLayout.setVisibility(View.VISIBLE);
        linkText.setText(link);
        
        // hasArgument treats a missing and an empty title alike, hiding the title view.
        if (hasArgument("title")) {
            String title = arguments.getString("title");
            linkTitle.setText(title);
        } else {
            linkTitle.setVisibility(View.GONE);
        }

        // The description appears only when present and the show_description extra isn't false.
        if (hasArgument("description") && showDescription) {
            String description = arguments.getString("description");
            linkDescription.setText(description);
        } else {
            linkDescription.setVisibility(View.GONE);
        }
        
        windowTitle.setText(R.string.share_on_facebook_share_link);
        postButton.setText(R.string.share_on_facebook_share);
        messageInput.setHint(R.string.share_on_facebook_add_your_thougth);
    }

    private Session.OpenRequest openRequestForPublish(Session.StatusCallback callback) {
        Session.OpenRequest openRequest = new Session.OpenRequest(this);
        openRequest.setCallback(callback);
        List<String> permissions = new ArrayList<String>(1);
        permissions.add("publish_actions");
        openRequest.setPermissions(permissions);
        openRequest.setLoginBehavior(SessionLoginBehavior.SSO_WITH_FALLBACK);
        return openRequest;
    }

    private void uploadPhoto() {
        // Uses the bitmap decoded in onCreate and the session made active during login.
        Request request = Request.newUploadPhotoRequest(Session.getActiveSession(), bitmap, requestCallback);
        request.getParameters().putString("message", messageInput.getText().toString());
        request.executeAsync();
    }

    private void ensurePublishPermission(Session session) {
        if (hasPublishPermission(session)) {
            enableInputs();
        } else {
            List<String> permissions = new ArrayList<String>(1);
            permissions.add("publish_actions");
            // The permission result arrives through onActivityResult; the inputs are not enabled
            // here.
            session.requestNewPublishPermissions(new Session.NewPermissionsRequest(this, permissions));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding lets the SDK finish a login or permission flow that this activity started.
        Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
    }

    private boolean hasArgument(String string) {
        String value = arguments.getString(string);
        // An empty string counts the same as an absent key.
        return value != null && value.length() > 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layar_activity_share_on_facebook);
        // Working on a copy lets image_uri be removed without touching the intent's extras.
        arguments = new Bundle();
        
        Bundle initialArguments = getIntent().getExtras();
        if (initialArguments != null) {
            arguments.putAll(initialArguments);
        }
        
        showDescription = arguments.getBoolean("show_description", true);
        
        imageToShare = (ImageView) findViewById(R.id.share_on_facebook_image_to_share);
        userPhoto = (ImageView) findViewById(R.id.share_on_facebook_user_photo);
        postButton = (Button) findViewById(R.id.share_on_facebook_post);
        windowTitle = (TextView) findViewById(R.id.share_on_facebook_window_title);
        messageInput = (EditText) findViewById(R.id.share_on_facebook_message);
        messageInput.setText(arguments.getString("message"));
        
        linkLayout = findViewById(R.id.share_on_facebook_link_layout);
        linkText = (TextView) findViewById(R.id.share_on_facebook_link);
        linkTitle = (TextView) findViewById(R.id.share_on_facebook_link_title);
        linkDescription = (TextView) findViewById(R.id.share_on_facebook_link_description);
        
        // The key's presence selects image mode. If decoding fails, imageUri is cleared so post
        // falls back to a feed post, and no link preview is shown.
        if (hasImageUri()) {
            imageUri = arguments.getParcelable("image_uri");
            bitmap = loadImage(imageUri);
            if (bitmap == null) {
                imageUri = null;
                arguments.remove("image_uri");
            }
        } else if (hasArgument("link")) {
            showLinkPreview(arguments.getString("link"));
        }

        // Login starts only on first creation. On recreation, the checks below restore the photo
        // and enabled inputs from the existing session.
        if (savedInstanceState == null) {
            // Check if the user is already logged in
            startFacebookLogin();
        }
        
        if (isSessionOpen(Session.getActiveSession())) {
            loadUserPhoto();
        }
        if (hasPublishPermission(Session.getActiveSession())) {
            enableInputs();
        }
    }

    private void postFeed() {
        // Every remaining argument is sent as a feed parameter, with the message replaced by the
        // current input text.
        Bundle bundle = new Bundle(arguments);
        bundle.putString("message", messageInput.getText().toString());
        Session session = Session.getActiveSession();
        Request request = new Request(session, "me/feed", bundle, HttpMethod.POST, null);
        request.setCallback(requestCallback);
        request.executeAsync();
    }

    private static boolean hasPublishPermission(Session session) {
        return session != null && session.getPermissions().contains("publish_actions");
    }

    private Session buildSession() {
        Session session = new Session.Builder(this).setApplicationId(AppConfig.getInstance().getFacebookAppId()).build();
        return session;
    }

    private static boolean isSessionOpen(Session session) {
        return session != null && session.isOpened();
    }

    /**
     * With no photo URL configured, UserPhotoLoadTask is started; otherwise the URL is shown
     * through the shared image loader.
     */
    final void loadUserPhoto() {
        String photoUrl = AppConfig.getInstance().getFacebookUserPhotoUrl();
        if (photoUrl == null) {
            new UserPhotoLoadTask(this).execute();
        } else {
            ImageManager.getInstance().getImageLoader().displayImage(photoUrl, userPhoto);
        }
    }

    private boolean hasImageUri() {
        return arguments.containsKey("image_uri");
    }

    /**
     * The activity finishes right after the request is queued, so any result reaches only the
     * request callback.
     */
    public void post(View v) {
        if (imageUri == null) {
            postFeed();
        } else {
            uploadPhoto();
        }
        finish();
    }

    private void enableInputs() {
        postButton.setEnabled(true);
        messageInput.setEnabled(true);
    }

    private boolean isFacebookInstalled() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // Facebook counts as installed when its package can handle a plain-text ACTION_SEND.
        return IntentUtils.resolveActivityForPackage(this, shareIntent, "com.facebook.katana") != null;
    }

}
