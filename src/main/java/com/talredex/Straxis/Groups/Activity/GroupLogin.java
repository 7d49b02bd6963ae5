/*
 * Login activity that either forwards straight to SubModuleGeneric or waits on the form of
 * BaseLoginActivity. onCreate opens the module at once when both inherited credentials hold real
 * values. Otherwise the overridden loginSuccess and loginFailed hooks complete the flow.
 */
package com.talredex.Straxis.Groups.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.talredex.Straxis.Common.Activity.BaseLoginActivity;
import com.talredex.Straxis.R;
import com.talredex.Straxis.SubModuleConfig.Activity.SubModuleGeneric;

/**
 * Login gate of the Groups module. Stored "groups_username"/"groups_password" skip the form;
 * after a successful login the module opens with the extras it was started with.
 */
public class GroupLogin extends BaseLoginActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before any login, so loginSuccess knows whether to save the typed values.
		dontStoreCredentials = getResources().getBoolean(R.bool.dontStoreCredentials);
		String title = getIntent().getStringExtra("Title");
		if (title != null)
			setActivityTitle(title);

		// The literal "Null", in any case, counts as no stored value, and both the username and
		// the password must be present to skip the form.
		if (!username.equalsIgnoreCase("Null") && !password.equalsIgnoreCase("Null")) {
			openGroups();
		}
	}

	@Override
	protected LoginType getLoginType() {
		return LoginType.GROUPS_LOGIN;
	}

	@Override
	protected String getLoginTitle() {
		return getResources().getString(R.string.Login);
	}

	@Override
	protected void loginSuccess() {
		if (!dontStoreCredentials) {
			SharedPreferences.Editor editor = prefsLoginDetails.edit();
			// Values are trimmed before saving.
			editor.putString("groups_username", editTextUsername.getText().toString().trim());
			editor.putString("groups_password", editTextPassword.getText().toString().trim());
			editor.commit();
		}
		openGroups();
	}

	@Override
	protected void loginFailed() {
		// Swaps the spinner back for the button so the user can try again.
		submitProgress.setVisibility(View.INVISIBLE);
		submitButton.setVisibility(View.VISIBLE);
	}

	private void openGroups() {
		// Copies the starting intent with its extras and changes only the target class.
		Intent intent = new Intent(getIntent());
		intent.setClass(this, SubModuleGeneric.class);
		startActivity(intent);
		// Finishing removes the login screen, so Back from the module does not return to it.
		finish();
	}
}
