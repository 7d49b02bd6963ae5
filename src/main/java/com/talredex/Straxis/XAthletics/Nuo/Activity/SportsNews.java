/*
 * Lists a sport's news articles under the athletics top navigation and opens whichever one is
 * tapped. onCreate reads the game name and sport id from the intent. Each onResume calls
 * retreiveFeed, which reuses news the parser already holds or downloads it filtered by sport and
 * optional campus. onFeedRetrevied then builds the list, or shows a toast or the no-network
 * dialog. A tap goes to the details screen, a PDF download, an external media viewer or the in-app
 * web view, chosen from the description length and the link's extension. An empty result also
 * resets the stored campus choice.
 */
package com.talredex.Straxis.XAthletics.Nuo.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseActivity;
import com.talredex.Straxis.Common.Activity.NewsDetails;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.R;
import com.talredex.Straxis.SubModuleConfig.Model.SubModuleData.SubModule;
import com.talredex.Straxis.Utils.ImageLoader;
import com.talredex.Straxis.Utils.ImageLoader.ImageConfig;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.Straxis.WebView.Activity.URLWebView;
import com.talredex.Straxis.XAthletics.AthleticsTopNavActivitiyPicker;
import com.talredex.Straxis.XAthletics.Model.News;
import com.talredex.Straxis.XAthletics.Parser.NewsFeedParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SportsNews extends TopNavStyler {

	private NewsFeedParser newsFeedParser = new NewsFeedParser();
	private String strGameName,strSportID;
	public ImageLoader imageLoader;
	
	
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageLoader = new ImageLoader(this);
		strGameName = getIntent().getStringExtra("GameName");
		strSportID = getIntent().getStringExtra("SportID");
		titleTextView.setText(strGameName);
		this.setTitle(strGameName);

	}

	@Override
	protected void onResume() {
		super.onResume();
		retreiveFeed();
	}


	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		
		
		// The details screen opens when the description has at least 5 characters or the link is
		// empty. For example, a description "abc" with link "a.pdf" falls to the extension checks
		// and downloads the PDF, while an empty description with an empty link opens details.
		if ((!newsFeedParser.getNews().get(position).getDescription()
				.isEmpty() && newsFeedParser.getNews().get(position)
				.getDescription().length() >= 5) || newsFeedParser.getNews().get(position).getLink().isEmpty()) {
			Intent intent = new Intent(this, NewsDetails.class);
			intent.putExtra("Link", newsFeedParser.getNews().get(position)
					.getLink());
			intent.putExtra("Des", newsFeedParser.getNews().get(position)
					.getDescription());
			intent.putExtra("PubDate", newsFeedParser.getNews().get(position)
					.getPubDate());
			intent.putExtra("Title", newsFeedParser.getNews().get(position)
					.getTitle());
			intent.putExtra("imageThumbnailUrl", newsFeedParser.getNews().get(position)
					.getImageURL());
			intent.putExtra("TitleBarName", newsFeedParser.getNews().get(position)
					.getTitle());
			startActivityForResult(intent, 0);
		} else {
			// The extension decides the route: pdf goes to Utils.downloadPdf, mp4, mp3 and m4a go
			// to an ACTION_VIEW intent handled outside the app, and anything else goes to
			// URLWebView. Matching ignores case.
			String extension = Utils.getFileExtension(newsFeedParser.getNews()
					.get(position).getLink());
			if (extension.equalsIgnoreCase("pdf")) {

				Utils.downloadPdf(context, newsFeedParser.getNews().get(position).getLink());
			} else if (extension.equalsIgnoreCase("mp4")
					|| extension.equalsIgnoreCase("mp3")
					|| extension.equalsIgnoreCase("m4a")) {

				Intent newintent = new Intent(Intent.ACTION_VIEW, Uri
						.parse(newsFeedParser.getNews().get(position).getLink()));

				startActivity(newintent);
			} else {
				Intent intent = new Intent(this, URLWebView.class);
				intent.putExtra("Link", newsFeedParser.getNews().get(position)
						.getLink());
				intent.putExtra("Callingfrom", "Athleticsnews");
				intent.putExtra("Title", newsFeedParser.getNews().get(position)
						.getTitle());
                startActivityForResult(intent, 0);
			}

		}

		// Runs after every tap, whichever branch handled it.
		addTrackEvent("Athletics", strGameName + " - News Article Selected", newsFeedParser.getNews().get(position).getTitle(), 0);
	}

	@Override
	protected void onTopNavClicked(View v, SubModule subModule) {
		Log.d("Test", subModule.getSubModuleID() + "");
		Log.d("Test", subModuleItems.size() + "");
		// Tapping the current screen's own entry does nothing. Any other entry starts the picked
		// activity and finishes this one.
		if (!subModule.getCodeIdentifier().equals(
				getCurrentCodeSegmentIdentifier())) {
			Intent intent = AthleticsTopNavActivitiyPicker.pickActivity(this,
					subModule, subModuleItems, strGameName, strSportID);
			startActivity(intent);
			this.finish();
		}
	}

	@Override
	protected void retreiveFeed() {
	    progressBar.setVisibility(View.VISIBLE);
		SharedPreferences prefs = getSharedPreferences("u360prefs", Context.MODE_PRIVATE);
		String selectedCampusID = prefs.getString("athleticsCampusID", "none");
		
		// if we already have fresh data, use it.
		if (this.newsFeedParser.getNews() != null && this.newsFeedParser.getNews().size() != 0) {
			onFeedRetrevied(HttpStatus.SC_OK);
		// otherwise, go get some data.
		} else {
			// prepare our parameters
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			// add the sport id
			nvps.add(new BasicNameValuePair("s", strSportID));
			// CampusId is sent only when the preference holds something other than "none" or "".
			if (!selectedCampusID.equals("none") && !selectedCampusID.isEmpty()) {
				nvps.add(new BasicNameValuePair("CampusId",selectedCampusID));
			}
			String strFeedURL = Utils.buildFeedUrl(this, R.string.athleticsNewsFeed, nvps);
			// The name given to the task includes the sport id.
			downloadTask = new DownloadOrRetreiveTask(this, "Athletics_News_"+strSportID, null, strFeedURL, newsFeedParser, false,this);
			downloadTask.execute();
		}

	}

	@Override
	protected void setList() {
		listView.setAdapter(new CustomAdapter(this, newsFeedParser.getNews(),
				R.layout.xathletics_common_news_row, "Game"));
		listView.setVisibility(View.VISIBLE);
	    progressBar.setVisibility(View.GONE);
	    setListPositon();
	}

	@Override
	public void onFeedRetrevied(int statusCode) {
	    if (HttpStatus.SC_OK == statusCode) {
	        // A successful response with no articles shows a toast instead of an empty list.
	        if (newsFeedParser.getNews().size() > 0) {
	            setList();
	        } else {
	            progressBar.setVisibility(View.GONE);
	            Toast.makeText(this, R.string.athletics_news_none, Toast.LENGTH_LONG).show();
	            // Resets the shared "athleticsCampusID" preference to "none". Later feed requests
	            // from this screen and from SportsImageGrid, which reads the same key, then send
	            // no CampusId.
	            SharedPreferences prefs = getSharedPreferences("u360prefs", Context.MODE_PRIVATE);
	    		SharedPreferences.Editor edit = prefs.edit();
	    		edit.putString("athleticsCampusID", "none");
	    		edit.commit();
	        }
	    } else {
	        progressBar.setVisibility(View.GONE);
	        showDialog(DIALOG_NO_NET);
	    }
	}

	@Override
	protected String getCurrentCodeSegmentIdentifier() {
		return "athletics_news";
	}

	class CustomAdapter extends ArrayAdapter<News> {
		Activity context;
		ArrayList<News> items;
		int resource;
		String list;

		CustomAdapter(Activity context, ArrayList<News> items, int resource,
				String list) {
			super(context, resource, items);
			this.context = context;
			this.items = items;
			this.resource = resource;
			this.list = list;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;

			if (convertView == null) {
				LayoutInflater inflater = context.getLayoutInflater();
				row = inflater.inflate(resource, null);
			}
			// Unless the wheel bottom bar is in use, the last row gets 40 dp of bottom padding (80
			// pixels at a density of 2.0). The padding is reset to zero on other rows because rows
			// are recycled and may still carry it.
			if (bottomBarType != R.layout.ui_bottombar_wheel) {
				if (position == this.getCount() - 1) {
					int padding = (int) (40 * ApplicationController.density);
					row.setPadding(0, 0, 0, padding);
				} else {
					row.setPadding(0, 0, 0, 0);
				}
			}

			ImageView imgNews = (ImageView) row
					.findViewById(R.id.xathletics_commonnews_imgNews);
			// The thumbnail shows only when the item allows it and has a URL. Otherwise it is
			// hidden, so a recycled row never keeps the previous item's image.
			if (getItem(position).isShowImage()
					&& getItem(position).getImageURL() != null) {
				imgNews.setTag(getItem(position).getImageURL());
				imageLoader.displayImage(getItem(position).getImageURL(),
						getContext(), imgNews, new ImageConfig() {

							@Override
							public boolean isFixAspect() {
								return false;
							}

							@Override
							public int getWidth() {
								// Requests a 60 dp square thumbnail, converted to pixels from the
								// current display metrics.
								return (int) TypedValue.applyDimension(
										TypedValue.COMPLEX_UNIT_DIP, 60,
										getResources().getDisplayMetrics());
							}

							@Override
							public int getHeight() {
								return (int) TypedValue.applyDimension(
										TypedValue.COMPLEX_UNIT_DIP, 60,
										getResources().getDisplayMetrics());
							}
						});
				imgNews.setVisibility(View.VISIBLE);
			} else {
				imgNews.setVisibility(View.GONE);
			}

			TextView txtLabel = (TextView) row
					.findViewById(R.id.xathletics_commonnews_label);
			TextView txtDate = (TextView) row
					.findViewById(R.id.xathletics_commonnews_date);

			txtLabel.setText(items.get(position).getTitle());

			// The date TextView is filled with the article's description.
			txtDate.setText(items.get(position).getDescription());

			// The inflated row is passed through getCustomRow, and the returned view is what the
			// list displays.
			return ((BaseActivity) context).getCustomRow(context, row);
		}

	}
}
