/*
 * A SAX handler that builds a PhotoStream from XML containing FEED, IMAGE and COMMENT sections.
 * startElement creates the current object and raises a flag for its section, and characters
 * collects text into one buffer. endElement routes the trimmed text to processFeed, processImage
 * or processComments based on those flags, then empties the buffer. Each section's closing tag
 * lowers its flag and hands the object on: feeds and images go to the PhotoStream, and comments go
 * to the image that is open at the time.
 */
package com.talredex.Straxis.XMultimedia.Parser;

import android.util.Log;

import com.talredex.Straxis.XMultimedia.Model.PhotoStream;
import com.talredex.Straxis.XMultimedia.Model.PhotoStream.Comment;
import com.talredex.Straxis.XMultimedia.Model.PhotoStream.Feed;
import com.talredex.Straxis.XMultimedia.Model.PhotoStream.Image;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class PhotoStreamParser extends DefaultHandler {
	private static final String TAG = "PhotStreamParser";
	/**
	 * One PhotoStream is created per parser and returned by both getData and getFeed.
	 */
	private PhotoStream photoStream; 
	private StringBuffer  nodeData;

    private Feed feed;
    private Image image;
    private Comment comment;
    /**
     * These flags mark which section is open and drive routing in endElement; each is set at its
     * start tag and cleared by its own closing tag.
     */
    private boolean isInFeed;
    private boolean isInImage;
    private boolean isInComments;
    private boolean isInItem;
    private boolean isOnlyImageFeed;
    
    public PhotoStreamParser(){
    	nodeData = new StringBuffer();
    	photoStream = new PhotoStream();
    } 

	/** 
	 * @see
	 * org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String,
	 * java.lang.String, java.lang.String, org.xml.sax.Attributes)
	 */
	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
		try{
			if (localName.equalsIgnoreCase("FEED")) { 
				feed = new Feed();
				isInFeed = true;
			}else if(localName.equalsIgnoreCase("IMAGE")){
				image = new Image();
				isInImage = true;
			}
			else if(localName.equalsIgnoreCase("COMMENT")){
				comment = new Comment();
				isInComments = true;
			}
		}catch(Exception e){
			  Log.e(this.getClass().getSimpleName(), " :rasied in startElement()..."+e.toString());
		}
	}

	/** 
	 * @see
	 * org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String,
	 * java.lang.String, java.lang.String)
	 */
	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		try{
			String localData = nodeData.toString().trim();
			
			// Checks the feed first, then the image unless a comment is open, then the comment.
			// For example, a closing CREATEDON inside a COMMENT inside an IMAGE finds isInImage
			// and isInComments both true, so the comment gets the date rather than the image.
			if(isInFeed)
				processFeed(localName, localData);
			else if(isInImage && (!isInComments))
				processImage(localName, localData);
			else if(isInComments)
				processComments(localName, localData);

			nodeData.setLength(0);
		}catch(Exception e){
			  Log.e(this.getClass().getSimpleName(), " :rasied in startElement()..."+e.toString());
		}
	}
    
	/**
	 * While isInFeed is true, every end tag comes here, so image or comment tags nested inside a
	 * FEED are not applied to images or comments.
	 */
	private void processFeed(String localName,String localData){
		if(localName.equalsIgnoreCase("NAME"))
			feed.setName(localData);
		else if (localName.equalsIgnoreCase("TYPE"))
			feed.setType(localData);
		else if(localName.equalsIgnoreCase("ID"))
			feed.setID(localData);
		else if (localName.equalsIgnoreCase("FEED")) {
			isInFeed = false;
			photoStream.addFeed(feed);
		}
	}
	private void processImage(String localName,String localData){
		if(localName.equalsIgnoreCase("TITLE"))
			image.setTitle(localData);
		else if(localName.equalsIgnoreCase("ISERVGUID"))
			image.setGuid(localData);
		else if(localName.equalsIgnoreCase("CAPTION"))
			image.setCaption(localData);
		else if(localName.equalsIgnoreCase("HIGHRESLINK"))
			image.setHighResURL(localData);
		else if(localName.equalsIgnoreCase("LOWRESLINK"))
			image.setLowResURL(localData);
		else if(localName.equalsIgnoreCase("CREATEDON"))
			image.setCreatedOn(localData);
		else if(localName.equalsIgnoreCase("FEED_ID"))
			image.setFeedId(localData);
		else if(localName.equalsIgnoreCase("LINK"))
			image.setImageLink(localData);
		else if(localName.equalsIgnoreCase("MEDIA_ID"))
			image.setMediaId(localData);
		else if(localName.equalsIgnoreCase("COMMENT_COUNT"))
			image.setCommentCount(Integer.parseInt(localData));
		else if(localName.equalsIgnoreCase("LIKE_COUNT"))
			image.setLikeCount(Integer.parseInt(localData));
		else if (localName.equalsIgnoreCase("IMAGE")) {
			// Comments have already been attached via addToComments, since each COMMENT closes
			// before its enclosing IMAGE.
			isInImage = false;
			photoStream.addImage(image);
		}
	}
	private void processComments(String localName,String localData){
		if(localName.equalsIgnoreCase("TEXT"))
			comment.setText(localData);
		else if(localName.equalsIgnoreCase("CREATEDON"))
			comment.setCreatedOn(localData);
		else if(localName.equalsIgnoreCase("USERNAME"))
			comment.setUsername(localData);
		else if(localName.equalsIgnoreCase("PROFILE_PICTURE"))
			comment.setProfilePic(localData);
		else if (localName.equalsIgnoreCase("COMMENT")) {
			isInComments = false;
			// Attaches the comment to the image most recently started; with no image started yet,
			// the call throws and endElement logs it.
			image.addToComments(comment);
		}
	}
	/** 
	 * @see org.xml.sax.helpers.DefaultHandler#characters(char[], int, int)
	 */
	@Override
	public void characters(char[] ch, int start, int length) {
		try{
			nodeData.append(ch, start, length);
		}catch(Exception e){
			 Log.e(this.getClass().getSimpleName(), " :raised in characters()..."+e.toString());
		}
	}
 
	/**
	 * Returns the same object as getFeed; it is complete only after the SAX parse has finished.
	 */
	public PhotoStream getData(){
		return photoStream;
	}
    
	/** Returns feed along with child items.*/
	public PhotoStream getFeed(){
		return photoStream;
	}
}
