/*
 * Shows a LinkedIn member's profile in a fragment and lets the user send that member a message.
 * onCreateView reads the ids, name, access URL and a header bundle from the arguments and keeps
 * the scroll view hidden. onResume starts RetrievePersonTask when the inherited client is set. The
 * task fetches the profile and, for anyone other than the viewer, up to five shared connections
 * with one picture URL each, then posts MSG_RETRIEVE_PERSON to the handler. The handler reveals
 * the view and fills it through displayMemberDetails. The task writes person, commonConnections
 * and mutual_Images on a background thread, and the main thread reads them only after
 * onPostExecute.
 */
package com.talredex.Straxis.Social.Linkedin.Fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.code.linkedinapi.client.enumeration.ProfileField;
import com.google.code.linkedinapi.schema.HttpHeader;
import com.google.code.linkedinapi.schema.Person;
import com.google.code.linkedinapi.schema.xpp.ApiStandardProfileRequestImpl;
import com.google.code.linkedinapi.schema.xpp.HeadersImpl;
import com.google.code.linkedinapi.schema.xpp.HttpHeaderImpl;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.ImageLoader;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * The arguments must hold a PERSON_ACCESS_HEADERS bundle, because onCreateView reads its key set
 * directly; the other keys supply ids, the name and the URL.
 */
public class ClassmatesDetailsFragment extends BaseFragment {
	private AlertDialog sendmsgDialog;
	private View view;

	public static final String PERSON_ACCESS_URL = "PersonAccessUrl";

	/**
	 * Argument key for a Bundle in which each key and its string value become one HTTP header on
	 * profileRequest.
	 */
	public static final String PERSON_ACCESS_HEADERS = "PersonAccessHeaders";

	public static final String PERSON_ID = "PersonId";
	public static final String PERSON_NAME = "PersonName";
	/**
	 * The viewer's own id, compared with PERSON_ID to decide whether shared connections are
	 * loaded, and passed as a recipient when sending a message.
	 */
	public static final String USER_ID = "UserID";

	private LayoutInflater layoutInflater;
	/**
	 * Handler messages when person data has been retrieved
	 */
	public static final int MSG_RETRIEVE_PERSON = 0;
	/**
	 * On this message the handler shows a "Message Sent" toast; the send dialog shows its own
	 * toast directly instead.
	 */
	public static final int MSG_SEND_MESSAGE = 1;

	private ApiStandardProfileRequestImpl profileRequest;

	private RetrievePersonTask retrievePersonTask;
	private String accessUrl;
	private TextView msgButton;
	private String personId;
	private String userId;
	private String personName;
	private ScrollView scroller;
	private Person person;
	/**
	 * Holds up to five connections shared with the viewer; it stays null when the viewer opens
	 * their own profile.
	 */
	private List<Person> commonConnections;
	/**
	 * Parallel to commonConnections: entry i is the picture URL of connection i, or "default".
	 */
	private ArrayList<String> mutual_Images;
	private ImageLoader imageLoader;
	private Context context;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		view = inflater.inflate(R.layout.linkedin_persondetails_main,
				container, false);

		layoutInflater = getActivity().getLayoutInflater();
		personId = getArguments().getString(PERSON_ID);
		personName = getArguments().getString(PERSON_NAME);
		userId = getArguments().getString(USER_ID);
		scroller = (ScrollView) view
				.findViewById(R.id.classmates_details_scroller);
		msgButton = (TextView) view.findViewById(R.id.person_msg_Button);

		msgButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sendmsgDialog = createMessageAlertDialog();
				sendmsgDialog.show();
			}
		});

		// INVISIBLE keeps the layout's space but hides the empty fields until the handler runs
		// after the first fetch.
		scroller.setVisibility(View.INVISIBLE);
		accessUrl = getArguments().getString(PERSON_ACCESS_URL);
		Bundle headerBundle = getArguments().getBundle(PERSON_ACCESS_HEADERS);
		AccessHeaders headers = new AccessHeaders();
		Set<String> keys = headerBundle.keySet();
		// Bundle.getString returns null for a value that is not a String, so such a key yields a
		// header with a null value.
		for (String key : keys) {
			HttpHeaderImpl header = new HttpHeaderImpl();
			header.setName(key);
			header.setValue(headerBundle.getString(key));
			headers.addHeader(header);
		}

		profileRequest = new ApiStandardProfileRequestImpl();
		profileRequest.setUrl(accessUrl);
		profileRequest.setHeaders(headers);
		context = getActivity();
		imageLoader = new ImageLoader(context);
		// Created but not started here, so onDestroy always has an instance to check;
		// processConnect starts a fresh one.
		retrievePersonTask = new RetrievePersonTask();

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// With no client, no fetch starts, and the scroller stays invisible because only the
		// handler reveals it.
		if (client != null) {
			processConnect();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only a task in the RUNNING state is cancelled; true asks for the worker thread to be
		// interrupted.
		if (retrievePersonTask.isRunning()) {
			retrievePersonTask.cancel(true);
		}
	}

	/**
	 * Make the call to LinkedIn
	 * 
	 */
	protected void processConnect() {
		showProgress(true);

		// An AsyncTask instance can run only once, so a new one is made whenever the current one
		// is not running, e.g. on every resume after an earlier fetch finished.
		if (!retrievePersonTask.isRunning()
				|| retrievePersonTask.getStatus().equals(
						AsyncTask.Status.FINISHED)
				|| retrievePersonTask.isCancelled()) {
			retrievePersonTask = new RetrievePersonTask();
			retrievePersonTask.execute();
		}
	}

	/**
	 * Created with no Looper argument, so it handles messages on the thread that built the
	 * fragment. Every message hides progress and shows the scroller before the message type is
	 * checked.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			showProgress(false);
			scroller.setVisibility(View.VISIBLE);
			if (msg.what == MSG_RETRIEVE_PERSON) {
				displayMemberDetails();
			} else if (msg.what == MSG_SEND_MESSAGE) {
				Toast.makeText(getActivity(), "Message Sent", Toast.LENGTH_LONG)
						.show();
			}
		}
	};

	/**
	 * Builds a new dialog on each button click, so the subject and body fields start empty every
	 * time.
	 */
	protected AlertDialog createMessageAlertDialog() {
		final EditText subject;
		final EditText message;
		LayoutInflater factory = LayoutInflater.from(getActivity());

		final View msgView = factory.inflate(R.layout.linkedin_send_message,
				null);

		subject = (EditText) msgView.findViewById(R.id.linkedin_sub_text);
		message = (EditText) msgView.findViewById(R.id.linkedin_message_text);
		TextView to_Name = (TextView) msgView
				.findViewById(R.id.linkedin_to_person_name);
		to_Name.setText("To: " + personName);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("LinkedIn - Send Message");
		builder.setView(msgView);
		builder.setCancelable(true)
				.setPositiveButton("Send",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// Both the viewer id and the person id go into the recipient list,
								// along with the current subject and body text.
								client.sendMessage(Arrays.asList(userId,
										personId), subject.getText()
										.toString(), message.getText()
										.toString());
								Toast.makeText(getActivity(), "Message Sent",
										Toast.LENGTH_LONG).show();
								dialog.dismiss();
							}

						})
				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						});
		AlertDialog alert = builder.create();

		// Closing the dialog with back or an outside touch also dismisses it, the same as Cancel.
		alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});

		return alert;
	}

	/**
	 * AsyncTask to retrieve a profile asynchronously
	 * 
	 */
	private class RetrievePersonTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// When personId is null, no request is made and person keeps its earlier value.
			if (personId != null) {

				Set<ProfileField> profileFields = new HashSet<ProfileField>();
				Collections.addAll(profileFields,
						new ProfileField[] { ProfileField.ID,
								ProfileField.FIRST_NAME,
								ProfileField.LAST_NAME,
								ProfileField.HEADLINE,
								ProfileField.PICTURE_URL,
								ProfileField.DISTANCE,
								ProfileField.LOCATION,
								ProfileField.SUMMARY,
								ProfileField.INDUSTRY,
								ProfileField.POSITIONS_TITLE,
								ProfileField.POSITIONS_COMPANY_NAME,
								ProfileField.POSITIONS_IS_CURRENT,
								ProfileField.POSITIONS_SUMMARY,
								ProfileField.RELATION_TO_VIEWER,
								ProfileField.RELATION_TO_VIEWER_RELATED_CONNECTIONS,
								ProfileField.RELATION_TO_VIEWER_CONNECTIONS,
								ProfileField.CONNECTIONS,
								ProfileField.NUM_CONNECTIONS });

				person = client.getProfileById(personId, profileFields);

			}

			// On the viewer's own profile the shared-connection lookup is skipped, leaving
			// commonConnections and mutual_Images as they were.
			if (!userId.equalsIgnoreCase(personId)) {

				int totalConnections = person.getRelationToViewer()
						.getRelatedConnections().getTotal().intValue();
				Log.d("", "TOTAL mutuallist:::" + totalConnections);
				// The reported total, not the list size, picks the branch. A total of 12 keeps the
				// first five persons, as a subList view of the original list, and a total of 3
				// keeps the whole list.
				if (totalConnections > 5) {
					commonConnections = person.getRelationToViewer()
							.getRelatedConnections().getPersonList()
							.subList(0, 5);
				} else {
					commonConnections = person.getRelationToViewer()
							.getRelatedConnections().getPersonList();
				}
				Log.d("", "mutuallist:::" + commonConnections.size());
				// This makes one more profile request per shared connection, so up to five extra
				// calls before the handler is notified.
				mutual_Images = getPeopleImage(commonConnections);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// onPostExecute runs on the main thread, and sending a message there routes the
			// display through the same handler path as the other message types.
			handler.sendEmptyMessage(MSG_RETRIEVE_PERSON);
		}

		public boolean isRunning() {
			return getStatus().equals(AsyncTask.Status.RUNNING);
		}

	}

	/**
	 * Returns exactly one entry per input person, in the same order, so displayMemberDetails can
	 * index it by position. A missing id or the id "private" gets "default" with no request. Any
	 * other id is fetched with only ID and PICTURE_URL.
	 */
	private ArrayList<String> getPeopleImage(List<Person> personlist) {

		final Set<ProfileField> personFields = new HashSet<ProfileField>();
		Collections.addAll(
				personFields,
				new ProfileField[] { ProfileField.ID, ProfileField.PICTURE_URL });

		ArrayList<String> logoList = new ArrayList<String>();
		logoList.clear();

		for (Person person : personlist) {
			if ((person.getId() != null)
					&& (!person.getId().equalsIgnoreCase("private"))) {
				Person mPerson = client.getProfileById(person.getId(),
						personFields);
				// A URL of two characters or fewer is treated as absent; for example "" and "ab"
				// both become "default".
				if ((mPerson.getPictureUrl() != null)
						&& (mPerson.getPictureUrl().length() > 2)) {
					logoList.add(mPerson.getPictureUrl());
				} else {
					logoList.add("default");
				}
			} else {
				logoList.add("default");
			}

		}

		return logoList;
	}

	/**
	 * Show profile information retrieved from LinkedIn
	 * 
	 */
	private void displayMemberDetails() {

		ImageView image = (ImageView) view
				.findViewById(R.id.linkedin_person_detail_cover_image);
		if (person.getPictureUrl() != null) {

			image.setTag(person.getPictureUrl());
			// Requests a 60dp square without a fixed aspect ratio. applyDimension scales by
			// display density, so density 2.0 gives 120 pixels per side.
			imageLoader.displayImage(
					person.getPictureUrl(),
					context,
					image,
					new ImageLoader.ImageConfig() {

						@Override
						public boolean isFixAspect() {
							return false;
						}

						@Override
						public int getWidth() {
							int pxWidth = (int) TypedValue
									.applyDimension(
											TypedValue.COMPLEX_UNIT_DIP,
											60,
											context.getResources()
													.getDisplayMetrics());
							return pxWidth;
						}

						@Override
						public int getHeight() {
							int pxHeight = (int) TypedValue
									.applyDimension(
											TypedValue.COMPLEX_UNIT_DIP, 60,
											context.getResources()
													.getDisplayMetrics());
							return pxHeight;
						}
					});
		} else {
			// With no picture URL, the bundled placeholder face is set as the background.
			image.setBackgroundResource(R.drawable.defaultface);
		}

		TextView name = (TextView) view
				.findViewById(R.id.linkedin_person_detail_row_Name);
		name.setText(person.getFirstName() + " " + person.getLastName());

		TextView headline = (TextView) view
				.findViewById(R.id.linkedin_person_detail_row_Company);
		headline.setText(person.getHeadline());

		TextView location = (TextView) view
				.findViewById(R.id.linkedin_person_detail_row_jobLocation);
		location.setText(person.getLocation().getName());

		TextView industry = (TextView) view
				.findViewById(R.id.linkedin_person_detail_row_jobIndustry);
		industry.setText(person.getIndustry());

		TextView inCommon = (TextView) view
				.findViewById(R.id.linkedin_per_incommon);
		View view_2 = view.findViewById(R.id.linkedin_person_view_2);

		LinearLayout common_image = (LinearLayout) view
				.findViewById(R.id.linkedin_common_image);

		// The shared-connections section is filled and made visible only when there is at least
		// one connection. Clearing common_image first keeps a refetch after resume from adding
		// duplicate rows.
		if ((commonConnections != null) && (commonConnections.size() > 0)) {
			common_image.removeAllViews();
			int count = 0;
			for (Person person : commonConnections) {

				View row = layoutInflater.inflate(
						R.layout.linkedin_common_people, null);
				TextView perName = (TextView) row
						.findViewById(R.id.linkedin_people_name);
				ImageView perImage = (ImageView) row
						.findViewById(R.id.linkedin_people_image);

				perName.setText(person.getFirstName() + " "
						+ person.getLastName());
				// count steps through mutual_Images in step with commonConnections, which depends
				// on getPeopleImage returning one entry per person in order.
				String pictureUrl = mutual_Images.get(count++);
				if ((pictureUrl != null) && (!pictureUrl.equals("default"))) {
					perImage.setTag(pictureUrl);
					imageLoader.displayImage(pictureUrl, getActivity(),
							perImage, null);
				} else {
					perImage.setBackgroundResource(R.drawable.defaultface);
				}
				// Each row's tag holds the connection's id.
				row.setTag(person.getId());
				common_image.addView(row);
			}
			inCommon.setVisibility(View.VISIBLE);
			view_2.setVisibility(View.VISIBLE);
		}

		TextView connections = (TextView) view
				.findViewById(R.id.linkedin_per_conn_count);
		connections.setText(person.getNumConnections() + " Connections");

		TextView summary_header = (TextView) view
				.findViewById(R.id.linkedin_person_summary_header);
		TextView summary = (TextView) view
				.findViewById(R.id.linkedin_person_summary);
		// Without a summary, the summary views keep whatever visibility the layout gives them.
		if (person.getSummary() != null) {
			summary.setText(person.getSummary());
			summary.setVisibility(View.VISIBLE);
			summary_header.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * A header list whose backing list, inherited from HeadersImpl, is created in the constructor
	 * so that addHeader can append to it.
	 */
	private class AccessHeaders extends HeadersImpl {

		private static final long serialVersionUID = 4588726271826456907L;

		/**
		 * Construct the AccessHeaders
		 */
		public AccessHeaders() {
			httpHeaderList = new ArrayList<HttpHeader>();
		}

		/**
		 * Add a new header
		 * 
		 * @param header
		 */
		public void addHeader(HttpHeader header) {
			httpHeaderList.add(header);
		}
	}

	/**
	 * Sends a POST with an empty URL-encoded form body to the member's relation-to-viewer
	 * endpoint. The access token goes in the query string, along with a count of 25, a start of 0
	 * and a JSON format. It opens the response content and returns, printing any encoding,
	 * protocol or I/O exception. onPostExecute does nothing, so no result reaches the fragment's
	 * fields.
	 */
	private class RetrieveMutualFriendsTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... arg0) {

			String url = "https://api.linkedin.com/v1/people/" + personId
					+ "/relation-to-viewer?oauth2_access_token="
					+ client.getAccessToken().getToken()
					+ "&count=25&start=0&format=json";
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(url);

			List<NameValuePair> nvps = new ArrayList<NameValuePair>();

			try {
				httppost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
				// Execute HTTP Post Request
				HttpResponse response = httpclient.execute(httppost);
				response.getEntity().getContent();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

		}

	}

}
