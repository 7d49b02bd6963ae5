/*
 * Shows the details of one LinkedIn job, chosen by the id and logo URL in the fragment arguments,
 * and lets the user bookmark or unbookmark it. On each resume with a client, a background task
 * fetches the job, the user's job bookmarks and the company description, then posts a message to
 * the handler, which fills the views and sets the bookmark button. The button swaps its text and
 * click listener between a bookmark and an unbookmark action, each running its own background task
 * that reports back through the same handler. Progress is shown when a task is requested and
 * hidden when the handler processes any message.
 */
package com.talredex.Straxis.Social.Linkedin.Fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.format.Time;
import android.text.util.Linkify;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.code.linkedinapi.client.enumeration.CompanyField;
import com.google.code.linkedinapi.client.enumeration.JobField;
import com.google.code.linkedinapi.schema.Company;
import com.google.code.linkedinapi.schema.Industry;
import com.google.code.linkedinapi.schema.Job;
import com.google.code.linkedinapi.schema.JobBookmark;
import com.google.code.linkedinapi.schema.JobFunction;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Social.Linkedin.Activity.LinkedInLanding;
import com.talredex.Straxis.Utils.ImageLoader;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class JobDetailsFragment extends BaseFragment {
	private TextView jobTitle, jobDescription, jobPosting, jobIndustries,
			jobId, jobType, jobCompanyDescription, jobFunctions, bookmarkButton,
			jobSkills, jobCompanyInfo, jobExperience, joblocation;
	private ImageView logo;
	/**
	 * Set by the retrieve task only when the job's company has an id; when it is null,
	 * updateJobDetail hides the company description and its header.
	 */
	private Company company;
	private static final String TAG = "LinkedInJobs";
	private Job job;
	private List<JobBookmark> jobBookmarks;
	private ImageLoader imageLoader;
	private ScrollView scroller;
	private String jobid;
	private String logoString;
	/**
	 * Written on the worker thread by the retrieve task and read by updateJobDetail once the
	 * handler receives the retrieve message.
	 */
	private boolean isJobBookmarked = false;
	private Context ctx;
	private View view;

	/**
	 * The `what` codes the handler dispatches on; each task's onPostExecute sends exactly one of
	 * them.
	 */
	private final static int MSG_RETRIEVE_JOB = 0;
	private final static int MSG_BOOKMARK_JOB = 1;
	private final static int MSG_UNBOOKMARK_JOB = 2;

	/**
	 * References are kept so onDestroy can cancel running tasks and the start checks can replace
	 * finished ones, since an AsyncTask instance executes only once.
	 */
	private JobRetrieveTask jobretrieveTask;
	private JobBookmarkTask jobBookmarkTask;
	private JobUnbookmarkTask jobUnbookmarkTask;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.linkedin_jobdetails_main, container,
				false);
		// "JobId" identifies the job for every client call; "Logo" may be absent, in which case
		// the default drawable is shown.
		jobid = this.getArguments().getString("JobId");
		logoString = this.getArguments().getString("Logo");
		bookmarkButton = (TextView) view.findViewById(R.id.jobSaveButton);
		scroller = (ScrollView) view.findViewById(R.id.scroller);
		// Kept hidden until updateJobDetail makes it visible, so empty fields never appear before
		// the data arrives.
		scroller.setVisibility(View.INVISIBLE);

		jobTitle = (TextView) view
				.findViewById(R.id.linkedin_job_detail_row_jobTitle);
		jobCompanyInfo = (TextView) view
				.findViewById(R.id.linkedin_job_detail_row_jobCompany);
		joblocation = (TextView) view
				.findViewById(R.id.linkedin_job_detail_row_jobLocation);
		jobDescription = (TextView) view.findViewById(R.id.jobDescription);
		jobSkills = (TextView) view.findViewById(R.id.jobSkills);
		jobCompanyDescription = (TextView) view
				.findViewById(R.id.jobCompanyDescription);
		jobPosting = (TextView) view.findViewById(R.id.jobPosting);
		jobExperience = (TextView) view.findViewById(R.id.jobExperience);
		jobType = (TextView) view.findViewById(R.id.jobType);
		jobFunctions = (TextView) view.findViewById(R.id.jobFunctions);
		jobIndustries = (TextView) view.findViewById(R.id.jobIndustries);
		jobId = (TextView) view.findViewById(R.id.jobId);
		logo = (ImageView) view
				.findViewById(R.id.linkedin_job_detail_cover_image);
		ctx = this.getActivity();
		imageLoader = new ImageLoader(ctx);

		// Created unstarted so onDestroy and the isRunning checks always have an object to query,
		// even before any task has run.
		jobretrieveTask = new JobRetrieveTask();
		jobUnbookmarkTask = new JobUnbookmarkTask();
		jobBookmarkTask = new JobBookmarkTask();

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Without a client nothing is fetched and the scroller stays hidden.
		if (client != null) {
			processConnect();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only tasks in the RUNNING state are cancelled; a cancelled AsyncTask does not call
		// onPostExecute, so no message reaches the handler after destruction.
		if (jobretrieveTask.isRunning()) {
			jobretrieveTask.cancel(true);
		}
		if (jobUnbookmarkTask.isRunning()) {
			jobUnbookmarkTask.cancel(true);
		}
		if (jobBookmarkTask.isRunning()) {
			jobBookmarkTask.cancel(true);
		}
	}

	protected void processConnect() {
		showProgress(true);
		// A fresh task is built whenever the current one is not running, because calling execute
		// twice on one AsyncTask throws. On the first resume the task from onCreateView is
		// PENDING, so isRunning is false and it is replaced. If a retrieval is running, only the
		// progress indicator is shown, and that task's message hides it.
		if (!jobretrieveTask.isRunning()
				|| jobretrieveTask.getStatus().equals(
						AsyncTask.Status.FINISHED)
				|| jobretrieveTask.isCancelled()) {
			jobretrieveTask = new JobRetrieveTask();
			jobretrieveTask.execute();
		}
	}

	private class JobRetrieveTask extends AsyncTask<Void, Void, Void> {
		protected Void doInBackground(Void... params) {
			Set<JobField> fields = new HashSet<JobField>();
			// Only these job fields are requested, and updateJobDetail reads only from them.
			Collections.addAll(fields, JobField.ID, JobField.POSITION,
					JobField.POSITION_TITLE, JobField.DESCRIPTION,
					JobField.POSTING_TIMESTAMP, JobField.COMPANY_NAME,
					JobField.COMPANY_ID, JobField.LOCATION_DESCRIPTION,
					JobField.POSITION_INDUSTRIES,
					JobField.POSITION_JOB_FUNCTIONS,
					JobField.POSITION_JOB_TYPE,
					JobField.POSITION_EXPERIENCE_LEVEL,
					JobField.SKILLS_AND_EXPERIENCE);

			// Blocking network calls on the worker thread; results go into fields that the main
			// thread reads after the message.
			job = client.getJobById(jobid, fields);
			jobBookmarks = client.getJobBookmarks().getJobBookmarkList();
			isJobBookmarked = false;
			for (JobBookmark bookmark : jobBookmarks) {
				// Ids are compared without regard to case. The flag is reset before this scan, so
				// each retrieval reflects the current bookmarks.
				if (bookmark.getJob().getId().equalsIgnoreCase(jobid)) {
					isJobBookmarked = true;
				}
			}

			Set<CompanyField> companyField = new HashSet<CompanyField>();
			// Only the company description is requested, for the company section.
			Collections.addAll(companyField, CompanyField.DESCRIPTION);
			if (job.getCompany().getId() != null) {
				company = client.getCompanyById(job.getCompany().getId(),
						companyField);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Routing through the handler puts all view updates and hiding the progress indicator
			// in one place for all three tasks.
			handler.sendEmptyMessage(MSG_RETRIEVE_JOB);
		}

		public boolean isRunning() {
			return this.getStatus().equals(AsyncTask.Status.RUNNING);
		}
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
	 * handleMessage runs there.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == MSG_RETRIEVE_JOB) {
				updateJobDetail();
			} else if (msg.what == MSG_BOOKMARK_JOB) {
				setBookmarkButton(true);
				Toast.makeText(JobDetailsFragment.this.getActivity(),
						getString(R.string.linkedInBookmarkMessage),
						Toast.LENGTH_LONG).show();
			} else if (msg.what == MSG_UNBOOKMARK_JOB) {
				setBookmarkButton(false);
				Toast.makeText(JobDetailsFragment.this.getActivity(),
						getString(R.string.linkedInUnbookmarkMessage),
						Toast.LENGTH_LONG).show();
			}
			// Runs for every message, balancing the showProgress(true) made when the task was
			// requested.
			showProgress(false);
		}
	};

	/**
	 * Attached by setBookmarkButton while the job is not bookmarked; it uses the same
	 * replace-if-not-running rule as processConnect.
	 */
	private View.OnClickListener bookMarkListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			showProgress(true);
			if (!jobBookmarkTask.isRunning()
					|| jobBookmarkTask.getStatus().equals(
							AsyncTask.Status.FINISHED)
					|| jobBookmarkTask.isCancelled()) {
				jobBookmarkTask = new JobBookmarkTask();
				jobBookmarkTask.execute();
			}
		}
	};

	private class JobBookmarkTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			client.bookmarkJob(jobid);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			handler.sendEmptyMessage(MSG_BOOKMARK_JOB);
		}

		public boolean isRunning() {
			return this.getStatus().equals(AsyncTask.Status.RUNNING);
		}
	}

	/**
	 * Attached by setBookmarkButton while the job is bookmarked, so a click removes the bookmark.
	 */
	private View.OnClickListener unbookMarkListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			showProgress(true);
			if (!jobUnbookmarkTask.isRunning()
					|| jobUnbookmarkTask.getStatus().equals(
							AsyncTask.Status.FINISHED)
					|| jobUnbookmarkTask.isCancelled()) {
				jobUnbookmarkTask = new JobUnbookmarkTask();
				jobUnbookmarkTask.execute();
			}
		}
	};

	private class JobUnbookmarkTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... arg0) {
			client.unbookmarkJob(jobid);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			handler.sendEmptyMessage(MSG_UNBOOKMARK_JOB);
		}

		public boolean isRunning() {
			return this.getStatus().equals(AsyncTask.Status.RUNNING);
		}
	}

	/**
	 * true means the job is already bookmarked, so the button offers unbookmarking; nothing
	 * changes when the fragment is detached and getActivity returns null.
	 */
	private void setBookmarkButton(boolean bookmark) {
		// The cast requires the host activity to be a LinkedInLanding.
		LinkedInLanding ct = (LinkedInLanding) this.getActivity();
		if (ct != null) {
			if (bookmark) {
				bookmarkButton.setText(ct
						.getString(R.string.linkedInUnbookmarkLabel));
				bookmarkButton.setOnClickListener(unbookMarkListener);
			} else {
				bookmarkButton.setText(ct
						.getString(R.string.linkedInBookmarkLabel));
				bookmarkButton.setOnClickListener(bookMarkListener);
			}
		}
	}

	public void updateJobDetail() {
		scroller.setVisibility(View.VISIBLE);

		Log.d(TAG, "Job found: " + job.toString());

		if (logoString != null) {
			String logoUrl = logoString;
			logo.setTag(logoUrl);
			imageLoader.displayImage(logoUrl, ctx, logo,
					new ImageLoader.ImageConfig() {
						@Override
						public boolean isFixAspect() {
							return false;
						}

						@Override
						public int getWidth() {
							// Converts 60 dp to pixels for the current screen; at density 2.0 this
							// gives 120 px, and the cast truncates any fraction.
							return (int) TypedValue.applyDimension(
									TypedValue.COMPLEX_UNIT_DIP, 60, ctx
											.getResources().getDisplayMetrics());
						}

						@Override
						public int getHeight() {
							return (int) TypedValue.applyDimension(
									TypedValue.COMPLEX_UNIT_DIP, 60, ctx
											.getResources().getDisplayMetrics());
						}
					});
		} else {
			// Used when no logo URL was passed in the arguments.
			logo.setBackgroundResource(R.drawable.defaultface);
		}

		jobTitle.setText(job.getPosition().getTitle());
		jobCompanyInfo.setText(job.getCompany().getName());
		joblocation.setText(job.getLocationDescription());
		// The description is treated as HTML markup and rendered as styled text.
		jobDescription.setText(Html.fromHtml(job.getDescription()));
		// With no skills text the skills body and its header are both hidden; otherwise web,
		// email, phone and map patterns become clickable links.
		if (job.getSkillsAndExperience() == null) {
			jobSkills.setVisibility(View.GONE);
			view.findViewById(R.id.skillsHeader).setVisibility(View.GONE);
		} else {
			jobSkills.setText(Html.fromHtml(job.getSkillsAndExperience()));
			Linkify.addLinks(jobSkills, Linkify.ALL);
		}

		if (company == null || company.getDescription() == null) {
			jobCompanyDescription.setVisibility(View.GONE);
			view.findViewById(R.id.companyHeader).setVisibility(View.GONE);
		} else {
			jobCompanyDescription.setText(company.getDescription());
		}

		// The posting timestamp is read as milliseconds and formatted as the full month name, the
		// space-padded day and the four-digit year.
		Time t = new Time();
		t.set(job.getPostingTimestamp());

		jobPosting.setText(t.format("%B %e, %Y"));
		// A missing job type name hides the whole row, label included, rather than leaving it
		// blank.
		if (job.getPosition().getJobType().getName() == null) {
			view.findViewById(R.id.jobRowType).setVisibility(View.GONE);
		} else {
			jobType.setText(job.getPosition().getJobType().getName());
		}

		if (job.getPosition().getExperienceLevel().getName() == null) {
			view.findViewById(R.id.jobRowExperience).setVisibility(View.GONE);
		} else {
			jobExperience
					.setText(job.getPosition().getExperienceLevel().getName());
		}

		// Names are joined with ", " placed before every entry but the first; functions A and B
		// give "A, B", a single one gives just "A", and an empty list hides the row.
		List<JobFunction> jobFunctionList = job.getPosition().getJobFunctions()
				.getJobFunctionList();
		if (jobFunctionList.isEmpty()) {
			view.findViewById(R.id.jobRowFunctions).setVisibility(View.GONE);
		} else {
			StringBuilder content = new StringBuilder();
			for (int i = 0; i < jobFunctionList.size(); i++) {
				if (i > 0) {
					content.append(", ");
				}
				content.append(jobFunctionList.get(i).getName());

			}
			jobFunctions.setText(content.toString());
		}

		// Same joining rule as the job functions; an empty industry list hides its row.
		List<Industry> jobIndustryList = job.getPosition().getIndustries()
				.getIndustryList();
		if (jobIndustryList.isEmpty()) {
			view.findViewById(R.id.jobRowIndustries).setVisibility(View.GONE);
		} else {
			StringBuilder content = new StringBuilder();
			for (int i = 0; i < jobIndustryList.size(); i++) {
				if (i > 0) {
					content.append(", ");
				}
				content.append(jobIndustryList.get(i).getName());
			}
			jobIndustries.setText(content.toString());
		}

		jobId.setText(job.getId());
		// Set last so the button reflects the bookmark state found by the retrieval that just
		// finished.
		setBookmarkButton(isJobBookmarked);
	}

}
