/*
 * SAX handler that turns each CATEGORY element of a category feed into a DistrictCategory and
 * collects them in document order. Text delivered through characters() builds up in nodeData;
 * endElement trims it, stores it as the current category's id, title or sort order, then empties
 * the buffer so the next field starts fresh. getCategories returns the list that parsing filled.
 */
package com.talredex.Straxis.District.Parser;

import android.util.Log;

import com.talredex.Straxis.District.Model.DistrictCategory;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This class handles the parsing of categories from the feed XML.
 */
public class DistrictCategoryFeedParser extends DefaultHandler
{
	DistrictCategory category;
	boolean isInItem;
	/**
	 * Holds text received since the last end tag; because it is cleared at every end tag, each
	 * field sees only its own text plus surrounding whitespace, which trim() removes.
	 */
	private StringBuffer nodeData;

	List<DistrictCategory> categories = new ArrayList<DistrictCategory>();

	{
		nodeData = new StringBuffer();
	}
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException
	{
		try
		{
			// Tags are matched on localName without regard to case, so "category" or "Category"
			// also starts a new item.
			if (localName.equalsIgnoreCase("CATEGORY"))
			{
				category = new DistrictCategory();
				isInItem = true;
			}
		} catch (Exception e)
		{
			Log.e(getClass().getSimpleName(),
					" :rasied in startElement():" + e.toString());
		}

	}

	@Override
	public void characters(char ch[], int start, int length)
			throws SAXException
	{
		try
		{
			nodeData.append(ch, start, length);
		} catch (Exception e)
		{
			Log.e(getClass().getSimpleName(),
					" :raised in characters()..." + e.toString());
		}

	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException
	{
		try
		{
			if (isInItem)
			{
				String localData = nodeData.toString().trim();
				if (localName.equalsIgnoreCase("CATEGORYID"))
				{
					// A non-numeric CATEGORYID makes parseInt throw; the catch below logs it and
					// still clears the buffer, so parsing goes on with the id setter skipped for
					// that category.
					category.setCatId(Integer.parseInt(localData));
					
				} else if (localName.equalsIgnoreCase("TITLE"))
				{
					category.setCatName(localData);
				}
				else if (localName.equalsIgnoreCase("SORTORDER"))
				{
					category.setSortOrder(Integer.parseInt(localData));
				}
			}
			// The category is added when its end tag arrives, whether or not all three child
			// fields were seen.
			if (localName.equalsIgnoreCase("CATEGORY"))
			{
				isInItem = false;
				categories.add(category);
			}
			nodeData.setLength(0);
		} catch (Exception e)
		{
			Log.e(getClass().getSimpleName(),
					" :rasied in endElement():" + e.toString());
			nodeData.setLength(0);
		}
	}
	
	public List<DistrictCategory> getCategories() 
	{
		return categories;
	}
}
