/*
 * Shows the Twitter accounts configured for a module and opens the chosen account's tweets.
 * retreiveFeed starts one task that fetches two feeds, the account list and a merged tweet feed,
 * into two parser fields. onFeedRetrevied then either fills the list from the account parser or
 * shows a no-data or no-network dialog. On resume, data both parsers already hold is reused
 * instead of being downloaded again.
 */
package com.talredex.Straxis.Twitter.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talredex.Straxis.ActivityPicker;
import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseRetrieveListActivity;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.DownloadTaskItem;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Twitter.Model.TwitterAccount;
import com.talredex.Straxis.Twitter.Parser.TweetParser;
import com.talredex.Straxis.Twitter.Parser.TwitterAccountFeedParser;
import com.talredex.Straxis.Utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class TwitterCategoryList extends BaseRetrieveListActivity {

	private TweetParser tweetParser = new TweetParser();
	private TwitterAccountFeedParser accountFeedParser = new TwitterAccountFeedParser();
    /**
     * Module id from the launching intent's "ModuleID" extra, defaulting to
     * ActivityPicker.TWITTER; it is sent as the "mid" query value and built into both download
     * keys.
     */
    private int callingFromModule;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setText(getResources().getString(R.string.twitteraccountheading));
    	callingFromModule = getIntent().getIntExtra("ModuleID", ActivityPicker.TWITTER);
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// Both parsers must hold non-empty data to skip the download; passing status 200 sends the
    	// held data down the same path as a finished download.
    	if (accountFeedParser.getFeed() != null && tweetParser.getParsedData() != null && tweetParser.getParsedData().size() != 0 && accountFeedParser.getFeed().size()!= 0)
    		onFeedRetrevied(200);
    	else
    		retreiveFeed();
    }
	@Override
    protected void retreiveFeed() {
		progressBar.setVisibility(View.VISIBLE);
    	String urlToTwitter;
    	String urlToMergedTwitter;
    	BasicNameValuePair nameValuePair = new BasicNameValuePair("mid", callingFromModule + "");
    	ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
    	nameValuePairs.add(nameValuePair);
    	urlToTwitter = Utils.buildFeedUrl(this, R.string.twitterFeed, nameValuePairs);
    	urlToMergedTwitter = Utils.buildFeedUrl(this, R.string.twitterMergeFeed, nameValuePairs); 
    	// The keys carry the module id, so module 7 gives "twitter_7" and "twittermerge_7"; the
    	// account parser receives the first feed and the tweet parser the second.
    	DownloadTaskItem twitterFeed = new DownloadTaskItem(this, "twitter_" + callingFromModule, null, urlToTwitter, accountFeedParser, true);
    	DownloadTaskItem twitterMergeFeed = new DownloadTaskItem(this, "twittermerge_" + callingFromModule, null, urlToMergedTwitter, tweetParser, true);
    	ArrayList<DownloadTaskItem> tasks = new ArrayList<DownloadTaskItem>();
    	tasks.add(twitterFeed);
    	tasks.add(twitterMergeFeed);
    	downloadTask = new DownloadOrRetreiveTask(tasks, this);
    	downloadTask.execute();
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	if (downloadTask != null)
    		downloadTask.cancel(true);
    }
    
	@Override
	protected void setList() {
	    CategoryAdpater adapter = new CategoryAdpater(this, R.layout.common_normal_row, 
	    		accountFeedParser.getFeed());
		listView.setAdapter(adapter);
    	progressBar.setVisibility(View.INVISIBLE);
    	listView.setVisibility(View.VISIBLE);
    	listView.requestFocus();
    	setListPositon();
	}

	@Override
	public void onFeedRetrevied(int statusCode) {
		// Any status other than 200 is treated as a network failure.
		if (statusCode == 200) {
			// An empty merged tweet feed shows DIALOG_NO_DATA even if the account list has entries.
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
	
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent displayTwitterFeed = new Intent(this,TwitterFeedList.class);
		// Positions index the account feed directly because this list adds no header rows.
		// TwitterFeedList reads the "URL" and "account" extras and, with no "Title" extra, uses
		// the account as its title.
		displayTwitterFeed.putExtra("URL", accountFeedParser.getFeed().get(position).getFeedURL());
		displayTwitterFeed.putExtra("account", accountFeedParser.getFeed().get(position).getAccount());
		startActivity(displayTwitterFeed);
		addTrackEvent("Twitter", "Twitter Account selected", accountFeedParser.getFeed().get(position).getAccount(), 0);
	}
	
	/**
	 * Adapter over the account feed that puts each account name into the common row layout.
	 */
	private class CategoryAdpater extends ArrayAdapter<TwitterAccount> {
		
		private int textViewResourceId;

		public CategoryAdpater(Context context, int textViewResourceId,
				List<TwitterAccount> objects) {
			super(context, textViewResourceId, objects);
			this.textViewResourceId = textViewResourceId;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent){
			View row = convertView;
			// A recycled convertView is reused, so only new rows are inflated.
			if(row == null){
				LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(LAYOUT_INFLATER_SERVICE);
				row = inflater.inflate(textViewResourceId, null);
			}
			
			// Outside the wheel bottom bar, the last row gets a bottom padding of 40 times
			// ApplicationController.density pixels, for example 80 at a density of 2.0. Every
			// other row is reset to 0 because a recycled view may still carry the padding from
			// when it was last.
			if (bottomBarType != R.layout.ui_bottombar_wheel) {
				if (position == getCount() - 1) {
					int bottomPadding = (int) (40 * ApplicationController.density);
					row.setPadding(0, 0, 0, bottomPadding);
				} else {
					row.setPadding(0, 0, 0, 0);
				}
			}
			
			TextView textview = (TextView)row.findViewById(R.id.common_normalrow_Entry);
			textview.setText(getItem(position).getAccount());
			
			
			return	context.getCustomRow(context, row);
		}
	}

}
