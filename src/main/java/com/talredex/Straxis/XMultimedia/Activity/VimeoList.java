/*
 * Shows a list of video items from a JSON video feed and opens a detail screen when one is tapped.
 * The feed URL comes from the "url" intent extra, or, when that extra is absent, from the default
 * entry of the matching type inside a general multimedia feed that MultimediaFeedParser downloads
 * first. retreiveFeed picks the path, onFeedRetrevied resolves the URL from the multimedia feed,
 * onGsonListReceived stores the items in vimeofeeds, and setList binds them through
 * CustomListAdpater. vimeofeeds and the parser's feed are reused on later onResume calls, and
 * listState carries the scroll position across the trip to the detail screen.
 */
package com.talredex.Straxis.XMultimedia.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseActivity;
import com.talredex.Straxis.Common.Activity.BaseRetrieveListActivity;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnGsonListRetreivedListener;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.ImageLoader;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.Straxis.XMultimedia.Model.MultimediaFeed;
import com.talredex.Straxis.XMultimedia.Model.VimeoFeed;
import com.talredex.Straxis.XMultimedia.Parser.MultimediaFeedParser;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class VimeoList extends BaseRetrieveListActivity implements OnGsonListRetreivedListener
{
	/**
	 * Scroll state of the list, captured when an item is opened and restored by setList when the
	 * list is rebuilt.
	 */
	protected Parcelable listState;
	private String title;
	private String param;
	private VimeoFeed vimeofeeds;
	private ArrayList<VimeoFeed.VimeoItem> vimeolist = new ArrayList<VimeoFeed.VimeoItem>();
	/**
	 * Direct feed URL from the intent with a trailing ".xml" swapped for ".json", or null when the
	 * intent gave none; onResume nulls it for bottom-bar launches.
	 */
	private String strURL=null;
	/**
	 * URL actually downloaded for the video list; setList treats null as "nothing to show" and
	 * closes the screen.
	 */
	private String urlToParse;
    private ArrayList<MultimediaFeed.Feed> multimediadata;
	private ImageLoader imageLoader;
	private DownloadOrRetreiveTask task;
	private MultimediaFeedParser parser=new MultimediaFeedParser();

	/**
	 * Thumbnail size in pixels for rows, 120x80 scaled by screen density; at density 2.0 that is
	 * 240x160, and the aspect ratio is not forced.
	 */
	private ImageLoader.ImageConfig mediumSize = new ImageLoader.ImageConfig() {

		@Override
		public boolean isFixAspect() {
			return false;
		}

		@Override
		public int getWidth() {
			return (int) (120*ApplicationController.density);
		}

		@Override
		public int getHeight() {
			return (int) (80*ApplicationController.density);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		imageLoader = new ImageLoader(this);
		titleTextView.setText("Vimeo");
		title =getIntent().getStringExtra("Title");
        param =getIntent().getStringExtra("Param");
		if(title!=null)   
        {
			setText(title);

        } else {
        	
        	setText(getResources().getString(R.string.vimeolist));
        }
		// To pass a xml url and parse it in json view
		
		 if(getIntent().getStringExtra("url")!=null)
        {
            // replaceFirst takes a regex anchored at the end, so "feed.xml" becomes "feed.json"
            // and URLs not ending that way are kept unchanged.
            strURL=getIntent().getStringExtra("url").replaceFirst(".xml$", ".json");
        }else{
            
            strURL=getIntent().getStringExtra("url");                         
        }

	}

	@Override
	protected void onResume()
	{
		super.onResume();
        String from = getIntent().getStringExtra("Callingfrom");

        // A launch from the bottom bar drops the previous parameter, direct URL and parsed
        // multimedia feed, so retreiveFeed goes back to the multimedia feed path.
        if(from != null && from.equals("bottombar")){
            param = null;
            strURL=null;
            parser.getFeed().doClear();
            title =getIntent().getStringExtra("Title");

            if(title!=null){
               setActivityTitle(title);
            } else {
               setActivityTitle(getResources().getString(R.string.vimeolist));
            }
        }

        // A fresh loader is needed here because onPause cleared and recycled the previous cache.
        imageLoader=new ImageLoader(this);
		retreiveFeed();
	}



    @Override
    protected void retreiveFeed(){

         progressBar.setVisibility(View.VISIBLE);

        // Only URLs longer than 10 characters count as a direct feed; shorter or null ones fall
        // through to the multimedia feed lookup.
        if(strURL!=null&&strURL.length()>10)
        {
            urlToParse=strURL;
            // Items already loaded in this activity are replayed through the normal success
            // callback instead of being downloaded again.
            if(vimeofeeds!=null&&!vimeofeeds.getFeeds().isEmpty()){
                onGsonListReceived(vimeofeeds.getFeeds(), 200);
            } else {
                 vimeofeeds = new VimeoFeed();

                 // The TypeToken captures the generic element type so Gson can build VimeoItem
                 // objects from the JSON array.
                 Type vimeoItems= new TypeToken<ArrayList<VimeoFeed.VimeoItem>>(){}.getType();

                 task = new DownloadOrRetreiveTask(this, "vimeofeeds",
                            null, "vimeofeeds", urlToParse,vimeoItems, false, this);
                 task.execute();
            }

        } else {

            // The multimedia feed is only downloaded when the parser holds nothing yet; otherwise
            // the success handler runs directly with the cached data.
            if(parser.getFeed().getFeeds().isEmpty()){
                if(param!=null){
                    BasicNameValuePair nameValuePair =new BasicNameValuePair("id",param);
                    ArrayList<NameValuePair> nameValuePairs=new ArrayList<NameValuePair>();
                    nameValuePairs.add(nameValuePair);

                    // With a "Param" extra, the feed URL carries it as an "id" query value and the
                    // cache key is suffixed with it, so each id is stored separately.
                    downloadTask = new DownloadOrRetreiveTask(this,"Multimedia_"+param, null,
                                    Utils.buildFeedUrl(getApplicationContext(), R.string.multimediaFeed,nameValuePairs),
                                            parser, false, this);
                    downloadTask.execute();
                }else {
                    downloadTask = new DownloadOrRetreiveTask(this, "Multimedia", getString(R.string.multimediaFeed),
                                Utils.buildFeedUrl(getApplicationContext(), R.string.multimediaFeed), parser, false, this);
                    downloadTask.execute();

                }
            }else{

                onFeedRetrevied(200);
            }
           

        }

    }

	@Override
	protected void setList() {
			
		// A null urlToParse means neither the intent nor the multimedia feed supplied a video
		// feed, so the user is told and the screen closes.
		if(urlToParse!=null)
		{
			listView.setAdapter(new CustomListAdpater(this,R.layout.xmultimedia_videolist_row,vimeofeeds.getFeeds()));
		    listView.setVisibility(View.VISIBLE);
			Utils.enableFocusToList(context, listView);
			progressBar.setVisibility(View.GONE);
		}else{
			
	          Toast.makeText(this, "No Videos Available", Toast.LENGTH_SHORT).show();    
	          finish();
			
		}
				// Restores the scroll position saved in onListItemClick when the user returns from
				// the detail screen.
				if(listState!=null)
				{
					listView.onRestoreInstanceState(listState);
				}
	}
	

	    @Override
		protected void onListItemClick(ListView listView, View v, int position, long id) {

			 Log.e("", "**********List click**********"+position);
			 Intent detail=new Intent(this, DetailVimeo.class);
			 
			 // The item is looked up by list position, so the adapter's order must match
			 // vimeofeeds.getFeeds().
			 detail.putExtra("content", vimeofeeds.getFeeds().get(position).getDescription());
			 detail.putExtra("Title", vimeofeeds.getFeeds().get(position).getTitle());
			 detail.putExtra("title", vimeofeeds.getFeeds().get(position).getTitle());
			 detail.putExtra("thumbnail", vimeofeeds.getFeeds().get(position).getLargeImageUrl());
			 detail.putExtra("contenturl",vimeofeeds.getFeeds().get(position).getUrl());
			 detail.putExtra("urlID", vimeofeeds.getFeeds().get(position).getId());
			 // Missing play and like counts are passed as the string "0" so the detail screen
			 // always receives a value.
			 detail.putExtra("viewcount",vimeofeeds.getFeeds().get(position).getStatPlays()!=null ?
                     vimeofeeds.getFeeds().get(position).getStatPlays():"0");
			 detail.putExtra("likecount", vimeofeeds.getFeeds().get(position).getStatLikes()!=null ?
                     vimeofeeds.getFeeds().get(position).getStatLikes():"0");
			 startActivityForResult(detail, 0);
			 // Saved after launching the detail screen so setList can put the list back where it
			 // was.
			 listState=listView.onSaveInstanceState();
			 addTrackEvent("Multimedia","Video Selected",vimeofeeds.getFeeds().get(position).getTitle(),0); 

		}	
		
		class CustomListAdpater extends ArrayAdapter<VimeoFeed.VimeoItem>
		{
			Activity context;
			int resourceID;
		
			public  CustomListAdpater(Activity context, int resourceId,List<VimeoFeed.VimeoItem> items)
			{
				super(context,resourceId,items);
				this.context=context;
				this.resourceID=resourceId;
			}
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) 
			{
				View row=convertView;
				if (row == null) 
				{
					LayoutInflater inflater = context.getLayoutInflater();
					row = inflater.inflate(resourceID, null);
				}
				// Unless the bottom bar is the wheel type, the last row gets 40dp of bottom
				// padding; other rows are reset to zero because a recycled view may still carry
				// that padding.
				if(bottomBarType!= R.layout.ui_bottombar_wheel)
				{
					if(position== getCount()-1)
					{
						int bottomPadding = (int) (40* ApplicationController.density);
						row.setPadding(0, 0,0,bottomPadding);
					}
					else
					{
						row.setPadding(0, 0,0,0);
					}
				}
				VimeoFeed.VimeoItem data=getItem(position);
				
				TextView name=(TextView)row.findViewById(R.id.xmultimedia_videolist_name);
				ImageView icon = (ImageView) row.findViewById(R.id.xmultimedia_videolist_icon);
				ImageView star1 = (ImageView)row.findViewById(R.id.xmultimedia_videolist_star1);
				star1.setVisibility(View.INVISIBLE);
				
				TextView likes1 = (TextView) row.findViewById(R.id.xmultimedia_videolist_likes);
				TextView views1 = (TextView)row.findViewById(R.id.xmultimedia_videolist_views);
				TextView timetext1 = (TextView)row.findViewById(R.id.xmultimedia_videolist_time);
				likes1.setVisibility(View.INVISIBLE);
				timetext1.setText("");

				// The like label appears only for a non-empty count other than "0"; it starts
				// invisible for every row so recycled rows do not show stale counts.
				if(data.getStatLikes() !=null && !data.getStatLikes().equals(""))
			    {
                    if(!data.getStatLikes().equalsIgnoreCase("0")){

                        likes1.setText(data.getStatLikes()+ " Likes");
                        likes1.setVisibility(View.VISIBLE);
                    }

			    }
			
				if(data.getStatPlays() !=null && !data.getStatPlays().equals(""))
				{
				  views1.setText(data.getStatPlays() +" Views");
				}else{
				  views1.setText("0 Views");
				}
				
				// Duration is in seconds and becomes h:m:ss with only seconds zero-padded; 3725
				// gives hours 1, minutes 62 % 60 = 2, seconds 5, shown "1:2:05".
				if(data.getDuration() !=0)
				{
					int totalTime = data.getDuration();
			        int sec = totalTime % 60;
			        String seconds="";
			        if(sec<10)
			        {
			        	seconds="0"+sec;
			        }else{
			        	seconds=sec+"";
			        }
				      					
					timetext1.setText(totalTime/60/60+":"+totalTime / 60 % 60 +":"+seconds);
				}
					
				name.setText(data.getTitle());
				// Tagging the icon with its image URL lets the loader tell which request belongs
				// to a recycled ImageView.
				icon.setTag(data.getMinImage());
			   imageLoader.displayImage(data.getMinImage(), context, icon, mediumSize);
			   return ((BaseActivity)context).getCustomRow(context, row);
			}
		}


	@Override
	public void onGsonListReceived(ArrayList<?> modelData, int errorCode) {
		// Code 200 with an empty list shows the no-data dialog; any other code shows the
		// no-network dialog.
		if(errorCode == 200){
			vimeofeeds.setFeed((ArrayList)modelData);
			if(vimeofeeds.getFeeds().isEmpty()){
				showDialog(DIALOG_NO_DATA);

			}else{

			setList();
			}

		}else{
			showDialog(DIALOG_NO_NET);

		}
	}


    @Override
    public Parcelable.Creator getModelCreator() {
        // Supplies the Parcelable creator for VimeoItem to the base list activity.
        return VimeoFeed.VimeoItem.CREATOR;

    }

    @Override
    public ArrayList<? extends Parcelable> getModelList() {
        return vimeolist;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The list is hidden while paused and shown again only when setList runs after the next
        // retrieval.
        listView.setVisibility(View.INVISIBLE);

        imageLoader.clearCacheWithRecycle();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        imageLoader.clearCacheWithRecycle();
        multimediadata=null;

    }

    @Override
    public void onFeedRetrevied(int errorCode) {
        int defaultFeedIndex=-1;

      if(errorCode==200) {
       
      	// Runs after the multimedia feed is parsed; the direct URL from the intent, when present,
      	// wins over anything found in that feed.
      	multimediadata = parser.getFeed().getFeeds();
		if (getIntent().getStringExtra("url") != null) {
			urlToParse = getIntent().getStringExtra("url").replaceFirst(".xml$", ".json");
		} else {

			urlToParse = getIntent().getStringExtra("url");
		}
			
		if (urlToParse == null)
		{
			// The loop does not stop at the first match, so when several entries are marked
			// default ("1") with the video type, the last one decides the URL.
			for (int i = 0; i < multimediadata.size(); i++) {
				if (multimediadata.get(i).getDefaultID().equalsIgnoreCase("1") && multimediadata.get(i).getType().equalsIgnoreCase(getResources().getString(R.string.vimeo))) {
					defaultFeedIndex = i;
					urlToParse = multimediadata.get(defaultFeedIndex).getURL().replaceFirst(".xml$", ".json");
                    Log.e("vimeoList","*****"+urlToParse);
				}

			}

		}

        // Same reuse-or-download choice as the direct-URL branch of retreiveFeed, now with the URL
        // resolved from the multimedia feed.
        if(vimeofeeds!=null&&!vimeofeeds.getFeeds().isEmpty()){
            onGsonListReceived(vimeofeeds.getFeeds(), 200);
        } else {
             vimeofeeds = new VimeoFeed();
             
             Type vimeoItems= new TypeToken<ArrayList<VimeoFeed.VimeoItem>>(){}.getType();

             task = new DownloadOrRetreiveTask(this, "vimeofeeds",
                        null, "vimeofeeds", urlToParse,vimeoItems, false, this);
             task.execute();
        }	
			
      }else{
			progressBar.setVisibility(View.GONE);
			showDialog(DIALOG_NO_DATA);

			
		}

        }
}
