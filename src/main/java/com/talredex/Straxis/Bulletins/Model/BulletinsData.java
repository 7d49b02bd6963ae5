/*
 * Holds the bulletins feed's parsed result in one nested Item, which pairs the list of news items
 * with the list of category names; the outer object only hands out that single Item.
 */
package com.talredex.Straxis.Bulletins.Model;

import com.talredex.Straxis.NewsFeedParser.Model.NewsItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The bulletins feed: its news items and the categories found among them.
 */
public class BulletinsData {

	private Item item = new Item();

	public Item getItem() {
		return item;
	}

	public static class Item {

		/**
		 * Both lists start empty rather than null, so readers can iterate before anything is set;
		 * the setters swap in the caller's list itself.
		 */
		private List<NewsItem> newsItems = new ArrayList<NewsItem>();
		private List<String> categories = new ArrayList<String>();

		public List<NewsItem> getNewsItems() {
			return newsItems;
		}

		public void setNewsItems(List<NewsItem> newsItems) {
			this.newsItems = newsItems;
		}

		public List<String> getCategories() {
			return categories;
		}

		public void setCategories(List<String> categories) {
			this.categories = categories;
		}
	}
}
