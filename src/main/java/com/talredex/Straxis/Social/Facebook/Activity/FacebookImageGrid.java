/*
 * Shows the photos of one album, whose id comes from the intent, in a three-column grid and loads
 * further pages as the user scrolls. Each resume calls retreiveFeed. If no app key is stored in
 * FacebookRequests, it first requests one, and onDataReceived then chains to the photo request.
 * setList fills three parallel lists (thumbnail URLs, full-size URLs and ids) from the feed and
 * wraps the grid adapter in an EndlessAdapter, which fetches next pages and appends to the same
 * lists. A tap opens SlideWithButtons with those lists and the tapped position.
 */
package com.talredex.Straxis.Social.Facebook.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ProgressBar;

import com.commonsware.cwac.adapter.EndlessAdapter;
import com.google.gson.Gson;
import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Social.Facebook.FacebookRequests;
import com.talredex.Straxis.Social.Facebook.Model.Photo;
import com.talredex.Straxis.Social.Facebook.Model.PhotoFeed;
import com.talredex.Straxis.Social.Facebook.Utils.AsyncRequestTask;
import com.talredex.Straxis.Social.Facebook.Utils.OnDataReceivedListener;
import com.talredex.Straxis.Utils.ImageLoader;
import com.talredex.Straxis.Utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class FacebookImageGrid extends BaseFrameActivity implements OnDataReceivedListener {
	private static final String TAG = "FacebookImageGrid";
	/**
	 * Parallel to photoGridThumbnailURLs and photoIds: the same index refers to the same photo,
	 * because setList and appendCachedData always add to all three together.
	 */
	private ArrayList<String> highResURLs = new ArrayList<String>();
	private ArrayList<String> photoGridThumbnailURLs = new ArrayList<String>();
	private ArrayList<String> photoIds = new ArrayList<String>();
	private GridView gridView;
	private AsyncRequestTask asyncRequestTask;
	/**
	 * Screen width in pixels, used to size grid columns so that three of them fill the row.
	 */
	private int width;
	private static final int FACEBOOK_AUTH_KEY_REQUEST = 1;
	private static final int FACEBOOK_PHOTOS_REQUEST = 2;
	private PhotoFeed photoFeed;
	private ImageLoader imageLoader;
	private String albumID;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.xmultimedia_imagegrid_main);
		// for getting width
		Display display = getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		gridView = (GridView) findViewById(R.id.xmultimedia_imagegrid_gridview);
		imageLoader = new ImageLoader(this);
		setActivityTitle(getIntent().getStringExtra("title"));
		albumID = getIntent().getStringExtra("albumID");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so returning to this screen fetches the album again and rebuilds
		// the grid.
		retreiveFeed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (asyncRequestTask != null) {
			asyncRequestTask.cancel(true);
		}
	}

	protected void retreiveFeed() {
		// The key is a static shared with other screens, so it is requested only while no other
		// screen has set it.
		if (FacebookRequests.appAccessKey == null) {
			getFacebookKey();
		} else {
			getFacebookPhotos();
		}
		// The spinner appears only before the first feed arrives; later refetches keep the
		// existing grid visible.
		if (photoFeed == null)
			progressBar.setVisibility(View.VISIBLE);
	}

	/**
	 * Requests an app access token with the client-credentials grant; the reply is handled under
	 * FACEBOOK_AUTH_KEY_REQUEST in onDataReceived.
	 */
	private void getFacebookKey() {
		Bundle params = new Bundle();
		params.putString("client_id", getString(R.string.facebook_app_id));
		params.putString("client_secret",
				getString(R.string.facebook_app_secret));
		params.putString("grant_type", "client_credentials");
		Log.d(TAG, "Facebook Key Request Fired");
		asyncRequestTask = new AsyncRequestTask(this,
				FACEBOOK_AUTH_KEY_REQUEST,
				"https://graph.facebook.com/oauth/access_token", "GET", params,
				this);
		asyncRequestTask.execute();
	}

	private void getFacebookPhotos() {
		Bundle params = new Bundle();
		params.putString("access_token", FacebookRequests.appAccessKey);
		params.putString("fields",
						"id,from,name,picture,source,images,comments.summary(true),likes.limit(2).summary(true)");
		asyncRequestTask = new AsyncRequestTask(this,
				FACEBOOK_PHOTOS_REQUEST, "https://graph.facebook.com/"
						+ albumID + "/photos", "GET", params, this);
		asyncRequestTask.execute();
	}

	@Override
	public void onDataReceived(int requestCode, String response) {
		switch (requestCode) {
		case FACEBOOK_AUTH_KEY_REQUEST:
			Log.d(TAG, "Auth Response received");
			// Takes the text after the first '=' of a reply such as "access_token=abc", giving
			// "abc"; the result is stored globally for later requests.
			FacebookRequests.appAccessKey = response.split("=")[1];
			Log.d(TAG, "Auth Key received");
			// The photo request can only start after the key exists, so it is chained here rather
			// than fired in retreiveFeed.
			getFacebookPhotos();
			break;
		case FACEBOOK_PHOTOS_REQUEST:
			Gson gson = new Gson();
			// Replaces any previous feed, and setList rebuilds everything from this one.
			photoFeed = gson.fromJson(response, PhotoFeed.class);
			setList();
			break;
		}
	}

	@Override
	public void onDataReceiveError(int requestCode, int errorCode,
			String strError) {
		Log.d(TAG, "OnReceive Error" + requestCode);
		// A photo request refused for an invalid or expired key (Graph error 190) drops the
		// stored key, so it is fetched again on the next attempt.
		if (requestCode == FACEBOOK_PHOTOS_REQUEST && strError != null
				&& strError.contains("\"code\":190")) {
			FacebookRequests.appAccessKey = null;
		}
		// Runs for both request codes, so a failed key request also ends the loading state with an
		// empty grid.
		progressBar.setVisibility(View.INVISIBLE);
	}

	protected void setList() {
		// Cleared first so a resume-triggered refetch does not duplicate photos already listed.
		photoGridThumbnailURLs.clear();
		highResURLs.clear();
		photoIds.clear();
		for (Photo photo : photoFeed.getPhotos()) {
			// The thumbnail URL swaps the "_n" suffix for "_a", e.g. ".../123_n.jpg" becomes
			// ".../123_a.jpg"; URLs without either suffix are used unchanged.
			String url = photo.getSource().replace("_n.png", "_a.png")
					.replace("_n.jpg", "_a.jpg");
			photoGridThumbnailURLs.add(url);
			highResURLs.add(photo.getSource());
			photoIds.add(photo.getId());
		}
		gridView.setVisibility(View.VISIBLE);
		// Subtracts four 10dp gaps and splits the rest three ways; if the width is 1080 and
		// dipConverter returns 30, that gives (1080 - 120) / 3 = 320.
		int totcolWidth = width - (Utils.dipConverter(context, 10) * 4);
		int columnWidth = totcolWidth / 3;
		gridView.setColumnWidth(columnWidth);
		// ImageAdapter holds the same thumbnail list object, so URLs that appendCachedData adds
		// appear once it calls notifyDataSetChanged.
		gridView.setAdapter(new ImageEndlessAdapter(new ImageAdapter(this,
						photoGridThumbnailURLs), photoFeed));
		progressBar.setVisibility(View.INVISIBLE);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView parent, View v, int position,
					long id) {
				System.gc();
				Intent imageintent = new Intent(FacebookImageGrid.this,
						SlideWithButtons.class);
				// The position indexes both highResURLs and photoIds, which line up because of the
				// parallel-list rule.
				imageintent.putExtra("position", position);
				imageintent.putExtra("url", highResURLs); // passing ArrayList
				imageintent.putExtra("photoids", photoIds);
				imageintent.putExtra("title", getIntent().getStringExtra(
						"title"));
				imageintent.putExtra("callFrom", "FacebookImageGrid");// to identify the activity
				startActivity(imageintent);
			}
		});

	}

	/**
	 * Supplies square image cells for the thumbnail list; items and ids are simply the position.
	 */
	private class ImageAdapter extends BaseAdapter {

		private Context context;
		private List<String> images;

		public ImageAdapter(Context context, List<String> images) {
			this.images = images;
			this.context = context;
		}

		public int getCount() {
			return images.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			ImageView imageView;
			if (convertView == null) {
				imageView = new ImageView(context);

				// Same formula as setList, so each cell matches the column width and is square.
				int totcolWidth = width - (Utils.dipConverter(context, 10) * 4);
				int columnWidth = totcolWidth / 3;

				int layout_w = columnWidth;
				int layout_h = columnWidth;

				imageView.setLayoutParams(new AbsListView.LayoutParams(layout_w,
						layout_h));
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setPadding(4, 2, 4, 4);
			} else {
				imageView = (ImageView) convertView;
			}

			// The tag carries the URL to load. A recycled view gets the URL of its new position
			// here before displayImage reads it.
			if (imageView.getTag() == null
					|| !imageView.getTag().toString()
							.equals(images.get(position))) {
				imageView.setTag(images.get(position));
			}
			imageLoader.displayImage(imageView.getTag().toString(), context,
					imageView, normalSize, true, -1);
			return imageView;

		}
	}

	/**
	 * Adds paging: the first batch comes from the initial feed, and further pages come from the
	 * feed's next link.
	 */
	private class ImageEndlessAdapter extends EndlessAdapter {

		private View pendingView;
		PhotoFeed fetchedPhotofeed = null;
		/**
		 * The activity's own photoFeed object, so appendPhotos and setPaging here also update what
		 * the activity holds.
		 */
		PhotoFeed photofeed = null;

		public ImageEndlessAdapter(ListAdapter wrapped, PhotoFeed photofeed) {
			super(wrapped);
			this.photofeed = photofeed;
		}

		protected boolean cacheInBackground() throws Exception {
			// Without a next link there are no more pages, and returning false stops further
			// loading.
			if (photofeed.getPaging().getNext() != null) {
				AsyncRequestTask pageTask = new AsyncRequestTask(FacebookImageGrid.this,
						FACEBOOK_PHOTOS_REQUEST, photofeed.getPaging()
								.getNext(), "GET", null, null);
				// The response is read right after runTask returns, with no listener, so this call
				// must finish before the parse below.
				pageTask.runTask();
				if (!pageTask.isNetworkDown()) {
					Gson gson = new Gson();
					fetchedPhotofeed = gson.fromJson(
							pageTask.getResponse(), PhotoFeed.class);
					// True only if the page had photos; an empty page ends the endless loading.
					return fetchedPhotofeed.getPhotos().isEmpty() ? false
							: true;
				}
				return false;
			}
			return false;
		}

		protected void appendCachedData() {
			if (fetchedPhotofeed != null
					&& !fetchedPhotofeed.getPhotos().isEmpty()) {
				Log.d(TAG, "appending cached data");

				ImageAdapter adapter = (ImageAdapter) getWrappedAdapter();
				// Storing the new paging means the next cacheInBackground follows this page's next
				// link instead of repeating it.
				photofeed.appendPhotos(fetchedPhotofeed.getPhotos());
				photofeed.setPaging(fetchedPhotofeed.getPaging());

				for (Photo photo : fetchedPhotofeed.getPhotos()) {
					String url = photo.getSource().replace("_n.png", "_a.png")
							.replace("_n.jpg", "_a.jpg");
					photoGridThumbnailURLs.add(url);
					highResURLs.add(photo.getSource());
					photoIds.add(photo.getId());
				}
				adapter.notifyDataSetChanged();
				// Emptied so a repeated call finds no photos and skips appending this page twice.
				fetchedPhotofeed.getPhotos().clear();
			}
		}

		/**
		 * One pending row is inflated and reused. Its text is hidden and its spinner shown each
		 * time it is handed out.
		 */
		protected View getPendingView(ViewGroup parent) {
			if (pendingView == null) {
				pendingView = getLayoutInflater().inflate(
						R.layout.social_facebook_common_pendingrow, null);
			}
			pendingView.findViewById(R.id.text1).setVisibility(View.GONE);
			ProgressBar progressbar = (ProgressBar) pendingView
					.findViewById(R.id.progressBar1);
			progressbar.setVisibility(View.VISIBLE);
			return pendingView;
		}
	}

	/**
	 * Asks the loader for a 100dp-square image: 100 times the density, e.g. 300 pixels at density
	 * 3.
	 */
	private ImageLoader.ImageConfig normalSize = new ImageLoader.ImageConfig() {

		public int getWidth() {
			return (int) (100 * ApplicationController.density);
		}

		public int getHeight() {
			return (int) (100 * ApplicationController.density);
		}

		public boolean isFixAspect() {
			return false;
		}

	};
	

	@Override
	public void onLowMemory() {
		// Drops cached bitmaps and switches the loader into its low-memory mode.
		imageLoader.clearCacheWithRecycle();
		imageLoader.setLowMemory(true);
	}
	
}
