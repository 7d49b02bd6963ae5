/*
 * Group login screen that, once signed in, forwards to the activity ActivityPicker picks for the
 * intent's module id and title. If the inherited username and password both differ from "Null"
 * (ignoring case) in onCreate, it forwards at once and finishes without using the form. The help
 * text opens CommonAccessPageActivity or the inherited website listener, as the useAccessPage
 * resource decides. A successful login stores the trimmed credentials unless dontStoreCredentials
 * is set, then forwards the same way; a failed one hides the progress bar and shows the submit
 * button again.
 */
package com.talredex.Straxis.Common.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.talredex.Straxis.ActivityPicker;
import com.talredex.Straxis.R;

public class CommonGroupLogin extends BaseLoginActivity {

	private String title;
	private int moduleid;
	private boolean useaccesspage=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		useaccesspage = getResources().getBoolean(R.bool.useAccessPage);
		// getInt returns 0 when ModuleID is absent, but getExtras itself must not be null here.
		moduleid = getIntent().getExtras().getInt("ModuleID");

		tvLoginMesage.setVisibility(View.VISIBLE);
		dontStoreCredentials = getResources().getBoolean(R.bool.dontStoreCredentials);
		title = getIntent().getStringExtra("Title");
		
		if(!username.equalsIgnoreCase("Null") && !password.equalsIgnoreCase("Null")){
			ActivityPicker.showLogin = true;
			Intent intent = ActivityPicker.pickActivity(context, moduleid, ActivityPicker.NOT_VALID, null, title, null);
			context.startActivity(intent);
			finish();
		}
		helpText.setVisibility(View.VISIBLE);
		if(useaccesspage){
			helpText.setOnClickListener(accesspageListener);
		}else{
			helpText.setOnClickListener(websiteListener);	
		}
	}

	@Override
	protected LoginType getLoginType() {
		return LoginType.COMMON_GROUP_LOGIN;
	}

	@Override
	protected String getLoginTitle() {
		return getResources().getString(R.string.grouplogin_title);
	}

	protected View.OnClickListener accesspageListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent accessintent = new Intent(CommonGroupLogin.this, CommonAccessPageActivity.class);
			// Sent as an int, which CommonAccessPageActivity tries first with getIntExtra.
			accessintent.putExtra("ModuleID", moduleid);
			CommonGroupLogin.this.startActivityForResult(accessintent, 0);
		}
	};

	@Override
	protected void loginSuccess() {	
		if(!dontStoreCredentials){
			SharedPreferences.Editor editor = prefsLoginDetails.edit();
			editor.putString("common_group_username", editTextUsername
					.getText().toString().trim());
			editor.putString("common_group_password", editTextPassword
					.getText().toString().trim());
			editor.commit();
		}
		ActivityPicker.showLogin = true;
		Intent intent = ActivityPicker.pickActivity(context, moduleid, ActivityPicker.NOT_VALID, null, title, null);
		context.startActivity(intent);
		finish();
	}

	@Override
	protected void loginFailed() {
		submitProgress.setVisibility(View.INVISIBLE);
		submitButton.setVisibility(View.VISIBLE);
	}
}
