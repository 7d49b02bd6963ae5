/*
 * Runs either new-user registration or the signed-in user's profile editor, chosen by whether a
 * "user_data" extra exists. In registration, fields are prefilled from that extra; on Next,
 * checkValidation gates SubmitTask, which posts the form to the register feed. onRegistered then
 * stores the new uid and either continues to group creation or joining, or hands over to
 * ActivationCodeActivity. In profile mode, fields come from prefs and then from the profile feed
 * through onGsonReceived; Save posts to the update feed and writes the values back to prefs. A
 * photo picked through GroupIconsPickerActivity is held as Base64 and sent with either request.
 */
package com.talredex.Straxis.groupchat.registration;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnGsonRetreivedListener;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.DeviceUuidFactory;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.Straxis.groupchat.CreateGroupActivity;
import com.talredex.Straxis.groupchat.Validation;
import com.talredex.Straxis.groupchat.common.CircleTransform;
import com.talredex.Straxis.groupchat.common.Constants;
import com.talredex.Straxis.groupchat.db.GroupDB;
import com.talredex.Straxis.groupchat.model.Group;
import com.talredex.Straxis.groupchat.model.Members;
import com.talredex.Straxis.groupchat.model.UserData;
import com.talredex.Straxis.groupchat.settings.GroupIconsPickerActivity;
import com.talredex.Straxis.groupchat.settings.LoginSettingsActivity;
import com.talredex.Straxis.groupchat.task.RegisterGCM;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Registers a new group user ("user_data" carries the chosen login method and any social profile,
 * "isJoinGroup" and "group" the group being joined), or, without "user_data", shows and updates
 * the signed-in user's profile.
 */
public class RegisterUserActivity extends BaseFrameActivity implements View.OnClickListener, OnGsonRetreivedListener {

    /**
     * Request codes that onActivityResult uses to tell the photo pick from the activation screen.
     */
    private static final int REQUEST_PHOTO = 8;
    private static final int REQUEST_ACTIVATION = 19;

