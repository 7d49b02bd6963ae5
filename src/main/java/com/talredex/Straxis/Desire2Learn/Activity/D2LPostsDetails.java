/*
 * Shows one discussion post with a reply form, or only the form when the screen is opened with
 * compose true. onCreate reads either the post or the compose ids from the intent and adds the
 * inflated view to listLayout, and onResume fills in the post's subject, date, message and author
 * picture. The post button checks both fields, builds the JSON body and hands it to postData on a
 * new thread. postData POSTs the body, sets the result for D2LPosts and finishes the screen.
 */
package com.talredex.Straxis.Desire2Learn.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Desire2Learn.Model.Posts;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.ImageLoader;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class D2LPostsDetails extends BaseDesire2Learn {

	private LayoutInflater inflater;
	private TextView title, publishDate, message;
	private int forumId, topicId, userId,postId;
	private ImageLoader imageLoader;
	private ImageView userPic;
	private Button replyBtn, postBtn,cancelBtn;
	private View postView;
	/**
	 * The author picture is 36 square, scaled by density (72 px at density 2.0), with isFixAspect
	 * false.
	 */
	private ImageLoader.ImageConfig thumbnailSize = new ImageLoader.ImageConfig() {

		@Override
		public boolean isFixAspect() {
			return false;
		}

		@Override
		public int getWidth() {
			return (int) (36 * ApplicationController.density);
		}

		@Override
		public int getHeight() {
			return (int) (36 * ApplicationController.density);
		}
	};
	private EditText replysubjectField, replymessageField;
	private RelativeLayout postLayout, replyLayout;
	private SimpleDateFormat inputFormat = new SimpleDateFormat(
			"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
	private SimpleDateFormat outputFormat = new SimpleDateFormat(
			"EEE. MMM dd, yyyy hh:mm:ss a");
	private Posts.Post post;
	private boolean isCompose;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Server dates end in a literal Z, so they are parsed as UTC and then shown in the
		// device's zone.
		inputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		imageLoader = new ImageLoader(context);
		post = (Posts.Post) getIntent().getParcelableExtra("selPost");
		isCompose = getIntent().getBooleanExtra("compose", false);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		postView = inflater.inflate(R.layout.d2l_posts_view_message, null);
		postLayout = (RelativeLayout) postView
				.findViewById(R.id.d2l_post_layout);
		title = (TextView) postView.findViewById(R.id.d2l_post_title);
		publishDate = (TextView) postView
				.findViewById(R.id.d2l_post_publishdate);
		message = (TextView) postView.findViewById(R.id.d2l_post_message);
		userPic = (ImageView) postView.findViewById(R.id.d2l_post_userpic);
		replyBtn = (Button) postView.findViewById(R.id.d2l_post_replybtn);
		replyBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				replyLayout.setVisibility(View.VISIBLE);
				// The reply subject is the post's subject prefixed with Re:, and focus moves to
				// the message field.
				replysubjectField.setText("Re: " + post.getSubject());
				replymessageField.requestFocus();
			}
		});
		replyLayout = (RelativeLayout) postView
				.findViewById(R.id.d2l_post_replylayout);
		replysubjectField = (EditText) postView
				.findViewById(R.id.d2l_post_subject_field);
		replymessageField = (EditText) postView
				.findViewById(R.id.d2l_post_message_field);
		postBtn = (Button) postView.findViewById(R.id.d2l_post_postbtn);
		postBtn.setOnClickListener(postListener);
		cancelBtn=(Button) postView.findViewById(R.id.d2l_post_cancelbtn);
		cancelBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// In compose mode the form is the whole screen, so cancel closes the screen; for a
				// reply it only hides the form.
				if(isCompose)
				finish();
				else
				replyLayout.setVisibility(View.GONE);	
				
			}
		});

		listLayout.addView(postView);
		// post is null in compose mode, and the ids then come from the intent extras below,
		// defaulting to -1.
		if (post != null) {
			forumId = post.getForumId();
			topicId = post.getTopicId();
			userId = post.getPostingUserId();
			postId = post.getPostId();
			Log.d("D2LPosts", "parent post id"+post.getParentPostId());
			setActivityTitle(post.getSubject());
		}
		if(isCompose)
		{
			topicId = getIntent().getIntExtra("topicId",-1);
			forumId= getIntent().getIntExtra("forumId",-1);
			postLayout.setVisibility(View.GONE);			
			replyLayout.setVisibility(View.VISIBLE);
			replyBtn.setVisibility(View.GONE);
			setActivityTitle("Compose");
		}

	}

	private OnClickListener postListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			String subject = replysubjectField.getText().toString();
			String messaage = replymessageField.getText().toString();
			String data = null;
			// Each empty field shows its own toast, and the request starts only when both fields
			// are filled.
			if(subject.length()==0)
				Toast.makeText(context, "Subject Empty", Toast.LENGTH_SHORT).show();
			if(messaage.length()==0)
				Toast.makeText(context, "Message Empty", Toast.LENGTH_SHORT).show();
			if(subject.length()>0 &&messaage.length()>0){ 
				progressBar.setVisibility(View.VISIBLE);
				// JSONObject.quote escapes the text and wraps it in quotes, so quotes or newlines
				// typed by the user keep the JSON valid.
				String json= "{ \"Content\": " + JSONObject.quote(messaage) + ", \"Type\": \"HTML\" }";
				// In compose mode, concatenating null writes a JSON null for ParentPostId. A reply
				// points at the post's parent, or at the post itself when its parent id is 0.
				// Example: replying to post 57 with parent 0 sends 57, and replying to post 60
				// with parent 57 also sends 57.
				data = "{"+
					    "\"ParentPostId\": "+(isCompose?null:""+(post.getParentPostId()==0?post.getPostId():post.getParentPostId())+"")+","+
					    "\"Subject\": "+JSONObject.quote(subject)+","+
					    "\"Message\": "+json+","+	    
					    "\"IsAnonymous\": false"+
					"}";
				
				Log.d("D2LPosts", "data is " + data);
				// The URL is built and signed for POST on the main thread; only the request itself
				// runs on the worker.
				final String postReplyUrl = userSecurity.createAuthenticatedUri(
						getLeUrl("1.2", orgId) + "discussions/forums/" + forumId + "/topics/" + topicId + "/posts/","POST").toString();
				final String body = data;
				new Thread() {
					public void run() {
						postData(postReplyUrl, "POST", body);
					}
				}.start();
			}
		}
	};

	@Override
	protected void onResume() {

		super.onResume();
		// In compose mode there is no post to show.
		if (!isCompose)
			setPostDetails(this.post);
		
	}

	/**
	 * Runs the POST on the calling thread, a worker started by the click handler, with 10 s connect
	 * and read timeouts. The toast and the finish are done on the main thread once the request is
	 * over; a request that fails keeps the cancelled result and shows a failure toast.
	 */
	void postData(String url, String method, String data) {
		Intent resultIntent = new Intent();
		String temp = null;
		HttpParams myParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(myParams, 10000);
		HttpConnectionParams.setSoTimeout(myParams, 10000);
		HttpClient httpclient = new DefaultHttpClient(myParams);
		try {

			HttpPost httppost = new HttpPost(url);
			httppost.setHeader("Content-type", "application/json");
			StringEntity se = new StringEntity(data, HTTP.UTF_8);
		    se.setContentEncoding(new BasicHeader(HTTP.CONTENT_TYPE,"application/json"));
		    httppost.setEntity(se);
			HttpResponse response = httpclient.execute(httppost);
			temp = EntityUtils.toString(response.getEntity());
			// Any response that arrives leads to result 1 whatever its status code, but the
			// success toast appears only for a 200.
			if (response.getStatusLine().getStatusCode() == 200)
				runOnUiThread(new Runnable() {
					public void run() {
				progressBar.setVisibility(View.GONE);
				Toast.makeText(context, "Reply Successfull", Toast.LENGTH_SHORT).show();
					}
				});
			Log.i("tag", temp);
			setResult(1, resultIntent);
		} catch (ClientProtocolException e) {
			setResult(RESULT_CANCELED, resultIntent);
		} catch (IOException e) {
			setResult(RESULT_CANCELED, resultIntent);
		}
		// failed is true only when no body was read, so a non-200 response finishes the screen
		// without a failure toast.
		final boolean failed = temp == null;
		runOnUiThread(new Runnable() {
			public void run() {
				if (failed)
					Toast.makeText(context, "Unable To Post Reply", Toast.LENGTH_SHORT).show();
				finish();
			}
		});
	}

	/**
	 * Loads the author picture for userId from the profile image endpoint, with the URL as the
	 * view's tag and a default face as the stub. A date that fails to parse leaves publishDate
	 * unchanged, and the progress bar is hidden at the end even for a null post.
	 */
	private void setPostDetails(Posts.Post post) {
		if (post != null) {
			progressBar.setVisibility(View.VISIBLE);
			String userPicUrl = userSecurity.createAuthenticatedUri(
					"/d2l/api/lp/1.2/profile/user/" + userId + "/image","GET").toString();
			userPic.setTag(userPicUrl);
			Log.d("Post", "use pic url " + userPicUrl);
			imageLoader.setDefaultStubIcon(R.drawable.defaultface);
			imageLoader.displayImage(userPicUrl, context,
					userPic, thumbnailSize);
			title.setText(post.getSubject());
			try {
				publishDate.setText(outputFormat.format(inputFormat
						.parse(post.getDatePosted())));
			} catch (ParseException e) {

			}
			message.setText(Html.fromHtml(post.getMessage().getHtml()));

		}
		progressBar.setVisibility(View.GONE);

	}
}
