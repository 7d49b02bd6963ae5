/*
 * Base for the LinkedIn screens. onCreate stores the activity's support fragment manager and the
 * shared client from SocialRequests, and the click handlers use both to swap the content area.
 * Each handler opens a native screen when a client is present, or otherwise falls back to a
 * WebViewFragment built from a link stored in SocialRequests.linkedindata. replaceFragment needs
 * the manager set in onCreate, so the handlers work only after onCreate has run. getDiffTime gives
 * subclasses short relative-age texts.
 */
package com.talredex.Straxis.Social.Linkedin.Fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.code.linkedinapi.client.LinkedInApiClient;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Social.Linkedin.Activity.LinkedInLanding;
import com.talredex.Straxis.Social.Linkedin.LinkedInClient;
import com.talredex.Straxis.Social.Linkedin.SocialRequests;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class BaseFragment extends Fragment {
	protected LinkedInClient linkedinClient;
	FragmentManager supportFragmentManager;
	/**
	 * Holds the same object as linkedinClient; when it is null, the click handlers take the web
	 * fallback.
	 */
	protected LinkedInApiClient client = null;
	private ClassmatesFragment clsfrag;
	private JobFragment jobfrag;
	private JoinFragment joinfrag;
	private CompanyFragment companyfrag;
	private WebViewFragment webfrag;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Activity activity = getActivity();
		// The hosting activity must be a FragmentActivity, or this cast throws.
		supportFragmentManager = ((FragmentActivity) activity)
				.getSupportFragmentManager();
		// Both fields are read once here, so a client set in SocialRequests later is not seen
		// until the fragment is created again.
		client = linkedinClient = SocialRequests.linkedinClient;
	}

	protected LinkedInClient getLinkedInClient() {
		return linkedinClient;
	}

	protected void showProgress(boolean val) {
		// The host must be a LinkedInLanding for the cast to succeed; when the fragment is
		// detached, getActivity returns null and the call is skipped.
		LinkedInLanding linkedinlanding = (LinkedInLanding) getActivity();
		if (linkedinlanding != null) {
			((LinkedInLanding) getActivity()).setProgressBar(val);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public String getDiffTime(long tm, SimpleDateFormat sdf) {
		StringBuilder str = new StringBuilder();
		String returnstr = "--";
		try {
			// Elapsed whole seconds since tm, in milliseconds, broken into minutes, hours, days
			// and 30-day months by integer division.
			Calendar currentCalendar = Calendar.getInstance();
			long diff = (currentCalendar.getTimeInMillis() - tm) / 1000;
			long mins = diff / 60;
			long hrs = mins / 60;
			long days = hrs / 24;
			long mons = days / 30;

			// Example: 100000 seconds gives hrs 27 and days 1. That is not under 86400 but is
			// under 2592000, so the result is "1 day". Exactly 60 seconds already falls into
			// minutes as "1 min".
			if (diff < 60) {
				str.append(diff);
				str.append(" sec");
				if (diff > 1) {
					str.append('s');
				}
			} else if (diff < 3600) {
				str.append(mins);
				str.append(" min");
				if (mins > 1) {
					str.append('s');
				}
			} else if (diff < 24 * 3600) {
				str.append(hrs);
				str.append(" hr");
				if (hrs > 1) {
					str.append('s');
				}

			} else if (diff < 30 * 24 * 3600) {
				str.append(days);
				str.append(" day");
				if (days > 1) {
					str.append('s');
				}
			} else {
				str.append(mons);
				str.append(" mon");
				if (mons > 1) {
					str.append('s');
				}
			}
			// An exception anywhere above leaves "--" as the result.
			returnstr = str.toString();
		} catch (Exception e) {
		}

		return returnstr;
	}

	/**
	 * Signed in (client set), each click handler opens its linkedin-j screen; otherwise it
	 * opens its stored link in a WebViewFragment under the "Link" argument,
	 * replacing the current back stack entry. A null or empty link shows a toast instead.
	 * SocialRequests.linkedindata must be set before any of these handlers runs.
	 */
	public void jobsClick() {
		// With a client, the native JobFragment replaces the current entry and no link is
		// consulted.
		if (client != null) {
			replaceFragment(jobfrag = new JobFragment());
			return;
		}

		// The null test comes first, so isEmpty is only called on a real string.
		if (SocialRequests.linkedindata.getJobLink() != null
				&& !SocialRequests.linkedindata.getJobLink().isEmpty()) {

			webfrag = new WebViewFragment();

			Bundle args = new Bundle();
			args.putString("Link", SocialRequests.linkedindata.getJobLink());
			webfrag.setArguments(args);
			replaceFragment(webfrag);
		}else{
			Toast.makeText(getActivity(), "Job details not found", Toast.LENGTH_LONG).show();
		}
	}

	public void companyClick() {
		if (client != null) {
			companyfrag = new CompanyFragment();
			Bundle args = new Bundle();
			// The company screen receives the stored company id under the "CompanyID" argument.
			args.putString("CompanyID", SocialRequests.linkedindata.getLinkedInCmpId());
			companyfrag.setArguments(args);
			replaceFragment(companyfrag);
			return;
		}

		if (SocialRequests.linkedindata.getCompanyLink() != null
				&& !SocialRequests.linkedindata.getCompanyLink().isEmpty()) {
			webfrag = new WebViewFragment();
			Bundle args = new Bundle();
			args.putString("Link", SocialRequests.linkedindata.getCompanyLink());
			webfrag.setArguments(args);
			replaceFragment(webfrag);
		}else{
			Toast.makeText(getActivity(), "Company details not found", Toast.LENGTH_LONG).show();
		}
	}

	public void joinClick() {
		if (client != null) {
			// Unlike the other handlers, this screen is not kept in a field.
			replaceFragment(new JoinMainFragment());
			return;
		}
		if (SocialRequests.linkedindata.getJoinLink() != null
				&& !SocialRequests.linkedindata.getJoinLink().isEmpty()) {

			webfrag = new WebViewFragment();

			Bundle args = new Bundle();
			args.putString("Link", SocialRequests.linkedindata.getJoinLink());
			webfrag.setArguments(args);
			replaceFragment(webfrag);

		}else{
			Toast.makeText(getActivity(), "Group details not found", Toast.LENGTH_LONG).show();
		}
	}

	public void classmatesClick() {
		if (client != null) {
			replaceFragment(clsfrag = new ClassmatesFragment());
			return;
		}
		if (SocialRequests.linkedindata.getClassmatesLink() != null
				&& !SocialRequests.linkedindata.getClassmatesLink().isEmpty()) {
			webfrag = new WebViewFragment();
			Bundle args = new Bundle();
			args.putString("Link",
					SocialRequests.linkedindata.getClassmatesLink());
			webfrag.setArguments(args);
			replaceFragment(webfrag);
		}else{
			Toast.makeText(getActivity(), "Classmates details not found", Toast.LENGTH_LONG).show();
		}
	}

	protected void replaceFragment(Fragment fragment) {
		replaceFragment(fragment, null);
	}

	// Without a back stack name the current entry is popped and replaced; with one the new fragment is pushed.
	protected void replaceFragment(Fragment fragment, String sBackStateName) {
		// popBackStack is queued ahead of the commit below, so the pop runs first and the new
		// fragment takes the place of the top entry instead of adding one.
		if (sBackStateName == null) {
			supportFragmentManager.popBackStack();
		}
		FragmentTransaction ft = supportFragmentManager.beginTransaction();
		// Every screen goes into the same container, so only one of them is shown at a time.
		ft.replace(R.id.content_frament, fragment);
		if (sBackStateName != null)
			ft.addToBackStack(sBackStateName);
		ft.commit();
	}
}
