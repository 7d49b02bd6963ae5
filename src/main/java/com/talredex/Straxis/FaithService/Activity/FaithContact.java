/*
 * Shows a contact list that is downloaded once as a raw feed, SAX-parsed into Contact objects and
 * drawn as one inflated row per contact, each followed by a 20 dp spacer. onResume calls
 * retreiveFeed every time. It downloads only while feedParser holds no data; otherwise it rebuilds
 * the rows from the cached text through setList. Address lines open CampusMap when the contact has
 * coordinates, and each row gets email and dial buttons for the contact's first email and first
 * phone. The parser and feedParser fields persist across resumes, so later rebuilds reuse what was
 * already fetched and parsed.
 */
package com.talredex.Straxis.FaithService.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.util.Linkify;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Straxis.Library.Model.Contact;
import com.talredex.Straxis.Library.Parser.ContactParser;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.ImageLoader;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.Straxis.WebView.Parser.StaticPageParser;
import com.talredex.Straxis.XCampusMap.Activity.CampusMap;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Class to display Contact/Campus Ministers
 */
public class FaithContact extends BaseFrameActivity implements
		OnFeedRetreivedListener {

	/**
	 * Read from the launching intent's extras in onCreate; the intent must carry extras or that
	 * read fails.
	 */
	private String contactfeedUrl;
	private DownloadOrRetreiveTask downloadTask;
	protected LinearLayout menuLayoutContainer;
	private ContactParser parser;
	private StaticPageParser feedParser;
	private ImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentPane(R.layout.faithservice_contact_main);
		String strTitle = getIntent().getStringExtra("Title");
		if (strTitle == null)
			setActivityTitle(R.string.contactcampusMinisters_heading);
		else
			setActivityTitle(strTitle);
		// getExtras() is dereferenced directly, so callers must always put at least the "Url"
		// extra.
		contactfeedUrl = getIntent().getExtras().getString("Url");
		parser = new ContactParser();
		feedParser = new StaticPageParser();
		menuLayoutContainer = (LinearLayout) findViewById(R.id.faithservice_contact_main_layout_container);
		imageLoader = new ImageLoader(this);
	}

	@Override
	protected void onResume() {

		super.onResume();
		// Runs on every resume, so the rows are rebuilt each time the activity returns to the
		// foreground.
		retreiveFeed();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels any download still in flight so it does not finish against a destroyed activity.
		if (null != downloadTask)
			downloadTask.cancel(true);
	}

	/**
	 * Method to retrieve feed
	 *  */
	private void retreiveFeed() {
		progressBar.setVisibility(View.VISIBLE);
		// A null getData() means the feed has not been fetched yet; once it is set, later resumes
		// and the no-data retry skip the network and go straight to setList.
		if (feedParser != null && feedParser.getData() == null) {
			downloadTask = new DownloadOrRetreiveTask(this,
					"FaithContactFeed", null,
					contactfeedUrl, 
					 feedParser, false, this);
			Log.d("ContactFeed", contactfeedUrl);

			downloadTask.execute();
		} else

			setList();
	}

	/**
	 * Method to set list
	 * 
	 * 
	 */
	private void setList() {
		// Clears the previous rows first; without this every resume would append a second copy of
		// each contact.
		menuLayoutContainer.removeAllViews();
		processContactsList();
		progressBar.setVisibility(View.GONE);

	}

	/**
	 * Method to create List of Contacts
	 * 
	 * 
	 */
	private void processContactsList() {

		LayoutInflater factory = LayoutInflater.from(this);

		// Parses only while the contact list is empty, so later rebuilds reuse the contacts
		// already collected.
		if (parser != null && parser.getData().isEmpty()) {
			try {
				/* Get a SAXParser from the SAXPArserFactory. */
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp = spf.newSAXParser();

				/* Get the XMLReader of the SAXParser. */
				XMLReader xr = sp.getXMLReader();

				xr.setContentHandler(parser);
				// The feed text is turned into bytes with the platform default charset before SAX
				// reads it.
				xr.parse(new InputSource(new ByteArrayInputStream(feedParser
						.getData().getText().getBytes())));

			} catch (Exception e) {
				Log.d("ParserError", "Error in Parsing...." + e.toString());
				// On a parse failure the loop below still runs and draws whatever contacts were
				// collected, possibly none. Pressing OK on this dialog calls retreiveFeed again,
				// which re-parses because the list is still empty.
				showDialog(DIALOG_NO_DATA);
			}
		}

		for (Contact contact : parser.getData()) {
			View view = factory.inflate(R.layout.faithservice_contact_row, null);
			TextView tvName = (TextView) view
					.findViewById(R.id.faithservice_contact_name);
			TextView tvContact = (TextView) view
					.findViewById(R.id.faithservice_contact_title);
			TextView tvAddress1 = (TextView) view
					.findViewById(R.id.faithservice_contact_address1);
			TextView tvAddress2 = (TextView) view
					.findViewById(R.id.faithservice_contact_address2);
			TextView tvAddress3 = (TextView) view
					.findViewById(R.id.faithservice_contact_address3);
			TextView tvPhone = (TextView) view
					.findViewById(R.id.faithservice_contact_phonelist);
			ImageView tvImage = (ImageView) view
					.findViewById(R.id.faithservice_contact_image);

			tvName.setText(contact.getName());
			// getName() must be non-null here; an empty name hides the name line.
			if (contact.getName().length() == 0)
				tvName.setVisibility(View.GONE);
			
			tvContact.setText(contact.getContactTitle());
			if (tvContact.length() == 0)
				tvContact.setVisibility(View.GONE);
			Log.e("LibraryContact", contact.getContactTitle());
			
			tvAddress1.setText(contact.getAddress1());
			// The Contact is stored as the tag so mapListener can match the clicked view back to
			// its contact.
			tvAddress1.setTag(contact);
			// The map link is attached only when both latitude and longitude are non-empty
			// strings.
			if (!contact.getLatitude().equals("") && !contact.getLongitude()
					.equals("")) {
				tvAddress1.setOnClickListener(mapListener);

			}
			if (tvAddress1.length() == 0)
				tvAddress1.setVisibility(View.GONE);

			tvAddress2.setText(contact.getAddress2());
			tvAddress2.setTag(contact);
			if (!contact.getLatitude().equals("") && !contact.getLongitude()
					.equals("")) {
				tvAddress2.setOnClickListener(mapListener);

			}
			if (tvAddress2.length() == 0)
				tvAddress2.setVisibility(View.GONE);

			// Address 3 is only filled and made visible when it is non-null and non-empty;
			// otherwise its layout visibility is left unchanged.
			if (contact.getAddress3() != null
					&& !contact.getAddress3().isEmpty()) {

				tvAddress3.setVisibility(View.VISIBLE);
				tvAddress3.setText(contact.getAddress3());
				tvAddress3.setTag(contact);
				if (!contact.getLatitude().equals("") && !contact
						.getLongitude().equals("")) {
					tvAddress3.setOnClickListener(mapListener);
				}
			}

			// Joins every phone entry with newlines, with no leading separator; phones "A" and "B"
			// give "A\nB".
			StringBuilder strPhone = new StringBuilder();
			for (Contact.Phones phone : contact.getPhones()) {
				if (strPhone.length() != 0)
					strPhone.append("\n");
				strPhone.append(phone.getNumbers());

			}

			tvPhone.setText(strPhone);
			// Numbers become tappable links only when Utils.isPhoneEnabled returns true; the text
			// is shown either way.
			if (Utils.isPhoneEnabled(context))
				Linkify.addLinks(tvPhone, Linkify.PHONE_NUMBERS);
			
			if (tvPhone.length() == 0)
				tvPhone.setVisibility(View.GONE);


			// Only the first phone and first email feed the buttons. An empty list throws
			// IndexOutOfBoundsException and leaves the value null, which setButtons treats as
			// unavailable.
			String phoneNumber = null;
			try {				
				phoneNumber = contact.getPhones().get(0).getNumbers();
			} catch (IndexOutOfBoundsException e) {
				phoneNumber = null;
			}

			String emailAddress = null;
			try {
				emailAddress = contact.getEmails().get(0).getEmail();
			} catch (IndexOutOfBoundsException e) {
				emailAddress = null;
			}

			String imageUrl = contact.getImageUrl();
			// An empty image URL skips loading entirely; the URL tag identifies which image
			// belongs in this view.
			if (imageUrl.length() > 0) {
				tvImage.setTag(imageUrl);

				imageLoader.displayImage(imageUrl, this, tvImage, contactSize);
			}
			
			Utils.enableFocus(context, tvContact);
			Utils.enableFocus(context,tvAddress1);
			Utils.enableFocus(context,tvAddress2);
			Utils.enableFocus(context, tvPhone);
			
			setButtons(view, phoneNumber, emailAddress);
			menuLayoutContainer.addView(view);

			// add empty layout to make some gap between each list item
			LinearLayout emptyLayout = new LinearLayout(this);
			// 20 dp converted to pixels for the current screen; at density 2.0 the spacer is 40 px
			// tall.
			emptyLayout.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					(int) TypedValue.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP, 20, getResources()
									.getDisplayMetrics())));
			menuLayoutContainer.addView(emptyLayout);
		}

	}

	/**
	 * Decides which action buttons a row shows and wires them: an email chooser and a phone
	 * dialer.
	 */
	private void setButtons(View view, final String phone, final String email) {

		TextView tvEmail = (TextView) view
				.findViewById(R.id.faithservice_contact_email);		
		TextView tvPhone = (TextView) view
				.findViewById(R.id.faithservice_contact_phone);
		Utils.enableFocus(context, tvEmail);
		Utils.enableFocus(context, tvPhone);

		LinearLayout buttonLayout = (LinearLayout) view
				.findViewById(R.id.faithservice_contact_buttonLayout);
		View view3 = view.findViewById(R.id.faithservice_contact_view3);
		View view4 = view.findViewById(R.id.faithservice_contact_view4);
		boolean isEmailAvailable = false;
		if (email != null && !email.equalsIgnoreCase(""))
			isEmailAvailable = true;

		boolean isPhoneAvailable = false;
		if (phone != null && !phone.equalsIgnoreCase(""))
			isPhoneAvailable = true;

		// With neither value the whole button bar is hidden. With exactly one, the separators
		// view3 and view4 and the missing button are hidden. With both, everything stays visible.
		if ((!isEmailAvailable) && (!isPhoneAvailable))
			buttonLayout.setVisibility(View.GONE);
		else if ((!isEmailAvailable) || (!isPhoneAvailable)) {

			view3.setVisibility(View.GONE);
			view4.setVisibility(View.GONE);

			if (!isEmailAvailable)
				tvEmail.setVisibility(View.GONE);
			else
				tvPhone.setVisibility(View.GONE);
		}

		if (isEmailAvailable) {
			tvEmail.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.putExtra(Intent.EXTRA_EMAIL, new String[] { email });
					// The message/rfc822 type asks the chooser for email-capable apps.
					intent.setType("message/rfc822");
					startActivity(Intent.createChooser(intent, getResources()
							.getString(R.string.sendemail)));
				}
			});
		}

		if (isPhoneAvailable) {

			tvPhone.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						// ACTION_DIAL only pre-fills the dialer and does not place the call. The
						// toast appears if starting it throws, for example when no app handles it.
						Intent call = new Intent(Intent.ACTION_DIAL);
						call.setData(Uri.parse("tel:" + phone));
						startActivityForResult(call, 0);
					} catch (Exception e) {
						Toast.makeText(context, "No call Feature in this device!",
								Toast.LENGTH_SHORT).show();
					}
				}
			});

		}

	}

	@Override
	public void onFeedRetrevied(int responseCode) {

		// Any status other than 200 shows DIALOG_NO_NET. A 200 response with no feed text shows
		// DIALOG_NO_DATA.
		if (responseCode != 200) {

			progressBar.setVisibility(View.GONE);
			showDialog(DIALOG_NO_NET);
		}

		else {
			// A 200 response that left feedParser empty counts as no data.
			if (feedParser != null && feedParser.getData() == null) {
				progressBar.setVisibility(View.GONE);
				showDialog(DIALOG_NO_DATA);
			} else

				setList();

		}

	}

	@Override
	protected void onNoDataDialogOKClicked() {
		// Retrying goes back through retreiveFeed, so it only re-downloads while feedParser still
		// has no data.
		retreiveFeed();

	}

	// For displaying location on campus map

	private View.OnClickListener mapListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intentMap = new Intent(FaithContact.this, CampusMap.class);
			intentMap.putExtra("MapMode", CampusMap.MODE_LOCATION_DISPLAY);

			// Scans every contact and copies the coordinates of each one equal to the clicked
			// view's tag; if several match, the last wins, and if none match the map opens without
			// coordinates.
			for (Contact contact : parser.getData()) {

				if (v.getTag().equals(contact)) {
					intentMap.putExtra("Latitude",
							contact.getLatitude());
					intentMap.putExtra("Longitude",
							contact.getLongitude());
					intentMap
							.putExtra("LocationName",
									contact.getContactTitle());
				}

			}
			startActivityForResult(intentMap, 0);

		}

	};

	/**
	 * Requests contact images of 40 x 50 dp scaled by the app density, e.g. 80 x 100 px at density
	 * 2.0, without keeping the aspect ratio.
	 */
	private ImageLoader.ImageConfig contactSize = new ImageLoader.ImageConfig() {

		@Override
		public int getWidth() {
			return (int) (40 * ApplicationController.density);
		}

		@Override
		public int getHeight() {
			return (int) (50 * ApplicationController.density);
		}

		@Override
		public boolean isFixAspect() {
			return false;
		}
	};

}
