package com.talredex.Straxis.XCampusNews.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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

import java.util.ArrayList;

/**
 * This Class is responsible to show the list of campus news articles of one category.
 * It overrides the onListItemClick and based on the hideNewsDetails boolean
 * it will open either the article in a webview or NewsDetail screen.
 */
public class NewsCategoriesList extends BaseNews {
	private ArrayList<NewsItem> newsItems; //Arraylist of NewsItem array
	private boolean hideNewsDetails;
	private String category; //The category shown by this list

	public NewsCategoriesList() {
		super();
		category = null;
		newsItems = new ArrayList<NewsItem>();
		hideNewsDetails = false;
	}

	/**
	 * called when the activity is first created
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//reuse the Campusnews parser unless a ModuleID extra is passed, else create a new one
		if(Campusnews.parser!=null && !getIntent().hasExtra("ModuleID")){
			feedParser = Campusnews.parser;
		}else{
			feedParser = new NewsFeedParser();
		}
		// A resource flag, so each build can send all linked articles straight to their links.
		hideNewsDetails = getResources().getBoolean(
				com.talredex.Straxis.R.bool.hideNewsDetails);
		category = getIntent().getStringExtra("category");
		setText(category);
	}

	/*
	 * (non-Javadoc)
	 * @see com.talredex.Straxis.XCampusNews.Activity.BaseNews#onListItemClick(android.widget.ListView,
	 * android.view.View, int, long)
	 * user pressed one items of the ListView
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// position indexes newsItems, the same list given to the adapter in setList, so a clicked
		// row maps to its item. The link opens directly when details are hidden, or when both
		// description and content are under 5 characters. Either way the link must be non-empty.
		// For example, description "abc" with empty content and a link skips NewsDetails.
		NewsItem item = newsItems.get(position);
		//open the link directly if details are hidden or the item has no usable description and content
		if ((hideNewsDetails && !item.getLink().isEmpty())
				|| ((item.getDescription().isEmpty() || item
						.getDescription().length() < 5)
						&& (item.getContent().isEmpty() || item
								.getContent().length() < 5) && !item
						.getLink().isEmpty())) {
			String extension = Utils.getFileExtension(item.getLink());
			// The extension check ignores case, so ".PDF" links are downloaded too.
			if (extension.equalsIgnoreCase("pdf")) {
				//If pdf then download it
				Utils.downloadPdf(context, item.getLink());
			} else if(extension.equalsIgnoreCase("mp4")
					|| extension
							.equalsIgnoreCase("mp3")  || extension.equalsIgnoreCase("m4a")) {
				//If video or mp3 then open them
				Intent newintent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(item.getLink()));
				startActivity(newintent);
			} else {
				//Else Open the webView
				Intent intent = new Intent(this, URLWebView.class);
				intent.putExtra("Link", item.getLink());
				// The webview branch tags the caller "Campusnews", while the details branch below
				// uses "Catagories". Each value is passed exactly as written.
				intent.putExtra("Callingfrom", "Campusnews");
				intent.putExtra("useBrowser", item.isExternal());
				intent.putExtra("Title", item.getTitle());
				startActivityForResult(intent, 0);
			}
		} else {
			//Otherwise open the NewsDetails activity
			Intent intent = new Intent(this, NewsDetails.class);
			intent.putExtra("Link", item.getLink());
			intent.putExtra("Des", item.getDescription());
			intent.putExtra("PubDate", item.getPubDate());
			intent.putExtra("isHideDate", item.isHideDate());
			intent.putExtra("Title", item.getTitle());
			intent.putExtra("Content", item.getContent());
			intent.putExtra("imageThumbnailUrl", item.getImageURL());
			intent.putExtra("TitleBarName", item.getTitle());
			intent.putExtra("Callingfrom", "Catagories");
			startActivityForResult(intent, 0);
		}
        // The article is tracked on every path, after the target screen has been started.
        addTrackEvent("Campus News", "News Article Selected", item.getTitle(), 0);
	}

	/* (non-Javadoc)
	 * @see com.talredex.Straxis.XCampusNews.Activity.BaseNews#setList()
	 * collects the items of the category into newsItems and sets the adapter to listView
	 */
	@Override
	protected void setList() {
		// setList can run more than once, so the list is cleared first to avoid duplicate rows.
		newsItems.clear();
		for (NewsItem item : feedParser.getNews()) {
			// equalsIgnoreCase(null) returns false, so a missing "category" extra leaves the list
			// empty.
			if (item.getCategory().equalsIgnoreCase(
					category)) {
				newsItems.add(item);
			}
		}

		// The adapter is built on newsItems itself, so clicks and rows always index the same list.
		listView.setAdapter(new CustomAdapter(NewsCategoriesList.this,
				newsItems, R.layout.xcampusnews_common_row));
		listView.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		setListPositon();

	}

