/*
 * Shows one LinkedIn group and a join button. GroupConnectTask fetches the group on a worker
 * thread and posts to the handler, which treats any message as a redraw from the fetched group.
 * Joining runs on a plain thread and then reloads the group through the same task. The new
 * membership state then decides whether the button stays visible.
 */
package com.talredex.Straxis.Social.Linkedin.Fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.code.linkedinapi.client.enumeration.GroupField;
import com.google.code.linkedinapi.schema.Group;
import com.google.code.linkedinapi.schema.MembershipStateCode;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.ImageLoader;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class GroupFragment extends BaseFragment {

    /**
     * Argument key under which the caller passes the group id.
     */
    public static final String GROUP_ID = "GroupID";
    private String groupId;

    private ScrollView scroller;
    private TextView groupName;
    private TextView description;
    private Button joinButton;
    private ImageView groupLogo;

    /**
     * Set by GroupConnectTask off the main thread; when present, onResume redraws from it instead
     * of fetching again.
     */
    private Group group;
    /**
     * Both flags are recomputed on every redraw from the group's relation to the viewer.
     */
    private boolean isMember = false;
    private boolean isBlocked = false;

    private ImageLoader imageLoader;

    private GroupConnectTask groupconnectTask;

    private static final String TAG = "LinkedInLanding";

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.linkedin_group_main, container, false);

        groupId = getArguments().getString(GROUP_ID);

        scroller = (ScrollView) view.findViewById(R.id.scroller);

        groupName = (TextView) view.findViewById(R.id.groupName);
        description = (TextView) view.findViewById(R.id.description);
        joinButton = (Button) view.findViewById(R.id.joinButton);
        groupLogo = (ImageView) view.findViewById(R.id.groupLogo);

        // Content stays hidden until the first redraw.
        scroller.setVisibility(ScrollView.INVISIBLE);

        imageLoader = new ImageLoader(getActivity());

        groupconnectTask = new GroupConnectTask();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Without a client nothing loads; a group that is already fetched is redrawn at once.
        if(client != null){
        	if(group != null)
        		handler.sendEmptyMessage(0);
        	else
        		processConnect();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        showProgress(false);

        // A cancelled AsyncTask skips onPostExecute, so no redraw is posted after destroy.
        if(groupconnectTask.isRunning())
        	groupconnectTask.cancel(true);
    }

    protected void processConnect() {
        showProgress(true);
        updateGroupDetail();
    }

    Handler handler = new Handler(){

    	public void handleMessage(Message msg) {
    		 // Every message redraws, whatever its code, and the redraw expects the group to be
    		 // loaded already.
    		 showProgress(false);
    	        joinButton.setEnabled(true);
    	        scroller.setVisibility(ScrollView.VISIBLE);

    	        // A pending request (AWAITING_CONFIRMATION) counts as membership, so the button
    	        // hides after a join request as well as after acceptance.
    	        isMember = (group.getRelationToViewer().getMembershipState().getCode() == MembershipStateCode.MEMBER) ||
    	            group.getRelationToViewer().getMembershipState().getCode() == MembershipStateCode.AWAITING_CONFIRMATION;

    	        isBlocked = group.getRelationToViewer().getMembershipState().getCode() == MembershipStateCode.BLOCKED;

    	        // Members and blocked users get no button; only other states show it and attach
    	        // the join listener.
    	        if (isMember || isBlocked) {
    	            joinButton.setVisibility(Button.GONE);
    	        } else {
    	            joinButton.setVisibility(Button.VISIBLE);
    	            joinButton.setOnClickListener(joinGroupListener);
    	        }

    	        Log.d(TAG, "Group ID: " + group.getId());
    	        Log.d(TAG, "Name: " + group.getName());
    	        Log.d(TAG, "Description: " + group.getDescription());
    	        Log.d(TAG, "Short Desc: " + group.getShortDescription());
    	        Log.d(TAG, "Category: " + group.getCategory());
    	        Log.d(TAG, "Open Group? " + (group.isIsOpenToNonMembers() ? "yes" : "no"));
    	        Log.d(TAG, "Logo URL: " + group.getSmallLogoUrl());
    	        Log.d(TAG, "Large Logo: " + group.getLargeLogoUrl());
    	        Log.d(TAG, "Relationship: " + group.getRelationToViewer().getMembershipState().getCode().value());

    	        groupName.setText(group.getName());
    	        description.setText(group.getDescription());

    	        // The large logo is loaded when present; otherwise the default face drawable
    	        // becomes the background.
    	        String logoUrl = group.getLargeLogoUrl();
    	        if (logoUrl != null) {
    	            groupLogo.setTag(logoUrl);
    	            imageLoader.displayImage(logoUrl, getActivity(), groupLogo, null);
    	        } else {
    	            groupLogo.setBackgroundResource(R.drawable.defaultface);
    	        }
    	}
    };

    private View.OnClickListener joinGroupListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Clicks before the group has loaded do nothing.
            if (group != null) {
                showProgress(true);
                joinButton.setEnabled(false);
                // The join request runs off the main thread. The reload after it, back on the main
                // thread, fetches the new membership state so the redraw can hide the button.
                final String groupId = group.getId();
                new Thread() {
                    public void run() {
                        client.joinGroup(groupId);
                        handler.post(new Runnable() {
                            public void run() {
                                updateGroupDetail();
                            }
                        });
                    }
                }.start();
            }
        }
    };

    private void updateGroupDetail() {
      // A new task is made unless one is running and not cancelled, because an AsyncTask instance
      // can execute only once; a reload asked for during a fetch is dropped.
      if(!groupconnectTask.isRunning() || groupconnectTask.getStatus().equals(AsyncTask.Status.FINISHED) || groupconnectTask.isCancelled()) {
    	  groupconnectTask = new GroupConnectTask();
    	  groupconnectTask.execute();
      }
    }

	private class GroupConnectTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			Set<GroupField> groupFields = new HashSet<GroupField>();
            
            // Requests the fields that the redraw and its log lines read, including the relation
            // to the viewer that decides the button.
            Collections.addAll(groupFields, new GroupField[]{
                GroupField.ID,
                GroupField.NAME,
                GroupField.SHORT_DESCRIPTION,
                GroupField.DESCRIPTION,
                GroupField.CATEGORY,
                GroupField.IS_OPEN_TO_NON_MEMBERS,
                GroupField.LARGE_LOGO_URL,
                GroupField.SMALL_LOGO_URL,
                GroupField.RELATION_TO_VIEWER
            });
            
            group = client.getGroupById(groupId, groupFields);
            return null;
		}
		
		 @Override
		protected void onPostExecute(Void result) {
            // Sends code 0, though the handler redraws on any code.
            handler.sendEmptyMessage(0);
		}
		
		/**
		 * True only while the task is in the RUNNING state.
		 */
		public boolean isRunning() {
			return	getStatus().equals(AsyncTask.Status.RUNNING);
		}
	}
}
