/*
 * Search form screen. onCreate wires four text fields and starts the school feed task, whose
 * result fills the high school suggestions. The Search button runs performSearch, which starts a
 * RetreiveCounselorTask with only the filled fields, and onCounselorsRetreived routes its result.
 * Both tasks are cancelled in onDestroy.
 */
package com.talredex.Straxis.Admissions.Counselor.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.talredex.Straxis.Admissions.Counselor.CounselorListHolder;
import com.talredex.Straxis.Admissions.Counselor.Model.Counselor;
import com.talredex.Straxis.Admissions.Counselor.Model.School;
import com.talredex.Straxis.Admissions.Counselor.OnCounselorRetreivedListener;
import com.talredex.Straxis.Admissions.Counselor.OnSchoolRetrievedListener;
import com.talredex.Straxis.Admissions.Counselor.RetreiveCounselorTask;
import com.talredex.Straxis.Admissions.Counselor.RetreiveSchoolTask;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;

import java.util.ArrayList;

/**
 * Searches counselors by country, state, high school and zip code. The high school field suggests
 * the schools of the school feed. Several hits open {@link CounselorSearchList}, one hit opens its
 * details.
 */
public class RefineSearch extends BaseFrameActivity implements OnCounselorRetreivedListener, OnSchoolRetrievedListener {

	private EditText country;
	private EditText state;
	private AutoCompleteTextView highSchool;
	private EditText zip;
	/**
	 * Stays null until the first search and is replaced by each new search.
	 */
	private RetreiveCounselorTask counselorTask;
	private RetreiveSchoolTask schoolTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.admissions_counselor_refinesearch_main);
		setActivityTitle(R.string.findcounselorheading);

		country = (EditText) findViewById(R.id.admissions_refinesearch_country);
		state = (EditText) findViewById(R.id.admissions_refinesearch_state);
		highSchool = (AutoCompleteTextView) findViewById(R.id.admissions_refinesearch_highschool);
		zip = (EditText) findViewById(R.id.admissions_refinesearch_zip);
		country.setHint("Country");
		state.setHint("State");
		highSchool.setHint("High school");
		zip.setHint("Zip code");
		Button submit = (Button) findViewById(R.id.admissions_refinesearch_submit);
		submit.setText("Search");
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				performSearch();
			}
		});
		// The progress bar stays hidden while the school list loads; it appears only for a
		// counselor search.
		progressBar.setVisibility(View.GONE);

		schoolTask = new RetreiveSchoolTask(this);
		// Suggestions arrive later through onSchoolRetreived, and the field can be typed into
		// before they do.
		schoolTask.execute(Utils.buildFeedUrl(this, R.string.schoolFeed));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (counselorTask != null) {
			counselorTask.cancel(true);
		}
		if (schoolTask != null) {
			schoolTask.cancel(true);
		}
	}

	private void performSearch() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden before the search starts, so it does not cover the toast or the
		// progress bar.
		imm.hideSoftInputFromWindow(zip.getWindowToken(), 0);

		String strCountry = country.getText().toString().trim();
		String strState = state.getText().toString().trim();
		String strHighSchool = highSchool.getText().toString().trim();
		String strZip = zip.getText().toString().trim();
		// Trimmed lengths are summed, so fields holding only spaces count as empty, and a search
		// needs at least one real value.
		if (strCountry.length() + strState.length() + strHighSchool.length() + strZip.length() == 0) {
			Toast.makeText(this, "Please enter a search value", Toast.LENGTH_SHORT).show();
			return;
		}
		progressBar.setVisibility(View.VISIBLE);
		// A fresh task is made for each search because an AsyncTask can be executed only once.
		counselorTask = new RetreiveCounselorTask(this, this);
		// Empty criteria are left out of the task rather than sent blank; for example, only zip
		// "12345" calls just setZip.
		if (strCountry.length() > 0)
			counselorTask.setCountry(strCountry);
		if (strState.length() > 0)
			counselorTask.setState(strState);
		if (strHighSchool.length() > 0)
			counselorTask.setHighSchool(strHighSchool);
		if (strZip.length() > 0)
			counselorTask.setZip(strZip);
		counselorTask.execute();
	}

	@Override
	public void onCounselorsRetreived(ArrayList<Counselor> counselors, int statusCode) {
		progressBar.setVisibility(View.GONE);
		// -1 marks a failure that comes with a null list, so it is checked before counselors is
		// touched.
		if (statusCode == -1) {
			Toast.makeText(this, getResources().getString(R.string.noNetworkErrorMessage), Toast.LENGTH_LONG).show();
		} else if (counselors.isEmpty()) {
			Toast.makeText(this, "No counselors found", Toast.LENGTH_LONG).show();
		} else if (counselors.size() == 1) {
			Intent intent = new Intent(this, CounselorDetails.class);
			intent.putExtra("counselorGuid", counselors.get(0).getIServGUID());
			intent.putExtra("counselor", (Parcelable) counselors.get(0));
			intent.putExtra("fromGrid", false);
			startActivityForResult(intent, 0);
		} else {
			// Several hits are handed over through CounselorListHolder rather than the intent;
			// CounselorSearchList reads them because fromCustomSearch is unset.
			CounselorListHolder.getInstance().setSearchResults(counselors);
			Intent intent = new Intent(this, CounselorSearchList.class);
			// An empty query makes CounselorSearchList show the plain heading.
			intent.putExtra("searchQuery", "");
			startActivityForResult(intent, 0);
		}
	}

	@Override
	public void onSchoolRetreived(ArrayList<School> schools, int statusCode) {
		// Suggestions are set only for a positive count with a list, so an empty or failed feed
		// leaves the field without them. ArrayAdapter shows School.toString, which is the name.
		if (statusCode > 0 && schools != null) {
			highSchool.setAdapter(new ArrayAdapter<School>(this, android.R.layout.simple_dropdown_item_1line, schools));
		}
	}
}
