package com.talredex.Straxis.XCampusNews.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseActivity;
import com.talredex.Straxis.Common.Activity.NewsDetails;
import com.talredex.Straxis.NewsFeedParser.Model.NewsItem;
import com.talredex.Straxis.NewsFeedParser.Parser.NewsFeedParser;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.ImageLoader;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.Straxis.WebView.Activity.URLWebView;

import java.util.List;

/**
 * If hideNewsDetails is true, news items with a link are opened in URLWebView or in an external player.
 * Otherwise NewsDetails is opened with the fields of the selected news item.
 *
 */
public class Campusnews extends BaseNews
{

	/**
	 * Static so that NewsCategories can reuse the feed already parsed here. It is assigned in
	 * setList.
	 */
	public static NewsFeedParser				parser;

	private boolean			showSingleItem		= false;
	private boolean			hideNewsDetails		= false;

	@Override
	protected void onForwardButtonPressed(View v)
	{
		Intent intent = new Intent(this, NewsCategories.class);
		startActivityForResult(intent, 0);
	}

	/**
	 * position indexes parser.getNews(), the same list the adapter shows.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		Log.d(getClass().getSimpleName(), " onListItemClick position:" + position);

		// Get the details of selected news
		NewsItem item = parser.getNews().get(position);
		String Description = item.getDescription();
		String Title = item.getTitle();
		String PubDate = item.getPubDate();
		String Link = item.getLink();
		String Content = item.getContent();

		// If Hide news details is true or Description and Content
		// both are empty then go to webview
		if ((hideNewsDetails==true && !Link.isEmpty())||
				((Description.isEmpty() || Description.length() < 5) && (Content.isEmpty() || Content.length() < 5) && !Link.isEmpty()))
		{
			// Shared by both cases above, which need a non-empty link. A pdf is downloaded, mp4,
			// mp3 and m4a go to the system viewer, and anything else opens in URLWebView.
			String extension=Utils.getFileExtension(Link);
			
			if (extension.equalsIgnoreCase("pdf")) {
				Utils.downloadPdf(context, Link);
			}
			else if (extension.equalsIgnoreCase("mp4") || extension.equalsIgnoreCase("mp3") || extension.equalsIgnoreCase("m4a") )
			{
				Intent newintent =	new Intent(Intent.ACTION_VIEW, Uri.parse(Link));
				startActivity(newintent);
			}
			else {
				Intent intent = new Intent(this, URLWebView.class);
				intent.putExtra("Link", Link);
				intent.putExtra("Callingfrom", "Campusnews");
				intent.putExtra("Title", "News");
				intent.putExtra("useBrowser",item.isExternal());
				startActivityForResult(intent, 0);
			}
		}
		else
		{
			Intent intent = new Intent();
			intent.setClass(this, NewsDetails.class);
			intent.putExtra("Des", Description);
			intent.putExtra("Title", Title);
			intent.putExtra("PubDate", PubDate);
			intent.putExtra("isHideDate", item.isHideDate());
			intent.putExtra("Link", Link);
			intent.putExtra("Content", Content);
			intent.putExtra("imageThumbnailUrl", item.getImageURL());
			intent.putExtra("TitleBarName", Title);
			intent.putExtra("Callingfrom", "Campusnews");
			startActivityForResult(intent, 0);
		}
		addTrackEvent("Campus News", "News Article Selected", Title, 0);
	}

	@Override
	protected void setList()
	{
		// Published before any early return so that NewsCategories can see it.
		parser = feedParser;

		// Open the item with the given guid directly instead of showing the list.
		if (guid != null && guid.length() > 3)
		{
			// get news item with the sent guid
			for (NewsItem item : parser.getNews())
			{
				// The guid from the intent must be longer than 3 characters. It is compared
				// ignoring case, and only the first match is opened.
				if (guid.equalsIgnoreCase(item.getiServGUID()))
				{
					// hideNewsDetails is not consulted here because it is read from resources only
					// further down. Details are shown when either text has at least 5 characters
					// or there is no link.
					String Description = item.getDescription();
					String Title = item.getTitle();
					String PubDate = item.getPubDate();
					String Link = item.getLink();
					String Content = item.getContent();

					// Show details unless Description and Content are both too short
					// and there is a link to open instead
					if (!Description.isEmpty() && Description.length() >= 5 || (!Content.isEmpty() && Content.length() >= 5) ||Link.isEmpty())
					{

						Intent intent = new Intent();
						intent.setClass(this, NewsDetails.class);
						intent.putExtra("Des", Description);
						intent.putExtra("Title", Title);
						intent.putExtra("PubDate", PubDate);
						intent.putExtra("Link", Link);
						intent.putExtra("Content", Content);
						intent.putExtra("TitleBarName", Title);
						intent.putExtra("imageThumbnailUrl", item.getImageURL());
						intent.putExtra("Callingfrom", "Campusnews");
						startActivity(intent);

					}
					else
					{
						String extension=Utils.getFileExtension(Link);
						
						if (extension.equalsIgnoreCase("pdf")) {
							Utils.downloadPdf(context, Link);
						}
						else if (extension.equalsIgnoreCase("mp4") ||extension.equalsIgnoreCase("mp3")  ||extension.equalsIgnoreCase("m4a"))
						{
							Intent newintent =	new Intent(Intent.ACTION_VIEW, Uri.parse(Link));
							startActivity(newintent);
						}
						else 
						{
							Intent intent = new Intent(this, URLWebView.class);
							intent.putExtra("Link", Link);
							intent.putExtra("Callingfrom", "Campusnews");
							intent.putExtra("Title", "News");
							startActivityForResult(intent, 0);
						}
					}
					// The list screen closes after opening the item, so going back skips it.
					finish();
					return;
				}
			}
		}

		// if there exists more than one category, then display the forward
		// button
		if (parser.getCategories().size() > 1)
		{
			// The categories button appears only when the feed has more than one category.
			forwardButton.setVisibility(View.VISIBLE);
			forwardTextView.setText(getResources().getString(R.string.categories));
			forwardTextView.setVisibility(View.VISIBLE);
		}

		// set the list adapter
		listView.setAdapter(new CustomAdapter(this, R.layout.xcampusnews_common_row, parser.getNews()));

		// Read from the resources whether news details are hidden
		// and whether a single item is shown as a list.
		hideNewsDetails = getResources().getBoolean(R.bool.hideNewsDetails);
		// The showSingleCourse resource decides whether a single news item still gets a list.
		showSingleItem = getResources().getBoolean(R.bool.showSingleCourse);

		// With a single item and showSingleCourse disabled, open that item directly
		if (showSingleItem == false && listView.getCount() < 2)
		{
			// This code segment automatically calls onListItemClick with position 0
			View selectedView = listView.getAdapter().getView(0, null, null);
			// With fewer than two rows and showSingleCourse false, the screen finishes without
			// animation and opens row 0 as if it had been tapped.
			finish();
			overridePendingTransition(0, 0);
			onListItemClick(listView, selectedView, 0, 0);
		}
		else
		{
			listView.setVisibility(View.VISIBLE);
			// if list is not empty then get the focus to set in the
			// first row.
			Utils.enableFocusToList(this, listView);
			progressBar.setVisibility(View.GONE);
			setListPositon();
		}

		// This is applied after both branches.
		progressBar.setVisibility(View.INVISIBLE);
		return;
	}

	/**
	 * Rows are recycled through convertView, so per-row settings must be set again for each
	 * position.
	 */
	class CustomAdapter extends ArrayAdapter<NewsItem>
	{
		// This is the object of the activity
		private Activity	context;
		int					resourceID;

