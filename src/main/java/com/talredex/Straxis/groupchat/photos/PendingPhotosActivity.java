/*
 * Lists a group's pending photos, lets the user pick some or all of them, and sends an approve or
 * reject request for the picked ones or for a single row. Each resume downloads the list;
 * onGsonReceived stores it in photosResponse and setView builds one row per photo, with a hidden
 * checkbox stored in chkList. Tapping thumbnails, the select-all header and the bulk buttons all
 * share count, isSelectAll and chkList. An approve or reject click fills action and photoIds, then
 * starts UpdatePhotoTask, which posts them off the main thread and reloads the list on success.
 */
package com.talredex.Straxis.groupchat.photos;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnGsonRetreivedListener;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.Straxis.groupchat.common.Constants;
import com.talredex.Straxis.groupchat.model.Group;
import com.talredex.Straxis.groupchat.model.GroupMember;
import com.talredex.Straxis.groupchat.model.Photos;
import com.talredex.Straxis.groupchat.model.PhotosResponse;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class PendingPhotosActivity extends BaseFrameActivity
										 implements OnGsonRetreivedListener, OnClickListener {

	/**
	 * Read from the "key_group_members" extra; its group id goes into both the list request and
	 * the update request.
	 */
	private GroupMember groupMember;
	private PhotosResponse photosResponse;
	private TextView tvSelectAll;
	/**
	 * One checkbox per listed photo, keyed by the photo id parsed as an int, so every photo id
	 * must be numeric or parseInt throws NumberFormatException.
	 */
	private SparseArray<CheckBox> chkList = new SparseArray<CheckBox>();
	private LinearLayout layoutButtons,layoutApprove, layoutReject;
	private boolean isSelectAll = false;
	/**
	 * Number of checked photos; the bulk buttons show only while it is above zero, and it reaching
	 * chkList.size() switches the header to the select-all state.
	 */
	private int count = 0;
	private List<String> photoIdList;
	/**
	 * Staging values for UpdatePhotoTask, which copies them when it is constructed.
	 */
	private String action;
	private String photoIds;
	@Override
	public void onCreate (Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		Bundle data = getIntent().getExtras();
        // The activity must be started with extras, since data is dereferenced without a check.
        groupMember = data.getParcelable("key_group_members");

        setContentPane(R.layout.groupchat_pending_photos);
		setActivityTitle("Pending Photos");
		tvSelectAll = (TextView) findViewById(R.id.tv_select_all);
		layoutButtons = (LinearLayout) findViewById(R.id.layout_buttons);
		layoutApprove = (LinearLayout) findViewById(R.id.layout_approve);
		layoutReject = (LinearLayout) findViewById(R.id.layout_reject);
		// The header and bulk buttons stay hidden until a list has loaded and a photo is selected.
		tvSelectAll.setVisibility(View.GONE);
		layoutButtons.setVisibility(View.GONE);
        
		layoutApprove.setOnClickListener(this);
		layoutReject.setOnClickListener(this);
	}
	
	@Override
	public void onResume ()
	{
		super.onResume();
		// Runs on every resume, so coming back to the screen reloads the list and drops any
		// selection.
		retrieveFeed();	
	}

	@Override
	public void onClick(View v) {
		
		if (v.getId() == R.id.tv_select_all) 
		{
			
				// Toggle: in the select-all state every box is unticked and hidden; otherwise
				// every box is ticked, shown and counted.
				if(isSelectAll){
					clearSelection();
				    
				    for(int i = 0; i < photosResponse.getPhotos().size(); i++) {       	
				    	CheckBox chk = chkList.get(Integer.parseInt(photosResponse.getPhotos().get(i).getPhotoId()));
				    	chk.setVisibility(View.GONE);
				    	chk.setChecked(false);
				    }
				}
				else{
					// Setting count to the full photo count lets a later single untick from a
					// thumbnail count down correctly, e.g. 4 photos gives 4, then 3 after one
					// untick.
					count = photosResponse.getPhotos().size();
					isSelectAll = true;
					tvSelectAll.setText("Unselect All");
					tvSelectAll.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_blue));
					tvSelectAll.setTextColor(getResources().getColor(R.color.white));
					layoutButtons.setVisibility(View.VISIBLE);
				    for(int i = 0; i < photosResponse.getPhotos().size(); i++) {
				    	CheckBox chk = chkList.get(Integer.parseInt(photosResponse.getPhotos().get(i).getPhotoId()));
				    	chk.setVisibility(View.VISIBLE);
				    	chk.setChecked(true);
				    }
				}			
		}
		else if(v.getId() == R.id.layout_approve)
		{
			photoIdList = null;
			photoIdList = new ArrayList<String>();
			
			// Ids are gathered in list order from the checked boxes only.
			for(int i = 0; i < photosResponse.getPhotos().size(); i++) {
		    	CheckBox chk = chkList.get(Integer.parseInt(photosResponse.getPhotos().get(i).getPhotoId()));
		    	if(chk.isChecked())
		    	{
		    		photoIdList.add(photosResponse.getPhotos().get(i).getPhotoId());
		    	}
		    }	
			
			// For example, checked ids 12 and 40 give "12,40".
			photoIds = TextUtils.join(",", photoIdList);
			action = "approve";
			// The task is built after action and photoIds are set, because it copies both fields
			// when it is constructed.
			new UpdatePhotoTask().execute();
				
			 
		}
		else if(v.getId() == R.id.layout_reject)
		{
			photoIdList = null;
			photoIdList = new ArrayList<String>();

			for(int i = 0; i < photosResponse.getPhotos().size(); i++) {
		    	CheckBox chk = chkList.get(Integer.parseInt(photosResponse.getPhotos().get(i).getPhotoId()));
		    	if(chk.isChecked())
		    	{
		    		photoIdList.add(photosResponse.getPhotos().get(i).getPhotoId());
		    	}
		    }
			
			photoIds = TextUtils.join(",", photoIdList);
			// Rejection is sent to the server as the "delete" action.
			action = "delete";
			new UpdatePhotoTask().execute();
		}
		
	}	
		
	
	 private void retrieveFeed() 
	    {
	    	
	    	progressBar.setVisibility(View.VISIBLE);
	    	ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();  
	    	nameValuePairs.add(new BasicNameValuePair("i", getResources().getString(R.string.instanceName)));
	    	nameValuePairs.add(new BasicNameValuePair("uid", Constants.GroupUID));
	    	nameValuePairs.add(new BasicNameValuePair("gid", groupMember.getGroupId()));
	    	String url = Constants.buildFeedUrl(context, R.string.group_unapproved_photos_list_feed, nameValuePairs);
	    	
	    	photosResponse = new PhotosResponse();
	    	// This activity is passed as the listener, so the parsed result arrives in
	    	// onGsonReceived.
	    	DownloadOrRetreiveTask downloadTask = new DownloadOrRetreiveTask(context, "photos_list",null, "photos_list",url,photosResponse,PhotosResponse.class,true,this);
			downloadTask.execute();
	    }

	@Override
	public void onGsonReceived(Object modelData, int statusCode) {
		
		progressBar.setVisibility(View.GONE);
		// Only HTTP 200 is handled; any other status just hides the spinner and keeps whatever
		// rows are already shown.
		if(statusCode == 200)
		{
			photosResponse = null;
			photosResponse = (PhotosResponse)modelData;
			// An rc of 0 means the list was returned; any other rc is reported as having no
			// pending photos.
			if(photosResponse.getRc() == 0)
			{
				tvSelectAll.setVisibility(View.VISIBLE);
				// The select-all listener is attached only here, so the header cannot act before
				// photosResponse holds a downloaded list.
				tvSelectAll.setOnClickListener(this);
				
				setView();
			}
			else
			{
				Toast.makeText(context, "No pending photos.", Toast.LENGTH_SHORT).show();
				getSupportFragmentManager().popBackStackImmediate();
			}
			
		  }
	}
	
	
	@SuppressWarnings("deprecation")
	void openPreviewWindow(String url){
		LayoutInflater layoutInflater 
		  = (LayoutInflater)context
		  .getSystemService(context.LAYOUT_INFLATER_SERVICE);  
		View popupView = layoutInflater.inflate(R.layout.groupchat_image_preview_dialog, null);  
		 final PopupWindow popupWindow = new PopupWindow(
		  popupView, 
		   LayoutParams.FILL_PARENT,  
		                 LayoutParams.FILL_PARENT);  
		 
		 // Insets the preview by 15dp on the sides and 25dp at the top and bottom.
		 int pTop = Utils.dipConverter(context, 25);
		 int pleft = Utils.dipConverter(context, 15);
		 RelativeLayout layoutMain = (RelativeLayout) popupView;
		 layoutMain.setPadding(pleft,pTop,pleft,pTop);
		 // An alpha of 165 out of 255 leaves the popup background partly see-through.
		 popupView.getBackground().setAlpha(165);
		 // tvSelectAll serves only as the anchor view; the window is centred on screen.
		 popupWindow.showAtLocation(tvSelectAll, Gravity.CENTER, 0, 0);      
		 ImageView ivImage = (ImageView)popupView.findViewById(R.id.iv_image);
		 ImageView ivPreviewClose = (ImageView) popupView.findViewById(R.id.iv_close);
			
			Picasso.with(context).load(url).placeholder(R.drawable.imageprogress).into(ivImage);
		 
		 
		 // A tap anywhere on the popup, not only on the close icon, dismisses it.
		 popupView.setOnClickListener(new OnClickListener(){   
		  @Override
		    public void onClick(View v) 
		   {
		        popupWindow.dismiss();     
		        }

		    });
		 ivPreviewClose.setOnClickListener(new OnClickListener(){   
			  @Override
			    public void onClick(View v) 
			   {
			        popupWindow.dismiss();     
			        }

			    });
		
	}
	
	private void setView() {	
		
		LayoutInflater inflater = (LayoutInflater)getSystemService(Activity.LAYOUT_INFLATER_SERVICE);					
		LinearLayout layoutPhotosList = (LinearLayout)findViewById(R.id.layout_photos_list);
		// Old rows, checkboxes and selection state are all cleared before rebuilding, so a reload
		// never mixes lists.
		layoutPhotosList.removeAllViews();
		chkList.clear();
		clearSelection();
		// A null or empty list leaves the container empty with the selection reset.
		if(photosResponse.getPhotos() != null && !photosResponse.getPhotos().isEmpty())
		{
			for(final Photos pts : photosResponse.getPhotos())
			{
				View listRow = inflater.inflate(R.layout.groupchat_pending_photos_row, null);
				ImageView ivImage = (ImageView)listRow.findViewById(R.id.iv_image);
				
				TextView tvSubmittedBy = (TextView)listRow.findViewById(R.id.tv_submitted_by);
				TextView tvPreview = (TextView)listRow.findViewById(R.id.tv_preview);
				tvPreview.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						
						openPreviewWindow(pts.getImage2x());
					}
				});
				
				CheckBox chImage = (CheckBox)listRow.findViewById(R.id.chk_image);
				chImage.setButtonDrawable(Utils.resizeToXXhdpi(context, R.drawable.ic_groupchat_photos_checked));
				// A box is visible only while it is ticked; every handler changes visibility and
				// checked state together.
				chImage.setVisibility(View.GONE);
				chkList.append(Integer.parseInt(pts.getPhotoId()), chImage);
				tvSubmittedBy.setText(pts.getFirstName()+" "+pts.getLastName());
			
				// The thumbnail loads the same image2x URL as the preview, resized to 80 by 80
				// pixels.
				Picasso.with(context).load(pts.getImage2x()).placeholder(R.drawable.imageprogress).resize(80, 80).into(ivImage);
				
				ImageView ivApprove = (ImageView)listRow.findViewById(R.id.iv_approve);   
				
			    ImageView ivReject = (ImageView)listRow.findViewById(R.id.iv_reject);
				
				ivApprove.setImageDrawable(Utils.resizeToXXhdpi(context, R.drawable.ic_groupchat_photos_round_approve));
				ivReject.setImageDrawable(Utils.resizeToXXhdpi(context, R.drawable.ic_groupchat_photos_round_reject));			    			

			    ivImage.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Each tap on a thumbnail toggles that photo's box.
						if(chkList.get(Integer.parseInt(pts.getPhotoId())).isChecked())
						{
							 chkList.get(Integer.parseInt(pts.getPhotoId())).setChecked(false);
							 chkList.get(Integer.parseInt(pts.getPhotoId())).setVisibility(View.GONE);
							 // Unticking any one photo leaves the select-all state, yet other
							 // boxes stay ticked, so clearSelection is not called.
							 isSelectAll = false;
							 count--;
							 tvSelectAll.setText("Select All");   
							 tvSelectAll.setBackgroundColor(getResources().getColor(R.color.select_all_bg));
							 tvSelectAll.setTextColor(getResources().getColor(R.color.group_text_color));
							
						}
						else
						{
							chkList.get(Integer.parseInt(pts.getPhotoId())).setChecked(true);
							chkList.get(Integer.parseInt(pts.getPhotoId())).setVisibility(View.VISIBLE);
							count++;
							// For example, with 3 photos, ticking the third one brings count to 3,
							// which equals chkList.size(), so the header becomes "Unselect All".
							if(count == chkList.size())
							{
								isSelectAll = true;
								tvSelectAll.setText("Unselect All");
								tvSelectAll.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_blue));
								tvSelectAll.setTextColor(getResources().getColor(R.color.white));
								layoutButtons.setVisibility(View.VISIBLE);
							    for(int i = 0; i < photosResponse.getPhotos().size(); i++) {
							    	CheckBox chk = chkList.get(Integer.parseInt(photosResponse.getPhotos().get(i).getPhotoId()));
							    	chk.setVisibility(View.VISIBLE);
							    	chk.setChecked(true);
							    }
							}
						}
						
						// The bulk buttons hide only when the last ticked box is cleared.
						if(count > 0){
							layoutButtons.setVisibility(View.VISIBLE);
						}
						else
						{
							layoutButtons.setVisibility(View.GONE);
						}
							
					}
				});
			    
			    // The per-row approve and reject icons send only this row's photo id and ignore
			    // the checkboxes.
			    ivApprove.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						 photoIdList = null;
							photoIdList = new ArrayList<String>();

						photoIdList.add(pts.getPhotoId());
						photoIds = TextUtils.join(",", photoIdList);
						action = "approve";
						new UpdatePhotoTask().execute();
					}
				});
			    
			    ivReject.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						photoIdList = null;
						photoIdList = new ArrayList<String>();

						photoIdList.add(pts.getPhotoId());
						photoIds = TextUtils.join(",", photoIdList);
						action = "delete";
						new UpdatePhotoTask().execute();
					}
				});

				layoutPhotosList.addView(listRow);
			}
			layoutPhotosList.setVisibility(View.VISIBLE);
			
		}
	}
	
	
	/** Nothing selected: the header offers "Select All" and the approve and reject buttons hide. */
	private void clearSelection() {
		count = 0;
		isSelectAll = false;
		tvSelectAll.setText("Select All");
		tvSelectAll.setBackgroundColor(getResources().getColor(R.color.select_all_bg));
		tvSelectAll.setTextColor(getResources().getColor(R.color.group_text_color));
		layoutButtons.setVisibility(View.GONE);
	}

	/**
	 * Runs on UpdatePhotoTask's background thread and returns the raw response body for
	 * onPostExecute to parse.
	 */
	private String submitRequest(String photoIds, String action){
	      
	    StringBuilder response  = new StringBuilder();
	    ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();  
    	
    	nameValuePairs.add(new BasicNameValuePair("i", getResources().getString(R.string.instanceName)));
    	nameValuePairs.add(new BasicNameValuePair("gid", groupMember.getGroupId()));
    	nameValuePairs.add(new BasicNameValuePair("pid", photoIds));
    	nameValuePairs.add(new BasicNameValuePair("action", action));
    	
    	String url = Constants.buildFeedUrl(context, R.string.group_photos_update_feed, nameValuePairs);
    	HttpClient httpclient = new DefaultHttpClient();
	    // The parameters travel only in the URL built by Constants.buildFeedUrl; the POST carries
	    // no body.
	    HttpPost httppost = new HttpPost(url);   
	    BufferedReader reader = null;
	    try
	    {
		    HttpResponse httpResponse = httpclient.execute(httppost);   
		    HttpEntity entity = httpResponse.getEntity();
		 
	    	
	    	InputStream is = entity.getContent();
	    	reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
	        String line;
			// Lines are joined without separators, which is harmless for a JSON body.
			while((line = reader.readLine()) != null) {
			        response.append(line);
			}
	    }
	    catch(Exception e)
	    {
	    	// On any failure the text read so far, possibly nothing, is still returned and parsed
	    	// by the caller.
	    	e.printStackTrace();
	    }
	    finally
	    {
	    	Utils.closeQuietly(reader);
	    	// A new client is made for each call, so its connection manager is shut down here.
	    	httpclient.getConnectionManager().shutdown();
	    }
	    
	    return response.toString();
	}
		
	class UpdatePhotoTask extends AsyncTask<Void, Void, String>{
		/**
		 * Copied when the task is constructed, so a later click that overwrites the activity's
		 * fields does not change a request already started.
		 */
		private final String action = PendingPhotosActivity.this.action;
		private final String photoIds = PendingPhotosActivity.this.photoIds;
        
        @Override
        protected void onPreExecute(){
        	progressBar.setVisibility(View.VISIBLE);
        	super.onPreExecute();
        }
        
        @Override
        protected String doInBackground(Void... params) {
               return submitRequest(photoIds, action);
        }       

        @Override
        protected void onPostExecute(String result){          
              super.onPostExecute(result);
              progressBar.setVisibility(View.GONE);
              // A null parse result is reported with the generic failure message.
              Group group = Constants.fromJson(result, Group.class);
              if(group != null)
              {
            	  if(group.getRc() == 0)
            	  {
            		  // Any action other than "approve" is reported as a rejection.
            		  if(action.equalsIgnoreCase("approve")){
            			  Toast.makeText(context, "Photo has been approved.", Toast.LENGTH_SHORT).show();
            		  }
            		  else{
            			  Toast.makeText(context, "Photo has been rejected.", Toast.LENGTH_SHORT).show();
            		  }
            		  // A successful update reloads the list, which rebuilds the rows and clears
            		  // the selection.
            		  retrieveFeed();
            	  }
            	  else{
            		  // A nonzero rc shows the server's own message, and the list is not reloaded.
            		  Toast.makeText(context, group.getRm(), Toast.LENGTH_SHORT).show();
            	  }
              }
              else{
            	  Toast.makeText(context, "Unable to update photo.", Toast.LENGTH_SHORT).show();
              }
                      
        }
  }

	

}
