/*
 * Loads images from URLs into ImageViews or listener callbacks, keeping decoded bitmaps in an
 * in-memory map and processed copies as files in the app cache directory. Each display or fetch
 * call checks the map first; on a miss it pushes a PhotoToLoad onto a shared stack and starts one
 * background PhotosLoader thread. That thread pops the newest request and decodes it through
 * getBitmap, which reads the disk file, downloads it, or falls back to the magick library for
 * images BitmapFactory cannot decode. Results reach a view through a BitmapDisplayer posted to its
 * Activity's UI thread, or reach the single stored listener. A view's tag must hold its URL
 * string, because queue cleaning and delivery both compare against it.
 */
package com.talredex.Straxis.Utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.talredex.Straxis.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Stack;

import magick.ImageInfo;
import magick.MagickImage;
import magick.util.MagickBitmap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class ImageLoader {

	/**
	 * Size of the static copy buffer, 16 KB.
	 */
	static final int BUFF_SIZE = 1024 * 16;
	/**
	 * Placeholder shown while loading, when loading is finished without a default image, and when
	 * a cached bitmap has already been recycled.
	 */
	private static final int stub_id = android.R.drawable.picture_frame;
	/**
	 * The two-argument form receives results for requests with no view, or whose view tag no
	 * longer matches; the bitmap is null when decoding failed. The no-argument form fires after a
	 * BitmapDisplayer has updated a view.
	 */
	public interface OnImageRetrievedListener{
		public void onImageRetrieved(String url,Bitmap bitmap);
		public void onImageRetrieved();
	}

	/**
	 * Target box for decoding: width and height drive the sample size and scaling, and isFixAspect
	 * picks fitting inside the box over stretching to it.
	 */
	public interface ImageConfig{
		public int getWidth();
		public int getHeight();
		public boolean isFixAspect();
	}

	/**
	 * Static, so the load step is serialized across every ImageLoader instance, not just this one.
	 */
	private static final Object photoSync = new Object();
	/**
	 * URL to Bitmap map read by all display paths; entries are written by the loader thread only
	 * while isLessMemory is false.
	 */
	protected SoftHashMap cache = new SoftHashMap();
	/**
	 * Every URL the loader has processed, in order, so clearCacheWithRecycle can find the bitmaps
	 * to recycle; it may hold the same URL more than once.
	 */
	private ArrayList<String> cachedURLs = new ArrayList<String>();
	private File cacheDir;
	/**
	 * Per-app heap limit in megabytes reported by ActivityManager.
	 */
	private final int memClass;
	/**
	 * Result slot of decodeFile; it is written only on the loader thread and holds the last
	 * decoded bitmap between calls.
	 */
	Bitmap mIcon_val = null;
	Context context;
	private DisplayMetrics dm;
	/**
	 * When true, getBitmap ignores the disk file and downloads again; once set by the refresh
	 * overload it applies to every later request on this instance.
	 */
	private boolean isForceRefresh = false;
	/**
	 * When true, decoded bitmaps are not put into the memory map. It is set by a small memClass,
	 * by setLowMemory, or after an OutOfMemoryError while decoding.
	 */
	private boolean isLessMemory =false;
	private boolean isUseLoadAnim = true;
	private int defaultImage = -1;
	private ScaleType scaleType = ScaleType.FIT_XY;
	/**
	 * Shared by every copy call; copy locks it around each read and write pair.
	 */
	static final byte[] buffer = new byte[BUFF_SIZE];
	/**
	 * Only one listener is kept, so each getBitmapImage call redirects all pending results to the
	 * newest listener.
	 */
	private OnImageRetrievedListener imageListener;
	PhotosQueue photosQueue=new PhotosQueue();
	/**
	 * Created here but started only by the first queuePhoto call.
	 */
	PhotosLoader photoLoaderThread =new PhotosLoader();
	int width,height;

	public ImageLoader(Context context){
		// Lower priority keeps decoding from competing with the UI thread.
		photoLoaderThread.setPriority(Thread.NORM_PRIORITY-1);
		this.context = context;
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display d = wm.getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		d.getMetrics(dm);
		memClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
		Log.d("ImageLoader", "memClass is " + memClass);
		// For example a heap limit of 8 MB turns on low-memory mode, so loaded bitmaps live only
		// on disk and every display of that URL goes through the loader again.
		if (memClass < 10)
			isLessMemory = true;
		cacheDir=context.getCacheDir();
	}

	/**
	 * The scale type given here is applied only when a bitmap is shown straight from the memory
	 * map.
	 */
	public ImageLoader(Context context, ScaleType scaleType) {
		this(context);
		this.scaleType = scaleType;
	}

	public void setLoadingAnim(boolean val){
		isUseLoadAnim = val;
	}
	
	/**
	 * Resource shown by BitmapDisplayer when loading produced no bitmap; -1 keeps the stub frame.
	 */
	public void setDefaultStubIcon (int id){
		this.defaultImage = id;
	}

	public void setLowMemory(boolean val){
		isLessMemory = val;
	}

	/**
	 * Null URL or view is ignored. A hit clears the foreground (where the loading animation sits)
	 * and shows the bitmap as the background; a miss queues the request and starts the loading
	 * animation. Any exception is logged, not thrown.
	 */
	public void displayImage(final String url, final Context context, final ImageView imageView,final ImageConfig size) {
		if(url!=null && imageView!=null){
			try{
				if (cache.get(url) != null) {

					// A recycled bitmap stays in the map, so this URL keeps showing the stub and
					// is not queued again.
					if(!((Bitmap) cache.get(url)).isRecycled()){
						stopAnim(imageView);
						imageView.setImageDrawable(null);
						imageView.setScaleType(scaleType);
						BitmapDrawable drawable = getFilterDrawable((Bitmap)cache.get(url));
						imageView.setBackgroundDrawable(drawable);
					}
					else
						imageView.setImageResource(stub_id);
				} else {
					queuePhoto(url, context, imageView, size);
					attachLoadingAnim(imageView);
				}
			}catch(Exception e){
				Log.e(getClass().getSimpleName(), "url:" + url +"\n Error :"+ e.getMessage());
			}
		}
	}

	public void displayImage(final String url, final Context context, final ImageView imageView,final ImageConfig size, boolean crop, int cropPercentage){

		// Without crop this is the plain overload; with crop the result is cut by cropImage before
		// scaling.
		if(!crop)
			displayImage(url, context, imageView, size);
		else{
			Bitmap cached = (Bitmap) cache.get(url);
			if (cached != null) {

				if (!cached.isRecycled()) {
					stopAnim(imageView);
					imageView.setImageDrawable(null);
					imageView.setScaleType(scaleType);
					BitmapDrawable drawable = getFilterDrawable(cached);
					imageView.setBackgroundDrawable(drawable);
				} else
					imageView.setImageResource(stub_id);
			} else {
				queuePhoto(url, context, imageView, size, crop, cropPercentage);
				attachLoadingAnim(imageView);
			}
		}
	}
	
	public void displayImage(final String url, final Context context, final ImageView imageView,boolean isForceRefresh,final ImageConfig size) {
		// The flag is stored on the instance, so it also affects requests already queued and any
		// made later.
		this.isForceRefresh = isForceRefresh;
		Bitmap cached = (Bitmap) cache.get(url);
		if (cached != null) {

			if(!cached.isRecycled()){
				stopAnim(imageView);
				imageView.setImageDrawable(null);
				imageView.setScaleType(scaleType);
				BitmapDrawable drawable = getFilterDrawable(cached);
				imageView.setBackgroundDrawable(drawable);
			}
			else 
				imageView.setImageResource(stub_id);
		} else {
			queuePhoto(url, context, imageView, size);
			attachLoadingAnim(imageView);
		}
	}

	public void getBitmapImage(final String url, final Context context,final ImageConfig size,OnImageRetrievedListener listener
			) {

		// A hit calls the listener at once on the caller's thread; a miss queues a request with no
		// view, so the result later arrives on the loader thread. A recycled cached bitmap
		// produces no callback at all.
		imageListener = listener;
		Bitmap cached = (Bitmap) cache.get(url);
		if (cached != null) {

			if (!cached.isRecycled()) {
				if(imageListener!=null)
					imageListener.onImageRetrieved(url,cached);
			} 
		} else {
			queuePhoto(url, context, null, size);
		}
	}

	public void getBitmapImage(final String url, final Context context,final ImageConfig size,boolean crop, int cropPercentage,OnImageRetrievedListener listener
			) {

		imageListener = listener;

		if(!crop)
			getBitmapImage(url, context, size, listener);
		else{
			Bitmap cached = (Bitmap) cache.get(url);
			if (cached != null) {

				if (!cached.isRecycled()) {
					if(imageListener!=null)
						imageListener.onImageRetrieved(url, cached);
				} 
			} else {
				queuePhoto(url, context, null, size, crop, cropPercentage);
			}
		}
	}

	private void queuePhoto(String url, Context activity, ImageView imageView,ImageConfig size) {

		queuePhoto(url, activity, imageView, size, false,0);
	}

	private void queuePhoto(String url, Context activity, ImageView imageView,ImageConfig size, boolean crop, int cropPercentage) {
		// This is a new photo - create a new PhotoToLoad
		// object and schedule it for downloading
		if(imageView!=null){
			// Drops older pending requests whose URL equals this view's tag before the new one is
			// added.
			photosQueue.Clean(imageView);
		}
		PhotoToLoad p;
		if(crop)
			p = new PhotoToLoad(url, imageView,size,crop,cropPercentage);
		else
			p = new PhotoToLoad(url, imageView,size);
		// Pushing and notifying under the stack's own lock wakes the loader if it is waiting in
		// run; since it is a stack, the newest request is loaded first.
		synchronized (photosQueue.photosToLoad) {
			photosQueue.photosToLoad.push(p);
			photosQueue.photosToLoad.notifyAll();
		}

		// start the photoLoaderThread's thread if it's not started yet
		if (photoLoaderThread.getState() == Thread.State.NEW)
			photoLoaderThread.start();
	}

	/**
	 * One queued request; imageView is null for listener-only requests, and mSize may be filled in
	 * later by the loader from the view's size.
	 */
	private class PhotoToLoad {
		public String url;
		public ImageView imageView;
		public boolean isCrop=false;
		public int cropPercent=0;
		public ImageConfig mSize;

		public PhotoToLoad(String u, ImageView i,ImageConfig size){
			url = u;
			imageView = i;
			mSize=size;
		}
		public PhotoToLoad(String u, ImageView i,ImageConfig size, boolean isCrop, int cropPercent) {
			this(u,i, size);
			this.isCrop = isCrop;
			this.cropPercent = cropPercent;
		}
	}

	class PhotosQueue {
		private final Stack<PhotoToLoad> photosToLoad = new Stack<PhotoToLoad>();

		/**
		 * The loop stops before the top element, so the newest entry is never removed. For
		 * example, stack [a,b,a,c] with tag a: index 0 is removed giving [b,a,c], then b is kept,
		 * the second a is removed giving [b,c], and the loop ends with c unchecked.
		 */
		public void Clean(ImageView image) {
			try {
				for (int j = 0; j < photosToLoad.size() - 1;) {
					if (photosToLoad.get(j).url.equals(image.getTag().toString()))
						photosToLoad.remove(j);
					else
						++j;
				}
			} catch (ArrayIndexOutOfBoundsException e) {

			}
		}
	}

	class PhotosLoader extends Thread {
		public void run() {
			try {

				do {

					// thread waits until there are images to load
					synchronized (photosQueue.photosToLoad) {
						// wait releases the stack's lock until queuePhoto's notifyAll arrives.
						if (photosQueue.photosToLoad.size() == 0) {
							photosQueue.photosToLoad.wait();
						}
					}                                      

					synchronized (photoSync) {
						try {

						// Size is checked again because the lock was released after the wait.
						if (photosQueue.photosToLoad.size() != 0) {
							PhotoToLoad photoToLoad;
							synchronized (photosQueue.photosToLoad) {
								photoToLoad = photosQueue.photosToLoad.pop();
							}

							// Without a given size, a view that is already laid out lends its
							// current size with aspect kept; an unmeasured view (width or height
							// 0) leaves mSize null, so the image is decoded at full size.
							if(photoToLoad.mSize==null && photoToLoad.imageView!=null && photoToLoad.imageView.getWidth() > 0
									&& photoToLoad.imageView.getHeight() > 0){
								photoToLoad.mSize = new ImageConfig() {
									
									@Override
									public boolean isFixAspect() {
										return true;
									}
									
									@Override
									public int getWidth() {
										return photoToLoad.imageView.getWidth();
									}
									
									@Override
									public int getHeight() {
										return photoToLoad.imageView.getHeight();
									}
								};
							}

							// load from the internet, cache it and display it
							Bitmap bmp = getBitmap(photoToLoad.url, photoToLoad.mSize,
									photoToLoad.isCrop, photoToLoad.cropPercent);

							// this is to recycle all the previous bitmaps.
							synchronized (cachedURLs) {
								// Recorded even when the load failed, so this list can be longer
								// than the map's contents.
								cachedURLs.add(photoToLoad.url);
							}
							if(!isLessMemory)
								cache.put(photoToLoad.url, bmp);
							// Delivery happens only if the view's tag still names this URL, so a
							// view reused for another image is not overwritten; otherwise the
							// result goes to the listener. The view's context must be an Activity
							// for runOnUiThread.
							if(photoToLoad.imageView!=null && photoToLoad.imageView.getTag().toString().equals(photoToLoad.url)){
								BitmapDisplayer bd = new BitmapDisplayer(bmp,
										photoToLoad.imageView);
								bd.setImageConfig(photoToLoad.mSize);
								Activity activity = (Activity)photoToLoad.imageView
										.getContext();
								activity.runOnUiThread(bd);
							}
							else if(imageListener!=null)
								imageListener.onImageRetrieved(photoToLoad.url,bmp);
						}
						} catch (RuntimeException e) {
							// A runtime failure ends only this request; the loop continues.
							Log.d("ImageLoader", ""+e);
						}
					}

					// interrupted() also clears the flag. An interrupt that arrives during wait
					// instead throws InterruptedException, which the outer catch logs, and the
					// thread ends.
					if (Thread.interrupted())
						break;

				} while (true);

			} catch (Exception e) {
				e.printStackTrace();
				Log.d("ImageLoader", ""+e);
			}
		}
	}

	/**
	 * The progress resource must be an AnimationDrawable for the cast and start call; the stub
	 * sits behind it as background.
	 */
	private void attachLoadingAnim(ImageView imageView) {

		if(isUseLoadAnim){

			imageView.setScaleType(ScaleType.CENTER);
			imageView.setBackgroundResource(stub_id);
			imageView.setImageResource(R.drawable.imageprogress);
			((AnimationDrawable)imageView.getDrawable()).start();

		}
		else 
			imageView.setImageResource(stub_id);
	}

	private void stopAnim(ImageView imageView) {

		if(imageView.getDrawable() instanceof AnimationDrawable)
			((AnimationDrawable)imageView.getDrawable()).stop();
	}



	/**
	 * The disk file is named from the URL's hash code and holds the image as decodeFile last saved
	 * it, already scaled and cropped, so crop is not applied again on this path. Reading is two
	 * passes over fresh streams: a bounds pass to choose the sample size, then the real decode.
	 */
	private Bitmap getBitmap(String url, ImageConfig size, boolean isCrop, int cropPercentage) 
	{
		Bitmap bitmap;
		try {

			URL newurl = new URL(url);

			String filename = newurl.hashCode() + "_img";
			File f = new File(cacheDir, filename);

			if(f.exists() && f.length()>0 && !isForceRefresh){

				Log.d("ImageLoader", "reading from file");
				InputStream is = new FileInputStream(f);

				Options bfo = new Options();
				if(size!=null){
					bfo.inJustDecodeBounds = true;

					BitmapFactory.decodeStream(new FlushedInputStream(is), null, bfo);
					bfo.inSampleSize = calculateInSampleSize(bfo,size.getWidth(), size.getHeight());
					bfo.inJustDecodeBounds = false;
					bfo.inTempStorage=new byte[32 * 1024]; 
					bfo.inPurgeable = true;		
				}
				else{
					// With no size the file is decoded at full resolution.
					bfo.inSampleSize=1;
				}
				
				is.close();

				InputStream fileInput = new FileInputStream(f);
				BufferedInputStream bis = new BufferedInputStream(fileInput, 8192);

				bfo.inPreferredConfig = Bitmap.Config.ARGB_8888;
				bfo.inDither = false;
				bfo.inScaled=false;
				// A sample size of 1 decodes with default options, so the ARGB and no-scaling
				// settings apply only when downsampling.
				if(bfo.inSampleSize==1)
					bitmap = BitmapFactory.decodeStream(new FlushedInputStream(bis));
				else
					bitmap = BitmapFactory.decodeStream(new FlushedInputStream(bis),null, bfo);
				fileInput.close();
				
				// A null result or a height of -1 is treated as failure and handed to the magick
				// fallback, passing options only when sampling.
				if (bitmap == null || bitmap.getHeight()==-1) {
					Log.d("ImageLoader", " bitmap decoded failed");
					bitmap = getCMYKRGBBitmap(f,bfo.inSampleSize==1?null:bfo);
				}
			}
			else{
				bitmap=decodeFile(f,url,size,isCrop,cropPercentage);	
			}
		} catch (IOException ex) {
			ex.printStackTrace();
			bitmap = null;
		}
		catch (OutOfMemoryError e) {
			Log.d("ImageLoader", "" + e.getMessage());
			isLessMemory = true;
			bitmap = null;
		}
		return bitmap;
	}

	/**
	 * Reads the file with the magick library, transforms the colorspace when it reports the value
	 * 12, converts to a Bitmap with the given options, and overwrites the file with the converted
	 * image. Any exception gives null.
	 */
	public Bitmap getCMYKRGBBitmap(File f, Options opts) {
		Bitmap bitmap;
		try {
			ImageInfo info = new ImageInfo(f.getAbsolutePath());

			MagickImage imageCMYK = new MagickImage(info);
			Log.d("ImageLoader", "ColorSpace BEFORE => " + imageCMYK.getColorspace());
			if(imageCMYK.getColorspace() == 12) {
				boolean status = imageCMYK.transformRgbImage(12);
				Log.d("ImageLoader", "ColorSpace AFTER => " + imageCMYK.getColorspace() + ", success = " + status);
			}
			bitmap = MagickBitmap.ToBitmap(imageCMYK, opts);
			imageCMYK.setFileName(f.getAbsolutePath());
			imageCMYK.writeImage(info);
			imageCMYK.destroyImages();
		} catch (Exception e) {
			bitmap = null;
		}
		return bitmap;
	}

	/**
	 * Doubles the sample size while halving it again would still keep both dimensions at or above
	 * the request. For example 2000x1500 with a 400x300 request: 1 becomes 2 (1000, 750), then 4
	 * (500, 375), then stops since 250 is below 400, giving 4 and a 500x375 decode. An image
	 * already smaller than the request returns 1.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		
		Log.d("ImageLoader", "image width " + width  +" height " +height);
		int inSampleSize = 1;

		while (width/inSampleSize / 2 >= reqWidth && height / inSampleSize / 2 >= reqHeight) {
			inSampleSize *= 2;
		}
		Log.d("ImageLoader", "DownSampling to  " + inSampleSize);
		return inSampleSize;
	}

	/**
	 * Downloads the image, opening the URL up to three times when a size is given: once for
	 * bounds, once to copy the raw bytes, once for the real decode. The raw bytes go to the file
	 * only for the magick fallback and are deleted after; the final bitmap is then saved to the
	 * file as PNG, making it the disk copy getBitmap reads next time.
	 */
	private Bitmap decodeFile(File f,String url,ImageConfig size, boolean isCrop, int cropPercentage){
		try {
			Log.d("ImageLoader", "Downloading image from url");
			URL newurl = new URL(url);
			BufferedInputStream bis;
			try
			{

				bis=new BufferedInputStream(newurl.openStream(), 1024 * 32);

				Options bfo = new Options();
				
				if(size!=null){
					bfo.inJustDecodeBounds = true;
					BitmapFactory.decodeStream(new FlushedInputStream(bis), null, bfo);
					// The bounds pass consumes the stream, so a new one is opened before the bytes
					// are copied.
					bis.close();
					bis=new BufferedInputStream(newurl.openStream(), 1024 * 32);
					
					bfo.inSampleSize = calculateInSampleSize(bfo,size.getWidth(), size.getHeight());
					
					bfo.inJustDecodeBounds = false;
					bfo.inTempStorage=new byte[1024 * 32]; 
					bfo.inPurgeable = true;
				}
				else{
					bfo.inSampleSize = 1;
				}
				ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
				BufferedOutputStream out = new BufferedOutputStream(dataStream, 1024);
				copy(bis, out);
				byte[] data = dataStream.toByteArray();

				// Without a size the copied bytes are decoded at full resolution and no scaling is
				// done.
				if(size==null){
					mIcon_val = BitmapFactory.decodeByteArray(data, 0,data.length);
					if (mIcon_val == null || mIcon_val.getHeight() == -1){
						OutputStream os = new FileOutputStream(f);
						os.write(data,0,data.length);
						os.close();
						Log.d("ImageLoader", " bitmap decoded failed");
						mIcon_val = getCMYKRGBBitmap(f,bfo.inSampleSize==1?null:bfo);
						f.delete();
					}
				}
				else{

					// The earlier streams are consumed, so the URL is opened again for
					// the real decode.
					bis=new BufferedInputStream(newurl.openStream(), 1024 * 32);
					bfo.inJustDecodeBounds = false;
					bfo.inPreferredConfig = Bitmap.Config.ARGB_8888;

					bfo.inDither = false;
					bfo.inScaled=false;

					Bitmap srcBitmap = null;
					boolean isScaled=false;

					// isScaled marks a subsampled decode; the stretch branch below leaves such a
					// bitmap at its sampled size.
					if (bfo.inSampleSize == 1) srcBitmap = BitmapFactory.decodeStream(new FlushedInputStream(bis));
					else{
						srcBitmap = BitmapFactory.decodeStream(new FlushedInputStream(bis),null, bfo);
						isScaled=true;
					}
					bis.close();

					bfo.inTempStorage =null;
					
					// The fallback needs the bytes on disk, so they are written, converted, and
					// the file removed.
					if (srcBitmap == null || srcBitmap.getHeight() == -1){
						Log.d("ImageLoader", " bitmap decoded failed");
						OutputStream os = new FileOutputStream(f);
						os.write(data,0,data.length);
						os.close();

						srcBitmap = getCMYKRGBBitmap(f,bfo.inSampleSize==1?null:bfo);
						f.delete();
					}

					// When no bitmap could be decoded, null is returned.
					if(srcBitmap==null)
						return null;
					
					// Fits inside the box keeping the image ratio. For example a 400x300 box and
					// an 800x400 image give ratio 2.0, above 1.0, so height becomes 400/2 = 200
					// and the result is 400x200; a 300x600 image gives ratio 0.5, so width becomes
					// 300*0.5 = 150 and the result is 150x300.
					if(size.isFixAspect()){
						
						Bitmap tempBitmap;
						if(isCrop)
							tempBitmap  = cropImage(size, cropPercentage, srcBitmap);
						else
							tempBitmap = srcBitmap;
						
						double thumbRatio = 1.0;
						int newHeight = size.getHeight();
						int newWidth = size.getWidth();
						int imageWidth = tempBitmap.getWidth();
						int imageHeight = tempBitmap.getHeight();
						double aspectRatio = ((double) imageWidth)/ ((double) imageHeight);
						if (thumbRatio < aspectRatio)
							newHeight = (int) (newWidth / aspectRatio);
						else
							newWidth = (int) (newHeight * aspectRatio);
						
						mIcon_val = Bitmap.createScaledBitmap(tempBitmap,newWidth, newHeight, true);
						
						// Source bitmaps are recycled only when scaling changed the size; with
						// equal sizes the scaled result can be the source itself and must stay
						// valid.
						if(tempBitmap.getWidth() != mIcon_val.getWidth() || tempBitmap.getHeight() != mIcon_val.getHeight()){
							srcBitmap.recycle();
							tempBitmap.recycle();
						}
						
					}else{
						
						// Stretches to exactly the box size only when the decode was not
						// subsampled.
						if(isCrop)
							srcBitmap = cropImage(size, cropPercentage, srcBitmap);
							
						Log.d("ImageLoader", "input size " + srcBitmap.getWidth() + " h " + srcBitmap.getHeight() +" scale size " + size.getWidth() + " h " + size.getHeight());
						if(!isScaled){
							mIcon_val = Bitmap.createScaledBitmap(srcBitmap,size.getWidth(), size.getHeight(), true);

							if(srcBitmap.getWidth()!=size.getWidth() || srcBitmap.getHeight()!=size.getHeight())
								srcBitmap.recycle();
						}
						else 
							mIcon_val=srcBitmap;
					}
				}

				// Overwrites the cache file with the final bitmap at PNG quality 100; a null
				// mIcon_val here throws a NullPointerException, which the handler below turns into
				// a null result.
				OutputStream os = new FileOutputStream(f);
				Log.e("storing in file", "");
				mIcon_val.compress(CompressFormat.PNG, 100, os);
				os.close();
				bis.close();

			}
			catch (MalformedURLException e) {
				e.printStackTrace();
				return null;
			}
			catch (FileNotFoundException e) {
				return null;
			}
			catch(NullPointerException e) {
			    Log.d("ImageLoader","Image not available");
				mIcon_val = null;
			    return mIcon_val;
			}

		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} catch (OutOfMemoryError e) {
			// Out of memory switches to low-memory mode and returns the current mIcon_val.
			isLessMemory = true;
		}
		return mIcon_val;
	}

	/**
	 * Crops only for a percentage that is nonzero and under 100, and only when the source is wider
	 * or taller than the target. Only -1 changes the area: 800x600 becomes a 600x600 square from x
	 * = 400 - 300 = 100; a portrait 600x800 keeps its top 600x600. Other percentages copy the
	 * whole image.
	 */
	private Bitmap cropImage(ImageConfig size, int cropPercentage, Bitmap srcBitmap) {
		if(cropPercentage<100 && cropPercentage!=0){
			int destWidth = size.getWidth();
			int destHeight = size.getHeight();
			int imgWidth = srcBitmap.getWidth();
			int imgHeight = srcBitmap.getHeight();

			if (destWidth<imgWidth || destHeight < imgHeight){
				int cropX=0, cropY=0, cropW = imgWidth, cropH=imgHeight;
				
				if(cropPercentage==-1){
					if(imgWidth>imgHeight){
						cropX = (imgWidth>>1) - (imgHeight>>1); 
						cropW = imgHeight;
					}
					else if(imgHeight>imgWidth){
						cropH = imgWidth;
					}
				}
				srcBitmap  = Bitmap.createBitmap(srcBitmap,cropX,cropY, cropW, cropH);
			}
		}
		return srcBitmap;
	}

	/**
	 * Ends the loader thread; queuePhoto does not restart it.
	 */
	public void stopThread(){
		photoLoaderThread.interrupt();
	}

	/**
	 * Runs on the UI thread to put a loader result into its view.
	 */
	class BitmapDisplayer implements Runnable
	{
		Bitmap bitmap;
		ImageView imageView;
		ImageConfig size;

		public BitmapDisplayer(Bitmap b, ImageView i){bitmap=b;imageView=i;}
		public void setImageConfig(ImageConfig size){
			this.size = size;
		}

		public void run()
		{
			// Success shows the bitmap as background, always with FIT_XY whatever scale type was
			// configured, and sets the view's minimum size to the bitmap's size.
			if (bitmap != null && !bitmap.isRecycled()){
				stopAnim(imageView);
				imageView.setImageDrawable(null);
				BitmapDrawable drawable = getFilterDrawable(bitmap);
				imageView.setScaleType(ScaleType.FIT_XY);
				imageView.setMinimumHeight(bitmap.getHeight());
				imageView.setMinimumWidth(bitmap.getWidth());
				imageView.setBackgroundDrawable(drawable);
			}
			else {
				// On failure the view is bounded to the requested box before the default or stub
				// image is shown.
				if(size!=null){
					imageView.setMaxHeight(size.getHeight());
					imageView.setMaxWidth(size.getWidth());
					imageView.setAdjustViewBounds(true);
				}
				imageView.setImageResource(defaultImage!=-1?defaultImage:stub_id);
			}
			
			// The no-argument callback fires after both success and failure.
			if(imageListener!=null)
				imageListener.onImageRetrieved();
		}
	}   

	//This method is used to show the image correctly on the UI
	public BitmapDrawable getFilterDrawable(Bitmap bitmap) {
		// Filtering smooths the drawable when it is drawn scaled; dithering is off.
		BitmapDrawable drawable = new BitmapDrawable(context.getResources(),bitmap);
		drawable.setAntiAlias(true);
		drawable.setDither(false);
		drawable.setFilterBitmap(true);
		return drawable;
	}

	/**
	 * Drops references without recycling, so views still showing these bitmaps keep drawing them.
	 */
	public void clearCache() {
		cache.clear();
	}
	
	/**
	 * Recycles every bitmap found under a recorded URL before clearing, so no view may still be
	 * drawing any of them.
	 */
	public void clearCacheWithRecycle(){
		
		synchronized (cachedURLs) {
			for (String url :cachedURLs){
				Bitmap bmp = (Bitmap)cache.get(url);
				if(bmp!=null)
					bmp.recycle();
			}
		}
		cache.clear();
	}

	/**
	 * Copies until end of stream through the shared buffer, locking it per chunk. Both streams are
	 * closed in every case, output is flushed on normal completion, and any failure is rethrown
	 * wrapped in an IOException.
	 */
	public static void copy(BufferedInputStream in, BufferedOutputStream out) throws IOException {

		try {
			// Transfer bytes from in to out
			while (true) {
				synchronized (buffer) {
					int amountRead = in.read(buffer);
					if (amountRead == -1) {
						break;
					}
					out.write(buffer, 0, amountRead);
				}
			}
		} catch (Exception e) {
			// Streams are closed here before rethrowing, and the finally block closes them again.
			if (in != null) {
				in.close();
			}
			if (out != null) {
				out.close();
			}
			throw new IOException(e);
		} finally {
			if (in != null) {
				in.close();
			}
			if (out != null) {
				out.flush();
				out.close();
			}
		}
	}


	/**
	 * Fetches and decodes an image synchronously at full size, outside the queue and both caches.
	 * Connection setup may take up to 7 seconds and each wait for data up to 10 seconds; the
	 * connection manager is always shut down, and any exception is logged and gives null.
	 */
	public Bitmap downloadHttpClientImage(String imageURL) {
		Bitmap bitmap = null;
		try {
			Log.d("ImageDownloader", "About to do an HTTPRequest to: " + imageURL);
			HttpParams httpParameters = new BasicHttpParams();
			// Set the timeout in milliseconds until a connection is established.
			int timeoutConnection = 7000;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			// Set the default socket timeout (SO_TIMEOUT) 
			// in milliseconds which is the timeout for waiting for data.
			int timeoutSocket = 10000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

			HttpClient httpClient = new DefaultHttpClient(httpParameters);

			try {
				HttpResponse response = httpClient.execute(new HttpGet(imageURL));
				HttpEntity entity = response.getEntity();
				InputStream imageContentInputStream = entity.getContent();
				bitmap = BitmapFactory.decodeStream(new FlushedInputStream(imageContentInputStream));
				imageContentInputStream.close();
			} finally {
				httpClient.getConnectionManager().shutdown();
			}
		} catch (Exception e) {
			Log.e("ImageDownloader", e.getMessage(), e);
		}
		return bitmap;    
	}

	/**
	 * Wraps decoder input so a skip ends only after n bytes or at end of stream.
	 */
	static class FlushedInputStream extends FilterInputStream {
		public FlushedInputStream(InputStream inputStream) {
			super(inputStream);
		}

		@Override
		public long skip(final long n) throws IOException {
			long totalBytesSkipped = 0L;
			while (totalBytesSkipped < n) {
				long bytesSkipped = in.skip(n - totalBytesSkipped);
				// When the underlying stream skips nothing, one byte is read to make progress; a
				// -1 read means end of stream and stops early.
				if (bytesSkipped == 0L) {
					final int byt = read();
					if (byt < 0) {
						break;  // we reached EOF
					} else {
						bytesSkipped = 1; // we read one byte
					}
				}
				totalBytesSkipped += bytesSkipped;
			}
			return totalBytesSkipped;
		}
	}
}
