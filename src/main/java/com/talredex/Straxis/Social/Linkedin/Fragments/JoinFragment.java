/*
 * Shows one LinkedIn group, picked by the "GroupID" argument, together with its latest discussion
 * posts. GroupConnectTask fetches the group and then its posts on a background thread into the
 * group and postList fields. Its completion posts MSG_RETRIEVE_POSTS, so the handler fills the
 * header, logo and list on the UI thread. Tapping a post opens PostDetailFragment, and tapping the
 * join title opens GroupFragment unless membership is still awaiting confirmation.
 */
package com.talredex.Straxis.Social.Linkedin.Fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.code.linkedinapi.client.enumeration.GroupField;
import com.google.code.linkedinapi.client.enumeration.PostField;
import com.google.code.linkedinapi.schema.Group;
import com.google.code.linkedinapi.schema.MembershipStateCode;
import com.google.code.linkedinapi.schema.Post;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Social.Linkedin.Adapter.PostAdapter;
import com.talredex.Straxis.Utils.ImageLoader;
import com.talredex.Straxis.Utils.Utils;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class JoinFragment extends BaseFragment {

	private String grpId;
	private Group group;
	private ListView listView;
	private List<Post> postList;
	private PostAdapter adapter;
	private GroupConnectTask groupConnectTask;
	private Parcelable listState;
	private RelativeLayout grpLayout;
	private TextView grpTitle, grpStatus, joingrpTitle,header;
	private ImageLoader imageLoader;
	private ImageView grpLogo;

	/**
	 * The only message the handler handles; it is sent when a fetch completes and when onResume
	 * redraws cached posts.
	 */
	private static final int MSG_RETRIEVE_POSTS = 0;
	private static int bColor = R.color.straxis_blue;
	
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Progress is hidden before the group is checked, so the spinner also stops when no
			// group is found.
			showProgress(false);
			switch (msg.what) {
			case MSG_RETRIEVE_POSTS:
				// Only a group with an id gets the header; otherwise the "No Group Found" toast is
				// shown.
				if (group.getId() != null) {
					Utils.setBorderColor(bColor);
					grpLayout.setVisibility(View.VISIBLE);
					joingrpTitle.setVisibility(View.VISIBLE);
					joingrpTitle.setOnClickListener(showGroupListener);
					grpTitle.setText(group.getName());
					                 
					if(group.isIsOpenToNonMembers() == true){
					grpStatus.setText("Viewable to All");
					}else{
						grpStatus.setText("Viewable to members only");
					}
					
					String logoUrl = group.getLargeLogoUrl();
					if (logoUrl != null) {
						grpLogo.setTag(logoUrl);
						imageLoader.displayImage(logoUrl, getActivity(), grpLogo,
								null);
					} else {
						// Without a large logo URL, the default face drawable is used as the
						// background.
						grpLogo.setBackgroundResource(R.drawable.defaultface);
					}

					if (!postList.isEmpty()) {
						// Adapter and header are built only while attached to an activity, but the
						// click listener and scroll restore are set regardless.
						if (getActivity() != null) {
							header.setVisibility(View.VISIBLE);
							header.setText("Latest Discussions");
							adapter = new PostAdapter(getActivity(), postList);
							listView.setAdapter(adapter);
						}

						listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								
								Bundle arguments = new Bundle();
								arguments.putString("Group_Id",
										grpId);
								arguments.putString("Post_Id", postList.get(position).getId());
								// isMember is true only for the MEMBER state, so pending or other
								// states open the post as a non-member.
								arguments.putBoolean("isMember", (group.getRelationToViewer().getMembershipState().getCode() == MembershipStateCode.MEMBER));
								
								PostDetailFragment postdetail = new PostDetailFragment();
								postdetail.setArguments(arguments);
								replaceFragment(postdetail, getClass().getSimpleName());
								
								// Saved on leaving, so the scroll position is restored when the
								// handler runs again on return.
								listState = listView.onSaveInstanceState();
							}

						});
						if (listState != null) {
							listView.onRestoreInstanceState(listState);
						}

					} else {
						Toast.makeText(getActivity(), "No Posts Found",
								Toast.LENGTH_SHORT).show();
					}

				} else {
					Toast.makeText(getActivity(), "No Group Found",
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};

	private View.OnClickListener showGroupListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			// A pending request gets a toast and stays on this screen; every other state goes on
			// to GroupFragment with the same group id.
			if(group.getRelationToViewer().getMembershipState().getCode() == MembershipStateCode.AWAITING_CONFIRMATION){
				Toast.makeText(getActivity(), "Your membership is pending approval", Toast.LENGTH_SHORT).show();
			}else{
				GroupFragment grpFrag = new GroupFragment();
				Bundle arguments = new Bundle();
				arguments.putString("GroupID", grpId);
				grpFrag.setArguments(arguments);
				replaceFragment(grpFrag, getClass().getSimpleName());
			}
		}
		
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Expects arguments holding the group id under "GroupID"; the fetch and both outgoing
		// screens use this id.
		grpId = getArguments().getString("GroupID");
		View view = inflater.inflate(R.layout.linkedin_join_main, container,
				false);
		grpLayout = (RelativeLayout) view.findViewById(R.id.linkedin_join_rel_layout);
		joingrpTitle = (TextView) view.findViewById(R.id.linkedin_join_button_Title);
		grpLogo = (ImageView) view.findViewById(R.id.linkedin_join_cover_image);
		grpTitle = (TextView) view.findViewById(R.id.linkedin_join_Title);
		grpStatus = (TextView) view.findViewById(R.id.linkedin_join_status);
		header = (TextView) view.findViewById(R.id.linkedin_join_discussion_header);
		listView = (ListView) view.findViewById(R.id.linkedin_join_detail_list);
		
		Utils.enableFocusToList(getActivity(), listView);
		
		imageLoader = new ImageLoader(getActivity());
		groupConnectTask = new GroupConnectTask();
		return view;
	}
	

	@Override
	public void onResume() {
		super.onResume();
		if (client != null) {
			
			
			// Cached posts are redrawn straight away; the same task set group, so it is present
			// too.
			if (postList != null && postList.size() > 0) {
					handler.sendEmptyMessage(MSG_RETRIEVE_POSTS);
			} else {
				processConnect();
			}
			
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling stops the fetch and prevents onPostExecute, so the handler gets no message
		// after destruction.
		if (groupConnectTask.isRunning()) {
			groupConnectTask.cancel(true);
		}
	}

	protected void processConnect() {
		showProgress(true);
		// Starts a fetch only when none is running; a running one is left to finish, and its
		// message hides the progress shown here.
		if (!groupConnectTask.isRunning()
				|| groupConnectTask.getStatus().equals(AsyncTask.Status.FINISHED)
				|| groupConnectTask.isCancelled()) {
			groupConnectTask = new GroupConnectTask();
			groupConnectTask.execute();
		}
	}

	private class GroupConnectTask extends
			AsyncTask<Void, Void, Void> {

		public GroupConnectTask() {

		}

		protected Void doInBackground(Void... params) {
			Set<GroupField> groupFields = new HashSet<GroupField>();
	        Collections.addAll(groupFields, 
	                GroupField.ID,
	                GroupField.NAME, 
	                GroupField.SHORT_DESCRIPTION,
	                GroupField.DESCRIPTION,
	                GroupField.CATEGORY,
	                GroupField.IS_OPEN_TO_NON_MEMBERS,
	                GroupField.LARGE_LOGO_URL, 
	                GroupField.SMALL_LOGO_URL,
	                GroupField.ALLOW_MEMBER_INVITES,
	                GroupField.RELATION_TO_VIEWER, 
	                GroupField.POSTS);
	        		// RELATION_TO_VIEWER is requested because the handler and click listeners read
	        		// the viewer's membership state from it.
	        		group = client.getGroupById(grpId, groupFields);
	        		
			Set<PostField> postFields = new HashSet<PostField>();
			Collections.addAll(postFields, PostField.ID, PostField.TITLE,
					PostField.SUMMARY, PostField.CREATOR_FIRST_NAME,
					PostField.CREATOR_LAST_NAME, PostField.CREATOR_PICTURE_URL,
					PostField.COMMENTS, PostField.LIKES,
					PostField.CREATION_TIMESTAMP);
			// Posts come from a second call made after the group lookup; both fields are assigned
			// before onPostExecute posts the message.
			postList = client.getPostsByGroup(grpId, postFields)
					.getPostList();

			return null;
		}

		protected void onPostExecute(final Void result) {

			handler.sendEmptyMessage(MSG_RETRIEVE_POSTS);

		}

		public boolean isRunning() {
			return getStatus().equals(Status.RUNNING);
		}
	}
}