	/**
	 * This is class is used to create all the custom rows added into the listView
	 */
	class CustomAdapter extends ArrayAdapter<NewsItem> {
		Activity context;
		int resourceID;
		CustomAdapter(Context context, ArrayList<NewsItem> arr, int resourceId) {
			super(context, resourceId, arr);
			this.context = (Activity) context;
			this.resourceID = resourceId;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			// A recycled row is reused. A new one is inflated only when the list has none to give.
			if (row == null) {
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
				row = inflater.inflate(resourceID, null);
			}
			// Rows are recycled, so non-last rows must reset their padding to 0. Otherwise a
			// reused former last row would keep the extra space. At density 2.0 the last row gets
			// 80 px of bottom padding.
			if (bottomBarType != R.layout.ui_bottombar_wheel) {
				if (position == getCount() - 1) {
					// Add Padding for Last Item only if it is not the wheel Bottom Bar
					int bottomPadding = (int) (40.0f * ApplicationController.density);
					row.setPadding(0, 0, 0, bottomPadding);
				} else
					row.setPadding(0, 0, 0, 0);
			}
			if(getItem(position).isShowImage() &&
					getItem(position).getImageURL() != null){
				ImageView imgNews = (ImageView) row
						.findViewById(R.id.xcampusnews_common_imgNews);
				imgNews.setTag(getItem(position).getImageURL());

				imageLoader.displayImage(getItem(position).getImageURL(),
						getContext(), imgNews, new ImageLoader.ImageConfig() {

							@Override
							public int getWidth() {
								// 60 dp in pixels for this screen, e.g. 180 px at density 3.0. The
								// height below uses the same size.
								return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, NewsCategoriesList.this.getResources().getDisplayMetrics());
							}

							@Override
							public int getHeight() {
								return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, NewsCategoriesList.this.getResources().getDisplayMetrics());

							}

							@Override
							public boolean isFixAspect() {
								return false;
							}
						},
						true, -1);
				imgNews.setVisibility(View.VISIBLE);
			} else {
				ImageView imgNews = (ImageView) row
						.findViewById(R.id.xcampusnews_common_imgNews);
				imgNews.setTag(null);
				imgNews.setImageDrawable(null);
				imgNews.setVisibility(View.GONE);
			}
			TextView label = (TextView) row.findViewById(R.id.xcampusnews_common_label);
			String text = getItem(position).getTitle();

			// Get news description to show if Title is not available.
			if (text == null || text.trim().equals("")) {
				// description is generated for the news items if title is empty.
				text = getDesString(getItem(position)
						.getDescription());

				// An untitled item shows at most 50 characters of its description plus "...". An
				// 80-character description becomes 53 characters.
				if (text.length() > 50) {
					text = text.substring(0, 50).concat("...");
				}
			}
			label.setText(text);

			TextView Date = (TextView) row.findViewById(R.id.xcampusnews_common_date);
			String NewsDate = getDateString(getItem(position).getPubDate());
			Date.setText(NewsDate);
			Date.setTextColor(context.getResources().getColor(R.color.address_text_blue));
			// INVISIBLE keeps the date's space in the row, so rows with hidden dates keep the same
			// layout.
			Date.setVisibility(getItem(position).isHideDate() ? View.INVISIBLE : View.VISIBLE);

			ImageView image = (ImageView) row.findViewById(R.id.xcampusnews_common_arrow);
			image.setVisibility(View.VISIBLE);

			return ((BaseActivity)context).getCustomRow(context, row);
		}
	}
}
