/*
 * Builds a MapFeed from a map XML feed as a SAX handler. startElement creates a Buildings on
 * BUILDINGS, then a Campus for each CAMPUS and a Building for each BUILDING, attaching each
 * building to the campus seen most recently. characters collects text, and endElement passes the
 * trimmed text to parseForBuilding, which fills fields of the current building. Callers run the
 * parse to the end and then read getMapFeed.
 */
package com.talredex.Straxis.XCampusMap.Parser;

import android.util.Log;

import com.talredex.Straxis.XCampusMap.Model.Building;
import com.talredex.Straxis.XCampusMap.Model.Campus;
import com.talredex.Straxis.XCampusMap.Model.MapFeed;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MapFeedParser extends DefaultHandler
{

	private MapFeed							mapFeed		= new MapFeed();
	/**
	 * buildings, campus and building point at the elements currently being filled; each new start
	 * tag replaces the matching reference.
	 */
	private MapFeed.Buildings				buildings;

	private Campus							campus;

	private Building						building;

	/**
	 * True between the BUILDINGS start and end tags; CAMPUS, BUILDING and field text outside that
	 * span are ignored.
	 */
	private boolean							isInBuildings;

	/**
	 * Holds the text gathered since the last end tag; it is cleared after each end tag so one
	 * element's text is not added to the next element's value.
	 */
	private StringBuffer					nodeData	= new StringBuffer();

	public MapFeedParser()
	{
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException
	{
		try
		{
			if (localName.equalsIgnoreCase("BUILDINGS"))
			{

				buildings = new MapFeed.Buildings();
				mapFeed.setBuildings(buildings);

				buildings.setDefaultView(attributes.getValue("defaultview"));
				
				// Pins are enabled only for the value 1; any other value, or a missing attribute,
				// leaves the default false.
				if(attributes.getValue("showallpins")!=null&&attributes.getValue("showallpins").equalsIgnoreCase("1")){
					buildings.setPinsEnabled(true);
				}
				// With the literal first, a missing attribute gives false instead of dereferencing
				// null.
				buildings.setShowMapListFirst("1".equalsIgnoreCase(attributes.getValue("showmaplistfirst")));
				buildings.setDropFirstMapLocation("1".equalsIgnoreCase(attributes.getValue("dropOnlyFirstMapLocation")));
				isInBuildings = true;
			}
			else if (localName.equalsIgnoreCase("CAMPUS"))
			{
				if (isInBuildings)
				{
					campus = new Campus();
					campus.setName(attributes.getValue("name").trim());
					campus.setId(attributes.getValue("id").trim());
					campus.setDefault(attributes.getValue("default")
							.equalsIgnoreCase("1") ? true : false);
					campus.setCenterLatitude(attributes
							.getValue("centerlatitude"));
					campus.setCenterLongitude(attributes
							.getValue("centerlongitude"));
					
					buildings.addToCampus(campus);
				}
			}
			else if (localName.equalsIgnoreCase("BUILDING"))
			{
				if (isInBuildings)
				{
					building = new Building();
					building.setId(attributes.getValue("id").trim());
					// The building goes into the campus created by the latest CAMPUS start tag, so
					// in the feed each building must come after its campus.
					campus.addToBuildings(building);
				}
			}

		}
		catch (Exception e)
		{

		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException
	{
		try
		{
			// Example: for <BUILDINGNAME> Main Hall </BUILDINGNAME>, localData is "Main Hall" and
			// parseForBuilding stores it with setName.
			String localData = nodeData.toString().trim();

			if (isInBuildings)
			{
				parseForBuilding(localName, localData);
			}

			if (localName.equals("BUILDINGS"))
				isInBuildings = false;

			nodeData.setLength(0);
		}
		catch (Exception e)
		{

		}
	}

	/**
	 * Element names are matched without regard to case; any name not listed here, such as CAMPUS
	 * or BUILDING, changes nothing.
	 */
	private void parseForBuilding(String localName, String localData)
	{
		if (localName.equalsIgnoreCase("ISERVGUID"))
		{
			building.setiServGUID(localData.trim());
		}
		else if (localName.equalsIgnoreCase("BUILDINGNAME"))
		{
			building.setName(localData.trim());
		}
		else if (localName.equalsIgnoreCase("ADDRESS1"))
		{
			building.setAddress1(localData.trim());
		}
		else if (localName.equalsIgnoreCase("ADDRESS2"))
		{
			building.setAddress2(localData.trim());
		}
		else if (localName.equalsIgnoreCase("CITY"))
		{
			building.setCity(localData.trim());
		}
		else if (localName.equalsIgnoreCase("STATE"))
		{
			building.setState(localData.trim());
		}
		else if (localName.equalsIgnoreCase("ZIP"))
		{
			building.setZip(localData.trim());
		}
		else if (localName.equalsIgnoreCase("PHONE"))
		{
			building.setPhone(localData.trim());
		}
		else if (localName.equalsIgnoreCase("LATITUDE"))
		{
			building.setLatitude(localData.trim());
		}
		else if (localName.equalsIgnoreCase("LONGITUDE"))
		{
			building.setLongitude(localData.trim());
		}
		else if (localName.equalsIgnoreCase("DESCRIPTION"))
		{
			building.setDescription(localData.trim());
		}
		else if (localName.equalsIgnoreCase("IMAGE"))
		{
			building.setImageURL(localData.trim());
		}
		else if (localName.equalsIgnoreCase("CREATEDON"))
		{
			building.setCreatedOn(localData.trim());
		}
	}

	public MapFeed getMapFeed()
	{
		return mapFeed;
	}

	@Override
	public void characters(char[] ch, int start, int length)
	{
		try
		{
			nodeData.append(ch, start, length);
		}
		catch (Exception e)
		{
			Log.e(getClass().getSimpleName(), " :raised in characters()..."
					+ e.toString());
		}

	}
}
