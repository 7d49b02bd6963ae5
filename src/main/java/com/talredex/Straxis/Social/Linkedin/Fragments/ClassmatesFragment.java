/*
 * Runs a LinkedIn people search on a background task, sending the search box text as the first
 * name and limiting results to four network facet values, then lists the people found. The path is
 * onResume, then processConnect, then showClassmates, which starts SearchByNameTask; on success
 * its onPostExecute messages the handler, which builds a PersonAdapter from the shared people
 * field. Typing filters the loaded list in memory, while the search key or icon queries the server
 * again. Tapping a row packs that person's id, name, profile URL and request headers into a bundle
 * and opens ClassmatesDetailsFragment.
 */
package com.talredex.Straxis.Social.Linkedin.Fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.google.code.linkedinapi.client.Parameter;
import com.google.code.linkedinapi.client.enumeration.FacetField;
import com.google.code.linkedinapi.client.enumeration.ProfileField;
import com.google.code.linkedinapi.client.enumeration.SearchParameter;
import com.google.code.linkedinapi.schema.FacetType;
import com.google.code.linkedinapi.schema.Headers;
import com.google.code.linkedinapi.schema.HttpHeader;
import com.google.code.linkedinapi.schema.People;
import com.google.code.linkedinapi.schema.PeopleSearch;
import com.google.code.linkedinapi.schema.Person;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Social.Linkedin.Adapter.PersonAdapter;
import com.talredex.Straxis.Utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ClassmatesFragment extends BaseFragment {

	private static final String TAG = "LinkedInClassmates";
	/**
	 * Scroll state of the list, saved when a row is tapped and restored after the handler rebuilds
	 * the adapter, so coming back from the detail view keeps the position.
	 */
	private Parcelable listState;
	private PeopleSearch peoplesearch;
	/**
	 * Written on the background thread by SearchByNameTask and read on the main thread by the
	 * handler; the handler only runs after a search succeeds or when a list is already cached.
	 */
	private People people;
	private List<Person> personList;
	private PersonAdapter adapter;
	private ListView list;
	private SearchByNameTask searchbyNameTask;
	private EditText searchtext;
	private ImageView searchicon, cancelbutton;
	/**
	 * myUserId is fetched alongside each search and passed on to the detail fragment as "UserID".
	 */
	private String searchString, myUserId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.linkedin_search_main, container,
				false);

		list = (ListView) view.findViewById(R.id.list);
		searchtext = (EditText) view
				.findViewById(R.id.linkedin_landing_searchtext);
		searchicon = (ImageView) view.findViewById(R.id.linkedin_landing_searchicon);
		cancelbutton = (ImageView) view.findViewById(R.id.linkedin_landing_Delete);
		Utils.enableFocusToList(getActivity(), list);

		searchtext.setCursorVisible(true);
		// Shows a search key on the soft keyboard; the listener below only reacts to that action.
		searchtext.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		searchtext.setInputType(InputType.TYPE_CLASS_TEXT);
		searchtext.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// With empty text the action is not handled, so no search runs and the
					// keyboard acts as usual.
					if (searchtext.getText().length() > 0) {
						doSearch();
						handled = true;
					}
				}
				return handled;
			}
		});

		searchicon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (searchtext.getText().length() > 0) {
					doSearch();
				}
			}
		});

		searchtext.addTextChangedListener(new SearchTextWatcher());
		cancelbutton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				doClear();
			}
		});

		// An unstarted task exists from the start, so the isRunning checks in showClassmates and
		// onDestroy always have an instance to query.
		searchbyNameTask = new SearchByNameTask();

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// client is inherited; while it is null nothing loads.
		if (client != null) {
			// If results are already held, for example after returning from the detail fragment,
			// the list is redrawn from the cached people with no new query.
			if (personList != null && personList.size() > 0) {
				if (!searchtext.getText().toString().isEmpty())
					cancelbutton.setVisibility(View.VISIBLE);

				handler.sendEmptyMessage(0);
			} else
				processConnect();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// cancel(true) may interrupt the background work, and onPostExecute is then skipped, so
		// the handler is not messaged.
		if (searchbyNameTask.isRunning())
			searchbyNameTask.cancel(true);
	}

	private void doSearch() {
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchtext.getWindowToken(), 0);
		cancelbutton.setVisibility(View.VISIBLE);
		showClassmates();
	}

	private void doClear() {
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchtext.getWindowToken(), 0);
		cancelbutton.setVisibility(View.GONE);
		// Clearing the text fires SearchTextWatcher, which calls clearFilter; the search then
		// reruns with an empty first name.
		searchtext.setText("");
		showClassmates();
	}

	private void showClassmates() {
		showProgress(true);
		// Kept disabled until the handler or the task's error path re-enables it, so the text
		// cannot change during a query.
		searchtext.setEnabled(false);
		// A new task is started unless the current one is RUNNING. An AsyncTask can run only once,
		// so every query needs a fresh instance; if one is already running, its own completion
		// re-enables the box.
		if (!searchbyNameTask.isRunning()
				|| searchbyNameTask.getStatus().equals(Status.FINISHED)
				|| searchbyNameTask.isCancelled()) {
			searchbyNameTask = new SearchByNameTask();
			searchbyNameTask.execute();
		}
	}

	protected void processConnect() {
		// Empty text still queries, with an empty first name; otherwise doSearch also hides the
		// keyboard and shows the clear button.
		if (searchtext.getText().toString().isEmpty()) {
			showClassmates();
		} else
			doSearch();
	}

	private class SearchTextWatcher implements TextWatcher {
		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Text made only of spaces counts as empty and clears the filter. Before the first
			// results arrive there is no adapter, so typing does nothing.
			if (s.length() > 0 && s.toString().trim().length() > 0
					&& adapter != null) {
				filterString(s.toString());
			} else {
				clearFilter();
			}
		}
	}

	/**
	 * Narrows the rows already loaded through the adapter's filter, without a network call.
	 */
	protected void filterString(String string) {
		if (adapter != null && !TextUtils.isEmpty(string)) {
			searchString = string;
			adapter.getFilter().filter(string);
			cancelbutton.setVisibility(View.VISIBLE);
		}

	}

	private void clearFilter() {
		if (adapter != null) {
			adapter.getFilter().filter("");
			searchString = "";
			cancelbutton.setVisibility(View.GONE);
		}
	}

	/**
	 * Created with the fragment on the main thread, so handleMessage runs there; the message
	 * content is ignored.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			showProgress(false);
			personList = people.getPersonList();
			searchtext.setEnabled(true);

			if (personList.size() == 0) {
				Toast.makeText(getActivity(), "No people found",
						Toast.LENGTH_SHORT).show();
			} else {
				// The fragment may be detached by the time the message arrives, so the adapter is
				// only built while an activity is attached.
				if (getActivity() != null) {
					adapter = new PersonAdapter(getActivity(), personList);
					list.setAdapter(adapter);
					list.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							InputMethodManager imm = (InputMethodManager) getActivity()
									.getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(
									searchtext.getWindowToken(), 0);
							// Relies on each row view's tag being its Person object.
							Person person = (Person) view.getTag();

							Log.d(TAG, person.getApiStandardProfileRequest()
									.getUrl());
							Bundle arguments = new Bundle();
							arguments.putString("PersonId", person.getId());
							arguments.putString("PersonName",
									person.getFirstName() + " "
											+ person.getLastName());
							arguments.putString("UserID", myUserId);

							arguments
									.putString("PersonAccessUrl", person
											.getApiStandardProfileRequest()
											.getUrl());

							Headers headers = person
									.getApiStandardProfileRequest().getHeaders();
							Bundle headerBundle = new Bundle();

							// Each header becomes one string entry keyed by its name; a repeated
							// name keeps the last value.
							for (HttpHeader h : headers.getHttpHeaderList())
								headerBundle.putString(h.getName(), h.getValue());

							arguments.putBundle("PersonAccessHeaders",
									headerBundle);

							ClassmatesDetailsFragment classdetail = new ClassmatesDetailsFragment();
							classdetail.setArguments(arguments);

							replaceFragment(classdetail,
									getClass().getSimpleName());
							// Saved after the detail fragment replaces this one, for the restore
							// step in the next handler run.
							listState = list.onSaveInstanceState();
						}
					});
					if (listState != null) {
						list.onRestoreInstanceState(listState);
					}
				}

			}
		}
	};

	private class SearchByNameTask extends AsyncTask<Void, Void, Void> {

		/**
		 * Set on the background thread and checked in onPostExecute, so all UI work happens on the
		 * main thread.
		 */
		private RuntimeException error;

		@Override
		protected Void doInBackground(Void... param) {
			Map<SearchParameter, String> parameters = new HashMap<SearchParameter, String>();
			// The whole box text is the only search parameter, so an empty box sends an empty
			// first name.
			parameters.put(SearchParameter.FIRST_NAME, searchtext.getText()
					.toString());
			Set<ProfileField> ProfileFields = new HashSet<ProfileField>();
			Collections.addAll(ProfileFields, new ProfileField[] {
					ProfileField.ID, ProfileField.FIRST_NAME,
					ProfileField.LAST_NAME, ProfileField.HEADLINE,
					ProfileField.PICTURE_URL, ProfileField.DISTANCE,
					ProfileField.API_STANDARD_PROFILE_REQUEST });

			Set<FacetField> FacetFields = EnumSet.of(
					FacetField.NAME, FacetField.CODE,
					FacetField.BUCKET_NAME, FacetField.BUCKET_CODE,
					FacetField.BUCKET_COUNT);

			// Four NETWORK facet parameters, each added as a separate entry with the same facet
			// type.
			List<Parameter<FacetType, String>> facetParameters = new ArrayList<Parameter<FacetType, String>>();
			facetParameters.add(new Parameter<FacetType, String>(
					FacetType.NETWORK, "F"));
			facetParameters.add(new Parameter<FacetType, String>(
					FacetType.NETWORK, "S"));
			facetParameters.add(new Parameter<FacetType, String>(
					FacetType.NETWORK, "A"));
			facetParameters.add(new Parameter<FacetType, String>(
					FacetType.NETWORK, "O"));
			try {
				peoplesearch = client.searchPeople(parameters, ProfileFields,
						FacetFields, facetParameters);

				people = peoplesearch.getPeople();

				// A second request for the user's own id. If it fails, people is already set but
				// the search is still reported as failed.
				myUserId = client.getProfileForCurrentUser(ProfileFields).getId();
			} catch (RuntimeException e) {
				error = e;
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void param) {
			if (error != null) {
				Log.e(TAG, "Search failed", error);
				showProgress(false);
				searchtext.setEnabled(true);
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "Search failed",
							Toast.LENGTH_SHORT).show();
				}
				return;
			}
			// Success path; the handler hides progress and re-enables the search box.
			handler.sendEmptyMessage(0);
		}

		/**
		 * True from execute until onPostExecute finishes; PENDING and FINISHED tasks return false.
		 */
		public boolean isRunning() {
			return getStatus().equals(Status.RUNNING);
		}
	}

}
