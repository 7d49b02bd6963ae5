/*
 * Lists the posts of one discussion topic and lets the user open one, compose a new one, refresh
 * the list or mark every post read. retreiveFeed starts a DownloadOrRetreiveTask for the topic's
 * posts URL, and its callback onGsonListReceived stores the result in topicPosts. setList then
 * builds a PostAdapter, whose rows updateListLayout copies into listLayout. A background thread in
 * fetchPostReadInfo then GETs or PUTs each post's ReadStatus while holding postsSync, and sends
 * UPDATE_POSTS to the handler, which redraws the rows on the main thread. Refresh, and a result of
 * 1 from the details screen, clear the state and fetch again with isRefresh set.
 */
package com.talredex.Straxis.Desire2Learn.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Desire2Learn.Model.Posts;
import com.talredex.Straxis.Desire2Learn.Model.Topics;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnGsonListRetreivedListener;
import com.talredex.Straxis.R;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class D2LPosts extends BaseDesire2Learn implements OnGsonListRetreivedListener {

	private LayoutInflater inflater;
	/**
	 * topicId starts at -1 and forumId at 0, and they keep those values unless onCreate copies
	 * them from the intent's topic; the posts URL is built from whatever they hold.
	 */
	private int topicId = -1, forumId;
	/**
	 * isDataSet becomes true once the handler has redrawn the rows, and it stops onResume from
	 * fetching again. isRefresh is passed to the download task and is cleared after a non-empty
	 * result.
	 */
	private boolean isDataSet,isRefresh;;
	private Topics.Topic topic;
	/**
	 * posts is the list handed to the base class through getModelList. retreiveFeed reuses it
	 * instead of downloading when it is non-empty and topicPosts exists.
	 */
	private ArrayList<Posts.Post> posts = new ArrayList<Posts.Post>();
	private Button composeBtn, refreshBtn, markAllReadBtn;
	private PostAdapter postAdapter;
	private View subheaderLayout;
	private Posts topicPosts;
	private DownloadOrRetreiveTask downloadTask;
	private static final int UPDATE_POSTS = 0;
	/**
	 * Server dates end in a literal Z, so the initializer below sets UTC on inputFormat, while
	 * outputFormat formats in the device's default zone.
	 */
	private SimpleDateFormat inputFormat = new SimpleDateFormat(
			"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
	{
		inputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
	}
	private SimpleDateFormat outputFormat = new SimpleDateFormat(
			"EEE. MMM dd, yyyy hh:mm:ss a");
	/**
	 * Each read-status thread holds this lock for its whole loop, so a PUT pass from the all-read
	 * button and a GET pass from setList never write ReadStatus objects at the same time.
	 */
	private final Object postsSync = new Object();
	private OnClickListener allReadListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Serializes a ReadStatus with read set to true and PUTs it for each post in
			// topicPosts; fetchPostReadInfo skips posts already read. This relies on topicPosts
			// having been loaded, and the handler hides the progress bar when the thread ends.
			progressBar.setVisibility(View.VISIBLE);
			Posts.Post.ReadStatus status= new Posts.Post.ReadStatus();
			status.setRead(true);

			// Creating json object//  
			Gson gson = new GsonBuilder().create();

			String json = gson.toJson(status);			
			fetchPostReadInfo(topicPosts.getPosts(), "PUT", json);

		}
	};

	/**
	 * Created on the main thread, so the read-status worker can redraw rows through it. With no
	 * adapter yet, only the progress bar is hidden, and isDataSet still becomes true.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == UPDATE_POSTS) {
				Log.d("D2LPosts", "called postAdapter notified");
				if (postAdapter != null){
					postAdapter.notifyDataSetChanged();
					updateListLayout();
				}
				progressBar.setVisibility(View.GONE);
				isDataSet = true;
			}
			return false;
		}
	});
	/**
	 * Each row carries its Post as its tag, set in getView, and that Post is passed to the details
	 * screen. Request code 1 lets onActivityResult reload the list after a reply.
	 */
	private OnClickListener postClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			Intent postDetails = new Intent(context, D2LPostsDetails.class);
			postDetails.putExtra("orgId", orgId);
			postDetails.putExtra("courseTitle", coursetitle);
			postDetails.putExtra("selPost", (Posts.Post) v.getTag());
			addTrackEvent("Desire2Learn", "Post Selected",
					((Posts.Post) v.getTag()).getSubject(), 0);
			startActivityForResult(postDetails, 1);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		topic = (com.talredex.Straxis.Desire2Learn.Model.Topics.Topic) getIntent()
				.getParcelableExtra("seltopic");
		subheaderLayout = inflater.inflate(
				R.layout.d2l_discussions_posts_main, null);
		composeBtn = (Button) subheaderLayout
				.findViewById(R.id.posts_optioncompose);
		composeBtn.setBackgroundDrawable(getLeftCornerRow());
		composeBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Compose sends the forum and topic ids with compose true instead of a post, so
				// the details screen opens with only the reply form and no parent post.
				Intent postDetails = new Intent(context,
						D2LPostsDetails.class);
				
				postDetails.putExtra("orgId", orgId);
				postDetails.putExtra("courseTitle", coursetitle);
				postDetails.putExtra("forumId", topic.getForumId());
				postDetails.putExtra("topicId", topic.getTopicId());
				postDetails.putExtra("compose", true);
				startActivityForResult(postDetails, 1);

			}
		});
		refreshBtn = (Button) subheaderLayout
				.findViewById(R.id.posts_optionrefresh);
		refreshBtn.setBackgroundDrawable(getMiddleRow());
		refreshBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {			
				// Clearing posts and topicPosts forces retreiveFeed to download, and isRefresh
				// true is passed to the task. Setting isDataSet false lets onResume fetch again if
				// the screen returns before the redraw.
				posts.clear();
				topicPosts = null;
				isDataSet = false;
				isRefresh=true;
				retreiveFeed();
			}
		});
		markAllReadBtn = (Button) subheaderLayout
				.findViewById(R.id.posts_optionallread);
		markAllReadBtn.setBackgroundDrawable(getRightCornerRow());
		markAllReadBtn.setOnClickListener(allReadListener);
		subheader.setVisibility(View.VISIBLE);
		subheader.addView(subheaderLayout);

		// When no topic arrived in the intent, the ids keep their field defaults and the title
		// falls back to Posts.
		if (topic != null) {
			forumId = topic.getForumId();
			topicId = topic.getTopicId();
			setActivityTitle(topic.getName());

		} else {
			setActivityTitle("Posts");
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetches only until the handler has marked the data set, so returning from the details
		// screen does not reload unless onActivityResult asks for it.
		if (!isDataSet) {
			isRefresh=false;
			retreiveFeed();
		}
	}

	/**
	 * Reuses posts when topicPosts exists and posts is non-empty, feeding it back through
	 * onGsonListReceived with status 200 as if it had just been downloaded; otherwise it starts a
	 * download.
	 */
	private void retreiveFeed() {
		progressBar.setVisibility(View.VISIBLE);
		if (topicPosts != null && !posts.isEmpty())
			onGsonListReceived(posts, 200);
		else {
			// topicPosts must exist before the task runs, because onGsonListReceived stores the
			// result into it.
			topicPosts= new Posts();
			String topicsUrl = userSecurity
					.createAuthenticatedUri(
							getLeUrl("1.2", orgId) + "discussions/forums/" + forumId + "/topics/" + topicId + "/posts/","GET").toString();
			Type postsType = new TypeToken<ArrayList<Posts.Post>>() {
			}.getType();

			// The same name is given twice, built from orgId, forumId and topicId; for example
			// orgId 5, forum 12 and topic 34 give d2lposts5_12_34, so each topic gets its own
			// name.
			downloadTask = new DownloadOrRetreiveTask(this,
					"d2lposts"
					+ orgId + "_" + forumId + "_" + topicId, null,
					"d2lposts" + orgId + "_" + forumId
					+ "_" + topicId, topicsUrl, postsType,
					isRefresh, this);
			downloadTask.setStatusRequired(true);
			downloadTask.execute();
		}
	}

	/**
	 * listLayout is filled directly rather than bound to the adapter, so every row is built with
	 * no view to reuse, and click listeners are attached here.
	 */
	void updateListLayout() {
		listLayout.removeAllViews();
		for (int i = 0; i < postAdapter.getCount(); i++) {
			View v = postAdapter.getView(i, null, null);
			v.setOnClickListener(postClickListener);
			listLayout.addView(v);
		}
	}

	@Override
	public void onGsonListReceived(ArrayList<?> modelData, int statusCode) {
		// Status codes from handleResult: 1 shows the data, 2 logs out, 4 shows a permission
		// toast, and anything else opens DIALOG_NO_NET.
		int handleResult = userSecurity.handleResult(statusCode, null, null);
		if (handleResult == 1) {
			topicPosts.setPosts((ArrayList<Posts.Post>) modelData);
			// An empty list replaces the rows with a centered gray notice and hides the progress
			// bar, whereas a non-empty list clears isRefresh and builds the rows.
			if(topicPosts.getPosts().isEmpty()){
				listLayout.removeAllViews();

				TextView noPostsTv = new TextView(context);
				noPostsTv.setTextColor(getResources().getColor(
						R.color.gray));// Set text color to grey
				noPostsTv.setGravity(Gravity.CENTER_HORIZONTAL);
				noPostsTv.setTextSize(20);
				noPostsTv.setTypeface(null, Typeface.BOLD);
				noPostsTv.setText("No Posts Available");
				listLayout.addView(noPostsTv);
				progressBar.setVisibility(View.GONE);
			}else{
				isRefresh=false;
				setList();
			}
			
		} else if (handleResult == 2) {
			progressBar.setVisibility(View.GONE);
			logout();
		} else if (handleResult == 4) {
			progressBar.setVisibility(View.GONE);
			Toast.makeText(context, "No Permission For This Operation",
					Toast.LENGTH_SHORT).show();
		} else {
			progressBar.setVisibility(View.GONE);
			showDialog(DIALOG_NO_NET);
		}
	}

	private void setList() {
		// Rows are drawn at once without read state; fetchPostReadInfo then GETs each post's
		// status, and the handler redraws the rows with bold or normal subjects.
		if (!topicPosts.getPosts().isEmpty()) {
			postAdapter = new PostAdapter(context, R.layout.d2l_posts_row,
					topicPosts.getPosts());
			fetchPostReadInfo(topicPosts.getPosts(), "GET", null);
			updateListLayout();
			
		}
	}

	/**
	 * Runs on a new thread with one client that has 10 s connect and read timeouts. For each post
	 * it signs the ReadStatus URL for httpMethod, sends GET, or PUT with json, and parses the
	 * reply. An exception on one post is dropped and the loop goes on; after the loop the client
	 * is shut down and UPDATE_POSTS is sent.
	 */
	private void fetchPostReadInfo(final ArrayList<Posts.Post> posts, final String httpMethod, final String json) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				HttpParams myParams = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(myParams, 10000);
				HttpConnectionParams.setSoTimeout(myParams, 10000);
				HttpClient httpclient = new DefaultHttpClient(myParams);
				synchronized (postsSync) {
					for (Posts.Post post : posts) {
						// Posts already marked as read are not sent again
						if(httpMethod.equals("PUT")){
							if(post.getReadStatus() != null && post.getReadStatus().isRead())
								continue;
						}
						String postStatusUrl = userSecurity
								.createAuthenticatedUri(
										getLeUrl("1.2", orgId) + "discussions/forums/" + forumId + "/topics/" + topicId + "/posts/" + post.getPostId() + "/ReadStatus", httpMethod).toString();
						try {
							try {
								HttpResponse response=null;
								if(httpMethod.equals("GET")){
									HttpGet httpget = new HttpGet(postStatusUrl);
									response = httpclient.execute(httpget);
								}
								else if(httpMethod.equals("PUT")){
									HttpPut httpPut = new HttpPut(postStatusUrl);
									httpPut.setHeader("Content-type", "application/json");
									StringEntity se = new StringEntity(json); 
								    se.setContentEncoding(new BasicHeader(HTTP.CONTENT_TYPE,"application/json"));
								    httpPut.setEntity(se);
									response = httpclient.execute(httpPut);																			
								}	
								// For GET and PUT alike, the reply body is read as the post's new
								// ReadStatus, so local read state follows what the server returns.
								String temp = EntityUtils.toString(response.getEntity());
								Gson	g = new Gson();
								Posts.Post.ReadStatus readStatus = g.fromJson(
										temp,
										Posts.Post.ReadStatus.class);
								post.setReadStatus(readStatus);
							} catch (ClientProtocolException e) {

							} catch (JsonSyntaxException e) {

							}
						} catch (IOException e) {

						}
					}
				}
				httpclient.getConnectionManager().shutdown();
				handler.sendEmptyMessage(UPDATE_POSTS);
			}
		}).start();
	}

	/**
	 * Builds row views for the posts. updateListLayout always passes a null convertView, so the
	 * background branch runs for every row.
	 */
	private class PostAdapter extends ArrayAdapter<Posts.Post> {

		private int layoutId;

		public PostAdapter(Context context, int textViewResourceId,
				List<Posts.Post> objects) {
			super(context, textViewResourceId, objects);
			layoutId = textViewResourceId;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(layoutId, null);
				Drawable rowBg = null;
				// The background depends on position: a lone row uses the single style, the first
				// row the top style, the last row the bottom style, and all others the middle
				// style. Example with 3 rows: row 0 gets top, row 1 middle and row 2 bottom.
				if (getCount() == 1)
					rowBg = getSingleRow();
				else if (position == 0)
					rowBg = getTopRow();
				else if (position != getCount() - 1)
					rowBg = getMiddleRow();
				else {
					rowBg = getBottomRow();
					// Only the last row gets bottom padding of 60 scaled by density, for example
					// 120 px at density 2.0.
					int bottomPadding = (int) (60 * ApplicationController.density);
					convertView.setPadding(0, 0, 0, bottomPadding);
				}
				convertView.findViewById(R.id.d2l_post_row_wrapper)
				.setBackgroundDrawable(rowBg);
			}
			// Subject is bold when unread and normal when read. With no status the
			// inflated typeface is kept.
			if(getItem(position).getReadStatus()!=null)
			((TextView)	convertView.findViewById(R.id.d2l_post_row_subject)).setTypeface(null,getItem(position).getReadStatus().isRead()?Typeface.NORMAL:Typeface.BOLD);
			((TextView) convertView.findViewById(R.id.d2l_post_row_subject))
			.setText(getItem(position).getSubject());
			((TextView) convertView.findViewById(R.id.d2l_post_row_message))
			.setText(Html.fromHtml(getItem(position).getMessage()
					.getHtml()));
			// A date that does not match inputFormat leaves the date view as it was inflated and
			// is only logged.
			try {
				((TextView) convertView
						.findViewById(R.id.d2l_post_row_date))
						.setText(outputFormat
								.format(inputFormat
										.parse(getItem(position)
												.getDatePosted())));
			} catch (ParseException e) {
				Log.d("Posts", "Date Format Exception");
			}
			// This tag is what postClickListener sends to the details screen.
			convertView.setTag(getItem(position));
			return convertView;
		}
	}

	@Override
	public ArrayList<? extends Parcelable> getModelList() {
		return posts;
	}

	@Override
	public Parcelable.Creator getModelCreator() {
		return Posts.Post.CREATOR;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The details screen returns 1 after a post attempt that got a response; the list is then
		// cleared and downloaded again with isRefresh set.
		if(resultCode==1)
		{
			posts.clear();
			topicPosts = null;
			isRefresh=true;
			retreiveFeed();
		}
	}
}
