/*
 * Covers the multimedia module and its parsers. Module 10 opens a landing list whose entries lead
 * to an image grid, a slide viewer with a wallpaper action, a video list and details, Vimeo,
 * podcasts and plain links. Modules 1005, 2008 and 1102 open their screens without the landing,
 * and the Pics bottom-bar icon opens Photostream with category narrowing. Photostream keeps its
 * parsed feed in a static field for the whole process, so freshProcess() clears it before every
 * test; otherwise one test's feed would show in the next. Network use is checked in
 * host.server.log and hand-overs in host.outside.
 */
package com.talredex.Straxis.XMultimedia;

import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Environment;
import android.widget.GridView;

import com.talredex.Straxis.R;
import com.talredex.Straxis.WebView.Activity.URLWebView;
import com.talredex.Straxis.XMultimedia.Activity.DetailVideo;
import com.talredex.Straxis.XMultimedia.Activity.DetailVimeo;
import com.talredex.Straxis.XMultimedia.Activity.ImageGrid;
import com.talredex.Straxis.XMultimedia.Activity.InstagramSlide;
import com.talredex.Straxis.XMultimedia.Activity.ItemDisplayer;
import com.talredex.Straxis.XMultimedia.Activity.Photostream;
import com.talredex.Straxis.XMultimedia.Activity.PhotostreamCategories;
import com.talredex.Straxis.XMultimedia.Activity.Slide;
import com.talredex.Straxis.XMultimedia.Activity.VideoList;
import com.talredex.Straxis.XMultimedia.Model.MultimediaFeed;
import com.talredex.Straxis.XMultimedia.Model.PhotoStream;
import com.talredex.Straxis.XMultimedia.Parser.FlickrFeedParser;
import com.talredex.Straxis.XMultimedia.Parser.MultimediaFeedParser;
import com.talredex.Straxis.XMultimedia.Parser.PhotoStreamParser;
import com.talredex.host.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xml.sax.helpers.DefaultHandler;

import java.io.File;
import java.io.FileInputStream;

