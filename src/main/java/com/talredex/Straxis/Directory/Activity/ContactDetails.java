/*
 * Shows one directory contact, passed in the launching intent, as a details screen and lets the
 * user save it to the phone's contacts. onCreate reads the contact, then fills the layout section
 * by section: header, addresses, phones, emails, department, company, note and children. Each
 * section hides its table when its data is empty, otherwise adds rows built by getRow, with thin
 * separator views between entries. Every value row copies its text to the clipboard on long press,
 * and focus wiring lets keypad or accessibility navigation reach the header, the rows and the
 * add-contact button.
 */
package com.talredex.Straxis.Directory.Activity;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.Directory.ContactAdder.ContactAPI;
import com.talredex.Straxis.Directory.Model.Contact;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.ImageLoader;
import com.talredex.Straxis.Utils.Utils;

import java.util.ArrayList;

public class ContactDetails extends BaseFrameActivity {

    private static final String TAG = "ContactDetails";

    /**
     * Shared by every separator row: full width and a height of 1 pixel, so separators draw as
     * thin lines.
     */
    TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(
            TableLayout.LayoutParams.FILL_PARENT,
            1);
    /**
     * Stays false until onCreate reads the resource flag, and that read must happen before
     * displayAddressInformation runs, since that method decides map linking from this value.
     */
    private boolean showMap = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Initiate the view
        setContentPane(R.layout.directory_contactdetails_main);

        // Load activity title
        setActivityTitle(R.string.detailsHeading);

        showMap = getResources().getBoolean(R.bool.directoryshowMap);

        // Precondition: the launching intent must carry a Contact under the key "contact"; without
        // it getParcelableExtra returns null and the first display call fails on it. The same
        // instance is captured by the add-contact click listener below.
        Contact contact = (Contact) getIntent().getParcelableExtra("contact");

        // Build up the layout...
        displayContactHeader(inflatedView, contact);
        displayAddressInformation(inflatedView, contact);
        displayPhoneInformation(inflatedView, contact);
        displayEmailInformation(inflatedView, contact);

        displayDepartmentInformation(inflatedView, contact);
        displayCompanyInformation(inflatedView, contact);
        displayNoteInformation(inflatedView, contact);
        displayChildInformation(inflatedView, contact);

