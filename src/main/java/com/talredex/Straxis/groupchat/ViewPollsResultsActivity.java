/*
 * Shows the vote counts for one poll message. onCreate reads the message and group from the
 * intent, then initView binds the views and calls getQuestionResults. That method shows a blocking
 * progress dialog and starts a download task with this activity as the listener. onGsonReceived
 * dismisses the dialog and either fills up to five option rows or shows the server message and
 * closes. Tapping a row opens SelectedOptionActivity with the latest results and that row's
 * number, and the destroyed flag set in onDestroy stops a late response from touching the closed
 * screen.
 */
package com.talredex.Straxis.groupchat;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnGsonRetreivedListener;
import com.talredex.Straxis.R;
import com.talredex.Straxis.groupchat.common.Constants;
import com.talredex.Straxis.groupchat.message.SelectedOptionActivity;
import com.talredex.Straxis.groupchat.model.GroupMember;
import com.talredex.Straxis.groupchat.model.Messages;
import com.talredex.Straxis.groupchat.model.QuestionResults;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ViewPollsResultsActivity extends BaseFrameActivity implements View.OnClickListener, OnGsonRetreivedListener {

    private LinearLayout layoutQuestionResults, layoutOptionOne, layoutOptionTwo, layoutOptionThree, layoutOptionFour, layoutOptionFive;
    private TextView tvQuestion, tvOptionOne, tvOptionTwo, tvOptionThree, tvOptionFour, tvOptionFive, tvOptionOneCount, tvOptionTwoCount, tvOptionThreeCount, tvOptionFourCount, tvOptionFiveCount;
    private ProgressDialog mProgressDialog;
    private QuestionResults questionResults;
    private GroupMember groupMember;
    private Messages messages;
    /**
     * Set in onDestroy and checked first in onGsonReceived, so a response that arrives after
     * teardown is dropped.
     */
    private boolean destroyed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.groupchat_polls_results);
        // Both extras are used by getQuestionResults, which runs from initView before onCreate
        // returns.
        if (getIntent() != null) {
            messages = getIntent().getParcelableExtra("key_message");
            groupMember = getIntent().getParcelableExtra("key_group_members");
        }
        forwardTextView.setVisibility(View.GONE);
        initView();
    }

    public void initView() {
        layoutQuestionResults = (LinearLayout) findViewById(R.id.layout_question_results);
        layoutOptionOne = (LinearLayout) findViewById(R.id.layout_option_one);
        layoutOptionTwo = (LinearLayout) findViewById(R.id.layout_option_two);
        layoutOptionThree = (LinearLayout) findViewById(R.id.layout_option_three);
        layoutOptionFour = (LinearLayout) findViewById(R.id.layout_option_four);
        layoutOptionFive = (LinearLayout) findViewById(R.id.layout_option_five);

        tvQuestion = (TextView) findViewById(R.id.tv_question);
        tvOptionOne = (TextView) findViewById(R.id.tv_option_one);
        tvOptionTwo = (TextView) findViewById(R.id.tv_option_two);
        tvOptionThree = (TextView) findViewById(R.id.tv_option_three);
        tvOptionFour = (TextView) findViewById(R.id.tv_option_four);
        tvOptionFive = (TextView) findViewById(R.id.tv_option_five);

        tvOptionOneCount = (TextView) findViewById(R.id.tv_option_one_count);
        tvOptionTwoCount = (TextView) findViewById(R.id.tv_option_two_count);
        tvOptionThreeCount = (TextView) findViewById(R.id.tv_option_three_count);
        tvOptionFourCount = (TextView) findViewById(R.id.tv_option_four_count);
        tvOptionFiveCount = (TextView) findViewById(R.id.tv_option_five_count);

        // Only these five rows get this listener, so every onClick call carries an option number.
        layoutOptionOne.setOnClickListener(this);
        layoutOptionTwo.setOnClickListener(this);
        layoutOptionThree.setOnClickListener(this);
        layoutOptionFour.setOnClickListener(this);
        layoutOptionFive.setOnClickListener(this);

        getQuestionResults();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Set on each resume, so the title is reapplied whenever the screen returns to the
        // foreground.
        titleTextView.setText("Question Results");
    }

    @Override
    public void onDestroy() {
        // Raised before the dialog is dismissed and before super runs, so a callback on the same
        // thread afterwards returns at once.
        destroyed = true;
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Passes the group, the current results object and the tapped option as a string from "1" to
     * "5".
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this, SelectedOptionActivity.class);
        intent.putExtra("key_group_members", groupMember);
        intent.putExtra("key_question_results", questionResults);

        if (v.getId() == R.id.layout_option_one)
            intent.putExtra("key_options_selected", "1");
        else if (v.getId() == R.id.layout_option_two)
            intent.putExtra("key_options_selected", "2");
        else if (v.getId() == R.id.layout_option_three)
            intent.putExtra("key_options_selected", "3");
        else if (v.getId() == R.id.layout_option_four)
            intent.putExtra("key_options_selected", "4");
        else if (v.getId() == R.id.layout_option_five)
            intent.putExtra("key_options_selected", "5");

        startActivity(intent);
    }

    /**
     * Builds the results feed URL from the instance name, Constants.GroupUID, the group id and the
     * message id, then downloads it asynchronously.
     */
    private void getQuestionResults() {
        showProgress();
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("i", getResources().getString(R.string.instanceName)));
        nameValuePairs.add(new BasicNameValuePair("uid", Constants.GroupUID));
        nameValuePairs.add(new BasicNameValuePair("gid", groupMember.getGroupId()));
        nameValuePairs.add(new BasicNameValuePair("msid", messages.getMessageId()));
        final String url = Constants.buildFeedUrl(this, R.string.group_message_poll_results_feed, nameValuePairs);

        // A fresh QuestionResults and its class go to the task, which reports through
        // onGsonReceived because this activity is passed as the listener.
        questionResults = new QuestionResults();
        DownloadOrRetreiveTask downloadTask = new DownloadOrRetreiveTask(this, "question_results", null, "question_results",
                url, questionResults, QuestionResults.class, true,
                this);
        downloadTask.execute();
    }

    @Override
    public void onGsonReceived(Object modelData, int statusCode) {
        if (destroyed) {
            return;
        }
        // The delivered object replaces the placeholder, and statusCode is ignored. An rc of 0
        // fills the screen; any other rc toasts rm and finishes.
        questionResults = (QuestionResults) modelData;
        dismissProgress();

        if (questionResults.getRc() == 0) {
            layoutQuestionResults.setVisibility(View.VISIBLE);
            tvQuestion.setText(questionResults.getQuestion());

            // Each option follows the same rule: null or empty text hides its row. For example,
            // option1 "Yes" with a count of 3 shows "Yes" and "(3)", while an empty option3 hides
            // row three.
            if (questionResults.getOption1() != null && !questionResults.getOption1().isEmpty()) {
                layoutOptionOne.setVisibility(View.VISIBLE);
                tvOptionOne.setText(questionResults.getOption1());
                tvOptionOneCount.setText("(" + questionResults.getOption1Count() + ")");
            } else {
                layoutOptionOne.setVisibility(View.GONE);
            }

            if (questionResults.getOption2() != null && !questionResults.getOption2().isEmpty()) {
                layoutOptionTwo.setVisibility(View.VISIBLE);
                tvOptionTwo.setText(questionResults.getOption2());
                tvOptionTwoCount.setText("(" + questionResults.getOption2Count() + ")");
            } else {
                layoutOptionTwo.setVisibility(View.GONE);
            }

            if (questionResults.getOption3() != null && !questionResults.getOption3().isEmpty()) {
                layoutOptionThree.setVisibility(View.VISIBLE);
                tvOptionThree.setText(questionResults.getOption3());
                tvOptionThreeCount.setText("(" + questionResults.getOption3Count() + ")");
            } else {
                layoutOptionThree.setVisibility(View.GONE);
            }

            if (questionResults.getOption4() != null && !questionResults.getOption4().isEmpty()) {
                layoutOptionFour.setVisibility(View.VISIBLE);
                tvOptionFour.setText(questionResults.getOption4());
                tvOptionFourCount.setText("(" + questionResults.getOption4Count() + ")");
            } else {
                layoutOptionFour.setVisibility(View.GONE);
            }

            if (questionResults.getOption5() != null && !questionResults.getOption5().isEmpty()) {
                layoutOptionFive.setVisibility(View.VISIBLE);
                tvOptionFive.setText(questionResults.getOption5());
                tvOptionFiveCount.setText("(" + questionResults.getOption5Count() + ")");
            } else {
                layoutOptionFive.setVisibility(View.GONE);
            }
        } else {
            layoutQuestionResults.setVisibility(View.GONE);
            // Concatenating with "" turns a null rm into the text "null" instead of passing null
            // to makeText.
            Toast.makeText(ViewPollsResultsActivity.this, "" + questionResults.getRm(), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Creates a new dialog on each call. A BadTokenException from show, raised when the window
     * cannot host a dialog, is logged, and setup continues.
     */
    protected void showProgress() {
        mProgressDialog = new ProgressDialog(this);
        try {
            mProgressDialog.show();
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
        // Not cancelable, so it stays up until onGsonReceived or onDestroy dismisses it.
        mProgressDialog.setCancelable(false);
        // A transparent window background leaves only the layout_progress content visible.
        mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mProgressDialog.setContentView(R.layout.layout_progress);
    }

    /**
     * Assumes showProgress ran first; its only caller is onGsonReceived, after getQuestionResults
     * has shown the dialog.
     */
    protected void dismissProgress() {
        mProgressDialog.dismiss();
    }

}
