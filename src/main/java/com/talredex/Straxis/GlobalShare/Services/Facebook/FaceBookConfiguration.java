/*
 * Settings object that callers obtain only through the nested Builder, since the constructor is
 * private. Builder writes the fields directly, and setPermissions sorts the chosen Permissions
 * into the read and publish lists that the getters return.
 */
package com.talredex.Straxis.GlobalShare.Services.Facebook;

import com.facebook.SessionDefaultAudience;
import com.facebook.SessionLoginBehavior;

import java.util.ArrayList;
import java.util.List;

/**
 * Facebook settings for FaceBookHelper: the app id, the namespace and the permissions to request.
 */
public class FaceBookConfiguration {

	private String appId;
	private String namespace;
	private List<String> readPermissions = new ArrayList<String>();
	private List<String> publishPermissions = new ArrayList<String>();
	/**
	 * Fixed defaults; no Builder method changes them.
	 */
	private SessionDefaultAudience sessionDefaultAudience = SessionDefaultAudience.FRIENDS;
	private SessionLoginBehavior sessionLoginBehavior = SessionLoginBehavior.SSO_WITH_FALLBACK;

	private FaceBookConfiguration() {
	}

	public String getAppId() {
		return appId;
	}

	public List<String> getReadPermissions() {
		return readPermissions;
	}

	public List<String> getPublishPermissions() {
		return publishPermissions;
	}

	/**
	 * True once setPermissions has received at least one publish permission.
	 */
	public boolean hasPublishPermissions() {
		return !publishPermissions.isEmpty();
	}

	public SessionDefaultAudience getSessionDefaultAudience() {
		return sessionDefaultAudience;
	}

	public SessionLoginBehavior getSessionLoginBehavior() {
		return sessionLoginBehavior;
	}

	public static class Builder {

		/**
		 * The single instance every setter fills. build returns it without a copy, so a setter
		 * called after build changes the configuration already handed out.
		 */
		private FaceBookConfiguration configuration = new FaceBookConfiguration();

		public Builder setAppId(String appId) {
			configuration.appId = appId;
			return this;
		}

		public Builder setNamespace(String namespace) {
			configuration.namespace = namespace;
			return this;
		}

		public Builder setPermissions(Permissions[] permissions) {
			// Clearing first makes each call replace the earlier selection rather than add to it.
			// For example, [BASIC_INFO, PUBLISH_ACTION] gives read [basic_info] and publish
			// [publish_actions].
			configuration.readPermissions.clear();
			configuration.publishPermissions.clear();
			for (Permissions permission : permissions) {
				if (permission.isPublish())
					configuration.publishPermissions.add(permission.getValue());
				else
					configuration.readPermissions.add(permission.getValue());
			}
			return this;
		}

		public FaceBookConfiguration build() {
			return configuration;
		}
	}
}
