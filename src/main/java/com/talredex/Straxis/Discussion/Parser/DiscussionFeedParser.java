/*
 * A SAX handler that builds Discussion objects, each with its list of Topics, from an XML feed.
 * characters collects text into nodeData. endElement assigns the trimmed text to the current topic
 * or to the current discussion, depending on isInTopic, and then clears the buffer. Each closing
 * DISCUSSION tag adds the finished discussion to the list that getData returns. An error inside a
 * callback is logged and parsing goes on.
 */
package com.talredex.Straxis.Discussion.Parser;

import android.util.Log;

import com.talredex.Straxis.Discussion.Model.Discussion;
import com.talredex.Straxis.Discussion.Model.Topic;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class DiscussionFeedParser extends DefaultHandler {

	private ArrayList<Discussion> discussions;
	
	private Discussion discussion;
	private ArrayList<Topic> topics;
	private Topic topic;
	private StringBuffer nodeData;
	/**
	 * feedStarted is true only between a DISCUSSION start tag and its end tag. isInTopic routes
	 * NAME and CREATEDON to the topic instead of the discussion.
	 */
	private boolean feedStarted=false,isInTopic;
	
	public DiscussionFeedParser()
	{
		discussions=new ArrayList<Discussion>();
		nodeData=new StringBuffer();
		
	}
	
	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException 	
	{
		try
		{	  
			if(localName.equals("DISCUSSION"))
			{
				discussion=new Discussion();
				feedStarted=true;
			} 
			else if (localName.equals("TOPICS")) 
			{
				// TOPICS needs an open DISCUSSION, and TOPIC needs an earlier TOPICS; otherwise
				// the null dereference is caught and logged, and that element is skipped.
				topics=new ArrayList<Topic>();
				discussion.setTopics(topics);
			} 
			else if (localName.equals("TOPIC")) 
			{
				isInTopic=true;
				topic = new Topic();
				topic.setId(atts.getValue("id"));
				topics.add(topic);
			} 
		}
		catch (Exception e)
		{
			Log.e(this.getClass().getSimpleName()," :rasied in startElement():"+e.toString());
		}	
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException 
	{
		try
		{	 
			if(feedStarted)
			{
				//assign the text of the elements read to the specific feilds
				String localData=nodeData.toString().trim();
				if(isInTopic)
				{
					if(localName.equalsIgnoreCase("NAME"))
						topic.setName(localData);
					else if(localName.equalsIgnoreCase("CREATEDON"))
						topic.setCreatedOn(localData);
				}
				else
				{
					if(localName.equalsIgnoreCase("NAME"))
						discussion.setName(localData);
					else if(localName.equalsIgnoreCase("IMAGE"))
						discussion.setUrlToImage(localData);
					else if(localName.equalsIgnoreCase("ID"))
						discussion.setId(localData);
					else if(localName.equalsIgnoreCase("CREATEDON"))
						discussion.setCreatedOn(localData);
				}
			}
			 
			// Start and end tags for structure are matched case-sensitively, while the field tags
			// above ignore case.
			if(localName.equals("DISCUSSION"))
			{	
				feedStarted=false; 
				discussions.add(discussion);
			} 
			if(localName.equals("TOPIC"))
			{
				isInTopic=false;
			}
			
			//Resetting the stringBuffer for next use
			nodeData.setLength(0);
		}
		catch (Exception e)
		{
			Log.e(this.getClass().getSimpleName()," :rasied in endElement():"+e.toString());
		}
			
	}

	@Override
	public void characters(char ch[], int start, int length) 
	{
			try
			{
				// Text may arrive in several chunks, so it is appended here and read whole at the
				// end tag; for example, <NAME> Math </NAME> yields "Math" after trimming.
				nodeData.append(ch, start, length);
			}
			catch (Exception e) 
			{
				Log.e(this.getClass().getSimpleName()," :raised in characters()..."+e.toString());
			}
	}
	
	public ArrayList<Discussion> getData()
	{
		return discussions;
	}
}
