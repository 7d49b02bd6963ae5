/*
 * Shows a list of athletics news headlines for the game and campus named in the launching intent's
 * extras. Each onResume calls retreiveFeed. If the parser holds no items, it starts a
 * DownloadOrRetreiveTask that fills newsFeedParser and reports back through onFeedRetrevied; if
 * the parser already has items, it calls onFeedRetrevied(200) directly. The callback shows a
 * toast, shows the no-network dialog, or binds the parser's list through setList. A tap saves the
 * list scroll state, opens NewsDetails with that article's fields and logs a tracking event, and
 * the next setList restores the saved scroll position.
 */
package com.talredex.Straxis.XAthletics.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseActivity;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.Common.Activity.NewsDetails;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.ImageLoader;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.Straxis.XAthletics.Model.News;
import com.talredex.Straxis.XAthletics.Parser.NewsFeedParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SportsHeadlines extends BaseFrameActivity implements OnFeedRetreivedListener, AdapterView.OnItemClickListener {

	static boolean finish_flag=false;
	String strGameName = null;
	private NewsFeedParser newsFeedParser = new NewsFeedParser();
	private ListView listview;
	private DownloadOrRetreiveTask downloadTask;
	private String selectedCampusID;
	private Parcelable listState;
	private boolean showallList = false;
	private ImageLoader imageLoader;
	/**
	 * Sent as the "c" query parameter only when showallList is false, so by default the feed is
	 * asked for at most 25 items.
	 */
	private static final int MAX_COUNT_OF_HEADLINES = 25; 

	 public void onCreate(Bundle savedInstanceState) {

	    	super.onCreate(savedInstanceState);
	    	
	    	setContentPane(R.layout.xathletics_athleticnews_main );
	    	imageLoader = new ImageLoader(this);
	    	// getExtras returns null when the intent carries no extras, and the getString calls
	    	// below would then throw, so this activity must be started with extras.
	    	Bundle extra = getIntent().getExtras();
	    	strGameName = extra.getString("GameName");
	    	selectedCampusID = extra.getString("athleticsCampusID");
	    	setActivityTitle(strGameName);
	    
	    	// A resource flag, true or false per build, that turns off the "c" count limit in
	    	// retreiveFeed.
	    	showallList = getResources().getBoolean(R.bool.showallSportsNewsList);
	    	
	    	listview = (ListView) findViewById(R.id.xathletics_newsmain_list);
	    	listview.setDividerHeight(1);
	    	Utils.enableFocusToList(this, listview);
	    	listview.setNextFocusRightId(R.id.xathletics_newsmain_list);
	    	setFocusFlowToBB(listview, R.id.xathletics_newsmain_list);
	 }
		/********************************************************************************************/

		/********************************************************************************************/
		/**					   			APPLICATION LIFE CYCLE METHOD OVERRIDES							*/
		/********************************************************************************************/


		protected void onResume() {    
			super.onResume(); 
			// This runs on every resume, including the return from NewsDetails, but a parser that
			// already holds items skips the download.
			retreiveFeed();
		}    

		private void retreiveFeed(){

			progressBar.setVisibility(View.VISIBLE);
			// The parser is the only cache here: a null or empty news list triggers a download,
			// and anything else is reused.
			if(newsFeedParser.getNews() == null || newsFeedParser.getNews().size() == 0){

				List<NameValuePair> nvps = new ArrayList<NameValuePair>();
				// Example: with showallList false and campus "12", nvps holds c=25 and
				// CampusId=12; with campus null, "none" or "" only c=25 is sent.
				if (!showallList){
				    nvps.add(new BasicNameValuePair("c", String.valueOf(MAX_COUNT_OF_HEADLINES)));
				}
				if(selectedCampusID!=null && !selectedCampusID.equals("none") && !selectedCampusID.isEmpty()){
					nvps.add(new BasicNameValuePair("CampusId", selectedCampusID));
				}
				
				String strFeedURL = Utils.buildFeedUrl(this, R.string.athleticsNewsFeed);
				
				// The plain URL from the line above is replaced only when at least one parameter
				// was added.
				if (nvps.size()>0){
					strFeedURL = Utils.buildFeedUrl(this, R.string.athleticsNewsFeed, nvps);
				}

				// With a null campus the cache key becomes "Athletics_News_null", because string
				// concatenation turns null into "null".
				downloadTask = new DownloadOrRetreiveTask(this, "Athletics_News_"+selectedCampusID
						,null, strFeedURL , newsFeedParser, false,this);

				downloadTask.execute();

			}else{

				// Reuses the items already parsed without a network call, so the list is rebuilt
				// and listState is applied.
				onFeedRetrevied(200);
			}
		}
		
		@Override
		protected void onDestroy() {
			super.onDestroy();
			if(downloadTask!=null){
				// Stops a download that is still running when the activity goes away.
				downloadTask.cancel(true);;
			}
		}


		@Override
		protected void onNoDataDialogOKClicked() {
			// The retry asks for the same feed, with the same campus and cache key, as the first load.
			retreiveFeed();
		}

		/********************************************************************************************/

		/********************************************************************************************/
		/**					   		CUSTOM METHODS FOR APPLICATION LOGIC								*/
		/********************************************************************************************/

		private void setList(){

			// The adapter is built over the parser's news list, so list positions match the
			// indexes onItemClick uses.
			listview.setAdapter(new CustomAdapter(this, newsFeedParser.getNews(), R.layout.xathletics_common_news_row));

			listview.setOnItemClickListener(this);

			progressBar.setVisibility(View.GONE);

			// listState is set only in onItemClick, so the scroll position comes back only after
			// returning from an opened article.
			if(listState!=null){
				listview.onRestoreInstanceState(listState);
			}

		}
		/********************************************************************************************/

		/********************************************************************************************/
		/**					   					CUSTOM INTERFACE METHODS IMPLEMENTATION						*/
		/********************************************************************************************/

		@Override
		public void onFeedRetrevied(int statusCode) {

			if(statusCode == 200){
				// Success with no items shows a toast instead of an empty list. Any other status
				// shows DIALOG_NO_NET.
				if(newsFeedParser.getNews().size() == 0){
					progressBar.setVisibility(View.GONE);
					Toast.makeText(this, R.string.athletics_news_none, Toast.LENGTH_LONG).show();

				} else{

					setList();
				}

			}else{
				progressBar.setVisibility(View.GONE);
				showDialog(DIALOG_NO_NET);
			}

		}

		/********************************************************************************************/

		/********************************************************************************************/
		/**					   								CUSTOM ADAPTER									*/
		/********************************************************************************************/

		class CustomAdapter extends ArrayAdapter<News> {     
			Activity context;
			ArrayList<News> items;
			int resource;
			String list;

			CustomAdapter(Activity context, ArrayList<News> items, int resource) {
				super(context,resource,items);
				this.context = context;
				this.items = items;
				this.resource = resource;

			}

			public View getView(int position, View convertView, ViewGroup parent) {
				View row = convertView;                           

				// A recycled row is reused as is, so every per-row setting below must be set again
				// in both directions.
				if (row == null) {            
					LayoutInflater inflater = context.getLayoutInflater();
					row = inflater.inflate(resource, null);           
				}  
				if(bottomBarType != R.layout.ui_bottombar_wheel ) {
					if(position == getCount() - 1) {
						// Example: with density 2.0 the last row gets 80 px of bottom padding;
						// every other row is reset to 0 in case it was recycled from the last row.
						int pad = (int) (40.0F * ApplicationController.density); 
						row.setPadding(0, 0, 0, pad);
					}else {
						row.setPadding(0, 0, 0, 0);
					}
				}
				if(getItem(position).isShowImage() && getItem(position).getImageURL() != null){
					ImageView imgNews = (ImageView)(row.findViewById(R.id.xathletics_commonnews_imgNews));
					imgNews.setTag(getItem(position).getImageURL());
					imageLoader.displayImage(getItem(position).getImageURL(), getContext(), imgNews, new ImageLoader.ImageConfig(){

						@Override
						public int getWidth() {
							// 60 dp converted to pixels for the current screen; at density 1.5
							// this gives 90.
							return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
						}

						@Override
						public int getHeight() {
							return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
						}

						@Override
						public boolean isFixAspect() {

							return false;
						}});

					imgNews.setVisibility(View.VISIBLE);
				}
				TextView txtLabel = (TextView)(row.findViewById(R.id.xathletics_commonnews_label));
				TextView txtDate = (TextView)(row.findViewById(R.id.xathletics_commonnews_date));
				txtLabel.setText(items.get(position).getTitle());
				txtDate.setText(items.get(position).getDescription());

				// Hides the image on a recycled row that showed a picture for an earlier item.
				if(!getItem(position).isShowImage() || getItem(position).getImageURL() == null) row.findViewById(R.id.xathletics_commonnews_imgNews).setVisibility(View.GONE);

				// The cast needs the adapter's context to be a BaseActivity; the row returned by
				// getCustomRow is the one the list shows.
				return ((BaseActivity)context).getCustomRow(context, row);
			}                
		}
		/********************************************************************************************/
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
	    		long id) {
			
			// Saved before leaving so setList can restore the scroll position when this activity
			// resumes.
			listState = listview.onSaveInstanceState();
			
			Intent i = new Intent(this,NewsDetails.class);
			// position indexes the parser's list, the same list the adapter was built over.
			i.putExtra("Link", newsFeedParser.getNews().get(position).getLink());
			i.putExtra("Des", newsFeedParser.getNews().get(position).getDescription());
			i.putExtra("PubDate", newsFeedParser.getNews().get(position).getPubDate());
			i.putExtra("Title", newsFeedParser.getNews().get(position).getTitle());
			i.putExtra("imageThumbnailUrl",newsFeedParser.getNews().get(position).getImageURL());
			i.putExtra("TitleBarName", newsFeedParser.getNews().get(position).getTitle());
			startActivityForResult(i, 0);
			
			// Logged after NewsDetails is started, under category "Athletics" with the article
			// title as label.
			addTrackEvent(
					"Athletics",
					"News Article Selected", newsFeedParser.getNews().get(position)
					.getTitle(),0);
			
		}

}
