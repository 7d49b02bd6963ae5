/*
 * Shows a game's athletics photos as a thumbnail grid under the top navigation bar. onCreate reads
 * the game name and sport id from the launching intent and records the screen width. Each onResume
 * calls retreiveFeed, which either reuses images the parser already holds or starts a download
 * filtered by sport and, optionally, campus. Either way the result arrives in onFeedRetrevied,
 * which builds the grid through setList or shows a toast or the no-network dialog. Tapping a
 * thumbnail opens the slide viewer at that position. Tapping a different top-nav entry hands off
 * to the activity picked by AthleticsTopNavActivitiyPicker and finishes this one.
 */
package com.talredex.Straxis.XAthletics.Nuo.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseActivity;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.R;
import com.talredex.Straxis.SubModuleConfig.Activity.TopNavActivity;
import com.talredex.Straxis.SubModuleConfig.Model.SubModuleData.SubModule;
import com.talredex.Straxis.Utils.ImageLoader;
import com.talredex.Straxis.Utils.ImageLoader.ImageConfig;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.Straxis.XAthletics.AthleticsTopNavActivitiyPicker;
import com.talredex.Straxis.XMultimedia.Activity.Slide;
import com.talredex.Straxis.XMultimedia.Model.MultimediaFeed.Feed.Image;
import com.talredex.Straxis.XMultimedia.Parser.MultimediaFeedParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SportsImageGrid extends TopNavActivity {

	/**
	 * Screen width in pixels, set in onCreate. Both setList and the adapter derive the column
	 * width from it, so it must be set before the first feed callback.
	 */
	private int width;
	protected String strGameName, strSportID;

	/**
	 * Keeps the parsed feed for the life of the activity, so retreiveFeed can skip the download on
	 * later resumes.
	 */
	private MultimediaFeedParser parser = new MultimediaFeedParser(true);
	public static final String SPORTS_IMAGES = "SportsImages";
	/**
	 * Index-aligned with the parser's image list, so a grid position picks the same image's
	 * high-resolution URL. The whole list goes to the slide viewer.
	 */
	private ArrayList<String> highResURLs = new ArrayList<String>();
	/** The grid view. */
	private GridView gridView;
	/** The async image loader. */
	private ImageLoader imageLoader;

	/** The normal size. */
	private ImageConfig normalSize = new ImageConfig() {

		@Override
		public boolean isFixAspect() {
			return false;
		}

		@Override
		public int getWidth() {
			// Requests a 100 dp by 130 dp thumbnail scaled by density. For example, a density of
			// 2.0 gives 200 by 260 pixels, and isFixAspect returns false.
			return (int) (100 * ApplicationController.density);
		}

		@Override
		public int getHeight() {
			return (int) (130 * ApplicationController.density);
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Display display = getWindowManager().getDefaultDisplay();

		width = display.getWidth(); // deprecated

		strGameName = getIntent().getStringExtra("GameName");
		strSportID = getIntent().getStringExtra("SportID");

		titleTextView.setText(strGameName);
		imageLoader = new ImageLoader(this);
		this.setTitle(strGameName);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume. Coming back from the slide viewer therefore rebuilds the grid from
		// the cached parser data instead of downloading again.
		retreiveFeed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels a download still in flight when the activity is destroyed.
		if (downloadTask != null)
			downloadTask.cancel(true);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.talredex.Straxis.SubModuleConfig.Activity.TopNavActivity#retreiveFeed
	 * ()
	 */

	@Override
	protected void retreiveFeed() {
		// Shown before either branch runs. It is hidden again by setList or by the empty or failed
		// paths in onFeedRetrevied.
		progressBar.setVisibility(View.VISIBLE);
		SharedPreferences prefs = getSharedPreferences("u360prefs",
				Context.MODE_PRIVATE);
		// "none" is the sentinel for no campus chosen.
		String selectedCampusID = prefs.getString("athleticsCampusID",
				"none");

		// if we already have fresh data, use it.
		if (this.parser.getData() != null
				&& this.parser.getData().getImages().size() != 0) {
			// The cached path calls the callback directly and synchronously, so the grid is
			// rebuilt without any network call.
			onFeedRetrevied(HttpStatus.SC_OK);
			// otherwise, go get some data.
		} else {
			// prepare our parameters
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			// add the sport id
			nvps.add(new BasicNameValuePair("s", strSportID));
			// The campus filter is added only for a real value. If the preference holds "none" or
			// "", the URL carries only the s parameter.
			if (!selectedCampusID.equals("none") && !selectedCampusID.isEmpty()) {
				nvps.add(new BasicNameValuePair("CampusId",selectedCampusID));
			}
			String strFeedURL = Utils.buildFeedUrl(this,
					R.string.athleticsPhotosFeed, nvps);
			// This activity is passed as the listener, so the task's result comes back through
			// onFeedRetrevied.
			downloadTask = new DownloadOrRetreiveTask(this,
					"Athletics_Photos", null, strFeedURL, parser, false,
					this);
			downloadTask.execute();
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.talredex.Straxis.SubModuleConfig.Activity.TopNavActivity#setList()
	 */
	@Override
	protected void setList() {
		// rebuilt on every call, since onResume reloads the list
		highResURLs.clear();
		// Rebuilds the URLs in the same order as the adapter's images, which keeps grid positions
		// and URL indexes matched.
		for (int i = 0; i < parser.getData().getImages().size(); i++) {
			highResURLs.add(parser.getData().getImages().get(i).getHighResURL());
		}
		gridView.setVisibility(View.VISIBLE);
	    int dp10 = Utils.dipConverter(context, 10);
		// Subtracts four gaps of dp10 from the screen width and splits the rest into three
		// columns. For example, with width 1080 and dp10 of 30: 1080 - 120 = 960, and 960 / 3 =
		// 320 pixels per column.
		int colWidth = width  - dp10 * 4;
		int columnWidth = colWidth/3;
		gridView.setColumnWidth(columnWidth);
		// The adapter holds the parser's list itself, not a copy built here.
		gridView.setAdapter(new ImageAdapter(this, parser.getData().getImages()));
		progressBar.setVisibility(View.INVISIBLE);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView parent, View v, int position,
					long id) {
				Intent imageintent = new Intent(SportsImageGrid.this, ((ApplicationController)getApplication()).getCustomClasses("slide", Slide.class));

				imageintent.putExtra("position", position);
				// The full URL list is passed along with the tapped position, which tells the
				// viewer where to start.
				imageintent.putExtra("url", highResURLs);
				imageintent.putExtra("Title", strGameName);
				imageintent.putExtra("callFrom", SPORTS_IMAGES);
				
				// The tracked label is the tapped image's high-resolution URL.
				addTrackEvent("Athletics", "Viewed Image", highResURLs.get(position), 0);
				startActivityForResult(imageintent, 0);
			}
		});
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.talredex.Straxis.SubModuleConfig.Activity.TopNavActivity#onFeedRetrevied
	 * (int)
	 */
	@Override
	public void onFeedRetrevied(int statusCode) {
		// A non-200 status shows DIALOG_NO_NET. A 200 with no images shows a toast instead of an
		// empty grid.
		if (HttpStatus.SC_OK == statusCode) {
			// A successful response with zero images shows a toast and never builds an empty grid.
			if (parser.getData().getImages().size() > 0) {
				setList();
			} else {
				progressBar.setVisibility(View.GONE);
				Toast.makeText(this, R.string.athletics_pics_none,
						Toast.LENGTH_LONG).show();
			}
		} else {
			progressBar.setVisibility(View.GONE);
			showDialog(DIALOG_NO_NET);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.talredex.Straxis.SubModuleConfig.Activity.TopNavActivity#getCurrentCodeSegmentIdentifier
	 * ()
	 */
	@Override
	protected String getCurrentCodeSegmentIdentifier() {
		return "athletics_photos";
	}

	@Override
	protected void addViewToContainer(RelativeLayout container) {
		// The grid is created here. setList dereferences gridView, so this method must have run
		// before any feed callback reaches setList.
		gridView = new GridView(SportsImageGrid.this);
		gridView.setId(R.id.sports_imagegrid);
		gridView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		// With AUTO_FIT, the number of columns follows the column width that setList sets, and
		// STRETCH_COLUMN_WIDTH spreads any leftover width across the columns.
		gridView.setNumColumns(GridView.AUTO_FIT);
		gridView.setVerticalSpacing((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
						.getDisplayMetrics()));
		gridView.setHorizontalSpacing((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 2, getResources()
						.getDisplayMetrics()));
		
			gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			gridView.setGravity(Gravity.CENTER);
		setFocusFlowToBB(gridView, R.id.sports_imagegrid);
		// Focus is linked only when the top nav has children. Moving up from the grid goes to the
		// last nav item, and moving right from that item comes back to the grid.
		if (topNavLayout.getChildCount() != 0) {
			gridView.setNextFocusUpId(topNavLayout.getChildAt(
					topNavLayout.getChildCount() - 1).getId());
			topNavLayout.getChildAt(topNavLayout.getChildCount() - 1)
					.setNextFocusRightId(R.id.sports_imagegrid);
		}

		container.addView(gridView);
	}

	/** The Image adapter. */
	private class ImageAdapter extends BaseAdapter {

		/** The images. */
		private List<Image> images;

		/** The context. */
		private Activity context;

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.widget.Adapter#getCount()
		 */
		@Override
		public int getCount() {
			return images.size();
		}

		/**
		 * Instantiates a new image adapter.
		 * 
		 * @param localContext
		 *            the local context
		 * @param images
		 *            the images
		 */
		public ImageAdapter(Context localContext, List<Image> images) {
			this.images = images;
			this.context = (Activity) localContext;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.widget.Adapter#getItem(int)
		 */
		@Override
		public Object getItem(int position) {
			// Returns the position, not the Image. Callers get the index back.
			return position;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.widget.Adapter#getItemId(int)
		 */
		@Override
		public long getItemId(int position) {
			return position;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.widget.Adapter#getView(int, android.view.View,
		 * android.view.ViewGroup)
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;
			// New cells are square, one column width on each side, with the same formula as
			// setList. Recycled cells keep the size they were given.
			if (convertView == null) {
				// if it's not recycled, initialize some attributes
				imageView = new ImageView(this.context);
				int dp10 = Utils.dipConverter(context, 10);
				int colWidth = (width  - dp10 * 4)/3;

				imageView.setLayoutParams(new GridView.LayoutParams(colWidth, colWidth));
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setPadding(4, 2, 4, 4);
			} else {
				imageView = (ImageView) convertView;
			}

			String lowResURL = images.get(position).getLowResURL();
			imageView.setTag(lowResURL);
			imageLoader.displayImage(lowResURL, this.context, imageView,
					normalSize);
			// The cell is passed through getCustomRow, and the returned view is what the grid
			// shows.
			return ((BaseActivity) context).getCustomRow(context, imageView);
		}
	}

	@Override
	protected SubModule getActiveSubModule() {
		// Linear search for the submodule whose code identifier is "athletics_photos". Returns
		// null if none matches.
		Iterator<SubModule> iterator = subModuleItems.iterator();
		while (iterator.hasNext()) {
			SubModule m = iterator.next();
			if (m.getCodeIdentifier().equals(getCurrentCodeSegmentIdentifier())) {
				return m;
			}
		}
		return null;
	}

	@Override
	protected void onTopNavClicked(View v, SubModule subModule) {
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
	protected void styleActiveColumn(View column, int pos, int size) {

		TextView title = (TextView) column
				.findViewById(R.id.submoduletopnav_row_title);
		// The last position is checked before the first. With a single item, where size is 1 and
		// pos is 0, the item gets the last-item background.
		if (pos == size - 1) {
			title.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.lastbgactive));
		} else if (pos == 0) {
			title.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.firstbgactive));
		} else {
			title.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.middlebgactive));
		}
		title.setTextColor(Color.WHITE);
	}

	@Override
	protected void styleInActiveColumn(View column, int pos, int size) {
		TextView title = (TextView) column
				.findViewById(R.id.submoduletopnav_row_title);
		// Same position rules as the active styling, using the inactive backgrounds. Text stays
		// white in both states.
		if (pos == size - 1) {
			title.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.lastbg));
		} else if (pos == 0) {
			title.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.firstbg));
		} else {
			title.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.middlebg));
		}
		title.setTextColor(Color.WHITE);
	}
}
