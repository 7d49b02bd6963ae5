/*
 * Builds ContactLayout objects from an XML contact form as a SAX handler. startElement opens a new
 * layout for each contactform and attaches new Line and Field objects to the current layout.
 * characters collects text, and endElement copies that text into whichever layout, line or field
 * was opened last, then clears the buffer. getData returns every parsed layout, while the model
 * accessors used for parcel handling work on one current layout.
 */
package com.talredex.Straxis.Contact.Parser;

import android.os.Parcelable;

import com.talredex.Straxis.Common.Parser.BaseParser;
import com.talredex.Straxis.Contact.Model.ContactLayout;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ContactLayoutParser extends BaseParser {

    /**
     * Each end tag writes into the most recently created object of its kind; after parsing,
     * contactData is the last contactform read.
     */
    private ContactLayout contactData;
    private ContactLayout.Field contactField;
    private ContactLayout.Line contactLine;

    /**
     * Member variables for the Contact Response
     */

    private ArrayList<ContactLayout> contact = new ArrayList<>();

    /**
     * One text buffer serves every element. It is cleared only at end tags, so it also gathers
     * whitespace between tags.
     */
    private StringBuffer nodeData = new StringBuffer();
    /**
     * Last group name read; it carries over to each following field until another groupname
     * element appears.
     */
    private String groupName;

    /**
     * Method run at the start of an element: creates a new ContactLayout for every <contactform>,
     * and new Line and Field objects that are added to the current ContactLayout.
     */

    @Override
    public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
        try {
            if (localName.equalsIgnoreCase("contactform")) {
                contactData = null;
                contactData = new ContactLayout();
                this.contact.add(contactData);
            } else if (localName.equalsIgnoreCase("line")) {
                contactLine = new ContactLayout.Line();
                contactData.addLine(contactLine);
            } else if (localName.equalsIgnoreCase("field")) {
                contactField = new ContactLayout.Field();
                contactData.addField(contactField);
            } else if (localName.equalsIgnoreCase("groupname")) {
                groupName = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Method run when ending an element:
     * Fills up the ContactLayout, Line or Field that's currently in "view" at the time.
     * When ending a field, the last group name read is assigned to it.
     */

    @Override
    public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
        // Trimming drops the whitespace the buffer picks up between tags.
        String localData = nodeData.toString().trim();

        if (localName.equalsIgnoreCase("textcolor")) {
            contactData.setTextColor(localData);
        } else if (localName.equalsIgnoreCase("requirednote")) {
            contactData.setReqNote(localData);
        } else if (localName.equalsIgnoreCase("requiredprefix")) {
            contactData.setReqPrefix(localData);
        } else if (localName.equalsIgnoreCase("display")) {
            contactLine.setDisplay(localData);
        } else if (localName.equalsIgnoreCase("link")) {
            contactLine.setLink(localData);
        } else if (localName.equalsIgnoreCase("linktype")) {
            contactLine.setLinkType(localData);
        } else if (localName.equalsIgnoreCase("title")) {
            contactField.setTitle(localData);
        } else if (localName.equalsIgnoreCase("type")) {
            // The type must be a whole number; parseInt throws NumberFormatException otherwise,
            // and this method catches nothing.
            contactField.setType(Integer.parseInt(localData));
        } else if (localName.equalsIgnoreCase("fieldname")) {
            contactField.setFieldname(localData);
        } else if (localName.equalsIgnoreCase("required") && !localData.isEmpty()) {
            contactField.setRequired(Integer.parseInt(localData));
        } else if (localName.equalsIgnoreCase("placeholder")) {
            contactField.setPlaceHolder(localData);
        } else if (localName.equalsIgnoreCase("item")) {
            // Any item marks the field as having items; for example, two item elements give
            // hasItems true and a two-entry list.
            contactField.setCheckItems(true);
            contactField.addToItems(localData);
        } else if (localName.equalsIgnoreCase("groupname")) {
            groupName = localData;
        } else if (localName.equalsIgnoreCase("field")) {
            // The field takes the group name read most recently, so groupname A followed by two
            // fields gives both fields group A.
            contactField.setGroupName(groupName);
        }

        // Resets the buffer so the next element's text starts empty.
        nodeData.setLength(0);
    }


    /**
     * All layouts in document order, one per contactform.
     */
    public ArrayList<ContactLayout> getData() {
        return this.contact;
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        try {
            nodeData.append(ch, start, length);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parsed results are not cached; the file name below is still returned.
     */
    @Override
    public boolean isToCache() {
        return false;
    }

    @Override
    public String getCacheFileName() {
        return "contact";
    }

    @Override
    public ParcelType getParcelType() {
        return ParcelType.TYPE_PARCELABLE;
    }

    @Override
    public Parcelable.Creator getModelCreator() {
        return ContactLayout.CREATOR;
    }

    @Override
    public List<? extends Parcelable> getModelList() {
        // Returns null; for parceling, this parser exposes only the single layout from
        // getModelData.
        return null;
    }

    @Override
    public Parcelable getModelData() {
        // Returns the current layout. After a full parse this is the last contactform, not the
        // whole list from getData.
        return contactData;
    }

    @Override
    public void setModelData(Parcelable cachedData) {
        // Replaces the current layout with a restored one and leaves the list from getData
        // unchanged.
        contactData = (ContactLayout) cachedData;
    }

    public ContactLayout getLayoutData() {
        return contactData;
    }
}
