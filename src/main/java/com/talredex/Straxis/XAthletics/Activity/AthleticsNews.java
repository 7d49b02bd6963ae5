/*
 * Loads a sport's news feed and lists it, opening each item in the viewer that fits its content.
 * onCreate reads the sport name and id from the intent extras and wires the layout; onResume
 * either reuses news the parser already holds or starts a DownloadOrRetreiveTask with the parser
 * and this activity as listener, whose onFeedRetrevied hides the progress bar and fills the list.
 * The parser's list is the single store of news: the resume check, the adapter and the click
 * handler all read it.
 */
package com.talredex.Straxis.XAthletics.Activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseActivity;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.Common.Activity.NewsDetails;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.ImageLoader;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.Straxis.WebView.Activity.URLWebView;
import com.talredex.Straxis.XAthletics.Model.News;
import com.talredex.Straxis.XAthletics.Parser.NewsFeedParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * One sport's news list, the counterpart of ScheduleEvent: it takes the same extras and its
 * schedule half of the top switch replaces this screen with ScheduleEvent.
 */
public class AthleticsNews extends BaseFrameActivity implements OnFeedRetreivedListener,
		AdapterView.OnItemClickListener {

	/**
	 * Kept whole so the schedule switch can hand the same extras on to ScheduleEvent.
	 */
	private Bundle extra;
	private String gameName;
	private String sportID;
	/**
	 * Created with the activity and kept across resumes, so a list once filled is not downloaded
	 * again.
	 */
	private NewsFeedParser newsFeedParser = new NewsFeedParser();
	private ListView listview;
	private DownloadOrRetreiveTask downloadTask;
	private ImageLoader imageLoader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.xathletics_scheduleevent_main);
		imageLoader = new ImageLoader(this);
		extra = getIntent().getExtras();
		gameName = extra.getString("GameName");
		sportID = extra.getString("SportId");
		// Both key spellings are accepted; SportId wins when both are present.
		if (sportID == null)
			sportID = extra.getString("SportID");
		setActivityTitle(gameName);

		LinearLayout fullLayout = (LinearLayout) findViewById(R.id.xathletics_schedulemain_full_layout);
		fullLayout.setBackgroundColor(Color.BLACK);
		// Extras without the key give false, so the news/schedule switch is hidden unless the
		// caller enables it.
		fullLayout.setVisibility(extra.getBoolean("AthleticsScheduleEnabled") ? View.VISIBLE : View.GONE);
		RelativeLayout newsLayout = (RelativeLayout) findViewById(R.id.xathletics_schedulemain_left_layout);
		RelativeLayout scheduleLayout = (RelativeLayout) findViewById(R.id.xathletics_schedulemain_right_layout);
		scheduleLayout.setOnClickListener(scheduleLayoutListener);
		// The shine overlay gets the same listener, so a tap on it also switches to the schedule.
		findViewById(R.id.xathletics_schedulemain_rightShine).setOnClickListener(scheduleLayoutListener);
		if (!ApplicationController.isAccessibilityEnabled()) {
			newsLayout.setBackgroundResource(R.color.straxis_blue);
			scheduleLayout.setBackgroundResource(R.color.hilite_blue);
		}

		listview = (ListView) findViewById(R.id.xathletics_schedulemain_list);
		listview.setOnItemClickListener(this);
		Utils.enableFocusToList(this, listview);
		setFocusFlowToBB(listview, R.id.xathletics_schedulemain_list);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A non-empty list means a download already succeeded, so the list is rebuilt by calling
		// the callback with 200 instead of fetching; an empty result is fetched again on every
		// resume.
		if (newsFeedParser.getNews().size() != 0) {
			onFeedRetrevied(200);
			return;
		}
		progressBar.setVisibility(View.VISIBLE);
		SharedPreferences prefs = getSharedPreferences("u360prefs", MODE_PRIVATE);
		// "none" marks no stored campus; an empty id is treated the same, so CampusId is sent only
		// for a real id.
		String selectedCampusID = prefs.getString("athleticsCampusID", "none");
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("s", sportID));
		if (!selectedCampusID.equals("none") && !selectedCampusID.isEmpty())
			nvps.add(new BasicNameValuePair("CampusId", selectedCampusID));
		downloadTask = new DownloadOrRetreiveTask(this, "Athletics_News_" + sportID, null,
				Utils.buildFeedUrl(this, R.string.athleticsNewsFeed, nvps), newsFeedParser, false, this);
		downloadTask.execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// downloadTask stays null when onResume reused parsed news or never ran.
		if (downloadTask != null)
			downloadTask.cancel(true);
	}

	@Override
	public void onFeedRetrevied(int statusCode) {
		progressBar.setVisibility(View.GONE);
		// Any status other than 200 is treated as no network.
		if (statusCode != 200)
			showDialog(DIALOG_NO_NET);
		else if (newsFeedParser.getNews().size() == 0)
			Toast.makeText(this, R.string.athletics_news_none, Toast.LENGTH_LONG).show();
		else
			listview.setAdapter(new NewsAdapter(this, newsFeedParser.getNews()));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes the parser's list directly, matching the adapter built on that same
		// list.
		News news = newsFeedParser.getNews().get(position);
		String link = news.getLink();
		// A description of five characters or more, or no link, opens the detail screen; otherwise
		// the link's extension picks the viewer. Example: description "abc" with a link ending in
		// .pdf goes to downloadPdf; an .mp3 link opens the system viewer.
		if (news.getDescription().length() >= 5 || link.isEmpty()) {
			Intent intent = new Intent(this, NewsDetails.class);
			intent.putExtra("Link", link);
			intent.putExtra("Des", news.getDescription());
			intent.putExtra("PubDate", news.getPubDate());
			intent.putExtra("Title", news.getTitle());
			intent.putExtra("imageThumbnailUrl", news.getImageURL());
			intent.putExtra("TitleBarName", news.getTitle());
			startActivityForResult(intent, 0);
		} else {
			String extension = Utils.getFileExtension(link);
			if (extension.equalsIgnoreCase("pdf")) {
				Utils.downloadPdf(context, link);
			} else if (extension.equalsIgnoreCase("mp4") || extension.equalsIgnoreCase("mp3")
					|| extension.equalsIgnoreCase("m4a")) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
			} else {
				// Any other extension opens the in-app web view.
				Intent intent = new Intent(this, URLWebView.class);
				intent.putExtra("Link", link);
				intent.putExtra("Callingfrom", "Athleticsnews");
				intent.putExtra("Title", news.getTitle());
				startActivityForResult(intent, 0);
			}
		}
		// Tracked on every tap, whichever branch ran.
		addTrackEvent("Athletics", gameName + " - News Article Selected", news.getTitle(), 0);
	}

	private View.OnClickListener scheduleLayoutListener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent(AthleticsNews.this, ScheduleEvent.class);
			intent.putExtras(extra);
			startActivityForResult(intent, 0);
			// Finishing right after the start means Back from ScheduleEvent skips this list.
			finish();
		}
	};

	private class NewsAdapter extends ArrayAdapter<News> {

		NewsAdapter(Activity context, ArrayList<News> items) {
			super(context, R.layout.xathletics_common_news_row, items);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			if (row == null)
				row = getLayoutInflater().inflate(R.layout.xathletics_common_news_row, null);
			News news = getItem(position);
			ImageView imgNews = (ImageView) row.findViewById(R.id.xathletics_commonnews_imgNews);
			// An item without an image flag or URL hides the view; reused rows would otherwise
			// keep the previous item's image visible.
			if (news.isShowImage() && news.getImageURL() != null) {
				imgNews.setTag(news.getImageURL());
				imageLoader.displayImage(news.getImageURL(), getContext(), imgNews, null);
				imgNews.setVisibility(View.VISIBLE);
			} else {
				imgNews.setVisibility(View.GONE);
			}
			((TextView) row.findViewById(R.id.xathletics_commonnews_label)).setText(news.getTitle());
			((TextView) row.findViewById(R.id.xathletics_commonnews_date)).setText(news.getDescription());
			// The row goes through getCustomRow of the activity held in context before it is
			// returned.
			return ((BaseActivity) context).getCustomRow(context, row);
		}
	}
}
