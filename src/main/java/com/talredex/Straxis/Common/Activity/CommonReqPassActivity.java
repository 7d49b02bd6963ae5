/*
 * Password-request screen driven by a Security object parcelled into the intent, which supplies
 * the prompt text, the parameters to send, the request URL and the success message. Tapping submit
 * hides the keyboard and checks the email against Patterns.EMAIL_ADDRESS; a match hides the error
 * label and starts an AsyncRequestTask, while a mismatch shows the label and sends nothing. While
 * the request runs the button is swapped for a progress bar, and both result callbacks swap them
 * back before showing a toast.
 */
package com.talredex.Straxis.Common.Activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Config.Model.Security;
import com.talredex.Straxis.FeedDownloader.AsyncRequestTask;
import com.talredex.Straxis.FeedDownloader.OnDataReceivedListener;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CommonReqPassActivity extends BaseFrameActivity implements OnDataReceivedListener{

	protected ImageView logo = null;
	protected TextView message;
	protected EditText email = null;
	protected ImageView submitButton = null;
	protected ProgressBar submitProgress = null;
	private AsyncRequestTask asyncRequestTask;   
	protected Security security;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.common_reqpassword_main);
		setActivityTitle("Request Password");
		if(getIntent().getExtras() != null){
			security = getIntent().getExtras().getParcelable("Security");
		}

		submitButton = (ImageView)findViewById(R.id.common_reqpass_submit);
		
		if(ApplicationController.isXXHighResolution)
		{
			Drawable buttondrawable = Utils.getCustomDrawable(context, 
			getResources().getIdentifier(submitButton.getTag().toString(), "drawable", 
			getApplicationContext().getPackageName()));
			
			submitButton.setBackgroundDrawable(Utils.resizeToXXhdpi(context, buttondrawable));
		}
		
		submitButton.setFocusableInTouchMode(false);  

		submitProgress = (ProgressBar)findViewById(R.id.common_reqpass_progressBar);

		email = (EditText)findViewById(R.id.common_reqpass_email);

		message = (TextView) findViewById(R.id.common_reqpass_reqmessage);
		// Needs the Security extra, since security is dereferenced here to get the prompt text.
		message.setText(security.getProtectedReqStr());

		logo = (ImageView) findViewById(R.id.common_reqpass_logo);
		Drawable logoDrawable =Utils.getCustomDrawable(context, R.drawable.loginlogo);
		logo.setImageDrawable(logoDrawable);
		
		if(ApplicationController.isXXHighResolution)
		{
			// Rescales the logo drawable already set above instead of loading it again.
			logo.setImageDrawable(Utils.resizeToXXhdpi(context, logo.getDrawable()));
		}
		
		submitButton.setOnClickListener(reqPwdSubmitListener);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}
	private View.OnClickListener reqPwdSubmitListener = new View.OnClickListener() {
		@Override
		@TargetApi(Build.VERSION_CODES.FROYO)
		public void onClick(View v) { 
			// Avoid open the keyboard
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(email.getWindowToken(), 0);	
			// Submit the data
			String mailId=email.getText().toString().trim();
			// Blank or malformed input such as "user@" fails the pattern, so only the inline error
			// label appears and no request goes out.
			if (Patterns.EMAIL_ADDRESS.matcher(mailId).matches()) {
				findViewById(R.id.common_reqpass_email_error).setVisibility(View.GONE);
				submitReqPassword(mailId);
			} else{
				TextView email_error_msg=(TextView)findViewById(R.id.common_reqpass_email_error);
				email_error_msg.setVisibility(View.VISIBLE);

			}

		}
	};

	void submitReqPassword(String mailId){
		// The button stays invisible until a callback arrives, so further taps cannot start a
		// second request meanwhile.
		submitProgress.setVisibility(View.VISIBLE);
		submitButton.setVisibility(View.INVISIBLE);
		ArrayList<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		
		// Only parameters named in the security config's request params are added; with neither
		// listed the body is empty.
		if(security.getProtectedReqParams().contains("email"))
		{
			valuePairs.add(new BasicNameValuePair("email", mailId));
		}
		
		if(security.getProtectedReqParams().contains("i"))
		{
			valuePairs.add(new BasicNameValuePair("i", getResources().getString(R.string.instanceName)));
		}
		
		// The pairs are form-encoded by Utils.encodePostBody and turned into bytes with the
		// platform's default charset.
		byte[] postData = Utils.encodePostBody(valuePairs).getBytes();

		// 200 is the request id handed to the task; onDataReceived compares requestId against it
		// to choose the success toast.
		asyncRequestTask = new AsyncRequestTask(this,
				200, security.getProtectedReqLink(),
				postData, this);
		asyncRequestTask.execute();

	}

	@Override
	public void onDataReceived(int requestId, String strFeed) {	
	    submitProgress.setVisibility(View.INVISIBLE);
		submitButton.setVisibility(View.VISIBLE);
		// Any other id is treated as a failure and shows the same retry toast as
		// onDataReceiveError.
		if (requestId == 200) {
			Toast.makeText(context,
					security.getProtectedResponseStr(),
					Toast.LENGTH_SHORT).show();						

		} else {
			Toast.makeText(context,
					"Unable to RequestPassword, Please try again!",
					Toast.LENGTH_SHORT).show();

		}


	}

	@Override
	public void onDataReceiveError(int requestId, int errorType,
			String strError) {
		submitProgress.setVisibility(View.INVISIBLE);
		submitButton.setVisibility(View.VISIBLE);

		Toast.makeText(context,
				"Unable to RequestPassword, Please try again!",
				Toast.LENGTH_SHORT).show();
	}
}
