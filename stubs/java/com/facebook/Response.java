// Stand-in for Facebook SDK 3 Response: the parsed answer to a Graph request. A JSON object becomes the
// graph object, its "error" member the error; any other JSON value is wrapped as FACEBOOK_NON_JSON_RESULT.
package com.facebook;

import com.facebook.model.GraphObject;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Response {

	private static final String NON_JSON_RESULT = "FACEBOOK_NON_JSON_RESULT";

	private final Request request;
	private final int responseCode;
	private final String rawResponse;
	private final GraphObject graphObject;
	private final FacebookRequestError error;

	Response(Request request, int responseCode, String rawResponse, GraphObject graphObject, FacebookRequestError error) {
		this.request = request;
		this.responseCode = responseCode;
		this.rawResponse = rawResponse;
		this.graphObject = graphObject;
		this.error = error;
	}

	static Response fromBody(Request request, int responseCode, String body) {
		Object value;
		try {
			value = new JSONTokener(body).nextValue();
		} catch (JSONException e) {
			value = body;
		}
		if (value instanceof JSONObject) {
			JSONObject object = (JSONObject) value;
			// Only an "error" member marks a failure in this stub, whereas the SDK also treats
			// old-style "error_code" and "error_msg" members as an error.
			JSONObject error = object.optJSONObject("error");
			if (error != null)
				return new Response(request, responseCode, body, null, new FacebookRequestError(
						error.optInt("code", responseCode), error.optString("type"), error.optString("message")));
			if (responseCode < 400)
				return new Response(request, responseCode, body, new GraphObject(object), null);
		} else if (responseCode < 400) {
			JSONObject wrapped = new JSONObject();
			try {
				wrapped.put(NON_JSON_RESULT, value);
			} catch (JSONException e) {
				return failed(request, e.toString());
			}
			return new Response(request, responseCode, body, new GraphObject(wrapped), null);
		}
		return new Response(request, responseCode, body, null,
				new FacebookRequestError(responseCode, "HttpError", "HTTP " + responseCode + " " + body));
	}

	static Response failed(Request request, String message) {
		return new Response(request, -1, null, null, new FacebookRequestError(-1, "ClientError", message));
	}

	public GraphObject getGraphObject() {
		return graphObject;
	}

	public FacebookRequestError getError() {
		return error;
	}

	public String getRawResponse() {
		return rawResponse;
	}

	@Override
	public String toString() {
		return "{Response:  responseCode: " + responseCode + ", graphObject: " + graphObject + ", error: " + error + "}";
	}
}
