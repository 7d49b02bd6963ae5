/*
 * Base for the news list screens. onCreate reads the module ID, title, feed URL and item guid from
 * the launching Intent, and onResume triggers retreiveFeed. onFeedRetrevied then either shows an
 * error dialog or calls the subclass's setList to display the parsed news. feedParser is shared
 * with subclasses, which read its news and categories in setList.
 */
package com.talredex.Straxis.XCampusNews.Activity;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.talredex.Straxis.ActivityPicker;
import com.talredex.Straxis.Common.Activity.BaseRetrieveListActivity;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.NewsFeedParser.Parser.NewsFeedParser;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.ImageLoader;
import com.talredex.Straxis.Utils.Utils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public abstract class BaseNews extends BaseRetrieveListActivity
{
	private static final String	TAG					= "BaseNews";
	NewsFeedParser				feedParser			= new NewsFeedParser();

	private String				strURL;									// URL of
																			// the
																			// feed
	private String				title;

	private int					callingFromModule	= -1;
	ImageLoader					imageLoader;
	String guid="";
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The module ID becomes the mid query value and part of the key passed to the download
		// task; without the extra it defaults to CAMPUS_NEWS.
		callingFromModule = getIntent().getIntExtra("ModuleID", ActivityPicker.CAMPUS_NEWS);

		title = getIntent().getStringExtra("Title");
		strURL = getIntent().getStringExtra("Url");
		// May be null when the extra is absent; Campusnews checks for null before matching against
		// it.
		guid=getIntent().getStringExtra("itemguid");
		
		if (title == null)
		{
			title = "News";
		}

		this.setText(title);
		BasicNameValuePair nameValuePair = null;
		nameValuePair = new BasicNameValuePair("mid", "" + callingFromModule);

		// Adding the values to the ArrayList object.
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(nameValuePair);

		// Without a Url extra, the feed URL is built from the newsFeed resource with mid set, so
		// ModuleID 7 gives mid=7.
		if (strURL == null || strURL.length() == 0)
			strURL = Utils.buildFeedUrl(this, R.string.newsFeed, nameValuePairs);
		NotificationManager notificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(1);
		imageLoader=new ImageLoader(this);

	}

	@Override
	protected void onResume()
	{
		super.onResume();
		retreiveFeed();
	}
	
	@Override
	protected void retreiveFeed()
	{

		progressBar.setVisibility(View.VISIBLE);
		
		// If the parser already holds news, as on a later resume, the download is skipped and the
		// success path runs directly with status 200.
		if (feedParser.getNews().size() == 0)
		{
			downloadTask = new DownloadOrRetreiveTask(this, "News_"+callingFromModule, null, strURL, feedParser, false, this);
			downloadTask.execute();
		}
		else
		{
			onFeedRetrevied(200);
		}

	}
	/**
	 * Status 200 with no items shows DIALOG_NO_DATA. Any other status shows DIALOG_NO_NET. In both
	 * cases the progress bar is hidden first.
	 */
	@Override
	public void onFeedRetrevied(int statusCode)
	{
		if(statusCode == 200)
		{
			if (feedParser.getNews().size() == 0)
			{
				if (progressBar != null)
				{
					progressBar.setVisibility(View.GONE);
				}
				showDialog(DIALOG_NO_DATA);
			}
			else
			{	
				// Reached only when the parser holds at least one item, so setList can assume the
				// news list is not empty.
				setList();
				Utils.enableFocusToList(this, listView);
				listView.requestFocus();
			}	
		}
		else
		{
			if (progressBar != null)
			{
				progressBar.setVisibility(View.GONE);
			}
			showDialog(DIALOG_NO_NET);
		}
	}

	protected abstract void onListItemClick(ListView l, View v, int position, long id);
		
	protected abstract void setList();
}
