package com.talredex.Straxis.Desire2Learn.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Desire2Learn.Model.Content;
import com.talredex.Straxis.Desire2Learn.Model.Content.ContentElement;
import com.talredex.Straxis.Desire2Learn.Model.Content.Material;
import com.talredex.Straxis.Desire2Learn.Model.Topic;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnGsonListRetreivedListener;
import com.talredex.Straxis.FeedDownloader.OnGsonRetreivedListener;
import com.talredex.Straxis.R;
import com.talredex.Straxis.WebView.Activity.URLWebView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows a course's table of contents as one block per module, with one row per material. When a
 * module arrives in the "moduleData" extra, it shows only that module. Tapping a topic opens it in
 * a web view. Tapping a non-empty module opens a new D2LContent for it.
 */
public class D2LContent extends BaseDesire2Learn implements OnGsonListRetreivedListener{
	
	private Content content;
	private ArrayList<ContentElement> contentElements=new ArrayList<ContentElement>();
	private DownloadOrRetreiveTask downloadTask;
	private LayoutInflater inflater;
	private static int[] gradientColors = {Color.WHITE,0xFFF5F5F5,0xFFCCCCCC};
	private ContentElement selectedModule=null;
	private Topic selectedTopic=null;
	private ContentElement moduleData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//If the Module Data is passed to this activity then we will render its data anf change 
		//the title as per the User Selection.
		
		moduleData=(ContentElement)getIntent().getParcelableExtra("moduleData");
		String title=getIntent().getStringExtra("title");
		
		// A non-null content here makes retreiveFeed skip the download and render this single
		// module as the only block.
		if(moduleData!=null){
			content=new Content();
			contentElements.clear();
			contentElements.add(moduleData);
			content.setElements(contentElements);
			title=moduleData.getTitle();
		}
		
