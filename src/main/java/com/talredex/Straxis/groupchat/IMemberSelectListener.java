/*
 * Callback that receives the Members entry a user picked from a list.
 */
package com.talredex.Straxis.groupchat;

import com.talredex.Straxis.groupchat.model.Members;

public interface IMemberSelectListener {

	void itemSelected(Members member);
}
