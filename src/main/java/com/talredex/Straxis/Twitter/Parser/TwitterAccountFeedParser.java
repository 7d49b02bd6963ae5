/*
 * SAX handler that turns the account feed into TwitterAccount objects, read with getFeed after
 * parsing. Character data collects in a buffer cleared at every tag, and element names match
 * ignoring case. A NAME or URL outside an ACCOUNT is ignored.
 */
package com.talredex.Straxis.Twitter.Parser;

import com.talredex.Straxis.Twitter.Model.TwitterAccount;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses the Twitter account feed: one ACCOUNT element per account with NAME and URL children.
 */
public class TwitterAccountFeedParser extends DefaultHandler {

	private List<TwitterAccount> accounts;
	private TwitterAccount account;
	private StringBuilder nodeData = new StringBuilder();

	public List<TwitterAccount> getFeed() {
		return accounts;
	}

	@Override
	public void startDocument() throws SAXException {
		// A new list per parse; getFeed returns null before any parse.
		accounts = new ArrayList<TwitterAccount>();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (localName.equalsIgnoreCase("ACCOUNT"))
			account = new TwitterAccount();
		nodeData.setLength(0);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		String localData = nodeData.toString().trim();
		if (localName.equalsIgnoreCase("ACCOUNT")) {
			// The account is added at its end tag and then cleared, so a NAME or URL after it
			// cannot change it.
			accounts.add(account);
			account = null;
		} else if (account != null) {
			// NAME fills the account name and URL its feed URL. A repeated child keeps the last
			// value, and a missing one keeps the empty default.
			if (localName.equalsIgnoreCase("NAME"))
				account.setAccount(localData);
			else if (localName.equalsIgnoreCase("URL"))
				account.setFeedURL(localData);
		}
		nodeData.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		nodeData.append(ch, start, length);
	}
}
