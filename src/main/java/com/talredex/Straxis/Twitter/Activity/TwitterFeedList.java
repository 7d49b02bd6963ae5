/*
 * Shows the tweets of one feed URL under a search header that filters them, and opens a tapped
 * tweet in an in-app web view. retreiveFeed downloads into tweetParser, and onFeedRetrevied either
 * builds a fresh TweetAdapter through setList or shows a dialog. The scroll position is saved in
 * onPause or in the instance state and restored by setListPositon each time setList runs. The
 * current search text is kept in searchString so the filter can be applied again to a rebuilt
 * adapter.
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.DownloadTaskItem;
import com.talredex.Straxis.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Twitter.Adapter.TweetAdapter;
import com.talredex.Straxis.Twitter.Parser.TweetParser;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.Straxis.WebView.Activity.URLWebView;

import java.util.ArrayList;

public class TwitterFeedList extends BaseFrameActivity implements OnFeedRetreivedListener {

	private TweetParser tweetParser = new TweetParser();
	private TweetAdapter adapter;
	private DownloadOrRetreiveTask downloadTask;
	/**
	 * Saved scroll state, set in onPause or from the saved bundle and applied after each setList.
	 */
	private Parcelable listState;
	private String title;
    private String twitterURL;
    private ListView listView;
    /**
     * Last non-empty search text, or empty when no filter applies; onResume applies it again.
     */
    private String searchString = "";
    private boolean isAnimated = false;
    private int searchBarHeight;
    private ImageView twitterIcon;
    private TextView searchField;
    private ImageView searchButton;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentPane(R.layout.twitter_main_layout);
    	// A "Title" extra takes precedence; otherwise the account name is used, as happens when
    	// TwitterCategoryList starts this screen.
    	title = getIntent().getStringExtra("Title");
    	if(title != null)
    		setActivityTitle(title);
    	else
    		setActivityTitle(getIntent().getStringExtra("account"));
    	twitterURL = getIntent().getStringExtra("URL");
    	listView = (ListView)findViewById(R.id.twitter_list);
    	LayoutInflater inflater = getLayoutInflater();
    	final RelativeLayout searchHeader = (RelativeLayout)inflater.inflate(R.layout.twitter_list_header, listView, false);
    	// Added as a non-selectable header, so the positions passed to item clicks are shifted by
    	// it.
    	listView.addHeaderView(searchHeader, null, false);
    	searchHeader.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				// Runs on every layout pass and keeps searchBarHeight current. Only the first pass
				// scrolls the list by the header height over one second, moving the search bar out
				// of view above the first tweet.
				searchBarHeight = searchHeader.getHeight();
				if(!isAnimated) {
					listView.smoothScrollBy(searchBarHeight, 1000);
					isAnimated = true;
				}
					
			}
		});
    	Utils.enableFocusToList(this, listView);
    	searchField = (EditText)searchHeader.findViewById(R.id.twitter_main_searchText);
        searchButton = (ImageView)searchHeader.findViewById(R.id.twitter_main_searchicon);
        searchField.addTextChangedListener(searchTextWatcher);
        searchButton.setOnClickListener(searchListener);
        twitterIcon = (ImageView)searchHeader.findViewById(R.id.twittericon);
        twitterIcon.setOnClickListener(twitterIconListener);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }
    
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// Tweets already parsed are shown without a new download.
    	if (tweetParser.getParsedData() != null && tweetParser.getParsedData().size() != 0)
    		onFeedRetrevied(200);
    	else
    		retreiveFeed();
    	// setList builds a new unfiltered adapter, so any current search is applied again here.
    	if (adapter != null && searchString.length()> 0) {
    		adapter.getFilter().filter(searchString);
    	}
    }
    
	@Override
	protected void onPause() {
		super.onPause();
		if (listView != null) {
			listState = listView.onSaveInstanceState();
		}
	}
    
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (downloadTask != null)
			downloadTask.cancel(true);
	}

    void setListPositon() {
    	if(listView != null && listState != null)
    		listView.onRestoreInstanceState(listState);
    }
    
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (listView != null)
			outState.putParcelable("listViewState", listView.onSaveInstanceState());
	}
    
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
    	super.onRestoreInstanceState(savedInstanceState);
    	listState = savedInstanceState.getParcelable("listViewState");
	}
    
    void retreiveFeed() {
    	progressBar.setVisibility(View.VISIBLE);
    	// The download key is fixed as "twitterfeed" whatever the URL, and cache mode is switched
    	// off for this task.
    	DownloadTaskItem twitterMergeFeed = new DownloadTaskItem(this, "twitterfeed", null, twitterURL, tweetParser, true);
    	ArrayList<DownloadTaskItem> tasks = new ArrayList<DownloadTaskItem>();
    	tasks.add(twitterMergeFeed);
    	downloadTask = new DownloadOrRetreiveTask(tasks, this);
    	downloadTask.setCacheMode(false);
    	downloadTask.execute();
    }
    
	@Override
	public void onFeedRetrevied(int statusCode) {
		if (statusCode == 200) {
			if (tweetParser.getParsedData().size() == 0) {
		     	progressBar.setVisibility(View.GONE);
		     	showDialog(DIALOG_NO_DATA);
			}				
	    	else
	    		setList();
		} else {
			progressBar.setVisibility(View.GONE);
			showDialog(DIALOG_NO_NET);
		}		
	}
	
	void setList() {
		adapter = new TweetAdapter(this, R.layout.twitter_tweetadapter_row, tweetParser.getParsedData());
		listView.setAdapter(adapter);
		listView.setVisibility(View.VISIBLE);
		listView.setOnItemClickListener(listListener);
		progressBar.setVisibility(View.INVISIBLE);
		setListPositon();
	}
    
    private View.OnClickListener twitterIconListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Hands the site to whichever app handles ACTION_VIEW, whereas tapping a tweet uses
			// URLWebView inside this app.
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse("https://twitter.com/"));
			startActivity(i);
			
		}
	};
	
	private TextWatcher searchTextWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Empty text clears the filter and searchString.
			if(s.length()>0) {
				searchString = s.toString();
				if (adapter != null)
					adapter.getFilter().filter(s);
				// While text is present the search button shows a close icon and acts as a clear
				// button.
				searchButton.setImageResource(R.drawable.close);
			} else {
				searchString = "";
				if (adapter != null)
					adapter.getFilter().filter(searchString);
				searchButton.setImageResource(R.drawable.search);
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	
	private View.OnClickListener searchListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (adapter != null) {
				// Clearing the field also fires the text watcher's empty branch; nothing happens
				// before an adapter exists.
				searchString = "";
				searchField.setText("");
				adapter.getFilter().filter(searchString);
				searchButton.setImageResource(R.drawable.search);
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			}
		}
	};
	
	private AdapterView.OnItemClickListener listListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			//adjusting the positions because of filter
			int pos = position - (listView.getCount() - adapter.getFilteredItemsCount());
		    
			// The offset is the list's count minus the filtered count: with a list count of 11 and
			// 10 filtered tweets, position 3 becomes adapter item 2.
			addTrackEvent("Twitter", "Tweet Selected", adapter.getItem(pos).getText(), 0);
			// The tweet page address is built from the screen name and id; title is null when the
			// activity was opened with only an account.
			String tweetUrl =  "https://twitter.com/" + adapter.getItem(pos).getScreenName() + "/status/" + adapter.getItem(pos).getId();
			Intent tweetIntent = new Intent(TwitterFeedList.this, URLWebView.class);
			tweetIntent.putExtra("Link", tweetUrl);
			tweetIntent.putExtra("Title", title);
			startActivity(tweetIntent);
		}
		
	};
}
