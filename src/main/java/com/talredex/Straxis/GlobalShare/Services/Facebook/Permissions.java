package com.talredex.Straxis.GlobalShare.Services.Facebook;

/**
 * Facebook permissions the app asks for, with their Graph names; read and publish permissions
 * are requested separately.
 */
public enum Permissions {

	BASIC_INFO("basic_info", false),
	PUBLISH_ACTION("publish_actions", true),
	USER_LIKES("user_likes", false);

	private final String value;
	private final boolean publish;

	Permissions(String value, boolean publish) {
		this.value = value;
		this.publish = publish;
	}

	public String getValue() {
		return value;
	}

	public boolean isPublish() {
		return publish;
	}
}
