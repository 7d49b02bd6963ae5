/*
 * Shows a list dialog of sharing channels and starts the chosen one with the content from a
 * ShareDataProvider. The constructor sets up Twitter through Fabric, reads the channel titles from
 * resources and adds a row for each channel the provider enables. It always adds "more" last and
 * then configures the Facebook helper. getShareDialog() builds the list dialog, and its click
 * handler finds the chosen channel by comparing the row's title with those stored titles. Each
 * channel then opens a tweet composer, calls the Facebook helper, or starts an intent with the
 * subject, body or Twitter text from the provider.
 */
package com.talredex.Straxis.GlobalShare;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.Session;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.GlobalShare.Model.SharingService;
import com.talredex.Straxis.GlobalShare.Services.Facebook.FaceBookConfiguration;
import com.talredex.Straxis.GlobalShare.Services.Facebook.FaceBookHelper;
import com.talredex.Straxis.GlobalShare.Services.Facebook.Permissions;
import com.talredex.Straxis.GlobalShare.Services.Twitter.TwitterShare;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog {
	
	private Activity activity;
	private AlertDialog dialog;
	private ShareDataProvider dataProvider;
	private String app_id = "";
	private String app_name = "";
	/**
	 * Rows appear in the order they are added: Facebook, Twitter, email, SMS, then more.
	 */
	private ArrayList<SharingService> sharingServices;
	private boolean isAccessibilityEnabled;
	private FaceBookHelper helper;
	/**
	 * These localized titles are both the labels shown in the rows and the keys the click handler
	 * matches on.
	 */
	private String shareFaceBook;
	private String shareTwitter;
	private String shareEmail;
	private String shareText;
	private String shareMore;

	public ShareDialog(Activity activity, ShareDataProvider dataProvider) {

        TwitterAuthConfig authConfig = new TwitterAuthConfig(activity.getString(R.string.twitter_consumer_key),
                activity.getString(R.string.twitter_consumer_secret));
        // Fabric must be started with the Twitter kit before the TweetComposer in the click
        // handler is used.
        Fabric.with(activity, new TwitterCore(authConfig));

        this.dataProvider = dataProvider;
		this.activity = activity;
		app_id = activity.getResources().getString(R.string.facebook_app_id);
		app_name = activity.getResources().getString(R.string.app_name);
		sharingServices = new ArrayList<SharingService>();

		shareFaceBook = activity.getResources().getString(R.string.facebooksharetitle);
		shareTwitter  = activity.getResources().getString(R.string.twittersharetitle);
		shareEmail    = activity.getResources().getString(R.string.emailsharetitle);
		shareText     = activity.getResources().getString(R.string.smssharetitle);
		shareMore     = activity.getResources().getString(R.string.moresharetitle);


		if (dataProvider.isFacebookEnabled()) {
			sharingServices.add(new SharingService(R.drawable.action_facebook, shareFaceBook));
		}
		if (dataProvider.isTwitterEnabled()) {
			sharingServices.add(new SharingService(R.drawable.action_twitter, shareTwitter));
		}
		if (dataProvider.isEmailEnabled()) {
			sharingServices.add(new SharingService(R.drawable.action_email, shareEmail));
		}
		if (dataProvider.isSMSEnabled()) {
			sharingServices.add(new SharingService(R.drawable.action_sms, shareText));
			
		}

		isAccessibilityEnabled  = ApplicationController.isAccessibilityEnabled();
		// Added regardless of the provider's flags, so the list is never empty.
		sharingServices.add(new SharingService(R.drawable.action_more, shareMore));

		// Runs last, after app_id and app_name are read, because the Facebook configuration is
		// built from them.
		inizializeFacebook();
	}
	
	public AlertDialog getShareDialog(){

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(dataProvider.getDialogTitle());
		
		builder.setAdapter(new SharingServiceListAdapter(activity, sharingServices), new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialoginterface, int i) {

				// Rows are matched by title, not by position. If two titles are equal, the first
				// matching branch handles the click. Facebook's title is compared ignoring case,
				// while the others must match exactly.
				if(sharingServices.get(i).nameService.equalsIgnoreCase(shareFaceBook)){
					onFaceBookClicked();
				}
				//prendere il testo condiviso da DataProvider
				else if(sharingServices.get(i).nameService.equals(shareTwitter)){

					// Uses the provider's Twitter message as the tweet text.
					final TweetComposer.Builder builder = new TweetComposer.Builder(activity)
							.text(dataProvider.getData().getTwitterMessage());

					builder.show();
				}
				else if(sharingServices.get(i).nameService.equals(shareEmail)){
					onEmailClicked();
				}
				else if(sharingServices.get(i).nameService.equals(shareText)){
					onSMSClicked();
				}
				else if(sharingServices.get(i).nameService.equals(shareMore)){		

					onMoreClicked();		 	
				}
			}
		});

		builder.setInverseBackgroundForced(true);
		AlertDialog dialog = builder.create();
		// Lets the user close the dialog with Back without choosing a channel.
		dialog.setCancelable(true);
		return dialog;
	}
	
	private class SharingServiceListAdapter extends ArrayAdapter<SharingService> 
	{
		Context context;
		SharingServiceListAdapter(Context context, List<SharingService> items) 
		{			
			super(context, R.layout.globalshare_servicelist_row, items);
			this.context = context;
		}

		/**
		 * Reuses the recycled row when there is one and inflates a new row only when it is null.
		 * It then fills that row's icon and title from the SharingService at this position.
		 */
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View row = convertView;
			if(row==null)
			{
				LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Inflated without a parent, so the row's root layout parameters are not applied
				// from the list.
				row  = inflater.inflate(R.layout.globalshare_servicelist_row, null);
			}
			RelativeLayout holder = (RelativeLayout)row.findViewById(R.id.globalshare_service_rowlayout);
			Utils.enableFocusToLayout(context, holder);
			ImageView icon = (ImageView)row.findViewById(R.id.globalshare_service_imgIconService);
			TextView textViewService = (TextView)row.findViewById(R.id.globalshare_service_textViewService);
			
			// The icon field holds a drawable resource id that is resolved through the context's
			// resources.
			icon.setImageDrawable(context.getResources().getDrawable(getItem(position).icon));
			textViewService.setText(getItem(position).nameService);
			
			return row;
		}
	}

	public void showDialog(){

		// The dialog is built once and reused, so the services and title are read from the first
		// call only.
		if(dialog == null){
			dialog = getShareDialog();
		}

		if(sharingServices.size()>0){
			dialog.show();
		}
	}

	public void dismissDialog(){
		if(dialog!=null){
			if(dialog.isShowing()){
				dialog.dismiss();
			}
		}
	}

	//////////////////
	/////FACEBOOK/////
	//////////////////

	private FaceBookHelper.SessionListener sessionListener = new FaceBookHelper.SessionListener() {
		public void onOpened(Session session) {
		}

		public void onClosed() {
			helper.login(activity);

		}

		public void onError(Exception e) {
		}
	};

	private void onFaceBookClicked() {

		// The listener is set before publishing, so a session that closes during publishStory()
		// leads to a new login.
		helper.setSessionListener(sessionListener);
		helper.publishStory(dataProvider.getData(), activity);
	}

	//////////////////
	/////EMAIL///
	//////////////////
	private void onEmailClicked(){
		Intent email = new Intent(Intent.ACTION_SEND);
		email.putExtra(Intent.EXTRA_SUBJECT, dataProvider.getData().getEmailSubject());
		email.putExtra(Intent.EXTRA_TEXT, dataProvider.getData().getEmailBody());		 		 
		// The message/rfc822 type makes the chooser offer apps that handle email messages.
		email.setType("message/rfc822");
		activity.startActivity(Intent.createChooser(email, "Send mail..."));
	}

	//////////////////
	/////TWITTER///
	//////////////////
	private void onTwitterClicked(){
		Intent intent = new Intent(activity, TwitterShare.class);
		if(dataProvider.getData().getName() != null){
			intent.putExtra("ShareData.name", dataProvider.getData().getName());
		}
		if(dataProvider.getData().getUrlResource() != null){
			intent.putExtra("ShareData.urlResource", dataProvider.getData().getUrlResource());
		}
		if(dataProvider.getData().getUrlImgThumbnail() != null){
			intent.putExtra("ShareData.urlImgThumbnail", dataProvider.getData().getUrlImgThumbnail());
		}
		if(dataProvider.getData().getCaption() != null){
			intent.putExtra("ShareData.caption", dataProvider.getData().getCaption());
		}
		if(dataProvider.getData().getDescription() != null){
			intent.putExtra("ShareData.description", dataProvider.getData().getDescription());
		}
		if(dataProvider.getData().getMessage() != null){
			intent.putExtra("ShareData.message", dataProvider.getData().getMessage());
		}
		if(dataProvider.getData().getTwitterMessage() != null){
			intent.putExtra("ShareData.twitterMessage", dataProvider.getData().getTwitterMessage());
		}
				
		activity.startActivity(intent);
	}
	
	//////////////////
	///Messaggi//////
	//////////////////
	private void onSMSClicked(){
		// Opens a messaging app on an empty "sms:" address, so the user picks the recipient. The
		// body is the Twitter message, not the email body.
		Intent smsIntent = new Intent(Intent.ACTION_VIEW);
		smsIntent.setData(Uri.parse("sms:"));    
		smsIntent.putExtra("sms_body", dataProvider.getData().getTwitterMessage());
		activity.startActivity(smsIntent);
	}
	//////////////////
	/////ALTRO//////
	//////////////////
	private void onMoreClicked(){
		// Sends the same subject and body as the email option, but as text/plain so any app that
		// accepts shared text can receive it. The chooser reuses the dialog's title.
		Intent onMoreIntent = new Intent(Intent.ACTION_SEND);
		onMoreIntent.putExtra(Intent.EXTRA_SUBJECT, dataProvider.getData().getEmailSubject());
		onMoreIntent.putExtra(Intent.EXTRA_TEXT, dataProvider.getData().getEmailBody());
		onMoreIntent.setType("text/plain");
		activity.startActivity(Intent.createChooser(onMoreIntent, dataProvider.getDialogTitle()));	
	}
	
	private void inizializeFacebook(){
		// Asks for basic profile access and for permission to publish actions.
		Permissions permissions[] = { Permissions.BASIC_INFO, Permissions.PUBLISH_ACTION };
		FaceBookConfiguration configuration = new FaceBookConfiguration.Builder()
		.setAppId(app_id)
		.setNamespace(app_name)

		.setPermissions(permissions)
		.build();

		// The helper is obtained with the application context, not the activity. A login started
		// from the session listener is given the activity instead.
		helper = FaceBookHelper.getInstance(activity.getApplicationContext());
		helper.setConfiguration(configuration);
		helper.initialize();
	}
}
