/*
 * Base for screens that list the submodules of a parent module. It takes the module id, title and
 * campus from the launching Intent, downloads or loads from cache the submodule configuration
 * feed, and passes the parsed list to a subclass through setList. onCreate runs first and sets
 * param, moduleID and campusId, which onResume then uses to build the request and its cache key.
 * The shared SubModuleParser is filled by DownloadOrRetreiveTask, which calls back into
 * onFeedRetrevied because this class is its listener. Subclasses supply the default parameter and
 * title and draw the list, and they can turn a clicked item into an Intent or a fallback dialog.
 * An empty or failed feed shows a dialog whose buttons retry the request or finish the activity.
 */
package com.talredex.Straxis.SubModuleConfig.Activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;

import com.talredex.Straxis.ActivityPicker;
import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Straxis.R;
import com.talredex.Straxis.SubModuleConfig.Model.SubModuleData;
import com.talredex.Straxis.SubModuleConfig.Parser.SubModuleParser;
import com.talredex.Straxis.Utils.Utils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Abstract class to download the submodule configuration feed and to populate
 * the frame with the submodules from the feed
 * @see BaseFrameActivity
 * @see OnFeedRetreivedListener
 */
public abstract class AbstractFramedSubModule extends BaseFrameActivity implements OnFeedRetreivedListener{
	private static final String TAG = "AbstractFramedSubModule";
	private String cacheName;
	private DownloadOrRetreiveTask downloadTask;
	/**
	 * Ids passed to showDialog and switched on in onCreateDialog, so the two values must stay
	 * distinct.
	 */
	private static final int DIALOG_NO_NET = 0;
	private static final int DIALOG_NO_DATA = 1;
	protected int moduleID;
	protected String title;
	protected String param; //always holds the parent module
	private String campusId; //holds the athleticsCampusID to filter news if needed
	private boolean useMultiCampusFeed;
	private int mID; //holds the ModuleID passed in the intent
	
	protected DownloadOrRetreiveTask.FeedType feedType = DownloadOrRetreiveTask.FeedType.XML;
	
	/**
	 * Shared state: the download task fills it, and onResume and onFeedRetrevied read it, so data
	 * already parsed into it is reused instead of being downloaded again.
	 */
	protected SubModuleParser feedParser = new SubModuleParser();

	/**
	 * Three drawable ids followed by two colour ids, in that order.
	 */
	protected int[] accessibleResources = {
			   R.drawable.submodule_accessible_row,
			   R.drawable.submodule_accessible_row,
			   R.drawable.submodule_accessible_row,
			   R.color.black,
			   R.color.black
			};
	/**
	 * Refreshed from ApplicationController on every onCreate.
	 */
	protected boolean isAccessiblityEnabled = false;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Bundle.getInt returns 0 when ModuleID is missing, and the param fallbacks below treat
		// that as no value.
		mID = getIntent().getExtras().getInt("ModuleID");
		isAccessiblityEnabled = ApplicationController.isAccessibilityEnabled();
		title = getIntent().getStringExtra("Title");
		param = getIntent().getStringExtra("Param");
		campusId = getIntent().getStringExtra("athleticsCampusID");
		//This is the title field from the module group that points to this module
		if(title == null){
			title = getDefaultTitle();
		}
		//this is the param field from the module group that points to this module
		if (param == null || param.equals("")) {
			// Falls back to the ModuleID as text, so mID 12 gives "12", while a missing ModuleID
			// gives "0", which the next check replaces.
			param = "" + mID;
		}
		// "0" counts as no parameter, so the subclass default is used; because this runs after the
		// ModuleID fallback, it also catches ModuleID 0.
		if ((param == null) || (param.equals("")) || (param.equals("0"))) {
			param = getDefaultParam();
		}
		// Only reachable when getDefaultParam or getDefaultTitle returns null.
		if ((param == null) || (title == null)) 
			throw new RuntimeException(
					"Not Enough Parameters to initialize, Did you pass in ModuleID and Title?"); 
			// throw an exception that explains to the developer what happened
		
		useMultiCampusFeed = getResources().getBoolean(R.bool.useMultiCampusFeed);
		// param must be a decimal integer here; a default param such as "abc" makes parseInt throw
		// NumberFormatException and onCreate fails.
		moduleID = Integer.parseInt(param);
		
