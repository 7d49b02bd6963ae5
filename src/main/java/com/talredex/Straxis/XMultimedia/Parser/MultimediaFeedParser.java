/*
 * A SAX handler that turns multimedia feed XML into a MultimediaFeed, with one Feed per FEED
 * element that holds its IMAGE and ITEM children. startElement creates model objects and links
 * them to the current feed, and characters accumulates text into a shared buffer. endElement then
 * assigns the trimmed text to the field named by the closing tag and clears the buffer. isInItem
 * decides whether shared tags such as TITLE go to the current media or the current image. A
 * finished FEED joins the result unless its type is iTunesU.
 */
package com.talredex.Straxis.XMultimedia.Parser;

import android.util.Log;

import com.talredex.Straxis.Utils.Utils;
import com.talredex.Straxis.XMultimedia.Model.MultimediaFeed;
import com.talredex.Straxis.XMultimedia.Model.MultimediaFeed.Feed;
import com.talredex.Straxis.XMultimedia.Model.MultimediaFeed.Feed.Image;
import com.talredex.Straxis.XMultimedia.Model.MultimediaFeed.Feed.Media;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MultimediaFeedParser extends DefaultHandler {
	private static final String TAG = "MultimediaFeedParser";

	private MultimediaFeed multiMediaFeed;
    /**
     * feed, image and media are the current objects, replaced at each matching start tag; end tags
     * write into whichever was created last.
     */
    private Feed feed;
    private Image image;
    private Media media;
    /**
     * Collects text between tags; it is cleared at every end tag so each element's text starts
     * empty.
     */
    private StringBuffer nodeData;
    private boolean isInItem;
    private boolean isOnlyImageFeed;
    
    public MultimediaFeedParser(){
    	nodeData = new StringBuffer();
    	multiMediaFeed = new MultimediaFeed();
    	feed = new Feed();
    } 

    /**
     * Used when only getData is wanted; this is the only constructor that sets isOnlyImageFeed.
     */
    public MultimediaFeedParser(boolean isOnlyImageFeed){
    	nodeData = new StringBuffer();
    	this.isOnlyImageFeed = isOnlyImageFeed;
    	feed = new Feed();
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
				// If the default attribute is missing, getValue gives null, trim throws, and the
				// error is logged, leaving the new feed without a default id.
				feed.setDefaultID(atts.getValue("default").trim());
			}else if(localName.equalsIgnoreCase("IMAGE")){
				image = new Image();
				// The image is attached before its children arrive; later CAPTION and link end
				// tags fill it through the shared reference.
				feed.addImages(image);
			}
			else if(localName.equalsIgnoreCase("ITEM")){
				media = new Media();
				feed.addMedia(media);
				// Set here and cleared on the closing ITEM so that TITLE, LINK, THUMBURL and
				// CREATEDON inside an item go to the media.
				isInItem = true;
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
			// Trimming drops the indentation whitespace that characters collects around nested
			// tags.
			String localData = nodeData.toString().trim();
			if (localName.equalsIgnoreCase("NAME")) {
				feed.setName(localData);
			}else if (localName.equalsIgnoreCase("TYPE")){
				feed.setType(localData);
			}else if(localName.equalsIgnoreCase("ID")){
				feed.setID(localData);
			}else if(localName.equalsIgnoreCase("URL")){
				feed.setURL(localData);
			}else if(localName.equalsIgnoreCase("TITLE")){
				// Outside an item, TITLE goes to the current image; if no IMAGE has started yet,
				// image is null and the exception is caught and logged.
				if(isInItem)
					media.setTitle(localData);
				else
					image.setTitle(localData);
			}else if(localName.equalsIgnoreCase("LINK")){
				if(isInItem)
				   media.setLink(Utils.getWebString(localData));
			}else if(localName.equalsIgnoreCase("THUMBURL")){
				if(isInItem)
					media.setThumbUrl(localData);
			}
			else if(localName.equalsIgnoreCase("CREATEDON")){
				if(isInItem)
					media.setCreatedOn(localData);
			}
			else if(localName.equalsIgnoreCase("CAPTION")){
				image.setCaption(localData);
			}
			else if(localName.equalsIgnoreCase("HIGHRESLINK")){
				image.setHighResURL(localData);
			}
			else if(localName.equalsIgnoreCase("LOWRESLINK")){
				image.setLowResURL(localData);
			}
			else if (localName.equalsIgnoreCase("FEED")) {
				// Feeds typed iTunesU, compared case-insensitively, are left out of the result.
				if(!feed.getType().equalsIgnoreCase("iTunesU")){
				    multiMediaFeed.addFeed(feed);
				}
			}
			// Runs after the field assignment so that a closing ITEM resets the flag for any
			// following image tags.
			if(localName.equalsIgnoreCase("ITEM"))
				isInItem = false;
			// Cleared even when the tag matched nothing, so text from one element cannot carry
			// into the next.
			nodeData.setLength(0);
		}catch(Exception e){
			  Log.e(this.getClass().getSimpleName(), " :rasied in startElement()..."+e.toString());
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
 
	public Feed getData(){
		// Returns the most recently started FEED, or the empty Feed from the constructor if none
		// was parsed.
		if(!isOnlyImageFeed)
			throw new UnsupportedOperationException("Retreive feed only if isOnlyImageFeed is true");
		else
			return feed;
	}
    
	/** Returns feed along with child items.*/
	public MultimediaFeed getFeed(){
		return multiMediaFeed;
	}
}
