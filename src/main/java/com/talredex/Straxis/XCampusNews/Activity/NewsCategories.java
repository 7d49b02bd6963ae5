package com.talredex.Straxis.XCampusNews.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseActivity;
import com.talredex.Straxis.NewsFeedParser.Parser.NewsFeedParser;
import com.talredex.Straxis.R;

import java.util.ArrayList;

/**
 * Lists the feed's categories. Choosing one opens NewsCategoriesList with that category name.
 */
public class NewsCategories extends BaseNews
{
	private String	title;

	private boolean	showThumbnail;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		title = getIntent().getStringExtra("Title");

		// set title
		if (title == null)
		{
			setText(getResources().getString(R.string.categories));
		}
		else
		{
			setText(title);
		}

		// Reuse the parser filled by Campusnews unless a module ID was given
		if (Campusnews.parser != null && getIntent().hasExtra("ModuleID") == false)
		{
			// Sharing the Campusnews parser means retreiveFeed skips the download when it already
			// holds items. When a ModuleID is given, a fresh parser forces a download for that
			// module.
			feedParser = Campusnews.parser;
		}
		else
		{
			feedParser = new NewsFeedParser();
		}
		// Check if you want to show thumbnails
		showThumbnail = getResources().getBoolean(R.bool.showNewsThumbnail);

	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		onListClicked(position);
	}

	@Override
	protected void setList()
	{

		// Call News page if there is only one category
		if (feedParser.getCategories().size() == 1)
		{
			// With exactly one category the screen finishes without animation and opens that
			// category directly. With none, an empty list is shown.
			finish();
			overridePendingTransition(0, 0);
			onListClicked(0);
		}
		else
		{
			CustomAdapter s = new CustomAdapter(this, feedParser.getCategories(), R.layout.xcampusnews_newscategories_row);

			listView.setAdapter(s);

			listView.setVisibility(View.VISIBLE);

			progressBar.setVisibility(View.GONE);
			setListPositon();
		}
	}

	private void onListClicked(int position)
	{
		Intent intent = new Intent(this, NewsCategoriesList.class);

		// send the category to the next class
		intent.putExtra("category", feedParser.getCategories().get(position));
		
		// Pass the module ID on if one was given
		if (getIntent().hasExtra("ModuleID"))
			intent.putExtra("ModuleID", getIntent().getIntExtra("ModuleID", -1));
		
		startActivityForResult(intent, 0);

		addTrackEvent("Campus News", "News Category Selected", feedParser.getCategories().get(position), 0);
	}

	/**
	 * Rows are recycled through convertView, so padding and visibility are set again for every
	 * position.
	 */
	class CustomAdapter extends ArrayAdapter<String>
	{

		// This is the object of the activity
		Activity		context;
		int	resourceID;

		CustomAdapter(Context context, ArrayList<String> items, int resourceID)
		{
			super(context, resourceID, items);
			// get the context
			this.context = (Activity) context;
			this.resourceID = resourceID;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View row = convertView;

			if (row == null)
			{
				// The service used here is Layout Inflater service. This
				// service is
				// available in the context only.
				// so get the context and use the getSystemService method to
				// get the service
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				// This is where you specify the row in the custom_list_row
				row = inflater.inflate(resourceID, null);
			}
			// Except with the wheel bottom bar, the last row gets 40 dp of bottom padding and the
			// others are reset to 0.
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

			TextView label = (TextView) row.findViewById(R.id.xcampusnews_categories_label);
			label.setText(getItem(position));
			ImageView img = (ImageView) row.findViewById(R.id.xcampusnews_categories_arrow);
			ImageView thumbnailImg = (ImageView) row.findViewById(R.id.xcampusnews_categories_news_image);
			img.setVisibility(View.VISIBLE);
			// show thumbnail if it is enabled in Resource file.
			if (showThumbnail)
				thumbnailImg.setVisibility(View.VISIBLE);
			else
				thumbnailImg.setVisibility(View.GONE);

			return ((BaseActivity) context).getCustomRow(context, row);
		}
	}
}
