// Stand-in for the LinkedIn OAuth sign-in, which is not rebuilt: a run hands the signed-in user's access token
// in the system property linkedin.login.token; with none handed, no one is signed in (null).
package com.talredex.Straxis.Social.Linkedin;

import com.google.code.linkedinapi.client.oauth.LinkedInAccessToken;

public class LinkedInSignIn {

	public static LinkedInClient signedInClient() {
		String token = System.getProperty("linkedin.login.token");
		if (token == null)
			return null;
		LinkedInClient client = new LinkedInClient("campus-app", "campus-app-secret");
		client.setAccessToken(new LinkedInAccessToken(token, ""));
		return client;
	}
}
