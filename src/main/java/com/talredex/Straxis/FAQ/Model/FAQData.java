/*
 * Serializable holder for the FAQ question list, which starts as an empty ArrayList until
 * setQuestions replaces it.
 */
package com.talredex.Straxis.FAQ.Model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FAQData implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private List<FAQItem> Questions = new ArrayList<FAQItem>();

	public List<FAQItem> getQuestions() {
		return Questions;
	}

	public void setQuestions(List<FAQItem> questions) {
		Questions = questions;
	}

}
