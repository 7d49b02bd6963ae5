package com.talredex.Straxis.groupchat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnGsonRetreivedListener;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.Straxis.groupchat.common.Constants;
import com.talredex.Straxis.groupchat.db.GroupDB;
import com.talredex.Straxis.groupchat.message.NewMessageActivity;
import com.talredex.Straxis.groupchat.model.Group;
import com.talredex.Straxis.groupchat.model.GroupMember;
import com.talredex.Straxis.groupchat.registration.ActivationCodeActivity;
import com.talredex.Straxis.groupchat.registration.RegisterUserActivity;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class GroupListActivity extends BaseFrameActivity implements View.OnClickListener {

	private ImageView ivCompose, ivAdd, ivProfile;
	private LinearLayout leaderView, memberView;
	private GroupDB db;
	private EditText etGroupSearch;
	private ProgressBar progressBar;
	private TextView tvGroupSearch;
	/**
	 * Static so getGroupData can return it. It holds whatever came last: an empty Group set by
	 * retrieveFeed, a join response, or a list response.
	 */
	private static Group group;
	private String roleUpdate;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	// 0 - progress bar, 1 - swipe refresh indicator
	private int progressType = 0;
	boolean joinRequest = false;
	boolean isFirstVisit = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.groupchat_list_layout);
		
		// applies the background image
		findViewById(R.id.group_list_layout).setBackgroundDrawable(Utils.getCustomDrawable(context, R.drawable.groups_background));
		
		String uid = mPrefs.getString("key_uid", null);
		boolean isActive = mPrefs.getBoolean("key_active", false);
		// registered but not activated users go to the activation screen
		if (!isActive && uid != null) {
			Intent intent = new Intent(this, ActivationCodeActivity.class);
			startActivity(intent);
			finish();
		} else {
			// retrieveFeed checks this. When it is null, no request is made and an empty Group is
			// handed straight to the listener.
			Constants.GroupUID = mPrefs.getString("key_uid", null);
			// sets the activity title
			setActivityTitle("Groups");
			db = GroupDB.getInstance(this);
			leaderView = (LinearLayout) findViewById(R.id.group_leader_list_place_holder);
			memberView = (LinearLayout) findViewById(R.id.group_member_list_place_holder);
			etGroupSearch = (EditText) findViewById(R.id.et_group_search);
			tvGroupSearch = (TextView) findViewById(R.id.tv_group_search);
			ivCompose=  (ImageView) findViewById(R.id.iv_group_compose);
			ivAdd =  (ImageView) findViewById(R.id.iv_group_add);
			ivProfile = (ImageView) findViewById(R.id.iv_group_profile);
			progressBar = (ProgressBar) findViewById(R.id.group_list_progress);
			progressBar.setVisibility(View.GONE);
			
			mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.layout_swipe_refresh);
			mSwipeRefreshLayout.setColorSchemeColors(R.color.orange, R.color.green, R.color.blue);
			mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					progressType = 1;
					retrieveFeed();
				}
			});
			
			ivCompose.setOnClickListener(this);
			ivAdd.setOnClickListener(this);
			ivProfile.setOnClickListener(this);
			tvGroupSearch.setOnClickListener(this);
			etGroupSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					if (actionId == EditorInfo.IME_ACTION_SEARCH) {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(etGroupSearch.getWindowToken(), 0);
						if (Constants.isInternetAvailable(getApplicationContext()))
							joinGroup();
						else
							Toast.makeText(getApplicationContext(), "No Internet Connection, try later.", Toast.LENGTH_SHORT).show();
						return true;
					}
					return false;
				}
			});
			// ui updation for search box
			etGroupSearch.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					if (s.length() > 0)
						tvGroupSearch.setVisibility(View.VISIBLE);
					else
						tvGroupSearch.setVisibility(View.GONE);

					// Spaces are stripped from the group code. setText fires this watcher once
					// more, but that pass finds no space, so it stops. setSelection puts the
					// cursor back at the end, which setText had reset.
					if (etGroupSearch.getText().toString().contains(" ")) {
						etGroupSearch.setText(etGroupSearch.getText().toString().replaceAll(" ", ""));
						etGroupSearch.setSelection(etGroupSearch.getText().length());
					}

				}
			});
			
			// Tracker Code
			ApplicationController.sendTrackerAppScreen(Constants.GA_GROUPS_LIST_SCREEN);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// refreshes the group list when a "group_list" broadcast is received
		IntentFilter filter = new IntentFilter();
		filter.addAction("group_list");
		// Registered here and unregistered in onPause, so broadcasts only reload the list while
		// the screen is resumed. The two calls must stay paired, because unregistering a receiver
		// that is not registered throws.
		registerReceiver(receiver, filter);
	
		// Every resume starts with an empty search box and then reloads, or rebuilds from the db
		// when offline.
		etGroupSearch.setText("");
		tvGroupSearch.setVisibility(View.GONE);
		// Checkes internet availability
		if (Constants.isInternetAvailable(this))
			retrieveFeed();
		else {
			Toast.makeText(this, "No internet Connection.", Toast.LENGTH_SHORT).show();
			setView();
		}
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		
		unregisterReceiver(receiver);
	}
	

	@Override
	public void onClick(View v) {
		Bundle bundle = new Bundle();
		bundle.putInt("key_type", 1);
		bundle.putParcelable("key_group", group);
		// opens message screen
		if (v.getId() == R.id.iv_group_compose) {
			Intent intent = new Intent(context, NewMessageActivity.class);
			intent.putExtra("title", "New Message");
			ArrayList<GroupMember> totalGroups = new ArrayList<GroupMember>();
			
			// Only leaders whose direct-reply flag is DIRECT_REPLIES, COMMENTS or
			// ALLOW_ALL_TO_MESSAGE are offered as recipients. If none qualify, the message screen is
			// not opened.
			if (group != null && group.getLeaders() != null && !group.getLeaders().isEmpty()) {
				for(int i=0; i<group.getLeaders().size();i++){
					if(group.getLeaders().get(i).getIsDirectRepliesOn().equalsIgnoreCase(Constants.DIRECT_REPLIES)
					|| group.getLeaders().get(i).getIsDirectRepliesOn().equalsIgnoreCase(Constants.COMMENTS )
					|| group.getLeaders().get(i).getIsDirectRepliesOn().equalsIgnoreCase(Constants.ALLOW_ALL_TO_MESSAGE))
						totalGroups.add(group.getLeaders().get(i));
				}
			}
			
			if(totalGroups != null && !totalGroups.isEmpty()){
				intent.putExtra("key_new_msg_from", true);
				intent.putParcelableArrayListExtra("key_group", totalGroups);
				startActivity(intent);
			} else
				Toast.makeText(context, "No active or direct message enabled groups found.", Toast.LENGTH_SHORT).show();
				
		} else if (v.getId() == R.id.iv_group_add) {
			// opens group selection popup
			Bundle bun = new Bundle();
			bun.putParcelable("key_group", group);
			showGroupSelectionPopup(bun);
		} else if (v.getId() == R.id.iv_group_profile) {
			// opens user profile screen
			Intent intent = new Intent(context, RegisterUserActivity.class);
			startActivityForResult(intent, Constants.USER_REGISTRATION);
		}else if (v.getId() == R.id.tv_group_search) {
			// clears search text
			etGroupSearch.setText("");
			tvGroupSearch.setVisibility(View.GONE);
		}
		// This is a separate if, not part of the chain above, so the top bar back arrow is checked
		// independently of the other buttons.
		if (v.getId() == R.id.common_topbar_leftarrow) {
			finish();
		}
	}

	private OnGsonRetreivedListener _gsonListener = new OnGsonRetreivedListener() {
		public void onGsonReceived(final Object modelData, int statusCode) {
			if (statusCode == HttpStatus.SC_OK) {
				if (modelData != null) {
					group = (Group) modelData;
					// The join request and the list refresh share this listener, so joinRequest
					// tells the two responses apart. It is cleared and the method returns, so a
					// join response never reaches the list or welcome path below.
					if (joinRequest) {
						progressBar.setVisibility(View.GONE);
						// if user is already a member
						if (group.getRc() == 2) {
							AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
							alertDialogBuilder.setMessage("You are already member of this group.");
							alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int arg1) {
									dialog.dismiss();
									etGroupSearch.setText("");
								}
							});

							AlertDialog alertDialog = alertDialogBuilder.create();
							alertDialog.show();
						} else if (group.getRc() != 0) {
							noGroupAlert();
						} else {
							// join succeeded: shows confirmation, then reloads the group list
							AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
							alertDialogBuilder.setTitle("Congratulations");
							alertDialogBuilder.setMessage("Successfully joined " + group.getGroupdetails().getGroupIdentifier() + " group");
							alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int arg1) {
									dialog.dismiss();
									etGroupSearch.setText("");
									retrieveFeed();
								}
							});
							AlertDialog alertDialog = alertDialogBuilder.create();
							alertDialog.show();
						}
						joinRequest = false;
						return;
					} else // checks received json data and updation
					if (group.getRc() == 0 && (group.getLeaders() != null || group.getMembers() != null)) {
						addGroupsToDb();
						setView();
						hideProgress();
						return;
					}
				}
				// no groups or invalid response: opens welcome screen
				Intent intent = new Intent(context, GroupWelcome.class);
				intent.putExtra("redirected", true);
				startActivity(intent);
				finish();
			}
		}
	};

	// joins or searches the group by group code
	private void joinGroup() {
		// Set before the download starts, so the shared listener treats the reply as a join
		// result.
		joinRequest = true;
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// An absent uid is sent as "0" here, whereas the other requests use "-1".
		nameValuePairs.add(new BasicNameValuePair("uid", mPrefs.getString("key_uid", "0")));
		nameValuePairs.add(new BasicNameValuePair("gi", etGroupSearch.getText().toString()));
		String url = Constants.buildFeedUrl(context, R.string.group_join_feed, nameValuePairs);
		DownloadOrRetreiveTask downloadTask = new DownloadOrRetreiveTask(context, "join_group", null, "group_members", url, new Group(), Group.class, true,
				_gsonListener);
		downloadTask.execute();
		progressBar.setVisibility(View.VISIBLE);
	}

	// sets the view of leaders and members
	private void setView() {
		
		Constants.IS_GROUP_LIST_LOAD = false;
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		leaderView.removeAllViews();
		memberView.removeAllViews();
		// if visited at first time
		isFirstVisit = mPrefs.getBoolean("key_first_visit", false);
		String userId = mPrefs.getString("key_uid", "-1");
		// gets the group leader list from db
		List<GroupMember> groups = db.getGroups(userId, "Leader");
		if (groups != null) {
			// creates the view and adds the list to leaderView
			for (final GroupMember groupMember : groups) {
				View listRow = inflater.inflate(R.layout.common_group_row, null);
				((TextView) listRow.findViewById(R.id.groupchat_row_title)).setText(groupMember.getName());
				if(groupMember.getIsGroupApproved().equals("0")){
					((TextView) listRow.findViewById(R.id.groupchat_row_sub_title)).setText("This group is pending approval.");
				}else{
					((TextView) listRow.findViewById(R.id.groupchat_row_sub_title)).setText(groupMember.getRoleLabel());
				}
				TextView tvMessageCount = ((TextView) listRow.findViewById(R.id.tv_message_count));
				// On the first visit the stored count is reset and then set to the server total,
				// so every existing message counts as read. Later visits subtract that stored
				// count from the server total. For example, a total of 5 with 3 stored shows
				// "(2)", and 0 or less shows no badge.
				if (isFirstVisit) {
					GroupDB.resetUnreadCount(groupMember.getGroupId());
					tvMessageCount.setVisibility(View.INVISIBLE);
					GroupDB.incrementUnreadCount(groupMember.getGroupId(), groupMember.getUnreadCount(), false);
				} else {
					int readCount = GroupDB.getUnreadCount(groupMember.getGroupId(), 0, false);
					Log.e("devlog", "Total Count for group  " + groupMember.getName() + " is " + groupMember.getUnreadCount());
					Log.e("devlog", "Read Count for group  " + groupMember.getName() + " is " + readCount);
					int unReadCount = groupMember.getUnreadCount() - readCount;
					if (unReadCount > 0) {
						tvMessageCount.setText("(" + unReadCount + ")");

					}
				}

				ImageView rivAvatar = ((ImageView) listRow.findViewById(R.id.iv_avatar));
				Constants.loadCircleProfileImage(rivAvatar, groupMember.getIcon(), null, null, null, Constants.minProfile);
				// The separator is hidden on the first row of each section and shown on every
				// later row.
				if (leaderView.getChildCount() > 0)
					listRow.findViewById(R.id.groupchat_list_seprator).setVisibility(View.VISIBLE);
				else if (leaderView.getChildCount() == 0)
					listRow.findViewById(R.id.groupchat_list_seprator).setVisibility(View.GONE);
				// adds to leaderView
				leaderView.addView(listRow);

				// unapproved group: offers to resend the approval request, else opens the group
				listRow.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// An unapproved group only offers to resend the approval request. It never
						// opens the group.
						if(groupMember.getIsGroupApproved().equalsIgnoreCase("0")){
							resendActivationRequest(groupMember.getGroupId());
						}else{
							Intent intent = new Intent(context, TabActivity.class);
							intent.putExtra("key_group_members", groupMember);
							// The "cg-" plus group id preference marks whether this group was
							// opened before. On its first open, a group with a member count of 1
							// or less goes to fragment 4. The flag is written on every open.
							boolean wasOpenedBefore = mPrefs.getBoolean("cg-"+groupMember.getGroupId(), false);
							if (!wasOpenedBefore) {
								String mc = groupMember.getMembercount();
								 if (mc != null && !mc.isEmpty() && Integer.parseInt(mc) <= 1) {
									 intent.putExtra("key_fragment", 4);
								 }
							 }
							
							mPrefs.edit().putBoolean("cg-"+groupMember.getGroupId(), true).apply();
							startActivity(intent);
						}
					}

				});
			}
			leaderView.setVisibility(View.VISIBLE);
		}
		// gets the group members list from db
		List<GroupMember> members = db.getGroups(userId, "Member");
		if (members != null) {
			// creates the view and adds the list to memberView
			for (final GroupMember memberData : members) {
				View listRow = inflater.inflate(R.layout.common_group_row, null);
				((TextView) listRow.findViewById(R.id.groupchat_row_title)).setText(memberData.getName());
				TextView tvSubTitle = ((TextView) listRow.findViewById(R.id.groupchat_row_sub_title));
				TextView tvMessageCount = ((TextView) listRow.findViewById(R.id.tv_message_count));

				final LinearLayout layoutBtns = ((LinearLayout) listRow.findViewById(R.id.layout_btns));
				TextView tvAccept = ((TextView) listRow.findViewById(R.id.tv_accept));
				TextView tvDecline = ((TextView) listRow.findViewById(R.id.tv_decline));
				if (isFirstVisit) {
					GroupDB.resetUnreadCount(memberData.getGroupId());
					tvMessageCount.setVisibility(View.INVISIBLE);
					GroupDB.incrementUnreadCount(memberData.getGroupId(), memberData.getUnreadCount(), false);
				} else {
					int readCount = GroupDB.getUnreadCount(memberData.getGroupId(), 0, false);
					int unReadCount = memberData.getUnreadCount() - readCount;
					if (unReadCount > 0) {
						tvMessageCount.setText("(" + unReadCount + ")");
					}
				}
				final String gId = memberData.getGroupId();
				// role update pending: shows accept and decline buttons
				if (memberData.getIsUpdateRole().equalsIgnoreCase("1")) {
					tvMessageCount.setGravity(Gravity.TOP);
					layoutBtns.setVisibility(View.VISIBLE);
					tvSubTitle.setText(memberData.getRolePendingText());
					tvMessageCount.setVisibility(View.INVISIBLE);
					// accepts or declines the role update
					tvAccept.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// roleUpdate is a field that submitRequest reads on the background
							// thread, so it is set before the task starts. "ua" accepts and "m"
							// declines.
							roleUpdate = "ua";
							new AcceptRejectTask().execute(gId);
						}
					});

					tvDecline.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							roleUpdate = "m";
							new AcceptRejectTask().execute(gId);
						}
					});
				} else {
					tvSubTitle.setText(memberData.getRoleLabel());
					layoutBtns.setVisibility(View.GONE);
				}
				ImageView rivAvatar = (ImageView) listRow.findViewById(R.id.iv_avatar);
				Constants.loadCircleProfileImage(rivAvatar, memberData.getIcon(), null, null, null, Constants.minProfile);
				if (memberView.getChildCount() > 0)
					listRow.findViewById(R.id.groupchat_list_seprator).setVisibility(View.VISIBLE);
				else if (memberView.getChildCount() == 0)
					listRow.findViewById(R.id.groupchat_list_seprator).setVisibility(View.GONE);
				// adds to memberView
				memberView.addView(listRow);
				// opens the group details
				listRow.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if(memberData.getIsGroupApproved().equalsIgnoreCase("0")){
							Toast.makeText(context, "Group is not activated.", Toast.LENGTH_SHORT).show();
						}else{
							Intent intent = new Intent(context, TabActivity.class);
							intent.putExtra("key_group_members", memberData);
							startActivity(intent);
						}
					}

				});
			}
			memberView.setVisibility(View.VISIBLE);
		}
		// The first-visit flag is cleared only after both lists are built, so the seeding above
		// happens for a single setView call.
		mPrefs.edit().putBoolean("key_first_visit", false).apply();

	}

	// submits requests to server
	private String submitRequest(String gid) {
		StringBuilder response = new StringBuilder();
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("i", getResources().getString(R.string.instanceName)));
		nameValuePairs.add(new BasicNameValuePair("gid", gid));
		nameValuePairs.add(new BasicNameValuePair("uid", mPrefs.getString("key_uid", "-1")));
		nameValuePairs.add(new BasicNameValuePair("rt", roleUpdate));
		String url = Constants.buildFeedUrl(context, R.string.group_member_role_update_feed, nameValuePairs);
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(url);
		try {
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse httpResponse = httpclient.execute(httppost);
			HttpEntity entity = httpResponse.getEntity();
			InputStream is = entity.getContent();
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			String line = null;
			while ((line = reader.readLine()) != null) {
				response.append(line);
			}
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		return response.toString();
	}

	// retrieves the group list feed
	private void retrieveFeed() {
		showProgress();
		// The shared group is replaced by an empty Group before the request. Until the response
		// arrives, getGroupData returns that empty object.
		group = new Group();
		if (Constants.GroupUID != null) {
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("i", getResources().getString(R.string.instanceName)));
			nameValuePairs.add(new BasicNameValuePair("uid", mPrefs.getString("key_uid", "-1")));
			String url = Constants.buildFeedUrl(context, R.string.group_list_user_feed, nameValuePairs);
			DownloadOrRetreiveTask downloadTask = new DownloadOrRetreiveTask(context, "group_user_ist", null, "group_user_list", url, group, Group.class, true,
					_gsonListener);
			downloadTask.execute();
		} else {
			// Without a uid the listener is called synchronously with an empty Group, taking the
			// same path as a downloaded response.
			_gsonListener.onGsonReceived(group, HttpStatus.SC_OK);
		}
	}

	// called if no group was found for the given group code
	private void noGroupAlert() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

		// set message
		alertDialogBuilder.setMessage("Please try entering the Group Code again or contact a group member for the code.");

		// set positive button: opens group search
		alertDialogBuilder.setPositiveButton("Search", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int arg1) {
				dialog.dismiss();
				InputMethodManager ime = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				ime.hideSoftInputFromWindow(etGroupSearch.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				Intent intent = new Intent(context, SearchGroupActivity.class);
				startActivity(intent);
			}
		});

		// set negative button: clears search text
		alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int arg1) {
				dialog.dismiss();
				etGroupSearch.setText("");
			}
		});

		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();

		// show it
		alertDialog.show();
	}

	class AcceptRejectTask extends AsyncTask<String, Void, String> {

		protected void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... params) {
			return submitRequest(params[0]);
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			progressBar.setVisibility(View.GONE);
			// Gson returns null for an empty response, which leads to the generic retry message.
			Group group = Constants.fromJson(result, Group.class);
			if (group != null) {
				// rc 0 reloads the list so the accepted or declined role shows. Otherwise the
				// server's rm text is shown.
				if (group.getRc() == 0) {
					retrieveFeed();
				} else {
					Toast.makeText(context, group.getRm(), Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(context, "Please try again later.", Toast.LENGTH_SHORT).show();
			}

		}
	}

	private void resendActivationRequest(final String gid) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		// set message
		alertDialogBuilder.setMessage("This group is pending approval. \nDo you want to resend the approval request ?");

		// The positive button is labelled Cancel and the negative button sends the request, so the
		// button roles here are reversed.
		alertDialogBuilder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int arg1) {
				dialog.dismiss();
			}
		});

		// set negative button: resends the approval request
		alertDialogBuilder.setNegativeButton("Resend", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int arg1) {
				dialog.dismiss();
				ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("gid", gid));
				String url = Constants.buildFeedUrl(context, R.string.group_approve_resend_mail, nameValuePairs);
				// Only a 200 status shows feedback. Other statuses are silent.
				DownloadOrRetreiveTask downloadTask = new DownloadOrRetreiveTask(context, "group_activation_request", null, "group_activation_request", url, group,
						Group.class, true, new OnGsonRetreivedListener() {
							public void onGsonReceived(final Object modelData, int statusCode) {
								if (statusCode == HttpStatus.SC_OK) {
								     Toast.makeText(context, "Request sent", Toast.LENGTH_SHORT).show();
								}
							}
						});
				downloadTask.execute();
			}
		});

		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	public static Group getGroupData() {
		return group;
	}

	// adds received the groups to db
	private void addGroupsToDb() {
		// All stored groups are deleted first, so groups missing from the response disappear. An
		// empty stored uid leaves the table empty.
		db.deleteAllGroups();
		String userId = mPrefs.getString("key_uid", "-1");
		if (userId != null && !userId.isEmpty()) {
			// adds the leader groups
			if (group.getLeaders() != null && !group.getLeaders().isEmpty()) {
				for (GroupMember leaderData : group.getLeaders()) {
					db.addGroup(userId, leaderData);
				}
			}
			// adds the member groups
			if (group.getMembers() != null && !group.getMembers().isEmpty()) {
				for (GroupMember memberData : group.getMembers()) {
					db.addGroup(userId, memberData);
				}
			}
		}
	}

	// shows the progress bar
	private void showProgress() {
		if (progressType == 0) {
			progressBar.setVisibility(View.VISIBLE);
		} else {
			mSwipeRefreshLayout.setRefreshing(true);
		}
	}

	// hides the progress bar
	private void hideProgress() {
		if (progressType == 0) {
			progressBar.setVisibility(View.GONE);
		} else {
			// progressType goes back to 0 after a swipe refresh ends, so later automatic reloads
			// show the progress bar again.
			progressType = 0;
			mSwipeRefreshLayout.setRefreshing(false);
		}
	}
	
	
	// reloads the group list when a "group_list" broadcast is received
	BroadcastReceiver receiver = new BroadcastReceiver() {
	      @Override
	      public void onReceive(Context context, Intent intent) {
	    	  // Runs while resumed, and shows the bar or swipe indicator according to
	    	  // progressType.
	    	  retrieveFeed();
	      }
	};
}
