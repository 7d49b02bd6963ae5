package com.talredex.Straxis.Social.Facebook.Parser;

import android.os.Parcelable;
import android.util.Log;

import com.talredex.Straxis.Common.Parser.BaseParser;
import com.talredex.Straxis.Social.Facebook.Model.SocialData;

import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 *         SAX Parser class for social data object.
 * 
 */
public class SocialFeedParser extends BaseParser {

	/**
	 * A new instance is made at each startDocument, or the cached one is swapped in through
	 * setModelData.
	 */
	private SocialData socialdata;
	
	private StringBuffer nodeData = new StringBuffer();

	public SocialFeedParser() {
		super();
	}
	/**
	 * Initially create social data object for taking data from sax parser.
	 */
	@Override
	public void startDocument() throws SAXException {
		super.startDocument();

		socialdata = new SocialData();
	}

	/**
	 * Receive notification of the start of an element.
	 * 
	 * @param namespaceURI
	 * @param localName
	 * @param qName
	 * @param atts
	 */

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		super.startElement(namespaceURI, localName, qName, atts);
		nodeData.setLength(0); // Make nodeData empty
	}

	/**
	 * Keeps the text of the current node.
	 */
	@Override
	public void characters(final char ch[], final int start, final int length) throws SAXException {
		// Text from every characters() call is appended, since one element's text may arrive in
		// several chunks.
		try {
			nodeData.append(ch, start, length);

		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), " :raised in characters()..."
					+ e.toString());
		}
	}

	@Override
	public void endElement(final String namespaceURI, final String localName,
			final String qname) throws SAXException {

		final String localData = nodeData.toString().trim();
		
		// Names are matched case-sensitively against localName. Elements with any other name are
		// ignored but still clear the buffer.
		if (localName.equals("USERNAME")) {

			socialdata.setFacebookUsername(localData);
		
		} else if (localName.equals("USERID")) {

		    socialdata.setUserID(localData);
		
		} else if (localName.equals("PAGENAME")) {

            socialdata.setPagename(localData);
        
        } else if (localName.equals("PAGEID")) {

            socialdata.setPageId(localData);
        
        } else if (localName.equals("GROUPID")) {

            socialdata.setLinkedInGroupId(localData);
        }
		
		// The buffer is cleared so that a parent element's end tag does not pick up its last
		// child's text.
		nodeData.setLength(0); // Make nodeData empty
	}

	/**
	 * Here the social data model object information will cache. So we return true.
	 */
	@Override
	public boolean isToCache() {
		return true;
	}

	/**
	 * Name of social feed cache file
	 */
	@Override
	public String getCacheFileName() {
		return "socialfeed";
	}

	/**
	 * Here the parcel type will be Parcelable.
	 */
	@Override
	public ParcelType getParcelType() {
		return ParcelType.TYPE_PARCELABLE;
	}

	/**
	 * Not used for social data.
	 */
	@Override
	public Parcelable.Creator getModelCreator() {
		return null;
	}
	
	
	/**
	 * Not used for social data.
	 */
	@Override
	public List<? extends Parcelable> getModelList() {
		return null;
	}

	@Override
	public Parcelable getModelData() {
		return socialdata;
	}

	@Override
	public void setModelData(Parcelable cachedData) {
		// Any cached object that is not a SocialData throws ClassCastException here.
		socialdata = (SocialData) cachedData;
	}

}
