/*
 * Shows one company's profile from the LinkedIn API and lets the user follow or unfollow it. The
 * work runs in three AsyncTask subclasses, and each one's onPostExecute posts a code to the shared
 * handler. Code 0 redraws the screen from the fetched company and the list of followed ids. The
 * follow and unfollow codes flip the button state and start a refetch. Each task object is
 * recreated before reuse because an AsyncTask instance runs only once, and onDestroy cancels any
 * task that is still running.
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
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.code.linkedinapi.client.enumeration.CompanyField;
import com.google.code.linkedinapi.schema.Company;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.ImageLoader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class CompanyFragment extends BaseFragment {
	public static final String COMPANY_ID = "CompanyId";
	/**
	 * Company id read from the fragment arguments; used for the fetch, for the followed-id match
	 * and for unfollow.
	 */
	private String cmpId;
	/**
	 * Filled by CompanyConnectTask on a worker thread; null until the first fetch returns, and
	 * onResume uses it to choose between redraw and refetch.
	 */
	private Company cmp;
	private ScrollView scroller;
	private TextView cmpName, cmpDes, cmpFollowers;
	private TextView desHeader, description;
	private ImageView des_arrow;
	private TextView cmpemployees, cmpLocation, cmpWebsite;
	private View view1, view2, view3;
	private TextView followButton;
	private ImageView cmpLogo;
	private ImageLoader imageLoader;
	/**
	 * Ids of companies the user follows, filled by read; the redraw compares each one to cmpId to
	 * decide whether the button reads UnFollow.
	 */
	public ArrayList<String> cmpArrayList;
	private CompanyConnectTask companyConnectTask;
	private UnFollowCmpny unFollowCmpny;
	private FollowCmpny followCmpny;
	/**
	 * Total number of followed companies, passed as the count parameter so one request returns
	 * every followed id.
	 */
	private int followCmpCount;

	/**
	 * Handler codes; code 0, sent by CompanyConnectTask and onResume, is the plain redraw.
	 */
	private static final int MSG_UNFOLLOW_COMPANY = 0x1;
	private static final int MSG_FOLLOW_COMPANY = 0x2;
	/**
	 * Current follow state; decides whether a button click follows or unfollows.
	 */
	private boolean isFollowingCompany = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.linkedin_company_main, container, false);
		cmpId = getArguments().getString("CompanyID");
		scroller = (ScrollView) view.findViewById(R.id.scroller);

		cmpName = (TextView) view.findViewById(R.id.linkedin_company_detail_row_cmpTitle);
		cmpDes = (TextView) view.findViewById(R.id.linkedin_company_detail_row_cmpDes);
		cmpFollowers = (TextView) view.findViewById(R.id.linkedin_company_detail_row_cmpFollowers);

		desHeader = (TextView) view.findViewById(R.id.linkedin_company_description_header);
		description = (TextView) view.findViewById(R.id.description);
		des_arrow = (ImageView) view.findViewById(R.id.linkedin_cmp_des_arrow);
		
		cmpemployees = (TextView) view.findViewById(R.id.linkedin_cmp_emp_count);
		view1 = view.findViewById(R.id.linkedin_cmp_view_1);
		view2 = view.findViewById(R.id.linkedin_cmp_view_2);
		cmpLocation = (TextView) view.findViewById(R.id.linkedin_cmp_location);
		
		view3 = view.findViewById(R.id.linkedin_cmp_view_3);
		
		cmpWebsite = (TextView) view.findViewById(R.id.linkedin_cmp_website);
		
		followButton = (TextView) view.findViewById(R.id.followButton);
		cmpLogo = (ImageView) view.findViewById(R.id.linkedin_company_detail_cover_image);

		// Content stays hidden until the first redraw finds a company.
		scroller.setVisibility(ScrollView.INVISIBLE);
		imageLoader = new ImageLoader(getActivity());
		// The task objects exist from here on, so onDestroy and the listeners can query their
		// status.
		companyConnectTask = new CompanyConnectTask();
		unFollowCmpny = new UnFollowCmpny();
		followCmpny = new FollowCmpny();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Without a client nothing loads. A company that is already fetched, for example after
		// returning from the detail screen, is redrawn without a new request.
		if (client != null) {
			if (cmp != null)
				handler.sendEmptyMessage(0);
			else
				processConnect();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		showProgress(false);
		// A cancelled AsyncTask skips onPostExecute, so no message reaches the handler after
		// destroy.
		if (companyConnectTask.isRunning())
			companyConnectTask.cancel(true);
		if (unFollowCmpny.isRunning())
			unFollowCmpny.cancel(true);
		if (followCmpny.isRunning())
			followCmpny.cancel(true);
	}

	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			// After a follow change the label flips at once and a refetch runs, so the follower
			// count is redrawn when code 0 arrives.
			if (msg.what == MSG_UNFOLLOW_COMPANY) {
				isFollowingCompany = false;
				followButton.setText("Follow");
				updateCompanyDetail();
				Toast.makeText(getActivity(), "Now You are not following " + cmp.getName(), Toast.LENGTH_LONG).show();
				
			} else if (msg.what == MSG_FOLLOW_COMPANY) {
				isFollowingCompany = true;
				followButton.setText("UnFollow");
				updateCompanyDetail();
				Toast.makeText(getActivity(), "Now You are following " + cmp.getName(), Toast.LENGTH_LONG).show();
				
			} else {
				// Redraw path: hides progress, re-enables the button that a click disabled, and
				// fills each section.
				if (cmp != null) {
					showProgress(false);
					followButton.setEnabled(true);
					scroller.setVisibility(ScrollView.VISIBLE);
					// The match ignores case. A hit sets the state to following, and no hit leaves
					// the current state unchanged.
					for (String id : cmpArrayList) {
						if (id != null && id.equalsIgnoreCase(cmpId)) {
							isFollowingCompany = true;
							followButton.setText("UnFollow");
						}

					}
					followButton.setOnClickListener(followListener);
					cmpName.setText(cmp.getName());
					cmpDes.setText(cmp.getIndustry() + " Industry");
					cmpFollowers.setText(cmp.getNumFollowers() + " Followers");
					
					// Each optional section (description, employees, location, website) is made
					// visible only when the company has that field.
					if (cmp.getDescription() != null && !cmp.getDescription().isEmpty()) {
						desHeader.setText("About " + cmp.getName());
						description.setText(cmp.getDescription());
						description.setOnClickListener(descriptionListener);
						desHeader.setVisibility(View.VISIBLE);
						description.setVisibility(View.VISIBLE);
						des_arrow.setVisibility(View.VISIBLE);
					}
					if (cmp.getEmployeeCountRange() != null) {
						cmpemployees.setText(cmp.getEmployeeCountRange().getName() + " Employees");
						view1.setVisibility(View.VISIBLE);
						cmpemployees.setVisibility(View.VISIBLE);
					}
					// Only the first location is shown, and the state follows after a comma when
					// present; city X with state Y gives "X, Y", and with no state just "X".
					if(cmp.getLocations() != null){
						cmpLocation.setText(cmp.getLocations().getLocationList().get(0).getAddress().getCity()+ 
								(cmp.getLocations().getLocationList().get(0).getAddress().getState() != null ? ", " + cmp.getLocations().getLocationList().get(0).getAddress().getState() : ""));
						view2.setVisibility(View.VISIBLE);
						cmpLocation.setVisibility(View.VISIBLE);
					}
					if(cmp.getWebsiteUrl()!= null && !cmp.getWebsiteUrl().isEmpty()){
						cmpWebsite.setText(cmp.getWebsiteUrl());
						view3.setVisibility(View.VISIBLE);
						cmpWebsite.setVisibility(View.VISIBLE);
					}

					String logoUrl = cmp.getLogoUrl();
					if (logoUrl != null) {
						cmpLogo.setTag(logoUrl);
						imageLoader.displayImage(logoUrl, getActivity(), cmpLogo, null);
					}
				} else {
					Toast.makeText(getActivity(), "No Company FOund ", Toast.LENGTH_LONG).show();
				}
			}
		}
	};

	protected void processConnect() {
		showProgress(true);
		// A new empty list is made before each first fetch; read then clears and refills it.
		cmpArrayList = new ArrayList<String>();
		updateCompanyDetail();
	}

	private View.OnClickListener followListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {

			// Button and description clicks are blocked until the next redraw, so a second click
			// cannot start another request meanwhile.
			if (!isFollowingCompany) {
				showProgress(true);
				followButton.setEnabled(false);
				description.setOnClickListener(null);
				// A new task is made unless the current one is running and not cancelled, since an
				// AsyncTask instance can execute only once.
				if (!followCmpny.isRunning() || followCmpny.getStatus().equals(AsyncTask.Status.FINISHED) || followCmpny.isCancelled()) {
					followCmpny = new FollowCmpny();
				}
				followCmpny.execute();
			} else {
				showProgress(true);
				followButton.setEnabled(false);
				description.setOnClickListener(null);
				if (!unFollowCmpny.isRunning() || unFollowCmpny.getStatus().equals(AsyncTask.Status.FINISHED) || unFollowCmpny.isCancelled()) {
					unFollowCmpny = new UnFollowCmpny();
				}
				unFollowCmpny.execute();
			}

		}
	};
	
	/**
	 * Opens CompanyDetailFragment with the id, name, shown description and logo URL; the redraw
	 * attaches this listener only when a description exists.
	 */
	private View.OnClickListener descriptionListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Bundle args = new Bundle();
			args.putString("CompanyId", cmp.getId());
			args.putString("CompanyName", cmpName.getText().toString());
			args.putString("CompanyDesc", description.getText().toString());
			args.putString("CompanyLogo", cmp.getLogoUrl());
			CompanyDetailFragment cmpdetail = new CompanyDetailFragment();
			cmpdetail.setArguments(args);
			replaceFragment(cmpdetail, getClass().getSimpleName());
		}
	};

	private void updateCompanyDetail() {
		// While a fetch is running and not cancelled, a further request is dropped rather than
		// queued.
		if (!companyConnectTask.isRunning() || companyConnectTask.getStatus().equals(AsyncTask.Status.FINISHED) || companyConnectTask.isCancelled()) {
			companyConnectTask = new CompanyConnectTask();
			companyConnectTask.execute();
		}
	}


	// Collects the ids of the followed companies from the JSON response, line by line
	private void read(InputStream input) throws IOException {

		cmpArrayList.clear();
		try {
		BufferedReader r = new BufferedReader(new InputStreamReader(input), 1000);
		  String line = r.readLine();
		  while( line != null ){
			  // Takes the text from five characters after "id" up to the first "}". For example,
			  // the line {"id": 1337} yields 1337. Each matching line is expected to hold one id
			  // followed by a closing brace.
			  if(line.contains("id"))
			  cmpArrayList.add(line.substring(line.indexOf("id")+5, line.indexOf("}")));
		    line = r.readLine();
		  }
		} finally {
		// The stream is closed even when reading throws.
		input.close();
		}
	}

	/**
	 * Follows the loaded company on a worker thread, then posts MSG_FOLLOW_COMPANY.
	 */
	private class FollowCmpny extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... arg0) {
			client.followCompany(cmp.getId());
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			handler.sendEmptyMessage(MSG_FOLLOW_COMPANY);
		}

		/**
		 * True only while the task is in the RUNNING state; PENDING and FINISHED tasks give false.
		 */
		public boolean isRunning() {
			return getStatus().equals(AsyncTask.Status.RUNNING);
		}
	}

	/**
	 * Unfollows by cmpId through linkedinClient, then posts MSG_UNFOLLOW_COMPANY.
	 */
	private class UnFollowCmpny extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... arg0) {
			linkedinClient.unFollowCompanybyID(cmpId);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			handler.sendEmptyMessage(MSG_UNFOLLOW_COMPANY);
		}

		public boolean isRunning() {
			return getStatus().equals(AsyncTask.Status.RUNNING);
		}
	}

	/**
	 * Loads the company, then the count of followed companies, then their ids, and posts code 0
	 * when done.
	 */
	private class CompanyConnectTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			Set<CompanyField> cmpFields = new HashSet<CompanyField>();
			// The redraw and the description listener read only fields that appear in this set.
			Collections.addAll(cmpFields, new CompanyField[] { CompanyField.ID, CompanyField.NAME, CompanyField.DESCRIPTION, CompanyField.LOGO_URL, CompanyField.SQUARE_LOGO_URL,
					CompanyField.NUM_FOLLOWERS, CompanyField.INDUSTRY, CompanyField.EMPLOYEE_COUNT_RANGE, CompanyField.LOCATIONS_ADDRESS,
					CompanyField.LOCATIONS_ADDRESS_CITY, CompanyField.LOCATIONS_IS_ACTIVE, CompanyField.WEBSITE_URL });
			cmp = client.getCompanyById(cmpId, cmpFields);
			// With 42 followed companies, for example, the URL asks for count=42.
			followCmpCount = client.getFollowedCompanies().getTotal().intValue();

			String fetchUrl = "https://api.linkedin.com/v1/people/~/following/companies:(id)?" + "count=" + followCmpCount + "&format=json";
			Log.d("Fetch URL", fetchUrl);

			String response = null;
			try {
				// The first stream is only turned into the logged string and closed. A second call
				// supplies the stream that read parses and closes.
				InputStream first = getLinkedInClient().callApiByUrl(fetchUrl);
				response = first.toString();
				first.close();
				read(getLinkedInClient().callApiByUrl(fetchUrl));
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
			if (response != null)
				Log.d("Fetch Response", response);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			handler.sendEmptyMessage(0);
		}

		public boolean isRunning() {
			return getStatus().equals(AsyncTask.Status.RUNNING);
		}
	}

}
