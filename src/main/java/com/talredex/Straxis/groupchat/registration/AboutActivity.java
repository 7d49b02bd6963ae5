/*
 * Shows a plain list screen whose rows depend on the "type" extra: "info" lists legal pages and
 * "support" lists help and feedback options. onCreate reads the extra and fills the shared static
 * list through one of the two loaders. It then attaches an adapter that reads that list directly,
 * so the list must be loaded before the adapter is set. The click handler checks the same type
 * again and matches the tapped row's text to open an in-app page screen, the store listing, or an
 * email chooser.
 */
package com.talredex.Straxis.groupchat.registration;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.R;
import com.talredex.Straxis.groupchat.settings.PrivacyPolicyActivity;

import java.util.ArrayList;
import java.util.List;

public class AboutActivity extends BaseFrameActivity{
	
	/**
	 * Static, so every instance of this screen shares it. Each loader replaces it with a new list,
	 * and the adapter reads it on every call instead of keeping its own copy.
	 */
	static List<String> adapterData=null;
	
	/**
	 * The two accepted values of the "type" extra, always compared ignoring case.
	 */
	static String info="info",support="support";
	
	ListView listView;
	
	String type;
	
	InfoAdapter adapter=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// type stays null when the intent carries no extras.
			type = bundle.getString("type", null);
		}
		
		// If type matches neither value, no title is set and adapterData keeps whatever list an
		// earlier instance loaded.
		if(type.equalsIgnoreCase(info)){
			setActivityTitle("Legal Information");
			loadInfoData();
		}else if(type.equalsIgnoreCase(support)){
			setActivityTitle("Support & Feedback");
			loadSupportData();
		}
		
		adapter=new InfoAdapter();
		listView=new ListView(this);
		setContentPane(listView);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row text picks the action, so these strings must match the loader strings
				// apart from case. If a row is renamed in a loader but not here, the info branch
				// ignores it and the support branch treats it as an email subject.
				String item=adapter.getItem(position).toString();
				
				if(type.equalsIgnoreCase(info)){
					if(item.equalsIgnoreCase("Privacy Policy")){
						Intent intent=new Intent(context, PrivacyPolicyActivity.class);
						intent.putExtra("title", "Privacy Policy");
						intent.putExtra("url", "http://www.vendor.example/legal/en/privacy");						
						startActivity(intent);
					} else if(item.equalsIgnoreCase("Terms of Use")){
						Intent intent=new Intent(context, PrivacyPolicyActivity.class);
						// The screen title here differs from the row label ("Terms of Use").
						intent.putExtra("title", "Terms of Service");
						intent.putExtra("url", "http://www.vendor.example/legal/en/terms");						
						startActivity(intent);
					}
				}else if(type.equalsIgnoreCase(support)){
					if(item.equalsIgnoreCase("Rate This App")){
						// The market scheme opens the store app. If no activity handles it,
						// startActivity throws ActivityNotFoundException and the catch opens the
						// web address of the same listing instead.
						Uri uri = Uri.parse("market://details?id="+context.getPackageName());
						Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);					
						// NO_HISTORY keeps the store out of this app's back stack once the user
						// leaves it. NEW_DOCUMENT together with MULTIPLE_TASK opens it as a
						// separate task.
						goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
								Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
								Intent.FLAG_ACTIVITY_MULTIPLE_TASK);					
						try {
							startActivity(goToMarket);
						} catch (ActivityNotFoundException e) {
							startActivity(new Intent(Intent.ACTION_VIEW,
									Uri.parse("http://play.google.com/store/apps/details?id="+
											context.getPackageName())));
						}
					}else if(item.equalsIgnoreCase("FAQs")){
						Intent intent=new Intent(context, PrivacyPolicyActivity.class);
						intent.putExtra("url", "http://www.vendor.example/faqs.html");
						intent.putExtra("title", item);
						startActivity(intent);
					}else{						
						// Every other support row ("Report Issue", "Feature Request", "General
						// Questions") opens an email whose subject is the row text.
						sendEmail(item);
					}
				}			
			}
		});
	}
	
	/**
	 * The message/rfc822 type limits the chooser to mail apps. The single recipient comes from the
	 * emailof string resource.
	 */
	private void sendEmail(String mSbuject) {
		final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, mSbuject);
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.emailof)});
		emailIntent.setType("message/rfc822");
		startActivity(Intent.createChooser(emailIntent, "Send mail..."));
	}

	private void loadSupportData() {
		adapterData=new ArrayList<String>();
		adapterData.add("FAQs");
		adapterData.add("Report Issue");
		adapterData.add("Feature Request");
		adapterData.add("General Questions");
		adapterData.add("Rate This App");
	}
	
	private void loadInfoData() {
		adapterData=new ArrayList<String>();
		adapterData.add("Privacy Policy");
		adapterData.add("Terms of Use");
	}
	
	class InfoAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return adapterData.size();
		}

		@Override
		public Object getItem(int position) {
			return adapterData.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Rows have no stable ids, so the position doubles as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder=null;
			// Styling is applied only when a row is first inflated. Recycled rows keep that
			// styling and only get new text.
			if(convertView==null){
				LayoutInflater lInflater =  LayoutInflater.from(context);
				convertView = lInflater.inflate(R.layout.groupchat_groups_row, null);
				holder=new ViewHolder(convertView);
				convertView.setTag(holder);
				
				// Top and bottom padding is 6 density-scaled pixels, for example 12 px when
				// density is 2.0.
				convertView.setPadding(
						0,
						(int) (ApplicationController.density * 6), 0,
						(int) (ApplicationController.density * 6));
				
				holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				holder.title.setTypeface(Typeface.DEFAULT);
				holder.rightArrow.setImageResource(R.drawable.arrow_forward);
			}else{
				holder=(ViewHolder)convertView.getTag();
			}
			
			holder.title.setText(adapterData.get(position));
			
			return convertView;
		}
		
	}

	/**
	 * Caches the row's child views so recycled rows skip findViewById. The left image is hidden
	 * because these rows have no icon.
	 */
	class ViewHolder{
		public TextView title;
		public ImageView leftImage, rightArrow;
		
		public ViewHolder(View convertView) {
			leftImage = (ImageView) convertView.findViewById(R.id.groups_row_news_image);
			leftImage.setVisibility(View.GONE);
			rightArrow = (ImageView) convertView.findViewById(R.id.groups_row_arrow);
			title = (TextView) convertView.findViewById(R.id.groups_row_label);
		}		
	}
}
