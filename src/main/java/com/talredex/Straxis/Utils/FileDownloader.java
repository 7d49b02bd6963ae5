/*
 * Downloads a file over HTTP to external storage while showing a cancellable progress dialog, then
 * opens it in a viewer app. The constructor encodes the URL and fixes the target path, and
 * execute() then runs three steps in order: onPreExecute builds and shows the dialog,
 * doInBackground streams the response to disk and publishes percentages, and onPostExecute
 * dismisses the dialog and opens the file through checkApp. The dialog's cancel button and the
 * download loop share the volatile isCancelled flag. downloadFailed tells onPostExecute whether
 * there is a file to open. checkFile lets a caller reuse a file that was downloaded earlier
 * instead of fetching it again.
 */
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
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talredex.Straxis.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class FileDownloader extends AsyncTask<Context, Integer, Integer> {
	/**
	 * Request URL after getProperFileName has encoded spaces in its last path segment.
	 */
	private String urlLocation = "";
	private String filePath = "";
	private LayoutInflater layoutInflater;

	private ProgressBar progress;
	private TextView percentageText;

	/**
	 * Chunk size for each read from the response stream and each write to the file.
	 */
	static final int buffersize = 32 * 1024; // 32 Kilobytes
	/**
	 * When true, checkApp finishes the hosting Activity after launching the viewer; it must be set
	 * before checkApp runs.
	 */
	private boolean isNeedToFinish;
	/**
	 * Written by the cancel button on the UI thread and read by the download loop on the worker
	 * thread, hence volatile.
	 */
	private volatile boolean isCancelled = false;
	private volatile boolean downloadFailed = false;

	private Dialog mDialog;
	private RelativeLayout downloadDialogView;

	private Context context;
	private String fileType;
	
	public FileDownloader(Context context, String urlLoc) {
		urlLocation = getProperFileName(urlLoc);
		this.context = context;
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		fileType = Utils.getFileExtension(urlLoc);

		// Fallback name built from the extension that Utils.getFileExtension returns; if it
		// returns "pdf", the name is "pdffile.pdf". It is used only when the URL cannot be parsed.
		String fileName = fileType + "file." + fileType;
		try {
			File file = new File(new URL(urlLoc).getPath());
			fileName = file.getName();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		filePath = Environment.getExternalStorageDirectory() + File.separator + context.getPackageName() + File.separator + fileName;
	}

	/**
	 * The caller supplies the full target path, which is used as given.
	 */
	public FileDownloader(Context context, String urlLoc, String fileName) {
		urlLocation = getProperFileName(urlLoc);
		filePath = fileName;
		this.context = context;
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		fileType = Utils.getFileExtension(urlLoc);
	}

	@Override
	protected void onPreExecute() {
		downloadDialogView = (RelativeLayout)layoutInflater.inflate(R.layout.download_dialog_main,null);
		progress = (ProgressBar) downloadDialogView.findViewById(R.id.download_progress);
		percentageText = (TextView) downloadDialogView.findViewById(R.id.download_percentage);
		ImageView cancel  = (ImageView) downloadDialogView.findViewById(R.id.download_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// cancel(true) interrupts the worker, and the flag stops the copy loop before its
				// next read; after cancel, AsyncTask calls onCancelled instead of onPostExecute,
				// so the partial file is never opened.
				cancel(true);
				isCancelled = true;
				mDialog.cancel();
			}
		});

		mDialog = new Dialog(context);
		mDialog.setContentView(downloadDialogView);
		mDialog.setTitle("Downloading....");
		mDialog.show();
	}

	protected Integer doInBackground(Context... args) {
		HttpClient httpClient = new DefaultHttpClient();
		InputStream inputStream = null;
		FileOutputStream fos = null;
		try {
			HttpGet request = new HttpGet(urlLocation);
			HttpResponse response = httpClient.execute(request);
			// Any status other than 200 counts as a failure. Returning here skips the deletion
			// block below, but nothing has been written to filePath yet.
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				downloadFailed = true;
				return 1;
			}

			HttpEntity entity = response.getEntity();
			if (entity != null) {
				inputStream = entity.getContent();

				File file = new File(filePath);
				File parentDirectory = file.getParentFile();
				// Creates the package folder under external storage when it is missing, so that
				// FileOutputStream can create the file.
				parentDirectory.mkdirs();

				fos = new FileOutputStream(filePath); 

				// getContentLength is -1 when the server sends no length, and the percentage below
				// is then skipped.
				long contentLength = entity.getContentLength();
				int totalByteReadFromStream = 0;

				progress.setMax((int)contentLength);

				byte[] buffer = new byte[buffersize];
				while (true) {
					if(isCancelled){
						break;
					}
					int bufferLength = inputStream.read(buffer);
					if (bufferLength == -1) {
						break;
					}
					fos.write(buffer, 0, bufferLength);

					totalByteReadFromStream = totalByteReadFromStream + bufferLength;

					progress.setProgress(totalByteReadFromStream);

					if (contentLength > 0) {
						// The 100L makes the product a long, so large byte counts cannot overflow
						// an int. For example, 131072 bytes read of 500000 gives 13107200 / 500000
						// = 26%.
						publishProgress((int) ((totalByteReadFromStream * 100L) / contentLength));
					}

				}

				// The finally block closes both streams again through closeQuietly, so the early
				// close here does no harm.
				fos.close();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			downloadFailed = true;
		} catch (IOException e) {
			e.printStackTrace();
			downloadFailed = true;
		} finally {
			Utils.closeQuietly(fos);
			Utils.closeQuietly(inputStream);
			httpClient.getConnectionManager().shutdown();
		}

		// A cancelled or failed download leaves a partial file. Deleting it keeps checkFile from
		// treating it as complete.
		if(isCancelled || downloadFailed){
			File file = new File(filePath);
			if(file.exists()){
				file.delete();
			}
		}
		// The result is always 1; onPostExecute ignores it and reads downloadFailed instead.
		return 1;
	}


	protected void onPostExecute(Integer param) {
		mDialog.dismiss();
		// A failed download has already been deleted, so there is nothing to open.
		if (downloadFailed) {
			return;
		}
		File f = new File(this.filePath);
		checkApp(f);
	}

	@Override
	protected void onProgressUpdate(Integer... params) {
		percentageText.setText((params[0]+"%"));
	}

	public void setActivityFinish(boolean f){
		isNeedToFinish=f;
	}

	/**
	 * Returns false when the file is missing or empty, which tells the caller to download it.
	 * Otherwise it opens the existing file at once and returns true.
	 */
	public boolean checkFile(){
		File f = new File(this.filePath);

		if(!f.exists() || f.length() <=0 ){
			return false;
		}		
		checkApp(new File(this.filePath));
		return true;
	}

	/**
	 * Chooses a MIME type from the file's ending. For any ending not listed, the intent gets no
	 * data or type at all.
	 */
	public void checkApp(File f) {

		Uri path = Uri.fromFile(f);
		Intent intent = new Intent(Intent.ACTION_VIEW);

		if (f.getAbsolutePath().endsWith(".wav"))
			intent.setDataAndType(path, "audio/x-wav");
		else if (f.getAbsolutePath().endsWith(".png"))
			intent.setDataAndType(path, "image/png");
		else if (f.getAbsolutePath().endsWith(".jpg"))
			intent.setDataAndType(path, "image/jpeg");
		else if (f.getAbsolutePath().endsWith(".mp4"))
			intent.setDataAndType(path, "video/mpeg");
		else if (f.getAbsolutePath().endsWith(".mp3"))
			intent.setDataAndType(path, "audio/mpeg");
		else if (f.getAbsolutePath().endsWith(".pdf"))
			intent.setDataAndType(path, "application/pdf");
		else if (f.getAbsolutePath().endsWith(".xls"))
			intent.setDataAndType(path, "application/vnd.ms-excel");

		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		try{
			context.startActivity(intent);
		} catch(ActivityNotFoundException e){
			Toast.makeText(context, "No Application Found for Opening This File", Toast.LENGTH_SHORT).show();
		}
		// The finish happens whether or not a viewer was launched. When the flag is set, context
		// must be an Activity, or the cast throws.
		if(isNeedToFinish){
			((Activity) context).finish();
		}
	}

	/**
	 * Shows a dialog that cannot be dismissed with the back key. It offers a store search for PDF
	 * viewers when Utils.isUriIntentAvailable finds a handler for the market URI; otherwise it
	 * shows only an explanatory message. Both variants have an OK button that closes the dialog.
	 */
	public void noPdfViewer(){
		Uri market = Uri.parse("market://search?q=pdf");
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (Utils.isUriIntentAvailable(context, Intent.ACTION_VIEW, market) ) {
			builder.setMessage(R.string.noPdfViewer)
			.setPositiveButton("Get it", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					Intent intent = new Intent(Intent.ACTION_VIEW, market);
					context.startActivity(intent);
				}
			});
		}else {
			builder.setMessage(R.string.noPdfNoMarket);
		}
		builder.setCancelable(false)
		.setNegativeButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {

				dialog.cancel();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
	public String getProperFileName(String fileLoc){
		String fileName = fileLoc.substring(fileLoc.lastIndexOf('/')+1);
		String filePath = fileLoc.substring(0,fileLoc.lastIndexOf('/'));
		fileName = fileName.replace(" ", "%20");
		return (filePath+"/"+fileName);
	}

}
