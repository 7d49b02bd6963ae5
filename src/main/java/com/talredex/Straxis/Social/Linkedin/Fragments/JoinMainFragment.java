/*
 * Lists the LinkedIn groups the signed-in user belongs to and opens a join screen for the tapped
 * one. When a client exists and no groups are cached, onResume calls processConnect, which starts
 * RetrieveGroupsTask to fetch the memberships and then each group in the background. The task's
 * onPostExecute copies the results into groupList on the UI thread and messages the handler. The
 * handler hides the progress indicator, binds a GroupAdapter and wires item clicks. A non-empty
 * groupList lets a later onResume rebind the list without refetching.
 */
package com.talredex.Straxis.Social.Linkedin.Fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.code.linkedinapi.client.enumeration.GroupField;
import com.google.code.linkedinapi.schema.Group;
import com.google.code.linkedinapi.schema.GroupMembership;
import com.google.code.linkedinapi.schema.GroupMemberships;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Social.Linkedin.Adapter.GroupAdapter;
import com.talredex.Straxis.Utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class JoinMainFragment extends BaseFragment{

	/**
	 * Shared by the adapter, the click listener and the task. It is changed only on the UI thread
	 * (processConnect, onPostExecute, onDestroy), so background code never touches it.
	 */
	private List<Group> groupList = new ArrayList<Group>();
	private Group group;
	private GroupAdapter adapter;
	private ListView listView;
	private GroupMemberships memberships;
	private RetrieveGroupsTask retrieveGroupsTask;
	private Parcelable listState;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view	= inflater.inflate(R.layout.join_main_list_fragment, container, false);
		listView	= (ListView)view.findViewById(R.id.linkedin_join_list);
		Utils.enableFocusToList(getActivity(), listView);
		// Created but not executed, so onDestroy and processConnect can call isRunning without a
		// null check; a pending task reports not running.
		retrieveGroupsTask	= new RetrieveGroupsTask();
		return view;
	}

	protected void processConnect() {
		groupList.clear();
		memberships = null;
		showProgress(true);
		// A new task starts unless the current one is running and not cancelled; an AsyncTask can
		// execute only once, so each fetch needs a fresh instance.
		if (!retrieveGroupsTask.isRunning() || retrieveGroupsTask.getStatus().equals(AsyncTask.Status.FINISHED) || retrieveGroupsTask.isCancelled()) {
			retrieveGroupsTask	= new RetrieveGroupsTask();
			retrieveGroupsTask.execute();
        }
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		groupList.clear();
		if (retrieveGroupsTask.isRunning()) {
			retrieveGroupsTask.cancel(true);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (client != null) {
			if (groupList != null && groupList.size() > 0) {
				handler.sendEmptyMessage(0);
			}else {
				processConnect();
			}
		}
	}
	
	Handler handler	= new Handler(){

		@Override
		public void handleMessage(Message msg) {
			showProgress(false);
			Log.d("Groups", "Groups found: "+groupList.size());
			// The activity check skips building the adapter once the fragment is detached; with no
			// groups the list keeps whatever adapter it already had.
			if (!groupList.isEmpty() && getActivity() != null) {
				adapter	= new GroupAdapter(getActivity(), R.layout.linkedin_group_row, R.id.linkedin_group_row_groupTitle, R.id.linkedin_group_row_groupMembers, R.id.linkedin_group_cover_image, groupList);
				listView.setAdapter(adapter);
			}
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		        	Bundle args = new Bundle();
		        	args.putString("GroupID",  groupList.get(position).getId());
					JoinFragment joinfrag	= new JoinFragment();
					joinfrag.setArguments(args);
					replaceFragment(joinfrag, getClass().getSimpleName());
					listState = listView.onSaveInstanceState();
		        }
		    });
			if (listState != null) {
				listView.onRestoreInstanceState(listState);
			}
		}
	};
	
    private class RetrieveGroupsTask extends AsyncTask<Void, Void, Void> {
    	private final List<Group> fetched = new ArrayList<Group>();
    	public RetrieveGroupsTask() {

		}
        @Override
        protected Void doInBackground(Void... params) {
        	Set<GroupField> gFields	= new HashSet<GroupField>();
        	Collections.addAll(gFields, GroupField.ID, GroupField.NAME, GroupField.LARGE_LOGO_URL);
        	try {
			memberships	= client.getGroupMemberships();
			if (memberships.getGroupMembershipList().size() != 0) {
				fetched.clear();
				for (GroupMembership membership : memberships.getGroupMembershipList()) {
					// One request per membership: the membership carries only the group id, and
					// the full group is fetched by that id. N memberships therefore cost N+1
					// calls.
					group	= client.getGroupById(membership.getGroup().getId(), gFields);
					fetched.add(group);
				}
			}
        	} catch (Exception e) {
        		// Any failure ends the loop, but groups fetched before it stay in fetched and are
        		// still published; a failure on the third of five groups shows two.
        		Log.e("Groups", "Failed to retrieve groups", e);
        	}
        return null;
       }

        @Override
        protected void onPostExecute(final Void params) {
        	if (!fetched.isEmpty()) {
        		groupList.clear();
        		groupList.addAll(fetched);
        	}
        	// Sent even when nothing was fetched, so the handler still hides the progress
        	// indicator.
        	handler.sendEmptyMessage(0);
        }
        
		public boolean isRunning() {
			return this.getStatus().equals(AsyncTask.Status.RUNNING) ? true : false;
		}
	}
}
