/*
 * Shows one group in three tabs: its name and description, an edit form, and the members enrolled
 * in it. A row of header buttons switches between the tabs. The group arrives as a parcelable
 * intent extra and goes back to the caller on back, with any saved edits. Each resume either
 * downloads the course classlist or replays the cached copy, and the result comes back through
 * onGsonListReceived. The group's enrollment ids are matched against that list. Saving sends the
 * form as JSON in an HTTP PUT on a worker thread, and the handler carries the outcome back to the
 * activity's thread.
 */
package com.talredex.Straxis.Desire2Learn.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.Parcelable.Creator;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.talredex.Straxis.Desire2Learn.Activity.D2LClasslist.ClasslistAdapter;
import com.talredex.Straxis.Desire2Learn.Model.Classlist;
import com.talredex.Straxis.Desire2Learn.Model.Classlist.Member;
import com.talredex.Straxis.Desire2Learn.Model.GroupCategory;
import com.talredex.Straxis.Desire2Learn.Model.GroupCategory.GroupData;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnGsonListRetreivedListener;
import com.talredex.Straxis.R;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class D2LGroupDetails extends BaseDesire2Learn implements
		OnGsonListRetreivedListener {
	/**
	 * Gradient for the selected tab. gradientColors below is the gradient for the other two tabs.
	 */
	private static int[] highlightColors = { Color.WHITE, 0xfff5f5f5, 0xffcccccc };
	private int[] gradientColors = { 0xfff5f5f5, 0xfff0f0f0, 0xff7f7f7f };
	
	private LayoutInflater inflater;

	private View headerLayout;
	private Button viewGroup;
	private Button editGroup;
	private Button viewEnrollments;
	private View currentTab;
	
	/**
	 * Message codes the save thread posts to handler. UPDATE_DETAILS follows every save attempt,
	 * errors included.
	 */
	private static final int UPDATE_DETAILS = 1;
	private static final int AUTHORIZE_ERROR = 2;
	private static final int SAVE_ERROR = 3;
	
	private GroupCategory.GroupData groupdata;

	private ArrayList<Classlist.Member> members = new ArrayList<>();

	private Classlist classlist;
	private ArrayList<Classlist.Member> enrollUsers;

	private DownloadOrRetreiveTask downloadTask;
	
	private RelativeLayout editGroupLayout;

	private EditText subjectField;
	private EditText messageField;

	private Button canceButton;
	private Button saveButton;
	
	/**
	 * Stays -1 when the intent has no "GroupCategoryId" extra, and the value goes straight into
	 * the PUT URL.
	 */
	private Integer groupCategoryId;

	private HttpResponse response;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The "group" extra may be missing, so the methods below check groupdata for null before
		// drawing.
		groupdata = getIntent().getParcelableExtra("group");
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		headerLayout = inflater.inflate(R.layout.d2l_discussions_posts_main,
				null);
		
		groupCategoryId = getIntent().getIntExtra("GroupCategoryId", -1);

		viewGroup = (Button) headerLayout.findViewById(R.id.posts_optioncompose);
		viewGroup.setText("View Group");


		viewGroup.setOnClickListener(viewGroupListener);
		// The default gradient is set before the three button backgrounds below are created.
		setGradientColors(gradientColors);

		editGroup = (Button) headerLayout.findViewById(R.id.posts_optionrefresh);
		editGroup.setText("Edit Group");
		editGroup.setOnClickListener(editGroupListener);

		viewEnrollments = (Button) headerLayout
				.findViewById(R.id.posts_optionallread);
		viewEnrollments.setText("Enrollments");
		viewEnrollments.setOnClickListener(enrollmentsListener);

		viewGroup.setBackgroundDrawable(getLeftCornerRow());
		editGroup.setBackgroundDrawable(getMiddleRow());
		viewEnrollments.setBackgroundDrawable(getRightCornerRow());

		subheader.addView(headerLayout);
		subheader.setVisibility(View.VISIBLE);
		setActivityTitle("GroupDetails");
		
		// The edit form is inflated once and reused. editGroupLayout() attaches it to listLayout
		// on each visit.
		editGroupLayout = (RelativeLayout) inflater.inflate(
				R.layout.d2l_post_reply_main, null);
		
		TextView subjectLabel = (TextView) editGroupLayout
				.findViewById(R.id.d2l_post_subjectlabel);
		subjectLabel.setText("Group Name");

		saveButton = (Button) editGroupLayout.findViewById(R.id.d2l_post_postbtn);
		saveButton.setText("Save");

		saveButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				saveGroupData();
			}
		});

		canceButton = (Button) editGroupLayout
				.findViewById(R.id.d2l_post_cancelbtn);

		canceButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Cancel drops edits by switching to the view tab. The fields are refilled from
				// groupdata on the next edit visit.
				setGroupDetails();

			}
		});

		subjectField = (EditText) editGroupLayout
				.findViewById(R.id.d2l_post_subject_field);

		messageField = (EditText) editGroupLayout
				.findViewById(R.id.d2l_post_message_field);

	}

	/**
	 * Hides the keyboard, then on a worker thread PUTs the form to the group's URL under its
	 * category. For the name "Team A" and the text "notes", the body holds Name "Team A", Code ""
	 * and Description {Content "notes", Type "TEXT"}. groupdata is replaced only when the reply
	 * parses with a non-null name and description.
	 */
	private void saveGroupData() {
		progressBar.setVisibility(View.VISIBLE);

		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(messageField.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(subjectField.getWindowToken(), 0);

		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpParams myParams = new BasicHttpParams();
				// Connect and read timeouts are each 10 seconds. A timeout surfaces as an
				// IOException and so as a SAVE_ERROR.
				HttpConnectionParams.setConnectionTimeout(myParams, 10000);
				HttpConnectionParams.setSoTimeout(myParams, 10000);
				HttpClient httpclient = new DefaultHttpClient(myParams);

				// The URL is signed for the PUT method, so it must match the request built below.
				String groupDataUrl = userSecurity.createAuthenticatedUri(
						BaseDesire2Learn.getLpUrl(orgId, "1.2") + "groupcategories/"+String.valueOf(groupCategoryId)+"/groups/"+groupdata.getGroupId(), "PUT").toString();

				HttpPut httpPut = new HttpPut(groupDataUrl);

				httpPut.setHeader("Content-type", "application/json");
				
				String putData = null;
				
				try {
					JSONObject descObj=new JSONObject();
					descObj.put("Content",messageField.getText().toString());
					descObj.put("Type","TEXT");
					
					JSONObject groupJson=new JSONObject();
					groupJson.put("Name",subjectField.getText().toString());
					groupJson.put("Code","");
					groupJson.put("Description",descObj);

					putData=groupJson.toString();
					
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				Log.d("GroupDetails", "putData is " + putData);

				try {

					StringEntity se = new StringEntity(putData);

					se.setContentEncoding(new BasicHeader(HTTP.CONTENT_TYPE,
							"application/json"));

					httpPut.setEntity(se);

					response = httpclient.execute(httpPut);

					String temp = EntityUtils.toString(response.getEntity());

					Log.d("GroupDetails", "response from group " + temp);

					// A body containing "Not Authorized" is treated as a refusal. Any other body
					// is parsed as the updated group.
					if (!temp.contains("Not Authorized")) {
						
						GroupData updatedGroupData=(new Gson()).fromJson(temp, GroupCategory.GroupData.class);
						
						
						if (updatedGroupData != null && updatedGroupData.getName() != null && updatedGroupData.getDescription()!=null) {
							
							groupdata=updatedGroupData;

						}
					} else {
						handler.sendEmptyMessage(AUTHORIZE_ERROR);
					}

				} catch (ClientProtocolException cpe) {
					cpe.printStackTrace();
					handler.sendEmptyMessage(SAVE_ERROR);
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(SAVE_ERROR);
				} catch (JsonParseException e) {
					e.printStackTrace();
				} finally {
					// Releases the client's connections whether the request succeeded or failed.
					httpclient.getConnectionManager().shutdown();
				}

				// Sent after every outcome, so the progress bar is hidden even after a SAVE_ERROR,
				// whose toast leaves the bar showing. After AUTHORIZE_ERROR the view tab is
				// therefore drawn twice.
				handler.sendEmptyMessage(UPDATE_DETAILS);

			}

		}).start();
	}

	/**
	 * Created on the thread that builds the activity, so its callback runs there and may touch
	 * views. Unknown codes return false.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			boolean handled = true;

			if (msg.what == UPDATE_DETAILS) {

				progressBar.setVisibility(View.GONE);

				setGroupDetails();

			} else if (msg.what == SAVE_ERROR) {
				Toast.makeText(context, "Unable To Save Group",
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == AUTHORIZE_ERROR) {
				Toast.makeText(context, "Not Authorized To Edit Group",
						Toast.LENGTH_SHORT).show();
				progressBar.setVisibility(View.GONE);
				setGroupDetails();
			} else
				handled = false;
			return handled;
		}
	});

	@Override
	protected void onResume() {
		super.onResume();

		retreiveFeed();

		// retreiveFeed may call back at once with cached data before this line, while currentTab
		// still holds the previous tab. Any enrollments drawn then are replaced by
		// setGroupDetails.
		currentTab = viewGroup;
		setGroupDetails();
	}

	@Override
	protected void onBackButtonPressed(View v) {
		// The caller gets result code 200 and groupdata, which holds the server's version after a
		// successful save.
		setResult(200, new Intent().putExtra("editedGroupData", groupdata ));
		finish();
	}

	private OnClickListener viewGroupListener = new OnClickListener() {
		@Override
		public void onClick(View v) {

			currentTab = v;
			setGroupDetails();

		}
	};

	private OnClickListener editGroupListener = new OnClickListener() {
		@Override
		public void onClick(View v) {

			currentTab = v;
			editGroupLayout();

		}
	};

	private OnClickListener enrollmentsListener = new OnClickListener() {
		@Override
		public void onClick(View v) {

			currentTab = v;
			showEnrollments();

		}
	};
	
	
	/**
	 * Rebuilds all three button backgrounds and sets the shared gradient before each one:
	 * highlight colours for the given tab, the default for the rest. The last call restores the
	 * default for drawables built later.
	 */
	private void higlightTab(View tab) {
		setGradientColors(tab == viewGroup ? highlightColors : gradientColors);
		viewGroup.setBackgroundDrawable(getLeftCornerRow());
		setGradientColors(tab == editGroup ? highlightColors : gradientColors);
		editGroup.setBackgroundDrawable(getMiddleRow());
		setGradientColors(tab == viewEnrollments ? highlightColors
				: gradientColors);
		viewEnrollments.setBackgroundDrawable(getRightCornerRow());
		setGradientColors(gradientColors);

	}

	private void setGroupDetails() {
		higlightTab(viewGroup);
		
		// Without a description nothing is redrawn, so the content shown before stays.
		if (groupdata!=null && groupdata.getDescription() != null) {
			listLayout.removeAllViews();
		TextView tv = new TextView(context);
		tv.setTextColor(getResources().getColor(R.color.white));
		// Name and description are joined with a line break and rendered as HTML, so markup in
		// either is interpreted. "Team A" and "notes" show as two lines.
		tv.setText(Html.fromHtml((groupdata.getName() + "<br> " + groupdata
				.getDescription().getText())));
		listLayout.addView(tv);
		
		}

	}

	/**
	 * The classlist is downloaded until a download succeeds. Later resumes replay the cached
	 * members with status 200.
	 */
	private void retreiveFeed() {

		// classlist is set before the download starts, so a resume while it is non-null replays
		// its members instead of downloading. onGsonListReceived clears it on failure.
		if (classlist == null) {
			Uri classlistUrl = userSecurity.createAuthenticatedUri(
					getResources().getString(R.string.d2lclasslist) + orgId
							+ "/classlist/", "GET");

			classlist = new Classlist();

			// The TypeToken gives Gson the generic element type, which a plain class literal
			// cannot carry.
			Type members = new TypeToken<ArrayList<Classlist.Member>>() {
			}.getType();

			downloadTask = new DownloadOrRetreiveTask(this, "d2lclasslist"
					+ orgId, null, "d2lclasslist" + orgId,
					classlistUrl.toString(), members, false, this);
			
			downloadTask.setStatusRequired(true);
			downloadTask.execute();
		}

		else
			onGsonListReceived(classlist.getMembers(), 200);
	}

	@Override
	public void onGsonListReceived(ArrayList<?> modelData, int status) {
		// A result of 1 stores the list and 2 logs out. Any other value drops the list so the
		// next resume downloads it again.
		int handleResult = userSecurity.handleResult(status, null, null);

		if (handleResult == 1 && modelData != null) {

			// The unchecked cast relies on the task having been created with the Member list type
			// in retreiveFeed.
			classlist.setMembers((List<Classlist.Member>) modelData);
			// Enrollments are redrawn only while their tab is showing, so data that arrives does
			// not replace the view or edit tab.
			if (!classlist.getMembers().isEmpty() && currentTab == viewEnrollments)
				showEnrollments();

		} else if (handleResult == 2)
			logout();
		else
			classlist = null;
	}

	private void editGroupLayout(){
		
		// The tab is highlighted even when groupdata is null, and in that case the previous
		// content stays.
		higlightTab(editGroup);

		if (groupdata == null)
			return;

		listLayout.removeAllViews();
		
		subjectField.setText(groupdata.getName());
		// A missing description leaves the message field empty, so no text from an earlier visit
		// remains.
		messageField.setText(groupdata.getDescription() != null ? groupdata.getDescription().getText() : "");

		editGroupLayout.setVisibility(View.VISIBLE);
		listLayout.addView(editGroupLayout);
		
	}
	
	private void showEnrollments() {
		
		higlightTab(viewEnrollments);

		// Needs a loaded, non-empty classlist. Otherwise only the highlight changes, and
		// onGsonListReceived redraws the tab when the list arrives.
		boolean enrollmentsReceived = groupdata != null && classlist != null && !classlist.getMembers().isEmpty();

		if (enrollmentsReceived) {

			listLayout.removeAllViews();

			int size = groupdata.getEnrollments().size();

			enrollUsers = new ArrayList<>();

			// Every enrollment id is compared with every member as text, so enrollment 42 matches
			// a member whose identifier is "42". A member is added once per matching enrollment
			// entry. Ids that are not in the classlist are skipped.
			for (int i = 0; i < size; i++) {
				for (Member member : classlist.getMembers()) {
					Log.d("GroupDetails","id "+String.valueOf((groupdata.getEnrollments().get(i)))+" memberid "+member.getIdentifier());
					
					if (member.getIdentifier().equals(
							String.valueOf(groupdata.getEnrollments().get(i)))) {
						Log.d("GroupDetails","adding enroll user "+member.getIdentifier());
						enrollUsers.add(member);
					}

				}

			}

			// With no matches, listLayout stays empty after the clear above.
			if(!enrollUsers.isEmpty()){
				ClasslistAdapter adapter = new ClasslistAdapter(context,
						R.layout.d2l_courses_row, enrollUsers);
	
				adapter.setUserSecurity(userSecurity);
	
				View v;
				// Each row comes straight from the adapter's getView with no view to recycle, and
				// is added to listLayout with its arrow hidden.
				for (int i = 0; i < adapter.getCount(); i++) {
					v = adapter.getView(i, null, null);
					View arrowImage=v.findViewById(R.id.d2l_courses_row_arrowimage);
					arrowImage.setVisibility(View.GONE);
					
					listLayout.addView(v);
				}
			}

			listLayout.setVisibility(View.VISIBLE);
			
		}
	}

	/**
	 * Supplies the model list and, below, the Parcelable creator for Member items.
	 */
	@Override
	public ArrayList<? extends Parcelable> getModelList() {
		return members;
	}

	@Override
	public Creator getModelCreator() {
		return Member.CREATOR;
	}

}
