/*
 * Shows one group discussion post with its comments and lets the viewer like, unlike or comment on
 * it. Arguments supply the group id, post id and membership flag. Each onResume with a client runs
 * RetrievePostTask, which loads the post, its comments and the current user's id into fields on a
 * background thread. The task then messages the handler, which reveals the layout, sets the like
 * label, attaches the click listeners and renders the post. Like, unlike and a non-empty comment
 * each run their own task and then rerun RetrievePostTask, so the screen redraws from freshly
 * fetched data.
 */
package com.talredex.Straxis.Social.Linkedin.Fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.code.linkedinapi.client.enumeration.CommentField;
import com.google.code.linkedinapi.client.enumeration.PostField;
import com.google.code.linkedinapi.schema.Comment;
import com.google.code.linkedinapi.schema.Comments;
import com.google.code.linkedinapi.schema.Post;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Social.Linkedin.Activity.LinkedInLanding;
import com.talredex.Straxis.Utils.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class PostDetailFragment extends BaseFragment{

	private TextView name, summary, comment, time, likedetail;
	private Button likes, addComment;
	private Post post;
	private ImageView logo;
	/**
	 * Comes from the isMember argument; only members get the comment editor.
	 */
	private boolean isMember;
	private String myUserId, groupId, postId;
	private ImageLoader imageLoader;
	/**
	 * Pattern handed to getDiffTime together with the post's creation timestamp.
	 */
	private SimpleDateFormat sdf;
	private RetrievePostTask retrievePostTask;
	private LikePostTask likePostTask;
	private UnlikePostTask unlikePostTask;
	private CommentPostTask commentPostTask;
	private LinearLayout commentList, likecommLayout, editcommLayout;
	private LayoutInflater layoutInflater;
	private EditText editComment;
	private ScrollView scroller;
	private View lineView;
	/**
	 * Fetched by their own request; these drive the comment rows, while the count label reads the
	 * comments embedded in post.
	 */
	private Comments comments;
	private static final int MSG_RETRIEVE_POST		= 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		groupId	=  getArguments().getString("Group_Id");
		postId	=  getArguments().getString("Post_Id");
		isMember=  getArguments().getBoolean("isMember");
		layoutInflater	= getActivity().getLayoutInflater();
		View view	= inflater.inflate(R.layout.linkedin_post_detail_main, container, false);
		name		= (TextView)view.findViewById(R.id.linkedin_post_row_Name);
		summary		= (TextView)view.findViewById(R.id.linkedin_post_row_Summary);
		likes		= (Button)view.findViewById(R.id.linkedin_post_row_likes);
		addComment	= (Button)view.findViewById(R.id.linkedin_cmtButton);
		comment		= (TextView)view.findViewById(R.id.linkedin_post_row_cmts);
		time		= (TextView)view.findViewById(R.id.linkedin_post_row_post_time);
		lineView	= view.findViewById(R.id.linkedin_dis_view_1);
		likedetail	= (TextView)view.findViewById(R.id.linkedin_post_row_like_detail);
		commentList	= (LinearLayout)view.findViewById(R.id.linkedin_post_row_cmtlayout);
		likecommLayout	= (LinearLayout)view.findViewById(R.id.linkedin_post_row_likecomm_layout);
		editcommLayout	= (LinearLayout)view.findViewById(R.id.linkedin_post_row_editlayout);
		editComment		= (EditText)view.findViewById(R.id.editComment);
		logo			= (ImageView)view.findViewById(R.id.linkedin_post_row_cover_image);
		scroller		= (ScrollView)view.findViewById(R.id.linkedin_post_scroller);
		sdf				= new SimpleDateFormat("yyyy-MM-dd");
		imageLoader 	= new ImageLoader(getActivity());
		// All tasks are created unstarted, so every isRunning check and onDestroy work before any
		// fetch without null checks.
		retrievePostTask	= new RetrievePostTask();
		likePostTask		= new LikePostTask();
		unlikePostTask		= new UnlikePostTask();
		commentPostTask		= new CommentPostTask();
		return view;
	}
	
    private View.OnClickListener likeListener = new View.OnClickListener() {
        public void onClick(View v) {
    		showProgress(true);
        	// Chooses unlike or like from the liked flag of the last fetched post. The listener is
        	// attached only after a fetch, so post is set by then.
        	if (post.getRelationToViewer().isIsLiked()) {
				// If a task of this kind is already running, no second one starts. The progress
				// indicator stays up until that task's follow-up refresh completes.
				if (!unlikePostTask.isRunning() || unlikePostTask.getStatus().equals(AsyncTask.Status.FINISHED) || unlikePostTask.isCancelled()) {
					unlikePostTask	= new UnlikePostTask();
					unlikePostTask.execute();
		        }
			}else {
				if (!likePostTask.isRunning() || likePostTask.getStatus().equals(AsyncTask.Status.FINISHED) || likePostTask.isCancelled()) {
					likePostTask	= new LikePostTask();
					likePostTask.execute();
		        }
			}
        }
    };
    
    private View.OnClickListener commentListener = new View.OnClickListener() {
        public void onClick(View v) {
    		showProgress(true);
			// Same single-run guard as the like path; the comment text itself is read in the
			// task's onPreExecute.
			if (!commentPostTask.isRunning() || commentPostTask.getStatus().equals(AsyncTask.Status.FINISHED) || commentPostTask.isCancelled()) {
				commentPostTask	= new CommentPostTask();
				commentPostTask.execute();
	        }
        }
    };
    
	protected void processConnect() {
		showProgress(true);
		updatePostDetail();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (client != null) {
			// Reloads the post every time the fragment resumes, so likes and comments are current
			// whenever it returns to the foreground.
			processConnect();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Running tasks are cancelled so that their onPostExecute, which touches views and the
		// handler, does not run after destruction.
		if (retrievePostTask.isRunning()) {
			retrievePostTask.cancel(true);
		}
		if (likePostTask.isRunning()) {
			likePostTask.cancel(true);
		}
		if (unlikePostTask.isRunning()) {
			unlikePostTask.cancel(true);
		}
		if (commentPostTask.isRunning()) {
			commentPostTask.cancel(true);
		}
	}
	
	Handler handler	= new Handler(){

		@Override
		public void handleMessage(Message msg) {
			showProgress(false);
			// Only MSG_RETRIEVE_POST does work; any other message just hides the progress
			// indicator.
			if (msg.what == MSG_RETRIEVE_POST){
				scroller.setVisibility(View.VISIBLE);
				likecommLayout.setVisibility(View.VISIBLE);
				if (isMember) {
					editcommLayout.setVisibility(View.VISIBLE);
				}else {
					editcommLayout.setVisibility(View.GONE);
				}
				lineView.setVisibility(View.VISIBLE);
				// Listeners are attached here, after the fetch, so post has been assigned before
				// any click reads it.
				setLikeButton(post.getRelationToViewer().isIsLiked());
			    likes.setOnClickListener(likeListener);
				addComment.setOnClickListener(commentListener);
				displayPostDetails();
			}
		}
	};
	
	private void setLikeButton(boolean userHasLiked) {
		// Casting null yields null, so this check skips the label update once the fragment is
		// detached from its activity.
		if ( (LinkedInLanding)getActivity() != null) {
			if (userHasLiked) {
		        likes.setText(((LinkedInLanding)getActivity()).getString(R.string.linkedInUnlikeLabel));
		    } else {
		        likes.setText( ((LinkedInLanding)getActivity()).getString(R.string.linkedInLikeLabel));
		    }
		}
	}
	
	private void updateLikeDetail() {
		// Counts the like list; for example, three likes give "3 likes this".
		likedetail.setText(post.getLikes().getLikeList().size() + " likes this");
	}
	
	private void displayPostDetails() {
		if (post.getCreator() != null) {
			// Joins the first and last name with a space, skipping null parts: a first name "Ana"
			// with no last name gives "Ana ".
			StringBuilder sb	= new StringBuilder();
			sb.append("");
			if (post.getCreator().getFirstName() != null) {
				sb.append(post.getCreator().getFirstName()).append(" ");
			}
			if (post.getCreator().getLastName() != null) {
				sb.append(post.getCreator().getLastName());
			}
			name.setText(sb.toString());
			name.setTextColor(Color.GRAY);
			if (post.getCreator().getPictureUrl() != null) {
				logo.setTag(post.getCreator().getPictureUrl());
				imageLoader.displayImage(post.getCreator().getPictureUrl(), getActivity(), logo, null);
	        }else {
	        	logo.setBackgroundResource(R.drawable.defaultface);
			}
		}else {
			name.setVisibility(View.GONE);
		}
		time.setText(getDiffTime(post.getCreationTimestamp(), sdf));
		// Title and summary are separated by a blank line, then scanned for web links, email
		// addresses, phone numbers and map addresses.
		summary.setText(post.getTitle()+"\n\n"+post.getSummary());
		Linkify.addLinks(summary,Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS | Linkify.MAP_ADDRESSES);
		// The count comes from the comments embedded in the post, not from the separately fetched
		// comments field.
		comment.setText("     Comment("+post.getComments().getCommentList().size()+")");
		updateLikeDetail();
		// Rows are rebuilt only when comments exist. removeAllViews first keeps each refresh from
		// appending duplicates, and with zero comments any earlier rows stay as they were.
		if (comments.getCommentList().size() > 0) {
			commentList.removeAllViews();
			for (Comment comm : comments.getCommentList()) {
				View v = layoutInflater.inflate(R.layout.linkedin_comment_row, null);
				//CommentText
				TextView commentText	= (TextView) v.findViewById(R.id.commentText);
				// The comment text is parsed as HTML before links are added.
				commentText.setText(Html.fromHtml(comm.getText()));
				Linkify.addLinks(commentText,Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS | Linkify.MAP_ADDRESSES);
				//Creator Image
				ImageView persImage	= (ImageView)v.findViewById(R.id.linkedin_comment_image);
				String imageUrl = comm.getCreator().getPictureUrl();
				if (imageUrl != null) {
					persImage.setTag(imageUrl);
					imageLoader.displayImage(imageUrl, getActivity(), persImage, null);
		        }else {
		        	persImage.setBackgroundResource(R.drawable.defaultface);
				}
				//Creator Name
				TextView personName	= (TextView) v.findViewById(R.id.linkedin_comment_name);
				personName.setText(comm.getCreator().getFirstName()+" "+comm.getCreator().getLastName());
				//Creator headline
				TextView personHeadling = (TextView) v.findViewById(R.id.linkedin_comment_headline);
				personHeadling.setText(comm.getCreator().getHeadline());
				commentList.addView(v);
			}
			commentList.setVisibility(View.VISIBLE);
	    }	
	}
	
	private void updatePostDetail() {
		if (!retrievePostTask.isRunning() || retrievePostTask.getStatus().equals(AsyncTask.Status.FINISHED) || retrievePostTask.isCancelled()) {
			retrievePostTask	= new RetrievePostTask();
			retrievePostTask.execute();
        }
	}
	
    private class RetrievePostTask extends AsyncTask<Void, Void, Void> {
    	
        @Override
        protected Void doInBackground(Void... params) {
			Set<PostField> postFields 	= new HashSet<PostField>();
			Collections.addAll(postFields, PostField.ID, PostField.TITLE, PostField.SUMMARY, PostField.CREATION_TIMESTAMP, PostField.CREATOR_ID,
					PostField.CREATOR_FIRST_NAME, PostField.CREATOR_LAST_NAME, PostField.CREATOR_PICTURE_URL, PostField.RELATION_TO_VIEWER_IS_FOLLOWING,
					PostField.RELATION_TO_VIEWER_IS_LIKED, PostField.COMMENTS, PostField.LIKES);
			// Three blocking calls run in sequence: the post with the requested fields, its
			// comments, then the current user's profile id. These fields are written here and read
			// on the UI thread only after onPostExecute posts the message.
			post		= client.getPost(postId, postFields);
			Set<CommentField> commentFields	= new HashSet<CommentField>();
			Collections.addAll(commentFields, CommentField.ID, CommentField.CREATOR, CommentField.CREATION_TIMESTAMP, CommentField.TEXT);
			comments	= client.getPostComments(postId, commentFields);
	        myUserId	= client.getProfileForCurrentUser().getId();
        return null;
       }

        @Override
        protected void onPostExecute(final Void params) {
        	handler.sendEmptyMessage(MSG_RETRIEVE_POST);
        }
        
		public boolean isRunning() {
			return this.getStatus().equals(AsyncTask.Status.RUNNING) ? true : false;
		}
	}
	
    private class CommentPostTask extends AsyncTask<Void, Void, Void> {
    	private String commentText;

        @Override
        protected void onPreExecute() {
    		InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    		// onPreExecute runs on the UI thread, so the keyboard is hidden and the text is
    		// captured there before the background call.
    		imm.hideSoftInputFromWindow(comment.getWindowToken(), 0);
    		commentText	= editComment.getText().toString().trim();
        }
    	
        @Override
        protected Void doInBackground(Void... params) {
    		// Whitespace-only input trims to empty and sends nothing; for example, "  " makes no
    		// request and leads to the toast below.
    		if (!commentText.isEmpty()) {
    			client.addPostComment(postId, commentText);
			}
        return null;
       }

        @Override
        protected void onPostExecute(final Void params) {
        	if (!commentText.isEmpty()) {
        		// After a successful post, the progress stays up while the post is refetched, and
        		// the input box is cleared.
        		showProgress(true);
        		updatePostDetail();
        		editComment.setText("");
			}else{
				Toast.makeText(getActivity(), "Add a Comment", Toast.LENGTH_LONG).show();
				showProgress(false);
			}
        }
        
		public boolean isRunning() {
			return this.getStatus().equals(AsyncTask.Status.RUNNING) ? true : false;
		}
	}
    
    private class UnlikePostTask extends AsyncTask<Void, Void, Void> {
    	
        @Override
        protected Void doInBackground(Void... params) {
        	// Unlike and like both refetch afterwards, so the button label and like count reflect
        	// the server's state rather than a local toggle.
        	client.unlikeGroupPost(postId);
        return null;
       }

        @Override
        protected void onPostExecute(final Void params) {
    		showProgress(true);
    		updatePostDetail();
        }
        
		public boolean isRunning() {
			// True only while RUNNING; a pending or finished task returns false, so the guards
			// start a new one.
			return this.getStatus().equals(AsyncTask.Status.RUNNING) ? true : false;
		}
	}

    private class LikePostTask extends AsyncTask<Void, Void, Void> {
    	
        @Override
        protected Void doInBackground(Void... params) {
        	client.likeGroupPost(postId);
        return null;
       }

        @Override
        protected void onPostExecute(final Void params) {
    		showProgress(true);
    		updatePostDetail();
        }
        
		public boolean isRunning() {
			return this.getStatus().equals(AsyncTask.Status.RUNNING) ? true : false;
		}
	}
}
