/*
 * Lists the topics of a Discussion received in the "discussion" intent extra and opens
 * DiscussionPosts for the tapped one. Nothing is downloaded: the fetch callbacks are empty, and
 * the list is rebuilt from the parcelled discussion on every resume. A click forwards the
 * discussion's id, name and image URL, the chosen Topic, and this screen's username and password
 * extras, then logs a tracking event.
 */
package com.talredex.Straxis.Discussion.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseRetrieveListActivity;
import com.talredex.Straxis.Discussion.Model.Discussion;
import com.talredex.Straxis.Discussion.Model.Topic;
import com.talredex.Straxis.R;

import java.util.List;

/**
 * shows topic list and navigates to the posts of the selected topic
 * 
 */
public class DiscussionTopicList extends BaseRetrieveListActivity  {

	/**
	 * Read once in onCreate, and every later method dereferences it, so the screen needs that
	 * extra.
	 */
	private Discussion discussion;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{	
		super.onCreate(savedInstanceState);
		discussion = getIntent().getParcelableExtra("discussion");
		setText(R.string.TopicList);
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
		setList();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) 
	{

		Intent intent = new Intent(this, DiscussionPosts.class);
		intent.putExtra("forumID", discussion.getId());
		intent.putExtra("forumName", discussion.getName());
		intent.putExtra("forumImageURL", discussion.getUrlToImage());
		// The cast selects the Parcelable putExtra overload. The position indexes getTopics()
		// because setList backs the adapter with that list.
		intent.putExtra("topic", (Parcelable) discussion.getTopics().get(position));
		intent.putExtra("username", getIntent().getStringExtra("username"));
		intent.putExtra("password", getIntent().getStringExtra("password"));
		startActivityForResult (intent,0);
		addTrackEvent("Discussion", "Topic Selected", discussion.getTopics().get(position).getName(), 0);
	}

	@Override
	protected void retreiveFeed() 
	{}

	@Override
	protected void setList() 
	{
		  listView.setAdapter(new DiscussionTopicListAdapter(this, R.layout.common_normal_row, discussion.getTopics()));
		  listView.setVisibility(View.VISIBLE);
		  progressBar.setVisibility(View.GONE);
		  setListPositon();
	}

	@Override
	public void onFeedRetrevied(int statusCode) 
	{}
	 
	public class DiscussionTopicListAdapter extends ArrayAdapter<Topic> 
	{

		private int resourceID;

		public DiscussionTopicListAdapter(Context context, int textViewResourceId, List<Topic> objects) 
		{
			super(context, textViewResourceId, objects);
			resourceID = textViewResourceId;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) 
		{
			if (convertView == null) 
			{
				LayoutInflater layoutInflater = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
				convertView = layoutInflater.inflate(resourceID, null);
			}
			// Rows are recycled, so every row other than the last resets its padding to zero;
			// otherwise a view that once served as the last row would keep its gap.
			if( bottomBarType != R.layout.ui_bottombar_wheel )
			{
				if(position == getCount()-1) {
					// With a density of 2.0, the last row gets 80 pixels of bottom padding.
					final int bottomBarHeight = (int) (40 * ApplicationController.density);
					convertView.setPadding(0, 0, 0, bottomBarHeight);
				} else {
					convertView.setPadding(0, 0, 0, 0);
				}
			}
			// Main Text on the Row
			TextView tvEntry = (TextView) convertView.findViewById(R.id.common_normalrow_Entry);
			tvEntry.setText(getItem(position).getName());
			// The view returned by getCustomRow replaces the inflated row and is what gets shown.
			convertView = DiscussionTopicList.this.context.getCustomRow(DiscussionTopicList.this.context, convertView);

			return convertView;

		} 
	}

}
