/*
 * Shows the signed-in user's Desire2Learn courses. On every onResume it requests the whoami
 * resource through a URI that userSecurity signs. authenticationListener passes the status to
 * userSecurity.handleResult, and when the result is 1 and identity data arrived it calls
 * retreiveFeed. retreiveFeed downloads the enrollments once and caches them; onGsonReceived keeps
 * the items whose org unit type id is 3, and setList adds one row per course to listLayout.
 * Tapping a row opens D2LCourseLanding with the org unit id and name. Other handleResult values
 * log out, show a permission toast or show a no-network dialog.
 */
package com.talredex.Straxis.Desire2Learn.Activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.talredex.Straxis.Desire2Learn.Model.Enrollment;
import com.talredex.Straxis.Desire2Learn.Model.Identitiy;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnGsonRetreivedListener;
import com.talredex.Straxis.R;

import java.util.ArrayList;
import java.util.List;

public class Desire2LearnLanding extends BaseDesire2Learn implements
		OnGsonRetreivedListener {

	private CoursesAdapter adapter;

	private DownloadOrRetreiveTask task;

	private boolean isAuthenticated = false;

	private Enrollment enrollments;

	private Identitiy identitiy;

	/**
	 * The same branching as onGsonReceived: 1 continues, 2 logs out, 4 shows a toast, and any
	 * other value shows the no-network dialog. isAuthenticated is set only once identity data is
	 * non-null.
	 */
	private OnGsonRetreivedListener authenticationListener = new OnGsonRetreivedListener() {
		public void onGsonReceived(Object modelData, int statusCode) {
			int handleResult = userSecurity.handleResult(statusCode, null, null);
			Log.d("D2LLanding", "status code is " + handleResult);
			if (handleResult == 1) {
				identitiy = (Identitiy) modelData;
				if (identitiy == null)
				{
					showDialog(DIALOG_NO_DATA);
				}
				else {
					isAuthenticated = true;
					retreiveFeed();
				}
			} 
			else if (handleResult == 2) 
			{
				logout();
			}
			else if (handleResult == 4) 
			{
				Toast.makeText(context, "No Permission For This Operation",
						Toast.LENGTH_SHORT).show();
			} 
			else 
			{
				showDialog(DIALOG_NO_NET);
			}
		}
	};

	/**
	 * The tag is the org unit id set in getView; for example, a row tagged 6606 passes orgId 6606
	 * and the name of the adapter item with that id.
	 */
	private View.OnClickListener courseSelectionListener = new View.OnClickListener() {

		public void onClick(View v) {
			Intent courseLanding = new Intent(context,
					D2LCourseLanding.class);
			courseLanding.putExtra("orgId", Integer.parseInt(v.getTag()
					.toString()));
			courseLanding.putExtra("courseTitle", adapter
					.getItemById(Integer.parseInt(v.getTag().toString()))
					.getOrgUnit().getName());
			addTrackEvent("Desire2Learn", "Course Selected", adapter
					.getItemById(Integer.parseInt(v.getTag().toString()))
					.getOrgUnit().getName(), 0);
			startActivity(courseLanding);
		}
	};

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActivityTitle(R.string.desire2learn);
		// The forward slot becomes a text Logout control, and onForwardButtonPressed handles the
		// press.
		forwardButton.setVisibility(View.GONE);
		forwardTextView.setText("Logout");
		forwardTextView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onForwardButtonPressed(View v) {
		logout();
	}

	private void checkAuthentication() {
		// Both URIs are signed for GET. The enrollment URI here is only logged, and retreiveFeed
		// signs its own.
		Uri whoAmIURI = userSecurity.createAuthenticatedUri(getResources()
				.getString(R.string.whoami), "GET");
		Uri enrollment = userSecurity.createAuthenticatedUri(getResources()
				.getString(R.string.d2lenrollments), "GET");

		// Only the path is logged; the query holds the signed authentication tokens
		Log.d("Desire2LearnLanding", "enrollment string is "
				+ enrollment.getPath());

		// The result comes back through authenticationListener, not through this activity's
		// onGsonReceived.
		task = new DownloadOrRetreiveTask(this, "d2lidentity", null,
				"d2lidentity", whoAmIURI.toString(), identitiy,
				Identitiy.class, false, authenticationListener);
		task.setStatusRequired(true);
		task.execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Authentication is checked again on every resume, so returning from a course repeats the
		// whoami request, while enrollments stay cached in the field.
		progressBar.setVisibility(View.VISIBLE);
		checkAuthentication();
	}

	private void retreiveFeed() {
		// Enrollments are downloaded only once per activity instance; later calls pass the cached
		// object with status 200 back through onGsonReceived.
		if (enrollments == null) {
			Uri enrollment = userSecurity.createAuthenticatedUri(getResources()
					.getString(R.string.d2lenrollments), "GET");
	
			task = new DownloadOrRetreiveTask(this, "d2lenrollments", null,
					"d2lenrollments", enrollment.toString(), enrollments,
					Enrollment.class, false, this);
			task.setStatusRequired(true);
			task.execute();
		} else {
			onGsonReceived(enrollments, 200);
		}
	}

	public void onGsonReceived(Object modelData, int statusCode) {
		int handleResult = userSecurity.handleResult(statusCode, null, null);
		// Hidden before branching, so the progress bar goes away on every outcome.
		progressBar.setVisibility(View.GONE);
		if (handleResult == 1) {
			enrollments = (Enrollment) modelData;
			if (enrollments == null)
				showDialog(DIALOG_NO_DATA);
			else
				setList();
		} else if (handleResult == 2) {
			logout();
		} else if (handleResult == 4) {
			Toast.makeText(context, "No Permission For This Operation",
					Toast.LENGTH_SHORT).show();
		} else {
			showDialog(DIALOG_NO_NET);
		}

	}

	void setList() {
		ArrayList<com.talredex.Straxis.Desire2Learn.Model.Enrollment.Items> listOfCourses = filterCourses(enrollments);
		if (!listOfCourses.isEmpty()) {
			// The old rows are removed before new ones are added, so calling this again after a
			// resume does not duplicate courses.
			adapter = null;
			adapter = new CoursesAdapter(context,
					R.layout.d2l_courses_row, listOfCourses);
			listLayout.removeAllViews();

			// Rows are added straight into listLayout rather than through a ListView; each row
			// gets the single-row background and the shared click listener.
			for (int i = 0; i < adapter.getCount(); i++) {
				View v;
				v = adapter.getView(i, null, null);
				v.findViewById(R.id.d2l_courses_row_wrapper)
						.setBackgroundDrawable(getSingleRow());
				v.setOnClickListener(courseSelectionListener);
				listLayout.addView(v);
			}
			listLayout.setVisibility(View.VISIBLE);
		} else {
			Toast toast = Toast.makeText(context, "No Courses to Display",
					Toast.LENGTH_SHORT);
			toast.show();
		}

		progressBar.setVisibility(View.INVISIBLE);
	}

	private ArrayList<Enrollment.Items> filterCourses(Enrollment enrollment) {
		ArrayList<com.talredex.Straxis.Desire2Learn.Model.Enrollment.Items> listOfCourses = new ArrayList<Enrollment.Items>();

		for (com.talredex.Straxis.Desire2Learn.Model.Enrollment.Items iem : enrollment
				.getItems()) {
			// Only items whose org unit type id is 3 are kept, in their original order; for
			// example, type ids 3, 2, 3 leave two items.
			if (iem.getOrgUnit().getType().getId() == 3) {
				listOfCourses.add(iem);
			}
		}
		return listOfCourses;
	}

	private class CoursesAdapter extends
			ArrayAdapter<com.talredex.Straxis.Desire2Learn.Model.Enrollment.Items> {
		private List<com.talredex.Straxis.Desire2Learn.Model.Enrollment.Items> items;
		private int resourceID;

		public CoursesAdapter(
				Context context,
				int textViewResourceId,
				List<com.talredex.Straxis.Desire2Learn.Model.Enrollment.Items> objects) {
			super(context, textViewResourceId, objects);
			resourceID = textViewResourceId;
			items = objects;
		}

		public com.talredex.Straxis.Desire2Learn.Model.Enrollment.Items getItemById(
				int id) {
			// Linear search that returns the first item with a matching org unit id, or null when
			// none matches.
			for (com.talredex.Straxis.Desire2Learn.Model.Enrollment.Items item : items) {
				if (item.getOrgUnit().getId() == id) {
					return item;
				}
			}
			return null;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.widget.ArrayAdapter#getView(int, android.view.View,
		 * android.view.ViewGroup)
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// setList always passes a null convertView, so a new row is inflated on each call.
			if (v == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = inflater.inflate(resourceID, null);
			}
			TextView entryTextView = (TextView) v
					.findViewById(R.id.d2l_courses_row_Entry);
			entryTextView.setText(items.get(position).getOrgUnit().getName());
			// The org unit id is stored as the tag, and courseSelectionListener parses it back.
			v.setTag(items.get(position).getOrgUnit().getId());
			return v;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.widget.ArrayAdapter#getCount()
		 */
		@Override
		public int getCount() {
			// Counts the list passed to the constructor, which is the filtered course list.
			return items.size();
		}
	}

}
