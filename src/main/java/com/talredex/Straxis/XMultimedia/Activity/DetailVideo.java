/*
 * Shows one video's detail screen from intent extras (title, description, thumbnail, star rating
 * and view count) and opens the content URL in an outside viewer when the thumbnail or play button
 * is tapped. onCreate copies the extras into string fields, which playContent and getData read
 * later, so both rely on onCreate having run first. The activity also hands itself to a
 * ShareDialog as the ShareDataProvider that supplies getData and the per-channel enable flags.
 */
package com.talredex.Straxis.XMultimedia.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.GlobalShare.Model.ShareData;
import com.talredex.Straxis.GlobalShare.ShareDataProvider;
import com.talredex.Straxis.GlobalShare.ShareDialog;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;

public class DetailVideo extends BaseFrameActivity implements ShareDataProvider{
    private static final String TAG = "DetailVideo";
    private TextView detail;
    private ImageView playButton;
    private Bitmap mIcon_val;
    private String strThumb, strTitle, strContentURL, strContent = "";
    private ImageView thumbnail;
    private TextView title;
    private String strAverage,strViewCount;
    private ImageView star_1,star_2,star_3,star_4,star_5;
    private String thumb_url;
    private TextView viewCount;
    private ShareDialog shareArticleDialog;
    
    /**
     * Longest title length passed to getShortenedName when building the Twitter message.
     */
    private static final int MAX_NAME_LENGTH = 40;
	
