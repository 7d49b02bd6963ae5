package com.talredex.Straxis.Social.Linkedin.Parser;

import android.os.Parcelable;
import android.util.Log;

import com.talredex.Straxis.Common.Parser.BaseParser;
import com.talredex.Straxis.Social.Linkedin.Model.LinkedinData;

import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Fills a single LinkedinData from the feed. Elements are matched by local name, and any other
 * element is ignored.
 */
public class LinkedinFeedParser extends BaseParser
{


		
		private StringBuffer nodeData = new StringBuffer();
		private LinkedinData linkedindata;
		
		/**
		 * Init the feed
		 * Setup data holders and variables. 
		 */
		@Override
		public void startDocument() throws SAXException{
			super.startDocument();
			// Uses a fresh model per document, so fields from an earlier parse never carry over
			// into this one.
			linkedindata = new LinkedinData();
			
		}
		
		/**
		 * Parse the start of an element
		 */
		
		
		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException{
			super.startElement(uri, localName, qName, attributes);
		}
		
		/**
		 * Characters between start and end tags in elements
		 */
		
		@Override
		public void characters(char[] ch, int start, 
				int length) throws SAXException {

			try
			{
				nodeData.append(ch, start, length);
			}
			catch(Exception e) 
			{
				Log.e(getClass().getSimpleName(), " :raised in characters()..."+e.toString());
			}
		}
		
		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException 
		{

			// An element with no text yields "" because the buffer was cleared at the previous end
			// tag.
			String node_data = nodeData.toString().trim();
			if (localName.equals("GROUPID")) {
				linkedindata.setLinkedInGroupId(node_data);  
			} else if (localName.equals("COMPANYNAME")) {
				linkedindata.setLinkedInCmpName(node_data);
			} else if (localName.equals("COMPANYID")) {
				linkedindata.setLinkedInCmpId(node_data);
			} else if (localName.equals("JOINLINK")) {
				linkedindata.setJoinLink(node_data);
			} else if (localName.equals("COMPANYLINK")) {
				linkedindata.setCompanyLink(node_data);
			}else if (localName.equals("JOBLINK")){
				linkedindata.setJobLink(node_data);
			}else if (localName.equals("CLASSMATELINK")){
				linkedindata.setClassmatesLink(node_data); 
			}
			// Clearing here keeps a parent's closing tag, or an empty element, from reusing the
			// text of the child just closed.
			nodeData.setLength(0);
		}
		

		/**
	     * Returns the flag to enable or disable the file caching for this feed
	     * @return true for enabling file caching,
	     *                                 false for disabling file caching
	     */
		@Override
		public boolean isToCache() {
			return true;//to enable file caching
		}
		
		/**
	     * Provides the unique file name to be cached
	     * @return unique file name
	     */
		@Override
		public String getCacheFileName() {
			return "linkedinfeed";
		}
		/**
	     * Returns the ParcelType(TYPE_PARCELABLE OR TYPE_PARCELABLE_LIST) 
	     * that you are using for parsing and caching  the feed data.
	     * @return parcelType
	     */
		@Override
		public ParcelType getParcelType() {
			// TYPE_PARCELABLE caches one object through getModelData/setModelData. That is why the
			// creator and list accessors below return null.
			return ParcelType.TYPE_PARCELABLE;
		}
		
		@Override
		public android.os.Parcelable.Creator getModelCreator() {
			return null;
		}

		@Override
		public List<? extends Parcelable> getModelList() {
			return null;
		}

		
		/**
	     * Returns the parcelable object
	     * @return parcelable object
	     */
		@Override
		public Parcelable getModelData() {
			return linkedindata;
		}
		
		/**
	     * Sets the corresponding Parcelable object to Model object.
	     * This method get called from the cached data retreival method.
	     * Set the Parcelable object to Model object
	     */
		@Override
		public void setModelData(Parcelable parcelableData) {
			// Data restored from the "linkedinfeed" cache must be a LinkedinData. Any other
			// Parcelable throws ClassCastException here.
			linkedindata = ((LinkedinData)parcelableData);
		}


}
