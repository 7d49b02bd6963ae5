package com.talredex.Straxis.Social.Linkedin;

import com.talredex.Straxis.Social.Linkedin.Model.LinkedinData;

/**
 * LinkedIn data shared by the LinkedIn screens once LinkedInLanding has read the feed.
 */
public class SocialRequests {

	public static LinkedinData linkedindata;
	public static LinkedInClient linkedinClient;
}
