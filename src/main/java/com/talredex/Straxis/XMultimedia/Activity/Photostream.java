/*
 * Shows a three-column grid of photo thumbnails from the photo stream feed, either every image or
 * the images of one feed picked by the "categoryType" and "categoryId" extras. Each resume calls
 * retreiveFeed, which downloads and parses the feed the first time and reuses the static
 * photostreamData afterwards. onFeedRetrevied stores the parsed result and calls setGridView.
 * setGridView chooses categoryFeed, fills the URL lists and binds ImageAdapter, which reads the
 * same categoryFeed or full image list. Tapping a cell opens a slide activity at that position,
 * and a "Categories" button leads to PhotostreamCategories when several feeds exist and no
 * category is chosen.
 */
package com.talredex.Straxis.XMultimedia.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.talredex.Straxis.ActivityPicker;
import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseActivity;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.ImageLoader;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.Straxis.XMultimedia.Model.PhotoStream;
import com.talredex.Straxis.XMultimedia.Parser.PhotoStreamParser;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Photostream extends BaseFrameActivity implements
		OnFeedRetreivedListener {
	private ImageLoader imageLoader;
	private ImageAdapter imageadapter;
	private int width;
	private GridView gridView;
	private String categoryType = null;
	/**
	 * High-resolution URLs in grid order, so a tapped position indexes straight into this list
	 * when it is passed to the slide activity.
	 */
	private ArrayList<String> highResUrls = new ArrayList<String>();
	private PhotoStreamParser photostreamparser;
	private DownloadOrRetreiveTask downloadTask;
	/**
	 * Module ID from the "ModuleID" extra, sent as the "mid" feed parameter and used in the
	 * download cache key.
	 */
	private int callingFromModule;
	private String title;
	private String calledFrom;
	private String categoryId;
	/**
	 * flag used for flickr feed.
	 */
	private boolean isFlickr;
	/**
	 * flag used for imagegrid feed.
	 */
	private boolean isPhotoGrid;
	private boolean isInstagram;
	private ArrayList<String> instagramCaptions = new ArrayList<String>();
	private ArrayList<String> instagramLinks = new ArrayList<String>();
	/**
	 * Null means the grid shows photostreamData.getImages(); otherwise it shows this feed's
	 * images, and ImageAdapter's count and cells follow the same choice.
	 */
	private PhotoStream.Feed categoryFeed;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.xmultimedia_imagegrid_main);
		callingFromModule = getIntent().getIntExtra("ModuleID", ActivityPicker.MULTIMEDIA);
		imageLoader = new ImageLoader(this);
		Display display = getWindowManager().getDefaultDisplay();
		// Screen width in pixels, the base for both the grid column width and the cell size.
		width = display.getWidth();
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		categoryType = getIntent().getStringExtra("categoryType");
		categoryId = getIntent().getStringExtra("categoryId");

		// Flickr takes precedence, and the image-grid flag is set only when no categoryId is
		// given. Example: the image type with categoryId "5" sets neither flag, so setGridView
		// looks the feed up by ID.
		if (categoryType != null
				&& categoryType.equalsIgnoreCase(getResources().getString(
						R.string.flickrtype))) {
			isFlickr = true;
		} else if (categoryType != null
				&& categoryId == null
				&& categoryType.equalsIgnoreCase(getResources().getString(
						R.string.imagetype))) {
			isPhotoGrid = true;
		} else {
			isFlickr = false;
			isPhotoGrid = false;
		}

		gridView = (GridView) findViewById(R.id.xmultimedia_imagegrid_gridview);
		setFocusFlowToBB(gridView, R.id.xmultimedia_imagegrid_gridview);
		title = getIntent().getStringExtra("Title");
		if (title == null)
			title = getResources().getString(R.string.photostream);
		setActivityTitle(title);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read again here because onNewIntent may have replaced the intent since onCreate.
		title = getIntent().getStringExtra("Title");
		if (title == null)
			title = getResources().getString(R.string.photostream);
		setActivityTitle(title);
		calledFrom = getIntent().getStringExtra("calledfrom");
		if (calledFrom != null) {
			if (calledFrom.equals("bottombar")) {
				if (title != null)
					setActivityTitle(title);
				else
					setActivityTitle(R.string.images);
				// The pics icon is disabled only for these two bottom bar layouts.
				if(bottomBarType == R.layout.ui_bottombar ||bottomBarType == R.layout.ui_bottombar_wheel)
					getBottomBar().findViewById(R.id.bottombar_pics_icon).setEnabled(false);
			}

		}
		// Runs on every resume, so a replaced intent is applied to the grid each time the activity
		// returns.
		retreiveFeed();
	}

	@Override
	protected void onPause() {
		super.onPause();
		imageadapter = null;
	}

	/**
	 * Static, so it is shared by every Photostream instance for as long as the class stays loaded;
	 * once set, later calls to retreiveFeed skip the download.
	 */
	private static PhotoStream photostreamData;

	@SuppressWarnings("unchecked")
	private void retreiveFeed() {
		progressBar.setVisibility(View.VISIBLE);
		if (photostreamData == null) {
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("mid", "" + callingFromModule));

			String url = Utils.buildFeedUrl(getApplicationContext(),
					R.string.photostreamfeed, nameValuePairs);

			photostreamparser = new PhotoStreamParser();
			// The cache key depends on the module, for example module 3 gives "photostream_3";
			// this activity is passed as the listener that receives onFeedRetrevied.
			downloadTask = new DownloadOrRetreiveTask(this, "photostream_" + callingFromModule, null, url,
					photostreamparser, false, this);
			downloadTask.execute();
		} else
			if(!photostreamData.getFeeds().isEmpty())
				setGridView();
			else
				progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onFeedRetrevied(int statusCode) {
		// Only 200 counts as success. DIALOG_NO_DATA means the feed parsed but held no categories;
		// DIALOG_NO_NET covers any other status.
		if(statusCode==200){
			// Stored in the static field so later visits reuse it without downloading.
			photostreamData = photostreamparser.getData();
			if(!photostreamData.getFeeds().isEmpty())
				setGridView();
			else
				showDialog(DIALOG_NO_DATA);
		} else
			showDialog(DIALOG_NO_NET);
		progressBar.setVisibility(View.GONE);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes the next onResume read the new extras; the flags are recomputed with the
		// same Flickr-first precedence as onCreate.
		setIntent(intent);
		categoryType = getIntent().getStringExtra("categoryType");
		categoryId = getIntent().getStringExtra("categoryId");
		isFlickr = categoryType != null
				&& categoryType.equalsIgnoreCase(getResources().getString(
						R.string.flickrtype));
		isPhotoGrid = !isFlickr && categoryType != null
				&& categoryId == null
				&& categoryType.equalsIgnoreCase(getResources().getString(
						R.string.imagetype));
	}

	private void setGridView() {
		// Cleared on each call because setGridView runs on every resume, and appending again would
		// duplicate entries.
		highResUrls.clear();
		instagramCaptions.clear();
		instagramLinks.clear();
		isInstagram = false;
		// The categories shortcut appears only on the unfiltered view, and only when more than one
		// feed exists.
		if (photostreamData.getFeeds().size() > 1 && categoryType == null) {
			forwardButton.setVisibility(View.VISIBLE);
			forwardTextView.setText(R.string.categories);
			forwardTextView.setVisibility(View.VISIBLE);
			forwardTextView.setOnClickListener(categoriesListener);
		}
		if (categoryType == null) {
			categoryFeed = null;
			for (PhotoStream.Image image : photostreamData.getImages()) {
				highResUrls.add(image.getHighResURL());
			}
		} else {
			if (categoryId != null) {
				// A categoryId wins over any type match.
				categoryFeed = photostreamData.getFeedById(categoryId);
			} else {
				if (isPhotoGrid) {
					categoryFeed = photostreamData.getImageFeed();
				} else if (isFlickr) {
					categoryFeed = photostreamData.getFlickrFeed();
				} else if (categoryType.equalsIgnoreCase("instagram") && categoryId != null) {
					categoryFeed = photostreamData.getFeedById(categoryId);
				} else {
					categoryFeed = photostreamData
							.getFeedByName(categoryType);
				}
			}
			for (PhotoStream.Image image : categoryFeed.getImages()) {
				highResUrls.add(image.getHighResURL());
			}
			// Captions and links are filled in the same order as highResUrls, so all three lists
			// share positions.
			if (categoryType.equalsIgnoreCase("instagram")) {
				isInstagram = true;
				for (PhotoStream.Image image : categoryFeed.getImages()) {
					instagramCaptions.add(image.getCaption());
					instagramLinks.add(image.getImageLink());
				}
			}
		}
		// Screen width minus four 10-dp gaps, split into three columns. Example: width 720 with
		// dipConverter giving 20 yields (720 - 80) / 3 = 213 pixels.
		int totcolWidth = width - Utils.dipConverter(context, 10) * 4;
		int columnWidth = totcolWidth / 3;
		gridView.setColumnWidth(columnWidth);
		progressBar.setVisibility(View.GONE);
		// onPause sets imageadapter to null, so after a pause a new adapter is built here.
		if (imageadapter == null) {
			imageadapter = new ImageAdapter(context);
		}
		gridView.setAdapter(imageadapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView parent, View v, int position,
					long id) {
				// Instagram images open InstagramSlide; other images open the class
				// getCustomClasses returns for "slide", with Slide.class passed in.
				Intent imageintent = new Intent(Photostream.this,
						isInstagram ? InstagramSlide.class :
							(((ApplicationController) getApplication()).getCustomClasses("slide", Slide.class))
							);
				imageintent.putExtra("position", position);
				imageintent.putExtra("url", highResUrls);
				imageintent.putExtra("Title", title);
				if (isInstagram) {
					imageintent.putStringArrayListExtra("captions",
							instagramCaptions);
					imageintent.putStringArrayListExtra("links",
							instagramLinks);
				}
				startActivityForResult(imageintent, 0);
			}
		});
		gridView.setVisibility(View.VISIBLE);
	}

	/******* Imageadapter CLass **********/

	public class ImageAdapter extends BaseAdapter {
		private Activity context;

		public ImageAdapter(Context c) {
			context = (Activity) c;
		}

		/**
		 * Uses the same source as getView, so the count and positions match.
		 */
		public int getCount() {
			return categoryFeed == null ? photostreamData.getImages().size()
					: categoryFeed.getImages().size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ImageView imageView;

			if (convertView == null) {
				imageView = new ImageView(context);
				imageView.setId(R.id.imagegrid_row_image);
				// Cell width is the screen width minus four 6-dp gaps over three, and the height
				// is 4/3 of that. Example: width 213 gives height 284.
				int layout_w = (width - (Utils.dipConverter(context, 6) * 4)) / 3;
				int layout_h = ((layout_w * 4) / 3);
				imageView.setLayoutParams(new AbsListView.LayoutParams(layout_w,
						layout_h));
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				imageView.setPadding(4, 4, 4, 4);
			} else {
				imageView = (ImageView) convertView;
			}
			String lowResURL;
			if (categoryFeed == null)
				lowResURL = photostreamData.getImages().get(position)
						.getLowResURL();
			else
				lowResURL = categoryFeed.getImages().get(position)
						.getLowResURL();
			// The tag is reset on every bind, so a recycled view carries the URL of its current
			// position.
			imageView.setTag(lowResURL);
			imageLoader.displayImage(lowResURL, Photostream.this, imageView,
					isFlickr ? flickr : normalSize);
			return ((BaseActivity) context).getCustomRow(context, imageView);
		}

	}

	/**
	 * Thumbnail size of 100 by 130 dp scaled by density, without a fixed aspect. Example: density
	 * 1.5 gives 150 by 195 pixels.
	 */
	private ImageLoader.ImageConfig normalSize = new ImageLoader.ImageConfig() {

		public int getWidth() {
			return (int) (100 * ApplicationController.density);
		}

		public int getHeight() {
			return (int) (130 * ApplicationController.density);
		}

		public boolean isFixAspect() {
			return false;
		}
	};

	private ImageLoader.ImageConfig flickr = new ImageLoader.ImageConfig() {

		public int getWidth() {
			return (int) (100 * ApplicationController.density);
		}

		public int getHeight() {
			return (int) (100 * ApplicationController.density);
		}

		public boolean isFixAspect() {
			return true;
		}
	};

	/**
	 * Finishes this activity on opening the categories; the categories screen starts a Photostream
	 * again when going back.
	 */
	private View.OnClickListener categoriesListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent categories = new Intent(Photostream.this,
					PhotostreamCategories.class);
			categories.putExtra("Title", getResources().getString(R.string.categories));
			startActivity(categories);
			finish();

		}
	};

}
