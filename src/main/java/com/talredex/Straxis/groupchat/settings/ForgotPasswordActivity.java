/*
 * Asks the server to send a password-reset email. Both the reset button and the keyboard action go
 * through checkValidation, store the typed email, and call resetPassword, which sends the instance
 * name and the email to the forgot-password feed through DownloadOrRetreiveTask. onGsonReceived
 * shows the outcome in a dialog, and its OK button closes the screen. The group field holds the
 * model passed to the download and is then replaced by the parsed response.
 */
package com.talredex.Straxis.groupchat.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnGsonRetreivedListener;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.Straxis.groupchat.Validation;
import com.talredex.Straxis.groupchat.common.Constants;
import com.talredex.Straxis.groupchat.model.Group;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ForgotPasswordActivity extends BaseFrameActivity implements View.OnClickListener, OnGsonRetreivedListener {
    private TextView ivResetPassword;
    private EditText etEmail;
    private String email;
    private Group group;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.groupchat_reset_password);
        findViewById(R.id.groupchat_login_layout).setBackgroundDrawable(Utils.getCustomDrawable(context, R.drawable.groups_background));
        setActivityTitle("Forgot Password");
        ivResetPassword = (TextView) findViewById(R.id.iv_reset_password);
        etEmail = (EditText) findViewById(R.id.et_email);
        ivResetPassword.setOnClickListener(this);
        etEmail.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Accepts the custom reset action id or IME_NULL. It returns true for either one
                // even when validation fails, so the keyboard does not run its default action.
                if (actionId == R.id.reset || actionId == EditorInfo.IME_NULL) {
                    // A null event comes from a soft-keyboard action; for a key event only
                    // ACTION_DOWN proceeds, so the key-up of the same press does not send a second
                    // request.
                    if ((event == null || event.getAction() == KeyEvent.ACTION_DOWN) && checkValidation()) {
                        // The email is captured here because resetPassword reads the field and not
                        // the EditText.
                        email = etEmail.getText().toString();
                        resetPassword();
                    }
                    handled = true;
                }
                return handled;
            }
        });
        ApplicationController.sendTrackerAppScreen(getClass().getSimpleName());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_reset_password:
            if (checkValidation()) {
                email = etEmail.getText().toString();
                resetPassword();
            }
            break;
        default:
            break;
        }
    }

    private boolean checkValidation() {
        boolean ret = true;
        if (!Validation.isEmailAddress(etEmail, true))
            ret = false;
        return ret;
    }

    @Override
    public void onGsonReceived(Object modelData, int statusCode) {
        progressBar.setVisibility(View.GONE);
        if (statusCode == 200) {
            group = (Group) modelData;
            // rc 0 shows the confirmation, another rc shows the server's rm text, and a null model
            // shows a generic message.
            if (group != null && group.getRc() == 0) {
                showAlert("We've sent you an email with a link to reset your password.");
            } else if (group != null) {
                showAlert(group.getRm());
            } else {
                showAlert("Something went wrong, try later.");
            }

        }
    }

    private void resetPassword() {
        progressBar.setVisibility(View.VISIBLE);
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("i", getResources().getString(R.string.instanceName)));
        nameValuePairs.add(new BasicNameValuePair("e", email));
        String url = Constants.buildFeedUrl(this, R.string.group_member_forgot_password, nameValuePairs);
        // A fresh model is handed to the download task on each request; onGsonReceived overwrites
        // the field with the parsed result.
        group = new Group();
        DownloadOrRetreiveTask downloadTask = new DownloadOrRetreiveTask(this, "forgot_password", null, "forgot_password", url, group, Group.class, true, this);
        downloadTask.execute();
    }

    /**
     * Every result dialog ends the screen when its OK button is pressed, because that handler both
     * dismisses the dialog and calls finish.
     */
    private void showAlert(String message) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        alertDialogBuilder.setMessage(message);
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

}
