/*
 * Posts a reply to a group message in the background and, on success, stores the reply locally.
 * doInBackground turns the first CommentMessage into form parameters. Without a photo they go into
 * the URL; with one they go in a form body. It returns the raw response text. onPostExecute parses
 * that text as a Group. When rc is 0 and rm is present, it writes one MessageComments row through
 * GroupDB. When parsing yields null, it shows a toast. The message field links the two phases.
 */
package com.talredex.Straxis.groupchat.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.Straxis.groupchat.common.Constants;
import com.talredex.Straxis.groupchat.db.GroupDB;
import com.talredex.Straxis.groupchat.model.Group;
import com.talredex.Straxis.groupchat.model.MessageComments;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

	public class SubmitCommentTask extends AsyncTask<SubmitCommentTask.CommentMessage, Void, String>{
		/**
		 * Holds one reply's values; any field may be null, and null fields are left out of the
		 * request.
		 */
		public static class CommentMessage {
			String groupId, messageId, comment, atachmentLable, option,image64String;
			public CommentMessage(String groupId, String messageId, String comment, String atachmentLable,String option, String image64String) {
				this.groupId = groupId;
				this.atachmentLable = atachmentLable;
				this.messageId = messageId;
				this.option = option;
				this.comment = comment;
				this.image64String = image64String;
			}
		}
		/**
		 * Set in doInBackground and read in onPostExecute, which AsyncTask always runs afterwards.
		 */
		CommentMessage message;
		Context context;
		public SubmitCommentTask (Context context) {
			this.context = context;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(CommentMessage... params) {
			// execute needs at least one CommentMessage; any beyond the first are ignored.
			message = params[0];
			StringBuilder response = new StringBuilder();
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			// uid is always sent; every other parameter depends on its field being non-null.
			nameValuePairs.add(new BasicNameValuePair("uid",
					Constants.GroupUID));
			if (message.groupId!=null)
			nameValuePairs.add(new BasicNameValuePair("gid",
					message.groupId));
			if (message.comment!=null)
			nameValuePairs.add(new BasicNameValuePair("cmt",
					message.comment));
			if (message.messageId!=null)
			nameValuePairs.add(new BasicNameValuePair("msid",
					message.messageId));
			// A photo overrides the attachment label: "mat" becomes "photo" and the label is not
			// sent.
			if (message.image64String!=null && !message.image64String.isEmpty()) {
				nameValuePairs.add(new BasicNameValuePair("mat",
						"photo"));
				nameValuePairs.add(new BasicNameValuePair("Photo",
						message.image64String));
				Log.e("photo", message.image64String);
			} else if (message.atachmentLable!=null)
			nameValuePairs.add(new BasicNameValuePair("mat",
					message.atachmentLable));
			if (message.option!=null)
			nameValuePairs.add(new BasicNameValuePair("optno",
					message.option));
			// Without a photo all parameters go to buildFeedUrl and the POST carries no entity. With
			// one they travel as a form-encoded body, which keeps the base64 string out of the URL.
			boolean hasPhoto = message.image64String!=null && !message.image64String.isEmpty();
			String url = hasPhoto ? Constants.buildFeedUrl(context, R.string.group_message_attachment_reply_feed)
					: Constants
					.buildFeedUrl(
							context,
							R.string.group_message_attachment_reply_feed,
							nameValuePairs);
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(url);
			InputStream is = null;
			// Any exception is printed, and whatever was read so far is returned, which may be an
			// empty string.
			try {
				if (hasPhoto)
					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
				HttpResponse httpResponse = httpclient.execute(httppost);
				HttpEntity entity = httpResponse.getEntity();
				is = entity.getContent();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(is, "UTF-8"));
				String line;
				// Lines are joined without separators.
				while ((line = reader.readLine()) != null) {
					response.append(line);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				Utils.closeQuietly(is);
				httpclient.getConnectionManager().shutdown();
			}
			return response.toString();
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// An empty or unparsable result ends up here when fromJson yields null.
			Group group = Constants.fromJson(result, Group.class);
			if (group != null) {
				if (group.getRc() == 0) {
					if(group.getRm()!=null){
						GroupDB db = GroupDB.getInstance(context);
						List<MessageComments> commentsList = new ArrayList<MessageComments>();
						// The local row is built from the request's values, not from the server's
						// reply.
						MessageComments cmnt = new MessageComments();
						cmnt.setUserId(Constants.GroupUID);
						cmnt.setGroupId(message.groupId);
						cmnt.setOptionNumber(message.option);
						cmnt.setAnswer(message.comment);
						cmnt.setMessageId(message.messageId);
						commentsList.add(cmnt);
						db.addMessageComments(commentsList);
					}
				}
			} else {
				// Only a null parse result shows this toast; a nonzero rc is ignored without
				// feedback.
				Toast.makeText(context, "Unable to update message",
						Toast.LENGTH_SHORT).show();
			}
		}
	}
