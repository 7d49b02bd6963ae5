/*
 * A lazily created singleton whose insertContact turns a Contact into one batch of
 * ContentProviderOperations. The batch starts with a raw-contact insert with a null account type
 * and name. Every data row then points back to that insert by operation index 0. Optional rows are
 * added only when their text is non-empty. Free-text type strings become Android type constants,
 * falling back to a custom type labelled with the original string. Any exception from applyBatch
 * is logged and returned as false.
 */
package com.talredex.Straxis.Directory.ContactAdder;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.util.Log;

import com.talredex.Straxis.Directory.Model.Contact;

import java.util.ArrayList;

/**
 * Writes a directory contact into the device's contacts as one raw contact with its name,
 * organization, note, phones, emails and postal addresses.
 */
public class ContactAPI {

	/**
	 * Set once by getAPI and reused afterwards.
	 */
	private static ContactAPI api;

	private ContactAPI() {
	}

	/**
	 * Synchronized so that concurrent first calls cannot create two instances.
	 */
	public static synchronized ContactAPI getAPI() {
		if (api == null) {
			api = new ContactAPI();
		}
		return api;
	}

	public boolean insertContact(ContentResolver contentResolver, Contact contact) {
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		// Must stay at index 0: data() back-references operation 0's result for RAW_CONTACT_ID.
		operations.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
				.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
				.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
				.build());
		// The name row is always added, even when all three name parts are empty.
		operations.add(data(CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
				.withValue(CommonDataKinds.StructuredName.GIVEN_NAME, contact.getFirstName())
				.withValue(CommonDataKinds.StructuredName.MIDDLE_NAME, contact.getMiddleName())
				.withValue(CommonDataKinds.StructuredName.FAMILY_NAME, contact.getLastName())
				.build());
		// Contact's setters keep these strings non-null, so length() is safe here. The work
		// organization row is added when any of company, title or department has text.
		if (contact.getCompany().length() > 0 || contact.getJobTitle().length() > 0 || contact.getDepartment().length() > 0) {
			operations.add(data(CommonDataKinds.Organization.CONTENT_ITEM_TYPE)
					.withValue(CommonDataKinds.Organization.COMPANY, contact.getCompany())
					.withValue(CommonDataKinds.Organization.TITLE, contact.getJobTitle())
					.withValue(CommonDataKinds.Organization.DEPARTMENT, contact.getDepartment())
					.withValue(CommonDataKinds.Organization.TYPE, CommonDataKinds.Organization.TYPE_WORK)
					.build());
		}
		if (contact.getNote().length() > 0) {
			operations.add(data(CommonDataKinds.Note.CONTENT_ITEM_TYPE)
					.withValue(CommonDataKinds.Note.NOTE, contact.getNote())
					.build());
		}
		for (Contact.Phone phone : contact.getPhones()) {
			// Appends the extension after two commas, which dialers treat as pauses; for example,
			// number "555-0100" with ext "12" becomes "555-0100,,12".
			String number = phone.getExt().length() > 0 ? phone.getNumber() + ",," + phone.getExt() : phone.getNumber();
			int type = phoneType(phone.getType());
			ContentProviderOperation.Builder builder = data(CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
					.withValue(CommonDataKinds.Phone.NUMBER, number)
					.withValue(CommonDataKinds.Phone.TYPE, type);
			// A custom type needs a label, so the raw type string is stored; for example, "Pager"
			// becomes TYPE_CUSTOM with label "Pager".
			if (type == CommonDataKinds.Phone.TYPE_CUSTOM)
				builder.withValue(CommonDataKinds.Phone.LABEL, phone.getType());
			operations.add(builder.build());
		}
		for (Contact.Email email : contact.getEmails()) {
			// The check ignores case: "home" maps to home, "work" or an empty type maps to work,
			// and anything else becomes custom.
			int type = email.getType().equalsIgnoreCase("home") ? CommonDataKinds.Email.TYPE_HOME
					: email.getType().equalsIgnoreCase("work") || email.getType().length() == 0 ? CommonDataKinds.Email.TYPE_WORK
					: CommonDataKinds.Email.TYPE_CUSTOM;
			ContentProviderOperation.Builder builder = data(CommonDataKinds.Email.CONTENT_ITEM_TYPE)
					.withValue(CommonDataKinds.Email.ADDRESS, email.getEmailAddress())
					.withValue(CommonDataKinds.Email.TYPE, type);
			if (type == CommonDataKinds.Email.TYPE_CUSTOM)
				builder.withValue(CommonDataKinds.Email.LABEL, email.getType());
			operations.add(builder.build());
		}
		for (Contact.Address address : contact.getAddress()) {
			// Joins the two street lines with a newline, then trims. An empty street2 leaves just
			// street1, and an empty street1 leaves just street2.
			String street = (address.getStreet1() + "\n" + address.getStreet2()).trim();
			int type = address.getType().equalsIgnoreCase("home") ? CommonDataKinds.StructuredPostal.TYPE_HOME
					: address.getType().equalsIgnoreCase("work") || address.getType().length() == 0 ? CommonDataKinds.StructuredPostal.TYPE_WORK
					: CommonDataKinds.StructuredPostal.TYPE_CUSTOM;
			ContentProviderOperation.Builder builder = data(CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)
					.withValue(CommonDataKinds.StructuredPostal.STREET, street)
					.withValue(CommonDataKinds.StructuredPostal.CITY, address.getCity())
					.withValue(CommonDataKinds.StructuredPostal.REGION, address.getState())
					.withValue(CommonDataKinds.StructuredPostal.POSTCODE, address.getZipCode())
					.withValue(CommonDataKinds.StructuredPostal.TYPE, type);
			if (type == CommonDataKinds.StructuredPostal.TYPE_CUSTOM)
				builder.withValue(CommonDataKinds.StructuredPostal.LABEL, address.getType());
			operations.add(builder.build());
		}
		try {
			contentResolver.applyBatch(ContactsContract.AUTHORITY, operations);
			return true;
		} catch (Exception e) {
			// Any failure of the batch is logged here and reported to the caller as false instead
			// of being thrown.
			Log.e("ContactAPI", "insertContact", e);
			return false;
		}
	}

	/**
	 * Starts a data-row insert that takes its raw contact id from operation 0's result and sets
	 * the row's MIME type. Callers add their columns and then build it.
	 */
	private static ContentProviderOperation.Builder data(String mimeType) {
		return ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
				.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
				.withValue(ContactsContract.Data.MIMETYPE, mimeType);
	}

	/**
	 * Case-insensitive mapping: empty, "work" or "office" maps to work; "home" to home; "mobile"
	 * or "cell" to mobile; "fax" to work fax; anything else to custom.
	 */
	private static int phoneType(String type) {
		String lower = type.toLowerCase();
		if (lower.length() == 0 || lower.equals("work") || lower.equals("office"))
			return CommonDataKinds.Phone.TYPE_WORK;
		if (lower.equals("home"))
			return CommonDataKinds.Phone.TYPE_HOME;
		if (lower.equals("mobile") || lower.equals("cell"))
			return CommonDataKinds.Phone.TYPE_MOBILE;
		if (lower.equals("fax"))
			return CommonDataKinds.Phone.TYPE_FAX_WORK;
		return CommonDataKinds.Phone.TYPE_CUSTOM;
	}
}
