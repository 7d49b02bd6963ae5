/*
 * SAX handler that builds the list of Contact objects for the directory feed. The DIRECTORY
 * element's attributes set the search-only flag, background text and sort order; the sort order is
 * also pushed to the Contact class. CONTACT, PHONE, ADDRESS and EMAIL objects are created at their
 * start tags and attached at once. End tags then fill them from buffered text. The isIn flags
 * route child fields such as TYPE, which appear in all three sections, to the current phone,
 * address or email. Exceptions are logged and parsing continues.
 */
package com.talredex.Straxis.Directory.Parser;

import android.util.Log;

import com.talredex.Straxis.Directory.Model.Contact;
import com.talredex.Straxis.Directory.Model.Contact.Address;
import com.talredex.Straxis.Directory.Model.Contact.Email;
import com.talredex.Straxis.Directory.Model.Contact.Phone;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class DirectoryFeedParser extends DefaultHandler {

	private Contact contact;
	private Phone phone;
	private Address address;
	private Email email;
	private StringBuffer nodeData;
	private ArrayList<Contact> contacts;
	private boolean isInPhones;
	private boolean isInAddresses;
	private boolean isInEmails;
	
	private boolean isSearchOnly;
	
	private String backgroundText;
	
	private String sortOrder;

	public DirectoryFeedParser() {
		nodeData = new StringBuffer();
		contacts = new ArrayList<Contact>();
	}

	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		try {
			if (localName.equalsIgnoreCase("DIRECTORY")) {
				
				// Only the exact lowercase value "true" sets search-only; a missing attribute or
				// "TRUE" gives false.
				setSearchOnly("true".equals(attributes.getValue("searchonly")));
				setBackgroundText(attributes.getValue("background"));
				setSortOrder(attributes.getValue("display"));
				// The sort order is set on the Contact class rather than on any single contact.
				Contact.setSortOrder(this.getSortOrder());
				
			} else if (localName.equalsIgnoreCase("CONTACT")) {
				contact = new Contact();
				// The contact is listed as soon as its element opens, so it stays in the list even
				// if later fields fail.
				contacts.add(contact);
			} else if (localName.equalsIgnoreCase("PHONES")) {
				isInPhones = true;
			} else if (localName.equalsIgnoreCase("PHONE")) {
				phone = new Phone();
				phone.setId(attributes.getValue("id"));
				// The phone is attached before its fields arrive; parsePhones fills the same
				// object through the phone field. Outside any CONTACT, contact is null, and the
				// exception is caught and logged.
				contact.addPhone(phone);
			} else if (localName.equalsIgnoreCase("ADDRESSES")) {
				isInAddresses = true;
			} else if (localName.equalsIgnoreCase("ADDRESS")) {
				address = new Address();
				address.setId(attributes.getValue("id"));
				contact.addAddress(address);
			} else if (localName.equalsIgnoreCase("EMAILS")) {
				isInEmails = true;
			} else if (localName.equalsIgnoreCase("EMAIL")) {
				email = new Email();
				email.setId(attributes.getValue("id"));
				contact.addEmail(email);
			}
		} catch (Exception e) {
			Log.e(this.getClass().getSimpleName(), " :rasied in startElement()..." + e.toString());
		}
	}

	private void setSortOrder(String sortOrder) {
		this.sortOrder = sortOrder;
	}

	public String getSortOrder() {
		return sortOrder;
	}
	
	public void endElement(String uri, String localName, String name) throws SAXException {
		try {
			String theData = nodeData.toString().trim();
			// Sections are checked in the order phones, addresses, emails. A TYPE inside EMAILS
			// sets the email's type, not a phone's. The contact-level chain below still runs for
			// every tag.
			if (isInPhones) {
				parsePhones(localName, theData);
			} else if (isInAddresses) {
				parseAddress(localName, theData);
			} else if (isInEmails) {
				parseEmail(localName, theData);
			}
			if (localName.equalsIgnoreCase("FIRSTNAME")) {
				contact.setFirstName(theData);
			} else if (localName.equalsIgnoreCase("LASTNAME")) {
				contact.setLastName(theData);
			} else if (localName.equalsIgnoreCase("MIDDLENAME")) {
				contact.setMiddleName(theData);
			} else if (localName.equalsIgnoreCase("IMAGE")) {
				contact.setImageURL(theData);
			}else if(localName.equalsIgnoreCase("COMPANY")){
				contact.setCompany(theData);
			}else if(localName.equalsIgnoreCase("DEPARTMENT")){
				contact.setDepartment(theData);
			}else if(localName.equalsIgnoreCase("JOBTITLE")){
				contact.setJobTitle(theData);
			}else if(localName.equalsIgnoreCase("NOTE")){
				contact.setNote(theData);
			}else if (localName.equalsIgnoreCase("PHONES")) {
				isInPhones = false;
			} else if (localName.equalsIgnoreCase("ADDRESSES")) {
				isInAddresses = false;
			} else if (localName.equalsIgnoreCase("EMAILS")) {
				isInEmails = false;
			}else if(localName.equalsIgnoreCase("CHILDREN")){
				contact.setChildren(theData);
			}
			// The buffer is cleared after every end tag so text does not leak between elements.
			nodeData.setLength(0);
		} catch (Exception e) {
			Log.e(this.getClass().getSimpleName(), " :rasied in endElement()..." + e.toString());
		}
	}

	/**
	 * Writes to the most recently started phone, because fields always follow their PHONE start
	 * tag.
	 */
	private void parsePhones(String localName, String localData) {
		if (localName.equalsIgnoreCase("NUMBER")) {
			phone.setNumber(localData);
		} else if (localName.equalsIgnoreCase("EXT")) {
			phone.setExt(localData);
		} else if (localName.equalsIgnoreCase("TYPE")) {
			phone.setType(localData);
		}
	}

	private void parseAddress(String localName, String localData) {
		if (localName.equalsIgnoreCase("STREET1")) {
			address.setStreet1(localData);
		} else if (localName.equalsIgnoreCase("STREET2")) {
			address.setStreet2(localData);
		} else if (localName.equalsIgnoreCase("CITY")) {
			address.setCity(localData);
		} else if (localName.equalsIgnoreCase("STATE")) {
			address.setState(localData);
		} else if (localName.equalsIgnoreCase("ZIP")) {
			address.setZipCode(localData);
		} else if (localName.equalsIgnoreCase("TYPE")) {
			address.setType(localData);
		}
	}

	private void parseEmail(String localName, String localData) {
		if (localName.equalsIgnoreCase("EMAILADDRESS")) {
			email.setEmailAddress(localData);
		} else if (localName.equalsIgnoreCase("TYPE")) {
			email.setType(localData);
		}
	}

	public void characters(char[] ch, int start, int length) {
		try {
			nodeData.append(ch, start, length);
		} catch (Exception e) {
			Log.e(this.getClass().getSimpleName(), " :raised in characters()..." + e.toString());
		}
	}

	/**
	 * Returns the list the parser keeps filling, not a copy.
	 */
	public List<Contact> getData() {
		return contacts;
	}

	public void setSearchOnly(boolean isSearchOnly) {
		this.isSearchOnly = isSearchOnly;
	}

	public boolean isSearchOnly() {
		return isSearchOnly;
	}
	
	public void setBackgroundText(String backgroundText) {
		this.backgroundText = backgroundText;
	}

	public String getBackgroundText() {
		return backgroundText;
	}
	
	
}