import javax.xml.parsers.SAXParserFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MultimediaTest {
	private Host host;

	@Before
	public void freshProcess() throws Exception {
		// photostreamData is private, so setAccessible must come before set. Passing null as the
		// target works because the field is static.
		java.lang.reflect.Field kept = Photostream.class.getDeclaredField("photostreamData");
		kept.setAccessible(true);
		kept.set(null, null); // the static feed a screen keeps for the process; a new process starts without it
	}

	@After
	public void stop() {
		if (host != null) host.close();
	}

	private Host launch() throws Exception {
		host = new Host(new File("stubs/data"));
		return host.launch();
	}

	/**
	 * Parses a file under stubs/data/feeds with the given handler and returns that same handler.
	 * The generic bound keeps the caller's parser type, so a test can call getFeed() on the result
	 * directly.
	 */
	private static <T extends DefaultHandler> T parse(String file, T handler) throws Exception {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		factory.newSAXParser().parse(new FileInputStream("stubs/data/feeds/" + file), handler);
		return handler;
	}

	@Test
	public void landingOpensTheImageGridAndTheViewerSetsAndSavesTheWallpaper() throws Exception {
		String screen = launch().open(10).screen();
		// All eight rows are matched as one block, so their count and order are both checked.
		assertTrue(screen, screen.contains("row 0: Campus Photos\n  row 1: Flickr Album\n  row 2: Campus Videos\n  row 3: Welcome Video\n"
				+ "  row 4: Vimeo Channel\n  row 5: Instagram\n  row 6: Podcasts\n  row 7: Visitor Guide\n"));
		assertTrue(screen, !screen.contains("Radio Archive"));

		host.tap("Campus Photos");
		assertEquals(ImageGrid.class, host.top().getClass());
		// mid=10 is the id of the module opened above, sent as a query parameter on the feed
		// request.
		assertTrue(host.server.log.toString(), host.server.log.toString().contains("GET /feeds/multimediaFeed?a=1&i=campus&v=2.5&mid=10 -> 200"));
		// The grid holds three cells and requests the _s thumbnail files. The slide opened next
		// must fetch the full-size library.png.
		assertEquals(3, ((GridView) host.top().findViewById(R.id.xmultimedia_imagegrid_gridview)).getAdapter().getCount());
		assertTrue(host.server.log.toString(), host.server.log.toString().contains("GET /feeds/images/library_s.png -> 200"));

		host.row(1);
		assertEquals(Slide.class, host.top().getClass());
		assertTrue(host.server.log.toString(), host.server.log.toString().contains("GET /feeds/images/library.png -> 200"));
		// Setting the wallpaper must both set the system wallpaper bitmap and write a non-empty
		// JPEG named after the app label under Pictures on external storage.
		screen = host.click("common_topbar_setwallpaper").screen();
		assertTrue(screen, screen.contains("[dialog]"));
		assertNotNull(shadowOf(WallpaperManager.getInstance(RuntimeEnvironment.getApplication())).getBitmap(WallpaperManager.FLAG_SYSTEM));
		File saved = new File(Environment.getExternalStorageDirectory(), "Pictures/" + host.top().getString(R.string.app_label) + " Wallpaper.jpg");
		assertTrue(saved.length() > 0);
		host.back();

		// a Flickr category of the landing opens the grid on that entry
		host.back().back().tap("Flickr Album");
		// The grid shows two cells, the Flickr entry's own images, rather than the three of Campus
		// Photos opened earlier.
		assertEquals(2, ((GridView) host.top().findViewById(R.id.xmultimedia_imagegrid_gridview)).getAdapter().getCount());
	}

	@Test
	public void videosVimeoPodcastsAndLinksFromTheLanding() throws Exception {
		launch().open(10);
		String screen = host.tap("Campus Videos").screen();
		assertEquals(VideoList.class, host.top().getClass());
		assertTrue(screen, screen.contains("row 0: Campus Tour 2026 | 04:05 | 1520 views\n  row 1: Library Renovation | 02:12 | 876 views\n"));
		screen = host.tap("Library Renovation").screen();
		assertEquals(DetailVideo.class, host.top().getClass());
		assertTrue(screen, screen.contains("The new reading room opens.") && screen.contains("876 Views"));
		host.click("xmultimedia_detailvideo_playButton");
		// Play hands the video's page out of the app as an ACTION_VIEW intent instead of playing
		// it inside the app.
		Intent play = host.outside.get(host.outside.size() - 1);
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("http://127.0.0.1:8765/feeds/pages/video_v102.html", play.getDataString());

		// a feed of one video opens its details at once
		host.back().back();
		screen = host.tap("Welcome Video").screen();
		assertEquals(DetailVideo.class, host.top().getClass());
		assertTrue(screen, screen.contains("Welcome from the President"));
		host.back();

		screen = host.tap("Vimeo Channel").screen();
		assertTrue(host.server.log.toString(), host.server.log.toString().contains("GET /feeds/vimeoFeed.json -> 200"));
		// The first Vimeo row joins likes, title, duration and views with " | ". The checks read
		// the request log to show the Vimeo JSON feed was fetched.
		assertTrue(screen, screen.contains("row 0: 41 Likes | Orientation Highlights | 0:5:12 | 980 Views\n"));
		screen = host.tap("Spring Concert").screen();
		assertEquals(DetailVimeo.class, host.top().getClass());
		assertTrue(screen, screen.contains("The campus orchestra in concert.") && screen.contains("402 Views"));
		host.back().back();

		screen = host.tap("Podcasts").screen();
		// Podcasts opens ItemDisplayer, and tapping an entry opens its page in URLWebView with the
		// address in the Link extra.
		assertEquals(ItemDisplayer.class, host.top().getClass());
		assertTrue(screen, screen.contains("Welcome Week Podcast") && screen.contains("Research Spotlight"));
		host.tap("Research Spotlight");
		assertEquals(URLWebView.class, host.top().getClass());
		assertEquals("http://127.0.0.1:8765/feeds/pages/research.html", host.top().getIntent().getStringExtra("Link"));
		host.back().back().tap("Visitor Guide");
		assertEquals(URLWebView.class, host.top().getClass());
		assertEquals("http://127.0.0.1:8765/feeds/pages/visitors.html", host.top().getIntent().getStringExtra("Link"));
	}

	@Test
	public void aVideoWithOnlyWideThumbnailsIsListed() throws Exception {
		// Removes the 120 by 90 thumbnail from the video feed, so only the wider thumbnails
		// remain. The video must still be listed.
		host = new Host(Host.dataWith(new File("stubs/data"), "feeds/youtubeFeed.xml",
				"<media:thumbnail url=\"http://127.0.0.1:8765/feeds/images/quad_s.png\" width=\"120\" height=\"90\"/>", ""));
		String screen = host.launch().open(10).tap("Campus Videos").screen();
		assertEquals(VideoList.class, host.top().getClass());
		assertTrue(screen, screen.contains("row 0: Campus Tour 2026"));
	}

	@Test
	public void flickrYoutubeAndInstagramModules() throws Exception {
		launch().open(1005);
		assertEquals(ImageGrid.class, host.top().getClass());
		// Opening 1005 directly sends its own id as mid and shows a two-cell grid, without passing
		// through the landing.
		assertTrue(host.server.log.toString(), host.server.log.toString().contains("GET /feeds/multimediaFeed?a=1&i=campus&v=2.5&mid=1005 -> 200"));
		assertEquals(2, ((GridView) host.top().findViewById(R.id.xmultimedia_imagegrid_gridview)).getAdapter().getCount());
		host.back();

		String screen = host.open(2008).screen();
		assertEquals(VideoList.class, host.top().getClass());
		assertTrue(screen, screen.contains("row 0: Campus Tour 2026"));
		host.back();

		host.open(1102);
		assertEquals(Photostream.class, host.top().getClass());
		// Module 1102 fetches the photostream feed with its own mid and shows a grid of two.
		assertTrue(host.server.log.toString(), host.server.log.toString().contains("GET /feeds/photostreamfeed?a=1&i=campus&v=2.5&mid=1102 -> 200"));
		assertEquals(2, ((GridView) host.top().findViewById(R.id.xmultimedia_imagegrid_gridview)).getAdapter().getCount());
		screen = host.row(1).screen();
		assertEquals(InstagramSlide.class, host.top().getClass());
		assertTrue(screen, screen.contains("Library is packed #finals"));
		// Like on an Instagram slide opens that post's page in URLWebView.
		host.tap("Like");
		assertEquals(URLWebView.class, host.top().getClass());
		assertEquals("http://127.0.0.1:8765/feeds/pages/insta_2.html", host.top().getIntent().getStringExtra("Link"));
	}

	@Test
	public void bottomBarPicsOpensThePhotostreamWhoseCategoriesNarrowTheGrid() throws Exception {
		String screen = launch().screen();
		assertTrue(screen, screen.contains("Pics"));
		host.click("bottombar_pics_icon");
		assertEquals(Photostream.class, host.top().getClass());
		// The Pics icon asks for the photostream feed with mid=10, the multimedia module's id, and
		// the grid starts with all three images.
		assertTrue(host.server.log.toString(), host.server.log.toString().contains("GET /feeds/photostreamfeed?a=1&i=campus&v=2.5&mid=10 -> 200"));
		assertEquals(3, ((GridView) host.top().findViewById(R.id.xmultimedia_imagegrid_gridview)).getAdapter().getCount());

		screen = host.tap("Categories").screen();
		assertEquals(PhotostreamCategories.class, host.top().getClass());
		assertTrue(screen, screen.contains("row 0: Instagram\n  row 1: Campus Photos\n"));
		host.tap("Campus Photos");
		assertEquals(Photostream.class, host.top().getClass());
		// Choosing Campus Photos narrows the grid from three images to one. Its slide then fetches
		// stadium.png at full size.
		assertEquals(1, ((GridView) host.top().findViewById(R.id.xmultimedia_imagegrid_gridview)).getAdapter().getCount());
		host.row(0);
		assertEquals(Slide.class, host.top().getClass());
		assertTrue(host.server.log.toString(), host.server.log.toString().contains("GET /feeds/images/stadium.png -> 200"));
	}

	@Test
	public void parsersReadTheSampleFormats() throws Exception {
		// multimediaFeed.xml yields eight feeds. The first feed's second image carries the
		// high-res library.png, and the seventh feed's second media item keeps its createdOn text
		// as written.
		MultimediaFeed feed = parse("multimediaFeed.xml", new MultimediaFeedParser()).getFeed();
		assertEquals(8, feed.getFeeds().size());
		assertEquals("1", feed.getFeeds().get(0).getDefaultID());
		assertEquals("http://127.0.0.1:8765/feeds/images/library.png", feed.getFeeds().get(0).getImages().get(1).getHighResURL());
		assertEquals("2026-10-12 15:30:00", feed.getFeeds().get(6).getMedias().get(1).getCreatedOn());

		// getImages() holds all three images, and getFeedById("301") narrows them to that feed's
		// two. getImageFeed() gives a single image, whose caption is read.
		PhotoStream stream = parse("photostreamfeed.xml", new PhotoStreamParser()).getFeed();
		assertEquals(3, stream.getImages().size());
		assertEquals(2, stream.getFeedById("301").getImages().size());
		assertEquals(1, stream.getImageFeed().getImages().size());
		assertEquals("Game night", stream.getImageFeed().getImages().get(0).getCaption());

		// The Flickr RSS is written to a temp file. Its one channel gives one album named by the
		// channel title and typed flickr. Bell tower has media:content and a thumbnail, Pond only
		// an enclosure, and No picture neither, so two images are expected.
		java.nio.file.Path rss = java.nio.file.Files.createTempFile("flickr", ".xml");
		java.nio.file.Files.write(rss, ("<rss version=\"2.0\" xmlns:media=\"http://search.yahoo.com/mrss/\"><channel><title>Campus on Flickr</title>"
				+ "<item><title>Bell tower</title><description>At dusk</description><media:content url=\"http://farm.example/b.jpg\" type=\"image/jpeg\"/>"
				+ "<media:thumbnail url=\"http://farm.example/b_s.jpg\"/></item>"
				+ "<item><title>Pond</title><enclosure url=\"http://farm.example/p.jpg\" type=\"image/jpeg\"/></item>"
				+ "<item><title>No picture</title></item></channel></rss>").getBytes("UTF-8"));
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		FlickrFeedParser flickr = new FlickrFeedParser();
		factory.newSAXParser().parse(rss.toFile(), flickr);
		assertEquals(1, flickr.getFeeds().size());
		MultimediaFeed.Feed album = flickr.getFeeds().get(0);
		assertEquals("Campus on Flickr", album.getName());
		assertEquals("flickr", album.getType());
		assertEquals(2, album.getImages().size());
		assertEquals("http://farm.example/b_s.jpg", album.getImages().get(0).getLowResURL());
		// Pond has no thumbnail, so its low-res URL is the enclosure URL.
		assertEquals("http://farm.example/p.jpg", album.getImages().get(1).getLowResURL());
	}
}
