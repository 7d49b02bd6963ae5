/*
 * Callback interface with one method, which receives the selected timezone as a string.
 */
package com.talredex.Straxis.groupchat.events;

public interface ITimezoneClickListener {

	void onItemSelected(String timezone);
}
