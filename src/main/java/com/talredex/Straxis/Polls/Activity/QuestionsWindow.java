/*
 * Shows poll questions one per page in a ViewPager with a row of page dots, takes a vote when an
 * option is tapped, and opens AnswerWindow for the answer or the results. onResume either
 * downloads the feed into the parser or reuses questions already parsed. onFeedRetrevied then
 * builds the pages once, guarded by isQuestionSet. A tap stores the question index, option text
 * and GUID in fields and sends them with postSubmit; onDataReceived or onDataReceiveError then
 * reads those same fields. onStop moves the pager on by one question, so the user comes back to a
 * different one.
 */
package com.talredex.Straxis.Polls.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talredex.Straxis.ActivityPicker;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.FeedDownloader.AsyncRequestTask;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnDataReceivedListener;
import com.talredex.Straxis.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Straxis.Polls.Model.Option;
import com.talredex.Straxis.Polls.Model.Poll;
import com.talredex.Straxis.Polls.Parser.PollQuestionParser;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.DeviceUuidFactory;
import com.talredex.Straxis.Utils.Utils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class QuestionsWindow extends BaseFrameActivity implements
		OnFeedRetreivedListener, OnDataReceivedListener {

	/**
	 * Keeps parsed questions across resumes; onResume downloads only while its question list is
	 * empty.
	 */
	private PollQuestionParser pollsParser;
	private DownloadOrRetreiveTask downloadTask;
	private AsyncRequestTask asyncRequestTask;
	private LinearLayout optionsLayout, dotsLayout;
	private RelativeLayout optionLayout;
	private View selectedView = null;
	private ImageView dot[];
	private ViewPager viewPager;
	/**
	 * pollsCount mirrors polls.size() and sizes the dot array; count tracks option taps since the
	 * last reply.
	 */
	private int pollsCount, mId, questionPosition = 0, count = 0;
	private boolean isAcessibilityEnabled = false;
	private ArrayList<Poll> polls;
	private ImageView pollArrow;
	private String questionNum, optionText, optionIndex, iServeid, title;
	/**
	 * Set by answerClickListener, then sent by postSubmit and passed to AnswerWindow;
	 * optionClicked is one-based.
	 */
	private int questionNumber, optionClicked;
	private String iServeGuid;
	PagerAdapter adapter;

	private DetailOnPageChangeListener detailOnPageChangeListener;
	/**
	 * Filled in onCreate from DeviceUuidFactory and sent as clientguid with every vote.
	 */
	public static String deviceID = null;
	/**
	 * The sequence format of the options for the questions.
	 */
	String[] seq = { "A", "B", "C", "D", "E", "F" };
	/**
	 * isQuestionSet stops the pages from being rebuilt on later resumes; isSubmitFailed makes the
	 * dialog's OK retry the vote rather than the download; isSubmit tells onStop to start from the
	 * voted question.
	 */
	private boolean isQuestionSet = false, isSubmitFailed = false, isSubmit = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.polls_questionswindow_main);
		// Defaults to ActivityPicker.POLL. It goes into the cache key and into both requests.
		mId = getIntent().getIntExtra("ModuleID", ActivityPicker.POLL);
		pollsParser = new PollQuestionParser();
		title = getIntent().getStringExtra("Title");
		if (title == null)
			title = getResources().getString(R.string.poll);
		setActivityTitle(title);

		viewPager = (ViewPager) findViewById(R.id.polls_question_main_viewpager);

		// The forward button becomes a Results button, handled by onForwardButtonPressed.
		forwardButton.setVisibility(View.VISIBLE);
		forwardTextView.setText(R.string.results);
		forwardTextView.setVisibility(View.VISIBLE);

		dotsLayout = (LinearLayout) findViewById(R.id.polls_question_main_DotsLayout);
		DeviceUuidFactory mDeviceUuidFactory = new DeviceUuidFactory(
				QuestionsWindow.this);
		deviceID = mDeviceUuidFactory.getDeviceUuid();

	}

	/**
	 * Sets up the questions with their page dots and adds the question views
	 * to the ViewPager through the ViewPagerAdapter.
	 */
	private void setUpQuestions() {
		if (polls.isEmpty()) {
			showDialog(DIALOG_NO_DATA);
		} else {
			// For setting the dots in the view pager
			LinearLayout.LayoutParams layoutdots = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutdots.setMargins(0, 20, 5, 0);
			dotsLayout.removeAllViews();
			// One dot per question; the first is white because the pager opens on page 0.
			dot = new ImageView[pollsCount];
			for (int l = 0; l < pollsCount; l++) {
				dot[l] = new ImageView(this);
				if (l == 0) {
					dot[l].setBackgroundResource(R.drawable.slidedot_white);
				} else {
					dot[l].setBackgroundResource(R.drawable.slidedot_gray);
				}
				dotsLayout.addView(dot[l], layoutdots);
			}

			adapter = new ViewPagerAdapter(QuestionsWindow.this, polls);
			viewPager.removeAllViews();
			// A limit equal to the question count keeps every page alive, so settingQuestion runs
			// once per page rather than on each swipe back.
			viewPager.setOffscreenPageLimit(polls.size());
			viewPager.setAdapter(adapter);

			detailOnPageChangeListener = new DetailOnPageChangeListener();
			// The listener records the current page, which onStop and onForwardButtonPressed read.
			viewPager.setOnPageChangeListener(detailOnPageChangeListener);
		}
		// Hidden on both branches, including the empty-feed dialog.
		progressBar.setVisibility(View.GONE);
	}

	private void retreiveFeed() {
		progressBar.setVisibility(View.VISIBLE);
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		BasicNameValuePair nameValuePair = new BasicNameValuePair("mid",
				"" + mId);
		nameValuePairs.add(nameValuePair);
		String strFeedURL = Utils.buildFeedUrl(this, R.string.pollsFeed,
				nameValuePairs);
		// The cache key is built from the module id, e.g. mId 5 gives "Polls_5"; the parser is
		// filled by the task, which reports back through onFeedRetrevied.
		downloadTask = new DownloadOrRetreiveTask(this, "Polls_" + mId, null,
				strFeedURL, pollsParser, false, this);
		downloadTask.execute();

	}

	@Override
	protected void onStop() {
		super.onStop();
		// polls stays null until a feed with questions has been set up.
		if (polls != null) {
			if (!polls.isEmpty() && isQuestionSet) {
				// After a vote the answered question becomes the base. With 3 questions, voting on
				// index 1 moves to 2, and voting on index 2 wraps to 0.
				if (isSubmit) {
					detailOnPageChangeListener.setCurrentPage(questionNumber);
					isSubmit = false;
				}
				int currentSelectedPage = detailOnPageChangeListener
						.getCurrentPage();
				if (currentSelectedPage < (pollsCount - 1)) {
					detailOnPageChangeListener
							.setCurrentPage((currentSelectedPage + 1));
					viewPager.setCurrentItem((currentSelectedPage + 1), true);
				} else if (currentSelectedPage == (pollsCount - 1)) {
					// The last page wraps to the first.
					viewPager.setCurrentItem(0, true);
				} else {
					viewPager.setCurrentItem(0, true);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending download and vote tasks are cancelled with interruption allowed.
		if (downloadTask != null)
			downloadTask.cancel(true);
		if (asyncRequestTask != null)
			asyncRequestTask.cancel(true);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// When questions are already parsed, the network is skipped and HTTP_OK is reported
		// directly; isQuestionSet then leaves the existing pages as they are.
		if (pollsParser.getPolls().getQuestions().size() == 0)
			retreiveFeed();
		else
			onFeedRetrevied(HttpURLConnection.HTTP_OK);
	}

	@Override
	public void onFeedRetrevied(int statusCode) {
		if (statusCode == HttpURLConnection.HTTP_OK) {
			if (!pollsParser.getPolls().getQuestions().isEmpty()) {
				if (!isQuestionSet) {
					polls = pollsParser.getPolls().getQuestions();
					pollsCount = polls.size();
					setUpQuestions();
					isQuestionSet = true;
				}
			} else {
				// DIALOG_NO_DATA means an empty feed and DIALOG_NO_NET means a failed download. Its OK button
				// routes through onNoDataDialogOKClicked.
				showDialog(DIALOG_NO_DATA);
			}
		} else {
			// Any status other than 200 counts as a failed download.
			showDialog(DIALOG_NO_NET);
		}

	}

	private void postSubmit() {

		// Example: tapping the second option, B, sends option=2, together with the question's
		// iservguid, the module id and the device id.
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("mid", "" + mId));
		nvps.add(new BasicNameValuePair("iservguid", iServeGuid));
		nvps.add(new BasicNameValuePair("option", "" + optionClicked));
		nvps.add(new BasicNameValuePair("clientguid", deviceID));

		String url = Utils.buildFeedUrl(this, R.string.pollSubmit, nvps);
		// Set before the reply arrives, so onStop positions from questionNumber once this vote has
		// been sent.
		isSubmit = true;

		// The reply comes back to this activity through onDataReceived or onDataReceiveError.
		asyncRequestTask = new AsyncRequestTask(QuestionsWindow.this, 1, url, this);
		asyncRequestTask.execute();
	}

	/**
	 * Highlights the dot of the given page and greys out the others.
	 */
	private void resetDots(int index) {
		// index is the selected page; that dot turns white and every other dot gray.
		for (int n = 0; n < pollsCount; n++) {
			if (n < pollsCount) {
				Log.d("QWindow", " n is " + n);
				if (n == index) {
					dot[n].setBackgroundResource(R.drawable.slidedot_white);
				} else {
					dot[n].setBackgroundResource(R.drawable.slidedot_gray);
				}
			}
		}
	}

	/**
	 * Initialises the Option components(like question number,question
	 * description) with appropriate values.
	 * 
	 * @param pos
	 *            the position of the current view that need to be set.
	 */
	private void settingQuestion(View questionView, int pos) {
		// questionPosition is overwritten for each page that is instantiated, so it holds the last page
		// built, not the visible one.
		questionPosition = pos;
		TextView pollNo = (TextView) questionView
				.findViewById(R.id.polls_question_questiontext);
		pollNo.setPadding(0, 20, 0, 0);
		// Numbering is one-based: position 0 shows "QUESTION #1".
		pollNo.setText("QUESTION #" + (questionPosition + 1));
		pollNo.setTextColor(Color.GRAY);

		TextView pollQuestion = (TextView) questionView
				.findViewById(R.id.polls_question_quesvalue);
		pollQuestion.setText(polls.get(questionPosition).getText().trim());
		pollQuestion.setTextColor(Color.WHITE);

		Utils.enableFocus(context, pollNo);
		Utils.enableFocus(context, pollQuestion);

		optionsLayout = (LinearLayout) questionView
				.findViewById(R.id.polls_question_optionsLayout);
		int index = 0;
		optionsLayout.removeAllViews();
		// Rows are lettered from seq by their index, A for index 0 up to F for index 5.
		for (Option option : polls.get(questionPosition).getOptions()) {
			optionLayout = (RelativeLayout) LayoutInflater.from(this).inflate(
					R.layout.polls_option_row, null);
			RelativeLayout opLayout = (RelativeLayout) optionLayout
					.findViewById(R.id.polls_option_mainlayout);
			Utils.enableFocusToLayout(context, opLayout);
			pollArrow = (ImageView) optionLayout
					.findViewById(R.id.polls_option_pollArrow);
			TextView optionNo = (TextView) optionLayout
					.findViewById(R.id.polls_option_optionNo);
			optionNo.setText(seq[index] + ". ");

			TextView optionText = (TextView) optionLayout
					.findViewById(R.id.polls_option_optionText);
			optionText.setText(option.getValue());
			optionText.setTextColor(Color.WHITE);

			TextView count = (TextView) optionLayout
					.findViewById(R.id.polls_option_optionVoteCount);
			count.setVisibility(View.GONE);

			ImageView arrow = (ImageView) optionLayout
					.findViewById(R.id.polls_option_pollArrow);
			arrow.setVisibility(View.VISIBLE);

			// The tag holds [question index, option text, option index] as strings; for the third
			// option "Maybe" of question 0 it is ["0","Maybe","2"].
			ArrayList<String> optionTag = new ArrayList<String>();
			optionTag.add(Integer.toString(questionPosition));
			optionTag.add(option.getValue());
			optionTag.add(Integer.toString(index));

			// The same tag and listener go on the row, its text and its arrow, so a tap on any of
			// them submits the same option.
			optionLayout.setTag(optionTag);
			optionLayout.setOnClickListener(answerClickListener);
			optionText.setTag(optionTag);
			optionText.setOnClickListener(answerClickListener);
			pollArrow.setTag(optionTag);
			pollArrow.setOnClickListener(answerClickListener);

			// With this flag set, the row's listener is replaced by the forward listener, while
			// the text and arrow keep answerClickListener.
			if (isAcessibilityEnabled) {
				optionLayout.setOnClickListener(getForwardListener());
			}

			optionsLayout.addView(optionLayout);
			// Each row's id equals its option index.
			optionsLayout.getChildAt(index).setId(index);

			index++;
		}
		// The last option row and its id are passed to setFocusFlowToBB.
		setFocusFlowToBB(optionsLayout.getChildAt(index - 1), optionsLayout
				.getChildAt(index - 1).getId());

	}

	/**
	 * Touch events on the activity itself are not consumed.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Finish when the result asks for it
		if (resultCode == 1) {
			// A result code of 1 with the action "finish" (matched without regard to case) closes
			// this screen as well.
			if (data.getAction().equalsIgnoreCase("finish"))
				finish();
		}
	}

	@Override
	protected void onNoDataDialogOKClicked() {
		// The dialog's OK resends the last vote if it failed, otherwise it downloads the feed
		// again.
		if (isSubmitFailed) {
			postSubmit();
		} else {
			this.retreiveFeed();
		}
	}

	/**
	 * Builds one page per poll by inflating the question layout and filling it through
	 * settingQuestion. The inflated view is itself the page key, and isViewFromObject compares it
	 * by identity.
	 */
	public class ViewPagerAdapter extends PagerAdapter {
		private ArrayList<Poll> polls;
		LayoutInflater inflater;
		private View questionView = null;

		public ViewPagerAdapter(Context context, ArrayList<Poll> polls) {
			this.polls = polls;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return polls.size();

		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The cast assumes the question layout's root is a RelativeLayout.
			return view == ((RelativeLayout) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			questionView = inflater.inflate(
					R.layout.polls_questionswindow_questions, container, false);

			settingQuestion(questionView, position);
			((ViewPager) container).addView(questionView);

			return questionView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

			((ViewPager) container).removeView((RelativeLayout) object);

		}
	}

	private View.OnClickListener answerClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// count is reset to 0 here, in onDataReceived and in onDataReceiveError. So a second
			// tap while a submit is still pending clears the selection instead of posting again.
			selectedView = v;
			count = count + 1;
			if (selectedView == null || count > 1) {
				selectedView = null;
				count = 0;
			} else {
				// The tag values are parsed as doubles and truncated: option index "2" gives 2, so
				// optionClicked is 3.
				List<String> optionTag = (ArrayList<String>) selectedView
						.getTag();
				questionNum = optionTag.get(0);
				optionText = optionTag.get(1);
				optionIndex = optionTag.get(2);
				// The highlight stays on until a reply arrives; both reply handlers clear it.
				selectedView.setBackgroundResource(R.drawable.whitefortablerow);
				double num = Double.parseDouble(questionNum);
				questionNumber = (int) num;
				iServeGuid = polls.get(questionNumber).getiServGUID().trim();
				num = Double.parseDouble(optionIndex);
				optionClicked = (int) num + 1;// as options in poll starts from
												// 1
				progressBar.setVisibility(View.VISIBLE);
				postSubmit();
			}
		}
	};

	@Override
	public void onDataReceiveError(int requestCode, int errorCode, String strError) {
		// Leaves questionNumber, optionClicked and iServeGuid untouched, so the dialog's retry
		// resends the same vote.
		isSubmitFailed = true;
		if (selectedView != null)
			selectedView.setBackgroundResource(0);
		count = 0;
		selectedView = null;
		progressBar.setVisibility(View.GONE);
		showDialog(DIALOG_NO_DATA);

	}

	@Override
	public void onDataReceived(int requestCode, String response) {
		// Only the exact body "1" counts as success; any other body goes to the error path with
		// HTTP_BAD_GATEWAY.
		if (response.equals("1")) {
			isSubmitFailed = false;

			Intent rowClick = new Intent(this, AnswerWindow.class);
			rowClick.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			rowClick.putExtra("rowString", optionText);
			rowClick.putExtra("question", questionNumber);
			rowClick.putExtra("iserve", iServeGuid);
			rowClick.putExtra("Title", title);
			// onActivityResult does not check the request code, so this launch and the results
			// launch are handled alike.
			startActivityForResult(rowClick, 0);
			if (selectedView != null)
				selectedView.setBackgroundResource(0);

			count = 0;
			selectedView = null;
			progressBar.setVisibility(View.GONE);
		} else {
			onDataReceiveError(requestCode, HttpURLConnection.HTTP_BAD_GATEWAY, "No Data");
		}

	}

	public class DetailOnPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

		/**
		 * Starts at 0 and changes on swipes or through setCurrentPage, which does not move the
		 * pager.
		 */
		private int currentPage;

		@Override
		public void onPageSelected(int position) {
			currentPage = position;
			resetDots(currentPage);
		}

		public final int getCurrentPage() {
			return currentPage;
		}

		public void setCurrentPage(int pos) {
			currentPage = pos;

		}

	}

	@Override
	protected void onForwardButtonPressed(View v) {
		// The listener is null until the pages exist, so Results does nothing before the feed
		// loads.
		if (detailOnPageChangeListener == null)
			return;
		Intent resultClick = new Intent(this, AnswerWindow.class);
		int questionNo = detailOnPageChangeListener.getCurrentPage();
		resultClick.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		iServeid = polls.get(questionNo).getiServGUID().trim();
		resultClick.putExtra("question", questionNo);
		resultClick.putExtra("iserve", iServeid);
		resultClick.putExtra("Title", title);
		// Unlike the vote path, this sends no chosen option text and asks for results, using
		// request code 1.
		resultClick.putExtra("results", true);
		startActivityForResult(resultClick, 1);

		overridePendingTransition(0, 0);
	}
}
