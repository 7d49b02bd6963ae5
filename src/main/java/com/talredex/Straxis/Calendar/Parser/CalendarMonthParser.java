/*
 * Reads a month feed over SAX into one day-and-count record per DAY element. startElement appends
 * a new record for each DAY, and characters buffers the text. endElement fills the most recent
 * record from DATE and EVENTCOUNT, then clears the buffer.
 */
package com.talredex.Straxis.Calendar.Parser;

import android.util.Log;

import com.talredex.Straxis.Calendar.Model.DayEventCount;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CalendarMonthParser extends DefaultHandler {

    private final StringBuffer nodeData = new StringBuffer();
    /**
     * Records in feed order; each one is filled in place after it has been added.
     */
    private final List<DayEventCount> activeDays = new ArrayList<DayEventCount>();
    private DayEventCount dayEventCount;
    private static final String TAG = "CalendarMonthParser";

    /**
     * DATE text is cut at 'T', so only the day part is parsed, at midnight in the default time
     * zone.
     */
    final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
        try 
        {
            if (localName.equalsIgnoreCase("DAY")) {
                dayEventCount = new DayEventCount();
                activeDays.add(dayEventCount);
            } 
        } catch (Exception e) {
            Log.e(TAG,"startElement",e);
        }
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException
	{
        try 
        {
            String localData = nodeData.toString().trim();
            if (localName.equalsIgnoreCase("DATE")) {
            	StringTokenizer tokenizer = new StringTokenizer(localData,"T");
            	String date = tokenizer.nextToken();
                // A DATE or EVENTCOUNT before any DAY meets a null record; the exception is logged
                // and parsing goes on.
                dayEventCount.setDate(sdf.parse(date));
            } else if (localName.equalsIgnoreCase("EVENTCOUNT")) {
                dayEventCount.setCount(Integer.parseInt(localData));
            }
            nodeData.setLength(0);
        } catch (Exception e) {
			Log.e(TAG,"endElement",e);
        } finally {
            // Clears the buffer even when parsing the value failed, so stale text cannot join the
            // next element's value.
            nodeData.setLength(0);
        }
	}

    @Override
    public void characters(char ch[], int start, int length) throws SAXException
    {
        try {
			nodeData.append(ch, start, length);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(getClass().getSimpleName(), " :raised in characters()..." + e.toString());
		}
    }

    /**
     * Returns the live list the handler fills.
     */
    public List<DayEventCount> getData()
    {
		Log.d("TAG",""+activeDays.size());
    	return activeDays;
    }
}
