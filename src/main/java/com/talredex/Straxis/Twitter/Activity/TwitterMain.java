/*
 * Shows a Twitter feed for one app module as a searchable list, or opens TwitterFeedList directly
 * when the launching intent carries a usable Url. onCreate wires a search header above the tweets
 * and scrolls it out of sight after layout. onResume either rebuilds the list from parsers that
 * already hold data or starts a download of two feeds, an account list and merged tweets, whose
 * completion arrives in onFeedRetrevied. setList then installs a TweetAdapter, restores the scroll
 * state saved in onPause or onSaveInstanceState, and shows a forward button to the account list
 * when there is more than one account. Typing in the search field filters the adapter, and tapping
 * a row opens that tweet's page in URLWebView.
 */
package com.talredex.Straxis.Twitter.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.talredex.Straxis.ActivityPicker;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.DownloadTaskItem;
import com.talredex.Straxis.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Twitter.Adapter.TweetAdapter;
import com.talredex.Straxis.Twitter.Parser.TweetParser;
import com.talredex.Straxis.Twitter.Parser.TwitterAccountFeedParser;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.Straxis.WebView.Activity.URLWebView;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class TwitterMain extends BaseFrameActivity implements OnFeedRetreivedListener {

	private String strURL;

	/**
	 * Both parsers start empty; retreiveFeed replaces them with fresh instances, and onResume
	 * treats them as filled only when both hold at least one entry.
	 */
	private TweetParser tweetParser = new TweetParser();
	private TwitterAccountFeedParser accountFeedParser = new TwitterAccountFeedParser();
	private int callingFromModule;
	
	private DownloadOrRetreiveTask downloadTask;
	/**
	 * True from the start of retreiveFeed until onFeedRetrevied, so onResume does not start a
	 * second download while one is running.
	 */
	private boolean isDownloading = false;
	
	private ListView listView;

	private TweetAdapter adapter;
	private String title;
	private EditText searchField;
	private ImageView searchButton;
	/**
	 * Last non-empty search text, kept so onResume can reapply the filter; empty means no filter.
	 */
	private String searchString = "";
	private Parcelable listState;
	private RelativeLayout searchHeader;
	protected Animation moveUpwardList;
	protected Animation moveDownList;
	private int searchBarHeight;
	/**
	 * Limits the header scroll to once per list setup; setList clears it so the next layout after
	 * a new adapter scrolls again.
	 */
	private boolean isAnimated = false;
	private ImageView twitterIcon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.twitter_main_layout);

		title = this.getIntent().getStringExtra("Title");
		if (title == null) {
			title = getResources().getString(R.string.twitterheading);
		}
		this.setActivityTitle(title);

		listView = (ListView) findViewById(R.id.twitter_list);
		LayoutInflater inflater = getLayoutInflater();
		searchHeader = (RelativeLayout) inflater.inflate(
				R.layout.twitter_list_header, this.listView, false);
		// Added as a non-selectable header, so it takes up a list position, and row clicks must
		// subtract it, as listListener does.
		listView.addHeaderView(searchHeader, null, false);
		
		
		

		searchField = (EditText) searchHeader
				.findViewById(R.id.twitter_main_searchText);
		// Scroll the search header out of view once it has been laid out
		searchHeader.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Runs on every layout pass of the header, so the height is refreshed each time
				// while isAnimated keeps the scroll to one run; scrolling by exactly the header
				// height over 1000 ms leaves the first tweet at the top.
				searchBarHeight = searchHeader.getHeight();
				if(!isAnimated){
					listView.smoothScrollBy(searchBarHeight, 1000);
					isAnimated=true;	
		        }
			}
		});
		searchButton = (ImageView) searchHeader
				.findViewById(R.id.twitter_main_searchicon);
		
		searchField.addTextChangedListener(searchTextWatcher);
		
		twitterIcon = (ImageView) searchHeader
				.findViewById(R.id.twittericon);
		twitterIcon.setOnClickListener(twitterIconListener);

		Utils.enableFocusToList(this, listView);

		searchButton.setOnClickListener(searchListener);

		callingFromModule = this.getIntent().getIntExtra("ModuleID", ActivityPicker.TWITTER);
		strURL = this.getIntent().getStringExtra("Url");

		// A Url longer than 10 characters skips this screen: the feed list opens with that Url and
		// this activity finishes.
		if (strURL != null && strURL.length() > 10) {
			Intent intent = new Intent(TwitterMain.this, TwitterFeedList.class);
			intent.putExtra("account", "Twitter");
			intent.putExtra("URL", strURL);
			intent.putExtra("Title", title);
			startActivity(intent);
			this.finish();
		}
		// Keeps the keyboard hidden on entry even though the header contains a text field.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		

	}

	@Override
	protected void onResume() {
	        super.onResume();

		// this is for data for twitter was already parsed then no need to
		// retrieve and parse again
		if (this.accountFeedParser.getFeed() != null
				&& this.tweetParser.getParsedData() != null
				&& this.tweetParser.getParsedData().size() != 0
				&& this.accountFeedParser.getFeed().size() != 0) {
			// Both parsers already hold data, so the list is rebuilt by reporting a success status
			// instead of downloading again.
			onFeedRetrevied(200);
		} else if (!isDownloading) {
			// retierval parsing
			retreiveFeed();
		}
		
		// re-apply the current search text
		if (adapter != null && searchString.length() > 0) {
			// setList installs a new adapter with no filter, so the saved text is applied again;
			// when a download was started instead, this filters whatever adapter is still in
			// place.
			adapter.getFilter().filter(searchString);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Save ListView state @ onPause
		if (listView != null)
			listState = listView.onSaveInstanceState();
	}

	void setListPositon() {
		if (listView != null) {
			// Restore previous state (including selected item index and scroll
			// position)
			if (listState != null) {
				// Applies the state captured in onPause or taken from the saved bundle, including
				// selection and scroll position; setList calls this only after the adapter is set,
				// so there are rows to position.
				listView.onRestoreInstanceState(listState);
			}
		}

	}

	@Override
	protected void onRestoreInstanceState(Bundle state) {
	        // The key read here matches the one written in onSaveInstanceState; the state is
	        // applied later by setListPositon once the list has an adapter.
	        super.onRestoreInstanceState(state);
	        // Retrieve list state and list/item positions
	        listState = state.getParcelable("listViewState");
	    }

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (listView != null)
			outState.putParcelable("listViewState", listView.onSaveInstanceState());
	}

	void retreiveFeed() {
                progressBar.setVisibility(View.VISIBLE);

		// The module id is sent as the mid parameter to both feed URLs; for example, module 5
		// gives mid=5.
		BasicNameValuePair mid = new BasicNameValuePair("mid",
				callingFromModule + "");

		ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(mid);

		String urlToTwitter = Utils.buildFeedUrl(this,
				R.string.twitterFeed, parameters);
		String urlToMergedTwitter = Utils.buildFeedUrl(this,
				R.string.twitterMergeFeed, parameters);

		// New parsers keep results from an earlier download out of this one; the task items below
		// fill these instances.
		this.accountFeedParser = new TwitterAccountFeedParser();
		this.tweetParser = new TweetParser();

		// The first item fills accountFeedParser, whose entry count decides the forward button,
		// and the second fills tweetParser, whose entries become the list rows; both names end in
		// the module id.
		DownloadTaskItem twitterFeed = new DownloadTaskItem(this, "twitter_"
				+ callingFromModule, null, urlToTwitter, accountFeedParser,
				true);
		DownloadTaskItem twitterMergeFeed = new DownloadTaskItem(this,
				"twittermerge_" + callingFromModule, null, urlToMergedTwitter,
				tweetParser, true);

		ArrayList<DownloadTaskItem> tasks = new ArrayList<DownloadTaskItem>();
		tasks.add(twitterFeed);
		tasks.add(twitterMergeFeed);

		downloadTask = new DownloadOrRetreiveTask(tasks, this);
		downloadTask.setCacheMode(false);
		isDownloading = true;

		// Completion is reported through onFeedRetrevied, because this activity was passed as the
		// listener; the progress bar shown above stays visible until then.
		downloadTask.execute();

	}

	@Override
	protected void onForwardButtonPressed(View v) {
		// Reached through the forward button that setList reveals for several accounts; the module
		// id lets the account list work on the same module.
		Intent feedwindow = new Intent(TwitterMain.this,
				TwitterCategoryList.class);
		feedwindow.putExtra("ModuleID", this.callingFromModule);
		this.startActivityForResult(feedwindow, 0);
	}

	@Override
	public void onFeedRetrevied(int statusCode) {
		isDownloading = false;
                
                // A 200 with no tweets shows DIALOG_NO_DATA. Any other status shows DIALOG_NO_NET. setList
                // hides the progress bar on the success path.
                if (statusCode == 200) {
                 
		// On a 200, the tweet list alone decides between the no-data dialog and the list; the
		// account list is not checked here.
		if (tweetParser.getParsedData().size() == 0) {
                progressBar.setVisibility(View.GONE);
			showDialog(DIALOG_NO_DATA);

		} else {
			setList();
		}
		}
                else {
                    progressBar.setVisibility(View.GONE);
                       showDialog(DIALOG_NO_NET);
                    
                }
	}

	void setList() {
                progressBar.setVisibility(View.INVISIBLE);
		// More than one account (for example, 2) reveals the forward button and its label; with 0
		// or 1 account they are left as they were.
		if (accountFeedParser.getFeed().size() > 1) {
			forwardButton.setVisibility(View.VISIBLE);
			forwardTextView.setText(getResources().getString(
					R.string.twitteraccountheading));
			forwardTextView.setVisibility(View.VISIBLE);

		}
		
		isAnimated = false;
		

		// A new adapter over the parsed tweets replaces any earlier one, which also drops any
		// filter that adapter had.
		adapter = new TweetAdapter(this, R.layout.twitter_tweetadapter_row,
				tweetParser.getParsedData());
		listView.setAdapter(adapter);
		listView.setVisibility(View.VISIBLE);
		listView.setOnItemClickListener(listListener);

		setListPositon();
	}

	private View.OnClickListener twitterIconListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Opens the Twitter home page in whatever app handles viewing web links.
			Intent twitterIntent = new Intent(Intent.ACTION_VIEW);
			twitterIntent.setData(Uri.parse("https://twitter.com/"));
			startActivity(twitterIntent);
		}
	};

	private TextWatcher searchTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			// Empty text clears the filter and searchString.
			if (s.length() > 0) {
				searchString = s.toString();

				if (adapter != null) {
					adapter.getFilter().filter(s);
				}
				// The close icon signals that tapping the button now clears the search through
				// searchListener.
				searchButton.setImageResource(R.drawable.close);
			} else {
				searchString = "";
				if (adapter != null) {
					adapter.getFilter().filter(searchString);
				}
				searchButton.setImageResource(R.drawable.search);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};

	private View.OnClickListener searchListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Acts as the clear button for the search; before the first list is built there is
			// nothing to clear, so the tap does nothing.
			if (adapter != null) {
				searchString = "";
				// Setting empty text also runs searchTextWatcher, which resets the filter and icon
				// the same way as the lines below.
				searchField.setText("");

				adapter.getFilter().filter(searchString);
				searchButton.setImageResource(R.drawable.search);

				getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			}

		}
	};

	private AdapterView.OnItemClickListener listListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// Converts a list position to an adapter index by subtracting the rows not counted in
			// the filtered items, here the search header; with one header and 5 filtered tweets
			// the list reports 6 rows, so tapping position 3 selects item 2.
			int pos = position
					- (listView.getCount() - adapter.getFilteredItemsCount());

			addTrackEvent("Twitter", "Tweet Selected", adapter.getItem(pos).getText(), 0);
			
			// Builds the tweet's page address on twitter.com from the author's screen name, the
			// status path and the tweet id.
			String tweetUrl = "https://twitter.com/"
					+ adapter.getItem(pos).getScreenName() + "/status/"
					+ adapter.getItem(pos).getId();

			// The page opens in the app's own web view and carries this screen's title.
			Intent tweetIntent = new Intent(TwitterMain.this, URLWebView.class);
			tweetIntent.putExtra("Link", tweetUrl);
			tweetIntent.putExtra("Title", title);
			startActivity(tweetIntent);
		}
	};
}
