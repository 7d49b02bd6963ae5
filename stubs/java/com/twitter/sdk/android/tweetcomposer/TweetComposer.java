// Stand-in for Twitter Kit TweetComposer: show() starts a share Intent with the tweet text, aimed at the
// Twitter app when it is installed, else a web intent on twitter.com.
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class TweetComposer {

	private static final String TWITTER_PACKAGE = "com.twitter.android";
	private static final String WEB_INTENT_URL = "https://twitter.com/intent/tweet?text=";

	public static class Builder {

		private final Context context;
		private String text = "";

		public Builder(Context context) {
			this.context = context;
		}

		public Builder text(String text) {
			// A null text becomes an empty string in this stub, unlike Twitter Kit, which throws
			// IllegalArgumentException when text is null.
			this.text = text != null ? text : "";
			return this;
		}

		private Intent createIntent() {
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("text/plain");
			share.putExtra(Intent.EXTRA_TEXT, text);
			for (ResolveInfo info : context.getPackageManager().queryIntentActivities(share, 0)) {
				if (TWITTER_PACKAGE.equals(info.activityInfo.packageName)) {
					share.setClassName(info.activityInfo.packageName, info.activityInfo.name);
					return share;
				}
			}
			try {
				return new Intent(Intent.ACTION_VIEW, Uri.parse(WEB_INTENT_URL + URLEncoder.encode(text, "UTF-8")));
			} catch (UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
		}

		public void show() {
			Intent intent = createIntent();
			if (!(context instanceof android.app.Activity))
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
}
