/*
 * Background task that fetches the multimedia feed (filtered by an id when one is given), collects
 * the low-resolution URL of every image in feeds of type "Images" or "Image", and caches each
 * image directly in the app cache folder. execute checks the "isLowResReady" preference, builds
 * the feed URL, runs the download through the shared parser, and passes each URL to retrieveImages
 * before setting the flag. retrieveImages writes the bytes, test-decodes them, and falls back to
 * getCMYKRGBBitmap when Android cannot decode them. cacheDir is set only in execute, which must
 * run before retrieveImages.
 */
package com.talredex.Straxis.XMultimedia.Tasks;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.talredex.Straxis.BGService.Tasks.BGServiceTask;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.DownloadTaskItem;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.Straxis.XMultimedia.Model.MultimediaFeed;
import com.talredex.Straxis.XMultimedia.Parser.MultimediaFeedParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.SocketException;
import java.net.URL;
import java.util.ArrayList;

import magick.ImageInfo;
import magick.MagickImage;
import magick.util.MagickBitmap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.xml.sax.InputSource;

public class LowResImageDownladTask extends BGServiceTask {

	private static final String		TAG						= "LowResImageDownladTask";
	private static final int		ID						= 4;
	private static final int		PRIORITY				= 2;
	/**
	 * Buffer of 16384 bytes passed to Utils.copyToFile per image.
	 */
	private final int				buffer_size				= 16384;

	/**
	 * Shared between the download item and the later feed read, linking the two steps.
	 */
	protected MultimediaFeedParser	parser;
	protected String				id;
	protected File					cacheDir;

	public LowResImageDownladTask(String id)
	{
		this.id = id;
		parser = new MultimediaFeedParser();
	}

	@Override
	public void execute(Context context)
	{
		try {
			SharedPreferences settings = context.getSharedPreferences("u360prefs", Context.MODE_PRIVATE);
			boolean isReady = settings.getBoolean("isLowResReady", false);

			// The flag is set only after the loop finishes; a SocketException escaping
			// retrieveImages leaves it false, so the next run retries while cached files are
			// skipped.
			if (!isReady) {
				cacheDir = context.getCacheDir();
				String strURL = "";
				// A non-null id adds an "id" pair to the URL and names the item "Multimedia_" plus
				// the id.
				if (id != null) {
					BasicNameValuePair param = new BasicNameValuePair("id", id);
					ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
					list.add(param);

					strURL = Utils.buildFeedUrl(context, R.string.multimediaFeed, list);
				} else {
					strURL = Utils.buildFeedUrl(context, R.string.multimediaFeed);
				}

				Log.d(TAG, "URL " + strURL);
				ArrayList<DownloadTaskItem> list = new ArrayList<DownloadTaskItem>();

				DownloadTaskItem item;
				if (id != null) {
					item = new DownloadTaskItem(context, "Multimedia_" + id, null, strURL, parser, false);
					list.add(item);
				} else {
					item = new DownloadTaskItem(context, "Multimedia", null, strURL, parser, false);
					list.add(item);
				}

				DownloadOrRetreiveTask downloadTask;
				downloadTask = new DownloadOrRetreiveTask(context);
				downloadTask.runTask(list);

				// Relies on runTask having parsed the feed into this same parser before returning.
				ArrayList<MultimediaFeed.Feed> feedList = parser.getFeed().getFeeds();
				ArrayList<String> urls = new ArrayList<String>();

				for (MultimediaFeed.Feed feed : feedList) {
					if (feed.getType().equals("Images") || (feed.getType().equals("Image"))) {
						for (MultimediaFeed.Feed.Image image : feed.getImages()) {
							urls.add(image.getLowResURL());
						}
					}
				}

				for (String url : urls) {
					retrieveImages(url);
				}

				SharedPreferences.Editor editor = settings.edit();
				editor.putBoolean("isLowResReady", true);
				editor.commit();
			}
		}
		catch (Exception e) {
			Log.e(TAG, "Exception at execute", e);
		}
	}

	protected void retrieveImages(String strUrl) throws Exception {
		// The int hash is concatenated with "_img" before valueOf, so a hash of 123 yields the
		// file "123_img".
		String filename = String.valueOf(strUrl.hashCode() + "_img");
		File f = new File(cacheDir, filename);
		Log.d(TAG, "Fetching Image:" + strUrl + " saving to " + f.getAbsolutePath());
		if (!f.exists()) {
			// The necessary URI of the file to be downloaded.
			URL url = new URL(strUrl);

			try {
				InputSource res = new InputSource(url.openStream());
				InputStream is = res.getByteStream();
				Utils.copyToFile(is, f, buffer_size);

				Bitmap image;
				FileInputStream fis = new FileInputStream(f);
				try {
					image = BitmapFactory.decodeStream(fis);
				} finally {
					fis.close();
				}
				// Decoding only verifies the file; a null or -1-height bitmap triggers the Magick
				// fallback, and any bitmap is recycled immediately.
				if (image == null || image.getHeight() == -1) {
					image = getCMYKRGBBitmap(f, null);
				}
				if (image != null) {
					image.recycle();
				}
			}
			catch (SocketException sockEx) {
				// A socket error deletes the partial file and rethrows, stopping execute's loop
				// before the flag is written.
				sockEx.printStackTrace();
				f.delete();
				throw sockEx;
			} catch(Exception ex){
				// Any other error deletes the file but is not rethrown, so the loop moves on to
				// the next URL.
				ex.printStackTrace();
				f.delete();
			}
		}
	}

	/**
	 * Reads the file with Magick, applies transformRgbImage(12) when the colorspace is 12,
	 * converts it to a Bitmap, and writes the image back to the same path; any exception yields
	 * null or the bitmap built so far.
	 */
	public Bitmap getCMYKRGBBitmap(File file, BitmapFactory.Options opts) {
		Bitmap bitmap = null;
		
		try {
			ImageInfo info = new ImageInfo(file.getAbsolutePath());
			MagickImage createImageCMYK = new MagickImage(info);
			
			Log.d("ImageLoader","ColorSpace BEFORE => " + createImageCMYK.getColorspace());
			
			if (createImageCMYK.getColorspace() == 12)
			{
				boolean status = createImageCMYK.transformRgbImage(12);
				Log.d("ImageLoader","ColorSpace AFTER => " + createImageCMYK.getColorspace() + ", success = " + status);
			}
			
			bitmap = MagickBitmap.ToBitmap(createImageCMYK, opts);
			createImageCMYK.setFileName(file.getAbsolutePath());
			createImageCMYK.writeImage(info);
			createImageCMYK.destroyImages();
		}
		catch (Exception e)
		{ }
		
		return bitmap;
	}

	/**
	 * Both overrides return fixed values: priority 2 and ID 4.
	 */
	@Override
	public int getPriority()
	{
		return PRIORITY;
	}

	@Override
	public int getID()
	{
		return ID;
	}
}
