/*
 * Signs a user into the directory module and then routes them to the directory, optionally passing
 * through a category step. If stored credentials are present, the login form is skipped. Otherwise
 * loginSuccess picks up after a login through the form. When the category flag is on, the category
 * feed is downloaded into categoryParser. onFeedRetrevied then opens Directory with no tag,
 * Directory with the single tag, or the DirectoryCategory picker. Each route ends by finishing
 * this activity.
 */
package com.talredex.Straxis.Directory.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.talredex.Straxis.ActivityPicker;
import com.talredex.Straxis.Common.Activity.BaseLoginActivity;
import com.talredex.Straxis.Directory.Model.Category;
import com.talredex.Straxis.Directory.Parser.DirectoryCategoryParser;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DirectoryLogin	extends BaseLoginActivity implements OnFeedRetreivedListener {

	protected String userid;
	
	protected String passwd;
	
	protected int moduleID;

	private boolean useDirectoryCategory = false;
	
	private String title;
	

	protected DirectoryCategoryParser categoryParser = new DirectoryCategoryParser();
	
	private DownloadOrRetreiveTask downloadTask;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Resource flag deciding whether a category download follows a successful login.
		useDirectoryCategory = getResources().getBoolean(R.bool.useDirectoryCategory);
		tvLoginMesage.setVisibility(View.VISIBLE);
		dontStoreCredentials = getResources().getBoolean(R.bool.dontStoreCredentials);
		// get extra from previous activity
		title = getIntent().getStringExtra("Title");
		// A value of -1 means no module ID was passed; goToDirectory drops it in that case.
		moduleID = getIntent().getIntExtra("ModuleID",-1);
			
		// Credentials count as stored only when neither equals the text "Null" in any letter case;
		// otherwise the login form stays in use.
		if(username.equalsIgnoreCase("Null")== false && password.equalsIgnoreCase("Null") == false ){
			if(!useDirectoryCategory){
				goToDirectory(username,password,null);
			}else{
				setActivityTitle("Directory");
				// The form is hidden because the category result will navigate away from this
				// screen.
				loginLayout.setVisibility(View.INVISIBLE);
				// The credentials are kept in fields so that getFilterURL and the asynchronous
				// onFeedRetrevied can still use them after the download.
				userid = username;
				passwd = password;
				getDirectoryCategory();
			}
		}
	}
	
	@Override
	public LoginType getLoginType() {
		return LoginType.DIRECTORY_LOGIN;
	}

	@Override
	public String getLoginTitle(){
		return getResources().getString(R.string.directoryLoginTitle);
	}

	@Override
	public void loginSuccess() {
		// The trimmed form values are written under directory-specific keys; commit writes them
		// before navigation starts.
		if(!dontStoreCredentials){
			SharedPreferences.Editor editor = prefsLoginDetails.edit();
			editor.putString("directory_username", editTextUsername.getText().toString().trim());
			editor.putString("directory_password", editTextPassword.getText().toString().trim());
			editor.commit();
			
		}
		if(!useDirectoryCategory){
			goToDirectory(editTextUsername.getText().toString().trim(),editTextPassword.getText().toString().trim(),null);
		}else{
			// The values are trimmed the same way as the stored copy, so the feed request and the
			// next screen see the same text.
			userid = editTextUsername.getText().toString().trim();
			passwd = editTextPassword.getText().toString().trim();
			getDirectoryCategory();
			
		}
	}

	@Override
	public void loginFailed() {
		submitProgress.setVisibility(View.INVISIBLE);
		submitButton.setVisibility(View.VISIBLE);
	}
	
	public void getDirectoryCategory(){
		// A download starts only while the parser holds no categories; if it already has some,
		// this call does nothing and no callback follows.
		if( this.categoryParser.getData() == null ||  this.categoryParser.getData().isEmpty()){
			progressBar.setVisibility(View.VISIBLE);
			// The parser fills its category list from the feed, and this activity receives the
			// HTTP status through onFeedRetrevied.
			this.downloadTask = new DownloadOrRetreiveTask(
					this,
					"DirectoryCategory",
					null,
					getFilterURL(),
					this.categoryParser,
					false,
					this);
			this.downloadTask.setGzipMode(true);
			this.downloadTask.execute();
		}
	}
	
	/**
	 * Builds the category feed URL from the directoryCategoryFeed resource with one username pair,
	 * so userid must be set before the call.
	 */
	private String getFilterURL()
	{
		BasicNameValuePair usernamePair = new BasicNameValuePair("username",userid);

		ArrayList<NameValuePair> postArgs = new ArrayList<NameValuePair>();
		postArgs.add(usernamePair);
		return Utils.buildFeedUrl(this, R.string.directoryCategoryFeed, postArgs);
	}
	
	@Override
	public void onFeedRetrevied(int statusCode) {
		// On status 200, zero categories opens Directory unfiltered. One category, for example
		// "Staff", opens Directory with tagname "Staff". Two or more open the picker.
		if (statusCode == 200) {
			if(this.categoryParser.getData().isEmpty()){
				progressBar.setVisibility(View.GONE);
				goToDirectory(userid,passwd,null);
			}else if(this.categoryParser.getData().size() == 1){
				goToDirectory(userid,passwd,this.categoryParser.getData().get(0).getTagname());
			}else{
				Intent intent = new Intent(this,com.talredex.Straxis.Directory.Activity.DirectoryCategory.class);
				intent.putExtra("username",userid);
				intent.putExtra("password",passwd);
				// The cast holds because the parser's getData returns the ArrayList it fills.
				intent.putParcelableArrayListExtra("categories",(ArrayList<Category>)this.categoryParser.getData());
				startActivity(intent);
				this.finish();
			}
		} else {
			// Any status other than 200 shows the no-network dialog, and the user stays on this
			// screen.
			showDialog(DIALOG_NO_NET);
		}
	}
	
	public void goToDirectory(String uName,String pWd,String tag){
		Intent intent = new Intent(this,com.talredex.Straxis.Directory.Activity.Directory.class);
		intent.putExtra("username",uName);
		// Both a real null and the text "null" leave out the extra, so Directory gets no tagname;
		// the password is handled the same way.
		if(tag !=null && !tag.equalsIgnoreCase("null"))
			intent.putExtra("tagname",tag);
		if(pWd != null && !pWd.equalsIgnoreCase("null"))
			intent.putExtra("password",pWd);
		
		// The module ID is forwarded only when one was supplied and it is not the directory module
		// itself.
		if(moduleID != -1 && moduleID != ActivityPicker.DIRECTORY)
			intent.putExtra("ModuleID",moduleID);	
		
		intent.putExtra("Title",title);
		startActivity(intent);
		// Finishing removes the login screen from the back stack.
		this.finish();
	}
}
