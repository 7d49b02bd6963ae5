/*
 * Shows tweets in a list. Each row gives the text, "@" plus the screen name, the creation time,
 * and a profile image loaded through ImageLoader. The adapter keeps both the full list given to
 * its constructor and a separate filtered list. getCount, getItem and getView read only the
 * filtered list, which starts as a copy of all tweets. getFilter builds one Filter on first use:
 * filtering scans the full list, and publishing swaps in the result and refreshes the list.
 */
package com.talredex.Straxis.Twitter.Adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talredex.Straxis.R;
import com.talredex.Straxis.Twitter.Model.Tweet;
import com.talredex.Straxis.Utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds tweet rows. Rows come from a filtered copy of the tweets; the filter matches the text or
 * screen name, ignoring case, and an empty constraint restores all tweets.
 */
public class TweetAdapter extends ArrayAdapter<Tweet> {

	private Activity context;
	private int resourceId;
	/**
	 * The caller's list, kept as passed, and the only list filtering reads. Tweets added to it
	 * appear in rows only after the next filter run, because rows come from filteredTweets.
	 */
	private List<Tweet> tweets;
	private List<Tweet> filteredTweets;
	private Filter filter;
	private ImageLoader imageLoader;

	public TweetAdapter(Activity context, int resourceId, List<Tweet> tweets) {
		super(context, resourceId, tweets);
		this.context = context;
		this.resourceId = resourceId;
		this.tweets = tweets;
		this.filteredTweets = new ArrayList<Tweet>(tweets);
		this.imageLoader = new ImageLoader(context);
	}

	@Override
	public int getCount() {
		return filteredTweets.size();
	}

	public int getFilteredItemsCount() {
		return filteredTweets.size();
	}

	@Override
	public Tweet getItem(int position) {
		return filteredTweets.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// A row is inflated only when there is no view to reuse. Every field is set below, so a
		// reused row shows no stale text.
		if (row == null)
			row = context.getLayoutInflater().inflate(resourceId, parent, false);
		Tweet tweet = getItem(position);
		((TextView) row.findViewById(R.id.twitter_tweetrow_text)).setText(tweet.getText());
		((TextView) row.findViewById(R.id.twitter_tweetrow_screenname)).setText("@" + tweet.getScreenName());
		((TextView) row.findViewById(R.id.twitter_tweetrow_time)).setText(tweet.getCreatedAt());
		ImageView profileImage = (ImageView) row.findViewById(R.id.twitter_tweetrow_image);
		// Cleared first because the row may be reused. A tweet with no image URL leaves the image
		// empty.
		profileImage.setBackgroundDrawable(null);
		if (!TextUtils.isEmpty(tweet.getProfileImageUrl())) {
			profileImage.setTag(tweet.getProfileImageUrl());
			imageLoader.displayImage(tweet.getProfileImageUrl(), context, profileImage, null);
		}
		return row;
	}

	@Override
	public Filter getFilter() {
		if (filter == null) {
			filter = new Filter() {
				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					ArrayList<Tweet> values = new ArrayList<Tweet>();
					// A null or empty constraint keeps every tweet. Otherwise the search and each
					// tweet's text and screen name are lower-cased before the contains check, so
					// "NASA" matches the screen name "nasa_news".
					String search = constraint == null ? "" : constraint.toString().toLowerCase();
					for (Tweet tweet : tweets) {
						if (search.length() == 0 || tweet.getText().toLowerCase().contains(search)
								|| tweet.getScreenName().toLowerCase().contains(search))
							values.add(tweet);
					}
					FilterResults results = new FilterResults();
					results.values = values;
					results.count = values.size();
					return results;
				}

				@SuppressWarnings("unchecked")
				@Override
				protected void publishResults(CharSequence constraint, FilterResults results) {
					// Replaces the reference rather than changing a list, so the full list is
					// never altered by filtering.
					filteredTweets = (List<Tweet>) results.values;
					notifyDataSetChanged();
				}
			};
		}
		return filter;
	}
}