		// set the title for the Frame
		setActivityTitle(title);
	}
	
	public void setCacheName(String cacheName) {
		this.cacheName = cacheName;
	}
	
	/**
	 * set's the campusId parameter if needed for modules that filter by campus
	 * @param selectedCampusId
	 */
	protected void setCampusId(String selectedCampusId){ 
		this.campusId = selectedCampusId;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The spinner is shown before deciding whether a download is needed; onFeedRetrevied hides
		// it on success.
		if(progressBar != null)
			this.progressBar.setVisibility(View.VISIBLE);
		if(feedParser == null)
			feedParser = new SubModuleParser();
		// If the parser still holds a non-empty list, as when this same instance resumes again,
		// the list is redrawn through onFeedRetrevied(200) with no request.
		if(feedParser.getSubModuleData() != null && feedParser.getSubModuleData().getSubModules().size() != 0){
			onFeedRetrevied(200);
		}
		else{
		// "m" carries the module param; "c" is added only when a campus is set, is not "none", and
		// the multi-campus flag is on.
		NameValuePair pNameValuePair = new BasicNameValuePair("m", param);
		ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
		values.add(pNameValuePair);
		if (campusId != null && !campusId.equals("none") && useMultiCampusFeed){
		NameValuePair campusNameValuePair = new BasicNameValuePair("c", campusId);
		values.add(campusNameValuePair);}
		String feedUrl = Utils.buildFeedUrl(getApplicationContext(), R.string.subModuleConfigFeed, values);
		// The cache key is submodule_ plus moduleID, plus _campusId whenever campusId is set and
		// not "none", whatever the multi-campus flag says; moduleID 12 with campus "3" gives
		// "submodule_12_3", and with "none" gives "submodule_12".
		downloadTask = new DownloadOrRetreiveTask(this,"submodule_"+moduleID+((campusId != null && !campusId.equals("none"))?("_"+campusId):""),null,feedUrl, feedParser, false, this);
		downloadTask.execute();
		}
	}
	
	@Override 
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the most recent download, whether started here or by the retry button.
		if(downloadTask != null)
			downloadTask.cancel(true);
	}
	
	/**
	 * Sets the list items to the list.
	 * @param data 
	 */
	protected abstract void setList(SubModuleData data);
	
	/**
	 * Checks whether the given url points to a PDF file.
	 */
	
	protected boolean isPdf(String item,boolean ifModule){

		return(Utils.isUrlFile(item, Utils.FileType.PDF,ifModule));
	}
	
	/**
	 * Builds the Intent to launch when a submodule is clicked.
	 * @param selectedItem 
	 */
	
	   protected Intent parseItemClick(SubModuleData.SubModule selectedItem){
		    Intent intent = null;
		    if(selectedItem.getFeedType().equalsIgnoreCase("MediaURL1P"))
		    {
		    	 if (selectedItem.getParam().startsWith("audio/"))
				 {
		 	    	intent = new Intent(Intent.ACTION_VIEW);
				    Uri uri = Uri.parse(selectedItem.getFeedURL());
				    intent.setDataAndType(uri, "audio/*");
				    return intent;
					           
				}
				else if (selectedItem.getParam().startsWith("video/"))
				{
					   intent = new Intent(Intent.ACTION_VIEW);
					    Uri uri = Uri.parse(selectedItem.getFeedURL());
					    intent.setDataAndType(uri, "video/*");
					    return intent;
				}   
		    }
		    else if(selectedItem.getFeedType().equalsIgnoreCase("InCode"))
		    {
		    	// InCode and InCode1P make the same call, passing this screen's moduleID as the
		    	// parent.
		    	intent = ActivityPicker.pickActivity(this, selectedItem.getCodeSegmentID(),moduleID,selectedItem.getFeedURL(),
				selectedItem.getTitle(), selectedItem.getParam());
		    }
		    else if(selectedItem.getFeedType().equalsIgnoreCase("InCode1P"))
		    {
		    	intent = ActivityPicker.pickActivity(this, selectedItem.getCodeSegmentID(),moduleID,selectedItem.getFeedURL(),
				selectedItem.getTitle(), selectedItem.getParam());
		    }
		    else
		    {
		    	// Any other feed type passes ActivityPicker.NOT_VALID instead of moduleID and also
		    	// passes the feed type itself.
		    	intent = ActivityPicker.pickActivity(this, selectedItem.getCodeSegmentID(),ActivityPicker.NOT_VALID,selectedItem.getFeedURL(),
				selectedItem.getTitle(), selectedItem.getParam(),selectedItem.getFeedType());
		    }
		    return intent;
			
		}

	@Override
	public final void onFeedRetrevied(int statusCode) {
		// 200 is the only success code; the method is final, so subclasses change the result only
		// through setList. With 200, an empty list shows the retry dialog and a non-empty one goes
		// to setList; any other code shows the no-network dialog.
		if(statusCode == 200)
		{
			if(feedParser.getSubModuleData().getSubModules().size()==0)
			{			
				if(progressBar != null)
					progressBar.setVisibility(View.GONE);
				showDialog(DIALOG_NO_DATA);
			}else{
			setList(feedParser.getSubModuleData());
			if(progressBar != null)
				progressBar.setVisibility(View.GONE);
			}
		}
		else
			showDialog(DIALOG_NO_NET);
	}
	
	/**
	 * Ids 1 and 30 and every unlisted id get the same news thumbnail, so only 3, 8 and 16 give
	 * other icons.
	 */
	protected int getDefaultIcon(int moduleid) {
		int defaultIcon = 0;
		switch (moduleid) {
	        case 1 : //news
	        	defaultIcon = R.drawable.news_row_thumb;
				break;
	        case 3 : //events
				defaultIcon = R.drawable.eventicon;
				break;
	        case 8 : //twitter
				defaultIcon = R.drawable.twitter_logo_icon;
				break;
	        case 16 : //link
				defaultIcon = R.drawable.linkicon;
				break;
	        case 30 : //news from rawallnews
				defaultIcon = R.drawable.news_row_thumb;
				break;
	        default:
	        	defaultIcon = R.drawable.news_row_thumb;
	        	break;
	    } 
		return defaultIcon;
	}
	
	/**
	 * Callback method to create the error dialog
	 */
	protected Dialog createErrorDialog(SubModuleData.SubModule selctedItem)
	  {
		Dialog dialog = null; 
	    // Uses the same MediaURL1P and prefix checks as parseItemClick, offering to install a
	    // player. Everything else gets onCreateDialog(DIALOG_NO_NET).
	    if(selctedItem.getFeedType().equalsIgnoreCase("MediaURL1P"))
	    { 
			   if(selctedItem.getParam().startsWith("audio/"))
		  	   {
				 dialog = createAudioPlayerDialog();
			   }
	   	   else if(selctedItem.getParam().startsWith("video/"))
	   	   	{
	   		 dialog = createVideoPlayerDialog();
	   	   	}
	   	   else
	   		 dialog = onCreateDialog(DIALOG_NO_NET);
		}
		else
			dialog = onCreateDialog(DIALOG_NO_NET);
	    
	    return dialog;
	 }

	@Override
	protected Dialog onCreateDialog(int id) {
		// An id that matches no case leaves dialog null, and null is returned.
		Dialog dialog = null;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		switch(id){
		case DIALOG_NO_NET:
			
			
			builder.setMessage("No Network Connection ")

			.setPositiveButton("Ok", new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog,
						int whichButton) {
					// OK closes the whole activity, not just the dialog.
					finish();
				
				}	
			});
			dialog= builder.create();
			break;
		case DIALOG_NO_DATA:

			builder.setMessage("Network signal strength is weak! Please try again  ")
			.setPositiveButton("Retry", new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog,
						int whichButton) {
					// Retry sends the same "m" and "c" parameters and uses the same cache key as
					// onResume.
					progressBar.setVisibility(View.VISIBLE);
					NameValuePair pNameValuePair = new BasicNameValuePair("m", param);
					ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
					values.add(pNameValuePair);
					if (campusId != null && !campusId.equals("none") && useMultiCampusFeed)
						values.add(new BasicNameValuePair("c", campusId));
					// Reassigning downloadTask means onDestroy cancels this newer request rather
					// than the one that returned no data.
					downloadTask = new DownloadOrRetreiveTask(AbstractFramedSubModule.this,"submodule_"+moduleID+((campusId != null && !campusId.equals("none"))?("_"+campusId):""),null,Utils.buildFeedUrl(getApplicationContext(), R.string.subModuleConfigFeed, values), feedParser, false, AbstractFramedSubModule.this);
					downloadTask.execute();				
				}	
			})
			.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				   public void onClick(DialogInterface dialog, int id) {
					 // Cancel also finishes the activity, so the user never sees an empty list.
					 finish();
				   }
				});

			dialog= builder.create();
			break;	
		}
		return dialog;
	}
	/**
	 * Built by createErrorDialog for MediaURL1P audio items and offers a store search for a
	 * player.
	 */
	private AlertDialog createAudioPlayerDialog() {
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setTitle("Audio Player");
	    builder.setMessage(getResources().getString(R.string.audio_problem_msg));
	    builder.setCancelable(true);
	    builder.setPositiveButton("Goto Market", new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) {
	            Uri marketUri = Uri.parse("market://search?q=mp3+player&c=apps");
	            Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
	            try {
	                startActivity(marketIntent);
	            } catch (ActivityNotFoundException e) {
	                Log.w(TAG, "No app can open the market link", e);
	            }
	        }
	    }).setIcon(android.R.drawable.ic_media_play);
	    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) {
	            // Only closes the dialog; the activity stays open.
	            dialog.dismiss();
	        }
	    });
	    return builder.create();
	}
	/**
	 * Same as the audio dialog, but it searches for a video player and shows the video message.
	 */
	private AlertDialog createVideoPlayerDialog() {
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setTitle("Video Player");
	    builder.setMessage(getResources().getString(R.string.video_problem_msg));
	    builder.setCancelable(true);
	    builder.setPositiveButton("Goto Market", new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) {
	            Uri marketUri = Uri.parse("market://search?q=video+player&c=apps");
	            Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
	            try {
	                startActivity(marketIntent);
	            } catch (ActivityNotFoundException e) {
	                Log.w(TAG, "No app can open the market link", e);
	            }
	        }
	    }).setIcon(android.R.drawable.ic_media_play);
	    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) {
	            dialog.dismiss();
	        }
	    });
	    return builder.create();
	}
	
	/**
	 * method to aquire the default parameter for the submodule if the config field is null
	 * 
	 * @return String
	 */
	protected abstract String getDefaultParam();
	/**
	 * Method to aquire the default string for the title, if the title is null
	 * @return String
	 */
	protected abstract String getDefaultTitle();
}
