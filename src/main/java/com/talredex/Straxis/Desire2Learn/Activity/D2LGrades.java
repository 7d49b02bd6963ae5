/*
 * Shows grade values in a table, either for a student id passed in the Intent or, without one,
 * from a grade-values URL held in resources. onCreate inflates the table into listLayout with its
 * header hidden. Each onResume runs retreiveFeed, which downloads when no grades are held and
 * otherwise replays them if the table has not been built. A successful, non-empty result reaches
 * setGradesValues, which adds one row per value through GradeRowAdapter and then a closing bottom
 * row. gradeValues is shared by the download callback, retreiveFeed and getModelList.
 */
package com.talredex.Straxis.Desire2Learn.Activity;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.talredex.Straxis.Desire2Learn.Model.GradeValue;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnGsonListRetreivedListener;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class D2LGrades extends BaseDesire2Learn implements OnGsonListRetreivedListener {

	protected static final String TAG = "D2LGrades";
	
	private ArrayList<GradeValue> gradeValues = new ArrayList<GradeValue>();

	private int studentId;
	
	private RelativeLayout tableView;
	private LinearLayout tableHeader;
	private TableLayout tableLayout;
	private LayoutInflater inflater;
	private GradeRowAdapter gradeValueAdapter;
	private DownloadOrRetreiveTask downloadTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// -1 means no student was given; retreiveFeed, the cache key and the empty-result message
		// all branch on it.
		studentId = getIntent().getIntExtra("studentId", -1);
		setActivityTitle(getIntent().getStringExtra("Title"));
		tableView = (RelativeLayout) inflater.inflate(R.layout.d2lgrades_main, null);
		tableHeader = (LinearLayout) tableView.findViewById(R.id.d2l_grades_tableheader);
		tableLayout = (TableLayout) tableView.findViewById(R.id.d2lgrades_table_layout);
		listLayout.addView(tableView);
		// INVISIBLE rather than GONE keeps the header's space in the layout until grades arrive.
		tableHeader.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		retreiveFeed();
	}

	private void retreiveFeed() {
		// Grades already held are not downloaded again; they are replayed as status 200 only
		// while no table has been drawn.
		if(gradeValues == null || gradeValues.isEmpty()) {
			progressBar.setVisibility(View.VISIBLE);
			// With studentId 42 the URL is the d2lle string, then orgId, then
			// "/grades/final/values/42"; with -1 it is the d2lle string, then orgId, then the
			// d2lgradeValuesUrl string.
			String requestUrl = (studentId != -1 ? getResources().getString(R.string.d2lle) + orgId + "/grades/final/values/" + studentId : getResources().getString(R.string.d2lle) + orgId + getResources().getString(R.string.d2lgradeValuesUrl));
			Uri gradeUri = userSecurity.createAuthenticatedUri(requestUrl, "GET");
			Type gradeList = new TypeToken<ArrayList<GradeValue>>(){}.getType();
			// For orgId 12 the key is "d2lgradevalues12_42" with student 42 and "d2lgradevalues12"
			// without a student, so the two kinds of request are kept apart.
			downloadTask = new DownloadOrRetreiveTask(this, "d2lgradevalues" + orgId + (studentId != -1 ? "_" + studentId : ""), null, "d2lgradevalues" + orgId + (studentId != -1 ? "_" + studentId : ""), gradeUri.toString(), gradeList, false, this);
			downloadTask.setStatusRequired(true);
			downloadTask.execute();
		} else if(gradeValueAdapter == null) {
			onGsonListReceived(gradeValues, 200);
		}
	}

	@Override
	public void onGsonListReceived(ArrayList<?> modelData, int statusCode) {
		boolean noData = false;
		switch (userSecurity.handleResult(statusCode, null, null)) {
            case 1:
                // An unchecked cast that may store null; retreiveFeed's null check then starts a
                // new download on the next resume.
                gradeValues = (ArrayList<GradeValue>) modelData;
                if (gradeValues == null || gradeValues.isEmpty()) {
                    // noData is set only here, on a successful but null or empty result; the other
                    // results leave the label text unchanged.
                    noData = true;
                } else {
                    tableHeader.setVisibility(View.VISIBLE);
                    setGradesValues(gradeValues);
                }
                break;
            case 2:
                logout();
                break;
            case 4:
                progressBar.setVisibility(View.GONE);
                break;
        }
		if(noData) {
			progressBar.setVisibility(View.GONE);
			String noGradeMessage = getResources().getString(R.string.d2lnogradesfound);
			// A student-specific request replaces the resource text with its own message.
			if(studentId != -1) {
				noGradeMessage = "No Grades Associated With this User";
			}
			((TextView)tableView.findViewById(R.id.d2l_grades_nogradeslabel)).setText(noGradeMessage);
		}
	}

	/**
	 * Rows are appended to tableLayout without clearing it; retreiveFeed avoids a second build by
	 * replaying only while gradeValueAdapter is still null.
	 */
	private void setGradesValues(ArrayList<GradeValue> gradeValues) {
		tableHeader.setBackgroundDrawable(getTopRow());
		gradeValueAdapter = new GradeRowAdapter(context, R.layout.d2l_grades_row_main, gradeValues);
		int count = gradeValueAdapter.getCount();
		for(int i = 0; i < count; i++) {
			View v = gradeValueAdapter.getView(i, null, null);
			tableLayout.addView(v);
		}
		// The bottom strip, as tall as Utils.dipConverter returns for 40, closes the table with
		// the bottom-row background; it is added only when at least one row was added.
		if(count > 0) {
			LinearLayout bottomRow = new LinearLayout(context);
			bottomRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, Utils.dipConverter(context, 40)));
			bottomRow.setBackgroundDrawable(getBottomRow());
			tableLayout.addView(bottomRow);
		}
		progressBar.setVisibility(View.GONE);
	}

	@Override
	public ArrayList<? extends Parcelable> getModelList() {
		return gradeValues;
	}

	@Override
	public Parcelable.Creator getModelCreator() {
		return GradeValue.CREATOR;
	}

	/**
	 * Uses the activity's inflater field, so it works only after onCreate has set that field.
	 */
	private class GradeRowAdapter extends ArrayAdapter<GradeValue> {

		private int layoutId;

		public GradeRowAdapter(Context context, int textViewResourceId,
				List<GradeValue> objects) {
			super(context, textViewResourceId, objects);
			layoutId = textViewResourceId;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null) {
				convertView = inflater.inflate(layoutId, null);
				convertView.setBackgroundColor(getResources().getColor(R.color.white));
			}
			GradeValue currentValue = getItem(position);
			TextView gradeItem = (TextView) convertView.findViewById(R.id.d2l_grades_gradeitemlabel);
			TextView points = (TextView) convertView.findViewById(R.id.d2l_grades_pointslabel);
			TextView grade = (TextView) convertView.findViewById(R.id.d2l_grades_gradelabel);
			
			String percent = null;
			// For a display grade of "17 / 20" the slash is at index 3, giving 17 and 20. Type 2
			// yields "Fail" because they differ; any other type yields (int)(1700/20) = "85%".
			// Without a slash, or with a denominator of 0, percent stays null and the grade column
			// is blank.
			if(currentValue.getDisplayGrade().contains("/")) {
				int slashLocation = currentValue.getDisplayGrade().indexOf("/");
				// Float.parseFloat throws NumberFormatException on a non-numeric part, and nothing
				// here catches it.
				float firstNum = Float.parseFloat(currentValue.getDisplayGrade().substring(0, slashLocation).trim());
				float secondNum = Float.parseFloat(currentValue.getDisplayGrade().substring(slashLocation + 1).trim());
				if(currentValue.getGradeObjType() == 2) {
					percent = (firstNum == secondNum ? "Pass" : "Fail");
				} else {
					if(secondNum != 0) {
						// The cast truncates instead of rounding: "2/3" gives 66.66 and shows as
						// "66%".
						percent = (int)((firstNum * 100) / secondNum) + "%";
					}
				}
			}
			
			gradeItem.setText(currentValue.getGradeObjName());
			points.setText(currentValue.getDisplayGrade());
			grade.setText(percent == null ? "" : percent);
			
			return convertView;
		}

	}

}
