/*
 * Static helpers around one private preferences file. save writes the token and the permissions
 * joined by commas, restore splits them back and builds an AccessToken, and clear removes both.
 * restore reads only what save wrote, so the key names and the comma format must stay in step
 * between the two.
 */
package com.talredex.Straxis.GlobalShare.Services.Facebook;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.Session;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps the Facebook access token and its permissions in private preferences, so a later start
 * can reopen the session without a login.
 */
public class SessionStore {

	private static final String PREFS = "facebook-session";
	private static final String TOKEN = "access_token";
	private static final String PERMISSIONS = "permissions";

	public static boolean save(Session session, Context context) {
		// A session without a token saves nothing, and the values stored earlier remain.
		if (session == null || TextUtils.isEmpty(session.getAccessToken()))
			return false;
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
		editor.putString(TOKEN, session.getAccessToken());
		List<String> permissions = session.getPermissions();
		// An empty permission set is stored as an empty string. restore turns that back into an
		// empty list, not a list holding one empty name.
		editor.putString(PERMISSIONS, permissions != null ? TextUtils.join(",", permissions) : "");
		// commit writes synchronously, and its success flag is what save returns.
		return editor.commit();
	}

	/**
	 * Returns null when no token was saved.
	 */
	public static AccessToken restore(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String token = prefs.getString(TOKEN, null);
		if (TextUtils.isEmpty(token))
			return null;
		String saved = prefs.getString(PERMISSIONS, "");
		List<String> permissions = saved.length() > 0 ? Arrays.asList(saved.split(",")) : new ArrayList<String>();
		return AccessToken.createFromExistingAccessToken(token, null, null, null, permissions);
	}

	public static void clear(Context context) {
		// Removes every key in the file, the token and the permissions alike.
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().commit();
	}
}
