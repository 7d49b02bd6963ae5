/*
 * Downloads the polls feed for the GUID given in "iserve", finds the matching question and renders
 * each option with its vote count and percentage. onFeedRetrevied is the download callback. A
 * failed status shows the no-network dialog, and no matching question shows the no-data dialog,
 * whose OK retries the download. The forward button returns result 1 and finishes.
 */
package com.talredex.Straxis.Polls.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Straxis.Polls.Model.Option;
import com.talredex.Straxis.Polls.Model.Poll;
import com.talredex.Straxis.Polls.Parser.PollQuestionParser;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Shows the votes of one poll question, fetched again from the polls feed by the question's
 * iServ GUID. The option just voted for (rowString) is highlighted. Done closes the polls module.
 */
public class AnswerWindow extends BaseFrameActivity implements OnFeedRetreivedListener {

	private PollQuestionParser parser = new PollQuestionParser();
	private DownloadOrRetreiveTask downloadTask;
	private String selectedOption;
	private String iServeGuid;
	private int questionNumber;
	/**
	 * The option labels wrap, so a seventh option is labelled A again (index 6 % 6 = 0).
	 */
	private String[] seq = { "A", "B", "C", "D", "E", "F" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.polls_questionswindow_questions);
		selectedOption = getIntent().getStringExtra("rowString");
		iServeGuid = getIntent().getStringExtra("iserve");
		questionNumber = getIntent().getIntExtra("question", 0);
		String title = getIntent().getStringExtra("Title");
		// Falls back to the poll string resource when the caller gave no title.
		setActivityTitle(title == null ? getResources().getString(R.string.poll) : title);
		forwardTextView.setText("Done");
		forwardTextView.setVisibility(View.VISIBLE);
		forwardButton.setVisibility(View.VISIBLE);
		retreiveFeed();
	}

	private void retreiveFeed() {
		progressBar.setVisibility(View.VISIBLE);
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("iservguid", iServeGuid));
		downloadTask = new DownloadOrRetreiveTask(this, "PollResults", null,
				Utils.buildFeedUrl(this, R.string.pollsFeed, nameValuePairs), parser, true, this);
		downloadTask.setCacheMode(false);
		downloadTask.execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (downloadTask != null)
			downloadTask.cancel(true);
	}

	public void onFeedRetrevied(int statusCode) {
		progressBar.setVisibility(View.GONE);
		if (statusCode != HttpURLConnection.HTTP_OK) {
			showDialog(DIALOG_NO_NET);
			return;
		}
		Poll poll = null;
		// If several questions share the GUID, the last one wins. The feed GUID is trimmed but the
		// one from the intent is not.
		for (Poll p : parser.getPolls().getQuestions()) {
			if (p.getiServGUID().trim().equals(iServeGuid)) {
				poll = p;
			}
		}
		// When the feed returns exactly one question, it is used even if its GUID does not match.
		if (poll == null && parser.getPolls().getQuestions().size() == 1) {
			poll = parser.getPolls().getQuestions().get(0);
		}
		if (poll == null) {
			showDialog(DIALOG_NO_DATA);
		} else {
			setResults(poll);
		}
	}

	private void setResults(Poll poll) {
		TextView pollNo = (TextView) findViewById(R.id.polls_question_questiontext);
		// The question number from the intent is zero-based, so 0 is shown as "QUESTION #1".
		pollNo.setText("QUESTION #" + (questionNumber + 1));
		pollNo.setTextColor(Color.GRAY);
		TextView pollQuestion = (TextView) findViewById(R.id.polls_question_quesvalue);
		pollQuestion.setText(poll.getText().trim());
		pollQuestion.setTextColor(Color.WHITE);
		Utils.enableFocus(context, pollNo);
		Utils.enableFocus(context, pollQuestion);

		int total = 0;
		for (Option option : poll.getOptions()) {
			total += option.getVotes();
		}
		LinearLayout optionsLayout = (LinearLayout) findViewById(R.id.polls_question_optionsLayout);
		optionsLayout.removeAllViews();
		int index = 0;
		for (Option option : poll.getOptions()) {
			ViewGroup row = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.polls_option_row, null);
			((TextView) row.findViewById(R.id.polls_option_optionNo)).setText(seq[index % seq.length] + ". ");
			TextView optionText = (TextView) row.findViewById(R.id.polls_option_optionText);
			optionText.setText(option.getValue());
			optionText.setTextColor(Color.WHITE);
			TextView count = (TextView) row.findViewById(R.id.polls_option_optionVoteCount);
			// Percentages are rounded per option, so they need not sum to 100. For example, votes
			// 1, 1, 1 give 33% each, a total of 99. When the total is 0 every option shows 0%
			// instead of dividing by zero.
			int percent = total == 0 ? 0 : Math.round(option.getVotes() * 100f / total);
			// A single vote reads "1 vote (…%)", and every other count uses "votes".
			count.setText(option.getVotes() + (option.getVotes() == 1 ? " vote (" : " votes (") + percent + "%)");
			count.setVisibility(View.VISIBLE);
			row.findViewById(R.id.polls_option_pollArrow).setVisibility(View.GONE);
			// The highlighted option is found by matching its text to the selected string, not by
			// its position.
			if (option.getValue() != null && option.getValue().equals(selectedOption)) {
				row.setBackgroundResource(R.drawable.whitefortablerow);
			}
			Utils.enableFocusToLayout(context, row);
			optionsLayout.addView(row);
			// The row id is its position in the list, starting at 0.
			row.setId(index);
			index++;
		}
		// A poll with no options skips this step, which avoids getChildAt(-1).
		if (index > 0) {
			setFocusFlowToBB(optionsLayout.getChildAt(index - 1), index - 1);
		}
	}

	@Override
	protected void onNoDataDialogOKClicked() {
		// Retries the download with the same GUID.
		retreiveFeed();
	}

	@Override
	protected void onForwardButtonPressed(View v) {
		setResult(1, new Intent("finish"));
		finish();
	}
}
