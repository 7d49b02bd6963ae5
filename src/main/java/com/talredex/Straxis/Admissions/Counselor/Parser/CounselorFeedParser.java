/*
 * Reads a counselor directory from an XML feed as a SAX handler. characters buffers text, and
 * endElement turns that text into fields of the Counselor or SearchData object that startElement
 * opened. Each finished object is added to its list when its closing tag arrives. Boolean flags
 * set in startElement decide where an element's text goes. The getters are meaningful only after
 * the whole document has been parsed.
 */
package com.talredex.Straxis.Admissions.Counselor.Parser;

import android.util.Log;

import com.talredex.Straxis.Admissions.Counselor.Model.Counselor;
import com.talredex.Straxis.Admissions.Counselor.Model.SearchData;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CounselorFeedParser extends DefaultHandler {

	private Counselor counselor;
	private SearchData searchdata;

	// List to Counselor objects
	private ArrayList<Counselor> counselors = new ArrayList<Counselor>();
	private ArrayList<SearchData> customSearchDatas = new ArrayList<SearchData>();

	private boolean isSearchEnabled = true;
	/**
	 * True between a counselor start and end tag; while set, matching child tags write into
	 * counselor.
	 */
	private boolean in_counselor = false;
	private boolean isCustomSearchEnabled = false;
	/**
	 * Set by both the customsearch and searchdata start tags, and cleared only at a searchdata end
	 * tag; while set, id and value tags write into searchdata. An id seen while this and
	 * in_counselor are both set goes to both objects.
	 */
	private boolean in_customSearchData = false;

	private String customSearchLabel;

	// variable to determine will show the details first
	private boolean detailFirst = false;

	// function to determine we will show the details first
	public boolean isDetailFirst() {
		return detailFirst;
	}

	/*
	 * Class constructor
	 */
	public CounselorFeedParser() {
		super();
	}

	private static final String TAG = "CounselorFeedParser";

	/**
	 * Holds text since the last end tag. It is cleared after every endElement, so for a leaf tag
	 * like firstname it holds any preceding whitespace plus the value, which the trim calls
	 * remove.
	 */
	private StringBuffer nodeData = new StringBuffer();

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	/*
	 * Called by the parser when an element starts
	 * (non-Javadoc)
	 * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
	 */
	@Override
	public void startElement(String namespaceURI, String localName,String qName, Attributes atts) throws SAXException {

		try{
			if (localName.equalsIgnoreCase("customsearch")) {
				customSearchLabel = atts.getValue("label");
				in_customSearchData = true;

			}

			if (localName.equalsIgnoreCase("counselors")) {
				// If the counselors tag lacks this attribute, getValue returns null and equals
				// throws; the catch below logs it and the flag keeps its previous value, false at
				// first.
				String _isCustomSearchEnabled = atts.getValue("customsearchenabled");
				if (_isCustomSearchEnabled.equals("1")) {
					isCustomSearchEnabled = true;
				} else {
					isCustomSearchEnabled = false;
				}
			}
			if (localName.equalsIgnoreCase("counselor")) {
				in_counselor = true;

				counselor = new Counselor();
			}
			if (localName.equalsIgnoreCase("searchdata")) {
				in_customSearchData = true;

				searchdata = new SearchData();
			}
		}catch(Exception e){
			e.printStackTrace();
			Log.e(TAG, " :rasied in startElement()..."+e.toString());
		}
	}

	/*
	 * Parser pickup the information between the tags 
	 * (non-Javadoc)
	 * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {

		try{
			// Check which tag is about to end and save into required counselor object
			if (localName.equalsIgnoreCase("allowsearch")) {
				// Only the text "1" after trimming turns the flag on; "0", "true" or empty text
				// turn it off.
				isSearchEnabled = nodeData.toString().trim().equals("1") ? true : false;
			}
			else if(localName.equalsIgnoreCase("detailFirst")){
				detailFirst = nodeData.toString().trim().equals("1") ? true : false;
			}
			if (in_counselor) {
				// If personal details of counselor is on, parsing starts
				if (localName.equalsIgnoreCase("firstname")) {
					counselor.setFirstName(nodeData.toString().trim());
				}
				else if (localName.equalsIgnoreCase("lastname")) {
					counselor.setLastName(nodeData.toString().trim());
				}
				else if (localName.equalsIgnoreCase("iservguid")) {
					counselor.setiServGUID(nodeData.toString().trim());
				}
				else if (localName.equalsIgnoreCase("title")) {
					counselor.setTitle(nodeData.toString().trim());
				}
				else if (localName.equalsIgnoreCase("subtitle")) {
					counselor.setSubTitle(nodeData.toString().trim());
				}
				else if (localName.equalsIgnoreCase("phone")) {
					counselor.setPhone(nodeData.toString().trim());
				}
				else if (localName.equalsIgnoreCase("email")) {
					counselor.setEmail(nodeData.toString().trim());
				}
				else if (localName.equalsIgnoreCase("link")) {
					counselor.setLink(nodeData.toString().trim());
				}
				else if (localName.equalsIgnoreCase("image")) {
					counselor.setImgProfile(nodeData.toString().trim());
				}
				else if (localName.equalsIgnoreCase("thumbnail")) {
					counselor.setImgThumbnail(nodeData.toString().trim());
				}
				else if (localName.equalsIgnoreCase("details")) {
					counselor.setDetails(nodeData.toString().trim());
				}
				else if (localName.equalsIgnoreCase("largeimage")) {
					counselor.setImgLarge(nodeData.toString().trim());
				}
				else if (localName.equalsIgnoreCase("id")) {
					counselor.setId(nodeData.toString().trim());
				}
			}
			if (in_customSearchData) {
				if (localName.equalsIgnoreCase("id")) {
					// Text that is not a whole number makes parseInt throw; the catch logs it, the
					// id stays unset, and the buffer is still cleared below.
					searchdata.setId(Integer.parseInt(nodeData.toString().trim()));
				} else if (localName.equalsIgnoreCase("value")) {
					searchdata.setValue(nodeData.toString().trim());
				}
			}
			//parsing ends when ending tag matched
			// When Individual counselor data parsing ends here
			if (localName.equalsIgnoreCase("counselor")) {
				// Objects are added only at their closing tag, so only counselors whose end tag
				// was reached appear in the list.
				counselors.add(counselor);
				in_counselor = false;
			}
			if (localName.equalsIgnoreCase("searchdata")) {
				customSearchDatas.add(searchdata);
				in_customSearchData = false;
			}

		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, " :rasied in endElement()..."+e.toString());
		}
		// Kept outside the try so the buffer is emptied even when a step above throws; otherwise
		// the next element's text would start with this one's.
		nodeData.setLength(0);
	}

	/*
	 * Collects the text content of the current element
	 * (non-Javadoc)
	 * @see org.xml.sax.helpers.DefaultHandler#characters(char[], int, int)
	 */
	@Override
	public void characters(char ch[],int start,int length) {
		try {
			// SAX may deliver one element's text in several chunks, so each chunk is appended
			// rather than assigned.
			nodeData.append(ch, start, length);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, " :raised in characters()..."+e.toString());
		}
	}

	public boolean isSearchEnabled() {
		return isSearchEnabled;
	}

	public boolean isCustomSearchEnabled() {
		return isCustomSearchEnabled;
	}

	public String getCustomSearchLabel() {
		return customSearchLabel;
	}

	/**
	 * Returns the handler's own list rather than a copy.
	 */
	public ArrayList<Counselor> getCounselors() {
		return counselors;
	}

	public ArrayList<SearchData> getCustomSearchData() {
		return customSearchDatas;
	}
}
