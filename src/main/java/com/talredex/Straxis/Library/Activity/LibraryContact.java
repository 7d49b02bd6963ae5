/*
 * Shows a library contact screen by downloading a page from the URL passed in the launching
 * intent, parsing its text as XML into contacts, and building one row per contact in a vertical
 * container. onResume calls retreiveFeed, which either downloads through DownloadOrRetreiveTask
 * (answered by onFeedRetrevied) or, once page data is held, goes straight to setList. setList
 * rebuilds the container each time, and processContactsList parses only while the contact list is
 * empty, so later resumes reuse both the page and the parsed contacts. Address rows open the
 * campus map, and link rows open an in-app web view.
 */
package com.talredex.Straxis.Library.Activity;

import android.content.Intent;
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

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Straxis.Library.Model.Contact;
import com.talredex.Straxis.Library.Parser.ContactParser;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.Straxis.WebView.Activity.URLWebView;
import com.talredex.Straxis.WebView.Parser.StaticPageParser;
import com.talredex.Straxis.XCampusMap.Activity.CampusMap;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class LibraryContact extends BaseFrameActivity implements OnFeedRetreivedListener {
	/**
	 * Content handler that fills its contact list from the XML text; once that list is non-empty,
	 * processContactsList does not parse again.
	 */
	private ContactParser parser;
	/**
	 * Holds the downloaded page; its data staying null signals that no page has arrived yet, which
	 * both retreiveFeed and onFeedRetrevied check.
	 */
	private StaticPageParser feedParser;
	private String strTitle;
	private String contactfeedUrl;
	protected LinearLayout menuLayoutContainer;
	/**
	 * Kept so onDestroy can cancel a download that is still running when the screen closes.
	 */
	private DownloadOrRetreiveTask downloadTask;
	/**
	 * Shared by both address lines of every contact. Each line carries its Contact as a tag, and
	 * the listener scans the parsed list for an equal contact to copy its coordinates and title
	 * into the map intent. If several contacts are equal to the tag, the last one in the list
	 * supplies the extras.
	 */
	private View.OnClickListener mapListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intentMap = new Intent(LibraryContact.this, CampusMap.class);
			intentMap.putExtra("MapMode", 1);
			for (Contact contact : parser.getData()) {
				if (v.getTag().equals(contact)) {
					intentMap.putExtra("Latitude", contact.getLatitude());
					intentMap.putExtra("Longitude", contact.getLongitude());
					intentMap.putExtra("LocationName", contact.getContactTitle());
				}
			}
			startActivityForResult(intentMap, RESULT_CANCELED);
		}	
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.library_librarycontact_main);
		// A missing Title extra falls back to the built-in heading string.
		strTitle = getIntent().getStringExtra("Title");
		if(strTitle == null){
			setActivityTitle(R.string.librarycontactheading);
		}else{
			setActivityTitle(strTitle);
		}
		// getExtras() must be non-null here, so the launching intent has to carry extras, and the
		// Url extra is the only source of the feed address.
		contactfeedUrl = getIntent().getExtras().getString("Url");
		
		parser = new ContactParser();
		feedParser = new StaticPageParser();
		menuLayoutContainer = (LinearLayout) this.findViewById(R.id.library_contact_main_layout_container);
		ImageView headerLogo = (ImageView) findViewById(R.id.library_contact_main_librarylogo);
		// On very high resolution devices, the header logo is replaced with a resized copy.
		if(ApplicationController.isXXHighResolution)
			headerLogo.setImageDrawable(Utils.resizeToXXhdpi(context,headerLogo.getDrawable()));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not only after onCreate, so the list is redrawn whenever the
		// screen returns to the front.
		retreiveFeed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (downloadTask != null)
			downloadTask.cancel(true);
	}
	
	private void retreiveFeed() {
		progressBar.setVisibility(View.VISIBLE);
		// Downloads only while no page data is held; otherwise the held page is rendered without a
		// network call.
		if(feedParser != null && feedParser.getData()==null){
			downloadTask = new DownloadOrRetreiveTask(this, "LibraryContactFeed", null,
					contactfeedUrl, feedParser, false, this);
			Log.d("ContactFeed",contactfeedUrl);
			downloadTask.execute();
		}
		else{
			setList();
		}
	}

	private void setList() {
		// Clearing first keeps repeated calls, one per resume, from stacking duplicate rows.
		menuLayoutContainer.removeAllViews();
		// Converts dp to pixels for the current density. For example, at density 2.0, 10 dp gives
		// 20 px and 30 dp gives 60 px, and the int cast drops any fraction.
		int DIP_10 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, this.getResources().getDisplayMetrics());
		int DIP_30 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, this.getResources().getDisplayMetrics());
		menuLayoutContainer.setPadding(DIP_10, 0, DIP_10, 0);
		processContactsList(); 
		LinearLayout emptyLayout = new LinearLayout(this);
		// A 30 dp spacer closes the list after the last contact.
		emptyLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,DIP_30));
		menuLayoutContainer.addView(emptyLayout);
		progressBar.setVisibility(View.GONE);
	}
	
	private void processContactsList() {
		LayoutInflater factory = LayoutInflater.from(this);
		// Parsing runs only while the contact list is empty, so the XML is not read again after it
		// has produced contacts.
		if(parser != null && parser.getData().isEmpty()){
			try {
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				// Do not resolve external entities in the downloaded feed
				try {
					// If the reader rejects either feature, the SAXException is swallowed and
					// parsing goes ahead with the reader's defaults.
					xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
					xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (SAXException ignored) {
				}
				xr.setContentHandler(parser);
				xr.parse(new InputSource(new ByteArrayInputStream(feedParser.getData().getText().getBytes())));
			} catch (Exception e) {
				Log.d("ParserError","Error in Parsing...."+e.toString());
				// Any setup or parse error is logged and shown as the no-data dialog. The loop
				// below still runs over whatever contacts the handler holds.
				showDialog(DIALOG_NO_DATA);
			}
		}
		for (Contact contact : parser.getData()) {
			final View inflatedView = factory.inflate(R.layout.library_librarycontact_row,null);

			TextView tvname = (TextView) inflatedView.findViewById(R.id.library_contact_name);
			TextView tvContact = (TextView) inflatedView.findViewById(R.id.library_contact_title);
			TextView tvAddress1 = (TextView) inflatedView.findViewById(R.id.library_contact_Address1);
			TextView tvAddress2 = (TextView) inflatedView.findViewById(R.id.library_contact_Address2);
			TextView tvPhone = (TextView) inflatedView.findViewById(R.id.library_contact_Phone);
			TextView tvEmail = (TextView) inflatedView.findViewById(R.id.library_contact_Email);
			TextView tvLink = (TextView) inflatedView.findViewById(R.id.library_contact_Link);
			
			Utils.enableFocus(context, tvname);
			Utils.enableFocus(context, tvContact);
			Utils.enableFocus(context, tvAddress1);
			Utils.enableFocus(context, tvAddress2);
			Utils.enableFocus(context, tvPhone);
			Utils.enableFocus(context, tvEmail);
			Utils.enableFocus(context, tvLink);
			if(!ApplicationController.isAccessibilityEnabled()) {
				tvPhone.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
				tvEmail.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));				
			}

			tvname.setText(contact.getName());
			// Each text field is hidden when its value is empty, so a contact shows only the lines
			// it has.
			if(tvname.getText().length() == 0)
				tvname.setVisibility(View.GONE);
			tvContact.setText(contact.getContactTitle());
			if(tvContact.getText().length() == 0)
				tvContact.setVisibility(View.GONE);
			tvAddress1.setText(contact.getAddress1());
			tvAddress1.setTag(contact);
		    // Address lines become tappable only when both latitude and longitude are non-empty
		    // strings. The tag is set regardless, so mapListener can still match the contact.
		    if (!contact.getLatitude().equals("") && !contact.getLongitude().equals("")) {
		    	tvAddress1.setOnClickListener(mapListener);
		    }
			if(tvAddress1.getText().length() == 0)
				tvAddress1.setVisibility(View.GONE);
			tvAddress2.setText(contact.getAddress2());
			tvAddress2.setTag(contact);
			if (!contact.getLatitude().equals("") && !contact.getLongitude().equals("")) {
				tvAddress2.setOnClickListener(mapListener);
		    }
			if(tvAddress2.getText().length() == 0)
				tvAddress2.setVisibility(View.GONE);
			
			StringBuilder strPhone = new StringBuilder();
			// Phone numbers are joined one per line, with a newline added only before the second
			// and later entries; for example, numbers A and B give A, newline, B.
			for (Contact.Phones phone : contact.getPhones()) {
				if(strPhone.length()!=0)
					strPhone.append("\n");
				strPhone.append(phone.getNumbers());
			}
			tvPhone.setText(strPhone);
			// Numbers become tappable dial links only when Utils reports that the device supports
			// phone calls.
			if (Utils.isPhoneEnabled(context)) {
				Linkify.addLinks(tvPhone, Linkify.PHONE_NUMBERS);
			}
			if(tvPhone.length() == 0)
				tvPhone.setVisibility(View.GONE);
			
			StringBuilder strEmail = new StringBuilder();
			for (Contact.Emails email : contact.getEmails()) {
				if(strEmail.length()!=0)
					strEmail.append("\n");
				strEmail.append(email.getEmail());
			}
			tvEmail.setText(strEmail);
			if(tvEmail.length() == 0)
				tvEmail.setVisibility(View.GONE);
			// A link row needs both a non-empty link list and a non-empty link address. Only the
			// first link entry's text is shown, and the address travels in the tag for the click
			// handler.
			if(contact.getLinks()!=null && !contact.getLinks().isEmpty() && contact.getLinkAddress()!=null && !contact.getLinkAddress().isEmpty()){
				tvLink.setText(contact.getLinks().get(0).getLinks());
				tvLink.setTag(contact.getLinkAddress());
				tvLink.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, URLWebView.class);
						// The web view receives the tagged address as Link and the row's visible
						// text as Title.
						intent.putExtra("Link", v.getTag().toString());
						intent.putExtra("Title", ((TextView)v).getText().toString());
						startActivity(intent);
					}
				});
			}
			else	
				tvLink.setVisibility(View.GONE);
			
			//Add the view to the list
			menuLayoutContainer.addView(inflatedView);
			LinearLayout emptyLayout = new LinearLayout(this);
			// A 20 dp spacer follows each contact row.
			emptyLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, this.getResources().getDisplayMetrics())));
			menuLayoutContainer.addView(emptyLayout);
		}
	}
	
	@Override
	public void onFeedRetrevied(int code) {
		// A 200 with no page data shows DIALOG_NO_DATA, and any other code shows DIALOG_NO_NET. OK on the
		// dialog retries through onNoDataDialogOKClicked.
		if(code == 200){
			// A null page after a 200 means no usable page came back, so the no-data dialog is
			// shown instead of a list.
			if(feedParser != null && feedParser.getData() == null){
				progressBar.setVisibility(View.GONE);
				showDialog(DIALOG_NO_DATA);
			}
			else{
				setList();
			}
		} else {
			progressBar.setVisibility(View.GONE);
			showDialog(DIALOG_NO_NET);
		}
	}

	@Override
	protected void onNoDataDialogOKClicked() {
		// retreiveFeed downloads again only if no page data is held; otherwise it just renders.
		retreiveFeed();
	}
}
