/*
 * Runs queued requests that fetch a zip archive over HTTP into downloadPath, unpack it under
 * extractPath, and then tell the media system about the extracted files. downloadZipFile opens the
 * URL content twice and gives each stream to a DownlaoderThread. One thread reads the first half
 * of the reported length; the other skips that half and reads the rest. The calling thread polls
 * both completion flags, checks that the halves add up to the length, and writes them in order.
 * Decompress then copies each zip entry to disk and refuses any entry whose canonical path falls
 * outside its target directory.
 */
package com.talredex.Straxis.BGService.Service;

import android.app.IntentService;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ImageFeedDownloadService extends IntentService {

	
	private static final String TAG = "ImageDownloadService";
	public static final int STATUS_RUNNING = 0;
    public static final int STATUS_FINISHED = 1;
    public static final int STATUS_ERROR = 2;
    
	public ImageFeedDownloadService() {
	    super(ImageFeedDownloadService.class.getName());
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Log.d(TAG,"Service Started!");

        String strURL = intent.getStringExtra("strURL");

        String downloadPath = intent.getStringExtra("downloadPath");
        // The default read size is 15360 bytes; a value of zero or less falls back to 8 KB in
        // downloadZipFile.
        int buffersize = intent.getIntExtra("bufferSize", 15*1024);
        // Entry names are appended straight onto extractPath, so it needs a trailing separator for
        // files to land inside that folder.
        String extractPath = intent.getStringExtra("extractPath");

		// With no URL the request only logs: no download and no broadcast.
		if (!TextUtils.isEmpty(strURL)) {
		    try {
                // Extraction runs only when downloadZipFile reports true; that method returns
                // false rather than throwing on any download failure.
                if (downloadZipFile(strURL,downloadPath,buffersize)) {
                 Log.d(TAG,"downlaodPath "+downloadPath+" extractPath "+extractPath);
                 Decompress 	unZipper = new Decompress(downloadPath, extractPath);
                 unZipper.unzip();
                 // From KitKat on, only the system may send ACTION_MEDIA_MOUNTED; the files are
                 // handed to the media scanner instead, as ResDownloaderTask does.
                 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                     MediaScannerConnection.scanFile(this, new String[]{extractPath}, null, null);
                 else
                 sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                                                 Uri.parse("file://"+extractPath))    );
            }
		        
		    } catch (Exception e) {
		    	// Any failure, including one during extraction, is logged and swallowed; the
		    	// next queued request still runs.
		    	Log.e(getClass().getName(), e.getMessage());
		    }
		}
		// IntentService stops itself once no request is left in its queue.
		Log.d(TAG,"Service Stopping!");
	}
	
	private boolean downloadZipFile(String strURL,String resPath, int buffersize) {
	    try {
	        URL url = new URL(strURL);
	        HttpURLConnection connection = (HttpURLConnection)url.openConnection();
	        connection.connect();
	        Log.d(TAG,"connect to url "+url);
	        // The Content-Length value drives both the buffer cap and the split point between the
	        // two halves.
	        int fileLength = connection.getContentLength();
	        byte[] buffer = null;
	        // The buffer is capped at the content length, so the default 15360 with a 10000-byte
	        // file gives a 10000-byte buffer; readLen then serves as both the stream buffer size
	        // and the per-read size.
	        if(buffersize <=0)
	            buffer = new byte[1024*8];
	        else 
	            buffer = new byte[ (buffersize > fileLength) ? fileLength:buffersize ];
	        int readLen = buffer.length;
	        Log.d(TAG,"buffer speed "+buffer.length);
	        FileOutputStream fos = new FileOutputStream(resPath);
	        // This stream serves the first half; the second half gets its own stream from a
	        // further getContent call, because the two are read at the same time from different
	        // offsets.
	        BufferedInputStream bis = new BufferedInputStream((InputStream)url.getContent(),readLen);
    	    long starttime = System.currentTimeMillis();
    	    // The file is fetched in two halves over separate streams in parallel
    	    int part1Size = (fileLength/2)  ;
    	    // For 10001 bytes, part1Size is 5000 and part2Size is 5001; integer division always
    	    // puts the odd byte in the second half.
    	    int part2Size = fileLength - part1Size;
    	    Log.d(TAG, " part1 size "+part1Size+" part2 Size "+part2Size+" "+fileLength);
    	    
    	    DownlaoderThread part1 = new DownlaoderThread(bis,0,part1Size,readLen);
    	    // The second reader starts at part1Size and has fileLength as its end offset, so its
    	    // array holds fileLength minus part1Size bytes.
    	    DownlaoderThread part2 = new DownlaoderThread(new BufferedInputStream((InputStream)url.getContent(),readLen),part1Size,fileLength, readLen);    		
    		part1.startThread();
    		part2.startThread();
    		// Busy-waits in 1 ms sleeps with no timeout, so this returns only once both readers
    		// have finished.
    		while ( ! part1.isCompleted() || ! part2.isCompleted()) {
    		    Thread.sleep(1);
    		}
    		Log.d(TAG, "partl downloaded "+part1.getPartData().length+" part2datalen "+part2.getPartData().length );
    		// The exception thrown here lands in the catch below, so a short download returns
    		// false and leaves resPath as the empty file FileOutputStream created.
    		if((part1.getPartData().length+part2.getPartData().length) < fileLength) {
                Log.e(TAG,"Source and download zip size missmatched ");
                fos.close();
                bis.close();
    		    throw new Exception();
    		    
    		}
            // Halves are written in offset order; fos was opened before the download began, which
            // already truncated any earlier file at resPath.
            fos.write(part1.getPartData()); 
            fos.write(part2.getPartData());
            Log.d(TAG,"total time to download "+(System.currentTimeMillis()-starttime));
    	    fos.flush();
    	    fos.close();
            bis.close();
    	    return true;
	       	    
	    } catch(Exception e) {
	        Log.d(TAG,"Exception in url");
	        return false;
	    }
	}

	/**
	 * Reads one byte range of the resource from its own stream on a new thread into a pre-sized
	 * array, and exposes the result and a completion flag to the polling loop in downloadZipFile.
	 */
	class DownlaoderThread implements Runnable {
	    private InputStream is;
	    private int startOff;
	    private int endOff;
	    private byte[] content;
	    private int readLen;
	    private int progress = 0;
	    private boolean isCompleted;
	    
	    public DownlaoderThread(InputStream is, int startOffset, int endOffset, int buffersize) {
	        this.is = is;
	        this.startOff = startOffset;
	        this.endOff = endOffset;
	        this.readLen = buffersize;
	        this.content = new byte[endOffset-startOffset];
	    }
	    
	    public void startThread() {
	        Thread th = new Thread(this);
	        th.start();
	    }

        @Override
        public void run() {
            byte [] buffer = new byte[readLen];
            int total =0;
            try {
                Log.d(TAG,"In Downlad thread "+startOff+"  endoff "+endOff);
                // Skips the bytes that belong to the other half before reading; the first half,
                // with startOff 0, skips nothing.
                Log.d(TAG,"skipped"+doSkip(startOff));    
                int len = -1;
                while((len = is.read(buffer,0,readLen)) != -1  ) {
                    // The cut-off compares the running total with endOff. For the first half,
                    // endOff equals its array length, so the last read is clipped at the split
                    // point. The second half, whose endOff is the full file length, is expected to
                    // end when its stream returns -1.
                    if((total+len) >= endOff) {
                        System.arraycopy(buffer,0,content,total,(endOff - total));
                        total = endOff;
                       break;
                    }
                    System.arraycopy(buffer,0,content,total,len);
                    total += len;
                    progress = (total*100 / content.length);
                }
            } catch(Exception ex) {
                Log.e(TAG,"Exception",ex);
            }
            // A reader that stops short keeps only the bytes it got, so the size check in
            // downloadZipFile sees the gap. The flag is set on success and on exception alike,
            // so the polling loop in downloadZipFile can exit.
            if (total < content.length)
                content = Arrays.copyOf(content, total);
            isCompleted = true;
                
        }
        
        /**
         * InputStream.skip may skip fewer bytes than asked, so it is called again for the
         * remainder until len is reached; an exception ends the loop, and the count skipped so far
         * is returned.
         */
        private int doSkip(int len)
        {
            int totalSkip = 0;
            if (len > 0)
            {
                try{
                    do {
                        totalSkip += is.skip(len - totalSkip);
                    } while(totalSkip != len);
                } catch(Exception ex){}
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
     * Unpacks zipFile into the directory named by location, and creates that directory when
     * constructed.
     */
    public class Decompress {
    	private String zipFile;
    	private String location;

    	public Decompress( String zipFile, String location ) {
    		this.zipFile = zipFile;
    		this.location = location;
    		dirChecker("");
    	}

    	/**
    	 * Returns true after all entries are written, and false after logging any failure; a
    	 * failure also ends extraction at that entry, and entries already written stay on disk.
    	 */
    	public boolean unzip() {
            try  {
                FileInputStream fin = new FileInputStream(zipFile);
                ZipInputStream zin = new ZipInputStream(fin);
                ZipEntry ze = null;
                byte[] buffer = new byte[24*1024];
                while ((ze = zin.getNextEntry()) != null) {
                    Log.v("Decompress", "Unzipping " + location+ze.getName());
                    // Each name is resolved through entryFile before anything is created, so a
                    // rejected name makes no directory or file.
                    File file = entryFile(ze.getName());
                    if(ze.isDirectory()) {
                        file.mkdirs();
                    } else {
                        // Parent folders are created here because a file entry may come before, or
                        // without, an entry for its directory.
                        file.getParentFile().mkdirs();
                        Log.v("Decompress", "file "+file.getAbsolutePath());
                        FileOutputStream fout = new FileOutputStream(file);
                        int len = 0;
                        // ZipInputStream.read returns -1 at the end of the current entry, not of
                        // the archive, so this loop copies exactly one entry.
                        while((len =zin.read(buffer)) != -1) {
                            fout.write(buffer,0,len);
                        }
                        zin.closeEntry();
                        fout.flush();
                        fout.close();
                    }

                }
                zin.close();
                return true;
            } catch(Exception e) {
                Log.e("Decompress", "unzip", e);
            }
            return false;
    	}

    	/**
    	 * Joins location and name by plain concatenation and checks the canonical result against
    	 * the canonical location. A separator is added to the base only when location ends with
    	 * one or is empty, matching the joined path. With location /data/feed/, the base becomes
    	 * /data/feed/, and entry ../x resolves to /data/x, which fails the prefix test and throws.
    	 */
    	private File entryFile(String name) throws IOException {
    		File file = new File(location + name);
    		String base = new File(location).getCanonicalPath();
    		if ((location.length() == 0 || location.endsWith(File.separator))
    				&& !base.endsWith(File.separator)) {
    			base += File.separator;
    		}
    		if (!file.getCanonicalPath().startsWith(base)) {
    			throw new IOException("Zip entry outside of target directory: " + name);
    		}
    		return file;
    	}

    	private void dirChecker(String dir) {
    		File f = new File(location + dir);

    		f.mkdirs();
    	}
    }  
}