        // This text view acts as the add-contact button, so it is made clickable and tinted like
        // the row labels.
        final TextView tvAddToContacts = (TextView) findViewById(R.id.directory_contactmain_addcontact);
        tvAddToContacts.setClickable(true);
        tvAddToContacts.setTextColor(getResources().getColor(R.color.darkgreenstart));
        tvAddToContacts.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                addToContact(contact);

            }
        });

        Utils.enableFocus(this, tvAddToContacts);
        Utils.enableFocus(this, titleTextView);

        tvAddToContacts.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            public void onFocusChange(View v, boolean gainFocus) {
                // On focus the highlight drawable is shown; on losing focus the table background
                // returns and the 10dp by 5dp padding is set again, because setting a background
                // drawable replaces the view's padding with the drawable's own.
                if (gainFocus) {
                    tvAddToContacts.setBackgroundDrawable(context.getResources().getDrawable(
                            R.drawable.selector_background_focus));
                } else {
                    tvAddToContacts.setBackgroundDrawable(context.getResources().getDrawable(
                            R.drawable.addressdetails_table));
                    tvAddToContacts.setPadding(Utils.dipConverter(context, 10),
                            Utils.dipConverter(context, 5), Utils.dipConverter(context, 10),
                            Utils.dipConverter(context, 5));
                }

            }
        });

        setFocusFlowRightToBB(tvAddToContacts, R.id.directory_contactmain_addcontact);

    }

    /**
     * Adds the contact to phone contacts
     * 
     * @param contact contact to be added
     */
    protected void addToContact(Contact contact) {

        // Runs on the click, inserting through the activity's content resolver and reporting the
        // boolean result as a short toast.
        ContactAPI api = ContactAPI.getAPI();
        boolean isSuccess = api.insertContact(getContentResolver(), contact);

        if (isSuccess)
            Toast.makeText(getApplicationContext(), "Contact Added!", Toast.LENGTH_SHORT).show();
        else
            Toast.makeText(getApplicationContext(), "Sorry! We are unable to add the contact", Toast.LENGTH_SHORT).show();

    }

    private void displayContactHeader(View inflatedView, Contact contact) {

        // With accessibility on, the header layout becomes focusable and is linked both ways with
        // the top bar's left arrow, so down or right from the arrow lands on the header and up or
        // left returns.
        if (ApplicationController.isAccessibilityEnabled()) {
            RelativeLayout RLcontact = (RelativeLayout) inflatedView.findViewById(R.id.directory_contactmain_contactlayout);
            Utils.enableFocus(context, RLcontact);
            leftarrow.setNextFocusDownId(R.id.directory_contactmain_contactlayout);
            leftarrow.setNextFocusRightId(R.id.directory_contactmain_contactlayout);
            RLcontact.setNextFocusUpId(R.id.common_topbar_leftarrow);
            RLcontact.setNextFocusLeftId(R.id.common_topbar_leftarrow);

        }
        // Go through basic info fields and plug in...

        TextView tvContactName = (TextView) inflatedView.findViewById(R.id.directory_contactmain_tvContactName);
        tvContactName.setText(contact.getFullName());

        // Holds at most the job title; joining with newlines leaves the text empty when the title
        // is blank.
        ArrayList<String> detailsList = new ArrayList<String>();
        if (!contact.getJobTitle().equals("")) {
            detailsList.add(contact.getJobTitle());
        }

        TextView tvJob = (TextView) inflatedView.findViewById(R.id.directory_contactmain_tvContactJob);
        tvJob.setText(TextUtils.join("\n", detailsList));

        ImageView imgContactPic = (ImageView) inflatedView.findViewById(R.id.directory_contactmain_imgContactPic);
        // Only URLs longer than 10 characters are loaded; anything shorter counts as no picture
        // and leaves the layout's default image.
        if (contact.getImageURL().length() > 10) {
            // Download image from URL and populate...

            imgContactPic.setTag(contact.getImageURL());

            ImageLoader imageLoader = new ImageLoader(this);
            imageLoader.displayImage(contact.getImageURL(), this, imgContactPic, new ImageLoader.ImageConfig() {

                @Override
                public boolean isFixAspect() {
                    return false;
                }

                @Override
                public int getWidth() {
                    // Picks the first resolution flag that is set, in order XXHigh 150, XHigh 120,
                    // High 90, Low 45, otherwise 60; a device with only isHighResolution gets 90.
                    // Height uses the same chain, so the picture is square.
                    return (ApplicationController.isXXHighResolution) ? 150 : (ApplicationController.isXHighResolution) ? 120 : (ApplicationController.isHighResolution) ? 90
                            : (ApplicationController.isLowResolution) ? 45 : 60;
                }

                @Override
                public int getHeight() {
                    return (ApplicationController.isXXHighResolution) ? 150 : (ApplicationController.isXHighResolution) ? 120 : (ApplicationController.isHighResolution) ? 90
                            : (ApplicationController.isLowResolution) ? 45 : 60;
                }
            });

        }

    }

    private void displayNoteInformation(View inflatedView, Contact contact) {

        // The note layout is found on the activity rather than the inflated view; it is hidden
        // when the note is empty, and focus is still applied to it afterwards.
        LinearLayout ly_Note = (LinearLayout) findViewById(R.id.directory_contactmain_notelinearlayout);
        if (contact.getNote().length() > 0) {

            TextView tvNote = (TextView) inflatedView.findViewById(R.id.directory_contactmain_note_display);
            tvNote.setText(contact.getNote());
            Utils.enableFocus(this, tvNote);

        } else {
            ly_Note.setVisibility(View.GONE);
        }

        Utils.enableFocusToLayout(this, ly_Note);

    }

    /**
     * All children arrive as one string and are shown as a single row labelled "children"; the
     * department and company sections below follow the same hide-or-one-row pattern.
     */
    private void displayChildInformation(View inflatedView, Contact contact) {

        TableLayout child_table = (TableLayout) inflatedView.findViewById(R.id.directory_contactmain_childlayout);
        if (contact.getChildren().isEmpty()) {
            child_table.setVisibility(View.GONE);
        } else {
            // We have a child!
            child_table.addView(getRow("children", contact.getChildren(), 0));
        }

    }

    private void displayDepartmentInformation(View inflatedView, Contact contact) {

        TableLayout department_table = (TableLayout) inflatedView.findViewById(R.id.directory_contactmain_departmenttablelayout);
        if (contact.getDepartment().isEmpty()) {
            department_table.setVisibility(View.GONE);
        } else {
            department_table.addView(getRow("department", contact.getDepartment(), 0));
        }

    }

    private void displayCompanyInformation(View inflatedView, Contact contact) {

        TableLayout company_table = (TableLayout) inflatedView.findViewById(R.id.directory_contactmain_companytablelayout);
        if (contact.getCompany().isEmpty()) {
            company_table.setVisibility(View.GONE);
        } else {
            company_table.addView(getRow("company", contact.getCompany(), 0));
        }

    }

    private void displayEmailInformation(View inflatedView, Contact contact) {
        // Counts rows added so a separator goes after every entry but the last: three emails give
        // email, line, email, line, email.
        int insertCount = 0;
        TableLayout email_table = (TableLayout) inflatedView.findViewById(R.id.directory_contactmain_emailtablelayout);
        if (contact.getEmails().isEmpty()) {
            email_table.setVisibility(View.GONE);
        } else {
            for (Contact.Email email : contact.getEmails()) {
                // The email mask makes each address tappable to start a mail app.
                email_table.addView(getRow(email.getType(), email.getEmailAddress(), Linkify.EMAIL_ADDRESSES));

                insertCount = insertCount + 1;
                if (contact.getEmails().size() > 1 && insertCount < contact.getEmails().size()) {
                    email_table.addView(getSeperator(), layoutParams);
                }

            }
        }

    }

    private void displayPhoneInformation(View inflatedView, Contact contact) {

        int insertCount = 0;

        TableLayout phone_table = (TableLayout) inflatedView.findViewById(R.id.directory_contactmain_phonetablelayout);
        if (contact.getPhones().isEmpty()) {
            phone_table.setVisibility(View.GONE);
        } else {

            for (Contact.Phone phone : contact.getPhones()) {
                // The number is formatted first, then any extension is appended after a space:
                // "555.123.4567" with extension "12" shows as "(555) 123-4567 12".
                String num = formatTeleNumber(phone.getNumber());
                if (!phone.getExt().isEmpty() && phone.getExt().length() > 0) {
                    num = num + " " + phone.getExt();
                }
                // Numbers are linked for dialing only when Utils.isPhoneEnabled reports true;
                // otherwise mask 0 leaves them as plain text.
                if (Utils.isPhoneEnabled(context)) {
                    phone_table.addView(getRow(phone.getType(), num, Linkify.PHONE_NUMBERS));
                } else {
                    phone_table.addView(getRow(phone.getType(), num, 0));
                }
                insertCount = insertCount + 1;
                if (contact.getPhones().size() > 1 && insertCount < contact.getPhones().size()) {
                    phone_table.addView(getSeperator(), layoutParams);
                }

            }

        }

    }

    private void displayAddressInformation(View inflatedView, Contact contact) {
        int insertCount = 0;
        TableLayout address_table = (TableLayout) inflatedView.findViewById(R.id.directory_contactmain_addresstablelayout);
        if (contact.getAddress().isEmpty()) {
            address_table.setVisibility(View.GONE);
        } else {

            for (Contact.Address address : contact.getAddress()) {
                // Street lines are added only when non-empty, each ending in a newline, while
                // city, state and zip always form the last line joined by spaces, so an address
                // with only a city reads "Boston" followed by two spaces.
                StringBuilder sbAddress = new StringBuilder();
                if (address.getStreet1().length() > 0) {
                    sbAddress.append(address.getStreet1());
                    sbAddress.append("\n");
                }
                if (address.getStreet2().length() > 0) {
                    sbAddress.append(address.getStreet2());
                    sbAddress.append("\n");
                }

                sbAddress.append(address.getCity());
                sbAddress.append(" ");
                sbAddress.append(address.getState());
                sbAddress.append(" ");
                sbAddress.append(address.getZipCode());
                // With showMap true the address text is auto-linked so tapping can open a map.
                if (showMap) {

                    address_table.addView(getRow(address.getType(), sbAddress.toString(), Linkify.MAP_ADDRESSES));
                } else {
                    address_table.addView(getRow(address.getType(), sbAddress.toString(), 0));
                }
                insertCount = insertCount + 1;
                if (contact.getAddress().size() > 1 && insertCount < contact.getAddress().size()) {
                    address_table.addView(getSeperator(), layoutParams);
                }

            }

        }
        // Focus is applied to the address table even when it was hidden above.
        Utils.enableFocusToLayout(this, address_table);

    }

    /**
     * Builds one label/value row; inflating with a null parent leaves the row detached so the
     * caller's addView attaches it to its table.
     */
    private View getRow(String type, String text, int linkifymask) {

        LayoutInflater inflater = getLayoutInflater();
        View row = inflater.inflate(R.layout.directory_contactdetails_row, null);

        TextView tvFieldType = (TextView) row.findViewById(R.id.directory_contactrow_field_type);
        tvFieldType.setText(type);
        tvFieldType.setTextColor(getResources().getColor(R.color.darkgreenstart));
        final TextView tvFieldValue = (TextView) row.findViewById(R.id.directory_contactrow_field_value);

        // The auto-link mask must be set before the text, since links are detected when the text
        // is set; a mask of 0 means no linking.
        tvFieldValue.setAutoLinkMask(linkifymask);
        tvFieldValue.setText(text);

        // Long press copies the value to the clipboard
        tvFieldValue.setOnLongClickListener(new View.OnLongClickListener() {

            @SuppressLint("NewApi")
            @Override
            public boolean onLongClick(View v) {

                ClipboardManager clipboard = (ClipboardManager) ContactDetails.this.context.getSystemService(CLIPBOARD_SERVICE);
                clipboard.setText(tvFieldValue.getText());
                Toast.makeText(ContactDetails.this.context, "Copied to clipboard", Toast.LENGTH_SHORT).show();

                // Returning false leaves the long press unconsumed, so other long-click handling
                // on the view can still run after the copy.
                return false;
            }
        });

        Utils.enableFocus(context, tvFieldValue);

        return row;
    }

    /**
     * A plain view with a gray background; its 1 pixel height comes from layoutParams when it is
     * added.
     */
    private View getSeperator() {
        View v = new View(this);
        v.setBackgroundResource(R.color.line_gray);
        return v;
    }

    private String formatTeleNumber(String rawPhoneNumber) {

        // Only formats when there are exactly 10 digits (ignores non-digits)
        StringBuilder phoneNumber = new StringBuilder();
        // Strips every non-digit, so "555.123.4567" becomes "5551234567".
        for (int i = 0; i < rawPhoneNumber.length(); i++) {
            if (Character.isDigit(rawPhoneNumber.charAt(i))) {
                phoneNumber.append(rawPhoneNumber.charAt(i));
            }
        }
        // Only exactly 10 digits are formatted: inserting '(' at 0 gives "(5551234567", ')' at 4
        // gives "(555)1234567", a space at 5 gives "(555) 1234567", and '-' at 9 gives "(555)
        // 123-4567". Any other digit count, such as 11 for "1-555-123-4567", returns the raw input
        // unchanged.
        if (phoneNumber.length() == 10) {
            // Format!
            phoneNumber.insert(0, '(');
            phoneNumber.insert(4, ')');
            phoneNumber.insert(5, ' ');
            phoneNumber.insert(9, '-');
            rawPhoneNumber = phoneNumber.toString();
        }
        return rawPhoneNumber;
    }

}
