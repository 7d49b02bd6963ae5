/*
 * Lists a course's discussion forums under one header block and opens the forum screen for the one
 * tapped. Each onResume runs retreiveFeed, which either starts a DownloadOrRetreiveTask for the
 * forum list or replays the held list with status 200. Either way onGsonListReceived maps the
 * status through userSecurity.handleResult and, on success with forums, calls setList to build the
 * rows. The gradient colours in BaseDesire2Learn are static shared state, so each drawable is
 * built right after the colours it needs are set.
 */
package com.talredex.Straxis.Desire2Learn.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.talredex.Straxis.Desire2Learn.Model.Discussions;
import com.talredex.Straxis.Desire2Learn.Model.Discussions.Forum;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnGsonListRetreivedListener;
import com.talredex.Straxis.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class D2LDiscussions extends BaseDesire2Learn implements OnGsonListRetreivedListener {
	
	private ArrayList<Forum> forums=new ArrayList<Discussions.Forum>();
	private Discussions discussions;
	private ForumAdapter adapter;
	private DownloadOrRetreiveTask downloadTask;
	private LayoutInflater inflater;
	private static final int[] gradientColors = {Color.WHITE,0xFFF5F5F5,0xFFCCCCCC};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setActivityTitle("Discussions");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		retreiveFeed();
	}
	
	/**
	 * The progress bar shown here is hidden in onGsonListReceived on every outcome.
	 */
	private void retreiveFeed() {
		progressBar.setVisibility(View.VISIBLE);
		// A fetch starts when nothing is held yet. Both name strings passed to the task include
		// orgId, so each course gets its own, and the type token makes the result parse as
		// ArrayList<Forum>.
		if(discussions==null||forums.isEmpty()){
			discussions=new Discussions();
			String discussionUrl=userSecurity.createAuthenticatedUri(getLeUrl("1.2", orgId)+"discussions/forums/", "GET").toString();
			Type forumListType=new TypeToken<ArrayList<Forum>>() {}.getType();
			downloadTask = new DownloadOrRetreiveTask(this, "d2ldiscussions" + orgId, null,
					"d2ldiscussions" + orgId, discussionUrl, forumListType, false, this);
			downloadTask.setStatusRequired(true);
			downloadTask.execute();
		}
		else{
			onGsonListReceived(forums, 200);
		}
	}

	@Override
	public void onGsonListReceived(ArrayList<?> modelData, int statusCode) {
		int result=userSecurity.handleResult(statusCode, null, null);
		progressBar.setVisibility(View.GONE);
		// Result 1 means success, and an empty forum list then shows DIALOG_NO_DATA instead of an
		// empty block. Result 2 logs out, 4 shows a permission toast and any other value shows
		// DIALOG_NO_NET.
		if(result==1){
			discussions.setForums((ArrayList<Forum>)modelData);
			if(discussions.getForums().isEmpty()){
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
	
	private void setList(){
		if(!discussions.getForums().isEmpty()){
		listLayout.removeAllViews();
		View moduleBlock=inflater.inflate(R.layout.d2l_content_block_main,null);
		// getTopRow reads the shared gradient colours, so they are set to this block's header
		// colours just before it is built.
		BaseDesire2Learn.setGradientColors(gradientColors);
		moduleBlock.findViewById(R.id.d2l_content_blockheader).setBackgroundDrawable(getTopRow());
		((TextView)moduleBlock.findViewById(R.id.d2l_content_blockheadertext)).setText("Discussion List");
		LinearLayout moduleitemsLayout=(LinearLayout)moduleBlock.findViewById(R.id.d2l_content_itemlayout);
		 // The adapter gets the same list held by discussions, so row positions follow forum
		 // order.
		 adapter=new ForumAdapter(context, R.layout.d2l_courses_row, discussions.getForums());
		for(int i=0;i<adapter.getCount();i++){
			View v=adapter.getView(i, null, null);
			v.setOnClickListener(forumListener);
			moduleitemsLayout.addView(v);
		}
		listLayout.addView(moduleBlock);
		}
		progressBar.setVisibility(View.GONE);
	}
	
	private View.OnClickListener forumListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent topicIntent=new Intent(context,D2LForums.class);
			topicIntent.putExtra("orgId", orgId);
			topicIntent.putExtra("courseTitle", coursetitle);
			// The tapped row's tag is the whole Forum, which is sent as a Parcelable extra.
			topicIntent.putExtra("selforum",(Forum)v.getTag());
			addTrackEvent("Desire2Learn", "Discussion Selected", ((Forum)v.getTag()).getName(), 0);
			startActivity(topicIntent);
		}
	};
	
	@Override
	public ArrayList<? extends Parcelable> getModelList() {
		return forums;
	}

	@Override
	public Parcelable.Creator getModelCreator() {
		return Forum.CREATOR;
	}

	/**
	 * This Class represents an Adapter for the Forums of the Discussion List
	 */
	 private class ForumAdapter extends ArrayAdapter<Forum>{
	        private List<Forum> items;
	        private int layoutId;
	        public ForumAdapter(Context context, int textViewResourceId,
	                        List<Forum> objects) {
	                super(context, textViewResourceId, objects);
	               this.layoutId=textViewResourceId;
	                   items = objects;
	                   // Reassigns the activity's inflater field, which getView below uses.
	                   inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        }
	        public View getView(int position, View convertView, ViewGroup parent) {
	            View view=convertView;
	              if (view == null) {
	                    view = inflater.inflate(layoutId, null);
	                    // The row background is built with all-white colours; the last row gets
	                    // the bottom shape and the others the middle shape. For example, with
	                    // three forums positions 0 and 1 are middle and 2 is bottom. The header
	                    // colours are restored afterwards so later getTopRow calls still draw the
	                    // header correctly.
	                    BaseDesire2Learn.setGradientColors(new int[]{0xFFFFFFFF,0xFFFFFFFF,0xFFFFFFFF});
	                    view.findViewById(R.id.d2l_courses_row_wrapper).setBackgroundDrawable(position!=getCount()-1?getMiddleRow():getBottomRow());
	                    BaseDesire2Learn.setGradientColors(gradientColors);
						
	                }
	            TextView txtView=(TextView)view.findViewById(R.id.d2l_courses_row_Entry);
	            txtView.setText(items.get(position).getName());
	            // forumListener reads this Forum on click.
	            view.setTag(items.get(position));
	           return view;
	        }
	}

}
