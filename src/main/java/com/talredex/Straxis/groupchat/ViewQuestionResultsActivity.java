/*
 * Shows the results of one group chat question. On create it reads the message and group member
 * passed in the launching intent. It builds a poll results feed URL from the instance name, the
 * group user id, the group id and the message id, then starts a download task with this activity
 * as its listener. A progress dialog that cannot be cancelled stays up from the request until the
 * task calls onGsonReceived, which either fills the list with one row per option or shows a toast
 * and closes the screen. Both intent extras must be present, since the request reads each of them.
 */
package com.talredex.Straxis.groupchat;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.Toast;

import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnGsonRetreivedListener;
import com.talredex.Straxis.R;
import com.talredex.Straxis.groupchat.adapters.QuestionResultsAdapter;
import com.talredex.Straxis.groupchat.common.Constants;
import com.talredex.Straxis.groupchat.model.GroupMember;
import com.talredex.Straxis.groupchat.model.Messages;
import com.talredex.Straxis.groupchat.model.QuestionResults;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ViewQuestionResultsActivity extends BaseFrameActivity implements View.OnClickListener, OnGsonRetreivedListener {

    private ListView lvMembers;
    private ProgressDialog mProgressDialog;
    private Messages messages;
    private QuestionResults questionResults;
    private GroupMember groupMember;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.groupchat_question_results);

        // Both extras are read before initView, because initView starts the request that uses
        // them.
        if (getIntent() != null) {
            messages = getIntent().getParcelableExtra("key_message");
            groupMember = getIntent().getParcelableExtra("key_group_members");
        }

        // The forward text view comes from the base activity, and this screen hides it.
        forwardTextView.setVisibility(View.GONE);

        initView();
    }

    public void initView() {
        lvMembers = (ListView) findViewById(R.id.lv_members);
        getQuestionResults();
    }

    @Override
    public void onResume() {
        super.onResume();
        titleTextView.setText("Question Results");
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * The dialog is shown before the task starts, so it exists when onGsonReceived dismisses it.
     */
    private void getQuestionResults() {
        showProgress();
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("i", getResources().getString(R.string.instanceName)));
        nameValuePairs.add(new BasicNameValuePair("uid", Constants.GroupUID));
        nameValuePairs.add(new BasicNameValuePair("gid", groupMember.getGroupId()));
        nameValuePairs.add(new BasicNameValuePair("msid", messages.getMessageId()));
        String url = Constants.buildFeedUrl(this, R.string.group_message_poll_results_feed, nameValuePairs);
        // An empty model is handed to the task together with its class. The callback then replaces
        // this field with whatever object the task returns, which may be null.
        questionResults = new QuestionResults();
        DownloadOrRetreiveTask downloadTask = new DownloadOrRetreiveTask(this, "question_results", null, "question_results", url,
                questionResults, QuestionResults.class, true, this);
        downloadTask.execute();
    }

    @Override
    public void onGsonReceived(Object modelData, int statusCode) {
        questionResults = (QuestionResults) modelData;
        dismissProgress();
        // There are three outcomes. A null model shows "No data found" and closes. An rc of 0
        // shows the options when the list is non-empty. Any other rc, for example 1, shows the
        // message from getRm and closes. With rc 0 and no options, nothing on screen changes and
        // the activity stays open.
        if (null == questionResults || questionResults.getRc() == 0) {
            if (null != questionResults) {
                if (questionResults.getOptionsList() != null && !questionResults.getOptionsList().isEmpty()) {
                    lvMembers.setVisibility(View.VISIBLE);
                    QuestionResultsAdapter adapter = new QuestionResultsAdapter(this, questionResults.getOptionsList());
                    lvMembers.setAdapter(adapter);
                }
            } else {
                lvMembers.setVisibility(View.GONE);
                Toast.makeText(ViewQuestionResultsActivity.this, "No data found", Toast.LENGTH_SHORT).show();
                finish();
            }
        } else {
            lvMembers.setVisibility(View.GONE);
            Toast.makeText(ViewQuestionResultsActivity.this, "" + questionResults.getRm(), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    // ///////////////////////////////////////////////////
    // Progress Dialog to show the progress...
    // ///////////////////////////////////////////////////

    protected void showProgress() {

        // A new dialog is created on each call, replacing any earlier reference held in
        // mProgressDialog.
        mProgressDialog = new ProgressDialog(this);
        // show can throw BadTokenException when the activity window is no longer valid. The
        // exception is logged and the dialog setup continues.
        try {
            mProgressDialog.show();
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
        // The dialog cannot be cancelled, so the user cannot back out while the request runs. Only
        // dismissProgress closes it.
        mProgressDialog.setCancelable(false);
        // Color.TRANSPARENT, so only the custom progress layout is seen.
        mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The custom layout is set after show and replaces the default dialog content.
        mProgressDialog.setContentView(R.layout.layout_progress);
    }

    /**
     * Expects showProgress to have run first; otherwise mProgressDialog is null.
     */
    protected void dismissProgress() {
        mProgressDialog.dismiss();
    }
}
