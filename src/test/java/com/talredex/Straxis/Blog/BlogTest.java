/*
 * Tests the blog module (id 30) through Host and tests BlogFeedParser on its own. Host.dataWith
 * gives the Host stub data in which one text of a feed file is replaced by another, so a test can
 * add an item or strip a field. The first test covers search, the category list, a per-category
 * list and the news details extras. The second checks that an item without pubDate still appears.
 * The third parses an inline RSS string with a SAX reader.
 */
package com.talredex.Straxis.Blog;

import com.talredex.Straxis.Blog.Model.BlogItem;
import com.talredex.Straxis.Blog.Parser.BlogFeedParser;
import com.talredex.Straxis.Course.CourseTest;
import com.talredex.Straxis.R;
import com.talredex.host.Host;

import android.view.View;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BlogTest {
	private Host host;

	@After
	public void stop() {
		if (host != null) host.close();
	}

	@Test
	public void searchCategoriesAndAnItemOpensTheNewsDetails() throws Exception {
		// A "Club Fair" item in Student Life, with an image, is inserted before Research Day
		// Winners. This makes Student Life category row 0 and gives it a picture, while Academics
		// has none.
		host = new Host(Host.dataWith(new File("stubs/data"), "feeds/blogFeed.xml", "<item><title>Research Day Winners</title>",
				"<item><title>Club Fair</title><category>Student Life</category><showimage>1</showimage><image>http://127.0.0.1:8765/feeds/images/library_s.png</image></item><item><title>Research Day Winners</title>"));
		String list = host.launch().open(30).screen();
		assertTrue(list, list.contains("Spring Garden Opens") && list.contains("Research Day Winners") && list.contains("New Study Rooms") && list.contains("Categories"));
		// Searching for "garden" must leave Spring Garden Opens and drop Research Day Winners.
		String found = host.type(1, "garden").screen();
		assertTrue(found, found.contains("Spring Garden Opens") && !found.contains("Research Day Winners"));

		String categories = host.tap("Categories").screen();
		assertEquals("com.talredex.Straxis.Blog.Activity.BlogCategoryList", host.top().getClass().getName());
		assertTrue(categories, categories.contains("row 0: Student Life") && categories.contains("row 1: Academics"));
		// The row view is built fresh from the list's adapter, so it reflects the adapter's data
		// for row 1 (Academics).
		ListView rows = CourseTest.listOf(host.top().getWindow().getDecorView());
		assertEquals("no Academics item has a picture", View.GONE, rows.getAdapter().getView(1, null, rows).findViewById(R.id.blog_categories_news_image).getVisibility());
		String academics = host.tap("Academics").screen();
		// Tapping a category passes its name in the "category" extra, and the list is filtered by
		// it.
		assertEquals("Academics", host.top().getIntent().getStringExtra("category"));
		assertTrue(academics, academics.contains("Research Day Winners") && academics.contains("New Study Rooms") && !academics.contains("Garden"));

		String details = host.tap("Research Day Winners").screen();
		assertEquals("com.talredex.Straxis.Common.Activity.NewsDetails", host.top().getClass().getName());
		assertEquals("Research Office", host.top().getIntent().getStringExtra("Author"));
		// Details come from the shared NewsDetails screen, which is told its caller through
		// "Callingfrom".
		assertEquals("Blog", host.top().getIntent().getStringExtra("Callingfrom"));
		assertTrue(details, details.contains("Research Day Winners"));
	}

	@Test
	public void anItemWithoutPubDateIsListedWithTheOthers() throws Exception {
		// The pubDate element is replaced with nothing, so one item has no date at all.
		host = new Host(Host.dataWith(new File("stubs/data"), "feeds/blogFeed.xml", "<pubDate>Mon, 03 Mar 2014 08:00:00 GMT</pubDate>", ""));
		String list = host.launch().open(30).screen();
		assertTrue(list, list.contains("Spring Garden Opens") && list.contains("New Study Rooms"));
	}

	@Test
	public void parserReadsRssItemsWithTheirNamespacedFieldsAndCategoriesInFirstOrder() throws Exception {
		BlogFeedParser parser = new BlogFeedParser();
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// With namespace awareness on, dc:creator and media:thumbnail reach the parser as
		// namespaced elements.
		factory.setNamespaceAware(true);
		XMLReader reader = factory.newSAXParser().getXMLReader();
		reader.setContentHandler(parser);
		reader.parse(new InputSource(new StringReader("<rss xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:media=\"http://search.yahoo.com/mrss/\"><channel><title>Feed</title>"
				+ "<item><title>A</title><dc:creator>Ann</dc:creator><category>News</category><media:thumbnail url=\"http://x/a.png\"/><showimage>1</showimage></item>"
				+ "<item><title>B</title><author>Bob</author><category>Sport</category><enclosure url=\"http://x/b.mp3\" type=\"audio/mpeg\"/></item>"
				+ "<item><title>C</title><category>News</category></item></channel></rss>")));
		assertEquals(3, parser.getData().size());
		BlogItem a = parser.getData().get(0), b = parser.getData().get(1);
		assertEquals("A", a.getTitle());
		assertEquals("Ann", a.getAuthor());
		assertEquals("http://x/a.png", a.getImageURL());
		assertTrue(a.isShowImage());
		assertEquals("Bob", b.getAuthor());
		// B's enclosure is audio, so its image URL stays an empty string rather than null.
		assertEquals("an audio enclosure is no image", "", b.getImageURL());
		// Categories are kept once each, in the order first seen: News, Sport, News becomes [News,
		// Sport].
		assertEquals("[News, Sport]", parser.getCategories().toString());
	}
}
