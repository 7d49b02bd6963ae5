/*
 * Holds the parsed poll questions in document order, in one mutable list.
 */
package com.talredex.Straxis.Polls.Model;

import java.util.ArrayList;

public class Polls {

	private ArrayList<Poll> questions = new ArrayList<Poll>();

	public ArrayList<Poll> getQuestions() {
		return questions;
	}
}
