/*
 * Supplies share data and per-channel switches for the app itself. The one-argument constructor
 * fills a ShareData from packaged string resources. The two-argument constructor or setShareData
 * puts in data obtained elsewhere instead. The channel flags and the dialog title are read from
 * resources on every call and are not stored.
 */
package com.talredex.Straxis.Common;

import android.content.Context;

import com.talredex.Straxis.GlobalShare.Model.ShareData;
import com.talredex.Straxis.GlobalShare.ShareDataProvider;
import com.talredex.Straxis.R;

/**
 * Share data of the app itself: the share feed's data when it was downloaded, else the packaged texts.
 */
public class ShareAppData implements ShareDataProvider {

	private Context context;
	private ShareData shareData;

	public ShareAppData(Context context) {
		this.context = context;
		shareData = new ShareData();
		shareData.setName(context.getString(R.string.app_name));
		// The description and the e-mail body use the same body string; only the Twitter message
		// uses the shorter text.
		shareData.setDescription(context.getString(R.string.body));
		shareData.setUrlResource(context.getString(R.string.download_url));
		shareData.setEmailSubject(context.getString(R.string.subject));
		shareData.setEmailBody(context.getString(R.string.body));
		shareData.setTwitterMessage(context.getString(R.string.bodyShort));
	}

	public ShareAppData(Context context, ShareData shareData) {
		this.context = context;
		this.shareData = shareData;
	}

	public void setShareData(ShareData shareData) {
		this.shareData = shareData;
	}

	public ShareData getData() {
		return shareData;
	}

	public boolean isEmailEnabled() {
		// Only the exact text "true" turns a channel on; "True" or "yes" leaves it off.
		return context.getString(R.string.shareEmailEnabled).equals("true");
	}

	public boolean isFacebookEnabled() {
		return context.getString(R.string.shareFacebookEnabled).equals("true");
	}

	public boolean isSMSEnabled() {
		return context.getString(R.string.shareSMSEnabled).equals("true");
	}

	public boolean isTwitterEnabled() {
		return context.getString(R.string.shareTwitterEnabled).equals("true");
	}

	public String getDialogTitle() {
		return context.getString(R.string.shareapp);
	}
}
