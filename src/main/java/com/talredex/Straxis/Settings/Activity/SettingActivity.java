/*
 * Runs a settings screen with two ways to check login credentials against a server, each started
 * by its own submit image. The first form sends only the password and the device id as query
 * parameters and shows one toast per byte of the reply. The second form copies the username and
 * password into fields, then `getLoginStatus` POSTs them on a worker thread and leaves the raw
 * reply in `LoginStatus`. On the UI thread that reply is checked, and on success the credentials
 * are stored in the private "Login" preferences. `getDeviceID` supplies the device id for both
 * requests.
 */
package com.talredex.Straxis.Settings.Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class SettingActivity extends BaseFrameActivity {
	/**
	 * `username` and `password` are written by the second click handler on the UI thread before
	 * its worker thread starts, and `getLoginStatus` reads them to build the POST body.
	 */
	private String username=null;
	private String password=null;
	private String HTTPname=null;
	/**
	 * `LoginStatus` is null until `getLoginStatus` reads a reply. It holds the whole reply body,
	 * which is compared with "1".
	 */
	private String LoginStatus=null;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentPane(R.layout.settings_settingsactivity_main);
		setActivityTitle(R.string.settingsheading);
		
		// These views are final so the anonymous listeners, threads and runnables below can read
		// them.
		final EditText password1 = (EditText) findViewById(R.id.settings_password1);
		final EditText password2 = (EditText) findViewById(R.id.settings_password2);
		final EditText username2 = (EditText) findViewById(R.id.settings_username);
		
		final ImageView submit1 = (ImageView) findViewById(R.id.settings_submit1);
		final ImageView submit2 = (ImageView) findViewById(R.id.settings_submit2);

		submit1.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("static-access")
			@Override
			public void onClick(View v) {
				// An empty or whitespace-only password does nothing, and no toast is shown.
				if (password1.getText().toString().trim().length() > 0) {
					// The request runs off the main thread; its toasts are shown on it.
					new Thread() {
						public void run() {
					try {
						ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
						NameValuePair password = new BasicNameValuePair(
								"password", password1.getText().toString());
						pairs.add(password);
						NameValuePair deviceid = new BasicNameValuePair(
								"clientguid", getDeviceID());
						pairs.add(deviceid);

						// `Utils.buildFeedUrl` builds the request URL from the `groupLogin` string
						// resource and the two pairs above.
						URL aURL = new URL(Utils.buildFeedUrl(SettingActivity.this,
								R.string.groupLogin, pairs));
						
							InputStream in = aURL.openStream();
							// Each byte read posts its own toast, so a reply of "1" shows one
							// success toast, while a reply of "10" shows a success toast and then
							// a failure toast.
							for (int c = in.read(); c != -1; c = in.read()) {
								System.out.println(":" + (char) c);
								System.out.println(":" + c);
								// The loop variable is copied into a final local so the `Runnable`
								// can capture it.
								final int reply = c;
								runOnUiThread(new Runnable() {
									public void run() {
								// '1' in the response means the login succeeded
								if (reply == 49) {
									Toast.makeText(getApplicationContext(),
											"credentials saved.",
											Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(getApplicationContext(),
											"Login Failed.Please try again!",
											Toast.LENGTH_SHORT).show();
								}
									}
								});

							}

							in.close();
						
					} catch (MalformedURLException e1) {
						e1.printStackTrace();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
						}
					}.start();
				}

			}
		});

		submit2.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("static-access")
			@Override
			public void onClick(View v) {
				if (password2.getText().toString().trim().length() > 0)
                {
					// These values are copied before the thread starts, so the request uses the
					// text as it was at click time.
					username=username2.getText().toString();
					password=password2.getText().toString();
					
					HTTPname=Utils.buildU360Url(SettingActivity.this, R.string.u360PrivateLogin);
					// The request runs off the main thread; its result is handled on it.
					new Thread() {
						public void run() {
					// This call blocks the worker thread until the reply is read or an exception
					// is logged. Only then is the check posted to the UI thread.
					getLoginStatus(HTTPname);
					runOnUiThread(new Runnable() {
						public void run() {
					// If no reply was ever read, `LoginStatus` is null and `equalsIgnoreCase`
					// returns false, so the failure toast is shown.
					if("1".equalsIgnoreCase(LoginStatus))
					{
						SharedPreferences LoginDetails;
						LoginDetails=getSharedPreferences("Login", Context.MODE_PRIVATE);;
						SharedPreferences.Editor editor = LoginDetails.edit();
						
						editor.putString("username", username2.getText().toString());
		                editor.putString("password", password2.getText().toString()); // Storing string

		                // `commit` writes the preferences synchronously and on the UI thread,
		                // before the success toast appears.
		                editor.commit(); // commit changes
		                Toast.makeText(getApplicationContext(),"credentials saved.",Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(getApplicationContext(),"Login Failed.Please try again!",Toast.LENGTH_SHORT).show();
					}
						}
					});
						}
					}.start();
				
				}
			}
		});
	}

	/**
	 * Returns the telephony device id. Any exception, including a missing telephony service, is
	 * logged and gives null.
	 */
	private String getDeviceID() {
		String id = null;
		try {
			TelephonyManager tm;

			tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			id = tm.getDeviceId();

			return id;

		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), ":raised in getDeviceID():"
					+ e.toString());
			id = null;
		}
		return id;
	}
	
	/***************************************function for getting login status*********************************************************/
	public void getLoginStatus(String HTTPname) {
		

				// Sends a form-encoded POST with `email`, `password` and `ClientId` to `HTTPname`.
				// It reads the whole body into `LoginStatus`; on any exception it only logs, and
				// `LoginStatus` is left as it was.
				try {
					
					 HttpClient httpclient = new DefaultHttpClient();
					 HttpPost httppost = new HttpPost(HTTPname);
					    // Add your data
					    List<NameValuePair> nvps = new ArrayList<NameValuePair>();
					    
					    nvps.add(new BasicNameValuePair("email", username));
                                            nvps.add(new BasicNameValuePair("password", password));
                                            nvps.add(new BasicNameValuePair("ClientId",getDeviceID()));
					 
					    // The pairs are URL-encoded as UTF-8 into the request body.
					    httppost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
					        // Execute HTTP Post Request
					        HttpResponse response = httpclient.execute(httppost);
					        InputStream is=response.getEntity().getContent();
					        
					         Log.e(getClass().getSimpleName(),"response  =============="+response );
							 Log.e(getClass().getSimpleName()," nputStream is  ============"+is );
								StringBuilder sb = new StringBuilder();

								byte[] buffer = new byte[512];
								int bytes_read;

								// The loop ends when `read` returns -1 at end of stream. Each
								// chunk is turned into a `String` with the platform default
								// charset.
								while (0 < (bytes_read = is.read(buffer, 0, buffer.length))) {
									sb.append(new String(buffer, 0, bytes_read));
								}
								
								Log.e(getClass().getSimpleName(),"XML data is: getLoginStatus::" + sb.toString());
								
								// The body is stored untrimmed, so a reply of "1\n" fails the
								// check against "1".
								LoginStatus=sb.toString();
							
				} catch (Exception e) {
					
					Log.e("-----------error------------","getLoginStatus", e);
				}
			
			
	}

}