		// Without a module or a "title" extra, the screen falls back to this fixed title.
		if(title==null){
			title="Table Of Contents";	
		}
		setActivityTitle(title);
	        inflater=LayoutInflater.from(context); 
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume. After the first request, content is non-null, so later resumes
		// re-render the held elements instead of downloading again.
		retreiveFeed();
	}
	
	/**
	 * This Method Checks If The Feed Is Empty, Then It retreives it from the Cache Or Server
	 * If there is a list for this course present then it just displays it.
	 */
	void retreiveFeed(){
		if(content==null){
		progressBar.setVisibility(View.VISIBLE);
			// content is created before the download finishes, which is what marks the feed as
			// requested.
			content=new Content();
			Uri contentUrl= userSecurity.createAuthenticatedUri(
					getResources().getString( R.string.d2lcontent) + orgId + "/content/root/", "GET");
			Type elements=new TypeToken<ArrayList<ContentElement>>() {}.getType();
			// The cache key is per course, so each orgId keeps its own table of contents.
			downloadTask = new DownloadOrRetreiveTask(this, "d2lcontent" + orgId, null,
					"d2lcontent" + orgId, contentUrl.toString(), elements, false, this);
			downloadTask.setStatusRequired(true);
			downloadTask.execute();
		}
		else{
			onGsonListReceived(content.getElements(), 200);
		}
	}
	
	/**
	 * This Methid sets a list of ContentElements in the main Linear Layout 
	 */
	void setList(){
		listLayout.removeAllViews();
		for(ContentElement element:contentElements){
			// Modules with no materials are skipped, so no header appears without rows under it.
			if(!element.getStructure().isEmpty()){
				View moduleBlock=inflater.inflate(R.layout.d2l_content_block_main,null);
				// The gradient colors are shared static state, and ContentAdapter.getView sets
				// them to all white. They must be reset before each header is built, or every
				// header after the first comes out white.
				BaseDesire2Learn.setGradientColors(gradientColors);
				moduleBlock.findViewById(R.id.d2l_content_blockheader).setBackgroundDrawable(getTopRow());
				((TextView)moduleBlock.findViewById(R.id.d2l_content_blockheadertext)).setText(element.getTitle());
				Log.d("D2LContent","Block  "+ element.getTitle());
				LinearLayout moduleitemsLayout=(LinearLayout)moduleBlock.findViewById(R.id.d2l_content_itemlayout);
				ContentAdapter adapter=new ContentAdapter(context,R.layout.d2l_courses_row, element.getStructure());
				
				//gives a lit of Materials in each module Block
				for(int i=0;i<adapter.getCount();i++){
					Log.d("D2LContent"," "+adapter.getItem(i).getTitle());
					// Each row is inflated fresh with a null convertView, so every row gets its
					// background from getView.
					View v=adapter.getView(i, null, null);
					v.setOnClickListener(topicListener);
					moduleitemsLayout.addView(v);
				}
				listLayout.addView(moduleBlock);
			}
		}
		listLayout.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * The OnClickListener for the Topics in the various Module Blocks
	 * It Starts the Background Fetch of Single Unit of Material.
	 */
	
	private View.OnClickListener topicListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			progressBar.setVisibility(View.VISIBLE);
			// The tag is the Material that ContentAdapter.getView attached to this row.
			Material material=(Material) v.getTag();
			String type="";
			// type 1 is a topic, type 0 is a module
			if(material.getType()==1) {type="topics"; selectedTopic=new Topic();}
			else if(material.getType()==0) {type="modules";selectedModule=new ContentElement();}
			addTrackEvent("Desire2Learn",  "Content Selected", material.getTitle(), 0);
			Uri contentUrl= userSecurity.createAuthenticatedUri(
					getResources().getString( R.string.d2lcontent) + orgId + "/content/" + type +"/"+material.getId(), "GET");
			// The cache key includes both the type and the id, so a topic and a module sharing an
			// id do not overwrite each other. The empty model and the class are both chosen by the
			// same type test.
			downloadTask = new DownloadOrRetreiveTask(context, "d2l" + orgId+type+material.getId(), null,
						"d2l" + orgId+type+material.getId(), contentUrl.toString(),  material.getType()==1? selectedTopic : selectedModule , 
						material.getType()==1?Topic.class:ContentElement.class, false, contentItemRetreiver);
			downloadTask.setStatusRequired(true);
			downloadTask.execute();
		}
	};
	
	/**
	 * The Implementation of Listener for the Download task which fetches a single content item.
	 */
	private OnGsonRetreivedListener contentItemRetreiver=new OnGsonRetreivedListener() {
		
		@Override
		public void onGsonReceived(Object modelData, int statusCode) {
			// Result 1 proceeds, 2 logs out, 4 shows a permission toast, and anything else shows
			// DIALOG_NO_NET.
			int result=userSecurity.handleResult(statusCode, null, null);
			if(result==1){
				Intent intent;
				if(modelData!=null&&modelData instanceof Topic){
					selectedTopic=(Topic)modelData;
					// A topic without a URL opens nothing. The link is built from the
					// D2L host, orgId and topic id rather than from the topic URL.
					if(selectedTopic.getTopicUrl()!=null){
						intent=new Intent(context,URLWebView.class);
						intent.putExtra("Title", selectedTopic.getTitle());
						String link="https://"+ApplicationController.d2lHostUrl+"/d2l/le/content/"+orgId+"/viewContent/"+selectedTopic.getId()+"/View";
						Log.d("D2LContent","redirecting to link "+link);
						intent.putExtra("Link",link);
						startActivity(intent);
						
					}
				}
				else if(modelData!=null&&modelData instanceof ContentElement){
					selectedModule=(ContentElement)modelData;
					// An empty module shows a toast instead of opening a screen with no blocks.
					if(selectedModule.getStructure().isEmpty()){
						Toast.makeText(context, "Content is Empty", Toast.LENGTH_SHORT).show();
						progressBar.setVisibility(View.GONE);
					}else{
						intent=new Intent(context,D2LContent.class);
						// The child screen reads this extra in onCreate. courseTitle and orgId are
						// forwarded so it can label itself and build its own request URLs.
						intent.putExtra("moduleData",selectedModule);
						intent.putExtra("courseTitle", getIntent().getStringExtra("courseTitle"));
						intent.putExtra("orgId", orgId);
						startActivity(intent);
					}
				}
			}
			else if(result==2){
				logout();
			}
			else if(result==4){
				Toast.makeText(context, "No Permission For This Operation", Toast.LENGTH_SHORT).show();
			}
			else{
				showDialog(DIALOG_NO_NET);
			}
			// The progress bar is hidden for every result, including when no screen was opened.
			progressBar.setVisibility(View.GONE);
		}
	};
	
	/**
	 * This Implementation calls when the background fetch of Table Of Contents.
	 */
	@Override
	public void onGsonListReceived(ArrayList<?> modelData, int statusCode) {
		int result=userSecurity.handleResult(statusCode, null, null);
		progressBar.setVisibility(View.GONE);
		if(result==1){
			
			// This unchecked cast relies on the TypeToken in retreiveFeed. When called from
			// retreiveFeed with cached data, modelData is the list content already holds.
			contentElements=(ArrayList<ContentElement>) modelData;
			content.setElements(contentElements);
			if(content.getElements().isEmpty()){
				showDialog(DIALOG_NO_DATA);
			}
			else
				setList();
		}
		else if(result==2){
			logout();
		}
		else if(result==4){
			Toast.makeText(context, "No Permission For This Operation", Toast.LENGTH_SHORT).show();
		}
		else{
			showDialog(DIALOG_NO_NET);
		}
	}
	
	/**
	 * This Method gives the model List of ContentElements
	 */
	@Override
	public ArrayList<? extends Parcelable> getModelList() {
		// Returns the field itself, not a copy.
		return contentElements;
	}

	/**
	 * This Method gives the model creator for ContentElement.
	 * 
	 */
	@Override
	public Parcelable.Creator getModelCreator() {
		return ContentElement.CREATOR;
	}
	
	 /**
	 * This Class represents an Adapter for the Materials of a module Block
	 */
	 private class ContentAdapter extends ArrayAdapter<Material>{
	        private List<Material> items;
	        private int resourceID;
	        public ContentAdapter(Context context, int textViewResourceId,
	                        List<Material> objects) {
	                super(context, textViewResourceId, objects);
	               this.resourceID=textViewResourceId;
	                   items = objects;
	        }
	        public View getView(int position, View convertView, ViewGroup parent) {
	                View v = convertView;
	                // The background is set only when a row is inflated. Every row except the last
	                // gets the middle style, and the last gets the bottom style; with 3 items,
	                // positions 0 and 1 are middle and 2 is bottom.
	                if (v == null) {
	                    LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	                    v = vi.inflate(resourceID, null);
	                    // Sets the shared gradient to all white, which setList undoes before the
	                    // next header.
	                    BaseDesire2Learn.setGradientColors(new int[]{0xFFFFFFFF,0xFFFFFFFF,0xFFFFFFFF});
				View wrapper=v.findViewById(R.id.d2l_courses_row_wrapper);
                                wrapper.setBackgroundDrawable(position!=getCount()-1?getMiddleRow():getBottomRow());
	                }
	                TextView txtView=(TextView)v.findViewById(R.id.d2l_courses_row_Entry);
	                txtView.setText(items.get(position).getTitle());
                        // topicListener reads this tag back to find the selected material.
                        v.setTag(items.get(position));
	                return v;
	        }
	        public int getCount()
	        {
	            return items.size();
	        }
	}
}
