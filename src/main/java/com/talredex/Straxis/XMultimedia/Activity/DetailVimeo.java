/*
 * Shows one Vimeo video's detail screen from intent extras (title, description, thumbnail, like
 * and view counts) and opens a Vimeo player address built from the video ID when the thumbnail or
 * play button is tapped. onCreate fills the string fields that playContent and getData read later.
 * The activity also serves as the ShareDataProvider for the share dialog opened from the top bar.
 */
package com.talredex.Straxis.XMultimedia.Activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.GlobalShare.Model.ShareData;
import com.talredex.Straxis.GlobalShare.ShareDataProvider;
import com.talredex.Straxis.GlobalShare.ShareDialog;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;

public class DetailVimeo extends BaseFrameActivity implements ShareDataProvider {

    private TextView description;
    private Bitmap mIcon_val;
    private String strContent, strTitle, strUrl, strID, strViews, strLikes;
    private String urlVimeo; 
    private TextView likes;
    private ImageView thumbnail, playButton;
    private TextView title;
    private TextView views;
    private String thumb_url;
    private boolean flashInstalled = false;
    private ShareDialog shareArticleDialog;
    
    private static final int MAX_NAME_LENGTH = 40;
    
    private String header;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.xmultimedia_detailvimeo_main);
        header = getIntent().getStringExtra("Title");
		if (header != null)
			setActivityTitle(header);
		else
			setActivityTitle(R.string.vimeolist);
		shareButton.setVisibility(View.VISIBLE);
		shareArticleDialog = new ShareDialog(this,this);
		shareButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				shareArticleDialog.showDialog();
			}
		});
		
        // All seven extras are trimmed without a null check, so each must be present.
        Bundle bundle = getIntent().getExtras();
        strContent = bundle.getString("content").trim();
        strTitle = bundle.getString("title").trim();
        strUrl = bundle.getString("contenturl").trim();
        strID = bundle.getString("urlID").trim();
        strViews = bundle.getString("viewcount").trim();
        strLikes = bundle.getString("likecount").trim();
        thumb_url = bundle.getString("thumbnail").trim();
        
        playButton = (ImageView)findViewById(R.id.xmultimedia_detailvimeo_playButton);
        thumbnail = (ImageView) findViewById(R.id.xmultimedia_detailvimeo_icon);
        title = (TextView) findViewById(R.id.xmultimedia_detailvimeo_name);
        likes = (TextView) findViewById(R.id.xmultimedia_detailvimeo_likes);
        views = (TextView) findViewById(R.id.xmultimedia_detailvimeo_views);
    	description = (TextView) findViewById(R.id.xmultimedia_detailvimeo_description);

        title.setText(strTitle);	
		description.setText(strContent);
		
		// The likes label is hidden only when the count string is exactly "0". INVISIBLE keeps its
		// space in the layout. The views label is always shown.
		if (!strLikes.equalsIgnoreCase("0")){
			likes.setText(strLikes+" Likes");
			likes.setVisibility(View.VISIBLE);
		} else {
			likes.setVisibility(View.INVISIBLE);
		}
		views.setText(strViews+" Views");

		
		// flashInstalled records whether that package is installed. A NameNotFoundException means
		// it is absent.
		try {
			ApplicationInfo ai = getPackageManager().getApplicationInfo("com.adobe.flashplayer",0);
			if (ai!=null)
				flashInstalled = true;
		} catch (PackageManager.NameNotFoundException e) {
			flashInstalled = false;
		}


		// The image is loaded without checking the URL and is sized to the screen width by 150 dp.
		Glide
			.with(this)
			.load(thumb_url)
			.override((int)ApplicationController.screenWidth, Utils.dipConverter(this, 150))
			.into(thumbnail);
		

        thumbnail.setBackgroundColor(Color.BLACK);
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
		
		// Enables focus on every item in the layout. It then links the thumbnail and the share
		// button to each other both ways, and chains the description onward with
		// setFocusFlowRightToBB.
		if (ApplicationController.isAccessibilityEnabled()) {
			Utils.enableFocusToItems((ViewGroup)findViewById(R.id.xmultimedia_detailvimeo_vimeolayout));
			thumbnail.setNextFocusLeftId(R.id.common_topbar_sharebutton);
			thumbnail.setNextFocusUpId(R.id.common_topbar_sharebutton);
			findViewById(R.id.common_topbar_sharebutton).setNextFocusRightId(R.id.xmultimedia_detailvimeo_icon);
			setFocusFlowRightToBB(description, R.id.xmultimedia_detailvimeo_description);
		}
    }    
    
    /**
     * The URL is rebuilt from strID on each tap. The contenturl extra is used only for sharing,
     * not for playback.
     */
    private void playContent(){
        		urlVimeo = "http://player.vimeo.com/video/"+strID;
        		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlVimeo));
        		startActivity(intent);
    }
        	
	
	@Override
	public ShareData getData() {
		ShareData data = new ShareData();
		data.setMessage("Watch this, ");
		data.setName(strTitle);
		data.setDescription(strContent);
		data.setUrlResource(strUrl);
		data.setUrlImgThumbnail(thumb_url);
		data.setCaption(strUrl);
		// Twitter gets the message plus the title shortened to MAX_NAME_LENGTH. The email body
		// joins message, title, description and URL with spaces.
		data.setTwitterMessage(data.getMessage() +" "+ data.getShortenedName(MAX_NAME_LENGTH)+" ");
		data.setEmailBody(data.getMessage() +" "+    data.getName()+" "+    data.getDescription() +" "+ data.getCaption());
		data.setEmailSubject(data.getMessage());
		return data;
	}
	
	@Override
	public boolean isEmailEnabled() {
		// Each share channel is on only when its string resource equals "true" exactly.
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
