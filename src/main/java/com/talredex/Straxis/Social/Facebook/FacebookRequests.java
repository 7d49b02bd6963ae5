/*
 * Static helpers that send Graph API calls through the Facebook SDK: comment on a post, like or
 * unlike it, and post to the user's feed. Each helper adds the session access token to its
 * parameters, builds a `Request` with a path and HTTP method, and runs it on a `RequestAsyncTask`.
 * The call returns at once, and the response is passed to the caller's callback. The static fields
 * hold profile data shared through the class, and `sharePost` needs `userProfile` set first.
 */
package com.talredex.Straxis.Social.Facebook;

import android.os.Bundle;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Session;
import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Social.Facebook.Model.Data;
import com.talredex.Straxis.Social.Facebook.Model.Profile;
import com.talredex.Straxis.Social.Facebook.Model.SocialData;

public class FacebookRequests extends ApplicationController {

	public static Profile profile;
	public static SocialData socialdata;
	
	public static Data userProfile;
	public static String appAccessKey;
	
	/**
	 * POSTs `message` to "<postId>/comments".
	 */
	public static void postComment(Session session, Request.Callback callback, String postId, String message) {
		
		
		Bundle parameters = new Bundle();		
		parameters.putString("message", message);
		parameters.putString("access_token", session.getAccessToken());
				
		
		Request request = new Request(session, postId + "/comments", parameters, HttpMethod.POST,callback);

		RequestAsyncTask task = new RequestAsyncTask(request);

		// `execute` starts the request in the background and does not wait for the response.
		task.execute();

	}
	
	public static void postLike(Session session, Request.Callback callback, String postId) {
		
		Bundle parameters = new Bundle();
		
		parameters.putString("access_token", session.getAccessToken());
		
		// Likes go to the same "<postId>/likes" path as `postUnlike`; POST adds the like and
		// DELETE removes it.
		Request request = new Request(session, postId + "/likes", parameters, HttpMethod.POST,callback);

		RequestAsyncTask task = new RequestAsyncTask(request);

		task.execute();

	}
	
	public static void postUnlike(Session session, Request.Callback callback, String postId) {
		
		Bundle parameters = new Bundle();
		
		parameters.putString("access_token", session.getAccessToken());
		
		Request request = new Request(session, postId + "/likes", parameters, HttpMethod.DELETE,callback);

		RequestAsyncTask task = new RequestAsyncTask(request);

		task.execute();

	}
	
	public static void sharePost(Session session, Request.Callback callback, Bundle postParams) {
		
		// The caller's bundle is changed in place and gains the `access_token` entry.
		postParams.putString("access_token", session.getAccessToken());
		
		// The feed path uses the id of `userProfile`, so a null `userProfile` throws
		// `NullPointerException` here.
		Request request = new Request(session, userProfile.getId() + "/feed", postParams, HttpMethod.POST,callback);
		
		RequestAsyncTask task = new RequestAsyncTask(request);

		task.execute();

	}
}
