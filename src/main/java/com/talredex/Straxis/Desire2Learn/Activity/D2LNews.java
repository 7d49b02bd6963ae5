/*
 * Lists a course's news items. Each resume calls retreiveFeed, which redraws from items already
 * held or downloads the news feed for orgId. The result goes through handleResult. A good result
 * with items builds one row per item in listLayout, showing the title and the start date
 * reformatted for display. Tapping a row opens D2LNewsDetails with that item.
 */
package com.talredex.Straxis.Desire2Learn.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Desire2Learn.Model.News;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnGsonListRetreivedListener;
import com.talredex.Straxis.R;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class D2LNews extends BaseDesire2Learn implements OnGsonListRetreivedListener{
	private News news;
	private DownloadOrRetreiveTask downloadTask;
	private ArrayList<News.NewsItem> newsItems = new ArrayList<News.NewsItem>();
	/**
	 * The Z is quoted, so it is matched as a literal character and the time is read in the
	 * UTC zone.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
	{ sdf.setTimeZone(TimeZone.getTimeZone("UTC")); }
	/**
	 * Prints the day name, month, day of month and year, then 12-hour time followed by an AM/PM marker.
	 */
	private SimpleDateFormat outputFormat = new SimpleDateFormat("EEE. MMM dd, yyyy hh:mm:ss a");
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActivityTitle(R.string.d2lnews);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		retreiveFeed();
	}
	
	private void retreiveFeed() {
		// Redraws from held items only when both news and newsItems are non-empty. Otherwise it
		// starts a new download.
		if(news != null && !newsItems.isEmpty()) {
			onGsonListReceived(newsItems, 200);
		}
		else {
			progressBar.setVisibility(View.VISIBLE);
			// A fresh News object is created before each download and receives the parsed items in
			// onGsonListReceived.
			news = new News();
			final String Url = userSecurity.createAuthenticatedUri("/d2l/api/le/1.2/" + orgId + "/news/", "GET").toString();
			final Type type = new TypeToken<ArrayList<News.NewsItem>>() {}.getType();
			downloadTask = new DownloadOrRetreiveTask(this, "d2lnews" + orgId, null, "d2lnews" + orgId, Url, type, false, this);
			downloadTask.setStatusRequired(true);
			downloadTask.execute();
		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onGsonListReceived(ArrayList<?> modelData, int statusCode) {
		int returnCode = userSecurity.handleResult(statusCode, null, null);
		// The progress bar is hidden for every result code, unlike the groups screen.
		progressBar.setVisibility(View.GONE);
		if (returnCode == 1) {
			news.setNewsItems((ArrayList<News.NewsItem>) modelData);
			if (news.getNewsItems() == null || news.getNewsItems().isEmpty()) {
				// An empty feed shows DIALOG_NO_DATA instead of a list.
				showDialog(DIALOG_NO_DATA);
			}else {
				setList();
			}
		}else if (returnCode == 2) {
			logout();
		}else if (returnCode == 4) {
			Toast.makeText(context, "No Permission For This Operation", Toast.LENGTH_SHORT).show();
		}else if (!isFinishing()){
			showDialog(DIALOG_NO_NET);
		}
	}
	
	private void setList() {
		if(!news.getNewsItems().isEmpty()) {
			listLayout.removeAllViews();
			// Reuses the courses row layout. Rows are inflated fresh for each item because getView
			// is called with a null convertView.
			NewsAdapter newsAdapter = new NewsAdapter(context, R.layout.d2l_courses_row, news.getNewsItems());
			int count = newsAdapter.getCount();
			for (int i = 0; i < count; i++) {
				final View v = newsAdapter.getView(i, null, null);
				v.setOnClickListener(newsItemListener);
				listLayout.addView(v);
			}
		}
		progressBar.setVisibility(View.GONE);
	}
	
	@Override
	public ArrayList<? extends Parcelable> getModelList() {
		// Gives the download task the newsItems list.
		return newsItems;
	}
	
	@Override
	public Parcelable.Creator getModelCreator() {
		return News.NewsItem.CREATOR;
	}
	
	private class NewsAdapter extends ArrayAdapter<News.NewsItem> {
		private int layoutId;
		private List<News.NewsItem> items;
		private LayoutInflater inflater;
		public NewsAdapter (Context context, int textViewResourceId, List<News.NewsItem> objects) {
			super(context, textViewResourceId, objects);
			layoutId = textViewResourceId;
			items = objects;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null) {
				convertView = inflater.inflate(layoutId, null);
				// One item gets the single-row background. With 3 items the rows get top, middle
				// and bottom in turn.
				if (getCount() == 1) {
					((RelativeLayout) convertView.findViewById(R.id.d2l_courses_row_wrapper)).setBackgroundDrawable(D2LNews.getSingleRow());
				}
				else {
					((RelativeLayout) convertView.findViewById(R.id.d2l_courses_row_wrapper)).setBackgroundDrawable(position == 0 ? D2LNews.getTopRow() : 
						position == getCount() - 1 ? D2LNews.getBottomRow() : D2LNews.getMiddleRow());
				}
				// The 60 dp end space is scaled by ApplicationController.density, so at density
				// 2.0 it is 120 pixels.
				if (position == getCount() - 1) {
					// extra space below the last row
					final int endSpace = (int) (60 * ApplicationController.density);
					convertView.setPadding(0, 0, 0, endSpace);
				}
			}
			((TextView) convertView.findViewById(R.id.d2l_courses_row_Entry)).setText(items.get(position).getTitle());
			try {
				// A start date that is null or does not match sdf is swallowed by the catch,
				// leaving the layout's date text, while the date view is still made visible.
				final String dateString = outputFormat.format(sdf.parse(items.get(position).getStartDate()));
				((TextView) convertView.findViewById(R.id.d2l_courses_row_date)).setText(dateString);
			}catch (Exception e) {
				
			}
			((TextView) convertView.findViewById(R.id.d2l_courses_row_date)).setVisibility(View.VISIBLE);
			// newsItemListener reads this tag to find the tapped item.
			convertView.setTag(items.get(position));
			return convertView;
		}
	}
	
	private View.OnClickListener newsItemListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			final Intent i = new Intent(context, D2LNewsDetails.class);
			i.putExtra("orgId", orgId);
			i.putExtra("courseTitle", coursetitle);
			// The tagged NewsItem is passed whole as a Parcelable extra.
			i.putExtra("newsItem", (Parcelable) v.getTag());
			D2LNews.this.addTrackEvent("Desire2Learn", "News Selected", ((News.NewsItem)v.getTag()).getTitle(),0);
			// Uses startActivity because no result is expected back.
			D2LNews.this.startActivity(i);
		}
	};
}
