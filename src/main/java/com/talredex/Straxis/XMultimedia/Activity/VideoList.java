/*
 * Shows a list of video entries read from an Atom feed and opens a detail screen for the one
 * tapped. Each resume calls retreiveFeed, which takes one of three paths: it reads a direct feed
 * address from the intent, reuses entries the shared parser already holds, or downloads the app's
 * multimedia feed. After a feed is loaded, setList picks the entry marked default whose type
 * matches the video resource string. DownloadFilesTask then parses that address on a background
 * thread, building one string map per entry through SAX element listeners that share the hashMap,
 * tempMap and ratingCheck fields. It hands the maps to videoListListener on the UI thread, which
 * copies them into arrayList for CustomAdapter to draw, or opens the details straight away when
 * there is exactly one entry.
 */
package com.talredex.Straxis.XMultimedia.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talredex.Straxis.ActivityPicker;
import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseActivity;
import com.talredex.Straxis.Common.Activity.BaseRetrieveListActivity;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.ImageLoader;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.Straxis.XMultimedia.Model.MultimediaFeed;
import com.talredex.Straxis.XMultimedia.Model.ViewHolder;
import com.talredex.Straxis.XMultimedia.Parser.MultimediaFeedParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**************************************************************************************************************************************
 * This class extends BaseRetrieveListActivity which is used to implement, parse and populate data to listview. Populates the video list
 * and handles the video item click.
 * 
 * @func onCreate()							:called on initiation of activity
 * @func onNewIntent()						:called when intent of activity started with (startActivity singleTop mode( Activity's launchMode should be singleTop ) is called)
 * @func onResume()							:called on resumption of activity
 * @func onPause()							:called when the current activity is paused
 * @func onDestroy()						:called when activity is closed
 * @func retreiveFeed()						:calls parser class to parse the feed url
 * @func onFeedRetrevied()					:Called when feed url parsing is done
 * @func setList()							:loops to extract the URL for youtube from the multimedia feeds and calls the background thread to populate the video list.
 * @func onListClicked()					:called when list item is clicked
 * @func onListItemClick()					:To pass the extracted items into new intent.
 *														
 * CUSTOM INTERFACE
 * @var OnVideoListListener					:to notify the onscreen controller class that parsing is done and screen update is requied.
 * 
 * CUSTOM ADAPTER CLASS	
 * @func getView()							:to set the view items							
 * 
 * CUSTOM ASYNC-TASK CLASS
 * @func doInBackground()					:On background thread executes for parsing and extracting the list values
 * @func onPostExecute()					:on Post Execute of thread update UI and notify OnVideoListListener
 */

public class VideoList extends BaseRetrieveListActivity {
        /**
         * Entries of the multimedia feed, taken from the parser in onFeedRetrevied and scanned by
         * setList; it is nulled in onDestroy.
         */
        private ArrayList<MultimediaFeed.Feed> multimediadata;
        /**
         * The "Param" extra; when non-null it is sent as the "id" query pair of the feed URL and
         * appended to the "Multimedia_" name given to the download task; a bottom-bar resume
         * clears it.
         */
        private String param;
        private String title;
        private int moduleID;
        /**
         * Created on the first list update that has more than one entry and reused afterwards,
         * since its rows always read the shared arrayList.
         */
        private CustomAdapter listAdapter;
        /**
         * One map per video, keyed by names such as "title", "thumbnail", "duration" and
         * "average"; it backs CustomAdapter and is refilled in place (clear then addAll) so the
         * adapter keeps reading the same list object.
         */
        private ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String, String>>();
        private ImageLoader imageLoader;
        /**
         * Address DownloadFilesTask fetches and parses; it is set in retreiveFeed from strURL, or
         * in setList from the "url" extra or the chosen feed entry.
         */
        private String urlToParse;
        /**
         * Most recent parse task, kept so onDestroy can cancel it.
         */
        private DownloadFilesTask downloadFilesTask;
        /**
         * Flag that is 0 or 1 for the entry being parsed: reset to 0 when an entry starts and set
         * to 1 by the rating listener; at the entry's end 0 makes "average" become "NotThere",
         * which getView draws as zero stars.
         */
        private int ratingCheck = 0;
        /**
         * Map of the entry currently being parsed; every listener writes into it, and it is
         * replaced at each entry start so every map added to videolist is a separate object.
         */
        private HashMap<String, String> hashMap = new HashMap<String, String>();
        /**
         * Thumbnail URLs of the current media group keyed by width; TreeMap keeps the keys
         * ascending so lastKey is the widest, and two thumbnails of equal width keep only the
         * later URL.
         */
        private TreeMap<Integer, String> tempMap = new TreeMap<Integer, String>();
        /**
         * The "Url" extra; retreiveFeed uses it directly, without loading the multimedia feed,
         * only when it is longer than 10 characters.
         */
        private String strURL = null;
        /**
         * Kept for the activity's lifetime so retreiveFeed can skip the download when the parser
         * already holds feeds; only the bottom-bar path in onResume empties it.
         */
        private MultimediaFeedParser parser = new MultimediaFeedParser();

        /**
         * Namespace URIs the SAX element tree matches on; an element only fires its listener when
         * both its namespace and its local name match these values.
         */
        static final String ATOM_NAMESPACE = "http://www.w3.org/2005/Atom";
        private static final String GDATA_NAMESPACE = "http://schemas.google.com/g/2005";
        private static final String MEDIA_NAMESPACE = "http://search.yahoo.com/mrss/";
        private static final String YOUTUBE_NAMESPACE = "http://gdata.youtube.com/schemas/2007";
        public static final String TAG = VideoList.class.getSimpleName();
        Bundle bundle;

        @Override
        public void onCreate(Bundle savedInstanceState) {
                // Only reads intent extras and sets the title here; loading starts in onResume,
                // which runs after onCreate.
                super.onCreate(savedInstanceState);

                // fetch the intent parmeters
                moduleID = getIntent().getIntExtra("ModuleID", ActivityPicker.NOT_VALID);
                title = getIntent().getStringExtra("Title");
                param = getIntent().getStringExtra("Param");
                
                if (title != null) {
                        setActivityTitle(title);
                } else {
                        // Without a "Title" extra the screen falls back to the generic video list
                        // string.
                        setActivityTitle(getResources().getString(R.string.videolist));
                }

                // Read only here; a later intent delivered through onNewIntent does not re-read
                // it, and only the bottom-bar reset in onResume changes it.
                strURL = getIntent().getStringExtra("Url");
                
                Utils.enableFocusToList(context, listView);
        }

        // override this method to capture new intent.
        @Override
        protected void onNewIntent(Intent intent) {
                super.onNewIntent(intent);
                // to set the received activity intent to new one
                // in onResume() call getIntent().* functions will reflect that
                // update.
                setIntent(intent);
        }

        @Override
        protected void onResume() {
                super.onResume();

                // when opened from the bottom bar, start over with the default feed
                String from = getIntent().getStringExtra("Callingfrom");
                if (from != null && from.equals("bottombar")) {
                        param = null;
                        strURL = null;
                        // Clearing param, strURL and the parser's feeds sends retreiveFeed down
                        // the path that downloads the default multimedia feed again, because the
                        // isEmpty check there is then true.
                        parser.getFeed().doClear();
                        title = getIntent().getStringExtra("Title");
                        if (title != null) {
                                setActivityTitle(title);
                        } else {
                                setActivityTitle(getResources().getString(R.string.videolist));
                        }
                }

                // A new loader is created on every resume, pairing with the clearCacheWithRecycle
                // call in onPause.
                imageLoader = new ImageLoader(this);
                retreiveFeed();
        }

        @Override
        protected void onPause() {
                super.onPause();
                // Hide listview
                listView.setVisibility(View.INVISIBLE);
                imageLoader.clearCacheWithRecycle();
        }

        @Override
        protected void onDestroy() {
                super.onDestroy();
                // Clear Image loading
                imageLoader.clearCacheWithRecycle();
                // Clear Multimedia data
                multimediadata = null;
                // Cancel the background thread
                if (downloadFilesTask != null) downloadFilesTask.cancel(true);
        }

        /**
         * This method requests to parse url to the xmlParser, which asynchronously
         * downloads xml from internet and then calls onFeedRetrieved() to proceed
         * further
         */
        @Override
        protected void retreiveFeed() {
                // The progress bar stays visible until videoListListener hides it, or until a
                // failure path shows DIALOG_NO_DATA.
                progressBar.setVisibility(View.VISIBLE);
                // A direct address longer than 10 characters bypasses the multimedia feed entirely
                // and is parsed as the video feed; shorter or null values fall through to the feed
                // lookup.
                if (strURL != null && strURL.length() > 10) {
                        urlToParse = strURL;
                        progressBar.setVisibility(View.VISIBLE);
                        downloadFilesTask = new DownloadFilesTask(videoListListener);
                        downloadFilesTask.execute();
                } else {
                        // Feeds already held by the parser are reused; otherwise the feed is
                        // downloaded, with param turned into an id query pair, so param "42" gives
                        // the name "Multimedia_42" and an "id" value of 42 on the built URL.
                        if (parser.getFeed().getFeeds().isEmpty()) {
                                if (param != null) {
                                        BasicNameValuePair nameValuePair = new BasicNameValuePair("id", param);
                                        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                                        nameValuePairs.add(nameValuePair);
                                        downloadTask =
                                                        new DownloadOrRetreiveTask(this, "Multimedia_" + param, null,
                                                                        Utils.buildFeedUrl(getApplicationContext(), R.string.multimediaFeed, nameValuePairs), parser, false, this);
                                        downloadTask.execute();
                                } else {
                                        downloadTask =
                                                        new DownloadOrRetreiveTask(this, "Multimedia", getString(R.string.multimediaFeed), Utils.buildFeedUrl(getApplicationContext(),
                                                                        R.string.multimediaFeed), parser, false, this);
                                        downloadTask.execute();
                                }
                        } else {
                                // Reuses the parsed feed synchronously, passing 200 as though a
                                // download had just succeeded.
                                onFeedRetrevied(200);
                        }
                }

        }

        /**
         * This method is called from the async task, to proceed with the further
         * parsing
         */
        @Override
        public void onFeedRetrevied(int statusCode) {
                // Any status other than 200 hides the progress bar and shows DIALOG_NO_DATA instead of
                // the list.
                if (statusCode == 200) {
                        // setList reads the list from here; a cleared or refilled parser feed is
                        // seen on the next call.
                        multimediadata = parser.getFeed().getFeeds();
                        setList();
                } else {
                        progressBar.setVisibility(View.GONE);
                        showDialog(DIALOG_NO_DATA);
                }
        }

        /**
         * This method loops to extract the URL for youtube from the multimedia feeds.
         * And then calls the background thread to populate the video list.
         */
        @Override
        protected void setList() {
                // The lowercase "url" extra differs from the "Url" extra read in onCreate; when
                // present it wins over any entry in the feed.
                urlToParse = getIntent().getStringExtra("url");
                if (urlToParse == null) {
                        // The loop has no break, so the last matching entry wins: if entries 2 and
                        // 5 both have default id "1" and the video type, entry 5's URL is used.
                        for (int i = 0; i < multimediadata.size(); i++) {
                                if (multimediadata.get(i).getDefaultID().equalsIgnoreCase("1")
                                                && multimediadata.get(i).getType().equalsIgnoreCase(getResources().getString(R.string.utube))) {
                                        urlToParse = multimediadata.get(i).getURL();
                                        Log.e("bundle videoList", "*****" + urlToParse);
                                }
                        }
                }

                // If no address was found, a toast is shown and the activity closes rather than
                // showing an empty list.
                if (urlToParse != null) {
                        progressBar.setVisibility(View.VISIBLE);
                        downloadFilesTask = new DownloadFilesTask(videoListListener);
                        downloadFilesTask.execute();
                } else {

                        Toast.makeText(this, "No Videos Available", Toast.LENGTH_SHORT).show();
                        finish();

                }
        }

        /**
         * Call back method to pass the extracted items into new intent.
         * 
         * @param title
         *                can also be null if intent recived directly with url or param.Incase
         *                looses the actual title so use intent's title if in case from dbm.
         */
        private void onListClicked(int position, String title) {
                Intent detail = new Intent(this, DetailVideo.class);
                // position indexes arrayList, which must already hold the maps from the last
                // parse.
                HashMap<String, String> videoDetails = arrayList.get(position);
                detail.putExtra("content", videoDetails.get("content"));
                detail.putExtra("title", videoDetails.get("title"));

                // Set Screen Title
                detail.putExtra("Title", videoDetails.get("title"));
                detail.putExtra("thumbnail", videoDetails.get("thumbnail"));
                // The HTML alternate link is preferred; the media player URL is the fallback.
                detail.putExtra("contenturl", videoDetails.get("contenturl") != null ? videoDetails.get("contenturl") : videoDetails.get("player"));
                detail.putExtra("average", videoDetails.get("average"));
                // The parsed key is "viewCount" but it is sent as "viewcount", defaulting to "0"
                // when the feed had no statistics element.
                detail.putExtra("viewcount", videoDetails.get("viewCount") != null ? videoDetails.get("viewCount") : "0");
                detail.putExtra("largethumb", videoDetails.get("largethumb"));
                if (title != null) {
                        detail.putExtra("Title", title);
                }
                startActivityForResult(detail, 0);
                // Records a tracking event with the selected video's title.
                addTrackEvent("Multimedia", "Video Selected", arrayList.get(position).get("title"), 0);
        }

        /**
         * Opens the details of the clicked video
         */
        @Override
        protected void onListItemClick(ListView l, View v, int position, long id) {
                Log.e("", "**********List click**********" + position);
                // Passes a null title, so the detail screen keeps the video's own title.
                onListClicked(position, null);
        }

        /**
         * Interface to notify the onscreen controller class that parsing is done and
         * screen update is requied.
         */
        private OnVideoListListener videoListListener = new OnVideoListListener() {
                @Override
                public void onVideoListUpdated(ArrayList<HashMap<String, String>> videolist) {
                        // Runs on the UI thread from onPostExecute, after the whole document has
                        // been parsed.
                        VideoList.this.progressBar.setVisibility(View.GONE);
                        VideoList.this.arrayList.clear();

                        VideoList.this.arrayList.addAll(videolist);

                        // With exactly one video, the activity finishes before starting the detail
                        // screen, and the zero transition hides the close animation; back
                        // navigation then skips a list that would hold one row.
                        if (VideoList.this.arrayList.size() == 1) {
                                VideoList.this.finish();
                                VideoList.this.overridePendingTransition(0, 0);
                                VideoList.this.onListClicked(0, VideoList.this.title);
                                return;
                        }
                        // The adapter is made once; later updates only change arrayList's
                        // contents, which getCount and getView read directly.
                        if (VideoList.this.listAdapter == null) {
                                VideoList.this.listAdapter = new CustomAdapter(VideoList.this.context);
                                VideoList.this.listView.setAdapter(listAdapter);
                        }
                        VideoList.this.listView.setVisibility(View.VISIBLE);
                        VideoList.this.setListPositon();
                }
        };

        public interface OnVideoListListener {
                void onVideoListUpdated(ArrayList<HashMap<String, String>> videolist);
        }

        /**
         * Set the View items
         */
        class CustomAdapter extends ArrayAdapter {

                /**
                 * ArrayAdapter is built with no items; getCount is overridden to use arrayList, so
                 * the superclass's own storage stays empty.
                 */
                Activity context;

                CustomAdapter(Activity context) {
                        super(context, R.layout.xmultimedia_videolist_row);
                        this.context = context;
                }

                @Override
                public int getCount() {
                        return arrayList.size();
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                        View row = convertView;
                        // Inflates and fills a ViewHolder only when no recycled row is given; a
                        // recycled row keeps its holder in its tag.
                        if (convertView == null) {

                                LayoutInflater inflater = context.getLayoutInflater();
                                row = inflater.inflate(R.layout.xmultimedia_videolist_row, null);
                                ViewHolder viewHolder = new ViewHolder();
                                viewHolder.name = (TextView) row.findViewById(R.id.xmultimedia_videolist_name);
                                viewHolder.time = (TextView) row.findViewById(R.id.xmultimedia_videolist_time);
                                viewHolder.views = (TextView) row.findViewById(R.id.xmultimedia_videolist_views);
                                viewHolder.icon = (ImageView) row.findViewById(R.id.xmultimedia_videolist_icon);
                                viewHolder.star1 = (ImageView) row.findViewById(R.id.xmultimedia_videolist_star1);
                                row.setTag(viewHolder);
                        }

                        // With any bottom bar other than the wheel layout, the last row gets extra
                        // bottom padding, 40 scaled by density (80 px at density 2.0); other rows
                        // are reset to 0 because recycled views may still carry that padding.
                        if (bottomBarType != R.layout.ui_bottombar_wheel) {
                                if (position == getCount() - 1) {
                                        int bottomPadding = (int) (40 * ApplicationController.density);
                                        row.setPadding(0, 0, 0, bottomPadding);
                                } else {
                                        row.setPadding(0, 0, 0, 0);
                                }
                        }

                        HashMap<String, String> hm = arrayList.get(position);
                        if (hm != null) {
                                ViewHolder viewHolder = (ViewHolder) row.getTag();
                                viewHolder.name.setText((arrayList.get(position).get("title")).trim());
                                // "average" is either "NotThere", set by the parser when an entry
                                // had no rating, or a number that is truncated toward zero: "4.7"
                                // gives 4 and stars_4, while any value outside 0 to 5 falls to
                                // stars_0.
                                String averageRating = (arrayList.get(position).get("average")).trim();
                                int favCount;
                                if (averageRating.equalsIgnoreCase("NotThere")){
                                        favCount=0;
                                }
                                else{
                                        double temp_fav = Double.parseDouble(averageRating);
                                        favCount = (int) temp_fav;
                                }
                                
                                switch (favCount) {
                                case 0:
                                        viewHolder.star1.setBackgroundResource(R.drawable.stars_0);
                                        break;
                                case 1:
                                        viewHolder.star1.setBackgroundResource(R.drawable.stars_1);
                                        break;
                                case 2:
                                        viewHolder.star1.setBackgroundResource(R.drawable.stars_2);
                                        break;
                                case 3:
                                        viewHolder.star1.setBackgroundResource(R.drawable.stars_3);
                                        break;
                                case 4:
                                        viewHolder.star1.setBackgroundResource(R.drawable.stars_4);
                                        break;
                                case 5:
                                        viewHolder.star1.setBackgroundResource(R.drawable.stars_5);
                                        break;

                                default:
                                        viewHolder.star1.setBackgroundResource(R.drawable.stars_0);
                                        break;
                                }
                                
                                // Missing statistics show as "0 views".
                                viewHolder.views.setText((arrayList.get(position).get("viewCount") != null ? arrayList.get(position).get("viewCount") : "0") + " views");

                                String thumb_url = arrayList.get(position).get("thumbnail");
                                // The URL is stored as the icon's tag before loading, and the
                                // image is requested at the mediumSize dimensions.
                                if (thumb_url != null) {
                                        viewHolder.icon.setTag(thumb_url);
                                        imageLoader.displayImage(thumb_url, VideoList.this, viewHolder.icon,mediumSize);
                                } else {
                                        // Without a thumbnail the platform frame is shown and the
                                        // image is cleared, so a recycled row does not keep an
                                        // earlier picture.
                                        viewHolder.icon.setBackgroundDrawable(getResources().getDrawable(android.R.drawable.picture_frame));
                                        viewHolder.icon.setImageDrawable(null);
                                }

                                // "duration" holds seconds from the duration attribute; for
                                // example, 3725 gives 62 minutes and 5 seconds, which becomes hour
                                // 1 and minute 2, shown as "01:02:05", while 125 shows as "02:05".
                                String time = arrayList.get(position).get("duration");
                                if (time != null) {
                                        double totalSeconds = Double.parseDouble(time.trim());
                                        int minutes = (int) Math.floor(totalSeconds / 60);
                                        int sec = (int) (totalSeconds % 60);
                                        if (minutes >= 60) {
                                                int hour = (int) Math.floor(minutes / 60);
                                                minutes = minutes % 60;
                                                viewHolder.time.setText((hour < 10 ? "0" : "") + hour + ":" + (minutes < 10 ? "0" : "") + minutes + ":" + (sec < 10 ? "0" : "") + sec);
                                        } else {
                                                viewHolder.time.setText((minutes < 10 ? "0" : "") + minutes + ":" + (sec < 10 ? "0" : "") + sec);
                                        }
                                } else {
                                        // Rows without a duration show "0:00".
                                        viewHolder.time.setText("0:00");

                                }
                        }

                        return ((BaseActivity) context).getCustomRow(context, row);
                }
        }

        /*
         * Image Configuration
         */
        private ImageLoader.ImageConfig mediumSize = new ImageLoader.ImageConfig() {
                public boolean isFixAspect() {
                        return false;
                };

                public int getWidth() {
                        return (int) (160 * ApplicationController.density);
                };

                public int getHeight() {
                        return (int) (100 * ApplicationController.density);
                };

        };

        /**
         * The background thread is executes to parse and extracts the list values
         */
        public class DownloadFilesTask extends AsyncTask<Void, Void, Integer> {
                /**
                 * Filled only on the background thread, then handed to the listener in
                 * onPostExecute.
                 */
                ArrayList<HashMap<String, String>> videolist;
                OnVideoListListener listener;

                public DownloadFilesTask(OnVideoListListener listener) {
                        this.listener = listener;
                }

                /**
                 * Returns 502 only when the connection status is 3; every caught exception is
                 * printed and still yields 200, with whatever entries were completed before the
                 * failure.
                 */
                protected Integer doInBackground(Void... aurl) {
                        try {
                                videolist = new ArrayList<HashMap<String, String>>();

                                // fetch the data to parse
                                String xml = null;

                                // The HTTP fetch is skipped when the status is 3, and the client's
                                // connection manager is shut down in finally even when the request
                                // throws.
                                if (Utils.getConnectionStatus(VideoList.this) != 3) {
                                        DefaultHttpClient hc = new DefaultHttpClient();
                                        try {
                                                HttpGet p = new HttpGet(urlToParse);
                                                HttpResponse r;
                                                r = hc.execute(p);
                                                HttpEntity entity = r.getEntity();
                                                xml = EntityUtils.toString(entity);
                                        } finally {
                                                hc.getConnectionManager().shutdown();
                                        }
                                }

                                RootElement root;
                                Element entry;

                                // Be forgiving if the caller passes in only a single feed.
                                if (xml != null && xml.indexOf("<feed", 0) != -1) {
                                        root = new RootElement(ATOM_NAMESPACE, "feed");
                                        entry = root.getChild(ATOM_NAMESPACE, "entry");
                                } else {
                                        root = new RootElement(ATOM_NAMESPACE, "entry");
                                        entry = root;
                                }
                                // The media group and rating elements hang off entry, so their
                                // listeners fire once for each entry.
                                Element m_entry = entry.getChild(MEDIA_NAMESPACE, "group");
                                Element gd = entry.getChild(GDATA_NAMESPACE, "rating");

                                entry.setStartElementListener(new StartElementListener() {
                                        public void start(Attributes attributes) {
                                                // A new map for each entry keeps entries from
                                                // sharing one map; ratingCheck is reset alongside
                                                // it.
                                                hashMap = new HashMap<String, String>();
                                                // Reset ratings
                                                ratingCheck = 0;
                                        }
                                });

                                entry.setEndElementListener(new EndElementListener() {
                                        public void end() {
                                                if (ratingCheck == 0) // No rating Added
                                                {
                                                        hashMap.put("average", "NotThere");
                                                }
                                                // The map is added only when the entry closes, after
                                                // all its child listeners have written to it.
                                                videolist.add(hashMap);
                                        }
                                });

                                m_entry.setStartElementListener(new StartElementListener() {
                                        public void start(Attributes attributes) {
                                                // Each media group starts its own width map, so
                                                // thumbnails from different entries are never mixed.
                                                tempMap = new TreeMap<Integer, String>();
                                        }
                                });

                                // keep the widest thumbnail as large one and the smallest one not narrower than mediumSize as thumbnail
                                m_entry.setEndElementListener(new EndElementListener() {
                                        public void end() {
                                                if (!tempMap.isEmpty()) {
                                                        // Trace with widths 120, 320 and 480 at density 1.0,
                                                        // so maxWidth is 160: 480 becomes largethumb and is
                                                        // removed; 480 > 160, so 320 is taken and removed;
                                                        // 320 > 160, but 120 < 160 breaks the loop, and 320
                                                        // becomes the thumbnail. With only one thumbnail,
                                                        // both keys get the same URL.
                                                        Integer foundWidth = tempMap.lastKey();
                                                        int maxWidth = mediumSize.getWidth();
                                                        String url = tempMap.remove(foundWidth);
                                                        hashMap.put("largethumb", url);
                                                        while (foundWidth > maxWidth && !tempMap.isEmpty()) {
                                                                foundWidth = tempMap.lastKey();
                                                                if (foundWidth < maxWidth) {
                                                                        break;
                                                                }
                                                                url = tempMap.remove(foundWidth);
                                                        }
                                                        hashMap.put("thumbnail", url);
                                                }
                                        }
                                });

                                Element duration = m_entry.getChild(YOUTUBE_NAMESPACE, "duration");
                                duration.setStartElementListener(new StartElementListener() {
                                        public void start(Attributes attributes) {
                                                // The attribute is read with an empty namespace, so
                                                // only an unprefixed "seconds" attribute is found.
                                                String duration = attributes.getValue("", "seconds");
                                                hashMap.put("duration", duration);
                                        }
                                });

                                // to get the value of link element in <entry> element
                                Element link = entry.getChild(ATOM_NAMESPACE, "link");
                                link.setStartElementListener(new StartElementListener() {
                                        public void start(Attributes attributes) {
                                                String url = attributes.getValue("", "href");
                                                String type = attributes.getValue("", "type");
                                                String rel = attributes.getValue("", "rel");
                                                // Only the alternate HTML link is stored;
                                                // onListClicked falls back to "player" when no such
                                                // link exists.
                                                if ("alternate".equalsIgnoreCase(rel) && "text/html".equalsIgnoreCase(type)) {
                                                        hashMap.put("contenturl", url);
                                                }

                                        }
                                });


                                // to get the value of viewcount element in <entry> element
                                Element statistics = entry.getChild(YOUTUBE_NAMESPACE, "statistics");
                                statistics.setStartElementListener(new StartElementListener() {
                                        public void start(Attributes attributes) {
                                                String viewCount = attributes.getValue("", "viewCount");
                                                hashMap.put("viewCount", viewCount);
                                        }
                                });

                                // to get the value of rating average element in <entry> element
                                gd.setStartElementListener(new StartElementListener() {
                                        public void start(Attributes attributes) {
                                                String rating = attributes.getValue("", "average");
                                                // Marks the entry as rated so the end listener does
                                                // not overwrite "average" with "NotThere".
                                                ratingCheck = 1;
                                                hashMap.put("average", rating);
                                        }
                                });

                                Element thumbnail = m_entry.getChild(MEDIA_NAMESPACE, "thumbnail");
                                thumbnail.setStartElementListener(new StartElementListener() {
                                        public void start(Attributes attributes) {
                                                String url = attributes.getValue("", "url");
                                                // A missing or non-numeric width is stored as 0, so
                                                // that thumbnail sorts as the narrowest.
                                                Integer width = Integer.valueOf(0);
                                                try {
                                                        width = Integer.valueOf(attributes.getValue("", "width"));
                                                } catch (NumberFormatException e) {
                                                        // keep width 0
                                                }
                                                tempMap.put(width, url);
                                        }
                                });

                                // get link of video
                                Element player = m_entry.getChild(MEDIA_NAMESPACE, "player");
                                player.setStartElementListener(new StartElementListener() {
                                        public void start(Attributes attributes) {
                                                String url = attributes.getValue("", "url");
                                                // Stored as the video link that onListClicked uses
                                                // when "contenturl" is absent.
                                                hashMap.put("player", url);
                                        }
                                });

                                // ID
                                Element id = entry.getChild(ATOM_NAMESPACE, "id");
                                id.setEndTextElementListener(new EndTextElementListener() {
                                        public void end(String body) {
                                                // The text of the entry's id element is stored under
                                                // "id".
                                                hashMap.put("id", body);
                                        }
                                });

                                // MEDIA_TITLE
                                Element m_title = entry.getChild(ATOM_NAMESPACE, "title");
                                m_title.setEndTextElementListener(new EndTextElementListener() {
                                        public void end(String body) {
                                                hashMap.put("title", body);
                                        }
                                });

                                // MEDIA_DESC
                                Element m_description = m_entry.getChild(MEDIA_NAMESPACE, "description");
                                m_description.setEndTextElementListener(new EndTextElementListener() {
                                        public void end(String body) {
                                                // The media description becomes "content", which
                                                // onListClicked passes to the detail screen.
                                                hashMap.put("content", body);
                                        }
                                });

                                /** Handle XML **/
                                // Get a SAXParser from the SAXPArserFactory
                                SAXParserFactory spf = SAXParserFactory.newInstance();
                                SAXParser sp = spf.newSAXParser();

                                // Get the XMLReader of the SAXParser we created
                                XMLReader xr = sp.getXMLReader();
                                // do not resolve external entities of the remote feed
                                try {
                                        // Stops the reader from resolving external entities in the
                                        // remote feed; if the reader rejects either feature, the
                                        // error is printed and parsing goes ahead.
                                        xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                                        xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                                } catch (SAXException e) {
                                        e.printStackTrace();
                                }
                                // RootElement's handler routes SAX events to the listeners
                                // registered above, matching elements by namespace and local name.
                                xr.setContentHandler(root.getContentHandler());

                                spf.setValidating(false);
                                spf.setNamespaceAware(false);
                                try {
                                        // Status 3 is the only path that returns something other
                                        // than 200; onPostExecute then shows DIALOG_NO_DATA.
                                        if (Utils.getConnectionStatus(VideoList.this) == 3) {
                                                return 502;
                                        }
                                        // The reader opens urlToParse itself as the document's
                                        // system ID, so the document is read again here rather
                                        // than taken from the text fetched earlier.
                                        xr.parse(urlToParse);
                                } catch (IOException e) {
                                        e.printStackTrace();
                                }
                        } catch (ParserConfigurationException e) {
                                e.printStackTrace();
                        } catch (SAXException e) {
                                e.printStackTrace();
                        } catch (ClientProtocolException e) {
                                e.printStackTrace();
                        } catch (IOException e) {
                                e.printStackTrace();
                        }
                        return 200;
                }

                @Override
                protected void onPostExecute(Integer result) {
                        // 200 hands the list to the listener, which may receive an empty list
                        // after a parse failure; any other result shows DIALOG_NO_DATA and leaves
                        // the progress bar as it was.
                        if (result == 200) {
                                listener.onVideoListUpdated(videolist);
                        } else {
                                VideoList.this.showDialog(DIALOG_NO_DATA);
                        }
                }
        }
}
