/*
 * Captures a logcat dump together with device details, copies it to external storage, and opens an
 * email chooser with the copy attached. collectAndSendLog starts CollectSendLogTask. Its
 * onPreExecute opens a private file and writes a header on the UI thread. doInBackground then
 * appends the logcat lines through the same writer, closes it and calls storeInSDCard.
 * onPostExecute sends the mail only if the external copy exists. The writer osw is shared by these
 * phases, and AsyncTask's ordering makes sure the header is written before any log line.
 */
package com.talredex.Straxis.Utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.talredex.Straxis.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public class Logging{

	private  Activity mcontext;
	public static final String TAG="Straxis_LOGS";
	public static final String logfile= "Straxis_Android_Log.txt";
	public static final String LINE_SEPARATOR = System.getProperty("line.separator");

	/** The Information which is used for emailing the log.*/
	private String mEmail;
	private String sdUri;
	private String sdPath;
	private CollectSendLogTask mCollectSendLogTask;
	private String mFilterSpecs;
	
	public Logging(Activity contxt) {
		mcontext=contxt;
		mEmail =mcontext.getString(R.string.email_address);
		// Folder named after the package on external storage; the log copy is placed here.
		sdPath=Environment.getExternalStorageDirectory()+File.separator+mcontext.getPackageName();
		sdUri="file://"+sdPath+File.separator+logfile;
	}
	
	/**
	 * Collects the information required to send the log and kicks off the {@link CollectSendLogTask}.
	 */
	public void collectAndSendLog() {

		/** Refresh the filter*/
		mFilterSpecs = "*:*";
		// The logcat filterspec "*:*" selects every tag at every priority.
		ArrayList<String> filterSpecs = new ArrayList<String>();
		filterSpecs.add(mFilterSpecs);
		mCollectSendLogTask = (CollectSendLogTask) new CollectSendLogTask().execute(filterSpecs);
	}

	public void storeInSDCard() {
		Log.e(TAG,"Inside Storeinsdcard()");
		// Same location that openFileOutput and openFileInput use, so this checks the file the
		// task just wrote.
		File file = new File(mcontext.getFilesDir(), logfile);
		/** If File exists Proceed.*/

		if(file.exists()) {	
			Log.e(TAG, ":Inside the Storedb() in RemoteService  ");
			InputStream myInput = null;
			OutputStream out = null;
			try{

				/** Copy the log file from internal storage to the SD card. */
				myInput = mcontext.openFileInput(logfile);
				File sddir = new File(sdPath);
				if(!sddir.exists())
				{
					// mkdir creates only one level, which is enough because its parent is the
					// external storage root.
					sddir.mkdir();
				}
				out = new FileOutputStream(sdPath+"/"+logfile);

				byte[] buffer = new byte[1024];
				int length;
				while ((length = myInput.read(buffer))>0){
					out.write(buffer, 0, length);
				}
				out.flush();
				out.close();
				myInput.close();

			}catch(Exception e){
				Log.e(TAG," Error at :="+e.toString());
				// Removes any partial copy, because onPostExecute treats the file's existence as a
				// sign the copy is complete.
				new File(sdPath, logfile).delete();
			}finally{
				Utils.closeQuietly(out);
				Utils.closeQuietly(myInput);
			}
		}
	}

	private class CollectSendLogTask extends AsyncTask<ArrayList<String>, Void, StringBuilder> {

		/** A dialog to show background progress.*/
		ProgressDialog postDialog = new ProgressDialog(mcontext);
		private OutputStreamWriter osw = null;

		@Override
		protected void onPreExecute() {
			postDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			postDialog.setMessage("writing log data to file...");
			postDialog.setCancelable(false);
			postDialog.show();
			Log.e(TAG,"CollectSendLogTask : Write the Log ");
			String star = "***************************************************************************************************";
			try {
				// MODE_PRIVATE truncates the file, so each run starts a fresh log.
				FileOutputStream fOut = mcontext.openFileOutput(logfile, Context.MODE_PRIVATE);
				osw= new OutputStreamWriter(fOut);
				osw.write("Application Package: "+mcontext.getPackageName());
				osw.write(LINE_SEPARATOR);
				osw.write("Android OS " + Build.VERSION.RELEASE);
				osw.write(LINE_SEPARATOR);
				osw.write("Phone: "+Build.PRODUCT);
				osw.write(LINE_SEPARATOR);
				osw.write("Manufacturer: " + Build.MANUFACTURER);
				osw.write(LINE_SEPARATOR);
				osw.write("Model: "+Build.MODEL);
				osw.write(LINE_SEPARATOR);
				osw.write("Brand/Carrier: "+Build.BRAND);
				osw.write(LINE_SEPARATOR);
				osw.write(star);
				osw.write(LINE_SEPARATOR);

			} catch (Exception e1) {
				// If opening fails, osw stays null. Each later write then throws inside its own
				// catch, and the task still runs to completion.
				e1.printStackTrace();
			} 
		}

		@Override
		protected StringBuilder doInBackground(ArrayList<String>... filterSpecs) {
			final StringBuilder log = new StringBuilder();
			Process process = null;
			try {
				ArrayList<String> commandLine = new ArrayList<String>();
				commandLine.add("logcat");
				// -d dumps the current buffer and exits, so the read loop ends; "-v time" adds a
				// timestamp to each line.
				commandLine.add("-d");
				commandLine.add("-v");
				commandLine.add("time");
				ArrayList<String> specs = (filterSpecs != null && filterSpecs.length > 0)
						? filterSpecs[0]: null;
						if (specs != null){
							commandLine.addAll(specs);
						}
						Log.e(TAG,"commandLine) "+commandLine);
						process = Runtime.getRuntime().exec(commandLine.toArray(new String[0]));
						BufferedReader bufferedReader = new BufferedReader(
								new InputStreamReader(process.getInputStream()));

						String line;
						while ((line = bufferedReader.readLine()) != null){
							// The catch is per line, so one failed write does not stop the
							// draining of logcat's output.
							try {
								osw.write(line);
								osw.write(LINE_SEPARATOR);
							} catch (Exception e1) {
								e1.printStackTrace();
							}
						}
						try {
							osw.flush();
							osw.close();
						} catch (Exception e1) {
							e1.printStackTrace();
						} 
						bufferedReader.close();
						// Runs only after the writer is closed, so the copy sees the whole file.
						storeInSDCard();
			}catch (IOException e){
				Log.d(TAG, "CollectLogTask.doInBackground failed", e);
				if (process != null) process.destroy();
				Utils.closeQuietly(osw);
			}
			// Nothing is ever appended to log, so onPostExecute always receives an empty builder.
			return log;
		}

		@Override
		protected void onPostExecute(final StringBuilder log) {
			if(postDialog.isShowing())
				postDialog.dismiss();

			// When the copy is missing, no mail is sent; this happens when the copy failed or the
			// file was never written.
			if(!new File(sdPath, logfile).exists()) {
				Log.e(TAG,": Log file not available, mail not sent ");
				return;
			}

			final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			emailIntent.setType("text/plain");
			Log.e(TAG,": Send Mail ");
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{mEmail});
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "ExampleCo Android Error Log");
			emailIntent.putExtra(android.content.Intent.EXTRA_CC, new String[]{""});
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "ExampleCo Android Error Log is attached.");
			emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse(sdUri));

			mcontext.startActivity(Intent.createChooser(emailIntent, "Email"));
		}
	}
}
