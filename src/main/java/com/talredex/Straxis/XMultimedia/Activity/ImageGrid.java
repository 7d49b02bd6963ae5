/*
 * Fetches a multimedia feed, or a Flickr RSS feed, in the background, picks one gallery from it
 * and shows that gallery's low-res images in a three-column grid; tapping a cell opens a slide
 * screen. onCreate reads the intent extras, and retrieveFeed starts a DownloadOrRetreiveTask with
 * this activity as listener. onFeedRetrevied then chooses the gallery index pos, fills highResURL
 * and calls setListView. ImageAdapter reads multimediadata and pos from the activity, so both must
 * be set before the adapter is attached. A failed or empty fetch shows the no-data dialog, and its
 * OK button retries.
 */
package com.talredex.Straxis.XMultimedia.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.talredex.Straxis.ActivityPicker;
import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseActivity;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.ImageLoader;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.Straxis.XMultimedia.Model.MultimediaFeed;
import com.talredex.Straxis.XMultimedia.Parser.FlickrFeedParser;
import com.talredex.Straxis.XMultimedia.Parser.MultimediaFeedParser;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ImageGrid extends BaseFrameActivity implements OnFeedRetreivedListener
{
	protected static final String TAG = "ImageGrid";

	private GridView gridView;

	/**
	 * Galleries from the last successful parse; null until onFeedRetrevied runs.
	 */
	private ArrayList<MultimediaFeed.Feed> multimediadata;

	private MultimediaFeedParser multiMediaParser;
	private DownloadOrRetreiveTask downloadTask;
	private ImageAdapter imageadapter;
	private int width;
	private ImageLoader imageLoader;
	/**
	 * High-res URLs of the chosen gallery, in the same order as the grid cells, so a grid position
	 * indexes it directly; it is passed to the slide screen.
	 */
	private ArrayList<String> highResURL = new ArrayList<String>();

	private static final int SET_LIST = 0;
	private static final int DIALOG_LOADING_MESSAGE = 2;
	/**
	 * Index into multimediadata of the gallery shown; -1 means none has been chosen yet.
	 */
	private int pos = -1;

	private Bundle bundle;

	private String calledFrom;

	/**
	 * First indexes of an image-type and a Flickr-type gallery, used as fallbacks when no gallery
	 * of that type is flagged as default.
	 */
	private int firstImages = -1;
	private int firstFlickr = -1;

	/**
	 * Type of the chosen gallery; it sets the cell shape in ImageAdapter and is forwarded to the
	 * slide screen.
	 */
	private String fetchFrom = null;

	private FlickrFeedParser flickrParser;

	/**
	 * After retrieveFeed this is non-empty only when the Url extra was a Flickr feed;
	 * onFeedRetrevied and the retry use it to choose the Flickr parser.
	 */
	private String flickrFeedUrl = null;

	private String title;

	private String param;
	private int moduleID;
	public ProgressDialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.xmultimedia_imagegrid_main);

		Display display = getWindowManager().getDefaultDisplay();
		width = display.getWidth();

		gridView = (GridView) findViewById(R.id.xmultimedia_imagegrid_gridview);

		setFocusFlowToBB(gridView, R.id.xmultimedia_imagegrid_gridview);

		bundle = getIntent().getExtras();

		// A pos extra preselects the gallery, so onFeedRetrevied skips its type-based search,
		// though a matching param still overrides it.
		if (bundle != null && bundle.containsKey("pos"))
			pos = bundle.getInt("pos");

		moduleID = getIntent().getIntExtra("ModuleID", ActivityPicker.NOT_VALID);
		title = getIntent().getStringExtra("Title");
		param = getIntent().getStringExtra("Param");
		flickrFeedUrl = getIntent().getStringExtra("Url");

		if (title != null)
			setActivityTitle(title);
		else
			setActivityTitle(R.string.images);

		retrieveFeed();
	}

	/**
	 * Builds the feed URL and its cache key, then starts the download. For example, param "7" and
	 * moduleID 3 give the key "Multimedia_7_3" and the query pairs id=7 and mid=3.
	 */
	private void retrieveFeed()
	{
		calledFrom = getIntent().getStringExtra("calledfrom");

		if (calledFrom != null && calledFrom.equals("bottombar"))
		{
			// Opening from the bottom bar clears param, moduleID and the Flickr URL, so the plain
			// multimedia feed is fetched.
			initDefaultGrid();
		}
		else
		{
			if (calledFrom != null && calledFrom.equals("Multimedia")
					&& (bottomBarType == R.layout.ui_bottombar || bottomBarType == R.layout.ui_bottombar_wheel))
				getBottomBar().findViewById(R.id.bottombar_pics_icon).setEnabled(false);
		}

		multiMediaParser = new MultimediaFeedParser();
		imageLoader = new ImageLoader(this);

		// The grid stays hidden behind the progress bar until setListView runs or the no-data
		// dialog is shown.
		gridView.setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.VISIBLE);

		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		String moduleName = "Multimedia";

		if (param != null)
		{
			NameValuePair nameValuePair = new BasicNameValuePair("id", param);
			nameValuePairs.add(nameValuePair);

			moduleName += "_" + param;
		}

		if (moduleID != ActivityPicker.NOT_VALID)
		{
			NameValuePair nameValuePair = new BasicNameValuePair("mid", "" + moduleID);
			nameValuePairs.add(nameValuePair);

			moduleName += "_" + moduleID;
		}

		String url;

		if (nameValuePairs.isEmpty())
			url = Utils.buildFeedUrl(getApplicationContext(), R.string.multimediaFeed);
		else
			url = Utils.buildFeedUrl(getApplicationContext(), R.string.multimediaFeed, nameValuePairs);

		boolean isFlickr = false;

		// A Flickr URL is switched from Atom to RSS 2.0, cached under "flickr_social" and parsed
		// with FlickrFeedParser. Any other non-empty Url replaces the feed URL but is then
		// cleared, so its result is parsed as a multimedia feed.
		if (flickrFeedUrl != null && flickrFeedUrl.startsWith("http://api.flickr.com/services/feeds"))
		{
			url = changeRssFeed(flickrFeedUrl);
			moduleName = "flickr_social";
			isFlickr = true;
			flickrParser = new FlickrFeedParser();

		}
		else if (flickrFeedUrl != null && !flickrFeedUrl.isEmpty())
		{
			url = flickrFeedUrl;
			flickrFeedUrl = null;
		}

		// The parser passed here must be the one that onFeedRetrevied later reads from, which it
		// decides with the same flickrFeedUrl test.
		downloadTask = new DownloadOrRetreiveTask(this, moduleName, null, url, isFlickr ? flickrParser : multiMediaParser, false, this);

		downloadTask.execute();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	private void initDefaultGrid()
	{
		param = null;
		moduleID = ActivityPicker.NOT_VALID;
		title = getIntent().getStringExtra("Title");
		flickrFeedUrl = null;
		flickrParser = null;

		if (title != null)
			setActivityTitle(title);
		else
			setActivityTitle(R.string.images);

		if (bottomBarType == R.layout.ui_bottombar || bottomBarType == R.layout.ui_bottombar_wheel)
			getBottomBar().findViewById(R.id.bottombar_pics_icon).setEnabled(false);
	}

	/**
	 * For example, "...?format=atom&id=1" becomes "...?format=rss_200&id=1"; a URL without
	 * "format=atom" is returned unchanged.
	 */
	private String changeRssFeed(String url)
	{
		return url.replace("format=atom", "format=rss_200");
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		gridView.setVisibility(View.INVISIBLE);
		imageLoader.clearCacheWithRecycle();
		imageadapter = null;

		// Cancels any download still running, so it cannot report back after the grid is torn
		// down.
		if (downloadTask != null)
			downloadTask.cancel(true);

		imageLoader.clearCacheWithRecycle();
	}

	private void setListView()
	{
		// Screen width minus four 10 dp gaps, split three ways. For example, 720 px at density 2
		// gives 20 px gaps, so (720 - 80) / 3 = 213 px per column.
		int totcolWidth = (width - Utils.dipConverter(context, 10) * 4);
		int columnWidth = totcolWidth / 3;

		gridView.setColumnWidth(columnWidth);
		progressBar.setVisibility(View.GONE);

		if (imageadapter == null)
			imageadapter = new ImageAdapter(context);

		gridView.setAdapter(imageadapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView parent, View v, int position, long id)
			{
				// The slide screen class comes from the application controller under the key
				// "slide". The intent carries the tapped position, all high-res URLs, the gallery
				// index and the gallery itself.
				Intent imageintent = new Intent(ImageGrid.this, ((ApplicationController) getApplication()).getCustomClasses("slide", Slide.class));
				imageintent.putExtra("position", position);
				imageintent.putExtra("url", highResURL);
				imageintent.putExtra("pos", pos);
				imageintent.putExtra("Title", title);

				if (fetchFrom != null)
					imageintent.putExtra("fetchFrom", fetchFrom);
				imageintent.putExtra("feed", multimediadata.get(pos));
				startActivityForResult(imageintent, SET_LIST);
				addTrackEvent("Multimedia", "Viewed Image", highResURL.get(position), 0);
			}
		});

		gridView.setVisibility(View.VISIBLE);
	}

	/**
	 * One cell per image in gallery pos. It reads the activity's multimediadata, pos, width and
	 * imageLoader rather than holding its own copies.
	 */
	public class ImageAdapter extends BaseAdapter
	{
		private Activity context;
		private boolean isFlickr;

		public ImageAdapter(Context c)
		{
			context = (Activity) c;

			// Fixed when the adapter is built; setListView reuses an existing adapter, which keeps
			// this value.
			isFlickr = (fetchFrom != null && fetchFrom.equalsIgnoreCase(getResources().getString(R.string.flickrtype)));
		}

		public int getCount()
		{
			// Needs pos to be a valid index, so the adapter is only attached once onFeedRetrevied
			// has chosen a gallery.
			return multimediadata.get(pos).getImages().size();
		}

		public Object getItem(int position)
		{
			return position;
		}

		public long getItemId(int position)
		{
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			ImageView imageView;

			if (convertView == null)
			{
				imageView = new ImageView(context);

				imageView.setId(R.id.imagegrid_row_image);

				int layout_w = ((width - Utils.dipConverter(context, 10) * 4) / 3);
				// Flickr cells are square, and other cells are 4/3 as tall as they are wide; a 213
				// px width gives 284 px.
				int layout_h = isFlickr ? layout_w : layout_w*4/3;

				imageView.setLayoutParams(new AbsListView.LayoutParams(layout_w, layout_h));
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setPadding(4, 2, 4, 4);
			}
			else
			{
				imageView = (ImageView) convertView;
			}

			String lowResURL = multimediadata.get(pos).getImages().get(position).getLowResURL();

			// The tag holds the URL this cell shows; a recycled cell gets the new image's URL
			// before the loader is called with it.
			if (imageView.getTag() == null || !imageView.getTag().toString().equals(lowResURL))
			{
				imageView.setTag(lowResURL);
			}

			imageLoader.displayImage(imageView.getTag().toString(), ImageGrid.this, imageView, isFlickr ? flickr : normalSize);

			return ((BaseActivity) context).getCustomRow(context, imageView);
		}
	}

	@Override
	public void onFeedRetrevied(int statusCode)
	{
		if (statusCode == 200)
		{
			// A bottom-bar refresh resets the selection and empties the URL list, so a new gallery
			// is chosen and its URLs are not added to old ones.
			if (calledFrom != null && calledFrom.equals("bottombar"))
			{
				pos = -1;
				firstImages = -1;
				firstFlickr = -1;
				highResURL.clear();
			}

			if (flickrFeedUrl != null && !flickrFeedUrl.equals(""))
				multimediadata = flickrParser.getFeeds();
			else
				multimediadata = multiMediaParser.getFeed().getFeeds();
			// An empty feed shows the no-data dialog, whose OK button triggers a retry.
			if (multimediadata.size() == 0)
			{
				progressBar.setVisibility(View.GONE);
				showDialog(DIALOG_NO_DATA);
			}
			else
			{
				String imageType = getResources().getString(R.string.imagetype);
				String flickrType = getResources().getString(R.string.flickrtype);
				int i;
				// A non-empty param is matched against gallery IDs, ignoring case.
				if (param != null && !param.equals(""))
				{
					for (i = 0; i < multimediadata.size(); i++)
					{
						String id = multimediadata.get(i).getID();
						if (id.equalsIgnoreCase(param))
						{
							pos = i;

							break;
						}
					}
				}

				// Order of choice: an image gallery flagged default "1", then a Flickr gallery
				// flagged "1", then the first image gallery, then the first Flickr gallery. For
				// types [flickr, image, image with "1"] pos is 2; with no flags pos is 1.
				if (pos == -1)
				{
					for (i = 0; i < multimediadata.size(); i++)
					{
						String checkdefault = multimediadata.get(i).getDefaultID();
						String checktype = multimediadata.get(i).getType();

						if (checktype.equalsIgnoreCase(imageType))
						{
							if (firstImages == -1)
								firstImages = i;

							if (checkdefault.equalsIgnoreCase("1"))
							{
								pos = i;
								break;
							}
						}
					}

					if (pos == -1)
					{
						for (i = 0; i < multimediadata.size(); i++)
						{
							String checkdefault = multimediadata.get(i).getDefaultID();
							String checktype = multimediadata.get(i).getType();

							if (checktype.equalsIgnoreCase(flickrType))
							{
								if (firstFlickr == -1)
									firstFlickr = i;

								if (checkdefault.equalsIgnoreCase("1"))
								{
									pos = i;
									break;
								}
							}
						}
					}

					if (pos == -1)
						pos = firstImages;

					if (pos == -1)
						pos = firstFlickr;

					// With no gallery of either type, the screen shows a toast and closes.
					if (pos == -1)
					{
						Toast.makeText(this, "No Images to display", Toast.LENGTH_LONG).show();
						finish();
					}
				}

				// Skipped when the screen has just been closed above; otherwise the URLs are added
				// in image order to match the grid.
				if (pos != -1)
				{
					fetchFrom = multimediadata.get(pos).getType();

					for (i = 0; i < multimediadata.get(pos).getImages().size(); i++)
						highResURL.add(multimediadata.get(pos).getImages().get(i).getHighResURL());

					setListView();
				}
			}
		}
		else
		{
			progressBar.setVisibility(View.GONE);
			showDialog(DIALOG_NO_DATA);
		}
	}

	/**
	 * Load size for non-Flickr images: 100 by 130 dp scaled by the screen density, with the aspect
	 * ratio not fixed. Density 1.5 gives 150 by 195 px.
	 */
	private ImageLoader.ImageConfig normalSize = new ImageLoader.ImageConfig()
	{
		@Override
		public boolean isFixAspect()
		{
			return false;
		}

		@Override
		public int getWidth()
		{
			return (int) (100 * ApplicationController.density);
		}

		@Override
		public int getHeight()
		{
			return (int) (130 * ApplicationController.density);
		}
	};

	/**
	 * Load size for Flickr images: a 100 dp square with a fixed aspect ratio.
	 */
	private ImageLoader.ImageConfig flickr = new ImageLoader.ImageConfig()
	{
		@Override
		public boolean isFixAspect()
		{
			return true;
		}

		@Override
		public int getWidth()
		{
			return (int) (100 * ApplicationController.density);
		}

		@Override
		public int getHeight()
		{
			return (int) (100 * ApplicationController.density);
		}
	};

	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;

		switch (id)
		{
			// The loading dialog is also kept in the public field.
			case DIALOG_NO_DATA: {
				dialog = super.onCreateDialog(DIALOG_NO_DATA);
				break;
			}

			case DIALOG_LOADING_MESSAGE: {
				this.dialog = new ProgressDialog(this);
				this.dialog.setMessage("Loading please wait...");
				this.dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				this.dialog.setCancelable(true);
				this.dialog.setCanceledOnTouchOutside(false);
				dialog = this.dialog;
				break;
			}
		}

		return dialog;
	}

	/**
	 * A Flickr screen retries its Flickr feed. Otherwise the retry fetches only the multimedia
	 * feed, keyed by param when present; the module ID and any other Url extra are not reapplied.
	 */
	@Override
	protected void onNoDataDialogOKClicked()
	{
		if (flickrFeedUrl != null && !flickrFeedUrl.equals(""))
		{
			// Each retry stores its new parser in the field as it is created, so onFeedRetrevied
			// reads the retried result from that parser.
			downloadTask = new DownloadOrRetreiveTask(this, "flickr_social", null, changeRssFeed(flickrFeedUrl),
					flickrParser = new FlickrFeedParser(), false, this);
		}
		else if (param != null)
		{
			NameValuePair nameValuePair = new BasicNameValuePair("id", param);
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(nameValuePair);

			downloadTask = new DownloadOrRetreiveTask(this, "Multimedia_" + param, null, Utils.buildFeedUrl(
					getApplicationContext(), R.string.multimediaFeed, nameValuePairs), multiMediaParser = new MultimediaFeedParser(), false, this);
		}
		else
		{
			downloadTask =
					new DownloadOrRetreiveTask(this, "Multimedia", getResources().getString(R.string.multimediaFeed),
							Utils.buildFeedUrl(getApplicationContext(), R.string.multimediaFeed), multiMediaParser = new MultimediaFeedParser(), false, this);
		}

		downloadTask.execute();
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// Replaces the stored intent, so later getIntent calls return the new extras.
		setIntent(intent);
	}
}
