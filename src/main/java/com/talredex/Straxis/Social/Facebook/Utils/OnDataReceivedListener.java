package com.talredex.Straxis.Social.Facebook.Utils;

public interface OnDataReceivedListener {

	void onDataReceived(int requestCode, String response);

	/**
	 * errorCode is the HTTP status, or 0 when the network failed; strError is the Graph "error"
	 * object as JSON text when the reply carried one, else the reply or exception text.
	 */
	void onDataReceiveError(int requestCode, int errorCode, String strError);
}
