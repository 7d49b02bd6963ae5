package com.talredex.Straxis.Social.Linkedin;

import com.google.code.linkedinapi.client.impl.LinkedInApiXppClient;

import java.io.IOException;
import java.io.InputStream;

/**
 * The linkedin-j client with two calls the library keeps protected or names otherwise: a signed
 * GET of any API URL, and unfollowing a company.
 */
public class LinkedInClient extends LinkedInApiXppClient {

	public LinkedInClient(String consumerKey, String consumerSecret) {
		super(consumerKey, consumerSecret);
	}

	public InputStream callApiByUrl(String url) throws IOException {
		InputStream stream = callApiMethod(url);
		if (stream == null)
			throw new IOException("No response from " + url);
		return stream;
	}

	public void unFollowCompanybyID(String companyId) {
		unfollowCompany(companyId);
	}
}
