/*
 * A SAX handler that builds a list of Contact objects from an XML feed. startElement creates a new
 * Contact for each SECTION and adds it to the list at once, and creates a phone, email or link
 * object for PHONE, EMAIL or LINK and attaches it to the current contact. characters gathers
 * element text into nodeData, and endElement trims that text and stores it on the current contact
 * or child, chosen by the closing tag's name. The BaseParser overrides expose the same list as a
 * parcelable list that is cached under a fixed file name.
 */
package com.talredex.Straxis.Library.Parser;

import android.os.Parcelable;
import android.util.Log;

import com.talredex.Straxis.Common.Parser.BaseParser;
import com.talredex.Straxis.Library.Model.Contact;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ContactParser extends BaseParser {
	private static final String TAG = "ContactParser";

	/**
	 * Holds the text of the element being read; it is cleared only at end tags, so text seen
	 * before a start tag stays in it and is removed by the trim.
	 */
	private StringBuffer nodeData = new StringBuffer();
	/**
	 * The most recently opened SECTION; every field tag and child object after it goes to this
	 * contact until the next SECTION.
	 */
	private Contact contact;
	private List<Contact> contacts = new ArrayList<Contact>();
	/**
	 * Each child is added to its contact when it is created, so setting its text later updates the
	 * object that is already in the list.
	 */
	private Contact.Emails email;
	private Contact.Phones phone;
	private Contact.Links links;

	@Override
	public void characters(char[] ch, int start, int length) {
		try {
			// SAX may deliver one text node over several calls, so text is appended rather than
			// replaced.
			nodeData.append(ch, start, length);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, " :raised in characters()..." + e.toString());
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		try {
			final String localData = this.nodeData.toString().trim();

			// Tag names are matched case-insensitively; any other tag, such as the end of SECTION,
			// only clears the buffer.
			if (localName.equalsIgnoreCase("NAME")) {
				contact.setName(localData);
			} else if (localName.equalsIgnoreCase("TITLE")) {
				contact.setContactTitle(localData);
			} else if (localName.equalsIgnoreCase("ADDRESS1")) {
				contact.setAddress1(localData);
			} else if (localName.equalsIgnoreCase("ADDRESS2")) {
				contact.setAddress2(localData);
			} else if (localName.equalsIgnoreCase("ADDRESS3")) {
				contact.setAddress3(localData);
			} else if (localName.equalsIgnoreCase("PHONEDISPLAY")) {
				phone.setNumbers(localData);
			} else if (localName.equalsIgnoreCase("EMAILDISPLAY")) {
				email.setEmail(localData);
			} else if (localName.equalsIgnoreCase("LATITUDE")) {
				contact.setLatitude(localData);
			} else if (localName.equalsIgnoreCase("LONGITUDE")) {
				contact.setLongitude(localData);
			} else if (localName.equalsIgnoreCase("IMAGEURL")) {
				contact.setImageUrl(localData);
			} else if (localName.equalsIgnoreCase("LINKDISPLAY")) {
				links.setLinks(localData);
			} else if (localName.equalsIgnoreCase("LINKADDRESS")) {
				contact.setLinkAddress(localData);
			}

			// This runs inside the try, so if a setter throws, the exception is logged and the
			// text is kept and prefixed to the next element's text.
			this.nodeData.setLength(0);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, " :raised in endElement()..." + e.toString());
		}
	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {

		try {

			if (localName.equalsIgnoreCase("SECTION")) {
				contact = new Contact();
				// The contact enters the list before any of its fields are read.
				contacts.add(contact);
			} else if (localName.equalsIgnoreCase("PHONE")) {
				phone = new Contact.Phones();
				contact.addPhones(phone);
			} else if (localName.equalsIgnoreCase("EMAIL")) {
				email = new Contact.Emails();
				contact.addEmails(email);
			} else if (localName.equalsIgnoreCase("LINK")) {
				links = new Contact.Links();
				contact.addLinks(links);
			}

		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, " :raised in startElement()..." + e.toString());
		}
	}

	public List<Contact> getData() {
		return contacts;
	}

	@Override
	public Parcelable getModelData() {
		// This parser produces a list rather than a single model, which matches the list type
		// returned by getParcelType.
		return null;
	}

	@Override
	public ParcelType getParcelType() {
		return ParcelType.TYPE_PARCELABLE_LIST;
	}

	@Override
	public void setModelData(Parcelable modelData) {
	}

	@Override
	public List<? extends Parcelable> getModelList() {
		return contacts;
	}

	@Override
	public Parcelable.Creator getModelCreator() {
		// The list holds Contact items, so Contact.CREATOR is the matching creator for
		// TYPE_PARCELABLE_LIST.
		return Contact.CREATOR;
	}

	@Override
	public String getCacheFileName() {
		// Caching is on, and the file name is fixed as "librarycontact".
		return "librarycontact";
	}

	@Override
	public boolean isToCache() {
		return true;
	}

}
