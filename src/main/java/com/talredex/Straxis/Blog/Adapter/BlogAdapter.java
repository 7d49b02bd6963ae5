/*
 * Shows BlogItem rows in a list and narrows them by a case-insensitive title search. The
 * constructor copies the given list into filteredBlogs, which getItem, getCount and getView all
 * read, while items stays the full list that the filter searches. BlogFilter builds a new list in
 * performFiltering, which Android runs off the UI thread, and publishResults swaps it into
 * filteredBlogs and tells the list to redraw. getView reuses a passed-in row when there is one,
 * sets the padding and background of the last row, loads a thumbnail through ImageLoader when the
 * item's image URL qualifies, and formats the publish date.
 */
package com.talredex.Straxis.Blog.Adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Blog.Model.BlogItem;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.ImageLoader;
import com.talredex.Straxis.Utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BlogAdapter extends ArrayAdapter<BlogItem> implements Filterable {
	
	private Activity context;
	private int resourceId;
	private List<BlogItem> items;
	/**
	 * Static, so every adapter instance shares it: month abbreviation, day and year, two spaces,
	 * then the 12-hour time with an AM/PM marker, in the default locale.
	 */
	private static SimpleDateFormat format = new SimpleDateFormat("MMM dd, yyyy  hh:mm a");
	/**
	 * Rows shown at the moment. It starts as a copy of every item, and each filter result replaces
	 * it as a whole.
	 */
	private ArrayList<BlogItem> filteredBlogs;
	private BlogFilter filter;
	/**
	 * Held while the filter copies items for an empty query.
	 */
	private final Object mLock = new Object();
	private ImageLoader imgLoader;
	/**
	 * Set through setCategory; when true, getView hides the category label on each row.
	 */
	private boolean isCategory=false;
	/**
	 * Bottom-bar layout id chosen from the UI setting. getView compares it with the wheel layout
	 * to decide whether to adjust the last row's padding.
	 */
	private int bottomBarType;
	/**
	 * 40 dp and 5 dp converted to pixels and truncated; at density 1.5 they come to 60 and 7.
	 */
	private int dip40;
	private int dip5;
	
	public BlogAdapter(Context context, int textViewResourceId, List<BlogItem> objects) {
		super(context, textViewResourceId, objects);
		
		// The context must be an Activity, or this cast throws ClassCastException.
		this.context = (Activity) context;
		resourceId = textViewResourceId;
		this.items = objects;
		// A separate copy, so that replacing the filtered rows never changes items.
		this.filteredBlogs = new ArrayList<BlogItem>(objects);
		this.imgLoader = new ImageLoader(context);
		bottomBarType = ApplicationController.getBottomBarLayout(Utils.getUIChoice(context));
		dip40 = (int) (40 * ApplicationController.density);
		dip5 = (int) (5 * ApplicationController.density);
	}

	public void setCategory(boolean b) {
		this.isCategory=b;
	}
	
	@Override
	public BlogItem getItem(int position) {
		// Overridden so that positions index the filtered rows rather than the list given to the
		// superclass.
		return filteredBlogs.get(position);
	}
	
	@Override
	public int getCount() {
		return filteredBlogs.size();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		
		if (row == null)
		{
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(resourceId, null);
		}
		
		BlogItem item = getItem(position);
				
		ImageView imgBlog = (ImageView) row.findViewById(R.id.blog_row_thumbnail);
		// Reset because a recycled row may have had its thumbnail hidden.
		imgBlog.setVisibility(View.VISIBLE);
		
		boolean isLastRow = false;
		// With the wheel bottom bar, the padding is left as it is.
		if (bottomBarType != R.layout.ui_bottombar_wheel)
		{
			// this is a list, based on the idiom for a dropdown box or wheel the last item gets cut off
			if (position == getCount() - 1) {
				
				isLastRow = true;
				// With density 2.0 the extra bottom space is 80 px.
				row.setPadding(0, 0, 0, dip40);
			}
			else {
				// Cleared because a recycled row may have been the last row before.
				row.setPadding(0, 0, 0, 0);
			}
		}
		
		// The drawables are fetched again for each row, and resized only on
		// extra-extra-high-resolution screens.
		Drawable blogregRow = context.getResources().getDrawable(R.drawable.blogregularrow);
		Drawable blogtopRow = context.getResources().getDrawable(R.drawable.blogtoprow);
		
		if (ApplicationController.isXXHighResolution) {
			blogregRow = Utils.resizeToXXhdpi(context,blogregRow);
			blogtopRow = Utils.resizeToXXhdpi(context,blogtopRow);
		}
		
		boolean isBigRow = false;
		if (position == 0 && !isCategory && getCount() == items.size()) {
        }
		
		// The last row uses the top-row background
		if (isBigRow || isLastRow) {
			blogregRow = blogtopRow;
		}
		// Set on every call so that a recycled row does not keep the previous item's background.
		row.setBackgroundDrawable(blogregRow);
		
		// larger thumbnail for a big row
		((RelativeLayout.LayoutParams) imgBlog.getLayoutParams()).width = isBigRow ? (dip40 * 2 - dip5) : dip40;
		((RelativeLayout.LayoutParams) imgBlog.getLayoutParams()).height = isBigRow ? (dip40 * 2 - dip5) :  dip40;
		
		// A thumbnail is shown only when the item allows it, the URL is not empty and
		// Utils.isImageExt accepts it; otherwise the view is hidden.
		if (item.isShowImage() && !TextUtils.isEmpty(item.getImageURL()) && Utils.isImageExt(item.getImageURL())) {
			imgBlog.setTag(item.getImageURL());
			imgLoader.displayImage(item.getImageURL(), getContext(), imgBlog,null);
		}
		else {
			imgBlog.setVisibility(View.GONE);
		}
		
		TextView tvBlogTitle = (TextView) row.findViewById(R.id.blog_row_title);
		tvBlogTitle.setText(item.getTitle());
		
		TextView tvCategory = (TextView) row.findViewById(R.id.blog_row_author);
		tvCategory.setText(item.getCategory());
		// In category mode every row hides this label.
		tvCategory.setVisibility(isCategory ? TextView.GONE : TextView.VISIBLE);
		
		TextView tvBlogTime = (TextView) row.findViewById(R.id.blog_row_time);
		// Date.parse throws on a missing pubDate or one it cannot read; the raw text is shown
		// then.
		try {
			// Date.parse gives milliseconds, which are wrapped in a Date and printed with the
			// shared pattern.
			tvBlogTime.setText(format.format( new  Date ( Date.parse(item.getPubDate()) )));
		}
		catch (RuntimeException e) {
			tvBlogTime.setText(item.getPubDate());
		}
		
		if (ApplicationController.isThemesEnabled) {
			// With themes on, the time text is coloured blue.
			tvBlogTime.setTextColor(context.getResources().getColor(R.color.straxis_blue));
		}
				
		return row;
	}
	
	@Override
	public Filter getFilter() {
		
		// Created on first request and reused afterwards.
		if (filter == null) {
			filter = new BlogFilter();
		}
		
		return filter;
	}
	
	private class BlogFilter extends Filter {
		
		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			FilterResults results = new FilterResults();
			ArrayList<BlogItem> newValues = new ArrayList<BlogItem>();
			
			// A non-empty query keeps the items whose lower-cased title contains it; for example
			// "ann" matches "Annual Report".
			if (prefix != null && prefix.length() != 0) {
			
				String prefixString = prefix.toString().toLowerCase();
		        
		        for(BlogItem value : items) {
		            String valueText = value.getTitle().toLowerCase();
		            if (valueText.contains(prefixString)) {
		                newValues.add(value);
		            }
		        }
		    }
			else {
				
				// A null or empty query restores a full copy of items.
				synchronized(mLock) {
					newValues.addAll(items);
		        }
			}
	        
	        results.values = newValues;
	        results.count = newValues.size();
			
			return results;
		}
		
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// publishResults runs on the UI thread, so the list is swapped there before the redraw
			// is requested.
			filteredBlogs = (ArrayList<BlogItem>) results.values;
	        notifyDataSetChanged();
		}
	}
	
}
