package com.talredex.Straxis.groupchat.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the group chats feed: the messages changed since the last sync.
 */
public class MessagesList {

	@SerializedName("rc")
	private int rc;
	@SerializedName("rm")
	private String rm;
	@SerializedName("messages")
	private List<Messages> messages = new ArrayList<Messages>();

	public int getRc() {
		return rc;
	}

	public List<Messages> getMessages() {
		return messages;
	}
}
