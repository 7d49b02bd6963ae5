package com.talredex.Straxis.Social.Linkedin;

import com.google.code.linkedinapi.client.constant.LinkedInApiUrls;
import com.google.code.linkedinapi.client.impl.LinkedInApiXppClient;

import java.io.IOException;
import java.io.InputStream;

/**
 * The linkedin-j client with two calls the library keeps protected or names otherwise: a signed
 * GET of any API URL (on the API host the library's LinkedInApiUrls names), and unfollowing a company.
 */
public class LinkedInClient extends LinkedInApiXppClient {

	public LinkedInClient(String consumerKey, String consumerSecret) {
		super(consumerKey, consumerSecret);
	}

	public InputStream callApiByUrl(String url) throws IOException {
		String api = LinkedInApiUrls.GET_PROFILE_FOR_CURRENT_USER;
		InputStream stream = callApiMethod(url.replaceFirst("^https?://api\\.linkedin\\.com/v1", api.substring(0, api.indexOf("/people/"))));
		if (stream == null)
			throw new IOException("No response from " + url);
		return stream;
	}

	public void unFollowCompanybyID(String companyId) {
		unfollowCompany(companyId);
	}
}
