/*
 * SAX handler that builds a Polls object as the parser calls it back. startElement opens a Poll or
 * Option and clears the text buffer, characters collects text, and endElement stores the trimmed
 * text into whichever Poll or Option is open, then closes it. The open poll and option are state
 * shared across these callbacks, so OPTION, TEXT and ISERVGUID elements outside a QUESTION are
 * ignored. getPolls gives the result once parsing ends.
 */
package com.talredex.Straxis.Polls.Parser;

import com.talredex.Straxis.Polls.Model.Option;
import com.talredex.Straxis.Polls.Model.Poll;
import com.talredex.Straxis.Polls.Model.Polls;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses the polls feed: QUESTION elements holding ISERVGUID, TEXT and OPTION elements, each
 * option's text being its value and its optional "votes" attribute the votes counted so far.
 */
public class PollQuestionParser extends DefaultHandler {

	private Polls polls = new Polls();
	private Poll poll;
	private Option option;
	/**
	 * Holds only the current element's text; it is cleared at every start and end tag, so a
	 * QUESTION's own loose text never survives to its end tag.
	 */
	private StringBuffer nodeData = new StringBuffer();

	public Polls getPolls() {
		return polls;
	}

	@Override
	public void startDocument() throws SAXException {
		// Starts a fresh result for each document, so reusing the handler does not append to the
		// previous result.
		polls = new Polls();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		if (localName.equalsIgnoreCase("QUESTION")) {
			poll = new Poll();
		} else if (localName.equalsIgnoreCase("OPTION") && poll != null) {
			option = new Option();
			String votes = attributes.getValue("votes");
			// The attribute counts only if it is all digits after trimming: " 12 " gives 12, while
			// "-3", "1.5" or a missing attribute leave 0, and a digit string beyond int range
			// makes parseInt throw.
			if (votes != null && votes.trim().matches("\\d+")) {
				option.setVotes(Integer.parseInt(votes.trim()));
			}
		}
		nodeData.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		nodeData.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		String data = nodeData.toString().trim();
		if (poll != null) {
			if (localName.equalsIgnoreCase("QUESTION")) {
				polls.getQuestions().add(poll);
				// Clearing the poll stops later TEXT or ISERVGUID elements from overwriting a
				// finished question.
				poll = null;
			} else if (localName.equalsIgnoreCase("OPTION") && option != null) {
				// An empty OPTION still adds an option, with an empty value.
				option.setValue(data);
				poll.getOptions().add(option);
				option = null;
			} else if (localName.equalsIgnoreCase("TEXT")) {
				poll.setText(data);
			} else if (localName.equalsIgnoreCase("ISERVGUID")) {
				poll.setiServGUID(data);
			}
		}
		nodeData.setLength(0);
	}
}