    private ImageView ivProfile;
    private EditText etFirstName, etLastName, etEmail, etPassword, etConfirmPassword, etPhone, etChildren, etGuest;
    private Spinner spRole;
    private CheckBox chkNotifications, chkEmailNotifications;
    /**
     * Registration input from the intent; null means profile mode.
     */
    private UserData userData;
    /**
     * Set only after a successful profile load; login settings refuses to open until then.
     */
    private UserData profile;
    private boolean isRegistration;
    private boolean isJoinGroup;
    /**
     * Group being joined; sent to the join feed and passed on to the activation screen.
     */
    private Members group;
    /**
     * Set when a picked photo decodes; sent as "Photo" only when non-empty.
     */
    private String imgBase64String;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.groupchat_register_user);
        progressBar.setVisibility(View.GONE);

        Intent intent = getIntent();
        userData = intent.getParcelableExtra("user_data");
        isJoinGroup = intent.getBooleanExtra("isJoinGroup", false);
        group = intent.getParcelableExtra("group");
        isRegistration = userData != null;

        ivProfile = (ImageView) findViewById(R.id.iv_profile);
        etFirstName = (EditText) findViewById(R.id.et_first_name);
        etLastName = (EditText) findViewById(R.id.et_last_name);
        etEmail = (EditText) findViewById(R.id.et_email);
        etPassword = (EditText) findViewById(R.id.et_password);
        etConfirmPassword = (EditText) findViewById(R.id.et_confirm_password);
        etPhone = (EditText) findViewById(R.id.et_phone);
        etChildren = (EditText) findViewById(R.id.et_children);
        etGuest = (EditText) findViewById(R.id.et_guest_association);
        spRole = (Spinner) findViewById(R.id.sp_role);
        chkNotifications = (CheckBox) findViewById(R.id.chk_notifications);
        chkEmailNotifications = (CheckBox) findViewById(R.id.chk_email_notifications);

        ArrayAdapter<String> roleAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Constants.userRoles);
        roleAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spRole.setAdapter(roleAdapter);
        spRole.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String role = Constants.userRoles.get(position);
                // The children field shows only for the parent role, and the guest field only for
                // the guest role.
                etChildren.setVisibility(Constants.ROLE_PARENT.equals(role) ? View.VISIBLE : View.GONE);
                etGuest.setVisibility(Constants.ROLE_GUEST.equals(role) ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        ivProfile.setOnClickListener(this);
        forwardTextView.setVisibility(View.VISIBLE);
        // The top-bar right text is the submit button; onClick matches it by the id
        // common_topbar_righttext.
        forwardTextView.setText(isRegistration ? "Next" : "Save");
        forwardTextView.setOnClickListener(this);

        if (isRegistration) {
            setActivityTitle(isJoinGroup ? "Join Group" : "Create Group");
            findViewById(R.id.layout_profile_options).setVisibility(View.GONE);
            findViewById(R.id.layout_notifications).setVisibility(View.GONE);
            // Password fields appear only for login type "0"; other login types send a login id
            // instead.
            findViewById(R.id.layout_password).setVisibility("0".equals(userData.getLoginType()) ? View.VISIBLE : View.GONE);
            etFirstName.setText(userData.getFirstName());
            etLastName.setText(userData.getLastName());
            etEmail.setText(userData.getEmail());
            // No user id is passed, since the account does not exist yet.
            Constants.loadCircleProfileImage(ivProfile, userData.getPhoto(), userData.getFirstName(), userData.getLastName(),
                    null, Constants.bigProfile);
        } else {
            setActivityTitle("Profile");
            findViewById(R.id.layout_password).setVisibility(View.GONE);
            findViewById(R.id.tv_login_settings).setOnClickListener(this);
            findViewById(R.id.tv_legal).setOnClickListener(this);
            findViewById(R.id.tv_support).setOnClickListener(this);
            findViewById(R.id.tv_logout).setOnClickListener(this);
            // Cached name and email show at once; the profile feed overwrites them when it
            // answers.
            etFirstName.setText(mPrefs.getString("key_first_name", ""));
            etLastName.setText(mPrefs.getString("key_last_name", ""));
            etEmail.setText(mPrefs.getString("key_email", ""));
            // Offline, only cached values show and profile stays null.
            if (Constants.isInternetAvailable(this))
                getProfile();
            ApplicationController.sendTrackerAppScreen(Constants.GA_USER_PROFILE_SCREEN);
        }
    }

    private void getProfile() {
        progressBar.setVisibility(View.VISIBLE);
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("i", getResources().getString(R.string.instanceName)));
        nameValuePairs.add(new BasicNameValuePair("uid", Constants.GroupUID));
        String url = Constants.buildFeedUrl(this, R.string.group_member_profile_feed, nameValuePairs);
        DownloadOrRetreiveTask downloadTask = new DownloadOrRetreiveTask(this, "user_profile", null, "user_profile", url,
                new UserData(), UserData.class, true, this);
        downloadTask.execute();
    }

    @Override
    public void onGsonReceived(Object modelData, int statusCode) {
        progressBar.setVisibility(View.GONE);
        UserData data = (UserData) modelData;
        // Success needs HTTP 200, non-null data and rc 0; otherwise the server message is shown if
        // there is one.
        if (statusCode == 200 && data != null && data.getRc() == 0) {
            profile = data;
            GroupDB.getInstance(this).addUserProfile(profile);
            etFirstName.setText(profile.getFirstName());
            etLastName.setText(profile.getLastName());
            etEmail.setText(profile.getEmail());
            etPhone.setText(profile.getPhone());
            etChildren.setText(profile.getChildren());
            etGuest.setText(profile.getGuestAssociation());
            // indexOf gives -1 for an unknown label, and the spinner selection is then left
            // unchanged.
            int role = Constants.userRoles.indexOf(profile.getRoleLabel());
            if (role >= 0)
                spRole.setSelection(role);
            chkNotifications.setChecked("1".equals(profile.getIsNotificationOn()));
            chkEmailNotifications.setChecked("1".equals(profile.getIsEmailNotificationOn()));
            Constants.loadCircleProfileImage(ivProfile, profile.getPhoto(), profile.getFirstName(), profile.getLastName(),
                    profile.getUserId(), Constants.bigProfile);
            // Only the email goes back to prefs here; names are saved only after a successful
            // update.
            if (profile.getEmail() != null)
                mPrefs.edit().putString("key_email", profile.getEmail()).apply();
        } else if (data != null && data.getRm() != null) {
            Toast.makeText(this, data.getRm(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.common_topbar_righttext) {
            // Nothing is sent unless validation passes.
            if (checkValidation()) {
                if (Constants.isInternetAvailable(this))
                    new SubmitTask().execute();
                else
                    Toast.makeText(this, "Internet connection is not available.", Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.iv_profile) {
            startActivityForResult(new Intent(this, GroupIconsPickerActivity.class), REQUEST_PHOTO);
        } else if (id == R.id.tv_login_settings) {
            if (profile == null) {
                Toast.makeText(this, "Profile is not loaded yet.", Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(this, LoginSettingsActivity.class);
                intent.putExtra("user_data", profile);
                startActivity(intent);
            }
        } else if (id == R.id.tv_legal || id == R.id.tv_support) {
            Intent intent = new Intent(this, AboutActivity.class);
            // Legal and support open the same screen, told apart by the "type" extra.
            intent.putExtra("type", id == R.id.tv_legal ? "info" : "support");
            startActivity(intent);
        } else if (id == R.id.tv_logout) {
            logout();
        }
    }

    private void logout() {
        // Clears the stored identity and groups and the in-memory uid, then reports RESULT_OK to
        // the caller.
        mPrefs.edit().remove("key_uid").remove("key_active").remove("key_user_role").remove("key_first_name")
                .remove("key_last_name").remove("key_email").apply();
        GroupDB.getInstance(this).deleteAllGroups();
        Constants.GroupUID = null;
        setResult(RESULT_OK);
        finish();
    }

    private boolean checkValidation() {
        // Each check still runs after an earlier one fails, instead of returning at the first
        // failure.
        boolean ret = Validation.hasText(etFirstName);
        if (!Validation.isEmailAddress(etEmail, true))
            ret = false;
        // The password is required only for login type "0", and a mismatch puts the error on the
        // confirm field.
        if (isRegistration && "0".equals(userData.getLoginType())) {
            if (!Validation.hasText(etPassword))
                ret = false;
            else if (!etPassword.getText().toString().equals(etConfirmPassword.getText().toString())) {
                etConfirmPassword.setError("Password doesn't match");
                ret = false;
            }
        }
        return ret;
    }

    /**
     * Runs on SubmitTask's background thread. Builds the fields shared by both modes, then adds
     * the mode-specific ones, and returns the response body joined into one string.
     */
    private String submitRequest() {
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("i", getResources().getString(R.string.instanceName)));
        nameValuePairs.add(new BasicNameValuePair("fn", etFirstName.getText().toString().trim()));
        nameValuePairs.add(new BasicNameValuePair("ln", etLastName.getText().toString().trim()));
        nameValuePairs.add(new BasicNameValuePair("e", etEmail.getText().toString().trim()));
        nameValuePairs.add(new BasicNameValuePair("ph", etPhone.getText().toString().trim()));
        nameValuePairs.add(new BasicNameValuePair("r", spRole.getSelectedItem().toString()));
        nameValuePairs.add(new BasicNameValuePair("c", etChildren.getText().toString().trim()));
        nameValuePairs.add(new BasicNameValuePair("ga", etGuest.getText().toString().trim()));
        int feed;
        if (isRegistration) {
            feed = R.string.group_member_register_feed;
            String deviceUUID = new DeviceUuidFactory(this).getDeviceUuid();
            // An empty string is sent when no device id is available.
            nameValuePairs.add(new BasicNameValuePair("d", deviceUUID == null ? "" : deviceUUID));
            nameValuePairs.add(new BasicNameValuePair("lf", userData.getLoginType()));
            // Login type "0" sends the password, "1" the Facebook id and "2" the Google id as
            // "lid"; any other type sends neither.
            if ("0".equals(userData.getLoginType()))
                nameValuePairs.add(new BasicNameValuePair("p", etPassword.getText().toString()));
            else if ("1".equals(userData.getLoginType()))
                nameValuePairs.add(new BasicNameValuePair("lid", userData.getFaceBookId()));
            else if ("2".equals(userData.getLoginType()))
                nameValuePairs.add(new BasicNameValuePair("lid", userData.getGoogleId()));
        } else {
            // Profile mode posts to the update feed with the uid and the two notification flags as
            // "1" or "0".
            feed = R.string.group_member_update_feed;
            nameValuePairs.add(new BasicNameValuePair("uid", Constants.GroupUID));
            nameValuePairs.add(new BasicNameValuePair("n", chkNotifications.isChecked() ? "1" : "0"));
            nameValuePairs.add(new BasicNameValuePair("en", chkEmailNotifications.isChecked() ? "1" : "0"));
        }
        if (imgBase64String != null && !imgBase64String.isEmpty())
            nameValuePairs.add(new BasicNameValuePair("Photo", imgBase64String));

        StringBuilder response = new StringBuilder();
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(Constants.buildFeedUrl(this, feed));
        BufferedReader reader = null;
        try {
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
            InputStream is = httpclient.execute(httppost).getEntity().getContent();
            reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String line;
            // Lines are joined without separators, which is enough for a JSON body.
            while ((line = reader.readLine()) != null) {
                response.append(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Utils.closeQuietly(reader);
            // Shuts down the client's connection manager whether or not the request succeeded.
            httpclient.getConnectionManager().shutdown();
        }
        return response.toString();
    }

    class SubmitTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... params) {
            return submitRequest();
        }

        @Override
        protected void onPostExecute(String result) {
            progressBar.setVisibility(View.GONE);
            Group response = null;
            try {
                response = new Gson().fromJson(result, Group.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A null or unparsable response, or a non-zero rc, shows the server message or a
            // generic one.
            if (response == null || response.getRc() != 0) {
                Toast.makeText(RegisterUserActivity.this, response != null && response.getRm() != null ? response.getRm()
                        : "Please try again later.", Toast.LENGTH_SHORT).show();
            } else if (isRegistration) {
                onRegistered(response);
            } else {
                // Saves the edited values to prefs so screens reading the cache match the server
                // without refetching.
                mPrefs.edit().putString("key_first_name", etFirstName.getText().toString().trim())
                        .putString("key_last_name", etLastName.getText().toString().trim())
                        .putString("key_email", etEmail.getText().toString().trim())
                        .putString("key_user_role", spRole.getSelectedItem().toString()).apply();
                Toast.makeText(RegisterUserActivity.this, "Profile updated.", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    private void onRegistered(Group response) {
        // Set before joinGroup, which sends it as "uid".
        Constants.GroupUID = response.getUid();
        mPrefs.edit().putString("key_uid", response.getUid())
                .putString("key_user_role", response.getRoleLabel() != null ? response.getRoleLabel() : spRole.getSelectedItem().toString())
                .putString("key_first_name", etFirstName.getText().toString().trim())
                .putString("key_last_name", etLastName.getText().toString().trim())
                .putString("key_email", etEmail.getText().toString().trim())
                .putBoolean("key_first_visit", true).apply();
        // createAccess "1" activates the account now; any other value sends the user to the
        // activation code screen.
        if ("1".equals(response.getCreateAccess())) {
            mPrefs.edit().putBoolean("key_active", true).apply();
            // Clears ApplicationController.isPushCheckDone and starts RegisterGCM now that a uid
            // exists.
            ApplicationController.isPushCheckDone = false;
            new RegisterGCM(context).RegisterReceiver();
            if (isJoinGroup) {
                joinGroup();
            } else {
                startActivity(new Intent(this, CreateGroupActivity.class));
                setResult(RESULT_OK);
                finish();
            }
        } else {
            Intent intent = new Intent(this, ActivationCodeActivity.class);
            intent.putExtra("isJoinGroup", isJoinGroup);
            intent.putExtra("group", group);
            // A RESULT_OK from activation closes this screen with RESULT_OK in onActivityResult.
            startActivityForResult(intent, REQUEST_ACTIVATION);
        }
    }

    private void joinGroup() {
        progressBar.setVisibility(View.VISIBLE);
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("uid", Constants.GroupUID));
        nameValuePairs.add(new BasicNameValuePair("gi", group.getGroupIdentifier()));
        String url = Constants.buildFeedUrl(this, R.string.group_join_feed, nameValuePairs);
        DownloadOrRetreiveTask downloadTask = new DownloadOrRetreiveTask(this, "join_group", null, "group_members", url,
                new Group(), Group.class, true, new OnGsonRetreivedListener() {
                    @Override
                    public void onGsonReceived(Object modelData, int statusCode) {
                        progressBar.setVisibility(View.GONE);
                        Group joined = (Group) modelData;
                        // rc 0 and rc 2 both count as success. In every case the screen then
                        // closes with RESULT_OK, because the user is already registered.
                        if (joined == null || (joined.getRc() != 0 && joined.getRc() != 2))
                            Toast.makeText(RegisterUserActivity.this, joined != null && joined.getRm() != null ? joined.getRm()
                                    : "Unable to join the group.", Toast.LENGTH_SHORT).show();
                        setResult(RESULT_OK);
                        finish();
                    }
                });
        downloadTask.execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results change nothing, so an earlier photo choice is kept.
        if (resultCode != Activity.RESULT_OK)
            return;
        if (requestCode == REQUEST_ACTIVATION) {
            setResult(RESULT_OK);
            finish();
        } else if (requestCode == REQUEST_PHOTO && data != null && data.getData() != null) {
            Uri uri = data.getData();
            try {
                // The upload is encoded from this decoded bitmap, while Picasso loads the preview
                // separately from the same Uri.
                Bitmap bitmap = Constants.decodeSampledBitmap(this, uri);
                if (bitmap != null) {
                    imgBase64String = Constants.getBase64Image(bitmap);
                    Picasso.with(this).load(uri).placeholder(R.drawable.imageprogress)
                            .resize(Constants.bigProfile, Constants.bigProfile).transform(new CircleTransform()).into(ivProfile);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // On failure the previous imgBase64String stays as it was.
                Toast.makeText(this, "Failed to load image", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
