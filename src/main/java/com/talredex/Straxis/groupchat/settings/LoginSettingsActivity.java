/*
 * Lets a signed-in group chat user manage how they log in, based on the UserData parcel passed as
 * the "user_data" extra. Login types "1" and "2" show the social panel. Any other type shows the
 * email panel, which has an old, new and verify password form. Submitting the form builds a
 * password-update feed URL and runs a DownloadOrRetreiveTask, whose reply comes back through
 * onGsonReceived. Either disconnect button instead opens GroupSignupActivity for a result under
 * RE_CONNECT. A successful update or reconnect sets RESULT_OK and finishes this screen.
 */
package com.talredex.Straxis.groupchat.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnGsonRetreivedListener;
import com.talredex.Straxis.R;
import com.talredex.Straxis.groupchat.common.Constants;
import com.talredex.Straxis.groupchat.model.Group;
import com.talredex.Straxis.groupchat.model.UserData;
import com.talredex.Straxis.groupchat.registration.GroupSignupActivity;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LoginSettingsActivity extends BaseFrameActivity implements OnGsonRetreivedListener,View.OnClickListener,TextWatcher{
	EditText etOldPass,etNewPass,etVerifyPass;
	View tvSubmit,accountType,disConnect,disEmailConnect,social_layout,email_layout;
	TextView loginMessage,socialEmailId;
	/**
	 * Request code for the GroupSignupActivity launch; onActivityResult matches on it before
	 * passing RESULT_OK back.
	 */
	final int RE_CONNECT=102;
	/**
	 * Stays null when the extra is missing; then onCreate only shows a toast, and no panel or
	 * listener is set up.
	 */
	UserData data=null;
	/**
	 * True for login types "1" and "2" (compared ignoring case); decides which panel onCreate
	 * builds.
	 */
	boolean isSocialLogin=false;
	ImageView socialIcon;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.groupchat_login_settings);
		setActivityTitle("Login Settings");
		social_layout = findViewById(R.id.layout_social_login);
		email_layout = findViewById(R.id.layout_email_login);
		
		Bundle b= getIntent().getExtras();
		if(b!=null)
		{
			data=b.getParcelable("user_data");
		}
		
		// Both panels and every click path read data, so nothing is initialised without it; the
		// screen tracker call is skipped too.
		if(data!=null){
			if(data.getLoginType().equalsIgnoreCase("1") || 
					data.getLoginType().equalsIgnoreCase("2"))
				isSocialLogin=true;
			
			if(isSocialLogin)
				initSocialLayout();
			else
				initEmailLayout();

			ApplicationController.sendTrackerAppScreen(getClass().getSimpleName());

		}else
			Toast.makeText(context, "Invalid user details !", Toast.LENGTH_SHORT).show();
	}
	
	private void initSocialLayout(){
		social_layout.setVisibility(View.VISIBLE);
		socialIcon= (ImageView)findViewById(R.id.iv_social_icon);
		disConnect=findViewById(R.id.tv_disconnect);
		socialEmailId= (TextView)findViewById(R.id.tv_social_email);
		// Type "1" gets the ic_fb icon and an extra account-type hint; type "2" gets ic_google.
		socialIcon.setImageResource(data.getLoginType().equalsIgnoreCase("1")?R.drawable.ic_fb:R.drawable.ic_google);
		socialEmailId.setText(data.getEmail());
		if(data.getLoginType().equals("1")){
			TextView acType= (TextView)findViewById(R.id.tv_account_type);
			acType.setText("You can reconnect using gmail\naccount");
		}
		disConnect.setOnClickListener(this);
	}
	/**
	 * All three password fields share this activity as TextWatcher so onTextChanged can recolour
	 * the submit button, and both submit and the email disconnect button route to onClick.
	 */
	private void initEmailLayout() {

		email_layout.setVisibility(View.VISIBLE);
		loginMessage = (TextView) findViewById(R.id.tv_login_message);
		etOldPass = (EditText) findViewById(R.id.et_old_password);
		etNewPass = (EditText) findViewById(R.id.et_new_password);
		etVerifyPass = (EditText) findViewById(R.id.et_verify_password);
		tvSubmit = findViewById(R.id.tv_submit);
		etOldPass.addTextChangedListener(this);
		etNewPass.addTextChangedListener(this);
		etVerifyPass.addTextChangedListener(this);
		loginMessage.setText("You are logged in using\n" + data.getEmail());
		tvSubmit.setOnClickListener(this);
		disEmailConnect=findViewById(R.id.tv_email_disconnect);
		disEmailConnect.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Hides the soft keyboard before acting, using the focused view's window token;
		// getCurrentFocus can return null, hence the guard.
		if(getCurrentFocus()!=null){
			InputMethodManager inputManager = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(this.getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		if(v.getId() == R.id.tv_submit){
			if(Constants.isInternetAvailable(LoginSettingsActivity.this))
			submitResetRequest();
			else
			Toast.makeText(LoginSettingsActivity.this,"Please connect to Internet.", Toast.LENGTH_SHORT).show();
		}else if(v.getId() == R.id.tv_disconnect || 
				v.getId() == R.id.tv_email_disconnect ){
			// Both disconnect buttons take this path: GroupSignupActivity receives the current
			// UserData as "loginInfo" and is started for a result so that a successful reconnect
			// can close this screen.
			if(Constants.isInternetAvailable(LoginSettingsActivity.this)){
			Intent intent = new Intent(this, GroupSignupActivity.class);
			intent.putExtra("loginInfo", data);
			startActivityForResult(intent, RE_CONNECT);
		}else
			Toast.makeText(LoginSettingsActivity.this,"Please connect to Internet.", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Validates locally before any network call: all three fields must be non-empty, then new and
	 * verify must match exactly (case-sensitive equals). Only then is the request built, with the
	 * old password sent alongside the new one.
	 */
	private void submitResetRequest(){
		String oldPass = etOldPass.getText().toString();
		String newPass = etNewPass.getText().toString();
		String verifyPass = etVerifyPass.getText().toString();
		if(oldPass.isEmpty() || newPass.isEmpty() || verifyPass.isEmpty())
			Toast.makeText(context, "Please fill all fields.", Toast.LENGTH_SHORT).show();
		else{
			if(!newPass.equals(verifyPass))
				Toast.makeText(context, "New password and verify password doesn't match", Toast.LENGTH_SHORT).show();
			else{
				// Parameter keys: uid is the group UID constant, e the account email, p the new
				// password and op the old one; buildFeedUrl turns them into the
				// group_member_password_update feed URL.
				ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("uid", Constants.GroupUID));
				nameValuePairs.add(new BasicNameValuePair("e", data.getEmail()));
				nameValuePairs.add(new BasicNameValuePair("p", newPass));
				nameValuePairs.add(new BasicNameValuePair("op", oldPass));
				String urlString = Constants.buildFeedUrl(LoginSettingsActivity.this, R.string.group_member_password_update, nameValuePairs);
				DownloadOrRetreiveTask downloadTask=new DownloadOrRetreiveTask(LoginSettingsActivity.this,"group_chats", null,"group_chats",
						urlString,new Group(),Group.class,true,LoginSettingsActivity.this);
				// The progress bar shown here is hidden again at the top of onGsonReceived,
				// whatever the outcome.
				progressBar.setVisibility(View.VISIBLE);
				downloadTask.execute();				
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful reconnect closes this screen; the Intent parameter shadows the field
		// data and is not read.
		if(resultCode == RESULT_OK && requestCode == RE_CONNECT){
			setResult(RESULT_OK);
			finish();
		}
	}
	
	@Override
	public void onGsonReceived(Object modelData, int statusCode) {
		progressBar.setVisibility(View.GONE);
		// A non-200 status or a null model only hides the progress bar. For a Group reply, rc 0
		// means success: its rm message is shown, RESULT_OK is set and the screen finishes. Any
		// other rc shows rm and leaves the form open for another try.
		if(statusCode == 200 && modelData != null){
			Group group = (Group)modelData;
			if(group.getRc()==0){
				Toast.makeText(context, group.getRm(), Toast.LENGTH_SHORT).show();
				setResult(RESULT_OK);
				finish();
			}else{
			Toast.makeText(context, group.getRm(), Toast.LENGTH_SHORT).show();
			}
			}
	
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Recomputes from all three fields, not just the edited one, so the button is blue only
		// while every field has text; for example, clearing the verify field turns it dark gray.
		// This is colour only: submitResetRequest still does its own empty check.
		String oldPw = etOldPass.getText().toString();
		String newPw = etNewPass.getText().toString();
		String verpw = etVerifyPass.getText().toString();
			if(oldPw != null && !oldPw.isEmpty() && newPw != null && !newPw.isEmpty() && verpw != null && !verpw.isEmpty())
				tvSubmit.setBackgroundResource(R.drawable.rectangle_blue);
			else
				tvSubmit.setBackgroundResource(R.drawable.rectangle_dark_gray);
	}
	
	@Override
	public void afterTextChanged(Editable s) {}

}
