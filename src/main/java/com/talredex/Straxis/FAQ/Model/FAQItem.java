/*
 * Serializable question-and-answer pair read by FAQListAdapter, which shows a null value of either
 * field as empty text.
 */
package com.talredex.Straxis.FAQ.Model;

import java.io.Serializable;

public class FAQItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String Question;
	private String Answer;

	public String getQuestion() {
		return Question;
	}

	public String getAnswer() {
		return Answer;
	}
}
