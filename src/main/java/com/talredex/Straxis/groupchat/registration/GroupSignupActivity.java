/*
 * Offers email, Google and Facebook as ways to register for a group chat: joining a given group,
 * creating one, or, when login info is passed in, reconnecting an existing account with a
 * different login type. The Google and Facebook paths, and email outside reconnect mode, each
 * build a UserData tagged with a login type and pass it to launchRegistrationActivity. Google
 * reaches it through the sign-in intent or the silent sign-in in onStart, then handleSignInResult.
 * Facebook reaches it through the helper's session listener and GetProfileTask, which reads the
 * Graph "me" profile. Registration either opens RegisterUserActivity or sends a login-settings
 * request whose Group reply lands in onGsonReceived, and success ends with RESULT_OK and finish.
 */
package com.talredex.Straxis.groupchat.registration;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Session;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.squareup.picasso.Picasso;
import com.talredex.Straxis.R;
import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnGsonRetreivedListener;
import com.talredex.Straxis.GlobalShare.Services.Facebook.FaceBookConfiguration;
import com.talredex.Straxis.GlobalShare.Services.Facebook.FaceBookHelper;
import com.talredex.Straxis.GlobalShare.Services.Facebook.Permissions;
import com.talredex.Straxis.GlobalShare.Services.Facebook.SessionStore;
import com.talredex.Straxis.Social.Facebook.FacebookRequests;
import com.talredex.Straxis.Utils.DeviceUuidFactory;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.Straxis.groupchat.common.CircleTransform;
import com.talredex.Straxis.groupchat.common.Constants;
import com.talredex.Straxis.groupchat.model.Group;
import com.talredex.Straxis.groupchat.model.Members;
import com.talredex.Straxis.groupchat.model.UserData;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class GroupSignupActivity extends BaseFrameActivity implements View.OnClickListener, GoogleApiClient.OnConnectionFailedListener, OnGsonRetreivedListener {

    /**
     * ivIcon and tvTitle stay hidden unless the screen is opened to join a group, where they show
     * the group's picture and name.
     */
    private ImageView ivEmailJoin, ivGoogleJoin, ivFacebookJoin, ivIcon;
    private TextView tvMessage, tvTitle;
    private String TAG = getClass().getSimpleName();
    private GoogleApiClient mGoogleApiClient;
    /**
     * Request codes routed in onActivityResult: RC_SIGN_IN for the Google account picker,
     * RC_DISCONNECT for the email sign-in screen opened in reconnect mode.
     */
    final int RC_SIGN_IN = 0;
    final int RC_DISCONNECT = 101;
    /**
     * Read from the intent only when isJoinGroup is true; otherwise it stays null but is still put
     * into the RegisterUserActivity intent.
     */
    private Members group;
    boolean isJoinGroup;
    private FaceBookHelper helper;
    /**
     * Written on the GetProfileTask background thread from the token held in SessionStore.
     */
    private String accessToken;
    private SharedPreferences mPrefs;
    /**
     * A non-null value puts the screen into reconnect ("Login Settings") mode, which takes
     * precedence over join mode.
     */
    private UserData userLoginInfo = null;
    /**
     * Only changes which button images are shown; the flow behind each button stays the same.
     */
    boolean signinMode;

    /**
     * Reads the mode flags, sets up the buttons for that mode, then builds the Google client and
     * Facebook helper. The reconnect branch is tested before the join branch, so with both extras
     * present the title ends up "Login Settings" and the group header stays hidden.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentPane(R.layout.groupchat_signup_layout);

        // These preferences supply the stored uid, names and email that launchRegistrationActivity
        // sends when a group is already set.
        mPrefs = getSharedPreferences("u360prefs", Context.MODE_PRIVATE);
        Intent intent = getIntent();
        isJoinGroup = intent.getBooleanExtra("isJoinGroup", false);
        signinMode = intent.getBooleanExtra("signin", false);
        userLoginInfo = intent.getParcelableExtra("loginInfo");

        if (isJoinGroup) {
            group = intent.getParcelableExtra("group");
            setActivityTitle("Join Group");
        } else
            setActivityTitle("Create Group");

        tvMessage = (TextView) findViewById(R.id.tv_message);
        ivIcon = (ImageView) findViewById(R.id.iv_icon);
        tvTitle = (TextView) findViewById(R.id.tv_title);

        ivEmailJoin = (ImageView) findViewById(R.id.iv_email_join);
        ivGoogleJoin = (ImageView) findViewById(R.id.iv_google_join);
        ivFacebookJoin = (ImageView) findViewById(R.id.iv_facebook_join);

        // Resizing is applied only on extra-high-resolution screens; the signinMode images set
        // further down replace these resized drawables.
        if (ApplicationController.isXXHighResolution) {
            ivEmailJoin.setImageDrawable(Utils.resizeToXXhdpi(context, ivEmailJoin.getDrawable()));
            ivGoogleJoin.setImageDrawable(Utils.resizeToXXhdpi(context, ivGoogleJoin.getDrawable()));
            ivFacebookJoin.setImageDrawable(Utils.resizeToXXhdpi(context,
                    ivFacebookJoin.getDrawable()));
        }

        // All three buttons start with this activity's onClick; reconnect mode then swaps the
        // email button's listener.
        ivEmailJoin.setOnClickListener(this);
        ivGoogleJoin.setOnClickListener(this);
        ivFacebookJoin.setOnClickListener(this);

        if (userLoginInfo != null) {
            ((TextView) findViewById(R.id.tv_terms)).setVisibility(View.GONE);
            tvMessage.setText("Please select how you would like to\nreconnect.");

            setActivityTitle("Login Settings");
            // Login types: "0" = email, "1" = Facebook, "2" = Google; hide the one already in use
            if (userLoginInfo.getLoginType().equals("0")) {
                ivEmailJoin.setVisibility(View.GONE);
            } else if (userLoginInfo.getLoginType().equals("2")) {
                ivGoogleJoin.setVisibility(View.GONE);
            } else if (userLoginInfo.getLoginType().equals("1")) {
                ivFacebookJoin.setVisibility(View.GONE);
            }

            // In reconnect mode the email button opens EmailSinginActivity with RC_DISCONNECT
            // instead of registration, and a RESULT_OK from it finishes this screen with
            // RESULT_OK.
            ivEmailJoin.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(GroupSignupActivity.this, EmailSinginActivity.class);
                    startActivityForResult(intent, RC_DISCONNECT);
                }
            });
        } else if (isJoinGroup) {
            ((TextView) findViewById(R.id.tv_terms)).setVisibility(View.GONE);
            ivIcon.setVisibility(View.VISIBLE);
            tvTitle.setVisibility(View.VISIBLE);

            // group must be non-null here; the icon is circle-cropped and resized to a
            // Constants.bigProfile square, with the progress drawable shown while it loads.
            Picasso.with(context).load(group.getIcon())
                    .placeholder(R.drawable.imageprogress).transform(new CircleTransform())
                    .resize(Constants.bigProfile, Constants.bigProfile).into(ivIcon);

            tvTitle.setText(group.getName());
        }
        if (signinMode) {
            ivEmailJoin.setImageDrawable(getResources().getDrawable(R.drawable.email_signin));
            ivGoogleJoin.setImageDrawable(getResources().getDrawable(R.drawable.google_signin));
            ivFacebookJoin.setImageDrawable(getResources().getDrawable(R.drawable.facebook_signin));
        }

        // Email is requested on top of the default sign-in scope so getProfileInformation can fill
        // the user's email from the account.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        // enableAutoManage connects and disconnects the client with this activity's lifecycle and
        // reports failures to onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        // The helper comes from getInstance; inizializeFacebook must run after this assignment
        // because it configures and initializes that instance.
        helper = FaceBookHelper.getInstance(getApplicationContext());
        inizializeFacebook();
        ApplicationController.sendTrackerAppScreen(getClass().getSimpleName());

    }

    /**
     * Tries a silent Google sign-in on every start. A cached account is handled at once and goes
     * straight to registration without a click; otherwise the progress bar stays up until the
     * callback arrives, and a failed silent attempt only hides it again.
     */
    @Override
    protected void onStart() {
        super.onStart();

        OptionalPendingResult<GoogleSignInResult> opr = Auth.GoogleSignInApi.silentSignIn(mGoogleApiClient);
        if (opr.isDone()) {
            Log.d(TAG, "Got cached sign-in");
            GoogleSignInResult result = opr.get();
            handleSignInResult(result);
        } else {
            progressBar.setVisibility(View.VISIBLE);

            opr.setResultCallback(new ResultCallback<GoogleSignInResult>() {
                @Override
                public void onResult(GoogleSignInResult googleSignInResult) {
                    progressBar.setVisibility(View.GONE);
                    handleSignInResult(googleSignInResult);
                }
            });
        }
    }

    /**
     * Acts only on success, and failures give no message. After launching registration it signs
     * out of Google, which clears the cached account so the next onStart does not start
     * registration again by itself.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        Log.d(TAG, "handleSignInResult:" + result.isSuccess());
        if (result.isSuccess()) {
            Log.i(TAG, "Google login was successful");
            // Get account information
            GoogleSignInAccount acct = result.getSignInAccount();

            UserData userInfo = getProfileInformation(acct);

            // getProfileInformation returns null when the account is missing or reading it throws,
            // and then nothing is launched.
            if (userInfo != null) {
                launchRegistrationActivity(userInfo);
            }
            signOut();

        }
    }

    /**
     * Opens the Google account picker; its result comes back through onActivityResult with
     * RC_SIGN_IN.
     */
    private void signIn() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * Signs out only when the client is connected, and the returned status is ignored.
     */
    private void signOut() {
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
                    new ResultCallback<Status>() {
                        @Override
                        public void onResult(Status status) {
                        }
                    });
        }
    }

    private void revokeAccess() {
        Auth.GoogleSignInApi.revokeAccess(mGoogleApiClient).setResultCallback(
                new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {
                    }
                });
    }

    /**
     * Reports the failure with a toast and a log entry; no retry is attempted.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Toast.makeText(context, "Connection failed", Toast.LENGTH_SHORT).show();
        Log.d(TAG, "onConnectionFailed:" + connectionResult);
    }

    /**
     * RC_SIGN_IN is checked before the response code, so a cancelled picker still reaches
     * handleSignInResult, which does nothing unless the result is a success. For registration or
     * email sign-in, only RESULT_OK closes this screen and passes RESULT_OK back; any other result
     * leaves it open.
     */
    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
        super.onActivityResult(requestCode, responseCode, intent);

        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);
            handleSignInResult(result);
        } else if (responseCode == RESULT_OK && (requestCode == Constants.USER_REGISTRATION
                || requestCode == RC_DISCONNECT)) {
            setResult(RESULT_OK);
            finish();
        }

    }

    /**
     * Email builds its UserData right here with type "0". Google and Facebook collect the profile
     * first, and Facebook uses a stored session when the helper reports one, or logs in otherwise;
     * both routes end in GetProfileTask.
     */
    @Override
    public void onClick(View v) {

        UserData userData = new UserData();
        switch (v.getId()) {
            case R.id.iv_email_join:
                userData.setLoginType("0");
                launchRegistrationActivity(userData);
                break;
            case R.id.iv_google_join:
                signIn();
                break;
            case R.id.iv_facebook_join:
                userData = new UserData();
                userData.setLoginType("1");

                if (helper.isLogin()) {
                    // The global app access key is set from the existing session before the
                    // profile is fetched.
                    FacebookRequests.appAccessKey = helper.getAccessToken();
                    getFaceBookProfile();
                } else {
                    loginToFacebook();
                }
                break;

            default:
                break;
        }
    }

    /**
     * With no Constants.GroupUID the user data is handed to RegisterUserActivity along with the
     * group and mode, and its result returns as USER_REGISTRATION. Otherwise the stored profile
     * plus the new login type is sent to the login-settings feed, and the reply arrives in
     * onGsonReceived.
     */
    private void launchRegistrationActivity(UserData userData) {

        if (Constants.GroupUID == null) {
            Intent intent = new Intent(GroupSignupActivity.this, RegisterUserActivity.class);
            intent.putExtra("group", group);
            intent.putExtra("isJoinGroup", isJoinGroup);
            intent.putExtra("user_data", userData);
            startActivityForResult(intent, Constants.USER_REGISTRATION);
        } else {
            progressBar.setVisibility(View.VISIBLE);

            // Keys missing from preferences read as empty strings, so every parameter is still
            // sent.
            String uid = mPrefs.getString("key_uid", "");
            String firstName = mPrefs.getString("key_first_name", "");
            String lastName = mPrefs.getString("key_last_name", "");
            String email = mPrefs.getString("key_email", "");
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            String deviceUUID = new DeviceUuidFactory(context).getDeviceUuid();

            nameValuePairs.add(new BasicNameValuePair("i",
                    getResources().getString(R.string.instanceName)));

            nameValuePairs.add(new BasicNameValuePair("uid", uid));
            // A null device UUID is sent as an empty value rather than leaving the parameter out.
            nameValuePairs.add(new BasicNameValuePair("d", deviceUUID == null ? "" : deviceUUID));
            nameValuePairs.add(new BasicNameValuePair("lf", userData.getLoginType()));
            nameValuePairs.add(new BasicNameValuePair("fn", firstName));
            nameValuePairs.add(new BasicNameValuePair("e", email));
            nameValuePairs.add(new BasicNameValuePair("ln", lastName));
            // Only Google ("2") and Facebook ("1") send a login id; for example, a Facebook
            // profile with id 42 adds lf=1 and lid=42, while email ("0") sends lf=0 and no lid.
            if (userData.getLoginType().equalsIgnoreCase("2")) {
                nameValuePairs.add(new BasicNameValuePair("lid", userData.getGoogleId()));
            } else if (userData.getLoginType().equalsIgnoreCase("1")) {
                nameValuePairs.add(new BasicNameValuePair("lid", userData.getFaceBookId()));
            }

            String url = Constants.buildFeedUrl(this, R.string.group_member_login_settings,
                    nameValuePairs);

            // Group.class and this activity are given as the target type and listener, so the
            // parsed reply is delivered to onGsonReceived.
            DownloadOrRetreiveTask downloadTask = new DownloadOrRetreiveTask(this,
                    "forgot_password", null, "forgot_password",
                    url, new Group(), Group.class, true, this);
            downloadTask.execute();
        }
    }

    /**
     * Maps a Google account to UserData with login type "2". The whole display name goes into the
     * first name and the last name is left empty. Returns null when the account is null (after a
     * toast) or when any getter throws.
     */
    private UserData getProfileInformation(GoogleSignInAccount acct) {
        UserData userData = null;

        try {
            if (acct != null) {

                String personName = "";
                String personPhotoUrl = "";
                personName = acct.getDisplayName();
                // The photo URL is kept only when the URI has a path; otherwise an empty string is
                // stored.
                if (acct.getPhotoUrl() != null && acct.getPhotoUrl().getPath() != null)
                    personPhotoUrl = acct.getPhotoUrl().toString();

                String email = acct.getEmail();
                String Id = acct.getId();
                userData = new UserData();
                userData.setLoginType("2");
                userData.setGoogleId(Id);
                userData.setFirstName(personName);
                userData.setLastName("");
                userData.setEmail(email);
                userData.setPhoto(personPhotoUrl);
            } else {
                Toast.makeText(getApplicationContext(),
                        "Person information is null", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return userData;
    }

    /**
     * Configures the shared helper with the app id and app name from resources and three
     * permissions; initialize is called only after setConfiguration so it runs with this
     * configuration.
     */
    private void inizializeFacebook() {

        Permissions[] permissions = new Permissions[]{
                Permissions.BASIC_INFO, Permissions.PUBLISH_ACTION, Permissions.USER_LIKES
        };
        FaceBookConfiguration configuration = new FaceBookConfiguration.Builder()
                .setAppId(getResources().getString(R.string.facebook_app_id))
                .setNamespace(getResources().getString(R.string.app_name))
                .setPermissions(permissions)
                .build();

        helper.setConfiguration(configuration);
        helper.initialize();

    }

    /**
     * A new task is created for each request because an AsyncTask instance can be executed only
     * once.
     */
    private void getFaceBookProfile() {
        GetProfileTask getProfile = new GetProfileTask();
        getProfile.execute();
    }

    /**
     * The background step fetches the raw Graph "me" response using the stored token;
     * onPostExecute then parses it on the UI thread and starts registration.
     */
    class GetProfileTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            StringBuilder result = new StringBuilder();
            HttpURLConnection urlConnection = null;

            try {
                // The token comes from SessionStore, which sessionlistener.onOpened refills after
                // a fresh login.
                accessToken = SessionStore.restore(context).getToken();
                Log.e("mira", "accessToken restored");

                URL url = new URL("https://graph.facebook.com/me?access_token=" + accessToken);

                urlConnection = (HttpURLConnection) url.openConnection();
                InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                String line;
                // readLine drops line breaks, so the lines are joined without separators; a JSON
                // body is unaffected by this.
                while ((line = reader.readLine()) != null) {
                    result.append(line);

                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }

            // On any network or read failure this returns an empty string, never null, so the null
            // check below always passes; parsing "" then throws inside the try, nothing is
            // launched and a message is shown.
            return result.toString();
        }

        /**
         * Each field is set only when it is present and non-empty. For example,
         * {"id":"42","name":"Ann Lee"} gives Facebook id 42 and first name "Ann Lee", with no last
         * name. Any parse error shows "Please try again." and launches nothing.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                UserData facebookUser = new UserData();

                try {
                    JSONObject json = new JSONObject(result);
                    if (json != null) {
                        if (json.has("id")) {
                            String id = json.getString("id");
                            if (id != null && !id.isEmpty()) {
                                facebookUser.setFaceBookId(id);
                            }
                        }
                        if (json.has("first_name")) {
                            String firstName = json.getString("first_name");
                            if (firstName != null && !firstName.isEmpty()) {
                                facebookUser.setFirstName(firstName);
                            }
                        }

                        if (json.has("last_name")) {
                            String lastName = json.getString("last_name");
                            if (lastName != null && !lastName.isEmpty()) {
                                facebookUser.setLastName(lastName);
                            }
                        }

                        // The full "name" is used as the first name only when "first_name" is
                        // missing, so it is not combined with the last name set above.
                        if (json.has("name") && !json.has("first_name")) {
                            String firstName = json.getString("name");
                            if (firstName != null && !firstName.isEmpty()) {
                                facebookUser.setFirstName(firstName);
                            }
                        }

                        facebookUser.setLoginType("1");
                        // Logs out through the helper after the profile is read and before
                        // registration is launched.
                        helper.logout();
                        launchRegistrationActivity(facebookUser);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, "Please try again.", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * On a successful login it records the access key, replaces the stored session with the new
     * one so GetProfileTask restores this token, then fetches the profile. Errors and closing are
     * ignored, so a failed login leaves the screen as it was.
     */
    private FaceBookHelper.SessionListener sessionlistener = new FaceBookHelper.SessionListener() {

        @Override
        public void onOpened(Session session) {
            FacebookRequests.appAccessKey = session.getAccessToken();
            SessionStore.clear(context);
            SessionStore.save(session, context);
            getFaceBookProfile();
        }

        @Override
        public void onError(Exception exception) {
        }

        @Override
        public void onClosed() {
        }
    };

    /**
     * The listener is set before login so that the opened session reaches onOpened.
     */
    public void loginToFacebook() {
        helper.setSessionListener(sessionlistener);
        helper.login(this);
    }

    /**
     * The progress bar is hidden for every reply, but only HTTP 200 is acted on. An rc of 0
     * finishes with RESULT_OK, any other rc shows the server's rm message, and a null body asks
     * the user to try again; other response codes do nothing further.
     */
    @Override
    public void onGsonReceived(Object object, int responseCode) {
        progressBar.setVisibility(View.GONE);
        if (responseCode == 200) {

            Group response = (Group) object;
            if (response != null) {
                if (response.getRc() == 0) {

                    setResult(RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(context, response.getRm(), Toast.LENGTH_SHORT).show();
                }
            } else {

                Toast.makeText(context, "Please try again.", Toast.LENGTH_SHORT).show();
            }
        }

    }
}
