package com.talredex.Straxis.GlobalShare;

import com.talredex.Straxis.GlobalShare.Model.ShareData;

/**
 * What a screen hands to ShareDialog: the data to share, which services to offer and the title.
 */
public interface ShareDataProvider {

	ShareData getData();

	boolean isEmailEnabled();

	boolean isFacebookEnabled();

	boolean isSMSEnabled();

	boolean isTwitterEnabled();

	String getDialogTitle();
}
