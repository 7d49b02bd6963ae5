package com.talredex.Straxis.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talredex.Straxis.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * this class will download the pdf file from url and store on sdcard in the file path. After downloading it
 * opens the file in a PDF viewer.
 */
public class DownloadPdfTask extends AsyncTask<Context, Integer, Integer> {
	
	/* String of url for pdf */
	private String url_location="";
	
	/* String sd card location for download pdf file */
	private String file_path="";
	
	/* state of Activity when call */
	private Activity context;
	
	/* Dialog for show progressbar */
	private Dialog mDialog;
	
	/* Layout View Dialog */
	private RelativeLayout downloadDialogView;
	
	/* ProgressBar object */
	private ProgressBar progress;
	
	/* Text View object for percentage of download file  */
	private TextView percentageText;
	
	/* Inflater object for Dialog */
	private LayoutInflater layoutInflater;
	
	/* Boolean variable for set on click on cancel Image  */
	private volatile boolean isCancelled=false;
	
	/* Constant int for buffer size*/
	static final int buffersize=4096*8;
	
	/**
	 * This class work as constructor for DownloadPdfTask
	 * @param con it is Activity on those call this class
	 * @param pdf_url String it is url location of PDF
	 * @param file String it is SD card location for save download pdf
	 */
	public DownloadPdfTask(Activity con, String pdf_url, String file){
		// Spaces are encoded only in the last path segment, e.g. ".../docs/My File.pdf" becomes
		// ".../docs/My%20File.pdf".
		url_location = getProperPdfName(pdf_url);
		file_path = file;
		context = con;
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 *  This method call on before doInBackground() is called
	 *  this method will set the layout on dialog, set up the cancel button and set title on Dialog 
	 */
	@Override
	protected void onPreExecute() {
		downloadDialogView = (RelativeLayout) layoutInflater.inflate(R.layout.download_dialog_main, null);
		progress = (ProgressBar)downloadDialogView.findViewById(R.id.download_progress);
		percentageText = (TextView)downloadDialogView.findViewById(R.id.download_percentage);

		ImageView cancel = (ImageView)downloadDialogView.findViewById(R.id.download_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			
			/*
			 * on click on Cancel the dialog will be cancel
			 */
			@Override
			public void onClick(View arg0) {
				// cancel(true) interrupts the worker, and isCancelled ends both read loops so the
				// partial file can be deleted.
				cancel(true);
				isCancelled=true;
				mDialog.cancel();
			}
		});
		mDialog = new Dialog(context);
		mDialog.setContentView(downloadDialogView);
		mDialog.setTitle("Downloading....");
		mDialog.show();
	}