	private String header;
    
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.xmultimedia_detailvideo_main);
		shareButton.setVisibility(View.VISIBLE);
		// The dialog is built with this activity as its data provider, so sharing reads the fields
		// that onCreate fills below.
		shareArticleDialog = new ShareDialog(this,this);
		shareButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				shareArticleDialog.showDialog();
			}
		});
		
		// A "Title" extra replaces the default video heading in the top bar.
		header = getIntent().getStringExtra("Title");
		if (header != null)
			setActivityTitle(header);
		else
			setActivityTitle(R.string.videoheading);
        
        title = (TextView) findViewById(R.id.xmultimedia_detailvideo_name);
        thumbnail = (ImageView)findViewById(R.id.xmultimedia_detailvideo_icon);
        playButton = (ImageView)findViewById(R.id.xmultimedia_detailvideo_playButton);
		detail = (TextView) findViewById(R.id.xmultimedia_detailvideo_description);
		star_1 = (ImageView) findViewById(R.id.xmultimedia_detailvideo_star1);
		star_2 = (ImageView) findViewById(R.id.xmultimedia_detailvideo_star2);
		star_3 = (ImageView) findViewById(R.id.xmultimedia_detailvideo_star3);
		star_4 = (ImageView) findViewById(R.id.xmultimedia_detailvideo_star4);
		star_5 = (ImageView) findViewById(R.id.xmultimedia_detailvideo_star5);
        Bundle bundle = getIntent().getExtras();

        // The content and largethumb extras are optional and keep their defaults when absent. The
        // title, average, contenturl and viewcount extras are trimmed without a null check, so
        // each must be present.
        if(bundle.getString("content")!=null){
        	strContent = bundle.getString("content").trim();
        }
        strTitle = bundle.getString("title").trim();
        if(bundle.getString("largethumb")!=null){
        	strThumb = bundle.getString("largethumb").trim();
        }
        strAverage = bundle.getString("average").trim();
        strContentURL = bundle.getString("contenturl").trim();
        strViewCount = bundle.getString("viewcount").trim();
        Log.e(TAG,strContentURL);

        detail.setText(strContent);
        title.setText(strTitle);

        thumb_url = strThumb;
        thumbnail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                playContent();
            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                playContent();
            }
        });
        

        // The image is loaded only when a thumbnail URL was given. It is sized to the screen width
        // by 150 dp, and the black background is set only in that case.
        if(thumb_url!=null && !thumb_url.isEmpty()){
        	Log.e(TAG,thumb_url);
	        Glide
	        	.with(this)
	        	.load(thumb_url)
	        	.override((int)ApplicationController.screenWidth, Utils.dipConverter(this, 150))
	        	.into(thumbnail);
	        thumbnail.setBackgroundColor(Color.BLACK);
        }
        
		// The average becomes a whole-star count by truncation. For example, "3.7" gives 3, so
		// stars one to three are full and four and five are empty. Any value of 5 or more fills
		// all five, and "NotThere" gives no full stars.
		int temp_fav = 0;
		if(strAverage.equalsIgnoreCase("NotThere")){
			temp_fav = 0;
		}else{
			double temp_dbl = Double.parseDouble(strAverage);
			temp_fav = (int)temp_dbl; 
		}
		
		star_1.setBackgroundResource(temp_fav > 0 ? R.drawable.full_star : R.drawable.empty_star);
		star_2.setBackgroundResource(temp_fav > 1 ? R.drawable.full_star : R.drawable.empty_star);
		star_3.setBackgroundResource(temp_fav > 2 ? R.drawable.full_star : R.drawable.empty_star);
		star_4.setBackgroundResource(temp_fav > 3 ? R.drawable.full_star : R.drawable.empty_star);
		star_5.setBackgroundResource(temp_fav > 4 ? R.drawable.full_star : R.drawable.empty_star);
        
		viewCount = (TextView) findViewById(R.id.xmultimedia_detailvideo_views);
		viewCount.setText(strViewCount + " " + getString(R.string.views));

		// The flowIds order sets focus order: share button, thumbnail, play button, name,
		// description, views. The views text is then chained onward with setFocusFlowRightToBB.
		if (ApplicationController.isAccessibilityEnabled()) {
			int[] flowIds = { R.id.common_topbar_sharebutton,
					R.id.xmultimedia_detailvideo_icon,
					R.id.xmultimedia_detailvideo_playButton,
					R.id.xmultimedia_detailvideo_name,
					R.id.xmultimedia_detailvideo_description,
					R.id.xmultimedia_detailvideo_views };
			getFocusFlowToContent(flowIds);

			setFocusFlowRightToBB(viewCount,
					R.id.xmultimedia_detailvideo_views);
		}
	}

    /**
     * An empty content URL shows a toast instead of launching anything. Otherwise ACTION_VIEW lets
     * the system pick an app that can open the URL.
     */
    private void playContent(){
    	if(!strContentURL.equalsIgnoreCase("")){
    		Intent newintent = new Intent(Intent.ACTION_VIEW, Uri.parse(strContentURL));
    		startActivity(newintent);
    	}
    	else{		Toast.makeText(this, "no url posted to play!", Toast.LENGTH_LONG).show();	}
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        star_1=null;
        star_2=null;
        star_3=null;
        star_4=null;
        star_5=null;
        thumbnail=null;
        // The bitmap is recycled only if one was assigned.
        if (mIcon_val != null) {
            mIcon_val.recycle();
        }
    }
    
    @Override
	public ShareData getData() {
		ShareData data = new ShareData();
		data.setMessage("Watch this, ");
		data.setName(strTitle);
		data.setDescription(strContent);
		data.setUrlResource(strContentURL);
		data.setUrlImgThumbnail(thumb_url);
		data.setCaption(strContentURL);
		// The message ends with a space, so a title "Campus Tour" gives "Watch this,  Campus Tour
		// " with a double space, and longer titles are shortened to MAX_NAME_LENGTH.
		data.setTwitterMessage(data.getMessage() +" "+ data.getShortenedName(MAX_NAME_LENGTH)+" ");
		data.setEmailBody(data.getMessage() +" "+    data.getName()+" "+    data.getDescription() +" "+ data.getCaption());
		data.setEmailSubject(data.getMessage());
		return data;
	}
	
	@Override
	public boolean isEmailEnabled() {
		// Each share channel is on only when its string resource equals "true" exactly, so "True"
		// or "yes" turns it off.
		return getResources().getString(R.string.shareEmailEnabled).equals("true");
	}
	
	@Override
	public boolean isFacebookEnabled() {
		return getResources().getString(R.string.shareFacebookEnabled).equals("true");
	}
	
	@Override
	public boolean isSMSEnabled() {
		return getResources().getString(R.string.shareSMSEnabled).equals("true");
	}
	
	@Override
	public boolean isTwitterEnabled() {
		return getResources().getString(R.string.shareTwitterEnabled).equals("true");
	}
	
	@Override
	public String getDialogTitle() {
		return "Share this video";
	}
}
