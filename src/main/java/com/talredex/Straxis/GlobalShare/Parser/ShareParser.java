/*
 * Parses an XML share configuration with SAX callbacks into one ShareData and lets BaseParser
 * cache it under a fixed file name as a Parcelable. A ShareData is created when a share element
 * opens; characters() gathers text into a buffer, endElement() stores the trimmed text in the
 * field matching the element and clears the buffer. At endDocument() the email body is extended
 * with a download prompt, the link and the tagline. A cached ShareData can be restored through
 * setModelData() instead of parsing.
 */
package com.talredex.Straxis.GlobalShare.Parser;

import android.os.Parcelable;
import android.util.Log;

import com.talredex.Straxis.Common.Parser.BaseParser;
import com.talredex.Straxis.GlobalShare.Model.ShareData;

import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ShareParser extends BaseParser {

	/**
	 * Holds only the text seen since the last closing tag, because endElement() empties it each
	 * time.
	 */
	private StringBuffer data = new StringBuffer();
	private ShareData shareData;
	/**
	 * Kept apart from ShareData because it is only used to build the email body at the end of the
	 * document.
	 */
	private String tagline;

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException 
	{
		// Each share element replaces the current ShareData, so child elements must come after it
		// to be stored.
		if(localName.equals("share")){
			this.shareData = new ShareData();
		}
	}

	@Override
	public void endDocument() throws SAXException {


		// A missing body or link becomes an empty string. With body "Hi", link "L" and tagline "T"
		// the result is "Hi\n\nClick below to download the app:\n\nL\n\nT".
		String temp = shareData.getEmailBody() != null ? shareData.getEmailBody() : "";
		temp += "\n\nClick below to download the app:\n\n"+(shareData.getUrlResource() != null ? shareData.getUrlResource() : "")+"\n\n"+(tagline != null ? tagline : "");


		shareData.setEmailBody(temp);	

		Log.d("ShareParser", " Body "+shareData.getEmailBody() + " des "+shareData.getDescription() +" link "+shareData.getUrlResource());
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {

		if(localName.equals("subject")){
			shareData.setEmailSubject(data.toString().trim());
		}
		else if(localName.equals("body")){
			// The same body text also fills the description; only the email body gets the extra
			// text later in endDocument().
			shareData.setEmailBody(data.toString().trim());
			shareData.setDescription(data.toString().trim());
		}
		else if(localName.equals("tagline")){
			tagline = data.toString().trim();
		}
		else if(localName.equals("twitterShareText")){
			shareData.setTwitterMessage(data.toString().trim());
		}
		else if(localName.equals("icon")){
			shareData.setUrlImgThumbnail(data.toString().trim());
		}
		else if(localName.equals("link")){
			shareData.setUrlResource(data.toString().trim());
		}

		// Clears the buffer after every closing tag, including unknown ones, so text never carries
		// into the next element.
		data.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// SAX may deliver one element's text in several chunks, so the chunks are appended rather
		// than assigned.
		data.append(ch, start, length);
	}

	@Override
	public boolean isToCache()
	{
		return true;
	}

	@Override
	public String getCacheFileName()
	{
		return "ShareData";
	}

	@Override
	public ParcelType getParcelType()
	{
		return ParcelType.TYPE_PARCELABLE;
	}

	@Override
	public Parcelable.Creator getModelCreator() 
	{
		return ShareData.CREATOR;
	}

	@Override
	public List<? extends Parcelable> getModelList(){
		return null;
	}

	@Override
	public Parcelable getModelData() 
	{
		return shareData;
	}

	@Override
	public void setModelData(Parcelable cachedData) 
	{
		// Throws ClassCastException if the cached object is not a ShareData.
		shareData = (ShareData)cachedData; 
	}
	public ShareData getShareData()
	{
		return shareData;
	}
	

}
