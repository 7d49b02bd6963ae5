/*
 * Loads results in two steps. First it fetches the poll summary for a message (loadType 0). Then
 * updateUI takes the chosen option's count, text and color, and fetches the members who picked
 * that option (loadType 1). Both downloads report to the one onGsonReceived, which tells them
 * apart only by loadType, so loadType is set before each execute. The header shows "N selected:"
 * and the option text over that color, and the list shows the returned options list.
 */
package com.talredex.Straxis.groupchat.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnGsonRetreivedListener;
import com.talredex.Straxis.R;
import com.talredex.Straxis.groupchat.adapters.QuestionsSelectedAdapter;
import com.talredex.Straxis.groupchat.common.Constants;
import com.talredex.Straxis.groupchat.model.GroupMember;
import com.talredex.Straxis.groupchat.model.Messages;
import com.talredex.Straxis.groupchat.model.QuestionResults;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SelectedOptionActivity extends BaseFrameActivity implements OnGsonRetreivedListener {

    private ListView lvOptions;
    private Intent intent;
    private GroupMember groupMember;
    private Messages messages;
    private TextView tvTotalSelected, tvOption;
    /**
     * questionResults holds the summary from the first load. questionResultsByOption holds
     * whatever the latest callback delivered.
     */
    private QuestionResults questionResults, questionResultsByOption;
    private QuestionsSelectedAdapter adapter;
    private LinearLayout layoutQuestionsSelected;
    /**
     * option is expected to be "1" to "5". Any other value leaves optionCount and optionAnswer
     * null and bgColor 0.
     */
    private String option, optionCount, optionAnswer;
    private int bgColor;
    /**
     * Set to 0 or 1 just before each download, and read by onGsonReceived to route the result.
     */
    private int loadType = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.groupchat_questions_selected);
        intent = getIntent();
        // groupMember and messages must be present, because getQuestionResults dereferences both
        // without a null check.
        groupMember = intent.getParcelableExtra("key_group_members");
        messages = getIntent().getParcelableExtra("key_message");
        option = intent.getStringExtra("key_options_selected");
        initView();
    }

    public void initView() {
        layoutQuestionsSelected = (LinearLayout) findViewById(R.id.layout_questions_selected);
        tvTotalSelected = (TextView) findViewById(R.id.tv_total_selected);
        tvOption = (TextView) findViewById(R.id.tv_option);
        lvOptions = (ListView) findViewById(R.id.lv_options);
        getQuestionResults();
    }

    private void updateUI(){
        // Maps the option number to its count, text and color. 1 is orange, 2 blue, 3 yellow, 4
        // green, and 5 reuses orange. For example, "3" takes option3Count, option3 and mcq_yellow.
        if(option.equalsIgnoreCase("1")){
            optionCount = questionResults.getOption1Count();
            optionAnswer = questionResults.getOption1();
            bgColor = getResources().getColor(R.color.mcq_orange);
        }else if(option.equalsIgnoreCase("2")){
            optionCount = questionResults.getOption2Count();
            optionAnswer = questionResults.getOption2();
            bgColor = getResources().getColor(R.color.mcq_blue);
        }else if(option.equalsIgnoreCase("3")){
            optionCount = questionResults.getOption3Count();
            optionAnswer = questionResults.getOption3();
            bgColor = getResources().getColor(R.color.mcq_yellow);
        }else if(option.equalsIgnoreCase("4")){
            optionCount = questionResults.getOption4Count();
            optionAnswer = questionResults.getOption4();
            bgColor = getResources().getColor(R.color.mcq_green);
        }else if(option.equalsIgnoreCase("5")){
            optionCount = questionResults.getOption5Count();
            optionAnswer = questionResults.getOption5();
            bgColor = getResources().getColor(R.color.mcq_orange);
        }

        forwardTextView.setVisibility(View.GONE);
        // Starts the second download only after the header fields are set, so the loadType 1
        // callback can show them.
        getOptionMembers();
    }

    @Override
    public void onResume() {
        super.onResume();
        titleTextView.setText("Question Results");
    }


    @Override
    public void onGsonReceived(Object modelData, int statusCode) {
        questionResultsByOption = (QuestionResults) modelData;
        // On the first load, a non-null summary is stored and updateUI starts the second download.
        // The return skips hiding the spinner, so it stays up until the second result arrives. The
        // summary's rc is not checked.
        if(loadType == 0){
            if(questionResultsByOption != null){
                questionResults = questionResultsByOption;
                updateUI();
                return;
            }else{
                // A null summary shows a toast and hides the spinner. No second download starts.
                Toast.makeText(getApplicationContext(),"No data found",Toast.LENGTH_SHORT).show();
            }
        }else {
            if (questionResultsByOption != null) {
                if(questionResultsByOption.getRc() == 0) {
                    // When the options list is null or empty, the header is still filled in, but
                    // no list adapter is set.
                    if (questionResultsByOption.getOptionsList() != null && !questionResultsByOption.getOptionsList().isEmpty()) {
                        tvTotalSelected.setText(optionCount + " selected:");
                        tvOption.setText(optionAnswer);
                        layoutQuestionsSelected.setBackgroundColor(bgColor);
                        adapter = new QuestionsSelectedAdapter(getApplicationContext(), questionResultsByOption.getOptionsList());
                        lvOptions.setAdapter(adapter);
                    }else{
                        tvTotalSelected.setText(optionCount + " selected:");
                        tvOption.setText(optionAnswer);
                        layoutQuestionsSelected.setBackgroundColor(bgColor);
                    }
                }else {
                    // A non-zero rc shows only a toast and leaves the header empty. A null second
                    // result shows nothing and only hides the spinner.
                    Toast.makeText(getApplicationContext(), "No data found", Toast.LENGTH_SHORT).show();
                }
            }
        }
        progressBar.setVisibility(View.GONE);
    }


    /**
     * Sets loadType 0 first, then requests the poll summary using the message id from the Intent's
     * Messages.
     */
    private void getQuestionResults(){
        loadType = 0;
        progressBar.setVisibility(View.VISIBLE);
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("i", getResources().getString(R.string.instanceName)));
        nameValuePairs.add(new BasicNameValuePair("uid", Constants.GroupUID));
        nameValuePairs.add(new BasicNameValuePair("gid", groupMember.getGroupId()));
        nameValuePairs.add(new BasicNameValuePair("msid", messages.getMessageId()));

        String url = Constants.buildFeedUrl(this, R.string.group_message_poll_results_feed, nameValuePairs);
        questionResults = new QuestionResults();
        final DownloadOrRetreiveTask downloadTask = new DownloadOrRetreiveTask(this, "question_results", null, "question_results", url,
                questionResults, QuestionResults.class, true, this);
        downloadTask.execute();
    }
    private void getOptionMembers(){
        loadType = 1;
        progressBar.setVisibility(View.VISIBLE);
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("i", getResources().getString(R.string.instanceName)));
        nameValuePairs.add(new BasicNameValuePair("uid", Constants.GroupUID));
        nameValuePairs.add(new BasicNameValuePair("gid", groupMember.getGroupId()));
        // The message id comes from the first response, not from the Intent.
        nameValuePairs.add(new BasicNameValuePair("msid", questionResults.getMessageId()));
        // The raw option string is sent unchanged as "optno".
        nameValuePairs.add(new BasicNameValuePair("optno", option));

        String url = Constants.buildFeedUrl(this, R.string.group_messages_polls_results_option_feed, nameValuePairs);
        // questionResultsByOption is replaced before the download starts, and onGsonReceived
        // overwrites it with the parsed result.
        questionResultsByOption = new QuestionResults();
        final DownloadOrRetreiveTask downloadTask = new DownloadOrRetreiveTask(this, "results_option", null, "results_option", url,
                questionResultsByOption, QuestionResults.class, true, this);
        downloadTask.execute();
    }
}
