// Stand-in for Facebook SDK 3 Session: Facebook sign-in is not rebuilt. A session opens from a stored
// AccessToken, or, on openForRead/openForPublish, from a token a run hands over in the system property
// "facebook.login.token"; without one the login ends as CLOSED_LOGIN_FAILED (cancelled). State changes are
// reported to the callbacks at once.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class Session {

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	private static final String TAG = "Session";
	private static final String LOGIN_TOKEN_PROPERTY = "facebook.login.token";

	private static Session activeSession;

	private final String applicationId;
	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
	private SessionState state = SessionState.CREATED;
	private AccessToken token;

	private Session(String applicationId) {
		this.applicationId = applicationId;
	}

	public static synchronized Session getActiveSession() {
		return activeSession;
	}

	public static synchronized void setActiveSession(Session session) {
		activeSession = session;
	}

	public SessionState getState() {
		return state;
	}

	public boolean isOpened() {
		return state.isOpened();
	}

	public boolean isClosed() {
		return state.isClosed();
	}

	public String getAccessToken() {
		return token == null ? null : token.getToken();
	}

	public Date getExpirationDate() {
		return token == null ? null : token.getExpires();
	}

	public List<String> getPermissions() {
		return token == null ? Collections.<String> emptyList() : token.getPermissions();
	}

	public void addCallback(StatusCallback callback) {
		if (callback != null && !callbacks.contains(callback))
			callbacks.add(callback);
	}

	public void open(AccessToken accessToken, StatusCallback callback) {
		addCallback(callback);
		token = accessToken;
		setState(SessionState.OPENED, null);
	}

	public void openForRead(OpenRequest request) {
		openWithLogin(request);
	}

	public void openForPublish(OpenRequest request) {
		openWithLogin(request);
	}

	private void openWithLogin(OpenRequest request) {
		addCallback(request.callback);
		setState(SessionState.OPENING, null);
		String handed = System.getProperty(LOGIN_TOKEN_PROPERTY);
		if (handed == null || handed.length() == 0) {
			setState(SessionState.CLOSED_LOGIN_FAILED,
					new FacebookOperationCanceledException("Facebook sign-in is not available"));
			return;
		}
		token = new AccessToken(handed, null, null, AccessTokenSource.WEB_VIEW, request.permissions);
		setState(SessionState.OPENED, null);
	}

	public void requestNewPublishPermissions(NewPermissionsRequest request) {
		String handed = System.getProperty(LOGIN_TOKEN_PROPERTY);
		if (!isOpened() || handed == null || handed.length() == 0) {
			Log.d(TAG, "New permissions cannot be granted without Facebook sign-in");
			return;
		}
		addCallback(request.callback);
		List<String> permissions = new ArrayList<String>(getPermissions());
		for (String permission : request.permissions)
			if (!permissions.contains(permission))
				permissions.add(permission);
		token = new AccessToken(handed, token.getExpires(), null, token.getSource(), permissions);
		setState(SessionState.OPENED_TOKEN_UPDATED, null);
	}

	/**
	 * Always returns false and ignores its arguments; in the Facebook SDK, Session takes the login
	 * activity's result here and returns true when the request is its own.
	 */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void closeAndClearTokenInformation() {
		token = null;
		setState(SessionState.CLOSED, null);
	}

	/**
	 * Callbacks run at once on the calling thread, inside the call that changed the state. The
	 * Facebook SDK posts them through a Handler instead, so they arrive after that call returns.
	 */
	private void setState(SessionState newState, Exception exception) {
		state = newState;
		for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks))
			callback.call(this, newState, exception);
	}

	public static final class Builder {

		private String applicationId;

		public Builder(Context context) {
		}

		public Builder setApplicationId(String applicationId) {
			this.applicationId = applicationId;
			return this;
		}

		public Session build() {
			return new Session(applicationId);
		}
	}

	public static class OpenRequest {

		StatusCallback callback;
		List<String> permissions = Collections.emptyList();

		public OpenRequest(Activity activity) {
		}

		public OpenRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}

		public OpenRequest setPermissions(List<String> permissions) {
			this.permissions = permissions != null ? permissions : Collections.<String> emptyList();
			return this;
		}

		/**
		 * The login behaviour is ignored here, and so are the audience and legacy flags below. The
		 * Facebook SDK keeps all three on the request and uses them when it shows the login.
		 */
		public OpenRequest setLoginBehavior(SessionLoginBehavior loginBehavior) {
			return this;
		}

		public OpenRequest setDefaultAudience(SessionDefaultAudience defaultAudience) {
			return this;
		}

		public OpenRequest setIsLegacy(boolean isLegacy) {
			return this;
		}
	}

	public static final class NewPermissionsRequest extends OpenRequest {

		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			super(activity);
			setPermissions(permissions);
		}

		public NewPermissionsRequest setRequestCode(int requestCode) {
			return this;
		}
	}
}
