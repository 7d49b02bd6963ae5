/*
 * Maps one JSON record of a scoring chart onto fields through Gson. Each @SerializedName gives the
 * exact key that Gson matches, case-sensitively. The class only stores values; it does no range or
 * score matching itself.
 */
package com.talredex.Straxis.calculator.model;

import com.google.gson.annotations.SerializedName;

/**
 * One scoring row of the fitness chart: for a gender, an age range and an event, results from low
 * to high earn the score.
 */
public class ScoreData {

	/**
	 * Gson fills fields by reflection from these keys, so a Java field can be renamed freely, but
	 * changing an annotation value breaks reading existing JSON. A key that is missing leaves the
	 * default: null for strings, 0 for numbers.
	 */
	@SerializedName("Gender")
	private String gender;
	@SerializedName("AgeLow")
	private double ageLow;
	@SerializedName("AgeHigh")
	private double ageHigh;
	@SerializedName("Event")
	private String event;
	/**
	 * low and high bound the result range for this row, and score is the value that the range
	 * carries.
	 */
	@SerializedName("Low")
	private double low;
	@SerializedName("High")
	private double high;
	@SerializedName("Score")
	private double score;
	@SerializedName("Risk")
	private String risk;
	/**
	 * isPassed is read as a number while isMinimum stays text, so callers must test them in
	 * different ways.
	 */
	@SerializedName("IsPassed")
	private int isPassed;
	@SerializedName("IsMinimum")
	private String isMinimum;

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public double getAgeLow() {
		return ageLow;
	}

	public void setAgeLow(double ageLow) {
		this.ageLow = ageLow;
	}

	public double getAgeHigh() {
		return ageHigh;
	}

	public void setAgeHigh(double ageHigh) {
		this.ageHigh = ageHigh;
	}

	public String getEvent() {
		return event;
	}

	public void setEvent(String event) {
		this.event = event;
	}

	public double getLow() {
		return low;
	}

	public void setLow(double low) {
		this.low = low;
	}

	public double getHigh() {
		return high;
	}

	public void setHigh(double high) {
		this.high = high;
	}

	public double getScore() {
		return score;
	}

	public void setScore(double score) {
		this.score = score;
	}

	public String getRisk() {
		return risk;
	}

	public void setRisk(String risk) {
		this.risk = risk;
	}

	public int getIsPassed() {
		return isPassed;
	}

	public void setIsPassed(int isPassed) {
		this.isPassed = isPassed;
	}

	public String getIsMinimum() {
		return isMinimum;
	}

	public void setIsMinimum(String isMinimum) {
		this.isMinimum = isMinimum;
	}
}
