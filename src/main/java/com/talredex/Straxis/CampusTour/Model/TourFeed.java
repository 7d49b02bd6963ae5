/*
 * Keeps the tour feed in one lazily created shared instance: the parser fills it when a document
 * ends, and the tour screens read it by index. destroy discards the instance, so the next
 * getInstance builds an empty one whose tour list is null, which those screens treat as no feed.
 */
package com.talredex.Straxis.CampusTour.Model;

import java.util.ArrayList;

/**
 * The parsed tour feed, shared by the tour screens. getTours is null until a feed is parsed;
 * destroy drops it so the next screen downloads it again.
 */
public class TourFeed {

	private static TourFeed instance;

	private String startImage = "";
	private WelcomeDescription welcomeDescription = new WelcomeDescription();
	/**
	 * Null, not empty, until setTours is called.
	 */
	private ArrayList<Tour> tours;

	private TourFeed() {
	}

	/**
	 * Both methods lock on the class, so creation and destroy cannot interleave; code still
	 * holding the old instance keeps its data.
	 */
	public static synchronized TourFeed getInstance() {
		if (instance == null) {
			instance = new TourFeed();
		}
		return instance;
	}

	public static synchronized void destroy() {
		instance = null;
	}

	public String getStartImage() {
		return startImage;
	}

	public void setStartImage(String startImage) {
		this.startImage = startImage;
	}

	public WelcomeDescription getWelcomeDescription() {
		return welcomeDescription;
	}

	public void setWelcomeDescription(WelcomeDescription welcomeDescription) {
		this.welcomeDescription = welcomeDescription;
	}

	public ArrayList<Tour> getTours() {
		return tours;
	}

	public void setTours(ArrayList<Tour> tours) {
		this.tours = tours;
	}

	public static class WelcomeDescription {

		private String title = "";
		private String subTitle = "";
		private String description = "";

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getSubTitle() {
			return subTitle;
		}

		public void setSubTitle(String subTitle) {
			this.subTitle = subTitle;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}
	}
}
