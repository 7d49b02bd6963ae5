/*
 * Rotates the splash image across app launches. The constructor picks a size folder from the
 * screen metrics, advances a persisted index and decodes the cached image, which getSplashImage
 * wraps as a Drawable. loadNext fetches an XML feed that lists images and parses it with
 * SplashParser into Splash and Image objects. It downloads the image at the current index into a
 * temporary cache file, copies that over the cached splash, and stores the index. The image shown
 * is therefore the one downloaded on an earlier run. All of this is skipped unless the
 * isSplashRotationOn string resource equals "1".
 */
package com.talredex.Straxis.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.talredex.Straxis.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class SplashScreenRotater {
	private static final String SPLASH_FILE="splash_img";
	private static final String TEMP_FILE="splash_tmp_img";
	/**
	 * Index of the feed image to fetch next: the stored value plus one, wrapped to 0 in loadNext
	 * when it passes the end of the list.
	 */
	private int lastDrawnSplashIndex;
	private Bitmap bitmap;
	private boolean isSplashRotation;
	private SharedPreferences configPrefs;
	private static final String TAG = SplashScreenRotater.class.getSimpleName();
	private Context context;
	private String folderPref;
	
	public SplashScreenRotater(Context ctx, WindowManager manager){
		context=ctx;
		isSplashRotation = ctx.getString(R.string.isSplashRotationOn).equals("1");
		configPrefs = ctx.getSharedPreferences("u360prefs", Context.MODE_PRIVATE);
		
		DisplayMetrics metrics = new DisplayMetrics();
	    manager.getDefaultDisplay().getMetrics(metrics);
		
	    // Width is checked first, then height. A 480x800 screen gives "hdpi", while 720x1280
	    // matches no branch and leaves folderPref null, so loadNext omits the f parameter.
	    if (metrics.widthPixels > 1000) {
			folderPref = "large";
		} else if (metrics.heightPixels <= 320) {
			folderPref = "ldpi";
		} else if (metrics.heightPixels <= 480) {
			folderPref = "mdpi";
		} else if (metrics.heightPixels <= 900) {
			folderPref = "hdpi";
		}
	    
		if(isSplashRotation){
			// The default of -1 makes the first run use index 0.
			lastDrawnSplashIndex = configPrefs.getInt("lastDrawnSplashIndex", -1);
			lastDrawnSplashIndex++;
			try{
				bitmap=loadSplashImage();
			}catch (Exception e) {
				Log.e(TAG, "No Image in Cache");
			}
		}
	}

	private Bitmap loadSplashImage() throws Exception {
		Bitmap bitmap=null;
		if(isSplashRotation){
			File splashImage = new File(context.getCacheDir(), SPLASH_FILE);
			if(splashImage.exists()){
				InputStream is = new FileInputStream(splashImage);
				// When decodeStream returns null, createBitmap throws, and the constructor catches
				// the exception.
				bitmap=Bitmap.createBitmap(BitmapFactory.decodeStream(is));
				is.close();
			}
		}
		return bitmap;
	}

	public Drawable getSplashImage() {
		Drawable splashImage=null;
		if(bitmap!=null)
			splashImage = new BitmapDrawable(bitmap);
		
		return splashImage;
	}

	/**
	 * Writes to the temporary file, so a download that breaks off never overwrites the current
	 * splash image.
	 */
	private void saveSplash(InputStream is)throws Exception {
		File splashImage = new File(context.getCacheDir(), TEMP_FILE);
		FileOutputStream fos = new FileOutputStream(splashImage);
		byte[] buffer = new byte[16*1024]; // 16 Kilobytes
		while (true) {
			int bufferLength = is.read(buffer);
			if (bufferLength == -1) {
				break;
			}
			fos.write(buffer, 0, bufferLength);
		}
		fos.close();
		is.close();
	}

	/**
	 * SAX handler that builds splashData. Text gathers in nodeData and is cleared after each end
	 * tag. FILENAME and PATH values go to the Image most recently opened by an IMAGE tag.
	 */
	private class SplashParser extends DefaultHandler {

		private StringBuffer nodeData = new StringBuffer();
		Splash.Image imageData;
		Splash splashData = new Splash();

		@Override
		public void startElement(String uri, String localName, String qName,Attributes attributes) throws SAXException {
			try {
				if (localName.equalsIgnoreCase("IMAGE")) {
					// Image is an inner class, so it is created against the splashData instance.
					imageData = splashData.new Image();
					splashData.insertIntoImages(imageData);
				}
			} catch (Exception e) {
				Log.e(getClass().getSimpleName()," :rasied in startElement()..." + e.toString());
			}
		};

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			try {
				String data = nodeData.toString().trim();

				if (localName.equalsIgnoreCase("CURRENTDIR")) {
					splashData.setCurrentDir(data);
				} else if (localName.equalsIgnoreCase("FILENAME")) {
					imageData.setFileName(data);
				} else if (localName.equalsIgnoreCase("PATH")) {
					// Drops the first character of the path, so "/img/a.png" becomes "img/a.png",
					// which loadNext then appends to baseFeedUrl.
					data=data.substring(1);
					imageData.setPath(data);
				}
				nodeData.setLength(0);
			} catch (Exception e) {
				// Errors are logged for each callback, so parsing goes on past a bad element.
				Log.e(getClass().getSimpleName()," :rasied in endElement()..." + e.toString());
			}
		}

		@Override
		public void characters(char[] ch, int start, int length) throws SAXException {
			try {
				nodeData.append(ch, start, length);
			} catch (Exception e) {
				Log.e(getClass().getSimpleName()," :raised in characters()..." + e.toString());
			}
		}
	}

	private void copyfile(String srFile,String dtFile){
		try{
			File f1 = new File(context.getCacheDir(), srFile);
			File f2 = new File(context.getCacheDir(), dtFile);

			InputStream in = new FileInputStream(f1);

			OutputStream out = new FileOutputStream(f2);

			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) > 0){
				out.write(buf, 0, len);
			}
			in.close();
			out.close();
		}
		catch(Exception e){
		}
	}

	private void deleteFile(String strFile) {
		File f1 = new File(context.getCacheDir(), strFile);
		if(f1.exists()){
			f1.delete();
		}
	}

	public void loadNext(){
		if(isSplashRotation){
			try {
				String strURL=Utils.buildFeedUrl(context, R.string.splashImageFeed);
				if(folderPref != null){
					strURL += "&f="+folderPref;
				}
				URL url = new URL(strURL);
				Log.d(TAG, "URL "+url);
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				// Do not resolve external entities from the remote feed
				try {
					xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
					xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (Exception e) {
					Log.d(TAG, "External entity features not supported");
				}

				SplashParser parser=new SplashParser();
				xr.setContentHandler(parser);
				xr.parse(new InputSource(url.openStream()));

				if(parser.splashData.getImages().size() >0){
					// With 3 images and an index of 3, the index wraps to 0.
					if(lastDrawnSplashIndex>=parser.splashData.getImages().size())
						lastDrawnSplashIndex=0;
					String pathToFile=context.getString(R.string.baseFeedUrl)+parser.splashData.getImages().get(lastDrawnSplashIndex).getPath();
					URL splashFile = new URL(pathToFile);
					try{
						saveSplash(splashFile.openStream());
						copyfile(TEMP_FILE, SPLASH_FILE);
						deleteFile(TEMP_FILE);
						
						SharedPreferences.Editor editor = configPrefs.edit();
						editor.putInt("lastDrawnSplashIndex", lastDrawnSplashIndex);
						editor.commit();
						
					}catch(Exception e){
						// Only the in-memory index is lowered. The stored value is unchanged, so
						// the next constructor retries the same image.
						lastDrawnSplashIndex--;
					}
				}			
			}catch (Exception e) {
				Log.e(TAG, "loadNext",e);
			}
		}
	}

	/**
	 * Parsed feed: an optional current directory and the images in document order; loadNext picks
	 * one by index.
	 */
	public static class Splash {

		private  String currentDir;
		private  ArrayList<Image> images = new ArrayList<Splash.Image>();

		private  void insertIntoImages(Image imageData){
			images.add(imageData);
		}

		private  ArrayList<Image> getImages(){
			return images;
		}

		private  void setCurrentDir(String currentDir){
			this.currentDir = currentDir;
		}

		private  String getCurrentDir(){
			return currentDir;
		}
		class Image {

			private  String fileName;
			private  String path;

			private  void setFileName(String name){
				this.fileName = name;
			}

			private  String getFileName(){
				return fileName;
			}

			private  void setPath(String path){
				this.path = path;
			}

			private  String getPath(){
				return path;
			}
		}
	}
}
