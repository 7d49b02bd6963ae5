/*
 * Shows the topics of the discussion forum passed in the launching Intent as a list of rows built
 * by hand, and opens a posts screen for the topic that is tapped. onCreate reads the forum and its
 * id. Each onResume calls retreiveFeed, which either replays the topics already held or starts an
 * authenticated GET download whose result arrives in onGsonListReceived. A successful, non-empty
 * result reaches setList, which builds one row per topic through TopicAdapter and attaches
 * topicClickListener. Each row carries its Topic as a view tag, and the listener forwards that tag
 * in the Intent.
 */
package com.talredex.Straxis.Desire2Learn.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.talredex.Straxis.Desire2Learn.Model.Discussions;
import com.talredex.Straxis.Desire2Learn.Model.Topics;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnGsonListRetreivedListener;
import com.talredex.Straxis.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class D2LForums extends BaseDesire2Learn implements OnGsonListRetreivedListener {

	private TopicAdapter topicAdapter;

	private Discussions.Forum forum;
	private Topics forumTopics;
	/**
	 * Stays -1 when the Intent has no "selforum" extra, and retreiveFeed then only shows a toast.
	 */
	private int forumId = -1;
	private DownloadOrRetreiveTask downloadTask;
	private ArrayList<Topics.Topic> topics = new ArrayList<Topics.Topic>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		forum = getIntent().getParcelableExtra("selforum");
		if(forum != null) {
			forumId = forum.getForumId();
			setActivityTitle(forum.getName());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		retreiveFeed();
	}

	private void retreiveFeed() {
		if(forumId == -1) {
			Toast.makeText(context, "No Topic Selected", Toast.LENGTH_SHORT).show();
		} else {

			// Held topics are replayed as status 200 only when a Topics holder exists and the
			// topics list is non-empty; otherwise a download starts.
			if(forumTopics != null && !topics.isEmpty()) {
				onGsonListReceived(topics, 200);
			} else {
				progressBar.setVisibility(View.VISIBLE);
				// Created before the download because case 1 of onGsonListReceived calls setTopics
				// on it; without this the callback would dereference null.
				forumTopics = new Topics();
				// With forumId 7, the URL ends in "discussions/forums/7/topics/" after the
				// versioned base returned by getLeUrl.
				String url = getLeUrl("1.2", orgId) + "discussions/forums/" + forumId + "/topics/";
				url = userSecurity.createAuthenticatedUri(url, "GET").toString();
				Type forumList = new TypeToken<ArrayList<Topics.Topic>>(){}.getType();
				// The same key string is passed in both positions; for orgId 12 and forumId 7 it
				// is "d2lforum12_7", so each forum of each org gets its own key.
				downloadTask = new DownloadOrRetreiveTask(this, "d2lforum" + orgId + "_" + forumId, null, "d2lforum" + orgId + "_" + forumId, url, forumList, false, this);
				downloadTask.setStatusRequired(true);
				downloadTask.execute();
			}
		}
	}

	@Override
	public void onGsonListReceived(ArrayList<?> modelData, int statusCode) {
		// Result 1 stores the list, 2 logs out, 4 shows a permission toast, and anything else
		// opens DIALOG_NO_NET.
		progressBar.setVisibility(View.GONE);
		switch(userSecurity.handleResult(statusCode, null, null)) {
			case 1:
				// A null list is replaced by an empty one, so it falls through to the
				// DIALOG_NO_DATA branch instead of failing.
				forumTopics.setTopics(modelData != null ? (ArrayList<Topics.Topic>) modelData : new ArrayList<Topics.Topic>());
				if(forumTopics.getTopics().isEmpty()) {
					showDialog(DIALOG_NO_DATA);
				} else {
					setList();
				}
				break;
			case 2:
				logout();
				break;
			case 4:
				Toast.makeText(context, "No Permission For This Operation", Toast.LENGTH_SHORT).show();
				break;
			default:
				showDialog(DIALOG_NO_NET);
		}
	}

	private void setList() {
		if(!forumTopics.getTopics().isEmpty()) {
			// Clears old rows first so that a second delivery does not append a duplicate set.
			listLayout.removeAllViews();
			topicAdapter = new TopicAdapter(context, R.layout.d2l_courses_row, forumTopics.getTopics());
			for(int i = 0; i < topicAdapter.getCount(); i++) {
				// getView is called with a null convertView for every position, so each row is
				// freshly inflated and gets the background for its position.
				View v = topicAdapter.getView(i, null, null);
				v.setOnClickListener(topicClickListener);
				listLayout.addView(v);
			}
		}
		progressBar.setVisibility(View.GONE);
	}

	/**
	 * Relies on the tag that TopicAdapter.getView sets on every row; the tag must be a Topic, or
	 * both casts fail.
	 */
	private View.OnClickListener topicClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, D2LPosts.class);
			intent.putExtra("orgId", orgId);
			intent.putExtra("courseTitle", coursetitle);
			intent.putExtra("seltopic", (Parcelable) v.getTag());
			addTrackEvent("Desire2Learn", "Forum Topic Selected", ((Topics.Topic) v.getTag()).getName(), 0);
			startActivity(intent);
		}
	};

	/**
	 * Keeps its own reference to the list it is given, and getItem reads from that reference.
	 */
	private class TopicAdapter extends ArrayAdapter<Topics.Topic> {

		private LayoutInflater inflater;
		private List<Topics.Topic> items;
		private int layoutId;

		public TopicAdapter(Context context, int textViewResourceId,
				List<Topics.Topic> objects) {
			super(context, textViewResourceId, objects);
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			items = objects;
			layoutId = textViewResourceId;
		}

		@Override
		public Topics.Topic getItem(int position) {
			return items.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null) {
				convertView = inflater.inflate(layoutId, null);
				Drawable rowBackground;
				// For three topics, position 0 gets the top background, 1 the middle and 2 the
				// bottom; a single topic gets the single-row background.
				if(getCount() == 1) {
					rowBackground = getSingleRow();
				} else if(position == 0 ) {
					rowBackground = getTopRow();
				} else if(position != getCount() - 1) {
					rowBackground = getMiddleRow();
				} else {
					rowBackground = getBottomRow();
				}
				// The background is set only when a row is inflated, so a recycled convertView
				// keeps the background of the position it was first built for.
				convertView.findViewById(R.id.d2l_courses_row_wrapper).setBackgroundDrawable(rowBackground);
			}
			
			TextView topicLabel = (TextView) convertView.findViewById(R.id.d2l_courses_row_Entry);
			topicLabel.setText(getItem(position).getName());
			
			convertView.setTag(getItem(position));
			return convertView;
		}

	}

	/**
	 * Pairs with getModelCreator: a list of Topic items and the creator for that same type.
	 */
	@Override
	public ArrayList<? extends Parcelable> getModelList() {
		return topics;
	}

	@Override
	public Parcelable.Creator getModelCreator() {
		return Topics.Topic.CREATOR;
	}

}
