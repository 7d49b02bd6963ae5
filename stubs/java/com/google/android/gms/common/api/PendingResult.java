// Stand-in for Google Play services PendingResult: the stand-in APIs answer at once, so the result is ready
// when this is handed out and a callback gets it immediately.
package com.google.android.gms.common.api;

public class PendingResult<R extends Result> {

	protected final R result;

	public PendingResult(R result) {
		this.result = result;
	}

	public void setResultCallback(ResultCallback<? super R> callback) {
		callback.onResult(result);
	}
}
