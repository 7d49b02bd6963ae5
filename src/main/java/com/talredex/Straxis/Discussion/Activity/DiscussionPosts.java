/*
 * Lists the posts of a topic. retreiveFeed posts the credentials, forum id and topic id to the
 * posts feed, DiscussionPostsParser fills its list, and onFeedRetrevied either shows a dialog or
 * calls setList to bind a PostAdapter. The parser is a field that survives a pause, so onResume
 * refetches only while it holds no posts and otherwise rebinds what was parsed. Each row escapes
 * the post's fields before adding its own markup.
 */
package com.talredex.Straxis.Discussion.Activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talredex.Straxis.Common.Activity.BaseRetrieveListActivity;
import com.talredex.Straxis.Discussion.Model.Post;
import com.talredex.Straxis.Discussion.Model.Topic;
import com.talredex.Straxis.Discussion.Parser.DiscussionPostsParser;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Shows the posts of one topic ("topic") of a forum ("forumID", "forumName"), fetched with the
 * user's credentials.
 */
public class DiscussionPosts extends BaseRetrieveListActivity {

	private Topic topic;
	private String forumID;
	/**
	 * Created once per activity; its list is what onResume tests and what setList shows.
	 */
	private DiscussionPostsParser parser = new DiscussionPostsParser();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		topic = getIntent().getParcelableExtra("topic");
		forumID = getIntent().getStringExtra("forumID");
		// Without a topic, the forum name from the intent becomes the heading.
		setText(topic != null ? topic.getName() : getIntent().getStringExtra("forumName"));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// An empty list means no successful fetch yet, or a feed with no posts, so it fetches
		// again; otherwise the parsed posts are reused.
		if (parser.getData().isEmpty())
			retreiveFeed();
		else
			setList();
	}

	@Override
	protected void retreiveFeed() {
		progressBar.setVisibility(View.VISIBLE);
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// Credentials are read from this activity's intent extras on every fetch.
		nameValuePairs.add(new BasicNameValuePair("username", getIntent().getStringExtra("username")));
		nameValuePairs.add(new BasicNameValuePair("password", getIntent().getStringExtra("password")));
		nameValuePairs.add(new BasicNameValuePair("forumid", forumID));
		// Without a topic, an empty topicid is sent.
		nameValuePairs.add(new BasicNameValuePair("topicid", topic != null ? topic.getId() : ""));
		// The cache key depends on the forum id only; forum "12" gives "DiscussionPosts_12".
		downloadTask = new DownloadOrRetreiveTask(this, "DiscussionPosts_" + forumID, null,
				Utils.buildFeedUrl(this, R.string.discussionPostsFeed), nameValuePairs, "POST", parser, true, this);
		downloadTask.setCacheMode(false);
		downloadTask.execute();
	}

	@Override
	public void onFeedRetrevied(int statusCode) {
		progressBar.setVisibility(View.GONE);
		// Network failure and an empty result get separate dialogs; only a non-empty list is
		// bound.
		if (statusCode != 200)
			showDialog(DIALOG_NO_NET);
		else if (parser.getData().isEmpty())
			showDialog(DIALOG_NO_DATA);
		else
			setList();
	}

	@Override
	protected void setList() {
		listView.setAdapter(new PostAdapter(this, parser.getData()));
		listView.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		// Called after the new adapter is set, so it acts on the new rows.
		setListPositon();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
	}

	private class PostAdapter extends ArrayAdapter<Post> {

		PostAdapter(Context context, List<Post> posts) {
			super(context, R.layout.common_normal_row, posts);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			if (row == null) {
				row = LayoutInflater.from(getContext()).inflate(R.layout.common_normal_row, null);
			}
			Post post = getItem(position);
			String text = "<b>" + TextUtils.htmlEncode(post.getAuthor()) + "</b> " + TextUtils.htmlEncode(post.getCreatedOn())
					+ "<br/>" + TextUtils.htmlEncode(post.getMessage());
			((TextView) row.findViewById(R.id.common_normalrow_Entry)).setText(Html.fromHtml(text));
			return context.getCustomRow(context, row);
		}
	}
}