		public CustomAdapter(Context context, int resourceID, List<NewsItem> items)
		{
			super(context, resourceID, items);
			this.resourceID = resourceID;
			this.context = (Activity) context;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{

			View row = convertView;

			if (row == null)
			{
				// The service used here is Layout Inflater service. This service
				// is
				// available in the context only.
				// so get the context and use the getSystemService method to get
				// the service
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				// This is where you specify the row in the custom_list_row
				row = inflater.inflate(resourceID, null);
			}

			// Except with the wheel bottom bar, the last row gets 40 dp of bottom padding, for
			// example 80 px at density 2.0. Other rows are reset to 0 because recycled views keep
			// the last row's padding.
			if(bottomBarType != R.layout.ui_bottombar_wheel){			
				if(position==getCount()-1)
				{
					int BOTTOM_SPACE_FOR_MARGIN_PX=(int) (40.0F * ApplicationController.density);
					row.setPadding(0, 0, 0, BOTTOM_SPACE_FOR_MARGIN_PX);	
				}
				else{
					row.setPadding(0, 0, 0, 0);
				}
			}

			// image
			if (getItem(position).isShowImage() && getItem(position).getImageURL() != null)
			{
				ImageView imgNews = (ImageView) row.findViewById(R.id.xcampusnews_common_imgNews);
	
				imgNews.setTag(getItem(position).getImageURL());
	
				imageLoader.displayImage(getItem(position).getImageURL(), getContext(), imgNews,
						new ImageLoader.ImageConfig()
						{
							@Override
							public boolean isFixAspect()
							{
								return false;
							}
	
							@Override
							public int getWidth()
							{
								// Images are sized to 60 dp square, which is 120 px at density
								// 2.0.
								return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
										Campusnews.this.getResources().getDisplayMetrics());
							}
	
							@Override
							public int getHeight()
							{
								return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
										Campusnews.this.getResources().getDisplayMetrics());
							}
						}, true, -1);
	
				imgNews.setVisibility(View.VISIBLE);
			}
			else
			{
				ImageView imgNews = (ImageView) row.findViewById(R.id.xcampusnews_common_imgNews);
				imgNews.setTag(null);
				imgNews.setImageDrawable(null);
				imgNews.setVisibility(View.GONE);
			}

			TextView label = (TextView) row.findViewById(R.id.xcampusnews_common_label);
			label.setVisibility(View.VISIBLE);
			String text = getItem(position).getTitle();
			if (text == null || text.trim().equals(""))
			{
				text = getDesString(getItem(position).getDescription());
				// Without a title, show at most 50 characters of the description
				if (text.length() > 50)
				     text = text.substring(0, 50).concat("...");

			}
			label.setText(text);

			TextView Date = (TextView) row.findViewById(R.id.xcampusnews_common_date);
			// news feed has date associated with it. hence show Date
			if (!getItem(position).getPubDate().isEmpty())
			{
				String NewsDate = Utils.getNewsTimeZoneDate(getItem(position).getPubDate());
				// set the string of date in the Date label
				Date.setText(NewsDate);
				// INVISIBLE rather than GONE, so the date keeps its space in the row layout.
				Date.setVisibility(getItem(position).isHideDate()?View.INVISIBLE:View.VISIBLE);
			}
			else
			{
				Date.setVisibility(View.INVISIBLE);
			}

			// set image for navigation
			ImageView img = (ImageView) row.findViewById(R.id.xcampusnews_common_arrow);
			// enables the image view
			img.setVisibility(View.VISIBLE);

		
			// The hosting activity must be a BaseActivity because the cast assumes it.
			return ((BaseActivity) context).getCustomRow(context, row);
		}

	}

}