	/**
	 * This method is for download the PDF file in background and it is called after onPreExecute() is called
	 * @param arg0 is Context type that is variable argument so many type of that
	 * @return always 1
	 */
	@Override
	protected Integer doInBackground(Context... arg0) {
		try {
            try {
            	readPdfStream();
            	// A download stopped by the user leaves a partial file, which is removed here.
            	if(isCancelled){
	        		File pdfFile = new File(file_path);
					if(pdfFile.exists()){
						pdfFile.delete();
					}
	        	}
            } catch (Exception ex) {
            	ex.printStackTrace();
				// On failure, plain http URLs are read again the same way; https and any other
				// scheme go through HttpClient instead.
				if(!url_location.startsWith("https") && url_location.startsWith("http")){
                	readPdfStream();
            	} else {
                	HttpClient httpClient = new DefaultHttpClient();
                	try {
            		HttpGet httpGet = new HttpGet(url_location);
            		HttpResponse httpResponse = httpClient.execute(httpGet);
            		HttpEntity httpEntity = httpResponse.getEntity();
            		if (httpEntity != null) {
	            		InputStream is = httpEntity.getContent();
	            		FileOutputStream fos = null;
	            		try {
	                	File pdfFile = new File(file_path);
						pdfFile.getParentFile().mkdirs();
						fos = new FileOutputStream(file_path);
						// The content length is negative when the server does not send it, which
						// is why progress is guarded below.
						long length = httpEntity.getContentLength();
						int count = 0;
						byte[] buffer = new byte[buffersize];
						while (!isCancelled) {
							int bufferLength = is.read(buffer); // read max. buffer bytes				
							if (bufferLength == -1) { // no more bytes to read: done reading
	                            break;
	                        }
							fos.write(buffer, 0, bufferLength);// write read bytes							
	                        count += bufferLength;
	                        // progress is only known when the server sends a content length
	                        if (length > 0) {
	                            // The multiplication is done in long because count*100 would
	                            // overflow int above about 21 MB; e.g. 5,000,000 of 20,000,000
	                            // bytes gives 25.
	                            int value = (int) (count*100L/length);
	                            publishProgress(value);
	                        }
						}
						// close streams
						fos.close();
						is.close();
	            		} finally {
	            			Utils.closeQuietly(fos);
	            			Utils.closeQuietly(is);
	            		}
            		}
                	} finally {
	                	httpClient.getConnectionManager().shutdown();
                	}
            	}
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            // No attempt could read the stream: the partial file is removed and the URL is handed
            // to whatever app handles it.
            new File(file_path).delete();
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url_location)));
        }
        // This second check covers files written by the HttpClient path as well.
        if(isCancelled){
    		File pdfFile = new File(file_path);
			if(pdfFile.exists()){
				pdfFile.delete();
			}
    	}
        // The result is always 1; onPostExecute decides what to do by whether the file exists.
        return 1;
	}

	/**
	 * This method called on finish of doInBackground(); it dismisses the dialog and opens the downloaded file
	 * @param result
	 */
	@Override
	protected void onPostExecute(Integer result) {
		// The dialog is only dismissed while the activity is still alive, to avoid touching a
		// window that is going away.
		if (mDialog != null && context != null && !context.isFinishing()) {
			mDialog.dismiss();
		}
		File pdfFile = new File(file_path);
		// Any file present at file_path is opened, whichever download wrote it.
		if(pdfFile.exists()){
			checkPDFApp(pdfFile);
		}
		
		
	}
	
    /**
     * This method will call when publishProgress(int progress) is call for run progressBar in background
     * @param values int that is % of file download
     */
    @Override
    protected void onProgressUpdate(Integer... values ) {
    	if (values[0] < 0) {
    		percentageText.setVisibility(View.INVISIBLE);
    		progress.setIndeterminate(true);
    	} else {
    		progress.setIndeterminate(false);
    		progress.setProgress(values[0]);
    		percentageText.setVisibility(View.VISIBLE);
    		percentageText.setText(values[0]+"%");
    	}
    }
    
    /**
     * This method opens pdfFile in a PDF viewer application; if none is installed,
     * the no PDF viewer dialog will be shown
     * @param pdfFile
     */
    public void checkPDFApp(File pdfFile){
		Uri path = Uri.fromFile(pdfFile); 
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(path, "application/pdf");
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		 try {
			context.startActivity(intent);
		 }catch (ActivityNotFoundException e) {
			 noPdfViewer();
		 }
	}
	
    /**
     * This method reads the pdf data from the URL into the file path; a read error goes to the caller
     */
	public void readPdfStream() throws IOException {
		URL url = null;
        InputStream is = null;
        FileOutputStream fos = null;
        if(url_location != null){
        	// This path has no total length, so the percentage is hidden and the bar is
        	// indeterminate; publishProgress(-1) asks the UI thread for that state.
        	publishProgress(-1);
	        try {
				url = new URL(url_location);
				
				is = url.openStream();
				File pdfFile = new File(file_path);
				pdfFile.getParentFile().mkdirs();
				fos = new FileOutputStream(file_path);
				byte[] buffer = new byte[buffersize];
				int count=0;
				while (!isCancelled) {
					int bufferLength = is.read(buffer); // read max. buffer bytes
					if (bufferLength == -1) { // no more bytes to read: done reading
                        break;
                    }
					fos.write(buffer, 0, bufferLength);// write read bytes
					count += bufferLength;
					publishProgress(-1);
				}
				// close streams
				fos.close();
                is.close();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				// A partly written file is removed so that it is not opened as the document.
				if (fos != null) {
					new File(file_path).delete();
				}
				// The caller's fallback takes over.
				throw e;
			} finally {
				Utils.closeQuietly(fos);
				Utils.closeQuietly(is);
			}
        }
	}

	/**
	 * This method use to display no PDF viewer Dialog 
	 */
    public void noPdfViewer(){
    	final Uri market = Uri.parse("market://search?q=pdf");
    	AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// The "Get it" button is added only when some app can open the market URI; otherwise the
		// dialog offers just OK.
		if (Utils.isUriIntentAvailable(context, Intent.ACTION_VIEW, market)) {
			builder.setMessage(R.string.noPdfViewer).setPositiveButton("Get it", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
		        	Intent i = new Intent(Intent.ACTION_VIEW, market);
		        	context.startActivity(i);
				}
			});
		} else {
			builder.setMessage(R.string.noPdfNoMarket);
		}
		builder.setCancelable(false).setNegativeButton("OK", new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int id) {
		                dialog.cancel();
		        }
		});
		AlertDialog alert = builder.create();
		alert.show();
    }
    
    /**
     * This method use for handle Spaces in PDF URL 
     * @param pdf_url String for URL of PDF File online
     * @return String URL after replacing the spaces in the file name
     */
    public String getProperPdfName(String pdf_url){
    	// The URL must contain '/', since lastIndexOf returns -1 otherwise and the substring below
    	// would fail.
    	String fileName = pdf_url.substring(pdf_url.lastIndexOf('/')+1);
    	String filePart = pdf_url.substring(0, pdf_url.lastIndexOf('/'));
    	return filePart+"/"+fileName.replace(" ", "%20");
    }
}
