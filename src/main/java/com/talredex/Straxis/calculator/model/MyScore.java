/*
 * Carries one saved calculator result as a plain Serializable bean with no logic: gender, age,
 * body composition, three event values, total score and a date string.
 */
package com.talredex.Straxis.calculator.model;

import java.io.Serializable;

/**
 * One saved calculator result of the scores table.
 */
public class MyScore implements Serializable {

	/**
	 * Fixed at 1 so stored serialized instances stay readable after compatible changes; changing
	 * it makes earlier serialized forms fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	private String gender;
	/**
	 * Every measure, age included, is a double, and nothing here rounds the values or checks their
	 * ranges.
	 */
	private double age;
	private double bodyComp;
	private double runTime;
	private double pushUps;
	private double sitUps;
	private double totalScore;
	/**
	 * Kept as free text; no date format is enforced.
	 */
	private String dated;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public double getAge() {
		return age;
	}

	public void setAge(double age) {
		this.age = age;
	}

	public double getBodyComp() {
		return bodyComp;
	}

	public void setBodyComp(double bodyComp) {
		this.bodyComp = bodyComp;
	}

	public double getRunTime() {
		return runTime;
	}

	public void setRunTime(double runTime) {
		this.runTime = runTime;
	}

	public double getPushUps() {
		return pushUps;
	}

	public void setPushUps(double pushUps) {
		this.pushUps = pushUps;
	}

	public double getSitUps() {
		return sitUps;
	}

	public void setSitUps(double sitUps) {
		this.sitUps = sitUps;
	}

	public double getTotalScore() {
		return totalScore;
	}

	public void setTotalScore(double totalScore) {
		this.totalScore = totalScore;
	}

	public String getDated() {
		return dated;
	}

	public void setDated(String dated) {
		this.dated = dated;
	}
}
