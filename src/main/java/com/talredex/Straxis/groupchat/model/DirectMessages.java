/*
 * Extends Messages with a header string, an IsLeader int, a member-count value and two lists of
 * its own type, so one instance can contain further DirectMessages in either list. The accessors
 * store and return the references exactly as given.
 */
package com.talredex.Straxis.groupchat.model;

import java.util.List;

public class DirectMessages extends Messages{

    private String header;

    private int IsLeader;

    /**
     * Because this is typed as Object it can hold any value, so a caller must check its runtime
     * type before using it as text or a number.
     */
    private Object MemberCountText;

    /**
     * directmessages and messages are separate lists with separate accessors; filling one does not
     * fill the other.
     */
    private List<DirectMessages> directmessages;

    private List<DirectMessages> messages;

    public Object getMemberCountText() {
        return MemberCountText;
    }

    public void setMemberCountText(Object memberCountText) {
        MemberCountText = memberCountText;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public int getIsLeader() {
        return IsLeader;
    }

    public void setIsLeader(int isLeader) {
        IsLeader = isLeader;
    }

    public List<DirectMessages> getDirectmessages() {
        return directmessages;
    }

    public void setDirectmessages(List<DirectMessages> directmessages) {
        this.directmessages = directmessages;
    }

    public List<DirectMessages> getMessages() {
        return messages;
    }

    public void setMessages(List<DirectMessages> messages) {
        this.messages = messages;
    }
}
