// Stand-in for Facebook SDK 3 RequestAsyncTask: runs Graph requests off the UI thread and calls their
// callbacks on it.
package com.facebook;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RequestAsyncTask extends AsyncTask<Void, Void, List<Response>> {

	private final List<Request> requests;

	public RequestAsyncTask(Request... requests) {
		this.requests = Arrays.asList(requests);
	}

	@Override
	protected List<Response> doInBackground(Void... params) {
		List<Response> responses = new ArrayList<Response>();
		for (Request request : requests)
			responses.add(request.executeAndWait());
		return responses;
	}

	@Override
	protected void onPostExecute(List<Response> responses) {
		for (int i = 0; i < requests.size(); i++) {
			Request.Callback callback = requests.get(i).getCallback();
			if (callback != null)
				callback.onCompleted(responses.get(i));
		}
	}
}
