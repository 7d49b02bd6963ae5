/*
 * Callback that receives the GroupMember row a user picked from a list.
 */
package com.talredex.Straxis.groupchat;

import com.talredex.Straxis.groupchat.model.GroupMember;

public interface IGroupSelectListener {

	void itemSelected(GroupMember groupMember);
}
