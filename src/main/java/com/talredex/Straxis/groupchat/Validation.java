/*
 * Static checks for form fields. Each check first clears the field's previous error, then sets a
 * new error and returns false on failure.
 */
package com.talredex.Straxis.groupchat;

import android.util.Patterns;
import android.widget.EditText;

/**
 * Form checks that mark the field with an error message when it fails.
 */
public class Validation {

	private static final String REQUIRED_MSG = "Required";
	private static final String EMAIL_MSG = "Invalid email";

	public static boolean hasText(EditText editText) {
		String text = editText.getText().toString().trim();
		editText.setError(null);
		if (text.length() == 0) {
			editText.setError(REQUIRED_MSG);
			return false;
		}
		return true;
	}

	public static boolean isEmailAddress(EditText editText, boolean required) {
		String text = editText.getText().toString().trim();
		editText.setError(null);
		if (required && !hasText(editText))
			return false;
		// An empty field passes when not required; for example, "  " trims to "" and returns true.
		// Any other text must match Patterns.EMAIL_ADDRESS.
		if (text.length() > 0 && !Patterns.EMAIL_ADDRESS.matcher(text).matches()) {
			editText.setError(EMAIL_MSG);
			return false;
		}
		return true;
	}
}
