/*
 * On a connection the status check accepts, unpacks a packaged resource zip when needed into a
 * hidden per-instance folder on external storage (or the cache folder without it), removes an
 * older package folder and tells the media scanner about it, then starts ImageFeedDownloadService
 * with the feed URL, zip path, buffer size and extract path. The isResDownloaded preference
 * together with the presence of the extract folder decides whether unpacking runs again.
 * Decompress does the unpacking, and DownlaoderThread reads one byte range of a URL for the
 * two-part download in downloadZipFile. isCompleted reports isExecuted, which is set once execute
 * passes the connection check.
 */
package com.talredex.Straxis.Common.Tasks;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.BGService.Service.ImageFeedDownloadService;
import com.talredex.Straxis.BGService.Tasks.BGServiceTask;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ResDownloaderTask extends BGServiceTask {

	private static final int ID = 1;
	private static final int PRIORITY = 1;
	private static final String TAG = "ResDownloader";
	private boolean isExecuted = false;

	/**
	 * Extracts the packaged resources if needed and starts the service that downloads the resource feed.
	 */
	@Override
	public void execute(Context context) {
				
		SharedPreferences prefs = context.getSharedPreferences("u360prefs", Context.MODE_PRIVATE);		
		boolean isResDownloadable = false;
		int bufferSize = 0;

		try {
			
			// download resources in background only on fast and medium links
			switch (Utils.getConnectionStatus(context)) {
			// Status 1 gives a 50 KB service buffer and status 2 a 15 KB one; status 3 and any
			// other value leave the task not downloadable.
			case 1:
				bufferSize = 1024 * 50;
				isResDownloadable = true;
				break;
			case 2:
				bufferSize = 1024 * 15;
				isResDownloadable = true;
				break;
			case 3:
				bufferSize = 0;
				isResDownloadable = false;
				break;
			default:
				break;
			}
			
			// Returning here also skips setting isExecuted, so isCompleted keeps reporting false.
			if (!isResDownloadable)return ; // don't download the resources

			boolean isSDCardAccessible = Utils.isSDCardAccessible();
			boolean isResDownloaded = prefs.getBoolean("isResDownloaded", false);
			// The cache folder is the fallback; with external storage it is replaced by a
			// dot-prefixed, hidden package/instance folder under the storage root.
			String extractPath = context.getCacheDir().getAbsolutePath() + File.separator;
			String sdPath = "." + context.getPackageName() + File.separator
					+ context.getResources().getString(R.string.instanceName)
					+ File.separator;
			if (isSDCardAccessible) {
				extractPath = Environment.getExternalStorageDirectory() + File.separator + sdPath;
				Log.d(TAG, "in sdcard writing");
			}
			// extract the raw resource images if not done yet or the target is missing
			if ((!isResDownloaded && isSDCardAccessible) || !(new File(extractPath).exists())) {
				// The missing-folder clause reruns extraction even after the flag is true, which
				// is how a copy that failed and removed its folder gets retried.
				unzipRawResource(context, isSDCardAccessible, extractPath);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("isResDownloaded", true);
				editor.commit();
			}

			String strURL = context.getResources().getString(R.string.themeHost) 
					+ context.getResources().getString(R.string.themeResFeed) + "?";
			// With the testGroup resource set, a fixed feed URL replaces the configured host and
			// feed path.
			if (context.getResources().getBoolean(R.bool.testGroup)) {
				strURL = "http://control.app-vendor.example/app/300/appimages.php?";
			}
			// Instance name, platform, screen resolution and the value from readModTime are
			// appended to the URL after its trailing '?' by buildFeedUrl.
			List<NameValuePair> dataParams = new ArrayList<NameValuePair>();
			dataParams.add(new BasicNameValuePair("i", context.getResources().getString(R.string.instanceName))); // i=instance name
			dataParams.add(new BasicNameValuePair("platform", "android"));
			dataParams.add(new BasicNameValuePair("res", ApplicationController.resolution));
			dataParams.add(new BasicNameValuePair("mod", Utils.readModTime(context)));
			strURL = Utils.buildFeedUrl(strURL, dataParams);

			// The downloaded zip always goes to the cache folder, even when extraction targets
			// external storage.
			String downloadPath = context.getCacheDir().getAbsolutePath() + File.separator + "androidres.zip";
			if (isSDCardAccessible) {
				// sdPrev has no leading dot, so it names a different folder from the hidden
				// extract folder; it and everything under it are removed.
				String sdPrev = Environment.getExternalStorageDirectory() + File.separator + context.getPackageName() + File.separator;
				File f = new File(sdPrev);
				if (f.exists()) {
					ArrayList<String> files = new ArrayList<String>();
					files = deleteDirectory(f, files);
					try {
						// SDK 19 (KITKAT) and above scan the exact deleted paths; older releases
						// get a MEDIA_MOUNTED broadcast for the folder instead.
						int ver = Integer.parseInt(android.os.Build.VERSION.SDK);
						if (ver>=Build.VERSION_CODES.KITKAT){
						
		                    // deleteDirectory appends to the same list it returns. The set
		                    // removes any repeats while keeping order.
		                    ArrayList<String> deduped = new ArrayList<String>(new LinkedHashSet<String>(files));
							MediaScannerConnection
									.scanFile(
											context,
											deduped.toArray(new String[deduped
													.size()]),
											null,
											new MediaScannerConnection.OnScanCompletedListener() {
												@Override
												public void onScanCompleted(
														String path, Uri uri) {
													Log.i("ExternalStorage",
															"Scanned " + path
																	+ ":");
													Log.i("ExternalStorage",
															"-> uri=" + uri);
												}
											});
						Log.d(TAG, "scanning media file");
						}else{
							context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri
									.parse("file://" + sdPrev)));
						}
					} catch (Exception e) {
						// A failure here is only printed and does not stop the service from
						// starting.
						e.printStackTrace();
					}
				}
			}

			// Start the service
			Intent imageFeedIntent = new Intent(context, ImageFeedDownloadService.class);
			// The service gets everything through extras; this task does no network download
			// itself.
			imageFeedIntent.putExtra("strURL", strURL);
			imageFeedIntent.putExtra("downloadPath", downloadPath);
			imageFeedIntent.putExtra("bufferSize", bufferSize);
			imageFeedIntent.putExtra("extractPath", extractPath);
			context.startService(imageFeedIntent);
		} catch (Exception e) {
			// Any failure above is only logged; isExecuted is still set below, so the task reports
			// completion.
			Log.d(TAG, "Exception while downloading Resources");
		}
		isExecuted = true;
	}

	
	/**
	 * Extracts packaged resources  zip from the raw resource directory.
	 */
	private void unzipRawResource(Context context,boolean isSDCardAccessible,String extractPath) {
		// The raw zip is copied to the external storage root as the instance name plus .zip,
		// whatever isSDCardAccessible is.
		String zipPath = Environment.getExternalStorageDirectory() + File.separator
				+ context.getResources().getString(R.string.instanceName)
				+ ".zip";
		InputStream in = null;
		FileOutputStream out = null;
		try {
			// With external storage an existing extract folder means nothing to do; otherwise the
			// folder is created first, which the failure path below then removes.
			if (isSDCardAccessible && new File(extractPath).exists()) {
				return ;
			}else if(isSDCardAccessible){
				new File(extractPath).mkdirs();
			}
			in = context.getResources().openRawResource(R.raw.images);
			out = new FileOutputStream(zipPath);
			byte[] buff = new byte[1024];
			int read = 0;

			// Copies in 1 KB chunks until read returns -1 at the end of the raw resource.
			while ((read = in.read(buff)) > 0) {
				out.write(buff, 0, read);
			}
			in.close();
			out.close();

		} catch (Exception e) {
			System.out.println("Error:" + e.getMessage());
			// Nothing is extracted from a failed copy. The partial zip and the empty folder are
			// removed, so the next start finds no folder and tries again.
			new File(zipPath).delete();
			if (isSDCardAccessible) new File(extractPath).delete();
			return;
		} finally {
			Utils.closeQuietly(in);
			Utils.closeQuietly(out);
			System.out.println("DONE");
		}
		Log.d(TAG, " Raw Resource extractPath: "+ extractPath);
		// An unpacking failure is only logged; the temporary zip is deleted either way.
		ResDownloaderTask.Decompress unZipper = new Decompress(zipPath, extractPath);
		if (unZipper.unzip()) {
			Log.d(TAG, "Resource images extraced");
		} else {
			Log.d(TAG, "Resource images extraction faild");
		}
		File file = new File(zipPath);
		if (file.exists()) {
			file.delete();
			Log.d(TAG, "extracted zip file deleted");
		}
		isExecuted = true;

	}	

	/**
	 * Download the resources.zip file with given source url to destination path. 
	 */
	private boolean downloadZipFile(String strURL, String resPath, int bufferSize) {
		try {
			URL fileUrl = new URL(strURL);			
			HttpURLConnection conn = (HttpURLConnection) fileUrl.openConnection();
			conn.connect();
			Log.d(TAG, "connect to url "+fileUrl);			

			int fileLength = conn.getContentLength();			
			byte buffer[] ;
			// Non-positive sizes fall back to 8192 bytes; otherwise the buffer is capped at the
			// content length, so 51200 requested for a 30000-byte file gives 30000.
			if (bufferSize <= 0) {
				buffer = new byte[8192];
			} else {
				buffer = new byte[(bufferSize > fileLength ? fileLength: bufferSize)];
			}
			int readLen = buffer.length;
			Log.d(TAG, "buffer speed " + (buffer.length));
			FileOutputStream fos = new FileOutputStream(resPath);
			BufferedInputStream inStream = new BufferedInputStream((InputStream) fileUrl.getContent(), readLen);
			long starttime = System.currentTimeMillis();
			// The second half takes any odd byte: 1001 bytes gives 500 and 501. Each half reads
			// its own stream from getContent, and the second skips past the first part's bytes.
			int part1Size = fileLength / 2;
			int part2Size = fileLength - part1Size;
			Log.d(TAG, " part1 size " + part1Size + " part2 Size " + part2Size
					+ " " + fileLength);
			DownlaoderThread part1 = new DownlaoderThread(inStream, 0,part1Size, readLen);
			DownlaoderThread part2 = new DownlaoderThread(
					new BufferedInputStream(
							(InputStream) fileUrl.getContent(), readLen),part1Size, fileLength, readLen);
			part1.startThread();
			part2.startThread();			
			// Polls every millisecond until both threads report completion, which they do on
			// success or on exception.
			while (!part1.isCompleted() || !part2.isCompleted()) {
				Thread.sleep(1); // wait for allthe threads to be dead
			}			
			Log.d(TAG, "partl downloaded " + part1.getPartData().length+ " part2datalen "+ part2.getPartData().length);

			if ((part1.getPartData().length + part2.getPartData().length) < fileLength) {
				Log.e(TAG, "Source and download zip size missmatched ");
				fos.close();
				inStream.close();
				throw new Exception();
			}
			// Parts are written in range order, part1 first, to rebuild the file.
			fos.write(part1.getPartData());
			fos.write(part2.getPartData());

			Log.d(TAG, "total time to download "+ (System.currentTimeMillis() - starttime));
			fos.flush();
			fos.close();
			inStream.close();
		} catch (Exception e) {
			Log.d(TAG, "Exception in url");
			return false;
		}
		return true;
	}

	@Override
	public int getPriority() {
		return PRIORITY;
	}

	@Override
	public int getID() {
		return ID;
	}

	public boolean isCompleted() {
		return isExecuted;
	}

	/**
	 * Delete the directory and its sub directories and files.
	 * 
	 * @return the paths of the deleted files
	 */
	private ArrayList<String> deleteDirectory(File path,ArrayList<String> files) {
		if (path.exists()) {
			File[] contents = path.listFiles();
			if (contents != null) {
				for (File f : contents) {
					if (f.isDirectory()) {
						deleteDirectory(f, files);
					}else {
						// The path is taken before deletion and recorded whether or not the delete
						// succeeds.
						String fPath = f.getAbsolutePath();
						f.delete();
						files.add(fPath);
					}
				}
			}
			// Removed last, after its contents, because File.delete does not remove a folder that
			// still has entries.
			path.delete();
		}
		return files;
	}
    
	/**
	 *  Download the each part of given file size. 
	 */
	class DownlaoderThread implements Runnable {

		/**
		 * Set at the end of run on success or failure; polled by downloadZipFile.
		 */
		private boolean isCompleted;
		private int progress=0;
		private InputStream is;
		private int startOff;
		private int endOff;
		private int readLen;
		private byte[] content;

		public DownlaoderThread(InputStream is, int startOffset, int endOffset,int buffersize) {
			this.is = is;
			this.startOff = startOffset;
			this.endOff = endOffset;
			this.readLen = buffersize;
			// Sized to the byte range up front, so getPartData always returns endOffset minus
			// startOffset bytes, filled only as far as the stream reached.
			this.content = new byte[endOffset - startOffset];
		}

		public void startThread() {
			Thread thread = new Thread(this);
			thread.start();
		}
       /**
        *  Download the each part of given file size.
        */
		@Override
		public void run() {
			byte[] buffer = new byte[readLen];
			int len;
			try {
				Log.d(TAG, "In Downlad thread " + startOff + "  endoff "+ endOff);
				// Moves the stream to this part's start; part 1 starts at 0 and skips nothing.
				Log.d(TAG, "skipped" + doSkip(startOff));
				
				int total = 0;
				while ((len = is.read(buffer, 0, readLen)) != -1) {
					// When this chunk reaches the end of the range only the remainder is copied:
					// with 500 bytes wanted, 480 held and 50 read, 20 are copied and the loop
					// ends.
					if (total + len >= content.length) {
						System.arraycopy(buffer, 0, content, total, (content.length - total));
						break;
					}
					System.arraycopy(buffer, 0, content, total, len);
					total = total + len;
					progress = (total * 100) / content.length;
				}
				isCompleted = true;
			} catch (Exception exception) {
				Log.e(TAG, "Exception", exception);
				// Marked complete even on failure, so the waiting loop in downloadZipFile ends.
				isCompleted = true;
			}
		}

		/**
		 * Skips the given number of bytes of the stream.
		 * @return the number of bytes skipped
		 */
		private int doSkip(int len) {
			int totalSkip = 0;
			if (len > 0) {
				while (true) {
					try {
						// skip may move fewer bytes than asked, so it is repeated for the
						// remainder until len is reached; an exception ends the loop with a short
						// count.
						totalSkip = totalSkip + (int) is.skip(len - totalSkip);
						if (totalSkip == len)
							break;
					} catch (Exception ex) {
						break;
					}
				}
				return totalSkip;
			}
			return 0;
		}

		public byte[] getPartData() {
			return content;
		}

		public boolean isCompleted() {
			return isCompleted;
		}

	}

	/**
	 * Unzip the zipped resources into the given location.
	 *
	 */
	public class Decompress {
		private String zipFile;
		private String location;

		public Decompress(String zipFile, String location) {
			this.zipFile = zipFile;
			this.location = location;
			// Creates the target folder up front; location is joined to entry names without a
			// separator, so it is expected to end with one, as extractPath does.
			dirChecker("");
		}

		public boolean unzip() {
			ZipInputStream zin = null;
			FileOutputStream fout = null;
			try {
				FileInputStream fin = new FileInputStream(zipFile);
				zin = new ZipInputStream(fin);
				ZipEntry ze = null;
				int bufferSize = 1024 * 24;
				byte[] readBuffer = new byte[bufferSize];
				while ((ze = zin.getNextEntry()) != null) {
					Log.v("Decompress", "Unzipping " + ze.getName());
					// Entries whose canonical path leaves location, such as names containing ../,
					// are skipped rather than written.
					if (!isInsideLocation(new File(location + ze.getName()))) {
						Log.w("Decompress", "Skipping entry outside target folder: " + ze.getName());
						continue;
					}
					if (ze.isDirectory()) {
						dirChecker(ze.getName());
					} else {
						File f = new File(location + ze.getName());

						// create the parent folders
						f.getParentFile().mkdirs();
						Log.v("Decompress", "file " + f.getAbsolutePath());
						
						fout = new FileOutputStream(f);
						int len;
						// Reading the ZipInputStream returns -1 at the end of the current entry,
						// not the archive, so each file gets only its own bytes.
						while ((len = zin.read(readBuffer)) != -1) {
							fout.write(readBuffer, 0, len);
						}
						zin.closeEntry();
						fout.flush();
						fout.close();						
					}
				}
				zin.close();
				// True only after every entry is processed; any exception makes the result false.
				return true;
			} catch (Exception e) {
				Log.e("Decompress", "unzip", e);
				return false;
			} finally {
				Utils.closeQuietly(fout);
				Utils.closeQuietly(zin);
			}

		}

		private void dirChecker(String dir) {
			File f = new File(location + dir);
			f.mkdirs();			
			
		}

		private boolean isInsideLocation(File f) throws IOException {
			String base = new File(location).getCanonicalPath();
			String target = f.getCanonicalPath();
			// The separator is added so a sibling such as /res2 is not taken as inside /res; the
			// base folder itself also counts as inside.
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.equals(base) || target.startsWith(prefix);
		}
	}

}
