/*
 * Shows LinkedIn job suggestions or keyword search results with company logos, and opens a job's
 * detail screen when a row is tapped. Loading runs in two chained background tasks.
 * RetrieveJobsTask fills jobList, and its completion posts message 0, whose handler collects the
 * distinct company ids and starts CompanyLogoRetreiver. That task stores the id-to-logo-URL map in
 * logoresult and posts message 1, which builds the JobAdapter. jobList, logoresult and listState
 * outlive onResume, so a returning screen redraws from them without refetching.
 */
package com.talredex.Straxis.Social.Linkedin.Fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.code.linkedinapi.client.enumeration.CompanyField;
import com.google.code.linkedinapi.client.enumeration.JobField;
import com.google.code.linkedinapi.client.enumeration.SearchParameter;
import com.google.code.linkedinapi.schema.Company;
import com.google.code.linkedinapi.schema.Job;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Social.Linkedin.Adapter.JobAdapter;
import com.talredex.Straxis.Utils.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class JobFragment extends BaseFragment {

	private static final String TAG = "LinkedInJobs";
	/**
	 * Bundle key under which the selected job's id is passed to JobDetailsFragment.
	 */
	public static final String JOB_ID = "JobId";

	private List<Job> jobList;
	private JobAdapter adapter;
	private RetrieveJobsTask retrieveJobsTask;
	private CompanyLogoRetreiver cmpnyLogoRetriever;
	private ListView listView;
	private Parcelable listState;
	private EditText searchtext;
	private ImageView searchicon, cancelbutton;
	/**
	 * Company id to logo URL map from the last logo fetch, which onResume reuses to redraw without
	 * network calls.
	 */
	HashMap<String, String> logoresult;

	/**
	 * Background tasks hand their results back through this handler: what 0 means jobs have been
	 * fetched, and what 1 means logos are ready, with obj carrying the logo map.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 0:
				// Search stays disabled until case 1 re-enables it, so no new query starts while
				// logos for the current list are loading.
				showProgress(true);
				searchtext.setEnabled(false);
				getCompanyLogo(jobList);
				break;

			case 1:
				Log.d(TAG, "Jobs found: " + jobList.toString());
				// An empty result, or a fragment no longer attached to an activity, leaves the
				// list without an adapter.
				if (jobList != null && jobList.size() > 0&& getActivity() != null) {
					adapter = null;
					adapter = new JobAdapter(getActivity(),
					R.layout.linkedin_job_row,
					R.id.linkedin_job_row_jobTitle,
					R.id.linkedin_job_row_jobCompany,
					R.id.linkedin_job_row_jobLocation,
					R.id.linkedin_job_row_jobpost_time,
					R.id.linkedin_job_cover_image, jobList,
					(HashMap<String, String>) msg.obj);
		
					listView.setAdapter(adapter);
		
					} else {
					adapter = null;
					listView.setAdapter(null);
					}
					// The listener and the saved scroll position are applied whether or not rows
					// were found; listState is the position saved when a job was last opened.
					listView.setOnItemClickListener(listItemListener);
					if (listState != null) {
					listView.onRestoreInstanceState(listState);
					}
	
				showProgress(false);
				searchtext.setEnabled(true);
				break;

			}

		}
	};

	private AdapterView.OnItemClickListener listItemListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Only the id and logo URL are requested for the clicked job's company.
			final Set<CompanyField> companyFields = new HashSet<CompanyField>();
			Collections.addAll(companyFields, CompanyField.ID,
					CompanyField.LOGO_URL);
			
			// Takes the Job from the row view's tag rather than from the position, so a filtered
			// list still yields the tapped job.
			final Job job = (Job) view.getTag();
			// The company lookup is a network call, so it runs in the background.
			new AsyncTask<Void, Void, Company>() {
				protected Company doInBackground(Void... params) {
			Company cmp = null;
			// Jobs whose company has no id skip the lookup, and the detail screen then gets a null
			// "Logo" argument.
			if(job.getCompany().getId() != null){
			 cmp = client
					.getCompanyById(job.getCompany().getId(), companyFields);
			}
			return cmp;
				}

				protected void onPostExecute(Company cmp) {
			// Nothing is opened once the screen has been left during the lookup.
			if (!isResumed())
				return;
			Bundle arguments = new Bundle();
			arguments.putString(JobFragment.JOB_ID, job.getId());
			arguments.putString("Logo",(cmp != null && cmp.getLogoUrl() != null)? cmp
					.getLogoUrl():null);
			
			JobDetailsFragment jobdetail = new JobDetailsFragment();
			jobdetail.setArguments(arguments);
			replaceFragment(jobdetail, getClass().getSimpleName());
				}
			}.execute();

			
			// Saved right on tap, before the background lookup ends, so the scroll position
			// survives the fragment swap and is restored in handler case 1.
			listState = listView.onSaveInstanceState();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.linkedin_jobs_main, container,
				false);
		listView = (ListView) view
				.findViewById(R.id.linkedin_jobs_list);
		searchtext = (EditText) view
				.findViewById(R.id.linkedin_landing_searchtext);
		searchicon = (ImageView) view
				.findViewById(R.id.linkedin_landing_searchicon);
		cancelbutton = (ImageView) view
				.findViewById(R.id.linkedin_landing_delete);

		Utils.enableFocusToList(getActivity(), listView);

		searchtext.setCursorVisible(true);
		searchtext.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		searchtext.setInputType(InputType.TYPE_CLASS_TEXT);
		searchtext.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// The keyboard's search key searches only when text is present; returning false
				// otherwise leaves the action to default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						&& searchtext.getText().length() > 0) {

					doSearch();

					return true;
				}
				return false;
			}
		});

		searchtext.addTextChangedListener(new SearchTextWatcher());

		searchicon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (searchtext.getText().length() > 0) {
					doSearch();
				}

			}
		});

		cancelbutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doClear();

			}
		});

		// Both tasks are created unexecuted, so the isRunning checks in onDestroy and the loaders
		// never see null.
		retrieveJobsTask = new RetrieveJobsTask();
		cmpnyLogoRetriever = new CompanyLogoRetreiver();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Nothing loads until the base class has a client; cached jobs are redrawn only when their
		// logos were also fetched, otherwise a full reload runs.
		if (client != null) {

			if (jobList != null && jobList.size() > 0 && logoresult != null) {
				if (!searchtext.getText().toString().isEmpty()) {
					cancelbutton.setVisibility(View.VISIBLE);
				}
				Message msg = Message.obtain();
				msg.what = 1;
				msg.obj = logoresult;
				handler.sendMessage(msg);
			} else {
				processConnect();
			}

		}

	}

	protected void filterString(String string) {
		// Filters only the rows already loaded, with no network call; an empty string is ignored
		// here and handled by clearFilter instead.
		if (adapter != null && !TextUtils.isEmpty(string)) {
			adapter.getFilter().filter(string);
			cancelbutton.setVisibility(View.VISIBLE);
		}
	}

	private void clearFilter() {
		if (adapter != null) {
			// Filtering with an empty string is how the full list is brought back.
			adapter.getFilter().filter("");
			cancelbutton.setVisibility(View.GONE);
		}
	}

	protected void processConnect() {
		// An empty box loads suggestions, while any text runs a keyword search, which also hides
		// the keyboard and shows the clear button.
		if (searchtext.getText().toString().isEmpty()) {
			showSuggestedJobs(searchtext.getText().toString());
		} else {
			doSearch();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		showProgress(false);
		// A cancelled AsyncTask skips onPostExecute, so a cancelled task posts no further message
		// to the handler.
		if (retrieveJobsTask.isRunning()) {
			retrieveJobsTask.cancel(true);
		}
		if (cmpnyLogoRetriever.isRunning()) {
			cmpnyLogoRetriever.cancel(true);
		}

	}

	protected void doSearch() {
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchtext.getWindowToken(), 0);
		cancelbutton.setVisibility(View.VISIBLE);
		showSuggestedJobs(searchtext.getText().toString());

	}

	private void doClear() {
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchtext.getWindowToken(), 0);
		if (adapter != null) {
			adapter.getFilter().filter("");
		}
		cancelbutton.setVisibility(View.GONE);
		// Setting the text also fires SearchTextWatcher, which clears the filter; the now empty
		// text makes showSuggestedJobs fetch suggestions.
		searchtext.setText("");
		showSuggestedJobs(searchtext.getText().toString());

	}

	protected void showSuggestedJobs(String search) {
		showProgress(true);
		// A search still running is cancelled first, so it is replaced rather than re-executed.
		if (retrieveJobsTask.isRunning()) {
			retrieveJobsTask.cancel(true);
		}
		// A fresh task is built because an AsyncTask instance can execute only once; a never-run
		// task also passes through !isRunning().
		if (!retrieveJobsTask.isRunning()
				|| retrieveJobsTask.getStatus().equals(AsyncTask.Status.FINISHED)
				|| retrieveJobsTask.isCancelled()) {
			retrieveJobsTask = new RetrieveJobsTask();
		}
		// With no argument, doInBackground sees an empty params array and asks for suggestions;
		// text such as "android" becomes the KEYWORDS search parameter.
		if (TextUtils.isEmpty(search)) {
			retrieveJobsTask.execute();
		} else {
			retrieveJobsTask.execute(search);
		}
	}

	private class RetrieveJobsTask extends AsyncTask<String, Void, Void> {

		protected Void doInBackground(String... params) {
			String searchString = null;
			Map<SearchParameter, String> searchParameters = new HashMap<SearchParameter, String>();
			if (params.length > 0) {
				searchString = params[0];
				searchParameters.put(SearchParameter.KEYWORDS, searchString);
			}
			Set<JobField> jobFields = new HashSet<JobField>();
			Collections.addAll(jobFields, JobField.ID,
					JobField.POSITION_TITLE, JobField.DESCRIPTION_SNIPPET,
					JobField.DESCRIPTION, JobField.COMPANY_ID,
					JobField.COMPANY_NAME, JobField.LOCATION_DESCRIPTION,
					JobField.COMPANY, JobField.POSTING_TIMESTAMP);

			if (searchString != null) {
				// jobList is replaced on the background thread and read by the handler only after
				// onPostExecute posts message 0.
				jobList = client.searchJobs(searchParameters, jobFields)
						.getJobList();
			} else {
				jobList = client.getJobSuggestions(jobFields).getJobList();
			}

			return null;
		}

		protected void onPostExecute(final Void result) {
			handler.sendEmptyMessage(0);

		}

		public boolean isRunning() {
			return getStatus().equals(Status.RUNNING);
		}
	}


	private void getCompanyLogo(List<Job> joblist) {
		// The set drops duplicates, so a company with several jobs is fetched once; jobs without a
		// company id get no logo entry.
		HashSet<String> companyIdSet = new HashSet<String>();
		for (Job job : joblist) {
			if(job.getCompany().getId() != null)
			{
				companyIdSet.add(job.getCompany().getId());
			}
		    
		}
		// A logo lookup still running is cancelled first, so it is replaced rather than re-executed.
		if (cmpnyLogoRetriever.isRunning()) {
			cmpnyLogoRetriever.cancel(true);
		}
		if (!cmpnyLogoRetriever.isRunning()
				|| cmpnyLogoRetriever.getStatus().equals(AsyncTask.Status.FINISHED)
				|| cmpnyLogoRetriever.isCancelled()) {
			cmpnyLogoRetriever = new CompanyLogoRetreiver();
		}
		cmpnyLogoRetriever.execute(companyIdSet);
	}
	
	
	private class CompanyLogoRetreiver extends AsyncTask<HashSet<String>, Void, HashMap<String, String>> {
		HashSet<String> companyIdSet;
		
		/**
		 * Requests run one after another, one per company id; a failed or logo-less reply leaves
		 * that id out, so the map may be empty but is never null.
		 */
		protected HashMap<String, String> doInBackground(HashSet<String>... params) {
			companyIdSet = params[0];
			HashMap<String, String> fetchedUrls = new HashMap<String,String>();
		    
			for (String id : companyIdSet) {
		      // Asks the REST endpoint for the logo-url field only, in JSON format.
		      String fetchUrl = "https://api.linkedin.com/v1/companies/"+id+":(logo-url)?format=json";
		      Log.d("Fetch URL", fetchUrl);
		      String response = null;
			try {
				response = read(getLinkedInClient().callApiByUrl(fetchUrl));
			} catch (IOException e) {
				// A read failure is logged and response stays null, so this id is skipped below.
				e.printStackTrace();
			}
		     Log.d("Fetch Response", String.valueOf(response));
		      // Needs more than two characters, so the end index below stays positive, and an
		      // "http" substring to mark the URL value.
		      if(response != null && response.length() > 2 && response.indexOf("http") >= 0){
		      // the logo URL is the JSON value starting at "http", without the closing quote and brace
		      fetchedUrls.put(id, response.substring(response.indexOf("http"), response.length()-2));
		      }
		      
			}
			return fetchedUrls;
		    
		}

		protected void onPostExecute(final HashMap<String, String> result) {
			super.onPostExecute(result);
			// Cached before display, so onResume can redraw jobs and logos without refetching.
			logoresult = result;
			Message msg = Message.obtain();
			msg.what = 1;
			msg.obj = result;
			handler.sendMessage(msg);
		}
		
		public boolean isRunning() {
			return getStatus().equals(Status.RUNNING);
		}
	}
	
	
	
	/**
	 * Joins all lines without separators, which fits a single-object JSON reply; the stream is
	 * closed in finally even when reading fails.
	 */
	private static String read(InputStream in) throws IOException {
	    StringBuilder sb = new StringBuilder();
	    BufferedReader r = new BufferedReader(new InputStreamReader(in), 1000);
	    try {
	        for (String line = r.readLine(); line != null; line = r.readLine()) {
	            sb.append(line);
	        }
	    } finally {
	        in.close();
	    }
	    return sb.toString();
	}

	private class SearchTextWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable arg0) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Whitespace-only text counts as empty and clears the filter; no filtering happens
			// until an adapter exists.
			if (s.length() > 0 && s.toString().trim().length() > 0
					&& adapter != null) {
				filterString(s.toString());
			} else {
				clearFilter();
			}
		}
	}
}
